/*
 * Maps LayoutPack objects to and from rows of the LAYOUT_PACK table using Room. Insert,
 * delete-by-id and full-row update adapters are built once in the constructor over the shared
 * database. Each adapter binds one object's fields into numbered placeholders. getAll reads every
 * row with SELECT * and turns each into a LayoutPack. It always closes its cursor and releases its
 * pooled query in a finally block.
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

import app.design.master.LayoutPack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Silences compiler warnings for unchecked generic use and deprecated API anywhere in this class.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LayoutPackDao_Impl implements LayoutPackDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LayoutPack> __insertionAdapterOfLayoutPack;

  private final EntityDeletionOrUpdateAdapter<LayoutPack> __deletionAdapterOfLayoutPack;

  private final EntityDeletionOrUpdateAdapter<LayoutPack> __updateAdapterOfLayoutPack;

  public LayoutPackDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLayoutPack = new EntityInsertionAdapter<LayoutPack>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL so SQLite assigns the key, and OR ABORT turns a
        // constraint conflict into a thrown error instead of a replaced row.
        return "INSERT OR ABORT INTO `LAYOUT_PACK` (`id`,`name`,`designStyle`,`withPhoto`,`output`,`ratio`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LayoutPack value) {
        // Positions follow the column list: id 1, name 2, designStyle 3, withPhoto 4, output 5,
        // ratio 6.
        stmt.bindLong(1, value.getLayoutPackId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getDesignStyle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDesignStyle());
        }
        final int _tmp;
        // withPhoto is stored as 1 or 0, and getAll reads any nonzero value back as true.
        _tmp = value.isWithPhoto() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        // Each nullable string becomes SQL NULL when it is null, and getAll maps NULL back to
        // null.
        if (value.getOutput() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getOutput());
        }
        if (value.getRatio() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRatio());
        }
      }
    };
    this.__deletionAdapterOfLayoutPack = new EntityDeletionOrUpdateAdapter<LayoutPack>(__db) {
      @Override
      public String createQuery() {
        // Only the id of the passed pack is used; an id with no matching row deletes nothing.
        return "DELETE FROM `LAYOUT_PACK` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LayoutPack value) {
        stmt.bindLong(1, value.getLayoutPackId());
      }
    };
    this.__updateAdapterOfLayoutPack = new EntityDeletionOrUpdateAdapter<LayoutPack>(__db) {
      @Override
      public String createQuery() {
        // Seven placeholders: six for the SET list and one for the WHERE id.
        return "UPDATE OR ABORT `LAYOUT_PACK` SET `id` = ?,`name` = ?,`designStyle` = ?,`withPhoto` = ?,`output` = ?,`ratio` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LayoutPack value) {
        stmt.bindLong(1, value.getLayoutPackId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getDesignStyle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDesignStyle());
        }
        final int _tmp;
        _tmp = value.isWithPhoto() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        if (value.getOutput() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getOutput());
        }
        if (value.getRatio() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRatio());
        }
        // The WHERE binding repeats position 1, so the id column is rewritten with its own value
        // and the row key stays the same.
        stmt.bindLong(7, value.getLayoutPackId());
      }
    };
  }

  // Returns an empty list because every column is handled by the direct bind and cursor calls
  // here.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<LayoutPack> getAll() {
    final String _sql = "SELECT * FROM LAYOUT_PACK";
    // There are no arguments to bind, so the size is 0; the release in the finally block hands the
    // statement back to its pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread after the transaction check above; false skips copying the
    // cursor, and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once, so an absent column throws before any row is
      // read.
      final int _cursorIndexOfLayoutPackId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDesignStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "designStyle");
      final int _cursorIndexOfWithPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "withPhoto");
      final int _cursorIndexOfOutput = CursorUtil.getColumnIndexOrThrow(_cursor, "output");
      final int _cursorIndexOfRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "ratio");
      // Capacity is the row count; with no rows the loop is skipped and an empty list is returned.
      final List<LayoutPack> _result = new ArrayList<LayoutPack>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LayoutPack _item;
        final int _tmpLayoutPackId;
        _tmpLayoutPackId = _cursor.getInt(_cursorIndexOfLayoutPackId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpDesignStyle;
        if (_cursor.isNull(_cursorIndexOfDesignStyle)) {
          _tmpDesignStyle = null;
        } else {
          _tmpDesignStyle = _cursor.getString(_cursorIndexOfDesignStyle);
        }
        final boolean _tmpWithPhoto;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfWithPhoto);
        _tmpWithPhoto = _tmp != 0;
        final String _tmpOutput;
        if (_cursor.isNull(_cursorIndexOfOutput)) {
          _tmpOutput = null;
        } else {
          _tmpOutput = _cursor.getString(_cursorIndexOfOutput);
        }
        final String _tmpRatio;
        if (_cursor.isNull(_cursorIndexOfRatio)) {
          _tmpRatio = null;
        } else {
          _tmpRatio = _cursor.getString(_cursorIndexOfRatio);
        }
        // Arguments go in the LayoutPack constructor's parameter order. The four String arguments
        // would compile in any order, so their positions must be kept.
        _item = new LayoutPack(_tmpLayoutPackId,_tmpName,_tmpDesignStyle,_tmpWithPhoto,_tmpOutput,_tmpRatio);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
