/*
 * Copies user templates from a separate SQLite file into the design database held by
 * DesignDbHelper, rebuilding each one as rows in TEMPLATE, IMAGE, MODEL, TEXT_MODEL,
 * STICKER_MODEL, ANIMATION and MUSIC_INFO. importUserTemplate passes the file path to
 * importTemplates, which attaches the file as TEMP1 and does its inserts in one transaction. For
 * each USER template it reads the text and component rows, sorts them by order key and calls
 * insertText or insertSticker in turn, advancing a shared start time. Sticker and background
 * images stored on the device are copied into an app directory by transferFile and saveBitmap, and
 * the copy's file name is what gets stored. Files that fail to copy are collected in the errors
 * list, which getErrors returns to the caller.
 */
package app.design;

import app.file.DrawableIds;
import app.file.MediaFileUtils;
import app.file.ResourceCatalog;
import app.file.CrashLogger;
import app.media2.ErrorLogger;
import app.media2.MediaUtils;
import app.model2.BackgroundType;
import app.model2.ComponentInfo;
import app.model2.TextModel2;
import app.model2.TextRange;
import app.music.MusicInfo;
import app.alignment.TextAlignment;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;

import com.fennotro.openglpresenter.OpenGL.Models.ModelType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ErrorLogger so that MediaUtils calls given this instance report through logError. One
 * instance holds one context and one errors list; nothing here clears the list, so it grows across
 * imports on the same instance.
 */
public class TemplateImporter implements ErrorLogger {
    private Context context;
    /**
     * An entry is added when a sticker or a Temp_Path background image cannot be copied, keyed by
     * the source path and labelled Sticker Image or Thumbnail.
     */
    private ArrayList<DataMigrateResult> errors = new ArrayList<>();

    /**
     * The context is used for the external directory, bitmap decoding and the database helper;
     * importUserTemplate also passes it on to importTemplates.
     */
    public TemplateImporter(Context context) {
        this.context = context;
    }

    /**
     * Writes four linked rows for one sticker: an IMAGE row, a STICKER_MODEL row pointing at it
     * through IMAGE_ID, a MODEL row pointing at that through DATA_ID, and an ANIMATION row
     * pointing at the model through MODEL_ID. Returns true only when the MODEL insert gives a
     * positive id and the file was not missing. The caller treats false as a skipped item: it does
     * not advance the start time and raises unSyncedCount, which lowers ORDER_IN_PARENT for every
     * later item.
     */
    private boolean insertSticker(SQLiteDatabase sqLiteDatabase, ComponentInfo componentInfo
            , int templateId, int group_order, float page_w_inc, float page_h_inc,
                                  int bgColor, float start_time, float avail_time, int unSyncedCount) {

        // Defaults for a bundled sticker; the storage branch overwrites them with the decoded size
        // or with 1x1.
        int IMAGE_WIDTH = 300, IMAGE_HEIGHT = 300;
        // Stored in SOFT_DELETE and checked in the return value, so a sticker whose file went
        // missing still gets rows but reports false.
        int isFileMissing = 0; // 2 when the sticker file could not be transferred

        long imageIdtemplate = 0;
        ContentValues valuesImageTable = new ContentValues();
        //-----------------------IMAGE TABLE----------------

        String stickerName = componentInfo.getName();
        // The component's text content carries the sticker's storage path; a null or blank value
        // selects the bundled-sticker branch, which uses getName instead.
        String stickerPathSD = componentInfo.getTextContent();

        File transferredFile = null;

        // Bundled sticker: stored under stickers/ by name and flagged encrypted, with the 300x300
        // size kept. A name of star gives LOCAL_PATH stickers/star.png.
        if (stickerPathSD == null || stickerPathSD.trim().isEmpty()) {

            valuesImageTable.put("IMAGE_TYPE", BackgroundType.IMAGE.name());
            valuesImageTable.put("SERVER_PATH", "");
            valuesImageTable.put("LOCAL_PATH", "stickers/" + stickerName + ".png");
            valuesImageTable.put("RES_ID", stickerName);
            valuesImageTable.put("IS_ENCRYPTED", 1);
            IMAGE_WIDTH = 300;
            IMAGE_HEIGHT = 300;
        } else {
            // transferFile throws when the source file does not exist or the directory is null; in
            // that case the error is recorded and the method returns false before any insert, so
            // no rows exist for this sticker.
            try {
                transferredFile = transferFile(stickerPathSD);
            } catch (Exception e) {
                e.printStackTrace();
                errors.add(new DataMigrateResult(stickerPathSD, false, "Unable to Transfer file from oldToNew", "Sticker Image"));
                return false;
            }
            // A null result means the file existed but was unreadable or could not be decoded and
            // written. Rows are still inserted, with the old path kept after replacing /. by /1
            // (for example /a/.b/c.png becomes /a/1b/c.png) and SOFT_DELETE set to 2.
            if (transferredFile == null) {
                errors.add(new DataMigrateResult(stickerPathSD, false, "Unable to Transfer file from oldToNew", "Sticker Image"));
                stickerPathSD = stickerPathSD.replace("/.", "/1");
                isFileMissing = 2;
            } else {
                // Only the file name is stored; the copy sits in the directory chosen by
                // transferFile.
                stickerPathSD = transferredFile.getName();
                isFileMissing = 0;
            }


            // Storage stickers are typed STORAGEIMAGE and stored unencrypted, unlike the bundled
            // branch above.
            valuesImageTable.put("IMAGE_TYPE", BackgroundType.STORAGEIMAGE.name());
            valuesImageTable.put("SERVER_PATH", "");
            valuesImageTable.put("LOCAL_PATH", stickerPathSD);
            valuesImageTable.put("RES_ID", stickerName);

            //Add  IMAGE_WIDTH  and IMAGE_HEIGHT
            try {
                // After a successful transfer, stickerPathSD holds only the new file's name, so the size
                // is read from the copied file. Any exception or non-positive size falls back to 1x1.
                BitmapFactory.Options options = MediaUtils.getBitmapOptions(transferredFile != null ? transferredFile.getPath() : stickerPathSD);
                IMAGE_WIDTH = options.outWidth;
                IMAGE_HEIGHT = options.outHeight;
                if (IMAGE_WIDTH <= 0 || IMAGE_HEIGHT <= 0) {
                    IMAGE_WIDTH = 1;
                    IMAGE_HEIGHT = 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                IMAGE_WIDTH = 1;
                IMAGE_HEIGHT = 1;
            }


            valuesImageTable.put("IS_ENCRYPTED", 0);
        }


        // Columns shared by both branches: the crop covers the whole image as 0,0,1,1, there is no
        // tiling, and bgColor is the page color from importTemplates, which is -1 unless the
        // template background is of type Color.
        valuesImageTable.put("IMAGE_WIDTH", IMAGE_WIDTH);
        valuesImageTable.put("IMAGE_HEIGHT", IMAGE_HEIGHT);
        valuesImageTable.put("CROP_X", 0);
        valuesImageTable.put("CROP_Y", 0);
        valuesImageTable.put("CROP_W", 1);
        valuesImageTable.put("CROP_H", 1);
        valuesImageTable.put("CROP_STYLE", 1);
        valuesImageTable.put("TILE_MULTIPLE", 0);
        valuesImageTable.put("COLOR_INFO", bgColor);
        valuesImageTable.put("TEMPLATE_ID", templateId);
        // The returned row id becomes IMAGE_ID of the STICKER_MODEL row.
        imageIdtemplate = sqLiteDatabase.insert("IMAGE", null, valuesImageTable);


        //------------------------STICKER MODEL TABLE---------------


        ContentValues contentValuesStickerTable = new ContentValues();

        contentValuesStickerTable.put("IMAGE_ID", imageIdtemplate);
        // These ComponentInfo fields carry tint data: getResourceName is compared with white,
        // getAnimIndex is written as a hue and getAnimationId as a color.
        String isColor = componentInfo.getResourceName();
        int isShadingColor = componentInfo.getAnimIndex();
        int selectedColor = componentInfo.getAnimationId();
        // Branches are checked in order. White with a non-zero color gives color filter 2 with
        // that color; otherwise hue 0 gives white, 360 gives black, 6 to 359 gives hue filter 1
        // with that hue, and any other value (1 to 5, negative, above 360) gives default 0.
        // Example: resource red with animIndex 200 gives type 1, color 0, hue 200.
        if (isColor.equals("white") && selectedColor != 0) {
            contentValuesStickerTable.put("STICKER_FILTER_TYPE", 2);// 0 - Default, 1 - hue, 2 - Color
            contentValuesStickerTable.put("STICKER_COLOR", selectedColor);
            contentValuesStickerTable.put("STICKER_HUE", 1);

        } else if (isShadingColor == 0) {
            contentValuesStickerTable.put("STICKER_FILTER_TYPE", 2);// 0 - Default, 1 - hue, 2 - Color
            contentValuesStickerTable.put("STICKER_COLOR", Color.WHITE);
            contentValuesStickerTable.put("STICKER_HUE", 1);
        } else if (isShadingColor == 360) {
            contentValuesStickerTable.put("STICKER_FILTER_TYPE", 2);// 0 - Default, 1 - hue, 2 - Color
            contentValuesStickerTable.put("STICKER_COLOR", Color.BLACK);
            contentValuesStickerTable.put("STICKER_HUE", 1);
        } else if (isShadingColor > 5 && isShadingColor < 360) {
            contentValuesStickerTable.put("STICKER_FILTER_TYPE", 1);// 0 - Default, 1 - hue, 2 - Color
            contentValuesStickerTable.put("STICKER_COLOR", 0);
            contentValuesStickerTable.put("STICKER_HUE", isShadingColor);
        } else {
            contentValuesStickerTable.put("STICKER_FILTER_TYPE", 0);// 0 - Default, 1 - hue, 2 - Color
            contentValuesStickerTable.put("STICKER_COLOR", 0);
            contentValuesStickerTable.put("STICKER_HUE", 1);
        }


        //-----------------
        contentValuesStickerTable.put("X_ROATATION_PROG", componentInfo.getZIndex());
        // Together with X above, the three rotation progress columns take getZIndex, getLockState
        // and getGroupIndex in X, Y, Z order.
        contentValuesStickerTable.put("Y_ROATATION_PROG", componentInfo.getLockState());
        contentValuesStickerTable.put("Z_ROATATION_PROG", componentInfo.getGroupIndex());
        contentValuesStickerTable.put("TEMPLATE_ID", templateId);
        // This row id becomes DATA_ID of the MODEL row below.
        long idStickerModel = sqLiteDatabase.insert("STICKER_MODEL", null, contentValuesStickerTable);

        //=======================================MODEL TABLE--------------------------
        ContentValues contentValuesModelTableTemplate = new ContentValues();
        //Width & Height Calculation------------------------------
        float imgX = componentInfo.getX();
        float imgY = componentInfo.getY();
        float imgScaledW = componentInfo.getWidth();
        // Height follows the image's aspect ratio, then is capped by componentInfo.getHeight(), and the
        // width is rescaled to match. Example: width 150 for a 300x600 image gives height 300;
        // with a cap of 200 the size becomes 100x200. With the 1x1 fallback size, height equals
        // width.
        float imgScaledH = imgScaledW * IMAGE_HEIGHT / (float) IMAGE_WIDTH;
        //check Scaled h > h
        if (imgScaledH > componentInfo.getHeight()) {
            imgScaledH = componentInfo.getHeight();
            imgScaledW = IMAGE_WIDTH * imgScaledH / (float) IMAGE_HEIGHT;
        }
        //------------------------------------------------------------------------------
        int flipx = componentInfo.getAlpha() == -1 * 180 || componentInfo.getAlpha() == 180 ? 1 : 0;
        String LOCK_STATUS;
        // getFontName carries the lock text here; only an exact LOCKED maps to Y, anything else to
        // N.
        if (componentInfo.getFontName().compareTo("LOCKED") == 0) {
            LOCK_STATUS = "Y";
        } else {
            LOCK_STATUS = "N";
        }

        //-----------------------------------------------------------------------------------
        contentValuesModelTableTemplate.put("MODEL_TYPE", ModelType.IMAGE.name());
        contentValuesModelTableTemplate.put("DATA_ID", idStickerModel);
        // The centre comes from componentInfo.getWidth() and getHeight(), not from the possibly capped imgScaledW
        // and imgScaledH, so a capped sticker keeps the centre of its box. Values are fractions of
        // the page: imgX 100 and width 200 on a 1000-wide page give POS_X 0.1 + 0.1 = 0.2.
        contentValuesModelTableTemplate.put("POS_X", (imgX / page_w_inc) + ((componentInfo.getWidth() / page_w_inc) / 2));
        contentValuesModelTableTemplate.put("POS_Y", (imgY / page_h_inc) + ((componentInfo.getHeight() / page_h_inc) / 2));
        // Size uses the aspect-fitted imgScaledW and imgScaledH as page fractions. Example: a
        // fitted 100x200 on a 1000x2000 page gives WIDTH 0.1 and HEIGHT 0.1; the PREV_AVAILABLE
        // columns repeat the same values.
        contentValuesModelTableTemplate.put("WIDTH", imgScaledW / page_w_inc);
        contentValuesModelTableTemplate.put("HEIGHT", imgScaledH / page_h_inc);
        contentValuesModelTableTemplate.put("PREV_AVAILABLE_WIDTH", imgScaledW / page_w_inc);
        contentValuesModelTableTemplate.put("PREV_AVAILABLE_HEIGHT", imgScaledH / page_h_inc);
        contentValuesModelTableTemplate.put("ROTATION", (float) componentInfo.getRotation());
        // Layer is read as a 0 to 100 percent and scaled to 0 to 255 in float math, so 50 gives
        // 127.5.
        contentValuesModelTableTemplate.put("MODEL_OPACITY", componentInfo.getLayer() * 255.0f / 100.0f);//0-255
        contentValuesModelTableTemplate.put("MODEL_FLIP_HORIZONTAL", flipx);//0-idle, 1-flip
        contentValuesModelTableTemplate.put("MODEL_FLIP_VERTICAL", 0);//0-idle, 1-flip
        contentValuesModelTableTemplate.put("LOCK_STATUS", LOCK_STATUS);
        // Subtracting unSyncedCount shifts this item down by one for each earlier item whose
        // insert returned false. Example: subType 5 after two failures gives ORDER_IN_PARENT 3.
        contentValuesModelTableTemplate.put("ORDER_IN_PARENT", componentInfo.getSubType() - unSyncedCount);
        // group_order receives the id of the page MODEL row, so every sticker is a child of its
        // page.
        contentValuesModelTableTemplate.put("PARENT_ID", group_order);
        contentValuesModelTableTemplate.put("BG_BLUR_PROGRESS", 0);
        contentValuesModelTableTemplate.put("OVERLAY_DATA_ID", 0);
        contentValuesModelTableTemplate.put("OVERLAY_OPACITY", 0);
        // start_time is where this item enters the caller's timeline; avail_time is what remains
        // until the template's total duration.
        contentValuesModelTableTemplate.put("START_TIME", start_time);
        contentValuesModelTableTemplate.put("DURATION", avail_time);
        // 0 for a copied or bundled file, 2 when the copy failed.
        contentValuesModelTableTemplate.put("SOFT_DELETE", isFileMissing);
        contentValuesModelTableTemplate.put("TEMPLATE_ID", templateId);
        long idModel = sqLiteDatabase.insert("MODEL", null, contentValuesModelTableTemplate);

        //-------------------"ANIMATION" table----------------------------------------
        float animation_duration = 0.5f;
        // Stickers always get in-animation id 76 with duration 0.5; the loop and out template ids
        // and durations are all set to 1.
        int animatin_in_id = 76;
        int loop = 1;
        ContentValues valuesAnimationTable = new ContentValues();

        valuesAnimationTable.put("MODEL_ID", idModel);
        valuesAnimationTable.put("IN_ANIMATION_TEMPLATE_ID", animatin_in_id);
        valuesAnimationTable.put("IN_ANIMATION_DURATION", animation_duration);
        valuesAnimationTable.put("LOOP_ANIMATION_TEMPLATE_ID", loop);
        valuesAnimationTable.put("LOOP_ANIMATION_DURATION", loop);
        valuesAnimationTable.put("OUT_ANIMATION_TEMPLATE_ID", loop);
        valuesAnimationTable.put("OUT_ANIMATION_DURATION", loop);
        valuesAnimationTable.put("TEMPLATE_ID", templateId);
        sqLiteDatabase.insert("ANIMATION", null, valuesAnimationTable);


        // A missing file leaves the rows in place but makes this false, so the caller counts the
        // sticker as unsynced.
        return idModel > 0 && isFileMissing == 0;
    }

    /**
     * Copies an image from an absolute storage path into the external directory from
     * MediaFileUtils.getExternalDir as a re-encoded file and returns the new File. Returns null
     * for a blank path, an unreadable file or a failed save, and throws RuntimeException when the
     * source is missing or the directory is null. A destination file that already exists is reused
     * without copying.
     */
    private File transferFile(String stickerPathSD) {
//Transfer file from stickerPathSD to New Path
        File destinationPath = null;
        Uri oldUri;
        boolean isSucess = false;
        if (stickerPathSD == null || stickerPathSD.trim().isEmpty()) return null;
        File photoFile = new File(stickerPathSD);
        // Throwing rather than returning null lets callers tell the cases apart: insertSticker
        // skips the sticker on this exception but inserts rows on null, while the Temp_Path branch
        // treats both the same.
        if (!photoFile.exists()) {
            throw new RuntimeException(" Couldnt Transfer. File not exists : " + stickerPathSD);
        }
        // An unreadable file skips the copy and falls through to return null.
        if (photoFile.canRead()) {
            oldUri = Uri.fromFile(photoFile);

            //Get New File OutPutStream
            File videoInvitationDir = MediaFileUtils.getExternalDir(context, "VideoInvitation_ImagesData");
            if (videoInvitationDir == null)
                throw new RuntimeException("Unable to create Dir : VideoInvitation_ImagesData");
            // The name comes from getUniqueFileName for the URI, or from the source file's own
            // name when that gives null.
            String photoName = MediaFileUtils.getUniqueFileName(context, oldUri);
            if (photoName == null) photoName = photoFile.getName();
            // The extension is replaced with .png, so photo.jpg becomes photo.png.
            photoName = photoName.substring(0, photoName.lastIndexOf(".")) + ".png";
            boolean createDirSuccess = false;
            if (videoInvitationDir.exists()) {
                createDirSuccess = true;
            } else {
                if (videoInvitationDir.mkdirs()) createDirSuccess = true;
            }
            if (createDirSuccess) {
                destinationPath = new File(videoInvitationDir, photoName);
                // An existing file of the same name counts as success and is not overwritten.
                if (destinationPath.exists()) isSucess = true;
                else {
                    // photoName always ends in .png by this point, so the PNG check is true and
                    // saveBitmap writes PNG.
                    isSucess = saveBitmap(context, oldUri, destinationPath, photoName.contains("png") || photoName.contains("PNG"));
                }

            }
        }

        if (isSucess) {
            return destinationPath;
        }
        return null;

    }

    /**
     * Writes a TEXT_MODEL row, a MODEL row pointing at it through DATA_ID and an ANIMATION row
     * pointing at the model. Returns true when the MODEL insert gives a positive id. The
     * TEXT_MODEL insert uses insertOrThrow, so a failure there throws out through importTemplates,
     * which ends the transaction without marking it successful and so rolls back the whole import.
     */
    private boolean insertText(SQLiteDatabase sqLiteDatabase, TextModel2 textModel, int templetId, int group_order,
                               float page_w_inc, float page_h_inc,
                               float start_time, float avail_time, boolean hasAnimation, int unSyncedCount) {
        long idText = 0, idModel = 0;
        ContentValues contentValuesTextTable = new ContentValues();
        //------------------Table TEXT_MODEL----------------------------
        contentValuesTextTable.put("TEXT", textModel.getText());
        contentValuesTextTable.put("TEXT_FONT", textModel.getFontName());
        contentValuesTextTable.put("TEXT_COLOR", textModel.getTextColor());
        // Gravity codes map C, null or empty to CENTER, L to LEFT and R to RIGHT; any other value
        // is stored unchanged.
        String align = textModel.getGravity();
        if (align == null || align.isEmpty() || align.equals("C")) align = TextAlignment.CENTER.name();
        else {
            if (align.equals("L")) align = TextAlignment.LEFT.name();
            else if (align.equals("R")) align = TextAlignment.RIGHT.name();
        }
        contentValuesTextTable.put("TEXT_GRAVITY", align);
        contentValuesTextTable.put("LINE_SPACING", 1);
        contentValuesTextTable.put("LETTER_SPACING", 0);
        // The shadow color int is stored as its decimal text, so 255 becomes the string 255.
        contentValuesTextTable.put("SHADOW_COLOR", String.valueOf(textModel.getShadowColor()));
        contentValuesTextTable.put("SHADOW_OPACITY", 255);
        // The shadow progress value is used as the radius as is; offsets are fixed at 0 and
        // opacity at 255.
        contentValuesTextTable.put("SHADOW_RADIUS", textModel.getShadowProg());
        contentValuesTextTable.put("SHADOW_Dx", 0);
        contentValuesTextTable.put("SHADOW_Dy", 0);
        // Defaults of an empty drawable and color 0, overwritten below only for the matching
        // background type.
        contentValuesTextTable.put("BG_DRAWABLE", "");
        contentValuesTextTable.put("BG_COLOR", 0);

        String drawbleName = textModel.getBgDrawable();
        int bgColor = textModel.getBgColor();
        int bgAlpha = textModel.getBgAlpha();

        // Drawable 0 with color 0 gives BG_TYPE 0. Any drawable other than 0, null included since
        // the check is 0.equals, gives type 1 with that drawable. Drawable 0 with a non-zero color
        // gives type 2 with that color.
        if (drawbleName != null && drawbleName.equals("0") && bgColor == 0) {
            contentValuesTextTable.put("BG_TYPE", 0);
        } else {
            if (!"0".equals(drawbleName)) {
                contentValuesTextTable.put("BG_TYPE", 1);
                contentValuesTextTable.put("BG_DRAWABLE", drawbleName);
            } else if (bgColor != 0) {
                contentValuesTextTable.put("BG_TYPE", 2);
                contentValuesTextTable.put("BG_COLOR", bgColor);
            }
        }
        // Background alpha is copied for every BG_TYPE, including 0.
        contentValuesTextTable.put("BG_ALPHA", bgAlpha);
        //========================================================

        float imgX = textModel.getX();
        float imgY = textModel.getY();
        // Text keeps its stored box as is; unlike insertSticker there is no aspect fitting.
        float imgScaledW = textModel.getWidth();
        float imgScaledH = textModel.getHeight();

        // Margins, the three rotation progress values and curve are all written as 0, whatever the
        // source row held.
        contentValuesTextTable.put("INTERNAL_WIDTH_MARGIN", 0);
        contentValuesTextTable.put("INTERNAL_HEIGHT_MARGIN", 0);
        contentValuesTextTable.put("X_ROATATION_PROG", 0);
        contentValuesTextTable.put("Y_ROATATION_PROG", 0);
        contentValuesTextTable.put("Z_ROATATION_PROG", 0);
        contentValuesTextTable.put("CURVE_PROG", 0);
        contentValuesTextTable.put("TEMPLATE_ID", templetId);
        idText = sqLiteDatabase.insertOrThrow("TEXT_MODEL", null, contentValuesTextTable);


        //=======================================MODEL TABLE--------------------------
        ContentValues contentValuesModelTableTemplate = new ContentValues();
        contentValuesModelTableTemplate.put("MODEL_TYPE", ModelType.TEXT.name());
        contentValuesModelTableTemplate.put("DATA_ID", idText);
        // Centre as a page fraction: x 200 with width 400 on an 800-wide page gives 0.25 + 0.25 =
        // 0.5.
        contentValuesModelTableTemplate.put("POS_X", (imgX / page_w_inc) + ((imgScaledW / page_w_inc) / 2));
        contentValuesModelTableTemplate.put("POS_Y", (imgY / page_h_inc) + ((imgScaledH / page_h_inc) / 2));
        contentValuesModelTableTemplate.put("WIDTH", imgScaledW / page_w_inc);
        contentValuesModelTableTemplate.put("HEIGHT", imgScaledH / page_h_inc);
        contentValuesModelTableTemplate.put("PREV_AVAILABLE_WIDTH", imgScaledW / page_w_inc);
        contentValuesModelTableTemplate.put("PREV_AVAILABLE_HEIGHT", imgScaledH / page_h_inc);
        contentValuesModelTableTemplate.put("ROTATION", (float) textModel.getRotation());
        // Text alpha 0 to 100 is scaled to 0 to 255 in integer math, so 50 gives 50 * 255 / 100 =
        // 127, truncated.
        contentValuesModelTableTemplate.put("MODEL_OPACITY", textModel.getTextAlpha() * 255 / 100);
        contentValuesModelTableTemplate.put("MODEL_FLIP_HORIZONTAL", 0);//0-idle, 1-flip
        contentValuesModelTableTemplate.put("MODEL_FLIP_VERTICAL", 0);//0-idle, 1-flip
        // Only an exact LOCKED lock status maps to Y.
        if (textModel.getLockStatus().compareTo("LOCKED") == 0) {
            contentValuesModelTableTemplate.put("LOCK_STATUS", "Y");
        } else {
            contentValuesModelTableTemplate.put("LOCK_STATUS", "N");
        }
        // Lowered by one for each earlier item whose insert returned false, as in insertSticker.
        int order = textModel.getOrder() - unSyncedCount;
        contentValuesModelTableTemplate.put("ORDER_IN_PARENT", order);
        contentValuesModelTableTemplate.put("PARENT_ID", group_order);
        contentValuesModelTableTemplate.put("BG_BLUR_PROGRESS", 0);
        contentValuesModelTableTemplate.put("OVERLAY_DATA_ID", 0);
        contentValuesModelTableTemplate.put("OVERLAY_OPACITY", 0);
        contentValuesModelTableTemplate.put("START_TIME", start_time);
        contentValuesModelTableTemplate.put("DURATION", avail_time);
        // Text rows are never soft-deleted, as no file is involved.
        contentValuesModelTableTemplate.put("SOFT_DELETE", 0);
        contentValuesModelTableTemplate.put("TEMPLATE_ID", templetId);
        idModel = sqLiteDatabase.insert("MODEL", null, contentValuesModelTableTemplate);

        //-------------------"ANIMATION" table----------------------------------------
        float animation_duration = 1;
        // Without animation the in id is 1; with hasAnimation it becomes 76. The duration is 1
        // either way, and importTemplates always passes true.
        int animatin_in_id = 1;
        ContentValues valuesAnimationTable = new ContentValues();
        if (hasAnimation) {
            animation_duration = 1f;
            animatin_in_id = 76;
        }
        valuesAnimationTable.put("MODEL_ID", idModel);
        valuesAnimationTable.put("IN_ANIMATION_TEMPLATE_ID", animatin_in_id);
        valuesAnimationTable.put("IN_ANIMATION_DURATION", animation_duration);
        valuesAnimationTable.put("LOOP_ANIMATION_TEMPLATE_ID", 1);
        valuesAnimationTable.put("LOOP_ANIMATION_DURATION", 1);
        valuesAnimationTable.put("OUT_ANIMATION_TEMPLATE_ID", 1);
        valuesAnimationTable.put("OUT_ANIMATION_DURATION", 1);
        valuesAnimationTable.put("TEMPLATE_ID", templetId);
        sqLiteDatabase.insert("ANIMATION", null, valuesAnimationTable);
        return idModel > 0;
    }

    /**
     * Builds a MusicInfo for the asset at folder/fileName: the name without its extension, the
     * duration formatted by MediaFileUtils.formatMillis, and the embedded cover art or a drawable
     * fallback. The path is always set; when the context is null or openFd fails, name, duration
     * and image stay null.
     */
    private MusicInfo loadMusicInfo(Context context, String fileName, String folder) {
        String path = folder + "/" + fileName;
        String mCurrentName = null;
        Bitmap mCurrentImage = null;
        String mCurrentDuration = null;
        if (context != null) {
            try {
                AssetFileDescriptor afd = context.getAssets().openFd(path);


                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                // An asset is a slice of a larger file, so the retriever is given its start offset
                // and length as well as the descriptor.
                retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                mCurrentDuration = MediaFileUtils.formatMillis(Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
                // song.mp3 gives the name song.
                mCurrentName = fileName.substring(0, fileName.lastIndexOf("."));
                byte[] art = retriever.getEmbeddedPicture();
                if (art != null) {
                    mCurrentImage = BitmapFactory.decodeByteArray(art, 0, art.length, new BitmapFactory.Options());
                } else {
                    // Tracks without embedded art get the fixed drawable resource.
                    mCurrentImage = BitmapFactory.decodeResource(context.getResources(), DrawableIds.drawableIdBigF);
                }
                } finally {
                    // Release and close run even when reading metadata fails.
                    retriever.release();
                    afd.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new MusicInfo(mCurrentName, mCurrentDuration, mCurrentImage, path);
    }

    /**
     * Returns the ID of the first RATIO_MODEL row whose width and height equal a and b, or
     * DatabaseFileNames.unsetVersion when none matches. Example: 9 and 16 finds the row stored as
     * 9 by 16.
     */
    private int getRatioId(SQLiteDatabase db, int a, int b) {
        String query = "SELECT ID FROM RATIO_MODEL WHERE RATIO_WIDTH=" + a + " AND RATIO_HEIGHT=" + b + ";";
        int id = DatabaseFileNames.unsetVersion;
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) id = cursor.getInt(0);
        }
        if (cursor != null) cursor.close();
        return id;
    }

    /**
     * Attaches the file at tempFilePath as TEMP1 on the shared helper's connection and, in one
     * transaction, copies every TEMP1.TEMPLATES row of TYPE USER, newest TEMPLATE_ID first. Each
     * becomes a TEMPLATE row with a page MODEL, a background IMAGE and optional overlay IMAGE,
     * text and sticker models and a MUSIC_INFO row. Work is done while holding the helper's
     * monitor. Any Exception or Error is logged and rethrown; on success the connection is closed
     * and true returned.
     */
    private boolean importTemplates(String tempFilePath, Context context) {
        try {
            // The return value is not used; the static DesignDbHelper.dbHelper is read next and
            // used as the lock.
            DesignDbHelper.getInstance(context);
            synchronized (DesignDbHelper.dbHelper) {
                SQLiteDatabase OldDB = DesignDbHelper.dbHelper.getWritableDatabase();
                // End any transaction still open on this connection
                try {
                    // Ends any transaction left open on this connection, committing it. With none
                    // open these calls throw and the empty catch ignores that. SQLite refuses
                    // ATTACH inside a transaction, so this must come first.
                    OldDB.setTransactionSuccessful();
                    OldDB.endTransaction();
                } catch (Exception e) {
                }
                // The path is bound as a parameter; TEMP1 then qualifies every source table read
                // below.
                OldDB.execSQL("ATTACH DATABASE ? AS TEMP1", new Object[]{tempFilePath});
                // Every insert from here to the finally block commits or rolls back together.
                OldDB.beginTransaction();
                Cursor cursor = null;
                try {
                // Only USER templates are read, newest TEMPLATE_ID first, which sets the order in
                // which new SEQUENCE values are handed out.
                String query = "SELECT * FROM TEMP1.TEMPLATES WHERE TYPE = '" +
                        "USER" + "' " +
                        " ORDER BY TEMPLATE_ID DESC";
                cursor = OldDB.rawQuery(query, null);
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            ///Template params----
                            int templateId = cursor.getInt(0);
                            String thumbnailPath = cursor.getString(1);//thumbnail
                            String resourceId = cursor.getString(2);//template name
                            String ratioStr = cursor.getString(3);//Ratio
                            String currentBgType = cursor.getString(4);//bg type
                            String tileMultiple = cursor.getString(5);//tile multiple
                            String templateCategory = cursor.getString(6);//category
                            String templatePath = cursor.getString(7);//TEMPLATE image for user
                            String colorInfo = cursor.getString(8);//COLOR_INFO for all type of background overlay on top
                            String overlayName = cursor.getString(9);//OVERLAY_NAME
                            int opacity = cursor.getInt(10);//OVERLAY_OPACITY
                            int blur = cursor.getInt(11);//BG_BLUR_PROGRESS
                            int shade = cursor.getInt(12);//shade
                            // Stored page width and height; rescaled below into the divisors for
                            // every text and sticker position and size.
                            int w = cursor.getInt(13);
                            int h = cursor.getInt(14);
                            // Ratio text 9:16 gives a 9 and b 16. A four-part value such as
                            // 9:16:4:5 tries 4:5 first. A value with fewer than two parts, or
                            // non-numeric parts, throws and rolls back the whole import.
                            String[] ratios = ratioStr.split(":");
                            int a = Integer.parseInt(ratios[0]);
                            int b = Integer.parseInt(ratios[1]);
                            // Prefer the alternate ratio when one is stored
                            if (ratios.length > 2) {
                                a = Integer.parseInt(ratios[2]);
                                b = Integer.parseInt(ratios[3]);
                            }
                            // When the preferred ratio has no RATIO_MODEL row, the first pair is
                            // looked up instead; if that also fails, unsetVersion is stored as
                            // RATIO_ID.
                            int ratioId = getRatioId(OldDB, a, b);
                            if (ratioId == DatabaseFileNames.unsetVersion) {
                                a = Integer.parseInt(ratios[0]);
                                b = Integer.parseInt(ratios[1]);
                                ratioId = getRatioId(OldDB, a, b);
                            }
                            float page_w_inc = w;
                            float page_h_inc = h;
                            // calculateScaledSize turns the ratio and stored size into the page
                            // size used as divisors; every POS, WIDTH and HEIGHT fraction written
                            // for text and stickers divides by these two values.
                            float[] whSize = MediaUtils.calculateScaledSize(a, b, (int) page_w_inc, (int) page_h_inc, this);
                            page_w_inc = whSize[0];
                            page_h_inc = whSize[1];


                            // Read again for each template after the previous one was inserted in
                            // the same transaction, so new templates get consecutive values: with
                            // a maximum of 4, three templates get 5, 6 and 7 in cursor order.
                            int irMax = getMaxSequence(OldDB, "USER");
                            //Temp params ends ----------

                            //=============================Insert Template=============================

                            ContentValues valuesTemplateTable = new ContentValues();
                            // CATEGORY_TEMP set here is always replaced further down by the
                            // category branch.
                            valuesTemplateTable.put("CATEGORY", "USER");
                            valuesTemplateTable.put("TEMPLATE_NAME", "USER");
                            valuesTemplateTable.put("RATIO_ID", ratioId);
                            valuesTemplateTable.put("THUMB_SERVER_PATH", "");
                            // The thumbnail path is copied as stored; only the Temp_Path
                            // background and stickers go through transferFile.
                            valuesTemplateTable.put("THUMB_LOCAL_PATH", thumbnailPath);
                            valuesTemplateTable.put("SEQUENCE", irMax + 1);
                            valuesTemplateTable.put("IS_PREMIUM", 0);
                            valuesTemplateTable.put("CATEGORY_TEMP", "USER");
                            valuesTemplateTable.put("STATUS", 1);
                            valuesTemplateTable.put("SERVER_TEMPLATE_ID", DatabaseFileNames.unsetVersion);
                            valuesTemplateTable.put("DATA_PATH", "");
                            valuesTemplateTable.put("IS_DETAILS_DOWNLOADED", 1);

                            //============Insert Background Page =========================
                            ContentValues valuesModelTable = new ContentValues();
                            // The page model fills the whole canvas: centred at 0.5, 0.5 with size
                            // 1.0 in page fractions, full opacity, unlocked.
                            valuesModelTable.put("MODEL_TYPE", ModelType.PAGE.name());
                            valuesModelTable.put("POS_X", 0.5);
                            valuesModelTable.put("POS_Y", 0.5);
                            valuesModelTable.put("WIDTH", 1.0);
                            valuesModelTable.put("HEIGHT", 1.0);
                            valuesModelTable.put("PREV_AVAILABLE_WIDTH", 1.0);
                            valuesModelTable.put("PREV_AVAILABLE_HEIGHT", 1.0);
                            valuesModelTable.put("ROTATION", 0);
                            valuesModelTable.put("MODEL_OPACITY", 255);//0-255
                            valuesModelTable.put("MODEL_FLIP_HORIZONTAL", 0);//0-idle, 1-flip
                            valuesModelTable.put("MODEL_FLIP_VERTICAL", 0);//0-idle, 1-flip
                            valuesModelTable.put("LOCK_STATUS", "N");
                            valuesModelTable.put("ORDER_IN_PARENT", 0);

                            //================Insert background Image

                            String bgLocalPath = "";
                            String bgServerPath = "";
                            String resIdForTemrplate_Id = "";

                            ContentValues valuesImageTableBackground = new ContentValues();

                            // These sizes are written only by the Background branch; Color and
                            // Gradient rows get no IMAGE_WIDTH or IMAGE_HEIGHT, and the Texture
                            // and Temp_Path branches write their own.
                            int IMAGE_WIDTH = 750;
                            int IMAGE_HEIGHT = 1334;
                            int ENCRYPTED_FLAG = 0;
                            // bgColor is also passed to each sticker's IMAGE row and to the
                            // overlay, so it stays -1 unless the background is a Color.
                            int bgColor = -1;
                            valuesImageTableBackground.put("SERVER_PATH", "");
                            valuesImageTableBackground.put("LOCAL_PATH", "");
                            valuesImageTableBackground.put("RES_ID", "");
                            valuesImageTableBackground.put("COLOR_INFO", String.valueOf(bgColor));
                            valuesImageTableBackground.put("IS_ENCRYPTED", ENCRYPTED_FLAG);
                            valuesImageTableBackground.put("CROP_X", 0f);
                            valuesImageTableBackground.put("CROP_Y", 0f);
                            valuesImageTableBackground.put("CROP_W", 1f);
                            valuesImageTableBackground.put("CROP_H", 1f);
                            valuesImageTableBackground.put("CROP_STYLE", 1);
                            valuesImageTableBackground.put("TILE_MULTIPLE", 0);

                            // Color backgrounds prepend # to the stored text and parse it, so
                            // FF0000 becomes the int for #FF0000. Text that Color.parseColor
                            // cannot parse throws and rolls back the import. A type matching none
                            // of the branches leaves IMAGE_TYPE unset.
                            if (currentBgType.compareTo("Color") == 0) {//If background Color
                                String colorS = "#" + colorInfo;
                                bgColor = Color.parseColor(colorS);
                                valuesImageTableBackground.put("IMAGE_TYPE", BackgroundType.COLOR.name());
                                valuesImageTableBackground.put("COLOR_INFO", String.valueOf(bgColor));
                            } else if (currentBgType.compareTo("Gradient") == 0) {
                                try {
                                    JSONObject jsonObject = new JSONObject(colorInfo);
                                    String type = jsonObject.getString("Type");
                                    int color1 = jsonObject.getInt("Color1");
                                    int color2 = jsonObject.getInt("Color2");
                                    // Prog_radius is a percent, so 50 becomes 0.5.
                                    float radius = (float) jsonObject.getDouble("Prog_radius") / 100f;
                                    GradientDrawable.Orientation gradientOrientation = GradientDrawable.Orientation.valueOf(jsonObject.getString("Orient"));
                                    int angle;
                                    // LEFT_RIGHT maps to 0 degrees, TL_BR to 45, TR_BL to 135, and
                                    // every other orientation to 90.
                                    if (gradientOrientation == GradientDrawable.Orientation.LEFT_RIGHT) {
                                        angle = 0;
                                    } else if (gradientOrientation == GradientDrawable.Orientation.TL_BR) {
                                        angle = 45;
                                    } else if (gradientOrientation == GradientDrawable.Orientation.TR_BL) {
                                        angle = 135;
                                    } else {
                                        angle = 90;
                                    }
                                    // Any Type other than LINEAR, including a missing one, is
                                    // stored as radial, 1.
                                    jsonObject.put("GradientType", !"LINEAR".equals(type) ? 1 : 0);//0 linear, 1 radial
                                    jsonObject.put("StartColor", color1);
                                    jsonObject.put("EndColor", color2);
                                    jsonObject.put("Radius", radius);
                                    jsonObject.put("AngleInDegrees", angle);
                                    String newColorString = jsonObject.toString();
                                    colorInfo = newColorString;
                                    valuesImageTableBackground.put("IMAGE_TYPE", BackgroundType.GRADIENT.name());
                                    valuesImageTableBackground.put("COLOR_INFO", colorInfo);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if (currentBgType.compareTo("Background") == 0) { //IF Background Wallpaper

                                // Wallpaper: the bundled file backgrounds/ plus resourceId plus
                                // .png at 750x1334, flagged encrypted.
                                bgServerPath = "";
                                bgLocalPath = "backgrounds/" + resourceId + ".png";
                                resIdForTemrplate_Id = resourceId;
                                valuesImageTableBackground.put("IMAGE_TYPE", BackgroundType.WALLPAPER.name());
                                valuesImageTableBackground.put("LOCAL_PATH", bgLocalPath);
                                valuesImageTableBackground.put("SERVER_PATH", bgServerPath);
                                valuesImageTableBackground.put("RES_ID", resIdForTemrplate_Id);
                                IMAGE_WIDTH = 750;
                                IMAGE_HEIGHT = 1334;

                                valuesImageTableBackground.put("IMAGE_WIDTH", IMAGE_WIDTH);
                                valuesImageTableBackground.put("IMAGE_HEIGHT", IMAGE_HEIGHT);
                                //-----------------

                                ENCRYPTED_FLAG = 1;
                                valuesImageTableBackground.put("IS_ENCRYPTED", ENCRYPTED_FLAG);
                            } else if (currentBgType.compareTo("Texture") == 0) { //If background Texture
                                bgServerPath = "";
                                bgLocalPath = "textures/" + resourceId + ".png";
                                valuesImageTableBackground.put("IMAGE_TYPE", BackgroundType.TEXTURE.name());
                                valuesImageTableBackground.put("LOCAL_PATH", bgLocalPath);
                                valuesImageTableBackground.put("RES_ID", resourceId);
                                resIdForTemrplate_Id = resourceId;
                                int w_size = 100;
                                int h_size = 100;
                                valuesImageTableBackground.put("IMAGE_WIDTH", w_size);
                                valuesImageTableBackground.put("IMAGE_HEIGHT", h_size);


                                // When tileMultiple is not a number the truncated page width is
                                // the divisor, so TILE_MULTIPLE comes out at about 1.0.
                                int tile_multiple = (int) page_w_inc;
                                try {
                                    tile_multiple = Integer.parseInt(tileMultiple);
                                } catch (Exception e) {

                                }

                                // TILE_MULTIPLE is the page width divided by the stored multiple:
                                // page width 720 with tileMultiple 4 gives 180.0.
                                valuesImageTableBackground.put("TILE_MULTIPLE", page_w_inc / (float) tile_multiple);
                                ENCRYPTED_FLAG = 1;
                                valuesImageTableBackground.put("IS_ENCRYPTED", ENCRYPTED_FLAG);
                            } else if (currentBgType.compareTo("Temp_Path") == 0) {// If Background StorageImage  of Image from SD card ie ToBeReplaced
                                valuesImageTableBackground.put("IMAGE_TYPE", BackgroundType.STORAGEIMAGE.name());
                                File transferredThumbnail = null;
                                if (templatePath != null && !templatePath.trim().isEmpty()) {
                                    try {
                                        transferredThumbnail = transferFile(templatePath);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // On success the copy's file name is stored and its decoded size
                                // used, falling back to 1x1 on any exception or a non-positive
                                // size.
                                if (transferredThumbnail != null) {
                                    try {
                                        valuesImageTableBackground.put("LOCAL_PATH", transferredThumbnail.getName());
                                        //Save first in sdcard and then get image from it
                                        BitmapFactory.Options options = MediaUtils.getBitmapOptions(transferredThumbnail.getPath());
                                        IMAGE_WIDTH = options.outWidth;
                                        IMAGE_HEIGHT = options.outHeight;
                                        if (IMAGE_WIDTH <= 0 || IMAGE_HEIGHT <= 0) {
                                            IMAGE_WIDTH = 1;
                                            IMAGE_HEIGHT = 1;
                                        }
                                        valuesImageTableBackground.put("IMAGE_WIDTH", IMAGE_WIDTH);
                                        valuesImageTableBackground.put("IMAGE_HEIGHT", IMAGE_HEIGHT);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        IMAGE_WIDTH = 1;
                                        IMAGE_HEIGHT = 1;
                                        valuesImageTableBackground.put("IMAGE_WIDTH", IMAGE_WIDTH);
                                        valuesImageTableBackground.put("IMAGE_HEIGHT", IMAGE_HEIGHT);

                                    }
                                } else {
                                    // On failure a non-blank path is recorded in errors and stored
                                    // with /. replaced by /1; a null or blank path is stored as
                                    // empty. Size is 1x1 either way, and unlike stickers nothing
                                    // is soft-deleted.
                                    if (templatePath != null && !templatePath.trim().isEmpty()) {
                                        //create Error DataMigrateResult
                                        errors.add(new DataMigrateResult(templatePath, false, "Unable to Transfer file from oldToNew", "Thumbnail"));
                                        templatePath = templatePath.replace("/.", "/1");
                                    } else {
                                        templatePath = "";
                                    }


                                    valuesImageTableBackground.put("LOCAL_PATH", templatePath);
                                    valuesImageTableBackground.put("IMAGE_WIDTH", 1);
                                    valuesImageTableBackground.put("IMAGE_HEIGHT", 1);
                                }
                            }


                                      /* --- Color OverLay -------*/

                            ContentValues valuesImageTableOverlay = null;
                            // A non-empty overlayName adds a second IMAGE row for overlays/ plus
                            // the name plus .jpg at 512x512 with the page's bgColor. It is
                            // inserted after the template so it can carry the new template id.
                            if (overlayName.compareTo("") != 0) {
                                valuesImageTableOverlay = new ContentValues();
                                valuesImageTableOverlay.put("IMAGE_TYPE", BackgroundType.OVERLAY.toString());
                                bgServerPath = "";
                                bgLocalPath = "overlays/" + overlayName + ".jpg";
                                resIdForTemrplate_Id = overlayName;
                                valuesImageTableOverlay.put("SERVER_PATH", bgServerPath);
                                valuesImageTableOverlay.put("LOCAL_PATH", bgLocalPath);
                                valuesImageTableOverlay.put("RES_ID", resIdForTemrplate_Id);
                                valuesImageTableOverlay.put("IS_ENCRYPTED", 0);

                                valuesImageTableOverlay.put("CROP_X", 0);
                                valuesImageTableOverlay.put("CROP_Y", 0);
                                valuesImageTableOverlay.put("CROP_W", 1);
                                valuesImageTableOverlay.put("CROP_H", 1);
                                valuesImageTableOverlay.put("CROP_STYLE", 1);
                                valuesImageTableOverlay.put("TILE_MULTIPLE", 0);
                                valuesImageTableOverlay.put("COLOR_INFO", String.valueOf(bgColor));
                                valuesImageTableOverlay.put("IMAGE_WIDTH", 512);
                                valuesImageTableOverlay.put("IMAGE_HEIGHT", 512);
                            }

                            // Blur is divided by 2.55 and rounded, mapping 0 to 255 onto 0 to 100:
                            // 255 gives 100 and 128 gives round(50.2) = 50.
                            valuesModelTable.put("BG_BLUR_PROGRESS",
                                    Math.round((float) blur / 2.55f));


                            // Overlay opacity is copied unchanged, whether or not an overlay
                            // exists.
                            valuesModelTable.put("OVERLAY_OPACITY", opacity);

                            // DURATION 5 is replaced with totalDuration before the page model is
                            // inserted.
                            valuesModelTable.put("START_TIME", 0);
                            valuesModelTable.put("DURATION", 5);
                            valuesModelTable.put("SOFT_DELETE", 0);

                            ArrayList<TextModel2> textModels = new ArrayList<TextModel2>();
                            ArrayList<ComponentInfo> stickerModels = new ArrayList<ComponentInfo>();

                            // Text rows of this template are read into TextModel2 objects and kept
                            // in source row order until sorted below.
                            String queryText = "SELECT * FROM TEMP1.TEXT_INFO WHERE TEMPLATE_ID  ='" + templateId + "'";

                            Cursor cursorText = OldDB.rawQuery(queryText, null);
                            if (cursorText != null && cursorText.getCount() > 0) {
                                if (cursorText.moveToFirst()) {
                                    do {
                                        // Columns 0 to 25 are read by position; insertText uses
                                        // only part of what is set here.
                                        TextModel2 textModel = new TextModel2();
                                        textModel.setTextId(cursorText.getInt(0));
                                        textModel.setTemplateId(cursorText.getInt(1));
                                        textModel.setText(cursorText.getString(2));
                                        textModel.setFontName(cursorText.getString(3));
                                        textModel.setTextColor(cursorText.getInt(4));
                                        textModel.setTextAlpha(cursorText.getInt(5));
                                        textModel.setShadowColor(cursorText.getInt(6));
                                        textModel.setShadowProg(cursorText.getInt(7));
                                        textModel.setBgDrawable(cursorText.getString(8));
                                        textModel.setBgColor(cursorText.getInt(9));
                                        textModel.setBgAlpha(cursorText.getInt(10));
                                        textModel.setX(cursorText.getFloat(11));
                                        textModel.setY(cursorText.getFloat(12));
                                        textModel.setWidth(cursorText.getInt(13));
                                        textModel.setHeight(cursorText.getInt(14));
                                        textModel.setRotation(cursorText.getFloat(15));
                                        textModel.setType(cursorText.getString(16));
                                        textModel.setOrder(cursorText.getInt(17));
                                        textModel.setXRotateProg(cursorText.getInt(18));
                                        textModel.setYRotateProg(cursorText.getInt(19));
                                        textModel.setZRotateProg(cursorText.getInt(20));
                                        textModel.setCurveProg(cursorText.getInt(21));
                                        textModel.setFlags(cursorText.getInt(22));
                                        textModel.setLockStatus(cursorText.getString(23));
                                        textModel.setExtra(cursorText.getString(24));
                                        textModel.setGravity(cursorText.getString(25));
                                        textModels.add(textModel);
                                    } while (cursorText.moveToNext());
                                }
                                //----------
                            }
                            if (cursorText != null) cursorText.close();

                            // Component rows become ComponentInfo objects, read by position from
                            // columns 0 to 23; insertSticker treats each one as a sticker.
                            String queryComponent = "SELECT * FROM TEMP1.COMPONENT_INFO WHERE TEMPLATE_ID  ='" + templateId + "'";
                            Cursor cursorComponent = OldDB.rawQuery(queryComponent, null);
                            if (cursorComponent != null && cursorComponent.getCount() > 0) {
                                if (cursorComponent.moveToFirst()) {
                                    do {
                                        ComponentInfo componentInfo = new ComponentInfo();
                                        componentInfo.setCategoryId(cursorComponent.getInt(0));
                                        componentInfo.setTemplateId(cursorComponent.getInt(1));
                                        componentInfo.setX(cursorComponent.getFloat(2));
                                        componentInfo.setY(cursorComponent.getFloat(3));
                                        componentInfo.setWidth(cursorComponent.getInt(4));
                                        componentInfo.setHeight(cursorComponent.getInt(5));
                                        componentInfo.setRotation(cursorComponent.getFloat(6));
                                        componentInfo.setAlpha(cursorComponent.getFloat(7));
                                        componentInfo.setName(cursorComponent.getString(8));
                                        componentInfo.setDescription(cursorComponent.getString(9));
                                        componentInfo.setSubType(cursorComponent.getInt(10));
                                        componentInfo.setAnimationId(cursorComponent.getInt(11));
                                        componentInfo.setLayer(cursorComponent.getInt(12));
                                        componentInfo.setZIndex(cursorComponent.getInt(13));
                                        componentInfo.setLockState(cursorComponent.getInt(14));
                                        componentInfo.setGroupIndex(cursorComponent.getInt(15));
                                        componentInfo.setVisibility(cursorComponent.getInt(16));
                                        componentInfo.setTextContent(cursorComponent.getString(17));
                                        componentInfo.setResourceName(cursorComponent.getString(18));
                                        componentInfo.setAnimIndex(cursorComponent.getInt(19));
                                        componentInfo.setFlags(cursorComponent.getInt(20));
                                        componentInfo.setFontFamily(cursorComponent.getString(21));
                                        componentInfo.setFontName(cursorComponent.getString(22));
                                        componentInfo.setExtra(cursorComponent.getString(23));
                                        stickerModels.add(componentInfo);
                                    } while (cursorComponent.moveToNext());
                                }
                                //----------
                            }
                            if (cursorComponent != null) cursorComponent.close();
                            // Models keyed by their order; a sticker replaces a text with the same order
                            HashMap<Integer, Object> hmMap = new HashMap<Integer, Object>();
                            // Base duration 2, plus 1.0 per text and 0.5 per sticker. Only the
                            // first model to take an order adds its delta, so when a sticker
                            // replaces a text of the same order the text's 1.0 stays in the total.
                            // Example: three texts and two stickers with distinct orders give 2 +
                            // 3.0 + 1.0 = 6.0.
                            float DELTA_START_TIME_TEXT = 1.0f;
                            float DELTA_START_TIME_STICKER = 0.5f;
                            float totalDuration = 2;
                            for (TextModel2 textModel : textModels) {
                                if (hmMap.put(textModel.getOrder(), textModel) == null) {
                                    // Not a duplicate
                                    totalDuration += DELTA_START_TIME_TEXT;
                                }
                            }
                            for (ComponentInfo componentInfo : stickerModels) {
                                if (hmMap.put(componentInfo.getSubType(), componentInfo) == null) {
                                    // Not a duplicate
                                    totalDuration += DELTA_START_TIME_STICKER;
                                }
                            }
                            //----------
                            if (templateCategory.equals("TEMPLATE")) {
                                // TEMPLATE takes CATEGORY_TEMP from the label of its
                                // TEMP1.TEMPLATE_IDENTIFIER row, or TEMPLATE when there is none;
                                // FREESTYLE stays FREESTYLE and any other category becomes USER.
                                TextRange identifier = getTemplateIdentifier(OldDB, templateId);
                                if (identifier != null) {
                                    valuesTemplateTable.put("CATEGORY_TEMP", identifier.getLabel());
                                } else {
                                    valuesTemplateTable.put("CATEGORY_TEMP", "TEMPLATE");
                                }
                            } else if (templateCategory.equals("FREESTYLE")) {
                                valuesTemplateTable.put("CATEGORY_TEMP", "FREESTYLE");
                            } else {
                                valuesTemplateTable.put("CATEGORY_TEMP", "USER");
                            }
                            // THUMB_TIME sits one unit before the end: a total of 6.0 gives 5.0.
                            valuesTemplateTable.put("TOTAL_DURATION", totalDuration);
                            valuesTemplateTable.put("THUMB_TIME", totalDuration - 1);
                            // The new template id becomes TEMPLATE_ID of every row below and the
                            // parent of the page model and the music row.
                            long idComplettheTemplate = OldDB.insert("TEMPLATE", null, valuesTemplateTable);

                            valuesImageTableBackground.put("TEMPLATE_ID", idComplettheTemplate);
                            // The background IMAGE row id, cast to int, is the page model's
                            // DATA_ID.
                            valuesModelTable.put("DATA_ID", (int) OldDB.insert("IMAGE", null, valuesImageTableBackground));

                            // Stays unsetVersion when there is no overlay.
                            int overlayDataId = DatabaseFileNames.unsetVersion;
                            if (valuesImageTableOverlay != null) {
                                valuesImageTableOverlay.put("TEMPLATE_ID", idComplettheTemplate);
                                overlayDataId = (int) OldDB.insert("IMAGE", null, valuesImageTableOverlay);
                            }
                            valuesModelTable.put("OVERLAY_DATA_ID", overlayDataId);
                            // The page model's parent is the template itself.
                            valuesModelTable.put("PARENT_ID", idComplettheTemplate);
                            valuesModelTable.put("DURATION", totalDuration);
                            valuesModelTable.put("TEMPLATE_ID", idComplettheTemplate);
                            // The page model id is passed to insertText and insertSticker as their
                            // parent.
                            int parentId = (int) OldDB.insert("MODEL", null, valuesModelTable);
                            // Counts items whose insert returned false; each later item's
                            // ORDER_IN_PARENT is lowered by this count.
                            int unSyncedCount = 0;
                            // Keys are sorted ascending, so items go in by order value whatever
                            // their type: orders 3, 1, 2 are inserted as 1, 2, 3.
                            List<Integer> keys = new ArrayList<Integer>(hmMap.keySet());
                            Collections.sort(keys);

                            int keylen = keys.size();

                            float start_time = 0;
                            // start_time moves only after a successful insert, by 1.0 for text and
                            // 0.5 for a sticker. The available time is what remains: a total of
                            // 6.0 at start 2.5 gives 3.5.
                            for (int i = 0; i < keylen; i++) {
                                Object object = hmMap.get(keys.get(i));
                                float avilable_time = totalDuration - start_time;
                                // Each map value is either a TextModel2 or a ComponentInfo, so
                                // exactly one of the two checks matches.
                                if (object instanceof TextModel2) {
                                    if (insertText(OldDB, (TextModel2) object, (int) idComplettheTemplate, parentId, page_w_inc, page_h_inc, start_time, avilable_time, true, unSyncedCount)) {
                                        start_time += DELTA_START_TIME_TEXT;
                                    } else unSyncedCount++;

                                }
                                // bgColor from the background branch is passed so the sticker's
                                // IMAGE row stores the page color.
                                if (object instanceof ComponentInfo) {
                                    if (insertSticker(OldDB, (ComponentInfo) object, (int) idComplettheTemplate, parentId, page_w_inc, page_h_inc, bgColor, start_time, avilable_time, unSyncedCount)) {
                                        start_time += DELTA_START_TIME_STICKER;
                                    } else unSyncedCount++;
                                }
                            }
                            //----------
                            String soundPath = ResourceCatalog.MUSIC_NAMES[new Random().nextInt(ResourceCatalog.MUSIC_NAMES.length)] + ".mp3";//Randomly selecting a bundled music track
                            // A track name is picked at random from ResourceCatalog.MUSIC_NAMES
                            // for each template, given .mp3 and looked up in the music asset
                            // folder.
                            MusicInfo musicInfo = loadMusicInfo(context, soundPath, "music");


                        /*-----------------------------INSERT FRESH AUDIO OBJECT -----------------*/
                            ContentValues values = new ContentValues();
                            // The music row belongs to the template (PARENT_TYPE 1) and plays from
                            // 0 for the track's formatted duration. When loadMusicInfo could not
                            // open the asset, NAME and both duration columns are null.
                            String music_type = "APP";
                            values.put("MUSIC_TYPE", music_type);
                            values.put("NAME", musicInfo.getTitle());
                            values.put("MUSIC_PATH", musicInfo.getPath());
                            values.put("PARENT_ID", idComplettheTemplate);
                            values.put("PARENT_TYPE", 1);//PARENT_TYPE 1=template
                            values.put("START_TIME_OF_AUDIO", 0);
                            values.put("END_TIME_OF_AUDIO", musicInfo.getDuration());
                            values.put("START_TIME", 0);
                            values.put("DURATION", musicInfo.getDuration());
                            OldDB.insert("MUSIC_INFO", null, values);

                            //----------

                        } while (cursor.moveToNext());
                    }
                    // Closed here after the loop; the finally block closes it only if this line
                    // was not reached.
                    cursor.close();
                }

                // Commit and close run only when no exception escaped the loop; otherwise the
                // transaction rolls back. Closing here closes the shared helper's connection.
                OldDB.setTransactionSuccessful();
                } finally {
                    // endTransaction commits only when setTransactionSuccessful ran and rolls back
                    // otherwise. DETACH runs after the transaction ends, because SQLite refuses it
                    // inside one.
                    if (cursor != null && !cursor.isClosed()) cursor.close();
                    OldDB.endTransaction();
                    OldDB.execSQL("DETACH DATABASE TEMP1;");
                }
                OldDB.close();
            }
        } catch (Exception | Error e) {
            // Logs and rethrows whatever was thrown, including Errors; importUserTemplate rethrows
            // it again.
            Log.e("Import Error", "Couldnt Attach DB" + e.toString());
            e.printStackTrace();
            throw e;
        }

        // Reached only when nothing was thrown.
        return true;
    }

    /**
     * Decodes the image at uri and writes it to destinationPath as PNG or JPEG, overwriting any
     * existing file. Each Exception or Error while decoding lowers the percentage passed to
     * getBitmapFromUri by 0.10 and retries, from 1.0 down to about 0.10. Returns true only
     * after the file is written.
     */
    private boolean saveBitmap(Context context, Uri uri, File destinationPath, boolean isPng) {

        // Starts at full size and retries with a smaller percentage after each exception or error.
        float percentCompressed = 1;
        Bitmap rsImage = null;
        do {
            try {
                rsImage = MediaUtils.getBitmapFromUri(context, uri, percentCompressed, this);
            } catch (Exception | Error ex) {
                percentCompressed = percentCompressed - .10f;

            }
        } while (rsImage == null && percentCompressed > .10f);

        try {
            // createNewFile makes the file when it is absent; an existing file is truncated when
            // the stream opens.
            if (rsImage != null && (destinationPath.exists() || destinationPath.createNewFile())) {
                // The stream is closed by try-with-resources even if compress throws. Quality 100
                // matters only for JPEG.
                try (FileOutputStream fos = new FileOutputStream(destinationPath)) {
                    if (isPng) {
                        rsImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    } else {
                        rsImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                    }
                }
                return true;
            }
        } catch (IOException e) {
            // An IOException from creating or writing the file makes the method return false.
            e.printStackTrace();
        }

        return false;

    }

    /**
     * Forwards failures reported by MediaUtils calls that received this importer to CrashLogger
     * with the message.
     */
    @Override
    public void logError(Throwable throwable, String msg) {
        CrashLogger.logException(throwable, msg);
    }

    /**
     * Returns the field itself, not a copy, so it holds the errors of every import run on this
     * instance.
     */
    public ArrayList getErrors() {
        return errors;
    }

    /**
     * Returns the highest SEQUENCE among TEMPLATE rows of the category, bound as a parameter, or 0
     * when the cursor has no row.
     */
    public int getMaxSequence(SQLiteDatabase db, String category) {
        String query = "SELECT MAX(SEQUENCE) FROM TEMPLATE WHERE CATEGORY = ?;";
        int id = 0;
        Cursor objCursor = db.rawQuery(query, new String[]{category});
        if (objCursor != null && objCursor.getCount() > 0) {
            if (objCursor.moveToFirst()) id = objCursor.getInt(0);//Count
        }
        if (objCursor != null) objCursor.close();
        return id;


    }

    /**
     * Reads the first TEMP1.TEMPLATE_IDENTIFIER row for the template into a TextRange, with column
     * 0 as start, 1 as end and 2 as label, or returns null when none exists. It reads TEMP1, so it
     * works only while the file is attached during importTemplates.
     */
    public TextRange getTemplateIdentifier(SQLiteDatabase db, int templateId) {
        String query = "SELECT  * FROM TEMP1.TEMPLATE_IDENTIFIER WHERE TEMPLATE_ID = " + templateId + ";";
        TextRange textModel = null;
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                textModel = new TextRange();
                textModel.setStartIndex(cursor.getInt(0));
                textModel.setEndIndex(cursor.getInt(1));
                textModel.setLabel(cursor.getString(2));
            }
        }
        if (cursor != null) cursor.close();
        return textModel;
    }

    /**
     * A null or blank name returns false without touching the database; otherwise the name is used
     * as the file path to attach, and the result of importTemplates is returned, with any failure
     * rethrown.
     */
    public boolean importUserTemplate(String designFileName) {
        try {
            boolean isSuccess = false;
            if (designFileName != null && !designFileName.trim().isEmpty()) {
                isSuccess = importTemplates(designFileName, context);
                return isSuccess;
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            throw e;
        }
        return false;
    }
}
