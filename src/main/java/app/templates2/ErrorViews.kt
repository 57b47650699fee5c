/*
 * Supplies the shared error and loading states. ErrorView takes every text and its image as
 * resource ids and resolves them with stringResource and painterResource, so callers pass ints
 * rather than strings. ReportErrorRow has fixed texts, and callers pass only its two actions.
 * LoadingIndicator fills its parent and centres a spinner.
 */
package app.templates2

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.resources2.StringRes

/** Full-screen error state: image, title, message, a retry button and an optional second button. */
@Composable
fun ErrorView(
    modifier: Modifier = Modifier,
    retry: () -> Unit,
    title: Int,
    message: Int,
    actionButtonText: Int,
    exitButtonText: Int,
    icon: Int,
    showButton: Boolean,
    onExitApp: () -> Unit
) {
    // The caller's modifier comes first, so its size applies outside the 16 dp inner padding.
    Column(
        modifier = modifier.padding(16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The title string doubles as the image's accessibility description.
        Image(
            painter = painterResource(icon),
            contentDescription = stringResource(title),
            modifier = Modifier.size(160.dp)
        )
        Spacer(modifier = Modifier.height(20.dp))
        Text(
            text = stringResource(title),
            style = MaterialTheme.typography.headlineSmall,
            textAlign = TextAlign.Center
        )
        Text(
            text = stringResource(message),
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(10.dp))
        // The retry button is always shown, labelled by actionButtonText.
        Button(onClick = retry) {
            Text(text = stringResource(actionButtonText))
        }
        // With showButton false the second button never appears, so onExitApp is never called and
        // a caller may pass an empty lambda.
        if (showButton) {
            TextButton(onClick = onExitApp) {
                Text(text = stringResource(exitButtonText))
            }
        }
    }
}

/** Error state for a failure while online: the message with a report and a retry action. */
@Composable
fun ReportErrorRow(
    modifier: Modifier = Modifier,
    report: () -> Unit,
    retry: () -> Unit
) {
    Column(
        modifier = modifier.padding(16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The message text is fixed; only the two actions vary per caller.
        Text(
            text = stringResource(StringRes.error_message),
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center
        )
        // Report and retry sit side by side, 10 dp apart, with retry as the filled button.
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            TextButton(onClick = report) {
                Text(text = stringResource(StringRes.error_report))
            }
            Button(onClick = retry) {
                Text(text = stringResource(StringRes.error_retry))
            }
        }
    }
}

/** Centred progress spinner. */
@Composable
fun LoadingIndicator() {
    // Fills whatever space its parent gives, then centres the spinner in the theme's primary
    // colour.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
    }
}
