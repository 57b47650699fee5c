/*
 * Builds the overlay picker from a layout: close and apply buttons, an opacity slider with a
 * percentage label, and a horizontal list fed by a PagesAdapter over the given data source. User
 * actions go to an OverlayPagesListener held through a weak reference, so each handler does
 * nothing once the listener has been collected. The owner drives the view back through
 * OverlayPagesViewApi, changing the list selection, the slider value and the apply button's
 * selected state.
 */
package app.overlay;

import app.file.LayoutIds;
import app.file.ViewIds2;
import app.pages.PagesAdapter;
import app.pages.PagesDataSource;
import app.pages.PagesView;
import app.timeline2.DragState;

import com.fennotro.openglpresenter.views.CustomImageRoundedBgButton;
import com.fennotro.openglpresenter.views.CustomSliderView;
import com.fennotro.openglpresenter.views.LinearHorizontalRecycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

class OverlayPagesView extends RelativeLayout implements OverlayPagesViewApi, PagesView {
    private PagesAdapter adapter;
    /**
     * A weak reference does not keep the listener reachable, so every callback checks get() for
     * null before using it.
     */
    private WeakReference listenerRef;

    public OverlayPagesView(Context context, OverlayPagesListener listener, PagesDataSource dataSource) {
        super(context);

        this.listenerRef = new WeakReference(listener);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated children to this layout, so the findViewById calls below can find
        // them.
        inflater.inflate(LayoutIds.overlays_panel, this, true);

        this.findViewById(ViewIds2.close_button).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (OverlayPagesView.this.listenerRef.get() != null) {
                    ((OverlayPagesListener) OverlayPagesView.this.listenerRef.get()).onCloseClicked();
                }
            }
        });
        this.findViewById(ViewIds2.apply_button).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (OverlayPagesView.this.listenerRef.get() != null) {
                    ((OverlayPagesListener) OverlayPagesView.this.listenerRef.get()).onApplyClicked();
                }
            }
        });
        CustomSliderView slider = (CustomSliderView) this.findViewById(ViewIds2.opacity_slider);
        slider.setOnSliderChangeListener(new CustomSliderView.OnSliderChangeListener() {
            public void onSliderChanged(float v, DragState dragState) {
                if (OverlayPagesView.this.listenerRef.get() != null) {
                    ((OverlayPagesListener) OverlayPagesView.this.listenerRef.get()).onOpacityChanged(v, dragState);
                }

                // The label is updated even when the listener is gone, so it stays in step with
                // the slider.
                OverlayPagesView.this.updateOpacityLabel(v);
            }
        });
        // This view is passed to the adapter as its PagesView; onItemClicked below is that
        // interface's callback.
        this.adapter = new PagesAdapter(dataSource, this);
        LinearHorizontalRecycler recycler = (LinearHorizontalRecycler) findViewById(ViewIds2.overlays_recycler);
        recycler.setupAdapter(adapter);
    }

    // The slider works in 0..255; the label shows it as a percentage.
    private void updateOpacityLabel(float v) {
        TextView label = (TextView) findViewById(ViewIds2.opacity_text);
        // For example, v = 128 gives 128 / 255 * 100 = 50.2, shown as "50 %".
        label.setText(Math.round(v / 255.0F * 100.0F) + " %");
    }

    @Override
    public void selectItem(final int index, boolean scroll) {
        if (adapter != null) {
            // Rebinds only the item at index so it can redraw its selected state; the owner must
            // also notify the previously selected index.
            adapter.notifyItemChanged(index);
            if (scroll) {
                final LinearHorizontalRecycler recycler = (LinearHorizontalRecycler) findViewById(ViewIds2.overlays_recycler);
                // Posting puts the scroll on a later turn of the UI thread's queue, after the
                // pending change has been handled.
                recycler.post(new Runnable() {
                    @Override
                    public void run() {
                        recycler.scrollToPosition(index);
                    }
                });
            }
        }
    }

    @Override
    public void setSliderValue(float value) {
        CustomSliderView slider = (CustomSliderView) findViewById(ViewIds2.opacity_slider);
        slider.setValue(value);
        // Sets the label directly so values set in code show the same percentage as dragged ones.
        updateOpacityLabel(value);
    }

    @Override
    public void setButtonSelected(boolean selected) {
        CustomImageRoundedBgButton button = (CustomImageRoundedBgButton) findViewById(ViewIds2.apply_button);
        button.setViewSelected(selected);
    }

    @Override
    public void onItemClicked(int position) {
        // Forwards the tapped position unchanged; the owner maps it to an overlay.
        if (this.listenerRef.get() != null) {
            ((OverlayPagesListener) OverlayPagesView.this.listenerRef.get()).onOverlayItemClicked(position);
        }
    }
}
