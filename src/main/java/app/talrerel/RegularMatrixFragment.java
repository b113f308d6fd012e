package app.talrerel;

import app.coinlist.CatalogueSource;
import app.coinlist.CoinSetGridSource;

/**
 * Grid of the regular coins, by country and denomination; it works as the commemorative grid does.
 */
public class RegularMatrixFragment extends CommemorativeMatrixFragment
{
	@Override
	protected CatalogueSource createSource()
	{
		return new CoinSetGridSource(getContext());
	}
}
