/*
 * Writes StickerDetails objects to the STICKER_DETAILS table through three Room statement adapters
 * built once over the shared database: insert, delete by id and full-row update. Every field apart
 * from id is a nullable String. Each one is bound either as text or as SQL NULL, in the same
 * numbered order as the columns. The class only prepares these write statements and runs no reads
 * of its own.
 */
package app.database;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.design.master.StickerDetails;

import java.util.Collections;
import java.util.List;

public final class StickerDetailsDao_Impl implements StickerDetailsDao {
  /**
   * Database shared by all three adapters, fixed at construction.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<StickerDetails> __insertionAdapterOfStickerDetails;

  private final EntityDeletionOrUpdateAdapter<StickerDetails> __deletionAdapterOfStickerDetails;

  private final EntityDeletionOrUpdateAdapter<StickerDetails> __updateAdapterOfStickerDetails;

  public StickerDetailsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // bind fills placeholders 1 to 15 in the order of the column list in createQuery, from id
    // through superTextColor.
    this.__insertionAdapterOfStickerDetails = new EntityInsertionAdapter<StickerDetails>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL in place of an id of 0, so SQLite chooses the key. OR ABORT
        // makes a conflicting insert throw instead of overwriting the existing row.
        return "INSERT OR ABORT INTO `STICKER_DETAILS` (`id`,`stickerName`,`tags`,`width`,`height`,`cropX`,`cropY`,`cropW`,`cropH`,`baseColor`,`headingTextColor`,`subHeadingTextColor`,`normalTextColor`,`accentTextColor`,`superTextColor`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StickerDetails value) {
        stmt.bindLong(1, value.getId());
        if (value.getStickerName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStickerName());
        }
        if (value.getTags() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTags());
        }
        // width, height and the crop values are bound as text, not numbers, because their getters
        // return String; whatever text they hold is stored unchanged.
        if (value.getWidth() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getWidth());
        }
        if (value.getHeight() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getHeight());
        }
        if (value.getCropX() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCropX());
        }
        if (value.getCropY() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCropY());
        }
        if (value.getCropW() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCropW());
        }
        if (value.getCropH() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCropH());
        }
        // The six colour fields follow the same rule: null gives SQL NULL, and anything else is
        // stored as the string given.
        if (value.getBaseColor() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getBaseColor());
        }
        if (value.getHeadingTextColor() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getHeadingTextColor());
        }
        if (value.getSubHeadingTextColor() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSubHeadingTextColor());
        }
        if (value.getNormalTextColor() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getNormalTextColor());
        }
        if (value.getAccentTextColor() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getAccentTextColor());
        }
        if (value.getSuperTextColor() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getSuperTextColor());
        }
      }
    };
    this.__deletionAdapterOfStickerDetails = new EntityDeletionOrUpdateAdapter<StickerDetails>(__db) {
      @Override
      public String createQuery() {
        // Uses only getId(), so the rest of the object has no effect on which row is removed.
        return "DELETE FROM `STICKER_DETAILS` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StickerDetails value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfStickerDetails = new EntityDeletionOrUpdateAdapter<StickerDetails>(__db) {
      @Override
      public String createQuery() {
        // Sixteen placeholders: fifteen for the SET list, in the insert's column order, and one
        // for the WHERE id.
        return "UPDATE OR ABORT `STICKER_DETAILS` SET `id` = ?,`stickerName` = ?,`tags` = ?,`width` = ?,`height` = ?,`cropX` = ?,`cropY` = ?,`cropW` = ?,`cropH` = ?,`baseColor` = ?,`headingTextColor` = ?,`subHeadingTextColor` = ?,`normalTextColor` = ?,`accentTextColor` = ?,`superTextColor` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StickerDetails value) {
        // Positions 1 to 15 must stay in the same order as the SET list above. Since every value
        // but id is a string, a mismatch would write values into the wrong columns without any
        // error.
        stmt.bindLong(1, value.getId());
        if (value.getStickerName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStickerName());
        }
        if (value.getTags() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTags());
        }
        if (value.getWidth() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getWidth());
        }
        if (value.getHeight() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getHeight());
        }
        if (value.getCropX() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCropX());
        }
        if (value.getCropY() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCropY());
        }
        if (value.getCropW() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCropW());
        }
        if (value.getCropH() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCropH());
        }
        if (value.getBaseColor() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getBaseColor());
        }
        if (value.getHeadingTextColor() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getHeadingTextColor());
        }
        if (value.getSubHeadingTextColor() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSubHeadingTextColor());
        }
        if (value.getNormalTextColor() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getNormalTextColor());
        }
        if (value.getAccentTextColor() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getAccentTextColor());
        }
        if (value.getSuperTextColor() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getSuperTextColor());
        }
        // Binding the same id used at position 1 leaves the key unchanged; an object whose id
        // matches no row updates nothing.
        stmt.bindLong(16, value.getId());
      }
    };
  }

  /**
   * Returns an empty list because all columns are integers or strings bound directly, so no type
   * converter is involved.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
