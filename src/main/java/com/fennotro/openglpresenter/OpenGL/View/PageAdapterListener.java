/*
 * Callbacks for page item events: item, layer and page changes, transforms, layout, selection and
 * block toggling, plus two methods that answer with a boolean. PageAdapter passes the listener it
 * holds to every PageViewHolder it creates.
 */
package com.fennotro.openglpresenter.OpenGL.View;

import com.fennotro.openglpresenter.OpenGL.Models.ModelType;

interface PageAdapterListener {


    void onItemChanged(int position,boolean isVisibile);

    void onItemInserted(int position, int pageIndex);

    /**
     * Fourteen floats follow the position here. A swapped pair still compiles, so callers must
     * keep this exact order.
     */
    void onItemTransform(int position,float x,float y,float moveX,float moveY,float width, float height, float scale, float rotation,float fontSize, float textSize, float letterSpacing, float lineSpacing,float vertical,float sharpness,boolean isXASCII, boolean isEnabled);

    void onItemClicked(int itemPosition);

    void onItemMoved(int position, int pageIndex);

    /**
     * This one also takes fourteen floats after layerIndex, but in a different order from
     * onItemTransform. Values cannot be copied across the two by position.
     */
    void onItemLayout(int layerIndex, float x,
	    float y, float w,
	    float h, float rotation, float vertical, float sharpness, float shadow, float glow, float radius, float scaleX, float scaleY, float offsetX, float offsetY, boolean isXASCII);

    void onPageEnabledChanged(int position, boolean isEnabled);

    void onLayerAdded(int position, ModelType modelType, boolean isVisible);

    void onItemStatus(int position,boolean isLocked);

    void onItemDeleted(int pageIndex,int index);

    void onItemReordered(int position, int pageIndex);

    void onRefresh();

    void onPageSelected(int position);

    void onBlockChanged(int position);

    void onItemUpdated(int index, int toIndex);

    void onRelease();

    void onLayerReplaced(int itemPosition, ModelType modelType, boolean isVisible);

    boolean setUsePaging(boolean ev);

    boolean toggleBlock(boolean press, int keyCode);

    void onItemPositioned(int layerIndex,float w,float a,float b,float c,float d);

    void onRefresh3();

    void onWatermarkTapped();

}
