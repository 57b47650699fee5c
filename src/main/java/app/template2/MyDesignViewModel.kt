/*
 * Holds the state for a screen that lists the user's saved designs and drafts. fetchTemplates runs
 * on construction and again after a draft save or a delete, and fills two state flows with
 * Loading, Success or Error results for the "USER" and "Draft Design" categories.
 * setCurrentTemplate stores the item that exportCurrentTemplate later deletes and raises
 * progressState. saveToGallery stores pendingVideoId so that showTemplateResult can move that
 * video once permission is available. Gallery and share actions log analytics bundles and report
 * their outcomes with toasts.
 */
package app.template2

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.file.AnalyticsLogger
import app.file.MediaFileUtils
import app.callback.TemplateListener
import app.media2.PermissionHelper
import app.model2.DetailedMediaItem
import app.resources2.StringRes
import app.state.UiState
import app.template.DataBaseRepositoryInterface
import com.fennotro.openglpresenter.OpenGL.View.Utils
import com.fennotro.openglpresenter.service.VideoEncodeService
import com.torrolin.videoinvitationmaker.kotlincompose.handleUri
import com.torrolin.videoinvitationmaker.kotlincompose.openAppSettings
import com.torrolin.videoinvitationmaker.kotlincompose.openCurrentDesign
import com.torrolin.videoinvitationmaker.kotlincompose.openEditorActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class MyDesignViewModel(private val appDataBaseRepositoryInterface: DataBaseRepositoryInterface) : ViewModel() {


    /**
     * Set by setCurrentTemplate. exportCurrentTemplate does nothing while it is null, and it uses
     * this item's version as the key both for deleting metadata and for deleting the video file.
     */
    private var currentTemplate: DetailedMediaItem? = null

    /**
     * Starts as Loading(0, ""), and is reset to that value before each reload started here, so the
     * UI shows loading until the "USER" listener callback replaces it.
     */
    private val userState = MutableStateFlow<UiState>(UiState.Loading(0, ""))
    val userStateView = userState

    private val draftState = MutableStateFlow<UiState>(UiState.Loading(0, ""))
    val draftStateView = draftState

    /**
     * -1 means no video is pending. saveToGallery stores a template id here, and
     * showTemplateResult does nothing while the value is -1.
     */
    private var pendingVideoId = -1


    /**
     * progressState becomes true through setCurrentTemplate and is cleared by hideSaveDialog.
     * dialogState becomes true when saveToGallery lacks video permission and is cleared by
     * hideShareDialog.
     */
    val progressState = MutableStateFlow(false)
    val dialogState = MutableStateFlow(false)



    /**
     * Loading starts as soon as the view model is constructed, so both flows receive results
     * without any call from the UI.
     */
    init {
       fetchTemplates()
    }

    fun openEditor(context: Context) {
        openCurrentDesign(context)
    }


    /**
     * Deletion runs on Dispatchers.Default, removing the metadata rows that match the version and
     * then the video file. Only after both, back on Main, is the user list reset to Loading and
     * hideSaveDialog called, which clears progress and reloads both lists.
     */
    fun exportCurrentTemplate(context: Context) {
        currentTemplate?.let {
            viewModelScope.launch {
                withContext(Dispatchers.Default) {
                    appDataBaseRepositoryInterface.deleteCatedoryFormMetaDataByMetaValue(context, currentTemplate!!.version)
                    MediaFileUtils.deleteVideo(context, currentTemplate!!.version)
                    withContext(Dispatchers.Main) {
                        userState.update { UiState.Loading(0, "") }
                        hideSaveDialog()
                    }
                }
            }
        }
    }

    fun setCurrentTemplate(template: DetailedMediaItem) {
        currentTemplate = template
        progressState.value = true
    }

    fun hideSaveDialog() {
        progressState.value = false
        reloadTemplate()
    }

    fun hideShareDialog() {
        dialogState.value = false
    }

    /**
     * Inserts the item as a "Draft Design" entry with a null argument and an empty map. It then
     * switches to Main, resets the user list to Loading and reloads both categories.
     */
    fun saveDraftTemplate(context: Context, it: DetailedMediaItem) {
        viewModelScope.launch {
            withContext(Dispatchers.Default) {
                appDataBaseRepositoryInterface.insertTemplate(context, it.version, null, HashMap(), "Draft Design")
                withContext(Dispatchers.Main) {
                    userState.update { UiState.Loading(0, "") }
                    reloadTemplate()
                }
            }
        }
    }

    /**
     * Performs the same insert as saveDraftTemplate, but does not reload. It passes the returned
     * id to openPreview with isDraftOnly set to true, and the call is made while still in the
     * Default dispatcher context.
     */
    fun exportDraftTemplate(context: Context, it: DetailedMediaItem) {
        viewModelScope.launch {
            withContext(Dispatchers.Default) {
                val templateId = appDataBaseRepositoryInterface.insertTemplate(
                    context,
                    it.version,
                    null,
                    HashMap(),
                    "Draft Design"
                )
                openPreview(templateId, context, true)
            }
        }
    }


    private fun reloadTemplate(){
        fetchTemplates()
    }

    /**
     * Both category loads run one after the other in a single coroutine on Dispatchers.Default.
     * Each listener writes only to its own flow, so an error in one category leaves the other
     * category's state unchanged. update may be called from whichever thread the callback arrives
     * on.
     */
    fun fetchTemplates() {
        viewModelScope.launch(Dispatchers.Default) {
            appDataBaseRepositoryInterface.loadCategoryData("USER",object: TemplateListener {
                override fun onTemplatesLoaded(userTemplateList: List<DetailedMediaItem>) {
                   userState.update { UiState.Success(userTemplateList) }
                }

                override fun onError(message: String) {
                    userState.update { UiState.Error(message) }
                }
            })
            appDataBaseRepositoryInterface.loadCategoryData("Draft Design",object: TemplateListener {
                override fun onTemplatesLoaded(userTemplateList: List<DetailedMediaItem>) {
                    draftState.update { UiState.Success(userTemplateList) }
                }

                override fun onError(message: String) {
                    draftState.update { UiState.Error(message) }
                }
            })

        }
    }

    fun openPreview(id: Int, context: Context, isDraftOnly : Boolean) {
        openEditorActivity(context, id, isDraftOnly) }


    fun openHome(context: Context) {
        openAppSettings(context)
    }

    /**
     * If VideoEncodeService is running, it only shows a wait toast and stores nothing. Otherwise
     * it logs the event and records the id. With VIDEO permission it moves the video at once;
     * without it, it raises dialogState, and showTemplateResult reads the stored id later.
     */
    fun saveToGallery(context: Context, templateId: Int) {
        if (!MediaFileUtils.isServiceRunning(context, VideoEncodeService::class.java)) {
           val params = Bundle().apply {
                putString("action", "Saved To Gallery")
                putString("templateId", templateId.toString())
                putString("saved", "fromMyDesign")
            }
            AnalyticsLogger.logAnalyticsEvent(context, "TEMPLATE_SAVED_TO_GALLERY", params)

            pendingVideoId = templateId

            if (PermissionHelper.isPermissionGranted(context, PermissionHelper.PermissionType.VIDEO)) {
                showTemplateResult(context)
            } else {
                dialogState.value = true
            }
        } else {
            Toast.makeText(context, context.getString(StringRes.wait_for_save), Toast.LENGTH_SHORT)
                .show()
        }
    }


    /**
     * The file path is the app video directory followed by Video_<id>.mp4, so id 42 gives
     * Video_42.mp4. It returns silently if the directory is unavailable or cannot be created. A
     * missing file shows a not-found toast; otherwise it logs the event and passes the path to
     * handleUri.
     */
    fun shareVideo(context: Context, id: Int) {
        val directory = Utils.getAppVideoDirectory(context) ?: return
        if (!directory.exists()){
            if (!directory.mkdirs()) return
        }
        val fileName = "Video_${id}.mp4"
        val file = File(directory.path + File.separator + fileName)
        if (!file.exists()) {
            Toast.makeText(context, context.getString(StringRes.share_video_notfound_error), Toast.LENGTH_SHORT).show()
        } else {
            val params = Bundle().apply {
                putString("action", "Share Template")
                putString("templateId", id.toString())
                putString("sharing", "fromMyDesign")
            }
            AnalyticsLogger.logAnalyticsEvent(context, "TEMPLATE_SHARING", params)
            handleUri(context, file.path)
        }
    }


    /**
     * A non-null result from moveVideoToGallery counts as success, while null shows the same
     * not-found toast that sharing uses.
     */
    fun showTemplateResult(context: Context) {
        if (pendingVideoId != -1) {
            if (MediaFileUtils.moveVideoToGallery(context, pendingVideoId) != null) {
                Toast.makeText(context, context.getString(StringRes.gallery_video_saved), Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(context, context.getString(StringRes.share_video_notfound_error), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
