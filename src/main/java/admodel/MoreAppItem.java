package admodel;

/**
 * One entry of the "more apps" grid: the item's id, its name and its icon's server path.
 */
public interface MoreAppItem {
    int getImage();

    String getTitle();

    String getCaption();
}
