/*
 * Maps each image size to a tag string; LARGE gets an empty tag.
 */
package app.coins;

public enum ImageTag {

	LARGE, DP96, DP48;
	
	
	public String getTag() {
		if(this == DP96) {
			return "ct192";
		}
		if(this == DP48) {
			return "ct96";
		}
		return "";
	}
}
