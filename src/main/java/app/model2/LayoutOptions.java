/*
 * A plain set of layout settings: a path, an enabled flag, padding, spacing, columns, rows, an
 * order, a title, a subtitle and a locked flag. Each is set and read independently through its
 * setter and getter. There is no validation, so zero or negative counts and null strings pass
 * through unchanged.
 */
package app.model2;

public class LayoutOptions {
    private String path;
    private boolean enabled;
    /**
     * The int settings default to 0 until set, so a fresh instance reports zero columns and rows.
     */
    private int padding,spacing;
    private int columns, rows, order;
    private String title, subtitle;
    /**
     * The explicit false matches the default that Java already gives; enabled starts false as
     * well.
     */
    private boolean locked = false;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getOrder() {
        return order;
    }

    public String getPath() {
        return path;
    }

    public int getPadding() {
        return padding;
    }

    public int getSpacing() {
        return spacing;
    }

    public int getColumns() {
        return columns;
    }

    public int getRows() {
        return rows;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isLocked() {
        return locked;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }
    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
