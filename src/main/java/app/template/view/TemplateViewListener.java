/*
 * Operations TemplateView implements for its caller: per-item and full list refreshes, loading and
 * progress display, the preview and delete dialogs, and a teardown hook.
 */
package app.template.view;

public interface TemplateViewListener {

    void notifyItemChanged(int pos);

    void showLoading();

    void hideLoading();

    void notifyItemRemoved(int pos);

    void notifyDataSetChanged();

    void setProgressVisible(boolean visible);

    void setProgressText(String text);

    boolean showTemplatePreviewDialog(int index, String title, String desc, String path, boolean purchased, boolean activated, boolean locked, int bgColor, int templateSize, int ratingCount);

    void showDeleteDialog(int position);

    void onDestroyView();
}
