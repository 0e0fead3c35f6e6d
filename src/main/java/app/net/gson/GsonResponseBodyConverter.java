/*
 * Parses a response body into a value with a Gson TypeAdapter. It reuses or creates the body's
 * BomAwareReader and reads one JSON value. It rejects anything that follows that value, and it
 * closes the body whether parsing succeeds or fails.
 */
package app.net.gson;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.Charset;

import kotlin.text.Charsets;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Converter;

public final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    public final Gson gson;
    public final TypeAdapter<T> adapter;

    public GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        ResponseBody.BomAwareReader source = value.a;
        // On first use the reader is built and cached in value.a, so later reads of the same body
        // share it. The charset comes from the Content-Type when present, else Charsets.b.
        if (source == null) {
            MediaType contentType = value.b();
            Charset charset = contentType != null ? contentType.charset(Charsets.b) : null;
            if (charset == null) charset = Charsets.b;
            source = new ResponseBody.BomAwareReader(value.j(), charset);
            value.a = source;
        }
        Reader in = source;
        // Going through gson.newJsonReader applies that Gson's reader settings, such as leniency.
        JsonReader jsonReader = gson.newJsonReader(in);
        try {
            T result = adapter.read(jsonReader);
            // Trailing content fails here instead of being ignored: for a body of {} [] where the
            // adapter reads only {}, peek sees an array start, not END_DOCUMENT.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }
            return result;
        } finally {
            value.close();
        }
    }
}
