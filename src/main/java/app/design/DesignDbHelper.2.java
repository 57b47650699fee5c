package app.design;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.file.CrashLogger;
import app.model2.AiFieldDataTable;
import com.fennotro.openglpresenter.OpenGL.Models.ModelType;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DesignDbHelper {

    // Each row is stored for templateId and, when an alternate parent exists, copied once more for alternateTemplateId.
    private void saveModelTree(SQLiteDatabase database, JSONObject modelJson, int parentModelId, int parentModelIdForAlternateTemplate, AiFieldDataTable aiFieldDataTable, int templateId, int alternateTemplateId){
        // Recursive: writes one node, and for PARENT nodes all its children. Passing -1 as
        // parentModelIdForAlternateTemplate skips every alternate copy in this subtree, because
        // children inherit -1 from the parent.
        try {
            ContentValues modelContentValues = new ContentValues();


            String modelType = modelJson.getString("MODEL_TYPE");
            modelContentValues.put("MODEL_TYPE", modelType);
            // DATA_ID and OVERLAY_DATA_ID start at -1. PARENT rows keep -1, which loadChildModels
            // reads as "no image attached".
            modelContentValues.put("DATA_ID", -1);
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
            modelContentValues.put("PARENT_ID", parentModelId);
            modelContentValues.put("BG_BLUR_PROGRESS", modelJson.getInt("BG_BLUR_PROGRESS"));
            modelContentValues.put("OVERLAY_DATA_ID", -1);
            modelContentValues.put("OVERLAY_OPACITY", modelJson.getInt("OVERLAY_OPACITY"));
            modelContentValues.put("START_TIME", Float.parseFloat(modelJson.getString("START_TIME")));
            modelContentValues.put("DURATION", Float.parseFloat(modelJson.getString("DURATION")));
            modelContentValues.put("SOFT_DELETE", modelJson.getInt("SOFT_DELETE"));
            modelContentValues.put("TEMPLATE_ID", templateId);
            int modelId = -1;
            int modelIDForAlernateTemplate = -1;
            // ModelType.valueOf throws IllegalArgumentException for an unknown name, and the
            // JSONException catch below does not handle it. An enum value with no case here leaves
            // modelId at -1.
            switch (ModelType.valueOf(modelType)) {
                case IMAGE:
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
                    // IMAGE must be inserted before STICKER_MODEL, and STICKER_MODEL before MODEL,
                    // because each later row stores the id returned by the earlier insert.
                    int imageId = (int) database.insert("IMAGE", null, imageValues);
                    int imageIdForAlternateTemplate = -1;
                    if (parentModelIdForAlternateTemplate != -1) {
                        // The same ContentValues is reused for the alternate copy, so only the
                        // overwritten keys differ from the primary row.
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
                    stickerValues.put("stickerType", stickerJson.optString("stickerType", ""));
                    int stickerModelId = (int) database.insert("STICKER_MODEL", null, stickerValues);
                    int stickerModelIdForAlternateTemplate = -1;
                    if (parentModelIdForAlternateTemplate != -1) {
                        stickerValues.put("IMAGE_ID", imageIdForAlternateTemplate);
                        stickerValues.put("TEMPLATE_ID", alternateTemplateId);
                        stickerModelIdForAlternateTemplate = (int) database.insert("STICKER_MODEL", null, stickerValues);
                    }

                    modelContentValues.put("DATA_ID", stickerModelId);
                    // SQLiteDatabase.insert returns -1 on failure, and the cast keeps it as -1. A
                    // failed alternate insert therefore stops alternate copies for every
                    // descendant.
                    modelId = (int) database.insert("MODEL", null, modelContentValues);
                    // After this block modelContentValues holds the alternate PARENT_ID and
                    // TEMPLATE_ID. Nothing after the switch reads it again.
                    if (parentModelIdForAlternateTemplate != -1) {
                        modelContentValues.put("DATA_ID", stickerModelIdForAlternateTemplate);
                        modelContentValues.put("PARENT_ID", parentModelIdForAlternateTemplate);
                        modelContentValues.put("TEMPLATE_ID", alternateTemplateId);
                        modelIDForAlernateTemplate = (int) database.insert("MODEL", null, modelContentValues);
                    }
                    break;
                case TEXT:
                    JSONObject textJson = modelJson.getJSONObject("TextInfo");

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

                    // Only the alternate copy has its text rewritten from the AI field data. The
                    // primary TEXT_MODEL row keeps the text exactly as it appeared in the JSON.
                    if (parentModelIdForAlternateTemplate != -1) {
                        if (aiFieldDataTable != null) {
                            TextBindingContext textBindingContext = getTemplate(templateId);
                            ArrayList<String> setTextList = buildTextFields(aiFieldDataTable, textBindingContext);
                            text = replaceIgnoreCase(text, setTextList);
                        }
                        textValues.put("TEXT", text);

                        textValues.put("TEMPLATE_ID", alternateTemplateId);
                        textModelIdForThisTemplate = (int) database.insert("TEXT_MODEL", null, textValues);
                    }

                    modelContentValues.put("DATA_ID", textModelId);
                    modelContentValues.put("PARENT_ID", parentModelId);
                    long childModelId = database.insert("MODEL", null, modelContentValues);
                    modelId = (int) childModelId;

                    if (parentModelIdForAlternateTemplate != -1) {
                        modelContentValues.put("DATA_ID", textModelIdForThisTemplate);
                        modelContentValues.put("PARENT_ID", parentModelIdForAlternateTemplate);
                        modelContentValues.put("TEMPLATE_ID", alternateTemplateId);
                        modelIDForAlernateTemplate = (int) database.insert("MODEL", null, modelContentValues);
                    }
                    break;
                case PARENT:
                    // The parent row is inserted before the loop because its new id becomes
                    // PARENT_ID for every child.
                    modelId = (int) database.insert("MODEL", null, modelContentValues);
                    if (parentModelIdForAlternateTemplate != -1) {
                        modelContentValues.put("PARENT_ID", parentModelIdForAlternateTemplate);
                        modelContentValues.put("TEMPLATE_ID", alternateTemplateId);
                        modelIDForAlernateTemplate = (int) database.insert("MODEL", null, modelContentValues);
                    }

                    JSONArray children = modelJson.getJSONArray("Children");
                    for (int i = 0; i < children.length(); i++) {
                        JSONObject childJson = children.getJSONObject(i);
                        // The children get this node's new ids as their parents, not the ids from
                        // the JSON.
                        saveModelTree(database, childJson, modelId, modelIDForAlernateTemplate, aiFieldDataTable, templateId, alternateTemplateId);
                    }
                    break;
            }

            // Absent and explicit-null Animation are both skipped. MODEL_ID is whichever id the
            // switch produced for this node.
            if (modelJson.has("Animation") && !modelJson.isNull("Animation")) {
                JSONObject animJson = modelJson.getJSONObject("Animation");
                ContentValues animContentValues = new ContentValues();
                animContentValues.put("MODEL_ID", modelId);
                animContentValues.put("IN_ANIMATION_TEMPLATE_ID", animJson.getInt("IN_ANIMATION_TEMPLATE_ID"));
                animContentValues.put("IN_ANIMATION_DURATION", Float.parseFloat(animJson.getString("IN_ANIMATION_DURATION")));
                animContentValues.put("LOOP_ANIMATION_TEMPLATE_ID", animJson.getInt("LOOP_ANIMATION_TEMPLATE_ID"));
                animContentValues.put("LOOP_ANIMATION_DURATION", Float.parseFloat(animJson.getString("LOOP_ANIMATION_DURATION")));
                animContentValues.put("OUT_ANIMATION_TEMPLATE_ID", animJson.getInt("OUT_ANIMATION_TEMPLATE_ID"));
                animContentValues.put("OUT_ANIMATION_DURATION", Float.parseFloat(animJson.getString("OUT_ANIMATION_DURATION")));
                animContentValues.put("TEMPLATE_ID", templateId);
                database.insert("ANIMATION", null, animContentValues);
                // The alternate animation row points at the alternate MODEL row, not at the
                // primary one.
                if (parentModelIdForAlternateTemplate != -1) {
                    animContentValues.put("MODEL_ID", modelIDForAlernateTemplate);
                    animContentValues.put("TEMPLATE_ID", alternateTemplateId);
                    database.insert("ANIMATION", null, animContentValues);
                }
            }
        } catch (JSONException e) {
            // Any missing or mistyped required key aborts the whole save as an unchecked
            // exception. This method does not roll back rows it has already inserted.
            throw new RuntimeException(e);
        }
    }

    /**
     * Rebuilds the JSON tree under parentId depth-first, in the same shape saveModelTree reads.
     * Returns an empty array when the parent has no live children.
     */
    private JSONArray loadChildModels(int parentId, SQLiteDatabase db, ArrayList<String> ointernalText) {
        JSONArray childModels = new JSONArray();

        // PAGE rows and soft-deleted rows are excluded. There is no ORDER BY, so child order is
        // whatever SQLite returns, and each object's ORDER_IN_PARENT carries the intended order.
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

                    // PARENT rows can carry a background image through DATA_ID and an overlay
                    // through OVERLAY_DATA_ID. -1 means none.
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
                    // loadChildModels never returns null, so every PARENT gets a Children array,
                    // which is empty for a leaf.
                    JSONArray nestedChildren = loadChildModels(curModelId, db, ointernalText);
                    if (nestedChildren != null) {
                        try {
                            curJson.put("Children", nestedChildren);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                } else if (curModelType.compareTo("TEXT") == 0) {

                    // For TEXT rows DATA_ID is a TEXT_MODEL id, and for IMAGE rows it is a
                    // STICKER_MODEL id, matching what saveModelTree wrote.
                    JSONObject textJson = getTextJson(curDataId, db);
                    if (textJson != null) {
                        try {
                            curJson.put("TextInfo", textJson);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }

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

                // Animation is looked up by MODEL_ID for every model type, and the key is left out
                // when nothing is found.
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

}
