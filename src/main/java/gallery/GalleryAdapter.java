/*
 * Feeds gallery items into a RecyclerView. Item count, bitmap, title and the highlighted position
 * come from an ImageProvider, and each row is an ImageViewHolder sized to the width and height
 * last given to onRangeInserted. The context, listener and provider are held only through weak
 * references. Once the provider is gone, the adapter reports zero items and binds rows without
 * content, and once the listener is gone, drag moves are refused. A drag only moves rows visually
 * here; the listener learns of the move from the holder when the drag ends.
 */
package gallery;

import adapter.base.RangeAdapter;

import app.touch.ItemTouchHelperAdapter;

import app.file.LayoutIds;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public class GalleryAdapter extends RangeAdapter implements ItemTouchHelperAdapter {

    /**
     * Both sizes stay -1 until onRangeInserted supplies real values, and each bind applies
     * whatever is stored.
     */
    private int itemWidth = -1;
    private int itemHeight = -1;

    /**
     * Weak references keep the adapter from holding these objects alive. Every use reads get() and
     * must handle null.
     */
    private WeakReference contextRef;
    private WeakReference listenerRef;
    private WeakReference imageProviderRef;

    public GalleryAdapter(Context context, ImageProvider imageProvider, GalleryListener listener) {
        contextRef = new WeakReference<>(context);
        listenerRef = new WeakReference<>(listener);
        imageProviderRef = new WeakReference<>(imageProvider);
    }

    @Override
    public boolean onItemMoved(int fromPosition, int toPosition) {
        // Returning false when the listener has been collected rejects the drag step, and the rows
        // stay where they are.
        if (listenerRef.get() != null) {
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }
        return false;
    }

    @Override
    public void onItemRemoved(int position) {
    }

    @Override
    public void onRangeInserted(int itemWidth, int itemHeight) {
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        Log.i("RLC", "setItemWidthHeight -- itemWidth : " + itemWidth + " -- itemHeight : " + itemHeight);
        // Rows are redrawn only when both sizes are nonzero. For example, 240 by 0 is stored but
        // triggers no redraw until a later call supplies a nonzero height.
        if (itemWidth != 0 && itemHeight != 0) {
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.galleryItem, parent, false);
        Log.i("RLC", "onCreateViewHolder");
        // The holder receives the current referents, which may already be null, and wraps them in
        // its own weak references.
        return new ImageViewHolder(view, (Context) contextRef.get(), (GalleryListener) listenerRef.get());
    }

    @Override
    public int getItemCount() {
        return imageProviderRef.get() != null ? ((ImageProvider) imageProviderRef.get()).getItemCount() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder p = (ImageViewHolder) holder;
        // The size is applied on every bind, because a recycled holder may still carry the size
        // from an earlier call.
        p.setSize(itemWidth, itemHeight);
        Log.i("RLC", "onBindViewHolder -- itemWidth : " + itemWidth + " -- itemHeight : " + itemHeight + " -- position : " + position);

        if (imageProviderRef.get() != null) {
            Bitmap image = ((ImageProvider) imageProviderRef.get()).getItemImage(position);
            p.setImage(image);
            String title = ((ImageProvider) imageProviderRef.get()).getItemTitle(position);
            p.setTitle(title);
            Log.e("nullCheck", title + " Is Null : " + (image == null));
            if (image == null) {
                Log.e("nullCheck", "Break Point");
            }
            // Exactly one position, the one getSelectedPosition returns, gets the highlighted
            // title background. Every other bound row is reset to the plain background.
            p.setHighlighted(position == ((ImageProvider) imageProviderRef.get()).getSelectedPosition() ? true : false);
        }
    }
}
