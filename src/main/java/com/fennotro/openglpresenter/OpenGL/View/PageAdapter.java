/*
 * Feeds the presenter's selected pages to a RecyclerView. The item count comes from the presenter.
 * Each new holder gets the presenter's page indices as page margins and the stored margin values
 * as background colors. Binding turns an adapter position into a presenter item type before
 * loading that page. The listener and presenter are held only through weak references. Values from
 * setMargins reach only holders created afterwards.
 */
package com.fennotro.openglpresenter.OpenGL.View;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public class PageAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter  {


    WeakReference presenterRef;
    WeakReference listenerRef;
    /**
     * These three go to setBackgroundColor on each new holder, not to setPageMargins, and start at
     * 0.
     */
    int marginTop = 0;
    int marginBottom = 0;
    int marginEnd = 0;
    public PageAdapter(PageAdapterListener listener, PreviewController presenter){
        listenerRef = new WeakReference(listener);
        presenterRef = new WeakReference(presenter);
    }
    public void bindPage(PageViewHolder holder,int position) {

        // Once the listener has been garbage-collected, binding leaves the holder untouched.
        if(listenerRef == null || listenerRef.get() == null)return;
        // The presenter turns the adapter position into another index. That index, not position,
        // is stored on the holder and used for the thumbnail and loadPage.
        int position1 = ((PreviewController)presenterRef.get()).getItemType(position);
        holder.selectedPosition = position1;
        Log.i("Recycler","on Bind View  page position " + position + " page Id " + holder.pageView.getPageId());

        Bitmap p = ((PreviewController)presenterRef.get()).getPageThumbnail(position1);

        // A missing or recycled thumbnail is skipped, so the view keeps whatever preview it had,
        // yet showPreviewImage still runs.
        if(p != null && !p.isRecycled()) {
            holder.pageView.setPreviewImage(p);
        }
        holder.pageView.loadPage(position1);
        holder.pageView.showPreviewImage();


    }

    @Override
    public PageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.LayoutIds.page_item, parent, false);

        PageViewHolder holder = new PageViewHolder(v,(PageAdapterListener)listenerRef.get(),(PreviewController)presenterRef.get());

        // At least four values are read, in order as left, top, right and bottom.
        int[] modelRect = (( PreviewController)presenterRef.get()).getPageIndices();

        holder.pageView.setPageMargins(modelRect[0],modelRect[1],modelRect[2],modelRect[3]);
        holder.pageView.setBackgroundColor(marginTop,marginBottom,marginEnd);
        return holder;
    }
    public void recyclePage(PageViewHolder holder) {
        Log.i("Recycler","on View Recycled + " + holder.pageView.getPageId());
        // Clearing here empties the page before the holder goes back to the pool, and bindPage
        // loads it again on reuse.
        holder.pageView.clearAll(false);
        super.onViewRecycled(holder);
    }
    public boolean setMargins(int top,int bottom,int end) {

        marginTop = top;
        marginBottom = bottom;
        marginEnd = end;
        return true;
    }
    @Override
    public int getItemCount() {
        return  ((PreviewController)presenterRef.get()).getSelectedCount();

    }
    @Override
    public void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position) {
        bindPage((PageViewHolder) holder,position);
    }
    @Override
    public void onViewRecycled(androidx.recyclerview.widget.RecyclerView.ViewHolder holder) {
        recyclePage((PageViewHolder) holder);
    }

}
