package app.design;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.fennotro.openglpresenter.OpenGL.Models.ModelType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import app.model2.AiFieldDataTable;
import app.model2.ComponentData;
import app.model2.GroupLayer;
import app.model2.ImageLayer;
import app.model2.NavigationConfig;
import app.model2.OverlayComponent;
import app.model2.TextModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DesignDbHelper {

    static boolean debug = false;
    private static DesignDbHelper instance = null;
    protected static DesignDatabaseHandler dbHelper;

    /**
     * Reads one MODEL row into the matching OverlayComponent subtype. Image, text and
     * parent models are loaded from their data row when one is set.
     */
    private OverlayComponent readModel(Cursor cursor)
    {
        int fontSize;
        int templateId = cursor.getInt(cursor.getColumnIndex("TEMPLATE_ID"));
        int modelId = cursor.getInt(cursor.getColumnIndex("MODEL_ID"));
        String type = cursor.getString(cursor.getColumnIndex("MODEL_TYPE"));
        // DATA_ID is held in zIndex. When it equals DatabaseFileNames.unsetVersion, no data row is
        // looked up and a bare layer of that type is built instead.
        int zIndex = cursor.getInt(cursor.getColumnIndex("DATA_ID"));
        OverlayComponent model = null;

        // ModelType.valueOf throws for a MODEL_TYPE string that matches no enum constant, so every
        // stored type must be an exact constant name.
        if (ModelType.valueOf(type) == ModelType.IMAGE)
        {
            if ( zIndex != DatabaseFileNames.unsetVersion)
                model = getSticker(zIndex);
            // The lookup may find no data row, so a null result also falls back to a bare layer
            // carrying only the template id.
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
            model = new OverlayComponent(ModelType.valueOf(type), templateId);
        }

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
        model.setSoftDelete(cursor.getInt(cursor.getColumnIndex("SOFT_DELETE")));

        // The value read from PARENT_ID is read back here. A row whose parent equals unsetVersion
        // aborts the whole read, so every model loaded through this method must hang under a
        // parent.
        fontSize = model.getFontSize();
        if (fontSize == DatabaseFileNames.unsetVersion) {
            throw new RuntimeException("Model id :" + model.getLayerId() + " parent id is -1");
        }
        return model;
    }

    /**
     * Inserts a category row into CATEGORY_MASTER and returns its row id.
     */
    private int insertCategory(SQLiteDatabase mDatabase, NavigationConfig category) {
        if (debug) Log.e("OpenGlTest", "In DesignDbHelper insertTemplateRow");
        int id = -1;
        ContentValues categoryValues = new ContentValues();
        categoryValues.put("CATEGORY_NAME", category.getTitle());
        categoryValues.put("CATEGORY_THUMB_PATH", category.getIconName());
        categoryValues.put("LAST_MODIFIED", category.getSubtitle());
        categoryValues.put("CATEGORY_DATA_PATH", category.getLabel());
        categoryValues.put("IS_HEADER_DOWNLOADED", category.getCount());
        // insert reports failure as -1, which is then returned to the caller unchanged.
        id = (int) mDatabase.insert("CATEGORY_MASTER", null, categoryValues);
        return id;
    }

    /**
     * Each element must carry all four keys. A missing key throws, and rows inserted before it
     * stay unless the caller's transaction rolls back. An empty array inserts nothing and returns
     * true.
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
     * Returns an empty object when no IMAGE row matches. For STORAGEIMAGE rows the local path is
     * collected once into localFiles.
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
                if (!localFiles.contains(localPath))
                    localFiles.add(localPath);
                try {
                    // SERVER_PATH is replaced with the file name only: a local path ending in
                    // "/x/y.png" exports "y.png".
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
        // All access through the shared static dbHelper locks on it, so concurrent readers and
        // writers here run one at a time.
        synchronized (dbHelper) {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            Cursor c = database.rawQuery(sql, null);
            if (c != null && c.getCount() > 0)
                if (c.moveToFirst()) {
                    do {
                        componentData = new ComponentData(c.getInt(c.getColumnIndex("TEMPLATE_ID")));
                        componentData.setSortOrder(c.getInt(c.getColumnIndex("IMAGE_ID")));
                        componentData.setImageType(c.getString(c.getColumnIndex("IMAGE_TYPE")));
                        componentData.setSubtitle(c.getString(c.getColumnIndex("SERVER_PATH")));
                        componentData.setContent(c.getString(c.getColumnIndex("LOCAL_PATH")));
                        // Only text models read their source template's binding context, and only
                        // when field data is supplied.
                        componentData.setExtraInfo(c.getString(c.getColumnIndex("RES_ID")));
                        componentData.setEncrypted(c.getInt(c.getColumnIndex("IS_ENCRYPTED")));
                        componentData.setOpacity(c.getFloat(c.getColumnIndex("CROP_X")));
                        componentData.setScale(c.getFloat(c.getColumnIndex("CROP_Y")));
                        componentData.setAngle(c.getFloat(c.getColumnIndex("CROP_W")));
                        componentData.setOffsetX(c.getFloat(c.getColumnIndex("CROP_H")));
                        componentData.setPriority(c.getInt(c.getColumnIndex("CROP_STYLE")));
                        componentData.setWeight(c.getFloat(c.getColumnIndex("TILE_MULTIPLE")));
                        componentData.setPath(c.getString(c.getColumnIndex("COLOR_INFO")));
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

    private boolean deleteUnusedCategories(Context context, SQLiteDatabase database, float totolProgress, float currentProgress, ProgressListener progressListener) {
        try {
            String query = "SELECT  CATEGORY_ID, CATEGORY_NAME"
                    + " FROM CATEGORY_MASTER"
                    + " WHERE CAN_DELETE = 'DELETE' ;";
            Cursor c = database.rawQuery(query, null);
            if (c != null && c.getCount() > 0)
                if (c.moveToFirst()) {
                    // The count is known to be above zero here. currentProgress is split evenly:
                    // 30 over 3 categories gives 10 per category.
                    float perDeleteValue = currentProgress / (float) c.getCount();
                    do {
                        int categoryId = c.getInt(0);
                        String category = c.getString(1);
                        // A category row goes only after its templates were deleted and no APK
                        // templates remain. Otherwise CAN_DELETE is cleared so the next pass does
                        // not pick the category again.
                        if (deleteTemplatesOfCategory(context, database, category, totolProgress, perDeleteValue, progressListener)) {
                            if (countApkTemplates(database, category) == 0) {
                                database.delete("CATEGORY_MASTER", "CATEGORY_NAME = ?", new String[]{category});
                                deleteCategoryMetaData(database, category);
                            } else {
                                ContentValues cv = new ContentValues();
                                cv.put("CAN_DELETE", "");
                                database.update("CATEGORY_MASTER", cv, "CATEGORY_ID=" + categoryId, null);
                            }
                        }
                        // totolProgress is a parameter copy, so these increments are seen only
                        // inside this loop, never by the caller.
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
     * Only the first call's context is used to create the instance. Later context arguments are
     * ignored.
     */
    public static DesignDbHelper getInstance( Context context) {
        if (instance == null) {
            instance = new DesignDbHelper(context, null);
            if (debug) Log.e("OpenGlTest", "In DesignDbHelper new Instance Created");
        }
        return instance;
    }

    /**
     * Columns 2 to 7 are read by position, so this depends on the ANIMATION column order. Only the
     * first row for the model is copied.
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
            cursor.close();
        }
    }

    /**
     * Copies one MODEL row and its data row into another template; parent models
     * also copy their children.
     */
    private boolean copyModel(SQLiteDatabase database, Cursor cursor, int newParentId,
                             int newTemplateId, AiFieldDataTable fieldData, HashMap<Integer, ComponentData> imageReplacements, int oldTemplateId) {
        int newModelId = -1;
        long newDataId = DatabaseFileNames.unsetVersion;
        ContentValues modelValues = new ContentValues();
        modelValues.put("MODEL_TYPE", cursor.getString(1));
        modelValues.put("POS_X", cursor.getFloat(3));
        modelValues.put("POS_Y", cursor.getFloat(4));
        float width = cursor.getFloat(5), height = cursor.getFloat(6);
        modelValues.put("WIDTH", width);
        modelValues.put("HEIGHT", height);
        // The previous available size is reset to the current size in the copy, not carried over
        // from the source row.
        modelValues.put("PREV_AVAILABLE_WIDTH", width);
        modelValues.put("PREV_AVAILABLE_HEIGHT", height);
        modelValues.put("ROTATION", cursor.getInt(9));
        modelValues.put("MODEL_OPACITY", cursor.getInt(10));
        modelValues.put("MODEL_FLIP_HORIZONTAL", cursor.getInt(11));
        modelValues.put("MODEL_FLIP_VERTICAL", cursor.getInt(12));
        modelValues.put("LOCK_STATUS", cursor.getString(13));
        modelValues.put("ORDER_IN_PARENT", cursor.getInt(14));
        modelValues.put("PARENT_ID", cursor.getInt(15));
        modelValues.put("BG_BLUR_PROGRESS", cursor.getInt(16));
        modelValues.put("OVERLAY_DATA_ID", cursor.getInt(17));
        modelValues.put("OVERLAY_OPACITY", cursor.getInt(18));
        modelValues.put("START_TIME", cursor.getFloat(19));
        modelValues.put("DURATION", cursor.getFloat(20));
        modelValues.put("SOFT_DELETE", cursor.getInt(21));
        int oldModelId = cursor.getInt(0);
        String modelType = modelValues.getAsString("MODEL_TYPE");
        int oldDataId = cursor.getInt(2);
        ModelType type = ModelType.valueOf(modelType);
        // Only TEXT, IMAGE and PARENT rows are inserted. Any other type falls to default and is
        // not copied, yet the method still returns true.
        switch (type) {
            case TEXT:
                ContentValues textCV = getTextValues(database, oldDataId);
                textCV.remove("TEXT_ID");
                String text = textCV.getAsString("TEXT");
                ArrayList<String> tagList = null;
                // Tags are built from the source template's binding context, because the text
                // being rewritten still belongs to that template.
                if (fieldData != null) {
                    TextBindingContext textBindingContext = getTemplate(oldTemplateId);
                    tagList = buildTextFields(fieldData, textBindingContext);
                }
                // Without field data the stored text is copied unchanged.
                text = (fieldData != null) ? replaceIgnoreCase(text, tagList) : text;
                textCV.put("TEXT", text);
                textCV.put("TEMPLATE_ID", newTemplateId);
                // The copied text row is inserted first, because its new id must be known before
                // the MODEL row can point to it through DATA_ID.
                newDataId = database.insert("TEXT_MODEL", null, textCV);
                modelValues.put("DATA_ID", newDataId);
                modelValues.put("PARENT_ID", newParentId);
                modelValues.put("TEMPLATE_ID", newTemplateId);
                newModelId = (int) database.insert("MODEL", null, modelValues);
                // The animation is copied after the model insert, because it needs the new model
                // id.
                copyAnimation(database, oldModelId, newModelId, newTemplateId);
                break;
            case IMAGE:
                ContentValues imageCV = getStickerValues(database, oldDataId);
                imageCV.remove("STICKER_ID");
                Integer imageId = imageCV.getAsInteger("IMAGE_ID");
                long newImageId = -1;
                // Replacements are keyed by the source IMAGE_ID. A matching entry inserts its own
                // image, and every other image is duplicated into the new template.
                if (imageReplacements != null && imageReplacements.containsKey(imageId)) {
                    ComponentData componentData = imageReplacements.get(imageId);
                    newImageId = insertImage(componentData);
                } else {
                    newImageId = copyImage(database, imageId, newTemplateId);
                }
                imageCV.put("IMAGE_ID", newImageId);
                imageCV.put("TEMPLATE_ID", newTemplateId);
                // The image and sticker rows are written before the model row for the same reason:
                // DATA_ID must hold the new sticker id.
                newDataId = database.insert("STICKER_MODEL", null, imageCV);
                modelValues.put("DATA_ID", newDataId);
                modelValues.put("PARENT_ID", newParentId);
                modelValues.put("TEMPLATE_ID", newTemplateId);
                newModelId = (int) database.insert("MODEL", null, modelValues);
                copyAnimation(database, oldModelId, newModelId, newTemplateId);
                break;
            case PARENT:
                // A parent has no data row, so DATA_ID stores unsetVersion. readModel treats that
                // value as "build a bare GroupLayer".
                newDataId = DatabaseFileNames.unsetVersion;
                modelValues.put("DATA_ID", newDataId);
                modelValues.put("PARENT_ID", newParentId);
                modelValues.put("TEMPLATE_ID", newTemplateId);
                newModelId = (int) database.insert("MODEL", null, modelValues);
                copyAnimation(database, oldModelId, newModelId, newTemplateId);
                // Children are looked up by the old model id but inserted under newModelId.
                // Soft-deleted and PAGE children are skipped. Ascending ORDER_IN_PARENT makes the
                // copies get new row ids in the same sibling order.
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
                    c.close();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * With parentType true only PAGE children are counted, and with false only non-PAGE children.
     * Soft-deleted rows are always left out.
     */
    private int getMaxOrderInParent(int parentModelId, boolean parentType) {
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
                        // MAX over no rows yields NULL, so the result stays -1. A caller adding 1
                        // gets order 0 for the first child.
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


}
