/*
 * Checked exception that wraps any failure raised while loading coin types.
 */
package app.coin;

/**
 * Coin types exception
 *
 */
public class CoinTypesException extends Exception {

	public CoinTypesException(Throwable cause) {
		super(cause);
	}

}
