/*
 * Provides the thumbnail file path for one design, keyed by template.version. If
 * "user_template_thumb_<version>.jpg" already exists in the thumbnail folder, its path is
 * published at once. Otherwise generateThumbnail runs on the IO dispatcher, and its result is
 * recorded in the database before being published. A null result leaves thumbnailPath at its
 * initial empty string.
 */
package app.template2

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.file.MediaFileUtils
import app.model2.DetailedMediaItem
import app.template.DataBaseRepositoryInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.io.File

class TemplateThumbnailViewModel(
    private val appDataBaseRepositoryInterface: DataBaseRepositoryInterface,
    context: Context,
    private val template: DetailedMediaItem
) : ViewModel() {

    /**
     * Starts as "" and receives a path once one is known. Nothing here sets it to null.
     */
    val thumbnailPath = MutableStateFlow<String?>("")
    init {
        Log.i("RKTEST","ViewModel INIT Template Id:${template.version} ")
        // hasThumbnail and the else branch build the same file name, so the two checks agree.
        if (!hasThumbnail(context, template.version)) {
            viewModelScope.launch(Dispatchers.IO) {
                appDataBaseRepositoryInterface.generateThumbnail(
                    context,
                    template.version,
                    null
                )?.let {
                    saveThumbnail(context, template.version, it)
                }
            }
        } else {
            val path = MediaFileUtils.getExternalDir(context,"VideoInvitation_Thumbnails")
            val fileName = "user_template_thumb_${template.version}.jpg"
            val file = File(path,fileName)
            thumbnailPath.value = file.path
        }
    }
    /**
     * Checks only whether the file exists, not whether it is readable or complete.
     */
    private fun hasThumbnail(context: Context,templateId: Int): Boolean {
        val path = MediaFileUtils.getExternalDir(context,"VideoInvitation_Thumbnails")
            val fileName = "user_template_thumb_${templateId}.jpg"
            val file = File(path,fileName)
        return file.exists()
    }

    /**
     * Launches another IO coroutine, so this returns before the database update. The path is
     * published only after the update.
     */
    private suspend fun saveThumbnail(context: Context,templateId: Int,thumbnail: String) {
            // Store thumbnail path in your database
            viewModelScope.launch(Dispatchers.IO) {
                // The design database keeps the file's name in the thumbnail folder, as copies and
                // deletes of the design read it.
                appDataBaseRepositoryInterface.updateTemplateName(context, templateId, File(thumbnail).name)
                thumbnailPath.value = thumbnail
            }



    }


    override fun onCleared() {
        Log.i("RKTEST","ViewModel Delete Template Id:${template.version} ")
        super.onCleared()
    }
}
