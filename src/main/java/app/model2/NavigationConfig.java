/*
 * Plain holder for one navigation entry: its position in a stack, its texts and icon, a count, a
 * badge and a visibility flag. It is built empty or through the full constructor, then adjusted
 * with setters.
 */
package app.model2;

public class NavigationConfig {
    private int stackIndex;
    private String title;
    private String iconName;
    private String subtitle;
    private boolean visible;
    private String label;
    private int count;
    private String hint;
    private String tooltip;
    private String badge;

    /**
     * Leaves strings null, numbers zero and visible false.
     */
    public NavigationConfig() {

    }
    /**
     * Copies hint into both hint and tooltip, so a later setHint changes only hint. visible is not
     * a parameter, so it stays false until setVisible is called.
     */
    public NavigationConfig(int position, String title, String icon,
                            String sub, String label, int count,
                            String hint, String badge) {
        this.stackIndex = position;
        this.title = title;
        this.iconName = icon;
        this.subtitle = sub;
        this.label = label;
        this.count = count;
        this.hint = hint;
        this.tooltip = hint;
        this.badge = badge;
    }

    public void setHint(String h){this.hint = h;}
    public String getLabel() {
        return label;
    }

    public int getStackIndex() {
        return stackIndex;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Falls back to the icon name ic_back when no icon was set, so callers never get null here.
     */
    public String getIconName() {
        return iconName != null ? iconName : "ic_back";
    }

    public int getCount() {
        return count;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setLabel(String label) {
        this.label=label;
    }
    public void setStackIndex(int stackIndex) {
        this.stackIndex=stackIndex;
    }

    public void setTitle(String title) {
        this.title=title;
    }

    public void setIconName(String iconName) {
        this.iconName=iconName;
    }

    public void setCount(int count) {
        this.count=count;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle=subtitle;
    }

    public void setVisible(boolean visible) {
        this.visible=visible;
    }
}
