/*
 * Receives scroll amounts and layout-complete notices from the scaling layout manager.
 */
package com.fennotro.openglpresenter.OpenGL.View;

import androidx.recyclerview.widget.RecyclerView;

interface ScrollCallback {
    public void onScrolledBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state);
    public void onLayoutComplete();
}
