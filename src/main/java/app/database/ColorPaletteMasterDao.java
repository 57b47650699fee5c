package app.database;

import java.util.List;

import app.design.master.ColorPaletteMaster;

/**
 * Read access to COLOR_PALETTE_MASTER; {@link ColorPaletteRoomDao} is the Room implementation.
 */
public interface ColorPaletteMasterDao {
    List<ColorPaletteMaster> getAll();
}
