package app.coins;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Coin {

	private String code;
	// a serial number of this particular coin
	private long serial;
	private double certainty;
	private Date date;
	private String category;
	// optional note about this coin
	private String note;
	// catalogue code of the coin type this coin belongs to
	private String catalogueCode;
	private CoinType type;
	
	/**
	 * Pattern keeps only year, month and day, so a format-then-parse round trip drops the time of
	 * day. It uses the default time zone.
	 */
	private static SimpleDateFormat datef = new SimpleDateFormat("yyyyMMdd");
	
	/**
	 * Finds a coin with a given serial number in the provided list.
	 */
	public static Coin findBySerial(List<Coin> coins, long serial) {
		// Returns the first coin with that serial, or null if none matches or the list is empty.
		for(Coin coin : coins) {
			if(coin.getSerial() == serial) {
				return coin;
			}
		}
		return null;
	}
	
	/**
	 * Finds a coin with a given code in the provided list.
	 */
	public static Coin findByCode(List<Coin> coins, String code) {
		for(Coin coin : coins) {
			// The argument code must not be null; coins whose code is null never match.
			if(code.equals(coin.getCode())) {
				return coin;
			}
		}
		return null;
	}
	
	/**
	 * Groups provided collection of coins by catalogue code and returns a map with pairs <catalogue code, coins list>
	 */
	public static Map<String, List<Coin>> groupByCatalogueCode(List<Coin> coins) {
		Map<String, List<Coin>> result = new HashMap<String, List<Coin>>();
		for(Coin coin : coins) {
			// Coins without a catalogue code are left out of the map entirely.
			if(coin.getCatalogueCode() != null) {
				List<Coin> list = result.get(coin.getCatalogueCode());
				if(list == null) {
					list = new ArrayList<Coin>();
					result.put(coin.getCatalogueCode(), list);
				}
				list.add(coin);
			}
		}
		return result;
	}

	/**
	 * Groups provided collection of coins by day and returns a map with pairs <date, coins list>
	 */
	public static Map<Date, List<Coin>> groupByDate(List<Coin> coins, boolean placedOnly) {
		Map<Date, List<Coin>> result = new HashMap<Date, List<Coin>>();
		for(Coin coin : coins) {
			// With placedOnly set, coins without a place are skipped; otherwise every coin is
			// grouped.
			if(placedOnly && coin.getType() == null) {
				continue;
			}
			// Keying by day start puts coins minted at different times on the same day into one
			// list.
			Date date = coin.getDayStart();
			List<Coin> list = result.get(date);
			if(list == null) {
				list = new ArrayList<Coin>();
				result.put(date, list);
			}
			list.add(coin);
		}
		return result;
	}
	
	/**
	 * Finds the most recent date among the dates of coins in a provided list.
	 */
	public static Date latestDate(List<Coin> coins) {
		Date max = null;
		for(Coin coin : coins) {
			// An empty list gives null. A null date on any coin after a non-null one makes
			// compareTo throw.
			if(max == null||max.compareTo(coin.getDate()) < 0) {
				max = coin.getDate();
			}
		}
		return max;
	}
	
	/**
	 * Builds a list of all distinct coin types present in a provided list.
	 */
	public static List<CoinType> distinctTypes(List<Coin> coins) {
		List<CoinType> result = new ArrayList<CoinType>();
		for(Coin coin : coins) {
			if(coin.getType() == null) {
				continue;
			}
			// contains relies on CoinType.equals, which compares names, so the first instance of
			// each name is kept.
			if(!result.contains(coin.getType())) {
				result.add(coin.getType());
			}
		}
		return result;
	}
	
	public Coin() {
	
	}
	
	/**
	 * Returns the catalogue code of this coin's type.
	 */
	public String getCatalogueCode() {
		return catalogueCode;
	}
	public String getCode() {
		return code;
	}
	/**
	 * Returns the certainty of the coin's detection.
	 */
	public double getCertainty() {
		return certainty;
	}
	
	/**
	 * Returns the date this coin was added.
	 */
	public Date getDate() {
		return date;
	}
	/**
	 * Returns this coin's detected category.
	 */
	public String getCategory() {
		return category;
	}
	/**
	 * Returns the optional note about this coin.
	 */
	public String getNote() {
		return note;
	}
	/**
	 * Returns the serial number of this coin.
	 */
	public long getSerial() {
		return serial;
	}
	/**
	 * Returns a numismatic coin type this coin belongs to.
	 */
	public CoinType getType() {
		return type;
	}
	public void setCatalogueCode(String catalogueCode) {
		this.catalogueCode = catalogueCode;
	}
	public void setCertainty(double certainty) {
		this.certainty = certainty;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public void setSerial(long serial) {
		this.serial = serial;
	}
	public void setType(CoinType type) {
		this.type = type;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Returns midnight of the coin's day in the default time zone. For example, a coin added at
	 * 14:30 maps to 00:00 of the same day. Needs a non-null date.
	 */
	public Date getDayStart() {
		// remove time part
		String key = datef.format(date);
		try {
			// The string was produced by the same format, so parsing it back is expected to
			// succeed; the checked exception is rethrown unchecked.
			return datef.parse(key);
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}
	}
	
	
}
