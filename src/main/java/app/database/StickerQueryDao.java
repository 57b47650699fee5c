/*
 * Declares reading all sticker packs and a search that takes eight tag strings.
 */
package app.database;

import java.util.List;

import app.design.master.StickerPack;

public interface StickerQueryDao {
  List<StickerPack> getAll();

  List searchByTags(String tag1, String tag2, String tag3, String tag4,
      String tag5, String tag6, String tag7, String tag8);
}
