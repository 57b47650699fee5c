/*
 * Stores and reads colour-palette rows of the COLOR_PALETTE_MASTER table through Room. The
 * constructor builds insert, delete and update adapters over one database. Each adapter pairs a
 * SQL string with a bind method that copies a ColorPaletteMaster into numbered parameters in the
 * table's column order. getAll runs a plain query and rebuilds one object per row from the cursor.
 * String columns are written as SQL NULL when the Java value is null and are read back as null.
 * The column lists in the SQL, the bind positions and the constructor arguments in getAll must be
 * changed together when a column is added.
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

import app.design.master.ColorPaletteMaster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room-backed implementation of {@link ColorPaletteMasterDao}.
 *
 * <p>Maps rows of the {@code COLOR_PALETTE_MASTER} table to
 * {@link ColorPaletteMaster} objects.
 */
public final class ColorPaletteRoomDao implements ColorPaletteMasterDao {
    /** The {@link RoomDatabase} that owns this DAO; used to run queries. */
    private final RoomDatabase database;

    /** Compiled INSERT adapter for {@code COLOR_PALETTE_MASTER} rows. */
    private final EntityInsertionAdapter insertAdapter;

    /** Compiled DELETE adapter for {@code COLOR_PALETTE_MASTER} rows. */
    private final EntityDeletionOrUpdateAdapter deleteAdapter;

    /** Compiled UPDATE adapter for {@code COLOR_PALETTE_MASTER} rows. */
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * Builds all three adapters once, up front, so each keeps its SQL and can reuse its compiled
     * statement. Every adapter is tied to the given database, which this instance also keeps for
     * running queries.
     */
    public ColorPaletteRoomDao(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertAdapter = new EntityInsertionAdapter<ColorPaletteMaster>(roomDatabase) {
            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, ColorPaletteMaster colorPaletteMaster) {
                // Position 1 is the id. Because the INSERT wraps it in nullif, an id of 0 is
                // stored as NULL and the database assigns the key. Any other id is inserted as
                // given, so a clash with an existing row trips the ABORT conflict clause and fails
                // the insert.
                supportSQLiteStatement.bindLong(1, colorPaletteMaster.getPaletteId());
                // Every nullable string column follows this pattern: bindNull when the getter
                // returns null, bindString otherwise. This keeps SQL NULL for a missing value
                // instead of passing null to bindString.
                if (colorPaletteMaster.getType() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, colorPaletteMaster.getType());
                }
                if (colorPaletteMaster.getSubType() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, colorPaletteMaster.getSubType());
                }
                if (colorPaletteMaster.getBaseColorCategory() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, colorPaletteMaster.getBaseColorCategory());
                }
                if (colorPaletteMaster.getColorType() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, colorPaletteMaster.getColorType());
                }
                // Apart from the id, the hue is the only numeric column. It is bound as a double
                // here, but getAll reads it back with getFloat, so on the Java side it holds float
                // precision.
                supportSQLiteStatement.bindDouble(6, colorPaletteMaster.getHueDegrees());
                if (colorPaletteMaster.getBackgroundColor() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, colorPaletteMaster.getBackgroundColor());
                }
                if (colorPaletteMaster.getHeadingTextColor() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, colorPaletteMaster.getHeadingTextColor());
                }
                if (colorPaletteMaster.getSubHeadingTextColor() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, colorPaletteMaster.getSubHeadingTextColor());
                }
                if (colorPaletteMaster.getNormalTextColor() == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, colorPaletteMaster.getNormalTextColor());
                }
                if (colorPaletteMaster.getAccentTextColor() == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindString(11, colorPaletteMaster.getAccentTextColor());
                }
                if (colorPaletteMaster.getSuperTextColor() == null) {
                    supportSQLiteStatement.bindNull(12);
                } else {
                    supportSQLiteStatement.bindString(12, colorPaletteMaster.getSuperTextColor());
                }
                if (colorPaletteMaster.getPrimaryStickerColorCode() == null) {
                    supportSQLiteStatement.bindNull(13);
                } else {
                    supportSQLiteStatement.bindString(13, colorPaletteMaster.getPrimaryStickerColorCode());
                }
                if (colorPaletteMaster.getSecondaryStickerColorCode() == null) {
                    supportSQLiteStatement.bindNull(14);
                } else {
                    supportSQLiteStatement.bindString(14, colorPaletteMaster.getSecondaryStickerColorCode());
                }
                if (colorPaletteMaster.getTertiaryStickerColorCode() == null) {
                    supportSQLiteStatement.bindNull(15);
                } else {
                    supportSQLiteStatement.bindString(15, colorPaletteMaster.getTertiaryStickerColorCode());
                }
                if (colorPaletteMaster.getFourthStickerColorCode() == null) {
                    supportSQLiteStatement.bindNull(16);
                } else {
                    supportSQLiteStatement.bindString(16, colorPaletteMaster.getFourthStickerColorCode());
                }
                // The fifth sticker colour code is parameter 17, the last placeholder in the
                // VALUES list.
                if (colorPaletteMaster.getFifthStickerColorCode() == null) {
                    supportSQLiteStatement.bindNull(17);
                } else {
                    supportSQLiteStatement.bindString(17, colorPaletteMaster.getFifthStickerColorCode());
                }
            }

            @Override
            protected String createQuery() {
                return "INSERT OR ABORT INTO `COLOR_PALETTE_MASTER` (`id`,`type`,`subType`,`baseColorCategory`,`colorType`,`hueDegrees`,`backgroundColor`,`headingTextColor`,`subHeadingTextColor`,`normalTextColor`,`accentTextColor`,`superTextColor`,`primaryStickerColorCode`,`secondaryStickerColorCode`,`tertiaryStickerColorCode`,`fourthStickerColorCode`,`fifthStickerColorCode`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Deletion matches on the id alone, so only the palette's id is bound. A palette whose id
        // has no row deletes nothing.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<ColorPaletteMaster>(roomDatabase) {
            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, ColorPaletteMaster colorPaletteMaster) {
                supportSQLiteStatement.bindLong(1, colorPaletteMaster.getPaletteId());
            }

            @Override
            protected String createQuery() {
                return "DELETE FROM `COLOR_PALETTE_MASTER` WHERE `id` = ?";
            }
        };
        // The update adapter binds the same seventeen values as the insert at positions 1 to 17.
        // It then binds the id once more at position 18 for the WHERE clause.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ColorPaletteMaster>(roomDatabase) {
            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, ColorPaletteMaster colorPaletteMaster) {
                supportSQLiteStatement.bindLong(1, colorPaletteMaster.getPaletteId());
                if (colorPaletteMaster.getType() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, colorPaletteMaster.getType());
                }
                if (colorPaletteMaster.getSubType() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, colorPaletteMaster.getSubType());
                }
                if (colorPaletteMaster.getBaseColorCategory() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, colorPaletteMaster.getBaseColorCategory());
                }
                if (colorPaletteMaster.getColorType() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, colorPaletteMaster.getColorType());
                }
                supportSQLiteStatement.bindDouble(6, colorPaletteMaster.getHueDegrees());
                if (colorPaletteMaster.getBackgroundColor() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, colorPaletteMaster.getBackgroundColor());
                }
                if (colorPaletteMaster.getHeadingTextColor() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, colorPaletteMaster.getHeadingTextColor());
                }
                if (colorPaletteMaster.getSubHeadingTextColor() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, colorPaletteMaster.getSubHeadingTextColor());
                }
                if (colorPaletteMaster.getNormalTextColor() == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, colorPaletteMaster.getNormalTextColor());
                }
                if (colorPaletteMaster.getAccentTextColor() == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindString(11, colorPaletteMaster.getAccentTextColor());
                }
                if (colorPaletteMaster.getSuperTextColor() == null) {
                    supportSQLiteStatement.bindNull(12);
                } else {
                    supportSQLiteStatement.bindString(12, colorPaletteMaster.getSuperTextColor());
                }
                if (colorPaletteMaster.getPrimaryStickerColorCode() == null) {
                    supportSQLiteStatement.bindNull(13);
                } else {
                    supportSQLiteStatement.bindString(13, colorPaletteMaster.getPrimaryStickerColorCode());
                }
                if (colorPaletteMaster.getSecondaryStickerColorCode() == null) {
                    supportSQLiteStatement.bindNull(14);
                } else {
                    supportSQLiteStatement.bindString(14, colorPaletteMaster.getSecondaryStickerColorCode());
                }
                if (colorPaletteMaster.getTertiaryStickerColorCode() == null) {
                    supportSQLiteStatement.bindNull(15);
                } else {
                    supportSQLiteStatement.bindString(15, colorPaletteMaster.getTertiaryStickerColorCode());
                }
                if (colorPaletteMaster.getFourthStickerColorCode() == null) {
                    supportSQLiteStatement.bindNull(16);
                } else {
                    supportSQLiteStatement.bindString(16, colorPaletteMaster.getFourthStickerColorCode());
                }
                if (colorPaletteMaster.getFifthStickerColorCode() == null) {
                    supportSQLiteStatement.bindNull(17);
                } else {
                    supportSQLiteStatement.bindString(17, colorPaletteMaster.getFifthStickerColorCode());
                }
                // Position 18 feeds WHERE `id` = ?. It is the same value as position 1, so the SET
                // clause rewrites id with its current value and the row keeps its key. Changing
                // one of the two bindings without the other would target a different row or none.
                supportSQLiteStatement.bindLong(18, colorPaletteMaster.getPaletteId());
            }

            @Override
            protected String createQuery() {
                // With OR ABORT, a constraint failure ends the update with an error and undoes its
                // changes rather than replacing or ignoring the row.
                return "UPDATE OR ABORT `COLOR_PALETTE_MASTER` SET `id` = ?,`type` = ?,`subType` = ?,`baseColorCategory` = ?,`colorType` = ?,`hueDegrees` = ?,`backgroundColor` = ?,`headingTextColor` = ?,`subHeadingTextColor` = ?,`normalTextColor` = ?,`accentTextColor` = ?,`superTextColor` = ?,`primaryStickerColorCode` = ?,`secondaryStickerColorCode` = ?,`tertiaryStickerColorCode` = ?,`fourthStickerColorCode` = ?,`fifthStickerColorCode` = ? WHERE `id` = ?";
            }
        };
    }

    /**
     * Returns the shared immutable empty list from Collections, so callers cannot add to it.
     */
    public static List getEmptyList() {
        return Collections.emptyList();
    }

    /**
     * Executes {@code "SELECT * FROM COLOR_PALETTE_MASTER"} and walks the
     * resulting {@link Cursor} row by row, constructing one
     * {@link ColorPaletteMaster} per row.  Text columns holding SQL
     * {@code NULL} are read as {@code null}.
     */
    @Override
    public List getAll() {
        // Acquires a pooled query object with zero bind arguments, since the SQL has no
        // placeholders. It must be released after use, which the finally block does.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM COLOR_PALETTE_MASTER", 0);
        // Room's guard that this blocking read is not issued from inside a suspending transaction;
        // it throws in that case instead of running.
        this.database.assertNotSuspendingTransaction();
        // Runs the query directly on the database without copying the cursor and without a
        // cancellation signal, so the cursor stays open until the finally block closes it.
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // Columns are looked up by name rather than by position, so SELECT * stays correct
            // whatever order the table's columns are in. A missing column throws before any row is
            // read.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "type");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "subType");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "baseColorCategory");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "colorType");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "hueDegrees");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "backgroundColor");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "headingTextColor");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "subHeadingTextColor");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "normalTextColor");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "accentTextColor");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "superTextColor");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "primaryStickerColorCode");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "secondaryStickerColorCode");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "tertiaryStickerColorCode");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "fourthStickerColorCode");
            int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "fifthStickerColorCode");
            // The list is presized to the row count. An empty table yields an empty, mutable
            // ArrayList, not null.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                // The id comes back through getInt, while the adapters bind it with bindLong.
                int i = query.getInt(columnIndexOrThrow);
                // This starts as null and is set further down only when the last column is not
                // NULL. The other text columns get the same result through the conditional reads
                // below.
                String fifthStickerColorCode = null;
                // Each text column is tested with isNull first, so SQL NULL becomes Java null.
                String type = query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2);
                String subType = query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3);
                String baseColorCategory = query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4);
                String colorType = query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5);
                // hueDegrees is read as a float, matching the float parameter passed to the
                // ColorPaletteMaster constructor.
                float f = query.getFloat(columnIndexOrThrow6);
                String backgroundColor = query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7);
                String headingTextColor = query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8);
                String subHeadingTextColor = query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9);
                String normalTextColor = query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10);
                String accentTextColor = query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11);
                String superTextColor = query.isNull(columnIndexOrThrow12) ? null : query.getString(columnIndexOrThrow12);
                String primaryStickerColorCode = query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13);
                String secondaryStickerColorCode = query.isNull(columnIndexOrThrow14) ? null : query.getString(columnIndexOrThrow14);
                String tertiaryStickerColorCode = query.isNull(columnIndexOrThrow15) ? null : query.getString(columnIndexOrThrow15);
                String fourthStickerColorCode = query.isNull(columnIndexOrThrow16) ? null : query.getString(columnIndexOrThrow16);
                if (!query.isNull(columnIndexOrThrow17)) {
                    fifthStickerColorCode = query.getString(columnIndexOrThrow17);
                }
                // The constructor arguments follow the table's column order: id, four category
                // strings, hue, six text colours, then five sticker colour codes.
                arrayList.add(new ColorPaletteMaster(i, type, subType, baseColorCategory, colorType, f, backgroundColor, headingTextColor, subHeadingTextColor, normalTextColor, accentTextColor, superTextColor, primaryStickerColorCode, secondaryStickerColorCode, tertiaryStickerColorCode, fourthStickerColorCode, fifthStickerColorCode));
            }
            return arrayList;
        } finally {
            // Closes the cursor, then returns the query object to Room's pool. This also runs when
            // a column lookup or a row read throws.
            query.close();
            acquire.release();
        }
    }
}
