/*
 * Copies user and draft designs from a second SQLite file in the app's database folder into the
 * design database held by DesignDbHelper. copy checks that the source file exists. copyTemplates
 * then attaches it as TEMP1 and, inside one transaction, recreates each template row, its pages,
 * the pages' children through the recursive copyModel, and the template's first music row, giving
 * every copy a new id, sequence and child order in the target. Images pass through queryImage and
 * insertImage, which may re-encode a device file into the app's external image folder through
 * transferImage and saveBitmap. Per-image failures are appended to errors instead of thrown, and
 * getErrors exposes them after copy returns; any other failure rolls the transaction back and
 * propagates.
 */
package app.design;

import app.file.CrashLogger;
import app.file.MediaFileUtils;
import app.media2.ErrorLogger;
import app.media2.MediaUtils;
import app.model2.BackgroundType;
import app.model2.ComponentData;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.fennotro.openglpresenter.OpenGL.Models.ModelType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Implements ErrorLogger so saveBitmap can pass itself to MediaUtils.getBitmapFromUri, which sends
 * decode failures on to CrashLogger through logError.
 */
public class TemplateCopier  implements ErrorLogger {
    private Context context;
    /**
     * A bare file name, resolved against the app's database directory with Context.getDatabasePath
     * in copy.
     */
    private String databaseName = "";
    /**
     * Holds DataMigrateResult entries added by insertImage. It is never cleared, so calling copy
     * twice on one instance accumulates entries from both runs.
     */
    private ArrayList errors = new ArrayList();

    public TemplateCopier(Context context, String databaseName) {
        this.context = context;
        this.databaseName = databaseName;
    }

    /**
     * Copies the animation settings of a source model onto its copy, pointing the new row at
     * newModelId and at the new template.
     */
    private void copyAnimation(SQLiteDatabase db, int modelId, int newModelId, int templateId) {
        String query = "SELECT  * FROM TEMP1.ANIMATION WHERE MODEL_ID=" + modelId + ";";
        Cursor cursor = db.rawQuery(query, null);
        if ((cursor != null) && (cursor.getCount() > 0)) {
            if (cursor.moveToFirst()) {
                // Columns are read by position from SELECT *, so these indices depend on the
                // source ANIMATION column order.
                int inAnimationTemplateId = cursor.getInt(2);
                float inAnimationDuration = cursor.getFloat(3);
                int loopAnimationTemplateId = cursor.getInt(4);
                float loopAnimationDuration = cursor.getFloat(5);
                int outAnimationTemplateId = cursor.getInt(6);
                float outAnimationDuration = cursor.getFloat(7);
                ContentValues values = new ContentValues();
                values.put("MODEL_ID", newModelId);
                values.put("IN_ANIMATION_TEMPLATE_ID", inAnimationTemplateId);
                values.put("IN_ANIMATION_DURATION", inAnimationDuration);
                values.put("LOOP_ANIMATION_TEMPLATE_ID", loopAnimationTemplateId);
                values.put("LOOP_ANIMATION_DURATION", loopAnimationDuration);
                values.put("OUT_ANIMATION_TEMPLATE_ID", outAnimationTemplateId);
                values.put("OUT_ANIMATION_DURATION", outAnimationDuration);
                values.put("TEMPLATE_ID", templateId);
                // Only the first matching row is copied; any further animation rows for the same
                // model are not carried over.
                db.insert("ANIMATION", null, values);
            }
        }
        if (cursor != null) cursor.close();
    }


    /**
     * Inserts a copy of the source MODEL row under the cursor as a child of POR, together with its
     * sticker or text data row and its animation. For PARENT models it also recurses into the
     * children. The cursor is only read, never advanced, so the caller keeps control of iteration.
     */
    private boolean copyModel(SQLiteDatabase db, Cursor c, int POR, int templateId) {
        ContentValues values = new ContentValues();
        // Every column is read by position from a full TEMP1.MODEL row, so these indices must
        // match the source table layout.
        values.put("MODEL_TYPE", c.getString(1));
        values.put("POS_X", c.getFloat(3));
        values.put("POS_Y", c.getFloat(4));
        float width = c.getFloat(5);
        float height = c.getFloat(6);
        values.put("WIDTH", width);
        values.put("HEIGHT", height);
        // The previous available size is reset to the current size instead of being copied from
        // the source row.
        values.put("PREV_AVAILABLE_WIDTH", width);
        values.put("PREV_AVAILABLE_HEIGHT", height);
        values.put("ROTATION", c.getInt(9));
        values.put("MODEL_OPACITY", c.getInt(10));
        values.put("MODEL_FLIP_HORIZONTAL", c.getInt(11));
        values.put("MODEL_FLIP_VERTICAL", c.getInt(12));
        values.put("LOCK_STATUS", c.getString(13));
        // These two source values are placeholders: every branch that inserts overwrites
        // ORDER_IN_PARENT and PARENT_ID with values computed for the target.
        values.put("ORDER_IN_PARENT", c.getInt(14));
        values.put("PARENT_ID", c.getInt(15));
        values.put("BG_BLUR_PROGRESS", c.getInt(16));
        values.put("OVERLAY_DATA_ID", c.getInt(17));
        values.put("OVERLAY_OPACITY", c.getInt(18));
        values.put("START_TIME", c.getFloat(19));
        values.put("DURATION", c.getFloat(20));
        values.put("SOFT_DELETE", c.getInt(21));
        int newModelId;
        int oldModelId = c.getInt(0);
        int oldDataId = 0;
        // valueOf throws IllegalArgumentException for a type name the enum lacks. That aborts the
        // whole copy and rolls the transaction back.
        ModelType type = ModelType.valueOf(values.getAsString("MODEL_TYPE"));
        oldDataId = c.getInt(2);
        switch (type) {
            case IMAGE:
                ContentValues cv3 = queryStickerValues(db, oldDataId);
                // With no sticker row the model is skipped entirely: no sticker, model or
                // animation row is written.
                if (cv3 == null) break;
                // Dropping the key keeps the source id out of the new STICKER_MODEL row.
                cv3.remove("STICKER_ID");
                // The sticker's image is copied first so the sticker can point at the new image
                // id. If the image row is missing, insertImage returns the unset marker.
                int imageId = insertImage(db, queryImage(db, cv3.getAsInteger("IMAGE_ID")), templateId);
                cv3.put("IMAGE_ID", imageId);
                cv3.put("TEMPLATE_ID", templateId);
                long stickerId = db.insert("STICKER_MODEL", null, cv3);
                values.put("DATA_ID", stickerId);
                // Children arrive in ascending source order and each gets the current maximum plus
                // one. Because queryMaxOrder returns -1 for an empty parent, source orders 3, 7, 9
                // become 0, 1, 2.
                values.put("ORDER_IN_PARENT", maxChildOrder(db, POR) + 1);
                values.put("PARENT_ID", POR);
                values.put("TEMPLATE_ID", templateId);
                newModelId = (int) db.insert("MODEL", null, values);
                copyAnimation(db, oldModelId, newModelId, templateId);
                break;
            case PARENT:
                // A PARENT model has no data row of its own, so DATA_ID gets the unset marker.
                values.put("DATA_ID", DatabaseFileNames.unsetVersion);
                values.put("ORDER_IN_PARENT", maxChildOrder(db, POR) + 1);
                values.put("PARENT_ID", POR);
                values.put("TEMPLATE_ID", templateId);
                int parentId = (int) db.insert("MODEL", null, values);
                copyAnimation(db, oldModelId, parentId, templateId);
                // Selects the group's live, non-page children in source order. The recursive call
                // below rebuilds the nested tree to any depth.
                String cquery = "SELECT  * FROM TEMP1.MODEL WHERE PARENT_ID=" + oldModelId + " AND SOFT_DELETE=0 AND MODEL_TYPE != '" + ModelType.PAGE.toString() + "' ORDER BY ORDER_IN_PARENT ASC;";
                Cursor cursor = db.rawQuery(cquery, null);
                if ((cursor != null) && (cursor.getCount() > 0)) {
                    if (cursor.moveToFirst()) {
                        do {
                            // The new group id becomes the parent, so each child's order is
                            // counted among the new group's children.
                            copyModel(db, cursor, parentId, templateId);
                        } while (cursor.moveToNext());
                    }
                }
                if (cursor != null) cursor.close();
                break;
            case TEXT:
                ContentValues cv = queryTextValues(db, oldDataId);
                if (cv == null) break;
                cv.remove("TEXT_ID");
                cv.put("TEMPLATE_ID", templateId);
                long textId = db.insert("TEXT_MODEL", null, cv);
                values.put("DATA_ID", textId);
                values.put("ORDER_IN_PARENT", maxChildOrder(db, POR) + 1);
                values.put("PARENT_ID", POR);
                values.put("TEMPLATE_ID", templateId);
                newModelId = (int) db.insert("MODEL", null, values);
                copyAnimation(db, oldModelId, newModelId, templateId);
                break;
            // Models of any other type produce no rows, and nothing beneath them is visited.
            default:
                break;
        }
        // Returns true on every path that does not throw, including the skipped cases above.
        return true;
    }

    /**
     * Re-encodes a device image into the app's VideoInvitation_ImagesData folder. Returns the
     * target file, or null when the source can't be read or the write fails.
     */
    private File transferImage(String originalImageFilePath) {
        boolean success = false;
        File targetFile = null;
        if (originalImageFilePath != null && !originalImageFilePath.trim().isEmpty()) {
            File originalImageFile = new File(originalImageFilePath);
            if (!originalImageFile.exists()) {
                // insertImage catches this exception and records an error with the original path.
                throw new RuntimeException(" Couldnt Transfer. File not exists : " + originalImageFilePath);
            }
            // An unreadable file returns null without an exception.
            if (originalImageFile.canRead()) {
                Uri uri = Uri.fromFile(originalImageFile);
                File dir = MediaFileUtils.getExternalDir(context, "VideoInvitation_ImagesData");
                if (dir == null) {
                    throw new RuntimeException("Unable to create Dir : VideoInvitation_ImagesData");
                }
                String fileName = MediaFileUtils.getUniqueFileName(context, uri);
                if (fileName == null) {
                    fileName = originalImageFile.getName();
                }
                // The extension is forced to .png. A name with no dot makes substring throw, which
                // insertImage also catches and records.
                fileName = fileName.substring(0, fileName.lastIndexOf(".")) + ".png";
                if (dir.exists() || dir.mkdirs()) {
                    targetFile = new File(dir, fileName);
                    // An existing target is reused as is, so two sources that map to the same name
                    // share one file.
                    if (targetFile.exists()) {
                        success = true;
                    } else {
                        // Since the name now ends in .png, this flag is always true and the bitmap
                        // is written as PNG.
                        success = saveBitmap(context, uri, targetFile, (fileName.contains("png") || fileName.contains("PNG")));
                    }
                }
            }
        }
        return success ? targetFile : null;
    }

    /**
     * Does the whole migration on the shared design database. It returns true after a commit;
     * otherwise it rolls back, detaches TEMP1 and rethrows.
     */
    private boolean copyTemplates(Context context, String dbPath) {
        try {
            DesignDbHelper.getInstance(context);
            // The result of getInstance is ignored. The static dbHelper field serves as both the
            // lock and the source of the connection, so other code that locks it waits for the
            // copy.
            synchronized (DesignDbHelper.dbHelper) {
                SQLiteDatabase db = DesignDbHelper.dbHelper.getWritableDatabase();
                try {
                    // end any transaction that is still open
                    db.setTransactionSuccessful();
                    db.endTransaction();
                } catch (Exception e) {

                }
                // Unqualified table names resolve to the main database ahead of an attached one.
                // So the INSERTs and MAX lookups write and read the design database, while the
                // TEMP1-prefixed selects read the source.
                db.execSQL("ATTACH DATABASE '" +
                        dbPath + "' AS TEMP1");
                // One transaction covers every template, so a failure part way leaves none of them
                // copied.
                db.beginTransaction();
                try {
                // Only USER and Draft Design templates are taken, in ascending SEQUENCE, so the
                // new sequence numbers keep the source order.
                String query = "SELECT * FROM TEMP1.TEMPLATE WHERE CATEGORY = 'USER' OR  CATEGORY = 'Draft Design'  ORDER BY SEQUENCE";
                Cursor cursor = db.rawQuery(query, null);
                if ((cursor != null) && (cursor.getCount() > 0)) {
                    if (cursor.moveToFirst()) {
                        int c = 1;
                        while (true) {

                            int oldTemplateId = cursor.getInt(0);
                            String category = cursor.getString(1);
                            int ratioId = cursor.getInt(3);
                            float thumbTime = cursor.getFloat(6);
                            float totalDuration = cursor.getFloat(7);
                            String categoryTemp = cursor.getString(10);

                            // The maximum is queried again for each template and sees rows
                            // inserted earlier in this transaction. If the target's maximum for
                            // this category and name is 4, two matching source templates get 5 and
                            // then 6.
                            int sequence = maxSequence(db, category, categoryTemp);
                            ContentValues v2 = new ContentValues();
                            v2.put("CATEGORY", category);
                            // The source CATEGORY_TEMP value (column 10) fills both TEMPLATE_NAME
                            // and CATEGORY_TEMP.
                            v2.put("TEMPLATE_NAME", categoryTemp);
                            v2.put("RATIO_ID", ratioId);
                            // The copy gets no thumbnail, no server id and no data path, and is
                            // marked free, active and fully downloaded.
                            v2.put("THUMB_SERVER_PATH", "");
                            v2.put("THUMB_LOCAL_PATH", "");
                            v2.put("THUMB_TIME", thumbTime);
                            v2.put("TOTAL_DURATION", totalDuration);
                            v2.put("SEQUENCE", sequence + 1);
                            v2.put("IS_PREMIUM", 0);
                            v2.put("CATEGORY_TEMP", categoryTemp);
                            v2.put("STATUS", 1);
                            v2.put("SERVER_TEMPLATE_ID", DatabaseFileNames.unsetVersion);
                            v2.put("DATA_PATH", "");
                            v2.put("IS_DETAILS_DOWNLOADED", 1);
                            int temId = (int) db.insert("TEMPLATE", null, v2);
                            Log.d("DataCopy", oldTemplateId + " : TemplateId : " + temId + " And Count : " + c + "/" + cursor.getCount());
                            c++;

                            // Pages are the template's direct, live PAGE-type children, taken in
                            // ascending order.
                            String pquery = "SELECT  * FROM TEMP1.MODEL WHERE PARENT_ID = " + oldTemplateId + " AND SOFT_DELETE = 0 AND MODEL_TYPE = '" + ModelType.PAGE.name() + "' ORDER BY ORDER_IN_PARENT ASC;";
                            Cursor c1 = db.rawQuery(pquery, null);
                            if ((c1 != null) && (c1.getCount() > 0)) {
                                if (c1.moveToFirst()) {
                                    do {
                                        ContentValues v3 = new ContentValues();
                                        int oldModelId = c1.getInt(0);
                                        v3.put("MODEL_TYPE", ModelType.PAGE.name());
                                        // Column 2 holds the page's background image id. It is
                                        // copied into the target IMAGE table, or stored as the
                                        // unset marker when the row is missing.
                                        int imageId = insertImage(db, queryImage(db, c1.getInt(2)), temId);
                                        v3.put("DATA_ID", imageId);
                                        // Page geometry is reset to a centred, full-frame box
                                        // instead of the source values.
                                        v3.put("POS_X", 0.5d);
                                        v3.put("POS_Y", 0.5d);
                                        v3.put("WIDTH", 1d);
                                        v3.put("HEIGHT", 1d);
                                        v3.put("PREV_AVAILABLE_WIDTH", 1d);
                                        v3.put("PREV_AVAILABLE_HEIGHT", 1d);
                                        v3.put("ROTATION", c1.getInt(9));
                                        v3.put("MODEL_OPACITY", c1.getInt(10));
                                        v3.put("MODEL_FLIP_HORIZONTAL", c1.getInt(11));
                                        v3.put("MODEL_FLIP_VERTICAL", c1.getInt(12));
                                        v3.put("LOCK_STATUS", c1.getString(13));
                                        // Page orders are renumbered from 0 in the same way as
                                        // child orders in copyModel.
                                        v3.put("ORDER_IN_PARENT", maxPageOrder(db, temId) + 1);
                                        v3.put("PARENT_ID", temId);
                                        v3.put("BG_BLUR_PROGRESS", c1.getInt(16));
                                        // Column 17 holds the overlay image id. A missing overlay
                                        // becomes the unset marker instead of an insert.
                                        ComponentData oimgData = queryImage(db, c1.getInt(17));
                                        if (oimgData == null) {
                                            v3.put("OVERLAY_DATA_ID", DatabaseFileNames.unsetVersion);
                                        } else {
                                            v3.put("OVERLAY_DATA_ID", insertImage(db, oimgData, temId));
                                        }
                                        v3.put("OVERLAY_OPACITY", c1.getInt(18));
                                        v3.put("START_TIME", c1.getFloat(19));
                                        v3.put("DURATION", c1.getFloat(20));
                                        v3.put("SOFT_DELETE", c1.getInt(21));
                                        v3.put("TEMPLATE_ID", temId);
                                        int nPageId = (int) db.insert("MODEL", null, v3);
                                        Log.d("DataCopy", "New Page Id : " + nPageId);
                                        // Everything on the page except nested pages goes through
                                        // copyModel, which recurses into groups.
                                        String cquery = "SELECT  * FROM TEMP1.MODEL WHERE PARENT_ID=" + oldModelId + " AND SOFT_DELETE=0 AND MODEL_TYPE != '" + ModelType.PAGE.toString() + "' ORDER BY ORDER_IN_PARENT ASC;";
                                        Cursor cursor11 = db.rawQuery(cquery, null);
                                        if ((cursor11 != null) && (cursor11.getCount() > 0)) {
                                            if (cursor11.moveToFirst()) {
                                                do {
                                                    copyModel(db, cursor11, nPageId, temId);
                                                } while (cursor11.moveToNext());
                                            }
                                        }
                                        if (cursor11 != null) cursor11.close();
                                    } while (c1.moveToNext());
                                }
                            }
                            if (c1 != null) c1.close();
                            // Only the first music row of the template is copied.
                            String musicQuery = "SELECT  * FROM TEMP1.MUSIC_INFO WHERE PARENT_ID = " + oldTemplateId + ";";
                            Cursor c2 = db.rawQuery(musicQuery, null);
                            if ((c2 != null) && (c2.getCount() > 0)) {
                                if (c2.moveToFirst()) {
                                    ContentValues v4 = new ContentValues();
                                    String musicType = c2.getString(1);
                                    v4.put("MUSIC_TYPE", musicType);
                                    v4.put("NAME", c2.getString(2));
                                    String musicPath = c2.getString(3);
                                    if ("USER".equals(musicType) && musicPath != null) {
                                        // User music keeps only its file name, so "/x/y/song.mp3"
                                        // becomes "song.mp3". Other music types keep the path
                                        // unchanged.
                                        musicPath = musicPath.substring(musicPath.lastIndexOf('/') + 1);
                                    }
                                    v4.put("MUSIC_PATH", musicPath);
                                    v4.put("PARENT_ID", temId);
                                    v4.put("PARENT_TYPE", c2.getInt(5));
                                    v4.put("START_TIME_OF_AUDIO", c2.getFloat(6));
                                    v4.put("END_TIME_OF_AUDIO", c2.getFloat(7));
                                    v4.put("START_TIME", c2.getFloat(8));
                                    v4.put("DURATION", c2.getFloat(9));
                                    v4.put("TEMPLATE_ID", temId);
                                    db.insert("MUSIC_INFO", null, v4);
                                }
                            }
                            if (c2 != null) c2.close();
                            // The loop ends after the last template row.
                            if (!cursor.moveToNext()) {
                                break;
                            }
                        }
                    }
                }
                if (cursor != null) cursor.close();

                } catch (Throwable t) {
                    db.endTransaction();
                    db.execSQL("DETACH DATABASE TEMP1");
                    throw t;
                }
                // On success the transaction is committed and the connection is closed while the
                // lock is still held.
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            return true;
        } catch (SQLException e) {
            Log.e("RK Error", "Couldnt Attach DB" + e.toString());
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Reads one TEMP1.IMAGE row into a ComponentData used as a plain carrier; the trailing
     * comments give each column. insertImage reads the fields back with the matching getters.
     * Returns null when no row has that id.
     */
    private ComponentData queryImage(SQLiteDatabase db, int id) {
        String oquery = "SELECT * FROM TEMP1.IMAGE WHERE IMAGE_ID = " + id + ";";
        Cursor ocursor = db.rawQuery(oquery, null);
        ComponentData cv = null;
        if ((ocursor != null) && (ocursor.getCount() > 0) && ocursor.moveToFirst()) {
            cv = new ComponentData(-1);
            cv.setTypeId(ocursor.getInt(0));//IMAGE_ID
            cv.setName(ocursor.getString(1));//IMAGE_TYPE
            cv.setSubtitle(ocursor.getString(2)); //SERVER_PATH
            cv.setContent(ocursor.getString(3)); //LOCAL_PATH
            cv.setExtraInfo(ocursor.getString(4)); //RES_ID
            cv.setSortOrder(ocursor.getInt(5)); //IS_ENCRYPTED
            cv.setOpacity(ocursor.getFloat(6)); //CROP_X
            cv.setScale(ocursor.getFloat(7)); //CROP_Y
            cv.setAngle(ocursor.getFloat(8)); //CROP_W
            cv.setOffsetX(ocursor.getFloat(9)); //CROP_H
            cv.setPriority(ocursor.getInt(10)); //CROP_STYLE
            cv.setWeight(ocursor.getFloat(11)); //TILE_MULTIPLE
            cv.setPath(ocursor.getString(12)); //COLOR_INFO
            cv.setMode(ocursor.getInt(13)); //IMAGE_WIDTH
            cv.setLayer(ocursor.getInt(14)); //IMAGE_HEIGHT
        }
        if (ocursor != null) ocursor.close();
        return cv;
    }

    /**
     * Returns the highest ORDER_IN_PARENT among live children of pId in the target MODEL table,
     * counting either only pages or only non-pages. Returns -1 when MAX yields NULL, so the first
     * child inserted gets order 0.
     */
    private int queryMaxOrder(SQLiteDatabase db, int pId, boolean pagesOnly) {
        String query = "SELECT MAX(ORDER_IN_PARENT) FROM MODEL WHERE PARENT_ID = " + pId + " AND SOFT_DELETE=0 AND MODEL_TYPE" + (pagesOnly ? " = \"" : " != \"") + ModelType.PAGE.name() + "\";";
        Cursor cursor = null;
        int val = -1;
        try {
            cursor = db.rawQuery(query, null);
            if ((cursor != null) && (cursor.getCount() > 0) && cursor.moveToFirst()) {
                if (!cursor.isNull(0))
                    val = cursor.getInt(0);
                cursor.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return val;
    }

    /**
     * Order among a parent's non-page children, used by copyModel.
     */
    private int maxChildOrder(SQLiteDatabase db, int pId) {
        return queryMaxOrder(db, pId, false);
    }

    /**
     * Order among a template's pages, used by copyTemplates.
     */
    private int maxPageOrder(SQLiteDatabase db, int pId) {
        return queryMaxOrder(db, pId, true);
    }

    /**
     * Highest SEQUENCE among target templates with the same category and name. Both values are
     * bound as parameters, and String.valueOf turns a null name into the text "null" before
     * matching.
     */
    private int maxSequence(SQLiteDatabase db, String cat, String cat_temp) {
        String query = "SELECT MAX(SEQUENCE) FROM TEMPLATE WHERE CATEGORY = ? AND CATEGORY_TEMP = ?;";
        Cursor cursor = null;
        int val = 0;
        try {
            cursor = db.rawQuery(query, new String[]{String.valueOf(cat), String.valueOf(cat_temp)});
            if ((cursor != null) && (cursor.getCount() > 0) && cursor.moveToFirst()) {
                val = cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return val;
    }

    /**
     * Copies the first TEMP1.STICKER_MODEL row into values keyed by target column names.
     * STICKER_ID is included and removed by the caller. Returns null when no row matches.
     */
    private ContentValues queryStickerValues(SQLiteDatabase db, int stickerId) {
        String query = "SELECT  * FROM TEMP1.STICKER_MODEL WHERE STICKER_ID=" + stickerId + ";";
        Cursor c = db.rawQuery(query, null);
        ContentValues values = null;
        if ((c != null) && (c.getCount() > 0)) {
            if (c.moveToFirst()) {
                values = new ContentValues();
                values.put("STICKER_ID", c.getInt(0));
                values.put("IMAGE_ID", c.getInt(1));
                values.put("STICKER_TYPE", c.getInt(2));
                values.put("STICKER_FILTER_TYPE", c.getInt(3));
                values.put("STICKER_HUE", c.getInt(4));
                values.put("STICKER_COLOR", c.getInt(5));
                values.put("X_ROATATION_PROG", c.getInt(6));
                values.put("Y_ROATATION_PROG", c.getInt(7));
                values.put("Z_ROATATION_PROG", c.getInt(8));
            }
        }
        if (c != null) c.close();
        return values;
    }

    /**
     * Same pattern as queryStickerValues for TEXT_MODEL, with TEXT_ID removed by the caller before
     * the insert.
     */
    private ContentValues queryTextValues(SQLiteDatabase db, int textId) {
        String query = "SELECT  * FROM TEMP1.TEXT_MODEL WHERE TEXT_ID=" + textId + ";";
        Cursor c = db.rawQuery(query, null);
        ContentValues values = null;
        if ((c != null) && (c.getCount() > 0)) {
            if (c.moveToFirst()) {
                values = new ContentValues();
                values.put("TEXT_ID", c.getInt(0));
                values.put("TEXT", c.getString(1));
                values.put("TEXT_FONT", c.getString(2));
                values.put("TEXT_COLOR", c.getInt(3));
                values.put("TEXT_GRAVITY", c.getString(4));
                values.put("LINE_SPACING", c.getFloat(5));
                values.put("LETTER_SPACING", c.getFloat(6));
                values.put("SHADOW_COLOR", c.getInt(7));
                values.put("SHADOW_OPACITY", c.getInt(8));
                values.put("SHADOW_RADIUS", c.getFloat(9));
                values.put("SHADOW_Dx", c.getFloat(10));
                values.put("SHADOW_Dy", c.getFloat(11));
                values.put("BG_TYPE", c.getInt(12));
                values.put("BG_DRAWABLE", c.getString(13));
                values.put("BG_COLOR", c.getInt(14));
                values.put("BG_ALPHA", c.getInt(15));
                values.put("INTERNAL_WIDTH_MARGIN", c.getFloat(16));
                values.put("INTERNAL_HEIGHT_MARGIN", c.getFloat(17));
                values.put("X_ROATATION_PROG", c.getInt(18));
                values.put("Y_ROATATION_PROG", c.getInt(19));
                values.put("Z_ROATATION_PROG", c.getInt(20));
                values.put("CURVE_PROG", c.getInt(21));
            }
        }
        if (c != null) c.close();
        return values;
    }

    /**
     * Inserts a copy of an image row into the target and returns its new id, tagged with the new
     * template.
     */
    private int insertImage(SQLiteDatabase db, ComponentData data, int templateId) {
        // Null data inserts nothing, and callers store this unset marker as DATA_ID or
        // OVERLAY_DATA_ID.
        int imageId = DatabaseFileNames.unsetVersion;
        if (data != null) {
            ContentValues values = new ContentValues();
            values.put("IMAGE_TYPE", data.getName());
            // The server path is blanked for every type; only the STORAGEIMAGE branch sets it
            // back.
            values.put("SERVER_PATH", "");
            values.put("RES_ID", data.getExtraInfo());
            values.put("IS_ENCRYPTED", data.getSortOrder());
            values.put("CROP_X", data.getOpacity());
            values.put("CROP_Y", data.getScale());
            values.put("CROP_W", data.getAngle());
            values.put("CROP_H", data.getOffsetX());
            // A crop with no width and no height becomes the full frame. Width 0 and height 0
            // become 1 and 1, but width 0.5 with height 0 is kept.
            if (data.getAngle() <= 0 && data.getOffsetX() <= 0) {
                values.put("CROP_W", 1d);
                values.put("CROP_H", 1d);
            }

            values.put("CROP_STYLE", data.getPriority());
            values.put("TILE_MULTIPLE", data.getWeight());
            values.put("COLOR_INFO", data.getPath());
            // Built-in backgrounds get a fixed size and an asset-relative path built from RES_ID.
            // A TEXTURE with RES_ID "abc" becomes "textures/abc.png"; overlays use .jpg instead.
            if (BackgroundType.WALLPAPER.name().equals(data.getName())) {
                values.put("IMAGE_WIDTH", 750);
                values.put("IMAGE_HEIGHT", 1334);
                values.put("LOCAL_PATH", "backgrounds/" + data.getExtraInfo() + ".png");
            } else if (BackgroundType.TEXTURE.name().equals(data.getName())) {
                values.put("IMAGE_WIDTH", 100);
                values.put("IMAGE_HEIGHT", 100);
                values.put("LOCAL_PATH", "textures/" + data.getExtraInfo() + ".png");
            } else if (BackgroundType.OVERLAY.name().equals(data.getName())) {
                values.put("IMAGE_WIDTH", 512);
                values.put("IMAGE_HEIGHT", 512);
                values.put("LOCAL_PATH", "overlays/" + data.getExtraInfo() + ".jpg");
            } else if (BackgroundType.IMAGE.name().equals(data.getName())) {
                values.put("IMAGE_WIDTH", 300);
                values.put("IMAGE_HEIGHT", 300);
                values.put("LOCAL_PATH", "stickers/" + data.getExtraInfo() + ".png");
            } else if (BackgroundType.STORAGEIMAGE.name().equals(data.getName())) {
                String localPath = data.getContent();
                if (localPath != null && !localPath.trim().isEmpty()) {
                    // Files already in the app's own folders are stored by file name alone, with
                    // no transfer.
                    if (localPath.contains("VideoInvitation_ImagesData") || localPath.contains("VideoInvitation_TempData")) {
                        localPath = localPath.substring(localPath.lastIndexOf('/') + 1);
                    } else {
                        // Transfer file
                        try {
                            File optimisedImageFile = transferImage(localPath);
                            if (optimisedImageFile != null) {
                                localPath = optimisedImageFile.getName();
                            } else {
                                // The stored path has every "/." replaced, so "/d/.f.png" becomes
                                // "/d/1f.png". The error is recorded but the row is still
                                // inserted.
                                String tempName = localPath.replace("/.", "/1");
                                errors.add(new DataMigrateResult(tempName, false, "Unable to Transfer file from DesignerToNew", "Image"));
                                localPath = tempName;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // After an exception the full original path is kept and the row is
                            // still inserted.
                            errors.add(new DataMigrateResult(localPath, false, "Unable to Transfer file from DesignerToNew. " + e.getMessage(), "Image"));
                        }
                    }
                } else {
                    // A null or blank path is recorded as an error and stored unchanged.
                    errors.add(new DataMigrateResult(localPath, false, "Unable to Transfer file from DesignerToNew", "Image"));
                }
                values.put("LOCAL_PATH", localPath);
                values.put("SERVER_PATH", data.getSubtitle());
                values.put("IMAGE_WIDTH", data.getMode());
                values.put("IMAGE_HEIGHT", data.getLayer());
            }
            // Types not matched above get no LOCAL_PATH or size.
            values.put("TEMPLATE_ID", templateId);
            imageId = (int) db.insert("IMAGE", null, values);
        }
        return imageId;
    }

    /**
     * Decodes the image at path and writes it to targetFile as PNG when fileFormat is true,
     * otherwise as JPEG. Returns true only after a write.
     */
    private boolean saveBitmap(Context c, Uri path, File targetFile, boolean fileFormat) {
        float scale = 1;
        Bitmap bitmap = null;
        do {
            try {
                // Each failed decode lowers the scale by 0.1, trying 1.0, 0.9, 0.8 and so on until
                // a bitmap comes back or the scale is down to about 0.1.
                bitmap = MediaUtils.getBitmapFromUri(c, path, scale, this);
                if (bitmap == null) scale -= 0.1f;
            } catch (Exception | Error e) {
                scale -= 0.1f;
            }
        } while (bitmap == null && scale > 0.1f);
        try {
            if (bitmap != null) {
                boolean success = true;
                if (!targetFile.exists()) {
                    success = targetFile.createNewFile();
                }

                if (success) {
                    FileOutputStream out = new FileOutputStream(targetFile);
                    if (fileFormat) {
                        // Quality 100 is passed for both formats.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } else {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    }
                    out.close();
                    return true;
                }
            }
            // False when no scale produced a bitmap or the target file could not be created.
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void logError(Throwable ex, String path) {
        CrashLogger.logException(ex, path);
    }

    /**
     * Public entry point. It throws RuntimeException when the source database file is missing,
     * prints and rethrows any other failure, and returns true after a committed copy.
     */
    public boolean copy() {
        try {
            File dbFile = context.getDatabasePath(databaseName);
            if (!dbFile.exists()) {
                throw new RuntimeException(databaseName + " db not found at : " + dbFile.getPath());
            }
            return copyTemplates(context, dbFile.getPath());
        } catch (Throwable e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Returns the field itself, so entries added by later copy calls appear in the same list.
     */
    public ArrayList getErrors() {
        return errors;
    }
}
