/*
 * Builds the text shadow panel from a shadow view and a color palette panel, and places the
 * palette inside the view. Slider and palette events are relayed to a weakly held listener. Calls
 * from outside flow the other way, pushing colors and the selection to the palette and the radius
 * to the view. Because the listener is weakly held, callbacks are silently dropped once it has
 * been garbage collected.
 */
package textshadow;

import app.timeline2.DragState;

import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TextShadowPresenter implements ShadowPresenterContract, TextShadowViewListener {

    private TextShadowContainer shadowView;
    private WeakReference<Context> contextRef;
    private WeakReference<TextShadowPresenterListener> listenerRef;
    private pagesbg.PagesBgPanelEvents shadowListener;
    private pagesbg.PagesBgPanelView presenter;
    private int selectedColor = 0;

    public TextShadowPresenter(Context context, TextShadowPresenterListener textShadowPresenterListener) {
        if (context == null) {
            throw new RuntimeException("Context cannot be null");
        }
        if (textShadowPresenterListener == null) {
            throw new RuntimeException("textShadowPresenterListener cannot be null");
        }
        // Only the context and listener are held weakly; the view and palette are held strongly,
        // and the view in turn holds this presenter weakly as its slider listener.
        contextRef = new WeakReference<>(context);
        listenerRef = new WeakReference<>(textShadowPresenterListener);
        shadowView = new TextShadowView(contextRef.get(), this);
        shadowListener = new pagesbg.PagesBgPanelEvents() {
            @Override
            public void onColorChanged(int colorId, int opacity) {
                if (listenerRef.get() != null) {
                    // Color and alpha events pass the fixed category 332 in place of the palette's
                    // colorId and forward its second argument unchanged.
                    listenerRef.get().onColorChanged(332, opacity);
                }
            }

            @Override
            public void onAlphaChanged(int colorId, int opacity) {
                if (listenerRef.get() != null) {
                    listenerRef.get().onAlphaChanged(332, opacity);
                }
            }

            @Override
            public void onProgressChanged(int colorId, int opacity) {
                if (listenerRef.get() != null) {
                    // Only the second argument is forwarded, and the colorId is dropped.
                    listenerRef.get().onProgressChanged(opacity);
                }
            }

            @Override
            public void onCategorySelected(int colorId) {

            }
        };
        presenter = new pagesbg.PagesBgPanelViewImpl(contextRef.get(), shadowListener);
        shadowView.addView3(presenter.getView());
    }


    @Override
    public void updateShadow(ArrayList colorList, int selectedColor, float shadowRadius) {
        this.selectedColor = selectedColor;
        presenter.updateColors(selectedColor, colorList, 0);
        shadowView.setTextShadowRadius(shadowRadius);
    }

    @Override
    public void setSelectedColor(int color) {
        selectedColor = color;
        presenter.setSelectedColor(color);
    }

    @Override
    public void onSliderChanged(float progress, DragState dragState) {
        if (listenerRef.get() != null) {
            listenerRef.get().onSliderChanged(progress, dragState);
        }
    }

    @Override
    public View getView() {
        // The cast holds because the constructor always assigns a TextShadowView, which is a
        // RelativeLayout.
        return (View) shadowView;
    }

    @Override
    public void setTextShadowRadius(float radius) {
        shadowView.setTextShadowRadius(radius);
    }
}
