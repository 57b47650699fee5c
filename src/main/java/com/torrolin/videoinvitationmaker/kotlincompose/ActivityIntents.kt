/*
 * Top-level helpers that turn app actions into Android Intents and launch them: the editor
 * activity, mail feedback, store and developer pages, the privacy policy or consent options,
 * sharing, app home and system settings. Each editor launch sends the same three extras,
 * TemplateId, OriginalTemplateId and IsEditAsNew, with both ids set to the same value. Several
 * helpers use shared singletons instead of the passed context: MainActivityKC.instance for
 * activity state and VideoInvitationApplication.instance for its ads object. Most launches to
 * outside apps are wrapped in try/catch blocks that hand failures to CrashLogger, while in-app
 * launches let exceptions reach the caller.
 */
package com.torrolin.videoinvitationmaker.kotlincompose

import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.core.content.ContextCompat
import app.file.CrashLogger
import app.design.DesignDbHelper
import app.model2.AiFieldDataTable
import app.resources2.StringRes
import app.templates2.MainComposables
import com.fennotro.openglpresenter.OpenGlEditorActivity

/**
 * Passes templateId as both the template id and the original id, and calls context.startActivity
 * directly, so a failed launch throws to the caller.
 */
fun openEditorActivity(context: android.content.Context, templateId: Int, isEditAsNew: Boolean) {
    val intent = Intent(context, OpenGlEditorActivity::class.java)
    intent.putExtra("TemplateId", templateId)
    intent.putExtra("OriginalTemplateId", templateId)
    intent.putExtra("IsEditAsNew", isEditAsNew)
    context.startActivity(intent)
}
fun sendEmailFeedback(context: android.content.Context) {

    try {

        val strTo = context.resources.getString(StringRes.feedbackEmail)

        val strCC = ""

        val strSubject = "" + context.resources.getString(StringRes.emailSubject) + " V4.4 38"

        val strMailContent = "" + context.resources.getString(StringRes.feedback_body) + ""

        // ACTION_SENDTO with a mailto data URI limits the handlers to mail apps.
        val intent = Intent(Intent.ACTION_SENDTO)

        // The subject and body go through Uri.encode so spaces and symbols survive in the query,
        // while the address and cc are inserted as they are; with the empty cc, the query starts
        // with cc= and no value.
        val strMessageUriContent = "mailto:"+strTo+"?cc="+strCC+"&subject="+Uri.encode(strSubject)+"&body="+Uri.encode(strMailContent)

        intent.data = Uri.parse(strMessageUriContent)

        ContextCompat.startActivity(context, intent,null)

    } catch (eException: Exception) {
        // Any failure, such as no app handling mailto, is logged and swallowed, so the caller sees
        // nothing.
        CrashLogger.logException(eException, "Exception")
    }
}

fun openDeveloperPage(context: android.content.Context) {
    try {
        val strDevPackageName = context.resources.getString(StringRes.developer_id)

        // The developer id comes from a resource string and is appended unencoded to the store
        // developer URL.
        val strUrl = "https://play.google.com/store/apps/developer?id=$strDevPackageName"

        val intent = Intent(Intent.ACTION_VIEW)

        intent.data = Uri.parse(strUrl)

        ContextCompat.startActivity(context, intent, null)
    } catch (e: Exception) {
        CrashLogger.logException(e, "Exception")
    }
}

fun openPrivacyPolicy(context: android.content.Context) {

    try {
        Log.i("gatherConsentLog", "Inside launchPrivacyPolicyIntent ")

        val appInstance = com.torrolin.videoinvitationmaker.main.VideoInvitationApplication.instance

        // When the app instance exists and its ads object says privacy options are required, the
        // consent options are shown on MainActivityKC.instance rather than on the passed context.
        // Otherwise the policy URL from resources is opened in a viewer.
        if (appInstance != null && appInstance.ads!!.isPrivacyOptionsRequired) {
            Log.i("gatherConsentLog", "Privacy Option is shown to the users ")
            appInstance.ads!!.showPrivacyOptions(com.torrolin.videoinvitationmaker.kotlincompose.MainActivityKC.instance)
        } else {
            Log.i("gatherConsentLog", "default Option shown to the users ")
            val strPrivacyPolicy = context.resources.getString(StringRes.privacy_policy_url)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(strPrivacyPolicy)
            ContextCompat.startActivity(context, intent, null)
        }

    } catch (e: Exception) {
        // Errors are both sent to CrashLogger and printed as a stack trace.
        CrashLogger.logException(e, "Exception")
        e.printStackTrace()
    }
}

fun openAppStorePage(context: android.content.Context) {

    try {
        // Uses this app's own package name, so the store page is the installed app's listing.
        val strAppPackageName = context.packageName

        val strUrl = "https://play.google.com/store/apps/details?id=$strAppPackageName"

        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(strUrl)

        ContextCompat.startActivity(context, intent, null)
    } catch (e: Exception) {
        CrashLogger.logException(e, "Exception")
    }
}

fun shareApp(context: android.content.Context) {

    // Joins the intro, a space, the app name, a newline, the message, a blank line and the store
    // link. For example, intro "Try" and name "X" start the text as "Try X \n ".
    val strMailContent =
        context.resources.getString(StringRes.share_text_intro) + " " +
                context.resources.getString(StringRes.share_app_name) + " \n " +
                context.resources.getString(StringRes.share_text_message) + " \n\n https://play.google.com/store/apps/details?id=" + context.packageName

    val intent = Intent(Intent.ACTION_SEND)
    intent.type = "text/plain"
    intent.putExtra(Intent.EXTRA_TEXT, strMailContent)

    // resolveActivity is checked first, so a device with no text-share target only logs an error
    // instead of attempting a launch. The chooser title comes from resources.
    if (intent.resolveActivity(context.packageManager) != null) {
        try {
            ContextCompat.startActivity(
                context,
                Intent.createChooser(intent, context.getResources().getString(StringRes.share_chooser_title)), null)
        } catch (e: Exception) {
            CrashLogger.logException(e, "Exception")
            android.util.Log.e("ShareApp", "Failed to start share intent", e)
        }
    } else {
        android.util.Log.e("ShareApp", "No App can handle the intent")
    }
}


fun handleUri(context: android.content.Context, uri: String) {
    // The path is stored on the main activity before either branch runs, so it is already set for
    // both the interstitial and the direct share.
    com.torrolin.videoinvitationmaker.kotlincompose.MainActivityKC.instance.pendingFilePath = uri

    val appInstance = com.torrolin.videoinvitationmaker.main.VideoInvitationApplication.instance
    // An interstitial is shown only when ads exist and none is already showing; otherwise
    // shareVideo is called at once. The interstitial branch does not call shareVideo here.
    if (appInstance != null && appInstance.ads != null && !appInstance.ads.isAdShowing) {
        appInstance.ads.showInterstitialAd(com.torrolin.videoinvitationmaker.kotlincompose.MainActivityKC.instance, 1, com.torrolin.videoinvitationmaker.kotlincompose.MainActivityKC.instance)
    } else {
        com.torrolin.videoinvitationmaker.kotlincompose.MainActivityKC.instance.shareVideo()
    }
}

fun openAppHome(context: android.content.Context) {
    ContextCompat.startActivity(
        context,
        Intent(MainComposables.findActivity(context), com.torrolin.videoinvitationmaker.main.AppHomeActivity::class.java), null)
}

fun openAppSettings(context: android.content.Context) {
    ContextCompat.startActivity(
        context,
        Intent(
            android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            android.net.Uri.fromParts("package", context.packageName, null)
        ), null)
}

fun openEditorWithDraft(
    context: android.content.Context,
    templateId: Int,
    dataTable: AiFieldDataTable?,
    imageIdToImageMap: java.util.HashMap<*, *>,
    isEditingExisting: Boolean,
    isNew: Boolean
) {
    // For a fresh design, a user template named "Draft Design" is first written through
    // DesignDbHelper from the template id, field data and image map. The editor then opens that
    // new id as edit-as-new, and templateId itself is not passed on.
    if (!isEditingExisting) {
        val dbHelper = DesignDbHelper.getInstance(context)
        val draftId = dbHelper.buildUserTemplate(
            context, templateId, dataTable, imageIdToImageMap,
            "Draft Design"
        )
        val intent = Intent(context, OpenGlEditorActivity::class.java)
        intent.putExtra("TemplateId", draftId)
        intent.putExtra("OriginalTemplateId", draftId)
        intent.putExtra("IsEditAsNew", true)
        ContextCompat.startActivity(context, intent, null)
    } else {
        // Editing an existing design reopens templateId itself with IsEditAsNew false, and no
        // template is built.
        val intent = Intent(context, OpenGlEditorActivity::class.java)
        intent.putExtra("TemplateId", templateId)
        intent.putExtra("OriginalTemplateId", templateId)
        intent.putExtra("IsEditAsNew", false)
        ContextCompat.startActivity(context, intent, null)
    }
}

fun openCurrentDesign(context: android.content.Context) {

    // appRepository may be null and createDraftTemplate may return null; in either case no editor
    // is launched.
    val ariData = MainActivityKC.instance.appRepository?.createDraftTemplate()
    if (ariData != null) {
        val editorIntent = Intent(context, OpenGlEditorActivity::class.java)
        // The draft's version field is used as the value for both id extras.
        editorIntent.putExtra("TemplateId", ariData.version)
        editorIntent.putExtra("OriginalTemplateId", ariData.version)
        editorIntent.putExtra("IsEditAsNew", true)
        context.startActivity(editorIntent)
    }
}
