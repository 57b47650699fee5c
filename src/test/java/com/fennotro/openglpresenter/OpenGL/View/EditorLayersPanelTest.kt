package com.fennotro.openglpresenter.OpenGL.View

import app.dragdrop.TreeListener
import app.dragdrop.TreeNodeView
import app.file.ViewIds2
import app.model2.OverlayComponent
import com.fennotro.openglpresenter.OpenGL.Models.AnimatedModel
import com.torrolin.videoinvitationmaker.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The editor's Layers panel (the layer tree in sheet m3) reorders a page's layers and saves the order. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-mdpi")
class EditorLayersPanelTest : DraftEditorTestBase() {
    private fun open() = openEditor(app, draftId)

    private fun <T> field(editor: EditorPresenter, name: String) =
        EditorPresenter::class.java.getDeclaredField(name).apply { isAccessible = true }.get(editor) as T

    @Test fun aLayerDraggedToTheTopIsReorderedAndSaved() {
        val (activity, editor) = open()
        activity.findViewById<android.view.View>(ViewIds2.viewIdT)!!.performClick()
        val pageId = editor.scene.getPageIndex(0)
        val children = editor.scene.scene.getChildren(pageId).map { (it as AnimatedModel).modelId }
        val bottom = children.first()
        // the tree shows the page's layers, one node view per layer
        assertNotNull(activity.findViewById<android.view.ViewGroup>(ViewIds2.viewIdm3)!!.findViewById<TreeNodeView>(bottom))

        // dropped on top of its siblings, as TreeNodeView reports a drop in the same parent
        field<TreeListener>(editor, "layersListener").onNodeReordered(bottom, 0, children.size - 1)
        assertEquals(children.drop(1) + bottom, editor.scene.scene.getChildren(pageId).map { (it as AnimatedModel).modelId })
        activity.findViewById<android.view.View>(R.id.editorSaveDesign)!!.performClick()

        assertEquals(children.drop(1) + bottom, database.getChildModels(pageId).map { (it as OverlayComponent).layerId })
    }
}
