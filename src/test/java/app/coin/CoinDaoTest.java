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

    private static Coin coin(String code, long date, String series) {
        Coin coin = new Coin();
        coin.setCode(code);
        coin.setMintDate(new Date(date));
        coin.setMark("mark-" + code);
        coin.setValue(0.75);
        coin.setSeries(series);
        coin.setVariant("note " + code);
        return coin;
    }

    @Test
    public void insertFindUpdateDelete() {
        SQLiteDatabase db = new CoinDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        CoinDao dao = new CoinDao(db);
        Coin typed = coin("a", 1000, "AT_2002_1c");
        CoinType type = new CoinType();
        type.setName("place");
        type.setCountry(Country.AT);
        type.setMass(1.5);
        typed.setType(type);
        long pk1 = dao.insert(typed);
        long pk2 = dao.insert(coin("b", 2000, "DE_2002_2c"));

        List<Coin> all = dao.findAll();
        assertEquals(2, all.size());
        assertEquals("b", all.get(0).getCode()); // newest first
        assertNull(all.get(0).getType()); // empty place_id reads back as no type

        Coin found = dao.findByPk(pk1);
        assertEquals("mark-a", found.getMark());
        assertEquals(0.75, found.getValue(), 0.0);
        assertEquals("AT_2002_1c", found.getSeries());
        assertEquals("note a", found.getVariant());
        assertEquals(Country.AT, found.getType().getCountry());
        assertEquals(1.5, found.getType().getMass(), 0.0);

        found.setVariant("changed");
        dao.update(found);
        assertEquals("changed", dao.findByPk(pk1).getVariant());

        dao.deleteByPk(pk2);
        assertNull(dao.findByPk(pk2));
        assertEquals(1, dao.findAll().size());
    }

    @Test
    public void upgradeFromVersionOneAddsPlaceColumnsAndFixesCodes() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE coin (pk INTEGER PRIMARY KEY NOT NULL,server_key TEXT,date INTEGER NOT NULL,"
                + "detection_code TEXT,certainty REAL,catalogue_code TEXT,note TEXT)");
        ContentValues row = new ContentValues();
        row.put("date", 5L);
        row.put("catalogue_code", "2022_SM_530th_anniversary_of_the_death_of_Pier");
        row.put("detection_code", "2022_SM_530th_anniversary_of_the_death_of_Pierro_della_Francesca");
        db.insert("coin", null, row);

        new CoinDatabaseHelper(RuntimeEnvironment.getApplication()).onUpgrade(db, 1, 6);

        Coin coin = new CoinDao(db).findAll().get(0);
        assertEquals("2022_SM_530th_anniversary_of_the_death_of_Piero_della_Francesca_2eur", coin.getSeries());
        assertEquals("2022_SM_530th_anniversary_of_the_death_of_Piero_della_Francesca", coin.getMark());
        assertNull(coin.getType());
    }
}
