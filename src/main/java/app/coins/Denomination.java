/*
 * Lists the euro coin denominations from largest to smallest, each with a display label, a short
 * code and an exact value.
 */
package app.coins;

import java.math.BigDecimal;

public enum Denomination {
	
	EUR_2_00,
	EUR_1_00,
	EUR_0_50,
	EUR_0_20,
	EUR_0_10,
	EUR_0_05,
	EUR_0_02,
	EUR_0_01;

	public String getLabel() {
		switch(this) {
		case EUR_2_00: 	return "\u20ac2";
		case EUR_1_00: 	return "\u20ac1";
		case EUR_0_50: 	return "\u20ac0.50";
		case EUR_0_20: 	return "\u20ac0.20";
		case EUR_0_10: 	return "\u20ac0.10";
		case EUR_0_05: 	return "\u20ac0.05";
		case EUR_0_02: 	return "\u20ac0.02";
		case EUR_0_01: 	return "\u20ac0.01";
		default:
				return toString();
		}
	}
	
	/**
	 * Short codes such as "50c" for EUR_0_50.
	 */
	public String getCode() {
		switch(this) {
		case EUR_2_00: 	return "2eur";
		case EUR_1_00: 	return "1eur";
		case EUR_0_50: 	return "50c";
		case EUR_0_20: 	return "20c";
		case EUR_0_10: 	return "10c";
		case EUR_0_05: 	return "5c";
		case EUR_0_02: 	return "2c";
		case EUR_0_01: 	return "1c";
		default:
				return toString();
		}
	}

	/**
	 * Values are BigDecimal objects built from strings with two decimal places, so they are exact.
	 * A new object is created on each call, and CoinListing.getMultiplier divides by them.
	 */
	public BigDecimal getValue() {
		switch(this) {
		case EUR_2_00: 	return new BigDecimal("2.00");
		case EUR_1_00: 	return new BigDecimal("1.00");
		case EUR_0_50: 	return new BigDecimal("0.50");
		case EUR_0_20: 	return new BigDecimal("0.20");
		case EUR_0_10: 	return new BigDecimal("0.10");
		case EUR_0_05: 	return new BigDecimal("0.05");
		case EUR_0_02: 	return new BigDecimal("0.02");
		case EUR_0_01: 	return new BigDecimal("0.01");
		default:
				return null;
		}
	}
}
