/*
 * Holds one gallery row, made of an image, a title and a sized frame. It turns taps and drag
 * gestures into GalleryListener calls. A tap reports the row's current layout position. A drag
 * records its start position in onItemSelected and reports the start and end positions together in
 * onItemClear, so those two calls must come in that order. Context and listener are kept through
 * weak references, and each callback skips its work when the referent has been collected.
 */
package gallery;

import touch.ItemTouchViewHolder;

import app.file.DrawableIds;
import app.file.ViewIds2;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public class ImageViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {

    private boolean selected = false;
    /**
     * fromPosition is written when a drag starts and read when it ends. Its value is meaningful
     * only between those two calls.
     */
    private int fromPosition;
    private int toPosition;
    private WeakReference contextRef;
    private WeakReference listenerRef;
    private ImageView imageView;
    private TextView titleView;

    public ImageViewHolder(@NonNull View itemView, Context context, GalleryListener listener) {
        super(itemView);
        this.contextRef = new WeakReference<Context>(context);
        this.listenerRef = new WeakReference<GalleryListener>(listener);
        imageView = itemView.findViewById(ViewIds2.image);
        titleView = itemView.findViewById(ViewIds2.title);
        itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A tap after the listener has been collected is ignored. The position comes from
                // getLayoutPosition at the moment of the tap, not at bind time.
                if (listenerRef.get() != null) {
                    ((GalleryListener) listenerRef.get()).onItemClicked(getLayoutPosition());
                }
            }
        });
    }

    /**
     * Reports a move from the position saved when the drag picked this item up to the one where it
     * is let go.
     */
    @Override
    public void onItemClear() {
        toPosition = getLayoutPosition();
        if (listenerRef.get() != null) {
            ((GalleryListener) listenerRef.get()).onItemMove(fromPosition, toPosition);
        }
    }

    @Override
    public void onItemSelected() {
        // Saves the start position for onItemClear. The vibration lasts 100 ms.
        fromPosition = getLayoutPosition();
        if (contextRef.get() != null) {
            // The vibration needs the context, so it is skipped when the context has been
            // collected.
            Vibrator v = (Vibrator) ((Context) contextRef.get()).getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(100);
        }
    }

    public void setImage(Bitmap image) {
        imageView.setImageBitmap(image);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSize(int width, int height) {
        View rect = itemView.findViewById(ViewIds2.itemFrame);
        // Layout params are changed only when the frame's current size differs. A frame not yet
        // laid out reports 0 by 0, so a request for 300 by 300 always sets params on the first
        // bind.
        if (rect.getWidth() != width || rect.getHeight() != height) {
            ViewGroup.LayoutParams layoutParams = rect.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = width;
                layoutParams.height = height;
            } else {
                // If the frame has no params yet, new ones are created with the requested size.
                layoutParams = new ViewGroup.LayoutParams(width, height);
            }
            // Setting the params again asks the frame to be measured and laid out anew.
            rect.setLayoutParams(layoutParams);
            // The item background is reapplied only when the size actually changed.
            rect.setBackgroundResource(DrawableIds.itemBackground);
        }
    }

    public void setHighlighted(boolean highlight) {
        // The flag is stored, but only the title background shows the highlight on screen.
        selected = highlight;
        titleView.setBackgroundResource(highlight ? DrawableIds.titleSelectedBackground : DrawableIds.titleBackground);
    }

}
