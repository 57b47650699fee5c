/*
 * Reads saved design data from a prebuilt SQLite database and turns rows into model objects. The
 * constructor first requires the shipped database file to exist, then opens it read-only through
 * DesignDatabaseHandler and keeps it in the database field, which every query method except
 * getTemplate uses. Pages come from getPageModels, and their children from getChildModels. Each
 * child row goes through readModel, which may run a second query for sticker, text or group data
 * before copying the shared MODEL columns onto the result. The image, animation, ratio and
 * template getters are single-row lookups keyed by an int id, and closeDatabase ends use of the
 * shared handle.
 */
package app.design;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fennotro.openglpresenter.OpenGL.Models.ModelType;

import java.io.File;
import java.util.ArrayList;

import app.model2.ComponentData;
import app.model2.ComponentStyle;
import app.model2.GroupLayer;
import app.model2.ImageLayer;
import app.model2.LayoutOptions;
import app.model2.MediaItem;
import app.model2.OverlayComponent;
import app.model2.TextModel;

public class DesignDbHelper2 {
    /**
     * Shared read-only handle opened once in the constructor. Every query method except
     * getTemplate reads through it, so it must stay open until closeDatabase.
     */
    SQLiteDatabase database;
    protected DesignDatabaseHandler databaseHandler;

    /**
     * Fails with a RuntimeException when the shipped database file is not at the app's database
     * path, so callers can't get a helper without data. A null handle from getReadableDatabase is
     * only logged, not rejected.
     */
    public DesignDbHelper2(Context context) {
        Log.e("OpenGlTest", "In DesignDbHelper DesignDbHelper");
        if (!dbFileExists(context)) {
            throw new RuntimeException("Database doesnt exist");
        }
        if (dbFileExists(context)) {
            Log.e("OpenGlTest", "In DesignDbHelper isDbFIleExists : true");
        } else {
            Log.e("OpenGlTest", "In DesignDbHelper isDbFIleExists : false");
            throw new RuntimeException("Unable to create DB File");
        }
        // The handler is kept as a field so that getTemplate can fetch its own database from it
        // and lock on it.
        this.databaseHandler = new DesignDatabaseHandler(context);
        Log.e("OpenGlTest", "got designDatabaseHandler");
        this.database = this.databaseHandler.getReadableDatabase();
        if (database == null) {
            Log.e("OpenGlTest", "got null db");
        }
    }

    /**
     * Builds one OverlayComponent from the current cursor row without moving the cursor. For
     * IMAGE, TEXT and PARENT rows, a DATA_ID other than unsetVersion selects a row in
     * STICKER_MODEL, TEXT_MODEL or PARENT_MODEL. If that lookup finds no row, a bare subtype is
     * built from TEMPLATE_ID instead. Any other type gets a plain OverlayComponent. For example, a
     * TEXT row with DATA_ID 7 returns getTextModel(7) if TEXT_ID 7 exists, otherwise new
     * TextModel(templateId). The shared MODEL columns are then written onto whichever object was
     * chosen.
     */
    private OverlayComponent readModel(Cursor cursor) {
        OverlayComponent overlayComponent;
        int templateId = cursor.getInt(cursor.getColumnIndex("TEMPLATE_ID"));
        int modelId = cursor.getInt(cursor.getColumnIndex("MODEL_ID"));
        // Enum.valueOf throws IllegalArgumentException if the stored MODEL_TYPE text matches no
        // ModelType constant, so one bad row aborts the whole load.
        ModelType modelType = ModelType.valueOf(cursor.getString(cursor.getColumnIndex("MODEL_TYPE")));
        int dataId = cursor.getInt(cursor.getColumnIndex("DATA_ID"));
        if (modelType == ModelType.IMAGE) {
            overlayComponent=null;
            if (dataId != DatabaseFileNames.unsetVersion) {
                overlayComponent = getStickerModel(dataId);
            }
            if (overlayComponent == null) {
                overlayComponent = new ImageLayer(templateId);
            }
        } else if (modelType == ModelType.TEXT) {
            overlayComponent=null;
            if (dataId != DatabaseFileNames.unsetVersion) {
                overlayComponent = getTextModel(dataId);
            }
            if (overlayComponent == null) {
                overlayComponent = new TextModel(templateId);
            }
        } else if (modelType == ModelType.PARENT) {
            overlayComponent=null;
            if (dataId != DatabaseFileNames.unsetVersion) {
                overlayComponent = getParentModel(dataId);
            }
            if (overlayComponent == null) {
                overlayComponent =  new GroupLayer(templateId);
            }
        } else {
            overlayComponent =  new OverlayComponent(modelType, templateId);
        }
        // These setters run after the subtype lookup, so the MODEL row's values replace any
        // matching fields the lookup had already set. The DATA_ID used for the lookup is also
        // stored, through setZIndex.
        overlayComponent.setLayerId(modelId);
        overlayComponent.setZIndex(dataId);
        overlayComponent.setCenterX(cursor.getFloat(cursor.getColumnIndex("POS_X")));
        overlayComponent.setCenterY(cursor.getFloat(cursor.getColumnIndex("POS_Y")));
        overlayComponent.setAlpha(cursor.getFloat(cursor.getColumnIndex("WIDTH")));
        overlayComponent.setScaleX(cursor.getFloat(cursor.getColumnIndex("HEIGHT")));
        overlayComponent.setScaleY(cursor.getFloat(cursor.getColumnIndex("PREV_AVAILABLE_WIDTH")));
        overlayComponent.setRotation(cursor.getFloat(cursor.getColumnIndex("PREV_AVAILABLE_HEIGHT")));
        overlayComponent.setBlendMode(cursor.getInt(cursor.getColumnIndex("ROTATION")));
        overlayComponent.setOpacity(cursor.getInt(cursor.getColumnIndex("MODEL_OPACITY")));
        overlayComponent.setShadowY(cursor.getInt(cursor.getColumnIndex("MODEL_FLIP_HORIZONTAL")));
        overlayComponent.setShadowX(cursor.getInt(cursor.getColumnIndex("MODEL_FLIP_VERTICAL")));
        overlayComponent.setText(cursor.getString(cursor.getColumnIndex("LOCK_STATUS")));
        overlayComponent.setTextColor(cursor.getInt(cursor.getColumnIndex("ORDER_IN_PARENT")));
        overlayComponent.setFontSize(cursor.getInt(cursor.getColumnIndex("PARENT_ID")));
        overlayComponent.setOrder(cursor.getInt(cursor.getColumnIndex("BG_BLUR_PROGRESS")));
        overlayComponent.setLineSpacing(cursor.getInt(cursor.getColumnIndex("OVERLAY_DATA_ID")));
        overlayComponent.setTextAlpha(cursor.getInt(cursor.getColumnIndex("OVERLAY_OPACITY")));
        overlayComponent.setWidth(cursor.getFloat(cursor.getColumnIndex("START_TIME")));
        overlayComponent.setHeight(cursor.getFloat(cursor.getColumnIndex("DURATION")));
        overlayComponent.setFlags(cursor.getInt(cursor.getColumnIndex("SOFT_DELETE")));
        // PARENT_ID is stored through setFontSize and checked here. A row whose parent equals
        // unsetVersion stops the read with a RuntimeException instead of being returned.
        if (overlayComponent.getFontSize() == DatabaseFileNames.unsetVersion) {
            throw new RuntimeException("Model id :" + overlayComponent.getLayerId() + " parent id is -1");
        }
        return overlayComponent;
    }

    /**
     * Runs a query whose rows carry IMAGE columns and maps them into a ComponentData. Each row
     * replaces the previous object, so when several rows match, only the last one is returned.
     * With no rows it returns null.
     */
    private ComponentData queryImage(String query){
        Cursor cursor = database.rawQuery(query, null);
        ComponentData imageData = null;
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            do{
                int templateId=cursor.getInt(cursor
                        .getColumnIndex("TEMPLATE_ID"));

                imageData = new ComponentData(templateId);

                imageData.setTypeId(cursor.getInt(cursor
                        .getColumnIndex("IMAGE_ID")));
                imageData
                        .setName(cursor.getString(cursor
                                .getColumnIndex("IMAGE_TYPE")));
                imageData.setSubtitle(cursor.getString(cursor
                        .getColumnIndex("SERVER_PATH")));
                imageData.setContent(cursor.getString(cursor
                        .getColumnIndex("LOCAL_PATH")));
                imageData.setExtraInfo(cursor.getString(cursor
                        .getColumnIndex("RES_ID")));
                imageData.setSortOrder(cursor.getInt(cursor
                        .getColumnIndex("IS_ENCRYPTED")));
                imageData.setOpacity(cursor.getFloat(cursor
                        .getColumnIndex("CROP_X")));
                imageData.setScale(cursor.getFloat(cursor
                        .getColumnIndex("CROP_Y")));
                imageData.setAngle(cursor.getFloat(cursor
                        .getColumnIndex("CROP_W")));
                imageData.setOffsetX(cursor.getFloat(cursor
                        .getColumnIndex("CROP_H")));
                imageData.setPriority(cursor.getInt(cursor
                        .getColumnIndex("CROP_STYLE")));
                imageData.setWeight(cursor.getFloat(cursor
                        .getColumnIndex("TILE_MULTIPLE")));
                imageData.setPath(cursor.getString(cursor
                        .getColumnIndex("COLOR_INFO")));
                imageData.setMode(cursor.getInt(cursor
                        .getColumnIndex("IMAGE_WIDTH")));
                imageData.setLayer(cursor.getInt(cursor
                        .getColumnIndex("IMAGE_HEIGHT")));

            } while (cursor.moveToNext());
        }
        // The cursor is closed on both the found and the empty path. An exception thrown while
        // mapping a row skips this close.
        if (cursor != null)
            cursor.close();

        return imageData;
    }

    /**
     * Like readModel, but it never looks up subtype data. Every row becomes a plain
     * OverlayComponent, whatever its MODEL_TYPE. It uses the same column-to-setter mapping and the
     * same unsetVersion parent check, which throws on the first bad row. Rows are added in cursor
     * order, so the ORDER BY of the caller's query decides list order. An empty result gives an
     * empty list, never null.
     */
    private ArrayList queryModels(String str) {
        OverlayComponent overlayComponent;
        ArrayList arrayList = new ArrayList();
        Cursor rawQuery = this.database.rawQuery(str, null);
        if (rawQuery != null && rawQuery.getCount() > 0 && rawQuery.moveToFirst()) {
            while (true) {
                int templateId = rawQuery.getInt(rawQuery.getColumnIndex("TEMPLATE_ID"));
                int modelId = rawQuery.getInt(rawQuery.getColumnIndex("MODEL_ID"));
                ModelType modelType = ModelType.valueOf(rawQuery.getString(rawQuery.getColumnIndex("MODEL_TYPE")));
                overlayComponent = new OverlayComponent(modelType, templateId);
                overlayComponent.setLayerId(modelId);
                overlayComponent.setZIndex(rawQuery.getInt(rawQuery.getColumnIndex("DATA_ID")));
                overlayComponent.setCenterX(rawQuery.getFloat(rawQuery.getColumnIndex("POS_X")));
                overlayComponent.setCenterY(rawQuery.getFloat(rawQuery.getColumnIndex("POS_Y")));
                overlayComponent.setAlpha(rawQuery.getFloat(rawQuery.getColumnIndex("WIDTH")));
                overlayComponent.setScaleX(rawQuery.getFloat(rawQuery.getColumnIndex("HEIGHT")));
                // PREV_AVAILABLE_WIDTH and PREV_AVAILABLE_HEIGHT go to setScaleY and
                // setRotation, the same mapping readModel uses.
                overlayComponent.setScaleY(rawQuery.getFloat(rawQuery.getColumnIndex("PREV_AVAILABLE_WIDTH")));
                overlayComponent.setRotation(rawQuery.getFloat(rawQuery.getColumnIndex("PREV_AVAILABLE_HEIGHT")));
                overlayComponent.setBlendMode(rawQuery.getInt(rawQuery.getColumnIndex("ROTATION")));
                overlayComponent.setOpacity(rawQuery.getInt(rawQuery.getColumnIndex("MODEL_OPACITY")));
                overlayComponent.setShadowY(rawQuery.getInt(rawQuery.getColumnIndex("MODEL_FLIP_HORIZONTAL")));
                overlayComponent.setShadowX(rawQuery.getInt(rawQuery.getColumnIndex("MODEL_FLIP_VERTICAL")));
                overlayComponent.setText(rawQuery.getString(rawQuery.getColumnIndex("LOCK_STATUS")));
                overlayComponent.setTextColor(rawQuery.getInt(rawQuery.getColumnIndex("ORDER_IN_PARENT")));
                overlayComponent.setFontSize(rawQuery.getInt(rawQuery.getColumnIndex("PARENT_ID")));
                overlayComponent.setOrder(rawQuery.getInt(rawQuery.getColumnIndex("BG_BLUR_PROGRESS")));
                overlayComponent.setLineSpacing(rawQuery.getInt(rawQuery.getColumnIndex("OVERLAY_DATA_ID")));
                overlayComponent.setTextAlpha(rawQuery.getInt(rawQuery.getColumnIndex("OVERLAY_OPACITY")));
                overlayComponent.setWidth(rawQuery.getFloat(rawQuery.getColumnIndex("START_TIME")));
                overlayComponent.setHeight(rawQuery.getFloat(rawQuery.getColumnIndex("DURATION")));
                overlayComponent.setFlags(rawQuery.getInt(rawQuery.getColumnIndex("SOFT_DELETE")));
                if (overlayComponent.getFontSize() == DatabaseFileNames.unsetVersion) {
                    throw new RuntimeException("Model id :" + overlayComponent.getLayerId() + " parent id is -1");
                }
                arrayList.add(overlayComponent);
                if (!rawQuery.moveToNext()) {
                    break;
                }
            }
        }
        if (rawQuery != null) {
            rawQuery.close();
        }
        return arrayList;
    }

    /**
     * Looks only at the file at the app's database path for SHIPPED_DB_FILE. It neither creates
     * nor copies it.
     */
    private boolean dbFileExists(Context context) {
        String path = context.getDatabasePath(DatabaseFileNames.SHIPPED_DB_FILE).getPath();
        File dbFile = new File(path);
        if (dbFile.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Closes only the shared field handle and always returns true. Methods that read through the
     * field need it open, while getTemplate asks the handler for a database on each call.
     */
    public boolean closeDatabase() {
        Log.e("OpenGlTest", "Done with db called");
        this.database.close();
        return true;
    }

    /**
     * Returns non-deleted PAGE rows under the given parent, ordered by ORDER_IN_PARENT. They pass
     * through queryModels, so pages carry no subtype data, and a missing parent gives an empty
     * list.
     */
    public ArrayList getPageModels(int parentId) {
        String query = "SELECT  * FROM MODEL WHERE PARENT_ID=" + parentId+ " AND SOFT_DELETE=0 AND MODEL_TYPE = '" + ModelType.PAGE.toString() + "'" + " ORDER BY ORDER_IN_PARENT ASC;";
        return queryModels(query);

    }

    /**
     * Maps ANIMATION rows for one model into a ComponentStyle. Each matching row replaces the
     * previous object, so the last row wins, and null means no animation row exists. The in, loop
     * and out template ids and durations go to separate setters, in pairs.
     */
    public ComponentStyle getAnimation(int modelId) {
        ComponentStyle reqAnimationData = null;
        String query = "SELECT  * FROM ANIMATION WHERE MODEL_ID=" + modelId
                + ";";
        Cursor curObj = database.rawQuery(query, null);
        if (curObj != null && curObj.getCount() > 0 && curObj.moveToFirst()) {
            do {
                int templateId = curObj
                        .getInt(curObj.getColumnIndex("TEMPLATE_ID"));

                reqAnimationData = new ComponentStyle(templateId);


                reqAnimationData.setStyleType(curObj.getInt(curObj.getColumnIndex("ANIMATION_ID")));

                reqAnimationData.setStyleColor((curObj.getInt(curObj.getColumnIndex("MODEL_ID")))); //modelId
                reqAnimationData.setOpacity(curObj.getInt(curObj.getColumnIndex("IN_ANIMATION_TEMPLATE_ID")));

                reqAnimationData.setScaleX(curObj.getFloat(curObj.getColumnIndex("IN_ANIMATION_DURATION")));

                reqAnimationData.setBlendMode(curObj.getInt(curObj.getColumnIndex("LOOP_ANIMATION_TEMPLATE_ID")));

                reqAnimationData.setScaleY(curObj.getFloat(curObj.getColumnIndex("LOOP_ANIMATION_DURATION")));

                reqAnimationData.setLayer(curObj.getInt(curObj.getColumnIndex("OUT_ANIMATION_TEMPLATE_ID")));

                reqAnimationData.setAlphaLevel(curObj.getFloat(curObj.getColumnIndex("OUT_ANIMATION_DURATION")));

            } while (curObj.moveToNext());
        }
        if (curObj != null)
            curObj.close();

        return reqAnimationData;
    }

    /**
     * Returns every non-deleted, non-PAGE row under the given parent, ordered by ORDER_IN_PARENT,
     * so it complements getPageModels for the same parent id. Each row goes through readModel,
     * which may open and close its own cursor on the same database while this one is still open.
     * Its position is not moved by those lookups.
     */
    public ArrayList getChildModels(int parentId) {
        ArrayList finalModelList = new ArrayList();
        String query = "SELECT  * FROM MODEL WHERE PARENT_ID=" + parentId + " AND SOFT_DELETE=0 AND MODEL_TYPE != '" + ModelType.PAGE.toString() + "'" + " ORDER BY ORDER_IN_PARENT ASC;";
        Cursor curObj = database.rawQuery(query, null);

        if (curObj != null && curObj.getCount() > 0 && curObj.moveToFirst()) {
            do {
                finalModelList.add(readModel(curObj));
            } while (curObj.moveToNext());
        }
        if (curObj != null)
            curObj.close();
        return finalModelList;
    }


    /**
     * Joins MODEL to IMAGE through MODEL.DATA_ID. The result is the main image of the given model,
     * or null when the model has no matching IMAGE row.
     */
    public ComponentData getDataImage(int modelId) {
        String query = "SELECT *\n FROM MODEL ,IMAGE WHERE  IMAGE.IMAGE_ID = MODEL.DATA_ID AND MODEL.MODEL_ID=" + modelId + ";";
        return queryImage(query);
    }

    /**
     * Same as getDataImage, except that the join goes through MODEL.OVERLAY_DATA_ID, which picks
     * the overlay image.
     */
    public ComponentData getOverlayImage(int modelId) {
        String query = "SELECT *\n FROM MODEL ,IMAGE WHERE  IMAGE.IMAGE_ID = MODEL.OVERLAY_DATA_ID AND MODEL.MODEL_ID=" + modelId + ";";
        return queryImage(query);
    }

    /**
     * Loads one PARENT_MODEL row into a GroupLayer. It returns null when the id is absent, which
     * makes readModel fall back to an empty GroupLayer. If several rows share the id, the last one
     * read is kept.
     */
    public GroupLayer getParentModel(int parentModelId) {
        GroupLayer parentModel = null;
        String query = "SELECT  * FROM PARENT_MODEL WHERE ID=" + parentModelId + ";";
        Cursor curObj = database.rawQuery(query, null);

        if (curObj != null && curObj.getCount() > 0 && curObj.moveToFirst()) {
            do {

                int templateId = curObj
                        .getInt(curObj.getColumnIndex("TEMPLATE_ID"));

                parentModel = new GroupLayer(templateId);


                // BG_IMAGE_ID is read into a local first and stored through setDepth, after the
                // row's own ID goes to setBaseIndex.
                int bgImgId = curObj.getInt(curObj
                        .getColumnIndex("BG_IMAGE_ID"));
                parentModel.setBaseIndex(curObj.getInt(curObj
                        .getColumnIndex("ID")));
                parentModel.setDepth(bgImgId);
                parentModel
                        .setBlendMode2(curObj.getInt(curObj
                                .getColumnIndex("COLOR_TYPE")));
                parentModel
                        .setLayerCount(curObj.getInt(curObj
                                .getColumnIndex("PARENT_HUE")));
                parentModel.setStartOffset(
                        curObj.getInt(curObj
                                .getColumnIndex("PARENT_COLOR")));

            } while (curObj.moveToNext());
        }
        if (curObj != null)
            curObj.close();
        return parentModel;
    }

    /**
     * Returns null when the ratio id has no row.
     */
    public LayoutOptions getRatioModel(int ratioId) {
        LayoutOptions ratioModelData = null;
        String query = "SELECT  * FROM RATIO_MODEL WHERE ID=" + ratioId + ";";
        Cursor curObj = database.rawQuery(query, null);

        // Only the first matching row is read
        if (curObj != null && curObj.getCount() > 0 && curObj.moveToFirst()) {
            ratioModelData = new LayoutOptions();
            ratioModelData.setOrder(curObj.getInt(curObj
                    .getColumnIndex("ID")));
            ratioModelData.setTitle(curObj
                    .getString(curObj
                            .getColumnIndex("CATEGORY")));
            ratioModelData
                    .setSubtitle(curObj.getString(curObj
                            .getColumnIndex("CATEGORY_DESCRIPTION")));
            ratioModelData.setRows(curObj.getInt(curObj
                    .getColumnIndex("RATIO_WIDTH")));
            ratioModelData.setColumns(curObj.getInt(curObj
                    .getColumnIndex("RATIO_HEIGHT")));
            ratioModelData.setSpacing(curObj.getInt(curObj
                    .getColumnIndex("OUTPUT_WIDTH")));
            ratioModelData.setPadding(curObj.getInt(curObj
                    .getColumnIndex("OUTPUT_HEIGHT")));
            // Only a stored IS_PREMIUM of exactly 1 sets enabled. A 0, another number or a NULL
            // read as 0 gives false.
            ratioModelData.setEnabled(curObj.getInt(curObj
                    .getColumnIndex("IS_PREMIUM")) == 1);
        }
        if (curObj != null)
            curObj.close();
        return ratioModelData;
    }

    /**
     * Joins STICKER_MODEL to IMAGE through STICKER_MODEL.IMAGE_ID. It returns the image behind a
     * sticker, or null when either side is missing.
     */
    public ComponentData getStickerImage(int stickerId) {

        String query = "SELECT *\n FROM STICKER_MODEL ,IMAGE WHERE IMAGE.IMAGE_ID = STICKER_MODEL.IMAGE_ID AND STICKER_MODEL.STICKER_ID=" + stickerId + ";";

        return queryImage(query);
    }

    /**
     * Loads one STICKER_MODEL row into an ImageLayer, with the last matching row winning. It
     * returns null when no row matches, which readModel treats as the cue to build a bare
     * ImageLayer.
     */
    public ImageLayer getStickerModel(int stickerId) {
        ImageLayer stickerObj = null;
        String query = "SELECT  * FROM STICKER_MODEL WHERE STICKER_ID=" + stickerId + ";";
        Cursor curObj = database.rawQuery(query, null);

        if (curObj != null && curObj.getCount() > 0 && curObj.moveToFirst()) {
            do {
                int templateId = curObj
                        .getInt(curObj.getColumnIndex("TEMPLATE_ID"));

                stickerObj = new ImageLayer(templateId);


                // IMAGE_ID is read before STICKER_ID is stored and is then kept through setZOrder.
                // getStickerImage can use the sticker id to resolve the same image.
                int imageId = curObj.getInt(curObj
                        .getColumnIndex("IMAGE_ID"));
                stickerObj.setLayer(curObj.getInt(curObj
                        .getColumnIndex("STICKER_ID")));
                stickerObj.setZOrder(imageId);
                stickerObj.setColorMode(
                        curObj.getString(curObj
                                .getColumnIndex("STICKER_TYPE")));
                stickerObj.setFitMode(
                        curObj.getInt(curObj
                                .getColumnIndex("STICKER_FILTER_TYPE")));
                stickerObj.setScaleMode(curObj
                        .getInt(curObj
                                .getColumnIndex("STICKER_HUE")));
                stickerObj.setWrapMode(curObj
                        .getInt(curObj
                                .getColumnIndex("STICKER_COLOR")));
                // The rotation progress columns are read as ints and passed to setWidth, setHeight
                // and setRotation.
                stickerObj.setWidth(
                        curObj.getInt(curObj
                                .getColumnIndex("X_ROATATION_PROG")));
                stickerObj.setHeight(
                        curObj.getInt(curObj
                                .getColumnIndex("Y_ROATATION_PROG")));
                stickerObj.setRotation(
                        curObj.getInt(curObj
                                .getColumnIndex("Z_ROATATION_PROG")));
                // getColumnIndex returns -1 when a column is absent, so databases without the
                // stickerType column are still read. The image path is then left at whatever
                // ImageLayer starts with.
                int stickerTypeCol = curObj.getColumnIndex("stickerType");
                if (stickerTypeCol != -1) {
                    String stickerType = curObj.getString(stickerTypeCol);
                    stickerObj.setImagePath(stickerType);
                }


            } while (curObj.moveToNext());
        }
        if (curObj != null)
            curObj.close();

        return stickerObj;
    }

    /**
     * Reads one TEMPLATE row into a MediaItem, or returns null if the id is absent. Only the first
     * matching row is mapped. The lock on databaseHandler serializes concurrent calls to this
     * method. It takes its database from the handler rather than the field, so it keeps working
     * even after closeDatabase has closed the shared handle.
     */
    public MediaItem getTemplate(int templateId) {
        MediaItem template = null;
        synchronized (databaseHandler) {
            // SQLiteOpenHelper returns its cached open database here, or opens one if needed. This
            // handle is not closed, because it may be the same object held by the database field.
            SQLiteDatabase mDb = databaseHandler.getReadableDatabase();
            String query = "SELECT * FROM TEMPLATE WHERE TEMPLATE_ID=" + templateId + ";";
            Cursor curObj = mDb.rawQuery(query, null);

            if (curObj != null && curObj.getCount() > 0
                    && curObj.moveToFirst()) {

                template = new MediaItem();
                template.setVersion(curObj.getInt(curObj
                        .getColumnIndex("TEMPLATE_ID")));
                template.setKey(curObj.getString(curObj
                        .getColumnIndex("TEMPLATE_NAME")));
                template.setOwner(curObj.getString(curObj
                        .getColumnIndex("CATEGORY")));
                template.setPriority(curObj.getInt(curObj
                        .getColumnIndex("RATIO_ID")));
                template.setMimeType(curObj.getString(curObj
                        .getColumnIndex("THUMB_SERVER_PATH")));
                template.setChecksum(curObj.getString(curObj
                        .getColumnIndex("THUMB_LOCAL_PATH")));
                template.setAlpha(curObj.getFloat(curObj
                        .getColumnIndex("THUMB_TIME")));
                template.setScaleX(curObj.getFloat(curObj
                        .getColumnIndex("TOTAL_DURATION")));
                template.setWidth(curObj.getInt(curObj
                        .getColumnIndex("SEQUENCE")));
                template.setSortOrder(curObj.getInt(curObj
                        .getColumnIndex("IS_PREMIUM")));
                template.setCaption(curObj.getString(curObj
                        .getColumnIndex("CATEGORY_TEMP")));
                template.setRank(curObj.getInt(curObj
                        .getColumnIndex("STATUS")));
                template.setHeight(curObj.getInt(curObj
                        .getColumnIndex("SERVER_TEMPLATE_ID")));
                template.setPath(curObj.getString(curObj
                        .getColumnIndex("DATA_PATH")));
                template.setFlags(curObj.getInt(curObj
                        .getColumnIndex("IS_DETAILS_DOWNLOADED")));
                // Unlike the other columns, name1, name2, rsvp, eventData, eventTime and venue use
                // getColumnIndexOrThrow. A database without them fails with
                // IllegalArgumentException instead of reading an invalid index.
                template.setBannerUrl(curObj.getString(curObj
                        .getColumnIndexOrThrow("name1")));
                template.setVideoUrl(curObj.getString(curObj
                        .getColumnIndexOrThrow("name2")));
                template.setAudioUrl(curObj.getString(curObj
                        .getColumnIndexOrThrow("rsvp")));
                template.setLanguage(curObj.getString(curObj
                        .getColumnIndexOrThrow("eventData")));
                template.setRegion(curObj.getString(curObj
                        .getColumnIndexOrThrow("eventTime")));
                template.setTimezone(curObj.getString(curObj
                        .getColumnIndexOrThrow("venue")));
                // From here on the columns use plain getColumnIndex again, so a missing column
                // gives index -1.
                template.setMode(curObj.getInt(curObj
                        .getColumnIndex("IS_RELEASED")));
                template.setDetail(curObj.getString(curObj
                        .getColumnIndex("mainCategory")));
                template.setAuthor(curObj.getString(curObj
                        .getColumnIndex("subCategory")));
                template.setSource(curObj.getString(curObj
                        .getColumnIndex("subSubCategory")));
                template.setNote(curObj.getString(curObj
                        .getColumnIndex("gender")));
                template.setThumbnail(curObj.getString(curObj
                        .getColumnIndex("theme")));
                template.setCategory(curObj.getString(curObj
                        .getColumnIndex("subTheme")));
                template.setSubtitle(curObj.getString(curObj
                        .getColumnIndex("designTheme")));
                template.setDescription(curObj.getString(curObj
                        .getColumnIndex("outputType")));
                template.setUrl(curObj.getString(curObj
                        .getColumnIndex("withPhoto")));
                template.setExtra(curObj.getString(curObj
                        .getColumnIndex("country")));
                template.setReference(curObj.getString(curObj
                        .getColumnIndex("language")));
                template.setLocale(curObj.getString(curObj
                        .getColumnIndex("colorPalleteId")));
                template.setFormat(curObj.getString(curObj
                        .getColumnIndex("layoutId")));
                template.setEncoding(curObj.getString(curObj
                        .getColumnIndex("fontSetId")));
                template.setHash(curObj.getString(curObj
                        .getColumnIndex("userId")));
                template.setSignature(curObj.getString(curObj
                        .getColumnIndex("createdDateTime")));
                template.setSummary(curObj.getString(curObj
                        .getColumnIndex("type")));
                template.setOrigin(curObj.getString(curObj
                        .getColumnIndex("baseColor")));
                template.setIconUrl(curObj.getString(curObj
                        .getColumnIndex("contentTags")));
                template.setPreviewUrl(curObj.getString(curObj
                        .getColumnIndex("templateDisplayName")));
            }
            // Closing here, still inside the synchronized block, releases the cursor before
            // another thread can start a template query.
            if (curObj != null)
                curObj.close();
        }
        return template;
    }

    /**
     * Loads one TEXT_MODEL row into a TextModel, with the last matching row winning, and returns
     * null when the id is absent. In readModel these values are set first, and the MODEL row's
     * values are written onto the same object afterwards. As a result, TEXT_COLOR and LINE_SPACING
     * go through setTextColor2 and setLineSpacing2 here, separate from the setTextColor and
     * setLineSpacing that readModel calls.
     */
    public TextModel getTextModel(int textId) {
        TextModel textObj = null;
        String query = "SELECT  * FROM TEXT_MODEL WHERE TEXT_ID=" + textId
                + ";";

        Cursor curObj = database.rawQuery(query, null);

        if (curObj != null && curObj.getCount() > 0 && curObj.moveToFirst()) {
            do {
                int templateId = curObj.getInt(curObj
                        .getColumnIndex("TEMPLATE_ID"));

                textObj = new TextModel(templateId);
                //Setting Model values in text model
                textObj.setTextId(curObj.getInt(curObj
                        .getColumnIndex("TEXT_ID")));
                textObj.setText2(curObj.getString(curObj
                        .getColumnIndex("TEXT")));
                textObj.setTextFont(curObj
                        .getString(curObj
                                .getColumnIndex("TEXT_FONT")));
                textObj.setTextColor2(curObj.getInt(curObj
                        .getColumnIndex("TEXT_COLOR")));
                textObj.setTextGravity(curObj
                        .getString(curObj
                                .getColumnIndex("TEXT_GRAVITY")));
                textObj.setLineSpacing2(curObj.getFloat(curObj
                        .getColumnIndex("LINE_SPACING")));
                textObj.setLetterSpacing(curObj.getFloat(curObj
                        .getColumnIndex("LETTER_SPACING")));
                textObj.setShadowColor(curObj
                        .getInt(curObj
                                .getColumnIndex("SHADOW_COLOR")));
                textObj.setShadowOpacity(curObj.getInt(curObj
                        .getColumnIndex("SHADOW_OPACITY")));
                textObj.setShadowRadius(curObj.getFloat(curObj
                        .getColumnIndex("SHADOW_RADIUS")));
                textObj.setShadowDx(curObj.getFloat(curObj
                        .getColumnIndex("SHADOW_Dx")));
                textObj.setShadowDy(curObj.getFloat(curObj
                        .getColumnIndex("SHADOW_Dy")));

                // The background settings come from four BG_* columns: a type, a drawable name, a
                // color and an alpha. They are stored without checking how they relate to each
                // other.
                textObj.setBackgroundType((curObj.getInt(curObj
                        .getColumnIndex("BG_TYPE"))));
                textObj.setBackgroundDrawable((curObj.getString(curObj
                        .getColumnIndex("BG_DRAWABLE"))));
                textObj.setBackgroundColor(curObj.getInt(curObj
                        .getColumnIndex("BG_COLOR")));
                textObj.setBackgroundAlpha(curObj.getInt(curObj
                        .getColumnIndex("BG_ALPHA")));


                textObj.setInternalHeightMargin(curObj.getFloat(curObj
                        .getColumnIndex("INTERNAL_HEIGHT_MARGIN")));
                textObj.setInternalWidthMargin(curObj.getFloat(curObj
                        .getColumnIndex("INTERNAL_WIDTH_MARGIN")));
                // The rotation and curve progress values are read as ints, the same way
                // getStickerModel reads the rotation columns.
                textObj.setXRotationProgress(curObj.getInt(curObj
                        .getColumnIndex("X_ROATATION_PROG")));
                textObj.setYRotationProgress(curObj.getInt(curObj
                        .getColumnIndex("Y_ROATATION_PROG")));
                textObj.setZRotationProgress(curObj.getInt(curObj
                        .getColumnIndex("Z_ROATATION_PROG")));
                textObj.setCurveProgress(curObj.getInt(curObj
                        .getColumnIndex("CURVE_PROG")));


            } while (curObj.moveToNext());
        }
        if (curObj != null)
            curObj.close();

        return textObj;
    }
}
