/*
 * Draws a template field's display name as a small gray label in the app's default font, used as
 * the text field label.
 */
package app.templates2

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import app.model2.TemplateFieldInfo
import app.theme.AppTypography

class FieldLabelContent(
    private val info: TemplateFieldInfo,
) {

    @Composable
    fun renderLabel() {
        Text(
            text = info.fieldDisplayName,
            color = Color.Gray,
            fontSize = 12.sp,
            fontFamily = AppTypography.defaultFontFamily,
        )
    }
}
