/*
 * Ties a text opacity panel to a presenter listener. The constructor rejects null arguments,
 * builds a TextOpacityLayout with itself as the view listener, then nests a PagesBgPanelViewImpl
 * whose events forward opacity, shadow and alpha changes. Slider values reach the listener through
 * onColorSelected. update, setTextColor and setTextOpacity push state back into the panel and the
 * layout.
 */
package textcolor;

import app.timeline2.DragState;

import panel.PagesBgPanelEvents;
import panel.PagesBgPanelView;
import panel.PagesBgPanelViewImpl;

import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TextOpacityPresenter implements TextColorPresenter, TextColorViewListener {
    private WeakReference contextRef;
    private TextOpacityContainer container;
    private PagesBgPanelEvents events;
    private WeakReference listenerRef;
    private int selectedColor = 0;
    private PagesBgPanelView view;

    public TextOpacityPresenter(Context context, TextColorPresenterListener textColorPresenterListener) {
        if (context == null) {
            throw new RuntimeException("Context cannot be null");
        }
        if (textColorPresenterListener == null) {
            throw new RuntimeException("textColorPresenterListener cannot be null");
        }
        this.contextRef = new WeakReference(context);
        this.listenerRef = new WeakReference(textColorPresenterListener);
        // The layout holds this presenter only weakly, while the presenter holds the layout
        // strongly. Slider events therefore reach the listener only while something else keeps the
        // presenter reachable.
        this.container = new TextOpacityLayout((Context) this.contextRef.get(), this);
        this.events = new PagesBgPanelEvents() {
            @Override
            public void onColorSelected(int color) {
            }

            @Override
            public void onOpacityChanged(int type, int value) {
                // Only the value is forwarded; the incoming type is dropped.
                if (TextOpacityPresenter.this.listenerRef.get() != null) {
                    ((TextColorPresenterListener) TextOpacityPresenter.this.listenerRef.get()).onOpacityChanged(value);
                }
            }

            @Override
            public void onShadowChanged(int type, int value) {
                // Shadow and alpha changes pass a fixed 331 in place of the incoming type.
                if (TextOpacityPresenter.this.listenerRef.get() != null) {
                    ((TextColorPresenterListener) TextOpacityPresenter.this.listenerRef.get()).onShadowChanged(331, value);
                }
            }

            @Override
            public void onAlphaChanged(int type, int value) {
                if (TextOpacityPresenter.this.listenerRef.get() != null) {
                    ((TextColorPresenterListener) TextOpacityPresenter.this.listenerRef.get()).onAlphaChanged(331, value);
                }
            }
        };
        // The context comes back from the weak reference while the constructor parameter still
        // holds it, so it is not null here.
        PagesBgPanelViewImpl pagesBgPanelViewImpl = new PagesBgPanelViewImpl((Context) this.contextRef.get(), this.events);
        this.view = pagesBgPanelViewImpl;
        // The layout built above must already be inflated, since addContent finds its content
        // container by id.
        this.container.addContent(pagesBgPanelViewImpl.getView());
    }

    /**
     * Slider changes from the layout arrive here and pass to the listener unchanged, or are
     * dropped if the listener has been collected.
     */
    @Override
    public void onColorSelected(int value, DragState dragState) {
        if (this.listenerRef.get() != null) {
            ((TextColorPresenterListener) this.listenerRef.get()).onColorSelected(value, dragState);
        }
    }

    /**
     * The cast holds because container is assigned only once, to a TextOpacityLayout.
     */
    @Override
    public View getView() {
        return (View) this.container;
    }

    @Override
    public void update(ArrayList<Integer> colors, int selectedColor, int opacity) {
        this.selectedColor = selectedColor;
        // The color list and selection go to the panel, with 0 as the third argument. The opacity
        // goes to the layout's slider and label.
        this.view.setColors(selectedColor, colors, 0);
        this.container.setTextOpacity(opacity);
    }

    @Override
    public void setTextColor(int color) {
        this.selectedColor = color;
        this.view.setSelectedColor(color);
    }

    @Override
    public void setTextOpacity(int opacity) {
        // Only the layout is updated; the panel view is not told.
        this.container.setTextOpacity(opacity);
    }
}
