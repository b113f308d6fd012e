/*
 * Holds a named coin type with a description, latitude, longitude and country. Equality uses the
 * name alone, so Coin.distinctTypes and list lookups treat types with the same name as one. clone
 * makes a shallow copy through Object.clone, so the copy shares the country and boxed values.
 */
package app.coins;

public class CoinType implements Cloneable {

	private String name;
	private String description;
	private Double lat;
	private Double lng;
	private Country country;

	public Country getCountry() {
		return country;
	}

	public String getName() {
		return name;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public Double getLat() {
		return lat;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof CoinType) {
			return ((CoinType) o).getName().equals(name);
		}
		return false;
	}

	public Double getLng() {
		return lng;
	}

	public String getDescription() {
		return description;
	}

	public void setCountry(Country country) {
		this.country = country;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public void setLng(Double lng) {
		this.lng = lng;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
