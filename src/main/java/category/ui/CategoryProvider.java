/*
 * Supplies the category count and the configuration at a position.
 */
package category.ui;

import app.model2.NavigationConfig;

public interface CategoryProvider {
    int getCount();
    NavigationConfig getCategory(int position);
}
