/*
 * Builds a heading style: builder defaults are set first, the initializer may then change any
 * field, and the final li.b_2 is built from all builder fields plus the indicator.
 */
package app.util;

import android.graphics.Color;

import d9.g_2;

import th.h_2;
import th.s_2;

public final class HeadingStyleProvider implements g_2 {
    public static final li.b_2 createHeadingStyle(h_2 indicator, li.a_2 initializer) {
        li.b_2.a_2 builder = new li.b_2.a_2();
        builder.c = Color.parseColor("#4A90E2");
        builder.d = 10.0f;
        builder.f = Color.parseColor("#4d89cff0");
        builder.g = Color.parseColor("#4d89cff0");
        builder.k = s_2.HEADING;
        // Runs after the defaults, so values the initializer sets win.
        initializer.invoke(builder);
        return new li.b_2(builder.a, builder.b, builder.c, builder.d, builder.e, builder.f, builder.g, builder.h, builder.i, builder.j, builder.k, builder.l, indicator);
    }
}
