/*
 * Shows one template's details on a Compose screen backed by a Hilt-provided TemplateViewModel.
 * The screen asks the view model to load the template for the given id, then observes four of its
 * state flows, and each new value recomposes the screen. Nothing is drawn until the selected value
 * is non-null. After that, its fields appear as labelled text, followed by up to three section
 * headings, each shown only when its flow's list is non-empty.
 */
package app.home2

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import app.template3.TemplateViewModel

@SuppressLint("FlowOperatorInvokedInComposition")
@Composable
fun EditorScreen(
    navController: NavHostController,
    templateId: String,
    viewModel: TemplateViewModel = hiltViewModel()
) {
    // collectAsState turns each flow into Compose state, so any new value from the view model
    // triggers recomposition here.
    val selectedTemplate by viewModel.selectedFlow.collectAsState()
    val layouts by viewModel.templatesFlow.collectAsState()
    val palettes by viewModel.categoriesFlow.collectAsState()
    val fontSets by viewModel.favoritesFlow.collectAsState()

    // Keyed on templateId, the load runs once per id, restarts if the id changes and is cancelled
    // when the screen leaves composition.
    LaunchedEffect(templateId) {
        viewModel.loadTemplate(templateId)

    }

    // A null selection renders an empty screen, and content appears only after loading publishes a
    // template.
    selectedTemplate?.let { template ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(text = "Template Name: ${template.previewUrl}", style = MaterialTheme.typography.titleLarge)
            Text(text = "Type: ${template.summary}")
            Text(text = "Main Category: ${template.detail}")
            Text(text = "Sub Category: ${template.author}")
            Text(text = "Sub-Sub Category: ${template.source}")
            Text(text = "Gender: ${template.note}")
            Text(text = "Theme: ${template.thumbnail}")
            Text(text = "Sub Theme: ${template.category}")
            Text(text = "Design Style: ${template.subtitle}")

            Spacer(modifier = Modifier.height(16.dp))

            // Only the list's emptiness is read here, and its items are not drawn.
            if ((layouts as List<*>).isNotEmpty()) {
                Text(text = "Select Layout:")
            }

            Spacer(modifier = Modifier.height(16.dp))

            if ((palettes as List<*>).isNotEmpty()) {
                Text(text = "Select Color Palette:")
            }

            Spacer(modifier = Modifier.height(16.dp))

            if ((fontSets as List<*>).isNotEmpty()) {
                Text(text = "Select Font Set:")
            }
        }
    }
}
