/*
 * Presents the user's saved projects in two categories. It loads them from DesignDbHelper on a
 * BackgroundTask and hands them to a TemplateView through a TemplateProvider that always reads the
 * list chosen by currentCategory. Thumbnails are fetched lazily on a three-thread pool when a page
 * moves into view. Each Future is kept in downloadFutures, keyed by template version, and each
 * item's rank records its thumbnail state. Two SharedPreferences flags gate reloads:
 * markTemplatesStale sets both, a finished load clears the flag for its category, and
 * loadTemplates skips the database while that flag is false.
 */
package app.template.view;

import app.file.AnalyticsLogger;
import app.file.CrashLogger;
import app.file.MediaFileUtils;
import app.resources2.StringRes;
import app.network.BackgroundTask;
import app.thumbnail.ThumbnailTask;
import app.thumbnail.ThumbnailThread;
import app.design.DesignDbHelper;
import app.model2.AiFieldDataTable;
import app.model2.DetailedMediaItem;
import app.model2.MediaItem;
import template.ui.TemplateProvider;
import app.dialog.CommonDialog;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.fennotro.openglpresenter.OpenGlEditorActivity;
import com.fennotro.openglpresenter.views.dialogs.DialogFragmentException;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Serves both as the TemplateView's listener and as the callback of every ThumbnailTask it
 * submits, so it receives UI events and thumbnail results alike.
 */
public class MyProjectsPresenterImpl implements MyProjectsPresenter, TemplatePresenterListener, ThumbnailTask.ThumbnailCallback {
    /**
     * The context and the listener are held weakly, so the presenter does not keep the activity
     * alive.
     */
    private final WeakReference contextRef;
    private final WeakReference listenerRef;
    private final TemplateProvider templateSource;
    /**
     * These are the two backing lists. getTemplates picks one of them, and onTaskComplete refills
     * whichever one is current.
     */
    private final ArrayList userTemplates = new ArrayList();
    private final ArrayList draftTemplates = new ArrayList();
    /**
     * Maps template version to its thumbnail Future. Puts, gets, removes and clearing all
     * synchronize on the map, because results arrive from pool threads.
     */
    private final HashMap downloadFutures = new HashMap();
    private ExecutorService executor;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private LoadTemplatesTask loadTask;
    private TemplateView templateListView;
    /**
     * The category whose list is shown. It starts as "USER" and changes only when a load completes
     * or when loadTemplates finds that no reload is needed.
     */
    private String currentCategory = "USER";
    /**
     * Shared by onPageLongPressed and onItemChosen, so an accepted tap on either one blocks the
     * other for the debounce window.
     */
    private long lastClickTime = 0L;

    public MyProjectsPresenterImpl(Context context, MyProjectsListener listener) {
        super();
        // A null context or listener fails fast, since every later step depends on them.
        if (context == null) {
            throw new RuntimeException("Context cannot be null");
        } else if (listener == null) {
            throw new RuntimeException("myProjectsPresenterListener cannot be null");
        } else {
            contextRef = new WeakReference(context);
            listenerRef = new WeakReference(listener);
            prefs = context.getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE);
            // A single editor is kept and reused. markTemplatesStale and onTaskComplete write
            // through it and commit synchronously.
            prefsEditor = prefs.edit();
            // Reads through getTemplates on every call, so the view follows category switches
            // without being given a new provider.
            templateSource = new TemplateProvider() {
                public DetailedMediaItem getTemplate(int position) {
                    return (DetailedMediaItem) getTemplates().get(position);
                }

                public int getCount() {
                    return getTemplates().size();
                }
            };
            templateListView = new TemplateView(context, this, templateSource);
            // At most three thumbnails load at once; extra tasks wait in the fixed pool's queue,
            // running on ThumbnailThread threads.
            executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
                public Thread newThread(Runnable r) {
                    return new ThumbnailThread(r);
                }
            });
        }
    }

    /**
     * Does nothing unless the context is an AppCompatActivity. The confirm button always dismisses
     * the dialog. It then emails dialogMessage as feedback when isSendFeedbackEmail is set, and
     * finishes the activity when isExit is set.
     */
    private void showCommonDialog(int mode, String dialogTitle, final String dialogMessage, String dialogPositiveBtnText, String dialogNegativeBtnText, final boolean isSendFeedbackEmail, final boolean isExit) {
        final Context context = (Context) contextRef.get();
        if (context instanceof AppCompatActivity) {
            context.getResources();
            FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
            CommonDialog commonDialog = (new CommonDialog.Builder(context)).setTitle(dialogTitle).setMessage(dialogMessage).setConfirmText(dialogPositiveBtnText).setCancelText(dialogNegativeBtnText).setType(mode).build();
            commonDialog.setDismissListener(new CommonDialog.DismissListener() {
                public void onDismiss(CommonDialog dialog) {
                    dialog.dismiss();
                }
            });
            if (isSendFeedbackEmail) {
                commonDialog.setConfirmListener(new CommonDialog.ConfirmListener() {
                    public void onConfirm(CommonDialog dialog) {
                        dialog.dismiss();
                        if (isSendFeedbackEmail) {
                            MyProjectsPresenterImpl.this.sendFeedbackEmail(dialogMessage);
                        }

                        if (isExit && context instanceof Activity) {
                            ((Activity) context).finish();
                        }

                    }
                });
            } else {
                commonDialog.setConfirmListener(new CommonDialog.ConfirmListener() {
                    public void onConfirm(CommonDialog dialog) {
                        dialog.dismiss();
                        if (isExit && context instanceof Activity) {
                            ((Activity) context).finish();
                        }

                    }
                });
            }

            // Failures from show, including Errors, are logged with the back stack count instead
            // of propagating, so the caller carries on when the dialog cannot be shown.
            try {
                commonDialog.show(fragmentManager, "CommonDialogFragment");
            } catch (Exception exception) {
                String stackTrace = "BackStackCount : " + fragmentManager.getBackStackEntryCount() + " " + exception.getMessage();
                CrashLogger.logException(new DialogFragmentException(stackTrace), stackTrace);
            } catch (Error error) {
                String stackTrace = "BackStackCount : " + fragmentManager.getBackStackEntryCount() + " " + error.getMessage();
                CrashLogger.logException(new DialogFragmentException(stackTrace), stackTrace);
            }
        }

    }

    // Ignores clicks that come within 1.5 seconds of the last accepted one.
    private boolean isClickAllowed() {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1500L) {
            return false;
        } else {
            lastClickTime = SystemClock.elapsedRealtime();
            return true;
        }
    }

    /**
     * Example: template 12 maps to user_template_thumb_12.jpg in the VideoInvitation_Thumbnails
     * external directory.
     */
    private boolean hasThumbnail(int templateId) {
        File dir = MediaFileUtils.getExternalDir((Context) contextRef.get(), "VideoInvitation_Thumbnails");
        String fname = "user_template_thumb_" + templateId + ".jpg";
        File f = new File(dir, fname);
        return f.exists();
    }

    /**
     * draftTemplates backs the "USER" category, and userTemplates backs every other category,
     * including "Draft Design".
     */
    private ArrayList getTemplates() {
        return currentCategory.equals("USER") ? draftTemplates : userTemplates;
    }

    /**
     * Builds a mailto URI with a URI-encoded subject and body and fires ACTION_SENDTO. With no
     * mail app it logs and shows a toast; with no Activity it only logs.
     */
    private void sendFeedbackEmail(String body) {
        if (contextRef.get() instanceof Activity) {
            String url = "mailto:" + ((Context) contextRef.get()).getString(StringRes.feedbackEmail) + "?cc=&subject=" + Uri.encode(((Context) this.contextRef.get()).getString(StringRes.appName) + " " + ((Context) this.contextRef.get()).getString(StringRes.feedback_subject) + " V4.4 38") + "&body=" + Uri.encode(body);
            Intent emailIntent = new Intent("android.intent.action.SENDTO");
            emailIntent.setData(Uri.parse(url));

            try {
                ((Activity) this.contextRef.get()).startActivity(emailIntent);
            } catch (ActivityNotFoundException exception) {
                CrashLogger.logException(exception, "Exception No email client Found");
                Toast.makeText((Context) this.contextRef.get(), ((Context) this.contextRef.get()).getResources().getString(StringRes.no_email_client), Toast.LENGTH_SHORT).show();
            }
        } else {
            CrashLogger.logException(new RuntimeException("contextWeakReference.get() is null in AppHomePresenterImpl"), "contextWeakReference.get() is null in AppHomePresenterImpl");
        }

    }

    /**
     * Any running load is cancelled before a new one starts. A missing reload flag counts as true,
     * so the first visit to a category always reads the database. Otherwise the category switches
     * at once and the view refreshes from the list already held in memory.
     */
    private void loadTemplates(String category) {
        if (this.loadTask != null && this.loadTask.isRunning()) {
            this.loadTask.cancel();
        }

        // "USER" checks RELOAD_USER_TEMPLATE, and any other category checks RELOAD_DRAFT_TEMPLATE.
        if ("USER".equals(category) ? this.prefs.getBoolean("RELOAD_USER_TEMPLATE", true) : this.prefs.getBoolean("RELOAD_DRAFT_TEMPLATE", true)) {
            this.loadTask = new MyProjectsPresenterImpl.LoadTemplatesTask(category);
            this.loadTask.execute();
        } else {
            this.currentCategory = category;
            this.templateListView.notifyDataSetChanged();
        }

    }

    /**
     * Both flags are set, so the next loadTemplates for either category reads the database again.
     */
    public void markTemplatesStale() {
        this.prefsEditor.putBoolean("RELOAD_DRAFT_TEMPLATE", true);
        this.prefsEditor.putBoolean("RELOAD_USER_TEMPLATE", true);
        this.prefsEditor.commit();
    }

    public void onPause() {
        this.templateListView.pause();
    }

    /**
     * Resuming reloads only when the current category's flag is set; otherwise it just shows the
     * cached list again.
     */
    public void onResume() {
        this.templateListView.play();
        this.loadTemplates(this.currentCategory);
    }

    /**
     * Ignored while a load runs. Cancels the pending thumbnail for the selected page and, if the
     * cancellation took effect, resets its rank to 0 so onPageMoved can request it again. An index
     * past the list end is caught and logged.
     */
    public void onPageSelected(int page) {
        if (this.loadTask == null || !this.loadTask.isRunning()) {
            if (!this.downloadFutures.isEmpty()) {
                try {
                    MediaItem template = (DetailedMediaItem) this.getTemplates().get(page);
                    Future future;
                    synchronized (this.downloadFutures) {
                        future = (Future) this.downloadFutures.get(template.getVersion());
                    }
                    if (future != null) {
                        future.cancel(true);
                        if (future.isCancelled()) {
                            template.setRank(0);
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    CrashLogger.logException(exception, "Exception(IndexOutOfBound)");
                }
            }

        }
    }

    /**
     * Debounced. It logs a preview event, then requires getFlags() to be 1, throwing otherwise,
     * before opening the preview with the template's fields.
     */
    public void onPageLongPressed(int position) {
        if (this.isClickAllowed()) {
            DetailedMediaItem template = (DetailedMediaItem) this.getTemplates().get(position);
            Bundle params = new Bundle();
            params.putString("source_of_template", "My Projects");
            params.putString("template_name", template.getKey());
            params.putInt("template_id", template.getVersion());
            params.putInt("server_template_id", template.getHeight());
            params.putString("category_name", "My Project");
            AnalyticsLogger.logAnalyticsEvent((Context) this.contextRef.get(), "PREVIEW_OF_TEMPLATE", params);
            if (template.getFlags() != 1) {
                throw new RuntimeException("User Template IS_DETAILS_DOWNLOADED is 0");
            } else {
                // True only when getSortOrder() is 1.
                boolean video_ie_enabled = template.getSortOrder() == 1;
                this.templateListView.showTemplatePreviewDialog(
                                template.getVersion(),
                                template.getTranscript(),
                                template.getGenre(),
                                template.getSubtitleUrl(),
                                template.isDownloaded(),
                                video_ie_enabled,
                                template.isExplicit(),
                                template.getHeight(),
                                template.getPriority(),
                                template.getMode()
                );
            }
        }
    }

    /**
     * Ignored while a load runs. A page at rank 0 is set to rank 3 before its task is submitted,
     * so repeated moves do not queue a second task. The Future is stored under the template's
     * version so onPageSelected and a reload can cancel it.
     */
    public void onPageMoved(int page) {
        if (this.loadTask == null || !this.loadTask.isRunning()) {
            try {
                MediaItem template = (DetailedMediaItem) this.getTemplates().get(page);
                if (template.getRank() == 0) {
                    template.setRank(3);
                    Future future = (Future) this.executor.submit(new ThumbnailTask((Context) this.contextRef.get(), template, page, 500, 500, this, null));
                    synchronized (this.downloadFutures) {
                        this.downloadFutures.put(template.getVersion(), future);
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                CrashLogger.logException(exception, "Exception(IndexOutOfBound)");
            }

        }
    }

    /**
     * The boolean from DesignDbHelper decides the outcome. On true, the row is removed from the
     * current list and its removal is animated. On false, the error is logged and a dialog is
     * shown whose only button text is passed as the cancel text.
     */
    public void onPageDeleteConfirmed(int position) {
        MediaItem temp = (DetailedMediaItem) this.getTemplates().get(position);
        boolean success = DesignDbHelper.getInstance((Context) this.contextRef.get()).loadTemplateById((Context) this.contextRef.get(), temp.getVersion());
        if (success) {
            this.getTemplates().remove(position);
            this.templateListView.notifyItemRemoved(position);
        } else {
            String errTitle = (String) ((Context) this.contextRef.get()).getText(StringRes.error_title);
            String errMsg = (String) ((Context) this.contextRef.get()).getText(StringRes.delete_failed_message) + " " + errTitle + " : 7026";
            String btn1 = (String) ((Context) this.contextRef.get()).getText(StringRes.ok_button);
            RuntimeException exception = new RuntimeException("Template Deletion Failed. " + errTitle + " : 7026");
            CrashLogger.logException(exception, errMsg + " . ErrorCode: 7026");
            this.showCommonDialog(0, errTitle, errMsg, null, btn1, false, false);
        }

    }

    /**
     * TemplateView is itself the View, so the fragment adds this object directly.
     */
    public View getView() {
        return (View) this.templateListView;
    }

    /**
     * The first tab shows "Draft Design" and the second tab shows "USER"; see getTemplates for
     * which list each one uses.
     */
    public void onFirstTabSelected() {
        this.loadTemplates("Draft Design");
    }

    /**
     * Returns false when debounced. Without editEnabled, a new "Draft Design" user template is
     * built from templateId and aiResultEntry, and the editor opens on it as new. With
     * editEnabled, an analytics event is logged and the editor opens on templateId itself.
     */
    public boolean onItemChosen(int templateId, AiFieldDataTable aiResultEntry, boolean editEnabled, boolean isTemplate) {
        if (!this.isClickAllowed()) {
            return false;
        } else {
            if (!editEnabled) {
                int uniqueTemplateId = DesignDbHelper.getInstance((Context) this.contextRef.get()).buildUserTemplate((Context) this.contextRef.get(), templateId, aiResultEntry, null, "Draft Design");
                Intent intent = new Intent((Context) this.contextRef.get(), OpenGlEditorActivity.class);
                intent.putExtra("TemplateId", uniqueTemplateId);
                intent.putExtra("OriginalTemplateId", uniqueTemplateId);
                intent.putExtra("IsEditAsNew", true);
                ((Context) this.contextRef.get()).startActivity(intent);
            } else {
                Bundle params = new Bundle();
                params.putString("source_of_template", "Designer");
                // Scans the whole list, so the last template whose version matches supplies the
                // name. With no match, template_name is left out.
                for (int i = 0; i < this.getTemplates().size(); i++) {
                    if (((DetailedMediaItem) this.getTemplates().get(i)).getVersion() == templateId) {
                        params.putString("template_name", ((DetailedMediaItem) this.getTemplates().get(i)).getKey());
                    }
                }
                params.putInt("template_id", templateId);
                params.putInt("server_template_id", -1);
                params.putString("category_name", "My Project");
                AnalyticsLogger.logAnalyticsEvent((Context) this.contextRef.get(), "EDIT_TEMPLATE", params);
                Intent intent = new Intent((Context) this.contextRef.get(), OpenGlEditorActivity.class);
                intent.putExtra("TemplateId", templateId);
                intent.putExtra("OriginalTemplateId", templateId);
                intent.putExtra("IsEditAsNew", false);
                ((Context) this.contextRef.get()).startActivity(intent);
            }

            return true;
        }
    }

    /**
     * Finds the first template whose version equals templateId, stores newRank through setHeight
     * and refreshes that row. An unknown id changes nothing.
     */
    public void onPositionChanged(int templateId, int newRank) {
        ArrayList private_design_list = this.getTemplates();

        for (int i = 0; i < private_design_list.size(); ++i) {
            DetailedMediaItem private_design_templete = (DetailedMediaItem) private_design_list.get(i);
            if (private_design_templete.getVersion() == templateId) {
                private_design_templete.setHeight(newRank);
                this.templateListView.notifyItemChanged(i);
                break;
            }
        }

    }

    public void onItemOptionsRequested(int position) {
        this.templateListView.showDeleteDialog(position);
    }

    /**
     * position carries the template version, which is the downloadFutures key, and id carries the
     * list index; a mismatch between them throws. A status of 1 sets rank 2, and any other status
     * sets rank 4.
     */
    public void onThumbnailReady(int status, int position, final int id) {
        synchronized (this.downloadFutures) {
            this.downloadFutures.remove(position);
        }
        final MediaItem template = (DetailedMediaItem) this.getTemplates().get(id);
        if (template.getVersion() != position) {
            throw new RuntimeException("Inconsistency detected");
        } else {
            if (status == 1) {
                template.setRank(2);
            } else {
                template.setRank(4);
            }

            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                // Runs on the main looper, so the view is updated on the UI thread whichever pool
                // thread delivered the result.
                public void run() {
                    MyProjectsPresenterImpl.this.templateListView.notifyItemChanged(id);
                }
            });
        }
    }

    public void onSecondTabSelected() {
        this.loadTemplates("USER");
    }

    public void onDestroyView() {
        this.templateListView.onDestroyView();
    }

    /** The presenter outlives view recreation, so its thumbnail pool is shut down only here. */
    public void onDestroy() {
        this.executor.shutdown();
    }

    /**
     * Loads one category off the main thread. doInBackground cancels pending thumbnails and builds
     * the new list, onTaskComplete swaps it in, and markRunning and markStopped drive the progress
     * indicator.
     */
    private class LoadTemplatesTask extends BackgroundTask {
        private String category;

        public LoadTemplatesTask(String category) {
            super("LoadCategoryTemplateAsyncTask");
            this.category = category;
        }

        public Object[] doInBackground(Object[] voids) {
            // Every pending thumbnail task is cancelled and forgotten before the list is rebuilt.
            synchronized (MyProjectsPresenterImpl.this.downloadFutures) {
                for (Future future : (Collection<Future>) MyProjectsPresenterImpl.this.downloadFutures.values()) {
                    future.cancel(true);
                }
                MyProjectsPresenterImpl.this.downloadFutures.clear();
            }

            // Thumbnails whose loading was just cancelled go back to the not-loaded state.
            ArrayList templates = MyProjectsPresenterImpl.this.getTemplates();
            // This is the list of the category still on screen, since currentCategory changes only
            // in onTaskComplete.
            synchronized (templates) {
                Iterator iterator = templates.iterator();
                while (iterator.hasNext()) {
                    MediaItem template = (DetailedMediaItem) iterator.next();
                    if (template.getRank() == 3) {
                        template.setRank(0);
                    }
                }
            }

            float progress = 0.0F;
            this.publishProgress(0.0F, Math.round(0.0F) + "%");
            ArrayList templateList = DesignDbHelper.getInstance((Context) MyProjectsPresenterImpl.this.contextRef.get()).getModelsByCategory(this.category);
            // The percentage each template adds. For example, 4 templates give 25, so progress
            // runs 25, 50, 75 and 100. An empty list makes this Infinity, but the loop then never
            // runs and progress stays at 0%.
            float dp = 100.0F / (float) templateList.size();
            Iterator templateIterator = templateList.iterator();

            while (templateIterator.hasNext()) {
                DetailedMediaItem template = (DetailedMediaItem) templateIterator.next();
                int thumbnailRank = 0;
                String checkSum = template.getChecksum();
                // A checksum starting with "Assets:" gives rank 1. An existing thumbnail file
                // overrides that with rank 2, and anything else stays at 0 so onPageMoved loads it
                // later.
                if (checkSum != null && !checkSum.trim().isEmpty() && checkSum.startsWith("Assets:")) {
                    thumbnailRank = 1;
                }

                boolean thumbnailExists = MyProjectsPresenterImpl.this.hasThumbnail(template.getVersion());
                if (thumbnailExists) {
                    thumbnailRank = 2;
                }

                // True exactly for templates whose owner is "Draft Design".
                template.setExplicit("Draft Design".equals(template.getOwner()));
                template.setRank(thumbnailRank);
                progress += dp;
                this.publishProgress(progress, Math.round(progress) + "%");
            }

            return new Object[]{templateList};
        }

        /**
         * Progress is hidden when the task stops as well as when it completes.
         */
        public void markStopped() {
            super.markStopped();
            MyProjectsPresenterImpl.this.templateListView.setProgressVisible(false);
        }

        /**
         * Skipped entirely once the context is gone, which leaves the category, the lists and the
         * flags unchanged.
         */
        public void onTaskComplete(Object[] result) {
            super.onTaskComplete(result);
            if (MyProjectsPresenterImpl.this.contextRef.get() != null) {
                // currentCategory is switched before getTemplates is called, so the list for the
                // loaded category is the one that gets refilled.
                MyProjectsPresenterImpl.this.currentCategory = this.category;
                ArrayList allTemplates = MyProjectsPresenterImpl.this.getTemplates();
                synchronized (allTemplates) {
                    allTemplates.clear();
                    ArrayList loadedTemplates = (ArrayList) result[0];
                    if (loadedTemplates.size() > 0) {
                        allTemplates.addAll(loadedTemplates);
                    }
                }

                MyProjectsPresenterImpl.this.templateListView.notifyDataSetChanged();
                // Clears only the reload flag of the category just loaded, so returning to that
                // category reuses its list until markTemplatesStale runs.
                if ("Draft Design".equals(MyProjectsPresenterImpl.this.currentCategory)) {
                    MyProjectsPresenterImpl.this.prefsEditor.putBoolean("RELOAD_DRAFT_TEMPLATE", false);
                } else {
                    MyProjectsPresenterImpl.this.prefsEditor.putBoolean("RELOAD_USER_TEMPLATE", false);
                }

                MyProjectsPresenterImpl.this.prefsEditor.commit();
                MyProjectsPresenterImpl.this.templateListView.setProgressVisible(false);
            }
        }

        public void markRunning() {
            super.markRunning();
            MyProjectsPresenterImpl.this.templateListView.setProgressVisible(true);
        }

        public void onProgress(float progress, String txt) {
            super.onProgress(progress, txt);
            Log.i("PrintProgress", txt);
            MyProjectsPresenterImpl.this.templateListView.setProgressText(txt);
        }
    }
}
