/*
 * Lists the effects of one option in one mode as horizontal rows. The option is set from outside
 * through setMode and setSelectedIndex, followed by a data refresh. The row count, names and
 * effect indices all come from the data source for that pair. Each row shows a label and a
 * thumbnail found by effect name among the app's resources. A row is highlighted when the data
 * source's current selection equals this option and row, and a click reports the data source's
 * effect index, not the row position, to the IndexListener.
 */
package app.animpanel;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.file.DrawableIds;
import app.file.LayoutIds;
import app.file.MediaFileUtils;
import app.file.ViewIds2;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;

public class EffectAdapter extends RecyclerView.Adapter {

    /**
     * mode and selectedIndex pick whose effects are listed; the rows follow a change to them only
     * after notifyDataSetChanged.
     */
    private AnimationMode mode;
    private int selectedIndex;
    private WeakReference dataRef;
    private WeakReference listenerRef;

    EffectAdapter(AnimationMode animationMode, int i, AnimationDataSource dataAccessInterface, IndexListener animationPanel) {
        this.mode = animationMode;
        this.selectedIndex = i;
        this.dataRef = new WeakReference(dataAccessInterface);
        this.listenerRef = new WeakReference(animationPanel);
    }

    public void bindItem(EffectViewHolder holder, int i) {

        // When the data source is gone, the holder keeps whatever it showed before.
        if (dataRef != null && dataRef.get() != null) {

            holder.bindEffect(((AnimationDataSource)dataRef.get()).getEffectName(mode, selectedIndex, i),
                    "",
                    ((AnimationDataSource)dataRef.get()).getEffectIndex(mode, selectedIndex, i));


            int[] indices = ((AnimationDataSource)dataRef.get()).getIndices(mode);
            // A row is highlighted only when both halves match: with getIndices returning {2, 3}
            // and selectedIndex 2, row 3 is highlighted, while with selectedIndex 1 no row is.
            holder.setSelectedState(indices[0] ==selectedIndex && indices[1] == i);

        }

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((EffectViewHolder) viewHolder, i);
    }


    @Override
    public EffectViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.animationEffectItem, viewGroup, false);
        return new EffectViewHolder(view);
    }

    public void setMode(AnimationMode mode){
        this.mode = mode;
    }

    public void setSelectedIndex(int selectedIndex){
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getItemCount() {
        // Zero rows once the data source is gone.
        if (dataRef != null && dataRef.get() != null) {
            int itemSize = ((AnimationDataSource)dataRef.get()).getItemCount(mode, selectedIndex);
            return itemSize;
        }
        return 0;
    }

    class EffectViewHolder extends RecyclerView.ViewHolder {

        TextView label;
        ImageView icon;
        String effectName;
        int effectIndex;

        EffectViewHolder(View view) {
            super(view);

            label = (TextView)view.findViewById(ViewIds2.effectLabel);
            icon = (ImageView)view.findViewById(ViewIds2.effectIcon);


            // The listener receives the effectIndex stored by the latest bindEffect, so a recycled
            // holder reports the effect it currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listenerRef != null && listenerRef.get() != null) {
                        ((IndexListener)listenerRef.get()).onIndexSelected(effectIndex);
                    }
                }
            });
        }

        public void bindEffect(String effectName, String effectFile, int effectIndex) {

            this.effectName = effectName;
            this.effectIndex = effectIndex;
            Context context = itemView.getContext();
            String resName = effectName.toLowerCase();
            // getIdentifier returns 0 when no string resource has this exact name; getText(0) then
            // throws, and the catch shows the raw effect name instead.
            int resText = context.getResources().getIdentifier(effectName, "string", context.getPackageName());
            // The drawable is looked up by the lower-cased name; a result of 0 or less falls back
            // to the default thumbnail below.
            int resImage = context.getResources().getIdentifier(resName.toLowerCase(), "drawable", context.getPackageName());
            Log.e("ResName ", "ResName  : " + effectName + " / " + resText);
            try {
                label.setText(context.getResources().getText(resText));
            } catch (Exception  e){
                label.setText(effectName);
            }

            label.setSelected(true);

            if(resImage <= 0){
                resImage = DrawableIds.defaultEffectThumbnail;
            }

            // Memory caching is skipped and DiskCacheStrategy.NONE is passed, so each bind loads the
            // image again.
            Glide.with(context)
                    .load(resImage)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(icon);
        }

        public void setSelectedState(boolean selected) {
            itemView.findViewById(ViewIds2.effectBackground).setBackgroundResource(selected ? DrawableIds.selectedBackground : DrawableIds.unselectedBackground);
            // The background drawable marks the selection, and the label typeface is switched
            // along with it.
            if(selected){
                label.setTypeface(MediaFileUtils.getDefaultTypeface(itemView.getContext()));
            } else {
                label.setTypeface(MediaFileUtils.getDefaultTypeface(itemView.getContext()), Typeface.BOLD);
            }

        }
    }
}
