package app.design;

import app.file.MediaFileUtils;
import app.file.Result;
import app.thumbnail.StringPair;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.fennotro.openglpresenter.OpenGL.Models.ModelType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import app.model2.AiFieldDataTable;
import app.model2.DetailedMediaItem;
import app.model2.MediaItem;
import app.model2.OverlayComponent;
import app.model2.TemplateFieldInfo;
import org.json.JSONObject;

public class DesignDbHelper {

	/**
	 * Gates the per-page Log.d output during copying.
	 */
	static boolean debug;

	private static DesignDbHelper instance;

	protected static DatabaseHelper dbHelper;

	/**
	 * Copies the template at the cursor's current row into categoryName as a new last-in-sequence
	 * template, along with its thumbnail, its non-deleted pages, their child models and the first
	 * music row. Returns the new TEMPLATE_ID. The cursor is only read, never moved.
	 */
	private int copyTemplate(Context ctx, SQLiteDatabase db, Cursor categoryCursor, String categoryName, String categoryTemp,
									AiFieldDataTable sourceCategoryDetails, HashMap textReplacementMap, float portionPercentage, float endProgress, float startProgress, ProgressListener progressListener) {

		int currentTemplateId = categoryCursor.getInt(categoryCursor.getColumnIndexOrThrow("TEMPLATE_ID"));
		int ratioId = categoryCursor.getInt(categoryCursor.getColumnIndexOrThrow("RATIO_ID"));
		String thumbPath = categoryCursor.getString(categoryCursor.getColumnIndexOrThrow("THUMB_LOCAL_PATH"));
		float thumbTime = categoryCursor.getFloat(categoryCursor.getColumnIndexOrThrow("THUMB_TIME"));
		float totalDuration = categoryCursor.getFloat(categoryCursor.getColumnIndexOrThrow("TOTAL_DURATION"));
		categoryCursor.getInt(categoryCursor.getColumnIndexOrThrow("SERVER_TEMPLATE_ID"));
		categoryCursor.getString(categoryCursor.getColumnIndexOrThrow("DATA_PATH"));
		int isDetailsDownloaded = categoryCursor.getInt(categoryCursor.getColumnIndexOrThrow("IS_DETAILS_DOWNLOADED"));
		int order = categoryCursor.getInt(categoryCursor.getColumnIndexOrThrow("SEQUENCE"));
		int isPremium = categoryCursor.getInt(categoryCursor.getColumnIndexOrThrow("IS_PREMIUM"));

		// MAX over no rows yields NULL, which getInt reads as 0, so the first template in a
		// category gets SEQUENCE 1.
		int maxSequence = getMaxSequence(db, categoryName);
		order = maxSequence + 1;

		ContentValues contentValues = new ContentValues();
		contentValues.put("CATEGORY", categoryName);
		contentValues.put("TEMPLATE_NAME", categoryName);
		contentValues.put("RATIO_ID", ratioId);
		contentValues.put("THUMB_SERVER_PATH", "");
		contentValues.put("THUMB_LOCAL_PATH", "");
		contentValues.put("THUMB_TIME", thumbTime);
		contentValues.put("TOTAL_DURATION", totalDuration);
		contentValues.put("SEQUENCE", order);
		contentValues.put("IS_PREMIUM", isPremium);
		contentValues.put("CATEGORY_TEMP", categoryTemp);
		contentValues.put("STATUS", 1);
		// Unlike insertTemplateRows, the copy gets -1 here instead of the source id, and starts
		// with empty thumbnail paths that the block below fills.
		contentValues.put("SERVER_TEMPLATE_ID", -1);
		contentValues.put("DATA_PATH", "");
		contentValues.put("IS_DETAILS_DOWNLOADED", isDetailsDownloaded);

		// INSERT Template into TEMPLATE table
		int newTemplateId = (int) db.insert("TEMPLATE", null, contentValues);

		// share of the portion spent on the template row and on the music row (each)
		float totalPages = 5;
		// share of the portion spent on copying the pages and their models
		float totalModelsInPage = 90;

		// Progress arithmetic works in percentages of portionPercentage: 5% here, 90% spread over
		// pages and then over each page's models, and 5% after the music copy. With
		// portionPercentage 20, there is 1 here. The pages share 18, so 3 pages get 6 each, and a
		// page with 4 models advances 1.5 per model. The final step adds 1. A page with no child
		// models advances nothing.
		float portionProgressPercentage = (portionPercentage * totalPages / 100);
		startProgress += portionProgressPercentage;
		if (progressListener != null)
			progressListener.onProgress(startProgress);

		MediaItem template = instance.getTemplate(newTemplateId);

		// START : Copy the thumbnail image of template
		if (thumbPath != null && !thumbPath.isEmpty()) {
			File parentPath = MediaFileUtils.getAppSubDir(ctx, "VideoInvitation_Thumbnails");
			if (parentPath != null) {

				String filename = "user_template_thumb_" + newTemplateId + ".jpg";
				File dst = new File(parentPath, filename);
				Uri src = Uri.fromFile(new File(parentPath, thumbPath));
				MediaFileUtils.copyUriToFile(ctx, src, dst);

				// The copied thumbnail's file name, not a checksum, is stored through setChecksum.
				// Its name embeds the new id, so copies never share a file.
				template.setChecksum(filename);
			}

			// UPDATE
			instance.updateTemplate(template);
		}
		// END : Copy the thumbnail image of template

		// COPY HEIRARCHY FOR PAGE INSIDE TEMPLATE
		Cursor cursorPage = db.rawQuery("SELECT  * FROM MODEL WHERE PARENT_ID = " + currentTemplateId + " AND SOFT_DELETE = 0 AND MODEL_TYPE = '" + ModelType.PAGE.name() + "' ORDER BY ORDER_IN_PARENT ASC;", null);
		if (cursorPage != null && cursorPage.getCount() > 0) {
			if (cursorPage.moveToFirst()) {
				float pageProgressPercentage = totalModelsInPage * portionPercentage / 100;
				float pageProgress = pageProgressPercentage / cursorPage.getCount();
				do {
					ContentValues pageModelValues = new ContentValues();
					int modelId = cursorPage.getInt(cursorPage.getColumnIndexOrThrow("MODEL_ID"));
					pageModelValues.put("MODEL_TYPE", ModelType.PAGE.name());
					long newDataId = copyImage(db, cursorPage.getInt(cursorPage.getColumnIndexOrThrow("DATA_ID")), newTemplateId);
					pageModelValues.put("DATA_ID", newDataId);
					// Pages always fill the canvas: centred, full width and height, whatever the
					// source page's geometry.
					pageModelValues.put("POS_X", 0.5);
					pageModelValues.put("POS_Y", 0.5);
					pageModelValues.put("WIDTH", 1.0);
					pageModelValues.put("HEIGHT", 1.0);
					pageModelValues.put("PREV_AVAILABLE_WIDTH", 1.0);
					pageModelValues.put("PREV_AVAILABLE_HEIGHT", 1.0);
					pageModelValues.put("ROTATION", cursorPage.getInt(cursorPage.getColumnIndexOrThrow("ROTATION")));
					pageModelValues.put("MODEL_OPACITY", cursorPage.getInt(cursorPage.getColumnIndexOrThrow("MODEL_OPACITY")));
					pageModelValues.put("MODEL_FLIP_HORIZONTAL", cursorPage.getInt(cursorPage.getColumnIndexOrThrow("MODEL_FLIP_HORIZONTAL")));
					pageModelValues.put("MODEL_FLIP_VERTICAL", cursorPage.getInt(cursorPage.getColumnIndexOrThrow("MODEL_FLIP_VERTICAL")));
					pageModelValues.put("LOCK_STATUS", cursorPage.getString(cursorPage.getColumnIndexOrThrow("LOCK_STATUS")));
					pageModelValues.put("ORDER_IN_PARENT", cursorPage.getInt(cursorPage.getColumnIndexOrThrow("ORDER_IN_PARENT")));
					pageModelValues.put("PARENT_ID", newTemplateId);
					pageModelValues.put("BG_BLUR_PROGRESS", cursorPage.getInt(cursorPage.getColumnIndexOrThrow("BG_BLUR_PROGRESS")));

					int dataId = cursorPage.getInt(cursorPage.getColumnIndexOrThrow("OVERLAY_DATA_ID"));
					// Only a positive overlay id is copied. Anything else is stored as -1.
					if (dataId > 0) {
						long newOverlayDataId = copyImage(db, dataId, newTemplateId);
						pageModelValues.put("OVERLAY_DATA_ID", newOverlayDataId);
					} else {
						pageModelValues.put("OVERLAY_DATA_ID", -1);
					}

					pageModelValues.put("OVERLAY_OPACITY", cursorPage.getInt(cursorPage.getColumnIndexOrThrow("OVERLAY_OPACITY")));
					pageModelValues.put("START_TIME", cursorPage.getFloat(cursorPage.getColumnIndexOrThrow("START_TIME")));
					pageModelValues.put("DURATION", cursorPage.getFloat(cursorPage.getColumnIndexOrThrow("DURATION")));
					// Always 0 here, because the page query filters out soft-deleted rows.
					pageModelValues.put("SOFT_DELETE", cursorPage.getInt(cursorPage.getColumnIndexOrThrow("SOFT_DELETE")));
					pageModelValues.put("TEMPLATE_ID", newTemplateId);

					int newModelId = (int) db.insert("MODEL", null, pageModelValues);

					if (debug)
						Log.d("DataCopy", "New Page Id : " + newModelId);

					// NOW LOOK FOR MODELS INSIDE THE PAGE
					Cursor cursor = db.rawQuery("SELECT  * FROM MODEL WHERE PARENT_ID=" + modelId + " AND SOFT_DELETE=0" + " AND MODEL_TYPE != '" + ModelType.PAGE.toString() + "' ORDER BY ORDER_IN_PARENT ASC;", null);
					if (cursor != null && cursor.getCount() > 0) {
						if (cursor.moveToFirst()) {
							float modelPer = pageProgress / cursor.getCount();
							do {
								// Receives the source template id so copyModel can resolve data
								// belonging to it.
								copyModel(db, cursor, newModelId, newTemplateId, sourceCategoryDetails, textReplacementMap, currentTemplateId);

								startProgress += modelPer;
								if (progressListener != null)
									progressListener.onProgress(startProgress);

							} while (cursor.moveToNext());
						}

						cursor.close();
					}
				} while (cursorPage.moveToNext());
			}

			cursorPage.close();

		}

		// COPY HEIRARCHY FOR MUSIC INSIDE TEMPLATE
		Cursor cursorMusic = db.rawQuery("SELECT  * FROM MUSIC_INFO WHERE PARENT_ID = " + currentTemplateId + ";", null);
		if (cursorMusic != null && cursorMusic.getCount() > 0) {
			// Only the first MUSIC_INFO row of the source is copied.
			if (cursorMusic.moveToFirst()) {

				ContentValues musicInfoValues = new ContentValues();
				musicInfoValues.put("MUSIC_TYPE", cursorMusic.getString(cursorMusic.getColumnIndexOrThrow("MUSIC_TYPE")));
				musicInfoValues.put("NAME", cursorMusic.getString(cursorMusic.getColumnIndexOrThrow("NAME")));
				musicInfoValues.put("MUSIC_PATH", cursorMusic.getString(cursorMusic.getColumnIndexOrThrow("MUSIC_PATH")));
				musicInfoValues.put("PARENT_ID", newTemplateId);
				musicInfoValues.put("PARENT_TYPE", cursorMusic.getInt(cursorMusic.getColumnIndexOrThrow("PARENT_TYPE")));
				musicInfoValues.put("START_TIME_OF_AUDIO", cursorMusic.getFloat(cursorMusic.getColumnIndexOrThrow("START_TIME_OF_AUDIO")));
				musicInfoValues.put("END_TIME_OF_AUDIO", cursorMusic.getFloat(cursorMusic.getColumnIndexOrThrow("END_TIME_OF_AUDIO")));
				musicInfoValues.put("START_TIME", cursorMusic.getFloat(cursorMusic.getColumnIndexOrThrow("START_TIME")));
				musicInfoValues.put("DURATION", cursorMusic.getFloat(cursorMusic.getColumnIndexOrThrow("DURATION")));
				musicInfoValues.put("TEMPLATE_ID", newTemplateId);

				db.insert("MUSIC_INFO", null, musicInfoValues);

			}
			cursorMusic.close();
		}

		// REFESH progress
		startProgress += portionProgressPercentage;
		if (progressListener != null)
			progressListener.onProgress(startProgress);

		return newTemplateId;
	}

	/**
	 * Inserts one TEMPLATE row per cursor row under the given category, keeping the source
	 * SEQUENCE and storing the source TEMPLATE_ID as SERVER_TEMPLATE_ID. Fails only when the
	 * cursor is null or empty. progressListener must be non-null.
	 */
	private Result insertTemplateRows(SQLiteDatabase db, Cursor categoryCursor, String categoryName, String categoryTemp,
									  float startProgress, float endProgress, ProgressListener progressListener) {
		Result result = new Result();
		result.didSucceed = true;
		result.message = "Success";

		progressListener.onProgress(startProgress);

		if (categoryCursor != null && categoryCursor.getCount() > 0) {
			if (categoryCursor.moveToFirst()) {
				// endProgress is used as the width of the span to cover, not as an absolute end.
				// With startProgress 10, endProgress 40 and 4 rows, each row adds 10 and the last
				// report is 50.
				float incrementalProgress = (float) (endProgress / categoryCursor.getCount());
				do {
					int templateId = categoryCursor.getInt(categoryCursor.getColumnIndexOrThrow("TEMPLATE_ID"));
					int ratioId = categoryCursor.getInt(categoryCursor.getColumnIndexOrThrow("RATIO_ID"));
					categoryCursor.getString(categoryCursor.getColumnIndexOrThrow("THUMB_LOCAL_PATH"));
					float thumbTime = categoryCursor.getFloat(categoryCursor.getColumnIndexOrThrow("THUMB_TIME"));
					float totalDuration = categoryCursor.getFloat(categoryCursor.getColumnIndexOrThrow("TOTAL_DURATION"));
					categoryCursor.getInt(categoryCursor.getColumnIndexOrThrow("SERVER_TEMPLATE_ID"));
					categoryCursor.getString(categoryCursor.getColumnIndexOrThrow("DATA_PATH"));
					int isDetailsDownloaded = categoryCursor.getInt(categoryCursor.getColumnIndexOrThrow("IS_DETAILS_DOWNLOADED"));
					int order = categoryCursor.getInt(categoryCursor.getColumnIndexOrThrow("SEQUENCE"));
					int isPremium = categoryCursor.getInt(categoryCursor.getColumnIndexOrThrow("IS_PREMIUM"));

					ContentValues contentValues = new ContentValues();
					contentValues.put("CATEGORY", categoryName);
					contentValues.put("TEMPLATE_NAME", categoryName);
					contentValues.put("RATIO_ID", ratioId);
					contentValues.put("THUMB_SERVER_PATH", "");
					contentValues.put("THUMB_LOCAL_PATH", "");
					contentValues.put("THUMB_TIME", thumbTime);
					contentValues.put("TOTAL_DURATION", totalDuration);
					contentValues.put("SEQUENCE", order);
					contentValues.put("IS_PREMIUM", isPremium);
					contentValues.put("CATEGORY_TEMP", categoryTemp);
					contentValues.put("STATUS", 1);
					contentValues.put("SERVER_TEMPLATE_ID", templateId);
					contentValues.put("DATA_PATH", "");
					contentValues.put("IS_DETAILS_DOWNLOADED", isDetailsDownloaded);

					// INSERT Template into TEMPLATE table
					db.insert("TEMPLATE", null, contentValues);
					startProgress = (float) (startProgress + incrementalProgress);
					progressListener.onProgress(startProgress);

				} while (categoryCursor.moveToNext());
			}
		} else {
			result.didSucceed = false;
			result.message = " CURSOR is NULL OR NO RECORDS";
		}

		return result;
	}

	/**
	 * Returns 0 when the category has no templates. Holds the dbHelper lock while the cursor is
	 * open.
	 */
	private int getMaxSequence(SQLiteDatabase db, String categoryName) {
		String maxSequenceQuery = "SELECT MAX(SEQUENCE) FROM TEMPLATE WHERE CATEGORY = ?;";
		synchronized (dbHelper) {
			Cursor cursor = db.rawQuery(maxSequenceQuery, new String[]{String.valueOf(categoryName)});
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					int maxSequence = cursor.getInt(0);
					cursor.close();
					return maxSequence;
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0; // There is no item for provided category
	}

	// check if database file exist or not .
	private boolean hasDatabaseFile(Context context) {

		// Checks only that the shipped database file exists at its path, not its contents.
		String dbPath = context.getDatabasePath(DatabaseFileNames.SHIPPED_DB_FILE).getPath();

		File f = new File(dbPath);
		if (f.exists()) {
			return true; // present
		}
		return false;
	}

	/**
	 * Returns an empty object when nothing matches and null only when the cursor is null. Only the
	 * first matching row is used.
	 */
	private JSONObject getMusicInfo(int id, SQLiteDatabase db, int parentType) {
		JSONObject obj = new JSONObject();
		Cursor cursor = db.rawQuery("SELECT * FROM MUSIC_INFO WHERE PARENT_ID = " + id + " AND PARENT_TYPE = " + parentType + " ", null);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				obj = cursorToJson(cursor);
			}
			cursor.close();
			return obj;
		}
		return null;
	}

	private static void updateCategoryMetaData(DetailedMediaItem data, TemplateFieldInfo categoryMetaData) {

		// Several host-style field names share the host name. An unrecognised field is logged and
		// its display name left unchanged.
		switch (TemplateFields.resolveFieldType(categoryMetaData.getFieldName())) {
			case HOST_NAME:
			case HOSTED_BY:
			case HER_NAME:
			case HIS_OR_HER_NAME:
			case IN_HONOR_OF:
				categoryMetaData.setDisplayName(data.getHostName());
				break;
			case HIS_NAME:
				categoryMetaData.setDisplayName(data.getHisName());
				break;
			case DATE:
				categoryMetaData.setDisplayName(data.getDate());
				break;
			case TIME:
				categoryMetaData.setDisplayName(data.getTime());
				break;
			case VENUE:
				categoryMetaData.setDisplayName(data.getVenue());
				break;
			case RSVP:
			case RSVP_TO:
			case RSVP_T_O:
				categoryMetaData.setDisplayName(data.getRsvp());
				break;
			default:
				Log.w("updateCategoryMetaData", "Unknown field: " + categoryMetaData.getFieldName());
				break;
		}
	}


	private String replaceIgnoreCase(String input, ArrayList<StringPair> keys) {

		String inputLower = input.toLowerCase();
		// Keys are applied in list order on the already-replaced text, so a later key can match
		// text produced by an earlier one.
		for (int index = 0; index < keys.size(); index++) {
			if (inputLower.contains(keys.get(index).first.toLowerCase())) {
				// check if orig string is all in Upper case
				boolean isUpperCase = input.equals(input.toUpperCase());
				String tempReplace = keys.get(index).second;
				if (isUpperCase) {
					tempReplace = tempReplace.toUpperCase();
				}
				// The key is used as a regex pattern and the replacement as a replaceAll
				// replacement, so regex metacharacters in the key, or '$' and '\' in the value,
				// are interpreted rather than taken literally.
				input = input.replaceAll("(?i)" + keys.get(index).first, tempReplace);
			}
		}
		return input;
	}

	/**
	 * Deletes only rows whose CATEGORY is 'TEMPLATE' with the given CATEGORY_TEMP. When none
	 * match, progress jumps straight to startProgress + endProgress. Always returns true.
	 */
	private boolean deleteTemplatesOfCategory(Context ctx, SQLiteDatabase db, String categoryTemp, float startProgress, float endProgress, ProgressListener progressListener) {

		String categoryQuery = "SELECT  * FROM TEMPLATE WHERE CATEGORY = 'TEMPLATE' AND CATEGORY_TEMP = ? ";
		Cursor categoryCursor = db.rawQuery(categoryQuery, new String[]{categoryTemp});
		if (categoryCursor != null && categoryCursor.getCount() > 0) {
			if (categoryCursor.moveToFirst()) {
				float incrementalProgress = (float) (endProgress / categoryCursor.getCount());
				do {
					int currentTemplateId = categoryCursor.getInt(categoryCursor.getColumnIndexOrThrow("TEMPLATE_ID"));

					deleteTemplate(ctx, db, currentTemplateId);

					startProgress += incrementalProgress;
					progressListener.onProgress(startProgress);

				} while (categoryCursor.moveToNext());
			}
		} else {
			progressListener.onProgress(startProgress + endProgress);
		}

		if (categoryCursor != null)
			categoryCursor.close();

		return true;
	}

	private ArrayList<OverlayComponent> queryModels(String query) {
		ArrayList<OverlayComponent> result = new ArrayList<>();
		synchronized (dbHelper) {

			// ModelType.valueOf throws on a MODEL_TYPE string that is not an enum constant.
			Cursor cursor = dbHelper.getReadableDatabase().rawQuery(query, null);

			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {

						int templateId = cursor.getInt(cursor.getColumnIndex("TEMPLATE_ID"));
						int layerId = cursor.getInt(cursor.getColumnIndex("MODEL_ID"));
						ModelType type = ModelType.valueOf(cursor.getString(cursor.getColumnIndex("MODEL_TYPE")));

						OverlayComponent tableParamsDto = new OverlayComponent(type, templateId);
						tableParamsDto.setLayerId(layerId);
						tableParamsDto.setZIndex(cursor.getInt(cursor.getColumnIndex("DATA_ID")));
						tableParamsDto.setCenterX(cursor.getFloat(cursor.getColumnIndex("POS_X")));
						tableParamsDto.setCenterY(cursor.getFloat(cursor.getColumnIndex("POS_Y")));
						tableParamsDto.setAlpha(cursor.getFloat(cursor.getColumnIndex("WIDTH")));
						tableParamsDto.setScaleX(cursor.getFloat(cursor.getColumnIndex("HEIGHT")));
						tableParamsDto.setAlpha(cursor.getFloat(cursor.getColumnIndex("PREV_AVAILABLE_WIDTH")));
						tableParamsDto.setScaleX(cursor.getFloat(cursor.getColumnIndex("PREV_AVAILABLE_HEIGHT")));
						tableParamsDto.setBlendMode(cursor.getInt(cursor.getColumnIndex("ROTATION")));
						tableParamsDto.setOpacity(cursor.getInt(cursor.getColumnIndex("MODEL_OPACITY")));
						tableParamsDto.setShadowY(cursor.getInt(cursor.getColumnIndex("MODEL_FLIP_HORIZONTAL")));
						tableParamsDto.setShadowX(cursor.getInt(cursor.getColumnIndex("MODEL_FLIP_VERTICAL")));
						tableParamsDto.setText(cursor.getString(cursor.getColumnIndex("LOCK_STATUS")));
						tableParamsDto.setTextColor(cursor.getInt(cursor.getColumnIndex("ORDER_IN_PARENT")));
						tableParamsDto.setFontSize(cursor.getInt(cursor.getColumnIndex("PARENT_ID")));
						tableParamsDto.setOrder(cursor.getInt(cursor.getColumnIndex("BG_BLUR_PROGRESS")));
						tableParamsDto.setLineSpacing(cursor.getInt(cursor.getColumnIndex("OVERLAY_DATA_ID")));
						tableParamsDto.setTextAlpha(cursor.getInt(cursor.getColumnIndex("OVERLAY_OPACITY")));
						tableParamsDto.setWidth(cursor.getFloat(cursor.getColumnIndex("START_TIME")));
						tableParamsDto.setHeight(cursor.getFloat(cursor.getColumnIndex("DURATION")));
						tableParamsDto.setSoftDelete(cursor.getInt(cursor.getColumnIndex("SOFT_DELETE")));

						// fontSize was just filled from PARENT_ID, so this rejects a row whose
						// parent equals UNSET_VALUE, aborting the whole query with an exception.
						if (tableParamsDto.getFontSize() == DatabaseFileNames.UNSET_VALUE) {
							throw new RuntimeException("Model id :" + tableParamsDto.getLayerId() + " parent id is -1");
						}
						result.add(tableParamsDto);
					} while (cursor.moveToNext());
				}
			}

			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Removes every meta-data row of the category and returns true whether or not any existed.
	 */
	private boolean deleteCategoryMetaData(SQLiteDatabase db, String categoryName) {
		db.delete("CATEGORY_META_DATA", "CATEGORY_NAME = ?", new String[]{categoryName});
		return true;
	}
}
