/*
 * Stateless Compose pieces: button rows, centred title-and-message blocks, a message with a bold
 * phrase, text with an underlined trailing link, and loading and error images. Each text uses
 * AppTypography.defaultFontFamily, and clicks leave only through the lambdas passed in.
 */
package app.dialog2

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.resources2.DrawableRes
import app.theme.AppTypography

// Building blocks of the SearchComponents dialogs and image cards.

@Composable
fun CompactTwoButtonDialog(
    leftButtonText: String,
    rightButtonText: String,
    onLeftButtonClick: () -> Unit,
    onRightButtonClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Both buttons have weight 1f, so they split the width left after the 8.dp gap equally,
    // whatever the length of their texts.
    Row(modifier = modifier, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedButton(onClick = onLeftButtonClick, modifier = Modifier.weight(1f)) {
            Text(text = leftButtonText, fontFamily = AppTypography.defaultFontFamily)
        }
        Button(onClick = onRightButtonClick, modifier = Modifier.weight(1f)) {
            Text(text = rightButtonText, fontFamily = AppTypography.defaultFontFamily)
        }
    }
}

@Composable
fun CompactSingleButtonDialog(singleButtonText: String, onSingleButtonClick: () -> Unit, modifier: Modifier = Modifier) {
    Button(onClick = onSingleButtonClick, modifier = modifier) {
        Text(text = singleButtonText, fontFamily = AppTypography.defaultFontFamily)
    }
}

@Composable
fun OutlinedCompactSingleButtonDialog(singleButtonText: String, onSingleButtonClick: () -> Unit, modifier: Modifier = Modifier) {
    OutlinedButton(onClick = onSingleButtonClick, modifier = modifier) {
        Text(text = singleButtonText, fontFamily = AppTypography.defaultFontFamily)
    }
}

/**
 * TextButton draws no container or border, unlike the filled and outlined single-button variants
 * above.
 */
@Composable
fun CompactSecondaryButtonDialog(singleButtonText: String, onSingleButtonClick: () -> Unit, modifier: Modifier = Modifier) {
    TextButton(onClick = onSingleButtonClick, modifier = modifier) {
        Text(text = singleButtonText, fontFamily = AppTypography.defaultFontFamily)
    }
}

@Composable
fun CompactLinkDialogText(title: String, message: String, fullScreen: Boolean) {
    // fullScreen only widens the side padding from 8.dp to 16.dp; the vertical padding stays 8.dp.
    Column(
        modifier = Modifier.padding(horizontal = if (fullScreen) 16.dp else 8.dp, vertical = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(text = title, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, fontFamily = AppTypography.defaultFontFamily, textAlign = TextAlign.Center)
        Text(text = message, fontSize = 14.sp, fontFamily = AppTypography.defaultFontFamily, textAlign = TextAlign.Center)
    }
}

/** message up to its first ';', then highlightedText in bold, then secondMessage. */
@Composable
fun CompactMultiTextDialog(title: String, message: String, secondMessage: String, highlightedText: String) {
    Column(
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(text = title, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, fontFamily = AppTypography.defaultFontFamily, textAlign = TextAlign.Center)
        Text(
            text = buildAnnotatedString {
                // Only the text before the first ';' is shown: "Save as;draft" gives "Save as",
                // and a message with no ';' is kept whole.
                append(message.substringBefore(";"))
                // This space always comes before the bold text, even when the message part is
                // empty.
                append(" ")
                withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { append(highlightedText) }
            },
            fontSize = 14.sp,
            fontFamily = AppTypography.defaultFontFamily,
            textAlign = TextAlign.Center
        )
        Text(text = secondMessage, fontSize = 14.sp, fontFamily = AppTypography.defaultFontFamily, textAlign = TextAlign.Center)
    }
}

/** text with its last linkWords words underlined as the link. */
@Composable
fun EnableSettingButtonText(text: String, linkWords: Int): AnnotatedString {
    // Splits on single spaces: "Open app settings now" with linkWords 2 gives plain "Open app" and
    // link "settings now".
    val words = text.split(" ")
    // When linkWords is at least the word count, plain is empty and the whole text becomes the
    // link; a negative linkWords makes dropLast and takeLast throw.
    val plain = words.dropLast(linkWords).joinToString(" ")
    val link = words.takeLast(linkWords).joinToString(" ")
    // The link takes the theme's primary colour, so it follows light and dark schemes.
    val linkColor = MaterialTheme.colorScheme.primary
    return buildAnnotatedString {
        // The trailing space is added only when there is plain text, so text that is all link does
        // not start with a space.
        if (plain.isNotEmpty()) append("$plain ")
        withStyle(SpanStyle(color = linkColor, textDecoration = TextDecoration.Underline)) { append(link) }
    }
}

@Composable
fun EnableSettingButton(text: AnnotatedString, onClick: () -> Unit) {
    // The whole text is the click target, not only the underlined words.
    Text(text = text, fontSize = 12.sp, fontFamily = AppTypography.defaultFontFamily, textAlign = TextAlign.Center, modifier = Modifier.clickable { onClick() })
}

/** The loading drawable, in a square box when box is true. */
@Composable
fun loadingImage(imageUrl: String?, shape: Shape, box: Boolean) {
    // With box, the image sits centred in a full-width square clipped to shape, taking the space a
    // loaded image would; without it, only the image itself is clipped.
    if (box) {
        Box(Modifier.fillMaxWidth().aspectRatio(1f).clip(shape), contentAlignment = Alignment.Center) {
            Image(painter = painterResource(DrawableRes.loadingImage), contentDescription = "loading")
        }
    } else {
        Image(painter = painterResource(DrawableRes.loadingImage), contentDescription = "loading", modifier = Modifier.clip(shape))
    }
}

@Composable
fun errorImageFallback() {
    // No modifier is given, so the error drawable keeps its own size and is not clipped.
    Image(painter = painterResource(DrawableRes.errorImage), contentDescription = "Error image")
}
