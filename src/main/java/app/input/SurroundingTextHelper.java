package app.input;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

/**
 * Stores the text around the selection in an {@link EditorInfo}. Before API 30 the text is
 * trimmed to a bounded window around the selection.
 */
@SuppressLint("PrivateConstructorForUtilityClass")
public final class SurroundingTextHelper {

    /** Largest number of characters handed to the input method. */
    private static final int MAX_INITIAL_SURROUNDING_CHAR_COUNT = 2048;

    /** Selections longer than this are not handed to the input method. */
    private static final int MAX_INITIAL_SELECTION_LENGTH = 1024;

    /**
     * Sets surrounding text around the selection.
     *
     * <p>Password fields and selections outside of {@code sourceText} get no surrounding text.</p>
     *
     * @param outAttrs   {@link EditorInfo} to be filled
     * @param sourceText Text surrounded by the cursor position
     */
    public static void setSurroundingText(EditorInfo outAttrs, CharSequence sourceText) {
        // From API 30 the platform method stores the text itself, with sub-text start 0, so none
        // of the trimming below runs there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Api30Impl.setSurroundingSubText(outAttrs, sourceText);
            return;
        }

        // Below API 30 a null text is rejected with NullPointerException rather than stored as
        // empty.
        if (sourceText == null) {
            throw new NullPointerException();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Api30Impl.setSurroundingSubText(outAttrs, sourceText);
            return;
        }

        // The selection can run backwards, with the anchor after the cursor. All later arithmetic
        // assumes start <= end.
        int initSelStart = outAttrs.initialSelStart;
        int initSelEnd = outAttrs.initialSelEnd;
        // If initSelStart is greater than initSelEnd, then swap them.
        if (initSelStart > initSelEnd) {
            final int tmp = initSelStart;
            initSelStart = initSelEnd;
            initSelEnd = tmp;
        }

        final int sourceTextLength = sourceText.length();
        // A missing (negative) or out-of-range selection still writes the keys, with null text and
        // 0..0, so no stale surrounding text stays in the extras.
        if (initSelStart < 0 || initSelEnd > sourceTextLength) {
            putSurroundingExtras(outAttrs, null, 0, 0);
            return;
        }

        final int inputType =
                outAttrs.inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
        // Only class and variation bits are compared, so flag bits such as multi-line do not stop
        // a password field from matching.
        if (inputType == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                || inputType == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
                || inputType == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)) {
            // Password text is never exposed.
            putSurroundingExtras(outAttrs, null, 0, 0);
            return;
        }

        // Short text goes over whole, with the selection indices unchanged.
        if (sourceTextLength <= MAX_INITIAL_SURROUNDING_CHAR_COUNT) {
            putSurroundingExtras(outAttrs, sourceText, initSelStart, initSelEnd);
            return;
        }

        // The text length to be selected.
        final int fullSelLen = initSelEnd - initSelStart;
        // A selection of 0 here means it is left out, and the text on either side is joined at one
        // cursor point.
        int selLen = fullSelLen;
        if (selLen > MAX_INITIAL_SELECTION_LENGTH) {
            // the selected region is too long. Give up giving any selection to the target app.
            selLen = 0;
        }

        // Compute the text length after cursor.
        final int availableTextAfterCursor = sourceTextLength - initSelEnd;
        // Characters left once the selection is accounted for.
        final int remainingCharCount = MAX_INITIAL_SURROUNDING_CHAR_COUNT - selLen;
        // Up to 80% of the remaining characters go before the selection, the rest after it.
        int numCharsAfter = Math.min(availableTextAfterCursor,
                remainingCharCount - Math.min(initSelStart, (int) (remainingCharCount * 0.8)));
        // Number of text chars to give before selection.
        int numCharsBefore = Math.min(initSelStart, remainingCharCount - numCharsAfter);

        // Example: length 5000 with selection 3000..3100. selLen is 100 and remaining is 1948, of
        // which 80% is 1558. After = min(1900, 390) = 390, before = 1558, offset = 1442. That
        // gives 1558 + 100 + 390 = 2048 chars.
        int offset = initSelStart - numCharsBefore;
        final char charsBefore = sourceText.charAt(offset);
        if (Character.isLowSurrogate(charsBefore)) {
            // offset is pointing at the middle of a surrogate pair, so drop the fragment.
            offset += 1;
            numCharsBefore -= 1;
        }
        final char lastChar = sourceText.charAt(initSelEnd + numCharsAfter - 1);
        if (Character.isHighSurrogate(lastChar)) {
            // last character is pointing at the middle of a surrogate pair, so drop the fragment.
            numCharsAfter -= 1;
        }

        // Indices are relative to the trimmed text. When the selection was dropped, start equals
        // end at the join.
        final int encodedInitialSelStart = numCharsBefore;
        final int encodedInitialSelEnd = encodedInitialSelStart + selLen;

        final CharSequence surroundingText;
        // The kept selection lies inside one contiguous slice, so a single subSequence covers
        // before, selection and after.
        if (selLen == fullSelLen) {
            surroundingText = sourceText.subSequence(offset,
                    offset + numCharsBefore + selLen + numCharsAfter);
        } else {
            // The selection was dropped; join the text before and after it.
            surroundingText = TextUtils.concat(
                    sourceText.subSequence(offset, offset + numCharsBefore),
                    sourceText.subSequence(initSelEnd, initSelEnd + numCharsAfter));
        }

        putSurroundingExtras(outAttrs, surroundingText, encodedInitialSelStart, encodedInitialSelEnd);
    }

    /**
     * Creates the extras bundle if needed and overwrites all three keys on every call. A null text
     * is stored as a null value.
     */
    public static void putSurroundingExtras(EditorInfo outAttrs, CharSequence surroundingText,
                                            int initialSelStart, int initialSelEnd) {
        if (outAttrs.extras == null) {
            outAttrs.extras = new Bundle();
        }
        SpannableStringBuilder spannableStringBuilder = null;
        if (surroundingText != null) {
            // SpannableStringBuilder copies the characters and spans, so later edits to the source
            // do not change what was stored.
            spannableStringBuilder = new SpannableStringBuilder(surroundingText);
        }

        outAttrs.extras.putCharSequence(
                "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT",
                spannableStringBuilder);
        outAttrs.extras.putInt(
                "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD",
                initialSelStart);
        outAttrs.extras.putInt(
                "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END",
                initialSelEnd);
    }

    public static final class Api30Impl {

        /**
         * A start of 0 means sourceText begins at editor index 0, so initialSelStart and
         * initialSelEnd are used as they are.
         */
        public static void setSurroundingSubText(EditorInfo editorInfo,
                                                 CharSequence sourceText) {
            editorInfo.setInitialSurroundingSubText(sourceText, 0);
        }
    }
}
