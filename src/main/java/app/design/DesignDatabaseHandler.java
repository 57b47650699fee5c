/*
 * Opens the shipped design database file through Android's SQLiteOpenHelper at schema version 3
 * and brings older copies up to that version. On first open, the helper compares the version
 * stored in the file with databaseVersion, and a lower stored version triggers onUpgrade.
 * onUpgrade adds the version-3 columns to the template, sticker, image and text tables. onCreate
 * only logs, so the upgrade path relies on those tables already being in the file.
 */
package app.design;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DesignDatabaseHandler extends SQLiteOpenHelper {
    protected static final String databaseName = DatabaseFileNames.SHIPPED_DB_FILE;
    /**
     * Raising this number makes the helper call onUpgrade on the next open, passing the file's
     * stored version as oldVersion.
     */
    protected static final int databaseVersion = 3;

    protected DesignDatabaseHandler(Context context) {
        // Passing the application context means the helper keeps no reference to a shorter-lived
        // component such as an Activity; null selects the default cursor factory.
        super(context.getApplicationContext(), databaseName, null, databaseVersion);

        Log.e("OpenGlTest", "In DesignDatabaseHandler DesignDatabaseHandler");
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        Log.e("OpenGlTest", "In DesignDatabaseHandler onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Example: a file stored at version 2 opens with oldVersion 2 and newVersion 3, so the
        // block below runs once and the helper then records 3.
        if (newVersion > oldVersion) {
            if (oldVersion < 3) { // Add the columns introduced in version 3
                // Each statement throws an SQLiteException if its table is missing or the column
                // already exists; the helper runs the upgrade inside a transaction, so a failure
                // leaves the stored version unchanged.
                database.execSQL("ALTER TABLE TEMPLATE ADD COLUMN mainCategory TEXT");
                database.execSQL("ALTER TABLE TEMPLATE ADD COLUMN subCategory TEXT");
                database.execSQL("ALTER TABLE TEMPLATE ADD COLUMN subSubCategory TEXT");
                database.execSQL("ALTER TABLE TEMPLATE ADD COLUMN gender TEXT");
                database.execSQL("ALTER TABLE TEMPLATE ADD COLUMN theme TEXT");
                database.execSQL("ALTER TABLE TEMPLATE ADD COLUMN subTheme TEXT");
                database.execSQL("ALTER TABLE TEMPLATE ADD COLUMN designTheme TEXT");
                database.execSQL("ALTER TABLE TEMPLATE ADD COLUMN outputType TEXT");
                database.execSQL("ALTER TABLE TEMPLATE ADD COLUMN withPhoto TEXT");
                database.execSQL("ALTER TABLE TEMPLATE ADD COLUMN country TEXT");
                database.execSQL("ALTER TABLE TEMPLATE ADD COLUMN language TEXT");
                database.execSQL("ALTER TABLE TEMPLATE ADD COLUMN colorPalleteId TEXT");
                database.execSQL("ALTER TABLE TEMPLATE ADD COLUMN layoutId TEXT");
                database.execSQL("ALTER TABLE TEMPLATE ADD COLUMN fontSetId TEXT");
                database.execSQL("ALTER TABLE TEMPLATE ADD COLUMN eventData TEXT");
                database.execSQL("ALTER TABLE TEMPLATE ADD COLUMN eventTime TEXT");
                database.execSQL("ALTER TABLE TEMPLATE ADD COLUMN venue TEXT");
                database.execSQL("ALTER TABLE TEMPLATE ADD COLUMN userId TEXT");
                database.execSQL("ALTER TABLE TEMPLATE ADD COLUMN createdDateTime TEXT");
                database.execSQL("ALTER TABLE TEMPLATE ADD COLUMN type TEXT");
                database.execSQL("ALTER TABLE TEMPLATE ADD COLUMN baseColor TEXT");
                database.execSQL("ALTER TABLE TEMPLATE ADD COLUMN contentTags TEXT");
                database.execSQL("ALTER TABLE TEMPLATE ADD COLUMN name1 TEXT");
                database.execSQL("ALTER TABLE TEMPLATE ADD COLUMN name2 TEXT");
                database.execSQL("ALTER TABLE TEMPLATE ADD COLUMN rsvp TEXT");
                database.execSQL("ALTER TABLE TEMPLATE ADD COLUMN templateDisplayName TEXT");
                // The last three statements each add one column to the sticker, image and text
                // tables.
                database.execSQL("ALTER TABLE STICKER_MODEL ADD COLUMN stickerType TEXT");
                database.execSQL("ALTER TABLE IMAGE ADD COLUMN isModelImage TEXT");
                database.execSQL("ALTER TABLE TEXT_MODEL ADD COLUMN textType TEXT");
            }
        }
    }


}
