/*
 * Holds the UI state for a template-generation screen: a database file picked by the user is
 * copied into local storage and opened with Room. Its rows are then either turned into
 * sticker-pack models or dumped into an on-screen log, and a generator can then run over that open
 * database. Shared state lives in the nullable database field, which onPathSelected or
 * loadStickerPacks must set before generateTemplates will start a run, and in the StateFlows and
 * LiveData the UI observes. Template packs come from the repository through loadPacks, and after
 * each updateSelection call at most one pack and one sticker pack are selected. Long work runs in
 * viewModelScope on Dispatchers.IO.
 */
package app.template3

import android.content.Context
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.room.Room
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import app.home2.UiState
import app.media3.UriFileHelper
import app.network.NetworkUtils
import app.sticker2.StickerDetailInfo
import app.sticker2.TemplateItemModel
import app.progress.ProgressListener
import app.welvino.TemplateGenerator
import com.fennotro.openglpresenter.kotlincompose.data.database.TemplateGeneratorDataBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import template.data.TemplateGeneratorLoader

/**
 * The Context is kept for the ViewModel's whole life and is used for file copies, Room builders,
 * Toasts, uploads and repository loads.
 */
class TemplateViewModel2(
    private val templateGeneratorRepository: TemplateGeneratorLoader,
    private val context: Context
) : ViewModel() {

    /**
     * Null until onPathSelected or loadStickerPacks builds a Room database over a copied file;
     * each of those calls replaces whatever instance was held before.
     */
    private var database: TemplateGeneratorDataBase? = null
    /**
     * Uri.EMPTY means no file is chosen; loadStickerPacks does nothing while it holds that value,
     * and clearSelectedUri puts it back.
     */
    val selectedUri = MutableStateFlow(Uri.EMPTY)
    fun selectUri(uri: Uri) {
       selectedUri.value = uri
    }

    val statusLive: LiveData<List<Any?>> = MutableLiveData<List<Any?>>()

    private val _status = MutableStateFlow<UiState>(UiState.Loading(""))
    val statusFlow: StateFlow<UiState> = _status.asStateFlow()
    /**
     * Starts as Stable with an empty message and turns to Loading("Generating Templates") on the
     * first message the generator reports.
     */
    private val _progressMessage = MutableStateFlow<UiState>(UiState.Stable(""))
    val progressMessageFlow: StateFlow<UiState> = _progressMessage.asStateFlow()

    /**
     * Set true after a generation run finishes, or when no database is open but the repository has
     * generators; only dismissDialog sets it back to false.
     */
    private val _isLoading = MutableStateFlow(false)
    val loadingFlow: StateFlow<Boolean> get() = _isLoading

    fun clearSelectedUri() {
        selectedUri.value = Uri.EMPTY
    }

    fun dismissDialog() {
        _isLoading.value = false
    }
    /**
     * Set true by startLoading once its background job completes, and back to false by
     * dismissSyncDialog.
     */
    private val _dismissSync = MutableStateFlow(false)
    val syncFlow: StateFlow<Boolean> get() = _dismissSync

    /**
     * Template packs shown to the UI; loadPacks replaces the whole list and updateSelection
     * rewrites the isSelected flags.
     */
    private val _packsFlow = MutableStateFlow<List<TemplateItemModel>>(emptyList())
    val packsFlow: StateFlow<List<TemplateItemModel>> get() = _packsFlow

    /**
     * Kept private: loadStickerPacks fills it from the database and updateSelection toggles
     * isChecked by index.
     */
    private val _stickerPacksFlow = MutableStateFlow<List<StickerDetailInfo>>(emptyList())
    /**
     * Holds the checked subset of the sticker packs as computed at the end of loadStickerPacks.
     */
    private val _selectionFlow = MutableStateFlow<List<StickerDetailInfo>>(emptyList())
    val selectionFlow: StateFlow<List<StickerDetailInfo>> get() = _selectionFlow

    val selectedPath = MutableStateFlow("")

    /**
     * Stores time in the progress LiveData by assigning value directly, so the caller must be on
     * the main thread. It then waits for an empty async job on IO and raises the sync flag.
     */
    fun startLoading(time: Int){
        _progress.value = time
        viewModelScope.launch(Dispatchers.IO) {
            val mJobA = async {
                // we could do long running works here
            }
            mJobA.await()
            // Written from the IO dispatcher; a StateFlow value may be set from any thread.
            _dismissSync.value = true
        }
    }

    /**
     * Returns true at once, before any upload has run, because the work is only launched here.
     * Each pack selected in the snapshot below is sent with the fixed tag "Birthday" and then
     * passed to updateSelection with position 0.
     */
    fun uploadSelected(): Boolean {
        viewModelScope.launch(Dispatchers.IO) {
                // A snapshot taken once; updateSelection rewrites the live flow, so later
                // iterations still test the flags from this snapshot, not the updated ones.
                val packs = packsFlow.value
                val mapPacks = packs.map {
                    if(it.isSelected){
                        Log.e("UploadTemlplate", "Template id = " + it.templateId)
                        NetworkUtils.requestUpload(context, it.templateId, "Birthday")
                        // For a pack that is selected in the live list, this flips it to
                        // unselected and clears every other pack; it also toggles the sticker pack
                        // at index 0.
                        updateSelection(it.templateId, 0)
                    }
                }
        }

        return true
    }


    /**
     * Starts at -1 until startLoading stores its argument.
     */
    private val _progress = MutableLiveData<Int>(-1)
    val progressLive: MutableLiveData<Int> get() = _progress

    private val _log = MutableStateFlow<List<String>>(emptyList())
    val logFlow: MutableStateFlow<List<String>> get() = _log

    /**
     * Holds the last page count reported by the generator through onPageCount.
     */
    private val _pageCountFlow = MutableStateFlow(0)
    val pageCountFlow: MutableStateFlow<Int> get() = _pageCountFlow

    private val _counterFlow = MutableStateFlow<Int>(0)
    val counterFlow: MutableStateFlow<Int> get() = _counterFlow


    /**
     * Toggles the pack whose templateId equals packId and forces every other pack to unselected,
     * then does the same by index for the sticker packs. Example: packs 1 (selected) and 2;
     * updateSelection(2, 0) reads isSelected false for 2, so 2 becomes selected and 1 unselected;
     * a second identical call turns 2 off. An unknown packId clears all packs.
     */
    fun updateSelection(packId: Int, position: Int) {
        val currentList = _packsFlow.value
        val currentStickerList = _stickerPacksFlow.value
        var isSelected = _packsFlow.value.any { it.templateId == packId && it.isSelected }

        _packsFlow.value = currentList.map {
            if (it.templateId == packId) it.copy(isSelected = !isSelected) else it.copy(
                isSelected = false
            )
        }

        // Reused for the sticker list: an out-of-range position gives null, so isSelected is false
        // and, since no index matches, every sticker pack ends up unchecked.
        isSelected = currentStickerList.getOrNull(position)?.isChecked == true

        _stickerPacksFlow.value = currentStickerList.mapIndexed{ index, it ->
            if (index == position) it.copy(isChecked = !isSelected) else it.copy(
                isChecked = false
            )
        }
    }

    fun dismissSyncDialog() {
        _dismissSync.value = false
    }

    /**
     * A new list instance is assigned so that collectors see a change; StateFlow compares values
     * by equality, and a list with one more entry never equals the old one.
     */
    fun appendLog(entry: String) {
        val current = _log.value.toMutableList()
        current.add(entry)
        _log.value = current
    }

    /**
     * Copies the file behind selectedUri into local storage, opens it as a Room database that
     * replaces database, and maps every sticker-query row into a StickerDetailInfo with isChecked
     * false. Runs on IO because Room refuses queries on the main thread by default.
     */
    fun loadStickerPacks() {
        viewModelScope.launch(Dispatchers.IO) {
            if (this@TemplateViewModel2.selectedUri.value != Uri.EMPTY) {
                // The display name is forced non-null with !!, so a URI without one throws inside
                // the coroutine, whereas onPathSelected skips such a URI.
                val filename =
                    UriFileHelper.getDisplayName(this@TemplateViewModel2.selectedUri.value, context)
                val file = UriFileHelper.copyUriToFile(
                    context,
                    this@TemplateViewModel2.selectedUri.value,
                    filename!!
                )
                database = Room.databaseBuilder(
                    context,
                    TemplateGeneratorDataBase::class.java,
                    file!!.absolutePath
                ).build()
                val stickerPackDef = database!!.getStickerQueryDao().all
                // Nullable text columns fall back to an empty string, while stickerPackId,
                // fontStyleId, layoutId and colorPaletteId are forced with !!, so a null row or a
                // null in any of those four throws and nothing is published.
                val mapStickerPackDef = stickerPackDef.map {
                    StickerDetailInfo(
                        id = it?.stickerPackId!!,
                        type = it?.type ?: "",
                        mainCategory = it?.mainCategory ?: "",
                        subCategory = it?.subCategory ?: "",
                        subSubCategory = it?.subSubCategory ?: "",
                        gender = it?.gender ?: "",
                        theme = it?.theme ?: "",
                        subTheme = it?.subTheme ?: "",
                        designStyle = it?.designStyle ?: "",
                        colorType = it?.colorType ?: "",
                        fontStyleId = it?.fontStyleId!!,
                        primarySticker = it?.primarySticker ?: "",
                        secondarySticker = it?.secondarySticker ?: "",
                        tertiarySticker = it?.tertiarySticker ?: "",
                        fourthSticker = it?.fourthSticker ?: "",
                        fifthSticker = it?.fifthSticker ?: "",
                        frameColor = it?.frameColor ?: "",
                        background = it?.background ?: "",
                        backgroundColor = it?.backgroundColor ?: "",
                        headingTextColor = it?.headingTextColor ?: "",
                        subHeadingTextColor = it?.subHeadingTextColor ?: "",
                        normalTextColor = it?.normalTextColor ?: "",
                        accentTextColor = it?.accentTextColor ?: "",
                        superTextColor = it?.superTextColor ?: "",
                        layoutId = it?.layoutId!!,
                        colorPaletteId = it?.colorPaletteId!!,
                        isChecked = false,
                    )
                }

                _stickerPacksFlow.value = mapStickerPackDef
                // Every item was built with isChecked false just above, so this filter yields an
                // empty list at this point.
                val selectedStickerPack = _stickerPacksFlow.value.filter {
                    it.isChecked
                }
                _selectionFlow.value = selectedStickerPack

                // Runs the same query a second time only to write its rows to Logcat.
                val stickerPackInfo = database!!.getStickerQueryDao().all.toString()
                Log.i("Hgsticker", " Sticker packs" + stickerPackInfo)
            }
        }
    }

    /**
     * Replaces the pack list with a fresh load from the repository, which drops any selection made
     * through updateSelection.
     */
    fun loadPacks() {
        viewModelScope.launch(Dispatchers.IO) {
            _packsFlow.value = templateGeneratorRepository.loadTemplateGenerators(context)
        }
    }

    /**
     * With an open database, runs TemplateGenerator on IO and, when it returns, sets the loading
     * flag on the main dispatcher. Without one, shows a Toast and loads the repository on the
     * calling thread, raising the loading flag only if that load returns any generators.
     */
    fun generateTemplates() {
        if (database != null) {
            viewModelScope.launch(Dispatchers.IO) {
                // This inner launch uses viewModelScope's default dispatcher, Dispatchers.Main, so
                // the flag write after withContext happens on the main thread once the generator
                // has returned.
                viewModelScope.launch {
                    withContext(Dispatchers.IO) {
                        async {
                            val generator = TemplateGenerator()
                            // The generator calls this listener: page counts go to pageCountFlow,
                            // and each message is appended to the log and switches the progress
                            // message to Loading.
                            val resultCode = generator.generate(context, database, object : ProgressListener {
                                override fun onPageCount(pageCount: Int) {
                                    _pageCountFlow.value = pageCount
                                }

                                override fun onMessage(message: String) {
                                    // Update UI or log with each message
                                    appendLog(message)
                                    _progressMessage.value = UiState.Loading("Generating Templates")
                                }
                            })
                            Log.d("TempGen", resultCode.toString())
                        }.await()
                    }

                    // Reached only after await, so the dialog flag rises after generation ends,
                    // not when it starts.
                    _isLoading.value = true
                }
            }
        } else {
            // Toast needs a Looper thread, so this branch relies on generateTemplates being called
            // from the main thread.
            Toast.makeText(context, "Please select Database Path", Toast.LENGTH_SHORT).show()
            if (templateGeneratorRepository.loadTemplateGenerators(context).isNotEmpty()) _isLoading.value = true
        }
    }

    /**
     * Copies the picked file into local storage, deletes the app's default database file of the
     * fixed name if present, opens the copy with Room and appends every row of five tables to the
     * log.
     */
    fun onPathSelected(selectedUri: Uri) {
        appendLog("On Selected Path Clicked!")
        viewModelScope.launch(Dispatchers.IO) {
            // A URI that reports no display name is not copied: tempFile stays null and only the
            // error below is logged.
            val filename = UriFileHelper.getDisplayName(selectedUri, context)
            Log.i("DbFileName", "$filename ")
            appendLog("File Name =  " + selectedUri.toString())
            val tempFile = filename?.let { UriFileHelper.copyUriToFile(context, selectedUri, it) }
            if (tempFile != null && tempFile.exists() && tempFile.canRead()) {
                // getDatabasePath only resolves the path; the result of delete is not checked, and
                // the new database is opened at the copied file's path, not at this one.
                val oldDbPath = context.getDatabasePath("TEMPLATE_GENERATOR_MASTER_ROOM_DB")
                if (oldDbPath.exists()) {
                    oldDbPath.delete()
                    Log.i("DbFileName", "Old database file deleted")
                }

                // build() does not open the file; the first DAO query below does.
                database = Room.databaseBuilder(
                    context,
                    TemplateGeneratorDataBase::class.java,
                    tempFile.absolutePath
                ).build()
                // Logs the database object's toString, not the file path.
                appendLog("DatabasePath  =  " + database + ".")

                if (database != null) {
                    database?.run {
                        // These two DAO handles are fetched but not queried; each of the five .all
                        // calls that follow reads a full table.
                        val colorPaletteDef = database!!.getStickerPackSource()
                        val fontStyleDef = database!!.getTextPackDao()
                        val stickerPackDef = database!!.getStickerQueryDao().all
                        val layoutInfoDef = database!!.getFontStyleSource().all
                        val layoutPackDef = database!!.getLayoutPackDao().all
                        val colorPaletteMaster = database!!.getColorPaletteMasterDao().all
                        val fontStyleMaster = database!!.getFontStyleDao().all


                        // Each table is logged one entry per row, in this order: sticker packs,
                        // layout info, layout packs, color palettes, font styles; an empty table
                        // adds nothing.
                        stickerPackDef.forEach { sticker ->
                            appendLog(
                                "StickerPack = " +
                                        "Type = ${sticker.type}, " +
                                        "Main Category = ${sticker.mainCategory}, " +
                                        "Sub Category = ${sticker.subCategory}, " +
                                        "SubSub Category = ${sticker.subSubCategory}, " +
                                        "Gender = ${sticker.gender}, " +
                                        "Theme = ${sticker.theme}, " +
                                        "Sub Theme = ${sticker.subTheme}, " +
                                        "Design Style = ${sticker.designStyle}, " +
                                        "Color Type = ${sticker.colorType}, " +
                                        "Font Style ID = ${sticker.fontStyleId}, " +
                                        "Primary Sticker = ${sticker.primarySticker}, " +
                                        "Secondary Sticker = ${sticker.secondarySticker}, " +
                                        "Tertiary Sticker = ${sticker.tertiarySticker}, " +
                                        "Fourth Sticker = ${sticker.fourthSticker}, " +
                                        "Fifth Sticker = ${sticker.fifthSticker}, " +
                                        "Background = ${sticker.background}, " +
                                        "Layout ID = ${sticker.layoutId}, " +
                                        "Color Palette ID = ${sticker.colorPaletteId}"
                            )
                        }

                        layoutInfoDef.forEach { layoutInfo ->
                            appendLog("LayoutInfo = " +
                                    "Layout Pack ID = ${layoutInfo.layoutPackId}, " +
                                    "Content Type = ${layoutInfo.contentType}, " +
                                    "Align = ${layoutInfo.align}, " +
                                    "Center X = ${layoutInfo.centerX}, " +
                                    "Center Y = ${layoutInfo.centerY}, " +
                                    "Width = ${layoutInfo.width}, " +
                                    "Height = ${layoutInfo.height}, " +
                                    "Angle = ${layoutInfo.angle}, " +
                                    "Flip Horizontal = ${layoutInfo.isFlipHorizontal}, " +
                                    "Flip Vertical = ${layoutInfo.isFlipVertical}, " +
                                    "Opacity = ${layoutInfo.opacity}"
                            )
                        }

                        layoutPackDef.forEach { layoutPack ->
                            appendLog("LayoutPack = " +
                                    "ID = ${layoutPack.layoutPackId}, " +
                                    "Name = ${layoutPack.name}, " +
                                    "Design Style = ${layoutPack.designStyle}, " +
                                    "With Photo = ${layoutPack.isWithPhoto}, " +
                                    "Output = ${layoutPack.output}, " +
                                    "Ratio = ${layoutPack.ratio}"
                            )
                        }

                        // A null subType is shown as "N/A", as is a null styleName for the font
                        // styles below.
                        colorPaletteMaster.forEach { color ->
                            appendLog("ColorPaletteMaster = " +
                                    "ID = ${color.paletteId}, " +
                                    "Type = ${color.type}, " +
                                    "Sub Type = ${color.subType ?: "N/A"}, " +
                                    "Base Color Category = ${color.baseColorCategory}, " +
                                    "Color Type = ${color.colorType}, " +
                                    "Hue Degrees = ${color.hueDegrees}, " +
                                    "Background Color = ${color.backgroundColor}, " +
                                    "Heading Text Color = ${color.headingTextColor}, " +
                                    "Sub Heading Text Color = ${color.subHeadingTextColor}, " +
                                    "Normal Text Color = ${color.normalTextColor}, " +
                                    "Accent Text Color = ${color.accentTextColor}, " +
                                    "Super Text Color = ${color.superTextColor}, " +
                                    "Primary Sticker Color Code = ${color.primaryStickerColorCode}, " +
                                    "Secondary Sticker Color Code = ${color.secondaryStickerColorCode}, " +
                                    "Tertiary Sticker Color Code = ${color.tertiaryStickerColorCode}, " +
                                    "Fourth Sticker Color Code = ${color.fourthStickerColorCode}, " +
                                    "Fifth Sticker Color Code = ${color.fifthStickerColorCode}"
                            )
                        }

                        fontStyleMaster.forEach { font ->
                            appendLog("FontStyleMaster = " +
                                    "ID = ${font.fontStyleId}, " +
                                    "Design Style = ${font.designStyle}, " +
                                    "Style Name = ${font.styleName ?: "N/A"}, " +
                                    "Heading Font File = ${font.headingFontFileName}, " +
                                    "Heading Font Size = ${font.headingFontSize}, " +
                                    "Sub Heading Font File = ${font.subHeadingFontFileName}, " +
                                    "Sub Heading Font Size = ${font.subHeadingFontSize}, " +
                                    "Normal Font File = ${font.normalFontFileName}, " +
                                    "Normal Font Size = ${font.normalFontSize}, " +
                                    "Accent Font File = ${font.accentFontFileName}, " +
                                    "Accent Font Size = ${font.accentFontSize}, " +
                                    "Super Font File = ${font.superFontFileName}, " +
                                    "Super Font Size = ${font.superFontSize}"
                            )
                        }
                    }
                }
            } else {
                // Handle error: the file could not be copied or read
                Log.e("DatabaseError", "File does not exist or is not readable")
            }
        }
    }
}
