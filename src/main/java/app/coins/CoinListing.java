/*
 * Describes one catalogue listing of a coin design and offers static helpers over lists of
 * listings. The helpers sort a list in place, filter it by category, collect distinct countries or
 * denominations, and index listings by catalog number. hasMultipleCountries and
 * hasMultipleDenominations build on the distinct helpers, and denominationsForCategory builds on
 * filterByCategory. getMultiplier ties a listing's optional face value to Denomination and
 * FaceMultiplier.
 */
package app.coins;

import android.content.Context;

import app.coin2.CountryNames;

import java.math.BigDecimal;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CoinListing {

	private String coinId;
	private String catalogNumber;
	private String designers;
	private String nameKey;
	private String category;
	private Denomination denomination;
	private Country country;
	private String note;
	private Integer volume;
	private Integer year;
	
	private boolean commemorative;

	// optional
	private BigDecimal faceValue;
	
	
	/**
	 * Sorts the list in place by the label CountryNames gives each listing's country. The labels
	 * are compared with a Collator for the default locale, so the order follows that language's
	 * rules rather than raw character codes.
	 */
	public static void sortByLocalizedName(final Context context, List<CoinListing> list) {
		final Collator collator = Collator.getInstance();
		
		Collections.sort(list, new Comparator<CoinListing>() {

			@Override
			public int compare(CoinListing first, CoinListing second) {
				String firstName = CountryNames.getCountryLabel(context, first.getCountry());
				String secondName = CountryNames.getCountryLabel(context, second.getCountry());
				return collator.compare(firstName, secondName);
			}
			
		});
	}
	
	public static void sortByYear(List<CoinListing> list) {
		 Collections.sort(list, new Comparator<CoinListing>() {

			@Override
			public int compare(CoinListing first, CoinListing second) {
				// A null year counts as 0. Collections.sort is stable, so ties keep their original
				// order.
				Integer firstYear = first.getYear() != null ? first.getYear() : 0;
				Integer secondYear = second.getYear() != null ? second.getYear() : 0;
		        return firstYear.compareTo(secondYear);
		    }
		});
	}
	
	/**
	 * Returns catalog numbers in list order, one per listing, so nulls and duplicates pass through
	 * unchanged.
	 */
	public static List<String> catalogNumbers(List<CoinListing> list) {
		List<String> result = new ArrayList<String>();
		for(CoinListing listing : list) {
			result.add(listing.getCatalogNumber());
		}
		return result;
	}
	
	/**
	 * A null category yields an empty set, since filterByCategory returns no listings for it.
	 */
	public static Set<Denomination> denominationsForCategory(List<CoinListing> list, String category) {
		List<CoinListing> listing = filterByCategory(list, category);
		Set<Denomination> result = new HashSet<Denomination>();
		for(CoinListing coin : listing) {
    		if(!result.contains(coin.getDenomination())) {
    			result.add(coin.getDenomination());
    		}
		}
		return result;
	}
	
	/**
	 * When two listings share a catalog number, the later one in the list replaces the earlier one
	 * in the map.
	 */
	public static Map<String, CoinListing> mapByCatalogNumber(List<CoinListing> list) {
		Map<String, CoinListing> result = new HashMap<String, CoinListing>();
		for(CoinListing listing : list) {
    		result.put(listing.getCatalogNumber(), listing);
		}
		return result;
	}
	
	/**
	 * Compares with category.equals, so listings whose category is null never match, and a null
	 * category returns an empty list without looking at the input.
	 */
	public static List<CoinListing> filterByCategory(List<CoinListing> list, String category) {
		List<CoinListing> result = new ArrayList<CoinListing>();
		if(category != null) {
			for(CoinListing listing : list) {
				if(category.equals(listing.getCategory())) {
					result.add(listing);
				}
			}
		}
		return result;
	}
	
	/**
	 * Keeps first-seen order and skips listings without a country, so those never count toward
	 * hasMultipleCountries.
	 */
	public static List<Country> distinctCountries(List<CoinListing> list) {
		List<Country> result = new ArrayList<Country>();
		for(CoinListing coin : list) {
			if(coin.getCountry() == null) {
				continue;
			}
			if(!result.contains(coin.getCountry())) {
				result.add(coin.getCountry());
			}
		}
		return result;
	}
	
	/**
	 * Unlike distinctCountries, a null denomination is kept as its own entry, so a list mixing
	 * null and one denomination counts as multiple.
	 */
	public static List<Denomination> distinctDenominations(List<CoinListing> list) {
		List<Denomination> result = new ArrayList<Denomination>();
		for(CoinListing coin : list) {
			if(!result.contains(coin.getDenomination())) {
				result.add(coin.getDenomination());
			}
		}
		return result;
	}
	
	public static boolean hasMultipleCountries(List<CoinListing> list) {
		List<Country> countries = distinctCountries(list);
		return countries.size() > 1;
	}
	
	public static boolean hasMultipleDenominations(List<CoinListing> list) {
		List<Denomination> denominations = distinctDenominations(list);
		return denominations.size() > 1;
	}
	
	public void setDesigners(String designers) {
		this.designers = designers;
	}

	public void setCatalogNumber(String catalogNumber) {
		this.catalogNumber = catalogNumber;
	}

	public void setNameKey(String nameKey) {
		this.nameKey = nameKey;
	}

	public void setDenomination(Denomination denomination) {
		this.denomination = denomination;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setVolume(Integer volume) {
		this.volume = volume;
	}
	
	public void setYear(Integer year) {
		this.year = year;
	}

	public String getCatalogNumber() {
		return catalogNumber;
	}

	public Country getCountry() {
		return country;
	}

	public String getDesigners() {
		return designers;
	}

	public String getCategory() {
		return category;
	}

	public String getNameKey() {
		return nameKey;
	}

	public Denomination getDenomination() {
		return denomination;
	}

	public String getNote() {
		return note;
	}

	public String getCoinId() {
		return coinId;
	}

	/**
	 * Divides the face value by the denomination's value to get a ratio, then buckets that ratio.
	 * For example, a 10.00 face value on EUR_2_00 gives 5, which falls in x5_10. A denomination
	 * must be set whenever a face value is set. Returns null when there is no face value or the
	 * ratio is below 5 or at least 10000.
	 */
	public FaceMultiplier getMultiplier() {
		if(faceValue != null) {
			return FaceMultiplier.forValue(faceValue.divide(denomination.getValue()));
		}
		return null;
	}

	public Integer getVolume() {
		return volume;
	}
	
	public Integer getYear() {
		return year;
	}

	public boolean isCommemorative() {
		return commemorative;
	}
	
	public boolean hasCountry() {
		return country != null;
	}
	
	public boolean isRegular() {
		return !commemorative;
	}

	public void setFaceValue(BigDecimal faceValue) {
		this.faceValue = faceValue;
	}

	public void setCoinId(String coinId) {
		this.coinId = coinId;
	}

	public void setCommemorative(boolean commemorative) {
		this.commemorative = commemorative;
	}

	public void setCountry(Country country) {
		this.country = country;
	}
	
}
