/*
 * Shows the options of the current mode as a horizontal list of text rows, counted by the data
 * source's getEffectCount for that mode. Each row's text is a string resource named by
 * getOptionName, or the raw name if no such resource exists. The row at selectedIndex gets an
 * indicator, the selected color and bold text. A click reports the mode and row position to the
 * OptionClickListener, which sets the new selection and refreshes the list.
 */
package app.animpanel;

import app.file.ColorIds;
import app.file.LayoutIds;
import app.file.MediaFileUtils;
import app.file.ViewIds2;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fennotro.openglpresenter.views.SimpleTextView;

import java.lang.ref.WeakReference;

public class TextOptionAdapter extends RecyclerView.Adapter {

    private AnimationMode mode = AnimationMode.IN;

    /**
     * Holds the data source, as the constructor shows; every data read goes through it.
     */
    private WeakReference animPanelRef;
    private WeakReference listenerRef;
    /**
     * Starts at -1, which matches no row, so nothing is highlighted until setSelectedIndex is
     * called.
     */
    private int selectedIndex = -1;

    public TextOptionAdapter(AnimationDataSource dataAccessInterface, OptionClickListener animationPanel) {
        this.animPanelRef = new WeakReference(dataAccessInterface);
        this.listenerRef = new WeakReference(animationPanel);
    }

    public int getSelectedIndex(){
        return selectedIndex;
    }

    @Override
    public int getItemCount() {
        if (animPanelRef != null && animPanelRef.get() != null) {
            int itemSize = ((AnimationDataSource) animPanelRef.get()).getEffectCount(mode);
            return itemSize;
        }
        return 0;
    }


    public void bindOption(TextOptionHolder holder, int i) {

            // The position argument is not passed on; bind reads the holder's layout position
            // itself.
            holder.bind();

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindOption((TextOptionHolder) viewHolder, i);
    }


    @Override
    public TextOptionHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.animationOptionItem, viewGroup, false);
        return new TextOptionHolder(view);
    }

    public void setMode(AnimationMode mode){
        this.mode = mode;
    }

    public void setSelectedIndex(int selectedIndex){
        this.selectedIndex = selectedIndex;
    }

    class TextOptionHolder extends RecyclerView.ViewHolder {

        private SimpleTextView textView;

        public TextOptionHolder(View view) {
            super(view);
            textView = (SimpleTextView)view.findViewById(ViewIds2.optionText);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mode is read at click time, so the click carries whichever mode the adapter
                    // holds then.
                    if (listenerRef != null && listenerRef.get() != null) {
                        ((OptionClickListener)listenerRef.get()).onOptionClick(mode, getLayoutPosition());
                    }
                }
            });
        }

        public void bind() {
            if (animPanelRef != null && animPanelRef.get() != null) {
                Context context = itemView.getContext();
                String resName = ((AnimationDataSource)animPanelRef.get()).getOptionName(mode, getLayoutPosition());
                // getIdentifier returns 0 for an unknown name; getText(0) then throws, and the
                // catch shows resName as plain text.
                int resId = context.getResources().getIdentifier(resName, "string", context.getPackageName());
                try {
                    textView.setText(context.getResources().getText(resId));
                } catch (Exception  e){
                    textView.setText(resName);
                }

                Typeface typeface = MediaFileUtils.getDefaultTypeface(context);

                // Because this compares against the layout position, a selectedIndex of -1 or past
                // the end highlights nothing.
                if(selectedIndex == getLayoutPosition()){
                    ((View)itemView.findViewById(ViewIds2.optionIndicator)).setVisibility(View.VISIBLE);
                    textView.setTextColor(ContextCompat.getColor(context, ColorIds.selectedTextColor));
                    textView.setTypeface(typeface, Typeface.BOLD);

                } else {
                    ((View)itemView.findViewById(ViewIds2.optionIndicator)).setVisibility(View.INVISIBLE);
                    textView.setTextColor(ContextCompat.getColor(context, ColorIds.unselectedTextColor));
                    textView.setTypeface(typeface);
                }
            }
        }
    }

    /**
     * Implemented by AnimationPanel, which selects the clicked option and points the effect list
     * at it.
     */
    interface OptionClickListener {
        void onOptionClick(AnimationMode optionType, int index);
    }
}
