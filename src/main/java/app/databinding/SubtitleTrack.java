/*
 * Serves two uses through five Object fields. Built from a v4.c_2 parser and three maps, it is a
 * subtitle track: the constructor collects times into a sorted long array, and b, a and d index
 * into that array. c builds the cues for a time, both image cues from Base64 data and text cues
 * whose whitespace it tidies. Built from five views, it is a binding whose getRoot returns the
 * ConstraintLayout. Each method casts the fields to one constructor's types, so calling the other
 * use's methods throws ClassCastException.
 */
package app.databinding;

import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.util.Base64;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import g6.a_2;
import p4.h_2;

public final class SubtitleTrack implements a_2, h_2 {
    public final Object cueParser;
    public final Object styles;
    public final Object cueMap;
    public final Object timestamps;
    public final Object imageData;

    public SubtitleTrack(
            v4.c_2 parser,
            HashMap styles,
            HashMap cueMap,
            HashMap imageData
    ) {
        this.cueParser = parser;
        this.cueMap = cueMap;
        this.imageData = imageData;

        // Wrapped as an unmodifiable view, so nothing reading this field can change the map
        // through it.
        this.styles = Collections.unmodifiableMap(styles);
        // The TreeSet keeps the Long values that parser.d adds in ascending order without
        // duplicates, so timestamps ends up strictly increasing. For example, 3000, 1000, 3000
        // become [1000, 3000].
        var set = new TreeSet<Long>();

        parser.d(set, false);

        int count = set.size();
        var output = new long[count];
        int i = 0;

        var iterator = set.iterator();
        while (iterator.hasNext()) {
            Long time = iterator.next();
            output[i++] = time;
        }

        timestamps = output;
    }

    public SubtitleTrack(
            ConstraintLayout rootView,
            FrameLayout headerFrame,
            FrameLayout commentsFrame,
            Toolbar toolbar,
            ImageButton navigationButton
    ) {
        this.cueParser = rootView;
        this.timestamps = headerFrame;
        this.styles = commentsFrame;
        this.cueMap = toolbar;
        this.imageData = navigationButton;
    }

    @Override
    public long b(int index) {
        var array = (long[]) timestamps;
        return array[index];
    }

    @Override
    public int a(long timeUs) {
        var array = (long[]) timestamps;
        int result = a3.n0_2.b(
                array,
                timeUs,
                false
        );

        // The index from a3.n0_2.b is kept only when it lies inside the array. With timestamps
        // [1000, 3000], a result of 2 equals the length and becomes -1.
        if (result < array.length) {
            return result;
        } else {
            return -1;
        }
    }

    @Override
    public List c(long timeUs) {
        var parser = (v4.c_2) cueParser;
        var stylesMap = (Map) styles;
        var cueMap = (HashMap) this.cueMap;
        var rawData = (HashMap) imageData;

        var list = new ArrayList();
        parser.g(timeUs, parser.h, list);

        var queue = new TreeMap();
        parser.i(timeUs, false, parser.h, queue);
        parser.h(timeUs, stylesMap, cueMap, parser.h, queue);

        var outputCues = new ArrayList();

        for (var item : list) {
            var entry = (Pair) item;
            var rawImage = (String) rawData.get(entry.second);
            // Entries whose second element has no Base64 string in imageData are skipped rather
            // than failing.
            if (rawImage == null) continue;

            var flags = 0;
            // Flags 0 is Base64.DEFAULT. decodeByteArray returns null for bytes it cannot read,
            // and the cue is then built with a null bitmap.
            var imageBytes = Base64.decode(rawImage, flags);

            var offset = 0;
            var length = imageBytes.length;
            var bitmap = BitmapFactory.decodeByteArray(
                    imageBytes,
                    offset,
                    length
            );

            var style = (v4.e_2) cueMap.get(entry.first);
            // Calling getClass() on a missing style throws NullPointerException here, before any
            // cue is built.
            style.getClass();

            var builder = new z2.a_2.a_3();
            builder.b = bitmap;
            builder.h = style.b;
            // Image cues set fields i and f to 0 and take the rest from the style, while text cues
            // below take f from style.d.
            builder.i = 0;
            builder.e = style.c;
            builder.f = 0;
            builder.g = style.e;
            builder.l = style.f;
            builder.m = style.g;
            builder.p = style.j;
            var cue = builder.a();

            outputCues.add(cue);
        }

        var set = queue.entrySet();
        for (Map.Entry item : (Set<Map.Entry>) set) {
            var style = (v4.e_2) cueMap.get(item.getKey());
            style.getClass();

            var cueBuilder = (z2.a_2.a_3) item.getValue();

            var cueText = (CharSequence) cueBuilder.a;
            cueText.getClass();

            var builder = (SpannableStringBuilder) cueText;
            var spans = builder.getSpans(
                    0,
                    builder.length(),
                    v4.a_2.class
            );

            // Drop the text covered by these spans
            for (var span : spans) {
                // Offsets are read from the builder inside the loop, so they reflect deletions
                // already made for earlier spans.
                int start = builder.getSpanStart(span);
                int end = builder.getSpanEnd(span);
                builder.replace(start, end, "");
            }

            // Collapse runs of spaces into a single space
            for (int i = 0; i < builder.length(); i++) {
                if (builder.charAt(i) == ' ') {
                    int j = i+1;
                    while (j < builder.length() && builder.charAt(j) == ' ') ++j;
                    if (j - (i+1) > 0) {
                        // Deleting j-(i+1) characters from i leaves one space. In "a   b", i is 1
                        // and j is 4, so two characters go and "a b" remains.
                        builder.delete(i, i+(j-(i+1)));
                    }
                }
            }

            // Trim spaces on the left side
            if (builder.length() > 0 && builder.charAt(0) == ' ') {
                builder.delete(0, 1);
            }

            // Trim spaces after a line break
            for (int i = 0; i < builder.length()-1; i++) {
                // After the collapse above, at most one space follows a newline, so removing one
                // is enough.
                if (builder.charAt(i) == '\n' && builder.charAt(i+1) == ' ') {
                    builder.delete(i+1, i+2);
                }
            }

            // Trim spaces on the right side
            if (builder.length() > 0 && builder.charAt(builder.length()-1) == ' ') {
                builder.delete(builder.length()-1, builder.length());
            }

            // Trim spaces at the end of a line
            for (int i = 0; i < builder.length()-1; i++) {
                if (builder.charAt(i) == ' ' && builder.charAt(i+1) == '\n') {
                    builder.delete(i, i+1);
                }
            }

            // Trim a line break at the end of the text
            if (builder.length() > 0 && builder.charAt(builder.length()-1) == '\n') {
                builder.delete(builder.length()-1, builder.length());
            }

            // The style is found by the queue key; text cues also set k and j, which image cues
            // leave alone.
            cueBuilder.e = style.c;
            cueBuilder.f = style.d;
            cueBuilder.g = style.e;
            cueBuilder.h = style.b;
            cueBuilder.l = style.f;
            cueBuilder.k = style.i;
            cueBuilder.j = style.h;
            cueBuilder.p = style.j;
            var cue = cueBuilder.a();

            outputCues.add(cue);
        }

        // Image cues come first, then text cues in ascending key order, because queue is a
        // TreeMap.
        return outputCues;
    }

    @Override
    public int d() {
        var array = (long[]) timestamps;
        // The count of distinct times, which is also one past the largest valid index for b.
        return array.length;
    }

    @NonNull
    @Override
    public View getRoot() {
        return (ConstraintLayout) cueParser;
    }
}
