/*
 * Shows a grid of LayoutOptions entries in a RecyclerView. Each cell draws two drawable icons, a
 * localized title and a size line, all looked up by resource name. The RangeAdapter base passes
 * the cell size in through onRangeInserted, and every bind resizes the image container before
 * filling the views. Selection is stored on the items through their locked flag: selectItem moves
 * the flag and refreshes the changed rows, bind paints locked items in the accent colour, and
 * clicks on a locked item are dropped, so only a change of choice reaches ImageGridListener.
 */
package app.itemlist;

import app.file.ColorIds;
import app.file.LayoutIds;
import app.file.ViewIds2;
import app.model2.LayoutOptions;

import adapter.base.RangeAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;

import java.util.ArrayList;

public class ImageGridAdapter extends RangeAdapter
{
    private Context context;
    /**
     * Raw list whose elements are all cast to LayoutOptions; setItems refills this same object, so
     * a list handed to the constructor is changed by later setItems calls.
     */
    private ArrayList items;
    private ImageGridListener listener;
    /**
     * Stays -1 until onRangeInserted runs; -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT,
     * so cells bound before then fill their parent.
     */
    private int itemWidth = -1;
    private int itemHeight = -1;
    /**
     * Resolved once in the constructor from colour resources; updateColors only reads them.
     */
    private int defaultColor = 0;
    private int unselectedColor = 0;
    private int selectedColor = 0;

    public ImageGridAdapter(Context context, ArrayList items, ImageGridListener listener)
    {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.defaultColor = ContextCompat.getColor(context, ColorIds.textDefault);
        this.unselectedColor = ContextCompat.getColor(context, ColorIds.iconUnselected);
        this.selectedColor = ContextCompat.getColor(context, ColorIds.accentSelected);
    }

    @Override
    public void onRangeInserted(int width, int height)
    {
        // Sizes are stored even when one is zero, so later binds use them, but a full rebind is
        // only requested when both are non-zero.
        itemWidth = width;
        itemHeight = height;
        if(width != 0 && height != 0)
            notifyDataSetChanged();
    }

    public int getItemCount()
    {
        return items.size();
    }

    public LayoutOptions findItemById(int id)
    {
        // Linear scan matching on getOrder rather than list position; returns the first match, or
        // null when nothing matches or the list is empty.
        for(Object i : items)
        {
            LayoutOptions item = (LayoutOptions) i;
            if(item.getOrder() == id)
            {
                return item;
            }
        }
        return null;
    }



    // optionValue means the item.getOrder() value
    public int selectItem(int optionValue)
    {
        // One pass unlocks every locked item and locks every item whose order matches, so with
        // duplicate orders all matches end up locked and the last index is returned; -1 means
        // nothing matched and every item is now unlocked. Example: orders 5, 7, 9 with 7 locked,
        // selectItem(9) unlocks index 1, locks index 2 and returns 2.
        int selIndex = -1;
        for(int i = 0; i < items.size(); i++)
        {
            LayoutOptions item = (LayoutOptions) items.get(i);
            if(item.isLocked())
            {
                item.setLocked(false);
                notifyItemChanged(i);
            }

            if(item.getOrder() == optionValue)
            {
                selIndex = i;
                item.setLocked(true);
                notifyItemChanged(i);
            }
        }
        return selIndex;
    }

    public void setItems(ArrayList items)
    {
        // A null list is adopted as is; otherwise the current list object is emptied and refilled,
        // so the adapter keeps the same instance.
        if(this.items == null)
        {
            this.items = items;
        }
        else
        {
            this.items.clear();
            this.items.addAll(items);
        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ImageGridHolder grid = (ImageGridHolder) holder;
        // Recycled holders may carry an older size, so each bind re-applies the current itemWidth
        // and itemHeight.
        grid.resizeItem(itemWidth, itemHeight);
        LayoutOptions item = (LayoutOptions) items.get(position);
        // Arguments map by position to bind's parameters: the title names the primary drawable,
        // the path names the secondary drawable, the subtitle names the title string resource, and
        // rows and columns become imgWidth and imgHeight.
        grid.bind(item.getTitle(), item.getPath(), item.getSubtitle(), item.isLocked(), item.getRows(), item.getColumns());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.imageGridItem, parent, false);
        return new ImageGridHolder(v);
    }

    /**
     * Reads the adapter's items, listener and colours through the outer instance, so it only works
     * inside the adapter that created it.
     */
    public class ImageGridHolder extends RecyclerView.ViewHolder
    {
        private ImageView primaryIcon;
        private ImageView secondaryIcon;
        private TextView titleView;
        private TextView subtitleView;

        public ImageGridHolder(View itemView)
        {
            super(itemView);
            primaryIcon = itemView.findViewById(ViewIds2.primaryIcon);
            secondaryIcon = itemView.findViewById(ViewIds2.secondaryIcon);
            titleView = itemView.findViewById(ViewIds2.itemTitle);
            subtitleView = itemView.findViewById(ViewIds2.itemSubtitle);

            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(listener != null)
                    {
                        // The layout position indexes items directly; a locked item is the
                        // selected one, so clicking it reports nothing.
                        int position = getLayoutPosition();
                        LayoutOptions item = (LayoutOptions) items.get(position);
                        if(!item.isLocked())
                        {
                            listener.onItemClick(item, position);
                        }
                    }
                }
            });
        }

        private void bind(String icon, String secondaryIcon, String txtTitle, boolean selected, int imgWidth, int imgHeight)
        {
            // getIdentifier returns 0 for an unknown name; for the title that makes getString
            // throw, and the catch hides the title.
            int resId1 = context.getResources().getIdentifier(icon,"drawable", context.getPackageName());
            int resId3 = context.getResources().getIdentifier(secondaryIcon,"drawable", context.getPackageName());
            int resIdTitle = context.getResources().getIdentifier(txtTitle,"string", context.getPackageName());

            try
            {
                txtTitle = context.getString(resIdTitle);
                titleView.setText(txtTitle);
                titleView.setVisibility(View.VISIBLE);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                titleView.setVisibility(View.GONE);
            }

            // A -1 in either dimension means no size line: the title is hidden and its text moves
            // to the subtitle; otherwise rows 3 and columns 4 show as "3 x 4".
            if(imgWidth == -1 || imgHeight == -1)
            {
                titleView.setVisibility(View.GONE);
                subtitleView.setText(titleView.getText());
            }
            else
            {
                subtitleView.setText(String.format("%s x %s", imgWidth, imgHeight));
            }

            // Both icons load from resource ids with disk and memory caching turned off, so every
            // bind decodes the drawables again.
            BaseRequestOptions options = (RequestBuilder) Glide.with(context).load(resId3).fitCenter();
            DiskCacheStrategy diskCache = DiskCacheStrategy.NONE;
            ((RequestBuilder) ((RequestBuilder) options.diskCacheStrategy(diskCache)).skipMemoryCache(true)).into(this.secondaryIcon);

            ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(resId1).fitCenter()).diskCacheStrategy(diskCache)).skipMemoryCache(true)).into(primaryIcon);

            updateColors(selected);
        }


        /**
         * Only the secondary icon is tinted, and the primary icon keeps its own colours; both
         * texts switch between selectedColor and defaultColor.
         */
        private void updateColors(boolean selected)
        {
            this.secondaryIcon.setColorFilter(selected ? selectedColor : unselectedColor);
            this.titleView.setTextColor(selected ? selectedColor : defaultColor);
            this.subtitleView.setTextColor(selected ? selectedColor : defaultColor);
        }


        public void resizeItem(int width, int height)
        {
            // getWidth and getHeight report the last laid-out size, which is 0 before the first
            // layout, so new params are set only when that differs from the target, avoiding a
            // relayout on every bind.
            View imgView = itemView.findViewById(ViewIds2.imageContainer);
            if(imgView.getWidth() != width ||
                    imgView.getHeight() != height)
            {
                ViewGroup.LayoutParams pars = imgView.getLayoutParams();
                // A view without params gets a plain ViewGroup.LayoutParams carrying the target
                // size.
                if(pars != null)
                {
                    pars.width = width;
                    pars.height = height;
                }
                else
                {
                    pars = new ViewGroup.LayoutParams(width, height);
                }
                imgView.setLayoutParams(pars);
            }
        }
    }
}
