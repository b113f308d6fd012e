/*
 * Base for stream adapters on Gson's reader and writer: subclasses implement read and write, and
 * the final helpers build on them. toJsonTree writes a value into an in-memory JsonTreeWriter to
 * obtain a JsonElement, turning the checked IOException into an unchecked JsonIOException.
 * nullSafe wraps this adapter so JSON null and Java null are handled before the subclass is
 * reached.
 */
package app.json;

import java.io.IOException;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.internal.bind.JsonTreeWriter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

public abstract class JsonAdapter<T> {

    public abstract T read(JsonReader reader) throws IOException;

    public abstract void write(JsonWriter writer, T value) throws IOException;

    public final JsonElement toJsonTree(T value) {
        try {
            JsonTreeWriter jsonWriter = new JsonTreeWriter();
            write(jsonWriter, value);
            return jsonWriter.get();
        }
        catch (IOException e) {
            throw new JsonIOException(e);
        }
    }

    public final JsonAdapter<T> nullSafe() {

        return new JsonAdapter<T>() {

            @Override
            public T read(JsonReader reader) throws IOException {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token must be consumed so the reader moves past it before
                    // returning.
                    reader.nextNull();
                    return null;
                } else {
                    return JsonAdapter.this.read(reader);
                }
            }

            @Override
            public void write(JsonWriter writer, T value) throws IOException {
                if (value == null) {
                    writer.nullValue();
                } else {
                    JsonAdapter.this.write(writer, value);
                }
            }
        };
    }
}
