/*
 * Maps TemplateGeneratorMaster objects to and from rows of the TEMPLATE_GENERATOR_MASTER table
 * through Room. The constructor builds three statement adapters on the shared RoomDatabase: one
 * for insert-or-replace, one for delete by id and one for update by id. Each adapter pairs an SQL
 * string with a bind method that fills the placeholders from the entity's getters. findByKey is
 * the read path: it binds a main-category value, runs a blocking query, and turns each cursor row
 * into a new TemplateGeneratorMaster. It then closes the cursor and releases the pooled statement
 * before the list reaches the caller. In every statement, the column order in the SQL must match
 * the placeholder indexes used by its bind method.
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

import app.design.master.TemplateGeneratorMaster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class TemplateGeneratorDaoImpl implements StickerPackSource {
  /**
   * Database that the query in findByKey runs against. It is also handed to each adapter, so the
   * adapter can compile its statement on the same connection pool.
   */
  private final RoomDatabase __db;

  /**
   * Writes with INSERT OR REPLACE, so a row whose id already exists is replaced instead of raising
   * a conflict.
   */
  private final EntityInsertionAdapter<TemplateGeneratorMaster> __insertionAdapterOfTemplateGeneratorMaster;

  private final EntityDeletionOrUpdateAdapter<TemplateGeneratorMaster> __deletionAdapterOfTemplateGeneratorMaster;

  /**
   * Rewrites every column of the row whose id matches the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter<TemplateGeneratorMaster> __updateAdapterOfTemplateGeneratorMaster;

  public TemplateGeneratorDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTemplateGeneratorMaster = new EntityInsertionAdapter<TemplateGeneratorMaster>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so 0 is never stored as the key. For example,
        // getTemplateId() of 0 inserts NULL into id, while 15 inserts 15.
        return "INSERT OR REPLACE INTO `TEMPLATE_GENERATOR_MASTER` (`id`,`type`,`mainCategory`,`subCategory`,`subSubCategory`,`gender`,`theme`,`subTheme`,`designStyle`,`outputType`,`withPhoto`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TemplateGeneratorMaster value) {
        // Placeholder 1 is the int id. Placeholders 2 to 11 follow the column list above in the
        // same order. Each string is bound as NULL when its getter returns null, because
        // bindString does not accept a null value.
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
        if (value.getDesignStyle() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDesignStyle());
        }
        if (value.getOutputType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getOutputType());
        }
        if (value.getWithPhoto() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getWithPhoto());
        }
      }
    };
    this.__deletionAdapterOfTemplateGeneratorMaster = new EntityDeletionOrUpdateAdapter<TemplateGeneratorMaster>(__db) {
      @Override
      public String createQuery() {
        // Only the id identifies the row, so the other fields of the passed entity have no effect
        // on what is deleted.
        return "DELETE FROM `TEMPLATE_GENERATOR_MASTER` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TemplateGeneratorMaster value) {
        // The single placeholder is the WHERE id, taken from getTemplateId().
        stmt.bindLong(1, value.getTemplateId());
      }
    };
    this.__updateAdapterOfTemplateGeneratorMaster = new EntityDeletionOrUpdateAdapter<TemplateGeneratorMaster>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation cancel this statement with an error instead of
        // replacing or skipping rows.
        return "UPDATE OR ABORT `TEMPLATE_GENERATOR_MASTER` SET `id` = ?,`type` = ?,`mainCategory` = ?,`subCategory` = ?,`subSubCategory` = ?,`gender` = ?,`theme` = ?,`subTheme` = ?,`designStyle` = ?,`outputType` = ?,`withPhoto` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TemplateGeneratorMaster value) {
        // Placeholders 1 to 11 are the SET values, in the same order as the insert binding.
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
        if (value.getDesignStyle() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDesignStyle());
        }
        if (value.getOutputType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getOutputType());
        }
        if (value.getWithPhoto() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getWithPhoto());
        }
        // The id is bound a second time for the WHERE clause. For an entity with id 7, this gives
        // SET id = 7 … WHERE id = 7, so the matched row keeps its key.
        stmt.bindLong(12, value.getTemplateId());
      }
    };
  }

  /**
   * Every column is read and written as an int or a String, so no type converters are listed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Returns every row whose mainCategory equals key, as TemplateGeneratorMaster objects in the
   * order the database yields them. The list is empty when nothing matches. The raw List type
   * means callers must cast elements themselves.
   */
  @Override
  public List findByKey(final String key) {
    // The main category is the only filter here, so rows from any type, theme or gender are
    // returned together.
    final String _sql = "SELECT * FROM TEMPLATE_GENERATOR_MASTER where mainCategory =?";
    // acquire takes a statement with one argument slot from Room's shared pool. It must be
    // released in the finally block so the pool can reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key is bound as SQL NULL. Because mainCategory = NULL is never true in SQL, a null
    // key yields an empty list, not the rows with a NULL category.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    // Room rejects this blocking read when the caller is inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // The false and null arguments ask for no copy of the cursor and no cancellation signal, so
    // the query runs to completion on the calling thread.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, and reused for every row. A
      // missing column throws here, before any row is read.
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfMainCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "mainCategory");
      final int _cursorIndexOfSubCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "subCategory");
      final int _cursorIndexOfSubSubCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "subSubCategory");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "theme");
      final int _cursorIndexOfSubTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "subTheme");
      final int _cursorIndexOfDesignStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "designStyle");
      final int _cursorIndexOfOutputType = CursorUtil.getColumnIndexOrThrow(_cursor, "outputType");
      final int _cursorIndexOfWithPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "withPhoto");
      // getCount() presizes the list to the exact number of matched rows.
      final List _result = new ArrayList(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TemplateGeneratorMaster _item;
        final int _tmpTemplateId;
        // The id is read with getInt and no null check, unlike the string columns below, which all
        // map SQL NULL to a Java null.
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
        final String _tmpDesignStyle;
        if (_cursor.isNull(_cursorIndexOfDesignStyle)) {
          _tmpDesignStyle = null;
        } else {
          _tmpDesignStyle = _cursor.getString(_cursorIndexOfDesignStyle);
        }
        final String _tmpOutputType;
        if (_cursor.isNull(_cursorIndexOfOutputType)) {
          _tmpOutputType = null;
        } else {
          _tmpOutputType = _cursor.getString(_cursorIndexOfOutputType);
        }
        final String _tmpWithPhoto;
        if (_cursor.isNull(_cursorIndexOfWithPhoto)) {
          _tmpWithPhoto = null;
        } else {
          _tmpWithPhoto = _cursor.getString(_cursorIndexOfWithPhoto);
        }
        // Arguments are passed in the entity constructor's parameter order, which matches the
        // column lookups above; reordering either side would put values into the wrong fields.
        _item = new TemplateGeneratorMaster(_tmpTemplateId,_tmpType,_tmpMainCategory,_tmpSubCategory,_tmpSubSubCategory,_tmpGender,_tmpTheme,_tmpSubTheme,_tmpDesignStyle,_tmpOutputType,_tmpWithPhoto);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on success and on any exception. The cursor is closed first, then the statement goes
      // back to the pool, so neither is left open.
      _cursor.close();
      _statement.release();
    }
  }
}
