/*
 * Maps LayoutInfo objects to and from rows of the LAYOUT_INFO table on top of Room. The
 * constructor builds three prepared-statement adapters: insert, delete by id, and full-row update.
 * Each adapter pairs an SQL string with a bind method that fills its placeholders from one object,
 * and all three share the database passed in. getAll runs a fixed SELECT and reads every row
 * through a cursor into a new LayoutInfo. A finally block closes the cursor and releases the
 * query, however the read ends.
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

import app.design.master.LayoutInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LayoutInfoDao_Impl implements FontStyleSource {
  /**
   * Database that every adapter and query in this class runs against; it is set once in the
   * constructor.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LayoutInfo> __insertionAdapterOfLayoutInfo;

  private final EntityDeletionOrUpdateAdapter<LayoutInfo> __deletionAdapterOfLayoutInfo;

  private final EntityDeletionOrUpdateAdapter<LayoutInfo> __updateAdapterOfLayoutInfo;

  public LayoutInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Placeholder order in bind must match the column list in createQuery: id is 1, layoutPackId
    // is 2, and so on up to opacity at 12.
    this.__insertionAdapterOfLayoutInfo = new EntityInsertionAdapter<LayoutInfo>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail the statement with an exception instead of
        // replacing the row. nullif(?, 0) turns an id of 0 into NULL, so SQLite picks the key as
        // it does for a NULL integer primary key; any other id is stored as given.
        return "INSERT OR ABORT INTO `LAYOUT_INFO` (`id`,`layoutPackId`,`contentType`,`align`,`centerX`,`centerY`,`width`,`height`,`angle`,`flipHorizontal`,`flipVertical`,`opacity`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LayoutInfo value) {
        stmt.bindLong(1, value.getLayoutInfoId());
        stmt.bindLong(2, value.getLayoutPackId());
        // A null string goes in as SQL NULL, and getAll checks isNull on the same column to hand
        // back null.
        if (value.getContentType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getContentType());
        }
        if (value.getAlign() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAlign());
        }
        // The float properties are widened to double for binding and read back with getFloat in
        // getAll, so they come back as float.
        stmt.bindDouble(5, value.getCenterX());
        stmt.bindDouble(6, value.getCenterY());
        stmt.bindDouble(7, value.getWidth());
        stmt.bindDouble(8, value.getHeight());
        stmt.bindDouble(9, value.getAngle());
        final int _tmp;
        // Booleans are stored as 1 or 0, and getAll treats any nonzero value as true, so a stored
        // 2 would also read as true.
        _tmp = value.isFlipHorizontal() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isFlipVertical() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        stmt.bindDouble(12, value.getOpacity());
      }
    };
    // Deletes only by id: the other fields of the passed object are ignored, and an id that
    // matches no row deletes nothing.
    this.__deletionAdapterOfLayoutInfo = new EntityDeletionOrUpdateAdapter<LayoutInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `LAYOUT_INFO` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LayoutInfo value) {
        stmt.bindLong(1, value.getLayoutInfoId());
      }
    };
    this.__updateAdapterOfLayoutInfo = new EntityDeletionOrUpdateAdapter<LayoutInfo>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten from the passed object, including id. The row is chosen by the
        // same id, bound again at position 13.
        return "UPDATE OR ABORT `LAYOUT_INFO` SET `id` = ?,`layoutPackId` = ?,`contentType` = ?,`align` = ?,`centerX` = ?,`centerY` = ?,`width` = ?,`height` = ?,`angle` = ?,`flipHorizontal` = ?,`flipVertical` = ?,`opacity` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LayoutInfo value) {
        stmt.bindLong(1, value.getLayoutInfoId());
        stmt.bindLong(2, value.getLayoutPackId());
        if (value.getContentType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getContentType());
        }
        if (value.getAlign() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAlign());
        }
        stmt.bindDouble(5, value.getCenterX());
        stmt.bindDouble(6, value.getCenterY());
        stmt.bindDouble(7, value.getWidth());
        stmt.bindDouble(8, value.getHeight());
        stmt.bindDouble(9, value.getAngle());
        final int _tmp;
        _tmp = value.isFlipHorizontal() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isFlipVertical() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        stmt.bindDouble(12, value.getOpacity());
        // This is the same id as position 1, so the key never changes through this statement; if
        // no row has this id, the update touches nothing.
        stmt.bindLong(13, value.getLayoutInfoId());
      }
    };
  }

  /**
   * No type converters are needed, because every column here is bound and read with the plain
   * long, double, string and null calls above.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<LayoutInfo> getAll() {
    final String _sql = "SELECT * FROM LAYOUT_INFO";
    // The query has no placeholders, hence an argument count of 0. The statement comes from a
    // shared pool and must be released, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room check run before the blocking query; it guards against running this from inside a
    // suspending transaction.
    __db.assertNotSuspendingTransaction();
    // false means the cursor is used as returned rather than copied, and null passes no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by column name once, before the loop, so the column order of SELECT
      // * does not matter; a missing column throws here.
      final int _cursorIndexOfLayoutInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLayoutPackId = CursorUtil.getColumnIndexOrThrow(_cursor, "layoutPackId");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfAlign = CursorUtil.getColumnIndexOrThrow(_cursor, "align");
      final int _cursorIndexOfCenterX = CursorUtil.getColumnIndexOrThrow(_cursor, "centerX");
      final int _cursorIndexOfCenterY = CursorUtil.getColumnIndexOrThrow(_cursor, "centerY");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfAngle = CursorUtil.getColumnIndexOrThrow(_cursor, "angle");
      final int _cursorIndexOfFlipHorizontal = CursorUtil.getColumnIndexOrThrow(_cursor, "flipHorizontal");
      final int _cursorIndexOfFlipVertical = CursorUtil.getColumnIndexOrThrow(_cursor, "flipVertical");
      final int _cursorIndexOfOpacity = CursorUtil.getColumnIndexOrThrow(_cursor, "opacity");
      // The list is sized to the row count up front; an empty table gives an empty list, never
      // null.
      final List<LayoutInfo> _result = new ArrayList<LayoutInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LayoutInfo _item;
        final int _tmpLayoutInfoId;
        // Ids are read with getInt, so LayoutInfo receives them as int values.
        _tmpLayoutInfoId = _cursor.getInt(_cursorIndexOfLayoutInfoId);
        final int _tmpLayoutPackId;
        _tmpLayoutPackId = _cursor.getInt(_cursorIndexOfLayoutPackId);
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        final String _tmpAlign;
        if (_cursor.isNull(_cursorIndexOfAlign)) {
          _tmpAlign = null;
        } else {
          _tmpAlign = _cursor.getString(_cursorIndexOfAlign);
        }
        final float _tmpCenterX;
        _tmpCenterX = _cursor.getFloat(_cursorIndexOfCenterX);
        final float _tmpCenterY;
        _tmpCenterY = _cursor.getFloat(_cursorIndexOfCenterY);
        final float _tmpWidth;
        _tmpWidth = _cursor.getFloat(_cursorIndexOfWidth);
        final float _tmpHeight;
        _tmpHeight = _cursor.getFloat(_cursorIndexOfHeight);
        final float _tmpAngle;
        _tmpAngle = _cursor.getFloat(_cursorIndexOfAngle);
        final boolean _tmpFlipHorizontal;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFlipHorizontal);
        _tmpFlipHorizontal = _tmp != 0;
        final boolean _tmpFlipVertical;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfFlipVertical);
        _tmpFlipVertical = _tmp_1 != 0;
        final float _tmpOpacity;
        _tmpOpacity = _cursor.getFloat(_cursorIndexOfOpacity);
        // Arguments must follow the LayoutInfo constructor's parameter order; swapping two of the
        // float values would still compile and would silently mix up fields.
        _item = new LayoutInfo(_tmpLayoutInfoId,_tmpLayoutPackId,_tmpContentType,_tmpAlign,_tmpCenterX,_tmpCenterY,_tmpWidth,_tmpHeight,_tmpAngle,_tmpFlipHorizontal,_tmpFlipVertical,_tmpOpacity);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on both normal return and exceptions, closing the cursor and returning the pooled
      // statement.
      _cursor.close();
      _statement.release();
    }
  }
}
