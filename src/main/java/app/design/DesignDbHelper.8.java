package app.design;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.model2.ComponentStyle;
import app.model2.DetailedMediaItem;
import app.model2.MediaItem;
import app.model2.NavigationConfig;
import app.model2.OverlayComponent;
import app.model2.TemplateFieldInfo;
import app.model2.TextModel;
import com.fennotro.openglpresenter.OpenGL.Models.ModelType;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Queries that read templates, categories, models, text settings and metadata from the design
// database, and the ImportPayload holder.
// Used here, declared elsewhere in the class:
//   private ArrayList getTemplates(boolean flag, String category, String extra)
//   private NavigationConfig findCategory(SQLiteDatabase database, String categoryName)
//   private OverlayComponent readModel(Cursor cursor)
//   private JSONObject getMusicInfo(int templateId, SQLiteDatabase database, int limit)
//   private static void updateCategoryMetaData(DetailedMediaItem template, TemplateFieldInfo field)
//   private JSONArray pagesToJson(int templateId, SQLiteDatabase database, ArrayList items)
//   JSONObject cursorToJson(Cursor cursor)
public class DesignDbHelper {

    /**
     * Every query here locks on this shared static handler, so reads and the insert through these
     * methods run one at a time. It must be assigned before any call, because synchronized on a
     * null reference throws NullPointerException.
     */
    protected static DesignDatabaseHandler dbHelper;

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

            // Because of the LEFT JOIN, a template with no MUSIC_INFO row still yields one row,
            // and its three music columns are null. If several music rows share the parent, only
            // the first row returned is read. Returns null when the id matches nothing.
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
                        // Music columns are looked up by their bare names. A template column with
                        // the same name would make the lookup ambiguous.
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
            // The '?' is bound to categoryName and comes back as the CATEGORY_TEMP column, so the
            // caller's category name is echoed into the JSON rather than read from the table.
            // String.valueOf turns a null name into the text "null". THUMB_LOCAL_PATH is selected
            // as the literal '', so the stored local path is never read here.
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
                    // A template with a positive SERVER_TEMPLATE_ID makes the whole method return
                    // null instead of a payload. Only rows whose SERVER_TEMPLATE_ID is zero or
                    // below produce JSON.
                    if (isTemplateOnServer > 0 )  {cursor.close();
                        return  null;
                    }
                    json = cursorToJson(cursor);
                    int TEMPLATE_ID=  cursor.getInt(cursor.getColumnIndex("TEMPLATE_ID"));
                    thumbPath= cursor.getString(cursor.getColumnIndex("THUMB_LOCAL_PATH"));
                    // pagesToJson gets the items list and may add to it. The same list is returned
                    // as result.items, so the items and the PAGES array come from one call.
                    JSONArray pages = pagesToJson(TEMPLATE_ID, db,items);
                    if (pages != null) {
                        try {
                            // JSONException is rethrown unchecked, so a put failure aborts the
                            // load instead of returning a partial payload.
                            json.put("PAGES", pages);
                        } catch (JSONException e) {throw new RuntimeException(e);}
                    }
                    // Passes 1 as the limit to getMusicInfo. The MUSIC key is added only when a
                    // result comes back.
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
        // If no row matches, the payload still comes back with an empty JSON object, an empty
        // items list and an empty key, never null. Callers cannot tell a missing template from an
        // empty one by null alone.
        result.json=json; result.items=items;result.key=thumbPath;
        return result;
    }

    /**
     * This is an inner class, so an instance needs an enclosing DesignDbHelper. key carries the
     * value read from THUMB_LOCAL_PATH.
     */
    public class ImportPayload {
        public JSONObject json;
        public ArrayList items;
        public String key;
    }

    public OverlayComponent getModel(int _MODEL_ID) {
        OverlayComponent _MODEL=null;

        synchronized (dbHelper) {

            // MODEL_ID is an int, so it is concatenated directly. Returns null when no model has
            // this id.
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

        // Rows are ordered by SEQUENCE descending, so higher sequence numbers come first. A null
        // category is bound as the text "null".
        String selectQuery = "SELECT  * FROM TEMPLATE WHERE " +
                "CATEGORY = ?" +
                "  ORDER BY " +
                "SEQUENCE DESC;";

        synchronized (dbHelper) {

                SQLiteDatabase db = dbHelper.getReadableDatabase();
                Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(_CATEGORY)});


                // Returns an empty list, never null, when the category has no templates.
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            MediaItem template = new MediaItem();

                            // getColumnIndex returns -1 for a missing column, and reading at -1
                            // throws. The selected table must keep every name used below.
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
                        // Columns are read by position from SELECT *, so indexes 0 to 6 follow the
                        // physical column order of CATEGORY_MASTER. Adding or reordering columns
                        // in that table shifts every value here.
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
                    // Every row overwrites TEXT_MODEL, so if TEXT_ID were repeated only the last
                    // row would be returned. Returns null when no row matches.
                    do {
                        int TEMPLATE_ID = cursor.getInt(cursor.getColumnIndex("TEMPLATE_ID"));
                        TEXT_MODEL = new TextModel(TEMPLATE_ID);

                        TEXT_MODEL.setTextId( cursor.getInt(cursor.getColumnIndex("TEXT_ID")));
                        TEXT_MODEL.setText( cursor.getString(cursor.getColumnIndex("TEXT")));
                        TEXT_MODEL.setTextFont( cursor.getString(cursor.getColumnIndex("TEXT_FONT")));
                        TEXT_MODEL.setTextColor( cursor.getInt(cursor.getColumnIndex("TEXT_COLOR")));
                        TEXT_MODEL.setTextGravity( cursor.getString(cursor.getColumnIndex("TEXT_GRAVITY")));
                        TEXT_MODEL.setLineSpacing( cursor.getFloat(cursor.getColumnIndex("LINE_SPACING")));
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

                        // The column names here must match the schema spelling exactly.
                        // getColumnIndex returns -1 for an unknown name, and reading index -1
                        // fails.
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
            // The lock stays held while findCategory runs against this database handle.
            return findCategory(db,_CATEGORY);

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
                // Fields come back ordered by SEQ, and updateCategoryMetaData later fills them in
                // that order.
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
       // Delegates with the flag set to true and no extra filter value.
       return getTemplates(true,category,null);

    }

    public List<TemplateFieldInfo> getCategoryMetaValues(String CATEGORY, int TEMPLATE_ID) {
        Log.i("PersonalizeViewModel", "Category Value = " + CATEGORY + "|");
        List<TemplateFieldInfo> categoryMetaData = getCategoryMetaData(CATEGORY);

        // The template is only loaded when the category has fields. If the template id matches
        // nothing, the fields keep the values read from CATEGORY_META_DATA.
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

            // SQLiteDatabase.insert returns -1 on failure, and that value survives the cast. A row
            // id above Integer.MAX_VALUE would wrap when cast to int.
            return (int) db.insert("ANIMATION", null, MODEL_CONTENT_VALUES);
        }
    }

    public ArrayList getChildModels(int _PARENT_ID) {

        ArrayList ChildMODELS = new ArrayList();
        synchronized (dbHelper) {
            // Soft-deleted rows and PAGE-type models are excluded, so only live children are
            // listed, in ORDER_IN_PARENT order. The parent id is an int, so concatenating it
            // cannot break the SQL.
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
}
