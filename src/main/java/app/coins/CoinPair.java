/*
 * Holds one coin together with its catalogue listing; both are fixed at construction.
 */
package app.coins;

public class CoinPair {

	private Coin coin;
	private CoinListing listing;

	public CoinPair(Coin coin, CoinListing listing) {
		this.coin = coin;
		this.listing = listing;
	}

	public Coin getCoin() {
		return coin;
	}

	public CoinListing getListing() {
		return listing;
	}
}
