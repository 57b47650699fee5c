package app.design;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.file.CrashLogger;
import app.file.TemplateResult;
import app.model2.AiFieldDataTable;
import app.model2.DetailedMediaItem;
import app.model2.MediaItem;

import com.fennotro.openglpresenter.OpenGL.Models.ModelType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class DesignDbHelper {

    /**
     * Saves a template with its music, pages, page images and child models in the database.
     * A new template row is inserted when no model is given, otherwise the model's template row is updated.
     *
     * @param template : template json
     * @param model    : media model for the template
     * @return @TemplateResult which details the status of operation
     */
    private TemplateResult saveTemplate(SQLiteDatabase database, JSONObject template, MediaItem model, boolean isSample, AiFieldDataTable tmp, float startingProgress, float maxProgress, ProgressListener listener) {
        // The result starts as success and only failure paths overwrite it. templateId is set only
        // on a fresh insert, so it stays -1 when an existing model is updated.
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

            // getString throws when a key is absent, so every key read here is required. It also
            // returns JSON numbers as text, so numeric fields may arrive as numbers or as numeric
            // strings.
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

            values.put("STATUS", 0);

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


            if (model == null) {
                // SQLiteDatabase.insert returns a long row id, which is narrowed to int here.
                templateId = (int) database.insert("TEMPLATE", null, values);
                templateResult.templateId = templateId;
                isTemplateSaved = true;
            } else {
                templateId = model.getVersion();
                // For an existing model, its getVersion() value is the local TEMPLATE_ID, and
                // saving continues only if the update matched exactly one row.
                isTemplateSaved = database.update("TEMPLATE", values, "TEMPLATE_ID=" + templateId, null) == 1;

                if (isTemplateSaved) {
                    // The stored page data is cleared before pages are inserted again; if
                    // deleteTemplateData returns false, nothing more is written and the result
                    // gets error 112.
                    isTemplateSaved = deleteTemplateData(database, templateId);
                }
            }
            if (isTemplateSaved) {
                if (isSample) {
                    // The sample row reuses the main template's values and overrides only its
                    // identity and path fields. This must come after the main insert because it
                    // changes values. When isSample is false, sampleTemplateId stays -1.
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

                listener.onProgress(progress);

                // Music is optional. When the key is absent or explicitly null, no MUSIC_INFO rows
                // are written.
                if (template.has("MUSIC") && !template.isNull("MUSIC")) {
                    JSONObject audio = template.getJSONObject("MUSIC");

                    ContentValues musicInfo = new ContentValues();

                    String musicType = audio.getString("MUSIC_TYPE");
                    String musicName = audio.getString("NAME");
                    String musicPath = audio.getString("MUSIC_PATH");

                    musicInfo.put("MUSIC_TYPE", musicType);
                    musicInfo.put("NAME", musicName);
                    musicInfo.put("MUSIC_PATH", musicPath);
                    musicInfo.put("PARENT_ID", templateId);
                    musicInfo.put("PARENT_TYPE", audio.getInt("PARENT_TYPE"));

                    musicInfo.put("START_TIME_OF_AUDIO", Float.parseFloat(audio.getString("START_TIME_OF_AUDIO")));
                    musicInfo.put("END_TIME_OF_AUDIO", Float.parseFloat(audio.getString("END_TIME_OF_AUDIO")));
                    musicInfo.put("START_TIME", Float.parseFloat(audio.getString("START_TIME")));
                    musicInfo.put("DURATION", Float.parseFloat(audio.getString("DURATION")));
                    musicInfo.put("TEMPLATE_ID", templateId);
                    database.insert("MUSIC_INFO", null, musicInfo);

                    if(isSample) {
                        // musicInfo is reused after the main insert, and only its two template
                        // references are switched to the sample row.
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

                listener.onProgress(progress);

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
                    // -1 means the page has no overlay. It is replaced only when an OverlayImage
                    // object is present.
                    modelParameters.put("OVERLAY_DATA_ID", -1);
                    modelParameters.put("OVERLAY_OPACITY", pageModel.getInt("OVERLAY_OPACITY"));

                    modelParameters.put("START_TIME", Float.parseFloat(pageModel.getString("START_TIME")));
                    modelParameters.put("DURATION", Float.parseFloat(pageModel.getString("DURATION")));
                    modelParameters.put("SOFT_DELETE", pageModel.getInt("SOFT_DELETE"));

                    //JSON for background image
                    JSONObject imageJSON = pageModel.getJSONObject("Image");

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
                        // The log message reads IMAGE_ID, IMAGE_WIDTH and IMAGE_HEIGHT again. If
                        // any of these is missing, getString throws here and the whole save fails
                        // with error 111 instead of using the 300 fallback.
                        CrashLogger.logException(e1,
                                "PageBgImage Width/Height. Image Id : " + imageJSON.getString("IMAGE_ID") + " Width : " + imageJSON.getString("IMAGE_WIDTH")+ " Height : " + imageJSON.getString("IMAGE_HEIGHT") +  e1.getMessage());
                        imageData.put("IMAGE_WIDTH", 300);
                        imageData.put("IMAGE_HEIGHT", 300);
                    }

                    imageData.put("TEMPLATE_ID", templateId);
                    // This id becomes DATA_ID of the page model, linking the page to its
                    // background image.
                    int imageId = (int) database.insert("IMAGE", null, imageData);

                    int sampleImageId = -1;
                    if(isSample){
                        // The sample template gets its own copy of the image, so that its page
                        // model never points at the main template's image row.
                        imageData.put("TEMPLATE_ID", sampleTemplateId);
                        sampleImageId = (int) database.insert("IMAGE", null, imageData);

                    }

                    modelParameters.put("DATA_ID", imageId);

                    // This stays -1 when the page has no overlay or is not a sample, so the sample
                    // page model stores -1 as its OVERLAY_DATA_ID.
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
                            // As with the page image, a missing IMAGE_ID or size key makes this
                            // log call throw, which ends the save with error 111.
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
                        modelParameters.put("OVERLAY_DATA_ID", overlayId);
                    }

                    //Saves parent page model and its media into database
                    modelParameters.put("PARENT_ID", templateId);
                    modelParameters.put("TEMPLATE_ID", templateId);

                    // modelId is the parent id for every child model of this page.
                    int modelId = (int) database.insert("MODEL", null, modelParameters);


                    int parentSampleModelId = -1;
                    if(isSample){
                        // modelParameters is reused for the sample copy. The four id columns are
                        // repointed to the sample image, sample overlay and sample template after
                        // the main MODEL insert, so the order of these steps matters.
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

                        // Each child gets both parent ids. parentSampleModelId is -1 when isSample
                        // is false.
                        saveModelTree(database, childModel, modelId, parentSampleModelId, tmp, templateId, sampleTemplateId);
                    }

                }

                ContentValues contentValues = new ContentValues();

                // This is set to 1 only after all pages and children are written. The template row
                // was inserted with 0, so a failed save leaves the flag at 0.
                contentValues.put("IS_DETAILS_DOWNLOADED", 1);
                database.update("TEMPLATE", contentValues, "TEMPLATE_ID=" + templateId, null);
                if(isSample) {
                    database.update("TEMPLATE", contentValues, "TEMPLATE_ID=" + sampleTemplateId, null);
                }
                // The flag is set only on DetailedMediaItem models and only after the pages are
                // saved.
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
            e.printStackTrace();
            templateResult.didSucceed = false;
            templateResult.errorCode = 111;
            templateResult.message = e.getMessage();
        }
        return templateResult;
    }

    /**
     * Copies the bundled database asset to the app's database path, replacing any existing file.
     * Returns the destination path, or null if any step throws.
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

            // The existing file is removed so that the copy replaces it wholesale.
            if(file.exists()){
                file.delete();
            }

            file.createNewFile();

            output = new FileOutputStream(file);

            // size first serves as the buffer length and is then reused as the byte count of each
            // read.
            size = 2048;

            buffer = new byte[size];
            // read returns -1 at end of stream, which ends the loop. Only the bytes actually read
            // are written from each chunk.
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
}
