/*
 * Binds category rows in a RecyclerView from a provider, working out each row's icon name and
 * selected look before handing them to CategoryViewHolder. Provider and click listener are held
 * weakly, so once the provider is collected the list reports zero items, and holders built after
 * the listener is collected get none.
 */
package category.ui;

import app.resources2.LayoutRes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

import app.model2.NavigationConfig;

public class CategoryAdapter extends RecyclerView.Adapter  {

    /**
     * Weak, so the adapter does not keep the provider alive; every use goes through get().
     */
    private WeakReference<CategoryProvider> categoryRef;
    private WeakReference<CategoryClickListener> listenerRef;

    public CategoryAdapter(CategoryProvider provider, CategoryClickListener listener) {
        categoryRef = new WeakReference<>(provider);
        listenerRef = new WeakReference<>(listener);
    }

    public void bindCategory(CategoryViewHolder holder, int position){
        if (categoryRef.get() == null){
            return;
        }
        NavigationConfig navconfig = categoryRef.get().getCategory(position);
        // Example: title "Home Decor" gives "ic_category_home_decor1"; only spaces become
        // underscores before the trailing 1 is added.
        String iconName = "ic_category_"+navconfig.getTitle().toLowerCase().replace(" ", "_")+"1" ;

        // Fall back to the configured icon name when no bundled drawable matches
        Context context = holder.itemView.getContext();
        // getIdentifier returns 0 when no drawable has that name, which selects the configured
        // icon name instead.
        int resId = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
        if (resId <= 0){
            iconName = navconfig.getIconName();
        }

        holder.loadIcon(iconName);
        holder.bindName(navconfig.getTitle());
        // The item's visible flag drives the selected styling.
        holder.setSelectedState(navconfig.isVisible());

    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_category, parent, false);
        // The listener may already be null here; the holder checks it again on each click.
        return new CategoryViewHolder(view, listenerRef.get());
    }

    @Override
    public int getItemCount() {
        if (categoryRef.get() == null)
            return 0;
        return categoryRef.get().getCount();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindCategory((CategoryViewHolder)holder, position);
    }
}
