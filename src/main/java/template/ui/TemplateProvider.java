/*
 * Supplies the template count and the media item at a position.
 */
package template.ui;

import app.model2.DetailedMediaItem;

public interface TemplateProvider {
    int getCount();
    DetailedMediaItem getTemplate(int position);
}
