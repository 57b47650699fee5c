package app.design;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import app.model2.AiFieldDataRow;
import app.model2.AiFieldDataTable;
import app.model2.ComponentData;
import app.model2.MediaItem;
import app.model2.StyleSpec;
import app.model2.TextModel;
import app.file.Result;
import app.file.TemplateResult;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DesignDbHelper {
    /**
     * Shared by every instance, and its monitor is the lock the methods synchronize on. It must be
     * set before any method runs, because synchronizing on null throws NullPointerException.
     */
    protected static DesignDatabaseHandler dbHelper;

    /**
     * insertOrThrow throws SQLException on failure instead of returning -1. The new row id is
     * narrowed to int.
     */
    public int insertText(TextModel textModel) {
        int insert;
        synchronized (dbHelper) {
            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("TEXT", textModel.getText());
            contentValues.put("TEXT_FONT", textModel.getTextFont());
            contentValues.put("TEXT_COLOR", Integer.valueOf(textModel.getTextColor()));
            contentValues.put("TEXT_GRAVITY", textModel.getTextGravity());
            contentValues.put("LINE_SPACING", Float.valueOf(textModel.getLineSpacing()));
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
            contentValues.put("TEMPLATE_ID", Integer.valueOf(textModel.getTemplateId()));
            contentValues.put("textType", Integer.valueOf(textModel.getTextType()));
            insert = (int) writableDatabase.insertOrThrow("TEXT_MODEL", null, contentValues);
        }
        return insert;
    }

    /**
     * Copies each matching TEMPLATE row as a new SAMPLE row. Thumbnail and data paths are blanked,
     * and the source row's id is stored in SERVER_TEMPLATE_ID.
     */
    public TemplateResult cloneAsSample(int templateId) {
        TemplateResult templateResult = new TemplateResult();
        templateResult.didSucceed = true;
        templateResult.message = "Success";
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        Cursor rawQuery = writableDatabase.rawQuery("SELECT * FROM TEMPLATE WHERE TEMPLATE_ID = " + templateId, new String[0]);
        if (rawQuery == null || rawQuery.getCount() <= 0) {
            templateResult.didSucceed = false;
            // When nothing matches, templateId keeps its default value.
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
                // insert returns -1 on failure, and didSucceed is not changed by it, so callers
                // should check templateId too.
                templateResult.templateId = (int) writableDatabase.insert("TEMPLATE", null, contentValues);
            } while (rawQuery.moveToNext());
        }
        rawQuery.close();
        return templateResult;
    }

    /**
     * Returns getMaxSequence's value for the category, read under the shared lock.
     */
    public int findTemplateId(String category) {
        int maxSequence;
        synchronized (dbHelper) {
            maxSequence = getMaxSequence(dbHelper.getReadableDatabase(), category);
        }
        return maxSequence;
    }

    /**
     * Any exception is caught here, and its message becomes the result message.
     */
    public Result replaceSampleTemplates(Context context, String categoryTemp, boolean apkOnly, float progressStart, float progressSpan, ProgressListener progressListener) {
        Result result = new Result();
        try {
            DesignDatabaseHandler designDatabaseHandler = dbHelper;
            synchronized (designDatabaseHandler) {
                SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
                progressListener.onProgress(progressStart);
                // the first 30% of the span goes to removing the old samples, the rest to copying
                float sampleSpan = (progressSpan * 30.0f) / 100.0f;
                // If this step returns false, no rows are copied and the result reports that the
                // previous samples could not be deleted.
                boolean copySampleTemplates = copySampleTemplates(context, writableDatabase, progressStart, sampleSpan, progressListener);
                float insertStart = progressStart + sampleSpan;
                if (copySampleTemplates) {
                    writableDatabase.beginTransaction();
                    // Only rows whose details are downloaded are used, in SEQUENCE order. apkOnly
                    // limits the source rows to CATEGORY TEMPLATE_APK; otherwise TEMPLATE and
                    // TEMPLATE_GENERATOR rows are included too.
                    Cursor rawQuery = writableDatabase.rawQuery(apkOnly ? "SELECT * FROM TEMPLATE WHERE   CATEGORY = 'TEMPLATE_APK'  AND CATEGORY_TEMP = ? AND IS_DETAILS_DOWNLOADED = 1  ORDER BY SEQUENCE" : "SELECT * FROM TEMPLATE WHERE (CATEGORY = 'TEMPLATE' OR  CATEGORY = 'TEMPLATE_APK' OR CATEGORY = 'TEMPLATE_GENERATOR' ) AND CATEGORY_TEMP = ? AND IS_DETAILS_DOWNLOADED = 1  ORDER BY SEQUENCE", new String[]{categoryTemp});
                    // The result of the row inserts replaces the earlier result, so its didSucceed
                    // and message are what the caller sees. The inserts get 70% of the span.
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

    /**
     * Returns the last matching MUSIC_INFO row, or null when none matches. Columns go into
     * StyleSpec setters with unrelated names, for example MUSIC_ID to count, MUSIC_PATH to name
     * and DURATION to angle. Readers must use the same pairing to read them back.
     */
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

    /**
     * Every CATEGORY_META_DATA field whose TEMPLATE_VALUE is not found in the template's texts
     * fails the check. If the category has no form rows at all, the check also fails. Exceptions
     * are rethrown as RuntimeException.
     */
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
                                    // With an empty starting message, failing fields A:x and B:y
                                    // produce " A:x &  B:y".
                                    result.message = result.message + " " + fieldDisplayName + ":" + templateValue;
                                    result.didSucceed = false;
                                }
                            } while (rawQuery.moveToNext());
                        }
                        rawQuery.close();
                    } else {
                        result.message = "Category" + categoryName + " Form data IS NOT Setup";
                        result.didSucceed = false;
                    }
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

    /**
     * Copies the template into the given category as a USER template. Returns the new id, or -1
     * when the source template is not found.
     */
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

    /**
     * Each failed template marks the whole result as failed and has its server id added to the
     * message. Processing continues with the next template.
     */
    public Result downloadTemplateDetails(Context context, AiFieldDataTable aiFieldDataTable, JSONArray templates, String categoryName, float progressStart, float progressSpan, ProgressListener progressListener) {
        Result result = new Result();
        result.didSucceed = true;
        result.message = "Success";
        synchronized (dbHelper) {
            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            try {
                progressListener.onProgress(progressStart);
                int length = templates.length();
                // Each template gets an equal share of the span. For example, span 0.6 over 3
                // templates gives 0.2 each. With an empty array this division yields Infinity
                // rather than throwing, the loop never runs, and the category is still marked as
                // downloaded below.
                float templateSpan = progressSpan / length;
                for (int index = 0; index < length; index++) {
                    JSONObject templateJson = templates.getJSONObject(index);
                    int serverTemplateId = templateJson.getInt("TEMPLATE_ID");
                    String sql = "SELECT  * FROM TEMPLATE WHERE CATEGORY = 'TEMPLATE' AND SERVER_TEMPLATE_ID=" + serverTemplateId + ";";
                    MediaItem mediaItem = null;
                    Cursor rawQuery = writableDatabase.rawQuery(sql, null);
                    Result templateResult = new Result();
                    int isDetailsDownloaded;
                    // A local TEMPLATE row whose details are not downloaded yet becomes a
                    // MediaItem holding its local and server ids, and saveTemplate receives it. If
                    // no local row exists, saveTemplate gets null.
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
                    // Templates whose details are already downloaded are not fetched again and
                    // count as successes.
                    if (isDetailsDownloaded == 1) {
                        templateResult.didSucceed = true;
                    } else {
                        TemplateResult saveTemplate = saveTemplate(writableDatabase, templateJson, mediaItem, false, aiFieldDataTable, progressStart, templateSpan, progressListener);
                        templateResult.didSucceed = saveTemplate.didSucceed;
                        templateResult.errorCode = saveTemplate.errorCode;
                        templateResult.message = saveTemplate.message;
                    }
                    // The start advances for every entry, including skipped and failed ones, so
                    // later templates stay in their own share of the progress range.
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
            // IS_HEADER_DOWNLOADED is set only when every template succeeded and no JSONException
            // stopped the loop part way.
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
        // LIKE with a trailing % matches any path that starts with the given one. A % or _ inside
        // the path also acts as a wildcard. SQLite's LIKE ignores ASCII case by default.
        // COUNT(MUSIC_TYPE) counts only rows whose MUSIC_TYPE is not null.
        String sql = "select COUNT(MUSIC_TYPE) from MUSIC_INFO where MUSIC_PATH LIKE ? and MUSIC_ID!=" + musicId + ";";
        synchronized (dbHelper) {
            Cursor rawQuery = dbHelper.getReadableDatabase().rawQuery(sql, new String[]{path + "%"});
            // A missing cursor or an empty result counts as zero rows.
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

    /**
     * Joins MODEL with IMAGE through MODEL.DATA_ID.
     */
    public ComponentData getModelImage(int modelId) {
        return queryImage("SELECT *\n FROM MODEL ,IMAGE WHERE  IMAGE.IMAGE_ID = MODEL.DATA_ID AND MODEL.MODEL_ID=" + modelId + ";");
    }

    /**
     * Returns false if any row's update touched a number of rows other than exactly one, whether
     * zero or several. The remaining rows are still updated, and earlier updates are kept.
     */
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

    /**
     * True means the statement ran, not that any row was deleted. Errors give false.
     */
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

    /**
     * True even when no MODEL row has this id.
     */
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

    /**
     * As with deleteAnimations, true does not mean a row existed.
     */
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

    /**
     * Like getModelImage, but joins through MODEL.OVERLAY_DATA_ID.
     */
    public ComponentData getOverlayImage(int modelId) {
        return queryImage("SELECT *\n FROM MODEL ,IMAGE WHERE  IMAGE.IMAGE_ID = MODEL.OVERLAY_DATA_ID AND MODEL.MODEL_ID=" + modelId + ";");
    }

    /**
     * ContentValues stores the Boolean, which SQLite keeps as 1 or 0. Returns true only when at
     * least one row changed.
     */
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
}
