/*
 * RecyclerView holder that builds one PageControllerView per item view and adds it as a child.
 */
package com.fennotro.openglpresenter.OpenGL.View;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class PageViewHolder extends RecyclerView.ViewHolder {
    PageItemView pageView;
    int selectedPosition = -1;

    public PageViewHolder(View itemView, PageAdapterListener adapter, PreviewController preview) {
        super(itemView);
        ((ViewGroup) itemView).setClipToPadding(false);
        ((ViewGroup) itemView).setClipChildren(false);
        // itemView must be a ViewGroup for the casts. Clipping is turned off so the child can draw
        // past the item's padding and bounds.
        this.pageView = new PageControllerView(itemView.getContext(), adapter, preview);
        ((ViewGroup) itemView).addView(this.pageView.getThisView());
    }
}
