package com.torrolin.videoinvitationmaker.main;

import app.resources2.ColorRes;
import app.resources2.LayoutRes;
import app.resources2.StyleRes;
import app.resources2.StringRes;
import app.resources2.ViewIdRes;

import app.media2.DimenResources;

import app.banner.BannerPresenter;
import app.banner.PremiumBannerPresenter;

import app.dialog.DialogContent;
import app.dialog.DialogContract;
import app.dialog.DialogPresenter;

import callback.AdCallback;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the premium offer and, when the caller asks, a rewarded-video dialog on back. It always
 * ends with RESULT_OK carrying isGetRewarded and rewardVideoDialogType.
 */
public class PremiumActivity extends AppCompatActivity implements BannerPresenter.Callback, AdCallback {

    private VideoInvitationApplication app = null;
    private BannerPresenter bannerView;

    /**
     * Request code for the support email intent. It also appears as the error code in the error
     * dialog, e.g. "ERROR CODE:4444".
     */
    private final int requestCode = 4444;

    // get reward
    private boolean showRewardVideo = false;
    private boolean isRewarded = false;
    /**
     * Kept when the intent carries no valid type.
     */
    private RewardDialogType rewardDialogType = RewardDialogType.WATERMARK;
    private DialogContract rewardAd = null;
    private DialogContract.DialogListener adListener;

    @Override protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the email app ends the screen the same way as the Done button.
        if( requestCode == this.requestCode ) {
            finishWithResult();
        }
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        if (app != null) {
            // Keeps the ad layer's disabled flag in step with premium status each time back is
            // pressed.
            app.ads.setDisabled(app.isPremium());
        }
        // The reward dialog is offered only to non-premium users when the caller asked for it.
        // Otherwise the result is returned at once.
        if (app != null && !app.isPremium() && showRewardVideo) {
            showRewardAd();
        } else {
            finishWithResult();
        }
    }

    @Override public void onReset() {
    }

    @Override public void onThumbnailChanged(final String path) {
    }

    /**
     * Only records the reward. The result is sent once the ad is dismissed.
     */
    @Override public void onRewardEarned() {
        isRewarded = true;
    }

    @Override public void onRewardDismissed() {
        finishWithResult();
    }

    @Override protected void onCreate(final Bundle savedInstanceState) {
        // Passing null discards saved state, so the screen is always built from the intent.
        super.onCreate(null);
        setContentView(LayoutRes.activity_premium);

        // The portrait lock applies only below Android O (API 26).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // With no extras, the defaults stand: no reward dialog and WATERMARK.
        if (getIntent() != null && getIntent().getExtras() != null) {
            showRewardVideo = getIntent().getBooleanExtra("showRewardVideoDialog", false);
            Serializable type = getIntent().getSerializableExtra("rewardVideoDialogType");
            // instanceof also rejects a null or foreign Serializable, keeping the default type.
            if (type instanceof RewardDialogType) {
                rewardDialogType = (RewardDialogType) type;
            }
        }

        // Any other application class leaves app null. That shows the error dialog instead of the
        // banner and skips all ad calls.
        if (getApplication() instanceof VideoInvitationApplication) {
            app = (VideoInvitationApplication) getApplication();
        }

        // Five feature lines, shown in the banner in this order.
        final List<String> contents = new ArrayList<>();
        final Resources res = getResources();

        contents.add(getResources().getString(StringRes.premium_feature_1));
        contents.add(getResources().getString(StringRes.premium_feature_2));
        contents.add(getResources().getString(StringRes.premium_feature_3));
        contents.add(getResources().getString(StringRes.premium_feature_4));
        contents.add(getResources().getString(StringRes.premium_feature_5));

        if (app != null) {
            // Sizes, margins and paddings in this chain are plain numbers, interpreted by the
            // builder.
            bannerView = PremiumBannerPresenter.builder(this, this, null)
                    .setTitle(res.getString(StringRes.premium_title))
                    .setSubtitle(res.getString(StringRes.premium_subtitle))
                    .setSupportEmail(res.getString(StringRes.support_email))
                    .setHighlightColor(res.getColor(ColorRes.highlight))
                    .setRegularFont("opensans_regular.TTF")
                    .setBoldFont("Acumin-BdPro.otf")
                    .setBackgroundColor(res.getColor(ColorRes.background_light))
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setTitleColor(res.getColor(ColorRes.accent))
                    .setSubtitleColor(res.getColor(ColorRes.primary))
                    .setTitleSize(18)
                    .setCloseIcon("close_premium")
                    .setCloseIconSize(20, 20)
                    .setCloseIconMargins(20, 0, 0, 0)
                    .setCloseIconPadding(0)
                    .setFeatureBackgroundColor(res.getColor(ColorRes.primary))
                    .setFeatureHeader(res.getString(StringRes.premium_features_header))
                    .setFeatureHeaderColor(res.getColor(ColorRes.text_dark))
                    .setFeatureHeaderSize(18)
                    .setFeatureBullet("dot")
                    .setFeatureTextColor(res.getColor(ColorRes.text_dark))
                    .setFeatureTextSize(16)
                    .setFeatureLineSpacing(3)
                    .setFeatureMarginLeft(0)
                    .setFeatureBulletPadding(2)
                    .setFeatureMarginRight(0)
                    .setFeatureMarginBottom(0)
                    .setPriceTextColor(res.getColor(ColorRes.text_dark))
                    .setOfferBanner("offer_banner")
                    .setOfferTextColor(res.getColor(ColorRes.text_dark))
                    .setPlanSelectedColor(res.getColor(ColorRes.primary))
                    .setPlanBorderColor(res.getColor(ColorRes.primary))
                    .setPlanBackgroundColor(res.getColor(ColorRes.primary))
                    .setPlansVisible(true)
                    .setPlanTextColor(res.getColor(ColorRes.text_dark))
                    .setPlanHighlightColor(res.getColor(ColorRes.primary))
                    .setPlanDisabledColor(0xFF888888)
                    .setPlanPriceColor(res.getColor(ColorRes.text_dark))
                    .setPlanBadge(null)
                    .setHeaderBackgroundColor(res.getColor(ColorRes.background_light))
                    .setHeaderBackground("header_background")
                    .setHeaderHeight(35)
                    .setButtonPadding(5, 5, 5, 5)
                    .setButtonTextColor(res.getColor(ColorRes.primary))
                    .setButtonTextSize(18)
                    .setSecondaryButtonBackground("header_background")
                    .setSecondaryButtonTextColor(res.getColor(ColorRes.accent))
                    .setSecondaryButtonTextSize(20)
                    .setFooterTextColor(res.getColor(ColorRes.text_dark))
                    .setFooterTextSize(15)
                    .build();

            bannerView.setItems(contents);

            final RelativeLayout bannerContainer = findViewById(ViewIdRes.premium_container);
            bannerContainer.addView(bannerView.getView());
        } else {
            // requestCode here is the field, 4444. The same text is later placed in the support
            // email body.
            showErrorDialog(getResources().getString(StringRes.error_title), getResources().getString(StringRes.error_message), "ERROR CODE:" + requestCode);
        }

        adListener = new DialogContract.DialogListener() {
            // Positive button: closes the dialog, then requests a rewarded ad. onRewardEarned and
            // onRewardDismissed handle what follows.
            @Override public void onDone() {
                if (rewardAd!= null) {
                    rewardAd.dismiss();
                }
                if (app != null) {
                    app.ads.showRewardedAd(PremiumActivity.this, 1, PremiumActivity.this);
                }
            }

            // Declining closes the dialog and returns isRewarded as it stands, false unless a
            // reward was already earned.
            @Override public void onCancel() {
                if (rewardAd != null) {
                    rewardAd.dismiss();
                }
                finishWithResult();
            }
        };
        // Built on every create, so showRewardAd always has a dialog to show.
        rewardAd = DialogPresenter.builder(PremiumActivity.this, adListener)
                .setRegularFont("opensans_regular.TTF")
                .setBoldFont("Acumin-BdPro.otf")
                .setPrimaryColor(getResources().getColor(ColorRes.primary))
                .setSecondaryColor(res.getColor(ColorRes.accent))
                .setTitleSize(20)
                .setTitleColor(getResources().getColor(ColorRes.background_light))
                .setBorderWidth(0)
                .setMessageColor(getResources().getColor(ColorRes.text_dark))
                .setMessageSize(18)
                .setBackgroundColor(getResources().getColor(ColorRes.background_light))
                .setPositiveButtonColor(getResources().getColor(ColorRes.primary))
                .setButtonTextSize(16)
                .setBorderColor(getResources().getColor(ColorRes.accent))
                .setNegativeButtonColor(getResources().getColor(ColorRes.accent))
                .setButtonPadding(DimenResources.dpToPx( this, 10.0f), DimenResources.dpToPx(this,5.0f), DimenResources.dpToPx(this,10.0f), DimenResources.dpToPx(this,5.0f))
                .setCornerRadius(DimenResources.dpToPx(this, 30.0f))
                .build();

        DialogContent content = new DialogContent();
        // RATIO has no branch here, so its dialog receives an empty DialogContent.
        if (rewardDialogType == RewardDialogType.BACKGROUND) {
            content.setTitle(getString(StringRes.reward_title));
            content.setMessage(getString(StringRes.reward_message_background));
            content.setNegativeText(getString(StringRes.done));
            content.setPositiveText(getResources().getString(StringRes.reward_confirm));
        } else if (rewardDialogType == RewardDialogType.WATERMARK) {
            content.setTitle(getString(StringRes.reward_title_watermark));
            content.setMessage(getString(StringRes.reward_message_watermark));
            content.setNegativeText(getString(StringRes.done));
            content.setPositiveText(getResources().getString(StringRes.reward_confirm));
        } else if (rewardDialogType == RewardDialogType.TEXTURE) {
            content.setTitle(getString(StringRes.reward_title));
            content.setMessage(getString(StringRes.reward_message_texture));
            content.setNegativeText(getString(StringRes.done));
            content.setPositiveText(getResources().getString(StringRes.reward_confirm));
        } else if (rewardDialogType == RewardDialogType.STICKER) {
            content.setTitle(getString(StringRes.reward_title));
            content.setMessage(getString(StringRes.reward_message_sticker));
            content.setNegativeText(getString(StringRes.done));
            content.setPositiveText(getResources().getString(StringRes.reward_confirm));
        }
        rewardAd.setContent(content);
    }

    @Override protected void onDestroy() {
        // The banner is released before super.onDestroy. It is null when the application was not a
        // VideoInvitationApplication.
        if (bannerView != null) {
            bannerView.onDestroy();
        }
        super.onDestroy();
    }

    @Override protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        // Clearing the bundle stops view state from being restored, consistent with
        // onCreate(null).
        savedInstanceState.clear();
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void showErrorDialog(String title, String message, String errorCode) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the dialog can only be left through Done or Contact.
        dialog.setCancelable(false);
        dialog.setContentView(LayoutRes.dialog_error);
        // title
        TextView titleTextView = dialog.findViewById(ViewIdRes.dialog_title);
        titleTextView.setText(title);
        // message
        TextView messageTextView = dialog.findViewById(ViewIdRes.dialog_message);
        messageTextView.setText(message);
        // done button
        final Button doneButton = dialog.findViewById(ViewIdRes.btn_done);
        doneButton.setText(getResources().getString(StringRes.done));
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
                finishWithResult();
            }
        });
        // contact developer button
        final Button contactButton = dialog.findViewById(ViewIdRes.btn_contact);
        contactButton.setText(getResources().getString(StringRes.contact_us));
        contactButton.setVisibility(View.VISIBLE);
        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                // ACTION_SENDTO with a bare mailto: URI targets email apps. The recipient comes
                // from EXTRA_EMAIL.
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_EMAIL,new String[] {getResources().getString(StringRes.support_email)});
                // The subject is start, a space, end, then the fixed suffix " V4.4 38".
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(StringRes.email_subject_start) + " " + getResources().getString(StringRes.email_subject_end) + " V4.4 38");
                emailIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(StringRes.error_message) + "\n\n" + errorCode + "\n\n" + getResources().getString(StringRes.email_device_info_label) + "\n" + DimenResources.getDeviceInfo(PremiumActivity.this));
                try {
                    // Started for a result, so returning from the mail app finishes the screen via
                    // onActivityResult. With no email app, the exception is only printed and the
                    // screen stays open with the dialog dismissed.
                    startActivityForResult(emailIntent, requestCode);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        // getWindow can be null. In that case the default background and animation remain.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = StyleRes.dialog_animation;
        }
        dialog.show();
    }

    private void finishWithResult() {
        if (bannerView != null) {
            bannerView.show();
        }

        Intent intent = new Intent();
        // True only if onRewardEarned fired during this visit.
        intent.putExtra("isGetRewarded", isRewarded);
        // Echoes the type back so the caller can match the reward to its request.
        intent.putExtra("rewardVideoDialogType", rewardDialogType);
        // The result is always RESULT_OK. Callers tell outcomes apart by isGetRewarded.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void showRewardAd() {
        rewardAd.show();
    }

    /**
     * Passed by name as a Serializable extra in both directions, so the caller and this screen
     * must share these constants.
     */
    public enum RewardDialogType {
        WATERMARK,
        BACKGROUND,
        TEXTURE,
        STICKER,
        RATIO
    }
}
