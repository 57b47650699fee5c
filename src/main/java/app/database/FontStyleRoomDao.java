/*
 * Reads and writes typography rows of FONT_STYLE_MASTER through Room. The constructor prepares one
 * insert adapter whose bind method copies a FontStyleMaster into thirteen numbered parameters,
 * with font file names alternating with integer sizes. The two queries share the same
 * cursor-to-object mapping and differ only in their WHERE clause. The Java styleName property
 * lives in the column called name, so the bind position, the SQL column list and the getByName
 * filter all refer to name. Each query acquires a pooled RoomSQLiteQuery and runs it, then closes
 * the cursor and releases the query in a finally block.
 */
package app.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.design.master.FontStyleMaster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room-backed implementation of {@link FontStyleDao}.
 *
 * <p>Maps rows from the {@code FONT_STYLE_MASTER} table to
 * {@link FontStyleMaster} instances.
 */
public final class FontStyleRoomDao implements FontStyleDao {
    /** The Room database that owns this DAO; used to run queries. */
    private final RoomDatabase database;

    /**
     * Holds the INSERT statement built in the constructor; its bind positions match the column
     * list in its SQL.
     */
    private final EntityInsertionAdapter insertAdapter;

    public FontStyleRoomDao(RoomDatabase database) {
        this.database = database;
        insertAdapter = new EntityInsertionAdapter<FontStyleMaster>(database) {
            @Override
            protected void bind(SupportSQLiteStatement stmt, FontStyleMaster value) {
                // An id of 0 becomes NULL through the nullif in the INSERT, so the database
                // assigns a key. Any other id is stored as given, and a duplicate aborts the
                // insert.
                stmt.bindLong(1, value.getFontStyleId());
                if (value.getDesignStyle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getDesignStyle());
                }
                // styleName is written to the column named name, which is the column getByName
                // filters on.
                if (value.getStyleName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getStyleName());
                }
                if (value.getHeadingFontFileName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getHeadingFontFileName());
                }
                // Each font size follows its file name at an odd position (5, 7, 9, 11, 13). Sizes
                // are bound with bindLong and read back with getInt.
                stmt.bindLong(5, value.getHeadingFontSize());
                if (value.getSubHeadingFontFileName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getSubHeadingFontFileName());
                }
                stmt.bindLong(7, value.getSubHeadingFontSize());
                if (value.getNormalFontFileName() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getNormalFontFileName());
                }
                stmt.bindLong(9, value.getNormalFontSize());
                if (value.getAccentFontFileName() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getAccentFontFileName());
                }
                stmt.bindLong(11, value.getAccentFontSize());
                if (value.getSuperFontFileName() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getSuperFontFileName());
                }
                stmt.bindLong(13, value.getSuperFontSize());
            }

            @Override
            protected String createQuery() {
                // The thirteen placeholders match the bind positions. OR ABORT ends the statement
                // with an error on a constraint conflict.
                return "INSERT OR ABORT INTO `FONT_STYLE_MASTER` (`id`,`designStyle`,`name`,`headingFontFileName`,`headingFontSize`,`subHeadingFontFileName`,`subHeadingFontSize`,`normalFontFileName`,`normalFontSize`,`accentFontFileName`,`accentFontSize`,`superFontFileName`,`superFontSize`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
    }

    /**
     * Returns the shared immutable empty list from Collections.
     */
    public static List getEmptyList() {
        return Collections.emptyList();
    }

    /**
     * Returns rows where {@code designStyle} does not contain the token {@code DND},
     * limited to the first returned row by this query ({@code LIMIT 1}).
     */
    @Override
    public List getAll() {
        // At most one row comes back, and with no ORDER BY the query does not fix which matching
        // row that is. A NULL designStyle makes NOT LIKE yield NULL, so such rows are excluded as
        // well. SQLite's LIKE ignores ASCII case by default, so 'dnd' is filtered out just like
        // 'DND'.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM FONT_STYLE_MASTER   WHERE designStyle NOT LIKE '%DND%' Limit 1", 0);
        // Throws if called inside a suspending Room transaction, because this query blocks the
        // calling thread.
        database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(database, acquire, false, null);
        try {
            // Indices are resolved by column name, so SELECT * does not depend on column order. A
            // missing column throws before any row is read.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "designStyle");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "name");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "headingFontFileName");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "headingFontSize");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "subHeadingFontFileName");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "subHeadingFontSize");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "normalFontFileName");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "normalFontSize");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "accentFontFileName");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "accentFontSize");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "superFontFileName");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "superFontSize");
            // Presized to the cursor's count, which here is 0 or 1 because of LIMIT 1.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                int i = query.getInt(columnIndexOrThrow);
                String superFontFileName = null;
                String designStyle = query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2);
                String name = query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3);
                String headingFontFileName = query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4);
                int i2 = query.getInt(columnIndexOrThrow5);
                String subHeadingFontFileName = query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6);
                int i3 = query.getInt(columnIndexOrThrow7);
                String normalFontFileName = query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8);
                int i4 = query.getInt(columnIndexOrThrow9);
                String accentFontFileName = query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10);
                int i5 = query.getInt(columnIndexOrThrow11);
                if (!query.isNull(columnIndexOrThrow12)) {
                    superFontFileName = query.getString(columnIndexOrThrow12);
                }
                // The constructor arguments follow the column order. superFontSize is read inline
                // as the last argument.
                arrayList.add(new FontStyleMaster(i, designStyle, name, headingFontFileName, i2, subHeadingFontFileName, i3, normalFontFileName, i4, accentFontFileName, i5, superFontFileName, query.getInt(columnIndexOrThrow13)));
            }
            return arrayList;
        } finally {
            // Closes the cursor, then releases the query to Room's pool, also when reading throws.
            query.close();
            acquire.release();
        }
    }

    /**
     * Returns rows where {@code name} equals the supplied {@code name} value
     * (no wildcard/pattern matching is applied).
     */
    @Override
    public List getByName(String name) {
        // Acquires a pooled query sized for its single placeholder.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM FONT_STYLE_MASTER WHERE name = ?", 1);
        // A null name binds SQL NULL. Since name = NULL is never true in SQL, such a call returns
        // an empty list rather than rows whose name is NULL.
        if (name == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, name);
        }
        database.assertNotSuspendingTransaction();
        // The cursor is neither copied nor cancellable; it is closed in the finally block below.
        Cursor query = DBUtil.query(database, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "designStyle");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "name");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "headingFontFileName");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "headingFontSize");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "subHeadingFontFileName");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "subHeadingFontSize");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "normalFontFileName");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "normalFontSize");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "accentFontFileName");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "accentFontSize");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "superFontFileName");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "superFontSize");
            // There is no LIMIT here, so every row with an equal name is returned: two rows
            // sharing a name give a two-element list, and none gives an empty list.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                int i = query.getInt(columnIndexOrThrow);
                String superFontFileName = null;
                String designStyle = query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2);
                String styleName = query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3);
                String headingFontFileName = query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4);
                int i2 = query.getInt(columnIndexOrThrow5);
                String subHeadingFontFileName = query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6);
                int i3 = query.getInt(columnIndexOrThrow7);
                String normalFontFileName = query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8);
                int i4 = query.getInt(columnIndexOrThrow9);
                String accentFontFileName = query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10);
                int i5 = query.getInt(columnIndexOrThrow11);
                if (!query.isNull(columnIndexOrThrow12)) {
                    superFontFileName = query.getString(columnIndexOrThrow12);
                }
                arrayList.add(new FontStyleMaster(i, designStyle, styleName, headingFontFileName, i2, subHeadingFontFileName, i3, normalFontFileName, i4, accentFontFileName, i5, superFontFileName, query.getInt(columnIndexOrThrow13)));
            }
            return arrayList;
        } finally {
            // Same cleanup order as getAll: close the cursor, then hand the query back to Room's
            // pool, also on exceptions.
            query.close();
            acquire.release();
        }
    }
}
