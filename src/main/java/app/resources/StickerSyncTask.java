/*
 * Runs in the background to bring the local sticker database in line with a remote catalogue.
 * onPreExecute reports STARTED and reads the update stamp stored last time. doInBackground fetches
 * a config document, and only when its stamp differs does it report RUNNING and download the full
 * category list. It then asks the database handler to mark all categories for removal, writes each
 * category and its stickers, and deletes rows flagged MAY_BE_REMOVED if every category succeeded.
 * onPostExecute saves the stamp when syncConfig returned true and always reports COMPLETED. The
 * stamp is kept in the default shared preferences under one key.
 */
package app.resources;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import app.flow2.ItemsSource;
import app.flow2.RequirementStatus;
import app.flow2.StateListener;
import app.flow2.TaskState;
import app.network2.NetworkHelper;
import app.sticker.model.Sticker;
import app.sticker.model.StickerCategory;
import sticker.db.StickerDatabaseHandler;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerSyncTask extends AsyncTask<Void, Integer, Void> {
    private final String logTag = "StickerProcessingAsync";
    /**
     * Set from syncConfig's result; it is true both when the server stamp already matched and when
     * a full sync succeeded.
     */
    private boolean hasUpdates;
    /**
     * Despite its name, this holds the ItemsSource passed to the database handler; state changes
     * go through callbackRef.
     */
    private WeakReference statusListenerRef;
    private WeakReference callbackRef;
    private WeakReference contextRef;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private String lastUpdated;
    // -Dstickers.base_url=... points a run at another host.
    private String stickerHost = System.getProperty("stickers.base_url", "https://www.sticker-host.example/");
    /**
     * Both URLs are built when the task is created, from the host the system property held at that
     * moment, and the query carries a fixed package name.
     */
    private String configUrl = stickerHost + "webservices/Stickers/V2/GetStickersConfig.php?PackageName=com.example.postermaker";
    private String stickerInfoUrl = stickerHost + "webservices/Stickers/V2/GetStickerInfo.php?packageName=com.example.postermaker";

    StickerSyncTask(Context context, final ItemsSource provider, final StateListener statusListener){
        hasUpdates = false;
        callbackRef = null;
        contextRef = null;
        // The state listener goes into callbackRef and the ItemsSource into statusListenerRef.
        callbackRef = new WeakReference(statusListener);
        contextRef = new WeakReference(context);
        statusListenerRef = new WeakReference(provider);
    }

    private boolean clearCache(StickerDatabaseHandler db){
        // Asks the handler to mark every stored category; syncStickers deletes the rows flagged
        // MAY_BE_REMOVED only if all categories were then synced.
        return db.markAllCategoriesForRemoval(db.getWritableDatabase());
    }

    private boolean syncCategory(StickerDatabaseHandler db, StickerCategory category) {
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        // Categories are matched by name, so a renamed category is treated as new.
        StickerCategory oldCategory = db.getCategoryByName(sqLiteDatabase,category.getName());
        if(oldCategory != null){
            // An unchanged stamp means nothing is rewritten: only the category's flag is reset,
            // and its stickers are left as they are.
            if(oldCategory.getLastUpdated().equals(category.getLastUpdated())){
                return db.resetCategoryFlag(sqLiteDatabase,category.getName());
            }
            // For a changed category, the row is updated, its stickers are marked, and the current
            // list is inserted again; a failure at any step returns false.
            if(db.updateCategory(category,sqLiteDatabase)){
                if(db.markStickersForRemoval(sqLiteDatabase,category.getName())){
                    return insertStickers(category.getStickers(), db, sqLiteDatabase);
                }
            }
        }else{
            // A new category is inserted and then its stickers are written; if the insert fails,
            // nothing else is tried.
            if(db.insertCategory(category,sqLiteDatabase)){
                return insertStickers(category.getStickers(), db, sqLiteDatabase);
            }
        }
        return false;
    }

    // Returns true only when the array is not empty and every sticker was stored.
    private boolean insertStickers(JSONArray stickers, StickerDatabaseHandler db, SQLiteDatabase sqLiteDatabase) {
        // A zero-length array leaves this false, and to the caller that looks the same as a failed
        // write.
        boolean isSynced = false;
        if(stickers.length()>0){
            isSynced=true;
            // The loop keeps going after a failed sticker so the rest are still written, but one
            // failure is enough to make the whole result false.
            for (int stickerIndex = 0; stickerIndex < stickers.length(); stickerIndex++) {
                try {
                    JSONObject stickerObject = stickers.getJSONObject(stickerIndex);
                    Sticker sticker = new Sticker();
                    // Id comes as a string and is parsed to an int; the other fields are stored as
                    // the strings the server sent.
                    sticker.setId(Integer.parseInt(stickerObject.getString("Id")));
                    sticker.setResId(stickerObject.getString("ResId"));
                    sticker.setCategoryName(stickerObject.getString("CategoryName"));
                    sticker.setIsFree(stickerObject.getString("IsFree"));
                    sticker.setLastUpdated(stickerObject.getString("LastUpdated"));
                    sticker.setTags(stickerObject.getString("Tags"));
                    sticker.setLocalPath("");
                    sticker.setImagePath(stickerObject.getString("ImagePath"));
                    sticker.setIsLocal(stickerObject.getString("IsLocal"));
                    sticker.setImageWidth(stickerObject.getString("ImageWidth"));
                    sticker.setImageHeight(stickerObject.getString("ImageHeight"));
                    sticker.setThumbnailPath(stickerObject.getString("ThumbnailPath"));
                    sticker.setRemovalFlag("");
                    // Stickers are matched by ResId; an existing row keeps its local path, which
                    // was blanked on the new object above.
                    Sticker oldCopy = db.getStickerByResId(sqLiteDatabase,sticker.getResId());
                    if(oldCopy != null){
                        sticker.setLocalPath(oldCopy.getLocalPath());
                        if(db.updateSticker(sticker,sqLiteDatabase)){
                            // A successful write skips the reset below, so only bad JSON or a
                            // failed update or insert reaches it.
                            continue;
                        }
                    }else if(db.insertSticker(sticker,sqLiteDatabase)){
                        continue;
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
                isSynced = false;
            }
        }
        return isSynced;
    }

    private RequirementStatus checkUpdateStatus(final String configUrl) {

        // A failed fetch, a body that is not JSON, or any response value other than success all
        // end in FAILED.
        String response = NetworkHelper.fetchText(configUrl);
        if(response != null){
            try {
                JSONObject jsonResponse = new JSONObject(response);
                switch (jsonResponse.getString("response")) {
                    case "success":
                        JSONArray jsonArray = jsonResponse.getJSONArray("data");
                        // Only the first entry of the data array is read.
                        JSONObject configData = jsonArray.getJSONObject(0);
                        // Compares with the stamp loaded in onPreExecute; on a mismatch the
                        // server's stamp replaces it, and onPostExecute saves it once the sync
                        // succeeds.
                        if (lastUpdated.equals(configData.getString("LastUpdated"))) {
                            //Stickers Are in Sync with Server
                            return RequirementStatus.NOT_REQUIRED;
                        }else {
                            lastUpdated = configData.getString("LastUpdated");
                            return RequirementStatus.REQUIRED;
                        }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return RequirementStatus.FAILED;
    }

    private boolean syncConfig(StickerDatabaseHandler db) {
        RequirementStatus status = checkUpdateStatus(configUrl);
        switch (status){
            case NOT_REQUIRED:
                return true;
            case REQUIRED:
                // Sent from the background thread, so for RUNNING only, the listener's
                // onStateChanged runs off the main thread.
                if(callbackRef.get() != null){
                    ((StateListener)callbackRef.get()).onStateChanged(TaskState.RUNNING);
                }
                return syncStickers(db);
            case FAILED:
            default:
                return false;
        }
    }

    private boolean syncStickers(StickerDatabaseHandler db) {
        boolean isSynced = false;
        String response = NetworkHelper.fetchText(stickerInfoUrl);
        if(response != null) {
            try {
                JSONObject jsonResponse = new JSONObject(response);
                if (jsonResponse.getString("response").equals("success")) {
                    JSONArray categoriesArray = jsonResponse.getJSONArray("data");
                    boolean allSynced = true;
                    // An empty data array skips marking and writing but leaves allSynced true, so
                    // the sweep below still runs and removes only rows that were already flagged.
                    if(categoriesArray.length() > 0) {
                        // If marking fails, no category is written and the sweep is skipped.
                        if(clearCache(db)){
                            for (int categoryIndex = 0; categoryIndex < categoriesArray.length(); categoryIndex++) {
                                JSONObject categoryObject = categoriesArray.getJSONObject(categoryIndex);
                                StickerCategory category = new StickerCategory();
                                category.setName(categoryObject.getString("CategoryName"));
                                category.setResId(categoryObject.getString("ResId"));
                                category.setThumbnail(categoryObject.getString("Thumbnail"));
                                category.setNoOfStickers(Integer.parseInt(categoryObject.getString("No_of_Stickers")));
                                // An empty Display_Sequence becomes 0; any other value must parse
                                // as an int, or the JSONException ends the whole sync with false.
                                if (categoryObject.getString("Display_Sequence").equals("")) {
                                    category.setDisplaySequence(0);
                                } else {
                                    category.setDisplaySequence(categoryObject.getInt("Display_Sequence"));
                                }
                                category.setLastUpdated(categoryObject.getString("Last_Updated"));
                                category.setSku(categoryObject.getString("SKU"));
                                category.setLocalThumbnailPath("");
                                category.setLocalFlag("");
                                category.setOldFlag("");
                                category.setLocalDir("");
                                JSONArray stickers = categoryObject.getJSONArray("Stickers");
                                // An empty sticker list is not stored on the category.
                                if (stickers.length() > 0) {
                                    category.setStickers(stickers);
                                }
                                // A failed category is recorded, but the loop goes on so later
                                // categories are still written.
                                if (!syncCategory(db, category)) {
                                    allSynced = false;
                                }
                            }
                        }else{
                            allSynced = false;
                        }
                    }
                    // Flagged rows are deleted only when every category succeeded, so after a
                    // partial failure the old rows stay in place.
                    if(allSynced){
                        db.deleteCategory(db.getWritableDatabase(),"MAY_BE_REMOVED");
                        db.deleteStickersByFlag(db.getWritableDatabase(),"MAY_BE_REMOVED");
                    }
                    isSynced = allSynced;
                } else {
                    Log.e(logTag, "Response is error and Error Code is with No Data Exists");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isSynced;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The context is cast to Activity, so a context of any other type throws here; if the
        // activity is finishing, the sync is skipped and hasUpdates stays false.
        if(!((Activity)contextRef.get()).isFinishing()){
            // The handler receives the ItemsSource held in statusListenerRef.
            StickerDatabaseHandler db = new StickerDatabaseHandler((Context)contextRef.get(), (ItemsSource)statusListenerRef.get());
            SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
            db.getStickerByResId(sqLiteDatabase,"0");
            hasUpdates = syncConfig(db);
            db.close();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... params) {
        super.onProgressUpdate(params);
    }

    @Override
    protected void onPostExecute(Void param) {
        super.onPostExecute(param);
        // Writes the stamp even when it is unchanged, because hasUpdates is also true for
        // NOT_REQUIRED.
        if(hasUpdates){
            preferencesEditor = preferences.edit();
            preferencesEditor.putString("Sticker_LastUpdate",lastUpdated);
            preferencesEditor.apply();
        }
        // COMPLETED is sent after a failure as well, so listeners cannot tell a failed sync from a
        // good one by the state alone.
        if(callbackRef.get() != null){
            ((StateListener)callbackRef.get()).onStateChanged(TaskState.COMPLETED);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(callbackRef.get() != null){
            ((StateListener)callbackRef.get()).onStateChanged(TaskState.STARTED);
        }
        // Must run before doInBackground, which compares against lastUpdated; AsyncTask calls
        // onPreExecute first.
        preferences = PreferenceManager.getDefaultSharedPreferences((Context)contextRef.get());
        // A fixed default is used when nothing has been stored yet, so the first run compares the
        // server's stamp against that default.
        lastUpdated = preferences.getString("Sticker_LastUpdate","2020");
    }
}
