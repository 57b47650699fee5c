package app.palette;

/**
 * The colours a palette shows, by position; getDefaultIndex is the position shown as selected, -1
 * for none.
 */
public interface ColorAdapter {
    int getCount();

    int getDefaultIndex();

    int getColor(int position);
}
