/*
 * Shows the premium screen in Compose. When a non-premium user arrives with a reward request, it
 * offers a rewarded-video dialog before leaving. Every exit goes through finishWithResult, which
 * returns RESULT_OK with whether a reward was earned and which reward type was requested. onCreate
 * reads the launch extras, sets the Compose content, builds the dialog with text chosen by
 * rewardType, and registers a back callback. If the application object is not a
 * VideoInvitationApplication, an error dialog with an email report button is shown instead of the
 * reward dialog.
 */
package com.torrolin.videoinvitationmaker.kotlincompose.premiumkc

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.compose.ui.Modifier

import callback.AdCallback
import app.billing2.BillingRepositoryImpl
import app.dialog.DialogContent
import app.dialog.DialogContract
import app.dialog.DialogPresenter
import app.file.CrashLogger
import app.media2.DimenResources
import app.premium2.PremiumScreen
import app.template.DataBaseRepositoryInterface
import app.theme.AppTheme

import com.torrolin.videoinvitationmaker.R
import com.torrolin.videoinvitationmaker.main.VideoInvitationApplication

import javax.inject.Inject

class PremiumActivityKC : PremiumActivityBase(), AdCallback {
    /**
     * Used for the email activity so onActivityResult can recognise the return from the mail app;
     * it also appears in the error-code text, giving "ERROR CODE:4444".
     */
    private val requestCode = 4444
    /**
     * Read from the "showRewardVideoDialog" extra; only when true does back show the reward dialog
     * instead of finishing.
     */
    private var showRewardDialog = false
    /**
     * Set only by onRewardEarned and returned as "isGetRewarded"; it stays false if the ad closes
     * without granting a reward.
     */
    private var isRewarded = false


    override fun onThumbnailChanged(s: String) {}

    override fun onRewardEarned() {
        isRewarded = true
    }

    /**
     * Closing the rewarded ad ends the activity, so the result carries whatever onRewardEarned set
     * beforehand.
     */
    override fun onRewardDismissed() {
        finishWithResult()
    }

    override fun onReset() {
    }

    /**
     * Null when the application is not a VideoInvitationApplication; onCreate uses this check to
     * choose between the reward dialog and the error dialog.
     */
    var videoApplication: VideoInvitationApplication? = null
        private set
    private var dialogListener: DialogContract.DialogListener? = null
    private var dialog: DialogContract? = null

    /**
     * Stays WATERMARK when the launch intent has no extras; it is returned to the caller by enum
     * name.
     */
    private var rewardType = RewardVideoDialogType.WATERMARK

    @Inject
    lateinit var appDataBaseRepository: DataBaseRepositoryInterface

    @Inject
    lateinit var billingRepository: BillingRepositoryImpl

    enum class RewardVideoDialogType {
        WATERMARK, BACKGROUND, TEXTURE, STICKER, RATIO
    }

    /**
     * Asset font paths handed to the dialog builder, the bold one for titles and the regular one
     * for body text.
     */
    private val boldFont = "Acumin-BdPro.otf"

    private val regularFont = "opensans_regular.TTF"

    /**
     * The result code is always RESULT_OK, so callers must read the extras to learn whether a
     * reward happened.
     */
    private fun finishWithResult() {
        val returnIntent = Intent()
        returnIntent.apply { putExtra("isGetRewarded", isRewarded);putExtra("rewardVideoDialogType", rewardType.name) }
        setResult(RESULT_OK, returnIntent)
        finish()
    }

    /**
     * errorMessage is used only in the email body, not shown in the dialog; the dialog is not
     * cancelable, so the user must press OK or Report.
     */
    private fun showMessageDialog(title: String?, message: String?, errorMessage: String) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.item_nointernet_popup)

        var txt = dialog.findViewById<TextView>(R.id.textLBL_H)!!
        txt.text = title
        txt = dialog.findViewById<TextView>(R.id.textLBL_Message)!!
        txt.text = message

        var button = dialog.findViewById<Button>(R.id.ButtonOK)!!
        button.setText(resources.getString(R.string.lbl_OK))
        button.setOnClickListener {
            dialog.dismiss()
            finishWithResult()
        }
        button = dialog.findViewById<Button>(R.id.ButtonDontSeeAgain)!!
        button.setText(resources.getString(R.string.lbl_REPORT))
        button.setVisibility(View.VISIBLE)
        // Report dismisses the dialog and opens a mail app with address, subject and body filled
        // in; the activity stays open until onActivityResult finishes it.
        button.setOnClickListener {
            dialog.dismiss()
            val emailIntent = Intent(Intent.ACTION_SENDTO)
            emailIntent.setData(Uri.parse("mailto:"))

            emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(resources.getString(R.string.lbl_dev_email)))
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.lbl_bug_repot_email_title) + " " + resources.getString(R.string.app_name) + " V4.4" + " " + 38)

            val str = resources.getString(R.string.lbl_issue_title)
            // trimIndent strips the shared indentation and the blank first and last lines, so the
            // body is the issue title, the error message and the description, followed directly by
            // the device info.
            emailIntent.putExtra(Intent.EXTRA_TEXT,
                   ("\n                $str\n                " + "\n                $errorMessage\n                " + "\n                ${resources.getString(R.string.lbl_issue_desc)}\n                " + "\n                ").trimIndent() + DimenResources.getDeviceInfo(this))
            try {
                startActivityForResult(emailIntent, requestCode)
            } catch (ex: android.content.ActivityNotFoundException) {
                CrashLogger.logException(ex, "Exception")
                ex.printStackTrace()
            }
        }
        // Transparent window background lets the layout's own shape show, and the exit animation
        // style applies when the dialog is dismissed.
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window!!.attributes.windowAnimations = R.style.DialogAnimationExit
        }
        dialog.show()
    }

    /**
     * Does nothing when dialog is null, which is the case whenever videoApplication was null
     * during setup.
     */
    private fun showDialog() {
        if (dialog != null) {
            dialog!!.show()
        }
    }

    companion object {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code, including cancel, finishes the activity once the user comes back from
        // the email app.
        if (requestCode == this.requestCode) {
            finishWithResult()
        }
    }

    /**
     * Premium users, and users not sent here for a reward, finish immediately; the dispatcher
     * callback below applies the same rule.
     */
    override fun onBackPressed() {
        // Users without a purchase are offered the reward video dialog when it was requested
        if (videoApplication != null && !videoApplication!!.isPremium() && showRewardDialog) {
            showDialog()
            return
        }
        finishWithResult()
    }

    private var templateId = -1
    private var thumbServerPath = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast yields null instead of throwing when the application has another type.
        videoApplication = application as? VideoInvitationApplication
        // Without extras, every field keeps its declared default and no reward dialog is offered.
        if (intent != null && intent.extras != null) {
            templateId = intent.getIntExtra("templateId", 0)
            thumbServerPath = intent.getStringExtra("thumbServerPath") ?: ""
            showRewardDialog = intent.getBooleanExtra("showRewardVideoDialog", false)
            // A missing extra falls back to WATERMARK; a string that names no enum constant makes
            // valueOf throw IllegalArgumentException.
            rewardType = RewardVideoDialogType.valueOf(intent.getStringExtra("rewardVideoDialogType") ?: "WATERMARK")
        }

        setContent {
            AppTheme(darkTheme = false, dynamicColor = false) {

                // The screen's back action routes to onBackPressed, so on-screen back follows the
                // same reward-dialog rule as system back.
                PremiumScreen(
                    { onBackPressed() }, appDataBaseRepository, billingRepository,"-1","temp","0", Modifier, this@PremiumActivityKC


                )
            }

             // onDone asks the application's ads to show a rewarded ad with this activity as
             // callback, so the outcome returns through onRewardEarned and onRewardDismissed;
             // onCancel finishes without a reward.
             dialogListener= object : DialogContract.DialogListener {
                override fun onDone() {
                    dialog?.dismiss()
                    if (videoApplication != null) {
                        videoApplication!!.ads.showRewardedAd(this@PremiumActivityKC, 1, this@PremiumActivityKC)
                    }
                }

                override fun onCancel() {
                    dialog?.dismiss()
                    finishWithResult()
                }
            }
            if (videoApplication != null) {
                dialog = DialogPresenter.builder(this, dialogListener)
                        .setTextFontPath(regularFont)
                        .setTitleFontPath(boldFont)
                        .setHeaderBackgroundColor(resources.getColor(R.color.app_splash_bg))
                        .setTitleTextColor(resources.getColor(R.color.black))
                        .setHeaderTextSize(20)
                        .setViewBackgroundColor(resources.getColor(R.color.white))
                        .setTextColor2(resources.getColor(R.color.ColorD3D3D3))
                        .setTextSize(18)
                        .setButtonTextColor(resources.getColor(R.color.white))
                        .setButtonBackgroundColor(resources.getColor(R.color.app_splash_bg))
                        .setButtonTextSize(16)
                        .setCancelTextColor(resources.getColor(R.color.black))
                        .setHeaderTextLineColor(resources.getColor(R.color.black))
                        .setMargins(DimenResources.dpToPx(this, 10f),
                                DimenResources.dpToPx(this, 5f),
                                DimenResources.dpToPx(this, 10f),
                                DimenResources.dpToPx(this, 5f))
                        .build()
                // Text is picked by rewardType; for example, BACKGROUND gets the unlock title and
                // the background message. Each branch uses OK as the negative text and watch-ad as
                // the positive text.
                val content = DialogContent()
                if (rewardType == RewardVideoDialogType.BACKGROUND) {
                    content.setTitle(getString(R.string.lbl_unlock_title))
                    content.setMessage(getString(R.string.lbl_unlock_background_message))
                    content.setNegativeText(getString(R.string.lbl_OK))
                    content.setPositiveText(resources.getString(R.string.lbl_watch_ad))
                } else if (rewardType == RewardVideoDialogType.WATERMARK) {
                    content.setTitle(getString(R.string.lbl_remove_watermark_title))
                    content.setMessage(getString(R.string.lbl_remove_watermark_message))
                    content.setNegativeText(getString(R.string.lbl_OK))
                    content.setPositiveText(resources.getString(R.string.lbl_watch_ad))
                } else if (rewardType == RewardVideoDialogType.TEXTURE) {
                    content.setTitle(getString(R.string.lbl_unlock_title))
                    content.setMessage(getString(R.string.lbl_unlock_texture_message))
                    content.setNegativeText(getString(R.string.lbl_OK))
                    content.setPositiveText(resources.getString(R.string.lbl_watch_ad))
                } else if (rewardType == RewardVideoDialogType.STICKER) {
                    content.setTitle(getString(R.string.lbl_unlock_title))
                    content.setMessage(getString(R.string.lbl_unlock_sticker_message))
                    content.setNegativeText(getString(R.string.lbl_OK))
                    content.setPositiveText(resources.getString(R.string.lbl_watch_ad))
                }


                (dialog as DialogPresenter?)!!.setContent(content)
            } else {
                val title = resources.getString(R.string.lbl_error_title)
                val strErrorMessage = resources.getString(R.string.lbl_issue_title)
                // requestCode here is the activity field, so the email body reads "ERROR
                // CODE:4444".
                showMessageDialog(title, strErrorMessage, "ERROR CODE:" + requestCode)
            }
        }

        // Tied to this activity's lifecycle and enabled from the start; it decides between the
        // reward dialog and finishing in the same way as onBackPressed.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (videoApplication != null && !videoApplication!!.isPremium() && showRewardDialog) {
                    showDialog()
                    return
                }
                finishWithResult()
            }
        })

    }

}
