/*
 * Tests a JsonAdapter that reads and writes a point as a two-element JSON array. It checks that
 * toJsonTree renders the tree. It also checks that nullSafe wraps the adapter, so a JSON null
 * reads back as null and a null value writes a JSON null, while non-null points still pass through
 * the wrapped adapter.
 */
package app.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;

public class JsonAdapterTest {

    /** Writes a point as a two-element array. */
    private static final JsonAdapter<int[]> POINT = new JsonAdapter<int[]>() {
        @Override
        public int[] read(JsonReader reader) throws IOException {
            reader.beginArray();
            // Array initialiser elements are evaluated left to right, so reading [7,8] gives
            // p[0]=7 and p[1]=8.
            int[] p = {reader.nextInt(), reader.nextInt()};
            reader.endArray();
            return p;
        }

        @Override
        public void write(JsonWriter writer, int[] value) throws IOException {
            // Indexing a null array throws NullPointerException, so a null point can only be
            // written through the nullSafe wrapper.
            writer.beginArray().value(value[0]).value(value[1]).endArray();
        }
    };

    @Test
    public void toJsonTreeBuildsTheTree() {
        assertEquals("[3,4]", POINT.toJsonTree(new int[]{3, 4}).toString());
    }

    @Test
    public void nullSafeReadsAndWritesNullAroundTheAdapter() throws IOException {
        JsonAdapter<int[]> safe = POINT.nullSafe();
        assertNull(safe.read(new JsonReader(new StringReader("null"))));
        assertEquals(7, safe.read(new JsonReader(new StringReader("[7,8]")))[0]);
        StringWriter out = new StringWriter();
        JsonWriter writer = new JsonWriter(out);
        writer.beginArray();
        // Inside the outer array, the null writes a bare null token and the pair writes a nested
        // array, giving [null,[1,2]].
        safe.write(writer, null);
        safe.write(writer, new int[]{1, 2});
        writer.endArray();
        assertEquals("[null,[1,2]]", out.toString());
        assertEquals("null", safe.toJsonTree(null).toString());
    }
}
