/*
 * Lists plain string values in a RecyclerView. Each row shows the string resource of the same name
 * when one exists, and the row equal to selectedValue gets a check mark, bold type and the
 * selected colour. Selection lives only in selectedValue: selectValue sets it and rebinds every
 * row. A row click only reports a different value to StringListListener, so the caller must call
 * selectValue itself.
 */
package app.itemlist;

import app.file.ColorIds;
import app.file.LayoutIds;
import app.file.MediaFileUtils;
import app.file.ViewIds2;

import adapter.base.RangeAdapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fennotro.openglpresenter.views.SimpleTextView;

import premium.PremiumUtil;

import java.util.ArrayList;

public class StringListAdapter extends RangeAdapter
{
    private Context context;
    private ArrayList items;
    private StringListListener listener;
    /**
     * Null until selectValue is called; compared with equals, so null matches no row.
     */
    private String selectedValue;
    private int itemWidth = -1;
    private int itemHeight = -1;

    public StringListAdapter(Context context, ArrayList items, StringListListener listener)
    {
        super();
        this.selectedValue = null;
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onRangeInserted(int width, int height)
    {
        itemWidth = width;
        itemHeight = height;
        if(width != 0 && height != 0)
            notifyDataSetChanged();
    }

    public String getSelectedValue()
    {
        return selectedValue;
    }

    public int getItemCount()
    {
        return items.size();
    }

    public int selectValue(String value)
    {
        int selIndex = -1;
        // The value is kept even when no row holds it, in which case -1 is returned and no row
        // shows as selected; the whole list is rebound because the previous selection's index is
        // not stored.
        selectedValue = value;
        for(int i = 0; i < items.size(); i++)
        {
            // The first equal row wins; every item must be a non-null String because equals is
            // called on it.
            String id = (String) items.get(i);
            if(id.equals(value))
            {
                selIndex = i;
                break;
            }
        }

        notifyDataSetChanged();
        return selIndex;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        StringListHolder grid = (StringListHolder) holder;
        grid.setItemSize(itemWidth, itemHeight);
        grid.bindLabel((String) items.get(position));
        // The first row never gets a separator, and no row gets one once premium is unlocked;
        // PremiumUtil is asked again on every bind.
        grid.setSeparatorVisible(position != 0 && !PremiumUtil.isPremiumUnlocked(context));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.stringListItem, parent, false);
        return new StringListHolder(v);
    }

    public class StringListHolder extends RecyclerView.ViewHolder
    {
        private SimpleTextView label;
        private View checkMark;

        public StringListHolder(View itemView)
        {
            super(itemView);
            label = itemView.findViewById(ViewIds2.label);
            checkMark = itemView.findViewById(ViewIds2.checkMark);

            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Clicking the selected value does nothing, and with no selection every click
                    // is reported; the selection itself is not changed here.
                    int position = getLayoutPosition();
                    String value = (String) items.get(position);
                    if(!value.equals(selectedValue))
                    {
                        if(listener != null)
                        {
                            listener.onItemSelected(value);
                        }
                    }
                }
            });
        }

        public void bindLabel(String value)
        {
            Context context = itemView.getContext();
            // A name with no matching string resource gives id 0, getText(0) throws, and the raw
            // value is shown instead.
            int resId = context.getResources().getIdentifier(value,"string", context.getPackageName());
            try
            {
                label.setText(context.getResources().getText(resId));
            }
            catch (Exception e)
            {
                label.setText(value);
            }

            boolean isSelected = value.equals(selectedValue);
            label.setTextColor(ContextCompat.getColor(context, isSelected ? ColorIds.textSelected : ColorIds.textDefault));
            checkMark.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);

            // The default typeface is set on every bind, so a recycled row that was bold goes back
            // to normal weight.
            Typeface defFont = MediaFileUtils.getDefaultTypeface(context);
            if(isSelected)
            {
                label.setTypeface(defFont, Typeface.BOLD);
            }
            else
            {
                label.setTypeface(defFont);
            }
        }

        public void setItemSize(int width, int height)
        {

        }

        public void setSeparatorVisible(boolean visible)
        {
            // INVISIBLE keeps the separator's space in the row's layout even when hidden.
            itemView.findViewById(ViewIds2.separator).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
