/*
 * Drives a form-and-template screen: it loads categories and their form metadata from the design
 * database, saves the user's form, generates sample templates in a background task, lists them in
 * a grid, renders missing thumbnails on a three-thread pool and opens a chosen template in the
 * editor. The view reads data through two provider objects backed by the categories and templates
 * lists, and reports user actions back through FormListener. Each template carries a rank: 0 needs
 * a thumbnail, 1 has an "Assets:" checksum, 2 has a thumbnail file, 3 is queued for rendering and
 * 4 failed. Work from the background task that touches dialogs is queued while paused and replayed
 * in onResume. Code that needs both locks takes templates before pendingFutures.
 */
package tordevan;

import app.file.MediaFileUtils;
import app.file.Result;
import app.file.StringIds;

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

import app.file.AnalyticsLogger;
import app.file.CrashLogger;
import app.dialog.CommonDialog;
import dialog.ProgressDialogFragment;
import app.design.DesignDbHelper;
import app.design.ProgressListener;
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

import org.json.JSONArray;
import org.json.JSONObject;

/** ********************************************************************************
 * AI PRESENTER
 ******************************************************************************* */
public class TordeVanPresenter implements TordeVanView, FormListener, ThumbnailTask.ThumbnailCallback
{
    /**
     * Held weakly, so these do not keep the activity or fragment reachable; get() can return null
     * once they are collected.
     */
    final private WeakReference<Context> contextRef;
    final private WeakReference<TordeVanPresenterListener> listenerRef;
    final private FormView view;

    private final CategoryProvider categoryProvider;
    private final TemplateProvider templateProvider;
    /**
     * Backing lists read by the two providers; the view addresses items by position, so indexes it
     * passes back refer to these lists as last loaded.
     */
    private final ArrayList categories = new ArrayList();
    private final ArrayList templates = new ArrayList();
    private ExecutorService executor;
    /**
     * Thumbnail futures keyed by the template's version number, boxed to Integer; used to cancel
     * renders when templates reload or when onCategoryAction is called for an item.
     */
    private final HashMap pendingFutures = new HashMap();

    private String categoryName = "";
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private AiFieldDataTable formData = null;
    private VideoInvitationApplication application = null;
    // Work deferred while paused, run on the next onResume
    private ArrayList pendingRunnables =new ArrayList();
    /**
     * Set by onPause and cleared by onResume; while true, the task's callbacks queue their work in
     * pendingRunnables instead of running it.
     */
    private boolean paused = false;
    /**
     * Elapsed-realtime of the last accepted click; starting at 0 lets the first click through.
     */
    private long lastClickTime = 0;
    /**
     * Version of the last previewed template; refresh reopens the editor with it.
     */
    private int pageIndex;
    private ActivityResultLauncher activityLauncher;
    private boolean sampleDataReady = false;
    private int selectedIndex;
    /**
     * Shared by the task's markRunning, onProgress and onTaskComplete; only the most recently
     * shown dialog is kept.
     */
    private ProgressDialogFragment progressDialog;

    public TordeVanPresenter(Context context, TordeVanPresenterListener listener, ActivityResultLauncher resultLauncher)
    {
        if(context == null)
            throw new RuntimeException("Context cannot be null");
        if(listener == null)
            throw new RuntimeException("tordeVanPresenterListener cannot be null");

        contextRef = new WeakReference<>(context);
        listenerRef = new WeakReference<>(listener);
        // Mode 0 is Context.MODE_PRIVATE; the editor is created once and reused for every later
        // write.
        prefs = contextRef.get().getSharedPreferences("MY_PREFS_NAME", 0);
        prefsEditor = prefs.edit();

        // application and the launcher are stored only when the context is an Activity whose
        // Application is VideoInvitationApplication; otherwise both stay null and refresh does
        // nothing.
        if(context instanceof Activity)
        {
            if(((Activity)context).getApplication() instanceof VideoInvitationApplication)
            {
                application = ((VideoInvitationApplication)((Activity)context).getApplication());
                activityLauncher = resultLauncher;
            }
        }

        // The providers read the live lists without copying, so getCount and the getters reflect
        // whatever loadCategories or loadTemplates last stored.
        this.categoryProvider = new CategoryProvider()
        {
            @Override
            public int getCount() { return categories.size(); }

            @Override
            public NavigationConfig getCategory(int index)
            {
                return (NavigationConfig) TordeVanPresenter.this.categories.get(index);
            }
        };

        this.templateProvider =new TemplateProvider()
        {
            @Override
            public DetailedMediaItem getTemplate(int index)
            {
                return (DetailedMediaItem) TordeVanPresenter.this.templates.get(index);
            }

            @Override
            public int getCount()
            {
                return templates.size();
            }
        };
        // The view is built last because it takes both providers and this presenter as its
        // listener.
        this.view = new FormLayoutView(context, this, this.categoryProvider, this.templateProvider);
    }

    private void loadCategories(String selectedCategoryName)
    {
        // Loads only while the list is empty and the context is alive, so later calls from
        // onCancelClicked or onResume do nothing once categories are present.
        if(contextRef.get() != null && categories.size() == 0)
        {
            // This local list shadows the field; its contents are copied into the field under the
            // field's lock.
            ArrayList categories = DesignDbHelper.getInstance(contextRef.get()).getCategories();
            if(categories.size()>0)
            {
                int index =0;
                synchronized (this.categories)
                {
                    this.categories.clear();
                    this.categories.addAll(categories);

                    // index counts entries before the match: titles [Birthday, Wedding, Party]
                    // with "Wedding" stop at 1, mark it visible and select it. If no title
                    // matches, index ends at the list size and no category is selected.
                    for(NavigationConfig categoryName : (ArrayList<NavigationConfig>) this.categories)
                    {
                        if(categoryName.getTitle().equals(selectedCategoryName))
                        {
                            categoryName.setVisible(true);
                            selectCategory(selectedCategoryName);
                            break;
                        }
                        index ++;
                    }
                }
                // Refreshing and scrolling happen after the lock is released.
                view.refreshCategories();
                view.scrollCategoryTo(index);
            }
            else
            {
                // An empty database result is logged with the network state and shown as a
                // close-only error dialog tagged 7020.
                String title = (String)contextRef.get().getText(StringIds.error_title);
                String msg = (String)contextRef.get().getText(StringRes.data_load_error)+ ". " + title+ " : 7020";
                String negText = (String)contextRef.get().getText(StringRes.close_button);
                CrashLogger.logException(new RuntimeException("No Category Found!! IsNetworkAvailable "+ MediaFileUtils.isNetworkConnected(contextRef.get()) + title+ " : 7020") , msg);
                showErrorDialog(0, title, msg, null, negText, false, false);

            }
        }
    }


    /**
     * Forwards to showDialog as cancellable; callers pass null as the cancel text and the close
     * label as the confirm text, so the dialog has a single button.
     */
    private void showErrorDialog(int dialogIconId, String dialogTitle, String message, String negativeText, String positiveText, boolean isSendEmail, boolean finishActivity)
    {
        this.showDialog(dialogIconId, dialogTitle, message, negativeText, positiveText, true, isSendEmail, finishActivity);
    }

    private void showDialog(int dialogIconId, String dialogTitle, String message, String negativeText, String positiveText, boolean cancellable, boolean isSendEmail, boolean finishActivity)
    {
        Context context = contextRef.get();

        // Dialogs need a support FragmentManager, so any other context, or a collected one, shows
        // nothing.
        if (!(context instanceof AppCompatActivity))
        {
            return;
        }

        context.getResources();
        AppCompatActivity activity = (AppCompatActivity) context;
        FragmentManager fm = activity.getSupportFragmentManager();

        // negativeText becomes the cancel label and positiveText the confirm label.
        final CommonDialog dialog = new CommonDialog.Builder(context)
                .setTitle(dialogTitle)
                .setMessage(message)
                .setCancelText(negativeText)
                .setConfirmText(positiveText)
                .setType(dialogIconId)
                .build();

        dialog.setDismissListener(new CommonDialog.DismissListener() {
            @Override
            public void onDismiss(CommonDialog dialog)
            {
                dialog.dismiss();
            }
        });
        // Confirm dismisses first, then optionally emails the message and optionally finishes the
        // activity; only onSaveForm's failure dialog uses the email path.
        dialog.setConfirmListener(new CommonDialog.ConfirmListener()
        {
            @Override
            public void onConfirm(CommonDialog dialog)
            {
                dialog.dismiss();
                if(isSendEmail)
                    sendErrorEmail(message);
                if(finishActivity && context instanceof Activity)
                {
                   ((Activity)context).finish();
                }
            }
        });

        // DialogFragment.show can throw, for example after instance state is saved; the failure is
        // logged with the back stack count instead of propagating.
        try
        {
            dialog.show(fm, "CommonDialogFragment");
        }
        catch(Exception | Error e)
        {
            String msg = "BackStackCount : " + fm.getBackStackEntryCount() + " " + e.getMessage();
            CrashLogger.logException(new DialogFragmentException(msg), msg);

        }
    }

    // Ignores clicks that come within 1.5 seconds of the last accepted one
    private boolean isClickAllowed()
    {
        // Rejected clicks do not move lastClickTime, so the window runs from the last accepted
        // click: accepted at 10,000 ms, a tap at 11,200 is dropped (1,200 < 1,500) and one at
        // 11,600 passes.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1500)
        {
            return false;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

    /**
     * Builds the pool lazily, and again after shutdownExecutor has nulled it; three
     * ThumbnailThread workers; always returns true.
     */
    private boolean ensureExecutor()
    {
        if (executor == null)
        {
            executor =Executors.newFixedThreadPool(3, new ThreadFactory()
            {
                @Override
                public Thread newThread(Runnable r)
                {
                    final Thread thread = new ThumbnailThread(r);
                    return thread;
                }
            });
        }
        return true;
    }

    /**
     * shutdownNow interrupts running renders and drops queued ones, then waits up to one second.
     * The field is nulled so the next ensureExecutor builds a fresh pool, and an interrupt during
     * the wait is rethrown unchecked.
     */
    private boolean shutdownExecutor()
    {
        if (executor != null)
        {
            executor.shutdownNow();
            try
            {
                executor.awaitTermination(1000, TimeUnit.MILLISECONDS);
            }
            catch (InterruptedException e)
            {
                throw new RuntimeException(e); // rethrowing the caught InterruptedException
            }
        }
        executor = null;
        return true;
    }

    /**
     * A thumbnail counts as rendered only if its file exists: template id 42 checks
     * user_template_thumb_42.jpg in the thumbnails directory.
     */
    private boolean hasThumbnail(int templateId)
    {
        File cacheDir = MediaFileUtils.getExternalDir(contextRef.get(),"VideoInvitation_Thumbnails");
        File file = new File(cacheDir, "user_template_thumb_" + templateId + ".jpg");
        return file.exists();
    }

    /**
     * Sends via ACTION_SENDTO with a mailto URI, so only email apps match; subject and body are
     * URI-encoded, and when no app handles it the failure is logged and a toast is shown.
     */
    private void sendErrorEmail(String message)
    {
        Context context = contextRef.get();
        if(!(context instanceof Activity))
        {
            return;
        }
        String uriText ="mailto:" + context.getString(StringRes.support_email) + "?cc=" + "&subject=" + Uri.encode(context.getString(StringRes.email_subject) + " " + context.getString(StringRes.email_subject_detail)+" V4.4 38" ) + "&body=" + Uri.encode(message);
        Uri uri = Uri.parse(uriText);
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(uri);
        try
        {
            context.startActivity(intent);
        }
        catch(ActivityNotFoundException e)
        {
            CrashLogger.logException(e, "Exception No email client Found");
            Toast.makeText(context, context.getResources().getString(StringRes.no_email_client), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Stores the title used by analytics and form saving, then loads that category's form
     * metadata; missing metadata gives the 7019 error dialog, and resetView runs either way.
     */
    private void selectCategory(String selectedTitle)
    {
        categoryName = selectedTitle;
        formData = DesignDbHelper.getInstance(contextRef.get()).getCategoryMetaData2(selectedTitle);
        if(formData != null)
        {
            view.setUpCategoryFormData(formData);
        }
        else
        {
            String title = (String)contextRef.get().getText(StringIds.error_title);
            String msg = (String)contextRef.get().getText(StringRes.data_load_error)+ ". " + title+ " : 7019";
            String negText = (String)contextRef.get().getText(StringRes.close_button);
            CrashLogger.logException(new RuntimeException("Category:" +selectedTitle+ " Form Data Doesnt Exists. IsNetworkAvailable "+ MediaFileUtils.isNetworkConnected(contextRef.get()) + title+ " : 7019") , msg);
            showErrorDialog(0, title, msg, null, negText, false, false);

        }
        view.resetView();
    }

    private void loadTemplates()
    {
        // Lock order is templates then pendingFutures, the same as onCategoryEdit and
        // onThumbnailReady; keep it when adding code that takes both.
        synchronized (templates)
        {
            synchronized (pendingFutures)
            {
                // cancel(false) removes queued renders but does not interrupt one already running.
                for (Future future : (Collection<Future>) pendingFutures.values())
                    future.cancel(false);
                pendingFutures.clear();
            }

            templates.clear();
            if(contextRef.get() != null)
            {
                ArrayList templateList = DesignDbHelper.getInstance(contextRef.get()).getSampleTemplates();
                for(DetailedMediaItem tempLate : (ArrayList<DetailedMediaItem>) templateList)
                {
                    // The rank ends at 2 when the thumbnail file exists, otherwise 1 for a
                    // checksum starting "Assets:", otherwise 0. A checksum "Assets:..." with no
                    // file gives 1, and a blank checksum with a file gives 2.
                    int rank = 0;

                    String checksum = tempLate.getChecksum();

                    if (checksum != null && !checksum.trim().isEmpty())
                    {
                        if (checksum.startsWith("Assets:"))
                        {
                            rank = 1;
                        }
                        else if (hasThumbnail(tempLate.getVersion()))
                        {
                            rank = 2;
                        }
                    }

                    // Final precedence: if file exists, force rank = 2
                    if (hasThumbnail(tempLate.getVersion()))
                    {
                        rank = 2;
                    }

                    // "Draft Design" is the owner onConfirmForm gives user copies; those templates
                    // are flagged explicit, and the flag reaches the preview dialog.
                    tempLate.setExplicit("Draft Design".equals(tempLate.getOwner()));

                    tempLate.setRank(rank);
                    templates.add(tempLate);
                }
                view.showTemplates();
                view.refreshGrid();
            }
        }
    }


    @Override
    public void restoreState()
    {
        // Reopens the last category, "Birthday" by default. If a previous generation succeeded and
        // SAMPLE templates remain, the grid is shown straight away with that category's form data;
        // otherwise the category form is loaded.
        if(contextRef.get() != null)
        {
            categoryName = prefs.getString("LAST_USED_CATEGORY_SHARED_PREF", "Birthday");
            sampleDataReady = prefs.getBoolean("LAST_SAMPLE_DATA_CREATED_SUCCESFUL", false);
            int count = DesignDbHelper.getInstance(contextRef.get()).countDetailedTemplates("SAMPLE");
            if(sampleDataReady && count>0)
            {
                formData = DesignDbHelper.getInstance(contextRef.get()).getCategoryMetaData2(categoryName);
                loadTemplates();
            }
            else
            {
                loadCategories(categoryName);
            }
        }
    }

    /** ********************************************************************************
     * FORM IMPLEMENTATIONS
     ******************************************************************************* */
    @Override
    public void onSaveForm(AiFieldDataTable form)
    {
        if(isClickAllowed())
        {
            Bundle params = new Bundle();
            params.putString("action", "Generate Button Clicked");
            params.putString("category_name", categoryName);
            AnalyticsLogger.logAnalyticsEvent(contextRef.get(), "AI_GENERATE_BUTTON_CLICKED", params);

            // The category is saved before the form values, so restoreState reopens it even when
            // the save below fails.
            prefsEditor.putString("LAST_USED_CATEGORY_SHARED_PREF", categoryName);
            prefsEditor.apply();

            boolean updatedValues = DesignDbHelper.getInstance(contextRef.get()).saveFormValues(categoryName, form);
            // A failed save gets a non-cancellable dialog (7022) whose confirm button emails the
            // message.
            if (!updatedValues)
            {
                String title = (String) contextRef.get().getText(StringIds.error_title);
                String msg = (String) contextRef.get().getText(StringRes.form_save_error) + ". " + title + " : 7022";
                String negText = (String) contextRef.get().getText(StringRes.close_button);
                String posText = (String) contextRef.get().getText(StringRes.send_report_button);
                CrashLogger.logException(new RuntimeException("Didnt Update User Values Records. " + form.toString() + title + " : 7022"), msg);

                showDialog(0, title, msg, negText, posText, false, true, false);

            }
            else
            {
                // Generation runs in the background task, which also drives the progress dialog
                // and reloads the grid when it finishes.
                new SampleDataTask(contextRef.get(), "", categoryName, form).execute();
            }
        }
    }

    /**
     * Generates sample templates for one category and form. markRunning shows a progress dialog,
     * onProgress updates it, and onTaskComplete dismisses it and reloads the grid. Its own
     * contextRef shadows the presenter's.
     */
    public class SampleDataTask extends BackgroundTask
    {
        private final WeakReference<Context> contextRef;
        private String categoryName;
        private boolean hasNewTemplates =false;
        private AiFieldDataTable formData = null;
        DesignDbHelper dbHelper;

        public SampleDataTask(Context context, String eventName, String categoryName, AiFieldDataTable formData)
        {
            super(eventName);
            this.contextRef = new WeakReference<>(context);
            this.categoryName = categoryName;
            this.formData = formData;
            this.dbHelper = DesignDbHelper.getInstance(context);
        }

        /**
         * Reports progress at 0 and 2. If detail data is disabled for the category, a single
         * sampling pass covers (2, 98); otherwise a download covers (20, 65) and sampling covers
         * (85, 15). Each pair sums to where the next stage starts or to 100.
         */
        private Result generateSampleTemplates(AiFieldDataTable formData, String themeCategory, ProgressListener progressListener)
        {
            Result result = new Result();
            DesignDbHelper dbHelper = DesignDbHelper.getInstance(this.contextRef.get());

            progressListener.onProgress(0);
            DesignDbHelper.DetailStatus status = dbHelper.getDetailStatus(themeCategory);
            progressListener.onProgress(2);
            if(!status.enabled)
            {
                result = dbHelper.replaceSampleTemplates(this.contextRef.get(), themeCategory, false, 2, 98, progressListener);
            }
            else
            {
                String json;
                long start, end, saveToDB, loadTemplates;
                start = System.currentTimeMillis();
                // On a null response nothing is written and the initially constructed Result is
                // returned.
                json = NetworkUtils.fetchText(this.contextRef.get(), status.detailCategory);
                end = System.currentTimeMillis();
                progressListener.onProgress(20);
                if (json != null)
                {
                    try
                    {
                        JSONArray templateArray = new JSONObject(json).getJSONArray("Templates");
                        Result insertUserDetailResult = dbHelper.downloadTemplateDetails(this.contextRef.get(), formData, templateArray, themeCategory, 20, 65, progressListener);
                        saveToDB = System.currentTimeMillis();

                        // Only a successful detail insert marks new templates; onTaskComplete uses
                        // that mark to set RELOAD_HOME_PAGE.
                        if(insertUserDetailResult.didSucceed)this.hasNewTemplates = true;

                        //Now Sampling Started
                        result = dbHelper.replaceSampleTemplates(this.contextRef.get(), themeCategory, false,85, 15, progressListener);
                        loadTemplates = System.currentTimeMillis();

                        // All three durations are measured from start, so data_inserted_to_db
                        // includes the download time.
                        Bundle params = new Bundle();
                        params.putLong("server_data_pull", end - start);
                        params.putLong("data_inserted_to_db", saveToDB - start);
                        params.putLong("templates_generated", loadTemplates - start);
                        AnalyticsLogger.logAnalyticsEvent(this.contextRef.get(), "AI_GENERATION_COMPLETE", params);

                    }

                    catch (Exception e)
                    {
                        e.printStackTrace();
                        // Parsing or database failures are rethrown unchecked rather than returned
                        // as a failed Result.
                        throw new RuntimeException(e);
                    }
                }
            }
            return result;
        }

        @Override
        public Object[] doInBackground(Object[] params)
        {
            Result result = generateSampleTemplates(this.formData, this.categoryName, new ProgressListener() {
                @Override
                public void onProgress(float percent)
                {
                    // Rounds the percentage for display, so 84.6 becomes "85%"; both the raw value
                    // and the text are published.
                    String msg = Math.round(percent)+"%";
                    Log.i("PrintProgress", msg);
                    publishProgress(percent, msg);
                }
            });
            // The single element is read back in onTaskComplete as results[0].
            return new Object[]{result};

        }

        @Override
        public void onTaskComplete(final Object[] results)
        {
            super.onTaskComplete(results);

            // Dismissing the dialog and reloading touch the fragment's views, so this is queued
            // while paused and runs from onResume.
            Runnable runnable = new Runnable()
            {
                @Override
                public void run()
                {
                    Result result = (Result)results[0];

                    if(progressDialog!= null)
                    {
                        try
                        {
                            progressDialog.dismiss();
                        }
                        catch (Exception |Error e)
                        {
                            CrashLogger.logException(new DialogFragmentException(e.getMessage()),e.getMessage());
                        }
                    }

                    if (result.didSucceed)
                    {
                        // The reload flag is set only when this run inserted new detail data; any
                        // successful run also records that sample data exists, which restoreState
                        // checks.
                        if(hasNewTemplates && !prefs.getBoolean("RELOAD_HOME_PAGE", false))
                        {
                            prefsEditor.putBoolean("RELOAD_HOME_PAGE", true);
                        }
                        prefsEditor.putBoolean("LAST_SAMPLE_DATA_CREATED_SUCCESFUL", true);
                        prefsEditor.apply();

                        loadTemplates();
                        view.showTemplates();
                    }
                    else
                    {
                        // A failed generation shows the close-only 7021 dialog, and the Result's
                        // message goes only to the crash log.
                        String title = (String) contextRef.get().getText(StringIds.error_title);
                        String msg = (String) contextRef.get().getText(StringRes.data_load_error) + ". " + title + " : 7021";
                        String negText = (String) contextRef.get().getText(StringRes.close_button);
                        CrashLogger.logException(new RuntimeException("GenerateSampleTemplateDataAsync  result.message " + result.message + title + " : 7021"), msg);
                        showErrorDialog(0, title, msg, null, negText, false, false);
                    }

                }
            };

            // Same paused check as markRunning, so a deferred show and dismiss replay in that
            // order.
            if(paused) pendingRunnables.add(runnable);
            else runnable.run();
        }

        /**
         * Creates the dialog and stores it in the presenter's progressDialog, where onProgress and
         * onTaskComplete find it; show failures are logged rather than thrown.
         */
        @Override
        public void markRunning(){
            super.markRunning();
            Runnable runnable = new Runnable()
            {
                @Override
                public void run()
                {
                    if (contextRef.get() instanceof AppCompatActivity)
                    {
                        AppCompatActivity activity = (AppCompatActivity) contextRef.get();
                        FragmentManager fm = activity.getSupportFragmentManager();
                        progressDialog = new ProgressDialogFragment();

                        try
                        {
                            progressDialog.show(fm, "ProgressDialogFragment");
                        }
                        catch (Exception |Error e)
                        {
                            String msg =("BackStackCount : "+ fm.getBackStackEntryCount() + " "+e.getMessage());
                            CrashLogger.logException(new DialogFragmentException(msg), msg);
                        }
                    }
                }
            };

            if(paused) pendingRunnables.add(runnable);
            else runnable.run();
        }

        /**
         * Updates the dialog's text and does nothing until markRunning has created a dialog.
         */
        @Override
        public void onProgress(float progress, String message)
        {
            super.onProgress(progress, message);

            if(progressDialog!= null)
            {
                try
                {
                    progressDialog.setMessage(message);
                }
                catch (Exception |Error e)
                {
                    CrashLogger.logException(new DialogFragmentException(e.getMessage()), e.getMessage());
                }
            }
        }
    }

    /**
     * Throttled by isClickAllowed and returns false when a click is dropped. Otherwise it copies
     * the chosen sample into a new user template owned by "Draft Design" and opens the editor on
     * that copy.
     */
    @Override
    public boolean onConfirmForm(int templatId, AiFieldDataTable values, boolean isEdit)
    {
        if(isClickAllowed())
        {
            int userTemplateId = DesignDbHelper.getInstance(contextRef.get()).buildUserTemplate(contextRef.get(), templatId, values, null,"Draft Design");
            Bundle params = new Bundle();
            params.putString("source_of_template", "Designer");
            int serverId= -1;
            // Scans every template; the last one whose version matches supplies the name and
            // server id (its height), and serverId stays -1 when none match.
            for(int index =0; index <templates.size(); index++)
            {
                if(((DetailedMediaItem)templates.get(index)).getVersion() == templatId)
                {
                    params.putString("template_name", ((DetailedMediaItem)templates.get(index)).getKey());
                    serverId = ((DetailedMediaItem)templates.get(index)).getHeight();
                }
            }

            params.putInt("template_id", templatId);
            params.putInt("server_template_id", serverId);
            params.putString("category_name", categoryName);

            AnalyticsLogger.logAnalyticsEvent(contextRef.get(), "EDIT_TEMPLATE", params);

            Intent intent = new Intent(contextRef.get(), OpenGlEditorActivity.class);
            // Both extras carry the new copy's id, not the sample id.
            intent.putExtra("TemplateId", userTemplateId);
            intent.putExtra("OriginalTemplateId", userTemplateId);
            intent.putExtra("IsEditAsNew", true);
            contextRef.get().startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Cancels a queued thumbnail render for the item at index; only a successful cancel resets its
     * rank to 0 so onCategoryEdit can submit it again. A bad index is caught and logged.
     */
    @Override
    public void onCategoryAction(int index)
    {
        synchronized (templates)
        {
            if(pendingFutures.isEmpty() == false)
            {
                try{
                    MediaItem item = (DetailedMediaItem)templates.get(index);
                    // get autoboxes the version to Integer, matching the keys that onCategoryEdit
                    // puts.
                    Future f = (Future) pendingFutures.get(item.getVersion());
                    if(f!=null)
                    {
                        f.cancel(false);
                        if(f.isCancelled())
                        {
                            item.setRank(0);
                        }
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    CrashLogger.logException(e, "Exception(IndexOutOfBound)");
                }
            }
        }
    }

    /**
     * Throttled; pageIndex keeps the template's version for refresh. The preview opens only when
     * flags equals 1, with the current category's form data; any other value shows the 7018 error
     * dialog.
     */
    @Override
    public void onTemplateAction(int index)
    {
        if(isClickAllowed())
        {
            Context context = this.contextRef.get();
            DetailedMediaItem item = (DetailedMediaItem) templates.get(index);
            this.pageIndex = item.getVersion();
            Bundle bundle = new Bundle();
            bundle.putString("source_of_template", "Designer");
            bundle.putString("template_name", item.getKey());
            bundle.putInt("template_id", item.getVersion());
            bundle.putInt("server_template_id", item.getHeight());
            bundle.putString("category_name", categoryName);
            // Send the event
            AnalyticsLogger.logAnalyticsEvent(contextRef.get(), "PREVIEW_OF_TEMPLATE", bundle);
            if(item.getFlags() == 1)
            {
                DesignDbHelper.getInstance(context);
                view.showPreviewDialog(item.getHeight(), item.getTranscript(), item.getGenre(), item.getSubtitleUrl(), item.isDownloaded(), item.getSortOrder() ==1, item.isExplicit(), -1, item.getPriority(), item.getMode(), formData);
            }
            else
            {
                String title = (String) context.getText(StringIds.error_title);
                String msg = (String) context.getText(StringRes.data_load_error) + ". " + title + " : 7018";
                String negText = (String) context.getText(StringRes.close_button);
                CrashLogger.logException(new RuntimeException("Data not Found on TordeVan onTemplateClicked." + title + " : 7018"), msg);
                showErrorDialog(0, title, msg, null, negText, false, false);
            }
        }
    }

    /**
     * Submits a 500 by 500 render only for rank 0. The rank becomes 3 before submission, so
     * repeated calls for the same item skip it. The executor is null after onPause, hence the
     * ensureExecutor call.
     */
    @Override
    public void onCategoryEdit(int index)
    {
        try{
            synchronized (templates)
            {
                MediaItem item = (DetailedMediaItem) templates.get(index);
                int status = item.getRank();

                if(status ==0)
                {
                    item.setRank(3);
                    if(executor == null)ensureExecutor();
                    Future f;
                    f = executor.submit(new ThumbnailTask(contextRef.get(), item, index, 500, 500, this, formData));
                    synchronized (pendingFutures)
                    {
                        // Keyed by version; onThumbnailReady removes the entry again.
                        pendingFutures.put(item.getVersion(), f);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            CrashLogger.logException(e, "Exception(IndexOutOfBound)");
        }
    }

    @Override
    public void onCancelClicked()
    {
        // loadCategories reloads only if the category list is empty; the view is reset either way.
        loadCategories(categoryName);
        view.resetView();
    }

    /**
     * With category 2 open, tapping 4 hides 2, scrolls the grid to 2, then shows, scrolls to and
     * selects 4. Tapping 2 again skips the loop, finds it visible and only scrolls the category
     * strip.
     */
    @Override
    public void onTemplateEdit(int index)
    {
        for(int i =0; i<categories.size(); i++)
        {
            if(((NavigationConfig)categories.get(i)).isVisible())
            {
                //Means Current Open is something else
                if(index != i)
                {
                    ((NavigationConfig)categories.get(i)).setVisible(false);
                    view.scrollGridTo(i);
                    break;
                }
            }
        }

        if(!((NavigationConfig)categories.get(index)).isVisible())
        {
            ((NavigationConfig)categories.get(index)).setVisible(true);
            view.scrollGridTo(index);
            view.scrollCategoryTo(index);
            this.selectedIndex = index;
            selectCategory(((NavigationConfig)categories.get(index)).getTitle());
        }
        else
        {
            view.scrollCategoryTo(index);
        }
    }

    /** ********************************************************************************
     * TordeVanView IMPLEMENTATION
     ******************************************************************************* */
    @Override
    public View getView()
    {
        // The cast requires the FormView implementation to be a View.
        return (View) view;
    }

    @Override
    public void refresh()
    {
        // Called by the fragment after a RESULT_OK result and acts only when premium is unlocked.
        // It reopens the editor for the last previewed template, subject to the same click
        // throttle.
        if(this.application != null && this.application.isPremiumUnlocked())
        {
            this.view.refreshGrid();
            onConfirmForm(this.pageIndex, this.formData, false);
        }
    }

    @Override
    public void onPause()
    {
        // Setting paused first makes task callbacks queue. The shutdown drops queued renders and
        // interrupts running ones, leaving their items at rank 3.
        paused = true;
        shutdownExecutor();
    }

    @Override
    public void onResume()
    {
        // Deferred work runs in the order it was queued, before paused is cleared.
        for(Runnable r : (ArrayList<Runnable>) pendingRunnables) r.run();
        pendingRunnables.clear();
        paused = false;

        // Thumbnails dropped by the pool shutdown in onPause go back to rank 0 to be resubmitted.
        boolean hadDropped = false;
        synchronized (templates)
        {
            for (DetailedMediaItem item : (ArrayList<DetailedMediaItem>) templates)
            {
                if (item.getRank() == 3)
                {
                    item.setRank(0);
                    hadDropped = true;
                }
            }
        }
        if (hadDropped) view.refreshGrid();

        // With no SAMPLE templates left, the category form is loaded instead, provided the
        // category list is still empty.
        int count = DesignDbHelper.getInstance(contextRef.get()).countDetailedTemplates("SAMPLE");
        if(count == 0){loadCategories(categoryName);}
    }

    /** ********************************************************************************
     * LISTENER IMPLEMENTATION
     ******************************************************************************* */
    @Override
    public void onThumbnailReady(int exitStatus, int templateId, int index)
    {
        // The future is removed first. If the item at index is no longer this template, the method
        // throws. Exit status 1 sets rank 2 and posts a refresh; any other status sets rank 4,
        // which neither onCategoryEdit nor onResume resubmits.
        synchronized (templates)
        {
            synchronized (pendingFutures)
            {
                this.pendingFutures.remove(templateId);
            }
            MediaItem item = (DetailedMediaItem) templates.get(index);
            if(item.getVersion() != templateId)throw new RuntimeException("Inconsistency detected");
            if(exitStatus == 1)
            {
                item.setRank(2);
                // The item refresh is posted to the main looper so the view is touched on the UI
                // thread whichever thread calls this.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.refreshItem(index);
                    }
                });
            }
            else
            {
                item.setRank(4);
            }
        }
    }
}
