/*
 * Draws a template's thumbnail from the URL held in a StateFlow, either as a ColumnScope extension
 * through drawThumbnail or as a composable function value through invoke, which forwards to it.
 * Coil's AsyncImage loads the URL, showing one drawable as a placeholder while loading and another
 * on error.
 */
package app.templates2

import android.util.Log
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.resources2.DrawableRes
import coil.compose.AsyncImage
import com.torrolin.videoinvitationmaker.kotlincompose.network.TemplateAI
import kotlinx.coroutines.flow.StateFlow

// Card content showing the thumbnail of the template being downloaded.
internal class ThumbnailContent(
    private val templateState: StateFlow<TemplateAI?>
) : @Composable (ColumnScope) -> Unit {
    @Composable
    fun ColumnScope.drawThumbnail() {
        // The value is unwrapped with !!, so this may only be drawn once the flow holds a
        // template; a null value throws.
        val thumbUrl = templateState.value!!.THUMB_SERVER_PATH
        Log.i("thumbUrl ",""+thumbUrl)
        // Card UI
        AsyncImage(
            model = thumbUrl,
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(8.dp)),
            placeholder = painterResource(DrawableRes.drawableBigK),
            error = painterResource(DrawableRes.drawableBigJ)
        )
    }

    @Composable
    override fun invoke(p1: ColumnScope) = p1.drawThumbnail()
}
