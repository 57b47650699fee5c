package tordevan;

import app.model2.AiFieldDataTable;

/**
 * The display side of the form screen. It refreshes the lists, switches between form and
 * templates, and shows template previews.
 */
public interface FormView {

    /**
     * update grid recycler view item
     */
    void refreshItem(int pos);

    /**
     * update grid recycler view
     */
    void refreshGrid();

    /**
     * update category recycler view.
     */
    void refreshCategories();

    /**
     * Updates the category item and scrolls the grid to the position.
     */
    void scrollGridTo(int pos);

    /**
     * Shows the template grid in place of the form.
     */
    void showTemplates();

    /***
     * Show Preview dialog for the template selected
     */
    boolean showPreviewDialog(int templatePosition, String imagePath, String videoPath, String svgTemplate,
                              boolean isVideoPreviewAllowed, boolean isCanvasAllowed, boolean isPropertiesAllowed,
                              int templatePrimaryWidth, int templatePrimaryHeight,
                              int templateWindowCount, AiFieldDataTable aiFieldDataTableClass);



    /**
     * Updates the category item and scrolls the category list to the position.
     */
    void scrollCategoryTo(int pos);

    /**
     * Fills the form with one field per row of the table.
     */
    void setUpCategoryFormData(AiFieldDataTable table);

    /**
     * reset view
     */
    void resetView();
}
