/*
 * A RecyclerView that fills its parent and serves as the RecyclerViewHost for an image-text list.
 * It holds its context and presenter only through weak references and reports every size change to
 * the presenter. Height, width and margin changes are posted to the view's own message queue and
 * followed by requestLayout.
 */
package app.imagetext;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public class ImageTextRecyclerView extends RecyclerView implements RecyclerViewHost {

    /**
     * Weak references keep the view from holding the context or presenter alive, so the presenter
     * needs another strong holder for as long as this view lives.
     */
    private WeakReference contextRef;
    private WeakReference presenterRef;


    /**
     * Rejects a null context or presenter with a RuntimeException before storing them, then
     * applies the layout params in setupView.
     */
    public ImageTextRecyclerView(Context context, ImageTextRecyclerPresenter presenter) {
        super(context);
        if (context == null)
            throw new RuntimeException("Context should not be null");
        if (presenter == null)
            throw new RuntimeException("ImageTextRecyclerPresenterInterface should not be null");
        contextRef = new WeakReference(context);
        presenterRef = new WeakReference(presenter);
        setupView(context);
    }


    public void setupView(Context context) {
        // MATCH_PARENT in both directions, so the list fills its container until the dimension
        // setters override a side.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        LayoutInflater infService = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        infService.inflate(app.res.Layouts.dummy_tagged_in_view, null);
    }


    @Override
    public void addItemTouchListener(app.touch.RecyclerTouchListener touchListener) {
        addOnItemTouchListener(touchListener);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // After the base class updates its own state, the new width and height go to the
        // presenter; this also runs when a posted dimension change lays the view out again.
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        ((ImageTextRecyclerPresenter) presenterRef.get()).updateSize(width, height);


    }


    @Override
    public void setRecyclerDimensionHeight(final int height) {
        // Posted so the change runs on the UI thread and can be requested from any thread.
        // requestLayout makes the new height take effect.
        post(new Runnable() {
            @Override
            public void run() {
                getLayoutParams().height = height;
                requestLayout();
            }
        });
    }

    /**
     * Uses the same posting as the height setter, so the width also changes on the UI thread.
     */
    @Override
    public void setRecyclerDimensionWidth(final int width) {
        post(new Runnable() {
            @Override
            public void run() {
                getLayoutParams().width = width;
                requestLayout();
            }
        });
    }

    @Override
    public void setRecyclerMargin(final int margin) {
        post(new Runnable() {
            @Override
            public void run() {
                // RecyclerView.LayoutParams, set in setupView, extends MarginLayoutParams, so this
                // cast holds while those params stay in place; the same margin is applied to all
                // four sides.
                MarginLayoutParams margins = (MarginLayoutParams) getLayoutParams();
                margins.setMargins(margin, margin, margin, margin);
                requestLayout();
            }
        });
    }
}
