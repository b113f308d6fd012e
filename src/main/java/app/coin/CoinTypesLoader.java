/*
 * Builds a CoinLookup from a spreadsheet bundled as a raw resource. The first sheet lists coin
 * types, with English names in column 5 and translated names in column 6. Each later sheet with a
 * two-character name is treated as a currency, and its rows are paired with the type rows by
 * position. Each valid pair is added to the lookup for both the English and the translated type.
 */
package app.coin;

import android.content.Context;

import app.coin2.CoinLookup;

import com.norsanor.coindetect.R;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CoinTypesLoader {

	public static CoinLookup loadCoinTypes(Context context) throws CoinTypesException {
		try {
			InputStream is = context.getResources().openRawResource(R.raw.eur_coin_types);
			WorkbookSettings options = new WorkbookSettings();
			// The workbook's text is decoded as Cp1252.
			options.setEncoding("Cp1252");
			Workbook workbook = Workbook.getWorkbook(is, options);
			CoinLookup coinLookup = new CoinLookup();

			List<String> englishCoinTypes = new ArrayList<>();
			List<String> translatedCoinTypes = new ArrayList<>();
			Sheet typesSheet = workbook.getSheet(0);
			// Row 0 is skipped as a header, and reading stops at the first row whose column 0 is
			// empty. Null type names become empty strings so the two lists stay the same length as
			// the rows read.
			for (int i = 1; i < typesSheet.getRows(); i++) {
				Cell[] row = typesSheet.getRow(i);
				if (row[0].getContents() == null || row[0].getContents().length() == 0) {
					break;
				}
				String englishType = row[5].getContents();
				if (englishType == null) {
					englishType = "";
				}
				englishCoinTypes.add(englishType);
				String translatedType = row[6].getContents();
				if (translatedType == null) {
					translatedType = "";
				}
				translatedCoinTypes.add(translatedType);
			}
			Sheet[] sheets = workbook.getSheets();
			if (sheets.length > 1) {
				for (int sheetIndex = 1; sheetIndex < sheets.length; sheetIndex++) {
					Sheet sheet = workbook.getSheet(sheetIndex);
					String currency = sheet.getName();
					if (currency.length() == 2) {
						for (int coinIndex = 1; coinIndex < sheet.getRows(); coinIndex++) {
							// Currency row i pairs with type list entry i−1, because both sheets
							// start their data after a header row; for example, currency row 3
							// uses the third type read.
							int lookupIndex = coinIndex - 1;
							// The loop stops once a currency sheet has more data rows than types
							// were read.
							if (lookupIndex >= englishCoinTypes.size() || lookupIndex >= translatedCoinTypes.size()) {
								break;
							}
							Cell[] row = sheet.getRow(coinIndex);
							String englishType = englishCoinTypes.get(lookupIndex);
							String translatedType = translatedCoinTypes.get(lookupIndex);
							String englishCatalogueNumber = row[0].getContents();
							String translatedCatalogueNumber = row[1].getContents();
							// An entry is added only when both the type name and the catalogue
							// number are non-empty and the number is not the spreadsheet error
							// text "#VALUE!".
							if (englishType != null && englishType.length() > 0 && englishCatalogueNumber != null && englishCatalogueNumber.length() > 0 && !"#VALUE!".equals(englishCatalogueNumber)) {
								coinLookup.add(englishType, currency, englishCatalogueNumber);
							}
							if (translatedType != null && translatedType.length() > 0 && translatedCatalogueNumber != null && translatedCatalogueNumber.length() > 0 && !"#VALUE!".equals(translatedCatalogueNumber)) {
								coinLookup.add(translatedType, currency, translatedCatalogueNumber);
							}
						}
					}
				}
			}
			is.close();

			return coinLookup;
		} catch (Exception e) {
			// Any exception while reading, such as indexing past the cells of a short row, is
			// wrapped in CoinTypesException.
			throw new CoinTypesException(e);
		}
	}

}
