/*
 * Buckets the ratio of a coin's face value to its denomination's value into fixed ranges, each
 * with a label and a level. forValue checks the ranges in declaration order against getLowerBound
 * and getUpperBound.
 */
package app.coins;

import java.math.BigDecimal;

public enum FaceMultiplier {

	x5_10, x10_20, x20_50, x50_100, x100_1000, x1000_10000;
	
	
	/**
	 * Ranges are half-open, lower bound inclusive and upper bound exclusive, so 20 falls in x20_50
	 * rather than x10_20. Values below 5, at or above 10000, or null give null.
	 */
	public static FaceMultiplier forValue(BigDecimal value) {
		if(value != null) {
			for(FaceMultiplier multiplier : FaceMultiplier.values()) {
				if(value.compareTo(multiplier.getLowerBound()) >= 0
						&& value.compareTo(multiplier.getUpperBound()) < 0) {
					return multiplier;
				}
			}
		}
		return null;
	}
	
	public String getLabel() {
		switch(this) {
		case x5_10:		return "5-10x";
		case x10_20:	return "10-20x";
		case x20_50:	return "20-50x";
		case x50_100:	return "50-100x";
		case x100_1000:	return "100-1000x";
		case x1000_10000: return "1000-10000x";
		default:
			return "?x";
		}
	}
	
	
	public BigDecimal getUpperBound() {
		switch(this) {
		case x5_10:		return new BigDecimal("10.00");
		case x10_20:	return new BigDecimal("20.00");
		case x20_50:	return new BigDecimal("50.00");
		case x50_100:	return new BigDecimal("100.00");
		case x100_1000:	return new BigDecimal("1000.00");
		case x1000_10000: return new BigDecimal("10000.00");
		default:
			return null;
		}
	}
	
	public BigDecimal getLowerBound() {
		switch(this) {
		case x5_10:		return new BigDecimal("5.00");
		case x10_20:	return new BigDecimal("10.00");
		case x20_50:	return new BigDecimal("20.00");
		case x50_100:	return new BigDecimal("50.00");
		case x100_1000:	return new BigDecimal("100.00");
		case x1000_10000: return new BigDecimal("1000.00");
		default:
			return null;
		}
	}
	
	/**
	 * Levels group the ranges into three tiers: 1 for x5_10, 2 for ratios up to 50x, and 3 for 50x
	 * and above.
	 */
	public int getLevel() {
		switch(this) {
		case x5_10:		return 1;
		case x10_20:	return 2;
		case x20_50:	return 2;
		case x50_100:	return 3;
		case x100_1000:	return 3;
		case x1000_10000: return 3;
		default:
			return 0;
		}
	}
}
