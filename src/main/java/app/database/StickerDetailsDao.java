package app.database;

/**
 * Room DAO for STICKER_DETAILS; {@link StickerDetailsDao_Impl} is its implementation.
 */
public interface StickerDetailsDao {
}
