/*
 * Shows cursor rows of media items in a RecyclerView grid where items can be picked. Each row
 * becomes an Item. A row with id −1 gets view type 1, inflated with the photo capture layout.
 * Every other row gets type 2, a BditMediaGrid that is filled with size, placeholder, item,
 * thumbnail and selection state when it is bound. SelectionManager holds the shared selection. It
 * is read on every bind to set the check state, and changed by toggleItem, which then notifies the
 * capture listener.
 */
package matisse.picker;

import app.assets.AssetUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.g_2;
import com.zhihu.matisseBlockdit.internal.ui.widget.BditCheckView;
import com.zhihu.matisseBlockdit.internal.ui.widget.BditMediaGrid;

import io.belledex.travelboast.R;

import matisse.adapter.CursorAdapter;
import matisse.entity.Album;
import matisse.entity.IncapableCause;
import matisse.entity.Item;
import matisse.entity.MatisseConfig;
import matisse.picker.CaptureListener;
import matisse.model.SelectionManager;

public final class MediaAdapter extends CursorAdapter<RecyclerView.ViewHolder> implements BditMediaGrid.a_2
{
    //~: Instance Fields :

	public final SelectionManager selectionManager;
	/**
	 * Called after every selection change made in toggleItem, if set.
	 */
	public CaptureListener captureListener;
	public CaptureListener checkListener;
	public final Drawable placeholder;
	/**
	 * Read once at construction; onBindViewHolder also reads the same singleton again for the
	 * image loader.
	 */
	public final MatisseConfig config = MatisseConfig.Holder.INSTANCE;
	public final RecyclerView recyclerView;
	/**
	 * Cached thumbnail edge in pixels; 0 means it has not been computed yet, and the first media
	 * bind fills it.
	 */
	public int thumbSize;

    //~: Constructors :

	public MediaAdapter( final Context context, final SelectionManager selectionManager, final RecyclerView recyclerView )
	{
		// Reads the placeholder drawable from the current theme attribute. The TypedArray is
		// recycled straight after, so it must not be used again.
		final TypedArray ta = context.getTheme( ).obtainStyledAttributes( new int[]{ R.attr.item_placeholder } );

		this.selectionManager = selectionManager;
		this.placeholder = ta.getDrawable( 0 );
		ta.recycle( );

		this.recyclerView = recyclerView;
	}

    //~: Methods :

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder( ViewGroup viewGroup, int i )
	{
		// Stays null for any view type other than 1 or 2.
		RecyclerView.ViewHolder holder = null;

		// Type 1 is the capture tile from getItemViewType; its whole view gets a
		// MediaPlaceholderClickListener.
		if( i == 1 )
		{
			View v = g_2.b( viewGroup, R.layout.view_bdit_photo_capture_item, viewGroup, false );

			holder = new PhotoCaptureViewHolder( v );

			ImageView hint = v.findViewById( R.id.hint );
			v.setOnClickListener( new MediaPlaceholderClickListener( ) );
		}
		else if( i == 2 )
		{
			View v = g_2.b( viewGroup, R.layout.view_bdit_media_grid_item, viewGroup, false );

			// The inflated root view is used directly as the BditMediaGrid, so the media grid
			// layout's root must be that class.
			holder = new MediaViewHolder( v );
			( ( MediaViewHolder ) holder ).mediaGrid = ( BditMediaGrid ) v;
		}

		return holder;
	}

	@Override
	public final int getItemViewType( final Cursor cursor )
	{
		// Reads the current cursor row; an id of −1 marks the capture row.
		Item item = Item.fromCursor( cursor );

		return item.id == -1L ? 1 : 2;
	}

	@Override public final void onBindViewHolder( RecyclerView.ViewHolder holder, Cursor cursor )
	{
		// Capture holders need no binding, so only media holders are filled.
		if( holder instanceof MediaViewHolder ) {
			BditMediaGrid grid = ( ( MediaViewHolder ) holder ).mediaGrid;
			Item item = Item.fromCursor( cursor );
			Context context = grid.getContext( );

			// The thumbnail size is computed once from screen width, column count and spacing,
			// then reused for every later bind.
			if( this.thumbSize == 0 ) {
				GridLayoutManager layoutManager = ( GridLayoutManager ) this.recyclerView.getLayoutManager( );
				int spanCount = layoutManager.F;
				int spacing = context.getResources( ).getDimensionPixelSize(
						R.dimen.ltman_media_grid_spacing );

				// Example: a width of 1080 px, 3 columns and 4 px spacing gives (1080 − 2·4) / 3 =
				// 357 px. A spacingFactor of 0.5 then gives (int) 178.5 = 178.
				this.thumbSize = ( context.getResources( ).getDisplayMetrics( ).widthPixels - ( ( spanCount - 1 ) * spacing ) ) / spanCount;
				this.thumbSize = ( int ) ( this.thumbSize * this.config.spacingFactor );
			}

			int itemSize = this.thumbSize;
			Drawable drawable = this.placeholder;

			// Bundles the size, placeholder and holder into the grid's parameter object before
			// loading.
			final BditMediaGrid.b_2 params = new BditMediaGrid.b_2( );
			params.a = itemSize;
			params.b = drawable;
			params.c = holder;

			grid.f = params;
			grid.e = item;
			// grid.c is shown only when the item's mime type is an image.
			grid.c.setVisibility( AssetUtils.isImage( item.mimeType ) ? View.VISIBLE : View.GONE );
			BditCheckView checkView = grid.b;
			checkView.setCountable( false );

			MatisseConfig current = MatisseConfig.Holder.INSTANCE;
			// Images go through loadThumbnail and every other type through loadPreview, both with
			// the same size, placeholder and target.
			if ( AssetUtils.isImage( grid.e.mimeType ) ) {
				current.imageLoader.loadThumbnail(
						grid.getContext( ) ,
						grid.f.a,
						grid.f.b,
						grid.a,
						grid.e.uri );
			}
			else
			{
				current.imageLoader.loadPreview(
						grid.getContext( ) ,
						grid.f.a,
						grid.f.b,
						grid.a,
						grid.e.uri );
			}

			if ( AssetUtils.isVideo( grid.e.mimeType ) )
			{
				grid.d.setVisibility( View.VISIBLE );
				// Duration is in milliseconds and is cut to whole seconds; for example, 125000 ms
				// becomes 125 s, which formatElapsedTime shows as 02:05.
				grid.d.setText( DateUtils.formatElapsedTime( grid.e.duration / 1000L ) );
			}
			else
			{
				grid.d.setVisibility( View.GONE );
			}
			// Grid clicks come back to this adapter, which implements BditMediaGrid.a_2.
			grid.setOnMediaGridClickListener( this );

			// A selected item stays enabled and checked. An unselected item is disabled once the
			// selection limit is reached, so no further item can be ticked.
			if( this.selectionManager.selectedItems.contains( item ) ) {
				grid.setCheckEnabled( true );
				grid.setChecked( true );
			}
			else {
				if( this.selectionManager.maxSelectableReached( ) ) {
					grid.setCheckEnabled( false );
				}
				else {
					grid.setCheckEnabled( true );
				}

				grid.setChecked( false );
			}
		}
	}

	/**
	 * Removes the item if it is selected. Otherwise the item is added only when
	 * SelectionManager.check returns no IncapableCause. Either change calls notifyCapture and then
	 * the capture listener. A refused add shows the cause message in a toast and changes nothing.
	 */
	public final void toggleItem( final Item item, final RecyclerView.ViewHolder holder )
	{
		if( this.selectionManager.selectedItems.contains( item ) ) {
			this.selectionManager.remove( item );
			this.notifyCapture( );

			if( this.captureListener != null ) {
				this.captureListener.onCapture( );
			}
		}
		else {
			Context context = holder.itemView.getContext( );
			IncapableCause cause = this.selectionManager.check( item );

			if( cause != null ) {
				// The message is cast to String before it is shown, so it must hold a String.
				Toast.makeText( context, ( String ) cause.message, Toast.LENGTH_SHORT ).show( );
			}

			if( cause == null ) {
				this.selectionManager.add( item );
				this.notifyCapture( );

				if( this.captureListener != null ) {
					this.captureListener.onCapture( );
				}
			}
		}
	}

	/**
	 * MediaPlaceholderClickListener checks whether the clicked view's Context implements this
	 * interface.
	 */
	public interface ContextHost
	{
	}

	public interface UpdateListener
	{
		void onUpdate( );
	}

	@SuppressWarnings("WeakerAccess") public interface MediaClickListener
	{
		/**
		 * Passes the album, the clicked item and an int position.
		 */
		void onMediaClick( final Album album, final Item item, final int i );
	}

	public static final class PhotoCaptureViewHolder extends RecyclerView.ViewHolder
	{
		public PhotoCaptureViewHolder( final View itemView ) { super( itemView ); }
	}

	public static final class MediaViewHolder extends RecyclerView.ViewHolder
	{
		public BditMediaGrid mediaGrid;

		public MediaViewHolder( final View itemView ) { super( itemView ); }
	}
}
