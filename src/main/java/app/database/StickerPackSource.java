package app.database;

import app.design.master.StickerPack;

import java.util.List;

public interface StickerPackSource {

    /**
     * Matching rules for subject belong to each implementation, not this interface.
     */
    List<StickerPack> findByKey(String subject);
}
