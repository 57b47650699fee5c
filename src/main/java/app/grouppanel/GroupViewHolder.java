/*
 * Holds one row of a group list and styles it for the side fixed at construction. bind records the
 * element's page index and draws its thumbnail, indent, backgrounds and check mark. A tap on the
 * click area then reports that page index, the current layout position and true, using the
 * selected or unselected callback according to the side.
 */
package app.grouppanel;

import app.file.DrawableIds;
import app.file.ViewIds;
import app.file.ViewIds2;

import com.fennotro.openglpresenter.OpenGL.View.PresenterView;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public class GroupViewHolder extends RecyclerView.ViewHolder {

    private RelativeLayout contentLayout;
    private RelativeLayout clickArea;
    private ImageView thumbnailView;
    private ImageView checkView;
    private int itemId;

    private WeakReference listenerRef;
    private boolean selected;

    public GroupViewHolder(View itemView, boolean selected, GroupAdapterListener groupPanelViewListener) {
        super(itemView);
        this.selected = selected;
        listenerRef = new WeakReference(groupPanelViewListener);
        clickArea = (RelativeLayout) itemView.findViewById(ViewIds2.itemClickArea);
        contentLayout = (RelativeLayout) itemView.findViewById(ViewIds2.itemContentLayout);
        thumbnailView = (ImageView) itemView.findViewById(ViewIds2.itemThumbnail);
        checkView = (ImageView) itemView.findViewById(ViewIds2.itemCheckView);

        // itemId is read at click time, so the callback reports the page index from the most
        // recent bind.
        clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listenerRef != null && listenerRef.get() != null) {

                    if(selected)
                        ((GroupAdapterListener)listenerRef.get()).onSelectedItemClicked(itemId, getLayoutPosition(), true);
                    else
                        ((GroupAdapterListener)listenerRef.get()).onUnselectedItemClicked(itemId, getLayoutPosition(), true);
                }
            }
        });
    }

    public void bind(PresenterView.ElementData data) {

        itemId = data.pageIndex;
        thumbnailView.setImageBitmap(data.bitmap);

        Resources res = itemView.getContext().getResources();
        // Unselected items are shifted right in proportion to the element's ratio
        int viewScalingAnim = selected ? 0 : (int)(res.getDimension(ViewIds.groupIndent) * data.widthRatio);

        // For example, with a group indent of 33 px and a widthRatio of 0.5, viewScalingAnim is
        // (int)16.5 = 16, so the click area becomes base width + 16 and the content starts 16 px
        // in; selected rows always get 0.
        clickArea.getLayoutParams().width = (int)(res.getDimension(ViewIds.itemBaseWidth) + viewScalingAnim);
        contentLayout.setX((float)viewScalingAnim);

        View selectView = itemView.findViewById(ViewIds2.itemSelectionBackground);
        selectView.setBackgroundResource(selected ? DrawableIds.selectedItemBackground : DrawableIds.unselectedItemBackground);
        checkView.setBackgroundResource(selected ? DrawableIds.selectedCheckBackground : DrawableIds.unselectedCheckBackground);

        // Both branches set visibility and clickability, so a recycled holder never keeps the
        // state of an element it showed before. Only an unselected, non-visible element hides its
        // check and ignores taps.
        if(!selected && !data.isVisible) {
            checkView.setVisibility(View.INVISIBLE);
            clickArea.setClickable(false);
        } else {
            checkView.setVisibility(View.VISIBLE);
            clickArea.setClickable(true);
        }

        // Rotation and X are set on both sides so nothing carries over from an earlier bind.
        // Unselected rows turn the check 180 degrees at its own offset.
        if(selected) {
            checkView.setRotation(0);
            checkView.setX(0);
            thumbnailView.setX(res.getDimension(ViewIds.selectedThumbnailOffset));
        } else {
            checkView.setX(res.getDimension(ViewIds.unselectedCheckOffset));
            checkView.setRotation(180);
            thumbnailView.setX(0);
        }
    }
}
