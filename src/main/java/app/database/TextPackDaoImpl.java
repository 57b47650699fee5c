/*
 * Maps TextPack objects to and from rows of the TEXT_PACK table through Room and implements
 * TextPackDao. The constructor builds three statement adapters on the shared RoomDatabase: an
 * INSERT OR ABORT insert, a delete by id and an update by id. Each bind method copies the entity's
 * getters into placeholders in the same order as the SQL column list. getRandomTextPack is the
 * read path: it binds four string filters, asks the database for one random matching row, and
 * builds a TextPack from it. It closes the cursor and releases the pooled statement before
 * returning. The Java getters and the columns use different names, for example getPrimaryName with
 * name1 and getFirstText with text1, so any change to one side must be made in all four places
 * that list columns.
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

import app.design.master.TextPack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class TextPackDaoImpl implements TextPackDao {
  /**
   * Database used by getRandomTextPack and by each adapter to compile its statement.
   */
  private final RoomDatabase __db;

  /**
   * Inserts with OR ABORT, so writing an id that already exists raises a constraint error instead
   * of replacing the old row. This differs from the template table's insert.
   */
  private final EntityInsertionAdapter<TextPack> __insertionAdapterOfTextPack;

  private final EntityDeletionOrUpdateAdapter<TextPack> __deletionAdapterOfTextPack;

  /**
   * Rewrites all twenty-one columns of the row whose id equals the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter<TextPack> __updateAdapterOfTextPack;

  public TextPackDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTextPack = new EntityInsertionAdapter<TextPack>(__db) {
      @Override
      public String createQuery() {
        // Twenty-one columns are listed and twenty-one placeholders follow. nullif(?, 0) stores
        // NULL for an id of 0 and the given value otherwise; for example, 0 gives NULL and 42
        // gives 42.
        return "INSERT OR ABORT INTO `TEXT_PACK` (`id`,`type`,`mainCategory`,`subCategory`,`subSubCategory`,`gender`,`theme`,`subTheme`,`name1`,`name2`,`text1`,`text2`,`text3`,`text4`,`text5`,`rsvp`,`textType1`,`textType2`,`textType3`,`textType4`,`textType5`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TextPack value) {
        // The placeholder order is: 1 for id, 2 to 8 for the category and theme strings, 9 and 10
        // for name1 and name2, 11 to 15 for text1 to text5, 16 for rsvp, and 17 to 21 for the five
        // text types.
        stmt.bindLong(1, value.getTemplateId());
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
        // getPrimaryName feeds column name1 and getSecondaryName feeds name2; the column names
        // differ from the getter names.
        if (value.getPrimaryName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPrimaryName());
        }
        if (value.getSecondaryName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSecondaryName());
        }
        if (value.getFirstText() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFirstText());
        }
        if (value.getSecondText() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSecondText());
        }
        if (value.getThirdText() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getThirdText());
        }
        if (value.getFourthText() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getFourthText());
        }
        if (value.getFifthText() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getFifthText());
        }
        // rsvp is the last nullable string. Every string placeholder from 2 to 16 is bound as NULL
        // when its getter returns null.
        if (value.getRsvp() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getRsvp());
        }
        // The five text types are primitive ints and have no null branch, so they are always
        // written as numbers.
        stmt.bindLong(17, value.getFirstTextType());
        stmt.bindLong(18, value.getSecondTextType());
        stmt.bindLong(19, value.getThirdTextType());
        stmt.bindLong(20, value.getFourthTextType());
        stmt.bindLong(21, value.getFifthTextType());
      }
    };
    this.__deletionAdapterOfTextPack = new EntityDeletionOrUpdateAdapter<TextPack>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by id alone. The other fields of the entity do not change which row is
        // removed.
        return "DELETE FROM `TEXT_PACK` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TextPack value) {
        // The single placeholder is the WHERE id.
        stmt.bindLong(1, value.getTemplateId());
      }
    };
    this.__updateAdapterOfTextPack = new EntityDeletionOrUpdateAdapter<TextPack>(__db) {
      @Override
      public String createQuery() {
        // There are twenty-two placeholders: twenty-one SET values in column order and one WHERE
        // id at the end.
        return "UPDATE OR ABORT `TEXT_PACK` SET `id` = ?,`type` = ?,`mainCategory` = ?,`subCategory` = ?,`subSubCategory` = ?,`gender` = ?,`theme` = ?,`subTheme` = ?,`name1` = ?,`name2` = ?,`text1` = ?,`text2` = ?,`text3` = ?,`text4` = ?,`text5` = ?,`rsvp` = ?,`textType1` = ?,`textType2` = ?,`textType3` = ?,`textType4` = ?,`textType5` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TextPack value) {
        // Placeholders 1 to 21 repeat the insert binding exactly, so both adapters must be kept in
        // step when a column changes.
        stmt.bindLong(1, value.getTemplateId());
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
        if (value.getPrimaryName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPrimaryName());
        }
        if (value.getSecondaryName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSecondaryName());
        }
        if (value.getFirstText() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFirstText());
        }
        if (value.getSecondText() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSecondText());
        }
        if (value.getThirdText() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getThirdText());
        }
        if (value.getFourthText() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getFourthText());
        }
        if (value.getFifthText() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getFifthText());
        }
        if (value.getRsvp() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getRsvp());
        }
        stmt.bindLong(17, value.getFirstTextType());
        stmt.bindLong(18, value.getSecondTextType());
        stmt.bindLong(19, value.getThirdTextType());
        stmt.bindLong(20, value.getFourthTextType());
        stmt.bindLong(21, value.getFifthTextType());
        // The id fills both the first SET slot and the WHERE slot. For a pack with id 9, this
        // gives SET id = 9 … WHERE id = 9, so the key is unchanged and only that row is touched.
        stmt.bindLong(22, value.getTemplateId());
      }
    };
  }

  /**
   * Every column is stored as a String or an int, so no type converters are listed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Returns a list of at most one TextPack whose type, mainCategory, theme and gender all equal
   * the arguments. For example, if three rows match, RANDOM() shuffles them and LIMIT 1 keeps one,
   * giving size 1. With no match the list is empty, never null.
   */
  @Override
    public List<TextPack> getRandomTextPack(String type, String mainCategory, String theme, String gender) {
    // subCategory, subTheme and the other columns are not filtered. Two calls with the same
    // arguments can return different rows.
    final String _sql = "SELECT * FROM TEXT_PACK Where type = ? AND mainCategory=?   AND theme = ?  AND gender = ?  ORDER BY RANDOM() LIMIT 1";
    // Four argument slots are reserved, one for each WHERE placeholder. The pooled statement is
    // returned in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    // Slot numbers follow the order of the placeholders in the SQL: type is 1, mainCategory 2,
    // theme 3 and gender 4.
    int _argIndex = 1;
    // A null argument is bound as SQL NULL. Since column = NULL is never true, any null filter
    // makes the result empty even if rows have NULL in that column.
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    _argIndex = 2;
    if (mainCategory == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mainCategory);
    }
    _argIndex = 3;
    if (theme == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, theme);
    }
    _argIndex = 4;
    if (gender == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, gender);
    }
    // Room rejects this blocking read when the caller is inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // No cursor copy and no cancellation signal are requested, so the query runs to completion on
    // the calling thread.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is resolved once by name before the loop. A missing column throws at
      // this point, before any row is read.
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfMainCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "mainCategory");
      final int _cursorIndexOfSubCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "subCategory");
      final int _cursorIndexOfSubSubCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "subSubCategory");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "theme");
      final int _cursorIndexOfSubTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "subTheme");
      // name1 and name2 are read into the primary and secondary name variables, mirroring how the
      // bind methods write them.
      final int _cursorIndexOfPrimaryName = CursorUtil.getColumnIndexOrThrow(_cursor, "name1");
      final int _cursorIndexOfSecondaryName = CursorUtil.getColumnIndexOrThrow(_cursor, "name2");
      final int _cursorIndexOfFirstText = CursorUtil.getColumnIndexOrThrow(_cursor, "text1");
      final int _cursorIndexOfSecondText = CursorUtil.getColumnIndexOrThrow(_cursor, "text2");
      final int _cursorIndexOfThirdText = CursorUtil.getColumnIndexOrThrow(_cursor, "text3");
      final int _cursorIndexOfFourthText = CursorUtil.getColumnIndexOrThrow(_cursor, "text4");
      final int _cursorIndexOfFifthText = CursorUtil.getColumnIndexOrThrow(_cursor, "text5");
      final int _cursorIndexOfRsvp = CursorUtil.getColumnIndexOrThrow(_cursor, "rsvp");
      final int _cursorIndexOfFirstTextType = CursorUtil.getColumnIndexOrThrow(_cursor, "textType1");
      final int _cursorIndexOfSecondTextType = CursorUtil.getColumnIndexOrThrow(_cursor, "textType2");
      final int _cursorIndexOfThirdTextType = CursorUtil.getColumnIndexOrThrow(_cursor, "textType3");
      final int _cursorIndexOfFourthTextType = CursorUtil.getColumnIndexOrThrow(_cursor, "textType4");
      final int _cursorIndexOfFifthTextType = CursorUtil.getColumnIndexOrThrow(_cursor, "textType5");
      // getCount() is 0 or 1 here because of LIMIT 1, so the list is sized exactly.
      final List<TextPack> _result = new ArrayList<TextPack>(_cursor.getCount());
      // The loop runs at most once because of LIMIT 1. It is kept as a loop so zero rows leave the
      // list empty without extra checks.
      while(_cursor.moveToNext()) {
        final TextPack _item;
        final int _tmpTemplateId;
        // The id is read with getInt and no null check. The string columns that follow each turn
        // SQL NULL into a Java null.
        _tmpTemplateId = _cursor.getInt(_cursorIndexOfTemplateId);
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
        final String _tmpPrimaryName;
        if (_cursor.isNull(_cursorIndexOfPrimaryName)) {
          _tmpPrimaryName = null;
        } else {
          _tmpPrimaryName = _cursor.getString(_cursorIndexOfPrimaryName);
        }
        final String _tmpSecondaryName;
        if (_cursor.isNull(_cursorIndexOfSecondaryName)) {
          _tmpSecondaryName = null;
        } else {
          _tmpSecondaryName = _cursor.getString(_cursorIndexOfSecondaryName);
        }
        final String _tmpFirstText;
        if (_cursor.isNull(_cursorIndexOfFirstText)) {
          _tmpFirstText = null;
        } else {
          _tmpFirstText = _cursor.getString(_cursorIndexOfFirstText);
        }
        final String _tmpSecondText;
        if (_cursor.isNull(_cursorIndexOfSecondText)) {
          _tmpSecondText = null;
        } else {
          _tmpSecondText = _cursor.getString(_cursorIndexOfSecondText);
        }
        final String _tmpThirdText;
        if (_cursor.isNull(_cursorIndexOfThirdText)) {
          _tmpThirdText = null;
        } else {
          _tmpThirdText = _cursor.getString(_cursorIndexOfThirdText);
        }
        final String _tmpFourthText;
        if (_cursor.isNull(_cursorIndexOfFourthText)) {
          _tmpFourthText = null;
        } else {
          _tmpFourthText = _cursor.getString(_cursorIndexOfFourthText);
        }
        final String _tmpFifthText;
        if (_cursor.isNull(_cursorIndexOfFifthText)) {
          _tmpFifthText = null;
        } else {
          _tmpFifthText = _cursor.getString(_cursorIndexOfFifthText);
        }
        final String _tmpRsvp;
        if (_cursor.isNull(_cursorIndexOfRsvp)) {
          _tmpRsvp = null;
        } else {
          _tmpRsvp = _cursor.getString(_cursorIndexOfRsvp);
        }
        // The five text types are read with getInt and no null check, matching how they are
        // written without one.
        final int _tmpFirstTextType;
        _tmpFirstTextType = _cursor.getInt(_cursorIndexOfFirstTextType);
        final int _tmpSecondTextType;
        _tmpSecondTextType = _cursor.getInt(_cursorIndexOfSecondTextType);
        final int _tmpThirdTextType;
        _tmpThirdTextType = _cursor.getInt(_cursorIndexOfThirdTextType);
        final int _tmpFourthTextType;
        _tmpFourthTextType = _cursor.getInt(_cursorIndexOfFourthTextType);
        final int _tmpFifthTextType;
        _tmpFifthTextType = _cursor.getInt(_cursorIndexOfFifthTextType);
        // The twenty-one arguments follow the TextPack constructor's parameter order, which is the
        // same order as the column lookups above. Swapping two of them would silently put values
        // into the wrong fields.
        _item = new TextPack(_tmpTemplateId,_tmpType,_tmpMainCategory,_tmpSubCategory,_tmpSubSubCategory,_tmpGender,_tmpTheme,_tmpSubTheme,_tmpPrimaryName,_tmpSecondaryName,_tmpFirstText,_tmpSecondText,_tmpThirdText,_tmpFourthText,_tmpFifthText,_tmpRsvp,_tmpFirstTextType,_tmpSecondTextType,_tmpThirdTextType,_tmpFourthTextType,_tmpFifthTextType);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on success and on any exception: the cursor closes first, then the statement returns
      // to Room's pool.
      _cursor.close();
      _statement.release();
    }
  }
}
