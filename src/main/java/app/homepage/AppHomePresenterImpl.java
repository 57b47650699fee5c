/*
 * Drives a home screen that shows categories and, for the selected one, a grid of templates. Both
 * lists live in this presenter, and TemplatesView reads them through two providers that index the
 * lists directly. LoadCategoriesTask imports the category list into DesignDbHelper, then selects
 * one category and starts LoadCategoryTemplatesTask, which clears the grid, imports that
 * category's templates if needed and refills it. Thumbnails are produced on a three-thread pool,
 * and their futures are kept in downloadFutures by template version until onThumbnailReady records
 * the outcome and refreshes the cell. While paused, dialogs and other UI work from the tasks are
 * queued in pendingActions and replayed in order by onResume.
 */
package app.homepage;

import app.file.AnalyticsLogger;
import app.design.DesignDbHelper;
import app.design.ProgressListener;
import app.dialog.CommonDialog;
import dialog.ProgressDialogFragment;
import app.file.CrashLogger;
import app.file.MediaFileUtils;
import app.file.Result;
import app.file.StringIds;
import app.file.TemplateResult;
import app.model2.AiFieldDataTable;
import app.model2.DetailedMediaItem;
import app.model2.MediaItem;
import app.model2.NavigationConfig;
import app.network.BackgroundTask;
import app.network.NetworkUtils;
import app.resources2.StringRes;
import app.thumbnail.ThumbnailTask;
import app.thumbnail.ThumbnailThread;
import category.ui.CategoryProvider;
import template.ui.TemplateProvider;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.fennotro.openglpresenter.OpenGlEditorActivity;
import com.torrolin.videoinvitationmaker.kotlincompose.premiumkc.PremiumActivityKC;
import com.fennotro.openglpresenter.views.dialogs.DialogFragmentException;
import com.torrolin.videoinvitationmaker.main.VideoInvitationApplication;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the host's presenter, receives the view's callbacks through HomePageListener and
 * receives finished thumbnails through ThumbnailTask.ThumbnailCallback; all three roles share the
 * lists and task fields below.
 */
public class AppHomePresenterImpl implements HomePagePresenter, HomePageListener, ThumbnailTask.ThumbnailCallback {

    /**
     * Built last in the constructor, after the two providers it reads from; every redraw after a
     * list change goes through this object.
     */
    private final TemplatesViewUi view;

    // Data sources (pull-based, no data copying)
    private final CategoryProvider categoryDataSource;
    /**
     * The view sees a change to templates only when refreshGrid or refreshGridItem is called after
     * it.
     */
    private final TemplateProvider templateDataSource;
    /**
     * At most one category load is kept: loadContent and onResume cancel a running one before
     * starting the next.
     */
    private LoadCategoriesTask homeTask;
    /**
     * Same rule for template loads through loadCategoryTemplates; while one runs, the thumbnail
     * handlers return early.
     */
    private LoadCategoryTemplatesTask categoryTask;
    /**
     * Null until the first thumbnail is submitted, and null again after onPause shuts the pool
     * down.
     */
    private ExecutorService downloadExecutor;

    /**
     * Holds NavigationConfig items and is replaced as a whole when LoadCategoriesTask completes.
     */
    private final ArrayList categories = new ArrayList();
    /**
     * Holds DetailedMediaItem items for the selected category. Grid positions index this list, so
     * it is emptied when a template load starts and filled when the load ends.
     */
    private final ArrayList templates = new ArrayList();
    /**
     * Maps the boxed template version to its thumbnail Future; every access locks the map itself,
     * because thumbnail callbacks and the template task touch it as well.
     */
    private final HashMap downloadFutures = new HashMap();

    /**
     * True between onPause and onResume; while set, task UI work is queued in pendingActions
     * instead of being run.
     */
    private boolean paused;
    /**
     * elapsedRealtime of the last accepted tap; only isClickAllowed updates it.
     */
    private long lastClickTime;
    /**
     * Index into categories of the selected category. It chooses which category is made visible
     * after a reload and which category_name goes into analytics.
     */
    private int selectedCategoryIndex;

    private VideoInvitationApplication application;
    /**
     * Runnables queued while paused; onResume runs them in insertion order, then clears the list.
     */
    private ArrayList pendingActions;

    /**
     * Held weakly so the presenter does not keep the screen alive; each use calls get() again.
     */
    private final WeakReference contextRef;
    private final WeakReference listenerRef;

    /**
     * Private preferences file (mode 0) holding the RELOAD_HOME_PAGE flag; one editor is reused,
     * and apply follows each write.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    /**
     * Used only to launch the premium screen, and stored only in the same branch that sets
     * application.
     */
    private ActivityResultLauncher activityResultLauncher;

    /**
     * Template id and edit flag of the last locked edit request, kept for refreshPages to replay;
     * they stay 0 and false until such a request arrives.
     */
    private int pendingTemplateId;
    private boolean pendingDraftFlag;

    /**
     * A null context or listener throws RuntimeException before any weak reference, preference or
     * view is created.
     */
    public AppHomePresenterImpl(Context context, HomePageView homePagePresenterListener, ActivityResultLauncher activityResultLauncher) {
        super();

        this.selectedCategoryIndex = 0;
        this.application = null;
        this.pendingActions = new ArrayList();
        this.paused = false;
        this.lastClickTime = 0;
        if (context == null) {
            throw new RuntimeException("Context cannot be null");
        }

        if (homePagePresenterListener == null) {
            throw new RuntimeException("homePagePresenterListener cannot be null");
        }

        this.contextRef = new WeakReference(context);
        this.listenerRef = new WeakReference(homePagePresenterListener);

        this.preferences = ((Context) this.contextRef.get()).getSharedPreferences("MY_PREFS_NAME", 0);
        this.preferencesEditor = this.preferences.edit();

        // The application and launcher are kept only for this application class. Otherwise
        // application stays null and refreshPages does nothing.
        if (context instanceof Activity && ((Activity) context).getApplication() instanceof VideoInvitationApplication) {
            this.application = (VideoInvitationApplication) ((Activity) context).getApplication();
            this.activityResultLauncher = activityResultLauncher;
        }

        // Initialize data source providers (pull-based, no data copying)
        this.categoryDataSource = new CategoryProvider() {
            @Override
            public int getCount() {
                return categories.size();
            }

            @Override
            public NavigationConfig getCategory(int position) {
                return (NavigationConfig) categories.get(position);
            }
        };

        this.templateDataSource = new TemplateProvider() {
            @Override
            public DetailedMediaItem getTemplate(int position) {
                return (DetailedMediaItem) templates.get(position);
            }

            @Override
            public int getCount() {
                return templates.size();
            }
        };

        this.view = new TemplatesView(context, this, this.categoryDataSource, this.templateDataSource);
    }

    // Ignores taps that follow the previous accepted tap within 1.5 seconds
    private boolean isClickAllowed() {
        // Example: an accepted tap at 10000 ms, then taps at 11200 and 11600. The first differs by
        // 1200, so it is rejected without moving lastClickTime; the second differs by 1600 and
        // becomes the new reference. onTemplateClicked and onTemplateDownloadRequested share this
        // one window, so a preview tap also delays an edit request.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1500L) {
            return false;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

    /**
     * Creates the pool on first need with three threads, each built as a ThumbnailThread, so at
     * most three thumbnails are produced at once; it always returns true.
     */
    private boolean startExecutor() {
        if (downloadExecutor == null) {
            downloadExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    return new ThumbnailThread(runnable);
                }
            });
        }
        return true;
    }

    /**
     * shutdownNow interrupts running thumbnail tasks and drops queued ones, whose items keep
     * status 3 until onResume resets and resubmits them. The wait is capped at one second, so
     * onPause blocks for at most that long.
     */
    private boolean shutdownExecutor() {
        ExecutorService executor = downloadExecutor;
        if (executor != null) {
            executor.shutdownNow();
            try {
                downloadExecutor.awaitTermination(1000L, TimeUnit.MILLISECONDS);
            } catch (InterruptedException ex) {
                throw new RuntimeException(ex);
            }
        }
        downloadExecutor = null;
        return true;
    }

    /**
     * Looks for user_template_thumb_<id>.jpg in the VideoInvitation_Thumbnails external folder;
     * for id 42 that is user_template_thumb_42.jpg. Only existence is checked, not content.
     */
    private boolean hasThumbnail(int templateId) {
        File directory = MediaFileUtils.getExternalDir((Context) contextRef.get(), "VideoInvitation_Thumbnails");
        String fileName = "user_template_thumb_" + templateId + ".jpg";
        return new File(directory, fileName).exists();
    }

    /**
     * The subject and body are passed through Uri.encode. Without an email app a short toast is shown,
     * and without an activity the call is only logged.
     */
    private void sendFeedbackEmail(String body) {
        // A cleared reference fails the instanceof test and takes the logging branch.
        if (contextRef.get() instanceof Activity) {
            // The body is the dialog message passed in from showCommonDialog, so a report carries
            // the shown error text and its code.
            String uri = "mailto:" + ((Context) contextRef.get()).getString(StringRes.supportEmail) + "?cc=&subject="
                    + Uri.encode(((Context) contextRef.get()).getString(StringRes.appName) + " " + ((Context) contextRef.get()).getString(StringRes.emailSubject)
                    + " V4.4 38") + "&body=" + Uri.encode(body);
            Intent intent = new Intent("android.intent.action.SENDTO");
            intent.setData(Uri.parse(uri));
            try {
                ((Activity) contextRef.get()).startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                CrashLogger.logException(ex, "Exception No email client Found");
                Toast.makeText((Context) contextRef.get(), ((Context) contextRef.get()).getResources().getString(StringRes.noEmailClient), 0).show();
            }
        } else {
            CrashLogger.logException(new RuntimeException("contextWeakReference.get() is null in AppHomePresenterImpl"),
                    "contextWeakReference.get() is null in AppHomePresenterImpl");
        }
    }

    /**
     * The new task's markRunning empties templates, so the grid stays blank until its
     * onTaskComplete refills it.
     */
    private void loadCategoryTemplates(NavigationConfig category) {
        BackgroundTask task = this.categoryTask;
        if (task != null && task.isRunning()) {
            this.categoryTask.cancel();
        }
        (this.categoryTask = new LoadCategoryTemplatesTask()).execute(category);
    }

    /**
     * Shows nothing unless the context is an AppCompatActivity. icon becomes the dialog type, and
     * negativeText and positiveText label cancel and confirm. Confirm dismisses the dialog, then
     * optionally emails message as the report body and optionally finishes the activity; cancel
     * only dismisses.
     */
    private void showCommonDialog(int icon, String title, final String message, String negativeText, String positiveText,
                                  final boolean sendReport, final boolean finishActivity) {
        final Context context = (Context) this.contextRef.get();
        if (context instanceof AppCompatActivity) {
            context.getResources();
            FragmentManager supportFragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
            CommonDialog dialog = new CommonDialog.Builder(context).setTitle(title).setMessage(message)
                    .setCancelText(negativeText).setConfirmText(positiveText).setType(icon).build();
            dialog.setDismissListener(new CommonDialog.DismissListener() {
                @Override
                public void onDismiss(CommonDialog clickedDialog) {
                    clickedDialog.dismiss();
                }
            });
            dialog.setConfirmListener(new CommonDialog.ConfirmListener() {
                @Override
                public void onConfirm(CommonDialog clickedDialog) {
                    clickedDialog.dismiss();
                    if (sendReport) {
                        AppHomePresenterImpl.this.sendFeedbackEmail(message);
                    }
                    if (finishActivity) {
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                }
            });
            // Back and outside taps do not close the dialog, so the user must pick a button.
            dialog.setCancelable(false);
            try {
                dialog.show(supportFragmentManager, "CommonDialogFragment");
            } catch (Exception | Error anyException) {
                String string = "BackStackCount : " + supportFragmentManager.getBackStackEntryCount() + " "
                        + anyException.getMessage();
                CrashLogger.logException(new DialogFragmentException(string), string);
            }
        }
    }

    /**
     * Clears RELOAD_HOME_PAGE before reloading, so a following onResume does not load a second
     * time, then restarts the category load for the current selection.
     */
    @Override
    public void loadContent() {
        BackgroundTask task = this.homeTask;
        if (task != null && task.isRunning()) {
            this.homeTask.cancel();
        }
        preferencesEditor.putBoolean("RELOAD_HOME_PAGE", false);
        preferencesEditor.apply();
        (this.homeTask = new LoadCategoriesTask(selectedCategoryIndex)).execute();
    }

    @Override
    public void onPause() {
        // paused is set before the pool is stopped, so any task finishing from now on queues its
        // UI work.
        paused = true;
        view.onPause();
        shutdownExecutor();
    }

    @Override
    public void onResume() {
        // Order matters: paused is cleared first, so replayed runnables, including nested paused
        // checks, run directly instead of queueing again. Dropped thumbnails are then requeued,
        // the view resumes, and a set reload flag starts a fresh category load.
        paused = false;
        for (Runnable runnable : (ArrayList<Runnable>) pendingActions) {
            runnable.run();
        }
        pendingActions.clear();
        // Thumbnail tasks dropped by onPause are queued again.
        for (int i = 0; i < templates.size(); i++) {
            MediaItem queuedItem = (DetailedMediaItem) templates.get(i);
            // Reset to 0 because onTemplateDeleted submits only status-0 items. If a template load
            // is running, that call returns early and the item stays at 0.
            if (queuedItem.getRank() == 3) {
                queuedItem.setRank(0);
                onTemplateDeleted(i);
            }
        }
        view.onResume();
        // A true flag is cleared, then a category load starts for the current
        // selectedCategoryIndex, cancelling any running one.
        if (preferences.getBoolean("RELOAD_HOME_PAGE", false)) {
            preferencesEditor.putBoolean("RELOAD_HOME_PAGE", false);
            preferencesEditor.apply();
            BackgroundTask task = this.homeTask;
            if (task != null && task.isRunning()) {
                this.homeTask.cancel();
            }
            (this.homeTask = new LoadCategoriesTask(selectedCategoryIndex)).execute();
        }
    }

    /**
     * This does nothing while a category load is running, because the template list is being
     * rebuilt. The status goes back to 0 only when the cancel took effect, so onTemplateDeleted
     * can submit the item again. An out-of-range position is caught and logged.
     */
    @Override
    public void onCategoryClicked(int position) {
        // position indexes the templates list. The future is found by the item's version, boxed to
        // the same Integer key used when it was stored.
        BackgroundTask task = this.categoryTask;
        if (task != null && task.isRunning()) {
            return;
        }
        // With no pending thumbnails there is nothing to cancel, so the lookup is skipped.
        if (!downloadFutures.isEmpty()) {
            try {
                MediaItem item = (DetailedMediaItem) templates.get(position);
                Future future;
                synchronized (downloadFutures) {
                    future = (Future) downloadFutures.get(item.getVersion());
                }
                if (future != null) {
                    // cancel(false) leaves a running thread uninterrupted. isCancelled is false
                    // when the future had already completed, and then the item's status is left as
                    // it is. The map entry is not removed here.
                    future.cancel(false);
                    if (future.isCancelled()) {
                        item.setRank(0);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                CrashLogger.logException(ex, "Exception(IndexOutOfBound)");
            }
        }
    }

    @Override
    public void onTemplateClicked(int position) {
        // Only taps outside the shared 1.5-second window do anything. The analytics bundle uses
        // the item's key as template_name, its version as template_id and its height as
        // server_template_id.
        if (isClickAllowed()) {
            DetailedMediaItem template = (DetailedMediaItem) templates.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("source_of_template", "Templates");
            bundle.putString("template_name", template.getKey());
            bundle.putInt("template_id", template.getVersion());
            bundle.putInt("server_template_id", template.getHeight());
            bundle.putString("category_name", ((NavigationConfig) categories.get(selectedCategoryIndex)).getTitle());
            AnalyticsLogger.logAnalyticsEvent((Context) contextRef.get(), "PREVIEW_OF_TEMPLATE", bundle);
            // flags 1 shows the preview at once from the item's fields. Any other value first runs
            // DownloadTemplateTask, which shows the same preview only if its import succeeds.
            if (template.getFlags() == 1) {
                // The preview takes a boolean, true only for sortOrder 1.
                boolean sortOrder = template.getSortOrder() == 1;
                view.showTemplatePreview(template.getVersion(), template.getTranscript(), template.getGenre(), template.getSubtitleUrl(), template.isDownloaded(), sortOrder, template.isExplicit(), template.getHeight(), template.getPriority(), template.getMode());
            } else {
                new DownloadTemplateTask().execute(template);
            }
        }
    }

    /**
     * Thumbnail status values used here are: 0 none, 1 bundled asset, 2 cached file, 3 queued, 4
     * failed. Only status 0 submits a task, so an item is queued at most once until
     * onCategoryClicked resets it. The pool is recreated lazily because onPause discards it.
     */
    @Override
    public void onTemplateDeleted(int position) {
        // Returning while a template load runs avoids indexing a list that markRunning has just
        // emptied and onTaskComplete will refill.
        BackgroundTask task = this.categoryTask;
        if (task != null && task.isRunning()) {
            return;
        }
        try {
            MediaItem item = (DetailedMediaItem) templates.get(position);
            if (item.getRank() == 0) {
                // Status 3 is set before submitting, so a repeated call for the same position
                // finds a nonzero status and submits nothing.
                item.setRank(3);
                if (downloadExecutor == null) {
                    startExecutor();
                }
                Future future = downloadExecutor.submit(new ThumbnailTask((Context) contextRef.get(), item, position, 500, 500, this, null));
                // Futures are keyed by the boxed template version. onThumbnailReady and
                // onCategoryClicked look them up with the same Integer key.
                synchronized (downloadFutures) {
                    downloadFutures.put(item.getVersion(), future);
                }
            }
        } catch (Exception ex) {
            // An out-of-range position ends here and is only logged.
            ex.printStackTrace();
            CrashLogger.logException(ex, "Exception(IndexOutOfBound)");
        }
    }

    @Override
    public void onTemplateEditRequested(int position) {
        // Selects the category at position. The first other visible category is hidden; then,
        // unless the target is already visible, it is shown, remembered and its templates loaded.
        // Example with category 1 selected: position 3 hides 1, shows 3 and loads it, while
        // position 1 finds no other visible category and changes nothing.
        for (int i = 0; i < categories.size(); i++) {
            if (((NavigationConfig) categories.get(i)).isVisible() && position != i) {
                ((NavigationConfig) categories.get(i)).setVisible(false);
                view.refreshCategoryItem(i);
                // The search stops at the first hit, so at most one other category is hidden per
                // call.
                break;
            }
        }
        if (!((NavigationConfig) categories.get(position)).isVisible()) {
            ((NavigationConfig) categories.get(position)).setVisible(true);
            view.refreshCategoryItem(position);
            this.selectedCategoryIndex = position;
            loadCategoryTemplates((NavigationConfig) categories.get(position));
        }
    }

    @Override
    public View getView() {
        // The cast requires the view object to be an Android View; otherwise it throws
        // ClassCastException.
        return (View) view;
    }

    @Override
    public void refreshPages() {
        // Acts only once premium is unlocked: the grid is redrawn and the stored request is
        // replayed with reserved false, which skips the premium check. The replay still passes
        // through isClickAllowed, so it opens nothing within 1.5 seconds of the last accepted tap.
        VideoInvitationApplication app = this.application;
        if (app != null && app.isPremiumUnlocked()) {
            view.refreshGrid();
            onTemplateDownloadRequested(pendingTemplateId, null, pendingDraftFlag, false);
        }
    }

    /**
     * Returns true when the premium screen or the editor was opened, and false when the tap was
     * debounced. The premium branch needs reserved, a known application, and neither
     * isPremiumUnlocked nor isPremium.
     */
    @Override
    public boolean onTemplateDownloadRequested(int templateId, AiFieldDataTable data, boolean editExisting, boolean reserved) {
        // A locked template (reserved) opens the premium screen; refreshPages opens it once unlocked.
        if (reserved && application != null && !application.isPremiumUnlocked() && !application.isPremium()) {
            pendingTemplateId = templateId;
            pendingDraftFlag = editExisting;
            Intent intent = new Intent((Context) contextRef.get(), PremiumActivityKC.class);
            intent.putExtra("templateId", templateId);
            intent.putExtra("thumbServerPath", "");
            // A non-null application means the constructor stored this launcher in the same
            // branch.
            activityResultLauncher.launch(intent);
            return true;
        }
        if (isClickAllowed()) {
            Bundle bundle = new Bundle();
            bundle.putString("source_of_template", "Templates");
            int serverTemplateId = -1;
            // Scans the whole list, so with duplicate versions the last match names the event.
            // With no match, template_name is left out and server_template_id stays -1.
            for (int i = 0; i < templates.size(); i++) {
                if (((DetailedMediaItem) templates.get(i)).getVersion() == templateId) {
                    bundle.putString("template_name", ((DetailedMediaItem) templates.get(i)).getKey());
                    serverTemplateId = ((DetailedMediaItem) templates.get(i)).getHeight();
                }
            }
            bundle.putInt("template_id", templateId);
            bundle.putInt("server_template_id", serverTemplateId);
            bundle.putString("category_name", ((NavigationConfig) categories.get(selectedCategoryIndex)).getTitle());
            AnalyticsLogger.logAnalyticsEvent((Context) contextRef.get(), "EDIT_TEMPLATE", bundle);
            // A new edit builds a user template from templateId and data with the Draft Design
            // type, then opens the editor on the id buildUserTemplate returns, passed as both
            // TemplateId and OriginalTemplateId. An existing edit opens templateId itself with
            // IsEditAsNew false.
            if (!editExisting) {
                int newTemplateId = DesignDbHelper.getInstance((Context) contextRef.get()).buildUserTemplate((Context) contextRef.get(), templateId, data, null, "Draft Design");
                Intent intent = new Intent((Context) contextRef.get(), OpenGlEditorActivity.class);
                intent.putExtra("TemplateId", newTemplateId);
                intent.putExtra("OriginalTemplateId", newTemplateId);
                intent.putExtra("IsEditAsNew", true);
                ((Context) contextRef.get()).startActivity(intent);
            } else {
                Intent intent = new Intent((Context) contextRef.get(), OpenGlEditorActivity.class);
                intent.putExtra("TemplateId", templateId);
                intent.putExtra("OriginalTemplateId", templateId);
                intent.putExtra("IsEditAsNew", false);
                ((Context) contextRef.get()).startActivity(intent);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onPageChanged(int templateId, int state) {
        for (int i = 0; i < templates.size(); i++) {
            if (((DetailedMediaItem) templates.get(i)).getVersion() == templateId) {
                ((DetailedMediaItem) templates.get(i)).setHeight(state);
                view.refreshGridItem(i);
                break;
            }
        }
    }

    @Override
    public void onThumbnailReady(int result, int templateId, final int position) {
        synchronized (downloadFutures) {
            // The future is removed first, whatever the outcome, so downloadFutures only holds
            // unfinished work.
            downloadFutures.remove(Integer.valueOf(templateId));
        }
        try {
            MediaItem item;
            synchronized (templates) {
                item = (DetailedMediaItem) templates.get(position);
            }
            // The throw turns a position whose item has changed into the logged path below, so no
            // status is written to the wrong item.
            if (item.getVersion() != templateId) {
                throw new RuntimeException("Inconsistency detected");
            }
            // Result 1 marks a cached file (status 2); any other value marks failure (status 4),
            // which onTemplateDeleted never resubmits.
            if (result == 1) {
                item.setRank(2);
            } else {
                item.setRank(4);
            }
            // The cell refresh is posted to the main looper, so the view is touched on the UI
            // thread whichever thread delivers this callback.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    AppHomePresenterImpl.this.view.refreshGridItem(position);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashLogger.logException(ex, "Exception(IndexOutOfBound)");
        }
    }

    @Override
    public void onDestroyView() {
        view.onDestroyView();
    }

    /**
     * Fetches one template's data from its path, imports it through DesignDbHelper, then shows the
     * preview. Its progress dialog and its result step follow the paused-queue rule.
     */
    private class DownloadTemplateTask extends BackgroundTask {
        private ProgressDialogFragment progressDialog;
        private String log;

        public DownloadTemplateTask() {
            super("DownloadTemplateDataAsync");
            this.progressDialog = null;
            this.log = "";
        }

        @Override
        public Object[] doInBackground(final Object[] list) {
            boolean didSucceed = false;
            fetch:
            {
                if (AppHomePresenterImpl.this.contextRef.get() != null) {
                    final String serverData = NetworkUtils.fetchText((Context) AppHomePresenterImpl.this.contextRef.get(), ((DetailedMediaItem) list[0]).getPath());
                    this.log += " DATA_PATH : " + ((DetailedMediaItem) list[0]).getPath();
                    if (serverData != null) {
                        try {
                            // importTemplate gets the range 0 to 100, and each report is forwarded
                            // as the value plus rounded percent text, for example 42.6 giving 43%.
                            final TemplateResult templateResult = DesignDbHelper.getInstance((Context) AppHomePresenterImpl.this.contextRef.get()).importTemplate(new JSONObject(serverData), (DetailedMediaItem) list[0], false, null, 0.0f, 100.0f, new ProgressListener() {
                                @Override
                                public void onProgress(final float n) {
                                    final String string = Math.round(n) + "%";
                                    Log.i("PrintProgress", string);
                                    DownloadTemplateTask.this.publishProgress(n, string);
                                }
                            });
                            didSucceed = templateResult.didSucceed;
                            this.log = this.log + " " + templateResult.toString();
                            break fetch;
                        } catch (JSONException ex) {
                            this.log = this.log + ". JSONException : " + ex.getMessage();
                            ex.printStackTrace();
                            break fetch;
                        }
                    }
                    // Reached only when the fetch returned null.
                    this.log = this.log + " Data from server is null. Is Network Available : " + MediaFileUtils.isNetworkConnected((Context) AppHomePresenterImpl.this.contextRef.get());
                }
            }
            return new Object[]{
                    didSucceed, list[0]
            };
        }

        @Override
        public void onTaskComplete(final Object[] list) {
            super.onTaskComplete(list);
            final Runnable r = new Runnable() {
                @Override
                public void run() {
                    if (DownloadTemplateTask.this.progressDialog != null) {
                        try {
                            DownloadTemplateTask.this.progressDialog.dismiss();
                        } catch (Exception | Error anyException) {
                            Throwable ex = anyException;
                            CrashLogger.logException(new DialogFragmentException(ex.getMessage()), ex.getMessage());
                        }
                    }
                    // The Boolean stored by doInBackground is unboxed here.
                    if ((boolean) list[0]) {
                        final DetailedMediaItem mediaItem = (DetailedMediaItem) list[1];
                        final boolean sortOrder = mediaItem.getSortOrder() == 1;
                        AppHomePresenterImpl.this.view.showTemplatePreview(mediaItem.getVersion(), mediaItem.getTranscript(), mediaItem.getGenre(), mediaItem.getSubtitleUrl(), mediaItem.isDownloaded(), sortOrder, mediaItem.isExplicit(), mediaItem.getHeight(), mediaItem.getPriority(), mediaItem.getMode());
                    } else {
                        final Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                String text = (String) ((Context) AppHomePresenterImpl.this.contextRef.get()).getText(StringIds.errorTitle);
                                String s = (String) ((Context) AppHomePresenterImpl.this.contextRef.get()).getText(StringRes.noInternetMessage);
                                String s2 = (String) ((Context) AppHomePresenterImpl.this.contextRef.get()).getText(StringRes.okButton);
                                String s3;
                                boolean showEmailButton;
                                // Online: the message gains the download-failed text and code
                                // 7025, OK labels cancel, Report labels confirm with emailing on,
                                // and a crash log carries the task's log. Offline: the no-internet
                                // text with a single OK confirm and no email.
                                if (MediaFileUtils.isNetworkConnected((Context) AppHomePresenterImpl.this.contextRef.get())) {
                                    text = (String) ((Context) AppHomePresenterImpl.this.contextRef.get()).getText(StringIds.errorTitle);
                                    s = (String) ((Context) AppHomePresenterImpl.this.contextRef.get()).getText(StringRes.downloadFailedMessage) + ". " + text + " : 7025";
                                    s3 = (String) ((Context) AppHomePresenterImpl.this.contextRef.get()).getText(StringRes.okButton);
                                    s2 = (String) ((Context) AppHomePresenterImpl.this.contextRef.get()).getText(StringRes.reportButton);
                                    CrashLogger.logException(new RuntimeException("Unable to download Template. " + text + " : 7025"), DownloadTemplateTask.this.log + " . ErrorCode: 7025");
                                    showEmailButton = true;
                                } else {
                                    showEmailButton = false;
                                    s3 = null;
                                }
                                AppHomePresenterImpl.this.showCommonDialog(0, text, s, s3, s2, showEmailButton, false);
                            }
                        };
                        // The paused check is repeated here for the error dialog alone.
                        if (AppHomePresenterImpl.this.paused) {
                            AppHomePresenterImpl.this.pendingActions.add(r);
                        } else {
                            r.run();
                        }
                    }
                }
            };

            // pendingActions keeps order, so a progress dialog queued by markRunning is shown
            // before this runnable dismisses it.
            if (AppHomePresenterImpl.this.paused) {
                AppHomePresenterImpl.this.pendingActions.add(r);
            } else {
                r.run();
            }
        }

        @Override
        public void markRunning() {
            // Shows a progress dialog when the context is an AppCompatActivity. While paused this
            // is queued, so progressDialog stays null and progress updates are skipped until
            // onResume runs it.
            super.markRunning();
            final Runnable r = new Runnable() {
                @Override
                public void run() {
                    if (AppHomePresenterImpl.this.contextRef.get() instanceof AppCompatActivity) {
                        final FragmentManager supportFragmentManager = ((AppCompatActivity) AppHomePresenterImpl.this.contextRef.get()).getSupportFragmentManager();
                        DownloadTemplateTask.this.progressDialog = new ProgressDialogFragment();
                        try {
                            DownloadTemplateTask.this.progressDialog.show(supportFragmentManager, "ProgressDialogFragment");
                        } catch (Exception | Error anyException) {
                            final String string = "BackStackCount : " + supportFragmentManager.getBackStackEntryCount() + " " + anyException.getMessage();
                            CrashLogger.logException(new DialogFragmentException(string), string);
                        }
                    }
                }
            };
            if (AppHomePresenterImpl.this.paused) {
                AppHomePresenterImpl.this.pendingActions.add(r);
            } else {
                r.run();
            }
        }

        @Override
        public void onProgress(final float n, final String s) {
            super.onProgress(n, s);
            ProgressDialogFragment dialog = this.progressDialog;
            if (dialog != null) {
                try {
                    dialog.setMessage(s);
                } catch (Exception | Error anyException) {
                    Throwable ex = anyException;
                    CrashLogger.logException(new DialogFragmentException(ex.getMessage()), ex.getMessage());
                }
            }
        }
    }

    /**
     * Imports the category list from /Data/Categories.json into DesignDbHelper, then hands the
     * stored categories, not the raw response, to onTaskComplete. That step selects categoryIndex
     * and starts the template load.
     */
    private class LoadCategoriesTask extends BackgroundTask {
        private ProgressDialogFragment progressDialog;
        private int categoryIndex;

        public LoadCategoriesTask(int categoryIndex) {
            super("LoadCategoriesDataAsync");
            this.progressDialog = null;
            this.categoryIndex = categoryIndex;
        }

        @Override
        public Object[] doInBackground(final Object[] array) {
            // Without a context nothing is fetched, and the empty result tells onTaskComplete to
            // leave the lists alone.
            if (AppHomePresenterImpl.this.contextRef.get() != null) {
                final DesignDbHelper instance = DesignDbHelper.getInstance((Context) AppHomePresenterImpl.this.contextRef.get());
                this.publishProgress(0.0f, Math.round(0.0f) + "%");
                // Progress is 0 before the fetch and 10 after it, then runs from 10 to 90 during
                // the import.
                final String serverData = NetworkUtils.fetchText((Context) AppHomePresenterImpl.this.contextRef.get(), "/Data/Categories.json");
                this.publishProgress(10.0f, Math.round(10.0f) + "%");
                if (serverData != null) {
                    try {
                        instance.importCategories((Context) AppHomePresenterImpl.this.contextRef.get(), new JSONArray(serverData), 10.0f, 90.0f, new ProgressListener() {
                            @Override
                            public void onProgress(final float n) {
                                final String string = Math.round(n) + "%";
                                LoadCategoriesTask.this.publishProgress(n, string);
                            }
                        });
                    } catch (JSONException ex) {
                        CrashLogger.logException(ex, "JSONException. Error : 7023");
                    }
                } else if (MediaFileUtils.isNetworkConnected((Context) AppHomePresenterImpl.this.contextRef.get())) {
                    CrashLogger.logException(new RuntimeException("Data from Server is Null. URL : //Data/Categories.json"), "Data from Server is Null. URL : //Data/Categories.json");
                }
                // Returned even after a failed fetch or parse, so previously stored categories
                // still fill the screen.
                return new Object[]{
                        instance.getCategories()
                };
            }
            return new Object[0];
        }

        @Override
        public void onTaskComplete(final Object[] result) {
            super.onTaskComplete(result);
            final Runnable r = new Runnable() {
                @Override
                public void run() {
                    if (LoadCategoriesTask.this.progressDialog != null) {
                        try {
                            LoadCategoriesTask.this.progressDialog.dismiss();
                        } catch (Exception | Error anyException) {
                            Throwable ex = anyException;
                            CrashLogger.logException(new DialogFragmentException(ex.getMessage()), ex.getMessage());
                        }
                    }
                    if (result.length > 0) {
                        synchronized (AppHomePresenterImpl.this.categories) {
                            AppHomePresenterImpl.this.categories.clear();
                            final ArrayList list = (ArrayList) result[0];
                            ((NavigationConfig) list.get(LoadCategoriesTask.this.categoryIndex)).setVisible(true);
                            AppHomePresenterImpl.this.categories.addAll(list);
                            AppHomePresenterImpl.this.view.refreshCategories();
                            LoadCategoriesTask.this.getOuter().loadCategoryTemplates((NavigationConfig) list.get(LoadCategoriesTask.this.categoryIndex));
                        }
                    }
                }
            };
            if (AppHomePresenterImpl.this.paused) {
                AppHomePresenterImpl.this.pendingActions.add(r);
            } else {
                r.run();
            }
        }

        @Override
        public void markRunning() {
            super.markRunning();
            final Runnable r = new Runnable() {
                @Override
                public void run() {
                    if (AppHomePresenterImpl.this.contextRef.get() instanceof AppCompatActivity) {
                        final FragmentManager supportFragmentManager = ((AppCompatActivity) AppHomePresenterImpl.this.contextRef.get()).getSupportFragmentManager();
                        LoadCategoriesTask.this.progressDialog = new ProgressDialogFragment();
                        try {
                            LoadCategoriesTask.this.progressDialog.show(supportFragmentManager, "ProgressDialogFragment");
                        } catch (Exception | Error anyException) {
                            final String string = "BackStackCount : " + supportFragmentManager.getBackStackEntryCount() + " " + anyException.getMessage();
                            CrashLogger.logException(new DialogFragmentException(string), string);
                        }
                    }
                }
            };
            if (AppHomePresenterImpl.this.paused) {
                AppHomePresenterImpl.this.pendingActions.add(r);
            } else {
                r.run();
            }
        }

        @Override
        public void onProgress(final float n, final String s) {
            super.onProgress(n, s);
            ProgressDialogFragment dialog = this.progressDialog;
            if (dialog != null) {
                try {
                    dialog.setMessage(s);
                } catch (Exception | Error anyException) {
                    Throwable ex = anyException;
                    CrashLogger.logException(new DialogFragmentException(ex.getMessage()), ex.getMessage());
                }
            }
        }

        /**
         * Returns the enclosing presenter; the completion runnable uses it to start the template
         * load.
         */
        final AppHomePresenterImpl getOuter() {
            return AppHomePresenterImpl.this;
        }
    }

    /**
     * Loads one category's templates. If the category's count is 0, it first imports them from the
     * category's label path. It then reads them back from DesignDbHelper and sets each item's
     * thumbnail status and draft flag before onTaskComplete fills the grid.
     */
    private class LoadCategoryTemplatesTask extends BackgroundTask {
        private String log;

        public LoadCategoryTemplatesTask() {
            super("LoadCategoryTemplateAsyncTask");
            this.log = "";
        }

        @Override
        public Object[] doInBackground(Object[] params) {
            // Pending thumbnail downloads are cancelled first because their callbacks carry
            // positions in the list that is about to be replaced. cancel(false) lets a download
            // that is already running finish. onThumbnailReady then detects the version
            // mismatch and drops the result.
            synchronized (AppHomePresenterImpl.this.downloadFutures) {
                for (Future future : (Collection<Future>) AppHomePresenterImpl.this.downloadFutures.values()) {
                    future.cancel(false);
                }
                AppHomePresenterImpl.this.downloadFutures.clear();
            }
            float progress = 0.0f;
            this.publishProgress(0.0f, Math.round(0.0f) + "%");
            NavigationConfig category = (NavigationConfig) params[0];
            // getCount serves as a header-imported flag: a nonzero value skips the fetch.
            boolean isHeaderDownloaded = category.getCount() != 0;
            this.log = this.log + " isHeaderDownloaded : " + isHeaderDownloaded;
            if (!isHeaderDownloaded) {
                String headerPath = category.getLabel();
                String serverData = NetworkUtils.fetchText((Context) AppHomePresenterImpl.this.contextRef.get(), headerPath);
                progress = 10.0f;
                this.publishProgress(10.0f, Math.round(10.0f) + "%");
                if (serverData != null) {
                    DesignDbHelper instance = DesignDbHelper.getInstance((Context) AppHomePresenterImpl.this.contextRef.get());
                    try {
                        JSONArray array = new JSONArray(serverData);
                        // insertTemplatesAndMarkCategory receives the range 10 to 60, and progress
                        // then jumps to 70.
                        Result result = instance.insertTemplatesAndMarkCategory(category.getTitle(), array, 10.0f, 60.0f, new ProgressListener() {
                            @Override
                            public void onProgress(final float n) {
                                final String string = Math.round(n) + "%";
                                LoadCategoryTemplatesTask.this.publishProgress(n, string);
                            }
                        });
                        progress = 70.0f;
                        if (result.didSucceed) {
                            // Count becomes 1 only on success, so a failed or offline load fetches
                            // again the next time this category is selected.
                            category.setCount(1);
                        }
                    } catch (JSONException ex) {
                        this.log = this.log + ". JSONException : " + ex.getMessage();
                        ex.printStackTrace();
                    }
                } else {
                    this.log = this.log + " Data from server is null. Is Network Available : " + MediaFileUtils.isNetworkConnected((Context) AppHomePresenterImpl.this.contextRef.get());
                }
            }
            // Remaining progress is split evenly over the templates. Example: after a successful
            // import progress is 70, and 5 templates give a step of 6, ending at 100; with the
            // header already imported, 4 templates give 25 each. A failed fetch or parse leaves
            // progress at 10, so 90 remains. An empty list makes the float division give infinity,
            // but the loop never uses it.
            float remaining = 100.0f - progress;
            ArrayList list = DesignDbHelper.getInstance((Context) AppHomePresenterImpl.this.contextRef.get()).getTemplatesByCategory(category.getTitle());
            this.log = this.log + ". TemplateList size is : " + list.size();
            float step = remaining / list.size();
            boolean allDataDownloaded = true;
            for (DetailedMediaItem template : (ArrayList<DetailedMediaItem>) list) {
                String thumbnailPath = template.getChecksum();
                // 1: bundled asset thumbnail, 2: cached thumbnail file, 0: not available yet
                int thumbnailStatus = thumbnailPath != null && !thumbnailPath.trim().isEmpty() && thumbnailPath.startsWith("Assets:")
                        ? 1 : AppHomePresenterImpl.this.hasThumbnail(template.getVersion()) ? 2 : 0;
                // Drafts are recognised by the same "Draft Design" type that onTemplateDownloadRequested
                // passes to copyTemplate. The two strings must stay equal.
                template.setExplicit("Draft Design".equals(template.getOwner()));
                // An Assets: prefix wins over a cached file; hasThumbnail is checked only
                // otherwise.
                template.setRank(thumbnailStatus);
                progress += step;
                this.publishProgress(progress, Math.round(progress) + "%");
                // allDataDownloaded turns false at the first template with flags 0 and stays
                // false.
                if (template.getFlags() == 0 && allDataDownloaded) {
                    allDataDownloaded = false;
                }
            }
            return new Object[]{list, allDataDownloaded};
        }

        @Override
        public void onTaskComplete(Object[] objects) {
            super.onTaskComplete(objects);
            if (AppHomePresenterImpl.this.contextRef.get() != null) {
                AppHomePresenterImpl.this.view.setLoadingVisible(false);
                ArrayList list = (ArrayList) objects[0];
                // An empty list leads to an error dialog. Online it reports code 7024 with the
                // task log and offers a report email; offline it shows only the no-internet text.
                if (list.size() > 0) {
                    synchronized (AppHomePresenterImpl.this.templates) {
                        AppHomePresenterImpl.this.templates.addAll(list);
                    }
                    AppHomePresenterImpl.this.view.refreshGrid();
                } else {
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            String text = (String) ((Context) AppHomePresenterImpl.this.contextRef.get()).getText(StringIds.errorTitle);
                            String s = (String) ((Context) AppHomePresenterImpl.this.contextRef.get()).getText(StringRes.noInternetMessage);
                            String s2 = (String) ((Context) AppHomePresenterImpl.this.contextRef.get()).getText(StringRes.okButton);
                            String s3;
                            boolean showEmailButton;
                            if (MediaFileUtils.isNetworkConnected((Context) AppHomePresenterImpl.this.contextRef.get())) {
                                text = (String) ((Context) AppHomePresenterImpl.this.contextRef.get()).getText(StringIds.errorTitle);
                                s = (String) ((Context) AppHomePresenterImpl.this.contextRef.get()).getText(StringRes.downloadFailedMessage) + ". " + text + " : 7024";
                                s3 = (String) ((Context) AppHomePresenterImpl.this.contextRef.get()).getText(StringRes.okButton);
                                s2 = (String) ((Context) AppHomePresenterImpl.this.contextRef.get()).getText(StringRes.reportButton);
                                CrashLogger.logException(new RuntimeException("Unable to download category header. " + text + " : 7024"), LoadCategoryTemplatesTask.this.log + " . ErrorCode: 7024");
                                showEmailButton = true;
                            } else {
                                showEmailButton = false;
                                s3 = null;
                            }
                            AppHomePresenterImpl.this.showCommonDialog(0, text, s, s3, s2, showEmailButton, false);
                        }
                    };
                    if (AppHomePresenterImpl.this.paused) {
                        AppHomePresenterImpl.this.pendingActions.add(r);
                    } else {
                        r.run();
                    }
                }
            }
        }

        @Override
        public void markRunning() {
            // Clears templates and redraws, so grid positions from the old list are gone; this
            // emptied list is why the thumbnail handlers return while the task runs. The loading
            // indicator stays on until onTaskComplete.
            super.markRunning();
            synchronized (AppHomePresenterImpl.this.templates) {
                AppHomePresenterImpl.this.templates.clear();
            }
            AppHomePresenterImpl.this.view.refreshGrid();
            AppHomePresenterImpl.this.view.setLoadingVisible(true);
        }

        @Override
        public void onProgress(float n, String s) {
            super.onProgress(n, s);
            Log.i("PrintProgress", s);
            AppHomePresenterImpl.this.view.setProgressText(s);
        }
    }
}
