package app.design;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.file.CrashLogger;
import app.file.Result;
import app.file.TemplateResult;
import app.model2.AiFieldDataRow;
import app.model2.AiFieldDataTable;
import app.model2.ComponentData;
import app.model2.GroupLayer;
import app.model2.ImageLayer;
import app.model2.MediaItem;
import app.model2.NavigationConfig;
import app.model2.OverlayComponent;
import app.model2.StyleSpec;
import app.model2.TemplateFieldInfo;

import org.json.JSONArray;
import org.json.JSONObject;

// Database access for design templates, models, images, music and categories.
public class DesignDbHelper {
    /**
     * When set, the insert paths write log lines under the tag "OpenGlTest".
     */
    static boolean debug;
    private static DesignDbHelper instance;
    protected static DesignDbOpenHelper dbHelper;

    public int insertModel(OverlayComponent model) {
        // Rejects a model whose PARENT_ID value (taken from getFontSize) equals
        // DesignConstants.NO_PARENT_ID. The throw happens before the lock or the database is
        // touched, so no row is written.
        if(model.getFontSize() == DesignConstants.NO_PARENT_ID) {
            throw new RuntimeException("Model id :" + model.getLayerId() + " parent id is -1");
        }
        // Every method that takes this lock synchronizes on the one static dbHelper, so those
        // calls run one at a time in this process.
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
            // SQLiteDatabase.insert returns -1 when the row cannot be written, and that value
            // passes through unchanged. The cast to int would wrap a row id above
            // Integer.MAX_VALUE.
            return (int) id;
        }
    }



    /**
     * The category row is written by insertCategory while holding the shared lock. The returned id
     * is narrowed to int.
     */
    public int insertTemplateRow(NavigationConfig catdata) {
        if (debug) Log.e("OpenGlTest", "In DesignDbHelper insertTemplateRow");
        synchronized(dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            long id = insertCategory(db, catdata);
            return (int)id;
        }
    }

    /**
     * Each distinct font name appears once and null fonts are skipped. Errors are printed and
     * swallowed, so the caller gets whatever was collected, possibly an empty list. This method
     * does not take the dbHelper lock.
     */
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

    /**
     * Rows come back in SEQ order. Returns null, not an empty table, when the category has no
     * rows. Any failure is rethrown unchecked, so callers never receive a partial table.
     */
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
     * Same call as hasModelRowForced except that the last argument to shiftPageOrder is false.
     */
    public boolean hasModelRow(int templateId, int minOrder, boolean isRemoved) {
        return shiftPageOrder(templateId, minOrder, isRemoved, false);
    }

    /**
     * Returns null when no IMAGE row has this id. If several rows match, each one overwrites the
     * previous and the last row read is returned.
     */
    public ComponentData getImage(int imageId) {
        // imageId is an int, so concatenating it can only add digits and a sign to the SQL.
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



    /**
     * Replaces the metadata of one category. The category is read from the first item's
     * getDefaultValue, and its existing rows are deleted before the new ones are added. All items
     * are expected to carry that same category.
     */
    public boolean insertCategoryMetaDataList(List metaDataItems) {
        synchronized(dbHelper) {
            boolean result = false;
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                if (metaDataItems == null || metaDataItems.size() > 0) {
                    String categoryName = ((TemplateFieldInfo)metaDataItems.get(0)).getDefaultValue();
                    deleteCategoryMetaData(db, categoryName);
                }
                // An empty list deletes nothing, inserts nothing and still returns true.
                Iterator iterator = metaDataItems.iterator();
                while (iterator.hasNext()) {
                    TemplateFieldInfo item = (TemplateFieldInfo) iterator.next();
                    ContentValues values = new ContentValues();
                    values.put("FIELD_DISPLAY_NAME", item.getFieldName());
                    values.put("TEMPLATE_VALUE", item.getDisplayName());
                    values.put("CATEGORY_NAME", item.getDefaultValue());
                    values.put("SEQ", item.getFieldId());
                    long rowId = db.insert("CATEGORY_META_DATA", null, values);
                    // A failed insert is turned into an exception, so the method returns false.
                    // Rows already inserted and the earlier delete are not undone.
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
     * Passes false as the last argument to shiftOrderInRange.
     */
    public boolean hasEntry(int templateId, int minOrderSequence, int order, boolean isRemoved) {
        return shiftOrderInRange(templateId, minOrderSequence, order, isRemoved, false);
    }

    /**
     * Returns the new IMAGE row id narrowed to int, or -1 when the insert fails.
     */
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
     * Same call as hasModelRow except that the last argument to shiftPageOrder is true.
     */
    public boolean hasModelRowForced(int templateId, int minOrder, boolean isRemoved) {
        return shiftPageOrder(templateId, minOrder, isRemoved, true);
    }

    /**
     * Returns the new MUSIC_INFO row id narrowed to int, or -1 when the insert fails.
     */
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



    /**
     * Exact match on LOCAL_PATH with the path bound as a parameter. Returns 0 when the query
     * yields no row.
     */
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

    /**
     * Counts images whose LOCAL_PATH starts with path, leaving out the row imageId. For example,
     * "a/b" matches both "a/b.png" and "a/b/c". Any % or _ inside path also acts as a LIKE
     * wildcard.
     */
    public int countOtherImagesWithPath(int imageId, String path) {
        // COUNT(IMAGE_TYPE) skips rows whose IMAGE_TYPE is NULL, so such rows are not counted even
        // when the path matches.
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

    /**
     * Returns the new PARENT_MODEL row id narrowed to int, or -1 when the insert fails.
     */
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

    /**
     * Returns the new STICKER_MODEL row id narrowed to int, or -1 when the insert fails.
     */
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

    /**
     * Only rows with details downloaded, CATEGORY 'TEMPLATE' and a non-null venue count. Returns
     * -1 when none match. With several matches the first row returned is used, and there is no
     * ORDER BY to fix which row that is.
     */
    public int getTemplateIdByServerId(int serverTemplateId) {
        int templateId = -1;
        // This lookup does not take the dbHelper lock.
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

    /**
     * Adds one TEMPLATE row per JSON entry, then sets IS_HEADER_DOWNLOADED on the category. No
     * transaction wraps these statements, so rows inserted before an exception stay in the table.
     */
    public Result insertTemplatesAndMarkCategory(String categoryName, JSONArray templatesArray,
                                                 float progress, float totalProgress,
                                                 ProgressListener listener) {
        Result result = new Result();
        synchronized(dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues cversion;
            try {
                // Each template advances progress by an equal share. For example, with
                // totalProgress 30 and 3 templates the step is 10, so a starting progress of 5 is
                // reported as 15, 25 and 35. With an empty array the loop never runs, so the
                // division result is never used.
                float progressIncrement = totalProgress / templatesArray.length();
                for (int i = 0; i < templatesArray.length(); i++) {
                    JSONObject templateJson = templatesArray.getJSONObject(i);
                    int serverTemplateId = templateJson.getInt("TEMPLATE_ID");
                    cversion = new ContentValues();
                    cversion.put("TEMPLATE_NAME", templateJson.getString("CATEGORY_TEMP"));
                    cversion.put("CATEGORY", "TEMPLATE");
                    cversion.put("RATIO_ID", templateJson.getInt("RATIO_ID"));
                    cversion.put("THUMB_SERVER_PATH", templateJson.getString("THUMB_SERVER_PATH"));
                    cversion.put("THUMB_LOCAL_PATH", "");
                    cversion.put("SEQUENCE", templateJson.getInt("SEQUENCE"));
                    cversion.put("IS_PREMIUM", templateJson.getInt("IS_PREMIUM"));
                    cversion.put("CATEGORY_TEMP", templateJson.getString("CATEGORY_TEMP"));
                    cversion.put("SERVER_TEMPLATE_ID", serverTemplateId);
                    cversion.put("DATA_PATH", templateJson.getString("DATA_PATH"));
                    // New rows start with IS_DETAILS_DOWNLOADED 0, and getTemplateIdByServerId
                    // only matches rows where it is 1. These rows stay invisible to that lookup
                    // until that flag is set elsewhere.
                    cversion.put("IS_DETAILS_DOWNLOADED", 0);
                    cversion.put("IS_RELEASED", templateJson.getInt("IS_RELEASED"));
                    // insertOrThrow throws on failure instead of returning -1. The catch below
                    // then reports errorCode 111 with the exception message.
                    db.insertOrThrow("TEMPLATE", null, cversion);
                    progress += progressIncrement;
                    listener.onProgress(progress);
                }
                cversion = new ContentValues();
                cversion.put("IS_HEADER_DOWNLOADED", 1);
                int rowsAffected = db.update("CATEGORY_MASTER", cversion,
                        "CATEGORY_NAME = ? ", new String[] { categoryName });
                // If no CATEGORY_MASTER row has this name, the call reports failure even though
                // the templates were inserted. errorCode stays 0 in that case, which is how it
                // differs from an exception.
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

    /**
     * Same query path as isTemplateReleased, differing only in the false flag passed to
     * getMaxOrderInParent.
     */
    public int isTemplateDownloaded(int templateId) {
        return getMaxOrderInParent(templateId, false);
    }

    /**
     * The whole save runs while holding the dbHelper lock, so no other locked method of this class
     * interleaves with it.
     */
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

    /**
     * Same query path as isTemplateDownloaded, with true passed to getMaxOrderInParent.
     */
    public int isTemplateReleased(int templateId) {
        return getMaxOrderInParent(templateId, true);
    }

    /**
     * Uses insertOrThrow, so a failed insert raises SQLException instead of returning -1 like the
     * other insert methods.
     */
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
            values.put("subCategory", item.getSubtitle());
            values.put("subSubCategory", item.getSource());
            values.put("gender", item.getNote());
            values.put("theme", item.getThumbnail());
            values.put("subTheme", item.getCategory());
            values.put("designTheme", item.getDesignTheme());
            values.put("outputType", item.getDescription());
            values.put("withPhoto", item.getWithPhoto());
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

}
