/*
 * A horizontally scrolling RecyclerView of pages that acts as the PageAdapter's listener and as a
 * PreviewController for callers. Controller calls aimed at one page scan the adapter positions.
 * They take the laid-out PageViewHolder whose selectedPosition equals the requested id and hand
 * the work to its pageView, so a page that is not laid out counts as not found. Adapter callbacks
 * go to a PageEventListener and data queries go to a PresenterView, both held through
 * WeakReferences, so a collected target turns the call into a no-op or a default result. Scrolling
 * resumes the presenter, while finished layouts and snaps pause it, and each snap also reports
 * playback progress.
 */
package com.fennotro.openglpresenter.OpenGL.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennotro.openglpresenter.OpenGL.Models.ModelType;
import com.fennotro.openglpresenter.OpenGL.Models.TextModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The adapter receives this object twice at construction, so adapter events come back here and
 * controller lookups act on the holders that adapter binds.
 */
class PageRecyclerView extends RecyclerView implements PageAdapterListener, PreviewController
{
    @Override
    public void onItemPositioned(int startPosition, float posX, float posY, float w, float h, float angle) {
        // The transform is passed on only while the weakly held listener has not been collected;
        // otherwise the event is dropped without a log.
        WeakReference localCallback = callback;
        if (localCallback != null && localCallback.get() != null)
            ((PageEventListener) callback.get()).onLayerTransformed(startPosition, posX, posY, w, h, angle);
    }

    @Override
    public void onRelease() {
        // Releasing is left entirely to the presenter; if it has been collected, nothing happens.
        if (mPresenter != null && mPresenter.get() != null)
            ((PresenterView) mPresenter.get()).release();
    }

    @Override
    public void onItemTransform(int pageId, float tX, float tY, float w, float h, float left, float top, float angle, float sx, float sy, float tX1, float tY1, float alpha, float cx, float cy, boolean flipped, boolean visible) {
        // Passes all seventeen values to onLayerUpdated in the same order they arrive.
        if(callback !=  null && callback.get() !=  null)
            callback.get().onLayerUpdated(pageId,tX, tY,w,h,left,top,
                    angle,sx,sy,tX1,tY1,alpha,cx,cy,flipped, visible);
    }
    @Override
    public View getView() { return this;  }

    /**
     * Snap helper built with the value 1 and attached in the constructor; its onSnapped callback
     * drives playback progress, preview refresh and the readiness check.
     */
    BlockSnapHelper bs;
    /**
     * Held weakly so this view does not keep the listener alive; every use checks get() for null
     * first.
     */
    WeakReference<PageEventListener> callback;
    /**
     * Built in the constructor with this object; its item count bounds every lookup loop below.
     */
    private PageAdapter adapter;
    /**
     * Receives scroll and layout-complete events from the layout manager and turns them into
     * notifyImageShown and checkAllReady calls.
     */
    ScrollCallback scrollListener;
    /**
     * Horizontal layout manager; isRecording switches its scrolling off and isDirty switches it
     * back on.
     */
    ScalingLayoutManager manager;
    private float swipeVelocity = 0;
    /**
     * Position of the last snapped or requested page; a change in this value makes canUndo refresh
     * every child's preview image.
     */
    private int lastCenterView = 0;
    /**
     * Written only by removePage and read back by getPageIndices in left, top, right, bottom
     * order.
     */
    int marginLeft, marginTop,marginRight, marginBottom;
    boolean pendingUpdate = false;
    /**
     * Weak link to the presenter that answers page data queries; when collected, those queries
     * fall back to -1, 0, 0.0F, false or null.
     */
    WeakReference<PresenterView> mPresenter;

    /**
     * Wiring order matters: the adapter exists before setAdapter, and the scroll callback exists
     * before the layout manager that receives it. The snap helper is attached only after adapter
     * and layout manager are set.
     */
    public PageRecyclerView(Context context, PresenterView presenter, PageEventListener pageEventListener) {
        super(context);
        callback = new WeakReference<>(pageEventListener);
        mPresenter = new WeakReference<>(presenter);
        adapter = new PageAdapter(this,this);
        setAdapter(adapter);
        scrollListener = new ScrollCallback(){
            @Override
            public void onScrolledBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
                // Every scroll step, however small, re-runs the selection scan and resumes the
                // presenter.
                notifyImageShown();
            }

            @Override
            public void onLayoutComplete() {
                Log.i("ViewMode","OnLayout");
                // Each completed layout re-runs the readiness scan, which in turn pauses the
                // presenter.
                checkAllReady();
            }
        };
        manager = new ScalingLayoutManager(context,scrollListener);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(manager);
        setItemAnimator(new DefaultItemAnimator());
        bs = new BlockSnapHelper(1);
        bs.setSnapListener(new BlockSnapHelper.SnapListener() {
            @Override
            public void onSnapping(int block) {
                Log.i("Recycler","On block snap "+block);

            }

            @Override
            public void onSnapped(int block) {
                Log.i("ViewMode","On block snapped "+block);
                // Only a real change of centred page refreshes preview images. Example: with
                // lastCenterView at 2, a snap to 3 calls canUndo, and a second snap to 3 does not.
                if(lastCenterView != block){
                    canUndo();
                }
                lastCenterView = block;

                // Progress is reported on every snap, including a snap back to the same block.
                if(callback !=  null && callback.get() !=  null)
                    callback.get().onPlaybackProgress(block);

                // The boolean result is not used here; the call is made for its side effect of
                // pausing the presenter.
                checkAllReady();

            }
        });
        bs.attachToRecyclerView(this);

    }
    @Override
    public int getItemType(int i) {
        // Asks the presenter for the page index of adapter position i; -1 marks a collected
        // presenter.
        if(mPresenter !=  null && mPresenter.get() !=  null)
            return mPresenter.get().getPageIndex(i);


        return  -1;
    }
    @Override
    public boolean isAnimating() {
        // Works through its side effect: the recycler is made visible and the answer is always
        // true.
        this.setVisibility(VISIBLE);
        return true;
    }

    @Override
    public int getItemDuration(int selectedPositionFirst) {

        // Matching uses the holder's selectedPosition, not the loop index i, so a page is found
        // only while its holder is laid out. A miss returns 0, which callers cannot tell from a
        // page with no unselected items.
        for(int i = 0; i < adapter.getItemCount(); i++){

            PageViewHolder holder =  (PageViewHolder) this.findViewHolderForAdapterPosition(i);
            if(holder != null){
                if(holder.selectedPosition == selectedPositionFirst) {
                    return holder.pageView.getNumberOfUnSelectedItemsForGrouping();
                }
            }

        }

        Log.i("GLESRecy","Could Not Find ViewHolder"+selectedPositionFirst);
        return 0;
    }

    @Override
    public boolean isRecording() {
        // Locks scrolling in the layout manager until isDirty turns it back on; the result is
        // always true.
        manager.setScrollEnabled(false);
        return true;
    }

    @Override
    public PageControllerView.GroupEntry getElement(int selectedPosition, int imageOrVideo) {
        PageControllerView.GroupEntry e = null;
        boolean pageFound = false;
        // Unlike most lookups here, a miss does not end quietly: after the log, the still-null
        // entry leads to the exception below.
        for(int i = 0; i < adapter.getItemCount(); i++){

            PageViewHolder holder =  (PageViewHolder) this.findViewHolderForAdapterPosition(i);
            if(holder != null){
                if(holder.selectedPosition == selectedPosition) {
                    e = holder.pageView.getSelectedEntry(imageOrVideo);
                    pageFound = true;
                    break;
                }
            }

        }
        if(!pageFound)
            Log.i("GLESRecy","Could Not Find ViewHolder"+selectedPosition);

        // Both a missing holder and a null from getSelectedEntry end in the RuntimeException, so
        // callers must expect an exception rather than a null.
        if(e !=  null)
            return  e;

        throw new RuntimeException("Couldnt get modelInfo");
    }

    @Override
    public boolean setElementColor(int pageId, int modelId, int modelColor) {
        boolean res = false;
        boolean pageFound = false;
        // Scan pattern shared by most controller methods: probe each adapter position and skip
        // positions without a laid-out holder. The scan stops at the first holder whose
        // selectedPosition equals the target and delegates to its pageView.
        for(int i = 0; i < adapter.getItemCount(); i++){

            PageViewHolder holder =  (PageViewHolder) this.findViewHolderForAdapterPosition(i);
            if(holder != null){
                if(holder.selectedPosition == pageId) {

                    pageFound = true;
                    res = holder.pageView.setModelColor(modelId,modelColor);
                    break;
                }
            }

        }
        // The log branches tell a missing page from a page that rejected the colour; only the
        // pageView's answer is returned, so a missing page yields false.
        if(!pageFound)
            Log.i("GLESRecy","Could Not Find ViewHolder"+pageId);
        else{
            if(!res)
                Log.i("GLESRecy","View Holder Found But Could not add Model "+modelId+" in page "+pageId);
            else
                Log.i("GLESRecy","View Holder Found and add Model "+modelId+" in page "+pageId);


        }
        return res;
    }

    @Override
    public PageControllerView.GroupEntry findElement(int selectedPosition, int imageOrVideo) {
        PageControllerView.GroupEntry e = null;
        boolean pageFound = false;
        for(int i = 0; i < adapter.getItemCount(); i++){

            PageViewHolder holder =  (PageViewHolder) this.findViewHolderForAdapterPosition(i);
            if(holder != null){
                if(holder.selectedPosition == selectedPosition) {
                    e = holder.pageView.getUnselectedEntry(imageOrVideo);
                    pageFound = true;
                    break;
                }
            }

        }
        if(!pageFound)
            Log.i("GLESRecy","Could Not Find ViewHolder"+selectedPosition);

        // Throws under the same rules as getElement, but the entry comes from getUnselectedEntry
        // instead of getSelectedEntry.
        if(e !=  null)
            return  e;

        throw new RuntimeException("Couldnt get modelInfo");
    }

    @Override
    public boolean canUndo() {
        // Walks the attached children rather than adapter positions and asks each page to show its
        // preview image; the true result is fixed.
        for (int i = 0; i < this.getChildCount(); i++) {
            PageViewHolder holder = (PageViewHolder) this.getChildViewHolder(this.getChildAt(i));
            if (holder != null) {
              holder.pageView.showPreviewImage();

            }
        }

        return true;
    }

    @Override
    public boolean isSelected(int pos) {
        boolean pageFound = false;
        boolean res = false;
        for(int i = 0; i < adapter.getItemCount(); i++){

            PageViewHolder holder =  (PageViewHolder) this.findViewHolderForAdapterPosition(i);
            if(holder != null){
                if(holder.selectedPosition == pos){
                    pageFound = true;
                    res = holder.pageView.isSelected();
                    break;
                }
            }
        }
        // A page that is not laid out counts as selected: true comes back when no holder matches,
        // and the page's own isSelected only when one does.
        if(!pageFound)
            return true;

        return res;
    }

    /**
     * True when no attached page lacks layers, which includes the case where nothing is attached.
     * The scan holds this object's monitor, the same lock notifyImageShown takes.
     */
    boolean checkAllReady() {
        boolean res = true;
        synchronized (this) {

            for (int i = 0; i < this.adapter.getItemCount(); i++) {

                PageViewHolder holder = (PageViewHolder) this.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    if (!holder.pageView.hasLayers()) {
                        res = false;
                    }
                }
            }

        }

        // The presenter is paused after every scan whatever the result, and this happens outside
        // the synchronized block.
        if(mPresenter !=  null && mPresenter.get() !=  null)
            mPresenter.get().onPause();

        return res;
    }

    @Override
    public boolean isLocked(int pos) {
        // Lock state comes from the presenter; without one, every position reads as unlocked.
        if(mPresenter !=  null && mPresenter.get() !=  null)
            return mPresenter.get().isLocked(pos);

        return false ;
    }
    /**
     * Mirror of checkAllReady: true when every attached page reports isSelected, and the presenter
     * is resumed afterwards regardless of the result.
     */
    boolean notifyImageShown() {
        boolean res = true;
        synchronized (this) {

            for (int i = 0; i < this.adapter.getItemCount(); i++) {

                PageViewHolder holder = (PageViewHolder) this.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    if (!holder.pageView.isSelected()) {
                        res = false;
                    }
                }
            }

        }
        Log.i("Recycler","onShowImageView "+"called");

        if(mPresenter !=  null && mPresenter.get() !=  null)
            mPresenter.get().onResume();

        return res;
    }

    @Override
    public int getSelectedCount() {
        // The count is the presenter's page count, or 0 once the presenter is gone.
        if(mPresenter !=  null && mPresenter.get() !=  null)
            return mPresenter.get().getPageCount();


        return  0;
    }

    @Override
    public ArrayList getPageLayers(int pageId) {
        // Returns null rather than an empty list when the presenter has been collected.
        if(mPresenter !=  null && mPresenter.get() !=  null)
           return mPresenter.get().getPageLayers(pageId);

        return  null;
    }

    @Override
    public boolean isPlaying() {
       // Works through its side effect: the recycler is hidden with INVISIBLE, which keeps its
       // layout space, and the answer is always true.
       setVisibility(INVISIBLE);
       return true;
    }

    @Override
    public boolean isPaused() {
        boolean res = true;
        // True only when each attached page reports isGrouping. The loop stops at the first false,
        // and with no attached page the result stays true.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            PageViewHolder holder = (PageViewHolder) this.findViewHolderForAdapterPosition(i);
            if (holder != null) {

                res = holder.pageView.isGrouping();
                if (!res){
                    break;
                }
            }

        }
        return  res;
    }

    @Override
    public boolean setCropRect(int pos, int imageOrVideo, int left, int right, boolean vertical) {
        boolean res = false;
        boolean pageFound = false;
        for(int i = 0; i < adapter.getItemCount(); i++){

            PageViewHolder holder =  (PageViewHolder) this.findViewHolderForAdapterPosition(i);
            if(holder != null){
                if(holder.selectedPosition == pos) {

                    pageFound = true;
                    // Arguments are reordered for moveModel: left comes first, then imageOrVideo,
                    // right and vertical.
                    res = holder.pageView.moveModel(left,imageOrVideo,right,vertical );
                    break;
                }
            }

        }
        // A page that is not laid out is reported as success here, while most setters below return
        // false in that case.
        if(!pageFound) {
            Log.i("GLESRecy","Could Not Find ViewHolder"+pos);
            return true;
        }

        return   res;
    }

    @Override
    public int[] getPageIndices(){
        // Builds a new array on each call, so callers cannot change the stored margins through it.
        // Example: after removePage(4, 8, 4, 8) this yields {4, 8, 4, 8}.
        return new int[]{marginLeft,marginTop,marginRight,marginBottom};
    }

    @Override
    public boolean setPageImage(int imageOrVideo, Bitmap bm) {
        boolean res = false;
        boolean pageFound = false;
        for(int i = 0; i < adapter.getItemCount(); i++){

            PageViewHolder holder =  (PageViewHolder) this.findViewHolderForAdapterPosition(i);
            if(holder != null){
                // The first parameter is compared with selectedPosition, so it picks which page
                // receives the bitmap.
                if(holder.selectedPosition == imageOrVideo) {
                    pageFound = true;
                   res = holder.pageView.setPreviewImage(bm);
                   break;
                }
            }

        }
        if(!pageFound)
            Log.i("GLESRecy","Could Not Find ViewHolder"+imageOrVideo);

        return   res;
    }
    @Override
    public boolean setPageBackground(int imageOrVideo, int pageId, TextModel.TextAlignment orientation) {
        boolean res = false;
        boolean pageFound = false;
        for(int i = 0; i < adapter.getItemCount(); i++){

            PageViewHolder holder =  (PageViewHolder) this.findViewHolderForAdapterPosition(i);
            if(holder != null){
                if(holder.selectedPosition == imageOrVideo) {

                    pageFound = true;
                    // The second argument picks the model inside the matched page and travels with
                    // the alignment to setModelAlignment.
                    res = holder.pageView.setModelAlignment(pageId,orientation );
                    break;
                }
            }

        }
        if(!pageFound)
            Log.i("GLESRecy","Could Not Find ViewHolder"+imageOrVideo);
        else{
            if(!res)
                Log.i("GLESRecy","View Holder Found But Could not add Model "+pageId+" in page "+imageOrVideo);
            else
                Log.i("GLESRecy","View Holder Found and add Model "+pageId+" in page "+imageOrVideo);
        }

        return   res;
    }
    @Override
    public boolean setPageVisible(int pageIndex, boolean visible) {
        boolean res = false;
        boolean pageFound = false;
        for(int i = 0; i < adapter.getItemCount(); i++){

            PageViewHolder holder =  (PageViewHolder) this.findViewHolderForAdapterPosition(i);
            if(holder != null){
                if(holder.selectedPosition == pageIndex) {

                    pageFound = true;
                    // INVISIBLE keeps the page's slot in the horizontal list. res turns true as
                    // soon as the page is found, since setVisibility reports nothing.
                    holder.pageView.getThisView().setVisibility(visible ? VISIBLE : INVISIBLE); res = true;
                    break;
                }
            }

        }
        if(!pageFound)
            Log.i("GLESRecy","Could Not Find ViewHolder"+pageIndex);

        return   res;
    }
    @Override
    public boolean setLayerVisible(int order, int pageIndex, boolean visible) {
        boolean res = false;
        boolean pageFound = false;
        for(int i = 0; i < adapter.getItemCount(); i++){

            PageViewHolder holder =  (PageViewHolder) this.findViewHolderForAdapterPosition(i);
            if(holder != null){
                if(holder.selectedPosition == pageIndex) {

                    pageFound = true;
                    // order is passed through as setLayerVisible's layer key.
                    res = holder.pageView.setLayerVisible(order,visible );
                    break;
                }
            }

        }
        if(!pageFound)
            Log.i("GLESRecy","Could Not Find ViewHolder"+pageIndex);

        return   res;
    }
    @Override
    public boolean addModel(ModelType modelType, int pageId, int layer, int modelId, float x, float y, float width, float height,
            float angle, float scaleX, float scaleY, int startFrame, int endFrame, float alpha, float blur, boolean flip, int order, long time) {
        boolean res = false;
        boolean pageFound = false;
        for(int i = 0; i < adapter.getItemCount(); i++){

            PageViewHolder holder =  (PageViewHolder) this.findViewHolderForAdapterPosition(i);
            if(holder != null){
                if(holder.selectedPosition == pageId) {

                    pageFound = true;
                    // The call order differs from this method's signature: modelId and layer come
                    // before modelType when calling the page.
                    res = holder.pageView.addModel(modelId, layer, modelType, x, y, width, height, angle, scaleX, scaleY,
                            startFrame, endFrame, alpha, blur, flip, order, time);
                    break;
                }
            }

        }
        if(!pageFound)
            Log.i("GLESRecy","Could Not Find ViewHolder"+pageId);
        else{
            if(!res)
                Log.i("GLESRecy","View Holder Found But Could not add Model "+modelId+" in page "+pageId);
            else
                Log.i("GLESRecy","View Holder Found and add Model "+modelId+" in page "+pageId);
        }

        return res;
    }
    @Override
    public boolean swapLayers(int pageIndex, int imageType) {
        boolean res = false;
        boolean pageFound = false;
        for(int i = 0; i < adapter.getItemCount(); i++){

            PageViewHolder holder =  (PageViewHolder) this.findViewHolderForAdapterPosition(i);
            if(holder != null){
                if(holder.selectedPosition == pageIndex) {

                    pageFound = true;
                    // Delegates to noopModel on the matched page; setLayerScale calls the same
                    // method.
                    res = holder.pageView.noopModel(imageType);
                    break;
                }
            }

        }
        if(!pageFound)
            Log.i("GLESRecy","Could Not Find ViewHolder"+pageIndex);

        return   res;

    }
    @Override
    public boolean moveLayer(int pageIndex, int imageType, int layer_size) {
        boolean res = false;
        boolean pageFound = false;
        for(int i = 0; i < adapter.getItemCount(); i++){

            PageViewHolder holder =  (PageViewHolder) this.findViewHolderForAdapterPosition(i);
            if(holder != null){
                if(holder.selectedPosition == pageIndex) {

                    pageFound = true;
                    // layer_size becomes setLayerOrder's second argument.
                    res = holder.pageView.setLayerOrder(imageType, layer_size);
                    break;
                }
            }

        }
        if(!pageFound)
            Log.i("GLESRecy","Could Not Find ViewHolder"+pageIndex);
        else{
            if(!res)
                Log.i("GLESRecy","View Holder Found But Could not add Model "+imageType+" in page "+pageIndex);
            else
                Log.i("GLESRecy","View Holder Found and add Model "+imageType+" in page "+pageIndex);
        }

        return res;
    }
    @Override
    public void setPreviewEnabled(int i, boolean imageOrVideo) {
        // Preview images refresh only when the target differs from the last centred page. The
        // position is then recorded, and the list jumps there without smooth scrolling.
        if(i != lastCenterView ) canUndo();
         lastCenterView = i;
        scrollToPosition(i);
    }

    @Override
    public boolean hasPages() {
        boolean res = true;
        // True when every attached page has layers; stops at the first page without any, and stays
        // true if none are attached.
        for(int i = 0 ; i < adapter.getItemCount()  ; i++){

            PageViewHolder holder =  (PageViewHolder) this.findViewHolderForAdapterPosition(i);
            if(holder != null){
                res = holder.pageView.hasLayers();
                if(!res)break;

            }
        }


        return res;
    }
    @Override
    public boolean setLayerTransform(int imageOrVideo, int pageId, float centerX, float centerY, float sizeX, float sizeY, float angle) {
        boolean res = false;
        boolean pageFound = false;
        for(int i = 0; i < adapter.getItemCount(); i++){

            PageViewHolder holder =  (PageViewHolder) this.findViewHolderForAdapterPosition(i);
            if(holder != null){
                if(holder.selectedPosition == imageOrVideo) {
                    pageFound = true;
                  // imageOrVideo chose the page above; pageId selects the model inside it for the
                  // new centre, size and angle.
                  res = holder.pageView.setModelTransform(pageId,centerX,centerY,sizeX,sizeY,angle );
                  break;
                }
            }

        }
        if(!pageFound)
            Log.i("GLESRecy","Could Not Find ViewHolder"+imageOrVideo);

        return   res;
    }

    @Override
    public boolean setLayerFlag(int imageOrVideo, int pageId, boolean flip) {
        boolean res = false;
        boolean pageFound = false;
        for(int i = 0; i < adapter.getItemCount(); i++){

            PageViewHolder holder =  (PageViewHolder) this.findViewHolderForAdapterPosition(i);
            if(holder != null){
                if(holder.selectedPosition == imageOrVideo) {

                    pageFound = true;
                   // The flip flag goes to setModelHighlight for the model keyed by pageId.
                   res = holder.pageView.setModelHighlight(pageId, flip );
                    break;
                }
            }

        }
        if(!pageFound)
            Log.i("GLESRecy","Could Not Find ViewHolder"+imageOrVideo);

        return   res;
    }
    @Override
    public boolean setLayerAlpha(int pageIndex, int imageType, float alpha) {
        boolean res = false;
        boolean pageFound = false;
        for(int i = 0; i < adapter.getItemCount(); i++){

            PageViewHolder holder =  (PageViewHolder) this.findViewHolderForAdapterPosition(i);
            if(holder != null){
                if(holder.selectedPosition == pageIndex) {

                    pageFound = true;
                    // imageType is the layer key and alpha is passed unchanged.
                    res = holder.pageView.setLayerAlpha(imageType,alpha );
                    break;
                }
            }

        }
        if(!pageFound)
            Log.i("GLESRecy","Could Not Find ViewHolder"+pageIndex);
        else{
            if(!res)
                Log.i("GLESRecy","View Holder Found But Could not add Model "+imageType+" in page "+pageIndex);
            else
                Log.i("GLESRecy","View Holder Found and add Model "+imageType+" in page "+pageIndex);
        }

        return res;
    }

    @Override
    public void onItemChanged(int adapterPosition, boolean visible) {
        // Passes the visibility change on as onPageVisibilityChanged.
        if(callback !=  null && callback.get() !=  null)
            callback.get().onPageVisibilityChanged(adapterPosition,visible);

    }

    @Override
    public Bitmap getPageThumbnail(int adapterPosition) {
        // The thumbnail is the presenter's page bitmap for the same position, or null if the
        // presenter is gone.
        if(mPresenter !=  null && mPresenter.get() !=  null)
            return  mPresenter.get().getPageBitmap(adapterPosition);


        return  null;
    }

    @Override
    public boolean updateLayerBounds(int pageId, int orderId, int boundIdx, int boundValue, int type, boolean shiftDown, boolean scale) {

        // Pure pass-through to the presenter's updateElementFlags with the same argument order;
        // false without a presenter.
        if(mPresenter !=  null && mPresenter.get() !=  null)
            return mPresenter.get().updateElementFlags(pageId, orderId, boundIdx, boundValue,type, shiftDown,scale);

        return  false;
    }

    @Override
    public boolean setPageScale(int pageIdx, float scale) {
        boolean res = false;
        boolean pageFound = false;
        // Like canUndo, this scans attached children through getChildViewHolder instead of probing
        // each adapter position.
        for(int i = 0; i < this.getChildCount(); i++){

            PageViewHolder holder =  (PageViewHolder) this.getChildViewHolder(this.getChildAt(i));
            if(holder != null){
                if(holder.selectedPosition == pageIdx) {

                    pageFound = true;
                   res = holder.pageView.setPageZoom(scale);
                    break;
                }
            }

        }
        if(!pageFound)
            Log.i("GLESRecy","Could Not Find ViewHolder"+pageIdx);

        return   res;
    }

    @Override
    public void onItemInserted(int adapterPosition, int imageOrVideo) {
        // Passes the event on as onPageMoved.
        if(callback !=  null && callback.get() !=  null)
            callback.get().onPageMoved(adapterPosition,imageOrVideo);

    }

    @Override
    public boolean setPageOrder(int pageId, int newPos) {
        // Marks every item changed so the new order is rebound, then makes newPos the centred
        // page.
        adapter.notifyDataSetChanged();
        setPreviewEnabled(newPos,false);

        return true;
    }

    @Override
    public boolean setLoadState(int modelType, int pageId, int index, float x, float y, LoadState2 state) {
        boolean res = false;
        boolean pageFound = false;
        for(int i = 0; i < adapter.getItemCount(); i++){

            PageViewHolder holder =  (PageViewHolder) this.findViewHolderForAdapterPosition(i);
            if(holder != null){
                if(holder.selectedPosition == pageId) {

                    pageFound = true;
                   // The load state goes to the matched page with the model type and index; x and
                   // y pass through unchanged.
                   res = holder.pageView.setModelLoadState(modelType, index, x,y,state );
                   break;
                }
            }

        }
        // Like setCropRect, a page that is not laid out counts as success, and nothing is logged.
        if(!pageFound)
            return true;

        return   res;

    }
    @Override
    public void onItemClicked(int pageIdx) {
        // Passes the page index on as onPageDeleted.
        if(callback !=  null && callback.get() !=  null)
            callback.get().onPageDeleted(pageIdx);
    }


    @Override
    public boolean setLayerRotation(int pageId, int pageIndex, float rotation, float startX, float startY, float x, float y) {

        boolean res = false;
        boolean pageFound = false;
        for(int i = 0; i < adapter.getItemCount(); i++){

            PageViewHolder holder =  (PageViewHolder) this.findViewHolderForAdapterPosition(i);
            if(holder != null){
                if(holder.selectedPosition == pageIndex) {

                    pageFound = true;
                    // Same six-argument setModelTransform call as setLayerTransform, with
                    // rotation, startX, startY, x and y filling the five float slots in that
                    // order.
                    res = holder.pageView.setModelTransform(pageId, rotation, startX, startY,x, y );
                    break;
                }
            }

        }
        if(!pageFound)
            Log.i("GLESRecy","Could Not Find ViewHolder"+pageIndex);

        return res;

    }

    @Override
    public void onItemUpdated(int adapterPosition, int imageOrVideo) {
        // Passes the event on as onLayerSwapped.
        if(callback !=  null && callback.get() !=  null)
            callback.get().onLayerSwapped(adapterPosition,imageOrVideo);

    }


    @Override
    public boolean removePage(int pageId, int pos, int newPos, int l) {
        // The four arguments are stored as the margins before any lookup, so getPageIndices
        // reflects them even when no page is attached.
        marginLeft = pageId;
        marginTop = pos;
        marginRight = newPos;
        marginBottom = l;
        boolean res = false;
        boolean pageFound = false;
        for(int i = 0; i < adapter.getItemCount(); i++){

            PageViewHolder holder =  (PageViewHolder) this.findViewHolderForAdapterPosition(i);
            // No page id is compared: the margins go only to the first laid-out holder in adapter
            // order, and the loop stops there.
            if(holder != null){
                    pageFound = true;
                   res = holder.pageView.setPageMargins(pageId,pos,newPos,l );
                    break;
            }

        }
        if(!pageFound)
            Log.i("GLESRecy","Could Not Find ViewHolder");

        return   res;

    }
    @Override
    public void onItemLayout(int adapterPosition, float pivotX, float pivotY, float finalWidth, float finalHeight, float startX, float startY, float angle, float sx, float sy, float newSx, float newSy, float alpha, float p13, float p14, boolean state) {
        // Passes all sixteen values on to onLayerCreated in the same order.
        if(callback !=  null && callback.get() !=  null)
            callback.get().onLayerCreated(adapterPosition, pivotX, pivotY,finalWidth,finalHeight,startX,startY,
                    angle,sx,sy,newSx,newSy,alpha,p13,p14,state);

    }

    @Override
    public boolean setLayerIndex0(int pageId, int index, int index_to) {
        boolean res = false;
        boolean pageFound = false;
        for(int i = 0; i < adapter.getItemCount(); i++){

            PageViewHolder holder =  (PageViewHolder) this.findViewHolderForAdapterPosition(i);
            if(holder != null){
                if(holder.selectedPosition == pageId) {

                    pageFound = true;
                  // index and index_to go to setLayerIndex on the matched page.
                  res = holder.pageView.setLayerIndex(index,index_to );
                    break;
                }
            }

        }
        if(!pageFound)
            Log.i("GLESRecy","Could Not Find ViewHolder"+pageId);
        else{
            if(!res)
                Log.i("GLESRecy","View Holder Found But Could not add Model "+index+" in page "+pageId);
            else
                Log.i("GLESRecy","View Holder Found and add Model "+index+" in page "+pageId);
        }

        return res;
    }

    @Override
    public float getCurrentRenderingTime() {
        // 0.0F stands in when the presenter has been collected.
        if(mPresenter !=  null && mPresenter.get() !=  null)
            return mPresenter.get().getCurrentRenderingTime();

        return 0.0F;
    }

    @Override
    public void onItemStatus(int pageIdx, boolean isEmpty) {
        // Passes the page index and isEmpty flag on as onPageLockChanged.
        if(callback !=  null && callback.get() !=  null)
            callback.get().onPageLockChanged(pageIdx,isEmpty);

    }


    @Override
    public boolean setPageLocked(boolean isSwipe, int selectedPos) {
        boolean res = false;
        boolean pageFound = false;

        for(int i = 0; i < adapter.getItemCount(); i++){

            PageViewHolder holder =  (PageViewHolder) this.findViewHolderForAdapterPosition(i);
            if(holder != null){
                if(holder.selectedPosition == selectedPos) {
                    pageFound = true;
                    // isSwipe becomes the matched page's grouping mode flag.
                    res = holder.pageView.setGroupingMode(isSwipe);
                    break;
                }
            }

        }
        if(!pageFound)
            Log.i("GLESRecy","Could Not Find ViewHolder"+selectedPos);

        return   res;

    }
    @Override
    public void onLayerReplaced(int adapterPosition, ModelType nid, boolean state) {
        // Passed on under the same name with the same arguments.
        if(callback !=  null && callback.get() !=  null)
            callback.get().onLayerReplaced(adapterPosition,nid,state);
    }

    @Override
    public boolean setTextFont(int pageIndex, int imageType, Typeface idx) {
        boolean res = false;
        boolean pageFound = false;
        for(int i = 0; i < adapter.getItemCount(); i++){

            PageViewHolder holder =  (PageViewHolder) this.findViewHolderForAdapterPosition(i);
            if(holder != null){
                if(holder.selectedPosition == pageIndex) {

                    pageFound = true;
                  // imageType keys the model whose typeface is replaced by idx.
                  res = holder.pageView.setModelTypeface(imageType, idx);
                  break;
                }
            }

        }
        if(!pageFound)
            Log.i("GLESRecy","Could Not Find ViewHolder"+pageIndex);
        else{
            if(!res)
                Log.i("GLESRecy","View Holder Found But Could not add Model "+imageType+" in page "+pageIndex);
            else
                Log.i("GLESRecy","View Holder Found and add Model "+imageType+" in page "+pageIndex);
        }

        return res;
    }

    @Override
    public void onPageEnabledChanged(int adapterPosition, boolean enabled) {
        // Passed on under the same name with the same arguments.
        if(callback !=  null && callback.get() !=  null)
            callback.get().onPageEnabledChanged(adapterPosition,enabled);
    }

    @Override
    public boolean setLayerRect(int pageId, int imageOrVideo, int young, float centerX, float centerY, float cx, float width, float height) {
        boolean res = false;
        boolean pageFound = false;
        for(int i = 0; i < adapter.getItemCount(); i++){

            PageViewHolder holder =  (PageViewHolder) this.findViewHolderForAdapterPosition(i);
            if(holder != null){
                if(holder.selectedPosition == imageOrVideo) {

                    pageFound = true;
                 // imageOrVideo only chose the page; pageId and young lead the arguments to
                 // updateModelBounds, followed by the five floats.
                 res = holder.pageView.updateModelBounds(pageId,young,centerX,centerY,cx,width,height );
                 break;
                }
            }

        }
        // A page that is not laid out counts as success, without logging.
        if(!pageFound)
            return true;

        return   res;



    }

    @Override
    public void onItemMoved(int pageIndex, int gid) {
        // Passes the event on as onLayerRemoved.
        if(callback !=  null && callback.get() !=  null)
            callback.get().onLayerRemoved(pageIndex,gid);
    }

    @Override
    public boolean setLayerScale(int pageId, int imageOrVideo, float scale) {
        boolean res = false;
        boolean pageFound = false;
        for(int i = 0; i < adapter.getItemCount(); i++){

            PageViewHolder holder =  (PageViewHolder) this.findViewHolderForAdapterPosition(i);
            if(holder != null){
                if(holder.selectedPosition == pageId) {

                    pageFound = true;
                    // Like swapLayers, this ends in noopModel with only the model key.
                    res = holder.pageView.noopModel(imageOrVideo);
                    break;
                }
            }

        }
        if(!pageFound)
            Log.i("GLESRecy","Could Not Find ViewHolder"+pageId);
        else{
            if(!res)
                Log.i("GLESRecy","View Holder Found But Could not add Model "+imageOrVideo+" in page "+pageId);
            else
                Log.i("GLESRecy","View Holder Found and add Model "+imageOrVideo+" in page "+pageId);
        }

        return res;

    }

    @Override
    public boolean setLayerPosition(int imageOrVideo, float centerX, float centerY) {

        boolean res = false;
        // No page id is involved: each laid-out page is tried with setModelTiming in adapter order
        // until one accepts. The first page that accepts wins, and false means none did.
        for(int i = 0; i < adapter.getItemCount(); i++){

            PageViewHolder holder =  (PageViewHolder) this.findViewHolderForAdapterPosition(i);
            if(holder != null){
              res = holder.pageView.setModelTiming(imageOrVideo,centerX,centerY );
                if(res)break;
            }

        }


        return res;

    }
    @Override
    public boolean setTextContent(int pageId, int imageType, String text) {
        boolean res = false;
        boolean pageFound = false;
        for(int i = 0; i < adapter.getItemCount(); i++){

            PageViewHolder holder =  (PageViewHolder) this.findViewHolderForAdapterPosition(i);
            if(holder != null){
                if(holder.selectedPosition == pageId) {

                    pageFound = true;
                    // imageType keys the model whose text is replaced.
                    res = holder.pageView.setModelText(imageType, text);
                    break;
                }
            }

        }
        if(!pageFound)
            Log.i("GLESRecy","Could Not Find ViewHolder"+pageId);
        else{
            if(!res)
                Log.i("GLESRecy","View Holder Found But Could not add Model "+imageType+" in page "+pageId);
            else
                Log.i("GLESRecy","View Holder Found and add Model "+imageType+" in page "+pageId);
        }

        return res;

    }
    @Override
    public boolean setLayerColor(int pageId, int imageOrVideo, int bc) {

        // The values are stored in the adapter first, then the colour goes to the first laid-out
        // holder only; false is returned whatever happens.
        adapter.setMargins(pageId, imageOrVideo,bc);
        for(int i = 0; i < adapter.getItemCount(); i++){

            PageViewHolder holder =  (PageViewHolder) this.findViewHolderForAdapterPosition(i);
            if(holder != null){
                holder.pageView.setBackgroundColor(pageId,imageOrVideo,bc);
                break;
            }

        }

        return false;
    }

    @Override
    public boolean setPageIndex(int pageIndex, int type) {
        boolean res = false;
        boolean pageFound = false;
        for(int i = 0; i < adapter.getItemCount(); i++){

            PageViewHolder holder =  (PageViewHolder) this.findViewHolderForAdapterPosition(i);
            if(holder != null){
                if(holder.selectedPosition == pageIndex) {

                    pageFound = true;
                 // type is handed to the matched page's loadPage.
                 res = holder.pageView.loadPage(type);
                 break;
                }
            }

        }
        if(!pageFound)
            Log.i("GLESRecy","Could Not Find ViewHolder"+pageIndex);

        return   res;

    }
    @Override
    public void onItemDeleted(int adapterPosition, int imageType) {
        // Passes the event on as onLayerIndexChanged.
        if(callback !=  null && callback.get() !=  null)
            callback.get().onLayerIndexChanged(adapterPosition,imageType);

    }

    @Override
    public boolean setLayerIndex(int pageIndex, int i) {
        boolean res = false;
        boolean pageFound = false;
        for(int ix = 0; ix < adapter.getItemCount(); ix++){

            PageViewHolder holder =  (PageViewHolder) this.findViewHolderForAdapterPosition(ix);
            if(holder != null){
                if(holder.selectedPosition == pageIndex) {

                    pageFound = true;
                  // i selects the layer inside the matched page.
                  res = holder.pageView.selectLayer(i );
                 break;
                }
            }

        }
        if(!pageFound)
            Log.i("GLESRecy","Could Not Find ViewHolder"+pageIndex);

        return   res;
    }
    @Override
    public void onWatermarkTapped() {
        if(callback !=  null && callback.get() !=  null)
            callback.get().onWatermarkTapped();
    }

    @Override
    public ArrayList getHierarchy(int modelId) {
        // Presenter and scene are both checked, so a presenter without a scene also yields null.
        if(mPresenter !=  null && mPresenter.get() !=  null && mPresenter.get().getScene() != null)
            return mPresenter.get().getScene().getAncestorIds(modelId);

        return  null;
    }

    @Override
    public void onRefresh3() {
        // Passes the refresh on as onPagesRefreshed.
        if(callback !=  null && callback.get() !=  null)
            callback.get().onPagesRefreshed();

    }

    @Override
    public boolean setLayerCrop(int pageIndex, int imageOrVideo, int leftCrop, int rightCrop, int boolean_value) {

        boolean res = false;
        boolean pageFound = false;
        for(int i = 0; i < adapter.getItemCount(); i++){

            PageViewHolder holder =  (PageViewHolder) this.findViewHolderForAdapterPosition(i);
            if(holder != null){
                if(holder.selectedPosition == pageIndex) {
                    pageFound = true;
                // boolean_value is an int and reaches resetModel as-is, together with both crop
                // bounds.
                res = holder.pageView.resetModel(imageOrVideo, leftCrop, rightCrop, boolean_value);
                break;
               }
            }

        }
        if(!pageFound)
            Log.i("GLESRecy","Could Not Find ViewHolder"+pageIndex);
        return   res;
    }

    @Override
    public void onPageSelected(int position) {
        if(callback !=  null && callback.get() !=  null)
            callback.get().onPageSelected(position);
    }

    @Override
    public void onBlockChanged(int blocks) {
        // Passes the block count on as onPageRemoved.
        if(callback !=  null && callback.get() !=  null)
        callback.get().onPageRemoved(blocks);
    }

    /**
     * Switches editing off on every attached page. The returned value is whatever the last
     * attached page reports.
     */
    @Override
    public boolean hasChanges() {
        boolean empty = false;
        for(int i = 0; i < adapter.getItemCount(); i++){
            PageViewHolder holder =  (PageViewHolder) this.findViewHolderForAdapterPosition(i);
            if(holder != null) {
                holder.pageView.confirmAll(false);
                // With no page laid out the loop never runs and the result stays false.
                empty = holder.pageView.isEmpty();
            }
        }


        return empty;
    }

    @Override
    public void onItemReordered(int adapterPosition, int imageOrVideo) {
        // Passes the event on as onLayerSelected.
        if(callback !=  null && callback.get() !=  null)
            callback.get().onLayerSelected(adapterPosition,imageOrVideo);


    }

    @Override
    public void onRefresh() {
        // Clears the presenter's page; no state in this view changes.
        if(mPresenter !=  null && mPresenter.get() !=  null)
            mPresenter.get().clearPage();

    }

    @Override
    public void onLayerAdded(int adapterPosition, ModelType type, boolean state) {
        // Passed on under the same name with the same arguments.
        if(callback !=  null && callback.get() !=  null)
            callback.get().onLayerAdded(adapterPosition,type,state);
    }

    @Override
    public boolean isPageEmpty(int pageId) {
        boolean res = false;
        boolean pageFound = false;
        for(int i = 0; i < adapter.getItemCount(); i++){

            PageViewHolder holder =  (PageViewHolder) this.findViewHolderForAdapterPosition(i);
            if(holder != null){
                if(holder.selectedPosition == pageId) {

                    // Editing is confirmed off on the page before it is asked whether it is empty,
                    // the same order hasChanges uses.
                    holder.pageView.confirmAll(false);
                    res = holder.pageView.isEmpty();
                    pageFound = true;
                    break;
                }
            }

        }
        if(!pageFound)
            Log.i("GLESRecy","Could Not Find ViewHolder"+pageId);

        return   res;
    }

    @Override
    public boolean isDirty() {
        // Re-enables the scrolling that isRecording locked; always true.
        manager.setScrollEnabled(true);
        return true;
    }

    @Override
    public boolean setFrameIndex(int pageIndex, int frameIndex) {

        // Same steps as setPageOrder: mark all items changed, then centre frameIndex.
        adapter.notifyDataSetChanged();
        setPreviewEnabled(frameIndex,false);
        return true;
    }

    @Override
    public boolean setLayerModel(int pageIndex, int layer, boolean replace, int index, ModelType modelType, boolean notify) {
        boolean res = false;
        boolean pageFound = false;
        for(int i = 0; i < adapter.getItemCount(); i++){

            PageViewHolder holder =  (PageViewHolder) this.findViewHolderForAdapterPosition(i);
            if(holder != null){
                if(holder.selectedPosition == pageIndex) {

                    pageFound = true;
                    // Argument order changes for the page: layer, index, modelType, then replace.
                    res = holder.pageView.setSelectionState(layer, index, modelType, replace);
                    break;
                }
            }

        }
        if(!pageFound)
            Log.i("GLESRecy","Could Not Find ViewHolder"+pageIndex);

        return   res;
    }

    @Override
    public int getPageLayerCount(int pageId) {
        int res = 0;
        boolean pageFound = false;
        for(int i = 0; i < adapter.getItemCount(); i++) {

            PageViewHolder holder = (PageViewHolder) this.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                if (holder.selectedPosition == pageId) {
                    pageFound = true;
                    // The page's selected-item count for grouping, counterpart of the unselected
                    // count in getItemDuration; 0 when the page is not found.
                    res = holder.pageView.getNumberOfSelectedItemsForGrouping();
                    break;
                }

            }
        }

        if(!pageFound){
            Log.i("GLESRecy","Could Not Find ViewHolder"+pageId);
        }
        return res;
    }

    @Override
    public boolean setLayerAngle(int pageIndex, int imageOrVideo, float angle) {
        boolean res = false;
        boolean pageFound = false;
        for(int i = 0; i < adapter.getItemCount(); i++){

            PageViewHolder holder =  (PageViewHolder) this.findViewHolderForAdapterPosition(i);
            if(holder != null){
                if(holder.selectedPosition == pageIndex) {

                    pageFound = true;
                    // imageOrVideo keys the layer whose angle is set.
                    res = holder.pageView.setLayerAngle(imageOrVideo,angle );
                    break;
                }
            }

        }
        if(!pageFound)
            Log.i("GLESRecy","Could Not Find ViewHolder"+pageIndex);
        else{
            if(!res)
                Log.i("GLESRecy","View Holder Found But Could not add Model "+imageOrVideo+" in page "+pageIndex);
            else
                Log.i("GLESRecy","View Holder Found and add Model "+imageOrVideo+" in page "+pageIndex);
        }

        return res;

    }

    @Override
    public boolean setLayerSize(int pageId, int pageIndex, int frameIndex, int imageIndex) {
        // Lays this view out directly with the four ints as left, top, right and bottom in the
        // parent's coordinates. Example: (0, 0, 1080, 600) gives a 1080 by 600 box at the parent's
        // origin, until a later parent layout pass replaces it.
        this.layout(pageId,pageIndex,frameIndex,imageIndex);
        return true;
    }
    @Override
    public boolean isLayerVisibleAt(int pos, int order)
    {
        Log.i("Recycler"," notifying item removed "+pos);
        // RecyclerView expects the backing data to have dropped item pos already; the
        // DefaultItemAnimator then animates the removal before order is centred and previews
        // refresh if it changed.
        adapter.notifyItemRemoved(pos);
        setPreviewEnabled(order,true);
        return true;
    }

    @Override
    public boolean setLayerOffset(int pageId, int adapterPosition, float newx, float newy, float cx, float width, float height) {

        boolean res = false;
        boolean pageFound = false;
        for(int i = 0; i < adapter.getItemCount(); i++){

            PageViewHolder holder =  (PageViewHolder) this.findViewHolderForAdapterPosition(i);
            if(holder != null){
                if(holder.selectedPosition == adapterPosition) {

                    pageFound = true;
                    // adapterPosition chose the page by selectedPosition; pageId keys the model
                    // whose pivot and size are set.
                    res = holder.pageView.setModelPivot(pageId,newx,newy,cx,width,height);
                    break;
                }
            }

        }
        if(!pageFound)
            return true;

        return   res;

    }
    @Override
    public void requestLayout() {
        // Logs each request before deferring to RecyclerView, so layout requests from snapping,
        // rebinding and item changes all appear in the log.
        Log.i("Scrolling", "RequestLayout Called");
        super.requestLayout();
    }

    @Override
    public ArrayList getLayerList(int pos) {
        if(mPresenter !=  null && mPresenter.get() !=  null)
            return mPresenter.get().getGroupList(pos);

        return  null;
    }

    @Override
    public boolean setUsePaging(boolean b) {
        if(mPresenter !=  null && mPresenter.get() !=  null)
            return   mPresenter.get().setEdit(b);

        return  false;
    }

    @Override
    public boolean toggleBlock(boolean blocking, int position) {
        if(mPresenter !=  null && mPresenter.get() !=  null)
            return mPresenter.get().setPageSelected(blocking, position);

        return  false;
    }

    @Override
    public boolean setPageSelected(int pageIndex, int i, boolean id) {

        boolean res = false;
        boolean pageFound = false;
        for(int i1 = 0; i1 < adapter.getItemCount(); i1++){

            PageViewHolder holder =  (PageViewHolder) this.findViewHolderForAdapterPosition(i1);
            if(holder != null){
                if(holder.selectedPosition == pageIndex) {

                    pageFound = true;
                    // i and id go to setModelSelection on the matched page.
                    res = holder.pageView.setModelSelection(i,id);
                    break;
                }
            }

        }
        if(!pageFound)
            Log.i("GLESRecy","Could Not Find ViewHolder"+pageIndex);

        return   res;


    }

    @Override
    public boolean setLayerState(int pageIndex, int layer, boolean state) {

        boolean res = false;
        boolean pageFound = false;
        for(int i = 0; i < adapter.getItemCount(); i++){

            PageViewHolder holder =  (PageViewHolder) this.findViewHolderForAdapterPosition(i);
            if(holder != null){
                if(holder.selectedPosition == pageIndex) {

                    pageFound = true;
                    // layer and state go to setLayerEnabled on the matched page.
                    res = holder.pageView.setLayerEnabled(layer,state);
                    break;
                }
            }

        }
        if(!pageFound)
            Log.i("GLESRecy","Could Not Find ViewHolder"+pageIndex);

        return   res;
    }

    @Override
    public ArrayList getLayerTextList(int pageId){

            if(mPresenter !=  null && mPresenter.get() !=  null)
                return    mPresenter.get().getElementList(pageId);

        return  null;
    }

}
