/*
 * Checks the editor's music panel on the draft made before each test. A listed track, once its row
 * is selected, shows its Use badge, and clicking it then saving stores an APP music row. A file
 * returned by the phone's picker is copied and saved as a USER row. openMusic opens the panel and
 * requires its bottom sheet to be expanded. The picker test also checks that a result with no data
 * shows an error dialog and leaves the editor unchanged, and that the copy's bytes match the
 * picked file.
 */
package com.fennotro.openglpresenter.OpenGL.View

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.file.MediaFileUtils
import app.file.ViewIds2
import com.fennotro.openglpresenter.OpenGlEditorActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.torrolin.videoinvitationmaker.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The editor's music panel (Q1): a track picked from the list or from the phone's audio becomes the design's music. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-mdpi")
class MusicPanelTest : DraftEditorTestBase() {
    /** The draft in the editor with the music panel opened from Q1. */
    private fun openMusic(): OpenGlEditorActivity {
        val activity = openEditor(app, draftId).first
        activity.findViewById<View>(ViewIds2.viewIdQ1)!!.performClick()
        // The looper runs before the sheet's state is read, so work posted by the click has
        // already run.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(activity.findViewById<View>(ViewIds2.viewIdW0)!!).state)
        return activity
    }

    private fun editor(activity: OpenGlEditorActivity) = editorOf(activity)

    private fun save(activity: OpenGlEditorActivity) = activity.findViewById<View>(R.id.editorSaveDesign)!!.performClick()

    @Test fun aListedTrackPickedAndUsedIsSavedAsTheDesignsMusic() {
        val activity = openMusic()
        val list = activity.findViewById<RecyclerView>(ViewIds2.trackList)!!
        // Waits until a view holder exists for position 1, the second row, before clicking it.
        idleUntil { list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // the selected row shows Use
        val use = list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(ViewIds2.trackBadge)!!
        assertEquals(View.VISIBLE, use.visibility)
        use.performClick()
        save(activity)

        // Reads the music row for the draft with 1 as the second argument; the !! fails the test
        // when there is no row.
        val music = database.getMusicInfo(draftId, 1)!!
        assertEquals("APP", music.label)
        // A listed track is stored with its asset path as name and its file stem as tag, and the
        // draft id is stored as kind.
        assertEquals("music/happy_cooking.mp3", music.name)
        assertEquals("happy_cooking", music.tag)
        assertEquals(draftId, music.kind)
    }

    @Test fun thePhonesAudioFileIsCopiedAndSavedAsTheDesignsMusicAndNoneHandedBackIsAnError() {
        val activity = openMusic()
        activity.findViewById<View>(ViewIds2.addMusicButton)!!.performClick()
        // The add button must start a GET_CONTENT pick for audio. Its intent is reused below to
        // deliver both results.
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        assertEquals("audio/*", pick.intent.type)

        // the picker hands back no file: the code's error 7016, nothing chosen
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent())
        shadowOf(Looper.getMainLooper()).idle()
        val error = activity.supportFragmentManager.findFragmentByTag("CommonDialogFragment") as DialogFragment
        assertTrue(error.requireView().findViewById<android.widget.TextView>(res.ResId.description)!!.text.endsWith(" : 7016"))
        error.dismiss()
        // A result with no data must leave the editor with no changes to save.
        assertTrue(!editor(activity).hasChanges())

        // one audio file on the phone
        val song = File(app.cacheDir, "our_song.mp3").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        // A file URI to the 2048-byte file in the cache dir is handed back as the picked audio.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(song)))
        // The test waits until the editor reports changes before pressing save.
        idleUntil { editor(activity).hasChanges() }
        save(activity)

        // Unlike a listed track, a picked file is labelled USER and tagged with its file name,
        // extension included.
        val music = database.getMusicInfo(draftId, 1)!!
        assertEquals("USER", music.label)
        assertEquals("our_song.mp3", music.tag)
        // the export finds the copy by the stored name
        assertTrue(File(MediaFileUtils.findMusicFile(app, music.name)).readBytes().contentEquals(song.readBytes()))
    }
}
