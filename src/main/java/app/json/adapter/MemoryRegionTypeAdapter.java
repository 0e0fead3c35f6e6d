/*
 * Reads a JSON memory-region object into a ProfileActions, builds typed arrays whose element type
 * depends on the kind chosen at construction, and implements several callbacks that mostly cast or
 * forward their argument. The only state is kind, which is fixed per instance. parse needs a
 * reader positioned at the start of an object.
 */
package app.json.adapter;

import listeners.ListenerList;

import app.support.ArrayFactory;

import report.Encodings;
import report.ProfileActions;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Base64;
import android.util.JsonReader;

import transform.Mapper;

import store.Item;

import com.badlogic.gdx.graphics.g3d.particles.ResourceData;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.mapbox.maps.MapLoaded;
import com.mapbox.maps.MapLoadedCallback;
import com.mapbox.maps.NativeObserver;

import events.EventListener;

import java.io.IOException;
import java.util.List;

import data.Payload;

public final class MemoryRegionTypeAdapter implements JsonModels.Parser, Mapper, ArrayFactory, ObjectConstructor, MapLoadedCallback, ListenerList.Action, version.LibraryVersion.Extractor, text.Callback {
    /**
     * Selects the array type that get builds: 2 gives ResourceData.SaveData arrays, and any other
     * value gives Item arrays.
     */
    public final int kind;

    public MemoryRegionTypeAdapter(final int kind) {
        this.kind = kind;
    }

    public MemoryRegionTypeAdapter(final EventListener.Source source, final int value) {
        // Both arguments are ignored. Kind 5 falls into get's default branch, so this instance
        // makes Item arrays.
        this.kind = 5;
    }

    public static int combineHash(final int seed, final int multiplier, final List list) {
        // The arithmetic wraps on overflow. For example, seed 3, multiplier 31 and a list hash of
        // 10 give (10 + 3) * 31 = 403.
        return (list.hashCode() + seed) * multiplier;
    }

    @Override
    public Object apply(final Object value) {
        // Throws ClassCastException for anything that is not a Payload, while null passes through
        // unchanged.
        return (Payload) value;
    }

    @Override
    public Object parse(final JsonReader jsonReader) throws IOException {
        jsonReader.beginObject();
        Long baseAddress = null;
        Long size = null;
        String uuid = null;
        String name = null;
        // Keys may arrive in any order, and unknown keys are skipped so that extra fields do not
        // stop parsing.
        while (jsonReader.hasNext()) {
            final String nextName = jsonReader.nextName();
            nextName.getClass();
            switch (nextName) {
                case "baseAddress": {
                    baseAddress = jsonReader.nextLong();
                    continue;
                }
                case "size": {
                    size = jsonReader.nextLong();
                    continue;
                }
                case "name": {
                    name = jsonReader.nextString();
                    if (name != null) {
                        continue;
                    }
                    throw new NullPointerException("Null name");
                }
                case "uuid": {
                    // The uuid arrives Base64-encoded and is decoded to bytes, then read as text
                    // in Encodings.CHARSET. It is optional and stays null when absent.
                    uuid = new String(Base64.decode(jsonReader.nextString(), 2), Encodings.CHARSET);
                    continue;
                }
                default: {
                    jsonReader.skipValue();
                    continue;
                }
            }
        }
        jsonReader.endObject();
        // Each absent required field appends its own name, so a missing baseAddress and name give
        // "Missing required properties: baseAddress name". The uuid is never checked.
        String missing = "";
        if (baseAddress == null) {
            missing = " baseAddress";
        }
        String withSize;
        if (size == null) {
            withSize = missing + " size";
        }
        else {
            withSize = missing;
        }
        String withName;
        if (name == null) {
            withName = util.Strings.concat(withSize, " name");
        }
        else {
            withName = withSize;
        }
        if (withName.isEmpty()) {
            return new ProfileActions(name, uuid, baseAddress, size);
        }
        throw new IllegalStateException("Missing required properties:" + withName);
    }

    @Override
    public String getMinSdkVersion(final Context context) {
        final ApplicationInfo applicationInfo = context.getApplicationInfo();
        String s;
        if (applicationInfo != null) {
            s = String.valueOf(applicationInfo.minSdkVersion);
        }
        else {
            s = "";
        }
        return s;
    }

    @Override
    public Object construct() {
        return ConstructorConstructor.p();
    }

    @Override
    public Object get(final int size) {
        final int kind = this.kind;
        Object array = null;
        switch (kind) {
            default: {
                array = new Item[size];
                break;
            }
            case 2: {
                array = new ResourceData.SaveData[size];
                break;
            }
        }
        return array;
    }

    /**
     * Its only effect is to throw when the listener is null or not an EventListener.
     */
    @Override
    public void invoke(final Object listener) {
        ((EventListener) listener).getClass();
    }

    @Override
    public void run(final MapLoaded mapLoaded) {
        NativeObserver.k(mapLoaded);
    }
}
