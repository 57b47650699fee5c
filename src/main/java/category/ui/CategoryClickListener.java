/*
 * Callback receiving the layout position of a tapped category row.
 */
package category.ui;

public interface CategoryClickListener {
    void onItemClick2(int position);
}
