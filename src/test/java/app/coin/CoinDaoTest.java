/*
 * Exercises the coin table through CoinDao and the schema upgrade through CoinDatabaseHelper under
 * Robolectric. The first test inserts one coin with a type and one without, then checks ordering,
 * field round trips, update and delete. The second builds a version-1 table by hand in an
 * in-memory database, upgrades it to 6 and checks how the old codes and missing place columns read
 * back.
 */
package app.coin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.coins.Coin;
import app.coins.CoinType;
import app.coins.Country;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoinDaoTest {

    /**
     * Every field is derived from the code, so a read-back value shows which row it came from.
     */
    private static Coin coin(String code, long date, String series) {
        Coin coin = new Coin();
        coin.setCode(code);
        coin.setDate(new Date(date));
        coin.setCategory("mark-" + code);
        coin.setCertainty(0.75);
        coin.setCatalogueCode(series);
        coin.setNote("note " + code);
        return coin;
    }

    @Test
    public void insertFindUpdateDelete() {
        SQLiteDatabase db = new CoinDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        CoinDao dao = new CoinDao(db);
        // Only this coin gets a type, so the type fields can be checked on the row read back by
        // pk1.
        Coin typed = coin("a", 1000, "AT_2002_1c");
        CoinType type = new CoinType();
        type.setName("place");
        type.setCountry(Country.AT);
        type.setLat(1.5);
        typed.setType(type);
        long pk1 = dao.insert(typed);
        long pk2 = dao.insert(coin("b", 2000, "DE_2002_2c"));

        List<Coin> all = dao.findAll();
        assertEquals(2, all.size());
        // Coin b has date 2000 and a has 1000, so the later date comes first.
        assertEquals("b", all.get(0).getCode()); // newest first
        assertNull(all.get(0).getType()); // empty place_id reads back as no type

        Coin found = dao.findByPk(pk1);
        assertEquals("mark-a", found.getCategory());
        assertEquals(0.75, found.getCertainty(), 0.0);
        assertEquals("AT_2002_1c", found.getCatalogueCode());
        assertEquals("note a", found.getNote());
        assertEquals(Country.AT, found.getType().getCountry());
        assertEquals(1.5, found.getType().getLat(), 0.0);

        found.setNote("changed");
        dao.update(found);
        assertEquals("changed", dao.findByPk(pk1).getNote());

        // After deleting b, findByPk returns null for it and one row remains.
        dao.deleteByPk(pk2);
        assertNull(dao.findByPk(pk2));
        assertEquals(1, dao.findAll().size());
    }

    @Test
    public void upgradeFromVersionOneAddsPlaceColumnsAndFixesCodes() {
        // create(null) makes an in-memory database, so the hand-written version-1 schema is the
        // whole starting point.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE coin (pk INTEGER PRIMARY KEY NOT NULL,server_key TEXT,date INTEGER NOT NULL,"
                + "detection_code TEXT,certainty REAL,catalogue_code TEXT,note TEXT)");
        ContentValues row = new ContentValues();
        row.put("date", 5L);
        row.put("catalogue_code", "2022_SM_530th_anniversary_of_the_death_of_Pier");
        row.put("detection_code", "2022_SM_530th_anniversary_of_the_death_of_Pierro_della_Francesca");
        db.insert("coin", null, row);

        // The test expects the misspelt detection code to become the category, the catalogue code
        // to be rebuilt from it with "_2eur" added, and no type since the old row has no place
        // data.
        new CoinDatabaseHelper(RuntimeEnvironment.getApplication()).onUpgrade(db, 1, 6);

        Coin coin = new CoinDao(db).findAll().get(0);
        assertEquals("2022_SM_530th_anniversary_of_the_death_of_Piero_della_Francesca_2eur", coin.getCatalogueCode());
        assertEquals("2022_SM_530th_anniversary_of_the_death_of_Piero_della_Francesca", coin.getCategory());
        assertNull(coin.getType());
    }
}
