/*
 * Draws a confirmation card with a title, an optional message, a progress bar, an optional
 * sub-message and up to two buttons. The card either opens in a Compose Dialog window or is drawn
 * inline in the caller's layout. Button clicks only call the given lambdas; closing the dialog is
 * left to the caller's state.
 */
package app.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.theme.AppTypography

/**
 * A dialog with a progress bar (progress in percent) under its message and two buttons. An empty
 * text hides its line or button. dismissEnabled lets back and outside taps call onDismissRequest;
 * inline draws the card in place instead of in a dialog window.
 */
@Composable
fun ConfirmDialogEntry(
    title: String,
    message: String,
    subMessage: String,
    positiveText: String,
    negativeText: String,
    onDismissRequest: () -> Unit,
    onPositiveClick: () -> Unit,
    onNegativeClick: () -> Unit,
    dismissEnabled: Boolean,
    inline: Boolean,
    progress: Int
) {
    // The card is built once as a lambda so the inline and dialog branches draw the same content.
    val content = @Composable {
        Surface(shape = RoundedCornerShape(12.dp), modifier = Modifier.fillMaxWidth()) {
            Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // The title is drawn even when empty, unlike the other texts.
                Text(text = title, fontSize = 18.sp, fontWeight = FontWeight.Bold, fontFamily = AppTypography.defaultFontFamily)
                if (message.isNotEmpty()) {
                    Text(text = message, fontFamily = AppTypography.defaultFontFamily)
                }
                // The bar is always shown. For example, 42 becomes 0.42, 150 is clamped to 1.0 and
                // -5 to 0.
                LinearProgressIndicator(
                    progress = { progress.coerceIn(0, 100) / 100f },
                    modifier = Modifier.fillMaxWidth()
                )
                if (subMessage.isNotEmpty()) {
                    Text(text = subMessage, fontSize = 12.sp, fontFamily = AppTypography.defaultFontFamily)
                }
                // Buttons sit at the right edge, with the negative button drawn before the
                // positive one.
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                    if (negativeText.isNotEmpty()) {
                        TextButton(onClick = onNegativeClick) {
                            Text(text = negativeText, fontFamily = AppTypography.defaultFontFamily)
                        }
                    }
                    if (positiveText.isNotEmpty()) {
                        TextButton(onClick = onPositiveClick) {
                            Text(text = positiveText, fontFamily = AppTypography.defaultFontFamily)
                        }
                    }
                }
            }
        }
    }
    // In inline mode there is no window, so onDismissRequest and dismissEnabled have no effect.
    if (inline) {
        content()
    } else {
        Dialog(
            onDismissRequest = onDismissRequest,
            properties = DialogProperties(dismissOnBackPress = dismissEnabled, dismissOnClickOutside = dismissEnabled)
        ) {
            content()
        }
    }
}
