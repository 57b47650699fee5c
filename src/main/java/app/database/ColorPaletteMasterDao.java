package app.database;

import java.util.List;

/**
 * Read access to COLOR_PALETTE_MASTER; {@link ColorPaletteRoomDao} is the Room implementation.
 */
public interface ColorPaletteMasterDao {
    List getAll();
}
