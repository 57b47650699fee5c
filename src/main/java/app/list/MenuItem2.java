/*
 * A mutable list entry with a fixed numeric id, a title, an optional subtitle, an icon name and a
 * selection flag, read and edited by the list adapters.
 */
package app.list;

public class MenuItem2 {
    private int id;
    private String title;
    private String subtitle;
    private String icon;
    /**
     * Starts unselected; only setSelected changes it.
     */
    private boolean selected = false;

    /**
     * subtitle stays null here, so the adapters show this item's icon rather than text until a
     * subtitle is set.
     */
    public MenuItem2(int id, String title, String icon) {
        this.id    = id;
        this.title = title;
        this.icon  = icon;
    }

    public int getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isSelected() {
        return selected;
    }


    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
