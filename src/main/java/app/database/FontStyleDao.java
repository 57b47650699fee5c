package app.database;

import java.util.List;

import app.design.master.FontStyleMaster;

/**
 * Data-access contract for the {@code FONT_STYLE_MASTER} table.
 *
 * <p>{@link app.design.master.FontStyleMaster} rows define the typography stack
 * (heading, subheading, normal, accent, and super-text fonts + sizes).
 *
 * <p>{@link FontStyleRoomDao} provides the Room-backed implementation.
 */
public interface FontStyleDao {

    /**
     * Returns font style rows from the database.
     *
     * @return a list of {@link app.design.master.FontStyleMaster} objects;
     *         never {@code null} (may be empty)
     */
    List<FontStyleMaster> getAll();

    /**
     * Returns all font style rows whose {@code name} column equals the supplied
     * value.
     *
     * @param name the font style name to look up
     * @return a list containing matching rows; empty if none exist
     */
    List getByName(String name);
}
