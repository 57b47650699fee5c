/*
 * Shows a field's display name as a small gray label, drawn at 12 sp in the app's default font
 * family.
 */
package app.templates

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

import app.model2.AiFieldDataRow
import app.theme.AppTypography

internal class FieldLabel(
    private val field: AiFieldDataRow
) {
    @Composable
    fun Content() {
        Text(
            text = field.fieldDisplayName,
            color = Color.Gray,
            fontSize = 12.sp,
            fontFamily = AppTypography.defaultFontFamily
        )
    }
}
