package app.gallery;

/**
 * Taps on the share and menu buttons of a MediaAdapter item.
 */
public interface ItemActionListener {

    void onShareClicked(int position);

    void onItemMenuClicked(int position);
}
