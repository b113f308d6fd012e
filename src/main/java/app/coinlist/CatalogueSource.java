package app.coinlist;

import android.view.View;

import app.coin2.CoinSetRenderer;

import java.util.List;

/**
 * Supplies the counts and views for a catalogue grid laid out in rows and columns.
 */
public interface CatalogueSource {

	int getRowCount();

	int getColumnCount();

	List<View> createCellViews(int rowId, int columnId);

	int getCellCount(int columnId);

	View createIconTitleView(int rowId);

	CoinSetRenderer createRenderer();

	View createLabelView(int columnId);

	/**
	 * Row and column of the cell that shows the catalogue number, or null.
	 */
	int[] findPositions(String catNumber);
}
