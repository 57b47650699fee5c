/*
 * Renders a Compose home screen where the user picks a document, sees the chosen path, and starts
 * template generation through TemplateViewModel2, with a scrolling log list. HomeScreen collects
 * the view model's flows as state and reacts to them. A picked document URI goes from the
 * activity-result launcher through onFilePicked into selectUri, and a LaunchedEffect then forwards
 * it to onPathSelected and clears it. The status flow decides whether the upper panel shows a
 * placeholder or the log list, and the progress flow swaps the lower panel between the controls
 * and the count/total figures. When the loading flow becomes true, another effect navigates to the
 * "template" route and dismisses the dialog.
 */
package app.home2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Button
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import app.file.StringIds
import app.template3.TemplateViewModel2

/**
 * Shows the log lines in a lazily built, scrolling column under a fixed header, so only visible
 * rows are composed however long the list grows.
 */
@Composable
fun LogList(logCatList: List<String>) {
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(3.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Passes the LazyColumn's own LazyListScope receiver so the item-building code can live in
        // a plain helper outside the composable lambda.
        buildLogItems(logCatList, this)
    }
}
/**
 * Adds one header item and then one item per log string. An empty list still shows the header; a
 * list of three strings yields four items.
 */
private fun buildLogItems(
    logCatList: List<String>,
    lazyColumnScope: LazyListScope
) {
    lazyColumnScope.item {
        Text(
            text = "Log Entries:",
            modifier = Modifier.padding(4.dp),
            style = MaterialTheme.typography.headlineSmall
        )
    }
    // Count-based items are looked up by index 0 to size-1 on each composition, so the list passed
    // in must not shrink while this scope is in use.
    lazyColumnScope.items(
        count = logCatList.size,
        itemContent = { index ->
            Text(
                text = logCatList[index],
                modifier = Modifier.padding(8.dp),
                style = MaterialTheme.typography.labelMedium
            )
        }
    )
}
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(
    navHostController: NavHostController,
    viewModel: TemplateViewModel2 = hiltViewModel()
) {
    /***
     * State bindings
     */
    val context = LocalContext.current
    // Each collectAsState subscribes to a view model flow and recomposes the screen whenever that
    // flow emits a new value.
    val selectedPathState = viewModel.selectedPath.collectAsState()
    val selectedUriState = viewModel.selectedUri.collectAsState()
    viewModel.statusLive.observeAsState(emptyList())
    val uiState = viewModel.statusFlow.collectAsState()
    val progressUiState = viewModel.progressMessageFlow.collectAsState()
    val loadingState = viewModel.loadingFlow.collectAsState()
    val logListState = viewModel.logFlow.collectAsState()
    val totalTemplatesState = viewModel.pageCountFlow.collectAsState()
    val currentCountState = viewModel.counterFlow.collectAsState()

    // Unwraps the state holders into plain values used as effect keys and for display; reading
    // them here ties this composition to their updates.
    val isNavigating = loadingState.value
    val progress = currentCountState.value
    val totalTemplates = totalTemplatesState.value
    val logCatList = logListState.value
    /***
     * Side effects
     */
    LaunchedEffect(key1 = isNavigating) {
        if (loadingState.value) {
            navHostController.navigate("template")
            // Called after navigate so the dialog state is reset once the template route has been
            // requested.
            viewModel.dismissDialog()
        }
    }
    // Keyed on the selected URI; Uri.EMPTY is treated as "nothing picked", so only a real pick is
    // forwarded. Clearing afterwards changes the key again and restarts the effect, and that run
    // does nothing while the value is empty.
    LaunchedEffect(key1 = selectedUriState.value) {
        if (selectedUriState.value != Uri.EMPTY) {
            viewModel.onPathSelected(selectedUriState.value)
            viewModel.clearSelectedUri()
        }
    }
    // Registered during composition so the result callback survives recomposition; it hands each
    // activity result, with the current context, to onFilePicked.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onFilePicked(context, viewModel, result)
    }
    /***
     * UI
     */
    Column(
        modifier = Modifier.fillMaxWidth().fillMaxHeight()
    ) {
        // Top Bar with Title
        CenterAlignedTopAppBar(
            title = { Text("Template Generator") },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.primary)
        )
        // weight(1f) gives this panel the height left over after the top bar and the fixed 300dp
        // panel below.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(16.dp)
                .background(MaterialTheme.colorScheme.inversePrimary),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The status state chooses the upper content: Stable shows a placeholder label,
            // Loading shows the live log list.
            when (uiState.value) {
                is UiState.Stable -> {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(text = "Stable State")
                    }
                }

                is UiState.Loading -> {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        LogList(logCatList)
                    }
                }
            }

        }
        // Fixed 300dp lower panel; the progress state decides between the file controls and the
        // generation counters.
        Column(
            modifier = Modifier.height(300.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            when (progressUiState.value) {
                is UiState.Stable -> {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Labeled button that opens the file picker
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Equal weights make the label and the button each take half of the
                            // row's width.
                            Text(text = stringResource(StringIds.select_file), modifier = Modifier.weight(1f).padding(start = 16.dp, top = 16.dp, end = 8.dp, bottom = 8.dp))
                            Button(
                                onClick = { launchFilePicker(launcher) },
                                modifier = Modifier.weight(1f).padding(start = 8.dp, top = 16.dp, end = 16.dp, bottom = 8.dp)
                            ) {
                                Text(text = "Select")
                            }
                        }
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(text = stringResource(StringIds.selected_path), modifier = Modifier.weight(1f).padding(start = 16.dp, top = 16.dp, end = 8.dp, bottom = 8.dp))
                            val display = selectedPathState.value
                            // Shows the selected path at a small size, cut off after three lines
                            // so a long path cannot push the buttons out of the panel.
                            Text(text = display, modifier = Modifier.weight(1f), fontSize = 11.sp, maxLines = 3)
                        }
                        // Refresh triggers template generation for the currently selected path
                        // through the view model.
                        Button(
                            onClick = { onRefreshClicked(viewModel) },
                            modifier = Modifier.align(Alignment.CenterHorizontally).padding(16.dp)
                        ) {
                            Text(text = "Refresh")
                        }
                        // Goes straight to the "template" route without generating, the same route
                        // the loading effect uses.
                        Button(
                            onClick = { navHostController.navigate("template") },
                            modifier = Modifier.align(Alignment.CenterHorizontally).padding(16.dp)
                        ) {
                            Text(text = "Show Existing")
                        }
                    }
                }

                is UiState.Loading -> {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(color = Color(0xFFF0F0F0)),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // While loading, the current count and the total are shown side by side in
                        // rows at 80% of the width, spaced to opposite edges.
                        Row(
                            modifier = Modifier.fillMaxWidth(0.8f).padding(8.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.Top
                        ) {
                            Text(
                                text = "Current Count:",
                                style = MaterialTheme.typography.headlineMedium.copy(
                                    color = Color(0xFF303030)
                                )
                            )
                            // Prints the raw counter value through a string template, with no
                            // formatting or percentage.
                            Text(
                                text = "${progress}",
                                style = MaterialTheme.typography.titleLarge.copy(
                                    color = Color(0xFF6200EA),
                                    fontWeight = FontWeight.Bold
                                )
                            )
                        }
                        Row(
                            modifier = Modifier.fillMaxWidth(0.8f).padding(8.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.Top
                        ) {
                            Text(
                                text = "Total Templates:",
                                style = MaterialTheme.typography.headlineMedium.copy(
                                    color = Color(0xFF303030)
                                )
                            )
                            // Prints the page-count value as the total; with a count of 3 and a
                            // total of 10 the panel reads 3 and 10 on separate rows.
                            Text(
                                text = "${totalTemplates}",
                                style = MaterialTheme.typography.titleLarge.copy(
                                    color = Color(0xFF6200EA),
                                    fontWeight = FontWeight.Bold
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}
private fun launchFilePicker(launcher: ManagedActivityResultLauncher<Intent, ActivityResult>) {
    val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
    intent.addCategory(Intent.CATEGORY_OPENABLE)
    intent.type = "application/*"
    launcher.launch(intent)
}

/**
 * Only RESULT_OK is handled, so a cancelled picker leaves the current selection unchanged. The
 * returned URI gets a persistable read grant, letting it be reopened after the app restarts, and
 * is then passed to selectUri, which starts the effect above.
 */
private fun onFilePicked(context: Context, viewModel: TemplateViewModel2, result: ActivityResult) {
    if (result.resultCode == Activity.RESULT_OK) {
        val data: Uri? = result.data?.data
        val contentResolver = context.contentResolver
        // Only read access is requested in the persisted grant; write access is not asked for.
        val takeFlags: Int = Intent.FLAG_GRANT_READ_URI_PERMISSION
        contentResolver.takePersistableUriPermission(data!!, takeFlags)
        viewModel.selectUri(data)
    }
}

/**
 * Delegates the refresh action to the view model's generateTemplates without checking first
 * whether a path has been selected.
 */
private fun onRefreshClicked(viewModel: TemplateViewModel2) {
    viewModel.generateTemplates()
}
