/*
 * A FrameLayout that hands each layout pass, with its changed flag and l, t, r, b bounds, to one
 * optional listener.
 */
package com.fennotro.openglpresenter.OpenGL.View;

import android.content.Context;
import android.widget.FrameLayout;

public class LayoutNotifyFrameLayout extends FrameLayout {

	public interface LayoutCallbacks {
		void onLayoutChanged(boolean changed, int l, int t, int r, int b);
	}

	/**
	 * Null until setLayoutCallbacks is called, and while null a layout pass does nothing.
	 */
	private LayoutCallbacks callbacks = null;

	public LayoutNotifyFrameLayout(Context context) {
		super(context);
	}

	// Layout is left entirely to the callbacks; children are not laid out here.
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if(callbacks != null) {
			callbacks.onLayoutChanged(changed, l, t, r, b);
		}
	}

	public void setLayoutCallbacks(LayoutCallbacks callbacks) {
		this.callbacks = callbacks;
	}

}
