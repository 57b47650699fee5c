/*
 * Drives the home screen: it owns the HomeLayout, the four page fragments and the pager adapter,
 * and reacts to the layout's callbacks as its HomeLayoutListener. Tab callbacks record
 * currentPage, move the pager to the matching index and set the header title, and onBackPressed
 * uses currentPage to choose between the exit dialog and a return to page 0. The host must call
 * setupPager before any page can show, because the adapter is created there. Creating a template
 * runs LoadTemplateTask, which writes a draft design to the database and then opens the editor or
 * shows an error dialog.
 */
package app.home;

import app.design.DatabaseFileNames;
import app.design.DesignDbHelper;
import app.dialog.CommonDialog;
import app.homepage.HomePageFragment;
import app.invitation.MyInvitationsFragment;
import app.model2.BackgroundType;
import app.model2.ComponentData;
import app.model2.MediaItem;
import app.model2.OverlayComponent;
import app.network.BackgroundTask;
import app.resources2.StringRes;
import app.template.view.MyProjectsFragment;
import tordevan.TordeVanFragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.fennotro.openglpresenter.OpenGL.Models.ModelType;
import com.fennotro.openglpresenter.OpenGlEditorActivity;
import com.fennotro.openglpresenter.views.dialogs.DialogFragmentException;
import com.torrolin.videoinvitationmaker.kotlincompose.premiumkc.PremiumActivityKC;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HomePresenter implements HomeScreen, HomeLayoutListener {

    /**
     * Page indices; they must match the order in which the constructor adds fragments to pages.
     */
    private final int HOME_PAGE = 0;
    private final int PAGE_ONE = 1;
    private final int PAGE_TWO = 2;
    private final int AI_PAGE = 3;

    /**
     * Last page chosen through a tab callback; it starts at HOME_PAGE, so a back press before any
     * tab change shows the exit dialog.
     */
    private int currentPage = HOME_PAGE;
    private WeakReference contextRef;
    private WeakReference listenerRef;
    /**
     * Runnables that LoadTemplateTask queues while paused is true instead of running them at once.
     */
    private ArrayList pendingActions = new ArrayList();

    private HomePagerAdapter pagerAdapter;
    private List pages;
    private boolean paused = false;
    private HomeLayoutView layout;
    /**
     * Elapsed-realtime value of the last accepted click, read and updated by canTriggerClick.
     */
    private long lastClickTime = 0;
    /**
     * Stays -1 until LoadTemplateTask succeeds; openPremium passes its current value along.
     */
    private int templateId = -1;

    public HomePresenter(Context context, HomePresenterListener listener) {

        // Both arguments are required; a null throws RuntimeException before any view is built.
        if (context == null)
            throw new RuntimeException("Context cannot be null");

        if (listener == null)
            throw new RuntimeException("AppHomePresenterListener cannot be null");

        this.contextRef = new WeakReference(context);
        this.listenerRef = new WeakReference(listener);
        // The layout gets this presenter as its listener, so its tab and button events come back
        // here.
        this.layout = new HomeLayout(context, this);

        pages = new ArrayList();
        // Indices 0 to 3 follow HOME_PAGE, PAGE_ONE, PAGE_TWO and AI_PAGE; getFragment and
        // getPageCount read this list.
        pages.add(new HomePageFragment());
        pages.add(new MyProjectsFragment());
        pages.add(new MyInvitationsFragment());
        pages.add(new TordeVanFragment());

    }

    /**
     * Builds a mailto URI from string resources; the subject and the body are URI-encoded.
     */
    private void sendFeedbackEmail(String content) {

        // Starting an activity needs an Activity context; otherwise the attempt is only logged.
        if (contextRef.get() instanceof Activity) {

            String uriText =
                    "mailto:" + ((Context) contextRef.get()).getString(StringRes.stringBigG) +
                            "?cc=" +
                            "&subject=" + Uri.encode(((Context) contextRef.get()).getString(StringRes.stringF) + " " + ((Context) contextRef.get()).getString(StringRes.stringE) + " V4.4 38") +
                            "&body=" + Uri.encode(content);

            // ACTION_SENDTO with a mailto URI is answered by email apps; when none is installed,
            // ActivityNotFoundException is logged and a toast is shown.
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
            sendIntent.setData(Uri.parse(uriText));

            try {
                ((Activity) contextRef.get()).startActivity(sendIntent);
            } catch (android.content.ActivityNotFoundException anfe) {
                app.file.CrashLogger.logException(anfe, "Exception No email client Found");
                Toast.makeText(((Context) contextRef.get()), ((Context) contextRef.get()).getResources().getString(StringRes.stringBigM),
                        Toast.LENGTH_SHORT).show();
            }

        } else {
            app.file.CrashLogger.logException(new RuntimeException("contextWeakReference.get() is null in AppHomePresenterImpl"),
                    "contextWeakReference.get() is null in AppHomePresenterImpl");
        }
    }

    /**
     * Shows a CommonDialog with the given texts and type; on confirm it can also email the
     * description as feedback and finish the activity, in that order.
     */
    private void showCommonDialog(int dialogTypeId, String title, String
            description, String positiveBtnText, String negativeBtnText, boolean canSendEmail, boolean canFinishActivity) {
        Context context = (Context) contextRef.get();
        // Skips the dialog entirely when the context is gone or is not an AppCompatActivity.
        if (context instanceof AppCompatActivity) {
            context.getResources();
            FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();

            CommonDialog commonDialog = new CommonDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(description)
                    .setConfirmText(positiveBtnText)
                    .setCancelText(negativeBtnText)
                    .setType(dialogTypeId)
                    .build();

            commonDialog.setDismissListener(new CommonDialog.DismissListener() {
                @Override
                public void onDismiss(CommonDialog commonDialog) {
                    commonDialog.dismiss();
                }
            });

            // Dismisses first, then emails the description when canSendEmail is true and finishes
            // the activity when canFinishActivity is true; the dismiss callback above only closes
            // the dialog.
            commonDialog.setConfirmListener(new CommonDialog.ConfirmListener() {
                @Override
                public void onConfirm(CommonDialog commonDialog) {
                    commonDialog.dismiss();
                    if (canSendEmail) {
                        sendFeedbackEmail(description);
                    }
                    if (canFinishActivity) {
                        if (context instanceof Activity) ((Activity) context).finish();
                    }
                }
            });

            // Not cancelable, so the dialog closes through its buttons rather than through back or
            // an outside tap.
            commonDialog.setCancelable(false);
            // Failures while showing, Errors included, are logged with the back stack count rather
            // than propagated.
            try {
                commonDialog.show(fragmentManager, "CommonDialogFragment");
            } catch (Exception | Error e) {
                String crashMessage = "BackStackCount : " + fragmentManager.getBackStackEntryCount() + " " + e.getMessage();
                app.file.CrashLogger.logException(new DialogFragmentException(crashMessage), crashMessage);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void closeHome() {
        // Finishes only when the context is still an Activity; otherwise nothing happens.
        if (contextRef.get() instanceof Activity) {
            ((Activity) contextRef.get()).finish();
        }
    }

    @Override
    public Fragment getFragment(int position) {
        // Throws IndexOutOfBoundsException for positions outside 0 to getPageCount() - 1.
        return (Fragment) pages.get(position);
    }


    @Override
    public View getView() {
        // The layout is a HomeLayout, which is a FrameLayout, so the cast to View holds.
        return (View) layout;
    }

    @Override
    public void setupPager(FragmentManager fragmentManager, Lifecycle lifecycle, boolean openPageTwo) {

        // The adapter is attached before the optional tab selection, so the page change that
        // selection triggers has pages to move to.
        pagerAdapter = new HomePagerAdapter(fragmentManager, lifecycle, this);
        layout.setAppHomePagerAdapter(pagerAdapter);

        if (openPageTwo) {
            // Goes through the layout's item listener to showPageTwo, which sets currentPage to
            // PAGE_TWO, moves the pager and sets the header.
            layout.selectPageTwoTab();
        }

    }

    @Override
    public int getPageCount() {
        return pages.size();
    }

    @Override
    public void onBackPressed() {
        // On HOME_PAGE a back press opens the exit dialog; on any other page it selects the
        // viewIdE tab, whose listener calls showHomePage, so back from pages 1 to 3 returns to
        // page 0 and a second back shows the dialog.
        switch (currentPage) {
            case HOME_PAGE: {
                layout.showExitDialog();
                break;
            }
            default: {
                layout.selectPageOneTab();
                break;
            }
        }
    }

    @Override
    public void createNewTemplate() {

        // Debounced: a tap within 1500 ms of the last accepted one starts no task.
        if (canTriggerClick()) {
            new LoadTemplateTask().execute();
        }

    }


    @Override
    public void showAiPage() {

        currentPage = AI_PAGE;
        // Unlike the other tab callbacks, this one also logs an analytics event before switching
        // pages.
        Bundle bundle = new Bundle();
        bundle.putString("action", "AI/Magic Button Clicked");
        app.file.AnalyticsLogger.logAnalyticsEvent((Context) contextRef.get(), "AI_BUTTON_CLICKED", bundle);
        layout.setAppHomePage(currentPage);
        if (contextRef.get() != null) {
            layout.setHeaderTitle(((Context) contextRef.get()).getString(StringRes.stringB));
        }

    }


    @Override
    public void showHomePage() {
        currentPage = HOME_PAGE;
        layout.setAppHomePage(currentPage);
        // The title needs the context; if it has been collected the pager still moves but the
        // header keeps its old text, and the same holds in the other tab callbacks.
        if (contextRef.get() != null) {
            layout.setHeaderTitle(((Context) contextRef.get()).getString(StringRes.stringD));
        }
    }

    @Override
    public void showPageOne() {
        currentPage = PAGE_ONE;
        layout.setAppHomePage(currentPage);
        if (contextRef.get() != null) {
            layout.setHeaderTitle(((Context) contextRef.get()).getString(StringRes.stringQ0));
        }
    }

    @Override
    public void showPageTwo() {
        currentPage = PAGE_TWO;
        layout.setAppHomePage(currentPage);
        if (contextRef.get() != null) {
            layout.setHeaderTitle(((Context) contextRef.get()).getString(StringRes.stringP0));
        }
    }

    private boolean canTriggerClick() {

        // With the last accepted click at 10000 ms, a click at 11000 ms (1000 < 1500) is rejected
        // without moving lastClickTime, and one at 11600 ms (1600) is accepted and becomes the new
        // reference; elapsedRealtime is monotonic, so wall-clock changes do not affect it.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1500) {
            return false;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        return true;
    }

    @Override
    public void openPremium() {
        // Does nothing when the context is not an Activity.
        if (contextRef.get() instanceof Activity) {
            Intent intent = new Intent((Context) contextRef.get(), PremiumActivityKC.class);
            intent.putExtra("TemplateId", templateId);
            intent.putExtra("thumbServerPath", "");
            intent.putExtra("showRewardVideoDialog", false);

            ((Activity) contextRef.get()).startActivity(intent);
        }
    }

    /**
     * Creates an empty draft design in the database and, on completion, either opens the editor on
     * it or reports the failure.
     */
    public class LoadTemplateTask extends BackgroundTask {
        private DesignDbHelper templateRepo;

        public LoadTemplateTask() {
            super("LoadNewTemplateAsync");
        }

        private ComponentData applyDefaultColor(ComponentData defaultColor) {

            // Inserts the color record when its type id is still unsetVersion and stores the
            // returned id; otherwise it updates the existing row, and either way the same object
            // comes back with its id set.
            if (defaultColor.getTypeId() == DatabaseFileNames.unsetVersion) {
                defaultColor.setTypeId(templateRepo.insertImage(defaultColor));
            } else {
                templateRepo.updateImage(defaultColor);
            }
            return defaultColor;
        }

        private MediaItem buildDraftTemplate() {
            MediaItem draftTemplate = new MediaItem();
            draftTemplate.setPriority(1);
            draftTemplate.setOwner("Draft Design");
            draftTemplate.setScaleX(0);
            // Numbers the draft one past the value findTemplateId returns for "Draft Design", so a
            // result of 4 gives width 5.
            draftTemplate.setWidth(templateRepo.findTemplateId("Draft Design") + 1);
            draftTemplate.setFlags(1);
            // Height stays -1 and later reaches the editor as serverTemplateId.
            draftTemplate.setHeight(-1);
            draftTemplate.setPath("");
            draftTemplate.setMode(1);
            draftTemplate.setSortOrder(0);
            // The insert result becomes the template's version and the id of its page component;
            // null is returned unless both the insert and the page build succeed.
            int version = templateRepo.insertTemplate(draftTemplate);
            draftTemplate.setVersion(version);
            if (version != DatabaseFileNames.unsetVersion) {
                OverlayComponent defaultTemplate = buildTemplate(version);
                if (defaultTemplate != null) {
                    return draftTemplate;
                }
            }
            return null;
        }

        private OverlayComponent buildTemplate(int id) {
            OverlayComponent defaultTemplate = null;
            // No page is built for id -1, and the null result makes buildDraftTemplate return
            // null.
            if (id != -1) {

                defaultTemplate = new OverlayComponent(ModelType.PAGE, id);
                defaultTemplate.setFontSize(id);
                // unsetVersion is a placeholder here; zIndex is replaced below with the saved
                // color record's id.
                defaultTemplate.setZIndex(DatabaseFileNames.unsetVersion);
                defaultTemplate.setLineSpacing(DatabaseFileNames.unsetVersion);
                defaultTemplate.setTextAlpha(128);
                ComponentData day = new ComponentData(id);
                day.setName(BackgroundType.COLOR.toString());
                Random random = new Random();
                // Stores the color as the decimal string of its packed ARGB int: argb(255, 147,
                // 147, 147) is 0xFF939393, written as "-7105645".
                day.setPath(String.valueOf(Color.argb(255, 147, 147, 147)));
                // The color is saved first so its id exists before the page record refers to it.
                ComponentData dayNight = applyDefaultColor(day);
                defaultTemplate.setZIndex(dayNight.getTypeId());
                defaultTemplate.setTextColor(templateRepo.isTemplateReleased(id) + 1);
                defaultTemplate.setWidth(0);
                defaultTemplate.setHeight(5);

                // The page is inserted last, once every field is set, and keeps the returned id as
                // its layer id.
                defaultTemplate.setLayerId(templateRepo.insertModel(defaultTemplate));
            }

            return defaultTemplate;
        }

        @Override
        public Object[] doInBackground(Object... params) {
            // On success the result is {version, height}, which for a fresh draft is {new id, -1};
            // on failure it stays null.
            Object result = null;
            MediaItem s = buildDraftTemplate();
            if (s != null) {
                result = new Object[]{s.getVersion(), s.getHeight()};
            }
            return (Object[]) result;
        }

        @Override
        public void onTaskComplete(final Object... result) {
            super.onTaskComplete(result);
            // Runs now, or later if the presenter is paused
            Runnable loadTemplate = new Runnable() {
                public void run() {
                    // Everything is skipped if the context has been collected by the time the
                    // runnable runs.
                    if (contextRef.get() != null) {
                        if (result != null) {
                            int templateID = (int) result[0];
                            int serverTemplateID = (int) result[1];
                            // Remembers the new id so a later openPremium passes it.
                            templateId = templateID;
                            Intent intent = new Intent((Context) contextRef.get(), OpenGlEditorActivity.class);
                            intent.putExtra("TemplateId", templateID);
                            intent.putExtra("OriginalTemplateId", templateID);
                            intent.putExtra("serverTemplateId", serverTemplateID);
                            // The editor gets the same id as both TemplateId and
                            // OriginalTemplateId and is told to treat it as edit-as-new.
                            intent.putExtra("IsEditAsNew", true);

                            ((Context) contextRef.get()).startActivity(intent);
                        } else {
                            // Failure path: logs a RuntimeException tagged 701, then shows the
                            // error dialog, whose confirm sends crashlyticsMessage as a feedback
                            // email without finishing the activity.
                            String errorTitle = (String) ((Context) contextRef.get()).getText(app.file.StringIds.stringIdE);
                            String crashlyticsMessage = (String) ((Context) contextRef.get()).getText(app.resources2.StringRes.stringBigZ0) + ". " + errorTitle + " : 701";
                            String errorMessage = (String) ((Context) contextRef.get()).getText(StringRes.stringBigL1);
                            String errorPositiveBtnText = (String) ((Context) contextRef.get()).getText(StringRes.stringBigY0);
                            app.file.CrashLogger.logException(new RuntimeException("Unable to create new Template on Home screen. " + errorTitle + " : 701"), crashlyticsMessage);
                            showCommonDialog(0, errorTitle, crashlyticsMessage, errorPositiveBtnText, errorMessage, true, false);
                        }
                    }

                }
            };
            // While paused, the editor launch or error dialog is queued in pendingActions instead
            // of running now.
            if (paused) {
                pendingActions.add(loadTemplate);
            } else {
                loadTemplate.run();
            }

        }

        @Override
        public void markRunning() {
            super.markRunning();
            // templateRepo is fetched here, so this must run before doInBackground, where
            // buildDraftTemplate uses it.
            templateRepo = DesignDbHelper.getInstance((Context) contextRef.get());
        }
    }
}
