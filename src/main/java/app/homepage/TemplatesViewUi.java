/*
 * Operations a presenter uses to drive the templates screen: refreshing the category strip and the
 * template grid, toggling the loading state and progress text, and opening a template preview.
 */
package app.homepage;

public interface TemplatesViewUi {

    void refreshGridItem(int position);

    void onDestroyView();

    void onPause();

    void onResume();

    void refreshGrid();

    void refreshCategories();

    void refreshCategoryItem(int position);

    void setLoadingVisible(boolean isVisible);

    boolean showTemplatePreview(int pageIndex, String title, String name, String thumbnailUrl, boolean hasFreeImage, boolean isFavourite, boolean isPremium, int width, int height, int shareCount);

    void setProgressText(String text);
}
