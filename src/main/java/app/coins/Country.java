/*
 * Enumerates the issuing countries plus EU as a code set, each with an English name from getName
 * and a position from getIndex. fromCode turns a two-letter code into a constant. getAll and
 * getAllCountries list the constants in declaration order, the second without EU.
 */
package app.coins;

import java.util.ArrayList;
import java.util.List;

public enum Country {
	
	AD,		/* Andorra */
	AT,		/* Austria */
	BE,		/* Belgium */
	CY,		/* Cyprus */
	EE,		/* Estonia */
	FI,		/* Finland */
	FR,		/* France */
	DE,		/* Germany */
	GR,		/* Greece */
	HR,		/* Croatia */
	IE,		/* Ireland */
	IT,		/* Italy */
	LV,		/* Latvia */
	LT,		/* Lithuania */
	LU,		/* Luxembourg */
	MT,		/* Malta */
	MC,		/* Monaco */
	NL,		/* Netherlands */
	PT,		/* Portugal */
	SM,		/* San Marino */
	SK,		/* Slovakia */
	SI,		/* Slovenia */
	ES,		/* Spain */
	VA, 		/* Vatican */
	EU;		/* European Union */
	
	/**
	 * Upper-cases the code before lookup, so "fr" gives FR. An unknown code, or a null one, makes
	 * the lookup throw; that exception is caught and turned into null.
	 */
	public static Country fromCode(String code) {
		try {
			return Country.valueOf(code.toUpperCase());
		}
		catch(Exception e) {
		}
		return null;
	}
	
	public static List<Country> getAll() {
		Country[] values = Country.values();
		List<Country> list = new ArrayList<Country>();
		for(Country country : values) {
			list.add(country);
		}
		return list;
	}
	
	/**
	 * Returns a list of all countries except EU.
	 */
	public static List<Country> getAllCountries() {
		Country[] countries = Country.values();
		List<Country> list = new ArrayList<Country>();
		for(Country country : countries) {
			if(country != Country.EU) {
				list.add(country);
			}
		}
		return list;
	}
	
	/**
	 * Names are fixed English strings, independent of the device locale.
	 */
	public String getName() {
		switch(this) {
		case AD: return "Andorra";
		case AT: return "Austria";
		case BE: return "Belgium";
		case CY: return "Cyprus";
		case EE: return "Estonia";
		case FI: return "Finland";
		case FR: return "France";
		case DE: return "Germany";
		case GR: return "Greece";
		case HR: return "Croatia";
		case IE: return "Ireland";
		case IT: return "Italy";
		case LV: return "Latvia";
		case LT: return "Lithuania";
		case LU: return "Luxembourg";
		case MT: return "Malta";
		case MC: return "Monaco";
		case NL: return "Netherlands";
		case PT: return "Portugal";
		case SM: return "San Marino";
		case SK: return "Slovakia";
		case SI: return "Slovenia";
		case ES: return "Spain";
		case VA: return "Vatican";
		case EU: return "European Union";
		default:
			return this.toString();
		}
	}
	
	/**
	 * Returns the constant's position in declaration order, so AD is 0 and EU is 24; reordering
	 * the constants changes these indexes.
	 */
	public int getIndex() {
		Country[] values = Country.values();
		for(int i = 0; i < values.length; i++) {
			if(values[i] == this) {
				return i;
			}
		}
		return -1;
	}
}
