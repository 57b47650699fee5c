/*
 * Loads one template record on creation, then lets the user fill its text fields and image slots
 * and export the result as a video. Text fields come from category metadata and image slots from
 * the template's "MODEL" stickers, and each change reaches the preview as a UiEvent on uiEvent. A
 * picked photo is copied as a PNG into a temp folder, the slot's region of the template image is
 * cut out, and ML Kit face detection chooses between an automatic face fit and the manual crop
 * screen. Saving inserts a "USER" copy of the template, starts VideoEncodeService and follows its
 * "VideoProcessingProgress" broadcasts until the receiver is unregistered. selectImage,
 * copyUserImage and applyCrop all index the slot list with currentPosition, so updateImagePath
 * must set the position before any of them runs.
 */
package app.template2

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.RectF
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.fennotro.openglpresenter.service.VideoEncodeService
import com.torrolin.videoinvitationmaker.kotlincompose.openEditorWithDraft
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.future.await
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.HashMap
import java.util.Locale
import app.ads.AdStrings
import callback.AdCallback
import app.repository.BillingRepository
import app.billing2.BillingRepositoryImpl
import app.file.AnalyticsLogger
import app.file.CrashLogger
import app.file.MediaFileUtils
import app.file.ResourceCatalog
import app.file.StringIds
import app.faceutil.FaceDetection
import app.media2.ErrorLogger
import app.media2.MediaUtils
import app.media2.PermissionHelper
import app.model2.AiFieldDataRow
import app.model2.LayoutOptions
import app.model2.ComponentData
import app.model2.DetailedMediaItem
import app.model2.TargetSlot
import app.model2.TemplateFieldInfo
import app.model2.AiFieldDataTable
import premium.PremiumUtil
import billing.ProductType
import app.resources2.StringRes
import app.crop.CropDefaults
import app.crop.CropRect
import app.state.UiState
import app.template.DataBaseRepositoryInterface
import billing.BillingListener
import billing.ConsumeResult

/**
 * Drives the personalize screen: text fields, image slots, face fitting, cropping and video
 * saving. It passes itself as the ErrorLogger for media decoding and as the AdCallback for
 * rewarded ads.
 *
 * ViewModel that handles billing results and video share events.
 */
class PersonalizeViewModel(
    private val appDataBaseRepositoryInterface: DataBaseRepositoryInterface,
    private val billingRepository: BillingRepositoryImpl,
    billingRepositoryInterface: BillingRepository,
    private val templateId: Int,
    private val templateIsPremium: String,
    private val context: Context
) : ViewModel(), ErrorLogger, AdCallback {

    /**
     * Navigation channel. The only event emitted here is NavigationEvent.Idle, sent by
     * emitStartEvent.
     */
    private val _uiEvents = MutableSharedFlow<NavigationEvent>()
    val uiEvents: SharedFlow<NavigationEvent> = _uiEvents

    // Id of the saved user template that is handed to the encoding service
    private var resultCode: Int = -1

    /**
     * Set by saveTemplate just before encoding starts, and sent to the service as the
     * "showWatermark" extra. It is false when either premium check in PremiumUtil passes.
     */
    private var showWatermark = true

    /**
     * Starts as Loading. init moves it to Success when the template record is found and to Error
     * when it is not.
     */
    private val _uiState = MutableStateFlow<UiState>(UiState.Loading(0, ""))
    val uiState: MutableStateFlow<UiState> = _uiState

    /**
     * Commands for the preview: dismiss, text changes, image changes and toasts. The flow has no
     * replay, so an event emitted while nothing collects is lost.
     */
    private val _uiEvent = MutableSharedFlow<UiEvent>()
    val uiEvent: MutableSharedFlow<UiEvent> = _uiEvent

    private val _templateFlow = MutableStateFlow<DetailedMediaItem?>(null)
    /**
     * Stays null until init's database read returns. Code that dereferences it with !!
     * (loadCategoryForSearching, init) depends on that read having finished.
     */
    var template: DetailedMediaItem? = _templateFlow.value

    /**
     * Set in init from templateIsPremium: "0" means free and any other string means premium.
     * fetchEditTemplate passes it to the editor as `purchased`.
     */
    private val _isPremiumTemplate = MutableStateFlow(false)
    var isPremiumTemplate: MutableStateFlow<Boolean> = _isPremiumTemplate
        private set

    /**
     * Subscription purchases from the billing repository, exposed unchanged for the screen.
     */
    val productDetailsList = billingRepositoryInterface.observePurchases(ProductType.SUBSCRIPTION)

    /**
     * Reports consumable purchases that have not yet been consumed. saveTemplate consumes one when
     * PremiumUtil.isPremium is true.
     */
    val consumableProducts = billingRepositoryInterface.hasNonConsumedPurchase(ProductType.CONSUMABLE)

    /**
     * Opened by openRewardDialog (also reached through requestRewardDialog) and closed by
     * closeRewardDialog.
     */
    private val _rewardDialogVisible = MutableStateFlow(false)
    val rewardDialogVisible: StateFlow<Boolean> = _rewardDialogVisible

    /**
     * Turns true once submitTemplate has stored the user values. resetSubmitState clears it.
     */
    private val _isSubmitted = MutableStateFlow(false)
    val isSubmitted: StateFlow<Boolean> = _isSubmitted

    /** The screen's exit dialog; nothing in this version asks for it. */
    private val _showExitDialog = MutableStateFlow(false)
    val showExitDialog: StateFlow<Boolean> = _showExitDialog

    /**
     * Shown by logPersonalizeEvent and hidden by submitTemplate.
     */
    private val _showPersonalizeSheet = MutableStateFlow(false)
    val showPersonalizeSheet: StateFlow<Boolean> = _showPersonalizeSheet

    /**
     * Gates two things: metadata is loaded only on the first logPersonalizeEvent, and
     * refreshPreview replays the values only after this turns true.
     */
    private val _isPersonalized = MutableStateFlow(false)
    val isPersonalized: StateFlow<Boolean> = _isPersonalized

    /**
     * Set to true by refreshPreview even when nothing is replayed. Nothing here sets it back to
     * false.
     */
    private val _isPreviewRefreshed = MutableStateFlow(false)
    val isPreviewRefreshed: StateFlow<Boolean> = _isPreviewRefreshed

    /**
     * Set together with currentPosition by updateImagePath.
     */
    private val _imagePath = MutableStateFlow("")
    val imagePath: StateFlow<String> = _imagePath

    /**
     * Index of the image slot being edited, with -1 for none. It indexes both stickerModelList and
     * stickerModels.
     */
    private val _currentPosition = MutableStateFlow(-1)
    val currentPosition: MutableStateFlow<Int> = _currentPosition

    /**
     * Text fields from category metadata. A field with a null value is given its template text
     * when loaded, so later code reads value as non-null.
     */
    private val _userValues = MutableStateFlow<List<TemplateFieldInfo>>(emptyList())
    val userValues: MutableStateFlow<List<TemplateFieldInfo>> = _userValues

    private val _templateName = MutableStateFlow("")
    val templateName: StateFlow<String> = _templateName

    /**
     * Holds the template's caption (see init). Both buildTemplateModel and submitTemplate use it
     * as the key.
     */
    private val _category = MutableStateFlow<String?>(null)
    var category: MutableStateFlow<String?> = _category
        private set

    /**
     * Slot records in fetch order, at the same indexes as the paths in _stickerModels. Their
     * target ComponentData objects are changed in place by face fitting and cropping, then handed
     * to insertTemplate or to the editor.
     */
    private val stickerModelList = mutableListOf<TargetSlot>()

    /**
     * Display path for each slot. updateImageAtIndex replaces a single entry with the picked Uri
     * string.
     */
    private val _stickerModels = MutableStateFlow<List<String>>(emptyList())
    val stickerModels: MutableStateFlow<List<String>> = _stickerModels

    /**
     * True only while loadStickerModels runs. Its finally block clears the flag even on failure.
     */
    private val _loadingState = MutableStateFlow(false)
    val loadingState: StateFlow<Boolean> = _loadingState

    /**
     * Raised whenever the automatic face fit cannot be used. applyCrop and clearCropState lower
     * it.
     */
    private val _showCropScreen = MutableStateFlow(false)
    val showCropScreen: StateFlow<Boolean> = _showCropScreen

    /**
     * Picked photo Uri, kept while the crop screen is open. applyCrop and clearCropState reset it
     * to null.
     */
    private val _selectedFile = MutableStateFlow<Uri?>(null)
    val selectedFile: StateFlow<Uri?> = _selectedFile

    private val _selectedImage = MutableStateFlow<String?>(null)

    /**
     * Centre-based rectangle: x and y give the centre, followed by width and height.
     * cropInfoToRect turns it back into edges.
     */
    private val _cropRect = MutableStateFlow<CropRect?>(null)
    val cropRect: StateFlow<CropRect?> = _cropRect

    /**
     * Crop size for the crop screen. It comes from the matched ratio record's rows and columns, or
     * from the slot's pixel size when no record matches.
     */
    private val _cropWidth = MutableStateFlow(0f)
    val cropWidth: MutableStateFlow<Float> = _cropWidth

    private val _cropHeight = MutableStateFlow(0f)
    val cropHeight: MutableStateFlow<Float> = _cropHeight

    /**
     * Ratio record looked up for the current slot in copyUserImage. It is null when the database
     * has no match.
     */
    private val _aspectRatio = MutableStateFlow<LayoutOptions?>(null)

    /**
     * True from the start of startEncodingService until completion, a save error, or
     * hideSavingProgress.
     */
    private val _savingState = MutableStateFlow(false)
    val savingState: StateFlow<Boolean> = _savingState

    /**
     * Raised by onSaveRequested when the encoder is running and notification permission is
     * missing.
     */
    private val _permissionDialog = MutableStateFlow(false)
    val permissionDialog: StateFlow<Boolean> = _permissionDialog

    /**
     * Error flag shown together with the message in _text. While it is set, further negative
     * progress broadcasts are ignored.
     */
    private val _saveError = MutableStateFlow(false)
    val saveError: StateFlow<Boolean> = _saveError

    /**
     * Latest percentage received from the encoder broadcasts.
     */
    private val _progress = MutableStateFlow(0)
    val progress: MutableStateFlow<Int> = _progress

    private val _progressText = MutableStateFlow("")
    val progressText: StateFlow<String> = _progressText

    private val _text = MutableStateFlow("")
    val text: StateFlow<String> = _text

    /**
     * True while selectImage copies and analyses the picked photo.
     */
    private val _processing = MutableStateFlow(false)
    val processing: StateFlow<Boolean> = _processing

    /**
     * Replaced by the slot's priority value each time selectImage runs.
     */
    var cropShapeType: Int = CropDefaults.CropShape.defaultShape()

    /**
     * Index into userValues of the text field being edited, or null when no field is selected.
     */
    private val _selectedPosition = MutableStateFlow<Int?>(null)
    val selectedPosition: StateFlow<Int?> = _selectedPosition.asStateFlow()

    var adManager: CrashLogger = object : CrashLogger() {}
        private set

    /**
     * Guards against registering or unregistering progressReceiver twice.
     */
    private var receiverRegistered = false
    /**
     * Name of the copied PNG (a bare name, not a full path). applyCrop writes it into the slot's
     * content.
     */
    var savedFilePath: String? = null
        private set
    /**
     * Either "save" or "edit". It is stored before premium or reward gating, and
     * resumePendingAction consumes it.
     */
    private var clickedButtonName: String? = null
    /**
     * Makes the missing rewarded ad reach the crash log only once per view model.
     */
    private var isRewardedAdErrorReported = false
    /**
     * Set by onRewardEarned. onRewardDismissed reads it and resets it; resumePendingAction only
     * reads it.
     */
    private var rewardEarned = false

    init {
        viewModelScope.launch {
            if (templateIsPremium == "0") {
                _isPremiumTemplate.value = false
            } else {
                _isPremiumTemplate.value = true
            }

            // Suspends for the database read. Calls made before it returns see template as null.
            template = appDataBaseRepositoryInterface.getTemplateRecord(templateId)

            if (template != null) {
                // True only when the owner is exactly "Draft Design". fetchEditTemplate later
                // passes it to the editor.
                template?.isExplicit = "Draft Design" == template?.owner
                _uiState.update {
                    Log.i("templatePreviewView_state", " state update")
                    UiState.Success(Unit)
                }
                // The category flow holds the template's name. That value is the key later used to
                // fetch field rows and build the AiFieldDataTable.
                _category.value = template?.caption
                // The hash serves as the template's display name and as the analytics
                // template_name.
                _templateName.value = template!!.hash ?: ""
                if (template != null) {
                    val bundle = Bundle().apply {
                        putString("source_of_template", "Designer")
                        putString("template_name", template!!.hash)
                        // Analytics reports version as template_id and height as
                        // server_template_id. fetchEditTemplate sends the constructor's templateId
                        // as template_id instead.
                        putInt("template_id", template!!.version)
                        putInt("server_template_id", template!!.height)
                        putString("category_name", category.value)
                    }
                    AnalyticsLogger.logAnalyticsEvent(context, "PREVIEW_OF_TEMPLATE", bundle)
                }

                Log.i("Personalize", "Category Name ${category.value}display Name ${template!!.previewUrl}")

            } else {
                // With no record, every other flow stays at its initial empty value.
                _uiState.update { UiState.Error("No Data Model Found") }
            }
        }
    }

    /**
     * Registered only through registerProgressReceiver. Each intent it receives goes to
     * handleProgressIntent.
     */
    private val progressReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            handleProgressIntent(intent)
        }
    }

    /**
     * Missing extras default to -1. The process index arrives zero-based and is shifted by one.
     * Example: progress 100, currentProcessIndex 2 and processCount 3 give the text "100% (3/3)"
     * and trigger completion. Progress 100 with index 0 of 3 gives "100% (1/3)" and does not.
     */
    private fun handleProgressIntent(intent: Intent?) {
        val newProgress = intent?.getIntExtra("progress", -1) ?: -1
        val currentProcessIndex = (intent?.getIntExtra("currentProcessIndex", -1) ?: -1) + 1
        val processCount = intent?.getIntExtra("processCount", -1) ?: -1
        val bundle: Bundle? = intent?.extras

        Log.d("VideoProgress", "Video saving progress: $newProgress% (Process: $currentProcessIndex/$processCount)")

        when {
            newProgress >= 0 -> {
                _progress.value = newProgress
                val progressText = "$newProgress% ($currentProcessIndex/$processCount)"
                _progressText.value = progressText

                // Completion fires only when the last process reports 100. Reaching 100 on an
                // earlier process only updates the text.
                if (newProgress == 100 && currentProcessIndex == processCount) {
                    onVideoSavingCompleted(bundle)
                }
            }

            // Negative progress means failure. It is reported once, and further negatives are
            // ignored until dismissSaveError clears _saveError.
            !_saveError.value -> {
                Log.e("VideoProgress", "Error: Received negative progress value.")
                val errorCode = context.getString(StringIds.error_code)
                // The message joins the save_failed and error_code strings with the fixed code
                // 7014. The service's own errorMessage goes only to the crash log.
                val errorText = context.getString(StringRes.save_failed) + " " + errorCode + " : 7014"
                val errorMessage: String = bundle?.getString("errorMessage") ?: "Unknown error"
                CrashLogger.logException(
                    RuntimeException("VideoServiceException: $errorMessage. Saving Video Failed. $errorCode : 7014"),
                    errorText
                )
                _text.value = errorText
                _savingState.value = false
                _saveError.value = true
            }
        }
    }

    private suspend fun detectFaces(bitmap: Bitmap): List<Face> {
        val detector = FaceDetection.getDetector()
        // Rotation 0: the bitmap is analysed as already upright.
        val image = InputImage.fromBitmap(bitmap, 0)
        // Waits on the future that detectFacesAsync returns. A detection failure surfaces as an
        // exception at this point.
        return FaceDetection.detectFacesAsync(detector, image).await()
    }

    private fun emitStartEvent() {
        // Launched so that non-suspending callers can emit.
        viewModelScope.launch { _uiEvents.emit(NavigationEvent.Idle) }
    }

    /**
     * Called only from the first logPersonalizeEvent. It fetches field metadata for the category
     * and the template version, fills empty values, pushes them to the preview, then loads the
     * image slots. With a null category it only logs, so no stickers are loaded either.
     */
    private fun loadCategoryForSearching() {
        if (category.value != null) {
            viewModelScope.launch {
                try {
                    _userValues.value = appDataBaseRepositoryInterface.fetchCategoryMetaData(category.value!!, template!!.version).toList()
                    _userValues.value.forEach {
                        if (it.value == null) {
                            it.value = it.displayName
                        }
                    }

                    // First pass: every field is reset to its template text, which clears whatever
                    // the preview shows.
                    _userValues.value.mapIndexed { _, field ->
                        _uiEvent.emit(UiEvent.TextChangeEvent(field.displayName, field.displayName, false))
                    }
                    // Second pass: the current values are applied, with seekToRenderingTime false
                    // because this is a bulk load.
                    _userValues.value.mapIndexed { _, field ->
                        _uiEvent.emit(UiEvent.TextChangeEvent(field.displayName, field.value, false))
                    }
                    // Image slots load after the text, in the same coroutine.
                    loadStickerModels()
                } catch (e: Exception) {
                    // Any failure here, including one inside loadStickerModels, is only logged.
                    // userValues may already hold the fetched fields.
                    e.printStackTrace()
                    CrashLogger.logException(e, "fetchCategoryMetaDataAndStickerModels Error")
                }
            }
        } else {
            CrashLogger.logException(RuntimeException("Category is null, cannot fetch metadata or sticker models."), "fetchCategoryMetaDataAndStickerModels Error")
            Log.w("PersonalizeViewModel", "Category is null, cannot fetch metadata or sticker models.")
        }
    }

    /**
     * Replaces stickerModelList with the template's "MODEL" stickers and derives one display path
     * per slot. A non-empty subtitle selects the cached downloaded image; otherwise the local file
     * named by content is searched for. A path that cannot be found becomes "error_image.png".
     */
    private suspend fun loadStickerModels() {
        _loadingState.value = true
        try {
            val templateData = appDataBaseRepositoryInterface.fetchStickers(templateId, "MODEL")
            stickerModelList.run {
                clear()
                addAll(templateData)
                forEach {
                    Log.i("PersonalizeViewModel", "Fetched Sticker Model: ID=${it.index}, Image ID=${it.target}")
                }
            }
            // The mapping keeps the list's order, so path i belongs to slot i.
            val imagePaths = stickerModelList.map { model ->
                model.target.run {
                    when {
                        !subtitle.isNullOrEmpty() -> {
                            MediaFileUtils.getCachedImagePath(context, subtitle) ?: "error_image.png"
                        }
                        else -> {
                            MediaFileUtils.findImageFile(context, content) ?: "error_image.png"
                        }
                    }
                }.also {
                    Log.i("PersonalizeViewModel", "Image Path: $it")
                }
            }
            _stickerModels.value = imagePaths
            Log.i("PersonalizeViewModel", "Fetched Image Paths: $imagePaths")
        } finally {
            _loadingState.value = false
        }
    }

    /**
     * One row per field returned for the category: defaultValue goes to categoryName, displayName
     * to templateValue, and fieldName to fieldDisplayName. userValue falls back to the template
     * text when value is null. An empty result gives a table with no rows.
     */
    private suspend fun buildTemplateModel(category: String): AiFieldDataTable {
        val templateModel = AiFieldDataTable()
        val templateDataList = appDataBaseRepositoryInterface.fetchStickerModelImages(category)
        for (data in templateDataList) {
            val aiFieldDataTable = AiFieldDataRow().apply {
                this.categoryName = data.defaultValue
                this.templateValue = data.displayName
                this.userValue = data.value ?: data.displayName
                this.fieldDisplayName = data.fieldName
            }
            templateModel.rows.add(aiFieldDataTable)
        }
        return templateModel
    }

    /**
     * Clears the saving flag and removes the service's "video" notification. Only when the
     * broadcast carried extras does it emit the share event and reach emitStartEvent.
     */
    private fun onVideoSavingCompleted(bundle: Bundle?) {
        _savingState.value = false
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel("video", ResourceCatalog.defaultId)
        if (bundle != null) {
            viewModelScope.launch {
                emitVideoEvent(bundle)
            }
        }
        Log.d("VideoProgress", "Video saving completed successfully.")
    }

    // Copies the picked image, crops the template slot and tries to fit the user's face into it
    private suspend fun copyUserImage(image: ComponentData, uri: Uri, selectedImage: String?) {
        // Screen size bounds the decoded bitmaps.
        val size = MediaFileUtils.getScreenSize(context)
        // When the Uri yields no name, the method returns and leaves the slot and savedFilePath
        // unchanged.
        val uniqueName = MediaFileUtils.getUniqueFileName(context, uri)
        val fileName: String? = if (uniqueName != null) {
            Log.d("PersonalizeViewModel", "Unique name from URI: $uniqueName")
            val lowerName = uniqueName.lowercase(Locale.getDefault())
            if (!lowerName.contains(".jpg") && !lowerName.contains(".jpeg")) {
                lowerName.contains(".png")
            }
            // The copy is always named with a .png extension, whatever the source format. A name
            // without a dot is used whole before the extension.
            var destinationName: String? = uniqueName.substringBeforeLast(".") + ".png"
            // The copy is written only when no file of that name is found. An existing file is
            // reused as it is.
            if (MediaFileUtils.findImageFile(context, destinationName) == null) {
                val directory = MediaFileUtils.getExternalDir(context, "VideoInvitation_TempData")
                if (directory != null) {
                    val file = File(directory, destinationName)
                    // The name always ends in ".png" here, so the copy is written as PNG. A failed
                    // write nulls the name and the method returns.
                    if (!isImageWritable(context, uri, file, destinationName!!.contains("png"))) {
                        destinationName = null
                    }
                } else {
                    destinationName = null
                }
            }
            Log.d("PersonalizeViewModel", "Destination file name: $destinationName")
            destinationName
        } else {
            null
        }
        if (fileName == null) {
            return
        }
        // Set only after the copy exists. applyCrop relies on this value.
        savedFilePath = fileName

        var dimensions: IntArray? = null
        // The bitmap is decoded only when the EXIF-aware dimension read succeeds. Any failure
        // leaves it null, which later sends the flow to the crop screen.
        val userBitmap: Bitmap? = try {
            dimensions = MediaUtils.getImageDimensionsWithExif(context, uri, this)
            Log.d("PersonalizeViewModel", "Image dimensions: ${dimensions?.joinToString()}")
            if (dimensions != null) {
                MediaUtils.getBitmapFromUri(context, uri, size.width.toFloat(), size.height.toFloat(), this)
            } else {
                null
            }
        } catch (e: Exception) {
            Log.e("PersonalizeViewModel", "Error getting image dimensions: ${e.message}")
            e.printStackTrace()
            CrashLogger.logException(e, "CopyUserImageAsync Error")
            null
        }

        // The slot rectangle is stored as fractions of the template bitmap: opacity and scale
        // (CROP_X, CROP_Y) give the corner, angle the width and offsetX the height. With a 1000x800 template,
        // offsets 0.1/0.2 and ratios 0.5/0.25, the crop is x=100, y=160, 500x200 pixels.
        val imageType = image.name
        val localFileName = image.content
        val offsetX = image.opacity
        val offsetY = image.scale
        val widthRatio = image.angle
        val heightRatio = image.offsetX
        // The copy is already made at this point. Only "STORAGEIMAGE" slots with a file name go on
        // to fitting.
        if ("STORAGEIMAGE" != imageType || localFileName.length <= 0) {
            return
        }
        val templatePath = MediaFileUtils.findImageFile(context, localFileName)
        val templateUri = Uri.fromFile(File(templatePath))
        // If the template image cannot be decoded, the method returns without opening the crop
        // screen.
        val templateBitmap = MediaUtils.getBitmapFromUri(context, templateUri, size.width.toFloat(), size.height.toFloat(), this) ?: return

        // Holds the bitmap that finally recycles: the template bitmap until the crop succeeds,
        // then the cropped one.
        var currentBitmap: Bitmap? = templateBitmap
        try {
            val cropX = (offsetX * templateBitmap.width).toInt()
            val cropY = (offsetY * templateBitmap.height).toInt()
            val cropWidth = (widthRatio * templateBitmap.width).toInt()
            val cropHeight = (heightRatio * templateBitmap.height).toInt()
            // The corner is clamped into the bitmap and the size is cut so the crop ends at the
            // edge. With width 1000, offsetX 0.8 and widthRatio 0.5, left is 800 and the width becomes
            // 200 instead of 500.
            val left = cropX.coerceIn(0, templateBitmap.width)
            val top = cropY.coerceIn(0, templateBitmap.height)
            val clampedWidth = (cropWidth + left).coerceAtMost(templateBitmap.width) - left
            val clampedHeight = (cropHeight + top).coerceAtMost(templateBitmap.height) - top
            // A ratio id is matched from the slot's width and height fractions and the template
            // size. A matching record sets the crop screen's size.
            val ratioId = MediaFileUtils.findMatchingRatioId(
                context,
                image.angle,
                image.offsetX,
                templateBitmap.width.toFloat(),
                templateBitmap.height.toFloat()
            )
            _aspectRatio.value = appDataBaseRepositoryInterface.getTemplateInfo(ratioId)
            if (_aspectRatio.value != null) {
                _cropWidth.value = _aspectRatio.value!!.rows.toFloat()
                _cropHeight.value = _aspectRatio.value!!.columns.toFloat()
            } else {
                _cropWidth.value = cropWidth.toFloat()
                _cropHeight.value = cropHeight.toFloat()
            }
            // A region that clamps to zero width or height makes createBitmap throw. The catch
            // below then opens the crop screen.
            val croppedBitmap = Bitmap.createBitmap(templateBitmap, left, top, clampedWidth, clampedHeight)
            currentBitmap = croppedBitmap
            val templateFaces = detectFaces(croppedBitmap)
            // With no face in the slot, or no decoded photo, the choice is left to the user on the
            // crop screen.
            if (templateFaces.isEmpty() || userBitmap == null) {
                _showCropScreen.value = true
            } else if (userBitmap != null) {
                val userFaces = detectFaces(userBitmap)
                // Automatic fitting runs only for exactly one face in the photo. Zero or several
                // faces open the crop screen with a full-image rectangle centred at 0.5/0.5.
                if (userFaces.isNotEmpty() && userFaces.size == 1) {
                    applyFaceCrop(templateFaces, userFaces, userBitmap, croppedBitmap, image)
                    // The local copy becomes the slot's source, replacing any server or extra
                    // reference.
                    image.name = "STORAGEIMAGE"
                    image.content = fileName
                    image.extraInfo = ""
                    image.subtitle = ""
                    if (dimensions != null) {
                        // mode and layer hold the photo's pixel width and height.
                        image.mode = dimensions[0]
                        image.layer = dimensions[1]
                    }
                    // The preview shows the picked Uri for this slot, while the slot's content
                    // keeps the copied file's name.
                    updateImageAtIndex(uri.toString(), currentPosition.value)
                } else {
                    if (dimensions != null) {
                        image.mode = dimensions[0]
                        image.layer = dimensions[1]
                        _cropRect.value = CropRect(0.5f, 0.5f, image.mode.toFloat(), image.layer.toFloat(), 0f)
                    }
                    _showCropScreen.value = true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashLogger.logException(e, "Exception during face detection")
            _showCropScreen.value = true
        } finally {
            currentBitmap?.recycle()
        }
    }

    /**
     * Decodes the source, lowering the scale by 0.1 each time decoding fails or throws, including
     * OutOfMemoryError, for about ten attempts at most. Returns true only when a bitmap was
     * decoded and written without an IOException.
     */
    private fun isImageWritable(context: Context, source: Uri, target: File, isPng: Boolean): Boolean {
        var saved = false
        var scale = 1.0f
        var finalBitmap: Bitmap? = null
        // Scale goes 1.0, 0.9, 0.8 and so on. A decode that returns null steps the scale down
        // exactly like a thrown error.
        while (finalBitmap == null && scale > 0.1f) {
            try {
                finalBitmap = MediaUtils.getBitmapFromUri(context, source, scale, this)
                if (finalBitmap == null) scale -= 0.1f
            } catch (_: Exception) {
                scale -= 0.1f
            } catch (_: Error) {
                scale -= 0.1f
            }
        }
        try {
            // An existing target is overwritten.
            if (finalBitmap != null && (target.exists() || target.createNewFile())) {
                FileOutputStream(target).use { out ->
                    if (isPng) {
                        // The quality argument 100 has no effect on lossless PNG output.
                        finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)

                    } else {
                        finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                    }
                }
                saved = true
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return saved
    }

    /**
     * Converts a centre-based rect to edges. Example: centre 0.5/0.5 with size 0.4x0.2 gives left
     * 0.3, top 0.4, right 0.7, bottom 0.6.
     */
    private fun cropInfoToRect(cropRect: CropRect): RectF {
        return RectF(
            cropRect.x - cropRect.width / 2.0f, // Left
            cropRect.y - cropRect.height / 2.0f, // Top
            cropRect.x + cropRect.width / 2.0f, // Right
            cropRect.y + cropRect.height / 2.0f // Bottom
        )
    }

    /**
     * Puts the new path into the slot's display entry and tells the preview to redraw that slot,
     * using its sticker index and its ComponentData as changed so far.
     */
    private fun updateImageAtIndex(path: String, index: Int) {
        viewModelScope.launch {
            val sticker = stickerModelList[index]
            if (index != -1) {
                val updatedList = stickerModels.value.toMutableList()
                updatedList[index] = path
                stickerModels.value = updatedList
                _uiEvent.emit(UiEvent.ImageChangeEvent(sticker.index, sticker.target))
            }
        }
    }

    /**
     * Runs on IO. It builds the text table (null when category is null) and maps each slot's
     * ComponentData by typeId, so a later slot with the same typeId replaces an earlier one. It
     * then stores a "USER" copy and starts the encoder with that copy's id.
     */
    private fun startEncodingService() {
        viewModelScope.launch(Dispatchers.IO) {
            _savingState.value = true
            val templateModel = _category.value?.let { buildTemplateModel(it) }
            val idToImageMap = HashMap<Int, ComponentData>()
            for (model in stickerModelList) {
                idToImageMap[model.target.typeId] = model.target
            }
            // The returned id is kept in resultCode, which emitVideoEvent later puts into the
            // share event.
            resultCode = appDataBaseRepositoryInterface.insertTemplate(context, templateId, templateModel, idToImageMap, "USER")
            _uiEvent.emit(UiEvent.DismissEvent)
            val serviceIntent = Intent(context, VideoEncodeService::class.java).apply {
                putExtra("showWatermark", showWatermark)
                putExtra("templateId", resultCode)
            }
            // The receiver is registered before the service starts, so progress broadcasts sent
            // right after startup are caught.
            registerProgressReceiver()
            context.startService(serviceIntent)
        }
    }

    /**
     * Fits the user's first face onto the template's first face. The pixel rect in the user bitmap
     * is stored as fractions in opacity/scale/angle/offsetX (CROP_X/Y/W/H). On a 2000x1000 user image, a rect
     * at 500,250 sized 1000x500 becomes 0.25, 0.25, 0.5, 0.5, with the crop centre at 0.5/0.5. A
     * null rect leaves the image untouched.
     */
    private fun applyFaceCrop(
        templateFaces: List<Face>,
        userFaces: List<Face>,
        userBitmap: Bitmap,
        templateBitmap: Bitmap,
        image: ComponentData
    ) {
        val templateBox = templateFaces[0].boundingBox
        val userBox = userFaces[0].boundingBox
        val rect = FaceDetection.calculateFaceCropRect(
            templateBox, templateBitmap.width, templateBitmap.height,
            userBox, userBitmap.width, userBitmap.height
        )
        // With a null rect, the slot and cropRect keep the values set before this call.
        if (rect != null) {
            val left = rect.left.toFloat() / userBitmap.width
            val top = rect.top.toFloat() / userBitmap.height
            val width = rect.width().toFloat() / userBitmap.width
            val height = rect.height().toFloat() / userBitmap.height
            image.opacity = left
            image.scale = top
            image.angle = width
            image.offsetX = height
            _cropRect.value = CropRect(
                image.opacity + image.angle / 2f,
                image.scale + image.offsetX / 2f,
                width,
                height,
                0f
            )
        }
    }

    override fun onAdError(error: String?) {}

    /**
     * Leaves the crop screen without changing the slot. The copied file and savedFilePath stay as
     * they were.
     */
    fun clearCropState() {
        viewModelScope.launch {
            _showCropScreen.value = false
            _selectedFile.value = null
            _selectedImage.value = null
        }
    }

    /**
     * Stores the user's crop in the current slot as corner plus size. Example: centre 0.5/0.4 with
     * size 0.6x0.2 gives opacity 0.2, scale 0.3, angle 0.6 and offsetX 0.2. The slot's content
     * becomes savedFilePath.
     */
    fun applyCrop(imageUri: Uri, cropInfo: CropRect) {
        viewModelScope.launch {
            val cropRect = cropInfoToRect(cropInfo)
            val userInfo = stickerModelList[currentPosition.value].target
            userInfo.opacity = cropRect.left
            userInfo.scale = cropRect.top
            userInfo.angle = cropRect.right - cropRect.left
            userInfo.offsetX = cropRect.bottom - cropRect.top
            var fileInfo = ""
            userInfo.extraInfo = ""
            // The server path is cleared as in the face-fit branch: the renderer prefers it over the
            // local file, so the cropped photo would not show.
            userInfo.subtitle = ""
            userInfo.content = savedFilePath

            try {
                // When the copied file is not found, building the File below throws and the catch
                // logs it. mode and layer then keep their old values.
                val file = MediaFileUtils.findImageFile(context, savedFilePath)
                if (file != null) {
                    fileInfo = "File path: $file"
                }
                val uri = Uri.fromFile(File(file))
                val dimensions = MediaUtils.getImageDimensionsWithExif(context, uri, null)
                userInfo.mode = if (dimensions != null) dimensions[0] else userInfo.mode
                userInfo.layer = if (dimensions != null) dimensions[1] else userInfo.layer
                userInfo.mode
                userInfo.layer
            } catch (ex: Exception) {
                ex.printStackTrace()
                CrashLogger.logException(RuntimeException("${ex.message} $fileInfo"), "Exception${ex.message} $fileInfo")
            }

            // The preview and crop state are updated even if reading the dimensions failed.
            updateImageAtIndex(imageUri.toString(), currentPosition.value)
            _showCropScreen.value = false
            _selectedFile.value = null
            _selectedImage.value = null
        }
    }

    /**
     * Runs on IO. It clears text selection and seeds cropRect from the slot's current fractions,
     * turning corner into centre. Example: opacity 0.1 with angle 0.4 gives centre x 0.3.
     * copyUserImage then decides between face fitting and the crop screen.
     */
    fun selectImage(selectedFile: Uri?, selectedImage: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            _processing.update { true }
            selectTextField(null)
            _uiEvent.emit(UiEvent.DismissEvent)
            val uri = selectedFile ?: return@launch
            val userInfo = stickerModelList[currentPosition.value].target ?: return@launch
            _selectedFile.value = uri
            _selectedImage.value = selectedImage
            _cropRect.value = CropRect(
                userInfo.opacity + userInfo.angle / 2f,
                userInfo.scale + userInfo.offsetX / 2f,
                userInfo.angle,
                userInfo.offsetX,
                0f
            )
            // The slot's priority picks the crop shape.
            cropShapeType = userInfo.priority
            copyUserImage(userInfo, uri, selectedImage)
            _processing.update { false }
        }
    }

    /**
     * Stops listening to encoder progress and emits Idle.
     */
    fun onScreenResumed() {
        unregisterProgressReceiver()
        emitStartEvent()
    }

    /**
     * If the encoder is still running, it is sent an intent with "Notification" set to true.
     * Otherwise the progress receiver is dropped. Idle is emitted in both cases.
     */
    fun resumeSavingService() {
        if (MediaFileUtils.isServiceRunning(context, VideoEncodeService::class.java)) {
            if (MediaFileUtils.isServiceRunning(context, VideoEncodeService::class.java)) {
                val intent = Intent(context, VideoEncodeService::class.java).apply {
                    putExtra("Notification", true)
                }
                context.startService(intent)
            }
        } else {
            unregisterProgressReceiver()
        }
        emitStartEvent()
    }

    fun closeRewardDialog() {
        _rewardDialogVisible.value = false
    }

    fun hidePermissionDialog() {
        _permissionDialog.value = false
    }

    /**
     * Collects the same text table and slot map as saving, but without storing a copy. It logs
     * EDIT_TEMPLATE, opens the editor with the explicit and premium flags, then emits Idle.
     */
    fun fetchEditTemplate() {
        viewModelScope.launch(Dispatchers.IO) {
            val templateModel = _category.value?.let { buildTemplateModel(it) }
            val idToImageMap = HashMap<Int, ComponentData>()
            stickerModelList.forEach { model ->
                idToImageMap[model.target.typeId] = model.target
            }
            _uiEvent.emit(UiEvent.DismissEvent)
            template?.let {
                val bundle = Bundle().apply {
                    putString("source_of_template", "Templates")
                    putString("template_name", it.hash)
                    putInt("template_id", templateId)
                    putInt("server_template_id", it.height)
                    putString("category_name", category.value)
                }
                AnalyticsLogger.logAnalyticsEvent(context, "EDIT_TEMPLATE", bundle)
            }
            startEditTemplateFlow(context, templateId, templateModel, idToImageMap, template?.isExplicit ?: false, _isPremiumTemplate.value)
            emitStartEvent()
        }
    }

    fun hideSaveDialog() {
        _showExitDialog.value = false
    }

    fun resetSubmitState() {
        _isSubmitted.value = false
    }

    fun requestRewardDialog() {
        openRewardDialog()
    }

    /**
     * Also unregisters the receiver, so no more progress arrives. Clearing the flag lets the next
     * failure be reported again.
     */
    fun dismissSaveError() {
        unregisterProgressReceiver()
        _saveError.value = false
    }

    /**
     * Marks the preview refreshed. After personalization it replays the text fields (reset, then
     * values), then every image slot, then a dismiss. Before personalization it replays nothing.
     */
    fun refreshPreview() {
        viewModelScope.launch {
            _isPreviewRefreshed.update { true }
            if (!isPersonalized.value) {
                return@launch
            }
            _userValues.value.mapIndexed { _, field ->
                _uiEvent.emit(UiEvent.TextChangeEvent(field.displayName, field.displayName, false))
            }
            _userValues.value.mapIndexed { _, field ->
                _uiEvent.emit(UiEvent.TextChangeEvent(field.displayName, field.value, false))
            }
            for (sticker in stickerModelList) {
                _uiEvent.emit(UiEvent.ImageChangeEvent(sticker.index, sticker.target))
            }
            _uiEvent.emit(UiEvent.DismissEvent)
        }
    }

    fun hideSavingProgress() {
        _savingState.value = false
    }

    /** Asks VideoEncodeService to stop the running export. */
    fun cancelExport() {
        context.sendBroadcast(Intent("introMergeCancelBroadcast"))
    }

    /** A preview that fails to load raises the error dialog, whose buttons leave the screen. */
    fun onPreviewLoadFailed() {
        _text.value = context.getString(StringRes.errorDialogMessage)
        _saveError.value = true
    }

    /**
     * Never starts a save itself. With the encoder running and notification permission granted, or
     * with no encoder running, it detaches the receiver and emits Idle. With the encoder running
     * and permission missing, it only shows the permission dialog and leaves the receiver
     * registered.
     */
    fun onSaveRequested() {
        if (MediaFileUtils.isServiceRunning(context, VideoEncodeService::class.java)) {
            if (PermissionHelper.isPermissionGranted(context, PermissionHelper.PermissionType.NOTIFICATION)) {
                unregisterProgressReceiver()
                emitStartEvent()
            } else {
                _permissionDialog.value = true
            }
        } else {
            unregisterProgressReceiver()
            emitStartEvent()
        }
    }

    /**
     * Logs analytics on every call. Metadata loads only on the first call, because isPersonalized
     * is set here right after the load is launched.
     */
    fun logPersonalizeEvent() {
        val bundle = Bundle().apply {
            putString("action", "Template Personalize")
            putString("templateId", templateId.toString())
        }
        AnalyticsLogger.logAnalyticsEvent(context, "TEMPLATE_PERSONALIZE", bundle)
        if (!isPersonalized.value) {
            loadCategoryForSearching()
        }
        _showPersonalizeSheet.value = true
        _isPersonalized.value = true
    }

    /**
     * Stores the current field values under the category, then closes the sheet and marks the form
     * submitted.
     */
    fun submitTemplate() {
        viewModelScope.launch(Dispatchers.IO) {
            appDataBaseRepositoryInterface.saveOrder(userValues.value, category.value!!)
            _showPersonalizeSheet.value = false
            _isSubmitted.value = true
        }
    }

    fun clearTextSelection() {
        selectTextField(null)
    }

    /**
     * Decodes at screen size. Any exception gives null.
     */
    fun loadBitmap(uri: Uri): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val size = MediaFileUtils.getScreenSize(context)
            bitmap = MediaUtils.getBitmapFromUri(context, uri, size.width.toFloat(), size.height.toFloat(), this)
        } catch (e: Exception) {
        }
        return bitmap
    }

    /**
     * Sends the error message currently shown in text.
     */
    fun sendErrorFeedback() {
        PremiumUtil.sendFeedback(context, text.value)
    }

    /**
     * Runs the deferred "save" or "edit" only when the user is premium or has earned a reward. The
     * button name is cleared either way, so a repeated call does nothing. rewardEarned is left as
     * it is.
     */
    fun resumePendingAction() {
        viewModelScope.launch {
            if (PremiumUtil.isPremiumUnlocked(context) || PremiumUtil.isPremium(context) || rewardEarned) {
                if ("save" == clickedButtonName) {
                    saveTemplate()
                } else if ("edit" == clickedButtonName) {
                    fetchEditTemplate()
                }
            }
            clickedButtonName = null
        }
    }

    override fun logError(throwable: Throwable, description: String) {}

    /**
     * Runs on IO and logs TEMPLATE_SAVED. When isPremium is true, a consumable purchase is
     * consumed first and encoding starts from that call's callback; otherwise encoding starts
     * straight away.
     */
    fun saveTemplate() {
        viewModelScope.launch(Dispatchers.IO) {
            val bundle = Bundle().apply {
                putString("action", "Template Saved")
                putString("templateId", templateId.toString())
                putString("saved", "fromPersonalizeScreen")
            }

            AnalyticsLogger.logAnalyticsEvent(context, "TEMPLATE_SAVED", bundle)

            val isFreeSave = PremiumUtil.isPremium(context)
            // The watermark is dropped when either premium check passes.
            showWatermark = !PremiumUtil.isPremiumUnlocked(context) && !isFreeSave

            if (isFreeSave) {
                billingRepository.consumePurchase(ProductType.CONSUMABLE) {
                    startEncodingService()
                }
            } else {
                startEncodingService()
            }
        }
    }

    fun onNavigationCleared() {
        unregisterProgressReceiver()
    }

    fun startEditTemplateFlow(
        context: Context, templateId: Int, templateModel: AiFieldDataTable?,
        imageIdToImageMap: HashMap<Int, ComponentData>, isExplicit: Boolean, purchased: Boolean
    ) {
        // Passes the arguments through unchanged to openEditorWithDraft.
        openEditorWithDraft(context, templateId, templateModel, imageIdToImageMap, isExplicit, purchased)
    }

    /**
     * Read by onRewardDismissed and by resumePendingAction.
     */
    override fun onRewardEarned() {
        rewardEarned = true
    }

    /**
     * Listens for the "VideoProcessingProgress" action. RECEIVER_NOT_EXPORTED limits delivery to
     * broadcasts from this app. The flag is set only after registerReceiver returns.
     */
    fun registerProgressReceiver() {
        if (!receiverRegistered) {
            val filter = IntentFilter("VideoProcessingProgress")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(
                    progressReceiver,
                    filter,
                    Context.RECEIVER_NOT_EXPORTED
                )
            } else {
                context.registerReceiver(progressReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
            }
            receiverRegistered = true
        }
    }

    /**
     * A dismissal after an earned reward starts the save and resets the flag. A dismissal without
     * a reward does nothing.
     */
    override fun onRewardDismissed() {
        if (rewardEarned) {
            saveTemplate()
            rewardEarned = false
        }
    }

    fun setClickedButton(clickedButtonName: String) {
        this.clickedButtonName = clickedButtonName
    }

    /**
     * Stores the selection. For a real index, it dismisses the preview and then sends that field's
     * text with seekToRenderingTime true. The !! relies on values having been filled when the
     * metadata loaded.
     */
    fun selectTextField(position: Int?) {
        _selectedPosition.update { position }
        if (position != null) {
            viewModelScope.launch {
                _uiEvent.emit(UiEvent.DismissEvent)
                val templateValue = _userValues.value[position].displayName
                val userValue = _userValues.value[position].value
                _uiEvent.emit(UiEvent.TextChangeEvent(templateValue!!, userValue!!, true))
            }
        }
    }

    /**
     * Must run before selectImage or applyCrop, because both read currentPosition to choose the
     * slot.
     */
    fun updateImagePath(imagepath: String, position: Int) {
        _imagePath.value = imagepath
        _currentPosition.value = position
    }

    override fun onCleared() {
        super.onCleared()
        // Dropping the receiver here keeps it from outliving the view model.
        unregisterProgressReceiver()
    }

    /** The preview starts with sound: nothing stores a mute preference (the view's mute button acts on the playing preview only). */
    fun isPreviewMuted(): Boolean = false

    /**
     * True when either premium check passes, the same test saveTemplate uses for the watermark.
     */
    fun isPremiumUser(): Boolean =
        PremiumUtil.isPremiumUnlocked(context) || PremiumUtil.isPremium(context)

    fun openRewardDialog() {
        _rewardDialogVisible.value = true
    }

    /**
     * Marks the form as personalized without loading metadata, unlike logPersonalizeEvent.
     */
    fun markPersonalized() {
        viewModelScope.launch {
            _isPersonalized.value = true
            _uiEvent.emit(UiEvent.DismissEvent)
        }
    }

    /**
     * Passes this view model to checkProduct as the ad callback. When checkProduct returns false,
     * a toast is shown each time, but the crash log entry is written only once.
     */
    fun showRewardedAd() {
        if (!PremiumUtil.checkProduct(context, this) && context != null) {
            viewModelScope.launch {
                val message = context.getString(AdStrings.rewarded_ad_unavailable)
                _uiEvent.emit(UiEvent.ShowToastEvent(message))
            }
            if (!isRewardedAdErrorReported) {
                isRewardedAdErrorReported = true
                CrashLogger.logException(RuntimeException("Rewarded Ad is null"), "Rewarded Ad is null")
            }
        }
    }

    override fun onAdShown() {}

    /**
     * The flag is cleared only when unregistering succeeds. An IllegalArgumentException is only
     * logged.
     */
    fun unregisterProgressReceiver() {
        if (receiverRegistered) {
            try {
                context.unregisterReceiver(progressReceiver)
                receiverRegistered = false
            } catch (e: IllegalArgumentException) {
                Log.e("PersonalizeViewModel", "Receiver not registered: ${e.message}")
            }
        }
    }

    /**
     * Returns whatever markPremium reports for the id.
     */
    fun isTemplateSupported(id: Int): Boolean = appDataBaseRepositoryInterface.markPremium(id)

    /**
     * Rebuilds the list, replacing the field at index with a withValue copy and sending that
     * field's new text with seekToRenderingTime true. An index out of range matches no field, so
     * the list stays the same and no event is sent.
     */
    fun updateUserValue(index: Int, newValue: String) {
        viewModelScope.launch {
            _userValues.value = _userValues.value.mapIndexed { position, field ->
                if (position == index) {
                    Log.i("PersonalizeViewModel", "User Value updated to: ${field.displayName} -- $newValue")
                    _uiEvent.emit(UiEvent.TextChangeEvent(field.displayName, newValue, true))
                    field.withValue(newValue)
                } else {
                    field
                }
            }
            Log.i("PersonalizeViewModel", "User Value updated to: $newValue")
        }
    }


    /**
     * A separate channel for share-video events and billing-error toasts. Like uiEvent, it has no
     * replay.
     */
    private val _imageEventFlow = MutableSharedFlow<UiEvent>()
    val previewEvents: SharedFlow<UiEvent> = _imageEventFlow


    /**
     * Billing listener that starts encoding on a successful consume. On failure it shows a
     * billing_error toast through previewEvents and logs the message.
     */
    internal class BillingResultCallback(
        private val viewModel: PersonalizeViewModel
    ) : BillingListener {
        override fun onResult(result: ConsumeResult) {
            if (result.success) {
                Log.d("BillingManager", "Success: ${result.message}")
                viewModel.startEncodingService()

            } else {
                viewModel.viewModelScope.launch {
                    val message = viewModel.context.getString( StringRes.billing_error)
                    viewModel._imageEventFlow.emit(UiEvent.ShowToastEvent(message)) }

                CrashLogger.logException(RuntimeException(result.message), "Exception")
                    Log.e("BillingManager", "Error: ${result.message}")

            }
        }
    }


    /**
     * A missing "pathVideo" entry is logged instead of shared; emitStartEvent runs in both
     * cases.
     */
    private suspend fun emitVideoEvent(data: Bundle) {
        val videoPath = data.getParcelable<Uri>("pathVideo")

        if (videoPath != null) {
             // The share event carries resultCode, the id of the stored user copy, rather than the
             // source template id.
             _imageEventFlow.emit(
                UiEvent.ShareVideoEvent(
                    videoPath,
                    forImages = false,
                    fromEditor = true,
                    templateId = resultCode
                )
            )
        } else {
            CrashLogger.logException(
                RuntimeException("VideoPath is NUll"),
                "VideoPath is NUll"
            )
        }

        emitStartEvent()
    }



    /**
     * Forwards errors to CrashLogger, unlike the view model's own logError, which discards them.
     */
    internal class ErrorLogger : app.media2.ErrorLogger {

        /**
         * Both arguments are passed on unchanged.
         */
        override fun logError(throwable: Throwable, message: String) {
            CrashLogger.logException(throwable, message)
        }
    }
}
