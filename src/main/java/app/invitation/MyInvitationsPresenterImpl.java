/*
 * Drives the invitations screen. It loads saved videos or images from a media folder on a
 * background task, keeps one list per type, and serves whichever type is current to the list view
 * through an anonymous data source. Two boolean flags in shared preferences decide whether a type
 * must be reloaded: they are set each time the view is attached and cleared when a load completes.
 * Sharing may show an interstitial ad first and then opens the share screen from onAdClosed, while
 * deletion goes through the media store and updates the list in a callback.
 */
package app.invitation;

import app.file.StringIds;
import app.media2.ErrorLogger;
import app.media2.MediaStoreUtils;
import app.network.BackgroundTask;
import app.resources2.StringRes;

import app.gallery.MediaDataSource;
import app.editor.MediaItem;
import app.media2.MediaStoreUtils.MediaType;

import app.dialog.CommonDialog;

import app.file.CrashLogger;

import listeners.AdClosedListener;

import app.delete.DeleteListener;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.fennotro.openglpresenter.views.dialogs.DialogFragmentException;
import com.torrolin.videoinvitationmaker.main.ShareImageActivity;
import com.torrolin.videoinvitationmaker.main.VideoInvitationApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MyInvitationsPresenterImpl implements MyInvitationsPresenter, MyInvitationsActions, AdClosedListener, ErrorLogger {

    /**
     * Created once in the constructor and returned by getView, so it outlives the fragment's view.
     */
    private final MyInvitationsView view;
    /**
     * Held weakly, and each use checks or casts get(); most paths do nothing when it is not an
     * Activity.
     */
    private final WeakReference contextRef;
    private WeakReference listenerRef;
    private MediaDataSource dataSource;
    private LoadInvitationsTask loadTask;
    private ArrayList videoItems = new ArrayList();
    private ArrayList imageItems = new ArrayList();
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private VideoInvitationApplication application = null;
    /**
     * Type of the tab whose list is shown. currentItems and the data source both read it, and it
     * changes only when a tab with no pending reload is selected or when a load completes.
     */
    private MediaType mediaType = MediaType.VIDEO ;
    /**
     * The item chosen for sharing, kept until onAdClosed opens the share screen with it.
     */
    private Uri shareUri;
    /**
     * True while an interstitial started by onShareClicked is pending; onResume reads it to decide
     * whether to keep the loading overlay.
     */
    private boolean adPending = false;

    /**
     * Throws RuntimeException when either argument is null.
     */
    public MyInvitationsPresenterImpl(Context context, MyInvitationsPresenterListener presenterListener){
        if(context == null){
            throw new RuntimeException("Context cannot be null");
        }

        if(presenterListener == null){
            throw new RuntimeException("MyInvitationsPresenterListener cannot be null");
        }
        this.contextRef = new WeakReference(context);
        this.listenerRef = new WeakReference(presenterListener);
        prefs = context.getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Built before the view because the view's adapter reads items through it. It always
        // reflects currentItems(), so switching mediaType changes what the adapter sees without
        // copying lists. getMediaType ignores the position and returns the current type for every
        // row.
        dataSource = new MediaDataSource() {
            @Override
            public int getCount() {
                return currentItems().size();
            }

            @Override
            public MediaItem getItem(int position) {
                return (MediaItem)currentItems().get(position);
            }

            @Override
            public MediaType getMediaType(int position) {
                return mediaType;
            }
        };

        this.view = new MyInvitationsViewImpl((Context) contextRef.get(), this, dataSource);
    }

    @Override
    public void resetReloadFlags() {
        // Caches the application only when it is the app's own class; otherwise application stays
        // null and sharing skips the ad.
        if(contextRef.get() != null && ((Activity)contextRef.get()).getApplication() instanceof VideoInvitationApplication){
            application = (VideoInvitationApplication) ((Activity)contextRef.get()).getApplication();
        }
        // Both flags are set so that either tab loads fresh after the view is attached again.
        // commit writes synchronously, so loadIfNeeded sees the new values in the following
        // onResume.
        prefsEditor.putBoolean("RELOAD_USER_VIDEO", true);
        prefsEditor.putBoolean("RELOAD_USER_IMAGE", true);
        prefsEditor.commit();
    }

    @Override
    public void onResume() {
        // When returning from the interstitial, adPending is still true, so the overlay set in
        // onShareClicked stays up. onAdClosed clears adPending before launching, so
        // returning from the share screen hides the overlay.
        if(!adPending){
            view.setLoading(false);
        }
        adPending = false;
        // Loads the current tab only if its flag is still set; after a finished load the flag is
        // false, so resuming reuses the cached lists.
        loadIfNeeded(mediaType);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void logError(Throwable exc, String message){
        CrashLogger.logException(exc, message);
    }

    @Override
    public void onShareClicked(int listItemPos){
        // Reads from the current tab's list, so the position must come from the list as it is
        // shown now.
        MediaItem item = (MediaItem) currentItems().get(listItemPos);
        shareUri = item.getUri();
        if(contextRef.get() instanceof Activity){
            if (application != null) {
                // The overlay covers the screen while the ad is up. This object is the ad's close
                // listener, and onAdClosed continues the share.
                adPending = true;
                view.setLoading(true);
                application.ads.showInterstitialAd((Activity)contextRef.get(), 1, this);
            } else {
                // Without the application there is no ad, so the share screen opens at once.
                onAdClosed();
            }
        }
    }

    @Override
    public void onItemMenuClicked(int listItemPos) {
        view.showDeleteDialog(listItemPos);
    }

    @Override
    public void onDeleteClicked(int listItemPos){
        confirmDelete(listItemPos);
    }

    @Override
    public View getView() {
        return (View) view;
    }

    @Override
    public void onAdClosed(){
        // Does nothing unless an item was chosen and the context is still an Activity.
        if(contextRef.get() instanceof Activity){
            if (shareUri != null) {
                adPending = false;
                view.setLoading(true);
                Intent backIntent = new Intent((Context) contextRef.get(), ShareImageActivity.class);
                backIntent.setData(shareUri);
                backIntent.putExtra("fromEditor", false);
                // forImages is true only on the image tab, telling the share screen which kind of
                // item it received.
                backIntent.putExtra("forImages", mediaType.equals(MediaType.IMAGE));

                ((Context) contextRef.get()).startActivity(backIntent);
            }

        }
    }

    @Override
    public void onImageTabSelected(){
        // When a reload is pending, the tab type is not switched here; the load task sets
        // mediaType and refreshes once it completes, so the old list stays in place until then.
        // Otherwise the cached list is shown at once.
        if(!loadIfNeeded(MediaType.IMAGE)){
            mediaType = MediaType.IMAGE;
            view.refreshList();
        }
    }

    @Override
    public void onVideoTabSelected(){
        // Same rule as onImageTabSelected, for videos.
        if(!loadIfNeeded(MediaType.VIDEO)){
            mediaType = MediaType.VIDEO;
            view.refreshList();
        }

    }

    /**
     * Does nothing unless the context is an Activity. The media store call gets this presenter as
     * its error logger.
     */
    private void confirmDelete(int listItemPos){
        if(contextRef.get() instanceof Activity ){
            final int position = listItemPos;
            // Deletion completes asynchronously. onDeleted removes the item from the list it was
            // in when the delete started.
            final MediaItem item = (MediaItem) currentItems().get(position);
            final ArrayList items = currentItems();
            MediaStoreUtils.deleteMedia((Activity) contextRef.get(), item.getUri(), new DeleteListener() {
                @Override
                public void onDeleted(){
                    // Example: the user deletes position 3 on the video tab and then switches to
                    // images. The item is still removed from the video list, but the adapter is
                    // not notified because images are now shown.
                    int index = items.indexOf(item);
                    if (index >= 0) {
                        items.remove(index);
                        // Only a change to the list being shown is notified; the other list's
                        // change appears at its next refreshList.
                        if (items == currentItems()) {
                            view.onItemRemoved(index);
                        }
                    }
                }

                @Override
                public void onDeleteFailed(String str) {
                    // Show error message
                    String name = (String)((Context) contextRef.get()).getText(StringIds.ITEM_NAME);
                    String errCode = "7026";
                    String message = (String)((Context) contextRef.get()).getText(StringRes.DELETE_FAILED_PREFIX) + " " + name + " : " + errCode;
                    String buttonText = (String)((Context) contextRef.get()).getText(StringRes.OK_BUTTON);

                    CrashLogger.logException(new RuntimeException("User save d Deletion Failed. " + name + " : " + errCode),
                            message + " . ErrorCode: " + errCode);
                    showCommonDialog(0, name, message
                            , null, buttonText, false, false);
                }
            }, this);
        }
    }

    /**
     * Any running load is cancelled first, even when the chosen type needs no reload. The method
     * returns the flag: true means a load was started and the caller must not switch the tab
     * itself. A missing flag counts as true, so the first run always loads.
     */
    private boolean loadIfNeeded(MediaType mediaType) {
        if (loadTask != null && loadTask.isRunning()) {
            loadTask.cancel();
        }

        boolean reloadFlag = false;
        if (MediaType.VIDEO.equals(mediaType)) {
            reloadFlag = prefs.getBoolean("RELOAD_USER_VIDEO", true);
        } else {
            reloadFlag = prefs.getBoolean("RELOAD_USER_IMAGE", true);
        }
        if (reloadFlag) {
            loadTask = new LoadInvitationsTask(mediaType);
            loadTask.execute();
        }
        return reloadFlag;
    }

    /**
     * Returns the live list, not a copy, so callers that clear or add items change what the
     * adapter shows.
     */
    private ArrayList currentItems(){
        if(mediaType.equals(MediaType.VIDEO)){
            return videoItems;
        } else {
            return  imageItems;
        }
    }

    /**
     * Loads one media type off the main thread. It captures the type at creation, so a later tab
     * switch does not change what it loads or which flag it clears.
     */
    private class LoadInvitationsTask extends BackgroundTask implements ErrorLogger{

        private final MediaType mediaType;

        public LoadInvitationsTask(MediaType mediaType){
            super("LoadInvitationDataAsyncTask");
            this.mediaType = mediaType;
        }

        @Override
        public void logError(Throwable exc, String message){
            CrashLogger.logException(exc, message);
        }

        @Override
        public Object[] doInBackground(Object[] input) {

            ArrayList frameItems = new ArrayList();
            ArrayList uriItems = new ArrayList();
            // With no Activity the uri list stays empty, and the result is an empty item list.
            if(contextRef.get() instanceof Activity){
                if(mediaType.equals(MediaType.IMAGE)){
                    String[] myImageFormats = {"jpg","jpeg","png","JPG","JPEG","PNG"};
                    // Files come from the named folder, filtered by the extension list and sorted
                    // newest first.
                    uriItems = (ArrayList) MediaStoreUtils.getImageUrisInFolder((Context)contextRef.get(),
                            "Video Invitation Maker", myImageFormats,
                            MediaStoreUtils.SortOrder.DATE_DESC, (ErrorLogger)this);

                } else {
                    String[] myVideoFormats = {"mp4","m4v", "mov","MOV","quicktime"};
                    uriItems = (ArrayList) MediaStoreUtils.getVideoUrisInFolder((Context)contextRef.get(),
                            "Video Invitation Maker", myVideoFormats,
                            MediaStoreUtils.SortOrder.DATE_DESC, (ErrorLogger)this);
                }
            }

            for(Uri uri : (ArrayList<Uri>) uriItems){
                String ratioLabel = getAspectRatioLabel(uri, mediaType, (Context)contextRef.get());
                frameItems.add(new MediaItem(uri, ratioLabel));

            }

            // Wrapped as the only element of the result array; onTaskComplete reads it back as
            // results[0].
            return new Object[]{frameItems};
        }

        // Every item is shown with a square ratio
        private String getAspectRatioLabel(Uri result, MediaType mediaType, Context context) {

            return "1:1";
        }


        @Override
        public void markRunning() {
            // The loading overlay follows the task's running state, shown while running and hidden
            // when stopped.
            super.markRunning();
            view.setLoading(true);
        }

        @Override
        public void markStopped() {
            super.markStopped();
            view.setLoading(false);
        }

        @Override
        public void onTaskComplete(Object[] results){
            super.onTaskComplete(results);
            if(contextRef.get() != null){
                // The outer class is named explicitly because the task's own field shadows this
                // one. This is where a tab switch that needed a load takes effect.
                MyInvitationsPresenterImpl.this.mediaType = mediaType;
                // currentItems() now returns the loaded type's list, which is refilled in place so
                // the data source keeps reading the same object.
                currentItems().clear();
                ArrayList items = (ArrayList) results[0];
                if (items.size() > 0) {
                    currentItems().addAll(items);
                }
                view.refreshList();

                // The flag is cleared only here, so a load that never reaches this point is
                // retried on the next onResume or tab selection.
                if (MediaType.VIDEO.equals(mediaType)) {
                    prefsEditor.putBoolean("RELOAD_USER_VIDEO", false);
                } else {
                    prefsEditor.putBoolean("RELOAD_USER_IMAGE", false);
                }
                prefsEditor.commit();
                view.setLoading(false);
            }
        }

    }

    /**
     * Opens a mail composer through a mailto uri with the message as its body; the subject and
     * body are URI-encoded so spaces and symbols survive. It is reached only from the confirm
     * listener in showCommonDialog when that call's sendEmail argument is true.
     */
    private void sendEmail(String message){
        if(contextRef.get() instanceof Activity){
            String toAddress = ((Context)contextRef.get()).getString(StringRes.EMAIL_ADDRESS);
            String ccAddress = "";
            String subject = ((Context)contextRef.get()).getString(StringRes.APP_NAME) + " "
                                + ((Context)contextRef.get()).getString(StringRes.APP_VERSION) + " V4.4 38";
            String body = message;
            String uriText =
                    "mailto:" + toAddress +
                            "?cc=" + ccAddress +
                            "&subject=" + Uri.encode(subject) +
                            "&body=" + Uri.encode(body);

            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse(uriText));
            // ACTION_SENDTO throws ActivityNotFoundException when no app handles mailto; that case
            // is logged and a toast is shown instead.
            try {
                ((Activity)contextRef.get()).startActivity(intent);
            } catch (ActivityNotFoundException exc) {
                CrashLogger.logException(exc, "Exception No email client Found");
                Toast.makeText((Context) contextRef.get(),
                                ((Context) contextRef.get()).getResources().getString(StringRes.NO_EMAIL_CLIENT),
                                Toast.LENGTH_SHORT).show();
            }

        } else {
            CrashLogger.logException(new RuntimeException("contextWeakReference.get() is null in AppHomePresenterImpl"),
                    "contextWeakReference.get() is null in AppHomePresenterImpl");
        }
    }

    /**
     * Shows a CommonDialog only when the context is an AppCompatActivity; otherwise nothing
     * happens. normalText labels the confirm button, negativeText the cancel button, and iconId
     * sets the dialog type. On confirm the dialog is dismissed, then the message is optionally
     * emailed and the activity optionally finished.
     */
    private void showCommonDialog(final int iconId, String title, String message, String normalText, String negativeText,
                              boolean sendEmail, boolean closeApp
                              ) {

        Context context = (Context) contextRef.get();
        if (context instanceof AppCompatActivity) {
            Resources resources = context.getResources();
            FragmentManager fragManager = ((AppCompatActivity)context).getSupportFragmentManager();
            CommonDialog.Builder builder = new CommonDialog.Builder(context);
            final CommonDialog dialog = builder
                    .setTitle(title)
                    .setMessage(message)
                    .setConfirmText(normalText)
                    .setCancelText(negativeText)
                    .setType(iconId).build();


            dialog.setDismissListener(new CommonDialog.DismissListener() {
                @Override
                public void onDismiss(CommonDialog diag) {
                    diag.dismiss();
                }
            });

            dialog.setConfirmListener(new CommonDialog.ConfirmListener() {
                @Override
                public void onConfirm(CommonDialog diag) {
                    diag.dismiss();
                    if (sendEmail) {
                        //Send Email
                        sendEmail(message);
                    }
                    if (closeApp) {
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }

                    }

                }
            });

            // Show the popup dialog
            try {
                // Any exception or error from show is logged with the back stack size instead of
                // propagating.
                dialog.show(fragManager, "CommonDialogFragment");
            } catch (Exception | Error error) {
                String dialogMessage = "BackStackCount : " + fragManager.getBackStackEntryCount() + " " + error.getMessage();
                CrashLogger.logException(new DialogFragmentException(dialogMessage), dialogMessage);
            }


        }
    }

}
