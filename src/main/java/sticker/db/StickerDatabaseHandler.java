/*
 * Stores sticker categories and stickers in a local SQLite database with two tables,
 * StickerCategoryMaster and StickerMaster, which are linked only by the CategoryName text column.
 * When the database file is first created, onCreate builds both tables and seeds them from the
 * categories of an ItemsSource, which the handler reaches through a weak reference. Every other
 * method works on an SQLiteDatabase supplied by the caller, except getAllTags, which opens its
 * own. FutureField1 serves as a removal mark: rows can be set to "MAY_BE_REMOVED", wanted
 * categories can have the mark cleared or overwritten, and deleteCategory or deleteStickersByFlag
 * then drop the rows that still carry a given flag.
 */
package sticker.db;

import app.flow2.ItemsSource;

import app.sticker.model.Sticker;

import app.sticker.model.StickerCategory;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Apart from the open-helper callbacks, each public method does one kind of table work and reports
 * through a boolean, an object or a list. Many of the write methods catch exceptions, print the
 * stack trace and return false instead of rethrowing.
 */
public class StickerDatabaseHandler extends SQLiteOpenHelper {
    /**
     * Only getAllTags logs under this field. The other log calls spell out the same tag directly.
     */
    private final String logTag = "StickerDatabaseHandler";
    private Context context;
    /**
     * Because the reference is weak, the handler does not keep the items source alive. If the
     * source has been collected before onCreate runs, saveAll returns false and the tables start
     * out empty.
     */
    private WeakReference storeRef;

    public StickerDatabaseHandler(Context context, ItemsSource itemsSource) {
        // The version is fixed at 1. The helper therefore calls onCreate only when the database
        // file does not exist yet, and it has no reason to call onUpgrade.
        super(context, "StickersDatabase.db", null, 1);
        this.context = context;
        storeRef = new WeakReference(itemsSource);
    }

    /**
     * Used only by saveAll while seeding. FutureField1 is always written as "", so seeded stickers
     * never start with a removal mark. insertSticker differs here because it copies the object's
     * own FutureField1.
     */
    private void writeSticker(Sticker o, SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        cv.put("Res_ID", o.getResId());
        cv.put("CategoryName", o.getCategoryName());
        cv.put("IsFree", o.getIsFree());
        cv.put("Last_Updated", o.getLastUpdated());
        cv.put("Tags", o.getTags());
        cv.put("LocalPath", o.getLocalPath());
        cv.put("ServerPath", o.getServerPath());
        cv.put("IsLocal", o.getIsLocal());
        cv.put("ImageHeight", o.getImageHeight());
        cv.put("ImageWidth", o.getImageWidth());
        cv.put("Thumbnail_Server_Path", o.getThumbnailServerPath());
        cv.put("FutureField1", "");
        // The row id returned by insert is not read, and no try block surrounds it.
        // SQLiteDatabase.insert signals a rejected row by returning -1, for example when a getter
        // yields null for one of the NOT NULL columns, so such a sticker is simply missing and the
        // seeding loop carries on.
        db.insert("StickerMaster", null, cv);
        cv.clear();
    }

    /**
     * Removes every sticker row whose CategoryName equals the argument. String.valueOf turns a
     * null name into the text "null", so a null argument matches only rows literally named "null"
     * and never deletes everything.
     */
    private boolean deleteStickersByCategory(SQLiteDatabase db, String categoryName) {
        try {
            db.delete("StickerMaster", " CategoryName = ?", new String[]{String.valueOf(categoryName)});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes each sticker and each category of the items source into the given database. It
     * returns false only when the source or its item list is gone.
     */
    public boolean saveAll(SQLiteDatabase db) {
        if (storeRef == null || storeRef.get() == null)
            return false;
        // Every item is cast to StickerCategory, so an item of any other type throws
        // ClassCastException and stops the seeding partway.
        ArrayList list = ((ItemsSource) storeRef.get()).getItems();
        if (list == null)
            return false;
        for (int i = 0; i < list.size(); i++) {
            StickerCategory category = (StickerCategory) list.get(i);
            ArrayList stickers = category.getStickers();
            // When a category has a null or empty sticker list, the method goes straight to
            // inserting the category row.
            if (stickers != null && stickers.size() > 0) {
                for (int k = 0; k < stickers.size(); k++) {
                    writeSticker((Sticker) stickers.get(k), db);
                }
            }
            // The category row follows its stickers. For example, two categories holding 3 and 0
            // stickers produce 3 StickerMaster rows and 2 StickerCategoryMaster rows.
            insertCategory(category, db);
        }
        // The method returns true even if some individual inserts were rejected.
        return true;
    }


    /**
     * Adds one category row, including Thumbnail_Local_Path and all four future fields. The result
     * only reports whether insert threw: insert signals a rejected row with -1, and that value is
     * not read here.
     */
    public boolean insertCategory(StickerCategory stickerCategory, SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        cv.put("CategoryName", stickerCategory.getCategoryName());
        cv.put("Res_ID", stickerCategory.getResId());
        cv.put("Thumbnail_Local_Path", stickerCategory.getThumbnailLocalPath());
        cv.put("Thumbnail_Server_Path", stickerCategory.getThumbnailServerPath());
        cv.put("No_of_Stickers", stickerCategory.getNoOfStickers());
        cv.put("Display_Sequence", stickerCategory.getDisplaySequence());
        cv.put("Last_Updated", stickerCategory.getLastUpdated());
        cv.put("SKU", stickerCategory.getSku());
        cv.put("FutureField1", stickerCategory.getFutureField1());
        cv.put("FutureField2", stickerCategory.getFutureField2());
        cv.put("FutureField3", stickerCategory.getFutureField3());
        cv.put("FutureField4", stickerCategory.getFutureField4());
        try {
            db.insert("StickerCategoryMaster", null, cv);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        cv.clear();
        return true;
    }

    /**
     * Adds one sticker row and copies the object's FutureField1. A sticker object that already
     * holds "MAY_BE_REMOVED" is therefore stored already marked.
     */
    public boolean insertSticker(Sticker stickerObj, SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        cv.put("CategoryName", stickerObj.getCategoryName());
        cv.put("Res_ID", stickerObj.getResId());
        cv.put("IsFree", stickerObj.getIsFree());
        cv.put("Last_Updated", stickerObj.getLastUpdated());
        cv.put("Tags", stickerObj.getTags());
        cv.put("LocalPath", stickerObj.getLocalPath());
        cv.put("ServerPath", stickerObj.getServerPath());
        cv.put("IsLocal", stickerObj.getIsLocal());
        cv.put("ImageWidth", stickerObj.getImageWidth());
        cv.put("ImageHeight", stickerObj.getImageHeight());
        cv.put("Thumbnail_Server_Path", stickerObj.getThumbnailServerPath());
        cv.put("FutureField1", stickerObj.getFutureField1());
        try {
            db.insert("StickerMaster", null, cv);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        cv.clear();
        return true;
    }

    /**
     * Clears the removal mark of the named category. A later deleteCategory call with
     * "MAY_BE_REMOVED" then leaves that category and its stickers in place.
     */
    public boolean resetCategoryFlag(SQLiteDatabase db, String categoryName) {
        ContentValues cv = new ContentValues();
        cv.put("FutureField1", "");
        try {
            db.update("StickerCategoryMaster", cv, "CategoryName= ?", new String[]{String.valueOf(categoryName)});
            cv.clear();
        } catch (Exception e) {
            e.printStackTrace();
            cv.clear();
            return false;
        }
        return true;
    }

    /**
     * Overwrites the category row found by CategoryName. The name itself and Thumbnail_Local_Path
     * are never changed here. Writing FutureField1 from the object can set or clear the removal
     * mark. Only SQLException is caught; any other runtime exception reaches the caller.
     */
    public boolean updateCategory(StickerCategory categoryObj, SQLiteDatabase db) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("Res_ID", categoryObj.getResId());
            cv.put("Thumbnail_Server_Path", categoryObj.getThumbnailServerPath());
            cv.put("No_of_Stickers", categoryObj.getNoOfStickers());
            cv.put("Display_Sequence", categoryObj.getDisplaySequence());
            cv.put("Last_Updated", categoryObj.getLastUpdated());
            cv.put("SKU", categoryObj.getSku());
            cv.put("FutureField1", categoryObj.getFutureField1());
            cv.put("FutureField2", categoryObj.getFutureField2());
            cv.put("FutureField3", categoryObj.getFutureField3());
            cv.put("FutureField4", categoryObj.getFutureField4());
            // Unlike the other lookups, the name goes in without String.valueOf.
            db.update("StickerCategoryMaster", cv, "CategoryName= ?", new String[]{categoryObj.getCategoryName()});
            cv.clear();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Deletes every category whose FutureField1 equals flag, along with all stickers filed under
     * those category names. The sticker deletion must run first: once the category rows are gone,
     * the query below can no longer find the names.
     */
    public boolean deleteCategory(SQLiteDatabase db, String flag) {
        // DISTINCT is needed because CategoryName is not unique in the schema. Without it, one
        // name could be processed twice.
        Cursor allCate = db.rawQuery("select DISTINCT(CategoryName) from StickerCategoryMaster where FutureField1 = ?;",
                new String[]{String.valueOf(flag)});
        if (allCate.moveToFirst()) {
            do {
                // The boolean from deleteStickersByCategory is ignored. A failed sticker deletion
                // still lets the category rows be deleted.
                deleteStickersByCategory(db, allCate.getString(allCate.getColumnIndex("CategoryName")));
            } while (allCate.moveToNext());
        }
        allCate.close();
        try {
            db.delete("StickerCategoryMaster", " FutureField1 = ?", new String[]{String.valueOf(flag)});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Deletes every sticker whose FutureField1 equals flag. Stickers marked through
     * markStickersForRemoval are removed when flag is "MAY_BE_REMOVED".
     */
    public boolean deleteStickersByFlag(SQLiteDatabase db, String flag) {
        try {
            db.delete("StickerMaster", " FutureField1 = ?", new String[]{String.valueOf(flag)});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * The null where clause makes update apply to every category row. This is the first step of a
     * removal cycle, after which categories that are still wanted get their mark cleared or
     * overwritten.
     */
    public boolean markAllCategoriesForRemoval(SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        cv.put("FutureField1", "MAY_BE_REMOVED");
        try {
            db.update("StickerCategoryMaster", cv, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        cv.clear();
        return true;
    }

    /**
     * Marks only the stickers of the named category. Marking a sticker does not mark its category
     * row.
     */
    public boolean markStickersForRemoval(SQLiteDatabase db, String categoryName) {
        ContentValues cv = new ContentValues();
        cv.put("FutureField1", "MAY_BE_REMOVED");
        try {
            db.update("StickerMaster", cv, "CategoryName = ?", new String[]{String.valueOf(categoryName)});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        cv.clear();
        return true;
    }


    /**
     * Matches rows by Res_ID. The schema does not make Res_ID unique, so every row sharing it
     * receives these values, including CategoryName, which can move those stickers to another
     * category.
     */
    public boolean updateSticker(Sticker stickerObj, SQLiteDatabase db) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("Res_ID", stickerObj.getResId());
            cv.put("CategoryName", stickerObj.getCategoryName());
            cv.put("IsFree", stickerObj.getIsFree());
            cv.put("Last_Updated", stickerObj.getLastUpdated());
            cv.put("Tags", stickerObj.getTags());
            cv.put("LocalPath", stickerObj.getLocalPath());
            cv.put("ServerPath", stickerObj.getServerPath());
            cv.put("IsLocal", stickerObj.getIsLocal());
            cv.put("ImageHeight", stickerObj.getImageHeight());
            cv.put("ImageWidth", stickerObj.getImageWidth());
            cv.put("Thumbnail_Server_Path", stickerObj.getThumbnailServerPath());
            cv.put("FutureField1", stickerObj.getFutureField1());
            db.update("StickerMaster", cv, "Res_ID= ?", new String[]{String.valueOf(stickerObj.getResId())});
            cv.clear();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Matches by the ID primary key, so at most one row changes. The id is appended as an int
     * literal, which is why no selection arguments are passed.
     */
    public boolean updateLocalPath(int _id, String _path, SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        cv.put("LocalPath", _path);
        try {
            db.update("StickerMaster", cv, "ID= " + _id, null);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        cv.clear();
        return true;
    }

    /**
     * Returns null when no row has this Res_ID. When several rows match, the loop refills the same
     * object, so the last row wins.
     */
    public Sticker getStickerByResId(SQLiteDatabase db, String resId) {
        String query = "SELECT * FROM StickerMaster WHERE Res_ID = ? ;";
        Cursor cursor;
        Sticker stickerObj;
        if (db == null) {
            Log.e("StickerDatabaseHandler", "Db is null");
        }
        cursor = db.rawQuery(query, new String[]{String.valueOf(resId)});
        stickerObj = new Sticker();
        if (cursor.moveToFirst()) {
            do {
                stickerObj.setId(cursor.getInt(cursor.getColumnIndex("ID")));
                stickerObj.setResId(cursor.getString(cursor.getColumnIndex("Res_ID")));
                stickerObj.setCategoryName(cursor.getString(cursor.getColumnIndex("CategoryName")));
                stickerObj.setIsFree(cursor.getString(cursor.getColumnIndex("IsFree")));
                stickerObj.setLastUpdated(cursor.getString(cursor.getColumnIndex("Last_Updated")));
                stickerObj.setTags(cursor.getString(cursor.getColumnIndex("Tags")));
                stickerObj.setLocalPath(cursor.getString(cursor.getColumnIndex("LocalPath")));
                stickerObj.setServerPath(cursor.getString(cursor.getColumnIndex("ServerPath")));
                stickerObj.setIsLocal(cursor.getString(cursor.getColumnIndex("IsLocal")));
                stickerObj.setImageWidth(cursor.getString(cursor.getColumnIndex("ImageWidth")));
                stickerObj.setImageHeight(cursor.getString(cursor.getColumnIndex("ImageHeight")));
                stickerObj.setThumbnailServerPath(cursor.getString(cursor.getColumnIndex("Thumbnail_Server_Path")));
                stickerObj.setFutureField1(cursor.getString(cursor.getColumnIndex("FutureField1")));
            } while (cursor.moveToNext());
            cursor.close();
        } else {
            cursor.close();
            return null;
        }
        return stickerObj;
    }

    /**
     * Returns null when no category has this name. As with getStickerByResId, several matching
     * rows leave the last one's values in the result.
     */
    public StickerCategory getCategoryByName(SQLiteDatabase db, String categoryName) {
        Cursor cursor = db.rawQuery("Select * from StickerCategoryMaster Where CategoryName = ? ;",
                new String[]{String.valueOf(categoryName)});
        StickerCategory tab = new StickerCategory();
        if (cursor.moveToFirst()) {
            do {
                tab.setId(cursor.getInt(cursor.getColumnIndex("ID")));
                tab.setCategoryName(cursor.getString(cursor.getColumnIndex("CategoryName")));
                tab.setResId(cursor.getString(cursor.getColumnIndex("Res_ID")));
                tab.setThumbnailLocalPath(cursor.getString(cursor.getColumnIndex("Thumbnail_Local_Path")));
                tab.setThumbnailServerPath(cursor.getString(cursor.getColumnIndex("Thumbnail_Server_Path")));
                tab.setNoOfStickers(cursor.getInt(cursor.getColumnIndex("No_of_Stickers")));
                tab.setDisplaySequence(cursor.getInt(cursor.getColumnIndex("Display_Sequence")));
                tab.setLastUpdated(cursor.getString(cursor.getColumnIndex("Last_Updated")));
                tab.setSku(cursor.getString(cursor.getColumnIndex("SKU")));
                tab.setFutureField1(cursor.getString(cursor.getColumnIndex("FutureField1")));
                tab.setFutureField2(cursor.getString(cursor.getColumnIndex("FutureField2")));
                tab.setFutureField3(cursor.getString(cursor.getColumnIndex("FutureField3")));
                tab.setFutureField4(cursor.getString(cursor.getColumnIndex("FutureField4")));
            } while (cursor.moveToNext());
            cursor.close();
        } else {
            cursor.close();
            return null;
        }
        return tab;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column except ID is NOT NULL. An insert therefore fails for any object whose
        // getters return null, although an empty string is accepted. IF NOT EXISTS keeps a
        // repeated call from failing on existing tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS StickerCategoryMaster(" +
                "ID INTEGER PRIMARY KEY, " +
                "CategoryName TEXT NOT NULL, " +
                "Res_ID TEXT NOT NULL," +
                "Thumbnail_Local_Path TEXT NOT NULL, " +
                "Thumbnail_Server_Path TEXT NOT NULL, " +
                "No_of_Stickers INT NOT NULL, " +
                "Display_Sequence INT NOT NULL, " +
                "Last_Updated TEXT NOT NULL, " +
                "SKU TEXT NOT NULL, " +
                "FutureField1 TEXT NOT NULL, " +
                "FutureField2 TEXT NOT NULL, " +
                "FutureField3 TEXT NOT NULL , " +
                "FutureField4 TEXT NOT NULL  " +
                ");");

        db.execSQL("CREATE TABLE IF NOT EXISTS StickerMaster(" +
                "ID INTEGER PRIMARY KEY, " +
                "Res_ID TEXT NOT NULL," +
                "CategoryName TEXT NOT NULL, " +
                "IsFree TEXT NOT NULL, " +
                "Last_Updated TEXT NOT NULL, " +
                "Tags TEXT NOT NULL, " +
                "LocalPath TEXT NOT NULL, " +
                "ServerPath TEXT NOT NULL, " +
                "IsLocal TEXT NOT NULL, " +
                "ImageHeight TEXT NOT NULL, " +
                "ImageWidth TEXT NOT NULL ," +
                "Thumbnail_Server_Path TEXT NOT NULL, " +
                "FutureField1 TEXT NOT NULL " +
                "); ");

        // Seeding uses the database passed to onCreate. getWritableDatabase cannot be called while
        // the helper is still creating the database.
        saveAll(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns every category in the order the table yields. Display_Sequence is read into the
     * objects but not used for sorting.
     */
    public ArrayList getAllCategories(SQLiteDatabase db) {
        ArrayList result;
        Cursor cursor;
        result = new ArrayList();
        cursor = db.rawQuery("SELECT * from StickerCategoryMaster ;", null);
        if (cursor != null) {
            // An empty table gives an empty list, never null.
            if (!cursor.moveToFirst()) {
                Log.e("StickerDatabaseHandler", "getStickerCategoryMaster_Info : cursor don\\\'t have any data !");
                cursor.close();
                return result;
            }
            do {
                StickerCategory tab = new StickerCategory();
                tab.setId(cursor.getInt(cursor.getColumnIndex("ID")));
                tab.setCategoryName(cursor.getString(cursor.getColumnIndex("CategoryName")));
                tab.setResId(cursor.getString(cursor.getColumnIndex("Res_ID")));
                tab.setThumbnailLocalPath(cursor.getString(cursor.getColumnIndex("Thumbnail_Local_Path")));
                tab.setThumbnailServerPath(cursor.getString(cursor.getColumnIndex("Thumbnail_Server_Path")));
                tab.setNoOfStickers(cursor.getInt(cursor.getColumnIndex("No_of_Stickers")));
                tab.setDisplaySequence(cursor.getInt(cursor.getColumnIndex("Display_Sequence")));
                tab.setLastUpdated(cursor.getString(cursor.getColumnIndex("Last_Updated")));
                tab.setSku(cursor.getString(cursor.getColumnIndex("SKU")));
                tab.setFutureField1(cursor.getString(cursor.getColumnIndex("FutureField1")));
                tab.setFutureField2(cursor.getString(cursor.getColumnIndex("FutureField2")));
                tab.setFutureField3(cursor.getString(cursor.getColumnIndex("FutureField3")));
                tab.setFutureField4(cursor.getString(cursor.getColumnIndex("FutureField4")));
                result.add(tab);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * The result is ordered by IsFree descending. Because that column is TEXT, values are compared
     * as strings, so a value of "1" comes before "0".
     */
    public List getStickersByCategory(String categoryName, SQLiteDatabase db) {
        String query = "SELECT * FROM StickerMaster where CategoryName = ? ORDER BY IsFree DESC";
        List<Sticker> result = new ArrayList<Sticker>();

        Cursor cursor;
        try {
            // If the query throws, the caller gets an empty list.
            cursor = db.rawQuery(query, new String[]{String.valueOf(categoryName)});
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        if (cursor.moveToFirst()) {
            do {
                Sticker stickerObj = new Sticker();

                stickerObj.setId(cursor.getInt(cursor.getColumnIndex("ID")));
                stickerObj.setResId(cursor.getString(cursor.getColumnIndex("Res_ID")));
                stickerObj.setCategoryName(cursor.getString(cursor.getColumnIndex("CategoryName")));
                stickerObj.setIsFree(cursor.getString(cursor.getColumnIndex("IsFree")));
                stickerObj.setLastUpdated(cursor.getString(cursor.getColumnIndex("Last_Updated")));
                stickerObj.setTags(cursor.getString(cursor.getColumnIndex("Tags")));
                stickerObj.setLocalPath(cursor.getString(cursor.getColumnIndex("LocalPath")));
                stickerObj.setServerPath(cursor.getString(cursor.getColumnIndex("ServerPath")));
                stickerObj.setIsLocal(cursor.getString(cursor.getColumnIndex("IsLocal")));
                stickerObj.setImageWidth(cursor.getString(cursor.getColumnIndex("ImageWidth")));
                stickerObj.setImageHeight(cursor.getString(cursor.getColumnIndex("ImageHeight")));
                stickerObj.setThumbnailServerPath(cursor.getString(cursor.getColumnIndex("Thumbnail_Server_Path")));
                stickerObj.setFutureField1(cursor.getString(cursor.getColumnIndex("FutureField1")));
                result.add(stickerObj);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    public List getStickersByTag(String tags, SQLiteDatabase db) {
        // Tags are stored as "#tag1#tag2#"; the second pattern also matches the plural form
        String query = "select * from StickerMaster where Tags like ? OR Tags like ? ORDER BY IsFree DESC;";
        List<Sticker> result = new ArrayList<Sticker>();
        Cursor cursor = null;

        try {
            // For tags "cat", the patterns are "%#cat#%" and "%#cats#%", so a stored value
            // "#dog#cats#" matches. Since the argument becomes part of a LIKE pattern, any % or _
            // inside it acts as a wildcard, and ASCII letters match regardless of case.
            cursor = db.rawQuery(query, new String[]{"%#" + tags + "#%", "%#" + tags + "s#%"});
        } catch (Exception ex) {
            ex.printStackTrace();
            return result;
        }

        // With no matching rows, the cursor is closed and an empty list is returned.
        if (cursor.getCount() == 0) {
            cursor.close();
            return result;
        }

        if (cursor.moveToFirst()) {
            do {
                Sticker stickerObj = new Sticker();
                stickerObj.setId(cursor.getInt(cursor.getColumnIndex("ID")));
                stickerObj.setResId(cursor.getString(cursor.getColumnIndex("Res_ID")));
                stickerObj.setCategoryName(cursor.getString(cursor.getColumnIndex("CategoryName")));
                stickerObj.setIsFree(cursor.getString(cursor.getColumnIndex("IsFree")));
                stickerObj.setLastUpdated(cursor.getString(cursor.getColumnIndex("Last_Updated")));
                stickerObj.setTags(cursor.getString(cursor.getColumnIndex("Tags")));
                stickerObj.setLocalPath(cursor.getString(cursor.getColumnIndex("LocalPath")));
                stickerObj.setServerPath(cursor.getString(cursor.getColumnIndex("ServerPath")));
                stickerObj.setIsLocal(cursor.getString(cursor.getColumnIndex("IsLocal")));
                stickerObj.setImageWidth(cursor.getString(cursor.getColumnIndex("ImageWidth")));
                stickerObj.setImageHeight(cursor.getString(cursor.getColumnIndex("ImageHeight")));
                stickerObj.setThumbnailServerPath(cursor.getString(cursor.getColumnIndex("Thumbnail_Server_Path")));
                stickerObj.setFutureField1(cursor.getString(cursor.getColumnIndex("FutureField1")));
                result.add(stickerObj);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Returns each distinct tag across all stickers, sorted. Unlike the other queries, this one
     * fetches its own readable database and closes it before returning.
     */
    public ArrayList getAllTags() {
        ArrayList result;
        Cursor tagCursor;
        SQLiteDatabase db;
        result = new ArrayList();
        db = getReadableDatabase();
        // Splits every "#"-separated Tags value into single rows and returns the distinct tags
        tagCursor = db.rawQuery("WITH split(tag, Tags) AS (\n" +
                "    -- alternatively put your query here\n" +
                "     SELECT \'\', Tags||\'#\' FROM STICKERMASTER\n" +
                "   -- SELECT \'\', \'Auto,A,B,1234444\'||\',\'\n" +
                "    UNION ALL SELECT\n" +
                "    substr(Tags, 0, instr(Tags, \'#\')),\n" +
                "    substr(Tags, instr(Tags, \'#\')+1)\n" +
                "    FROM split WHERE Tags!=\'\'\n" +
                ") SELECT DISTINCT tag FROM split WHERE tag!=\'\' ORDER BY tag", null);
        if (tagCursor.moveToFirst()) {
            do {
                result.add(tagCursor.getString(0));
            } while (tagCursor.moveToNext());
        } else {
            // When no sticker has any tag, an error is logged and the empty list is returned.
            Log.e(logTag, "getTags : No Tag Found");
        }
        tagCursor.close();
        db.close();
        return result;
    }

}
