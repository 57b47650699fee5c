package app.design;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.model2.AiFieldDataRow;
import app.model2.AiFieldDataTable;
import app.model2.ComponentData;
import app.model2.DetailedMediaItem;
import app.model2.ImageLayer;
import app.model2.MediaItem;
import app.model2.OverlayComponent;
import app.model2.StyleSpec;
import app.thumbnail.StringPair;
import com.fennotro.openglpresenter.OpenGL.Models.ModelType;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most methods lock on the shared static dbHelper so that statements from different threads do not
 * interleave. loadPagesWithChildren and importDemoTemplates take the lock from their callers
 * through the db they are given.
 */
public class DesignDbHelper {
    static boolean debug;
    protected static DatabaseHelper dbHelper;

    /**
     * Builds a JSON array of the PAGE rows under templateId that are not soft-deleted. The query
     * has no ORDER BY, so pages come back in SQLite's row order.
     */
    private JSONArray loadPagesWithChildren(int templateId, SQLiteDatabase db, ArrayList resolvedImageIds) {
        JSONArray pages = new JSONArray();
        String query = "SELECT * FROM MODEL WHERE PARENT_ID = " + templateId + " AND MODEL_TYPE = 'PAGE' AND SOFT_DELETE = 0 ";
        Cursor cursor = db.rawQuery(query, null);

        if (cursor != null) {
            cursor.getColumnNames();
            while (cursor.moveToNext()) {
                JSONObject page = cursorToJson(cursor);
                int modelId = cursor.getInt(cursor.getColumnIndex("MODEL_ID"));
                int imageId = cursor.getInt(cursor.getColumnIndex("DATA_ID"));

                int overlayImageId = cursor.getInt(cursor.getColumnIndex("OVERLAY_DATA_ID"));

                // A DATA_ID of -1 means the page has no image. In that case the "Image" key is
                // left out rather than set to null.
                if (imageId != -1) {
                    JSONObject image = getImageJson(imageId, db, resolvedImageIds);
                    try {
                        page.put("Image", image);
                    } catch (JSONException e) {
                        // A JSONException is rethrown unchecked, so it stops the whole page load
                        // instead of skipping one key.
                        throw new RuntimeException(e);
                    }

                }

                // The overlay follows the same -1 rule as the main image, under the key
                // "OverlayImage".
                if (overlayImageId != -1) {
                    JSONObject image = getImageJson(overlayImageId, db, resolvedImageIds);
                    try {
                        page.put("OverlayImage", image);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }

                JSONArray children = loadChildModels(modelId, db, resolvedImageIds);
                // The "Children" key is left out only when loadChildModels returns null. An empty
                // array is still added.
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
     * Deletes every SAMPLE template in SEQUENCE order and reports progress after each one.
     * imageWeight is split evenly across the templates: with 4 templates, imageWeight 20 and
     * completedImages 10, the listener sees 15, 20, 25 and 30. The method returns true when there
     * are no templates too, and false only when an exception escapes.
     */
    private boolean importDemoTemplates(Context context, SQLiteDatabase db, float completedImages, float imageWeight, ProgressListener progressListener) {
        try {
            String query = "SELECT * FROM TEMPLATE WHERE CATEGORY = 'SAMPLE' ORDER BY SEQUENCE";
            Cursor cursor = db.rawQuery(query, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    // The division only runs after the count check, so it never divides by zero.
                    float weightPerTemplate = imageWeight / cursor.getCount();
                    do {
                        // Column 0 of SELECT * is used as the template id, so the column order of
                        // the TEMPLATE table matters here.
                        deleteTemplate(context, db, cursor.getInt(0));
                        completedImages += weightPerTemplate;
                        if (progressListener != null) {
                            progressListener.onProgress(completedImages);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            return true;
        } catch (java.lang.Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Pairs each answered row's userValue with a value from the generator. The generator getter is
     * chosen by the field name: "Date" and "Time" match exactly and case-sensitively, while names
     * containing "rsvp" or "venue" match in any case. Rows without a userValue are skipped. A pair
     * is dropped when its generator value is null or empty. An answered row with a null
     * fieldDisplayName throws NullPointerException.
     */
    private ArrayList<StringPair>buildBannerTextList(AiFieldDataTable response, MediaItem generator) {
        ArrayList<StringPair>bannerTextList = new ArrayList<>();
        for (int i = 0; i < response.rows.size(); i++) {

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
                    // Every other unmatched row uses getVideoUrl, so several pairs can share the
                    // same first value.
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
        // movingUp adds 1 and otherwise subtracts 1. pageId is matched against PARENT_ID.
        // updatingPages chooses "==" or "!=" against "PAGE", so pages and non-page children are
        // renumbered separately. For example, with oldOrder 2 and movingUp set, orders 3, 4 and 5
        // become 4, 5 and 6, and the row at 2 is not touched.
        String query = "UPDATE MODEL SET ORDER_IN_PARENT = ORDER_IN_PARENT" + (movingUp ? "+1" : "-1") +
                " WHERE ORDER_IN_PARENT > " + oldOrder + " AND SOFT_DELETE = 0 AND PARENT_ID = " + pageId +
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

    // Shifts ORDER_IN_PARENT by one for every sibling placed between oldOrder and newOrder.
    private boolean movePageInBetweenTo(int pageId, int oldOrder, int newOrder, boolean movingUp, boolean updatingPages) {
        // Both bounds are exclusive. With oldOrder 1 and newOrder 5, only orders 2, 3 and 4 shift.
        // oldOrder must be smaller than newOrder, otherwise no row matches.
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
     * Returns true even when no row had that STICKER_ID. It returns false only when execSQL
     * throws.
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
     * Returns the local TEMPLATE_ID of the sample whose SERVER_TEMPLATE_ID equals templateId, or
     * -1. If several rows match, the first is used. This filters on CATEGORY_TEMP, while the other
     * sample queries filter on CATEGORY.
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
     * Returns true only when at least one IMAGE row was changed.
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
     * Runs deleteTemplate for templateId under the lock and returns its result. It returns false
     * if that call throws.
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
     * Lists the sample templates whose details are downloaded. Non-premium templates come first
     * (IS_PREMIUM ascending), then those with the highest SEQUENCE. The LEFT JOIN keeps templates
     * that have no MUSIC_INFO row; for those, the music columns read as null. A template with
     * several MUSIC_INFO rows appears once for each row.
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
                        template.setTemplateId(cursor.getInt((cursor.getColumnIndexOrThrow("TEMPLATE_ID"))));
                        template.setCategory(cursor.getString((cursor.getColumnIndexOrThrow("CATEGORY"))));
                        template.setRatioId(cursor.getInt((cursor.getColumnIndexOrThrow("RATIO_ID"))));
                        template.setThumbServerPath(cursor.getString((cursor.getColumnIndexOrThrow("THUMB_SERVER_PATH"))));
                        template.setThumbLocalPath(cursor.getString((cursor.getColumnIndexOrThrow("THUMB_LOCAL_PATH"))));
                        template.setThumbTime(cursor.getFloat(cursor.getColumnIndexOrThrow("THUMB_TIME")));
                        template.setTotalDuration(cursor.getFloat(cursor.getColumnIndexOrThrow("TOTAL_DURATION")));
                        template.setSequence(cursor.getInt((cursor.getColumnIndexOrThrow("SEQUENCE"))));
                        template.setIsPremium(cursor.getInt((cursor.getColumnIndexOrThrow("IS_PREMIUM"))));
                        template.setCategoryTemp(cursor.getString((cursor.getColumnIndexOrThrow("CATEGORY_TEMP"))));
                        template.setStatus(cursor.getInt((cursor.getColumnIndexOrThrow("STATUS"))));
                        template.setServerTemplateId(cursor.getInt((cursor.getColumnIndexOrThrow("SERVER_TEMPLATE_ID"))));
                        template.setDataPath(cursor.getString((cursor.getColumnIndexOrThrow("DATA_PATH"))));
                        template.setIsDetailsDownloaded(cursor.getInt((cursor.getColumnIndexOrThrow("IS_DETAILS_DOWNLOADED"))));
                        // The music columns are stored in unrelated fields: NAME goes to
                        // transcript, MUSIC_TYPE to subtitleUrl and MUSIC_PATH to genre. Readers
                        // of these fields must use the same mapping.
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
     * Writes to the IMAGE row whose IMAGE_ID equals getTypeId(). Getters map to columns by
     * position, such as getOpacity to CROP_X and getPath to COLOR_INFO, and whatever reads the row
     * must mirror this mapping. Returns the number of rows updated, 0 when the id is absent.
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
     * Returns soft-deleted models other than pages, lowest MODEL_ID first. The list is empty when
     * there are none.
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
     * Updates the MUSIC_INFO row whose MUSIC_ID equals getCount(). StyleSpec getters map to
     * columns by position, such as getMinSize to PARENT_ID and getKind to TEMPLATE_ID. Returns the
     * number of rows updated.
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
     * Returns soft-deleted pages, lowest MODEL_ID first.
     */
    public ArrayList<OverlayComponent> getDeletedPages() {
        String query = "SELECT  * FROM MODEL WHERE SOFT_DELETE=1 AND MODEL_TYPE = '" + ModelType.PAGE.toString() + "'" + " ORDER BY MODEL_ID ASC;";
        return queryModels(query);
    }

    public int updateMusicPath(String musicId,String musicPath) {
        if (debug) Log.e("OpenGlTest", "In DesignDbHelper updateTemplateRow");

        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put("MUSIC_PATH", musicPath);

            // musicId is bound as a parameter and compared against the MUSIC_PATH column. The
            // number of changed rows is returned.
            int rowUpdated = (int) db.update("MUSIC_INFO", values, "MUSIC_PATH=?", new String[]{String.valueOf(musicId)});
            return rowUpdated;
        }
    }

    public boolean importSampleData(Context context) {
        // Uses a progress range of 0 to 100 with no listener. No lock is taken in this method.
        boolean importSuccess = deleteGeneratorTemplates(context, dbHelper.getWritableDatabase(), 0.0f, 100.0f, null);
        return importSuccess;
    }

    public ComponentData getStickerWithImage(int stickerModelId) {
        // The inner join means a sticker whose IMAGE_ID has no IMAGE row produces no result rows.
        String querySelect = "SELECT *\n" +
                " FROM STICKER_MODEL ,IMAGE WHERE IMAGE.IMAGE_ID = " +
                "STICKER_MODEL.IMAGE_ID AND STICKER_MODEL.STICKER_ID=" + stickerModelId + ";";
        return queryImage(querySelect);
    }



    /**
     * Updates the STICKER_MODEL row whose STICKER_ID equals getLayer(). Getters map to columns by
     * position, such as getZOrder to IMAGE_ID and getImagePath to stickerType. Returns the number
     * of rows updated.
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
            values.put("TEMPLATE_ID", stickerV4.getTemplateId());
            values.put("stickerType", stickerV4.getImagePath());
            row = (int) db.update("STICKER_MODEL", values, "STICKER_ID=" + stickerV4.getLayer(), null);
            return row;
        }
    }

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
     * Returns true even when no TEMPLATE row matched. It returns false only when execSQL throws.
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
     * Returns null when no STICKER_MODEL row has this id. If several rows match, the last one read
     * is returned.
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
                        stickerModel.setStickerId(cursor.getInt((cursor.getColumnIndex("STICKER_ID"))));
                        stickerModel.setImageId(imageId);
                        stickerModel.setStickerType(cursor.getString((cursor.getColumnIndex("STICKER_TYPE"))));
                        stickerModel.setFilterType(cursor.getInt((cursor.getColumnIndex("STICKER_FILTER_TYPE"))));
                        stickerModel.setHue(cursor.getInt((cursor.getColumnIndex("STICKER_HUE"))));
                        stickerModel.setColor(cursor.getInt((cursor.getColumnIndex("STICKER_COLOR"))));
                        stickerModel.setXRotationProgress(cursor.getInt((cursor.getColumnIndex("X_ROATATION_PROG"))));
                        stickerModel.setYRotationProgress(cursor.getInt((cursor.getColumnIndex("Y_ROATATION_PROG"))));
                        stickerModel.setZRotationProgress(cursor.getInt((cursor.getColumnIndex("Z_ROATATION_PROG"))));

                        // Older databases may not have this column.
                        int columnIndex = cursor.getColumnIndex("stickerType");
                        if (columnIndex != -1) {
                            stickerModel.setStickerModelType(cursor.getString(columnIndex));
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
}
