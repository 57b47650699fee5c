package app.design;

import app.file.MediaFileUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import app.model2.DetailedMediaItem;
import app.model2.NavigationConfig;
import org.json.JSONException;
import org.json.JSONObject;

// Opens the design database and reads and writes its templates, stickers, texts and categories.
public class DesignDbHelper {

    public interface DatabaseCallback {
        void onComplete(SQLiteDatabase db, boolean usingLocalDesignDb);
    }

    static boolean debug = false;
    private static DesignDbHelper dbHelper;
    /**
     * This is static and is replaced on every construction. Readers synchronize on whichever
     * instance it holds at the moment.
     */
    protected static DatabaseHelper mdbHelper;

    private DesignDbHelper(Context context, final DatabaseCallback databaseCallback) {
        if (debug)
            Log.e("OpenGlTest", "In DesignDbHelper DesignDbHelper");

        // The check runs before the copy so that the callback can report whether the file had to
        // be copied from the assets in this construction.
        boolean wasDbFileExisting = hasDatabaseFile(context);
        if (!wasDbFileExisting) {
            try {
                copyDatabaseFromAssets(context);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // This checks again because a failed asset copy is only logged. The file may still be
        // missing here, and that case throws below.
        boolean isDbFIleExists = hasDatabaseFile(context);

        if (isDbFIleExists) {
            if (debug)
                Log.e("OpenGlTest", "In DesignDbHelper isDbFIleExists : " + isDbFIleExists);

            mdbHelper = new DatabaseHelper(context);

            // the flag tells whether the database file had to be created first
            if (databaseCallback != null)
                databaseCallback.onComplete(mdbHelper.getWritableDatabase(), !wasDbFileExisting);

        } else {
            if (debug)
                Log.e("OpenGlTest", "In DesignDbHelper isDbFIleExists : " + isDbFIleExists);

            throw new RuntimeException("Unable to create DB File");
        }
    }


    /**
     * Deletes a template with its data and its thumbnail.
     * Returns whether its data could be deleted.
     */
    private boolean deleteTemplate(Context context, SQLiteDatabase db, int templateID) {
        boolean isDataDeleted;
        try {
            String[] whereArgs = new String[]{String.valueOf(templateID)};
            isDataDeleted = deleteTemplateData(db, templateID);
            // The TEMPLATE row is removed only after all of its child rows are gone. The thumbnail
            // is removed only when a TEMPLATE row was actually deleted. Without a transaction held
            // by the caller, each delete commits on its own.
            if (isDataDeleted && db.delete("TEMPLATE", "TEMPLATE_ID = ? ", whereArgs) > 0) {

                File dirPath = MediaFileUtils.getAppSubDir(context, "VideoInvitation_Thumbnails");
                // For example, template 42 maps to user_template_thumb_42.jpg. The result of
                // file.delete is ignored, so a missing thumbnail does not change the return value.
                String name = "user_template_thumb_" + templateID + ".jpg";
                File file = new File(dirPath, name);
                file.delete();
            }
        } catch (Exception e) {

            e.printStackTrace();
            isDataDeleted = false;
        }
        return isDataDeleted;
    }

    private boolean deleteTemplateData(SQLiteDatabase db, int templateID) {
        try {
            String[] whereArgs = new String[]{String.valueOf(templateID)};

            // Only music rows with PARENT_TYPE 1 are removed here. Music rows with other parent
            // types are kept.
            db.delete("MUSIC_INFO", "PARENT_ID = ? AND PARENT_TYPE = 1", whereArgs);

            db.delete("IMAGE", "TEMPLATE_ID = ? ", whereArgs);

            db.delete("ANIMATION", "TEMPLATE_ID = ? ", whereArgs);

            db.delete("STICKER_MODEL", "TEMPLATE_ID = ? ", whereArgs);

            db.delete("TEXT_MODEL", "TEMPLATE_ID = ? ", whereArgs);

            db.delete("MODEL", "TEMPLATE_ID = ? ", whereArgs);

            // This returns true even when no rows matched. It returns false only when SQLite
            // throws.
            return true;
        } catch (SQLiteException sql) {
            sql.printStackTrace();
        }
        return false;
    }

    /**
     * Delete the Templates of TEMPLATE_GENERATOR category from the Database.
     * Thumbnails will also be deleted
     */
    private boolean deleteGeneratorTemplates(Context context, SQLiteDatabase db, float startProgress, float progressRange, ProgressListener listener) {
        try {
            String[] whereArgs = null;
            String sqlString = "SELECT * FROM TEMPLATE WHERE CATEGORY = 'TEMPLATE_GENERATOR' ORDER BY SEQUENCE";
            Cursor cursor = db.rawQuery(sqlString, whereArgs);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    // The step splits the range evenly over the templates, so progress ends at
                    // startProgress + progressRange. For example, start 0.2, range 0.5 and 4
                    // templates give a step of 0.125 and reports of 0.325, 0.45, 0.575 and 0.7.
                    // With no templates, no progress is reported.
                    float step = progressRange / cursor.getCount();

                    do {
                        // Column 0 of TEMPLATE is read as TEMPLATE_ID.
                        int templateId = cursor.getInt(0);
                        // The result is ignored, so the method still returns true when single
                        // deletes fail.
                        deleteTemplate(context, db, templateId);
                        startProgress += step;
                        if (listener != null) {
                            listener.onProgress(startProgress);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private JSONObject getStickerJson(int stickerId, SQLiteDatabase db, ArrayList fontDownloadStack) {


        JSONObject stickerJson = new JSONObject();

        String selectQuery = "SELECT * FROM STICKER_MODEL WHERE STICKER_ID = " + stickerId;

        Cursor db1Cursor = db.rawQuery(selectQuery, null);

        if (db1Cursor != null && db1Cursor.moveToNext()) {

            stickerJson = cursorToJson(db1Cursor);
            int imgId = db1Cursor.getInt(db1Cursor.getColumnIndex("IMAGE_ID"));

            // An IMAGE_ID of -1 means the sticker has no image. With no sticker row, an empty
            // object is returned, not null.
            if (imgId != -1) {
                JSONObject img;
                img = getImageJson(imgId, db, fontDownloadStack);
                if (img != null) {
                    try {
                        stickerJson.put("Image", img);
                    } catch (JSONException e) {
                        // A JSON failure is rethrown unchecked rather than returned as a partial
                        // sticker.
                        throw new RuntimeException(e);
                    }
                }
            }

        }
        db1Cursor.close();


        return stickerJson;


    }

    private ContentValues getStickerValues(SQLiteDatabase db, int stickerId) {
        String selectQuery = "SELECT  * FROM STICKER_MODEL WHERE STICKER_ID=" + stickerId + ";";

        Cursor cursor = db.rawQuery(selectQuery, null);
        ContentValues stickerValues = null;
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                stickerValues = new ContentValues();
                // The columns are read by position, so this depends on the column order of
                // STICKER_MODEL. The method returns null when no row matches.
                stickerValues.put("STICKER_ID", cursor.getInt(0));
                stickerValues.put("IMAGE_ID", cursor.getInt(1));
                stickerValues.put("STICKER_TYPE", cursor.getInt(2));
                stickerValues.put("STICKER_FILTER_TYPE", cursor.getInt(3));
                stickerValues.put("STICKER_HUE", cursor.getInt(4));
                stickerValues.put("STICKER_COLOR", cursor.getInt(5));
                stickerValues.put("X_ROATATION_PROG", cursor.getInt(6));
                stickerValues.put("Y_ROATATION_PROG", cursor.getInt(7));
                stickerValues.put("Z_ROATATION_PROG", cursor.getInt(8));
                // stickerType is optional in the table and is copied only when the column exists.
                int columnIndex = cursor.getColumnIndex("stickerType");
                if (columnIndex != -1) {
                    stickerValues.put("stickerType", cursor.getString(columnIndex));
                }
            }
            cursor.close();
        }
        return stickerValues;
    }


    private boolean hasTextContaining(SQLiteDatabase db, int templateId, String sourceStr) {
        boolean contains = false;
        String selectQuery = "SELECT  TEXT FROM TEXT_MODEL WHERE TEMPLATE_ID=" + templateId + ";";

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    String text = cursor.getString(0);
                    // The match ignores case and stops at the first hit. An empty sourceStr
                    // matches any template that has at least one text row.
                    if (text.toLowerCase().contains(sourceStr.toLowerCase())) {
                        contains = true;
                        break;
                    }

                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return contains;
    }


    // Copies an IMAGE row to the given template and returns the id of the new row
    private long copyImage(SQLiteDatabase db, int imageId, int templateId) {
        long insertRow = -1;
        // INSERT ... SELECT duplicates every listed column except IMAGE_ID, which gets a new
        // rowid. TEMPLATE_ID is replaced by the target template.
        String query = "INSERT INTO IMAGE (IMAGE_TYPE, SERVER_PATH, LOCAL_PATH, RES_ID, IS_ENCRYPTED, CROP_X, CROP_Y, CROP_W, CROP_H, CROP_STYLE, TILE_MULTIPLE, COLOR_INFO, IMAGE_WIDTH, IMAGE_HEIGHT, TEMPLATE_ID)\nSELECT IMAGE_TYPE, SERVER_PATH, LOCAL_PATH, RES_ID, IS_ENCRYPTED, CROP_X, CROP_Y, CROP_W, CROP_H, CROP_STYLE, TILE_MULTIPLE, COLOR_INFO, IMAGE_WIDTH, IMAGE_HEIGHT ,"
                + templateId + " FROM IMAGE  WHERE IMAGE_ID = " + imageId;

        db.execSQL(query);

        // This reads the rowid of the last insert on this connection. The query must stay on the
        // same db and follow the insert directly.
        String lastIdQuery = "SELECT last_insert_rowid()";

        Cursor cursor = db.rawQuery(lastIdQuery, null);

        if (cursor.moveToFirst()) {
            insertRow = cursor.getLong(0);
        }
        cursor.close();
        return insertRow;
    }

    private int countApkTemplates(SQLiteDatabase db, String subCategory) {
        int numberOfTemplates = 0;
        String selectQuery = "SELECT  count(*) as NumberOfTemplates FROM TEMPLATE WHERE CATEGORY = 'TEMPLATE_APK' AND CATEGORY_TEMP = ? ";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{subCategory});

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    // count(*) returns exactly one row, so this holds the count. The count is 0
                    // when no templates match.
                    numberOfTemplates = cursor.getInt(0);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }


        return numberOfTemplates;
    }


    private ArrayList<DetailedMediaItem> getTemplates(boolean isAll, String category, String categoryTemp) {


        String selectQuery = null;
        String[] selectionArgs = null;

        if (isAll) {
            // This matches the exact category given. The other branch ignores category and covers
            // both TEMPLATE and TEMPLATE_APK filtered by CATEGORY_TEMP. Both branches list the
            // highest SEQUENCE first.
            selectQuery = "SELECT TEMPLATE.TEMPLATE_ID , TEMPLATE.CATEGORY , TEMPLATE.RATIO_ID , TEMPLATE.THUMB_SERVER_PATH , TEMPLATE.THUMB_LOCAL_PATH , TEMPLATE.THUMB_TIME , TEMPLATE.TOTAL_DURATION , TEMPLATE.SEQUENCE , TEMPLATE.IS_PREMIUM , TEMPLATE.CATEGORY_TEMP , TEMPLATE.STATUS , TEMPLATE.SERVER_TEMPLATE_ID , TEMPLATE.DATA_PATH , TEMPLATE.IS_DETAILS_DOWNLOADED , MUSIC_INFO.MUSIC_TYPE , MUSIC_INFO.MUSIC_PATH , MUSIC_INFO.NAME  FROM TEMPLATE LEFT JOIN MUSIC_INFO ON TEMPLATE.TEMPLATE_ID = MUSIC_INFO.PARENT_ID WHERE TEMPLATE.CATEGORY =   ?  ORDER BY /*TEMPLATE.IS_PREMIUM ASC,*/ TEMPLATE.SEQUENCE DESC";

            selectionArgs = new String[]{category};
        } else {
            selectQuery = "SELECT TEMPLATE.TEMPLATE_ID , TEMPLATE.CATEGORY , TEMPLATE.RATIO_ID , TEMPLATE.THUMB_SERVER_PATH , TEMPLATE.THUMB_LOCAL_PATH , TEMPLATE.THUMB_TIME , TEMPLATE.TOTAL_DURATION , TEMPLATE.SEQUENCE , TEMPLATE.IS_PREMIUM , TEMPLATE.CATEGORY_TEMP , TEMPLATE.STATUS , TEMPLATE.SERVER_TEMPLATE_ID , TEMPLATE.DATA_PATH , TEMPLATE.IS_DETAILS_DOWNLOADED , MUSIC_INFO.MUSIC_TYPE , MUSIC_INFO.MUSIC_PATH , MUSIC_INFO.NAME  FROM TEMPLATE LEFT JOIN MUSIC_INFO ON TEMPLATE.TEMPLATE_ID = MUSIC_INFO.PARENT_ID WHERE (CATEGORY = 'TEMPLATE' OR CATEGORY = 'TEMPLATE_APK' )  AND TEMPLATE.CATEGORY_TEMP =  ?  ORDER BY /*TEMPLATE.IS_PREMIUM ASC,*/ TEMPLATE.SEQUENCE DESC";

            selectionArgs = new String[]{categoryTemp};
        }


        ArrayList<DetailedMediaItem> templates = new ArrayList<DetailedMediaItem>();

        // The LEFT JOIN keeps templates without music, and their music fields are null. The join
        // matches on PARENT_ID alone, so a template with several matching MUSIC_INFO rows yields
        // one item per row.
        synchronized (mdbHelper) {

            SQLiteDatabase db = mdbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, selectionArgs);


            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        DetailedMediaItem md = new DetailedMediaItem();
                        // Columns are looked up by name here, so the order of the selected columns
                        // does not matter.
                        md.setVersion(cursor.getInt(cursor.getColumnIndexOrThrow("TEMPLATE_ID")));
                        md.setOwner(cursor.getString(cursor.getColumnIndexOrThrow("CATEGORY")));
                        md.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow("RATIO_ID")));
                        md.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow("THUMB_SERVER_PATH")));
                        md.setChecksum(cursor.getString(cursor.getColumnIndexOrThrow("THUMB_LOCAL_PATH")));
                        md.setAlpha(cursor.getFloat(cursor.getColumnIndexOrThrow("THUMB_TIME")));
                        md.setScaleX(cursor.getFloat(cursor.getColumnIndexOrThrow("TOTAL_DURATION")));
                        md.setWidth(cursor.getInt(cursor.getColumnIndexOrThrow("SEQUENCE")));
                        md.setSortOrder(cursor.getInt(cursor.getColumnIndexOrThrow("IS_PREMIUM")));
                        md.setCaption(cursor.getString(cursor.getColumnIndexOrThrow("CATEGORY_TEMP")));
                        md.setRank(cursor.getInt(cursor.getColumnIndexOrThrow("STATUS")));
                        md.setHeight(cursor.getInt(cursor.getColumnIndexOrThrow("SERVER_TEMPLATE_ID")));
                        md.setPath(cursor.getString(cursor.getColumnIndexOrThrow("DATA_PATH")));
                        md.setFlags(cursor.getInt(cursor.getColumnIndexOrThrow("IS_DETAILS_DOWNLOADED")));
                        md.setTranscript(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
                        md.setSubtitleUrl(cursor.getString(cursor.getColumnIndexOrThrow("MUSIC_TYPE")));
                        md.setGenre(cursor.getString(cursor.getColumnIndexOrThrow("MUSIC_PATH")));

                        templates.add(md);
                    } while (cursor.moveToNext());
                }
            }

            if (cursor != null) {
                cursor.close();
            }
        }


        return templates;
    }

    // get Animation Values
    private JSONObject getAnimationJson(int modelId, SQLiteDatabase db) {
        JSONObject animJson = new JSONObject();
        String selectQuery = "SELECT * FROM ANIMATION WHERE MODEL_ID = " + modelId;

        Cursor cursor = db.rawQuery(selectQuery, null);

        // Only the first row for the model is used. The result is an empty object when no row
        // matches and null only when no cursor is returned.
        if (cursor != null) {
            if (cursor.moveToNext()) {
                animJson = cursorToJson(cursor);
            }

            cursor.close();
            return animJson;
        }
        return null;
    }


    // get Text Values
    private JSONObject getTextJson(int textId, SQLiteDatabase db) {

        JSONObject textValues = new JSONObject();

        String selectQuery = "SELECT * FROM TEXT_MODEL WHERE TEXT_ID = " + textId;

        Cursor cursor = db.rawQuery(selectQuery, null);

        // With no matching row, an empty object is returned.
        if (cursor != null && cursor.moveToNext()) {
            textValues = cursorToJson(cursor);
        }

        cursor.close();
        return textValues;
    }


    // get Category by name
    private NavigationConfig getCategory(SQLiteDatabase db, String category) {

        NavigationConfig dCategory;
        String selectQuery = "SELECT  * FROM CATEGORY_MASTER WHERE CATEGORY_NAME = ? ;";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{category});
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                dCategory = new NavigationConfig();
                // The fields are read by column position in CATEGORY_MASTER. The method returns
                // null when the name is not found.
                dCategory.setStackIndex(cursor.getInt(0));
                dCategory.setTitle(cursor.getString(1));
                dCategory.setIconName(cursor.getString(2));
                dCategory.setSubtitle(cursor.getString(3));
                dCategory.setLabel(cursor.getString(4));
                dCategory.setCount(cursor.getInt(5));
                cursor.close();
                return dCategory;
            }
        }
        if (cursor != null)
            cursor.close();
        return null;
    }


    private ContentValues getTextValues(SQLiteDatabase db, int textId) {
        String selectQuery = "SELECT  * FROM TEXT_MODEL WHERE TEXT_ID=" + textId + ";";

        Cursor cursor = db.rawQuery(selectQuery, null);
        ContentValues textValues = null;
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                textValues = new ContentValues();
                // Positions 0 to 21 must follow the column order of TEXT_MODEL. The method returns
                // null when no row matches.
                textValues.put("TEXT_ID", cursor.getInt(0));
                textValues.put("TEXT", cursor.getString(1));
                textValues.put("TEXT_FONT", cursor.getString(2));
                textValues.put("TEXT_COLOR", cursor.getInt(3));
                textValues.put("TEXT_GRAVITY", cursor.getString(4));
                textValues.put("LINE_SPACING", cursor.getFloat(5));
                textValues.put("LETTER_SPACING", cursor.getFloat(6));
                textValues.put("SHADOW_COLOR", cursor.getInt(7));
                textValues.put("SHADOW_OPACITY", cursor.getInt(8));
                textValues.put("SHADOW_RADIUS", cursor.getFloat(9));
                textValues.put("SHADOW_Dx", cursor.getFloat(10));
                textValues.put("SHADOW_Dy", cursor.getFloat(11));
                textValues.put("BG_TYPE", cursor.getInt(12));
                textValues.put("BG_DRAWABLE", cursor.getString(13));
                textValues.put("BG_COLOR", cursor.getInt(14));
                textValues.put("BG_ALPHA", cursor.getInt(15));
                textValues.put("INTERNAL_WIDTH_MARGIN", cursor.getFloat(16));
                textValues.put("INTERNAL_HEIGHT_MARGIN", cursor.getFloat(17));
                textValues.put("X_ROATATION_PROG", cursor.getInt(18));
                textValues.put("Y_ROATATION_PROG", cursor.getInt(19));
                textValues.put("Z_ROATATION_PROG", cursor.getInt(20));
                textValues.put("CURVE_PROG", cursor.getInt(21));
            }
            cursor.close();
        }
        return textValues;
    }
}
