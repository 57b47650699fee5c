/*
 * Shows a finished image or video received as the launching intent's data URI, and lets the user
 * save it to the gallery, share it, or go back or home. It also hosts three switchable tabs
 * (share, help, more apps) and a feedback prompt. onCreate wires up the ads, preferences, fonts
 * and views, then calls loadMediaFromIntent, which reads the URI and flags, fills the viewer and
 * attaches the action buttons. Every click is routed through onClick. Dialogs that must not appear
 * while paused are queued in pendingActions and run by onResume. The stored "feedBack" preference
 * decides whether the feedback prompt or the thanks panel is shown.
 */
package com.torrolin.videoinvitationmaker.main;

import app.file.AnalyticsLogger;
import app.file.MediaFileUtils;
import app.file.StringIds;

import app.resources2.ColorRes;
import app.resources2.DrawableRes;
import app.resources2.LayoutRes;
import app.resources2.StringRes;
import app.resources2.ViewIdRes;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import app.ads.BannerAdController;
import app.ads.InHouseMoreAppsAd;
import app.media2.ErrorLogger;
import app.media2.MediaStoreUtils;
import app.media2.MediaUtils;
import app.media2.PermissionHelper;

import com.fennotro.openglpresenter.views.dialogs.DialogFragmentException;
import com.torrolin.videoinvitationmaker.kotlincompose.MainActivityKC;
import com.torrolin.videoinvitationmaker.scale.ScaleImageUtils;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import listeners.AdClosedListener;

import app.dialog.CommonDialog;
import app.file.CrashLogger;
import app.di3.AppUrls;

/**
 * Implements AdClosedListener so that, once an interstitial closes, sharing goes on through
 * onAdClosed.
 */
public class ShareImageActivity extends AppCompatActivity implements ErrorLogger, View.OnClickListener, AdClosedListener {

    private SubsamplingScaleImageView imageView;
    private VideoView videoView;
    private MediaController mediaController;
    private Uri mediaUri = null;
    /**
     * Tab background views, indexed like panels and tabLabels: 0 is share, 1 is help, 2 is more
     * apps.
     */
    View[] tabViews = new View[3];
    private boolean fromEditor;
    private boolean forImages;
    Typeface primaryTypeface;
    Typeface secondaryTypeface;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    SharedPreferences defaultPrefs;
    RelativeLayout[] panels = new RelativeLayout[3];
    TextView[] tabLabels = new TextView[3];
    LinearLayout feedbackPromptLayout;
    LinearLayout optionsLayout;
    RelativeLayout thanksLayout;
    private MediaPlayer mediaPlayer;
    private ImageView soundButton;
    public static final int DEFAULT_INDEX = 0;
    /**
     * Stays -1 when the intent has no "templateId" extra; onSaveComplete then logs the event but
     * moves nothing to the gallery.
     */
    private int templateId = -1;

    /** Application instance that provides the ad controllers */
    private VideoInvitationApplication app = null;

    /** {@link BannerAdController} showing the banner ad on this page */
    private BannerAdController bannerAd = null;

    /** List of delayed actions that are waiting for onResume */
    private ArrayList pendingActions = new ArrayList();
    /** Variable to mark if activity is paused or not running */
    private boolean paused = false;

    /**
     * False until the first permission dialog or result; PermissionHelper receives it so it can
     * tell a first refusal from a repeated one.
     */
    private boolean permissionRequested = false;
    private ActivityResultLauncher permissionLauncher;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState means the superclass restores no saved
        // fragments, so every run rebuilds the screen from the intent.
        super.onCreate(null);
        setContentView(LayoutRes.activity_share_image);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        if( getApplication() instanceof VideoInvitationApplication) {
            app = (VideoInvitationApplication) getApplication();
        }
        // The banner is loaded only when the application is a VideoInvitationApplication;
        // otherwise bannerAd stays null and the lifecycle methods skip it.
        if( app != null ) {
            bannerAd = app.ads.loadBannerAd((ViewGroup) findViewById(ViewIdRes.adLayout), 1, true);
        }
        // The more-apps ad is placed inside the thanks panel, so it can only be seen once that
        // panel is visible.
        if( app != null ) {
            InHouseMoreAppsAd.AdStyle style = new InHouseMoreAppsAd.AdStyle();
            style.marginLeft = getResources().getColor(ColorRes.color_share_page_panel);
            style.subtitleText = "Acumin-BdPro.otf";
            style.maxLines = getResources().getColor(ColorRes.color_default_transparent);
            style.fontFamily = "opensans_regular.TTF";
            style.textColor = getResources().getColor(ColorRes.color_share_tabs);

            app.ads.showMoreAppsAd(this, (ViewGroup) findViewById(ViewIdRes.thanksPanel), style);
        }
        // Opens the same preference file twice: prefs is read for the "feedBack" flag and
        // prefsEditor writes it from the feedback buttons in onClick.
        prefs = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
        prefsEditor = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();

        primaryTypeface = AppUrls.getBoldFont(this);
        secondaryTypeface = AppUrls.getRegularFont(this);

        TextView titleText = (TextView) findViewById(ViewIdRes.titleText);
        titleText.setTypeface(primaryTypeface);

        // Runs before the tab and feedback views are looked up; any error dialog it raises at this
        // point shows at once, because paused is still false.
        loadMediaFromIntent();

        final RelativeLayout helpTabButton = (RelativeLayout) findViewById(ViewIdRes.helpPanelBtn);
        helpTabButton.setOnClickListener(this);

        final RelativeLayout shareTabButton =  (RelativeLayout) findViewById(ViewIdRes.sharePanelBtn);
        shareTabButton.setOnClickListener(this);

        final RelativeLayout moreTabButton =  (RelativeLayout) findViewById(ViewIdRes.morePanelBtn);
        moreTabButton.setOnClickListener(this);

        final RelativeLayout helpTabButton1 = (RelativeLayout) findViewById(ViewIdRes.helpPanelBtn1);
        helpTabButton1.setOnClickListener(this);

        final RelativeLayout shareTabButton1 =  (RelativeLayout) findViewById(ViewIdRes.sharePanelBtn1);
        shareTabButton1.setOnClickListener(this);

        final RelativeLayout moreTabButton1 =  (RelativeLayout) findViewById(ViewIdRes.morePanelBtn1);
        moreTabButton1.setOnClickListener(this);

        // The order here must match panels and tabLabels, because the tab branches of onClick set
        // backgrounds by index.
        tabViews[0] = findViewById(ViewIdRes.sharePanelTab);
        tabViews[1] = findViewById(ViewIdRes.helpPanelTab);
        tabViews[2] = findViewById(ViewIdRes.morePanelTab);

        tabLabels[0] = (TextView) findViewById(ViewIdRes.sharePanelLabel);
        tabLabels[1] = (TextView) findViewById(ViewIdRes.helpPanelLabel);
        tabLabels[2] = (TextView) findViewById(ViewIdRes.moreAppsPanelLabel);

        panels[0] = (RelativeLayout) findViewById(ViewIdRes.sharePagePanel);
        panels[1] = (RelativeLayout) findViewById(ViewIdRes.helpPagePanel);
        panels[2] = (RelativeLayout) findViewById(ViewIdRes.moreAppsPagePanel);

        final RelativeLayout positiveFeedBackButton = (RelativeLayout) findViewById(ViewIdRes.btnPositive);
        positiveFeedBackButton.setOnClickListener(this);

        final RelativeLayout moreFeedBackButton =  (RelativeLayout) findViewById(ViewIdRes.btnMoreFeedBack);
        moreFeedBackButton.setOnClickListener(this);

        final RelativeLayout rateAppButton =  (RelativeLayout) findViewById(ViewIdRes.btnRate);
        rateAppButton.setOnClickListener(this);

        feedbackPromptLayout = (LinearLayout) findViewById(ViewIdRes.feedbackPromt);
        optionsLayout = (LinearLayout) findViewById(ViewIdRes.optionsLayout);
        thanksLayout = (RelativeLayout) findViewById(ViewIdRes.thanksPanel);

        // Once any feedback or rate button has stored "feedBack" as true, later launches show the
        // thanks panel instead of the prompt.
        if( prefs.getBoolean("feedBack",false) ) {
            feedbackPromptLayout.setVisibility(View.GONE);
            thanksLayout.setVisibility(View.VISIBLE);
        } else {
            feedbackPromptLayout.setVisibility(View.VISIBLE);
            thanksLayout.setVisibility(View.GONE);
        }


        TextView saveAndShareCaption = ((TextView) findViewById(ViewIdRes.btnSaveAndShareCaption));
        saveAndShareCaption.setTypeface(primaryTypeface);

        TextView sharePageLabel = ((TextView) findViewById(ViewIdRes.helpPanelLabel));
        sharePageLabel.setTypeface(primaryTypeface);

        TextView helpLabel = ((TextView) findViewById(ViewIdRes.sharePanelLabel));
        helpLabel.setTypeface(primaryTypeface);

        TextView aboutLabel = ((TextView) findViewById(ViewIdRes.moreAppsPanelLabel));
        aboutLabel.setTypeface(primaryTypeface);

        TextView enjoyHeader1 = ((TextView) findViewById(ViewIdRes.feedBackHeader1));
        enjoyHeader1.setTypeface(primaryTypeface);

        TextView positiveFeedBackbutton = ((TextView) findViewById(ViewIdRes.btnPositiveCaption));
        positiveFeedBackbutton.setTypeface(primaryTypeface);

        TextView negativeFeedBackButton = ((TextView) findViewById(ViewIdRes.btnNegativeCaption));
        negativeFeedBackButton.setTypeface(primaryTypeface);

        TextView thanksText = (TextView) findViewById(ViewIdRes.thanksText1);
        thanksText.setTypeface(primaryTypeface);

        TextView sharePageStep1Text = ((TextView) findViewById(ViewIdRes.sharePageStep1Text));
        sharePageStep1Text.setTypeface(primaryTypeface);

        TextView helpPageStep1Text = ((TextView) findViewById(ViewIdRes.helpPageStep1Text));
        helpPageStep1Text.setTypeface(primaryTypeface);

        TextView helpPageStep2Text = ((TextView) findViewById(ViewIdRes.helpPageStep2Text));
        helpPageStep2Text.setTypeface(primaryTypeface);

        TextView helpPageStep3Text = ((TextView) findViewById(ViewIdRes.helpPageStep3Text));
        helpPageStep3Text.setTypeface(primaryTypeface);

        TextView helpPageStep4Text = ((TextView) findViewById(ViewIdRes.helpPageStep4Text));
        helpPageStep4Text.setTypeface(primaryTypeface);

        TextView helpPageStep5Text = ((TextView) findViewById(ViewIdRes.helpPageStep5Text));
        helpPageStep5Text.setTypeface(primaryTypeface);

        TextView helpPageStep6Text = ((TextView) findViewById(ViewIdRes.helpPageStep6Text));
        helpPageStep6Text.setTypeface(primaryTypeface);

        TextView helpPageStep7Text = ((TextView) findViewById(ViewIdRes.helpPageStep7Text));
        helpPageStep7Text.setTypeface(primaryTypeface);

        TextView moreTabText = ((TextView) findViewById(ViewIdRes.moreAppsList));
        moreTabText.setTypeface(primaryTypeface);

        // The launcher is registered during onCreate, which the activity result API requires: it
        // must happen before the activity is started. Its callback is onPermissionsResult.
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> onPermissionsResult(result)
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // bannerAd may already be null here, because onResume releases and clears it when ads are
        // disabled.
        if( bannerAd != null ) {
            bannerAd.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the activity as paused so that loadMediaFromIntent queues its dialogs instead of
        // showing them until onResume.
        paused = true;
        if( bannerAd != null ) {
            bannerAd.pause();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Clearing the bundle before calling super means no saved view state is put back onto the
        // freshly built views.
        savedInstanceState.clear();
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Queued dialogs run in the order they were added, and the list is cleared afterwards so
        // each one runs only once.
        for(Iterator<Runnable> i = pendingActions.iterator(); i.hasNext();) {
            Runnable pendingAction = i.next();
            pendingAction.run();
        }
        pendingActions.clear();
        paused = false;
        // When ads have become disabled, the banner is released and set to null so that onPause
        // and onDestroy no longer touch it.
        if( app != null && app.ads.isDisabled() ) {
            if( bannerAd != null ) {
                bannerAd.release();
                bannerAd = null;
            }
        } else if( bannerAd != null ) {
            bannerAd.resume();
        }
    }

    /**
     * Ignores the result map and checks the VIDEO permission again. If it is granted, the save
     * goes ahead; if not, the permission dialog is shown and told whether a request was made
     * before.
     */
    private void onPermissionsResult(Map<String, Boolean> result) {
        // Check if the permission was granted
        if (PermissionHelper.isPermissionGranted(this, PermissionHelper.PermissionType.VIDEO)) {
            onSaveComplete();
        } else {
            // Permission denied - show dialog
            PermissionHelper.showPermissionDialog(this, getResources().getString(StringRes.app_name), permissionRequested, PermissionHelper.PermissionType.VIDEO, permissionLauncher);
        }
        permissionRequested = true;
    }

    /**
     * Logs the save event every time, even when templateId is -1, but only moves the video when an
     * id was given. The "saved" toast appears only when moveVideoToGallery returns a non-null URI.
     */
    private void onSaveComplete() {
        Bundle loggingBundle = new Bundle();
        loggingBundle.putString("action","Saved To Gallery");
        loggingBundle.putString("templateId",String.valueOf(templateId));
        loggingBundle.putString("saved","fromSharePage");
        AnalyticsLogger.logAnalyticsEvent(getApplicationContext(),"TEMPLATE_SAVED_TO_GALLERY",loggingBundle);
        if( templateId != -1 ) {
            final String movedUri = MediaFileUtils.moveVideoToGallery(this, templateId);
            if (movedUri != null) {
                Toast.makeText(this, getResources().getString(StringRes.saved), android.widget.Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Implements ErrorLogger by handing the throwable and message straight to CrashLogger.
     */
    @Override
    public void logError(final Throwable exception, final String errorMessage)
    {
        CrashLogger.logException(exception, errorMessage);
    }

    /**
     * Builds a mailto URI with an empty cc, and a URL-encoded subject made of com_version,
     * app_name and a fixed suffix. The body is the feedback_text string. It starts the mail app
     * for a result, using request code 2299.
     */
    private void openFeedbackEmail() {
        Resources resources = getResources();

        final String uriText =
                "mailto:" + resources.getString(StringRes.feedback_gmail_address) +
                "?cc=" +
                "&subject=" + Uri.encode(resources.getString(StringRes.com_version) + " " + resources.getString(StringRes.app_name) + " V4.4 38") +
                "&body=" + Uri.encode(resources.getString(StringRes.feedback_text));
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse(uriText));
        try {
            // The 2299 request code makes onActivityResult swap the feedback prompt for the thanks
            // panel when the user comes back.
            startActivityForResult(emailIntent, 2299);
        } catch(ActivityNotFoundException e) {
            CrashLogger.logException(e,"Exception No email client Found");
            Toast.makeText(this,resources.getString(StringRes.no_mail_client),android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same mailto layout as openFeedbackEmail, but the body is the given text and it uses plain
     * startActivity. Returning from the mail app therefore does not switch to the thanks panel.
     */
    private void sendEmail(String text) {
        final String uriText =
                "mailto:" + getString(StringRes.feedback_gmail_address) +
                "?cc=" +
                "&subject=" + Uri.encode(getString(StringRes.com_version) + " " + getString(StringRes.app_name) + " V4.4 38") +
                "&body=" + Uri.encode(text);
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse(uriText));
        try {
            startActivity(emailIntent);
        } catch(ActivityNotFoundException e) {
            CrashLogger.logException(e,"Exception No email client Found");
            Toast.makeText(this,getResources().getString(StringRes.no_mail_client),android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Request code 2299 is used by both the feedback email and the rate-app store intent. Coming
     * back from either one shows the thanks panel, whatever the resultCode is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Check which request we're responding to

        if (requestCode == 2299) {
            feedbackPromptLayout.setVisibility(View.GONE);
            thanksLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Matches by view id. For example, highlightTab(ViewIdRes.helpPanelLabel) gives tabLabels[1]
     * the active color and gives indexes 0 and 2 the plain tab color.
     */
    public void highlightTab(int tabId) {
        for(int i=0; i < tabLabels.length;i++) {
            if (tabLabels[i].getId() == tabId) {
                tabLabels[i].setTextColor(ContextCompat.getColor(this,ColorRes.color_share_tabs_active));
            } else {
                tabLabels[i].setTextColor(ContextCompat.getColor(this,ColorRes.color_share_tabs));
            }
        }
    }

    /**
     * Shows the single panel whose id matches and hides the other two. An id that matches no panel
     * hides all three.
     */
    public void showPanel(int panelId) {
        for(int i=0; i < panels.length;i++) {
            if( panels[i].getId() == panelId ) {
                panels[i].setVisibility(View.VISIBLE);
            } else {
                panels[i].setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

    }

    /**
     * The share text is share_template_text1, com_version, app_name, a period, then
     * share_template_text2 and two newlines. The two branches differ only in the media type
     * passed. The ads-disabled flag defaults to false when there is no app instance.
     */
    private void shareTemplate() {
        final Resources resources = getResources();
        final String commonShareText = resources.getString(StringRes.share_template_text1) + " " + resources.getString(StringRes.com_version) + " " + resources.getString(StringRes.app_name) + ". " + resources.getString(StringRes.share_template_text2) + "\n\n";
        if( forImages ) {
            MediaUtils.shareMedia2(this, mediaUri, resources.getString(StringRes.com_version) + " " + resources.getString(StringRes.app_name), commonShareText, app != null ? app.ads.isDisabled() : false, MediaStoreUtils.MediaType.IMAGE, this);
        } else {
            MediaUtils.shareMedia2(this, mediaUri, resources.getString(StringRes.com_version) + " " + resources.getString(StringRes.app_name), commonShareText, app != null ? app.ads.isDisabled() : false, MediaStoreUtils.MediaType.VIDEO, this);
        }
    }

    /**
     * This listener and unmuteListener hand the sound button back and forth. They are first
     * attached in onPrepared, after mediaPlayer has been assigned, so mediaPlayer is set whenever
     * either one runs.
     */
    View.OnClickListener muteListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mediaPlayer.setVolume(0, 0);
            soundButton.setBackgroundResource(DrawableRes.mp_mute_button);
            soundButton.setOnClickListener(unmuteListener);
        }

    };

    View.OnClickListener unmuteListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mediaPlayer.setVolume(1, 1);
            soundButton.setBackgroundResource(DrawableRes.mp_volume_button);
            soundButton.setOnClickListener(muteListener);
        }
    };

    /**
     * Called when the interstitial started from the share button closes; sharing then goes on as
     * if ads were off.
     */
    @Override
    public void onAdClosed() {
        onShareRequested();
    }

    /**
     * Logs a TEMPLATE_SHARING event with the template id ("-1" when none was given) before opening
     * the share flow.
     */
    public void onShareRequested() {
        Bundle loggingBundle = new Bundle();
        loggingBundle.putString("action","Share Template");
        loggingBundle.putString("templateId",String.valueOf(templateId));
        loggingBundle.putString("sharing","fromSharePage");
        AnalyticsLogger.logAnalyticsEvent(getApplicationContext(),"TEMPLATE_SHARING",loggingBundle);
        shareTemplate();
    }

    /**
     * dialogImageResourceId is passed to setType; 0 is what the error paths pass. dismissLabel may
     * be null, as every caller here passes.
     */
    private void showCommonDialog(final int dialogImageResourceId, final String title, final String message, final String dismissLabel, final String confirmLabel, final boolean showEmailConfirmation, final boolean close) {
        final Resources resources = getResources();

        FragmentManager fragmentManager = getSupportFragmentManager();

        final Activity activity = this;

        CommonDialog dialog = new CommonDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelText(dismissLabel)
                .setConfirmText(confirmLabel)
                .setType(dialogImageResourceId)
                .build();

        dialog.setDismissListener(new CommonDialog.DismissListener() {
            @Override
            public void onDismiss(CommonDialog confirmationDialog) {
                confirmationDialog.dismiss();
            }
        });
        // On confirm, showEmailConfirmation sends the dialog message itself by email, and close
        // then finishes the activity. The error dialogs from loadMediaFromIntent set both flags.
        dialog.setConfirmListener(new CommonDialog.ConfirmListener() {
            @Override
            public void onConfirm(CommonDialog confirmationDialog) {
                confirmationDialog.dismiss();
                if (showEmailConfirmation) {
                    sendEmail(message);
                }
                if (close) {
                    if (activity instanceof Activity) {
                        finish();
                    }
                }
            }
        });

        // Showing the dialog can throw. Any Exception or Error is caught and logged together with
        // the fragment back stack count, and the screen stays open with no dialog.
        try {
            dialog.show(fragmentManager, "CommonDialogFragment");
        } catch (Exception | Error e) {
            final String errorMessage = "BackStackCount : " + fragmentManager.getBackStackEntryCount() + " " + e.getMessage();
            DialogFragmentException dialogFragmentException = new DialogFragmentException(errorMessage);
            CrashLogger.logException(dialogFragmentException, errorMessage);
        }
    }

    private void showSaveLocationDialog() {
        final Resources resources = getResources();

        FragmentManager fragmentManager = getSupportFragmentManager();
        String message;

        // Images get a message naming the public Pictures directory and a subfolder. Videos get
        // only the fixed save_location_msg_for_video string.
        if (forImages) {
            message = getString(StringRes.save_location_msg_for_image) + '\n' + Environment.DIRECTORY_PICTURES + " :-> Video Invitation Maker";
        } else {
            message = getString(StringRes.save_location_msg_for_video);
        }

        CommonDialog dialog = new CommonDialog.Builder(this)
                .setTitle(resources.getString(StringRes.save_location_tittle))
                .setMessage(message)
                .setConfirmText(resources.getString(StringRes.ok))
                .setType(DrawableRes.ic_info)
                .build();

        dialog.setConfirmListener(new CommonDialog.ConfirmListener() {
            @Override
            public void onConfirm(CommonDialog confirmationDialog) {
                confirmationDialog.dismiss();
            }
        });
        try {
            dialog.show(fragmentManager, "CommonDialogFragment");
        } catch (Exception | Error e) {
            final String errorMessage = "BackStackCount : " + fragmentManager.getBackStackEntryCount() + " " + e.getMessage();
            DialogFragmentException dialogFragmentException = new DialogFragmentException(errorMessage);
            CrashLogger.logException(dialogFragmentException, errorMessage);
        }
    }
    /**
     * Everything in this method depends on the intent having a data URI; the extras default to
     * false, false and -1. Without a URI, none of the back, home, save, share or more-apps buttons
     * get listeners, and an error dialog offers to email the error and exit.
     */
    public void loadMediaFromIntent() {
        if( getIntent() != null && getIntent().getData() != null ) {
            mediaUri = getIntent().getData();
            fromEditor = getIntent().getBooleanExtra("fromEditor", false);
            forImages = getIntent().getBooleanExtra("forImages", false);
            templateId = getIntent().getIntExtra("templateId", -1);

            // The layout's default texts are the image ones, so only the video case needs to
            // replace the title and the button caption.
            if( !forImages ) {
                TextView shareTitleVideo = (TextView) findViewById(ViewIdRes.titleText);
                shareTitleVideo.setText(getResources().getString(StringRes.share_title_vid));

                TextView saveAndShareButtonCaptionVideo = ((TextView) findViewById(ViewIdRes.btnSaveAndShareCaption));
                saveAndShareButtonCaptionVideo.setText(getResources().getString(StringRes.r_and_s_video));
            }

            // When the activity is opened from the editor, it tells the user where the file was
            // saved. The dialog is queued if the activity is paused.
            if( fromEditor ) {
                Runnable r = new Runnable() {
                    public void run(){
                        showSaveLocationDialog();
                    }
                };
                if( paused ) {
                    pendingActions.add(r);
                } else {
                    r.run();
                }
            }

            imageView = (SubsamplingScaleImageView) findViewById(ViewIdRes.imageView);
            videoView = (VideoView) findViewById(ViewIdRes.videoView);
            soundButton = (ImageView) findViewById(ViewIdRes.btnSound);
            if (forImages) {
                // Decoding a large image can run out of memory. The error is caught so the
                // activity can show an exit dialog instead of crashing.
                try {
                    imageView.setImage(ScaleImageUtils.decodeFromUri(mediaUri));
                } catch (OutOfMemoryError e) {
                    CrashLogger.logException(e, "Exception");
                    e.printStackTrace();
                    Runnable r = new Runnable() {
                        public void run(){
                            final String title = (String) getText(StringIds.app_name_without_trademark);
                            final String errorMessage1 = (String) getText(StringRes.out_of_memory) + ". " + title + " : " + 703;
                            final String buttonCaption = (String) getText(StringRes.ok_caption);
                            final String buttonCaption1 = (String) getText(StringRes.exit);
                            Exception exception = new RuntimeException("OutOfMemoryError on ShareImageActivity while loading image. Photo Uri : " + mediaUri+ ". " + title + " : " + 703);
                            CrashLogger.logException(exception, errorMessage1);
                            showCommonDialog(0, title,errorMessage1,null, buttonCaption1, true, true);
                        }
                    };
                    if( paused ) {
                        pendingActions.add(r);
                    } else {
                        r.run();
                    }
                }
            } else {
                // Video mode swaps the views: the video view and sound button become visible and
                // the zoomable image view is hidden.
                videoView.setVisibility(View.VISIBLE);
                soundButton.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);

                videoView.setVideoURI(mediaUri);

                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer=mp;
                        mediaPlayer.setLooping(true);
                        videoView.start();
                        mediaPlayer.setVolume(1, 1);
                        soundButton.setBackgroundResource(DrawableRes.mp_volume_button);
                        soundButton.setOnClickListener(muteListener);
                    }
                });

                // The standard media controls are anchored to the video view, so they appear over
                // it when it is touched.
                mediaController = new MediaController(this);
                mediaController.setAnchorView(videoView);
                videoView.setMediaController(mediaController);
            }

            findViewById(ViewIdRes.backBtn).setOnClickListener(this);
            findViewById(ViewIdRes.homeBtn).setOnClickListener(this);
            findViewById(ViewIdRes.saveBtn).setOnClickListener(this);
            findViewById(ViewIdRes.shareBtn).setOnClickListener(this);
            findViewById(ViewIdRes.moreAppsBtn).setOnClickListener(this);
        } else {
            // Reached when there is no intent or the intent has no data URI. The runnable is
            // queued or run at once, following the same paused check as the other dialogs.
            Runnable r = new Runnable() {
                public void run(){
                    final String title = (String) getText(StringIds.app_name_without_trademark);
                    final String errorMessage1 = (String) getText(StringRes.out_of_memory) + ". " + title + " : " + 702;
                    final String buttonCaption = (String) getText(StringRes.ok_caption);
                    final String buttonCaption1 = (String) getText(StringRes.exit);
                    Exception exception = new RuntimeException("Data not recieved on ShareImageActivity. getIntent() is null : " + (getIntent() == null) + ". " + title + " : " + 702);
                    CrashLogger.logException(exception, errorMessage1);
                    showCommonDialog(0, title,errorMessage1,null, buttonCaption1, true, true);
                }
            };
            if( paused ) {
                pendingActions.add(r);
            } else {
                r.run();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int selectedButtonId = v.getId();

        if (selectedButtonId == ViewIdRes.backBtn) {
            finish();
        } else if (selectedButtonId == ViewIdRes.homeBtn){
            // SINGLE_TOP together with CLEAR_TOP brings an existing main screen to the front and
            // removes the activities above it. finish() then closes this screen as well.
            Intent intent = new Intent(getApplicationContext(), MainActivityKC.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if (selectedButtonId == ViewIdRes.saveBtn) {
            // There are three save paths: save now if VIDEO is already granted; show the
            // explanation dialog if the platform asks for a rationale; otherwise ask for the
            // permission directly. The last two report back through onPermissionsResult.
            if (PermissionHelper.isPermissionGranted(this, PermissionHelper.PermissionType.VIDEO)) {
                // Permission already granted - save to gallery
                onSaveComplete();
            } else if (PermissionHelper.shouldShowRationale(this, PermissionHelper.PermissionType.VIDEO)) {
                // User previously denied - explain why
                PermissionHelper.showPermissionDialog(this,getString(StringRes.app_name),permissionRequested, PermissionHelper.PermissionType.VIDEO, permissionLauncher);
                permissionRequested = true;
            } else {
                PermissionHelper.launchPermissionRequest(permissionLauncher, PermissionHelper.PermissionType.MEDIA);
            }
        } else if (selectedButtonId == ViewIdRes.shareBtn) {
            // Shares directly when there is no app instance or ads are off. Otherwise an
            // interstitial is shown first, and onAdClosed carries on with the share.
            if (app == null || app.ads.isDisabled()) {
                onShareRequested();
            } else {
                app.ads.showInterstitialAd(this,1,this);
            }
        } else if( selectedButtonId == ViewIdRes.moreAppsBtn ) {
            try {
                // Opens the store's developer page for the com_name string. Any failure to start
                // it shows a no-connection dialog that neither sends email nor closes the screen.
                StringBuilder sb = new StringBuilder("https://play.google.com/store/apps/developer?id=");
                sb.append(getResources().getString(StringRes.com_name));
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(Uri.parse(sb.toString()));
                startActivity(marketIntent);
            } catch (Exception e) {
                final String title = (String) getText(StringIds.app_name_without_trademark);
                final String errorMessage = (String) getText(StringRes.no_connection) + ".";
                final String buttonCaption = (String) getText(StringRes.ok_caption);
                final String errorMessage1 = "More app button not working : " + e.getMessage() + ". " + title + " : " + 704;
                Exception exception = new RuntimeException(errorMessage1);
                CrashLogger.logException(exception, errorMessage);
                showCommonDialog(0, title, errorMessage, null, buttonCaption, false, false);
            }
        } else if( selectedButtonId == ViewIdRes.btnMoreFeedBack ) {
            // commit() writes the flag synchronously, so the next onCreate already shows the
            // thanks panel.
            prefsEditor.putBoolean("feedBack",true);
            prefsEditor.commit();
            openFeedbackEmail();
        } else if( selectedButtonId == ViewIdRes.btnPositive ) {
            prefsEditor.putBoolean("feedBack",true);
            prefsEditor.commit();
            openFeedbackEmail();
        } else if( selectedButtonId == ViewIdRes.btnRate ) {
            // The store page is opened with request code 2299, so returning from it swaps in the
            // thanks panel just as the feedback email does.
            prefsEditor.putBoolean("feedBack",true);
            prefsEditor.commit();
            final String uriText =
                    "https://play.google.com/store/apps/details?id=" + getPackageName();
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setData(Uri.parse(uriText));
            startActivityForResult(marketIntent, 2299);
        } else if( ( selectedButtonId == ViewIdRes.sharePanelBtn ) || ( selectedButtonId == ViewIdRes.sharePanelBtn1 ) ) {
            optionsLayout.setVisibility(View.GONE);
            tabViews[0].setBackgroundResource(DrawableRes.bg_share_panel_tab_active);
            tabViews[1].setBackgroundResource(DrawableRes.bg_help_panel_tab_inactive);
            tabViews[2].setBackgroundResource(DrawableRes.bg_more_panel_tab_inactive);
            highlightTab(ViewIdRes.sharePanelLabel);
            showPanel(ViewIdRes.sharePagePanel);
        } else if( ( selectedButtonId == ViewIdRes.helpPanelBtn ) || ( selectedButtonId == ViewIdRes.helpPanelBtn1 ) ) {
            optionsLayout.setVisibility(View.GONE);
            tabViews[0].setBackgroundResource(DrawableRes.bg_share_panel_tab_inactive);
            tabViews[1].setBackgroundResource(DrawableRes.bg_help_panel_tab_active);
            tabViews[2].setBackgroundResource(DrawableRes.bg_more_panel_tab_inactive);
            highlightTab(ViewIdRes.helpPanelLabel);
            showPanel(ViewIdRes.helpPagePanel);
        } else if( ( selectedButtonId == ViewIdRes.morePanelBtn ) || ( selectedButtonId == ViewIdRes.morePanelBtn1 ) ) {
            optionsLayout.setVisibility(View.GONE);
            tabViews[0].setBackgroundResource(DrawableRes.bg_share_panel_tab_inactive);
            tabViews[1].setBackgroundResource(DrawableRes.bg_help_panel_tab_inactive);
            tabViews[2].setBackgroundResource(DrawableRes.bg_more_panel_tab_active);
            highlightTab(ViewIdRes.moreAppsPanelLabel);
            showPanel(ViewIdRes.moreAppsPagePanel);
        }

    }
}
