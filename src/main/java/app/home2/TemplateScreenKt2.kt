/*
 * Shows a two-column grid of user templates with an Upload button, a bottom sheet listing sticker
 * details, and a dialog for choosing between two editors. TemplateScreen reads all of its data
 * from TemplateViewModel2 flows and LiveData, and passes user actions back to it as method calls.
 * TemplateItem draws one tile and reports that tile's templateId upward. A tile click stores the
 * id and opens EditorChoiceDialog. One dialog button navigates through the NavHostController; the
 * other asks the view model to load, and a later true syncFlow starts OpenGlEditorActivity.
 * getThumbnailPath builds the file path that each tile loads its image from.
 */
package app.home2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.compose.runtime.livedata.observeAsState
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import app.file.MediaFileUtils
import app.sticker2.StickerDetailInfo
import app.sticker2.TemplateItemModel
import app.template3.TemplateViewModel2
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.fennotro.openglpresenter.OpenGlEditorActivity
import kotlinx.coroutines.launch
import java.io.File

@Composable
fun TemplateScreen(
    navHostController: NavHostController,
    modifier: Modifier = Modifier,
    viewModel: TemplateViewModel2 = hiltViewModel()
) {
    // Each collected value triggers recomposition when it changes, so the grid, the sheet and the
    // editor effect always reflect the view model's latest state.
    val templateList by viewModel.packsFlow.collectAsState()
    val stickerInfoList by viewModel.selectionFlow.collectAsState()
    val openEditor by viewModel.syncFlow.collectAsState()
    // progress comes from LiveData rather than a flow, so it is nullable here and is only read
    // when the editor activity is started.
    val progress by viewModel.progressLive.observeAsState()
    val sheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val uri by viewModel.selectedUri.collectAsState()
    // These flags use remember, not rememberSaveable, so they survive recomposition but reset to
    // false and 0 after a configuration change.
    var isUpload by remember { mutableStateOf(false) }
    var showEditorDialog by remember { mutableStateOf(false) }
    // It stays 0 until a tile is clicked. The dialog can only open after a click has set it, so
    // navigation never uses the initial 0.
    var selectedTemplateId by remember { mutableStateOf(0) } // Track selected template ID

    // On RESULT_OK, the code takes a persistable read grant so the picked URI stays readable
    // later. It then hands the URI to the view model and reloads the sticker packs.
    val launcher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { res ->
            if (res.resultCode == Activity.RESULT_OK) {
                val uri = res.data?.data
                context.contentResolver.takePersistableUriPermission(
                    uri!!,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
                viewModel.selectUri(uri)
                viewModel.loadStickerPacks()
            }
        }

    // After the Upload button sets isUpload to true, the next composition shows the toast and
    // clears the flag, so each successful upload produces one toast.
    if (isUpload) {
        Toast.makeText(LocalContext.current, "Upload SuccessFully", Toast.LENGTH_SHORT).show()
        isUpload = false
    }

    // Keyed on Unit, the pack load runs once each time this screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) { viewModel.loadPacks() }

    // Open the sheet once a file has been picked
    LaunchedEffect(uri) {
        if (uri != Uri.EMPTY) {
            // The show animation runs in the screen's remembered scope rather than the effect's
            // own scope. A later uri change cancels the effect, but it does not cancel a show that
            // is already running.
            scope.launch { sheetState.show() }
        }
    }

    // The effect is keyed on openEditor, so it reruns whenever that flag flips.
    LaunchedEffect(openEditor) {
        if (openEditor) {
            var intent = Intent(context, OpenGlEditorActivity::class.java)
            // The same progress value is sent under both template-id keys, and IsEditAsNew is
            // false.
            intent.putExtra("TemplateId", progress)
            intent.putExtra("OriginalTemplateId", progress)
            intent.putExtra("IsEditAsNew", false)
            context.startActivity(intent)
        }
        // This call runs after either branch, so the flag is cleared right after the activity is
        // launched.
        viewModel.dismissSyncDialog()
    }

    val shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
    ModalBottomSheetLayout(
        sheetContent = {
            StickerInfoList(stickerInfoList)
        },
        modifier = modifier.fillMaxSize(),
        sheetState = sheetState,
        sheetShape = shape,
        sheetElevation = 16.dp,
        sheetBackgroundColor = MaterialTheme.colorScheme.surface
    ) {
        Column(
            modifier = modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            // With weights of 9 and 1, the grid gets nine tenths of the column's height and the
            // Upload row gets the remaining tenth.
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier
                    .weight(9f)
                    .wrapContentHeight()
                    .wrapContentWidth(),
                contentPadding = PaddingValues(3.dp),
            ) {
                // TemplateItem passes back template.templateId, so the stored id and the id sent
                // to updateSelection are the same value. The index tells the view model which grid
                // position was tapped.
                itemsIndexed(
                    items = templateList
                ) { index, template ->
                    TemplateItem(
                        template = template,
                        onTemplateClicked = { id ->
                            selectedTemplateId = id // Store the selected template ID
                            showEditorDialog = true // Show the dialog
                            viewModel.updateSelection(template.templateId, index)
                        }
                    )
                }
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // uploadSelected returns a Boolean. Only a true result shows the toast.
                Button(
                    onClick = {
                        isUpload = viewModel.uploadSelected()
                    },
                    modifier = Modifier
                        .weight(1f)
                        .padding(16.dp),
                ) { Text("Upload") }
            }

            // Show the dialog when showEditorDialog is true
            if (showEditorDialog) {
                // Both buttons close the dialog before acting. For example, the basic button with
                // id 42 navigates to the route "editor/42", while the advanced button calls
                // startLoading(42) and waits for syncFlow.
                EditorChoiceDialog(
                    onDismissRequest = { showEditorDialog = false },
                    onBasicEditorClick = {
                        showEditorDialog = false
                        navHostController.navigate("editor/${selectedTemplateId}")
                    },
                    onAdvancedEditorClick = {
                        showEditorDialog = false
                        viewModel.startLoading(selectedTemplateId)
                    }
                )
            }
        }
    }
}

@Composable
fun TemplateItem(
    template: TemplateItemModel,
    onTemplateClicked: (Int) -> Unit, modifier: Modifier = Modifier
)
{
    val context = LocalContext.current
    // The path is rebuilt on every recomposition of the tile from the templateId alone, so it does
    // not matter whether the file exists yet.
    val thumbnailPath = getThumbnailPath(context, template.templateId)
    // Box draws its children in order, but the label row's zIndex keeps it above the full-size
    // thumbnail, which is added last.
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = Modifier
            .border(
                width = 1.dp,
                color = Color.Gray,
                shape = RoundedCornerShape(8.dp)
            ) // Add border
            .padding(8.dp)
            .clickable {
                // The whole padded, bordered tile is the click target, including the area under
                // the label row.
                onTemplateClicked(template.templateId)
            }
    ) {

        Column(
            modifier = Modifier.zIndex(1f),
            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.End
        ) {

            // A selected template gets a green band behind its labels. Unselected tiles keep the
            // band transparent so the thumbnail shows through.
            Box(
                modifier = Modifier.height(30.dp)
                    .background(if (template.isSelected) Color.Green else Color.Transparent),
            ) {
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                    ) {
                    Text(
                        text = template.templateDisplayName,
                        modifier = Modifier,
                        fontSize = 11.sp
                    )
                    Spacer(modifier = Modifier.width(5.dp))
                    Text(
                        text = template.fontSetId,
                        modifier = Modifier,
                        fontSize = 11.sp
                    )
                    // The server id is converted with toString, so a numeric id such as 15 is
                    // shown as the text "15" next to the name and font set.
                    Text(
                        text = template.serverTemplateId.toString(),
                        modifier = Modifier
                            ,fontSize = 11.sp
                    )
                }
            }
        }

        // The image request loads the local file path and crossfades it in once decoded.
        // fillMaxSize makes it cover the whole tile inside the padding.
        AsyncImage(
            model = ImageRequest.Builder(context).data(thumbnailPath)
                .crossfade(true).build(),
            contentDescription = "Thumbnail",
            modifier = Modifier.fillMaxSize()
        )
    }
}

// Thumbnails of user templates are stored as user_template_thumb_<id>.jpg
fun getThumbnailPath(context: Context, templateId: Int): String {
    // The result of getExternalDir is used only as the parent directory.
    val thumbnailDir = MediaFileUtils.getExternalDir(context, "VideoInvitation_Thumbnails")
    val fileName = "user_template_thumb_" + templateId + ".jpg"
    // For example, templateId 7 gives the path of user_template_thumb_7.jpg joined to that
    // directory.
    return File(thumbnailDir, fileName).path
}

@Composable
fun EditorChoiceDialog(
    onDismissRequest: () -> Unit,
    onBasicEditorClick: () -> Unit,
    onAdvancedEditorClick: () -> Unit
) {
    // Basic Editor sits in the confirm slot and Advanced Editor in the dismiss slot. Tapping
    // outside the dialog or pressing back calls only onDismissRequest.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            Button(onClick = onBasicEditorClick) {
                Text("Basic Editor")
            }
        },
        dismissButton = {
            Button(onClick = onAdvancedEditorClick) {
                Text("Advanced Editor")
            }
        },
        title = { Text("Choose Editor") },
        text = { Text("Select an editor.") }
    )
}

/**
 * Each entry becomes one padded text row showing its primary sticker and layout id. An empty list
 * leaves the sheet with no rows.
 */
@Composable
fun StickerInfoList(stickerInfoList: List<StickerDetailInfo>) {
    LazyColumn {
        items(stickerInfoList) { stickerInfo ->
            Text(
                text =
                    "Sticker Info primary =" + stickerInfo.primarySticker + " Layout id =" + stickerInfo.layoutId,
                modifier = Modifier.padding(16.dp)
            )
        }
    }
}
