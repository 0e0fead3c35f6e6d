/*
 * Serializes a value into a JSON request body. The TypeAdapter writes through Gson's JsonWriter,
 * as UTF-8 text, into an okio Buffer. The buffered bytes then become a RequestBody tagged with the
 * JSON media type, which is built once when the class loads.
 */
package app.net.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.regex.Pattern;

import kp.g_2;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.ByteString;

import retrofit2.Converter;

public final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    public static final Charset UTF_8;
    public static final MediaType JSON_MEDIA_TYPE;

    static {
        // Reads a MediaType static so the class is initialized before its companion is used.
        Pattern pattern = MediaType.d;
        // Built once and shared by every converter; its charset matches the UTF-8 writer used in
        // convert.
        JSON_MEDIA_TYPE = MediaType.Companion.a("application/json; charset=UTF-8");
        UTF_8 = Charset.forName("UTF-8");
    }

    public final Gson gson;
    public final TypeAdapter<T> adapter;

    public GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        Writer writer = new OutputStreamWriter(new g_2(buffer), UTF_8);
        // Going through gson.newJsonWriter applies that Gson's writer settings, such as HTML
        // escaping and serializeNulls.
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        // Closing flushes the OutputStreamWriter, whose own buffer may still hold encoded bytes,
        // so the whole JSON text reaches the Buffer before it is read below.
        jsonWriter.close();
        ByteString content = buffer.n(buffer.b);
        return RequestBody.create(JSON_MEDIA_TYPE, content);
    }
}
