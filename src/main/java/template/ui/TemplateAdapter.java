/*
 * Binds template tiles from a weakly held provider into TemplateViewHolder and passes attach and
 * detach events, with the holder's layout position, to a weakly held listener. The RecyclerView
 * callbacks cast holders to TemplateViewHolder and delegate to the public bind and handle methods,
 * which run the base behaviour by calling super first.
 */
package template.ui;

import app.resources2.LayoutRes;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public class TemplateAdapter extends RecyclerView.Adapter  {

    /**
     * Holds the template provider despite its name; read through get() each time.
     */
    private WeakReference<TemplateProvider> categoryRef;
    private WeakReference<TemplateClickListener> listenerRef;

    public TemplateAdapter(TemplateProvider provider, TemplateClickListener listener) {
        categoryRef = new WeakReference<>(provider);
        listenerRef = new WeakReference<>(listener);
    }

    public void bindTemplate(TemplateViewHolder holder, int position){
        // Nothing is bound if the provider was collected, so the holder keeps whatever it showed
        // before.
        if (categoryRef.get() != null){
            holder.bind(categoryRef.get().getTemplate(position));
        }

    }

    @NonNull
    @Override
    public TemplateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_template, parent, false);
        return new TemplateViewHolder(view, listenerRef.get());
    }

    public void handleAttached(TemplateViewHolder holder){
        super.onViewAttachedToWindow(holder);
        if (listenerRef.get() != null){
            // The listener is told only while it is still reachable; otherwise the event is
            // dropped.
            listenerRef.get().onItemAttached(holder.getLayoutPosition());
        }
    }

    public void handleDetached(TemplateViewHolder holder){
        super.onViewDetachedFromWindow(holder);
        if (listenerRef.get() != null){
            listenerRef.get().onItemDetached(holder.getLayoutPosition());
        }
    }

    @Override
    public int getItemCount() {
        // Zero items once the provider is collected, so nothing binds against it.
        if (categoryRef.get() == null)
            return 0;
        return categoryRef.get().getCount();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindTemplate((TemplateViewHolder)holder, position);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        handleAttached((TemplateViewHolder)holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        handleDetached((TemplateViewHolder)holder);
    }
}
