package app.palette;

/**
 * A tap on a palette's colour, by its position.
 */
public interface PaletteClickListener {
    void onPaletteColorClick(int position);
}
