/*
 * Shows one media item full screen, reading it from the fragment's arguments under "args_item".
 * Videos get a play button that hands the item to an external player, and the item is loaded into
 * a zoomable view. Loading waits for a layout pass with a nonzero width, so the request can be
 * sized to the measured root view. GIFs use a GifDrawable request and all other types a plain
 * Drawable request.
 */
package app.preview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.p_2;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import interaction.OnFragmentInteractionListener;

import io.belledex.travelboast.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import media.MediaItem;

import mime.MimeTypes;

import app.zoom.ZoomImageView;

public class PreviewItemFragment extends Fragment {
    public OnFragmentInteractionListener interactionListener;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // A host context that does not implement the listener interface fails at attach with a
        // RuntimeException naming that context, so a misconfigured host shows up at once rather
        // than at first use.
        if (context instanceof OnFragmentInteractionListener) {
            this.interactionListener = (OnFragmentInteractionListener) context;
            return;
        }
        throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.fragment_preview_item, viewGroup, false);
    }

    @Override
    public final void U() {
        this.X = true;
        this.interactionListener = null;
    }

    @Override
    public final void onViewCreated(final View view, Bundle bundle) {
        MediaItem mediaItem = (MediaItem) this.w.getParcelable("args_item");
        // With no item in the arguments, the view stays as inflated: no button listener, no
        // display type and no image load.
        if (mediaItem == null) {
            return;
        }
        final PreviewItemFragment previewItemFragment = this;

        final View button = view.findViewById(R.id.video_play_button);
        // Only video MIME types get a visible play button; other types hide it with GONE (8), so
        // it takes no layout space.
        if (MimeTypes.isVideo(mediaItem.mimeType)) {
            button.setVisibility(View.VISIBLE);
            final MediaItem clickedItem = mediaItem;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View clickedView) {
                    PreviewItemFragment fragment = previewItemFragment;
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setDataAndType(clickedItem.uri, "video/*");
                    try {
                        fragment.startActivity(intent);
                    } catch (ActivityNotFoundException unused) {
                        Toast.makeText(fragment.r(), R.string.error_no_video_activity, 0).show();
                    }
                }
            });
        } else {
            button.setVisibility(8);
        }
        final ImageViewTouch imageViewTouch = (ImageViewTouch) view.findViewById(R.id.image_view);
        final MediaItem loadedItem = mediaItem;
        // FIT_TO_SCREEN scales the image to fit the view; the single-tap listener is registered
        // but does nothing.
        imageViewTouch.setDisplayType(ZoomImageView.DisplayType.FIT_TO_SCREEN);
        imageViewTouch.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
            @Override
            public final void onSingleTapConfirmed() {
            }
        });
        // Load the media only once the view has been measured, sized to fit it.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                MediaItem item = loadedItem;
                PreviewItemFragment fragment = previewItemFragment;
                Uri uri = item.uri;
                ImageViewTouch imageView = imageViewTouch;
                View rootView = view;
                // Before measurement the width is 0, and returning without removing the listener
                // lets it fire again on the next layout pass. Once measured, the listener is
                // removed, so the load runs once with real dimensions.
                if (rootView.getMeasuredWidth() == 0) {
                    return;
                }
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Point point = new Point(rootView.getMeasuredWidth(), rootView.getMeasuredHeight());
                // GIFs are requested as GifDrawable so they can animate. Both branches cap the
                // decode at the view size and load at HIGH priority; for example, a 1080x1920 root
                // gives override(1080, 1920).
                if (MimeTypes.isGif(item.mimeType)) {
                    Context context = fragment.r();
                    int x = point.x;
                    int y = point.y;
                    RequestBuilder<GifDrawable> builder = Glide.with(context).as(GifDrawable.class).apply(RequestManager.F).load(uri);
                    BaseRequestOptions<?> options = new RequestOptions().override(x, y).priority(Priority.HIGH);
                    builder.apply(options.scaleOnlyTransform(DownsampleStrategy.a, new p_2(), true)).into(imageView);
                } else {
                    Context context = fragment.r();
                    int x = point.x;
                    int y = point.y;
                    RequestBuilder<Drawable> builder = Glide.with(context).as(Drawable.class).load(uri);
                    BaseRequestOptions<?> options = new RequestOptions().override(x, y).priority(Priority.HIGH);
                    builder.apply(options.scaleOnlyTransform(DownsampleStrategy.a, new p_2(), true)).into(imageView);
                }
                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }
}
