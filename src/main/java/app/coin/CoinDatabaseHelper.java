/*
 * Opens the coindetect.db database at schema version 6, creating the coin table through CoinDao on
 * first creation. When an older file is opened, onUpgrade changes it step by step: it adds place
 * columns, then rewrites specific catalogue and detection codes.
 */
package app.coin;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * DB helper
 *
 */
public class CoinDatabaseHelper extends SQLiteOpenHelper {

    public CoinDatabaseHelper(Context context) {
        // Raising the version number makes SQLiteOpenHelper call onUpgrade with the stored version
        // as oldVersion.
        super(context, "coindetect.db", null, 6);
    }

    private void createTables(SQLiteDatabase db) {
        CoinDao coinDao = new CoinDao(db);
        coinDao.createTable();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        this.createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The blocks do not exclude each other. A database at version 1 runs both, getting the
        // five columns and then the code changes, while one at version 3 runs only the second
        // block.
        if (oldVersion <= 1) {
            // add columns to table Coin
            db.execSQL("ALTER TABLE coin ADD COLUMN place_id TEXT");
            db.execSQL("ALTER TABLE coin ADD COLUMN place_name TEXT");
            db.execSQL("ALTER TABLE coin ADD COLUMN place_lat REAL");
            db.execSQL("ALTER TABLE coin ADD COLUMN place_lng REAL");
            db.execSQL("ALTER TABLE coin ADD COLUMN place_country TEXT");
        }
        if (oldVersion <= 5) {
            // set the full catalogue code on every code starting with this prefix
            String key = "2022_SM_530th_anniversary_of_the_death_of_Pier";
            ContentValues values1 = new ContentValues();
            values1.put("catalogue_code", key + "o_della_Francesca_2eur");
            // The prefix match also covers a code that already holds the full value, so rewriting
            // it again leaves the row unchanged.
            int rows1 = db.update("coin", values1, "catalogue_code LIKE ?", new String[]{key + "%"});
            Log.d("DBHelper", "DB upgrade " + oldVersion + " > " + newVersion + " rows1: " + rows1);
            // correct the misspelled detection code
            String detectionCode = "2022_SM_530th_anniversary_of_the_death_of_Pierro_della_Francesca";
            ContentValues values2 = new ContentValues();
            values2.put("detection_code", "2022_SM_530th_anniversary_of_the_death_of_Piero_della_Francesca");
            // An exact match means only rows holding precisely the old spelling change, and rows2
            // logs how many did.
            int rows2 = db.update("coin", values2, "detection_code = ?", new String[]{detectionCode});
            Log.d("DBHelper", "DB upgrade " + oldVersion + " > " + newVersion + " rows2: " + rows2);
        }
    }

}
