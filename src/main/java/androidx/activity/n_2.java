/*
 * Holds string helpers, a target-SDK lookup and a JSON reader that fills a jf.w_2.a_2 builder. The
 * reader walks one object: it stores parameterKey, parameterValue and templateVersion, turns the
 * nested rolloutVariant object into a jf.x_2, and skips unknown names before calling builder.a().
 * Missing ids inside the variant are reported together in one exception.
 */
package androidx.activity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.JsonReader;

import com.google.android.gms.internal.mlkit_vision_subject_segmentation.zzbz;
import com.mapbox.bindgen.RecordUtils;

import java.io.IOException;

public final class n_2 implements a3.p_2.a_2, kf.a_2.a_3, gg.f_2.a_2 {
    /**
     * Appends both strings in order and returns the whole buffer, so "x" and "=" on an empty
     * builder give "x=".
     */
    public static String a(String str, String str1, StringBuilder sb) {
        sb.append(str);
        sb.append(str1);
        return sb.toString();
    }

    public static void d(String name, String suffix, StringBuilder builder) {
        // Formats the field name with RecordUtils before the suffix, and returns nothing so the
        // caller can keep building.
        builder.append(RecordUtils.fieldToString(name));
        builder.append(suffix);
    }

    /**
     * Sets the int on a fresh options object, passes its built form to the builder, and returns
     * the builder's result.
     */
    public static sf.c_2 c(int input, sf.c_2.a_2 builder) {
        zzbz options = new zzbz();
        options.zza(input);
        builder.b(options.zzb());
        return builder.a();
    }

    // Reads a parameter entry with its template version and rollout variant from JSON
    @Override
    public Object b(JsonReader jsonReader) throws IOException {
        jf.w_2.a_2 builder = new jf.w_2.a_2();
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            // Declared inside the loop, so both ids start as null for every top-level name; only
            // the rolloutVariant branch reads them.
            String str = null;
            String s = null;
            String nextName = jsonReader.nextName();
            // getClass() throws when nextName is null, before the switch uses it.
            nextName.getClass();
            switch (nextName) {
                case "parameterKey":
                
                    String nextString2 = jsonReader.nextString();
                    if (nextString2 != null) {
                        builder.b = nextString2;

                        break;
                    } else {
                        throw new NullPointerException("Null parameterKey");
                    }
                case "templateVersion":
                    builder.d = jsonReader.nextLong();
                    break;
                case "parameterValue":
                    String nextString3 = jsonReader.nextString();
                    if (nextString3 != null) {
                        builder.c = nextString3;

                        break;
                    } else {
                        throw new NullPointerException("Null parameterValue");
                    }
                case "rolloutVariant":
                    jsonReader.beginObject();
                    while (jsonReader.hasNext()) {
                        String nextName2 = jsonReader.nextName();
                        nextName2.getClass();
                        if (!nextName2.equals("variantId")) {
                            if (!nextName2.equals("rolloutId")) {
                                // Unknown names inside the variant are skipped, so extra fields do
                                // not stop parsing.
                                jsonReader.skipValue();
                            } else {
                                String nextString = jsonReader.nextString();
                                if (nextString != null) {
                                    str = nextString;

                                } else {
                                    throw new NullPointerException("Null rolloutId");
                                }
                            }
                        } else {
                            String nextString4 = jsonReader.nextString();
                            if (nextString4 != null) {
                                s = nextString4;

                            } else {
                                throw new NullPointerException("Null variantId");
                            }
                        }
                    }
                    jsonReader.endObject();
                    // Gains one name for each missing id, so a variant with only rolloutId ends
                    // with "Missing required properties: variantId".
                    String str2 = "";
                    if (str == null) {
                        str2 = ((" rolloutId"));
                    }
                    if (s == null) {
                        str2 = ((str2 + (" variantId")));
                    }
                    if (str2.isEmpty()) {
                        // Reached only when both ids were found, and it replaces any variant read
                        // earlier in the same object.
                        builder.a = new jf.x_2(str, s);
                        break;
                    } else {
                        throw new IllegalStateException(("Missing required properties:" + str2));
                    }

                default:
                    jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
        // Fields that never appear in the JSON stay at the builder's defaults when builder.a() is
        // called.
        return builder.a();
    }

    @Override
    public void invoke(Object target) {
        ((g3.b_2) target).getClass();
    }

    @Override
    public String e(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        if (applicationInfo != null) {
            // Returns the target SDK level as decimal text, or an empty string when the context
            // has no application info.
            return String.valueOf(applicationInfo.targetSdkVersion);
        }
        return "";
    }
}
