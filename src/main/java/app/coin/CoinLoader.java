/*
 * Builds the coin catalogue from two spreadsheet resources read with the jxl library.
 * loadCoinTypes reads the types sheet row by row. It makes one listing per marked denomination
 * column, or a single listing when none is marked, and indexes each listing by its coin ID. It
 * then reads the value sheet and sets a face value on each listing whose ID equals country + "_" +
 * series. Any failure, including a bad cell or country code, is wrapped in CoinTypesException.
 */
package app.coin;

import android.content.Context;

import app.coins.CoinListing;
import app.coins.Country;
import app.coins.Denomination;

import com.norsanor.coindetect.R;

import jxl.Cell;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.read.biff.BiffException;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CoinLoader {
    /**
     * Row 0 is a header, and reading stops at the first row whose first cell is empty. Column 2
     * must be a numeric cell, or the cast throws. Country A and series B give key A_B, which must
     * equal an ID built in loadCoinTypes; rows with no matching listing are skipped.
     */
    private static void loadDenominationValues(Context context, HashMap<String, CoinListing> coins) throws IOException, BiffException {
        InputStream inputStream = context.getResources().openRawResource(R.raw.coin_value_with_nominal);
        WorkbookSettings options = new WorkbookSettings();
        // Text cells are decoded as Windows-1252.
        options.setEncoding("Cp1252");
        Sheet sheet = Workbook.getWorkbook(inputStream, options).getSheet(0);
        for (int i = 1; i < sheet.getRows(); i++) {
            Cell[] row = sheet.getRow(i);
            if (row[0].getContents() == null || row[0].getContents().length() == 0) {
                break;
            }
            String country = row[0].getContents();
            String series = row[1].getContents();
            double value = ((NumberCell) row[2]).getValue();
            String coinID = country + "_" + series;
            CoinListing coin = coins.get(coinID);
            if (coin != null) {
                // Rounds half up, so 0.125 becomes 0.13. new BigDecimal(double) keeps the binary
                // value, so 2.675 becomes 2.67.
                coin.setFaceValue(new BigDecimal(value).setScale(2, RoundingMode.HALF_UP));
            }
        }
        inputStream.close();
    }

    public static List<CoinListing> loadCoinTypes(Context context) throws CoinTypesException {
        try {
            InputStream inputStream = context.getResources().openRawResource(R.raw.eur_coin_types);
            List<CoinListing> result = new ArrayList<>();
            HashMap<String, CoinListing> coins = new HashMap<>();
            WorkbookSettings options = new WorkbookSettings();
            options.setEncoding("Cp1252");
            Sheet sheet = Workbook.getWorkbook(inputStream, options).getSheet(0);
            // Column layout: 0 is the catalog number, 1 the ID base, 2 the country code, 3 the
            // commemorative mark, 4 the year, 5 the note, 6 the name key and 7 the volume. Columns
            // 8 to 15 mark denominations from 2.00 down to 0.01, 16 is the category and 17 the
            // designers. Row 0 is a header, and an empty first cell ends the sheet.
            for (int i = 1; i < sheet.getRows(); i++) {
                Cell[] row = sheet.getRow(i);
                if (row[0].getContents() == null || row[0].getContents().length() == 0) {
                    break;
                }
                List<Denomination> denominations = new ArrayList<>();
                // Only the exact text "x" counts as a mark; "X" or " x" do not.
                if ("x".equals(row[8].getContents())) {
                    denominations.add(Denomination.EUR_2_00);
                }
                if ("x".equals(row[9].getContents())) {
                    denominations.add(Denomination.EUR_1_00);
                }
                if ("x".equals(row[10].getContents())) {
                    denominations.add(Denomination.EUR_0_50);
                }
                if ("x".equals(row[11].getContents())) {
                    denominations.add(Denomination.EUR_0_20);
                }
                if ("x".equals(row[12].getContents())) {
                    denominations.add(Denomination.EUR_0_10);
                }
                if ("x".equals(row[13].getContents())) {
                    denominations.add(Denomination.EUR_0_05);
                }
                if ("x".equals(row[14].getContents())) {
                    denominations.add(Denomination.EUR_0_02);
                }
                if ("x".equals(row[15].getContents())) {
                    denominations.add(Denomination.EUR_0_01);
                }
                String catalogNumber = row[0].getContents();
                String countryCode = row[2].getContents();
                // An empty code gives a null country. Any exception from valueOf aborts the whole
                // load through the catch below.
                Country catCountry = (countryCode == null || countryCode.length() <= 0) ? null : Country.valueOf(countryCode);
                boolean isCommemorative = "x".equals(row[3].getContents());
                // "1999" gives 1999, while an empty cell or text such as "n/a" gives null.
                Integer year = parseInteger(row[4].getContents());
                String note = row[5].getContents();
                String desc = row[6].getContents();
                Integer volume = parseInteger(row[7].getContents());
                String category = row[16].getContents();
                String designers = row[17].getContents();
                if (denominations.size() > 0) {
                    // One listing per marked denomination
                    for (Denomination denomination : denominations) {
                        CoinListing coinListing = new CoinListing();
                        coinListing.setCatalogNumber(catalogNumber);
                        coinListing.setCountry(catCountry);
                        coinListing.setCommemorative(isCommemorative);
                        coinListing.setYear(year);
                        coinListing.setNote(note);
                        coinListing.setNameKey(desc);
                        coinListing.setVolume(volume);
                        coinListing.setCategory(category);
                        coinListing.setDesigners(designers);
                        coinListing.setDenomination(denomination);
                        // An ID base X with a denomination code Y gives X_Y, so each denomination
                        // of the same row gets its own ID.
                        String coinID = row[1].getContents() + "_" + denomination.getCode();
                        coinListing.setCoinId(coinID);
                        result.add(coinListing);
                        // A repeated ID replaces the earlier map entry, but both listings stay in
                        // result, so only the later one can receive a face value.
                        coins.put(coinID, coinListing);
                    }
                } else {
                    CoinListing coin = new CoinListing();
                    coin.setCatalogNumber(catalogNumber);
                    coin.setCountry(catCountry);
                    coin.setCommemorative(isCommemorative);
                    coin.setYear(year);
                    coin.setNote(note);
                    coin.setNameKey(desc);
                    coin.setVolume(volume);
                    coin.setCategory(category);
                    coin.setDesigners(designers);
                    // An unmarked row uses the ID base alone, so it gets a face value only if some
                    // country_series key equals it exactly.
                    String coinID = row[1].getContents();
                    coin.setCoinId(coinID);
                    result.add(coin);
                    coins.put(coinID, coin);
                }
            }
            inputStream.close();
            // Runs after every listing is in the map, because face values are attached by ID
            // lookup.
            loadDenominationValues(context, coins);
            return result;
        } catch (Exception e) {
            throw new CoinTypesException(e);
        }
    }

    /**
     * Returns null for empty or unparsable text instead of throwing; "12.0" also gives null,
     * because Integer.valueOf rejects decimals.
     */
    private static Integer parseInteger(String src) {
        try {
            if (src == null || src.length() <= 0) {
                return null;
            }
            return Integer.valueOf(src);
        } catch (Exception e) {
            return null;
        }
    }
}
