/*
 * Notified with a coin's previous and new state when cached coins change.
 */
package app.talrerel;

import app.coins.Coin;

public interface CoinChangeListener
{
	public void onCoinsChanged(Coin was, Coin is);
}
