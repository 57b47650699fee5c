/*
 * Maps StickerPack objects to and from rows of the STICKER_PACK table through Room. The
 * constructor builds three statement adapters over the shared RoomDatabase. Each adapter pairs a
 * fixed SQL string with a bind method that fills its placeholders by position from a StickerPack's
 * getters. Insert and update bind the same 26 values in the same order, update binds the id again
 * for its WHERE clause, and delete binds only the id. Each of the two queries acquires a pooled
 * statement, runs it, and resolves column indexes by name. It then rebuilds one StickerPack per
 * row through the 26-argument constructor, and closes the cursor and releases the statement in a
 * finally block.
 */
package app.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.design.master.StickerPack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Silences unchecked warnings for the whole class rather than for one member.
 */
@SuppressWarnings("unchecked")
public final class StickerPackDaoImpl implements StickerQueryDao {
  /**
   * The one database every adapter and query runs against; it is passed in by the caller and,
   * being final, is never swapped after construction.
   */
  private final RoomDatabase database;

  /**
   * Holds the INSERT statement and binds each StickerPack's 26 values into it; the SQL comes from
   * createQuery and the values from bind below.
   */
  private final EntityInsertionAdapter<StickerPack> insertAdapter;

  /**
   * Deletes by primary key. Its bind reads nothing but the id, so the other fields of the
   * StickerPack passed in have no effect on which row goes.
   */
  private final EntityDeletionOrUpdateAdapter<StickerPack> deleteAdapter;

  /**
   * Rewrites every column of the row whose id matches. It shares the deletion-or-update base class
   * with deleteAdapter and differs from it only in its SQL and its bindings.
   */
  private final EntityDeletionOrUpdateAdapter<StickerPack> updateAdapter;

  /**
   * Builds all three adapters up front. Each anonymous subclass hands the database to its super
   * constructor, which the adapter uses to obtain its statement.
   */
  public StickerPackDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<StickerPack>(database) {
      @Override
      protected String createQuery() {
        // Placeholder order fixes the bind indexes below: position 1 is id, 11 is fontStyleId, 25
        // is layoutId, 26 is colorPaletteId, and the rest are text. nullif(?, 0) turns an id of 0
        // into NULL; when id is an INTEGER PRIMARY KEY, SQLite then assigns the key itself, and
        // any other id is stored as given. OR ABORT makes a constraint clash, such as an id that
        // already exists, fail this statement with an exception instead of replacing the existing
        // row.
        return "INSERT OR ABORT INTO `STICKER_PACK` (`id`,`type`,`mainCategory`,`subCategory`,`subSubCategory`,`gender`,`theme`,`subTheme`,`designStyle`,`colorType`,`fontStyleId`,`primarySticker`,`secondarySticker`,`tertiarySticker`,`fourthSticker`,`fifthSticker`,`frameColor`,`background`,`backgroundColor`,`headingTextColor`,`subHeadingTextColor`,`normalTextColor`,`accentTextColor`,`superTextColor`,`layoutId`,`colorPaletteId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, StickerPack value) {
        // The int id widens to long without loss. A value of 0 is the case nullif rewrites: id 0
        // binds 0, nullif yields NULL, and the database picks the key.
        stmt.bindLong(1, value.getStickerPackId());
        // Each text field is null-checked because bindString does not accept a null value. A null
        // getter result is stored as SQL NULL, not as an empty string.
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        if (value.getMainCategory() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMainCategory());
        }
        if (value.getSubCategory() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSubCategory());
        }
        if (value.getSubSubCategory() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSubSubCategory());
        }
        if (value.getGender() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getGender());
        }
        if (value.getTheme() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTheme());
        }
        if (value.getSubTheme() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSubTheme());
        }
        if (value.getDesignStyle() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDesignStyle());
        }
        if (value.getColorType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getColorType());
        }
        // Bound with no null branch, so this column always receives a number from the getter.
        stmt.bindLong(11, value.getFontStyleId());
        // Indexes 12 to 16 carry the five sticker slots in order. SQLite does not check which
        // value lands in which column, so swapping two of these binds would store stickers in the
        // wrong columns without any error.
        if (value.getPrimarySticker() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPrimarySticker());
        }
        if (value.getSecondarySticker() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getSecondarySticker());
        }
        if (value.getTertiarySticker() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getTertiarySticker());
        }
        if (value.getFourthSticker() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getFourthSticker());
        }
        if (value.getFifthSticker() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getFifthSticker());
        }
        // Indexes 17 to 24 are the frame, background and colour strings, in the same order as the
        // column list in createQuery.
        if (value.getFrameColor() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getFrameColor());
        }
        if (value.getBackground() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getBackground());
        }
        if (value.getBackgroundColor() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getBackgroundColor());
        }
        if (value.getHeadingTextColor() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getHeadingTextColor());
        }
        if (value.getSubHeadingTextColor() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getSubHeadingTextColor());
        }
        if (value.getNormalTextColor() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getNormalTextColor());
        }
        if (value.getAccentTextColor() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getAccentTextColor());
        }
        if (value.getSuperTextColor() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getSuperTextColor());
        }
        // The last two placeholders are numeric like fontStyleId and, like it, are bound with no
        // null branch.
        stmt.bindLong(25, value.getLayoutId());
        stmt.bindLong(26, value.getColorPaletteId());
      }
    };
    // Matches rows on id alone. If no row has that id, the DELETE changes nothing and raises no
    // error.
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<StickerPack>(database) {
      @Override
      protected String createQuery() {
        // The single placeholder is the WHERE id, so bind fills index 1 and nothing else.
        return "DELETE FROM `STICKER_PACK` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, StickerPack value) {
        stmt.bindLong(1, value.getStickerPackId());
      }
    };
    // Its bind repeats the insert's 26 bindings so the SET list lines up with the same getters.
    // When a column is added, the two must be kept in step, and the WHERE index shifts up by one.
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<StickerPack>(database) {
      @Override
      protected String createQuery() {
        // Every column is set, id included. The same id is bound to SET and WHERE (indexes 1 and
        // 27), so the key does not change. A StickerPack whose id matches no row updates nothing.
        // OR ABORT fails the statement if a new value breaks a constraint, and the row keeps its
        // old values.
        return "UPDATE OR ABORT `STICKER_PACK` SET `id` = ?,`type` = ?,`mainCategory` = ?,`subCategory` = ?,`subSubCategory` = ?,`gender` = ?,`theme` = ?,`subTheme` = ?,`designStyle` = ?,`colorType` = ?,`fontStyleId` = ?,`primarySticker` = ?,`secondarySticker` = ?,`tertiarySticker` = ?,`fourthSticker` = ?,`fifthSticker` = ?,`frameColor` = ?,`background` = ?,`backgroundColor` = ?,`headingTextColor` = ?,`subHeadingTextColor` = ?,`normalTextColor` = ?,`accentTextColor` = ?,`superTextColor` = ?,`layoutId` = ?,`colorPaletteId` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, StickerPack value) {
        // There is no nullif in the UPDATE, so an id of 0 binds 0 and looks for a row whose id is
        // literally 0.
        stmt.bindLong(1, value.getStickerPackId());
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        if (value.getMainCategory() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMainCategory());
        }
        if (value.getSubCategory() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSubCategory());
        }
        if (value.getSubSubCategory() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSubSubCategory());
        }
        if (value.getGender() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getGender());
        }
        if (value.getTheme() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTheme());
        }
        if (value.getSubTheme() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSubTheme());
        }
        if (value.getDesignStyle() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDesignStyle());
        }
        if (value.getColorType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getColorType());
        }
        // Same numeric column as in the insert, at the same index 11.
        stmt.bindLong(11, value.getFontStyleId());
        // Sticker slots again at indexes 12 to 16, matching the SET list order.
        if (value.getPrimarySticker() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPrimarySticker());
        }
        if (value.getSecondarySticker() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getSecondarySticker());
        }
        if (value.getTertiarySticker() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getTertiarySticker());
        }
        if (value.getFourthSticker() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getFourthSticker());
        }
        if (value.getFifthSticker() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getFifthSticker());
        }
        // Colour and background strings at indexes 17 to 24, identical to the insert.
        if (value.getFrameColor() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getFrameColor());
        }
        if (value.getBackground() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getBackground());
        }
        if (value.getBackgroundColor() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getBackgroundColor());
        }
        if (value.getHeadingTextColor() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getHeadingTextColor());
        }
        if (value.getSubHeadingTextColor() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getSubHeadingTextColor());
        }
        if (value.getNormalTextColor() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getNormalTextColor());
        }
        if (value.getAccentTextColor() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getAccentTextColor());
        }
        if (value.getSuperTextColor() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getSuperTextColor());
        }
        stmt.bindLong(25, value.getLayoutId());
        stmt.bindLong(26, value.getColorPaletteId());
        // Index 27 is the WHERE placeholder and reuses the entity's id, so the statement targets
        // the row the pack was read from. A pack with id 42 binds 42 at both index 1 and index 27.
        stmt.bindLong(27, value.getStickerPackId());
      }
    };
  }

  /**
   * Empty because every column maps straight to a String or an int with no custom type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Returns every row whose eight classification columns equal the arguments exactly, in whatever
   * order SQLite yields them. The list is empty, not null, when nothing matches.
   */
  @Override
  public List<StickerPack> searchByTags(String type, String mainCategory, String subCategory,
      String subSubCategory, String gender, String theme, String subTheme, String designStyle) {
    // The eight conditions are equalities joined by AND, so a row must match all of them. A null
    // argument binds NULL, and SQL never treats "= NULL" as true, so any null argument yields no
    // rows rather than acting as a wildcard.
    final String _sql = "SELECT * FROM STICKER_PACK Where type = ? AND mainCategory=? AND subCategory=? AND subSubCategory = ? AND gender = ? AND theme = ? AND subTheme = ? AND designStyle = ? ";
    final int _argCount = 8;
    // Takes a statement with room for 8 arguments from Room's pool. release() in the finally block
    // hands it back, and it must not be touched after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Placeholders are filled in WHERE order, from 1 for type through 8 for designStyle. Each null
    // check routes to bindNull so no null reaches bindString.
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    // Each index is set explicitly rather than incremented, so reordering these blocks without
    // changing the numbers keeps each value at its placeholder.
    _argIndex = 2;
    if (mainCategory == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mainCategory);
    }
    _argIndex = 3;
    if (subCategory == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subCategory);
    }
    _argIndex = 4;
    if (subSubCategory == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subSubCategory);
    }
    _argIndex = 5;
    if (gender == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, gender);
    }
    _argIndex = 6;
    if (theme == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, theme);
    }
    _argIndex = 7;
    if (subTheme == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subTheme);
    }
    _argIndex = 8;
    if (designStyle == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, designStyle);
    }
    // Room's guard that throws when this blocking query is run from inside a suspending
    // transaction.
    database.assertNotSuspendingTransaction();
    // Passing false tells DBUtil not to copy the cursor first, and null means no cancellation
    // signal. The returned cursor must be closed, which the finally block does.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, so SELECT * works whatever
      // the table's physical column order. A missing column throws IllegalArgumentException before
      // any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfMainCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "mainCategory");
      final int _cursorIndexOfSubCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "subCategory");
      final int _cursorIndexOfSubSubCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "subSubCategory");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "theme");
      final int _cursorIndexOfSubTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "subTheme");
      final int _cursorIndexOfDesignStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "designStyle");
      final int _cursorIndexOfColorType = CursorUtil.getColumnIndexOrThrow(_cursor, "colorType");
      final int _cursorIndexOfFontStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "fontStyleId");
      final int _cursorIndexOfPrimarySticker = CursorUtil.getColumnIndexOrThrow(_cursor, "primarySticker");
      final int _cursorIndexOfSecondarySticker = CursorUtil.getColumnIndexOrThrow(_cursor, "secondarySticker");
      final int _cursorIndexOfTertiarySticker = CursorUtil.getColumnIndexOrThrow(_cursor, "tertiarySticker");
      final int _cursorIndexOfFourthSticker = CursorUtil.getColumnIndexOrThrow(_cursor, "fourthSticker");
      final int _cursorIndexOfFifthSticker = CursorUtil.getColumnIndexOrThrow(_cursor, "fifthSticker");
      final int _cursorIndexOfFrameColor = CursorUtil.getColumnIndexOrThrow(_cursor, "frameColor");
      final int _cursorIndexOfBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "background");
      final int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundColor");
      final int _cursorIndexOfHeadingTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "headingTextColor");
      final int _cursorIndexOfSubHeadingTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "subHeadingTextColor");
      final int _cursorIndexOfNormalTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "normalTextColor");
      final int _cursorIndexOfAccentTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "accentTextColor");
      final int _cursorIndexOfSuperTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "superTextColor");
      final int _cursorIndexOfLayoutId = CursorUtil.getColumnIndexOrThrow(_cursor, "layoutId");
      final int _cursorIndexOfColorPaletteId = CursorUtil.getColumnIndexOrThrow(_cursor, "colorPaletteId");
      // Sized to the row count so adding rows never has to grow the list.
      final List<StickerPack> _result = new ArrayList<StickerPack>(_cursor.getCount());
      // moveToNext starts from before the first row. An empty result therefore skips the loop and
      // returns an empty list.
      while(_cursor.moveToNext()) {
        final StickerPack _item;
        final int _tmpStickerPackId;
        // The id is read as a plain int with no isNull check. The insert's nullif only sends NULL
        // when the database assigns the key, so a stored row holds a number here.
        _tmpStickerPackId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpType;
        // Text columns are checked with isNull first so a stored NULL becomes a Java null,
        // mirroring how the adapters write null getters.
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final String _tmpMainCategory;
        if (_cursor.isNull(_cursorIndexOfMainCategory)) {
          _tmpMainCategory = null;
        } else {
          _tmpMainCategory = _cursor.getString(_cursorIndexOfMainCategory);
        }
        final String _tmpSubCategory;
        if (_cursor.isNull(_cursorIndexOfSubCategory)) {
          _tmpSubCategory = null;
        } else {
          _tmpSubCategory = _cursor.getString(_cursorIndexOfSubCategory);
        }
        final String _tmpSubSubCategory;
        if (_cursor.isNull(_cursorIndexOfSubSubCategory)) {
          _tmpSubSubCategory = null;
        } else {
          _tmpSubSubCategory = _cursor.getString(_cursorIndexOfSubSubCategory);
        }
        final String _tmpGender;
        if (_cursor.isNull(_cursorIndexOfGender)) {
          _tmpGender = null;
        } else {
          _tmpGender = _cursor.getString(_cursorIndexOfGender);
        }
        final String _tmpTheme;
        if (_cursor.isNull(_cursorIndexOfTheme)) {
          _tmpTheme = null;
        } else {
          _tmpTheme = _cursor.getString(_cursorIndexOfTheme);
        }
        final String _tmpSubTheme;
        if (_cursor.isNull(_cursorIndexOfSubTheme)) {
          _tmpSubTheme = null;
        } else {
          _tmpSubTheme = _cursor.getString(_cursorIndexOfSubTheme);
        }
        final String _tmpDesignStyle;
        if (_cursor.isNull(_cursorIndexOfDesignStyle)) {
          _tmpDesignStyle = null;
        } else {
          _tmpDesignStyle = _cursor.getString(_cursorIndexOfDesignStyle);
        }
        final String _tmpColorType;
        if (_cursor.isNull(_cursorIndexOfColorType)) {
          _tmpColorType = null;
        } else {
          _tmpColorType = _cursor.getString(_cursorIndexOfColorType);
        }
        final int _tmpFontStyleId;
        // Numeric columns skip the isNull check, matching the adapters, which always bind a number
        // into them.
        _tmpFontStyleId = _cursor.getInt(_cursorIndexOfFontStyleId);
        final String _tmpPrimarySticker;
        // The five sticker slots, read back in the order of bind indexes 12 to 16.
        if (_cursor.isNull(_cursorIndexOfPrimarySticker)) {
          _tmpPrimarySticker = null;
        } else {
          _tmpPrimarySticker = _cursor.getString(_cursorIndexOfPrimarySticker);
        }
        final String _tmpSecondarySticker;
        if (_cursor.isNull(_cursorIndexOfSecondarySticker)) {
          _tmpSecondarySticker = null;
        } else {
          _tmpSecondarySticker = _cursor.getString(_cursorIndexOfSecondarySticker);
        }
        final String _tmpTertiarySticker;
        if (_cursor.isNull(_cursorIndexOfTertiarySticker)) {
          _tmpTertiarySticker = null;
        } else {
          _tmpTertiarySticker = _cursor.getString(_cursorIndexOfTertiarySticker);
        }
        final String _tmpFourthSticker;
        if (_cursor.isNull(_cursorIndexOfFourthSticker)) {
          _tmpFourthSticker = null;
        } else {
          _tmpFourthSticker = _cursor.getString(_cursorIndexOfFourthSticker);
        }
        final String _tmpFifthSticker;
        if (_cursor.isNull(_cursorIndexOfFifthSticker)) {
          _tmpFifthSticker = null;
        } else {
          _tmpFifthSticker = _cursor.getString(_cursorIndexOfFifthSticker);
        }
        // Frame, background and colour strings follow, in the same order the adapters write them.
        final String _tmpFrameColor;
        if (_cursor.isNull(_cursorIndexOfFrameColor)) {
          _tmpFrameColor = null;
        } else {
          _tmpFrameColor = _cursor.getString(_cursorIndexOfFrameColor);
        }
        final String _tmpBackground;
        if (_cursor.isNull(_cursorIndexOfBackground)) {
          _tmpBackground = null;
        } else {
          _tmpBackground = _cursor.getString(_cursorIndexOfBackground);
        }
        final String _tmpBackgroundColor;
        if (_cursor.isNull(_cursorIndexOfBackgroundColor)) {
          _tmpBackgroundColor = null;
        } else {
          _tmpBackgroundColor = _cursor.getString(_cursorIndexOfBackgroundColor);
        }
        final String _tmpHeadingTextColor;
        if (_cursor.isNull(_cursorIndexOfHeadingTextColor)) {
          _tmpHeadingTextColor = null;
        } else {
          _tmpHeadingTextColor = _cursor.getString(_cursorIndexOfHeadingTextColor);
        }
        final String _tmpSubHeadingTextColor;
        if (_cursor.isNull(_cursorIndexOfSubHeadingTextColor)) {
          _tmpSubHeadingTextColor = null;
        } else {
          _tmpSubHeadingTextColor = _cursor.getString(_cursorIndexOfSubHeadingTextColor);
        }
        final String _tmpNormalTextColor;
        if (_cursor.isNull(_cursorIndexOfNormalTextColor)) {
          _tmpNormalTextColor = null;
        } else {
          _tmpNormalTextColor = _cursor.getString(_cursorIndexOfNormalTextColor);
        }
        final String _tmpAccentTextColor;
        if (_cursor.isNull(_cursorIndexOfAccentTextColor)) {
          _tmpAccentTextColor = null;
        } else {
          _tmpAccentTextColor = _cursor.getString(_cursorIndexOfAccentTextColor);
        }
        final String _tmpSuperTextColor;
        if (_cursor.isNull(_cursorIndexOfSuperTextColor)) {
          _tmpSuperTextColor = null;
        } else {
          _tmpSuperTextColor = _cursor.getString(_cursorIndexOfSuperTextColor);
        }
        final int _tmpLayoutId;
        // layoutId and colorPaletteId are read as plain ints, like fontStyleId.
        _tmpLayoutId = _cursor.getInt(_cursorIndexOfLayoutId);
        final int _tmpColorPaletteId;
        _tmpColorPaletteId = _cursor.getInt(_cursorIndexOfColorPaletteId);
        // Arguments follow the StickerPack constructor's parameter order, which matches the column
        // order in the adapters' SQL. A swap between two String parameters would still compile and
        // would quietly mix fields.
        _item = new StickerPack(_tmpStickerPackId,_tmpType,_tmpMainCategory,_tmpSubCategory,_tmpSubSubCategory,_tmpGender,_tmpTheme,_tmpSubTheme,_tmpDesignStyle,_tmpColorType,_tmpFontStyleId,_tmpPrimarySticker,_tmpSecondarySticker,_tmpTertiarySticker,_tmpFourthSticker,_tmpFifthSticker,_tmpFrameColor,_tmpBackground,_tmpBackgroundColor,_tmpHeadingTextColor,_tmpSubHeadingTextColor,_tmpNormalTextColor,_tmpAccentTextColor,_tmpSuperTextColor,_tmpLayoutId,_tmpColorPaletteId);
        _result.add(_item);
      }
      // Returned before the finally block closes the cursor. Every value has already been copied
      // into the StickerPack objects, so they no longer depend on it.
      return _result;
    } finally {
      // The cursor is closed before the statement goes back to the pool. Both steps also run when
      // a column lookup or a row read throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The SQL's limit 1 caps the result at one StickerPack. With no ORDER BY, which row comes back
   * is whichever SQLite reaches first, and an empty table gives an empty list.
   */
  @Override
  public List<StickerPack> getAll() {
    final String _sql = "SELECT * FROM STICKER_PACK limit 1";
    final int _argCount = 0;
    // No arguments, so nothing is bound before the query runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Same guard as in searchByTags: this blocking call throws inside a suspending transaction.
    database.assertNotSuspendingTransaction();
    // Cursor handling matches searchByTags: not copied, not cancellable, and closed in the finally
    // block.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // This lookup duplicates the one in searchByTags. A renamed column must be changed here,
      // there, and in all three adapters' SQL.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfMainCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "mainCategory");
      final int _cursorIndexOfSubCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "subCategory");
      final int _cursorIndexOfSubSubCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "subSubCategory");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "theme");
      final int _cursorIndexOfSubTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "subTheme");
      final int _cursorIndexOfDesignStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "designStyle");
      final int _cursorIndexOfColorType = CursorUtil.getColumnIndexOrThrow(_cursor, "colorType");
      final int _cursorIndexOfFontStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "fontStyleId");
      final int _cursorIndexOfPrimarySticker = CursorUtil.getColumnIndexOrThrow(_cursor, "primarySticker");
      final int _cursorIndexOfSecondarySticker = CursorUtil.getColumnIndexOrThrow(_cursor, "secondarySticker");
      final int _cursorIndexOfTertiarySticker = CursorUtil.getColumnIndexOrThrow(_cursor, "tertiarySticker");
      final int _cursorIndexOfFourthSticker = CursorUtil.getColumnIndexOrThrow(_cursor, "fourthSticker");
      final int _cursorIndexOfFifthSticker = CursorUtil.getColumnIndexOrThrow(_cursor, "fifthSticker");
      final int _cursorIndexOfFrameColor = CursorUtil.getColumnIndexOrThrow(_cursor, "frameColor");
      final int _cursorIndexOfBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "background");
      final int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundColor");
      final int _cursorIndexOfHeadingTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "headingTextColor");
      final int _cursorIndexOfSubHeadingTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "subHeadingTextColor");
      final int _cursorIndexOfNormalTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "normalTextColor");
      final int _cursorIndexOfAccentTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "accentTextColor");
      final int _cursorIndexOfSuperTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "superTextColor");
      final int _cursorIndexOfLayoutId = CursorUtil.getColumnIndexOrThrow(_cursor, "layoutId");
      final int _cursorIndexOfColorPaletteId = CursorUtil.getColumnIndexOrThrow(_cursor, "colorPaletteId");
      // With limit 1 this list ends up holding zero or one element.
      final List<StickerPack> _result = new ArrayList<StickerPack>(_cursor.getCount());
      // Runs at most once because of the limit, and not at all when the table is empty.
      while(_cursor.moveToNext()) {
        final StickerPack _item;
        final int _tmpStickerPackId;
        // Same per-row mapping as searchByTags: ints are read directly, and text goes through
        // isNull.
        _tmpStickerPackId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final String _tmpMainCategory;
        if (_cursor.isNull(_cursorIndexOfMainCategory)) {
          _tmpMainCategory = null;
        } else {
          _tmpMainCategory = _cursor.getString(_cursorIndexOfMainCategory);
        }
        final String _tmpSubCategory;
        if (_cursor.isNull(_cursorIndexOfSubCategory)) {
          _tmpSubCategory = null;
        } else {
          _tmpSubCategory = _cursor.getString(_cursorIndexOfSubCategory);
        }
        final String _tmpSubSubCategory;
        if (_cursor.isNull(_cursorIndexOfSubSubCategory)) {
          _tmpSubSubCategory = null;
        } else {
          _tmpSubSubCategory = _cursor.getString(_cursorIndexOfSubSubCategory);
        }
        final String _tmpGender;
        if (_cursor.isNull(_cursorIndexOfGender)) {
          _tmpGender = null;
        } else {
          _tmpGender = _cursor.getString(_cursorIndexOfGender);
        }
        final String _tmpTheme;
        if (_cursor.isNull(_cursorIndexOfTheme)) {
          _tmpTheme = null;
        } else {
          _tmpTheme = _cursor.getString(_cursorIndexOfTheme);
        }
        final String _tmpSubTheme;
        if (_cursor.isNull(_cursorIndexOfSubTheme)) {
          _tmpSubTheme = null;
        } else {
          _tmpSubTheme = _cursor.getString(_cursorIndexOfSubTheme);
        }
        final String _tmpDesignStyle;
        if (_cursor.isNull(_cursorIndexOfDesignStyle)) {
          _tmpDesignStyle = null;
        } else {
          _tmpDesignStyle = _cursor.getString(_cursorIndexOfDesignStyle);
        }
        final String _tmpColorType;
        if (_cursor.isNull(_cursorIndexOfColorType)) {
          _tmpColorType = null;
        } else {
          _tmpColorType = _cursor.getString(_cursorIndexOfColorType);
        }
        final int _tmpFontStyleId;
        _tmpFontStyleId = _cursor.getInt(_cursorIndexOfFontStyleId);
        final String _tmpPrimarySticker;
        // Sticker slots in bind order 12 to 16.
        if (_cursor.isNull(_cursorIndexOfPrimarySticker)) {
          _tmpPrimarySticker = null;
        } else {
          _tmpPrimarySticker = _cursor.getString(_cursorIndexOfPrimarySticker);
        }
        final String _tmpSecondarySticker;
        if (_cursor.isNull(_cursorIndexOfSecondarySticker)) {
          _tmpSecondarySticker = null;
        } else {
          _tmpSecondarySticker = _cursor.getString(_cursorIndexOfSecondarySticker);
        }
        final String _tmpTertiarySticker;
        if (_cursor.isNull(_cursorIndexOfTertiarySticker)) {
          _tmpTertiarySticker = null;
        } else {
          _tmpTertiarySticker = _cursor.getString(_cursorIndexOfTertiarySticker);
        }
        final String _tmpFourthSticker;
        if (_cursor.isNull(_cursorIndexOfFourthSticker)) {
          _tmpFourthSticker = null;
        } else {
          _tmpFourthSticker = _cursor.getString(_cursorIndexOfFourthSticker);
        }
        final String _tmpFifthSticker;
        if (_cursor.isNull(_cursorIndexOfFifthSticker)) {
          _tmpFifthSticker = null;
        } else {
          _tmpFifthSticker = _cursor.getString(_cursorIndexOfFifthSticker);
        }
        // Frame, background and colour strings in bind order 17 to 24.
        final String _tmpFrameColor;
        if (_cursor.isNull(_cursorIndexOfFrameColor)) {
          _tmpFrameColor = null;
        } else {
          _tmpFrameColor = _cursor.getString(_cursorIndexOfFrameColor);
        }
        final String _tmpBackground;
        if (_cursor.isNull(_cursorIndexOfBackground)) {
          _tmpBackground = null;
        } else {
          _tmpBackground = _cursor.getString(_cursorIndexOfBackground);
        }
        final String _tmpBackgroundColor;
        if (_cursor.isNull(_cursorIndexOfBackgroundColor)) {
          _tmpBackgroundColor = null;
        } else {
          _tmpBackgroundColor = _cursor.getString(_cursorIndexOfBackgroundColor);
        }
        final String _tmpHeadingTextColor;
        if (_cursor.isNull(_cursorIndexOfHeadingTextColor)) {
          _tmpHeadingTextColor = null;
        } else {
          _tmpHeadingTextColor = _cursor.getString(_cursorIndexOfHeadingTextColor);
        }
        final String _tmpSubHeadingTextColor;
        if (_cursor.isNull(_cursorIndexOfSubHeadingTextColor)) {
          _tmpSubHeadingTextColor = null;
        } else {
          _tmpSubHeadingTextColor = _cursor.getString(_cursorIndexOfSubHeadingTextColor);
        }
        final String _tmpNormalTextColor;
        if (_cursor.isNull(_cursorIndexOfNormalTextColor)) {
          _tmpNormalTextColor = null;
        } else {
          _tmpNormalTextColor = _cursor.getString(_cursorIndexOfNormalTextColor);
        }
        final String _tmpAccentTextColor;
        if (_cursor.isNull(_cursorIndexOfAccentTextColor)) {
          _tmpAccentTextColor = null;
        } else {
          _tmpAccentTextColor = _cursor.getString(_cursorIndexOfAccentTextColor);
        }
        final String _tmpSuperTextColor;
        if (_cursor.isNull(_cursorIndexOfSuperTextColor)) {
          _tmpSuperTextColor = null;
        } else {
          _tmpSuperTextColor = _cursor.getString(_cursorIndexOfSuperTextColor);
        }
        final int _tmpLayoutId;
        // The final two numeric columns, with no null handling.
        _tmpLayoutId = _cursor.getInt(_cursorIndexOfLayoutId);
        final int _tmpColorPaletteId;
        _tmpColorPaletteId = _cursor.getInt(_cursorIndexOfColorPaletteId);
        // The constructor argument order must stay identical to searchByTags and to the adapters'
        // column order.
        _item = new StickerPack(_tmpStickerPackId,_tmpType,_tmpMainCategory,_tmpSubCategory,_tmpSubSubCategory,_tmpGender,_tmpTheme,_tmpSubTheme,_tmpDesignStyle,_tmpColorType,_tmpFontStyleId,_tmpPrimarySticker,_tmpSecondarySticker,_tmpTertiarySticker,_tmpFourthSticker,_tmpFifthSticker,_tmpFrameColor,_tmpBackground,_tmpBackgroundColor,_tmpHeadingTextColor,_tmpSubHeadingTextColor,_tmpNormalTextColor,_tmpAccentTextColor,_tmpSuperTextColor,_tmpLayoutId,_tmpColorPaletteId);
        _result.add(_item);
      }
      // Holds at most one pack; callers wanting the whole table get only the first row SQLite
      // returns.
      return _result;
    } finally {
      // Closed and released even when mapping throws, the same as in searchByTags.
      _cursor.close();
      _statement.release();
    }
  }
}
