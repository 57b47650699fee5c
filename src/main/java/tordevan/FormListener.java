/*
 * Callbacks a form view sends up: save, confirm with optional AI generation, cancel, and category
 * or template actions and edits.
 */
package tordevan;

import app.model2.AiFieldDataTable;

public interface FormListener {
    void onSaveForm(AiFieldDataTable table);
    boolean onConfirmForm(int position, AiFieldDataTable table, boolean isAiGenerateAllowed);
    void onCategoryAction(int pos);
    void onTemplateAction(int position);
    void onCategoryEdit(int pos);
    void onTemplateEdit(int position);
    void onCancelClicked();
}
