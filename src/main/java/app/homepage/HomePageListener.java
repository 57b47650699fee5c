/*
 * Callbacks from the templates screen to its owner: category and template clicks, deletions, edit
 * and download requests, and page changes.
 */
package app.homepage;

import app.model2.AiFieldDataTable;

public interface HomePageListener {
    void onCategoryClicked(int index);
    void onTemplateClicked(int templateId);
    void onTemplateDeleted(int templateId);
    void onTemplateEditRequested(int templateId);
    boolean onTemplateDownloadRequested(int templateId, AiFieldDataTable aiDataTable, boolean done, boolean b);
    void onPageChanged(int version, int index);
}
