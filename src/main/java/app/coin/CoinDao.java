/*
 * Reads and writes Coin rows in a SQLite table through a database handle the caller supplies.
 * Writes go through toValues, which turns a Coin into column values. Reads go through readAll,
 * which walks a query cursor, builds each Coin with fromCursor and then closes the cursor.
 * createTable must run on a fresh database before any query, insert, update or delete. Rows are
 * matched by the coin's serial, which fromCursor fills from pk and update uses in its WHERE
 * clause.
 */
package app.coin;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.coins.Coin;
import app.coins.CoinType;
import app.coins.Country;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Maps Coin to the coin table. server_key holds the code and detection_code the category. The
 * place_* columns hold the CoinType's name, description, lat, lng and country.
 */
public class CoinDao {
    private SQLiteDatabase database;

    public CoinDao(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * A Coin with no type gets a new CoinType set on it, so the place columns take that CoinType's
     * values and the caller's Coin is changed as well.
     */
    private ContentValues toValues(Coin coin) {
        ContentValues values = new ContentValues();
        values.put("server_key", coin.getCode());
        // getDate must not be null, since getTime would throw here before anything reaches the
        // database.
        values.put("date", coin.getDate().getTime());
        values.put("detection_code", coin.getCategory());
        values.put("certainty", coin.getCertainty());
        values.put("catalogue_code", coin.getCatalogueCode());
        values.put("note", coin.getNote());
        if (coin.getType() == null) {
            coin.setType(new CoinType());
        }
        values.put("place_id", coin.getType().getName());
        values.put("place_name", coin.getType().getDescription());
        values.put("place_lat", coin.getType().getLat());
        values.put("place_lng", coin.getType().getLng());
        // fromCursor reads this back with Country.valueOf, so the stored text must be a name that
        // valueOf accepts.
        values.put("place_country", coin.getType().getCountry() != null ? coin.getType().getCountry().toString() : null);
        return values;
    }

    /**
     * Reads the row at the cursor's current position. A type is rebuilt only when place_id is
     * neither null nor empty, so such a row comes back as a Coin with no type.
     */
    private Coin fromCursor(Cursor cursor) {
        Coin coin = new Coin();
        coin.setSerial(cursor.getInt(cursor.getColumnIndex("pk")));
        coin.setCode(cursor.getString(cursor.getColumnIndex("server_key")));
        coin.setDate(new Date(cursor.getLong(cursor.getColumnIndex("date"))));
        coin.setCategory(cursor.getString(cursor.getColumnIndex("detection_code")));
        coin.setCertainty(cursor.getDouble(cursor.getColumnIndex("certainty")));
        coin.setCatalogueCode(cursor.getString(cursor.getColumnIndex("catalogue_code")));
        coin.setNote(cursor.getString(cursor.getColumnIndex("note")));
        String placeId = cursor.getString(cursor.getColumnIndex("place_id"));
        if (placeId != null && placeId.length() > 0) {
            CoinType type = new CoinType();
            type.setName(placeId);
            type.setDescription(cursor.getString(cursor.getColumnIndex("place_name")));
            type.setLat(cursor.getDouble(cursor.getColumnIndex("place_lat")));
            type.setLng(cursor.getDouble(cursor.getColumnIndex("place_lng")));
            String country = cursor.getString(cursor.getColumnIndex("place_country"));
            type.setCountry(country != null ? Country.valueOf(country) : null);
            coin.setType(type);
        }
        return coin;
    }

    /**
     * Starts from the first row and consumes the whole cursor, then closes it, so the caller must
     * not use the cursor again. With no rows, isAfterLast is true at once and the list is empty.
     */
    private List<Coin> readAll(Cursor cursor) {
        List<Coin> coinList = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Coin coin = fromCursor(cursor);
            coinList.add(coin);
            cursor.moveToNext();
        }
        cursor.close();
        return coinList;
    }

    public void createTable() {
        // date is NOT NULL, and toValues always supplies it from getDate.
        this.database.execSQL("CREATE TABLE IF NOT EXISTS coin (pk INTEGER PRIMARY KEY NOT NULL,server_key TEXT,date INTEGER NOT NULL,detection_code TEXT,certainty REAL,catalogue_code TEXT,note TEXT,place_id TEXT,place_name TEXT,place_lat REAL,place_lng REAL,place_country TEXT)");
    }

    /**
     * Removes only the table row; the coin's image files are removed separately by
     * CoinImageStorage.deleteCoin.
     */
    public void deleteByPk(long pk) {
        this.database.delete("coin", "pk = ?", new String[]{String.valueOf(pk)});
    }

    /**
     * Returns null when no row has this pk.
     */
    public Coin findByPk(long pk) {
        List<Coin> result = readAll(this.database.query("coin", null, "pk = ?", new String[]{String.valueOf(pk)}, null, null, null));
        if (result.size() > 0) {
            return result.get(0);
        }
        return null;
    }

    /**
     * date holds epoch milliseconds, so descending order lists the newest coins first.
     */
    public List<Coin> findAll() {
        return readAll(this.database.query("coin", null, null, null, null, null, "date DESC"));
    }

    /**
     * pk is an INTEGER PRIMARY KEY and so aliases the rowid, which means the returned id is the
     * new pk, or -1 if the insert fails. The serial of the passed Coin is left unchanged.
     */
    public long insert(Coin coin) {
        return this.database.insert("coin", null, toValues(coin));
    }

    /**
     * Matches on getSerial; if no row has that pk, nothing is changed.
     */
    public void update(Coin coin) {
        this.database.update("coin", toValues(coin), "pk = ?", new String[]{String.valueOf(coin.getSerial())});
    }
}
