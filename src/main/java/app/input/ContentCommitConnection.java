/*
 * Wraps the input method's InputContentInfo and builds a ClipData from its description and content
 * URI. The clip goes into a payload with source 2 and the link URI, and the payload is dispatched
 * to the editor view. When the read-permission flag is set, permission is requested first. The
 * info is also copied into the extras. If the request fails, or the editor leaves content
 * undispatched, the wrapped connection gets the original arguments.
 */
package app.input;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import viewsupport.ContentDispatcher;
import viewsupport.ContentPayload;
import widget.EditorView;

/**
 * An {@link InputConnectionWrapper} that hands content committed by the IME to the editor view
 * held by {@link #helper}.
 */
public final class ContentCommitConnection extends InputConnectionWrapper {
    public final CallbackAdapter helper;

    /**
     * @param inputConnection The wrapped input connection
     * @param editor          Adapter whose target is the receiving editor view
     */
    public ContentCommitConnection(
            InputConnection inputConnection,
            CallbackAdapter editor) {
        // Passing false makes the wrapper immutable, so InputConnectionWrapper.setTarget throws
        // instead of swapping the wrapped connection.
        super(inputConnection, false);
        helper = editor;
    }

    /**
     * Passes the committed content to the editor view.
     *
     * @return {@code true} if the editor view consumed the content, otherwise the result of the
     * wrapped connection
     */
    @Override
    public boolean commitContent(
            InputContentInfo inputContentInfo, int flags, Bundle opts) {
        // The platform info is wrapped so the later steps reach it through impl.info.
        InputContent inputContentInfoCompat =
                inputContentInfo == null ? null
                        : new InputContent(new InputContent.PlatformImpl(inputContentInfo));

        // The adapter's target must be an EditorView, or this cast throws.
        EditorView inputEditor = (EditorView) helper.target;

        Bundle resultExtra = opts;
        // The bitwise test is true only when the grant-read-URI bit is among the flags.
        if ((flags & InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION)
                != 0) {
            try {
                inputContentInfoCompat.impl.info.requestPermission();
            } catch (Exception e) {
                Log.w(
                        "InputConnectionCompat", "Can't insert content from IME; requestPermission()"
                                + " failed", e);
                // The caller's original info, flags and opts go to the wrapped connection
                // unchanged.
                return super.commitContent(inputContentInfo, flags, opts);
            }
            InputContentInfo info =
                    (InputContentInfo) inputContentInfoCompat.impl.info;
            // A new Bundle is created, or opts is copied, so the caller's Bundle is never modified
            // when the info is added.
            if (opts == null) {
                resultExtra = new Bundle();
            } else {
                resultExtra = new Bundle(opts);
            }
            // The info travels inside the payload's extras under this key.
            resultExtra.putParcelable(
                    "androidx.core.view.extra.INPUT_CONTENT_INFO", info);
        }

        // The clip holds a single item, the content URI, described by the info's ClipDescription.
        ClipData clip =
                new ClipData(
                        ((InputContentInfo) inputContentInfoCompat.impl.info).getDescription(),
                        new ClipData.Item(((InputContentInfo) inputContentInfoCompat.impl.info).getContentUri()));
        ContentPayload.Builder payloadBuilder;
        // From API 31 the platform builder is used; below it, the compat builder's fields are set
        // directly. Both branches use the same clip and source value 2.
        if (Build.VERSION.SDK_INT >= 31) {
            payloadBuilder = new ContentPayload.PlatformBuilder(clip, 2);
        } else {
            ContentPayload.CompatBuilder compatBuilder = new ContentPayload.CompatBuilder();
            payloadBuilder = compatBuilder;
            compatBuilder.clip = clip;
            compatBuilder.source = 2;
        }
        payloadBuilder.setLinkUri(((InputContentInfo) inputContentInfoCompat.impl.info).getLinkUri());
        payloadBuilder.setExtras(resultExtra);
        // A null result from dispatch means nothing was left over, so true is returned without
        // calling the wrapped connection.
        return (ContentDispatcher.dispatch(inputEditor, payloadBuilder.build()) == null)
                || super.commitContent(inputContentInfo, flags, opts);
    }
}
