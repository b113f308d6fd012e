/*
 * Lists print resolutions with their dpi; only DP96 and DP48 are reported as supported, and LARGE
 * reports 10000.
 */
package app.coins;

public enum PrintResolution {
	
	LARGE, DP96, DP48;
	
	private static final PrintResolution[] SUPPORTED_RESOLUTIONS = 
		{PrintResolution.DP96, PrintResolution.DP48};
	
	
	/**
	 * Returns a list of supported print resolutions.
	 */
	public static PrintResolution[] getSupported() {
		// Returns the shared static array itself, so a caller that changes it changes it for every
		// caller.
		return SUPPORTED_RESOLUTIONS;
	}
	
	public int getDpi() {
		if(this == DP96) {
			return 96;
		}
		if(this == DP48) {
			return 48;
		}
		return 10000;
	}
}
