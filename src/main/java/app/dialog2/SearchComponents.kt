package app.dialog2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.resources2.StringRes
import app.theme.AppTypography

class SearchComponents {
    // Effect to reset dialog states
    @Composable
    fun ResetStatesEffect(firstState: MutableState<Boolean>, secondState: MutableState<Boolean>) {
        // Keyed on Unit, so the effect is set up once and never restarted by recomposition. Both
        // flags are cleared only when this call leaves the composition.
        DisposableEffect(Unit) {
            onDispose {
                firstState.value = false
                secondState.value = false
            }
        }
    }

    /**
     * Each show flag controls one action on its own. A hidden action is left out entirely, so its
     * callback can never fire and it takes no space.
     */
    @Composable
    fun DialogBodyContent(
        title: String,
        message: String,
        showSettings: Boolean,
        onSettingsClick: () -> Unit,
        showNegative: Boolean,
        onNegativeClick: () -> Unit,
        negativeText: String,
        showPositive: Boolean,
        positiveText: String,
        onPositiveClick: () -> Unit
    ) {
        // Reusable dialog content
        Column(
            modifier = Modifier
                .background(MaterialTheme.colorScheme.background)
                .padding(20.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Top row holding only a weighted spacer
            Row(
                modifier = Modifier
                    .wrapContentWidth()
                    .padding(bottom = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {

                // This row draws nothing visible. Only its 8dp bottom padding shows, adding space
                // above the title.
                Spacer(modifier = Modifier.weight(1f))
            }

            // Title
            Text(
                text = title,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 5.dp),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = AppTypography.defaultFontFamily,
                textAlign = TextAlign.Start
            )
            Text(
                text = message,
                fontSize = 14.sp,
                fontFamily = AppTypography.defaultFontFamily,
                textAlign = TextAlign.Start,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 5.dp, bottom = 16.dp)
            )
            // Row for Negative, Positive, and Settings buttons
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Actions appear left to right as settings, negative, positive. Arrangement.End
                // pushes them to the right edge only when no weighted child is present.
                if (showSettings) {
                    // The settings label always comes from StringRes.settings, unlike the negative
                    // label, which the caller supplies.
                    Text(
                        text = stringResource(StringRes.settings),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSecondary,
                        modifier = Modifier
                            .padding(end = 10.dp)
                            .clickable { onSettingsClick() }

                    )
                }
                if (showNegative) {
                    Text(
                        text = negativeText,
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSecondary,
                        modifier = Modifier
                            .padding(end = 10.dp)
                            .clickable { onNegativeClick() }
                    )
                }
                // The 1f weight makes the positive action take all width left over after the
                // settings and negative labels. The 30dp padding sits inside that share.
                if (showPositive) {
                    actionButton(
                        text = positiveText,
                        onClick = { onPositiveClick.invoke() },
                        modifier = Modifier
                            .weight(1f)
                            .padding(horizontal = 30.dp, vertical = 8.dp)
                    )
                }
            }
        }
    }}
