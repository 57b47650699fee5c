/*
 * Copies the content behind a Uri into a file in the app's private files directory and reads a
 * Uri's display name, both through the ContentResolver. The two helpers share no state.
 */
package app.media3

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File
import java.io.FileOutputStream

object UriFileHelper {

    fun copyUriToFile(context: Context, uri: Uri, fileName: String): File? {
        val contentResolver: ContentResolver = context.contentResolver
        val baseDir = context.filesDir.canonicalFile
        val file = File(context.filesDir, fileName)
        // The name is resolved against filesDir, and the result is null when its canonical path
        // falls outside it. For example, "../x" canonicalizes to the parent of filesDir and is
        // rejected before anything is opened.
        if (!file.canonicalFile.toPath().startsWith(baseDir.toPath())) {
            return null
        }
        val inputStream = contentResolver.openInputStream(uri) ?: return null

        // use closes both streams even if copyTo throws, and an existing file with the same name
        // is overwritten.
        inputStream.use { input ->
            val outputStream = FileOutputStream(file)
            outputStream.use { output ->
                input.copyTo(output)
            }
        }

        return if (file.exists()) file else null
    }

    fun getDisplayName(uri: Uri , context : Context): String? {
        val cursor = context.contentResolver.query(uri, null, null, null, null)
        var displayName: String? = null
        cursor?.use { cursor ->
            displayName = if (cursor.moveToFirst()) {
                // Only the first row is read, and the result is null when the cursor is null or
                // has no rows.
                cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
            } else {
                null
            }
        }

        return displayName
    }
}
