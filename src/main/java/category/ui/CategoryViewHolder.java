/*
 * Holds one category row: an icon loaded through Glide from a bundled drawable or a URL, a name,
 * and a selection badge with matching icon tint and background. Clicks report the row's layout
 * position to a weakly held listener and are dropped once that listener is gone.
 */
package category.ui;

import app.resources2.ColorRes;
import app.resources2.DrawableRes;
import app.resources2.ViewIdRes;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.network.NetworkUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.lang.ref.WeakReference;

public class CategoryViewHolder extends RecyclerView.ViewHolder {

    private ImageView iconView;
    private TextView nameView;
    private View badgeView;
    private WeakReference<CategoryClickListener> listenerRef;

    public CategoryViewHolder(@NonNull View itemView, CategoryClickListener listener) {
        super(itemView);
        listenerRef = new WeakReference<>(listener);
        iconView = itemView.findViewById(ViewIdRes.category_icon);
        nameView = itemView.findViewById(ViewIdRes.category_name);
        badgeView = itemView.findViewById(ViewIdRes.category_indicator);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listenerRef.get() != null){
                    // The layout position is read at click time, so it reflects where the row sits
                    // now, not where it was bound.
                    listenerRef.get().onItemClick2(getLayoutPosition());
                }
            }
        });
    }

    public void loadIcon(String iconName){
        Context context = itemView.getContext();

        // Use the bundled drawable when present, otherwise the path under the base URL (the
        // category list stores its icons' full URLs, CategoryRepository, and those stay as they are)
        String iconUrl = android.webkit.URLUtil.isNetworkUrl(iconName) ? iconName : NetworkUtils.getBaseUrl(context) + "/" + iconName;
        // The lookup runs on the name as passed in, and a match wins over the URL. Example:
        // "ic_category_food1" found loads that resource, while "icons/food.png" with no matching
        // drawable loads base URL + "/icons/food.png".
        int resId = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
        Object destIcon = iconUrl;
        if (resId != 0){
            destIcon = resId;
        }

        // Memory and disk caching are both off, so every bind fetches the icon afresh; a failed
        // load shows default_image.
        RequestBuilder<Drawable> requestBuilder = Glide.with(itemView.getContext())
                .load(destIcon)
                .fitCenter()
                .error(DrawableRes.default_image)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        requestBuilder.into(iconView);
    }

    public void bindName(String name){
        nameView.setText(name);
    }

    public void setSelectedState(boolean isSelected){
        // INVISIBLE rather than GONE keeps the badge's space, so the row's layout is the same in
        // both states.
        badgeView.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
        iconView.setBackgroundResource(isSelected ? DrawableRes.category_icon_bg_selected : DrawableRes.category_icon_bg);
        iconView.setColorFilter(ContextCompat.getColor(itemView.getContext(), isSelected ? ColorRes.category_icon_selected : ColorRes.category_icon_normal));
    }

}
