/*
 * Keeps one shared handle on the app's design database, copied from the packaged assets on first
 * use, and maps its tables to model objects and JSON. A template is a tree: a TEMPLATE row, PAGE
 * models whose PARENT_ID is the template id, and child models whose DATA_ID points at an IMAGE,
 * STICKER_MODEL, TEXT_MODEL or PARENT_MODEL row. saveTemplate and saveModelTree write server JSON
 * into that tree, loadTemplateData reads it back out, and copyTemplate and copyModel duplicate it
 * with form answers swapped into texts. Most methods lock on the static dbHelper, and long jobs
 * report running float totals to a ProgressListener.
 */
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
import app.file.CrashLogger;
import app.model2.AiFieldDataTable;
import com.fennotro.openglpresenter.OpenGL.Models.ModelType;
import org.json.JSONArray;
import java.util.HashMap;
import app.model2.ComponentData;
import app.model2.GroupLayer;
import app.model2.ImageLayer;
import app.model2.OverlayComponent;
import app.model2.TextModel;
import app.file.TemplateResult;
import app.model2.MediaItem;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import app.file.Result;
import app.thumbnail.StringPair;
import android.net.Uri;
import app.model2.TemplateFieldInfo;
import app.model2.AiFieldDataRow;
import app.model2.StyleSpec;
import app.model2.AnimationInfo;
import app.model2.ComponentStyle;
import app.model2.EasingCurve;
import app.model2.TargetSlot;
import com.fennotro.openglpresenter.OpenGL.Models.AnimationType;
import com.fennotro.openglpresenter.OpenGL.Models.PageGroup;
import java.util.List;
import android.database.SQLException;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import app.animpanel.AnimationMode;
import app.model2.LayoutOptions;

// Opens the design database and reads and writes its templates, stickers, texts and categories.
public class DesignDbHelper {

    /**
     * Gets the writable database once the constructor has opened it, plus true when the file had
     * just been copied from assets rather than found on disk. getInstance builds the instance with
     * a null callback, and the constructor checks for null before calling it.
     */
    public interface DatabaseCallback {
        void onComplete(SQLiteDatabase db, boolean usingLocalDesignDb);
    }

    /**
     * Package-visible switch shared by all code in the class; when true, the constructor and
     * several insert and update methods write Log.e traces with the tag OpenGlTest.
     */
    static boolean debug = false;
    /**
     * Singleton set by getInstance on its first call. copyTemplate reaches getTemplate and
     * updateTemplate through this field rather than through this, so it must already be assigned
     * when a copy runs.
     */
    private static DesignDbHelper instance = null;
    /**
     * Static handler shared by every method; each synchronized block locks on this object, so only
     * one thread at a time works on the database through those blocks. It is assigned in the
     * constructor, so getInstance must have run before any method that locks on it, since
     * synchronizing on null throws NullPointerException.
     */
    protected static DesignDatabaseHandler dbHelper;

    /**
     * Makes sure the shipped database file is on disk before opening it: it checks, copies from
     * assets if needed, and checks again. Copy errors are only printed here; the second check
     * decides whether construction fails.
     */
    private DesignDbHelper(Context context, final DatabaseCallback databaseCallback) {
        if (debug)
            Log.e("OpenGlTest", "In DesignDbHelper DesignDbHelper");

        // Kept so the callback can be told whether the file had to be created by the copy.
        boolean wasDbFileExisting = hasDatabaseFile(context);
        if (!wasDbFileExisting) {
            try {
                copyDatabaseFromAssets(context);
            } catch (Exception e) {
                // Not rethrown: a failed copy leaves no file, and the existence check that follows
                // turns that into a RuntimeException.
                e.printStackTrace();
            }
        }

        boolean isDbFIleExists = hasDatabaseFile(context);

        if (isDbFIleExists) {
            if (debug)
                Log.e("OpenGlTest", "In DesignDbHelper isDbFIleExists : " + isDbFIleExists);

            // Opening the handler replaces the static field, so this runs only when getInstance
            // finds no instance yet.
            dbHelper = new DesignDatabaseHandler(context);

            // the flag tells whether the database file had to be created first
            if (databaseCallback != null)
                databaseCallback.onComplete(dbHelper.getWritableDatabase(), !wasDbFileExisting);

        } else {
            if (debug)
                Log.e("OpenGlTest", "In DesignDbHelper isDbFIleExists : " + isDbFIleExists);

            // Thrown out of getInstance before instance is assigned, so a later getInstance call
            // tries the whole setup again.
            throw new RuntimeException("Unable to create DB File");
        }
    }


    /**
     * Deletes a template with its data and its thumbnail.
     * Returns whether its data could be deleted.
     */
    private boolean deleteTemplate(Context context, SQLiteDatabase db, int templateID) {
        // Ends true only when deleteTemplateData succeeded and no exception followed, whether or
        // not a TEMPLATE row or thumbnail existed.
        boolean isDataDeleted;
        try {
            String[] whereArgs = new String[]{String.valueOf(templateID)};
            // Dependent rows go first; if that step fails, the TEMPLATE row and thumbnail are kept
            // and false is returned.
            isDataDeleted = deleteTemplateData(db, templateID);
            // The thumbnail is removed only when the TEMPLATE delete actually removed a row; a
            // missing row skips this block but still returns true, so the result only speaks for
            // the dependent rows.
            if (isDataDeleted && db.delete("TEMPLATE", "TEMPLATE_ID = ? ", whereArgs) > 0) {

                File dirPath = MediaFileUtils.getExternalDir(context, "VideoInvitation_Thumbnails");
                // Same name copyTemplate gives a copied thumbnail: templateID 42 gives
                // user_template_thumb_42.jpg inside VideoInvitation_Thumbnails.
                String name = "user_template_thumb_" + templateID + ".jpg";
                File file = new File(dirPath, name);
                // File.delete reports a missing file by returning false, and that result is
                // ignored.
                file.delete();
            }
        } catch (Exception e) {

            e.printStackTrace();
            // Any exception, from the database or from getExternalDir, becomes a false result.
            isDataDeleted = false;
        }
        return isDataDeleted;
    }

    /**
     * Clears every row that hangs off a template while keeping the TEMPLATE row itself, which is
     * what lets saveTemplate refill an existing template. Each delete is its own statement and no
     * transaction is opened here, so a failure partway leaves the earlier deletes applied. Only
     * SQLiteException is caught and turned into false.
     */
    private boolean deleteTemplateData(SQLiteDatabase db, int templateID) {
        try {
            String[] whereArgs = new String[]{String.valueOf(templateID)};

            // Music is keyed by PARENT_ID with PARENT_TYPE 1, not by TEMPLATE_ID; loadTemplateData
            // also reads template music back with type 1.
            db.delete("MUSIC_INFO", "PARENT_ID = ? AND PARENT_TYPE = 1", whereArgs);

            db.delete("IMAGE", "TEMPLATE_ID = ? ", whereArgs);

            db.delete("ANIMATION", "TEMPLATE_ID = ? ", whereArgs);

            db.delete("STICKER_MODEL", "TEMPLATE_ID = ? ", whereArgs);

            db.delete("TEXT_MODEL", "TEMPLATE_ID = ? ", whereArgs);

            // MODEL rows, pages included, are matched by TEMPLATE_ID, so the template's
            // soft-deleted models go too.
            db.delete("MODEL", "TEMPLATE_ID = ? ", whereArgs);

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
        // Deletes each TEMPLATE_GENERATOR template through deleteTemplate in SEQUENCE order.
        // Failures of single templates are swallowed there, so this returns true unless the query
        // or the cursor itself throws.
        try {
            String[] whereArgs = null;
            String sqlString = "SELECT * FROM TEMPLATE WHERE CATEGORY = 'TEMPLATE_GENERATOR' ORDER BY SEQUENCE";
            Cursor cursor = db.rawQuery(sqlString, whereArgs);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    // progressRange is a span shared evenly: 100 over 4 templates adds 25 per
                    // template, so a start of 0 reports 25, 50, 75 and 100.
                    float step = progressRange / cursor.getCount();

                    do {
                        // Column 0 of SELECT * on TEMPLATE is read as the template id.
                        int templateId = cursor.getInt(0);
                        deleteTemplate(context, db, templateId);
                        startProgress += step;
                        if (listener != null) {
                            // The listener is optional here; importSampleData passes null.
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

    /**
     * Builds the JSON of one STICKER_MODEL row and nests its IMAGE row under Image. An unknown id
     * gives an empty object. fontDownloadStack is handed to getImageJson, which appends the local
     * path of each STORAGEIMAGE image it serializes.
     */
    private JSONObject getStickerJson(int stickerId, SQLiteDatabase db, ArrayList fontDownloadStack) {


        JSONObject stickerJson = new JSONObject();

        String selectQuery = "SELECT * FROM STICKER_MODEL WHERE STICKER_ID = " + stickerId;

        Cursor db1Cursor = db.rawQuery(selectQuery, null);

        if (db1Cursor != null && db1Cursor.moveToNext()) {

            stickerJson = cursorToJson(db1Cursor);
            // IMAGE_ID -1 marks a sticker without an image, and the Image key is then left out.
            int imgId = db1Cursor.getInt(db1Cursor.getColumnIndex("IMAGE_ID"));

            if (imgId != -1) {
                JSONObject img;
                img = getImageJson(imgId, db, fontDownloadStack);
                // getImageJson never returns null; for an image id with no row it returns an empty
                // object, which is still stored under Image.
                if (img != null) {
                    try {
                        stickerJson.put("Image", img);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
            }

        }
        db1Cursor.close();


        return stickerJson;


    }

    /**
     * Copies a STICKER_MODEL row into ContentValues for copyModel. Columns 0 to 8 are read by
     * position, so the table must keep the order of the names used here; stickerType is found by
     * name instead. null means no row, and copyModel needs a row to exist.
     */
    private ContentValues getStickerValues(SQLiteDatabase db, int stickerId) {
        String selectQuery = "SELECT  * FROM STICKER_MODEL WHERE STICKER_ID=" + stickerId + ";";

        Cursor cursor = db.rawQuery(selectQuery, null);
        ContentValues stickerValues = null;
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                stickerValues = new ContentValues();
                stickerValues.put("STICKER_ID", cursor.getInt(0));
                stickerValues.put("IMAGE_ID", cursor.getInt(1));
                stickerValues.put("STICKER_TYPE", cursor.getInt(2));
                stickerValues.put("STICKER_FILTER_TYPE", cursor.getInt(3));
                stickerValues.put("STICKER_HUE", cursor.getInt(4));
                stickerValues.put("STICKER_COLOR", cursor.getInt(5));
                stickerValues.put("X_ROATATION_PROG", cursor.getInt(6));
                stickerValues.put("Y_ROATATION_PROG", cursor.getInt(7));
                stickerValues.put("Z_ROATATION_PROG", cursor.getInt(8));
                // getColumnIndex returns -1 for a column the table lacks, and the value is then
                // simply not copied.
                int columnIndex = cursor.getColumnIndex("stickerType");
                if (columnIndex != -1) {
                    stickerValues.put("stickerType", cursor.getString(columnIndex));
                }
            }
            cursor.close();
        }
        return stickerValues;
    }


    /**
     * Case-insensitive substring search over every TEXT of the template, stopping at the first
     * hit; a template with no text rows gives false. Example: sourceStr 'VENUE' matches 'Join us
     * at the venue'. checkCategoryForm uses it to find form values missing from the design.
     */
    private boolean hasTextContaining(SQLiteDatabase db, int templateId, String sourceStr) {
        boolean contains = false;
        String selectQuery = "SELECT  TEXT FROM TEXT_MODEL WHERE TEMPLATE_ID=" + templateId + ";";

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    String text = cursor.getString(0);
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
        // Stays -1 only if the id query yields no row.
        long insertRow = -1;
        // INSERT ... SELECT copies all listed columns of the source row in one statement; IMAGE_ID
        // is left for SQLite to assign and TEMPLATE_ID is replaced by the literal templateId. When
        // imageId matches no row, nothing is inserted.
        String query = "INSERT INTO IMAGE (IMAGE_TYPE, SERVER_PATH, LOCAL_PATH, RES_ID, IS_ENCRYPTED, CROP_X, CROP_Y, CROP_W, CROP_H, CROP_STYLE, TILE_MULTIPLE, COLOR_INFO, IMAGE_WIDTH, IMAGE_HEIGHT, TEMPLATE_ID)\nSELECT IMAGE_TYPE, SERVER_PATH, LOCAL_PATH, RES_ID, IS_ENCRYPTED, CROP_X, CROP_Y, CROP_W, CROP_H, CROP_STYLE, TILE_MULTIPLE, COLOR_INFO, IMAGE_WIDTH, IMAGE_HEIGHT ,"
                + templateId + " FROM IMAGE  WHERE IMAGE_ID = " + imageId;

        db.execSQL(query);

        // last_insert_rowid belongs to the connection, so it has to be read on the same database
        // right after the insert; if the INSERT added no row it still reports the previous insert
        // made on that connection.
        String lastIdQuery = "SELECT last_insert_rowid()";

        Cursor cursor = db.rawQuery(lastIdQuery, null);

        if (cursor.moveToFirst()) {
            insertRow = cursor.getLong(0);
        }
        cursor.close();
        return insertRow;
    }

    /**
     * Counts TEMPLATE_APK templates whose CATEGORY_TEMP equals subCategory. A COUNT query returns
     * exactly one row, so the loop runs once and 0 means none. deleteUnusedCategories keeps a
     * category alive while this is above 0.
     */
    private int countApkTemplates(SQLiteDatabase db, String subCategory) {
        int numberOfTemplates = 0;
        String selectQuery = "SELECT  count(*) as NumberOfTemplates FROM TEMPLATE WHERE CATEGORY = 'TEMPLATE_APK' AND CATEGORY_TEMP = ? ";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{subCategory});

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    numberOfTemplates = cursor.getInt(0);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }


        return numberOfTemplates;
    }


    /**
     * Builds a template list, newest SEQUENCE first. With isAll the filter is CATEGORY = category
     * and categoryTemp is ignored; otherwise CATEGORY must be TEMPLATE or TEMPLATE_APK and
     * CATEGORY_TEMP must equal categoryTemp, and category is ignored. The LEFT JOIN keeps
     * templates without music, whose music fields read as null, and a template with several
     * MUSIC_INFO rows is listed once per row.
     */
    private ArrayList<DetailedMediaItem> getTemplates(boolean isAll, String category, String categoryTemp) {


        String selectQuery = null;
        String[] selectionArgs = null;

        if (isAll) {
            selectQuery = "SELECT TEMPLATE.TEMPLATE_ID , TEMPLATE.CATEGORY , TEMPLATE.RATIO_ID , TEMPLATE.THUMB_SERVER_PATH , TEMPLATE.THUMB_LOCAL_PATH , TEMPLATE.THUMB_TIME , TEMPLATE.TOTAL_DURATION , TEMPLATE.SEQUENCE , TEMPLATE.IS_PREMIUM , TEMPLATE.CATEGORY_TEMP , TEMPLATE.STATUS , TEMPLATE.SERVER_TEMPLATE_ID , TEMPLATE.DATA_PATH , TEMPLATE.IS_DETAILS_DOWNLOADED , MUSIC_INFO.MUSIC_TYPE , MUSIC_INFO.MUSIC_PATH , MUSIC_INFO.NAME  FROM TEMPLATE LEFT JOIN MUSIC_INFO ON TEMPLATE.TEMPLATE_ID = MUSIC_INFO.PARENT_ID WHERE TEMPLATE.CATEGORY =   ?  ORDER BY /*TEMPLATE.IS_PREMIUM ASC,*/ TEMPLATE.SEQUENCE DESC";

            selectionArgs = new String[]{category};
        } else {
            selectQuery = "SELECT TEMPLATE.TEMPLATE_ID , TEMPLATE.CATEGORY , TEMPLATE.RATIO_ID , TEMPLATE.THUMB_SERVER_PATH , TEMPLATE.THUMB_LOCAL_PATH , TEMPLATE.THUMB_TIME , TEMPLATE.TOTAL_DURATION , TEMPLATE.SEQUENCE , TEMPLATE.IS_PREMIUM , TEMPLATE.CATEGORY_TEMP , TEMPLATE.STATUS , TEMPLATE.SERVER_TEMPLATE_ID , TEMPLATE.DATA_PATH , TEMPLATE.IS_DETAILS_DOWNLOADED , MUSIC_INFO.MUSIC_TYPE , MUSIC_INFO.MUSIC_PATH , MUSIC_INFO.NAME  FROM TEMPLATE LEFT JOIN MUSIC_INFO ON TEMPLATE.TEMPLATE_ID = MUSIC_INFO.PARENT_ID WHERE (CATEGORY = 'TEMPLATE' OR CATEGORY = 'TEMPLATE_APK' )  AND TEMPLATE.CATEGORY_TEMP =  ?  ORDER BY /*TEMPLATE.IS_PREMIUM ASC,*/ TEMPLATE.SEQUENCE DESC";

            selectionArgs = new String[]{categoryTemp};
        }


        ArrayList<DetailedMediaItem> templates = new ArrayList<DetailedMediaItem>();

        // Query and cursor reading happen under the lock so writers using the same lock cannot
        // change rows mid-read.
        synchronized (dbHelper) {

            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, selectionArgs);


            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        DetailedMediaItem md = new DetailedMediaItem();
                        // The setter names do not follow the columns: TEMPLATE_ID goes to
                        // setVersion, SEQUENCE to setWidth, SERVER_TEMPLATE_ID to setHeight,
                        // IS_DETAILS_DOWNLOADED to setFlags. updateTemplate and insertTemplate
                        // write the columns back from the matching getters, so both sides must
                        // change together.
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
                        // Music NAME, MUSIC_TYPE and MUSIC_PATH come from the joined row;
                        // saveTemplate fills the same three setters on a DetailedMediaItem after
                        // storing music.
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
        // Returns the model's first ANIMATION row as JSON, an empty object when it has none, and
        // null only for a null cursor. loadChildModels attaches any non-null result, so a model
        // without animation is exported with an empty Animation object.
        JSONObject animJson = new JSONObject();
        String selectQuery = "SELECT * FROM ANIMATION WHERE MODEL_ID = " + modelId;

        Cursor cursor = db.rawQuery(selectQuery, null);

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

        // An unknown textId gives an empty object, which loadChildModels still attaches as
        // TextInfo.
        JSONObject textValues = new JSONObject();

        String selectQuery = "SELECT * FROM TEXT_MODEL WHERE TEXT_ID = " + textId;

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.moveToNext()) {
            textValues = cursorToJson(cursor);
        }

        cursor.close();
        return textValues;
    }


    // get Category by name
    private NavigationConfig getCategory(SQLiteDatabase db, String category) {

        // Maps columns 0 to 5 by position: column 0 is used as CATEGORY_ID through setStackIndex,
        // then name, thumb path, LAST_MODIFIED, data path and IS_HEADER_DOWNLOADED, the same
        // fields insertCategory writes. Column 6, which getCategories reads into setHint, is
        // skipped. null means unknown, and importCategories takes that as a new category.
        NavigationConfig dCategory;
        String selectQuery = "SELECT  * FROM CATEGORY_MASTER WHERE CATEGORY_NAME = ? ;";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{category});
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                dCategory = new NavigationConfig();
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


    /**
     * Copies a TEXT_MODEL row into ContentValues for copyModel, reading columns 0 to 21 by
     * position, so the table's column order must match these names. Only the columns through
     * CURVE_PROG are carried; TEMPLATE_ID and any later column, such as textType that insertText
     * writes, are not. null means the text id is unknown.
     */
    private ContentValues getTextValues(SQLiteDatabase db, int textId) {
        String selectQuery = "SELECT  * FROM TEXT_MODEL WHERE TEXT_ID=" + textId + ";";

        Cursor cursor = db.rawQuery(selectQuery, null);
        ContentValues textValues = null;
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                textValues = new ContentValues();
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

    // Each row is stored for templateId and, when an alternate parent exists, copied once more for alternateTemplateId.
    private void saveModelTree(SQLiteDatabase database, JSONObject modelJson, int parentModelId, int parentModelIdForAlternateTemplate, AiFieldDataTable aiFieldDataTable, int templateId, int alternateTemplateId){
        // A JSONException anywhere in the subtree is rethrown unchecked and ends the whole save;
        // parsing numeric strings can also throw NumberFormatException, which passes through as
        // well. saveTemplate catches both and reports error code 111.
        try {
            // Columns shared by all model types. DATA_ID and OVERLAY_DATA_ID start at -1; only
            // DATA_ID is replaced below, once the data row exists.
            ContentValues modelContentValues = new ContentValues();


            String modelType = modelJson.getString("MODEL_TYPE");
            modelContentValues.put("MODEL_TYPE", modelType);
            modelContentValues.put("DATA_ID", -1);
            // Numbers are read with getString and parsed, so the JSON may hold either numbers or
            // numeric strings.
            modelContentValues.put("POS_X", Float.parseFloat(modelJson.getString("POS_X")));
            modelContentValues.put("POS_Y", Float.parseFloat(modelJson.getString("POS_Y")));
            modelContentValues.put("WIDTH", Float.parseFloat(modelJson.getString("WIDTH")));
            modelContentValues.put("HEIGHT", Float.parseFloat(modelJson.getString("HEIGHT")));
            modelContentValues.put("PREV_AVAILABLE_WIDTH", Float.parseFloat(modelJson.getString("PREV_AVAILABLE_WIDTH")));
            modelContentValues.put("PREV_AVAILABLE_HEIGHT", Float.parseFloat(modelJson.getString("PREV_AVAILABLE_HEIGHT")));
            modelContentValues.put("ROTATION", modelJson.getInt("ROTATION"));
            modelContentValues.put("MODEL_OPACITY", modelJson.getInt("MODEL_OPACITY"));
            modelContentValues.put("MODEL_FLIP_HORIZONTAL", modelJson.getInt("MODEL_FLIP_HORIZONTAL"));
            modelContentValues.put("MODEL_FLIP_VERTICAL", modelJson.getInt("MODEL_FLIP_VERTICAL"));
            modelContentValues.put("LOCK_STATUS", modelJson.getString("LOCK_STATUS"));
            modelContentValues.put("ORDER_IN_PARENT", modelJson.getInt("ORDER_IN_PARENT"));
            // parentModelId is the MODEL_ID the parent received in this save, not any id from the
            // JSON.
            modelContentValues.put("PARENT_ID", parentModelId);
            modelContentValues.put("BG_BLUR_PROGRESS", modelJson.getInt("BG_BLUR_PROGRESS"));
            modelContentValues.put("OVERLAY_DATA_ID", -1);
            modelContentValues.put("OVERLAY_OPACITY", modelJson.getInt("OVERLAY_OPACITY"));
            modelContentValues.put("START_TIME", Float.parseFloat(modelJson.getString("START_TIME")));
            modelContentValues.put("DURATION", Float.parseFloat(modelJson.getString("DURATION")));
            modelContentValues.put("SOFT_DELETE", modelJson.getInt("SOFT_DELETE"));
            modelContentValues.put("TEMPLATE_ID", templateId);
            // For a model type other than IMAGE, TEXT or PARENT nothing is inserted in the switch,
            // and both ids stay -1.
            int modelId = -1;
            int modelIDForAlernateTemplate = -1;
            // valueOf throws IllegalArgumentException for a MODEL_TYPE string that is not a
            // ModelType name.
            switch (ModelType.valueOf(modelType)) {
                case IMAGE:
                    // Image models take three rows inserted in dependency order: IMAGE, then
                    // STICKER_MODEL pointing at it by IMAGE_ID, then MODEL pointing at the sticker
                    // by DATA_ID. Each id must exist before the next row refers to it.
                    JSONObject stickerJson = modelJson.getJSONObject("StickerInfo");
                    JSONObject imageJson = stickerJson.getJSONObject("Image");

                    ContentValues imageValues = new ContentValues();
                    imageValues.put("IMAGE_TYPE", imageJson.getString("IMAGE_TYPE"));
                    imageValues.put("SERVER_PATH", imageJson.getString("SERVER_PATH"));
                    imageValues.put("LOCAL_PATH", imageJson.getString("LOCAL_PATH"));
                    imageValues.put("RES_ID", imageJson.getString("RES_ID"));
                    imageValues.put("IS_ENCRYPTED", Integer.parseInt(imageJson.getString("IS_ENCRYPTED")));
                    imageValues.put("CROP_X", Float.parseFloat(imageJson.getString("CROP_X")));
                    imageValues.put("CROP_Y", Float.parseFloat(imageJson.getString("CROP_Y")));
                    imageValues.put("CROP_W", Float.parseFloat(imageJson.getString("CROP_W")));
                    imageValues.put("CROP_H", Float.parseFloat(imageJson.getString("CROP_H")));
                    imageValues.put("CROP_STYLE", Integer.parseInt(imageJson.getString("CROP_STYLE")));
                    imageValues.put("TILE_MULTIPLE", Float.parseFloat(imageJson.getString("TILE_MULTIPLE")));
                    imageValues.put("COLOR_INFO", imageJson.getString("COLOR_INFO"));
                    // Both sizes share one try, so if the width parses and the height does not,
                    // the catch overwrites both with the fallback 300.
                    try {
                        imageValues.put("IMAGE_WIDTH", Float.parseFloat(imageJson.getString("IMAGE_WIDTH")));
                        imageValues.put("IMAGE_HEIGHT", Float.parseFloat(imageJson.getString("IMAGE_HEIGHT")));
                    }
                    catch (Exception e){
                        e.printStackTrace();
                        CrashLogger.logException(e, "StickerImage Width/Height. Image Id : " + imageJson.getString("IMAGE_ID")
                        + " Width : " + imageJson.getString("IMAGE_WIDTH") + " Height : " + imageJson.getString("IMAGE_HEIGHT") + e.getMessage());
                        imageValues.put("IMAGE_WIDTH", 300);
                        imageValues.put("IMAGE_HEIGHT", 300);
                    }

                    imageValues.put("TEMPLATE_ID", templateId);
                    // insert returns the new IMAGE_ID, or -1 if the row could not be written.
                    int imageId = (int) database.insert("IMAGE", null, imageValues);
                    int imageIdForAlternateTemplate = -1;
                    // A parent id other than -1 for the alternate template means the tree is being
                    // mirrored into the sample template, so each row is inserted a second time.
                    if (parentModelIdForAlternateTemplate != -1) {
                        // The same ContentValues is reused with only TEMPLATE_ID changed, so the
                        // copy gets identical image fields.
                        imageValues.put("TEMPLATE_ID", alternateTemplateId);
                        imageIdForAlternateTemplate = (int) database.insert("IMAGE", null, imageValues);
                    }


                    ContentValues stickerValues = new ContentValues();
                    stickerValues.put("IMAGE_ID", imageId);
                    stickerValues.put("STICKER_TYPE", stickerJson.getString("STICKER_TYPE"));
                    stickerValues.put("STICKER_FILTER_TYPE", stickerJson.getInt("STICKER_FILTER_TYPE"));
                    stickerValues.put("STICKER_HUE", stickerJson.getInt("STICKER_HUE"));
                    stickerValues.put("STICKER_COLOR", stickerJson.getInt("STICKER_COLOR"));
                    stickerValues.put("X_ROATATION_PROG", stickerJson.getInt("X_ROATATION_PROG"));
                    stickerValues.put("Y_ROATATION_PROG", stickerJson.getInt("Y_ROATATION_PROG"));
                    stickerValues.put("Z_ROATATION_PROG", stickerJson.getInt("Z_ROATATION_PROG"));
                    stickerValues.put("TEMPLATE_ID", templateId);
                    // optString falls back to an empty string when stickerType is absent; the
                    // getString and getInt calls above throw instead.
                    stickerValues.put("stickerType", stickerJson.optString("stickerType", ""));
                    int stickerModelId = (int) database.insert("STICKER_MODEL", null, stickerValues);
                    int stickerModelIdForAlternateTemplate = -1;
                    if (parentModelIdForAlternateTemplate != -1) {
                        // The sample sticker must reference the sample's own IMAGE row, not the
                        // first template's.
                        stickerValues.put("IMAGE_ID", imageIdForAlternateTemplate);
                        stickerValues.put("TEMPLATE_ID", alternateTemplateId);
                        stickerModelIdForAlternateTemplate = (int) database.insert("STICKER_MODEL", null, stickerValues);
                    }

                    modelContentValues.put("DATA_ID", stickerModelId);
                    modelId = (int) database.insert("MODEL", null, modelContentValues);
                    if (parentModelIdForAlternateTemplate != -1) {
                        // Three columns are overwritten because the reused values still hold the
                        // first template's DATA_ID, PARENT_ID and TEMPLATE_ID; leaving one out
                        // would link the copy into the first template.
                        modelContentValues.put("DATA_ID", stickerModelIdForAlternateTemplate);
                        modelContentValues.put("PARENT_ID", parentModelIdForAlternateTemplate);
                        modelContentValues.put("TEMPLATE_ID", alternateTemplateId);
                        modelIDForAlernateTemplate = (int) database.insert("MODEL", null, modelContentValues);
                    }
                    break;
                case TEXT:
                    JSONObject textJson = modelJson.getJSONObject("TextInfo");

                    // The text is stored unchanged for templateId; only the sample copy below may
                    // get its placeholders swapped.
                    String text = textJson.getString("TEXT");
                    ContentValues textValues = new ContentValues();
                    textValues.put("TEXT", text);
                    textValues.put("TEXT_FONT", textJson.getString("TEXT_FONT"));
                    textValues.put("TEXT_COLOR", textJson.getInt("TEXT_COLOR"));
                    textValues.put("TEXT_GRAVITY", textJson.getString("TEXT_GRAVITY"));
                    textValues.put("LINE_SPACING", Float.parseFloat(textJson.getString("LINE_SPACING")));
                    textValues.put("LETTER_SPACING", Float.parseFloat(textJson.getString("LETTER_SPACING")));
                    textValues.put("SHADOW_COLOR", textJson.getInt("SHADOW_COLOR"));
                    textValues.put("SHADOW_OPACITY", textJson.getInt("SHADOW_OPACITY"));
                    textValues.put("SHADOW_RADIUS", Float.parseFloat(textJson.getString("SHADOW_RADIUS")));
                    textValues.put("SHADOW_Dx", Float.parseFloat(textJson.getString("SHADOW_Dx")));
                    textValues.put("SHADOW_Dy", Float.parseFloat(textJson.getString("SHADOW_Dy")));
                    textValues.put("BG_TYPE", textJson.getInt("BG_TYPE"));
                    textValues.put("BG_DRAWABLE", textJson.getString("BG_DRAWABLE"));
                    textValues.put("BG_COLOR", textJson.getInt("BG_COLOR"));
                    textValues.put("BG_ALPHA", textJson.getInt("BG_ALPHA"));
                    textValues.put("INTERNAL_WIDTH_MARGIN", Float.parseFloat(textJson.getString("INTERNAL_WIDTH_MARGIN")));
                    textValues.put("INTERNAL_HEIGHT_MARGIN", Float.parseFloat(textJson.getString("INTERNAL_HEIGHT_MARGIN")));

                    textValues.put("X_ROATATION_PROG", textJson.getInt("X_ROATATION_PROG"));
                    textValues.put("Y_ROATATION_PROG", textJson.getInt("Y_ROATATION_PROG"));
                    textValues.put("Z_ROATATION_PROG", textJson.getInt("Z_ROATATION_PROG"));
                    textValues.put("CURVE_PROG", textJson.getInt("CURVE_PROG"));

                    textValues.put("TEMPLATE_ID", templateId);

                    int textModelId = (int) database.insert("TEXT_MODEL", null, textValues);

                    int textModelIdForThisTemplate = -1;

                    if (parentModelIdForAlternateTemplate != -1) {
                        if (aiFieldDataTable != null) {
                            // getTemplate reads name1, name2, rsvp, eventData, eventTime and venue
                            // of templateId, the row saveTemplate has just written. It takes the
                            // dbHelper lock again, which the calling thread already holds, and
                            // Java allows that.
                            MediaItem textBindingContext = getTemplate(templateId);
                            // The pairs map those stored values to the user's answers; e.g. venue
                            // 'City Hall' with answer 'Town Park' turns 'Meet at City Hall' into
                            // 'Meet at Town Park'.
                            ArrayList<StringPair> setTextList = buildBannerTextList(aiFieldDataTable, textBindingContext);
                            text = replaceIgnoreCase(text, setTextList);
                        }
                        // Put in every case, so without form data the sample keeps the original
                        // text.
                        textValues.put("TEXT", text);

                        textValues.put("TEMPLATE_ID", alternateTemplateId);
                        textModelIdForThisTemplate = (int) database.insert("TEXT_MODEL", null, textValues);
                    }

                    modelContentValues.put("DATA_ID", textModelId);
                    modelContentValues.put("PARENT_ID", parentModelId);
                    long childModelId = database.insert("MODEL", null, modelContentValues);
                    modelId = (int) childModelId;

                    if (parentModelIdForAlternateTemplate != -1) {
                        // Same reuse as for images: data, parent and template ids are all switched
                        // to the sample rows before the second insert.
                        modelContentValues.put("DATA_ID", textModelIdForThisTemplate);
                        modelContentValues.put("PARENT_ID", parentModelIdForAlternateTemplate);
                        modelContentValues.put("TEMPLATE_ID", alternateTemplateId);
                        modelIDForAlernateTemplate = (int) database.insert("MODEL", null, modelContentValues);
                    }
                    break;
                // A group has no data row, so DATA_ID stays -1; its MODEL row is written first
                // because the children need its new id as PARENT_ID.
                case PARENT:
                    modelId = (int) database.insert("MODEL", null, modelContentValues);
                    if (parentModelIdForAlternateTemplate != -1) {
                        modelContentValues.put("PARENT_ID", parentModelIdForAlternateTemplate);
                        modelContentValues.put("TEMPLATE_ID", alternateTemplateId);
                        modelIDForAlernateTemplate = (int) database.insert("MODEL", null, modelContentValues);
                    }

                    // Children is read with getJSONArray, so every PARENT model must carry the
                    // key, even if the array is empty.
                    JSONArray children = modelJson.getJSONArray("Children");
                    for (int i = 0; i < children.length(); i++) {
                        JSONObject childJson = children.getJSONObject(i);
                        // The recursion passes both new parent ids, keeping each child linked to
                        // the right group in both templates; its depth follows the nesting of
                        // groups in the JSON.
                        saveModelTree(database, childJson, modelId, modelIDForAlernateTemplate, aiFieldDataTable, templateId, alternateTemplateId);
                    }
                    break;
            }

            // Animation is optional: a missing key or JSON null skips it. It is written after the
            // switch because it needs the model id produced there.
            if (modelJson.has("Animation") && !modelJson.isNull("Animation")) {
                JSONObject animJson = modelJson.getJSONObject("Animation");
                ContentValues animContentValues = new ContentValues();
                // MODEL_ID is the first template's new model; the sample copy below swaps in its
                // own model id and template id.
                animContentValues.put("MODEL_ID", modelId);
                animContentValues.put("IN_ANIMATION_TEMPLATE_ID", animJson.getInt("IN_ANIMATION_TEMPLATE_ID"));
                animContentValues.put("IN_ANIMATION_DURATION", Float.parseFloat(animJson.getString("IN_ANIMATION_DURATION")));
                animContentValues.put("LOOP_ANIMATION_TEMPLATE_ID", animJson.getInt("LOOP_ANIMATION_TEMPLATE_ID"));
                animContentValues.put("LOOP_ANIMATION_DURATION", Float.parseFloat(animJson.getString("LOOP_ANIMATION_DURATION")));
                animContentValues.put("OUT_ANIMATION_TEMPLATE_ID", animJson.getInt("OUT_ANIMATION_TEMPLATE_ID"));
                animContentValues.put("OUT_ANIMATION_DURATION", Float.parseFloat(animJson.getString("OUT_ANIMATION_DURATION")));
                animContentValues.put("TEMPLATE_ID", templateId);
                database.insert("ANIMATION", null, animContentValues);
                if (parentModelIdForAlternateTemplate != -1) {
                    animContentValues.put("MODEL_ID", modelIDForAlernateTemplate);
                    animContentValues.put("TEMPLATE_ID", alternateTemplateId);
                    database.insert("ANIMATION", null, animContentValues);
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Serializes the live non-PAGE children of one model into a JSON array, recursing into PARENT
     * models. Each entry is the MODEL row from cursorToJson plus its data under Image and
     * OverlayImage for groups, TextInfo for text or StickerInfo for images, and an Animation
     * object. These are the keys saveModelTree reads when a template is imported.
     */
    private JSONArray loadChildModels(int parentId, SQLiteDatabase db, ArrayList<String> ointernalText) {
        JSONArray childModels = new JSONArray();

        // No ORDER BY, so siblings come out in SQLite's own order; ORDER_IN_PARENT still travels
        // inside each entry.
        String query = "SELECT * FROM MODEL WHERE PARENT_ID = " + parentId + " AND MODEL_TYPE != 'PAGE' AND SOFT_DELETE = 0 ";
        Cursor cursor = db.rawQuery(query, null);

        if (cursor != null) {

            cursor.getColumnNames();
            while (cursor.moveToNext()) {

                JSONObject curJson = cursorToJson(cursor);
                int curModelId = cursor.getInt(cursor.getColumnIndex("MODEL_ID"));
                int curDataId = cursor.getInt(cursor.getColumnIndex("DATA_ID"));
                int curOverlayId = cursor.getInt(cursor.getColumnIndex("OVERLAY_DATA_ID"));
                String curModelType = cursor.getString(cursor.getColumnIndex("MODEL_TYPE"));

                if (curModelType.compareTo("PARENT") == 0) {

                    // A group may hold a background IMAGE id in DATA_ID and an overlay IMAGE id in
                    // OVERLAY_DATA_ID; -1 means none.
                    if (curDataId != -1){
                        JSONObject imageJson = getImageJson(curDataId, db, ointernalText);
                        try {
                            curJson.put("Image", imageJson);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    if (curOverlayId != -1){
                        JSONObject overlayImageJson = getImageJson(curOverlayId, db, ointernalText);
                        try {
                            curJson.put("OverlayImage", overlayImageJson);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    // The recursion always returns an array, empty when there are no children, so
                    // every group gets a Children key, which saveModelTree requires.
                    JSONArray nestedChildren = loadChildModels(curModelId, db, ointernalText);
                    if (nestedChildren != null) {
                        try {
                            curJson.put("Children", nestedChildren);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                } else if (curModelType.compareTo("TEXT") == 0) {

                    JSONObject textJson = getTextJson(curDataId, db);
                    if (textJson != null) {
                        try {
                            curJson.put("TextInfo", textJson);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }

                // A separate if, but since a model has one type, at most one of these branches
                // adds data.
                if (curModelType.compareTo("IMAGE") == 0) {

                    JSONObject stickerJson = getStickerJson(curDataId, db, ointernalText);
                    if (stickerJson != null) {
                        try {
                            curJson.put("StickerInfo", stickerJson);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }

                // Runs for every model type; getAnimationJson returns an empty object when there
                // is no animation, so each entry gets an Animation key.
                JSONObject animationJson = getAnimationJson(curModelId, db);
                if (animationJson != null) {
                    try {
                        curJson.put("Animation", animationJson);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }

                childModels.put(curJson);
            }

        }
        cursor.close();
        return childModels;
    }

    /**
     * Reads one MODEL row into the matching OverlayComponent subtype. Image, text and
     * parent models are loaded from their data row when one is set.
     */
    private OverlayComponent readModel(Cursor cursor)
    {
        // Holds the parent id read back from the row, checked after all fields are set.
        int fontSize;
        int templateId = cursor.getInt(cursor.getColumnIndex("TEMPLATE_ID"));
        int modelId = cursor.getInt(cursor.getColumnIndex("MODEL_ID"));
        String type = cursor.getString(cursor.getColumnIndex("MODEL_TYPE"));
        // DATA_ID is kept in zIndex; depending on the type it is a STICKER_MODEL, TEXT_MODEL or
        // PARENT_MODEL id.
        int zIndex = cursor.getInt(cursor.getColumnIndex("DATA_ID"));
        OverlayComponent model = null;

        if (ModelType.valueOf(type) == ModelType.IMAGE)
        {
            // unsetVersion marks no data row. When the lookup is skipped or finds nothing, a bare
            // subtype holding only the template id is created, so the fields below can still be
            // filled.
            if ( zIndex != DatabaseFileNames.unsetVersion)
                model = getSticker(zIndex);
            if (model == null)
                model = new ImageLayer(templateId);
        }
        else if (ModelType.valueOf(type) == ModelType.TEXT) {
            if ( zIndex != DatabaseFileNames.unsetVersion)
                model = getTextModel(zIndex);
            if (model == null)
                model = new TextModel(templateId);
        } else if (ModelType.valueOf(type) == ModelType.PARENT) {
            if ( zIndex != DatabaseFileNames.unsetVersion)
                model = getParentModel(zIndex);
            if (model == null)
                model = new GroupLayer(templateId);
        } else {
            // PAGE and any other type become a plain OverlayComponent with no data lookup.
            model = new OverlayComponent(ModelType.valueOf(type), templateId);
        }

        // Column-to-setter pairs do not follow the names: WIDTH goes to setAlpha, HEIGHT to
        // setScaleX, ORDER_IN_PARENT to setTextColor, PARENT_ID to setFontSize. insertModel and
        // updateModel write each column back from the matching getter, so any change here must be
        // mirrored there.
        model.setLayerId(modelId);
        model.setZIndex(zIndex);
        model.setCenterX(cursor.getFloat(cursor.getColumnIndex("POS_X")));
        model.setCenterY(cursor.getFloat(cursor.getColumnIndex("POS_Y")));
        model.setAlpha(cursor.getFloat(cursor.getColumnIndex("WIDTH")));
        model.setScaleX(cursor.getFloat(cursor.getColumnIndex("HEIGHT")));
        model.setScaleY(cursor.getFloat(cursor.getColumnIndex("PREV_AVAILABLE_WIDTH")));
        model.setRotation(cursor.getFloat(cursor.getColumnIndex("PREV_AVAILABLE_HEIGHT")));
        model.setBlendMode(cursor.getInt(cursor.getColumnIndex("ROTATION")));
        model.setOpacity(cursor.getInt(cursor.getColumnIndex("MODEL_OPACITY")));
        model.setShadowY(cursor.getInt(cursor.getColumnIndex("MODEL_FLIP_HORIZONTAL")));
        model.setShadowX(cursor.getInt(cursor.getColumnIndex("MODEL_FLIP_VERTICAL")));
        model.setText(cursor.getString(cursor.getColumnIndex("LOCK_STATUS")));
        model.setTextColor(  cursor.getInt(cursor.getColumnIndex("ORDER_IN_PARENT")));
        model.setFontSize(cursor.getInt(cursor.getColumnIndex("PARENT_ID")));
        model.setOrder(cursor.getInt(cursor.getColumnIndex("BG_BLUR_PROGRESS")));
        model.setLineSpacing(cursor.getInt(cursor.getColumnIndex("OVERLAY_DATA_ID")));
        model.setTextAlpha(cursor.getInt(cursor.getColumnIndex("OVERLAY_OPACITY")));
        model.setWidth(cursor.getFloat(cursor.getColumnIndex("START_TIME")));
        model.setHeight(cursor.getFloat(cursor.getColumnIndex(
                "DURATION")));
        model.setFlags(cursor.getInt(cursor.getColumnIndex("SOFT_DELETE")));

        fontSize = model.getFontSize();
        // A row whose PARENT_ID equals unsetVersion is refused with the model id in the message;
        // insertModel and updateModel refuse the same value on write.
        if (fontSize == DatabaseFileNames.unsetVersion) {
            throw new RuntimeException("Model id :" + model.getLayerId() + " parent id is -1");
        }
        return model;
    }

    /**
     * Inserts a category row into CATEGORY_MASTER and returns its row id.
     */
    private int insertCategory(SQLiteDatabase mDatabase, NavigationConfig category) {
        // Returns the new CATEGORY_ID, or -1 when the insert fails; importCategories writes
        // metadata only for a positive id.
        if (debug) Log.e("OpenGlTest", "In DesignDbHelper insertTemplateRow");
        int id = -1;
        ContentValues categoryValues = new ContentValues();
        // Each NavigationConfig field goes to the column getCategory later reads back into the
        // same field.
        categoryValues.put("CATEGORY_NAME", category.getTitle());
        categoryValues.put("CATEGORY_THUMB_PATH", category.getIconName());
        categoryValues.put("LAST_MODIFIED", category.getSubtitle());
        categoryValues.put("CATEGORY_DATA_PATH", category.getLabel());
        categoryValues.put("IS_HEADER_DOWNLOADED", category.getCount());
        id = (int) mDatabase.insert("CATEGORY_MASTER", null, categoryValues);
        return id;
    }

    /**
     * Inserts one CATEGORY_META_DATA row per JSON entry; USER_VALUE is not set here and is filled
     * later by saveFormValues or updateCategoryMetaData. insertOrThrow raises SQLException on
     * failure, which propagates to the caller with the earlier rows kept; JSON errors are rethrown
     * unchecked.
     */
    private boolean insertCategoryMetaData(SQLiteDatabase mDatabase, JSONArray jsonArray) {
        boolean returnValue = true;
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject categoryData = jsonArray.getJSONObject(i);
                ContentValues categoryValues = new ContentValues();
                categoryValues.put("FIELD_DISPLAY_NAME", categoryData.getString("FIELD_DISPLAY_NAME"));
                categoryValues.put("TEMPLATE_VALUE", categoryData.getString("TEMPLATE_VALUE"));
                categoryValues.put("CATEGORY_NAME", categoryData.getString("CATEGORY_NAME"));
                categoryValues.put("SEQ", categoryData.getInt("SEQ"));
                long rowId = mDatabase.insertOrThrow("CATEGORY_META_DATA", null, categoryValues);
                if (rowId < 0) {
                    returnValue = false;
                }
            }
        }
        catch (JSONException jse){
            throw new RuntimeException(jse);
        }
        return returnValue;
    }

    /**
     * Serializes one IMAGE row. For a STORAGEIMAGE the full LOCAL_PATH is added once to
     * localFiles, and SERVER_PATH in the JSON is replaced by the file name alone, e.g.
     * /data/files/pic.jpg gives pic.jpg. The caller thus collects the local files that go with the
     * JSON, which loadTemplateData hands back as items. An unknown id gives an empty object.
     */
    private JSONObject getImageJson(int imageId, SQLiteDatabase mDatabase, ArrayList<String> localFiles) {
        JSONObject jsonObject = new JSONObject();
        Cursor cursor = mDatabase.rawQuery("SELECT * FROM IMAGE"
                        + " WHERE IMAGE_ID = " + imageId + " ",
                null);
        if (cursor != null && cursor.moveToNext()) {
            jsonObject = cursorToJson(cursor);
            String imageType = cursor.getString(cursor.getColumnIndex("IMAGE_TYPE"));
            if (imageType.compareTo("STORAGEIMAGE") == 0) {
                String localPath = cursor.getString(cursor.getColumnIndex("LOCAL_PATH"));
                // The contains check keeps one entry per path even when several images share a
                // file.
                if (!localFiles.contains(localPath))
                    localFiles.add(localPath);
                try {
                    // split takes a regex; File.separator is '/' on Android, which has no special
                    // meaning there, and the last piece is the file name.
                    String fileParts[] = localPath.split(File.separator);
                    jsonObject.put("SERVER_PATH", fileParts[fileParts.length - 1]);
                } catch (JSONException jse) {
                    throw new RuntimeException(jse);
                }
            }
        }
        cursor.close();
        return jsonObject;
    }

    /**
     * Runs the given image query and returns the last row read as ComponentData,
     * or null when no row matches.
     */
    private ComponentData queryImage(String sql) {
        ComponentData componentData = null;
        synchronized (dbHelper) {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            Cursor c = database.rawQuery(sql, null);
            if (c != null && c.getCount() > 0)
                if (c.moveToFirst()) {
                    do {
                        // TEMPLATE_ID is the constructor argument; insertImage and updateImage
                        // read it back through getParentId.
                        componentData = new ComponentData(c.getInt(c.getColumnIndex("TEMPLATE_ID")));
                        // Image columns go to generic setters: IMAGE_ID to setTypeId, CROP_X,
                        // CROP_Y, CROP_W and CROP_H to setOpacity, setScale, setAngle and
                        // setOffsetX, IMAGE_WIDTH and IMAGE_HEIGHT to setMode and setLayer.
                        // getImage and getStickerImages use the same pairs, and insertImage and
                        // updateImage reverse them.
                        componentData.setTypeId(c.getInt(c.getColumnIndex("IMAGE_ID")));
                        componentData.setName(c.getString(c.getColumnIndex("IMAGE_TYPE")));
                        componentData.setSubtitle(c.getString(c.getColumnIndex("SERVER_PATH")));
                        componentData.setContent(c.getString(c.getColumnIndex("LOCAL_PATH")));
                        componentData.setExtraInfo(c.getString(c.getColumnIndex("RES_ID")));
                        componentData.setSortOrder(c.getInt(c.getColumnIndex("IS_ENCRYPTED")));
                        componentData.setOpacity(c.getFloat(c.getColumnIndex("CROP_X")));
                        componentData.setScale(c.getFloat(c.getColumnIndex("CROP_Y")));
                        componentData.setAngle(c.getFloat(c.getColumnIndex("CROP_W")));
                        componentData.setOffsetX(c.getFloat(c.getColumnIndex("CROP_H")));
                        componentData.setPriority(c.getInt(c.getColumnIndex("CROP_STYLE")));
                        componentData.setWeight(c.getFloat(c.getColumnIndex("TILE_MULTIPLE")));
                        componentData.setPath(c.getString(c.getColumnIndex("COLOR_INFO")));
                        // IMAGE_WIDTH and IMAGE_HEIGHT are read with getInt, so fractional sizes
                        // written as floats by saveTemplate come back truncated.
                        componentData.setMode(c.getInt(c.getColumnIndex("IMAGE_WIDTH")));
                        componentData.setLayer(c.getInt(c.getColumnIndex("IMAGE_HEIGHT")));
                    } while (c.moveToNext());
                }
            if (c != null) {
                c.close();
            }
        }
        return componentData;
    }

    /**
     * Finishes a category sync: each category still flagged CAN_DELETE = 'DELETE' loses its
     * TEMPLATE templates, and is then dropped with its metadata if no TEMPLATE_APK templates
     * remain; otherwise its flag is cleared so it stays. Returns false only on SQLiteException.
     */
    private boolean deleteUnusedCategories(Context context, SQLiteDatabase database, float totolProgress, float currentProgress, ProgressListener progressListener) {
        try {
            String query = "SELECT  CATEGORY_ID, CATEGORY_NAME"
                    + " FROM CATEGORY_MASTER"
                    + " WHERE CAN_DELETE = 'DELETE' ;";
            Cursor c = database.rawQuery(query, null);
            if (c != null && c.getCount() > 0)
                if (c.moveToFirst()) {
                    // currentProgress is a span, not a position: 20 over 4 categories gives 5
                    // each, added to totolProgress.
                    float perDeleteValue = currentProgress / (float) c.getCount();
                    do {
                        int categoryId = c.getInt(0);
                        String category = c.getString(1);
                        // deleteTemplatesOfCategory always returns true, so the keep-or-drop
                        // decision below runs for every flagged category.
                        if (deleteTemplatesOfCategory(context, database, category, totolProgress, perDeleteValue, progressListener)) {
                            // Packaged TEMPLATE_APK rows are never deleted here, so a category
                            // that still has them keeps its row.
                            if (countApkTemplates(database, category) == 0) {
                                database.delete("CATEGORY_MASTER", "CATEGORY_NAME = ?", new String[]{category});
                                deleteCategoryMetaData(database, category);
                            } else {
                                ContentValues cv = new ContentValues();
                                cv.put("CAN_DELETE", "");
                                // Clearing the flag keeps the category out of deletion until a
                                // later sync flags it again.
                                database.update("CATEGORY_MASTER", cv, "CATEGORY_ID=" + categoryId, null);
                            }
                        }
                        // Advanced for every category so later ones report from the right point.
                        totolProgress = totolProgress + perDeleteValue;
                    } while (c.moveToNext());
                }
            if (c != null) {
                c.close();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Builds the singleton on the first call and ignores context afterwards. If the constructor
     * throws, instance stays null and the next call tries again.
     */
    public static DesignDbHelper getInstance( Context context) {
        if (instance == null) {
            instance = new DesignDbHelper(context, null);
            if (debug) Log.e("OpenGlTest", "In DesignDbHelper new Instance Created");
        }
        return instance;
    }

    /**
     * Copies the model's first ANIMATION row to newModelId in newTemplateId, reading columns 2 to
     * 7 by position as the in, loop and out template ids with their durations. Columns 0 and 1 are
     * not copied; MODEL_ID and TEMPLATE_ID come from the arguments. A model without animation
     * copies nothing.
     */
    private void copyAnimation(SQLiteDatabase database, int oldModelId, int newModelId, int newTemplateId) {
        Cursor cursor = database.rawQuery("SELECT  * FROM ANIMATION WHERE "
                        + "MODEL_ID=" + oldModelId + ";",
                null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                int inAnimationId = cursor.getInt(2);
                float inAnimationDuration = cursor.getFloat(3);
                int loopAnimationId = cursor.getInt(4);
                float loopAnimationDuration = cursor.getFloat(5);
                int outAnimationId = cursor.getInt(6);
                float outAnimationDuration = cursor.getFloat(7);
                ContentValues modelValues = new ContentValues();
                modelValues.put("MODEL_ID", newModelId);
                modelValues.put("IN_ANIMATION_TEMPLATE_ID", inAnimationId);
                modelValues.put("IN_ANIMATION_DURATION", inAnimationDuration);
                modelValues.put("LOOP_ANIMATION_TEMPLATE_ID", loopAnimationId);
                modelValues.put("LOOP_ANIMATION_DURATION", loopAnimationDuration);
                modelValues.put("OUT_ANIMATION_TEMPLATE_ID", outAnimationId);
                modelValues.put("OUT_ANIMATION_DURATION", outAnimationDuration);
                modelValues.put("TEMPLATE_ID", newTemplateId);
                database.insert("ANIMATION", null, modelValues);

            }
        }
        if (cursor != null)
            cursor.close();
    }

    /**
     * Copies one MODEL row and its data row into another template; parent models
     * also copy their children.
     */
    private boolean copyModel(SQLiteDatabase database, Cursor cursor, int newParentId,
                             int newTemplateId, AiFieldDataTable fieldData, HashMap<Integer, ComponentData> imageReplacements, int oldTemplateId) {
        // Set only by a MODEL insert below; stays -1 for types this method does not copy.
        int newModelId = -1;
        long newDataId = DatabaseFileNames.unsetVersion;
        ContentValues modelValues = new ContentValues();
        // Columns are read by position from a SELECT * on MODEL: 0 MODEL_ID, 1 MODEL_TYPE, 2
        // DATA_ID, then geometry and state through 21 SOFT_DELETE. The cursor must come from that
        // table with this column order.
        modelValues.put("MODEL_TYPE", cursor.getString(1));
        modelValues.put("POS_X", cursor.getFloat(3));
        modelValues.put("POS_Y", cursor.getFloat(4));
        float width = cursor.getFloat(5), height = cursor.getFloat(6);
        modelValues.put("WIDTH", width);
        modelValues.put("HEIGHT", height);
        // The previous available size is reset to the copied size rather than copied from the
        // source row.
        modelValues.put("PREV_AVAILABLE_WIDTH", width);
        modelValues.put("PREV_AVAILABLE_HEIGHT", height);
        modelValues.put("ROTATION", cursor.getInt(9));
        modelValues.put("MODEL_OPACITY", cursor.getInt(10));
        modelValues.put("MODEL_FLIP_HORIZONTAL", cursor.getInt(11));
        modelValues.put("MODEL_FLIP_VERTICAL", cursor.getInt(12));
        modelValues.put("LOCK_STATUS", cursor.getString(13));
        modelValues.put("ORDER_IN_PARENT", cursor.getInt(14));
        // Replaced with newParentId before each insert below.
        modelValues.put("PARENT_ID", cursor.getInt(15));
        modelValues.put("BG_BLUR_PROGRESS", cursor.getInt(16));
        // Copied unchanged, so a non-page copy keeps referring to the source's overlay IMAGE row;
        // copyTemplate copies page overlays itself.
        modelValues.put("OVERLAY_DATA_ID", cursor.getInt(17));
        modelValues.put("OVERLAY_OPACITY", cursor.getInt(18));
        modelValues.put("START_TIME", cursor.getFloat(19));
        modelValues.put("DURATION", cursor.getFloat(20));
        modelValues.put("SOFT_DELETE", cursor.getInt(21));
        int oldModelId = cursor.getInt(0);
        String modelType = modelValues.getAsString("MODEL_TYPE");
        int oldDataId = cursor.getInt(2);
        ModelType type = ModelType.valueOf(modelType);
        switch (type) {
            case TEXT:
                // The source TEXT_MODEL row must exist; getTextValues returns null otherwise.
                ContentValues textCV = getTextValues(database, oldDataId);
                // Dropping TEXT_ID lets SQLite assign a fresh id.
                textCV.remove("TEXT_ID");
                String text = textCV.getAsString("TEXT");
                ArrayList<StringPair> tagList = null;
                if (fieldData != null) {
                    // Placeholders are looked up on the source template, since the new one has no
                    // form columns of its own; getTemplate re-enters the lock the caller holds.
                    MediaItem textBindingContext = getTemplate(oldTemplateId);
                    tagList = buildBannerTextList(fieldData, textBindingContext);
                }
                // Without form data the text is copied as is; with it, stored values such as name1
                // are swapped for the user's answers by replaceIgnoreCase.
                text = (fieldData != null) ? replaceIgnoreCase(text, tagList) : text;
                textCV.put("TEXT", text);
                textCV.put("TEMPLATE_ID", newTemplateId);
                newDataId = database.insert("TEXT_MODEL", null, textCV);
                modelValues.put("DATA_ID", newDataId);
                modelValues.put("PARENT_ID", newParentId);
                modelValues.put("TEMPLATE_ID", newTemplateId);
                newModelId = (int) database.insert("MODEL", null, modelValues);
                // Animation is copied after the MODEL insert because it needs newModelId.
                copyAnimation(database, oldModelId, newModelId, newTemplateId);
                break;
            case IMAGE:
                ContentValues imageCV = getStickerValues(database, oldDataId);
                imageCV.remove("STICKER_ID");
                Integer imageId = imageCV.getAsInteger("IMAGE_ID");
                long newImageId = -1;
                // imageReplacements is keyed by the source IMAGE_ID. A hit inserts the given
                // ComponentData as a new IMAGE row with the TEMPLATE_ID that object carries;
                // otherwise the source image is duplicated into newTemplateId.
                if (imageReplacements != null && imageReplacements.containsKey(imageId)) {
                    ComponentData componentData = imageReplacements.get(imageId);
                    newImageId = insertImage(componentData);
                } else {
                    newImageId = copyImage(database, imageId, newTemplateId);
                }
                imageCV.put("IMAGE_ID", newImageId);
                imageCV.put("TEMPLATE_ID", newTemplateId);
                newDataId = database.insert("STICKER_MODEL", null, imageCV);
                modelValues.put("DATA_ID", newDataId);
                modelValues.put("PARENT_ID", newParentId);
                modelValues.put("TEMPLATE_ID", newTemplateId);
                newModelId = (int) database.insert("MODEL", null, modelValues);
                copyAnimation(database, oldModelId, newModelId, newTemplateId);
                break;
            case PARENT:
                // A group copies no data row; DATA_ID gets the unsetVersion marker, which
                // readModel treats as no PARENT_MODEL row.
                newDataId = DatabaseFileNames.unsetVersion;
                modelValues.put("DATA_ID", newDataId);
                modelValues.put("PARENT_ID", newParentId);
                modelValues.put("TEMPLATE_ID", newTemplateId);
                newModelId = (int) database.insert("MODEL", null, modelValues);
                copyAnimation(database, oldModelId, newModelId, newTemplateId);
                // Live non-PAGE children in ORDER_IN_PARENT order; each recursive call reads its
                // row from this cursor and gets the new group's id as parent.
                Cursor c = database.rawQuery("SELECT  * FROM MODEL" +
                        " WHERE PARENT_ID=" + oldModelId + " AND SOFT_DELETE=0" +
                        " AND MODEL_TYPE != '" + ModelType.PAGE.toString() +
                        "' ORDER BY ORDER_IN_PARENT ASC;", null);
                if (c != null && c.getCount() > 0) {
                    if (c.moveToFirst()) {
                        do {
                            copyModel(database, c, newModelId, newTemplateId, fieldData, imageReplacements, oldTemplateId);
                        } while (c.moveToNext());
                    }
                }
                if (c != null)
                    c.close();
                break;
            // PAGE and other types are skipped; copyTemplate copies pages itself.
            default:
                break;
        }
        // Always true; failures arrive as exceptions instead.
        return true;
    }

    /**
     * Highest ORDER_IN_PARENT among live children of parentModelId, limited to PAGE rows when
     * parentType is true and to non-PAGE rows otherwise. MAX over no rows still returns one row
     * holding NULL, which the isNull check turns into -1. Example: children at orders 0, 1 and 4
     * give 4.
     */
    private int getMaxOrderInParent(int parentModelId, boolean parentType) {
        // Builds = "PAGE" or != "PAGE"; SQLite reads a double-quoted word as a string literal when
        // no column has that name.
        String parentTypeString = parentType ? " = \"" : " != \"";
        String query = "SELECT MAX(ORDER_IN_PARENT)"
                + " FROM MODEL"
                + " WHERE PARENT_ID = " + parentModelId
                + " AND SOFT_DELETE=0" + " AND MODEL_TYPE" + parentTypeString + ModelType.PAGE.name() + "\";";
        synchronized (dbHelper) {
            final SQLiteDatabase db = dbHelper.getReadableDatabase();
            int order = -1;
            Cursor cursor = null;
            try {

                cursor = db.rawQuery(query, null);
                if (cursor != null && cursor.getCount() > 0)
                    if (cursor.moveToFirst()) {
                        if (!cursor.isNull(0))
                            order = cursor.getInt(0);
                    }
            } finally {
                if (cursor != null)
                    cursor.close();
            }
            return order;

        }
    }

    /**
     * Saves a template with its music, pages, page images and child models in the database.
     * A new template row is inserted when no model is given, otherwise the model's template row is updated.
     *
     * @param template : template json
     * @param model    : media model for the template
     * @return @TemplateResult which details the status of operation
     */
    private TemplateResult saveTemplate(SQLiteDatabase database, JSONObject template, MediaItem model, boolean isSample, AiFieldDataTable tmp, float startingProgress, float maxProgress, ProgressListener listener) {
        // Starts as success; the two failure paths below set didSucceed false with error code 112
        // when the TEMPLATE row was not saved, or 111 when an exception occurred.
        TemplateResult templateResult = new TemplateResult();
        templateResult.didSucceed = true;
        templateResult.message = "Successful";
        templateResult.errorCode = 0;
        templateResult.templateId = -1;


        try {
            boolean isTemplateSaved = false;
            int templateId = -1;
            int sampleTemplateId = -1;

            ContentValues values = new ContentValues();

            // Each getString throws on a missing key, which aborts the save with code 111 before
            // any row is written.
            values.put("CATEGORY", template.getString("CATEGORY"));

            values.put("TEMPLATE_NAME", template.getString("TEMPLATE_NAME"));

            values.put("RATIO_ID", template.getString("RATIO_ID"));

            values.put("THUMB_SERVER_PATH", template.getString("THUMB_SERVER_PATH"));

            values.put("THUMB_LOCAL_PATH", template.getString("THUMB_LOCAL_PATH"));

            values.put("THUMB_TIME", template.getString("THUMB_TIME"));

            values.put("TOTAL_DURATION", template.getString("TOTAL_DURATION"));

            values.put("SEQUENCE", template.getString("SEQUENCE"));

            values.put("IS_PREMIUM", template.getString("IS_PREMIUM"));

            values.put("CATEGORY_TEMP", template.getString("CATEGORY_TEMP"));

            // STATUS and IS_DETAILS_DOWNLOADED start at 0; the flag is set to 1 only after all
            // pages are written, so an interrupted save leaves the template marked as not
            // downloaded.
            values.put("STATUS", 0);

            // The JSON TEMPLATE_ID is the server's id; the local TEMPLATE_ID is assigned by
            // SQLite.
            values.put("SERVER_TEMPLATE_ID", template.getString("TEMPLATE_ID"));

            values.put("DATA_PATH", template.getString("DATA_PATH"));

            values.put("IS_DETAILS_DOWNLOADED", 0);

            values.put("colorPalleteId",template.getString("colorPalleteId"));

            values.put("layoutId", template.getString("layoutId"));

            values.put("fontSetId", template.getString("fontSetId"));

            values.put("eventData", template.getString("eventData"));

            values.put("eventTime", template.getString("eventTime"));

            values.put("venue", template.getString("venue"));

            values.put("name1", template.getString("name1"));

            values.put("name2", template.getString("name2"));

            values.put("rsvp", template.getString("rsvp"));

            values.put("baseColor", template.getString("baseColor"));

            values.put("layoutId", template.getString("layoutId"));


            // No model means a first save, so the row is inserted. With a model, its id from
            // getVersion selects the existing row, which is updated and then emptied by
            // deleteTemplateData so the pages can be written fresh.
            if (model == null) {
                templateId = (int) database.insert("TEMPLATE", null, values);
                // templateId in the result is only filled on insert; after an update it stays -1.
                templateResult.templateId = templateId;
                isTemplateSaved = true;
            } else {
                templateId = model.getVersion();
                // Exactly one row must change; an unknown id updates none and leads to error code
                // 112.
                isTemplateSaved = database.update("TEMPLATE", values, "TEMPLATE_ID=" + templateId, null) == 1;

                if (isTemplateSaved) {
                    isTemplateSaved = deleteTemplateData(database, templateId);
                }
            }
            if (isTemplateSaved) {
                // A sample is a second TEMPLATE row built from the same values, renamed SAMPLE,
                // with no server id or paths; every row written below for templateId is mirrored
                // to sampleTemplateId.
                if (isSample) {
                    values.put("CATEGORY", "SAMPLE");
                    values.put("TEMPLATE_NAME", "SAMPLE");
                    values.put("THUMB_SERVER_PATH", "");
                    values.put("SERVER_TEMPLATE_ID", -1);
                    values.put("DATA_PATH", "");
                    sampleTemplateId = (int) database.insert("TEMPLATE", null, values);
                }

                // Progress advances by 5, capped at 100
                float progress = startingProgress + 5.0F;
                if (progress > 100.0F) {
                    progress = 100.0F;
                }

                // The listener is called directly, so callers must pass one.
                listener.onProgress(progress);

                // MUSIC is optional; a missing key or JSON null skips it.
                if (template.has("MUSIC") && !template.isNull("MUSIC")) {
                    JSONObject audio = template.getJSONObject("MUSIC");

                    ContentValues musicInfo = new ContentValues();

                    String musicType = audio.getString("MUSIC_TYPE");
                    String musicName = audio.getString("NAME");
                    String musicPath = audio.getString("MUSIC_PATH");

                    musicInfo.put("MUSIC_TYPE", musicType);
                    musicInfo.put("NAME", musicName);
                    musicInfo.put("MUSIC_PATH", musicPath);
                    // PARENT_ID links the music to this template; PARENT_TYPE comes from the JSON,
                    // while loadTemplateData reads template music back with type 1.
                    musicInfo.put("PARENT_ID", templateId);
                    musicInfo.put("PARENT_TYPE", audio.getInt("PARENT_TYPE"));

                    musicInfo.put("START_TIME_OF_AUDIO", Float.parseFloat(audio.getString("START_TIME_OF_AUDIO")));
                    musicInfo.put("END_TIME_OF_AUDIO", Float.parseFloat(audio.getString("END_TIME_OF_AUDIO")));
                    musicInfo.put("START_TIME", Float.parseFloat(audio.getString("START_TIME")));
                    musicInfo.put("DURATION", Float.parseFloat(audio.getString("DURATION")));
                    musicInfo.put("TEMPLATE_ID", templateId);
                    database.insert("MUSIC_INFO", null, musicInfo);

                    if(isSample) {
                        musicInfo.put("PARENT_ID", sampleTemplateId);
                        musicInfo.put("TEMPLATE_ID", sampleTemplateId);

                        database.insert("MUSIC_INFO", null, musicInfo);
                    }

                    //Checking for default template, in case a default template is loaded, his has to be stored in the model itself
                    if (model instanceof DetailedMediaItem) {

                        DetailedMediaItem defaultTemplate = (DetailedMediaItem) model;
                        //Save audio text, type, name in media item
                        defaultTemplate.setTranscript(musicName);
                        defaultTemplate.setSubtitleUrl(musicType);
                        defaultTemplate.setGenre(musicPath);
                    }
                }

                // Reported again with the same value; the bar does not move while the pages are
                // saved.
                listener.onProgress(progress);

                // PAGES is required. Each page becomes a PAGE model whose PARENT_ID is the
                // template id itself, which is how getPages and loadPagesWithChildren find it.
                JSONArray pages = template.getJSONArray("PAGES");
                float totalPages = pages.length();

                for (int i = 0; i < totalPages; i++) {

                    JSONObject pageModel = pages.getJSONObject(i);

                    ContentValues modelParameters = new ContentValues();

                    modelParameters.put("MODEL_TYPE", ModelType.PAGE.name());
                    modelParameters.put("POS_X", Float.parseFloat(pageModel.getString("POS_X")));
                    modelParameters.put("POS_Y", Float.parseFloat(pageModel.getString("POS_Y")));
                    modelParameters.put("WIDTH", Float.parseFloat(pageModel.getString("WIDTH")));
                    modelParameters.put("HEIGHT", Float.parseFloat(pageModel.getString("HEIGHT")));
                    modelParameters.put("PREV_AVAILABLE_WIDTH", Float.parseFloat(pageModel.getString("PREV_AVAILABLE_WIDTH")));
                    modelParameters.put("PREV_AVAILABLE_HEIGHT", Float.parseFloat(pageModel.getString("PREV_AVAILABLE_HEIGHT")));
                    modelParameters.put("ROTATION", pageModel.getInt("ROTATION"));
                    modelParameters.put("MODEL_OPACITY", pageModel.getInt("MODEL_OPACITY"));
                    modelParameters.put("MODEL_FLIP_HORIZONTAL", pageModel.getInt("MODEL_FLIP_HORIZONTAL"));
                    modelParameters.put("MODEL_FLIP_VERTICAL", pageModel.getInt("MODEL_FLIP_VERTICAL"));
                    modelParameters.put("LOCK_STATUS", pageModel.getString("LOCK_STATUS"));
                    modelParameters.put("ORDER_IN_PARENT", pageModel.getInt("ORDER_IN_PARENT"));
                    modelParameters.put("PARENT_ID", templateId);

                    modelParameters.put("BG_BLUR_PROGRESS", pageModel.getInt("BG_BLUR_PROGRESS"));
                    // -1 until an OverlayImage is found below.
                    modelParameters.put("OVERLAY_DATA_ID", -1);
                    modelParameters.put("OVERLAY_OPACITY", pageModel.getInt("OVERLAY_OPACITY"));

                    modelParameters.put("START_TIME", Float.parseFloat(pageModel.getString("START_TIME")));
                    modelParameters.put("DURATION", Float.parseFloat(pageModel.getString("DURATION")));
                    modelParameters.put("SOFT_DELETE", pageModel.getInt("SOFT_DELETE"));

                    //JSON for background image
                    JSONObject imageJSON = pageModel.getJSONObject("Image");

                    // Every page must carry an Image object; its IMAGE row becomes the page's
                    // DATA_ID.
                    ContentValues imageData = new ContentValues();
                    imageData.put("IMAGE_TYPE", imageJSON.getString("IMAGE_TYPE"));
                    imageData.put("SERVER_PATH", imageJSON.getString("SERVER_PATH"));
                    imageData.put("LOCAL_PATH", imageJSON.getString("LOCAL_PATH"));
                    imageData.put("RES_ID", imageJSON.getString("RES_ID"));
                    imageData.put("IS_ENCRYPTED", Integer.parseInt(imageJSON.getString("IS_ENCRYPTED")));
                    imageData.put("CROP_X", Float.parseFloat(imageJSON.getString("CROP_X")));
                    imageData.put("CROP_Y", Float.parseFloat(imageJSON.getString("CROP_Y")));
                    imageData.put("CROP_W", Float.parseFloat(imageJSON.getString("CROP_W")));
                    imageData.put("CROP_H", Float.parseFloat(imageJSON.getString("CROP_H")));
                    imageData.put("CROP_STYLE", Integer.parseInt(imageJSON.getString("CROP_STYLE")));
                    imageData.put("TILE_MULTIPLE", Float.parseFloat((imageJSON.getString("TILE_MULTIPLE"))));
                    imageData.put("COLOR_INFO", imageJSON.getString("COLOR_INFO"));

                    //Added this into a try catch block because we dont know what will the width and height values be
                    //At the time of calling this method, if the values are of a number format, will go inside and set it into the database
                    //if they are of some different format, it might give number format exception inside this try block, and then the values
                    //will be set to 300, 300
                    try{
                        imageData.put("IMAGE_WIDTH", Float.parseFloat(imageJSON.getString("IMAGE_WIDTH")));
                        imageData.put("IMAGE_HEIGHT", Float.parseFloat(imageJSON.getString("IMAGE_HEIGHT")));

                    }catch (Exception e1){
                        e1.printStackTrace();
                        CrashLogger.logException(e1,
                                "PageBgImage Width/Height. Image Id : " + imageJSON.getString("IMAGE_ID") + " Width : " + imageJSON.getString("IMAGE_WIDTH")+ " Height : " + imageJSON.getString("IMAGE_HEIGHT") +  e1.getMessage());
                        imageData.put("IMAGE_WIDTH", 300);
                        imageData.put("IMAGE_HEIGHT", 300);
                    }

                    imageData.put("TEMPLATE_ID", templateId);
                    int imageId = (int) database.insert("IMAGE", null, imageData);

                    // Stays -1 when no sample is being made.
                    int sampleImageId = -1;
                    if(isSample){
                        imageData.put("TEMPLATE_ID", sampleTemplateId);
                        sampleImageId = (int) database.insert("IMAGE", null, imageData);

                    }

                    modelParameters.put("DATA_ID", imageId);

                    // Remains -1 unless there is both an overlay and a sample, so a sample page
                    // without overlay stores -1.
                    int overlaySampleId = -1;

                    //JSON for overlay image
                    if (pageModel.has("OverlayImage") && !pageModel.isNull("OverlayImage")) {

                        JSONObject overlayJSON = pageModel.getJSONObject("OverlayImage");

                        ContentValues overlayData = new ContentValues();
                        overlayData.put("IMAGE_TYPE", overlayJSON.getString("IMAGE_TYPE"));
                        overlayData.put("SERVER_PATH", overlayJSON.getString("SERVER_PATH"));
                        overlayData.put("LOCAL_PATH", overlayJSON.getString("LOCAL_PATH"));
                        overlayData.put("RES_ID", overlayJSON.getString("RES_ID"));
                        overlayData.put("IS_ENCRYPTED", Integer.parseInt(overlayJSON.getString("IS_ENCRYPTED")));
                        overlayData.put("CROP_X", Float.parseFloat(overlayJSON.getString("CROP_X")));
                        overlayData.put("CROP_Y", Float.parseFloat(overlayJSON.getString("CROP_Y")));
                        overlayData.put("CROP_W", Float.parseFloat(overlayJSON.getString("CROP_W")));
                        overlayData.put("CROP_H", Float.parseFloat(overlayJSON.getString("CROP_H")));
                        overlayData.put("CROP_STYLE", Integer.parseInt(overlayJSON.getString("CROP_STYLE")));
                        overlayData.put("TILE_MULTIPLE", Float.parseFloat((overlayJSON.getString("TILE_MULTIPLE"))));
                        overlayData.put("COLOR_INFO", overlayJSON.getString("COLOR_INFO"));
                        try{
                            overlayData.put("IMAGE_WIDTH", Float.parseFloat(overlayJSON.getString("IMAGE_WIDTH")));
                            overlayData.put("IMAGE_HEIGHT", Float.parseFloat(overlayJSON.getString("IMAGE_HEIGHT")));

                        }catch (Exception e1){
                            e1.printStackTrace();
                            CrashLogger.logException(e1,
                                    "Overlay Width/Height. Image Id : " + overlayJSON.getString("IMAGE_ID")+ " Width : " + overlayJSON.getString("IMAGE_WIDTH") + " Height : " + overlayJSON.getString("IMAGE_HEIGHT") +  e1.getMessage());
                            overlayData.put("IMAGE_WIDTH", 300);
                            overlayData.put("IMAGE_HEIGHT", 300);
                        }

                        overlayData.put("TEMPLATE_ID", templateId);
                        int overlayId = (int) database.insert("IMAGE", null, overlayData);

                        if(isSample) {
                            overlayData.put("TEMPLATE_ID", sampleTemplateId);
                            overlaySampleId = (int) database.insert("IMAGE", null, overlayData);

                        }
                        // Replaces the -1 set earlier.
                        modelParameters.put("OVERLAY_DATA_ID", overlayId);
                    }

                    //Saves parent page model and its media into database
                    modelParameters.put("PARENT_ID", templateId);
                    modelParameters.put("TEMPLATE_ID", templateId);

                    // The page's new MODEL_ID becomes the parent of its children.
                    int modelId = (int) database.insert("MODEL", null, modelParameters);


                    int parentSampleModelId = -1;
                    if(isSample){
                        // The sample page reuses the values with all four id columns switched to
                        // the sample rows.
                        modelParameters.put("DATA_ID", sampleImageId);
                        modelParameters.put("OVERLAY_DATA_ID", overlaySampleId);
                        modelParameters.put("PARENT_ID", sampleTemplateId);
                        modelParameters.put("TEMPLATE_ID", sampleTemplateId);
                        parentSampleModelId = (int) database.insert("MODEL", null, modelParameters);

                    }

                    //Load the children in the hierarachy. They are not in a sequence so adding order might not be possible
                    //Just get all of the children and save them in the database
                    JSONArray childJSONArray = pageModel.getJSONArray("Children");
                    float totalChildren = childJSONArray.length();

                    for (int c = 0; c < totalChildren; c++) {
                        JSONObject childModel = childJSONArray.getJSONObject(c);

                        // A parentSampleModelId of -1, when no sample is made, tells saveModelTree
                        // not to mirror rows.
                        saveModelTree(database, childModel, modelId, parentSampleModelId, tmp, templateId, sampleTemplateId);
                    }

                }

                ContentValues contentValues = new ContentValues();

                // Set last so the flag means the whole tree is in place; getSampleTemplates,
                // countDetailedTemplates and downloadTemplateDetails filter on it.
                contentValues.put("IS_DETAILS_DOWNLOADED", 1);
                database.update("TEMPLATE", contentValues, "TEMPLATE_ID=" + templateId, null);
                if(isSample) {
                    database.update("TEMPLATE", contentValues, "TEMPLATE_ID=" + sampleTemplateId, null);
                }
                // Keeps a caller's DetailedMediaItem in step with the flag just written; setFlags
                // is where IS_DETAILS_DOWNLOADED lives on the item.
                if (model instanceof DetailedMediaItem) {
                    model.setFlags(1);
                }

            }
            else {
                templateResult.didSucceed = false;
                templateResult.errorCode = 112;
                templateResult.message = "Could Not Create of Update the Template Server TemplateId" + template.getString("TEMPLATE_ID") + " local template" + templateId;
            }
        } catch (Exception e) {
            // Any exception, NumberFormatException from the parsing included, ends here; rows
            // already written are not removed.
            e.printStackTrace();
            templateResult.didSucceed = false;
            templateResult.errorCode = 111;
            templateResult.message = e.getMessage();
        }
        return templateResult;
    }

    /**
     * Copies assets/Databases/ plus SHIPPED_DB_FILE to the app's database path, replacing any file
     * already there, and returns that path, or null on any error.
     */
    private String copyDatabaseFromAssets(Context context)
    {
        try{
            InputStream input;
            OutputStream output;
            int size;
            byte[] buffer;

            input = context.getAssets().open("Databases/" + DatabaseFileNames.SHIPPED_DB_FILE);

            String databaseName = DatabaseFileNames.SHIPPED_DB_FILE;
            String saveTo = context.getDatabasePath(databaseName).getPath();

            File file = new File(saveTo);

            // An existing file is removed first; the constructor calls this only when no file was
            // found.
            if(file.exists()){
                file.delete();
            }

            file.createNewFile();

            output = new FileOutputStream(file);

            // Buffer size; the variable is then reused to hold the byte count of each read.
            size = 2048;

            buffer = new byte[size];
            // read returns -1 at the end of the stream and 0 only for a zero-length buffer, so the
            // loop copies until the end.
            while ((size = input.read(buffer)) > 0){
                output.write(buffer, 0, size);
            }

            output.flush();
            output.close();
            input.close();

            return saveTo;
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }

	private int copyTemplate(Context ctx, SQLiteDatabase db, Cursor categoryCursor, String categoryName, String categoryTemp,
									AiFieldDataTable sourceCategoryDetails, HashMap textReplacementMap, float portionPercentage, float endProgress, float startProgress, ProgressListener progressListener) {

		// The cursor must sit on a TEMPLATE row; columns are read by name.
		int currentTemplateId = categoryCursor.getInt(categoryCursor.getColumnIndexOrThrow("TEMPLATE_ID"));
		int ratioId = categoryCursor.getInt(categoryCursor.getColumnIndexOrThrow("RATIO_ID"));
		String thumbPath = categoryCursor.getString(categoryCursor.getColumnIndexOrThrow("THUMB_LOCAL_PATH"));
		float thumbTime = categoryCursor.getFloat(categoryCursor.getColumnIndexOrThrow("THUMB_TIME"));
		float totalDuration = categoryCursor.getFloat(categoryCursor.getColumnIndexOrThrow("TOTAL_DURATION"));
		categoryCursor.getInt(categoryCursor.getColumnIndexOrThrow("SERVER_TEMPLATE_ID"));
		categoryCursor.getString(categoryCursor.getColumnIndexOrThrow("DATA_PATH"));
		int isDetailsDownloaded = categoryCursor.getInt(categoryCursor.getColumnIndexOrThrow("IS_DETAILS_DOWNLOADED"));
		int order = categoryCursor.getInt(categoryCursor.getColumnIndexOrThrow("SEQUENCE"));
		int isPremium = categoryCursor.getInt(categoryCursor.getColumnIndexOrThrow("IS_PREMIUM"));

		// The copy is placed after the target category's templates: a maximum of 7 gives SEQUENCE
		// 8, while an empty category gives MAX NULL, read as 0 by getInt, so SEQUENCE 1. The
		// source SEQUENCE read above is replaced.
		int maxSequence = getMaxSequence(db, categoryName);
		order = maxSequence + 1;

		ContentValues contentValues = new ContentValues();
		contentValues.put("CATEGORY", categoryName);
		contentValues.put("TEMPLATE_NAME", categoryName);
		contentValues.put("RATIO_ID", ratioId);
		// Thumbnail paths start empty and are filled below once the file is copied.
		contentValues.put("THUMB_SERVER_PATH", "");
		contentValues.put("THUMB_LOCAL_PATH", "");
		contentValues.put("THUMB_TIME", thumbTime);
		contentValues.put("TOTAL_DURATION", totalDuration);
		contentValues.put("SEQUENCE", order);
		contentValues.put("IS_PREMIUM", isPremium);
		contentValues.put("CATEGORY_TEMP", categoryTemp);
		// Copies get STATUS 1 and SERVER_TEMPLATE_ID -1, whereas saveTemplate writes STATUS 0 and
		// the server id.
		contentValues.put("STATUS", 1);
		contentValues.put("SERVER_TEMPLATE_ID", -1);
		contentValues.put("DATA_PATH", "");
		contentValues.put("IS_DETAILS_DOWNLOADED", isDetailsDownloaded);

		// INSERT Template into TEMPLATE table
		int newTemplateId = (int) db.insert("TEMPLATE", null, contentValues);

		// share of the portion spent on the template row and on the music row (each)
		float totalPages = 5;
		// share of the portion spent on copying the pages and their models
		float totalModelsInPage = 90;

		// Example: portionPercentage 10 gives 10 * 5 / 100 = 0.5, reported after the template row
		// and again after the music, while the pages share 10 * 90 / 100 = 9.
		float portionProgressPercentage = (portionPercentage * totalPages / 100);
		startProgress += portionProgressPercentage;
		if (progressListener != null)
			progressListener.onProgress(startProgress);

		// Read back through the singleton; getTemplate and updateTemplate take the dbHelper lock
		// the caller already holds.
		MediaItem template = instance.getTemplate(newTemplateId);

		// START : Copy the thumbnail image of template
		if (thumbPath != null && !thumbPath.isEmpty()) {
			File parentPath = MediaFileUtils.getExternalDir(ctx, "VideoInvitation_Thumbnails");
			if (parentPath != null) {

				String filename = "user_template_thumb_" + newTemplateId + ".jpg";
				File dst = new File(parentPath, filename);
				Uri src = Uri.fromFile(new File(parentPath, thumbPath));
				MediaFileUtils.copyUriToFile(ctx, src, dst);

				// setChecksum holds THUMB_LOCAL_PATH, so only the file name is stored.
				template.setChecksum(filename);
			}

			// UPDATE
			instance.updateTemplate(template);
		}
		// END : Copy the thumbnail image of template

		// COPY HEIRARCHY FOR PAGE INSIDE TEMPLATE
		Cursor cursorPage = db.rawQuery("SELECT  * FROM MODEL WHERE PARENT_ID = " + currentTemplateId + " AND SOFT_DELETE = 0 AND MODEL_TYPE = '" + ModelType.PAGE.name() + "' ORDER BY ORDER_IN_PARENT ASC;", null);
		// Source pages are PAGE models whose PARENT_ID is the source template id, copied in
		// ORDER_IN_PARENT order.
		if (cursorPage != null && cursorPage.getCount() > 0) {
			if (cursorPage.moveToFirst()) {
				// Example: 9 over 3 pages is 3 per page, and a page with 6 children adds 0.5 per
				// child; a page with no children adds nothing.
				float pageProgressPercentage = totalModelsInPage * portionPercentage / 100;
				float pageProgress = pageProgressPercentage / cursorPage.getCount();
				do {
					ContentValues pageModelValues = new ContentValues();
					int modelId = cursorPage.getInt(cursorPage.getColumnIndexOrThrow("MODEL_ID"));
					pageModelValues.put("MODEL_TYPE", ModelType.PAGE.name());
					// The background IMAGE row is duplicated first so the new page's DATA_ID can
					// point at it.
					long newDataId = copyImage(db, cursorPage.getInt(cursorPage.getColumnIndexOrThrow("DATA_ID")), newTemplateId);
					pageModelValues.put("DATA_ID", newDataId);
					// Geometry is reset to a full, centred page (0.5, 0.5, size 1.0) instead of
					// being copied.
					pageModelValues.put("POS_X", 0.5);
					pageModelValues.put("POS_Y", 0.5);
					pageModelValues.put("WIDTH", 1.0);
					pageModelValues.put("HEIGHT", 1.0);
					pageModelValues.put("PREV_AVAILABLE_WIDTH", 1.0);
					pageModelValues.put("PREV_AVAILABLE_HEIGHT", 1.0);
					pageModelValues.put("ROTATION", cursorPage.getInt(cursorPage.getColumnIndexOrThrow("ROTATION")));
					pageModelValues.put("MODEL_OPACITY", cursorPage.getInt(cursorPage.getColumnIndexOrThrow("MODEL_OPACITY")));
					pageModelValues.put("MODEL_FLIP_HORIZONTAL", cursorPage.getInt(cursorPage.getColumnIndexOrThrow("MODEL_FLIP_HORIZONTAL")));
					pageModelValues.put("MODEL_FLIP_VERTICAL", cursorPage.getInt(cursorPage.getColumnIndexOrThrow("MODEL_FLIP_VERTICAL")));
					pageModelValues.put("LOCK_STATUS", cursorPage.getString(cursorPage.getColumnIndexOrThrow("LOCK_STATUS")));
					pageModelValues.put("ORDER_IN_PARENT", cursorPage.getInt(cursorPage.getColumnIndexOrThrow("ORDER_IN_PARENT")));
					pageModelValues.put("PARENT_ID", newTemplateId);
					pageModelValues.put("BG_BLUR_PROGRESS", cursorPage.getInt(cursorPage.getColumnIndexOrThrow("BG_BLUR_PROGRESS")));

					int dataId = cursorPage.getInt(cursorPage.getColumnIndexOrThrow("OVERLAY_DATA_ID"));
					// Only a positive overlay id is copied; 0 and -1 are stored as -1.
					if (dataId > 0) {
						long newOverlayDataId = copyImage(db, dataId, newTemplateId);
						pageModelValues.put("OVERLAY_DATA_ID", newOverlayDataId);
					} else {
						pageModelValues.put("OVERLAY_DATA_ID", -1);
					}

					pageModelValues.put("OVERLAY_OPACITY", cursorPage.getInt(cursorPage.getColumnIndexOrThrow("OVERLAY_OPACITY")));
					pageModelValues.put("START_TIME", cursorPage.getFloat(cursorPage.getColumnIndexOrThrow("START_TIME")));
					pageModelValues.put("DURATION", cursorPage.getFloat(cursorPage.getColumnIndexOrThrow("DURATION")));
					pageModelValues.put("SOFT_DELETE", cursorPage.getInt(cursorPage.getColumnIndexOrThrow("SOFT_DELETE")));
					pageModelValues.put("TEMPLATE_ID", newTemplateId);

					// This new id is the parent for the page's copied children.
					int newModelId = (int) db.insert("MODEL", null, pageModelValues);

					if (debug)
						Log.d("DataCopy", "New Page Id : " + newModelId);

					// NOW LOOK FOR MODELS INSIDE THE PAGE
					Cursor cursor = db.rawQuery("SELECT  * FROM MODEL WHERE PARENT_ID=" + modelId + " AND SOFT_DELETE=0" + " AND MODEL_TYPE != '" + ModelType.PAGE.toString() + "' ORDER BY ORDER_IN_PARENT ASC;", null);
					if (cursor != null && cursor.getCount() > 0) {
						if (cursor.moveToFirst()) {
							float modelPer = pageProgress / cursor.getCount();
							do {
								// textReplacementMap fills copyModel's imageReplacements parameter
								// and sourceCategoryDetails its form data; currentTemplateId is
								// where the placeholders are looked up.
								copyModel(db, cursor, newModelId, newTemplateId, sourceCategoryDetails, textReplacementMap, currentTemplateId);

								startProgress += modelPer;
								if (progressListener != null)
									progressListener.onProgress(startProgress);

							} while (cursor.moveToNext());
						}
					}
					if (cursor != null)
						cursor.close();
				} while (cursorPage.moveToNext());
			}

			cursorPage.close();

		}

		// COPY HEIRARCHY FOR MUSIC INSIDE TEMPLATE
		Cursor cursorMusic = db.rawQuery("SELECT  * FROM MUSIC_INFO WHERE PARENT_ID = " + currentTemplateId + ";", null);
		// Only the first MUSIC_INFO row with the source's id as PARENT_ID is copied, whatever its
		// PARENT_TYPE.
		if (cursorMusic != null && cursorMusic.getCount() > 0) {
			if (cursorMusic.moveToFirst()) {

				ContentValues musicInfoValues = new ContentValues();
				musicInfoValues.put("MUSIC_TYPE", cursorMusic.getString(cursorMusic.getColumnIndexOrThrow("MUSIC_TYPE")));
				musicInfoValues.put("NAME", cursorMusic.getString(cursorMusic.getColumnIndexOrThrow("NAME")));
				musicInfoValues.put("MUSIC_PATH", cursorMusic.getString(cursorMusic.getColumnIndexOrThrow("MUSIC_PATH")));
				musicInfoValues.put("PARENT_ID", newTemplateId);
				musicInfoValues.put("PARENT_TYPE", cursorMusic.getInt(cursorMusic.getColumnIndexOrThrow("PARENT_TYPE")));
				musicInfoValues.put("START_TIME_OF_AUDIO", cursorMusic.getFloat(cursorMusic.getColumnIndexOrThrow("START_TIME_OF_AUDIO")));
				musicInfoValues.put("END_TIME_OF_AUDIO", cursorMusic.getFloat(cursorMusic.getColumnIndexOrThrow("END_TIME_OF_AUDIO")));
				musicInfoValues.put("START_TIME", cursorMusic.getFloat(cursorMusic.getColumnIndexOrThrow("START_TIME")));
				musicInfoValues.put("DURATION", cursorMusic.getFloat(cursorMusic.getColumnIndexOrThrow("DURATION")));
				musicInfoValues.put("TEMPLATE_ID", newTemplateId);

				db.insert("MUSIC_INFO", null, musicInfoValues);

			}
			cursorMusic.close();
		}

		// REFESH progress
		startProgress += portionProgressPercentage;
		if (progressListener != null)
			progressListener.onProgress(startProgress);

		// buildUserTemplate returns this id to its caller.
		return newTemplateId;
	}

	/**
	 * Inserts a header-only TEMPLATE row in categoryName for each row of categoryCursor, with
	 * SERVER_TEMPLATE_ID set to the source's local TEMPLATE_ID; pages and models are not copied.
	 * getSampleTemplates joins MUSIC_INFO on that column, so a sample shows its source's music.
	 * endProgress is a span: 70 over 7 rows adds 10 per row.
	 */
	private Result insertTemplateRows(SQLiteDatabase db, Cursor categoryCursor, String categoryName, String categoryTemp,
									  float startProgress, float endProgress, ProgressListener progressListener) {
		Result result = new Result();
		result.didSucceed = true;
		result.message = "Success";

		// The listener is called without a null check, so callers must pass one.
		progressListener.onProgress(startProgress);

		if (categoryCursor != null && categoryCursor.getCount() > 0) {
			if (categoryCursor.moveToFirst()) {
				float incrementalProgress = (float) (endProgress / categoryCursor.getCount());
				do {
					int templateId = categoryCursor.getInt(categoryCursor.getColumnIndexOrThrow("TEMPLATE_ID"));
					int ratioId = categoryCursor.getInt(categoryCursor.getColumnIndexOrThrow("RATIO_ID"));
					categoryCursor.getString(categoryCursor.getColumnIndexOrThrow("THUMB_LOCAL_PATH"));
					float thumbTime = categoryCursor.getFloat(categoryCursor.getColumnIndexOrThrow("THUMB_TIME"));
					float totalDuration = categoryCursor.getFloat(categoryCursor.getColumnIndexOrThrow("TOTAL_DURATION"));
					categoryCursor.getInt(categoryCursor.getColumnIndexOrThrow("SERVER_TEMPLATE_ID"));
					categoryCursor.getString(categoryCursor.getColumnIndexOrThrow("DATA_PATH"));
					int isDetailsDownloaded = categoryCursor.getInt(categoryCursor.getColumnIndexOrThrow("IS_DETAILS_DOWNLOADED"));
					int order = categoryCursor.getInt(categoryCursor.getColumnIndexOrThrow("SEQUENCE"));
					int isPremium = categoryCursor.getInt(categoryCursor.getColumnIndexOrThrow("IS_PREMIUM"));

					ContentValues contentValues = new ContentValues();
					contentValues.put("CATEGORY", categoryName);
					contentValues.put("TEMPLATE_NAME", categoryName);
					contentValues.put("RATIO_ID", ratioId);
					contentValues.put("THUMB_SERVER_PATH", "");
					contentValues.put("THUMB_LOCAL_PATH", "");
					contentValues.put("THUMB_TIME", thumbTime);
					contentValues.put("TOTAL_DURATION", totalDuration);
					contentValues.put("SEQUENCE", order);
					contentValues.put("IS_PREMIUM", isPremium);
					contentValues.put("CATEGORY_TEMP", categoryTemp);
					contentValues.put("STATUS", 1);
					contentValues.put("SERVER_TEMPLATE_ID", templateId);
					contentValues.put("DATA_PATH", "");
					contentValues.put("IS_DETAILS_DOWNLOADED", isDetailsDownloaded);

					// INSERT Template into TEMPLATE table
					db.insert("TEMPLATE", null, contentValues);
					startProgress = (float) (startProgress + incrementalProgress);
					progressListener.onProgress(startProgress);

				} while (categoryCursor.moveToNext());
			}
		} else {
			// An empty source counts as failure even though nothing was written.
			result.didSucceed = false;
			result.message = " CURSOR is NULL OR NO RECORDS";
		}

		return result;
	}

	/**
	 * Highest SEQUENCE in the category. With no rows MAX is NULL and getInt reads 0, so 0 stands
	 * both for an empty category and for one whose top SEQUENCE is 0; copyTemplate turns either
	 * into 1.
	 */
	private int getMaxSequence(SQLiteDatabase db, String categoryName) {
		String maxSequenceQuery = "SELECT MAX(SEQUENCE) FROM TEMPLATE WHERE CATEGORY = ?;";
		// Callers already hold this lock; Java lets the same thread take it again.
		synchronized (dbHelper) {
			Cursor cursor = db.rawQuery(maxSequenceQuery, new String[]{String.valueOf(categoryName)});
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					int maxSequence = cursor.getInt(0);
					cursor.close();
					return maxSequence;
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0; // There is no item for provided category
	}

	// check if database file exist or not .
	private boolean hasDatabaseFile(Context context) {

		// Only existence is checked; the file's content is not inspected.
		String dbPath = context.getDatabasePath(DatabaseFileNames.SHIPPED_DB_FILE).getPath();

		File f = new File(dbPath);
		if (f.exists()) {
			return true; // present
		}
		return false;
	}

	/**
	 * First MUSIC_INFO row for the parent and type as JSON; an empty object when there is none,
	 * null only for a null cursor. loadTemplateData stores any non-null result under MUSIC.
	 */
	private JSONObject getMusicInfo(int id, SQLiteDatabase db, int parentType) {
		JSONObject obj = new JSONObject();
		Cursor cursor = db.rawQuery("SELECT * FROM MUSIC_INFO WHERE PARENT_ID = " + id + " AND PARENT_TYPE = " + parentType + " ", null);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				obj = cursorToJson(cursor);
			}
			cursor.close();
			return obj;
		}
		return null;
	}

	/**
	 * Replaces a form field's display name with the template's current value for it, chosen by
	 * InvitationLabel.fromLabel on the field name: HOST_NAME, HOSTED_BY, HER_NAME, HIS_OR_HER_NAME
	 * and IN_HONOR_OF from name1 (getBannerUrl), HIS_NAME from name2 (getVideoUrl), DATE from
	 * eventData, TIME from eventTime, VENUE from venue and the RSVP forms from rsvp. getTemplate2
	 * fills those getters. Unknown fields are logged and left as they were.
	 */
	private static void updateCategoryMetaData(DetailedMediaItem data, TemplateFieldInfo categoryMetaData) {

		switch (InvitationLabel.fromLabel(categoryMetaData.getFieldName())) {
			case HOST_NAME:
			case HOSTED_BY:
			case HER_NAME:
			case HIS_OR_HER_NAME:
			case IN_HONOR_OF:
				categoryMetaData.setDisplayName(data.getBannerUrl());
				break;
			case HIS_NAME:
				categoryMetaData.setDisplayName(data.getVideoUrl());
				break;
			case DATE:
				categoryMetaData.setDisplayName(data.getLanguage());
				break;
			case TIME:
				categoryMetaData.setDisplayName(data.getRegion());
				break;
			case VENUE:
				categoryMetaData.setDisplayName(data.getTimezone());
				break;
			case RSVP:
			case RSVP_TO:
			case RSVP_T_O:
				categoryMetaData.setDisplayName(data.getAudioUrl());
				break;
			default:
				Log.w("updateCategoryMetaData", "Unknown field: " + categoryMetaData.getFieldName());
				break;
		}
	}


	/**
	 * Applies each (find, replace) pair in list order, replacing every case-insensitive
	 * occurrence. Whether a key is present is tested on the original text, lower-cased once before
	 * the loop, while each replacement runs on the text as already changed by earlier pairs.
	 * Example: 'SAVE THE DATE: JUNE 5' with the pair ('June 5', 'July 9') gives 'SAVE THE DATE:
	 * JULY 9'.
	 */
	private String replaceIgnoreCase(String input, ArrayList<StringPair> keys) {

		String inputLower = input.toLowerCase();
		for (int index = 0; index < keys.size(); index++) {
			if (inputLower.contains(keys.get(index).first.toLowerCase())) {
				// check if orig string is all in Upper case
				boolean isUpperCase = input.equals(input.toUpperCase());
				String tempReplace = keys.get(index).second;
				if (isUpperCase) {
					tempReplace = tempReplace.toUpperCase();
				}
				// The key and the replacement are quoted before replaceAll, so regex
				// metacharacters in the key, or '$' and '\' in the value, are taken literally.
				input = input.replaceAll("(?i)" + Pattern.quote(keys.get(index).first), Matcher.quoteReplacement(tempReplace));
			}
		}
		return input;
	}

	/**
	 * Deletes every CATEGORY = 'TEMPLATE' template whose CATEGORY_TEMP is categoryTemp, spreading
	 * endProgress, a span, evenly; with no such templates it reports start plus span at once.
	 * TEMPLATE_APK rows are left. Always returns true whatever deleteTemplate reports, and calls
	 * the listener without a null check.
	 */
	private boolean deleteTemplatesOfCategory(Context ctx, SQLiteDatabase db, String categoryTemp, float startProgress, float endProgress, ProgressListener progressListener) {

		String categoryQuery = "SELECT  * FROM TEMPLATE WHERE CATEGORY = 'TEMPLATE' AND CATEGORY_TEMP = ? ";
		Cursor categoryCursor = db.rawQuery(categoryQuery, new String[]{categoryTemp});
		if (categoryCursor != null && categoryCursor.getCount() > 0) {
			if (categoryCursor.moveToFirst()) {
				float incrementalProgress = (float) (endProgress / categoryCursor.getCount());
				do {
					int currentTemplateId = categoryCursor.getInt(categoryCursor.getColumnIndexOrThrow("TEMPLATE_ID"));

					deleteTemplate(ctx, db, currentTemplateId);

					startProgress += incrementalProgress;
					progressListener.onProgress(startProgress);

				} while (categoryCursor.moveToNext());
			}
		} else {
			progressListener.onProgress(startProgress + endProgress);
		}

		if (categoryCursor != null)
			categoryCursor.close();

		return true;
	}

	/**
	 * Maps each MODEL row of a query to a plain OverlayComponent with the same column-to-setter
	 * pairs as readModel, but loads no sticker, text or group data. A row whose PARENT_ID equals
	 * unsetVersion aborts the whole read with a RuntimeException.
	 */
	private ArrayList<OverlayComponent> queryModels(String query) {
		ArrayList<OverlayComponent> result = new ArrayList<>();
		synchronized (dbHelper) {

			Cursor cursor = dbHelper.getReadableDatabase().rawQuery(query, null);

			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {

						int templateId = cursor.getInt(cursor.getColumnIndex("TEMPLATE_ID"));
						int layerId = cursor.getInt(cursor.getColumnIndex("MODEL_ID"));
						ModelType type = ModelType.valueOf(cursor.getString(cursor.getColumnIndex("MODEL_TYPE")));

						OverlayComponent tableParamsDto = new OverlayComponent(type, templateId);
						tableParamsDto.setLayerId(layerId);
						tableParamsDto.setZIndex(cursor.getInt(cursor.getColumnIndex("DATA_ID")));
						tableParamsDto.setCenterX(cursor.getFloat(cursor.getColumnIndex("POS_X")));
						tableParamsDto.setCenterY(cursor.getFloat(cursor.getColumnIndex("POS_Y")));
						tableParamsDto.setAlpha(cursor.getFloat(cursor.getColumnIndex("WIDTH")));
						tableParamsDto.setScaleX(cursor.getFloat(cursor.getColumnIndex("HEIGHT")));
						tableParamsDto.setScaleY(cursor.getFloat(cursor.getColumnIndex("PREV_AVAILABLE_WIDTH")));
						tableParamsDto.setRotation(cursor.getFloat(cursor.getColumnIndex("PREV_AVAILABLE_HEIGHT")));
						tableParamsDto.setBlendMode(cursor.getInt(cursor.getColumnIndex("ROTATION")));
						tableParamsDto.setOpacity(cursor.getInt(cursor.getColumnIndex("MODEL_OPACITY")));
						tableParamsDto.setShadowY(cursor.getInt(cursor.getColumnIndex("MODEL_FLIP_HORIZONTAL")));
						tableParamsDto.setShadowX(cursor.getInt(cursor.getColumnIndex("MODEL_FLIP_VERTICAL")));
						tableParamsDto.setText(cursor.getString(cursor.getColumnIndex("LOCK_STATUS")));
						tableParamsDto.setTextColor(cursor.getInt(cursor.getColumnIndex("ORDER_IN_PARENT")));
						tableParamsDto.setFontSize(cursor.getInt(cursor.getColumnIndex("PARENT_ID")));
						tableParamsDto.setOrder(cursor.getInt(cursor.getColumnIndex("BG_BLUR_PROGRESS")));
						tableParamsDto.setLineSpacing(cursor.getInt(cursor.getColumnIndex("OVERLAY_DATA_ID")));
						tableParamsDto.setTextAlpha(cursor.getInt(cursor.getColumnIndex("OVERLAY_OPACITY")));
						tableParamsDto.setWidth(cursor.getFloat(cursor.getColumnIndex("START_TIME")));
						tableParamsDto.setHeight(cursor.getFloat(cursor.getColumnIndex("DURATION")));
						tableParamsDto.setFlags(cursor.getInt(cursor.getColumnIndex("SOFT_DELETE")));

						if (tableParamsDto.getFontSize() == DatabaseFileNames.unsetVersion) {
							throw new RuntimeException("Model id :" + tableParamsDto.getLayerId() + " parent id is -1");
						}
						result.add(tableParamsDto);
					} while (cursor.moveToNext());
				}
			}

			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Always returns true; database errors propagate to the caller.
	 */
	private boolean deleteCategoryMetaData(SQLiteDatabase db, String categoryName) {
		db.delete("CATEGORY_META_DATA", "CATEGORY_NAME = ?", new String[]{categoryName});
		return true;
	}

    /**
     * Serializes the template's live PAGE models with their background under Image, optional
     * overlay under OverlayImage and child tree under Children. Local file paths of STORAGEIMAGE
     * images are appended to resolvedImageIds by getImageJson.
     */
    private JSONArray loadPagesWithChildren(int templateId, SQLiteDatabase db, ArrayList resolvedImageIds) {
        JSONArray pages = new JSONArray();
        // Pages are found by PARENT_ID = template id, as saveTemplate stores them; no ORDER BY is
        // given.
        String query = "SELECT * FROM MODEL WHERE PARENT_ID = " + templateId + " AND MODEL_TYPE = 'PAGE' AND SOFT_DELETE = 0 ";
        Cursor cursor = db.rawQuery(query, null);

        if (cursor != null) {
            cursor.getColumnNames();
            while (cursor.moveToNext()) {
                JSONObject page = cursorToJson(cursor);
                int modelId = cursor.getInt(cursor.getColumnIndex("MODEL_ID"));
                int imageId = cursor.getInt(cursor.getColumnIndex("DATA_ID"));

                int overlayImageId = cursor.getInt(cursor.getColumnIndex("OVERLAY_DATA_ID"));

                // -1 marks a page without that image, and the key is then left out.
                if (imageId != -1) {
                    JSONObject image = getImageJson(imageId, db, resolvedImageIds);
                    try {
                        page.put("Image", image);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }

                }

                if (overlayImageId != -1) {
                    JSONObject image = getImageJson(overlayImageId, db, resolvedImageIds);
                    try {
                        page.put("OverlayImage", image);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }

                JSONArray children = loadChildModels(modelId, db, resolvedImageIds);
                if (children != null) {
                    try {
                        page.put("Children", children);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }


                pages.put(page);
            }
        }
        cursor.close();

        return pages;
    }

    /**
     * Deletes every SAMPLE template with deleteTemplate in SEQUENCE order, adding imageWeight /
     * count to completedImages after each; nothing new is written. Example: weight 30 over 3
     * samples reports 10 more each time. Returns false only when an exception escapes.
     */
    private boolean importDemoTemplates(Context context, SQLiteDatabase db, float completedImages, float imageWeight, ProgressListener progressListener) {
        try {
            String query = "SELECT * FROM TEMPLATE WHERE CATEGORY = 'SAMPLE' ORDER BY SEQUENCE";
            Cursor cursor = db.rawQuery(query, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    float weightPerTemplate = imageWeight / cursor.getCount();
                    do {
                        deleteTemplate(context, db, cursor.getInt(0));
                        completedImages += weightPerTemplate;
                        if (progressListener != null) {
                            progressListener.onProgress(completedImages);
                        }
                    } while (cursor.moveToNext());
                }
            }
            if (cursor != null)
                cursor.close();
            return true;
        } catch (java.lang.Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Turns form answers into (stored value, answer) pairs for replaceIgnoreCase; rows without an
     * answer are skipped. The display name picks the template column holding the text to find:
     * exactly 'Date' gives eventData (getLanguage), exactly 'Time' eventTime (getRegion), a name
     * containing 'rsvp' or 'venue' in any case gives rsvp or venue, else the first row gives name1
     * and any later row name2. A pair is dropped when the template has no stored value, since an
     * empty key would match everywhere.
     */
    private ArrayList<StringPair>buildBannerTextList(AiFieldDataTable response, MediaItem generator) {
        ArrayList<StringPair>bannerTextList = new ArrayList<>();
        for (int i = 0; i < response.rows.size(); i++) {

            // Example: rows (Host, 'A'), (Guest, 'B'), (Venue, 'Park') with name1 'X', name2 'Y'
            // and venue 'Hall' give X to A, Y to B and Hall to Park.
            if (((AiFieldDataRow) response.rows.get(i)).userValue != null) {
                if (((AiFieldDataRow) response.rows.get(i)).fieldDisplayName.equals("Date")) {
                    StringPair value = new StringPair();
                    value.first=generator.getLanguage();
                    value.second=((AiFieldDataRow) response.rows.get(i)).userValue;
                    if(value.first!=null && !value.first.isEmpty())
                    bannerTextList.add(value);
                } else if (((AiFieldDataRow) response.rows.get(i)).fieldDisplayName.equals("Time")) {
                    StringPair value = new StringPair();
                    value.first=generator.getRegion();
                    value.second=((AiFieldDataRow) response.rows.get(i)).userValue;
                    if(value.first!=null && !value.first.isEmpty())
                    bannerTextList.add(value);
                } else if (((AiFieldDataRow) response.rows.get(i)).fieldDisplayName.toLowerCase().contains("rsvp")) {
                    StringPair value = new StringPair();
                    value.first=generator.getAudioUrl();
                    value.second=((AiFieldDataRow) response.rows.get(i)).userValue;
                    if(value.first!=null && !value.first.isEmpty())
                    bannerTextList.add(value);
                } else if (((AiFieldDataRow) response.rows.get(i)).fieldDisplayName.toLowerCase().contains("venue")) {
                    StringPair value = new StringPair();
                    value.first=generator.getTimezone();
                    value.second=((AiFieldDataRow) response.rows.get(i)).userValue;
                    if(value.first!=null && !value.first.isEmpty())
                    bannerTextList.add(value);
                } else if (i == 0) {
                    StringPair value = new StringPair();
                    value.first=generator.getBannerUrl();
                    value.second=((AiFieldDataRow) response.rows.get(i)).userValue;
                    if(value.first!=null && !value.first.isEmpty())
                    bannerTextList.add(value);
                } else {
                    StringPair value = new StringPair();
                    value.first=generator.getVideoUrl();
                    value.second=((AiFieldDataRow) response.rows.get(i)).userValue;
                    if(value.first!=null && !value.first.isEmpty())
                    bannerTextList.add(value);
                }


            }
        }
        return bannerTextList;
    }

    // Shifts ORDER_IN_PARENT by one for every sibling placed after oldOrder.
    private boolean movePageUpByOneStep(int pageId, int oldOrder, boolean movingUp, boolean updatingPages) {
        // movingUp adds 1, opening a gap after oldOrder; otherwise 1 is subtracted to close one.
        // updatingPages limits the shift to PAGE rows, else to non-PAGE rows. The row at oldOrder
        // itself stays. Example: after the row at 1 is removed, siblings at 2 and 3 move to 1 and
        // 2.
        String query = "UPDATE MODEL SET ORDER_IN_PARENT = ORDER_IN_PARENT" + (movingUp ? "+1" : "-1") +
                " WHERE ORDER_IN_PARENT > " + oldOrder + " AND SOFT_DELETE = 0 AND PARENT_ID = " + pageId +
                " AND MODEL_TYPE" + (updatingPages ? "=" : "!") + "=\"PAGE\";";
        try {
            // Runs under the lock so the single UPDATE is not interleaved with other writes made
            // through this class.
            synchronized (dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.execSQL(query);
                return true;
            }
        } catch (java.lang.Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // Shifts ORDER_IN_PARENT by one for every sibling placed between oldOrder and newOrder.
    private boolean movePageInBetweenTo(int pageId, int oldOrder, int newOrder, boolean movingUp, boolean updatingPages) {
        // Both bounds are exclusive: oldOrder 1 and newOrder 4 shift only the rows at 2 and 3. The
        // moved row itself is not touched; updateModelOrder can set its new position.
        String query = "UPDATE MODEL SET ORDER_IN_PARENT = ORDER_IN_PARENT" + (movingUp ? "+1" : "-1") +
                " WHERE ORDER_IN_PARENT > " + oldOrder + " AND ORDER_IN_PARENT < " + newOrder + " AND SOFT_DELETE = 0 AND PARENT_ID = " + pageId +
                " AND MODEL_TYPE" + (updatingPages ? "=" : "!") + "=\"PAGE\";";
        try {
            synchronized (dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.execSQL(query);
                return true;
            }
        } catch (java.lang.Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Removes only the STICKER_MODEL row; its IMAGE row and the MODEL row that points at it stay.
     */
    public boolean deleteSticker(int stickerModelId) {
        try {
            synchronized (dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.execSQL("DELETE FROM STICKER_MODEL WHERE STICKER_ID='" + stickerModelId + "'");
                return true;
            }
        } catch (java.lang.Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Finds the SAMPLE row cloneAsSample made from templateId: cloneAsSample puts the source id in
     * SERVER_TEMPLATE_ID and SAMPLE in CATEGORY_TEMP. Returns -1 when none exists. This read does
     * not take the dbHelper lock.
     */
    public int getSampleTemplateId(int templateId) {

        Cursor cursor = dbHelper.getReadableDatabase().query("TEMPLATE",
                new String[]{"TEMPLATE_ID"}, "SERVER_TEMPLATE_ID=? AND CATEGORY_TEMP = 'SAMPLE' ",
                new String[]{String.valueOf(templateId)}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndexOrThrow("TEMPLATE_ID"));
            cursor.close();
            return id;
        }

        cursor.close();
        return -1;
    }


    /**
     * Points one IMAGE row at a new file; true when the row exists.
     */
    public boolean updateImageLocalPath(int generatedImageId, String localPath) {
        if (debug) Log.e("OpenGlTest", "In DesignDbHelper updateTemplateRow");
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put("LOCAL_PATH", localPath);

            int ret = db.update("IMAGE", values, "IMAGE_ID=" + generatedImageId, null);


            if (ret > 0) return true;
            else return false;

        }
    }

    /**
     * Deletes the template with its rows and thumbnail through deleteTemplate under the lock and
     * returns that result; nothing is read back.
     */
    public boolean loadTemplateById(Context context, int templateId) {
        boolean templateLoadSuccess = false;
        try {
            synchronized (dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                templateLoadSuccess = deleteTemplate(context, db, templateId);
            }
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
        return templateLoadSuccess;
    }

    /**
     * Fully downloaded SAMPLE templates, free ones first (IS_PREMIUM ascending), then by SEQUENCE
     * descending. Music is joined on SERVER_TEMPLATE_ID, which for samples made by
     * insertTemplateRows or cloneAsSample holds the source template's local id. CATEGORY goes to
     * setCategory here, while getTemplates and getTemplate use setOwner.
     */
    public ArrayList<DetailedMediaItem> getSampleTemplates() {
        ArrayList<DetailedMediaItem> geteratorList = new ArrayList<>();

        synchronized (dbHelper) {
            String selectQuery = "SELECT TEMPLATE.TEMPLATE_ID , TEMPLATE.CATEGORY , TEMPLATE.RATIO_ID , "
                    + "TEMPLATE.THUMB_SERVER_PATH , TEMPLATE.THUMB_LOCAL_PATH , TEMPLATE.THUMB_TIME , "
                    + "TEMPLATE.TOTAL_DURATION , TEMPLATE.SEQUENCE , TEMPLATE.IS_PREMIUM , TEMPLATE.CATEGORY_TEMP , "
                    + "TEMPLATE.STATUS , TEMPLATE.SERVER_TEMPLATE_ID , TEMPLATE.DATA_PATH , TEMPLATE.IS_DETAILS_DOWNLOADED , "
                    + "MUSIC_INFO.MUSIC_TYPE , MUSIC_INFO.MUSIC_PATH , MUSIC_INFO.NAME "
                    + " FROM TEMPLATE"
                    + " LEFT JOIN MUSIC_INFO ON TEMPLATE.SERVER_TEMPLATE_ID = MUSIC_INFO.PARENT_ID "
                    + "WHERE TEMPLATE.CATEGORY = 'SAMPLE' "
                    + "AND TEMPLATE.IS_DETAILS_DOWNLOADED = 1 ORDER BY "
                    + "TEMPLATE.IS_PREMIUM ASC, TEMPLATE.SEQUENCE DESC";


            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {

                        DetailedMediaItem template = new DetailedMediaItem();
                        template.setVersion(cursor.getInt((cursor.getColumnIndexOrThrow("TEMPLATE_ID"))));
                        template.setCategory(cursor.getString((cursor.getColumnIndexOrThrow("CATEGORY"))));
                        template.setPriority(cursor.getInt((cursor.getColumnIndexOrThrow("RATIO_ID"))));
                        template.setMimeType(cursor.getString((cursor.getColumnIndexOrThrow("THUMB_SERVER_PATH"))));
                        template.setChecksum(cursor.getString((cursor.getColumnIndexOrThrow("THUMB_LOCAL_PATH"))));
                        template.setAlpha(cursor.getFloat(cursor.getColumnIndexOrThrow("THUMB_TIME")));
                        template.setScaleX(cursor.getFloat(cursor.getColumnIndexOrThrow("TOTAL_DURATION")));
                        template.setWidth(cursor.getInt((cursor.getColumnIndexOrThrow("SEQUENCE"))));
                        template.setSortOrder(cursor.getInt((cursor.getColumnIndexOrThrow("IS_PREMIUM"))));
                        template.setCaption(cursor.getString((cursor.getColumnIndexOrThrow("CATEGORY_TEMP"))));
                        template.setRank(cursor.getInt((cursor.getColumnIndexOrThrow("STATUS"))));
                        template.setHeight(cursor.getInt((cursor.getColumnIndexOrThrow("SERVER_TEMPLATE_ID"))));
                        template.setPath(cursor.getString((cursor.getColumnIndexOrThrow("DATA_PATH"))));
                        template.setFlags(cursor.getInt((cursor.getColumnIndexOrThrow("IS_DETAILS_DOWNLOADED"))));
                        template.setTranscript(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));

                        template.setSubtitleUrl(cursor.getString(cursor.getColumnIndexOrThrow("MUSIC_TYPE")));

                        template.setGenre(cursor.getString(cursor.getColumnIndexOrThrow("MUSIC_PATH")));

                        geteratorList.add(template);
                    } while (cursor.moveToNext());
                }

            }

            if (cursor != null) cursor.close();

        }
        return geteratorList;
    }


    /**
     * Writes every IMAGE column back from ComponentData, reversing queryImage's pairs, and selects
     * the row by getTypeId; returns the count of rows changed, 0 for an unknown id.
     */
    public int updateImage(ComponentData componentData) {
        int row = -1;
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("IMAGE_TYPE", componentData.getName());
            values.put("SERVER_PATH", componentData.getSubtitle());
            values.put("LOCAL_PATH", componentData.getContent());
            values.put("RES_ID", componentData.getExtraInfo());
            values.put("IS_ENCRYPTED", componentData.getSortOrder());


            values.put("CROP_X", componentData.getOpacity());
            values.put("CROP_Y", componentData.getScale());
            values.put("CROP_W", componentData.getAngle());

            values.put("CROP_H", componentData.getOffsetX());
            values.put("CROP_STYLE", componentData.getPriority());
            values.put("TILE_MULTIPLE", componentData.getWeight());

            values.put("COLOR_INFO", componentData.getPath());
            values.put("IMAGE_WIDTH", componentData.getMode());
            values.put("IMAGE_HEIGHT", componentData.getLayer());

            values.put("TEMPLATE_ID", componentData.getParentId());

            row = (int) db.update("IMAGE", values, "IMAGE_ID=" + componentData.getTypeId(), null);
            return row;
        }
    }


    /**
     * Soft-deleted non-PAGE models across the whole database, not one template, oldest MODEL_ID
     * first, each loaded fully by readModel.
     */
    public ArrayList<OverlayComponent> getDeletedModels() {
        String selectQuery = "SELECT  * FROM MODEL WHERE SOFT_DELETE=1 AND MODEL_TYPE != '" + ModelType.PAGE.toString() + "'" + " ORDER BY MODEL_ID ASC;";
        ArrayList<OverlayComponent> modelArrayList = new ArrayList<>();

        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        modelArrayList.add(readModel(cursor));
                    } while (cursor.moveToNext());
                }
            }
            if (cursor != null) cursor.close();
        }
        return modelArrayList;
    }


    /**
     * Rewrites the MUSIC_INFO row whose MUSIC_ID is in getCount, using the same getter pairs as
     * insertMusic; returns the count of rows changed.
     */
    public int updateMusic(StyleSpec musicItem) {
        if (debug) Log.e("OpenGlTest", "In DesignDbHelper updateTemplateRow");

        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put("MUSIC_TYPE", musicItem.getLabel());
            values.put("NAME", musicItem.getTag());
            values.put("MUSIC_PATH", musicItem.getName());
            values.put("PARENT_ID", musicItem.getMinSize());
            values.put("PARENT_TYPE", musicItem.getMaxSize());

            values.put("START_TIME_OF_AUDIO", musicItem.getWeight());
            values.put("END_TIME_OF_AUDIO", musicItem.getRadius());
            values.put("START_TIME",musicItem.getOpacity());
            values.put("DURATION",musicItem.getAngle());

            values.put("TEMPLATE_ID", musicItem.getKind());


            int rowUpdated = (int) db.update("MUSIC_INFO", values, "MUSIC_ID=" + musicItem.getCount(), null);
            return rowUpdated;

        }
    }

    /**
     * Soft-deleted PAGE models across all templates, as plain OverlayComponents without data.
     */
    public ArrayList<OverlayComponent> getDeletedPages() {
        String query = "SELECT  * FROM MODEL WHERE SOFT_DELETE=1 AND MODEL_TYPE = '" + ModelType.PAGE.toString() + "'" + " ORDER BY MODEL_ID ASC;";
        return queryModels(query);
    }

    /**
     * The first argument is matched against MUSIC_PATH, so it must be the current path; every row
     * using it gets musicPath, and the count is returned. A null first argument becomes the text
     * 'null' through String.valueOf.
     */
    public int updateMusicPath(String musicId,String musicPath) {
        if (debug) Log.e("OpenGlTest", "In DesignDbHelper updateTemplateRow");

        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put("MUSIC_PATH", musicPath);

            int rowUpdated = (int) db.update("MUSIC_INFO", values, "MUSIC_PATH=?", new String[]{String.valueOf(musicId)});
            return rowUpdated;
        }
    }

    /**
     * Deletes all TEMPLATE_GENERATOR templates without progress reporting; the call runs outside
     * the dbHelper lock.
     */
    public boolean importSampleData(Context context) {
        boolean importSuccess = deleteGeneratorTemplates(context, dbHelper.getWritableDatabase(), 0.0f, 100.0f, null);
        return importSuccess;
    }

    /**
     * Joins the sticker to its IMAGE row; null when either row is missing.
     */
    public ComponentData getStickerWithImage(int stickerModelId) {
        String querySelect = "SELECT *\n" +
                " FROM STICKER_MODEL ,IMAGE WHERE IMAGE.IMAGE_ID = " +
                "STICKER_MODEL.IMAGE_ID AND STICKER_MODEL.STICKER_ID=" + stickerModelId + ";";
        return queryImage(querySelect);
    }



    /**
     * Writes the STICKER_MODEL row chosen by getLayer, its STICKER_ID; IMAGE_ID comes from
     * getZOrder and stickerType from getImagePath, the fields getSticker fills with setZOrder and
     * setImagePath. Returns the count of rows changed.
     */
    public int updateSticker(ImageLayer stickerV4) {
        int row = -1;
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put("IMAGE_ID", stickerV4.getZOrder());
            values.put("STICKER_TYPE", stickerV4.getColorMode());
            values.put("STICKER_FILTER_TYPE", stickerV4.getFitMode());
            values.put("STICKER_HUE", stickerV4.getScaleMode());
            values.put("STICKER_COLOR", stickerV4.getWrapMode());
            values.put("X_ROATATION_PROG", stickerV4.getWidth2());
            values.put("Y_ROATATION_PROG", stickerV4.getHeight2());
            values.put("Z_ROATATION_PROG", stickerV4.getRotation2());
            values.put("TEMPLATE_ID", stickerV4.getIndex());
            values.put("stickerType", stickerV4.getImagePath());
            row = (int) db.update("STICKER_MODEL", values, "STICKER_ID=" + stickerV4.getLayer(), null);
            return row;
        }
    }

    /**
     * Returns the number of rows changed, 0 for an unknown template.
     */
    public int updateTemplateRatio(int templateId, int ratioId) {
        if (debug) Log.e("OpenGlTest", "In DesignDbHelper updateTemplateRow");
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put("RATIO_ID", ratioId);

            int rowUpdated = (int) db.update("TEMPLATE", values, "TEMPLATE_ID=" + templateId, null);
            return rowUpdated;
        }
    }


    /**
     * Deletes only the TEMPLATE row; pages, models, images and music stay, unlike deleteTemplate,
     * which clears them first.
     */
    public boolean deleteTemplateRow(int templateId) {
        try {
            synchronized (dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.execSQL("DELETE FROM TEMPLATE WHERE TEMPLATE_ID='" + templateId + "'");
                return true;
            }
        } catch (java.lang.Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * One STICKER_MODEL row as an ImageLayer, or null when absent. readModel calls it for IMAGE
     * models while holding the same lock.
     */
    public ImageLayer getSticker(int stickerModelId) {
        ImageLayer stickerModel;
        String selectQuery = "SELECT  * FROM STICKER_MODEL WHERE STICKER_ID=" + stickerModelId + ";";
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            stickerModel = null;
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        int templateId = cursor.getInt((cursor.getColumnIndex("TEMPLATE_ID")));
                        stickerModel = new ImageLayer(templateId);
                        int imageId = cursor.getInt((cursor.getColumnIndex("IMAGE_ID")));
                        stickerModel.setLayer(cursor.getInt((cursor.getColumnIndex("STICKER_ID"))));
                        stickerModel.setZOrder(imageId);
                        stickerModel.setColorMode(cursor.getString((cursor.getColumnIndex("STICKER_TYPE"))));
                        stickerModel.setFitMode(cursor.getInt((cursor.getColumnIndex("STICKER_FILTER_TYPE"))));
                        stickerModel.setScaleMode(cursor.getInt((cursor.getColumnIndex("STICKER_HUE"))));
                        stickerModel.setWrapMode(cursor.getInt((cursor.getColumnIndex("STICKER_COLOR"))));
                        stickerModel.setWidth(cursor.getInt((cursor.getColumnIndex("X_ROATATION_PROG"))));
                        stickerModel.setHeight(cursor.getInt((cursor.getColumnIndex("Y_ROATATION_PROG"))));
                        stickerModel.setRotation(cursor.getInt((cursor.getColumnIndex("Z_ROATATION_PROG"))));

                        // Older databases may not have this column.
                        int columnIndex = cursor.getColumnIndex("stickerType");
                        if (columnIndex != -1) {
                            stickerModel.setImagePath(cursor.getString(columnIndex));
                        }
                    }

                    while (cursor.moveToNext());
                }

            }

            if (cursor != null) {
                cursor.close();
            }
        }

        return stickerModel;
    }

    /**
     * Answer of getDetailStatus. It is an inner class, so it can only be created through a
     * DesignDbHelper instance.
     */
    public class DetailStatus {
    	/**
    	 * Set by getDetailStatus; false until then.
    	 */
    	public boolean enabled = false;
    	/**
    	 * The category's data path with Header replaced by Detail; empty until set.
    	 */
    	public String detailCategory = "";
    }
    
    /**
     * Rewrites the TEMPLATE row chosen by getVersion from the getters getTemplate fills. The form
     * columns (name1, name2, rsvp, eventData, eventTime, venue) and the other descriptive columns
     * are not written, so they keep their stored values. Returns the count of rows changed.
     */
    public int updateTemplate(final MediaItem item)
    {
		if (debug)
		{
		    Log.e("OpenGlTest", "In DesignDbHelper updateTemplateRow");
		}
		synchronized (dbHelper)
		{
	
	    	final SQLiteDatabase db = dbHelper.getWritableDatabase();
	    	final ContentValues values = new ContentValues();
	    	values.put("TEMPLATE_NAME", item.getKey());
	    	values.put("CATEGORY", item.getOwner());
	    	values.put("RATIO_ID", item.getPriority());
	    	values.put("THUMB_LOCAL_PATH", item.getChecksum());
	    	values.put("THUMB_SERVER_PATH", item.getMimeType());
	    	values.put("THUMB_TIME", item.getAlpha());
	    	values.put("TOTAL_DURATION", item.getScaleX());
	    	values.put("SEQUENCE", item.getWidth());	
	    	values.put("IS_PREMIUM", item.getSortOrder());
	    	values.put("CATEGORY_TEMP", item.getCaption());
	    	values.put("STATUS", item.getRank());
	    	values.put("SERVER_TEMPLATE_ID", item.getHeight());
	    	values.put("DATA_PATH", item.getPath());
	    	values.put("IS_DETAILS_DOWNLOADED", item.getFlags());
	    	return db.update("TEMPLATE", values, "TEMPLATE_ID=" + item.getVersion(), null);
		}
    }
	
    /**
     * Deletes only the TEXT_MODEL row; the MODEL row whose DATA_ID points at it stays. Errors are
     * printed and give false.
     */
    public boolean deleteTextModel(final int component_id)
	{
	    try
	    {
			synchronized (dbHelper)
			{
			    final SQLiteDatabase db = dbHelper.getWritableDatabase();
			    db.execSQL("DELETE FROM TEXT_MODEL WHERE TEXT_ID='" + component_id + "'");

			}
	    }
	    catch (final Exception e)
	    {
	    	e.printStackTrace();
			return false;
	    }
	    return true;
	}
    
    /**
     * True when the template row exists.
     */
    public boolean updateTemplateThumbPath(final int id, final String thumbPath)
    {
		if (debug)
		{
		    Log.e("OpenGlTest", "In DesignDbHelper updateTemplateRow");
		}
		synchronized (dbHelper)
		{
	
		    final SQLiteDatabase db = dbHelper.getWritableDatabase();
		    final ContentValues values = new ContentValues();
		    values.put("THUMB_LOCAL_PATH", thumbPath);
	
		    final long ret = db.update("TEMPLATE", values, "TEMPLATE_ID=" + id, null);
	
		    return (ret > 0) ? true : false;
		}
    }
    
   
    /**
     * Reads the category named header and throws when it does not exist. detailCategory is the
     * category's data path from getLabel with every 'Header' replaced by 'Detail', e.g.
     * 'invites/Header.json' becomes 'invites/Detail.json'. For a count other than 1 the answer is
     * enabled whatever the templates' state.
     */
    public DetailStatus getDetailStatus(final String header)
    {
		synchronized (dbHelper)
		{
			DetailStatus state = new DetailStatus();
			final SQLiteDatabase db = dbHelper.getReadableDatabase();
			
			NavigationConfig master = getCategory(db,header);
		    if (master == null) {
		    	throw new RuntimeException("How the HECK this happened. We have Header but Category Master doesnt Exist"+header);
		    }
		    
			// With a count of 1, details are only needed while some templates of this header lack them
			if ( master.getCount() == 1) {
				final String queryStr = "SELECT * FROM TEMPLATE WHERE IS_DETAILS_DOWNLOADED = 0 AND CATEGORY = 'TEMPLATE' AND CATEGORY_TEMP = ? ";
	
			    final Cursor cur = db.rawQuery(queryStr, new String[]{header});
			    if(cur != null && cur.getCount() > 0)
			    {
			    	state.enabled = true;
			    	String newCategory = master.getLabel();
			    	state.detailCategory = newCategory.replace("Header", "Detail");
			    }
			    else {
			    	state.enabled = false;
			    }
			    if (cur != null)
			    	cur.close();
			}
			else {
				state.enabled = true;
				String newCategory = master.getLabel();
				state.detailCategory = newCategory.replace("Header", "Detail");
			}
		    
		    return state;
		}
    }
    
    /**
     * For a template, lists each image shown by an IMAGE model whose sticker has the given
     * stickerType, paired with that MODEL_ID. The join runs from MODEL.DATA_ID to
     * STICKER_MODEL.STICKER_ID to IMAGE.IMAGE_ID. Errors are printed and return what was read so
     * far; no lock is taken.
     */
    public List getStickerImages(final int template_id, final String drawable)
	{
	    Cursor cursor = null;
	    final List<TargetSlot> imageLayerItemList = new ArrayList<TargetSlot>();
	    final String queryStr = "SELECT MODEL.MODEL_ID, IMAGE.* FROM STICKER_MODEL INNER JOIN IMAGE ON STICKER_MODEL.IMAGE_ID = IMAGE.IMAGE_ID INNER JOIN MODEL ON MODEL.DATA_ID = STICKER_MODEL.STICKER_ID WHERE STICKER_MODEL.TEMPLATE_ID = ? AND STICKER_MODEL.stickerType = ? AND MODEL.MODEL_TYPE = 'IMAGE'";
	    final SQLiteDatabase db = dbHelper.getReadableDatabase();
	    try
	    {
			cursor = db.rawQuery(queryStr, new String[]
			{ String.valueOf(template_id), String.valueOf(drawable), });
			if (cursor != null && cursor.moveToFirst())
			{
			    do
			    {
				final int modelId = cursor.getInt(cursor.getColumnIndexOrThrow("MODEL_ID"));
				
				// The template id comes from the argument, not from the row.
				final ComponentData imageItem = new ComponentData(template_id);
				imageItem.setTypeId(cursor.getInt(cursor.getColumnIndexOrThrow("IMAGE_ID")));
				imageItem.setName(cursor.getString(cursor.getColumnIndexOrThrow("IMAGE_TYPE")));
				imageItem.setSubtitle(cursor.getString(cursor.getColumnIndexOrThrow("SERVER_PATH")));
				imageItem.setContent(cursor.getString(cursor.getColumnIndexOrThrow("LOCAL_PATH")));
				imageItem.setExtraInfo(cursor.getString(cursor.getColumnIndexOrThrow("RES_ID")));
				imageItem.setSortOrder(cursor.getInt(cursor.getColumnIndexOrThrow("IS_ENCRYPTED")));
				imageItem.setOpacity(cursor.getFloat(cursor.getColumnIndexOrThrow("CROP_X")));
				imageItem.setScale(cursor.getFloat(cursor.getColumnIndexOrThrow("CROP_Y")));
				imageItem.setAngle(cursor.getFloat(cursor.getColumnIndexOrThrow("CROP_W")));
				imageItem.setOffsetX(cursor.getFloat(cursor.getColumnIndexOrThrow("CROP_H")));
				imageItem.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow("CROP_STYLE")));
				imageItem.setWeight(cursor.getFloat(cursor.getColumnIndexOrThrow("TILE_MULTIPLE")));
				imageItem.setPath(cursor.getString(cursor.getColumnIndexOrThrow("COLOR_INFO")));
				imageItem.setMode(cursor.getInt(cursor.getColumnIndexOrThrow("IMAGE_WIDTH")));
				imageItem.setLayer(cursor.getInt(cursor.getColumnIndexOrThrow("IMAGE_HEIGHT")));
				
				final TargetSlot imageItemLayer = new TargetSlot(modelId, imageItem);
				imageLayerItemList.add(imageItemLayer);

			    } while (cursor.moveToNext());

			}
	    }

	    catch (final Exception e)
	    {
	    	e.printStackTrace();
	    }
	    finally
	    {
	    	 if (cursor != null)
	    		    cursor.close();
	    }

	    return imageLayerItemList;
	}

    public int updateTextModel(final TextModel textModel)
    {

		synchronized (dbHelper)
		{
	
		    final SQLiteDatabase db = dbHelper.getWritableDatabase();
	
		    final ContentValues datavalues = new ContentValues();
	
		    datavalues.put("TEXT", textModel.getText2());
		    datavalues.put("TEXT_FONT", textModel.getTextFont());
		    datavalues.put("TEXT_COLOR", textModel.getTextColor2());
		    datavalues.put("TEXT_GRAVITY", textModel.getTextGravity());
		    datavalues.put("LINE_SPACING", textModel.getLineSpacing2());
		    datavalues.put("LETTER_SPACING", textModel.getLetterSpacing());
		    datavalues.put("SHADOW_COLOR", textModel.getShadowColor());
		    datavalues.put("SHADOW_OPACITY", textModel.getShadowOpacity());
		    datavalues.put("SHADOW_RADIUS", textModel.getShadowRadius());
		    datavalues.put("SHADOW_Dx", textModel.getShadowDx());
		    datavalues.put("SHADOW_Dy", textModel.getShadowDy());
		    datavalues.put("BG_TYPE", textModel.getBgType());
		    datavalues.put("BG_DRAWABLE", textModel.getBgDrawable());
		    datavalues.put("BG_COLOR", textModel.getBgColor());
		    datavalues.put("BG_ALPHA", textModel.getBgAlpha());
		    datavalues.put("INTERNAL_HEIGHT_MARGIN", textModel.getInternalHeightMargin());
		    datavalues.put("INTERNAL_WIDTH_MARGIN", textModel.getInternalWidthMargin());
		    datavalues.put("X_ROATATION_PROG", textModel.getXRotationProg());
		    datavalues.put("Y_ROATATION_PROG", textModel.getYRotationProg());
		    datavalues.put("Z_ROATATION_PROG", textModel.getZRotationProg());
		    datavalues.put("CURVE_PROG", textModel.getCurveProg());
		    datavalues.put("TEMPLATE_ID", textModel.getIndex());
	
		    final long textID = db.update("TEXT_MODEL", datavalues, "TEXT_ID=" + textModel.getTextId(), null);
	
		    return (int) textID;

		}
    }
    
    public MediaItem getTemplate(final int templateId)
    {
		MediaItem templateItem = null;
		final String queryStr = "SELECT  * FROM TEMPLATE WHERE TEMPLATE_ID=" + templateId + ";";
	
		synchronized (dbHelper)
		{
	
		    final SQLiteDatabase db = dbHelper.getReadableDatabase();
	
		    final Cursor cursor = db.rawQuery(queryStr, null);
		    if (cursor != null && cursor.getCount() > 0)
		    {
	
				if (cursor.moveToFirst())
				{
				    
				    templateItem = new MediaItem();
				    
				    templateItem.setVersion(cursor.getInt(cursor.getColumnIndex("TEMPLATE_ID")));
				    templateItem.setKey(cursor.getString(cursor.getColumnIndex("TEMPLATE_NAME")));
				    templateItem.setOwner(cursor.getString(cursor.getColumnIndex("CATEGORY")));
				    templateItem.setPriority(cursor.getInt(cursor.getColumnIndex("RATIO_ID")));
				    templateItem.setMimeType(cursor.getString(cursor.getColumnIndex("THUMB_SERVER_PATH")));
				    templateItem.setChecksum(cursor.getString(cursor.getColumnIndex("THUMB_LOCAL_PATH")));
				    templateItem.setAlpha(cursor.getFloat(cursor.getColumnIndex("THUMB_TIME")));
				    templateItem.setScaleX(cursor.getFloat(cursor.getColumnIndex("TOTAL_DURATION")));
				    templateItem.setWidth(cursor.getInt(cursor.getColumnIndex("SEQUENCE")));
				    templateItem.setSortOrder(cursor.getInt(cursor.getColumnIndex("IS_PREMIUM")));
				    templateItem.setCaption(cursor.getString(cursor.getColumnIndex("CATEGORY_TEMP")));
				    templateItem.setRank(cursor.getInt(cursor.getColumnIndex("STATUS")));
				    templateItem.setHeight(cursor.getInt(cursor.getColumnIndex("SERVER_TEMPLATE_ID")));
				    templateItem.setPath(cursor.getString(cursor.getColumnIndex("DATA_PATH")));
				    templateItem.setFlags(cursor.getInt(cursor.getColumnIndex("IS_DETAILS_DOWNLOADED")));
		
				    templateItem.setBannerUrl(cursor.getString(cursor.getColumnIndexOrThrow("name1")));
				    templateItem.setVideoUrl(cursor.getString(cursor.getColumnIndexOrThrow("name2")));
				    
				    templateItem.setAudioUrl(cursor.getString(cursor.getColumnIndexOrThrow("rsvp")));
				    templateItem.setLanguage(cursor.getString(cursor.getColumnIndexOrThrow("eventData")));
				    templateItem.setRegion(cursor.getString(cursor.getColumnIndexOrThrow("eventTime")));
				    templateItem.setTimezone(cursor.getString(cursor.getColumnIndexOrThrow("venue")));
				    
				}
		    }
		    if (cursor != null)
			cursor.close();
	
		}
	
		return templateItem;
    }
    
   
    
    public ArrayList getPages(int parentId)
    {
		String query = "SELECT  * FROM MODEL WHERE PARENT_ID="
			+ parentId + " AND SOFT_DELETE=0"
			+ " AND MODEL_TYPE = '" + ModelType.PAGE.toString() + "' "
			+ "ORDER BY ORDER_IN_PARENT ASC;";
		return queryModels(query);
    }

	/**
	 * The single result row holds the number of templates in the category with
	 * IS_DETAILS_DOWNLOADED = 1, and 0 is returned when none match.
	 */
	public int countDetailedTemplates(String category)
	{
		final String sql = "SELECT COUNT(TEMPLATE_ID) FROM TEMPLATE WHERE IS_DETAILS_DOWNLOADED = 1 " +
				"AND CATEGORY=?;";
		synchronized (dbHelper) {

			final SQLiteDatabase db = dbHelper.getReadableDatabase();

			final Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(category)});
			int count = 0;
			if (cursor != null && cursor.getCount() > 0) {

				if (cursor.moveToFirst()) {
					count = cursor.getInt(0);
				}
			}
			if (cursor != null)
				cursor.close();
			return count;
		}
	}
    
    public ComponentStyle getAnimation(final int model_id)
	{
		synchronized (dbHelper)
		{
			final String query = "SELECT  * FROM ANIMATION WHERE MODEL_ID=" + model_id + ";";
			ComponentStyle anim  = null;
			final SQLiteDatabase db = dbHelper.getReadableDatabase();
			final Cursor cursor = db.rawQuery(query, null);
			if (cursor != null && cursor.getCount() > 0)
			{
			    if (cursor.moveToFirst())
			    {
					do
					{
					    
						final int templateId = cursor.getInt(cursor.getColumnIndex("TEMPLATE_ID"));
						 anim = new ComponentStyle(templateId);
						anim.setStyleType(cursor.getInt(cursor.getColumnIndex("ANIMATION_ID")));
						anim.setStyleColor(cursor.getInt(cursor.getColumnIndex("MODEL_ID")));
						anim.setOpacity(cursor.getInt(cursor.getColumnIndex("IN_ANIMATION_TEMPLATE_ID")));
						anim.setScaleX(cursor.getFloat(cursor.getColumnIndex("IN_ANIMATION_DURATION")));
						anim.setBlendMode(cursor.getInt(cursor.getColumnIndex("LOOP_ANIMATION_TEMPLATE_ID")));
						anim.setScaleY(cursor.getFloat(cursor.getColumnIndex("LOOP_ANIMATION_DURATION")));
						anim.setLayer(cursor.getInt(cursor.getColumnIndex("OUT_ANIMATION_TEMPLATE_ID")));
						anim.setAlphaLevel(cursor.getFloat(cursor.getColumnIndex("OUT_ANIMATION_DURATION")));
					    
					}
					while (cursor.moveToNext());

			    }

			}

			if (cursor != null)
			    cursor.close();

			return anim;
		}
    }
    
    
    public ArrayList getTemplatesOfCategory(String category)
    {
		return getTemplates(false, null, category);
    }

    

    public ArrayList getAnimationCategories(AnimationType animationType)
    {
    	synchronized (dbHelper) {
			ArrayList list = new ArrayList();

			String sql = "SELECT  ANIMATION_CATEGORIES_ID, ANIMATION_CATEGORIES.NAME AS CATEGORY_NAME, ANIMATION_CATEGORIES.ICON, " +
					"ANIMATION_TEMPLATE.ANIMATION_TEMPLATE_ID , ANIMATION_TEMPLATE.NAME , ANIMATION_TEMPLATE.ICON,ANIMATION_TEMPLATE.DURATION " +
					"  FROM ANIMATION_CATEGORIES , ANIMATION_TEMPLATE WHERE ANIMATION_TEMPLATE.CATEGORY = ANIMATION_CATEGORIES_ID AND " +
					"  ANIMATION_CATEGORIES.ENABLED = 1 and (ANIMATION_TEMPLATE.TYPE = 'ANY' OR ANIMATION_TEMPLATE.TYPE = '" + animationType + "')" +
					"ORDER BY ANIMATION_CATEGORIES.ANIMATION_CATEGORIES_ID";

			Cursor cursor = null;
			final SQLiteDatabase db = dbHelper.getReadableDatabase();
			PageGroup header = null;

			cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.getCount() > 0) {
				int categoryPrev = -1;
				if (cursor.moveToFirst()) {
					do {
						int categoryId = cursor.getInt(0);
						String category = cursor.getString(1);
						String categoryIcon = cursor.getString(2);
						int animationId = cursor.getInt(3);
						String animationName = cursor.getString(4);
						String animationIcon = cursor.getString(5);
						float delay = cursor.getFloat(6);
						// Rows are ordered by category, so a new id starts a new group
						if (categoryPrev != categoryId) {
							header = new PageGroup(categoryId, category, categoryIcon);
							list.add(header);
							categoryPrev = categoryId;
						}

						if (header != null) {
							header.addItem(animationId, animationName, animationIcon, delay);
						} else {
							throw new RuntimeException("HOW COME ANIMATION IS NULL");
						}

					} while (cursor.moveToNext());

				}

			}

			if (cursor != null)
				cursor.close();
			return list;
		}
    }
   
    

    public AnimationInfo getAnimationTemplate(final int templateId)
    {
		AnimationInfo animationTemplateItem = new AnimationInfo();
		
		synchronized (dbHelper)
		{
			String query = "select\n" +
					"    ANIMATION_TEMPLATE_ID,\n" +
					"    NAME,\n" +
					"    TYPE,\n" +
					"    CATEGORY,\n" +
					"    DURATION,\n" +
					"    IS_LOOP_ENABLED,\n" +
					"    IS_AUTO_REVERSE,\n" +
					"    ICON\n" +
					"from ANIMATION_TEMPLATE where ANIMATION_TEMPLATE_ID =" + templateId + ";";
	
		    final SQLiteDatabase db = dbHelper.getReadableDatabase();
	
		    Cursor cursor = db.rawQuery(query, null);
		    if (cursor != null && cursor.getCount() > 0)
		    {
				if (cursor.moveToFirst()) {
					animationTemplateItem.setAnimationMode(cursor.getInt(0));
					animationTemplateItem.setAnimationName(cursor.getString(1));
					animationTemplateItem.setAnimationTarget(cursor.getString(2));
					animationTemplateItem.setTransition(cursor.getString(3));
					animationTemplateItem.setDuration(cursor.getFloat(4));
					animationTemplateItem.setRepeatCount(cursor.getInt(5));
					animationTemplateItem.setStartDelay(cursor.getInt(6));
					animationTemplateItem.setTag(cursor.getString(7));

					ArrayList<EasingCurve> keyframeList = new ArrayList<EasingCurve>();
					
					query = "select KEYFRAME_ID,ANIMATION_TEMPLATE_ID,KEYTIME,TRANSLATION_X,TRANSLATION_Y," +
							"SCALE_X,SCALE_Y,ROTATION_X,ROTATION_Y,ROTATION_Z,SKEW_X,SKEW_Y, OPACITY," +
							"EFFECT_PROGRESS,EASING_FUNCTION,TRANSLATION_RELATIVE_TO,SCALE_ANCHOR_X,SCALE_ANCHOR_Y," +
							"SCALE_ANCHOR_RELATIVE_TO,ROTATION_X_ANCHOR_X,ROTATION_X_ANCHOR_Y,ROTATION_X_ANCHOR_RELATIVE_TO," +
							"ROTATION_Y_ANCHOR_X,ROTATION_Y_ANCHOR_Y,ROTATION_Y_ANCHOR_RELATIVE_TO,  " +
							"ROTATION_Z_ANCHOR_X,ROTATION_Z_ANCHOR_Y,ROTATION_Z_ANCHOR_RELATIVE_TO,SKEW_ANCHOR_X,  " +
							"SKEW_ANCHOR_Y,SKEW_ANCHOR_RELATIVE_TO, SHADER from KEYFRAMES WHERE ANIMATION_TEMPLATE_ID = " + templateId + ";";

					Cursor keyframeCursor = db.rawQuery(query, null);

					if (keyframeCursor != null && keyframeCursor.getCount() > 0) {
						if (keyframeCursor.moveToFirst()) {
							do {
								EasingCurve model = new EasingCurve();

							    model.setRepeatCount(keyframeCursor.getInt(0));
								model.setMode(keyframeCursor.getInt(1));
								model.setScale(keyframeCursor.getFloat(2));

								model.setFrequency(keyframeCursor.getFloat(3));
								model.setPhase(keyframeCursor.getFloat(4));
								model.setRatio(keyframeCursor.getFloat(5));
								model.setLimit(keyframeCursor.getFloat(6));
								model.setTension(keyframeCursor.getFloat(7));
								model.setEaseIn(keyframeCursor.getFloat(8));
								model.setEaseOut(keyframeCursor.getFloat(9));
								model.setDelay(keyframeCursor.getFloat(10));
								model.setSpeed(keyframeCursor.getFloat(11));
								model.setSkew(keyframeCursor.getFloat(12));
								model.setOffset(keyframeCursor.getFloat(13));
								model.setEasingSpec(keyframeCursor.getString(14));
								model.setAmplitude(keyframeCursor.getFloat(15));
								model.setSpread(keyframeCursor.getFloat(16));
								model.setPulse(keyframeCursor.getFloat(17));
								model.setJitter(keyframeCursor.getFloat(18));
								model.setBias(keyframeCursor.getFloat(19));
								model.setGain(keyframeCursor.getFloat(20));
								model.setDamping(keyframeCursor.getFloat(21));
								model.setWobble(keyframeCursor.getFloat(22));
								model.setStartX(keyframeCursor.getFloat(23));
								model.setStartY(keyframeCursor.getFloat(24));
								model.setEndX(keyframeCursor.getFloat(25));
								model.setEndY(keyframeCursor.getFloat(26));
								model.setOriginX(keyframeCursor.getFloat(27));
								model.setOriginY(keyframeCursor.getFloat(28));
								model.setScaleY(keyframeCursor.getFloat(29));
								model.setRotation(keyframeCursor.getFloat(30));
								model.setLabel(keyframeCursor.getString(31));

								keyframeList.add(model);
							} while (keyframeCursor.moveToNext());
						}
					}
					if (keyframeCursor != null)
						keyframeCursor.close();

					animationTemplateItem.setKeyframes(keyframeList);
				}
		    }
		    if (cursor != null)
		    	cursor.close();
	
		}
	
		return animationTemplateItem;
    }

    // Queries that read templates, categories, models, text settings and metadata from the design
    // database, and the ImportPayload holder.
    // Used here, declared elsewhere in the class:
    //   private ArrayList getTemplates(boolean flag, String category, String extra)
    //   private NavigationConfig getCategory(SQLiteDatabase database, String categoryName)
    //   private OverlayComponent readModel(Cursor cursor)
    //   private JSONObject getMusicInfo(int templateId, SQLiteDatabase database, int limit)
    //   private static void updateCategoryMetaData(DetailedMediaItem template, TemplateFieldInfo field)
    //   private JSONArray loadPagesWithChildren(int templateId, SQLiteDatabase database, ArrayList items)
    //   JSONObject cursorToJson(Cursor cursor)
    public DetailedMediaItem getTemplate2(int templateId) {
        DetailedMediaItem temp = null;

        synchronized (dbHelper) {
            String query = "SELECT TEMPLATE.TEMPLATE_ID, " +
                    "TEMPLATE.TEMPLATE_NAME, " +
                    "TEMPLATE.CATEGORY, " +
                    "TEMPLATE.RATIO_ID, " +
                    "TEMPLATE.THUMB_SERVER_PATH, " +
                    "TEMPLATE.THUMB_LOCAL_PATH, " +
                    "TEMPLATE.THUMB_TIME, " +
                    "TEMPLATE.TOTAL_DURATION, " +
                    "TEMPLATE.SEQUENCE, " +
                    "TEMPLATE.IS_PREMIUM, " +
                    "TEMPLATE.CATEGORY_TEMP, " +
                    "TEMPLATE.type, " +
                    "TEMPLATE.mainCategory, " +
                    "TEMPLATE.subCategory, " +
                    "TEMPLATE.subSubCategory, " +
                    "TEMPLATE.gender, " +
                    "TEMPLATE.theme, " +
                    "TEMPLATE.subTheme, " +
                    "TEMPLATE.designTheme, " +
                    "TEMPLATE.outputType, " +
                    "TEMPLATE.withPhoto, " +
                    "TEMPLATE.country, " +
                    "TEMPLATE.language, " +
                    "TEMPLATE.colorPalleteId, " +
                    "TEMPLATE.layoutId, " +
                    "TEMPLATE.fontSetId, " +
                    "TEMPLATE.eventData, " +
                    "TEMPLATE.eventTime, " +
                    "TEMPLATE.venue, " +
                    "TEMPLATE.userId, " +
                    "TEMPLATE.createdDateTime, " +
                    "TEMPLATE.baseColor, " +
                    "TEMPLATE.contentTags, " +
                    "TEMPLATE.name1, " +
                    "TEMPLATE.name2, " +
                    "TEMPLATE.rsvp, " +
                    "TEMPLATE.templateDisplayName, " +
                    "MUSIC_INFO.MUSIC_TYPE, " +
                    "MUSIC_INFO.MUSIC_PATH, " +
                    "MUSIC_INFO.NAME " +
                    "FROM TEMPLATE " +
                         "LEFT JOIN MUSIC_INFO ON TEMPLATE.TEMPLATE_ID = MUSIC_INFO.PARENT_ID " +
                         "WHERE TEMPLATE.TEMPLATE_ID = ? " +
                         "ORDER BY TEMPLATE.IS_PREMIUM ASC, TEMPLATE.SEQUENCE DESC";

            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(templateId)});

            if(cursor != null && cursor.moveToFirst()) {
                temp = new DetailedMediaItem();
                        temp.setVersion (cursor.getInt(cursor.getColumnIndexOrThrow("TEMPLATE_ID")));
                        temp.setKey (cursor.getString(cursor.getColumnIndexOrThrow("TEMPLATE_NAME")));
                        temp.setOwner (cursor.getString(cursor.getColumnIndexOrThrow("CATEGORY")));
                        temp.setPriority (cursor.getInt(cursor.getColumnIndexOrThrow("RATIO_ID")));
                        temp.setMimeType (cursor.getString(cursor.getColumnIndexOrThrow("THUMB_SERVER_PATH")));
                        temp.setChecksum (cursor.getString(cursor.getColumnIndexOrThrow("THUMB_LOCAL_PATH")));
                        temp.setAlpha (cursor.getFloat(cursor.getColumnIndexOrThrow("THUMB_TIME")));
                        temp.setScaleX (cursor.getFloat(cursor.getColumnIndexOrThrow("TOTAL_DURATION")));
                        temp.setWidth (cursor.getInt(cursor.getColumnIndexOrThrow("SEQUENCE")));
                        temp.setSortOrder (cursor.getInt(cursor.getColumnIndexOrThrow("IS_PREMIUM")));
                        temp.setCaption (cursor.getString(cursor.getColumnIndexOrThrow("CATEGORY_TEMP")));
                        temp.setSummary (cursor.getString(cursor.getColumnIndexOrThrow("type")));
                        temp.setDetail (cursor.getString(cursor.getColumnIndexOrThrow("mainCategory")));
                        temp.setAuthor (cursor.getString(cursor.getColumnIndexOrThrow("subCategory")));
                        temp.setSource (cursor.getString(cursor.getColumnIndexOrThrow("subSubCategory")));
                        temp.setNote (cursor.getString(cursor.getColumnIndexOrThrow("gender")));
                        temp.setThumbnail (cursor.getString(cursor.getColumnIndexOrThrow("theme")));
                        temp.setCategory (cursor.getString(cursor.getColumnIndexOrThrow("subTheme")));
                        temp.setSubtitle (cursor.getString(cursor.getColumnIndexOrThrow("designTheme")));
                        temp.setDescription (cursor.getString(cursor.getColumnIndexOrThrow("outputType")));
                        temp.setUrl (cursor.getString(cursor.getColumnIndexOrThrow("withPhoto")));
                        temp.setExtra (cursor.getString(cursor.getColumnIndexOrThrow("country")));
                        temp.setReference (cursor.getString(cursor.getColumnIndexOrThrow("language")));
                        temp.setLocale (cursor.getString(cursor.getColumnIndexOrThrow("colorPalleteId")));
                        temp.setFormat (cursor.getString(cursor.getColumnIndexOrThrow("layoutId")));
                        temp.setEncoding (cursor.getString(cursor.getColumnIndexOrThrow("fontSetId")));
                        temp.setLanguage (cursor.getString(cursor.getColumnIndexOrThrow("eventData")));
                        temp.setRegion (cursor.getString(cursor.getColumnIndexOrThrow("eventTime")));
                        temp.setTimezone (cursor.getString(cursor.getColumnIndexOrThrow("venue")));
                        temp.setHash (cursor.getString(cursor.getColumnIndexOrThrow("userId")));
                        temp.setSignature (cursor.getString(cursor.getColumnIndexOrThrow("createdDateTime")));
                        temp.setOrigin (cursor.getString(cursor.getColumnIndexOrThrow("baseColor")));
                        temp.setIconUrl (cursor.getString(cursor.getColumnIndexOrThrow("contentTags")));
                        temp.setBannerUrl (cursor.getString(cursor.getColumnIndexOrThrow("name1")));
                        temp.setVideoUrl (cursor.getString(cursor.getColumnIndexOrThrow("name2")));
                        temp.setAudioUrl (cursor.getString(cursor.getColumnIndexOrThrow("rsvp")));
                        temp.setPreviewUrl (cursor.getString(cursor.getColumnIndexOrThrow("templateDisplayName")));
                        temp.setTranscript (cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
                        temp.setSubtitleUrl (cursor.getString(cursor.getColumnIndexOrThrow("MUSIC_TYPE")));
                        temp.setGenre (cursor.getString(cursor.getColumnIndexOrThrow("MUSIC_PATH")));}
            if(cursor != null){ cursor.close(); }
            return temp;
        } // end synchronized
    }

    public ImportPayload loadTemplateData(int _templateId, String categoryName) {
        ImportPayload result = new ImportPayload();
        String thumbPath="";
        ArrayList items= new ArrayList<>();
        JSONObject json = new JSONObject();
        synchronized (dbHelper){
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT  TEMPLATE_ID, 'TEMPLATE' as CATEGORY " +
                    ", TEMPLATE_NAME, " +
                    " RATIO_ID, THUMB_SERVER_PATH, '' as THUMB_LOCAL_PATH ," +
                    "THUMB_TIME, " +
                    " TOTAL_DURATION, SEQUENCE, " +
                    " IS_PREMIUM," +
                    "? as CATEGORY_TEMP ," +
                    "STATUS , SERVER_TEMPLATE_ID, DATA_PATH, IS_DETAILS_DOWNLOADED, IS_RELEASED , mainCategory,\n" +
                    "    subCategory,\n" +
                    "    subSubCategory,\n" +
                    "    gender,\n" +
                    "    theme,\n" +
                    "    subTheme,\n" +
                    "    designTheme,\n" +
                    "    outputType,\n" +
                    "    withPhoto,\n" +
                    "    country,\n" +
                    "    language,\n" +
                    "    colorPalleteId,\n" +
                    "    layoutId,\n" +
                    "    fontSetId,\n" +
                    "    eventData,\n" +
                    "    eventTime,\n" +
                    "    venue,\n" +
                    "    userId,\n" +
                    "    createdDateTime,\n" +
                    "    type,\n" +
                    "    baseColor,\n" +
                    "    contentTags,\n" +
                    "    name1,\n" +
                    "    name2,\n" +
                    "    rsvp,\n" +
                    "    templateDisplayName FROM TEMPLATE" +
                    " WHERE TEMPLATE_ID = " + _templateId, new String[]{String.valueOf(categoryName)});

            if (cursor != null) {
                if (cursor.moveToNext()) {
                    int isTemplateOnServer=  cursor.getInt(cursor.getColumnIndex("SERVER_TEMPLATE_ID"));
                    if (isTemplateOnServer > 0 )  {cursor.close();
                        return  null;
                    }
                    json = cursorToJson(cursor);
                    int TEMPLATE_ID=  cursor.getInt(cursor.getColumnIndex("TEMPLATE_ID"));
                    thumbPath= cursor.getString(cursor.getColumnIndex("THUMB_LOCAL_PATH"));
                    // loadPagesWithChildren gets the items list and may add to it. The same list is returned
                    // as result.items, so the items and the PAGES array come from one call.
                    JSONArray pages = loadPagesWithChildren(TEMPLATE_ID, db,items);
                    if (pages != null) {
                        try {
                            json.put("PAGES", pages);
                        } catch (JSONException e) {throw new RuntimeException(e);}
                    }
                    JSONObject music = getMusicInfo(TEMPLATE_ID, db,1);
                    if (music != null) {
                        try {
                            json.put("MUSIC", music);
                        } catch (JSONException e) {throw new RuntimeException(e);}
                    }
                }
            }
            cursor.close();
        }
        result.json=json; result.items=items;result.key=thumbPath;
        return result;
    }

    public class ImportPayload {
        public JSONObject json;
        public ArrayList items;
        public String key;
    }

    public OverlayComponent getModel(int _MODEL_ID) {
        OverlayComponent _MODEL=null;

        synchronized (dbHelper) {

            String selectQuery = "SELECT  * FROM MODEL WHERE MODEL_ID="+_MODEL_ID +";";

            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    _MODEL = readModel(cursor);
                }
            }
            if(cursor != null) {cursor.close();}

            return _MODEL;
        }
    }

    public ArrayList getTemplatesByCategory(String _CATEGORY)
    {

        ArrayList TEMPLATES_LIST= new ArrayList();

        String selectQuery = "SELECT  * FROM TEMPLATE WHERE " +
                "CATEGORY = ?" +
                "  ORDER BY " +
                "SEQUENCE DESC;";

        synchronized (dbHelper) {

                SQLiteDatabase db = dbHelper.getReadableDatabase();
                Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(_CATEGORY)});


                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            MediaItem template = new DetailedMediaItem();

                            template.setVersion ( cursor.getInt(cursor.getColumnIndex("TEMPLATE_ID")));
                            template.setOwner ( cursor.getString(cursor.getColumnIndex("CATEGORY")));
                            template.setPriority ( cursor.getInt(cursor.getColumnIndex("RATIO_ID")));
                            template.setMimeType ( cursor.getString(cursor.getColumnIndex("THUMB_SERVER_PATH")));
                            template.setChecksum ( cursor.getString(cursor.getColumnIndex("THUMB_LOCAL_PATH")));
                            template.setAlpha ( cursor.getFloat(cursor.getColumnIndex("THUMB_TIME")));
                            template.setScaleX ( cursor.getFloat(cursor.getColumnIndex("TOTAL_DURATION")));
                            template.setWidth ( cursor.getInt(cursor.getColumnIndex("SEQUENCE")));
                            template.setSortOrder ( cursor.getInt(cursor.getColumnIndex("IS_PREMIUM")));
                            template.setCaption ( cursor.getString(cursor.getColumnIndex("CATEGORY_TEMP")));
                            template.setRank( cursor.getInt(cursor.getColumnIndex("STATUS")));
                            template.setHeight ( cursor.getInt(cursor.getColumnIndex("SERVER_TEMPLATE_ID")));
                            template.setPath (cursor.getString(cursor.getColumnIndex("DATA_PATH")));
                            template.setFlags ( cursor.getInt(cursor.getColumnIndex("IS_DETAILS_DOWNLOADED")));
                            template.setPreviewUrl ( cursor.getString(cursor.getColumnIndex("templateDisplayName")));
                            template.setEncoding ( cursor.getString(cursor.getColumnIndex("fontSetId")));

                            TEMPLATES_LIST.add(template);
                        } while (cursor.moveToNext());
                    }
                }
                if(cursor != null) {cursor.close();}


            return TEMPLATES_LIST;
        }

    }

    public  ArrayList getCategories()
    {

        ArrayList    CATEGORIES_LIST = new ArrayList<NavigationConfig>();
        synchronized (dbHelper) {

            String selectQuery = "SELECT  * FROM CATEGORY_MASTER;";

            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        NavigationConfig category = new NavigationConfig();
                        category.setStackIndex(cursor.getInt( 0));
                        category.setTitle(cursor.getString( 1));
                        category.setIconName(cursor.getString( 2));
                        category.setSubtitle(cursor.getString( 3));
                        category.setLabel(cursor.getString( 4));
                        category.setCount(cursor.getInt(5));
                        category.setHint(cursor.getString(6));


                        CATEGORIES_LIST.add(category);
                    } while (cursor.moveToNext());
                }
            }
            if (cursor != null) {
                cursor.close();
            }

        }
        return CATEGORIES_LIST;
    }

    public  TextModel getTextModel(int _TEXT_ID)
    {
        synchronized (dbHelper) {

            String selectQuery = "SELECT  * FROM TEXT_MODEL WHERE TEXT_ID="+_TEXT_ID +";";

            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            TextModel TEXT_MODEL = null;

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        int TEMPLATE_ID = cursor.getInt(cursor.getColumnIndex("TEMPLATE_ID"));
                        TEXT_MODEL = new TextModel(TEMPLATE_ID);

                        TEXT_MODEL.setTextId( cursor.getInt(cursor.getColumnIndex("TEXT_ID")));
                        TEXT_MODEL.setText2( cursor.getString(cursor.getColumnIndex("TEXT")));
                        TEXT_MODEL.setTextFont( cursor.getString(cursor.getColumnIndex("TEXT_FONT")));
                        TEXT_MODEL.setTextColor2( cursor.getInt(cursor.getColumnIndex("TEXT_COLOR")));
                        TEXT_MODEL.setTextGravity( cursor.getString(cursor.getColumnIndex("TEXT_GRAVITY")));
                        TEXT_MODEL.setLineSpacing2( cursor.getFloat(cursor.getColumnIndex("LINE_SPACING")));
                        TEXT_MODEL.setLetterSpacing( cursor.getFloat(cursor.getColumnIndex("LETTER_SPACING")));

                        TEXT_MODEL.setShadowColor( cursor.getInt(cursor.getColumnIndex("SHADOW_COLOR")));
                        TEXT_MODEL.setShadowOpacity( cursor.getInt(cursor.getColumnIndex("SHADOW_OPACITY")));
                        TEXT_MODEL.setShadowRadius( cursor.getFloat(cursor.getColumnIndex("SHADOW_RADIUS")));
                        TEXT_MODEL.setShadowDx( cursor.getFloat(cursor.getColumnIndex("SHADOW_Dx")));
                        TEXT_MODEL.setShadowDy( cursor.getFloat(cursor.getColumnIndex("SHADOW_Dy")));

                        TEXT_MODEL.setBackgroundType( cursor.getInt(cursor.getColumnIndex("BG_TYPE")));
                        TEXT_MODEL.setBackgroundDrawable( cursor.getString(cursor.getColumnIndex("BG_DRAWABLE")));
                        TEXT_MODEL.setBackgroundColor( cursor.getInt(cursor.getColumnIndex("BG_COLOR")));
                        TEXT_MODEL.setBackgroundAlpha( cursor.getInt(cursor.getColumnIndex("BG_ALPHA")));

                        TEXT_MODEL.setInternalHeightMargin( cursor.getFloat(cursor.getColumnIndex("INTERNAL_HEIGHT_MARGIN")));
                        TEXT_MODEL.setInternalWidthMargin( cursor.getFloat(cursor.getColumnIndex("INTERNAL_WIDTH_MARGIN")));

                        TEXT_MODEL.setXRotationProgress( cursor.getInt(cursor.getColumnIndex("X_ROATATION_PROG")));
                        TEXT_MODEL.setYRotationProgress( cursor.getInt(cursor.getColumnIndex("Y_ROATATION_PROG")));
                        TEXT_MODEL.setZRotationProgress( cursor.getInt(cursor.getColumnIndex("Z_ROATATION_PROG")));
                        TEXT_MODEL.setCurveProgress( cursor.getInt(cursor.getColumnIndex("CURVE_PROG")));

                    } while (cursor.moveToNext());
                }
            }
            if(cursor != null) {cursor.close();}

            return TEXT_MODEL;
        }

    }

    public  NavigationConfig getCategory(String _CATEGORY)
    {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // The lock stays held while getCategory runs against this database handle.
            return getCategory(db,_CATEGORY);

        }
    }

    // Category -> MetaData
    public List<app.model2.TemplateFieldInfo> getCategoryMetaData(String category) {
        List<app.model2.TemplateFieldInfo> categoryDatas = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        synchronized (dbHelper) {
            try {
                db = dbHelper.getReadableDatabase();
                String selectQuery = "SELECT * FROM CATEGORY_META_DATA WHERE CATEGORY_NAME = ? ORDER BY SEQ";
                cursor = db.rawQuery(selectQuery, new String[]{category});

                if (cursor.moveToFirst()) {
                    do {
                        app.model2.TemplateFieldInfo categoryData = new app.model2.TemplateFieldInfo();
                        categoryData.setGroupId(cursor.getInt(cursor.getColumnIndexOrThrow("FIELD_ID")));
                        categoryData.setFieldName(cursor.getString(cursor.getColumnIndexOrThrow("FIELD_DISPLAY_NAME")));
                        categoryData.setDisplayName(cursor.getString(cursor.getColumnIndexOrThrow("TEMPLATE_VALUE")));
                        categoryData.setDefaultValue(cursor.getString(cursor.getColumnIndexOrThrow("CATEGORY_NAME")));
                        categoryData.setValue(cursor.getString(cursor.getColumnIndexOrThrow("USER_VALUE")));
                        categoryData.setFieldId(cursor.getInt(cursor.getColumnIndexOrThrow("SEQ")));

                        categoryDatas.add(categoryData);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return categoryDatas;
    }

    // Category -> Templates
    public ArrayList getModelsByCategory(String category) {
       return getTemplates(true,category,null);

    }

    public List<TemplateFieldInfo> getCategoryMetaValues(String CATEGORY, int TEMPLATE_ID) {
        Log.i("PersonalizeViewModel", "Category Value = " + CATEGORY + "|");
        List<TemplateFieldInfo> categoryMetaData = getCategoryMetaData(CATEGORY);

        if (!categoryMetaData.isEmpty()) {
            DetailedMediaItem template = getTemplate2(TEMPLATE_ID);

            if (template != null) {
                // Lambda expression for updating the metadata
                categoryMetaData.forEach(field -> updateCategoryMetaData(template, field));
            }
        }

        return categoryMetaData;
    }

    public int insertAnimation(ComponentStyle _ANIMATION) {
        synchronized (dbHelper) {

            SQLiteDatabase db = dbHelper.getWritableDatabase();

            ContentValues MODEL_CONTENT_VALUES = new ContentValues();

            MODEL_CONTENT_VALUES.put("MODEL_ID", _ANIMATION.getStyleColor());
            MODEL_CONTENT_VALUES.put("IN_ANIMATION_TEMPLATE_ID", _ANIMATION.getOpacity());
            MODEL_CONTENT_VALUES.put("IN_ANIMATION_DURATION", _ANIMATION.getScaleX());
            MODEL_CONTENT_VALUES.put( "LOOP_ANIMATION_TEMPLATE_ID", _ANIMATION.getBlendMode());
            MODEL_CONTENT_VALUES.put("LOOP_ANIMATION_DURATION", _ANIMATION.getScaleY());
            MODEL_CONTENT_VALUES.put("OUT_ANIMATION_TEMPLATE_ID", _ANIMATION.getLayer());
            MODEL_CONTENT_VALUES.put("OUT_ANIMATION_DURATION", _ANIMATION.getAlphaLevel());
            MODEL_CONTENT_VALUES.put("TEMPLATE_ID", _ANIMATION.getIndex());

            return (int) db.insert("ANIMATION", null, MODEL_CONTENT_VALUES);
        }
    }

    public ArrayList getChildModels(int _PARENT_ID) {

        ArrayList ChildMODELS = new ArrayList();
        synchronized (dbHelper) {
            String selectQuery = "SELECT  * FROM MODEL WHERE PARENT_ID=" + _PARENT_ID + " AND SOFT_DELETE=" + 0+" AND MODEL_TYPE != '"+ModelType.PAGE.toString() +"' ORDER BY ORDER_IN_PARENT ASC;";

            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        OverlayComponent Model = readModel(cursor);
                        ChildMODELS.add(Model);
                    } while (cursor.moveToNext());
                }
            }
            if(cursor != null) {cursor.close();}

            return ChildMODELS;
        }
    }

    // Database access for design templates, models, images, music and categories.
    public int insertModel(OverlayComponent model) {
        // Rejects a model whose PARENT_ID value (taken from getFontSize) equals
        // DatabaseFileNames.unsetVersion. The throw happens before the lock or the database is
        // touched, so no row is written.
        if(model.getFontSize() == DatabaseFileNames.unsetVersion) {
            throw new RuntimeException("Model id :" + model.getLayerId() + " parent id is -1");
        }
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("MODEL_TYPE", model.getModel().toString());
            values.put("DATA_ID", model.getZIndex());
            values.put("POS_X", Float.valueOf(model.getCenterX()));
            values.put("POS_Y", Float.valueOf(model.getCenterY()));
            values.put("WIDTH", Float.valueOf(model.getAlpha()));
            values.put("HEIGHT", Float.valueOf(model.getScaleX()));
            values.put("PREV_AVAILABLE_WIDTH", Float.valueOf(model.getScaleY()));
            values.put("PREV_AVAILABLE_HEIGHT", Float.valueOf(model.getRotation()));
            values.put("ROTATION", model.getBlendMode());
            values.put("MODEL_OPACITY", model.getOpacity());
            values.put("MODEL_FLIP_HORIZONTAL", model.getShadowY());
            values.put("MODEL_FLIP_VERTICAL", model.getShadowX());
            values.put("LOCK_STATUS", model.getText());
            values.put("ORDER_IN_PARENT", model.getTextColor());
            values.put("PARENT_ID", model.getFontSize());
            values.put("BG_BLUR_PROGRESS", model.getOrder());
            values.put("OVERLAY_DATA_ID", model.getLineSpacing());
            values.put("OVERLAY_OPACITY", model.getTextAlpha());
            values.put("START_TIME", Float.valueOf(model.getWidth()));
            values.put("DURATION", Float.valueOf(model.getHeight()));
            values.put("SOFT_DELETE", model.getFlags());
            values.put("TEMPLATE_ID", model.getIndex());
            long id = db.insert("MODEL", null, values);
            return (int) id;
        }
    }



    public int insertTemplateRow(NavigationConfig catdata) {
        if (debug) Log.e("OpenGlTest", "In DesignDbHelper insertTemplateRow");
        synchronized(dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            long id = insertCategory(db, catdata);
            return (int)id;
        }
    }

    public ArrayList getTextFonts(int templateId) {
        ArrayList fonts = new ArrayList();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery("SELECT DISTINCT TEXT_FONT FROM TEXT_MODEL WHERE TEMPLATE_ID = ?",
                    new String[] { String.valueOf(templateId) });
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String font = cursor.getString(cursor.getColumnIndexOrThrow("TEXT_FONT"));
                    if (font != null) {
                        fonts.add(font);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return fonts;
    }

    public AiFieldDataTable getCategoryMetaData2(String categoryName) {
        synchronized(dbHelper) {
            SQLiteDatabase db = null;
            AiFieldDataTable result = null;
            try {
                db = dbHelper.getReadableDatabase();
                Cursor cursor = db.rawQuery(
                        "SELECT * FROM CATEGORY_META_DATA WHERE   CATEGORY_NAME = ?  ORDER BY SEQ",
                        new String[] { categoryName });
                if (cursor.moveToFirst()) {
                    result = new AiFieldDataTable();
                    do {
                        AiFieldDataRow row = new AiFieldDataRow();
                        row.fieldDisplayName = cursor.getString(
                                cursor.getColumnIndexOrThrow("FIELD_DISPLAY_NAME"));
                        row.templateValue = cursor.getString(
                                cursor.getColumnIndexOrThrow("TEMPLATE_VALUE"));
                        row.userValue = cursor.getString(
                                cursor.getColumnIndexOrThrow("USER_VALUE"));
                        row.categoryName = cursor.getString(
                                cursor.getColumnIndexOrThrow("CATEGORY_NAME"));
                        result.rows.add(row);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            } finally {
                if (db != null && db.isOpen()) {
                    db.isOpen();
                }
            }
            return result;
        }
    }

    /**
     * Same call as hasModelRowForced except that the last argument to movePageUpByOneStep is false.
     */
    public boolean hasModelRow(int templateId, int minOrder, boolean isRemoved) {
        return movePageUpByOneStep(templateId, minOrder, isRemoved, false);
    }

    public ComponentData getImage(int imageId) {
        String sql = "SELECT  * FROM IMAGE WHERE IMAGE_ID=" + imageId + ";";
        ComponentData image = null;
        synchronized(dbHelper) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    int tmplId = cursor.getInt(cursor.getColumnIndex("TEMPLATE_ID"));
                    image = new ComponentData(tmplId);
                    image.setTypeId(cursor.getInt(cursor.getColumnIndex("IMAGE_ID")));
                    image.setName(cursor.getString(cursor.getColumnIndex("IMAGE_TYPE")));
                    image.setSubtitle(cursor.getString(cursor.getColumnIndex("SERVER_PATH")));
                    image.setContent(cursor.getString(cursor.getColumnIndex("LOCAL_PATH")));
                    image.setExtraInfo(cursor.getString(cursor.getColumnIndex("RES_ID")));
                    image.setSortOrder(cursor.getInt(cursor.getColumnIndex("IS_ENCRYPTED")));
                    image.setOpacity(cursor.getFloat(cursor.getColumnIndex("CROP_X")));
                    image.setScale(cursor.getFloat(cursor.getColumnIndex("CROP_Y")));
                    image.setAngle(cursor.getFloat(cursor.getColumnIndex("CROP_W")));
                    image.setOffsetX(cursor.getFloat(cursor.getColumnIndex("CROP_H")));
                    image.setPriority(cursor.getInt(cursor.getColumnIndex("CROP_STYLE")));
                    image.setWeight(cursor.getFloat(cursor.getColumnIndex("TILE_MULTIPLE")));
                    image.setPath(cursor.getString(cursor.getColumnIndex("COLOR_INFO")));
                    image.setMode(cursor.getInt(cursor.getColumnIndex("IMAGE_WIDTH")));
                    image.setLayer(cursor.getInt(cursor.getColumnIndex("IMAGE_HEIGHT")));
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return image;
    }



    public boolean insertCategoryMetaDataList(List metaDataItems) {
        synchronized(dbHelper) {
            boolean result = false;
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                if (metaDataItems == null || metaDataItems.size() > 0) {
                    String categoryName = ((TemplateFieldInfo)metaDataItems.get(0)).getDefaultValue();
                    deleteCategoryMetaData(db, categoryName);
                }
                Iterator iterator = metaDataItems.iterator();
                while (iterator.hasNext()) {
                    TemplateFieldInfo item = (TemplateFieldInfo) iterator.next();
                    ContentValues values = new ContentValues();
                    values.put("FIELD_DISPLAY_NAME", item.getFieldName());
                    values.put("TEMPLATE_VALUE", item.getDisplayName());
                    values.put("CATEGORY_NAME", item.getDefaultValue());
                    values.put("SEQ", item.getFieldId());
                    long rowId = db.insert("CATEGORY_META_DATA", null, values);
                    if (rowId == -1) {
                        throw new SQLException("Failed to insert row for Category: " + item.getDefaultValue());
                    }
                }
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                CrashLogger.logException((Throwable)e, "DesignDbHelper: insertCategoryMetaDataList");
            }
            return result;
        }
    }

    /**
     * Passes false as the last argument to movePageInBetweenTo.
     */
    public boolean hasEntry(int templateId, int minOrderSequence, int order, boolean isRemoved) {
        return movePageInBetweenTo(templateId, minOrderSequence, order, isRemoved, false);
    }

    public int insertImage(ComponentData image) {
        synchronized(dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("IMAGE_TYPE", image.getName());
            values.put("SERVER_PATH", image.getSubtitle());
            values.put("LOCAL_PATH", image.getContent());
            values.put("RES_ID", image.getExtraInfo());
            values.put("IS_ENCRYPTED", image.getSortOrder());
            values.put("CROP_X", image.getOpacity());
            values.put("CROP_Y", image.getScale());
            values.put("CROP_W", image.getAngle());
            values.put("CROP_H", image.getOffsetX());
            values.put("CROP_STYLE", image.getPriority());
            values.put("TILE_MULTIPLE", image.getWeight());
            values.put("COLOR_INFO", image.getPath());
            values.put("IMAGE_WIDTH", image.getMode());
            values.put("IMAGE_HEIGHT", image.getLayer());
            values.put("TEMPLATE_ID", image.getParentId());
            long id = db.insert("IMAGE", null, values);
            return (int) id;
        }
    }



    /**
     * Same call as hasModelRow except that the last argument to movePageUpByOneStep is true.
     */
    public boolean hasModelRowForced(int templateId, int minOrder, boolean isRemoved) {
        return movePageUpByOneStep(templateId, minOrder, isRemoved, true);
    }

    public int insertMusic(StyleSpec musicInfo) {
        synchronized(dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("MUSIC_TYPE", musicInfo.getLabel());
            values.put("NAME", musicInfo.getTag());
            values.put("MUSIC_PATH", musicInfo.getName());
            values.put("PARENT_ID", musicInfo.getMinSize());
            values.put("PARENT_TYPE", musicInfo.getMaxSize());
            values.put("START_TIME_OF_AUDIO", musicInfo.getWeight());
            values.put("END_TIME_OF_AUDIO", musicInfo.getRadius());
            values.put("START_TIME", musicInfo.getOpacity());
            values.put("DURATION", musicInfo.getAngle());
            values.put("TEMPLATE_ID", musicInfo.getKind());
            long id = db.insert("MUSIC_INFO", null, values);
            return (int) id;
        }
    }



    public int countImageByPath(String path) {
        String sql = "select COUNT(LOCAL_PATH) from IMAGE where LOCAL_PATH = ?;";
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(path) });
            int count = 0;
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                count = cursor.getInt(0);
                cursor.close();
                return count;
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    public int countOtherImagesWithPath(int imageId, String path) {
        String sql = "select COUNT(IMAGE_TYPE) from IMAGE where LOCAL_PATH LIKE ? and IMAGE_ID!="
                + imageId + ";";
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(sql, new String[] { path + "%" });
            int count = 0;
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                count = cursor.getInt(0);
                cursor.close();
                return count;
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    public int insertParentModel(GroupLayer overlayItem) {
        synchronized(dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("BG_IMAGE_ID", overlayItem.getDepth());
            values.put("COLOR_TYPE", overlayItem.getBlendMode2());
            values.put("PARENT_HUE", overlayItem.getLayerCount());
            values.put("PARENT_COLOR", overlayItem.getStartOffset());
            values.put("TEMPLATE_ID", overlayItem.getIndex());
            long id = db.insert("PARENT_MODEL", null, values);
            return (int) id;
        }
    }

    public int insertSticker(ImageLayer sticker) {
        synchronized(dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("IMAGE_ID", sticker.getZOrder());
            values.put("STICKER_TYPE", sticker.getColorMode());
            values.put("STICKER_FILTER_TYPE", sticker.getFitMode());
            values.put("STICKER_HUE", sticker.getScaleMode());
            values.put("STICKER_COLOR", sticker.getWrapMode());
            values.put("X_ROATATION_PROG", sticker.getWidth2());
            values.put("Y_ROATATION_PROG", sticker.getHeight2());
            values.put("Z_ROATATION_PROG", sticker.getRotation2());
            values.put("TEMPLATE_ID", sticker.getIndex());
            values.put("stickerType", sticker.getImagePath());
            long id = db.insert("STICKER_MODEL", null, values);
            return (int) id;
        }
    }

    public int getTemplateIdByServerId(int serverTemplateId) {
        int templateId = -1;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("TEMPLATE",
                new String[] { "TEMPLATE_ID" },
                "SERVER_TEMPLATE_ID=? AND IS_DETAILS_DOWNLOADED = 1 AND CATEGORY = 'TEMPLATE' AND venue IS NOT NULL",
                new String[] { String.valueOf(serverTemplateId) },
                null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            templateId = cursor.getInt(cursor.getColumnIndexOrThrow("TEMPLATE_ID"));
            cursor.close();
            return templateId;
        }
        cursor.close();
        return templateId;
    }

    public Result insertTemplatesAndMarkCategory(String categoryName, JSONArray templatesArray,
                                                 float progress, float totalProgress,
                                                 ProgressListener listener) {
        Result result = new Result();
        synchronized(dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues cversion;
            try {
                float progressIncrement = totalProgress / templatesArray.length();
                for (int i = 0; i < templatesArray.length(); i++) {
                    JSONObject templateJson = templatesArray.getJSONObject(i);
                    int serverTemplateId = templateJson.getInt("TEMPLATE_ID");
                    cversion = new ContentValues();
                    cversion.put("TEMPLATE_NAME", templateJson.getString("CATEGORY_TEMP"));
                    cversion.put("CATEGORY", categoryName);
                    cversion.put("RATIO_ID", templateJson.getInt("RATIO_ID"));
                    cversion.put("THUMB_SERVER_PATH", templateJson.getString("THUMB_SERVER_PATH"));
                    cversion.put("THUMB_LOCAL_PATH", "");
                    cversion.put("SEQUENCE", templateJson.getInt("SEQUENCE"));
                    cversion.put("IS_PREMIUM", templateJson.getInt("IS_PREMIUM"));
                    cversion.put("CATEGORY_TEMP", templateJson.getString("CATEGORY_TEMP"));
                    cversion.put("SERVER_TEMPLATE_ID", serverTemplateId);
                    cversion.put("DATA_PATH", templateJson.getString("DATA_PATH"));
                    cversion.put("IS_DETAILS_DOWNLOADED", 0);
                    cversion.put("IS_RELEASED", templateJson.getInt("IS_RELEASED"));
                    db.insertOrThrow("TEMPLATE", null, cversion);
                    progress += progressIncrement;
                    listener.onProgress(progress);
                }
                cversion = new ContentValues();
                cversion.put("IS_HEADER_DOWNLOADED", 1);
                int rowsAffected = db.update("CATEGORY_MASTER", cversion,
                        "CATEGORY_NAME = ? ", new String[] { categoryName });
                if (rowsAffected > 0) {
                    result.didSucceed = true;
                    result.message = "Success";
                    result.errorCode = 0;
                } else {
                    result.didSucceed = false;
                    result.message = "Could Not update Category Master for category:" + categoryName;
                    result.errorCode = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result.didSucceed = false;
                result.message = e.getMessage();
                result.errorCode = 111;
            } finally {
                if (db != null && db.isOpen()) {
                    db.isOpen();
                }
            }
            return result;
        }
    }

    public int isTemplateDownloaded(int templateId) {
        return getMaxOrderInParent(templateId, false);
    }

    public TemplateResult importTemplate(JSONObject data, MediaItem categoryData,
                                         boolean isDownloaded, AiFieldDataTable aiMetaData,
                                         float progress, float totalProgress,
                                         ProgressListener listener) {
        TemplateResult result = null;
        synchronized(dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            result = saveTemplate(db, data, categoryData, isDownloaded, aiMetaData,
                    progress, totalProgress, listener);
        }
        return result;
    }

    public int isTemplateReleased(int templateId) {
        return getMaxOrderInParent(templateId, true);
    }

    public int insertTemplate(MediaItem item) {
        if (debug) Log.e("OpenGlTest", "In DesignDbHelper insertTemplateRow");
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("TEMPLATE_NAME", item.getKey());
            values.put("CATEGORY", item.getOwner());
            values.put("RATIO_ID", item.getPriority());
            values.put("THUMB_SERVER_PATH", item.getMimeType());
            values.put("THUMB_LOCAL_PATH", item.getChecksum());
            values.put("THUMB_TIME", item.getAlpha());
            values.put("TOTAL_DURATION", item.getScaleX());
            values.put("SEQUENCE", item.getWidth());
            values.put("IS_PREMIUM", item.getSortOrder());
            values.put("CATEGORY_TEMP", item.getCaption());
            values.put("STATUS", item.getRank());
            values.put("SERVER_TEMPLATE_ID", item.getHeight());
            values.put("DATA_PATH", item.getPath());
            values.put("IS_DETAILS_DOWNLOADED", item.getFlags());
            values.put("IS_RELEASED", item.getMode());
            values.put("mainCategory", item.getDetail());
            values.put("subCategory", item.getAuthor());
            values.put("subSubCategory", item.getSource());
            values.put("gender", item.getNote());
            values.put("theme", item.getThumbnail());
            values.put("subTheme", item.getCategory());
            values.put("designTheme", item.getSubtitle());
            values.put("outputType", item.getDescription());
            values.put("withPhoto", item.getUrl());
            values.put("country", item.getExtra());
            values.put("language", item.getReference());
            values.put("colorPalleteId", item.getLocale());
            values.put("layoutId", item.getFormat());
            values.put("fontSetId", item.getEncoding());
            values.put("eventData", item.getLanguage());
            values.put("eventTime", item.getRegion());
            values.put("venue", item.getTimezone());
            values.put("userId", item.getHash());
            values.put("createdDateTime", item.getSignature());
            values.put("createdDateTime", item.getSignature());
            values.put("type", item.getSummary());
            values.put("baseColor", item.getOrigin());
            values.put("contentTags", item.getIconUrl());
            values.put("name1", item.getBannerUrl());
            values.put("name2", item.getVideoUrl());
            values.put("rsvp", item.getAudioUrl());
            values.put("templateDisplayName", item.getPreviewUrl());
            long id = db.insertOrThrow("TEMPLATE", null, values);
            return (int) id;
        }
    }

    public int insertText(TextModel textModel) {
        int insert;
        synchronized (dbHelper) {
            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("TEXT", textModel.getText2());
            contentValues.put("TEXT_FONT", textModel.getTextFont());
            contentValues.put("TEXT_COLOR", Integer.valueOf(textModel.getTextColor2()));
            contentValues.put("TEXT_GRAVITY", textModel.getTextGravity());
            contentValues.put("LINE_SPACING", Float.valueOf(textModel.getLineSpacing2()));
            contentValues.put("LETTER_SPACING", Float.valueOf(textModel.getLetterSpacing()));
            contentValues.put("SHADOW_COLOR", Integer.valueOf(textModel.getShadowColor()));
            contentValues.put("SHADOW_OPACITY", Integer.valueOf(textModel.getShadowOpacity()));
            contentValues.put("SHADOW_RADIUS", Float.valueOf(textModel.getShadowRadius()));
            contentValues.put("SHADOW_Dx", Float.valueOf(textModel.getShadowDx()));
            contentValues.put("SHADOW_Dy", Float.valueOf(textModel.getShadowDy()));
            contentValues.put("BG_TYPE", Integer.valueOf(textModel.getBgType()));
            contentValues.put("BG_DRAWABLE", textModel.getBgDrawable());
            contentValues.put("BG_COLOR", Integer.valueOf(textModel.getBgColor()));
            contentValues.put("BG_ALPHA", Integer.valueOf(textModel.getBgAlpha()));
            contentValues.put("INTERNAL_HEIGHT_MARGIN", Float.valueOf(textModel.getInternalHeightMargin()));
            contentValues.put("INTERNAL_WIDTH_MARGIN", Float.valueOf(textModel.getInternalWidthMargin()));
            contentValues.put("X_ROATATION_PROG", Integer.valueOf(textModel.getXRotationProg()));
            contentValues.put("Y_ROATATION_PROG", Integer.valueOf(textModel.getYRotationProg()));
            contentValues.put("Z_ROATATION_PROG", Integer.valueOf(textModel.getZRotationProg()));
            contentValues.put("CURVE_PROG", Integer.valueOf(textModel.getCurveProg()));
            contentValues.put("TEMPLATE_ID", Integer.valueOf(textModel.getIndex()));
            contentValues.put("textType", Integer.valueOf(textModel.getTextType()));
            insert = (int) writableDatabase.insertOrThrow("TEXT_MODEL", null, contentValues);
        }
        return insert;
    }

    public TemplateResult cloneAsSample(int templateId) {
        TemplateResult templateResult = new TemplateResult();
        templateResult.didSucceed = true;
        templateResult.message = "Success";
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        Cursor rawQuery = writableDatabase.rawQuery("SELECT * FROM TEMPLATE WHERE TEMPLATE_ID = " + templateId, new String[0]);
        if (rawQuery == null || rawQuery.getCount() <= 0) {
            templateResult.didSucceed = false;
            templateResult.message = " CURSOR is NULL OR NO RECORDS";
        } else if (rawQuery.moveToFirst()) {
            do {
                int sourceTemplateId = rawQuery.getInt(rawQuery.getColumnIndexOrThrow("TEMPLATE_ID"));
                int ratioId = rawQuery.getInt(rawQuery.getColumnIndexOrThrow("RATIO_ID"));
                rawQuery.getString(rawQuery.getColumnIndexOrThrow("THUMB_LOCAL_PATH"));
                float thumbTime = rawQuery.getFloat(rawQuery.getColumnIndexOrThrow("THUMB_TIME"));
                float totalDuration = rawQuery.getFloat(rawQuery.getColumnIndexOrThrow("TOTAL_DURATION"));
                rawQuery.getInt(rawQuery.getColumnIndexOrThrow("SERVER_TEMPLATE_ID"));
                rawQuery.getString(rawQuery.getColumnIndexOrThrow("DATA_PATH"));
                int isDetailsDownloaded = rawQuery.getInt(rawQuery.getColumnIndexOrThrow("IS_DETAILS_DOWNLOADED"));
                int sequence = rawQuery.getInt(rawQuery.getColumnIndexOrThrow("SEQUENCE"));
                int isPremium = rawQuery.getInt(rawQuery.getColumnIndexOrThrow("IS_PREMIUM"));
                String colorPaletteId = rawQuery.getString(rawQuery.getColumnIndexOrThrow("colorPalleteId"));
                String fontSetId = rawQuery.getString(rawQuery.getColumnIndexOrThrow("fontSetId"));
                String eventData = rawQuery.getString(rawQuery.getColumnIndexOrThrow("eventData"));
                String eventTime = rawQuery.getString(rawQuery.getColumnIndexOrThrow("eventTime"));
                String venue = rawQuery.getString(rawQuery.getColumnIndexOrThrow("venue"));
                String name1 = rawQuery.getString(rawQuery.getColumnIndexOrThrow("name1"));
                String name2 = rawQuery.getString(rawQuery.getColumnIndexOrThrow("name2"));
                String rsvp = rawQuery.getString(rawQuery.getColumnIndexOrThrow("rsvp"));
                String baseColor = rawQuery.getString(rawQuery.getColumnIndexOrThrow("baseColor"));
                String layoutId = rawQuery.getString(rawQuery.getColumnIndexOrThrow("layoutId"));
                ContentValues contentValues = new ContentValues();
                contentValues.put("CATEGORY", "SAMPLE");
                contentValues.put("TEMPLATE_NAME", "SAMPLE");
                contentValues.put("RATIO_ID", Integer.valueOf(ratioId));
                contentValues.put("THUMB_SERVER_PATH", "");
                contentValues.put("THUMB_LOCAL_PATH", "");
                contentValues.put("THUMB_TIME", Float.valueOf(thumbTime));
                contentValues.put("TOTAL_DURATION", Float.valueOf(totalDuration));
                contentValues.put("SEQUENCE", Integer.valueOf(sequence));
                contentValues.put("IS_PREMIUM", Integer.valueOf(isPremium));
                contentValues.put("CATEGORY_TEMP", "SAMPLE");
                contentValues.put("STATUS", (Integer) 1);
                contentValues.put("SERVER_TEMPLATE_ID", Integer.valueOf(sourceTemplateId));
                contentValues.put("DATA_PATH", "");
                contentValues.put("IS_DETAILS_DOWNLOADED", Integer.valueOf(isDetailsDownloaded));
                contentValues.put("colorPalleteId", colorPaletteId);
                contentValues.put("fontSetId", fontSetId);
                contentValues.put("eventData", eventData);
                contentValues.put("eventTime", eventTime);
                contentValues.put("venue", venue);
                contentValues.put("name1", name1);
                contentValues.put("name2", name2);
                contentValues.put("rsvp", rsvp);
                contentValues.put("baseColor", baseColor);
                contentValues.put("layoutId", layoutId);
                templateResult.templateId = (int) writableDatabase.insert("TEMPLATE", null, contentValues);
            } while (rawQuery.moveToNext());
        }
        rawQuery.close();
        return templateResult;
    }

    public int findTemplateId(String category) {
        int maxSequence;
        synchronized (dbHelper) {
            maxSequence = getMaxSequence(dbHelper.getReadableDatabase(), category);
        }
        return maxSequence;
    }

    public Result replaceSampleTemplates(Context context, String categoryTemp, boolean apkOnly, float progressStart, float progressSpan, ProgressListener progressListener) {
        Result result = new Result();
        try {
            DesignDatabaseHandler designDatabaseHandler = dbHelper;
            synchronized (designDatabaseHandler) {
                SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
                progressListener.onProgress(progressStart);
                // the first 30% of the span goes to removing the old samples, the rest to copying
                float sampleSpan = (progressSpan * 30.0f) / 100.0f;
                boolean copySampleTemplates = importDemoTemplates(context, writableDatabase, progressStart, sampleSpan, progressListener);
                float insertStart = progressStart + sampleSpan;
                if (copySampleTemplates) {
                    writableDatabase.beginTransaction();
                    Cursor rawQuery = writableDatabase.rawQuery(apkOnly ? "SELECT * FROM TEMPLATE WHERE   CATEGORY = 'TEMPLATE_APK'  AND CATEGORY_TEMP = ? AND IS_DETAILS_DOWNLOADED = 1  ORDER BY SEQUENCE" : "SELECT * FROM TEMPLATE WHERE (CATEGORY = 'TEMPLATE' OR  CATEGORY = 'TEMPLATE_APK' OR CATEGORY = 'TEMPLATE_GENERATOR' ) AND CATEGORY_TEMP = ? AND IS_DETAILS_DOWNLOADED = 1  ORDER BY SEQUENCE", new String[]{categoryTemp});
                    result = insertTemplateRows(writableDatabase, rawQuery, "SAMPLE", categoryTemp, insertStart, (70.0f * progressSpan) / 100.0f, progressListener);
                    rawQuery.close();
                    writableDatabase.setTransactionSuccessful();
                    writableDatabase.endTransaction();
                } else {
                    result.didSucceed = false;
                    result.message = "Could not delete previous Samples";
                }
            }
        } catch (Exception e) {
            result.didSucceed = false;
            result.message = e.getMessage();
            e.printStackTrace();
        }
        return result;
    }

    public StyleSpec getMusicInfo(int parentId, int parentType) {
        StyleSpec styleSpec;
        synchronized (dbHelper) {
            String sql = "SELECT  * FROM MUSIC_INFO WHERE PARENT_ID=" + parentId + " AND PARENT_TYPE=" + parentType + ";";
            SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
            styleSpec = null;
            Cursor rawQuery = readableDatabase.rawQuery(sql, null);
            if (rawQuery != null && rawQuery.getCount() > 0 && rawQuery.moveToFirst()) {
                do {
                    styleSpec = new StyleSpec(rawQuery.getInt(rawQuery.getColumnIndex("TEMPLATE_ID")));
                    styleSpec.setCount(rawQuery.getInt(rawQuery.getColumnIndex("MUSIC_ID")));
                    styleSpec.setLabel(rawQuery.getString(rawQuery.getColumnIndex("MUSIC_TYPE")));
                    styleSpec.setTag(rawQuery.getString(rawQuery.getColumnIndex("NAME")));
                    styleSpec.setName(rawQuery.getString(rawQuery.getColumnIndex("MUSIC_PATH")));
                    styleSpec.setMinSize(rawQuery.getInt(rawQuery.getColumnIndex("PARENT_ID")));
                    styleSpec.setMaxSize(rawQuery.getInt(rawQuery.getColumnIndex("PARENT_TYPE")));
                    styleSpec.setWeight(rawQuery.getFloat(rawQuery.getColumnIndex("START_TIME_OF_AUDIO")));
                    styleSpec.setRadius(rawQuery.getFloat(rawQuery.getColumnIndex("END_TIME_OF_AUDIO")));
                    styleSpec.setOpacity(rawQuery.getFloat(rawQuery.getColumnIndex("START_TIME")));
                    styleSpec.setAngle(rawQuery.getFloat(rawQuery.getColumnIndex("DURATION")));
                } while (rawQuery.moveToNext());
            }
            if (rawQuery != null) {
                rawQuery.close();
            }
        }
        return styleSpec;
    }

    public Result checkCategoryForm(int templateId, String categoryName) {
        Result result = new Result();
        result.didSucceed = true;
        synchronized (dbHelper) {
            SQLiteDatabase readableDatabase = null;
            try {
                try {
                    readableDatabase = dbHelper.getReadableDatabase();
                    Cursor rawQuery = readableDatabase.rawQuery("SELECT * FROM CATEGORY_META_DATA WHERE   CATEGORY_NAME = ?  ORDER BY SEQ", new String[]{categoryName});
                    if (rawQuery.getCount() > 0) {
                        if (rawQuery.moveToFirst()) {
                            do {
                                String fieldDisplayName = rawQuery.getString(rawQuery.getColumnIndexOrThrow("FIELD_DISPLAY_NAME"));
                                String templateValue = rawQuery.getString(rawQuery.getColumnIndexOrThrow("TEMPLATE_VALUE"));
                                // collect every form field whose template value is not found in the template's texts
                                if (!hasTextContaining(readableDatabase, templateId, templateValue)) {
                                    if (!result.message.isEmpty()) {
                                        result.message = result.message + " & ";
                                    }
                                    result.message = result.message + " " + fieldDisplayName + ":" + templateValue;
                                    result.didSucceed = false;
                                }
                            } while (rawQuery.moveToNext());
                        }
                    } else {
                        result.message = "Category" + categoryName + " Form data IS NOT Setup";
                        result.didSucceed = false;
                    }
                    rawQuery.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
            } catch (Throwable th) {
                if (readableDatabase != null) {
                    readableDatabase.isOpen();
                }
                throw th;
            }
            readableDatabase.isOpen();
        }
        return result;
    }

    public int buildUserTemplate(Context context, int templateId, AiFieldDataTable aiFieldDataTable, HashMap hashMap, String category) {
        int newTemplateId;
        synchronized (dbHelper) {
            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            Cursor rawQuery = writableDatabase.rawQuery("SELECT * FROM TEMPLATE WHERE TEMPLATE_ID = ?", new String[]{String.valueOf(templateId)});
            newTemplateId = (rawQuery == null || rawQuery.getCount() <= 0 || !rawQuery.moveToFirst()) ? -1 : copyTemplate(context, writableDatabase, rawQuery, category, "USER", aiFieldDataTable, hashMap, 10.0f, 1.0f, 1.0f, null);
            rawQuery.close();
        }
        return newTemplateId;
    }

    public Result downloadTemplateDetails(Context context, AiFieldDataTable aiFieldDataTable, JSONArray templates, String categoryName, float progressStart, float progressSpan, ProgressListener progressListener) {
        Result result = new Result();
        result.didSucceed = true;
        result.message = "Success";
        synchronized (dbHelper) {
            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            try {
                progressListener.onProgress(progressStart);
                int length = templates.length();
                float templateSpan = progressSpan / length;
                for (int index = 0; index < length; index++) {
                    JSONObject templateJson = templates.getJSONObject(index);
                    int serverTemplateId = templateJson.getInt("TEMPLATE_ID");
                    String sql = "SELECT  * FROM TEMPLATE WHERE CATEGORY = 'TEMPLATE' AND SERVER_TEMPLATE_ID=" + serverTemplateId + ";";
                    MediaItem mediaItem = null;
                    Cursor rawQuery = writableDatabase.rawQuery(sql, null);
                    Result templateResult = new Result();
                    int isDetailsDownloaded;
                    if (rawQuery != null && rawQuery.moveToFirst()) {
                        isDetailsDownloaded = rawQuery.getInt(rawQuery.getColumnIndexOrThrow("IS_DETAILS_DOWNLOADED"));
                        if (isDetailsDownloaded == 0) {
                            mediaItem = new MediaItem();
                            mediaItem.setVersion(rawQuery.getInt(rawQuery.getColumnIndexOrThrow("TEMPLATE_ID")));
                            mediaItem.setHeight(rawQuery.getInt(rawQuery.getColumnIndexOrThrow("SERVER_TEMPLATE_ID")));
                        }
                    } else {
                        mediaItem = null;
                        isDetailsDownloaded = 0;
                    }
                    if (isDetailsDownloaded == 1) {
                        templateResult.didSucceed = true;
                    } else {
                        TemplateResult saveTemplate = saveTemplate(writableDatabase, templateJson, mediaItem, false, aiFieldDataTable, progressStart, templateSpan, progressListener);
                        templateResult.didSucceed = saveTemplate.didSucceed;
                        templateResult.errorCode = saveTemplate.errorCode;
                        templateResult.message = saveTemplate.message;
                    }
                    progressStart += templateSpan;
                    if (!templateResult.didSucceed) {
                        result.didSucceed = false;
                        String message = result.message;
                        if (message == null || message.isEmpty()) {
                            result.message = "Templates Failed: " + serverTemplateId;
                        } else {
                            result.message += ", " + serverTemplateId;
                        }
                    }
                    if (rawQuery != null) {
                        rawQuery.close();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                result.didSucceed = false;
                result.message = e.getMessage();
            }
            if (result.didSucceed) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("IS_HEADER_DOWNLOADED", (Integer) 1);
                writableDatabase.update("CATEGORY_MASTER", contentValues, "CATEGORY_NAME = ? ", new String[]{categoryName});
            }
        }
        return result;
    }

    public int countMusicUsingPath(int musicId, String path) {
        int count;
        String sql = "select COUNT(MUSIC_TYPE) from MUSIC_INFO where MUSIC_PATH LIKE ? and MUSIC_ID!=" + musicId + ";";
        synchronized (dbHelper) {
            Cursor rawQuery = dbHelper.getReadableDatabase().rawQuery(sql, new String[]{path + "%"});
            if (rawQuery == null || rawQuery.getCount() <= 0 || !rawQuery.moveToFirst()) {
                if (rawQuery != null) {
                    rawQuery.close();
                }
                count = 0;
            } else {
                count = rawQuery.getInt(0);
                rawQuery.close();
            }
        }
        return count;
    }

    public ComponentData getModelImage(int modelId) {
        return queryImage("SELECT *\n FROM MODEL ,IMAGE WHERE  IMAGE.IMAGE_ID = MODEL.DATA_ID AND MODEL.MODEL_ID=" + modelId + ";");
    }

    public boolean saveFormValues(String categoryName, AiFieldDataTable aiFieldDataTable) {
        synchronized (dbHelper) {
            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            boolean allUpdated = true;
            for (int index = 0; index < aiFieldDataTable.rows.size(); index++) {
                String[] whereArgs = {categoryName, ((AiFieldDataRow) aiFieldDataTable.rows.get(index)).fieldDisplayName};
                ContentValues contentValues = new ContentValues();
                contentValues.put("USER_VALUE", ((AiFieldDataRow) aiFieldDataTable.rows.get(index)).userValue);
                if (writableDatabase.update("CATEGORY_META_DATA", contentValues, "CATEGORY_NAME = ? AND FIELD_DISPLAY_NAME = ?", whereArgs) != 1) {
                    allUpdated = false;
                }
            }
            return allUpdated;
        }
    }

    public boolean deleteAnimations(int modelId) {
        try {
            synchronized (dbHelper) {
                dbHelper.getWritableDatabase().execSQL("DELETE FROM ANIMATION WHERE MODEL_ID='" + modelId + "'");
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean updateModelOrder(int modelId, int orderInParent) {
        String sql = "UPDATE MODEL SET ORDER_IN_PARENT = " + orderInParent + " WHERE MODEL_ID = " + modelId + ";";
        try {
            synchronized (dbHelper) {
                dbHelper.getWritableDatabase().execSQL(sql);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean deleteModel(int modelId) {
        try {
            synchronized (dbHelper) {
                dbHelper.getWritableDatabase().execSQL("DELETE FROM MODEL WHERE MODEL_ID='" + modelId + "'");
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public ComponentData getOverlayImage(int modelId) {
        return queryImage("SELECT *\n FROM MODEL ,IMAGE WHERE  IMAGE.IMAGE_ID = MODEL.OVERLAY_DATA_ID AND MODEL.MODEL_ID=" + modelId + ";");
    }

    public boolean setModelSoftDeleted(int modelId, boolean softDeleted) {
        try {
            synchronized (dbHelper) {
                SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put("SOFT_DELETE", Boolean.valueOf(softDeleted));
                return ((long) writableDatabase.update("MODEL", contentValues, "MODEL_ID=" + modelId, null)) > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

	public Result importCategories(Context context, JSONArray categories,
			float progressStart, float progressRange, ProgressListener listener) {
		Result result = new Result();
		SQLiteDatabase database = null;
		synchronized (dbHelper) {
			database = DesignDbHelper.dbHelper.getWritableDatabase();
			// 80% of the range goes to the categories, the remaining 20% to removing unused ones
			float progressWidth = 80.0F * progressRange / 100.0F;
			try {
				listener.onProgress(progressStart);
				database.execSQL("UPDATE CATEGORY_MASTER SET CAN_DELETE = 'DELETE'");
				float progressCategory = progressWidth / categories.length();
				for (int i = 0; i < categories.length(); i++) {
					JSONObject category = (JSONObject) categories.get(i);

					String categoryName;
					if (category.has("CATEGORY_NAME")
							&& !category.isNull("CATEGORY_NAME")) {
						categoryName = category
								.getString("CATEGORY_NAME");
					} else {
						throw new RuntimeException(
								"CATEGORY_NAME doesnt exists");
					}

					NavigationConfig masterData = getCategory(database,
							categoryName);
					if (masterData == null) {
						NavigationConfig categoryMaster = new NavigationConfig();

						categoryMaster.setTitle(category
								.getString("CATEGORY_NAME"));

						categoryMaster.setIconName(category
								.getString("CATEGORY_THUMB_PATH"));

						categoryMaster.setSubtitle(category
								.getString("LAST_MODIFIED"));

						categoryMaster.setLabel(category.getString(
								"CATEGORY_DATA_PATH"));

						categoryMaster
								.setCount(0);
						categoryMaster
								.setHint("");

						if (insertCategory(database, categoryMaster) > 0
								&& category
										.has("Category_Meta_Data")
								&& !category
										.isNull("Category_Meta_Data")) {
							JSONArray cateGoryMetaData = category
									.getJSONArray("Category_Meta_Data");
							deleteCategoryMetaData(database, categoryName);
							insertCategoryMetaData(database, cateGoryMetaData);

						}
						progressStart += progressCategory;
						listener.onProgress(progressStart);
					} else {
						ContentValues cv = new ContentValues();
						if (category.getString("LAST_MODIFIED")
								.equals(masterData.getSubtitle())) {
							cv.put("CAN_DELETE", "");
							
							progressStart += progressCategory;
							listener.onProgress(progressStart);
							
						} else {
							cv.put("CATEGORY_NAME",
									category.getString("CATEGORY_NAME"));

							cv.put("CATEGORY_THUMB_PATH",
									category.getString("CATEGORY_THUMB_PATH"));

							cv.put("LAST_MODIFIED",
									category.getString("LAST_MODIFIED"));

							cv.put("CATEGORY_DATA_PATH",
									category.getString("CATEGORY_DATA_PATH"));
							cv.put("IS_HEADER_DOWNLOADED",
									0);

							String catName = category
									.getString("CATEGORY_NAME");
							
							// half of this category's share for removing old templates, half for copying new ones
							float halfProgress = progressCategory / 2.0F;
							
							deleteTemplatesOfCategory(context, database, catName,
									progressStart, halfProgress, listener);

							progressStart += halfProgress;
							importDemoTemplates(context, database,
									progressStart, halfProgress, listener);
							progressStart += halfProgress;
							
							cv.put("CAN_DELETE",
									"");
							if (category
									.has("Category_Meta_Data")
									&& !category
											.isNull("Category_Meta_Data")) {
								JSONArray cateGoryMetaData = category
										.getJSONArray("Category_Meta_Data");
								deleteCategoryMetaData(database, categoryName);
								insertCategoryMetaData(database,
										cateGoryMetaData);

							}

						}
						database.update("CATEGORY_MASTER", cv,
								"CATEGORY_ID" + "="
										+ masterData.getStackIndex(), null);
					}
				}
				deleteUnusedCategories(context, database, progressStart,
						20.0F * progressRange / 100.0F, listener);

			} catch (JSONException e) {
				throw new RuntimeException(e);
			} catch (Exception e) {
				throw new RuntimeException(e);
			} finally {
				if (database != null && database.isOpen()) {
					database.isOpen();
				}

			}
		}
		return result;
	}
	
    public boolean deleteCategoryMetaData(String categoryName) {
		try {
			synchronized (dbHelper) {
				SQLiteDatabase database = DesignDbHelper.dbHelper.getWritableDatabase();
				deleteCategoryMetaData(database, categoryName);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;

	}
      public ComponentData getParentBackgroundImage(int parentId) {
    	  String query = "SELECT *\n" +
                  " FROM PARENT_MODEL ,IMAGE" +
                  " WHERE IMAGE.IMAGE_ID"
                  + " = PARENT_MODEL.BG_IMAGE_ID" +
                  " AND PARENT_MODEL.ID=" + parentId + ";";
          return queryImage(query);
	}

      public GroupLayer getParentModel(int parentId) {
          synchronized (dbHelper) {
              String selectQuery = "SELECT  * FROM PARENT_MODEL WHERE "
                      + "ID"
                      + "=" + parentId + ";";

              SQLiteDatabase database = dbHelper.getReadableDatabase();
              GroupLayer parentModel = null;
              Cursor cursor = database.rawQuery(selectQuery, null);

              if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                  do {


                      int templateId = cursor.getInt(
                              cursor.getColumnIndex("TEMPLATE_ID"));
                      parentModel = new GroupLayer(templateId);
                      int backgroundImage = cursor.getInt(
                              cursor.getColumnIndex("BG_IMAGE_ID"));
                      parentModel.setBaseIndex(cursor.getInt(
                              cursor.getColumnIndex("ID")));
                      parentModel.setDepth(backgroundImage);
                      parentModel.setBlendMode2(cursor.getInt(
                              cursor.getColumnIndex("COLOR_TYPE")));
                      parentModel.setLayerCount(cursor.getInt(
                              cursor.getColumnIndex("PARENT_HUE")));
                      parentModel.setStartOffset(cursor.getInt(
                              cursor.getColumnIndex("PARENT_COLOR")));


                  } while (cursor.moveToNext());
              }
              if (cursor != null) {
                  cursor.close();
              }
              return parentModel;
          }
      }

	


	public int updateModel(OverlayComponent model) {
		if (model.getFontSize() == DatabaseFileNames.unsetVersion) {
			throw new RuntimeException(
					"Model id :" + model.getLayerId() + " parent id is -1");
		}
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("MODEL_ID", model.getLayerId());
			values.put("MODEL_TYPE", model.getModel().toString());
			values.put("DATA_ID", model.getZIndex());
			values.put("POS_X", model.getCenterX());
			values.put("POS_Y", model.getCenterY());
			values.put("WIDTH", model.getAlpha());
			values.put("HEIGHT", model.getScaleX());
			values.put("PREV_AVAILABLE_WIDTH",
					model.getScaleY());
			values.put("PREV_AVAILABLE_HEIGHT",
					model.getRotation());
			values.put("ROTATION", model.getBlendMode());
			values.put("MODEL_OPACITY",
					model.getOpacity());
			values.put("LOCK_STATUS", model.getText());
			values.put("ORDER_IN_PARENT", model.getTextColor());
			values.put("PARENT_ID", model.getFontSize());
			values.put("MODEL_FLIP_HORIZONTAL", model.getShadowY());
			values.put("MODEL_FLIP_VERTICAL", model.getShadowX());
			values.put("BG_BLUR_PROGRESS", model.getOrder());
			values.put("OVERLAY_DATA_ID", model.getLineSpacing());
			values.put("OVERLAY_OPACITY", model.getTextAlpha());
			values.put("START_TIME", model.getWidth());
			values.put("DURATION", model.getHeight());
			values.put("SOFT_DELETE", model.getFlags());
			values.put("TEMPLATE_ID", model.getIndex());
			return (int) db.update("MODEL", values,
					"MODEL_ID" + "=" + model.getLayerId(),
					null);
		}
	}

	public int updateCategoryMaster(NavigationConfig categoryMaster) {
		if (debug) {
			Log.e("OpenGlTest", "In DesignDbHelper updateCategoryMaster");
		}
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("CATEGORY_NAME", categoryMaster.getTitle());
			values.put("CATEGORY_THUMB_PATH", categoryMaster.getIconName());
			values.put("LAST_MODIFIED", categoryMaster.getSubtitle());
			values.put("CATEGORY_DATA_PATH", categoryMaster.getLabel());
			values.put("IS_HEADER_DOWNLOADED", categoryMaster.getCount());
			return db.update("CATEGORY_MASTER", values,
					"CATEGORY_ID =" + categoryMaster.getStackIndex(), null);
		}
	}

    public void updateCategoryMetaData(List<TemplateFieldInfo> metaDataList, String categoryName) {
        if (metaDataList == null || metaDataList.isEmpty() || categoryName == null) {
            Log.w("CategoryMetaData", "Invalid input data");
            return;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (TemplateFieldInfo metaData : metaDataList) {
                if (metaData.getDisplayName() == null || metaData.getValue() == null) {
                    continue;
                }

                db.execSQL(
                        "UPDATE CATEGORY_META_DATA SET "
                                + "USER_VALUE = ? WHERE "
                                + "FIELD_DISPLAY_NAME = ? AND "
                                + "CATEGORY_NAME = ?",
                        new Object[]{metaData.getValue(), metaData.getFieldName(), categoryName}
                );
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("CategoryMetaData", "Update failed: " + e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

	public boolean deleteParentModel(int parentId) {
		try {
			synchronized (dbHelper) {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				db.execSQL("DELETE FROM PARENT_MODEL"
						+ " WHERE ID='"
						+ parentId + "'");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public boolean deleteImage(int imageId) {
		try {
			synchronized (dbHelper) {
				SQLiteDatabase database = dbHelper.getWritableDatabase();
				database.execSQL("DELETE FROM IMAGE"
						+ " WHERE IMAGE_ID='"
						+ imageId + "'");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public boolean deleteMusic(int musicId) {
		try {
			synchronized (dbHelper) {
				SQLiteDatabase database = dbHelper.getWritableDatabase();
				database.execSQL("DELETE FROM MUSIC_INFO"
						+ " WHERE MUSIC_ID="
						+ musicId + ";");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

    public boolean deleteMusicByParent(int parentId, int parentType) {
		try {
			synchronized (dbHelper) {
				SQLiteDatabase database = dbHelper.getWritableDatabase();
				database.execSQL("DELETE FROM MUSIC_INFO WHERE "
						+ "PARENT_ID=" + parentId + " AND "
						+ "PARENT_TYPE=" + parentType + ";");

			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public int updateAnimationDuration(int modelId, AnimationMode animationMode,
			float animationDuration) {
		synchronized (dbHelper) {
			SQLiteDatabase database = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
            if (animationMode == AnimationMode.IN) {
				values.put("IN_ANIMATION_DURATION",
						animationDuration);
			} else if (animationMode == AnimationMode.OUT) {
				values.put("OUT_ANIMATION_DURATION",
						animationDuration);
			} else {
				values.put("LOOP_ANIMATION_DURATION",
						animationDuration);
			}
			return (int) database.update("ANIMATION", values,
					"MODEL_ID" + "=" + modelId, null);
		}
	}

	/**
	 * Updates the animation template id of the given model for the given mode
	 * 
	 * @return update row count
	 */
	public int updateAnimationTemplateId(int modelId, AnimationMode animationMode,
			int animationTemplateId) {
		synchronized (dbHelper) {
			SQLiteDatabase database = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
            if (animationMode == AnimationMode.IN) {
				values.put("IN_ANIMATION_TEMPLATE_ID",
						animationTemplateId);
			} else if (animationMode == AnimationMode.OUT) {
				values.put("OUT_ANIMATION_TEMPLATE_ID",
						animationTemplateId);
			} else {
				values.put("LOOP_ANIMATION_TEMPLATE_ID",
						animationTemplateId);
			}
			return (int) database.update("ANIMATION", values,
					"MODEL_ID" + "=" + modelId, null);
		}
	}

	public ArrayList getCategoryNames() {
		String selectQuery;
		ArrayList<String> categoryNameList;

		categoryNameList = new ArrayList<String>();
		synchronized (dbHelper) {
			selectQuery = "SELECT  DISTINCT CATEGORY FROM RATIO_MODEL";

			SQLiteDatabase database = dbHelper.getReadableDatabase();

			Cursor cursor = database.rawQuery(selectQuery, null);

			if (cursor != null && cursor.getCount() > 0
					&& cursor.moveToFirst()) {
				do { 
					categoryNameList.add(cursor.getString(0));
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return categoryNameList;
	}

	public LayoutOptions getRatioModel(int ratioModelId) {
		LayoutOptions ratioModel = null;
		String selectQuery;

		 synchronized (dbHelper) {
			selectQuery = "SELECT  * FROM RATIO_MODEL"
					+ " WHERE ID="
					+ ratioModelId + ";";
			SQLiteDatabase database = dbHelper.getReadableDatabase();

			Cursor cursor = database.rawQuery(selectQuery, null);

			if (cursor != null && cursor.getCount() > 0
					&& cursor.moveToFirst()) {

				ratioModel = new LayoutOptions();

				
				ratioModel.setOrder(cursor.getInt(cursor
						.getColumnIndex("ID")));

				ratioModel.setTitle(cursor.getString(cursor
						.getColumnIndex("CATEGORY")));

				ratioModel.setSubtitle(cursor
						.getString(cursor
								.getColumnIndex("CATEGORY_DESCRIPTION")));

				ratioModel.setPath(cursor.getString(cursor
						.getColumnIndex("IMAGE_RES_ID")));

				ratioModel.setRows(cursor.getInt(cursor
						.getColumnIndex("RATIO_WIDTH")));

				ratioModel.setColumns(cursor
						.getInt(cursor
								.getColumnIndex("RATIO_HEIGHT")));

				ratioModel.setSpacing(cursor.getInt(cursor
						.getColumnIndex("OUTPUT_WIDTH")));

				ratioModel.setPadding(cursor
						.getInt(cursor
								.getColumnIndex("OUTPUT_HEIGHT")));

				int isPremium = cursor.getInt(cursor
						.getColumnIndex("IS_PREMIUM"));
				ratioModel.setEnabled((isPremium == 1) ? true : false);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return ratioModel;
	}

	public ArrayList getRatioModelsByCategory(String category) { 
		String selectQuery;
		ArrayList<LayoutOptions> ratioModels;
		LayoutOptions ratioModel;

		ratioModels = new ArrayList<LayoutOptions>();
		synchronized (dbHelper) {
			selectQuery = "SELECT  * FROM RATIO_MODEL"
					+ " WHERE CATEGORY = ?;";
			SQLiteDatabase database = dbHelper.getReadableDatabase();

			Cursor cursor = database.rawQuery(selectQuery,
					new String[]{String.valueOf(category)});

			if (cursor != null && cursor.getCount() > 0
					&& cursor.moveToFirst()) {

				do {
					ratioModel = new LayoutOptions();

					
					ratioModel.setOrder(cursor
							.getInt(cursor
									.getColumnIndex("ID")));

					ratioModel.setTitle(cursor.getString(cursor
							.getColumnIndex("CATEGORY")));
					
					ratioModel.setSubtitle(cursor
							.getString(cursor
									.getColumnIndex("CATEGORY_DESCRIPTION")));

					ratioModel.setPath(cursor.getString(cursor
							.getColumnIndex("IMAGE_RES_ID")));

					ratioModel.setRows(cursor.getInt(cursor
							.getColumnIndex("RATIO_WIDTH")));

					ratioModel.setColumns(cursor
							.getInt(cursor
									.getColumnIndex("RATIO_HEIGHT")));

					ratioModel.setSpacing(cursor.getInt(cursor
							.getColumnIndex("OUTPUT_WIDTH")));

					ratioModel.setPadding(cursor
							.getInt(cursor
									.getColumnIndex("OUTPUT_HEIGHT")));

					int isPremium = cursor.getInt(cursor
							.getColumnIndex("IS_PREMIUM"));
					ratioModel.setEnabled((isPremium == 1) ? true : false);	

					ratioModels.add(ratioModel);
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return ratioModels;
	}

	public boolean initializeDesignData(Context context) {
		synchronized (dbHelper) {
			SQLiteDatabase database = dbHelper.getWritableDatabase();
			try {
				importDemoTemplates(context, database, 0,50,null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return true;
	}

	JSONObject cursorToJson(Cursor cursor) {

		String[] columns = cursor.getColumnNames();
		JSONObject object = new JSONObject();
		for (String col : columns) {
			int i = cursor.getColumnIndex(col);
			switch (cursor.getType(i)) {
			case Cursor.FIELD_TYPE_NULL:
				try {
					object.put(col, null);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case Cursor.FIELD_TYPE_INTEGER:
				try {
					object.put(col, cursor.getInt(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case Cursor.FIELD_TYPE_FLOAT:
				try {
					object.put(col, cursor.getFloat(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case Cursor.FIELD_TYPE_STRING:
				try {
					object.put(col, cursor.getString(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
		return object;
	}
}
