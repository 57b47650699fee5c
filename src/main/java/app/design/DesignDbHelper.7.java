package app.design;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.model2.AnimationInfo;
import app.model2.ComponentData;
import app.model2.ComponentStyle;
import app.model2.EasingCurve;
import app.model2.MediaItem;
import app.model2.NavigationConfig;
import app.model2.TargetSlot;
import app.model2.TextModel;
import com.fennotro.openglpresenter.OpenGL.Models.AnimationType;
import com.fennotro.openglpresenter.OpenGL.Models.ModelType;
import com.fennotro.openglpresenter.OpenGL.Models.PageGroup;
import java.util.ArrayList;
import java.util.List;

public class DesignDbHelper
{
    /**
     * Shared by all instances. Methods lock on it so database calls from different threads run one
     * at a time. It must be set before any call, as synchronizing on null throws
     * NullPointerException.
     */
    protected static DatabaseHelper dbHelper           = null;
    static boolean debug = false;
    
    /**
     * Result of getDetailStatus. It defaults to disabled with an empty category.
     */
    public class DetailStatus {
    	public boolean enabled = false;
    	public String detailCategory = "";
    }
    
    /**
     * Writes every template column from the item, keyed by its version as TEMPLATE_ID. The
     * getter-to-column pairs mirror the setters in getTemplate, so changing one side requires
     * changing the other. Columns name1, name2, rsvp, eventData, eventTime and venue are not
     * written and keep their stored values. Returns the number of rows changed, 0 when no row has
     * that id.
     */
    public int updateTemplate(final MediaItem item)
    {
		if (debug)
		{
		    Log.e("OpenGlTest", "In DesignDbHelper updateTemplateRow");
		}
		synchronized (dbHelper)
		{
	
	    	final SQLiteDatabase db = dbHelper.getWritableDatabase();
	    	final ContentValues values = new ContentValues();
	    	values.put("TEMPLATE_NAME", item.getKey());
	    	values.put("CATEGORY", item.getOwner());
	    	values.put("RATIO_ID", item.getPriority());
	    	values.put("THUMB_LOCAL_PATH", item.getChecksum());
	    	values.put("THUMB_SERVER_PATH", item.getMimeType());
	    	values.put("THUMB_TIME", item.getAlpha());
	    	values.put("TOTAL_DURATION", item.getScaleX());
	    	values.put("SEQUENCE", item.getWidth());	
	    	values.put("IS_PREMIUM", item.getSortOrder());
	    	values.put("CATEGORY_TEMP", item.getCaption());
	    	values.put("STATUS", item.getRank());
	    	values.put("SERVER_TEMPLATE_ID", item.getHeight());
	    	values.put("DATA_PATH", item.getPath());
	    	values.put("IS_DETAILS_DOWNLOADED", item.getFlags());
	    	return db.update("TEMPLATE", values, "TEMPLATE_ID=" + item.getVersion(), null);
		}
    }
	
    /**
     * Returns false only when the delete throws. Deleting an id that has no row still returns
     * true.
     */
    public boolean deleteTextModel(final int component_id)
	{
	    try
	    {
			synchronized (dbHelper)
			{
			    final SQLiteDatabase db = dbHelper.getWritableDatabase();
			    db.execSQL("DELETE FROM TEXT_MODEL WHERE TEXT_ID='" + component_id + "'");

			}
	    }
	    catch (final Exception e)
	    {
	    	e.printStackTrace();
			return false;
	    }
	    return true;
	}
    
    /**
     * Returns true when at least one TEMPLATE row with this id was changed.
     */
    public boolean updateTemplateThumbPath(final int id, final String thumbPath)
    {
		if (debug)
		{
		    Log.e("OpenGlTest", "In DesignDbHelper updateTemplateRow");
		}
		synchronized (dbHelper)
		{
	
		    final SQLiteDatabase db = dbHelper.getWritableDatabase();
		    final ContentValues values = new ContentValues();
		    values.put("THUMB_LOCAL_PATH", thumbPath);
	
		    final long ret = db.update("TEMPLATE", values, "TEMPLATE_ID=" + id, null);
	
		    return (ret > 0) ? true : false;
		}
    }
    
   
    /**
     * Throws when getCategory finds no row for the header. With any count other than 1 the status
     * is always enabled. When it is disabled, detailCategory stays empty.
     */
    public DetailStatus getDetailStatus(final String header)
    {
		synchronized (dbHelper)
		{
			DetailStatus state = new DetailStatus();
			final SQLiteDatabase db = dbHelper.getReadableDatabase();
			
			NavigationConfig master = getCategory(db,header);
		    if (master == null) {
		    	throw new RuntimeException("How the HECK this happened. We have Header but Category Master doesnt Exist"+header);
		    }
		    
			// With a count of 1, details are only needed while some templates of this header lack them
			if ( master.getCount() == 1) {
				final String queryStr = "SELECT * FROM TEMPLATE WHERE IS_DETAILS_DOWNLOADED = 0 AND CATEGORY = 'TEMPLATE' AND CATEGORY_TEMP = ? ";
	
			    final Cursor cur = db.rawQuery(queryStr, new String[]{header});
			    if(cur != null && cur.getCount() > 0)
			    {
			    	state.enabled = true;
			    	String newCategory = master.getLabel();
			    	// replace swaps every occurrence, e.g. the label "PartyHeader" gives
			    	// "PartyDetail".
			    	state.detailCategory = newCategory.replace("Header", "Detail");
			    }
			    else {
			    	state.enabled = false;
			    }
			    if (cur != null)
			    	cur.close();
			}
			else {
				state.enabled = true;
				String newCategory = master.getLabel();
				state.detailCategory = newCategory.replace("Header", "Detail");
			}
		    
		    return state;
		}
    }
    
    /**
     * Returns one TargetSlot per IMAGE model linked to a sticker of this template and sticker
     * type. Any exception is printed and swallowed, so the caller gets the rows read so far or an
     * empty list.
     */
    public List getStickerImages(final int template_id, final String drawable)
	{
	    Cursor cursor = null;
	    final List<TargetSlot> imageLayerItemList = new ArrayList<TargetSlot>();
	    // The inner join to MODEL drops stickers whose id has no IMAGE-typed MODEL row. IMAGE.*
	    // supplies the columns read below by name.
	    final String queryStr = "SELECT MODEL.MODEL_ID, IMAGE.* FROM STICKER_MODEL INNER JOIN IMAGE ON STICKER_MODEL.IMAGE_ID = IMAGE.IMAGE_ID INNER JOIN MODEL ON MODEL.DATA_ID = STICKER_MODEL.STICKER_ID WHERE STICKER_MODEL.TEMPLATE_ID = ? AND STICKER_MODEL.stickerType = ? AND MODEL.MODEL_TYPE = 'IMAGE'";
	    final SQLiteDatabase db = dbHelper.getReadableDatabase();
	    try
	    {
			cursor = db.rawQuery(queryStr, new String[]
			{ String.valueOf(template_id), String.valueOf(drawable), });
			if (cursor != null && cursor.moveToFirst())
			{
			    do
			    {
				final int modelId = cursor.getInt(cursor.getColumnIndexOrThrow("MODEL_ID"));
				
				final ComponentData imageItem = new ComponentData(template_id);
				imageItem.setTypeId(cursor.getInt(cursor.getColumnIndexOrThrow("IMAGE_ID")));
				imageItem.setName(cursor.getString(cursor.getColumnIndexOrThrow("IMAGE_TYPE")));
				imageItem.setSubtitle(cursor.getString(cursor.getColumnIndexOrThrow("SERVER_PATH")));
				imageItem.setContent(cursor.getString(cursor.getColumnIndexOrThrow("LOCAL_PATH")));
				imageItem.setExtraInfo(cursor.getString(cursor.getColumnIndexOrThrow("RES_ID")));
				imageItem.setSortOrder(cursor.getInt(cursor.getColumnIndexOrThrow("IS_ENCRYPTED")));
				imageItem.setOpacity(cursor.getFloat(cursor.getColumnIndexOrThrow("CROP_X")));
				imageItem.setScale(cursor.getFloat(cursor.getColumnIndexOrThrow("CROP_Y")));
				imageItem.setAngle(cursor.getFloat(cursor.getColumnIndexOrThrow("CROP_W")));
				imageItem.setOffsetX(cursor.getFloat(cursor.getColumnIndexOrThrow("CROP_H")));
				imageItem.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow("CROP_STYLE")));
				imageItem.setWeight(cursor.getFloat(cursor.getColumnIndexOrThrow("TILE_MULTIPLE")));
				imageItem.setPath(cursor.getString(cursor.getColumnIndexOrThrow("COLOR_INFO")));
				imageItem.setMode(cursor.getInt(cursor.getColumnIndexOrThrow("IMAGE_WIDTH")));
				imageItem.setLayer(cursor.getInt(cursor.getColumnIndexOrThrow("IMAGE_HEIGHT")));
				
				final TargetSlot imageItemLayer = new TargetSlot(modelId, imageItem);
				imageLayerItemList.add(imageItemLayer);

			    } while (cursor.moveToNext());

			}
	    }

	    catch (final Exception e)
	    {
	    	e.printStackTrace();
	    }
	    finally
	    {
	    	 if (cursor != null)
	    		    cursor.close();
	    }

	    return imageLayerItemList;
	}

    public int updateTextModel(final TextModel textModel)
    {

		synchronized (dbHelper)
		{
	
		    final SQLiteDatabase db = dbHelper.getWritableDatabase();
	
		    final ContentValues datavalues = new ContentValues();
	
		    datavalues.put("TEXT", textModel.getText());
		    datavalues.put("TEXT_FONT", textModel.getTextFont());
		    datavalues.put("TEXT_COLOR", textModel.getTextColor());
		    datavalues.put("TEXT_GRAVITY", textModel.getTextGravity());
		    datavalues.put("LINE_SPACING", textModel.getLineSpacing());
		    datavalues.put("LETTER_SPACING", textModel.getLetterSpacing());
		    datavalues.put("SHADOW_COLOR", textModel.getShadowColor());
		    datavalues.put("SHADOW_OPACITY", textModel.getShadowOpacity());
		    datavalues.put("SHADOW_RADIUS", textModel.getShadowRadius());
		    datavalues.put("SHADOW_Dx", textModel.getShadowDx());
		    datavalues.put("SHADOW_Dy", textModel.getShadowDy());
		    datavalues.put("BG_TYPE", textModel.getBgType());
		    datavalues.put("BG_DRAWABLE", textModel.getBgDrawable());
		    datavalues.put("BG_COLOR", textModel.getBgColor());
		    datavalues.put("BG_ALPHA", textModel.getBgAlpha());
		    datavalues.put("INTERNAL_HEIGHT_MARGIN", textModel.getInternalHeightMargin());
		    datavalues.put("INTERNAL_WIDTH_MARGIN", textModel.getInternalWidthMargin());
		    datavalues.put("X_ROATATION_PROG", textModel.getXRotationProg());
		    datavalues.put("Y_ROATATION_PROG", textModel.getYRotationProg());
		    datavalues.put("Z_ROATATION_PROG", textModel.getZRotationProg());
		    datavalues.put("CURVE_PROG", textModel.getCurveProg());
		    datavalues.put("TEMPLATE_ID", textModel.getTemplateId());
	
		    // update returns the number of rows changed, so the value returned is that count, not
		    // a text id. 0 means no TEXT_MODEL row had that TEXT_ID.
		    final long textID = db.update("TEXT_MODEL", datavalues, "TEXT_ID=" + textModel.getTextId(), null);
	
		    return (int) textID;

		}
    }
    
    public MediaItem getTemplate(final int templateId)
    {
		MediaItem templateItem = null;
		final String queryStr = "SELECT  * FROM TEMPLATE WHERE TEMPLATE_ID=" + templateId + ";";
	
		synchronized (dbHelper)
		{
	
		    final SQLiteDatabase db = dbHelper.getReadableDatabase();
	
		    final Cursor cursor = db.rawQuery(queryStr, null);
		    // templateItem stays null when no TEMPLATE row has this id.
		    if (cursor != null && cursor.getCount() > 0)
		    {
	
				if (cursor.moveToFirst())
				{
				    
				    templateItem = new MediaItem();
				    
				    templateItem.setVersion(cursor.getInt(cursor.getColumnIndex("TEMPLATE_ID")));
				    templateItem.setKey(cursor.getString(cursor.getColumnIndex("TEMPLATE_NAME")));
				    templateItem.setOwner(cursor.getString(cursor.getColumnIndex("CATEGORY")));
				    templateItem.setPriority(cursor.getInt(cursor.getColumnIndex("RATIO_ID")));
				    templateItem.setMimeType(cursor.getString(cursor.getColumnIndex("THUMB_SERVER_PATH")));
				    templateItem.setChecksum(cursor.getString(cursor.getColumnIndex("THUMB_LOCAL_PATH")));
				    templateItem.setAlpha(cursor.getFloat(cursor.getColumnIndex("THUMB_TIME")));
				    templateItem.setScaleX(cursor.getFloat(cursor.getColumnIndex("TOTAL_DURATION")));
				    templateItem.setWidth(cursor.getInt(cursor.getColumnIndex("SEQUENCE")));
				    templateItem.setSortOrder(cursor.getInt(cursor.getColumnIndex("IS_PREMIUM")));
				    templateItem.setCaption(cursor.getString(cursor.getColumnIndex("CATEGORY_TEMP")));
				    templateItem.setRank(cursor.getInt(cursor.getColumnIndex("STATUS")));
				    templateItem.setHeight(cursor.getInt(cursor.getColumnIndex("SERVER_TEMPLATE_ID")));
				    templateItem.setPath(cursor.getString(cursor.getColumnIndex("DATA_PATH")));
				    templateItem.setFlags(cursor.getInt(cursor.getColumnIndex("IS_DETAILS_DOWNLOADED")));
		
				    // These columns are fetched with getColumnIndexOrThrow, so a TEMPLATE table
				    // without them makes this throw IllegalArgumentException.
				    templateItem.setBannerUrl(cursor.getString(cursor.getColumnIndexOrThrow("name1")));
				    templateItem.setVideoUrl(cursor.getString(cursor.getColumnIndexOrThrow("name2")));
				    
				    templateItem.setAudioUrl(cursor.getString(cursor.getColumnIndexOrThrow("rsvp")));
				    templateItem.setLanguage(cursor.getString(cursor.getColumnIndexOrThrow("eventData")));
				    templateItem.setRegion(cursor.getString(cursor.getColumnIndexOrThrow("eventTime")));
				    templateItem.setTimezone(cursor.getString(cursor.getColumnIndexOrThrow("venue")));
				    
				}
		    }
		    if (cursor != null)
			cursor.close();
	
		}
	
		return templateItem;
    }
    
   
    
    /**
     * Selects only PAGE models under this parent that are not soft-deleted, in ORDER_IN_PARENT
     * order.
     */
    public ArrayList getPages(int parentId)
    {
		String query = "SELECT  * FROM MODEL WHERE PARENT_ID="
			+ parentId + " AND SOFT_DELETE=0"
			+ " AND MODEL_TYPE = '" + ModelType.PAGE.toString() + "' "
			+ "ORDER BY ORDER_IN_PARENT ASC;";
		return queryModels(query);
    }

	/**
	 * With GROUP BY TEMPLATE_ID each result row holds the count for one template. Only the first
	 * row is read, and 0 is returned when no template matches the category with
	 * IS_DETAILS_DOWNLOADED = 1.
	 */
	public int countDetailedTemplates(String category)
	{
		final String sql = "SELECT COUNT(TEMPLATE_ID) FROM TEMPLATE WHERE IS_DETAILS_DOWNLOADED = 1 " +
				"AND CATEGORY=? GROUP BY TEMPLATE_ID;";
		synchronized (dbHelper) {

			final SQLiteDatabase db = dbHelper.getReadableDatabase();

			final Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(category)});
			int count = 0;
			if (cursor != null && cursor.getCount() > 0) {

				if (cursor.moveToFirst()) {
					count = cursor.getInt(0);
				}
			}
			if (cursor != null)
				cursor.close();
			return count;
		}
	}
    
    public ComponentStyle getAnimation(final int model_id)
	{
		synchronized (dbHelper)
		{
			final String query = "SELECT  * FROM ANIMATION WHERE MODEL_ID=" + model_id + ";";
			ComponentStyle anim  = null;
			final SQLiteDatabase db = dbHelper.getReadableDatabase();
			final Cursor cursor = db.rawQuery(query, null);
			if (cursor != null && cursor.getCount() > 0)
			{
			    if (cursor.moveToFirst())
			    {
					do
					{
					    
						final int templateId = cursor.getInt(cursor.getColumnIndex("TEMPLATE_ID"));
						 // Each row replaces anim, so with several ANIMATION rows for one model
						 // the last row returned wins. The result is null when the model has none.
						 anim = new ComponentStyle(templateId);
						anim.setStyleType(cursor.getInt(cursor.getColumnIndex("ANIMATION_ID")));
						anim.setStyleColor(cursor.getInt(cursor.getColumnIndex("MODEL_ID")));
						anim.setOpacity(cursor.getInt(cursor.getColumnIndex("IN_ANIMATION_TEMPLATE_ID")));
						anim.setScaleX(cursor.getFloat(cursor.getColumnIndex("IN_ANIMATION_DURATION")));
						anim.setBlendMode(cursor.getInt(cursor.getColumnIndex("LOOP_ANIMATION_TEMPLATE_ID")));
						anim.setScaleY(cursor.getFloat(cursor.getColumnIndex("LOOP_ANIMATION_DURATION")));
						anim.setLayer(cursor.getInt(cursor.getColumnIndex("OUT_ANIMATION_TEMPLATE_ID")));
						anim.setAlphaLevel(cursor.getFloat(cursor.getColumnIndex("OUT_ANIMATION_DURATION")));
					    
					}
					while (cursor.moveToNext());

			    }

			}

			if (cursor != null)
			    cursor.close();

			return anim;
		}
    }
    
    
    public ArrayList getTemplatesOfCategory(String category)
    {
		return getTemplates(false, null, category);
    }

    

    public ArrayList getAnimationCategories(AnimationType animationType)
    {
    	synchronized (dbHelper) {
			ArrayList list = new ArrayList();

			// Lists only enabled categories, with templates of type 'ANY' plus those matching
			// animationType.
			String sql = "SELECT  ANIMATION_CATEGORIES_ID, ANIMATION_CATEGORIES.NAME AS CATEGORY_NAME, ANIMATION_CATEGORIES.ICON, " +
					"ANIMATION_TEMPLATE.ANIMATION_TEMPLATE_ID , ANIMATION_TEMPLATE.NAME , ANIMATION_TEMPLATE.ICON,ANIMATION_TEMPLATE.DURATION " +
					"  FROM ANIMATION_CATEGORIES , ANIMATION_TEMPLATE WHERE ANIMATION_TEMPLATE.CATEGORY = ANIMATION_CATEGORIES_ID AND " +
					"  ANIMATION_CATEGORIES.ENABLED = 1 and (ANIMATION_TEMPLATE.TYPE = 'ANY' OR ANIMATION_TEMPLATE.TYPE = '" + animationType + "')" +
					"ORDER BY ANIMATION_CATEGORIES.ANIMATION_CATEGORIES_ID";

			Cursor cursor = null;
			final SQLiteDatabase db = dbHelper.getReadableDatabase();
			PageGroup header = null;

			cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.getCount() > 0) {
				// -1 stands for no group yet, so the first row opens a group unless its category
				// id is -1. In that case header stays null and the loop throws.
				int categoryPrev = -1;
				if (cursor.moveToFirst()) {
					do {
						// Indexes 0 to 6 follow the select list. Index 6 is
						// ANIMATION_TEMPLATE.DURATION, passed on as delay.
						int categoryId = cursor.getInt(0);
						String category = cursor.getString(1);
						String categoryIcon = cursor.getString(2);
						int animationId = cursor.getInt(3);
						String animationName = cursor.getString(4);
						String animationIcon = cursor.getString(5);
						float delay = cursor.getFloat(6);
						// Rows are ordered by category, so a new id starts a new group
						if (categoryPrev != categoryId) {
							header = new PageGroup(categoryId, category, categoryIcon);
							list.add(header);
							categoryPrev = categoryId;
						}

						if (header != null) {
							header.addItem(animationId, animationName, animationIcon, delay);
						} else {
							throw new RuntimeException("HOW COME ANIMATION IS NULL");
						}

					} while (cursor.moveToNext());

				}

			}

			if (cursor != null)
				cursor.close();
			return list;
		}
    }
   
    

    /**
     * Always returns an object. It stays unfilled, with no keyframe list set, when no template has
     * this id.
     */
    public AnimationInfo getAnimationTemplate(final int templateId)
    {
		AnimationInfo animationTemplateItem = new AnimationInfo();
		
		synchronized (dbHelper)
		{
			String query = "select\n" +
					"    ANIMATION_TEMPLATE_ID,\n" +
					"    NAME,\n" +
					"    TYPE,\n" +
					"    CATEGORY,\n" +
					"    DURATION,\n" +
					"    IS_LOOP_ENABLED,\n" +
					"    IS_AUTO_REVERSE,\n" +
					"    ICON\n" +
					"from ANIMATION_TEMPLATE where ANIMATION_TEMPLATE_ID =" + templateId + ";";
	
		    final SQLiteDatabase db = dbHelper.getReadableDatabase();
	
		    Cursor cursor = db.rawQuery(query, null);
		    if (cursor != null && cursor.getCount() > 0)
		    {
				if (cursor.moveToFirst()) {
					// Indexes follow the order of the select list above, so the two must be
					// reordered together.
					animationTemplateItem.setAnimationMode(cursor.getInt(0));
					animationTemplateItem.setAnimationName(cursor.getString(1));
					animationTemplateItem.setAnimationTarget(cursor.getString(2));
					animationTemplateItem.setTransition(cursor.getString(3));
					animationTemplateItem.setDuration(cursor.getFloat(4));
					animationTemplateItem.setRepeatCount(cursor.getInt(5));
					animationTemplateItem.setStartDelay(cursor.getInt(6));
					animationTemplateItem.setTag(cursor.getString(7));

					ArrayList<EasingCurve> keyframeList = new ArrayList<EasingCurve>();
					
					query = "select KEYFRAME_ID,ANIMATION_TEMPLATE_ID,KEYTIME,TRANSLATION_X,TRANSLATION_Y," +
							"SCALE_X,SCALE_Y,ROTATION_X,ROTATION_Y,ROTATION_Z,SKEW_X,SKEW_Y, OPACITY," +
							"EFFECT_PROGRESS,EASING_FUNCTION,TRANSLATION_RELATIVE_TO,SCALE_ANCHOR_X,SCALE_ANCHOR_Y," +
							"SCALE_ANCHOR_RELATIVE_TO,ROTATION_X_ANCHOR_X,ROTATION_X_ANCHOR_Y,ROTATION_X_ANCHOR_RELATIVE_TO," +
							"ROTATION_Y_ANCHOR_X,ROTATION_Y_ANCHOR_Y,ROTATION_Y_ANCHOR_RELATIVE_TO,  " +
							"ROTATION_Z_ANCHOR_X,ROTATION_Z_ANCHOR_Y,ROTATION_Z_ANCHOR_RELATIVE_TO,SKEW_ANCHOR_X,  " +
							"SKEW_ANCHOR_Y,SKEW_ANCHOR_RELATIVE_TO, SHADER from KEYFRAMES WHERE ANIMATION_TEMPLATE_ID = " + templateId + ";";

					// Keyframes are read while the template cursor is still open. A template with
					// no keyframes still gets an empty list.
					Cursor keyframeCursor = db.rawQuery(query, null);

					if (keyframeCursor != null && keyframeCursor.getCount() > 0) {
						if (keyframeCursor.moveToFirst()) {
							do {
								EasingCurve model = new EasingCurve();

							    // Keyframe column indexes 0 to 31 follow the select list in order.
							    // For example, index 14 is EASING_FUNCTION and 31 is SHADER, the
							    // only two read as strings.
							    model.setRepeatCount(keyframeCursor.getInt(0));
								model.setMode(keyframeCursor.getInt(1));
								model.setKeyTime(keyframeCursor.getFloat(2));

								model.setFrequency(keyframeCursor.getFloat(3));
								model.setPhase(keyframeCursor.getFloat(4));
								model.setRatio(keyframeCursor.getFloat(5));
								model.setLimit(keyframeCursor.getFloat(6));
								model.setTension(keyframeCursor.getFloat(7));
								model.setRotationY(keyframeCursor.getFloat(8));
								model.setEaseOut(keyframeCursor.getFloat(9));
								model.setDelay(keyframeCursor.getFloat(10));
								model.setSpeed(keyframeCursor.getFloat(11));
								model.setSkew(keyframeCursor.getFloat(12));
								model.setOffset(keyframeCursor.getFloat(13));
								model.setEasingSpec(keyframeCursor.getString(14));
								model.setScale(keyframeCursor.getFloat(15));
								model.setSpread(keyframeCursor.getFloat(16));
								model.setPulse(keyframeCursor.getFloat(17));
								model.setJitter(keyframeCursor.getFloat(18));
								model.setBias(keyframeCursor.getFloat(19));
								model.setGain(keyframeCursor.getFloat(20));
								model.setDamping(keyframeCursor.getFloat(21));
								model.setWobble(keyframeCursor.getFloat(22));
								model.setStartX(keyframeCursor.getFloat(23));
								model.setStartY(keyframeCursor.getFloat(24));
								model.setEndX(keyframeCursor.getFloat(25));
								model.setEndY(keyframeCursor.getFloat(26));
								model.setOriginX(keyframeCursor.getFloat(27));
								model.setOriginY(keyframeCursor.getFloat(28));
								model.setScaleY(keyframeCursor.getFloat(29));
								model.setRotation(keyframeCursor.getFloat(30));
								model.setLabel(keyframeCursor.getString(31));

								keyframeList.add(model);
							} while (keyframeCursor.moveToNext());
						}
					}
					if (keyframeCursor != null)
						keyframeCursor.close();

					animationTemplateItem.setKeyframes(keyframeList);
				}
		    }
		    if (cursor != null)
		    	cursor.close();
	
		}
	
		return animationTemplateItem;
    }
    
}
