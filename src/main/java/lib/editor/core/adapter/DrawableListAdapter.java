/*
 * Builds each item in code as a fixed square ImageView and looks up its drawable by resource name
 * each time it is bound. The item whose name equals the selected name gets a white background.
 * select redraws the whole list, so subclasses only supply the names.
 */
package lib.editor.core.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal row of drawables named by resource name, one of which is shown as selected
 * (select(name); "" selects none). Taps are read by a RecyclerTouchListener on the list.
 */
abstract class DrawableListAdapter extends RecyclerView.Adapter<DrawableListAdapter.ItemHolder> {

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ItemHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }

    private final Context context;
    private final String[] names;
    /**
     * Empty by default, so nothing is highlighted until select is called.
     */
    private String selectedName = "";

    DrawableListAdapter(Context context, String[] names) {
        this.context = context;
        this.names = names;
    }

    public void select(String name) {
        selectedName = name;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 60 dp in pixels; padding is a twelfth of that, 5 dp, so the white selection background
        // shows as a frame around the image.
        int size = (int) (60 * context.getResources().getDisplayMetrics().density);
        int padding = size / 12;
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setPadding(padding, padding, padding, padding);
        return new ItemHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        String name = names[position];
        holder.imageView.setImageResource(context.getResources().getIdentifier(name, "drawable", context.getPackageName()));
        // Matching is by name, so duplicate names in the array are all highlighted together.
        holder.imageView.setBackgroundColor(name.equals(selectedName) ? Color.WHITE : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return names.length;
    }
}
