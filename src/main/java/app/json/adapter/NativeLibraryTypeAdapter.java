/*
 * Parses a JSON object describing a native library build into a report.LibraryBuildId, and arch,
 * libraryName and buildId are all required. It also implements several callbacks that do little or
 * forward a single call: a condition that always fails, a float-array factory, entry completion
 * and a hand-off to a streaming reader. No state is kept between calls.
 */
package app.json.adapter;

import listeners.ListenerList;

import app.support.ArrayFactory;

import android.util.JsonReader;

import com.badlogic.gdx.graphics.g3d.particles.ParallelArray;
import com.badlogic.gdx.graphics.g3d.particles.ParticleChannels;
import com.mapbox.bindgen.Expected;
import com.mapbox.bindgen.RecordUtils;
import com.mapbox.common.module.StreamingDataReader;

import display.AspectRatio;

import java.io.IOException;
import java.util.List;

public final class NativeLibraryTypeAdapter implements JsonModels.Parser, ArrayFactory, Expected.Action, AspectRatio.Handler, ListenerList.Action, media.FormatFilter.Condition {
    /**
     * Appends the list's field text and then the suffix, in that order, to the caller's builder.
     */
    public static void appendFieldString(List list, StringBuilder builder, String suffix) {
        builder.append(RecordUtils.fieldToString(list));
        builder.append(suffix);
    }

    @Override
    public boolean matches(int first, int second, int third, int fourth, int fifth) {
        // Rejects every input, whatever the five values are.
        return false;
    }

    @Override
    public Object parse(final JsonReader jsonReader) throws IOException {
        jsonReader.beginObject();
        String buildId = null;
        String libraryName = null;
        String arch = null;
        // A null read for any of the three known keys throws NullPointerException naming that
        // field.
        while (jsonReader.hasNext()) {
            final String nextName = jsonReader.nextName();
            nextName.getClass();
            switch (nextName) {
                case "arch":
                    arch = jsonReader.nextString();
                    if (arch != null) {
                        continue;
                    } else {
                        throw new NullPointerException("Null arch");
                    }
                case "buildId":
                    buildId = jsonReader.nextString();
                    if (buildId != null) {
                        continue;
                    } else {
                        throw new NullPointerException("Null buildId");
                    }
                case "libraryName":
                    libraryName = jsonReader.nextString();
                    if (libraryName != null) {
                        continue;
                    } else {
                        throw new NullPointerException("Null libraryName");
                    }
                default:
                    // Unrecognized keys have their whole value skipped, nested content included,
                    // so the reader stays aligned on the next key.
                    jsonReader.skipValue();
                    continue;
            }
        }
        jsonReader.endObject();
        // Missing fields are listed in the fixed order arch, libraryName, buildId, whatever order
        // the input used. For example, an object with only buildId gives "Missing required
        // properties: arch libraryName".
        String missing = "";
        if (arch == null) {
            missing = " arch";
        }
        if (libraryName == null) {
            missing = missing + " libraryName";
        }
        if (buildId == null) {
            missing = util.Strings.concat(missing, " buildId");
        }
        if (missing.isEmpty()) {
            return new report.LibraryBuildId(arch, libraryName, buildId);
        }
        throw new IllegalStateException("Missing required properties:" + missing);
    }

    @Override
    public void handle(final AspectRatio.Entry entry, final AspectRatio aspectRatio) {
        // Completes the entry unconditionally, and the aspect ratio is not consulted.
        entry.complete();
    }

    @Override
    public Object get(int size) {
        // The descriptor is only read; the returned array is a plain float array.
        ParallelArray.ChannelDescriptor descriptor = ParticleChannels.Life;
        return new float[size];
    }

    /**
     * Its only effect is to throw when the argument is null or not an EventListener.
     */
    @Override
    public void invoke(Object obj) {
        ((events.EventListener) obj).getClass();
    }

    @Override
    public void run(Object obj) {
        // The argument must be a String, or a ClassCastException is thrown before the call.
        StreamingDataReader.a((String) obj);
    }
}
