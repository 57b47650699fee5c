package app.design;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import java.util.ArrayList;
import java.util.List;

import app.animpanel.AnimationMode;
import app.file.Result;
import app.model2.ComponentData;
import app.model2.GroupLayer;
import app.model2.LayoutOptions;
import app.model2.NavigationConfig;
import app.model2.OverlayComponent;
import app.model2.TemplateFieldInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every database access here locks on the static dbHelper, which must be assigned before any
 * method runs; locking on a null dbHelper throws NullPointerException.
 */
public class DesignDbHelper {
	static boolean debug = false;
	protected static DatabaseHelper dbHelper;

	public Result importCategories(Context context, JSONArray categories,
			float progressStart, float progressRange, ProgressListener listener) {
		Result result = new Result();
		SQLiteDatabase database = null;
		synchronized (dbHelper) {
			database = DesignDbHelper.dbHelper.getWritableDatabase();
			// 80% of the range goes to the categories, the remaining 20% to removing unused ones
			float progressWidth = 80.0F * progressRange / 100.0F;
			try {
				listener.onProgress(progressStart);
				// Marks every category before the loop; categories that appear in the input clear
				// the mark again, so only rows missing from the input still carry 'DELETE' when
				// deleteUnusedCategories runs.
				database.execSQL("UPDATE CATEGORY_MASTER SET CAN_DELETE = 'DELETE'");
				// Each category gets an equal share, e.g. progressRange 50 gives width 40, and 10
				// categories give 4 each. An empty array makes this infinite, but then the loop
				// never runs and the value is unused.
				float progressCategory = progressWidth / categories.length();
				for (int i = 0; i < categories.length(); i++) {
					JSONObject category = (JSONObject) categories.get(i);

					String categoryName;
					if (category.has("CATEGORY_NAME")
							&& !category.isNull("CATEGORY_NAME")) {
						categoryName = category
								.getString("CATEGORY_NAME");
					} else {
						// Any throw in the loop, including this one, ends the whole import as a
						// RuntimeException, with the earlier categories already written.
						throw new RuntimeException(
								"CATEGORY_NAME doesnt exists");
					}

					NavigationConfig masterData = getCategory(database,
							categoryName);
					if (masterData == null) {
						NavigationConfig categoryMaster = new NavigationConfig();

						// getString throws for a missing key, so new categories must carry
						// CATEGORY_THUMB_PATH, LAST_MODIFIED and CATEGORY_DATA_PATH as well.
						categoryMaster.setTitle(category
								.getString("CATEGORY_NAME"));

						categoryMaster.setIconName(category
								.getString("CATEGORY_THUMB_PATH"));

						categoryMaster.setSubtitle(category
								.getString("LAST_MODIFIED"));

						categoryMaster.setLabel(category.getString(
								"CATEGORY_DATA_PATH"));

						categoryMaster
								.setCount(0);
						categoryMaster
								.setHint("");

						// Metadata is written only when the insert returns a positive row id. It
						// is deleted first so a repeated import does not leave duplicate rows.
						if (insertCategory(database, categoryMaster) > 0
								&& category
										.has("Category_Meta_Data")
								&& !category
										.isNull("Category_Meta_Data")) {
							JSONArray cateGoryMetaData = category
									.getJSONArray("Category_Meta_Data");
							deleteCategoryMetaData(database, categoryName);
							insertCategoryMetaData(database, cateGoryMetaData);

						}
						progressStart += progressCategory;
						listener.onProgress(progressStart);
					} else {
						ContentValues cv = new ContentValues();
						// An unchanged LAST_MODIFIED only clears the delete mark. Any other value
						// rewrites the row and reloads its templates.
						if (category.getString("LAST_MODIFIED")
								.equals(masterData.getSubtitle())) {
							cv.put("CAN_DELETE", "");
							
							progressStart += progressCategory;
							listener.onProgress(progressStart);
							
						} else {
							cv.put("CATEGORY_NAME",
									category.getString("CATEGORY_NAME"));

							cv.put("CATEGORY_THUMB_PATH",
									category.getString("CATEGORY_THUMB_PATH"));

							cv.put("LAST_MODIFIED",
									category.getString("LAST_MODIFIED"));

							cv.put("CATEGORY_DATA_PATH",
									category.getString("CATEGORY_DATA_PATH"));
							// Resets the header flag because the category data has changed.
							cv.put("IS_HEADER_DOWNLOADED",
									0);

							String catName = category
									.getString("CATEGORY_NAME");
							
							// half of this category's share for removing old templates, half for copying new ones
							float halfProgress = progressCategory / 2.0F;
							
							deleteTemplatesOfCategory(context, database, catName,
									progressStart, halfProgress, listener);

							// The two halves add up to exactly one category share, e.g. 4 becomes
							// 2 + 2, so progress stays in step with the unchanged path.
							progressStart += halfProgress;
							copySampleTemplates(context, database,
									progressStart, halfProgress, listener);
							progressStart += halfProgress;
							
							cv.put("CAN_DELETE",
									"");
							if (category
									.has("Category_Meta_Data")
									&& !category
											.isNull("Category_Meta_Data")) {
								JSONArray cateGoryMetaData = category
										.getJSONArray("Category_Meta_Data");
								deleteCategoryMetaData(database, categoryName);
								insertCategoryMetaData(database,
										cateGoryMetaData);

							}

						}
						// CATEGORY_ID is read from getStackIndex() of the stored row, not from the
						// input.
						database.update("CATEGORY_MASTER", cv,
								"CATEGORY_ID" + "="
										+ masterData.getStackIndex(), null);
					}
				}
				deleteUnusedCategories(context, database, progressStart,
						20.0F * progressRange / 100.0F, listener);

			} catch (JSONException e) {
				throw new RuntimeException(e);
			} catch (Exception e) {
				throw new RuntimeException(e);
			} finally {
				if (database != null && database.isOpen()) {
					database.isOpen();
				}

			}
		}
		return result;
	}
	
    /**
     * Returns false only when an exception is thrown, not when no rows match.
     */
    public boolean deleteCategoryMetaData(String categoryName) {
		try {
			synchronized (dbHelper) {
				SQLiteDatabase database = DesignDbHelper.dbHelper.getWritableDatabase();
				deleteCategoryMetaData(database, categoryName);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;

	}
      public ComponentData getParentBackgroundImage(int parentId) {
    	  // Yields no row when the parent has no IMAGE whose IMAGE_ID equals its BG_IMAGE_ID.
    	  String query = "SELECT *\n" +
                  " FROM PARENT_MODEL ,IMAGE" +
                  " WHERE IMAGE.IMAGE_ID"
                  + " = PARENT_MODEL.BG_IMAGE_ID" +
                  " AND PARENT_MODEL.ID=" + parentId + ";";
          return queryImage(query);
	}

      public GroupLayer getParentModel(int parentId) {
          synchronized (dbHelper) {
              String selectQuery = "SELECT  * FROM PARENT_MODEL WHERE "
                      + "ID"
                      + "=" + parentId + ";";

              SQLiteDatabase database = dbHelper.getReadableDatabase();
              GroupLayer parentModel = null;
              Cursor cursor = database.rawQuery(selectQuery, null);

              // Returns null when no row matches. If several rows match, the last one read wins.
              if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                  do {


                      int templateId = cursor.getInt(
                              cursor.getColumnIndex("TEMPLATE_ID"));
                      parentModel = new GroupLayer(templateId);
                      int backgroundImage = cursor.getInt(
                              cursor.getColumnIndex("BG_IMAGE_ID"));
                      parentModel.setBaseIndex(cursor.getInt(
                              cursor.getColumnIndex("ID")));
                      parentModel.setDepth(backgroundImage);
                      parentModel.setBlendMode2(cursor.getInt(
                              cursor.getColumnIndex("COLOR_TYPE")));
                      parentModel.setLayerCount(cursor.getInt(
                              cursor.getColumnIndex("PARENT_HUE")));
                      parentModel.setStartOffset(cursor.getInt(
                              cursor.getColumnIndex("PARENT_COLOR")));


                  } while (cursor.moveToNext());
              }
              if (cursor != null) {
                  cursor.close();
              }
              return parentModel;
          }
      }

	public class DetailStatus {
		public boolean enabled = false;
		public String detailCategory = "";
	}
	


	public int updateModel(OverlayComponent model) {
		// getFontSize() is the value stored as PARENT_ID below. A model whose parent equals
		// DatabaseFileNames.unsetVersion is rejected before anything is written.
		if (model.getFontSize() == DatabaseFileNames.unsetVersion) {
			throw new RuntimeException(
					"Model id :" + model.getLayerId() + " parent id is -1");
		}
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			// Column names follow the stored schema, not the getter names, so keep each pair as it
			// is when changing either side. The result is the number of updated rows, 0 if no
			// MODEL row has this id.
			values.put("MODEL_ID", model.getLayerId());
			values.put("MODEL_TYPE", model.getModel().toString());
			values.put("DATA_ID", model.getZIndex());
			values.put("POS_X", model.getCenterX());
			values.put("POS_Y", model.getCenterY());
			values.put("WIDTH", model.getAlpha());
			values.put("HEIGHT", model.getScaleX());
			values.put("PREV_AVAILABLE_WIDTH",
					model.getScaleY());
			values.put("PREV_AVAILABLE_HEIGHT",
					model.getRotation());
			values.put("ROTATION", model.getBlendMode());
			values.put("MODEL_OPACITY",
					model.getOpacity());
			values.put("LOCK_STATUS", model.getText());
			values.put("ORDER_IN_PARENT", model.getTextColor());
			values.put("PARENT_ID", model.getFontSize());
			values.put("MODEL_FLIP_HORIZONTAL", model.getShadowY());
			values.put("MODEL_FLIP_VERTICAL", model.getShadowX());
			values.put("BG_BLUR_PROGRESS", model.getOrder());
			values.put("OVERLAY_DATA_ID", model.getLineSpacing());
			values.put("OVERLAY_OPACITY", model.getTextAlpha());
			values.put("START_TIME", model.getWidth());
			values.put("DURATION", model.getHeight());
			values.put("SOFT_DELETE", model.getFlags());
			values.put("TEMPLATE_ID", model.getIndex());
			return (int) db.update("MODEL", values,
					"MODEL_ID" + "=" + model.getLayerId(),
					null);
		}
	}

	public int updateCategoryMaster(NavigationConfig categoryMaster) {
		if (debug) {
			Log.e("OpenGlTest", "In DesignDbHelper updateCategoryMaster");
		}
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("CATEGORY_NAME", categoryMaster.getTitle());
			values.put("CATEGORY_THUMB_PATH", categoryMaster.getIconName());
			values.put("LAST_MODIFIED", categoryMaster.getSubtitle());
			values.put("CATEGORY_DATA_PATH", categoryMaster.getLabel());
			// IS_HEADER_DOWNLOADED is taken from getCount().
			values.put("IS_HEADER_DOWNLOADED", categoryMaster.getCount());
			return db.update("CATEGORY_MASTER", values,
					"CATEGORY_ID =" + categoryMaster.getStackIndex(), null);
		}
	}

    public void updateCategoryMetaData(List<TemplateFieldInfo> metaDataList, String categoryName) {
        if (metaDataList == null || metaDataList.isEmpty() || categoryName == null) {
            Log.w("CategoryMetaData", "Invalid input data");
            return;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // All updates share one transaction. Any exception skips setTransactionSuccessful, so
        // every update in the list is rolled back; the error is logged and not rethrown.
        db.beginTransaction();
        try {
            for (TemplateFieldInfo metaData : metaDataList) {
                // Entries with a null display name or value are skipped, not treated as errors.
                if (metaData.getDisplayName() == null || metaData.getValue() == null) {
                    continue;
                }

                db.execSQL(
                        "UPDATE CATEGORY_META_DATA SET "
                                + "USER_VALUE = ? WHERE "
                                + "FIELD_DISPLAY_NAME = ? AND "
                                + "CATEGORY_NAME = ?",
                        new Object[]{metaData.getValue(), metaData.getFieldName(), categoryName}
                );
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("CategoryMetaData", "Update failed: " + e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

	/**
	 * Returns true even when no row matched; false only on an exception.
	 */
	public boolean deleteParentModel(int parentId) {
		try {
			synchronized (dbHelper) {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				db.execSQL("DELETE FROM PARENT_MODEL"
						+ " WHERE ID='"
						+ parentId + "'");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public boolean deleteImage(int imageId) {
		try {
			synchronized (dbHelper) {
				SQLiteDatabase database = dbHelper.getWritableDatabase();
				database.execSQL("DELETE FROM IMAGE"
						+ " WHERE IMAGE_ID='"
						+ imageId + "'");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public boolean deleteMusic(int musicId) {
		try {
			synchronized (dbHelper) {
				SQLiteDatabase database = dbHelper.getWritableDatabase();
				database.execSQL("DELETE FROM MUSIC_INFO"
						+ " WHERE MUSIC_ID="
						+ musicId + ";");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

    /**
     * Removes every music row that has both this parent id and this parent type.
     */
    public boolean deleteMusicByParent(int parentId, int parentType) {
		try {
			synchronized (dbHelper) {
				SQLiteDatabase database = dbHelper.getWritableDatabase();
				database.execSQL("DELETE FROM MUSIC_INFO WHERE "
						+ "PARENT_ID=" + parentId + " AND "
						+ "PARENT_TYPE=" + parentType + ";");

			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public int updateAnimationDuration(int modelId, AnimationMode animationMode,
			float animationDuration) {
		synchronized (dbHelper) {
			SQLiteDatabase database = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
            // Any mode other than IN or OUT, including null, writes the loop column. Returns the
            // number of updated rows.
            if (animationMode == AnimationMode.IN) {
				values.put("IN_ANIMATION_DURATION",
						animationDuration);
			} else if (animationMode == AnimationMode.OUT) {
				values.put("OUT_ANIMATION_DURATION",
						animationDuration);
			} else {
				values.put("LOOP_ANIMATION_DURATION",
						animationDuration);
			}
			return (int) database.update("ANIMATION", values,
					"MODEL_ID" + "=" + modelId, null);
		}
	}

	/**
	 * Updates the animation template id of the given model for the given mode
	 * 
	 * @return update row count
	 */
	public int updateAnimationTemplateId(int modelId, AnimationMode animationMode,
			int animationTemplateId) {
		synchronized (dbHelper) {
			SQLiteDatabase database = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
            // As in updateAnimationDuration, a null or other mode falls through to the loop
            // column.
            if (animationMode == AnimationMode.IN) {
				values.put("IN_ANIMATION_TEMPLATE_ID",
						animationTemplateId);
			} else if (animationMode == AnimationMode.OUT) {
				values.put("OUT_ANIMATION_TEMPLATE_ID",
						animationTemplateId);
			} else {
				values.put("LOOP_ANIMATION_TEMPLATE_ID",
						animationTemplateId);
			}
			return (int) database.update("ANIMATION", values,
					"MODEL_ID" + "=" + modelId, null);
		}
	}

	/**
	 * Returns an empty list, never null, when RATIO_MODEL has no rows.
	 */
	public ArrayList getCategoryNames() {
		String selectQuery;
		ArrayList<String> categoryNameList;

		categoryNameList = new ArrayList<String>();
		synchronized (dbHelper) {
			selectQuery = "SELECT  DISTINCT CATEGORY FROM RATIO_MODEL";

			SQLiteDatabase database = dbHelper.getReadableDatabase();

			Cursor cursor = database.rawQuery(selectQuery, null);

			if (cursor != null && cursor.getCount() > 0
					&& cursor.moveToFirst()) {
				do { 
					categoryNameList.add(cursor.getString(0));
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return categoryNameList;
	}

	public LayoutOptions getRatioModel(int ratioModelId) {
		LayoutOptions ratioModel = null;
		String selectQuery;

		 synchronized (dbHelper) {
			selectQuery = "SELECT  * FROM RATIO_MODEL"
					+ " WHERE ID="
					+ ratioModelId + ";";
			SQLiteDatabase database = dbHelper.getReadableDatabase();

			Cursor cursor = database.rawQuery(selectQuery, null);

			// Returns null when there is no row with this id. Only the first row is read.
			if (cursor != null && cursor.getCount() > 0
					&& cursor.moveToFirst()) {

				ratioModel = new LayoutOptions();

				
				ratioModel.setOrder(cursor.getInt(cursor
						.getColumnIndex("ID")));

				ratioModel.setTitle(cursor.getString(cursor
						.getColumnIndex("CATEGORY")));

				ratioModel.setSubtitle(cursor
						.getString(cursor
								.getColumnIndex("CATEGORY_DESCRIPTION")));

				ratioModel.setPath(cursor.getString(cursor
						.getColumnIndex("IMAGE_RES_ID")));

				ratioModel.setRows(cursor.getInt(cursor
						.getColumnIndex("RATIO_WIDTH")));

				ratioModel.setColumns(cursor
						.getInt(cursor
								.getColumnIndex("RATIO_HEIGHT")));

				ratioModel.setSpacing(cursor.getInt(cursor
						.getColumnIndex("OUTPUT_WIDTH")));

				ratioModel.setPadding(cursor
						.getInt(cursor
								.getColumnIndex("OUTPUT_HEIGHT")));

				int isPremium = cursor.getInt(cursor
						.getColumnIndex("IS_PREMIUM"));
				// Only IS_PREMIUM equal to 1 counts as enabled; any other value gives false.
				ratioModel.setEnabled((isPremium == 1) ? true : false);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return ratioModel;
	}

	public ArrayList getRatioModelsByCategory(String category) { 
		String selectQuery;
		ArrayList<LayoutOptions> ratioModels;
		LayoutOptions ratioModel;

		ratioModels = new ArrayList<LayoutOptions>();
		synchronized (dbHelper) {
			selectQuery = "SELECT  * FROM RATIO_MODEL"
					+ " WHERE CATEGORY = ?;";
			SQLiteDatabase database = dbHelper.getReadableDatabase();

			// String.valueOf turns a null category into the text "null", so a null argument
			// matches that literal and never a SQL NULL.
			Cursor cursor = database.rawQuery(selectQuery,
					new String[]{String.valueOf(category)});

			if (cursor != null && cursor.getCount() > 0
					&& cursor.moveToFirst()) {

				do {
					ratioModel = new LayoutOptions();

					
					ratioModel.setOrder(cursor
							.getInt(cursor
									.getColumnIndex("ID")));

					ratioModel.setTitle(cursor.getString(cursor
							.getColumnIndex("CATEGORY")));
					
					ratioModel.setSubtitle(cursor
							.getString(cursor
									.getColumnIndex("CATEGORY_DESCRIPTION")));

					ratioModel.setPath(cursor.getString(cursor
							.getColumnIndex("IMAGE_RES_ID")));

					ratioModel.setRows(cursor.getInt(cursor
							.getColumnIndex("RATIO_WIDTH")));

					ratioModel.setColumns(cursor
							.getInt(cursor
									.getColumnIndex("RATIO_HEIGHT")));

					ratioModel.setSpacing(cursor.getInt(cursor
							.getColumnIndex("OUTPUT_WIDTH")));

					ratioModel.setPadding(cursor
							.getInt(cursor
									.getColumnIndex("OUTPUT_HEIGHT")));

					int isPremium = cursor.getInt(cursor
							.getColumnIndex("IS_PREMIUM"));
					ratioModel.setEnabled((isPremium == 1) ? true : false);	

					ratioModels.add(ratioModel);
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return ratioModels;
	}

	public interface DatabaseCallback {
		void onComplete(SQLiteDatabase database, boolean succeed);
	}
	/**
	 * Always returns true. A failure while copying templates is printed and swallowed, and no
	 * listener is passed.
	 */
	public boolean initializeDesignData(Context context) {
		synchronized (dbHelper) {
			SQLiteDatabase database = dbHelper.getWritableDatabase();
			try {
				copySampleTemplates(context, database, 0,50,null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return true;
	}

	/**
	 * Maps each column to a JSON value by its SQLite type. BLOB columns hit the default branch and
	 * are left out.
	 */
	JSONObject cursorToJson(Cursor cursor) {

		String[] columns = cursor.getColumnNames();
		JSONObject object = new JSONObject();
		for (String col : columns) {
			// With duplicate column names, getColumnIndex returns the first match, so later
			// columns of the same name repeat its value.
			int i = cursor.getColumnIndex(col);
			switch (cursor.getType(i)) {
			case Cursor.FIELD_TYPE_NULL:
				try {
					// In org.json, putting a null value removes the key, so NULL columns are
					// absent from the result instead of holding JSON null.
					object.put(col, null);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case Cursor.FIELD_TYPE_INTEGER:
				try {
					object.put(col, cursor.getInt(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case Cursor.FIELD_TYPE_FLOAT:
				try {
					object.put(col, cursor.getFloat(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case Cursor.FIELD_TYPE_STRING:
				try {
					object.put(col, cursor.getString(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
		return object;
	}

	public class ImportPayload {
		public ArrayList items;
		public String key;
		public JSONObject json;
	}
}
