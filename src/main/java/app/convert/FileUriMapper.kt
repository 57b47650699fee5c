/*
 * Maps a Uri to a java.io.File when it names an absolute local path, and returns null otherwise.
 * convert casts its input to Uri, so any other type throws ClassCastException, and passes it to
 * toFile, which checks isLocalFile first.
 */
package app.convert

import android.net.Uri
import app.lifecycle.ConvertContext
import app.uri.firstPathSegment
import app.uri.isExcludedUri
import java.io.File

class FileUriMapper : Converter {

    override fun convert(
        value: Any,
        context: ConvertContext,
    ): File? = toFile(value as Uri, context)

    fun toFile(uri: Uri, context: ConvertContext): File? {
        if (!uri.isLocalFile) {
            return null
        }
        return if (uri.scheme == "file") {
            uri.path?.let { File(it) }
        } else {
            // Without a scheme the whole string is taken as the path.
            File(uri.toString())
        }
    }

    private val Uri.isLocalFile: Boolean
        get() =
            if (isExcludedUri(this)) {
                false
            } else if (scheme == null || scheme == "file") {
                // Requires a path beginning with '/' and a non-null firstPathSegment, so a
                // relative or missing path yields false.
                path.orEmpty().startsWith('/') && firstPathSegment(this) != null
            } else {
                false
            }
}
