/*
 * Manages the music picker: builds the track list from bundled assets, plays one at a time, and
 * hands the chosen track to a MusicSelectionHost. It builds its own MusicPlayerLayout, serves that
 * view as its MusicDataSource, and receives the view's events as its MusicEventListener. tracks,
 * currentIndex, player and playing together describe the playback state, and each play, pause,
 * resume or release updates the matching row's flags and redraws it. A user file picked through
 * the system picker is copied to local storage by CopyAudioTask. Its dialog steps wait in
 * pendingActions while the screen is paused and run on resume.
 */
package app.music;

import app.file.DrawableIds;
import app.file.MediaFileUtils;
import app.file.CrashLogger;
import app.file.ResourceCatalog;
import app.file.StringIds;

import premium.PremiumUtil;

import app.dialog.CommonDialog;
import dialog.ProgressDialogFragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.fennotro.openglpresenter.views.dialogs.DialogFragmentException;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class MusicPlayerPresenter implements MusicScreen, MusicDataSource, MusicEventListener {
    /**
     * One entry per bundled asset, in catalog order; list positions are indexes into this array.
     */
    private MusicInfo[] tracks;
    /**
     * Index of the selected track, or -1 when there is none; it also names the row whose playing
     * flag the player calls update.
     */
    private int currentIndex = -1;
    private MediaPlayer player;
    /**
     * Asset folder holding the bundled tracks; track paths have the form folder/name.mp3.
     */
    private final String folderName = "music";
    /**
     * Mirrors whether player is playing; onTrackSelected reads it to choose between pause and
     * resume.
     */
    private boolean playing = false;
    private MusicListView view;
    private WeakReference contextRef;
    private WeakReference hostRef;
    /**
     * Runnables deferred while paused; onResume runs them in order and then clears the list.
     */
    private ArrayList pendingActions = new ArrayList();
    private boolean paused = false;
    /**
     * Holds the value of playing captured in onPause, so onResume knows whether to restart
     * playback.
     */
    private boolean resumeOnReturn = false;

    public MusicPlayerPresenter(Context context, MusicSelectionHost host) {
        if (context == null)
            throw new RuntimeException("context can't be null");
        if (host == null)
            throw new RuntimeException("Object can't be null");
        contextRef = new WeakReference(context);
        hostRef = new WeakReference(host);
        // The view must exist before loadTracks, which calls view.notifyDataChanged.
        view = new MusicPlayerLayout(context, this, this);
        loadTracks();
    }

    /**
     * Builds the track list from the bundled music assets.
     */
    private void loadTracks() {
        if (contextRef == null || contextRef.get() == null)
            return;
        // Each catalog name becomes one track; for example a name "x" gives the path
        // "music/x.mp3".
        tracks = new MusicInfo[ResourceCatalog.MUSIC_NAMES.length];
        for (int i = 0; i < ResourceCatalog.MUSIC_NAMES.length; i++)
            tracks[i] = createTrack(ResourceCatalog.MUSIC_NAMES[i] + ".mp3", folderName);
        view.notifyDataChanged();
    }

    /**
     * Reads title, duration and cover art of a bundled music asset.
     */
    private MusicInfo createTrack(String musicFileName, String musicFilePath) {
        String filePath = musicFilePath + "/" + musicFileName;
        String musicFileTitle = null;
        String musicFileDuration = null;
        Bitmap musicCoverArt = null;
        if (contextRef == null || contextRef.get() == null)
            return new MusicInfo(musicFileTitle, musicFileDuration, musicCoverArt, filePath);
        try {
            AssetFileDescriptor afd = ((Context) contextRef.get()).getAssets().openFd(filePath);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            // The retriever's metadata string is parsed as milliseconds and formatted by
            // MediaFileUtils.formatMillis.
            musicFileDuration = MediaFileUtils.formatMillis(Long.parseLong(retriever.extractMetadata(9)));
            // The title is the file name without its extension, so "x.mp3" becomes "x"; the
            // adapter later looks this up as a string resource name.
            musicFileTitle = musicFileName.substring(0, musicFileName.lastIndexOf("."));
            byte[] artBytes = retriever.getEmbeddedPicture();
            retriever.release();
            // Tracks with no embedded picture get the bundled default cover.
            if (artBytes != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                musicCoverArt = BitmapFactory.decodeByteArray(artBytes, 0, artBytes.length, options);
            } else {
                musicCoverArt = BitmapFactory.decodeResource(((Context) contextRef.get()).getResources(), DrawableIds.defaultCoverArt);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new MusicInfo(musicFileTitle, musicFileDuration, musicCoverArt, filePath);
    }

    /**
     * Turns a path into a bare name: for "music/x.mp3", start is 5 and end is 7, giving "x"; a
     * string with no slash is returned unchanged.
     */
    private String displayName(String filePath) {
        if (!filePath.contains("/"))
            return filePath;
        int start = filePath.indexOf("/");
        int end = filePath.lastIndexOf(".");
        return filePath.substring(start + 1, end);
    }

    @Override
    public MusicInfo getTrack(int pos) {
        return tracks[pos];
    }

    @Override
    public int getCount() {
        return tracks.length;
    }

    /**
     * Creates a new player for the asset and starts it synchronously; callers release any earlier
     * player first.
     */
    private void playAsset(String filepath) {
        if (contextRef == null || contextRef.get() == null)
            return;
        AssetFileDescriptor descriptor = null;
        try {
            descriptor = ((Context) contextRef.get()).getAssets().openFd(filepath);
            player = new MediaPlayer();
            player.setAudioAttributes(new AudioAttributes.Builder().setContentType(2).setUsage(1).build());
            player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            // prepare runs synchronously, so start can follow it directly.
            player.prepare();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (currentIndex >= 0 && currentIndex < tracks.length) {
                        tracks[currentIndex].setPlaying(false);
                        view.notifyItemChanged(currentIndex);
                    }
                    playing = false;
                }
            });
            player.start();
            playing = true;
            // The finally block still closes the descriptor after this return.
            return;
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the half-built player is released and nulled, so pause, resume and
            // release later see no player.
            if (player != null) {
                player.release();
                player = null;
            }
        } finally {
            if (descriptor != null) {
                try {
                    descriptor.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Acts only while the player is actually playing, so a second call changes nothing.
     */
    private void pausePlayback() {
        if (player != null && player.isPlaying()) {
            player.pause();
            if (currentIndex >= 0 && currentIndex < tracks.length) {
                tracks[currentIndex].setPlaying(false);
                view.notifyItemChanged(currentIndex);
            }
            playing = false;
        }
    }

    /**
     * Starts any existing player, including one paused earlier; with no player it does nothing.
     */
    private void resumePlayback() {
        if (player != null) {
            player.start();
            if (currentIndex >= 0 && currentIndex < tracks.length) {
                tracks[currentIndex].setPlaying(true);
                view.notifyItemChanged(currentIndex);
            }
            playing = true;
        }
    }

    /**
     * Frees the player and clears the current row's playing flag; with no player it does nothing.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
            if (currentIndex >= 0 && currentIndex < tracks.length) {
                tracks[currentIndex].setPlaying(false);
                view.notifyItemChanged(currentIndex);
            }
            playing = false;
        }
    }

    @Override
    public void onTrackSelected(MusicInfo musicInfo) {
        int selectedIndex = 0;
        // clicking the current track only toggles play/pause
        for (selectedIndex = 0; selectedIndex < tracks.length; selectedIndex++) {
            if (musicInfo.equals(tracks[selectedIndex]) && currentIndex != selectedIndex)
                break;
            if (currentIndex == selectedIndex) {
                if (playing)
                    pausePlayback();
                else
                    resumePlayback();
            }
        }
        if (selectedIndex >= tracks.length)
            return;
        // The old player is released before playAsset creates the new one.
        releasePlayer();
        tracks[selectedIndex].setSelected(true);
        tracks[selectedIndex].setPlaying(true);
        view.notifyItemChanged(selectedIndex);
        playAsset(musicInfo.getPath());
        // currentIndex still names the previous track here, so its row is cleared before the index
        // moves to the new one.
        if (currentIndex >= 0 && currentIndex < tracks.length) {
            tracks[currentIndex].setSelected(false);
            tracks[currentIndex].setPlaying(false);
            view.notifyItemChanged(currentIndex);
        }
        currentIndex = selectedIndex;
    }

    @Override
    public void onCloseRequested() {
        if (hostRef != null && hostRef.get() != null)
            ((MusicSelectionHost) hostRef.get()).onCloseRequested();
    }

    @Override
    public void onAppMusicRequested() {
        if (hostRef != null && hostRef.get() != null && currentIndex >= 0 && currentIndex < tracks.length) {
            String musicPath = tracks[currentIndex].getPath();
            ((MusicSelectionHost) hostRef.get()).onTrackChosen(musicPath, displayName(musicPath), "APP");
        }
    }

    @Override
    public void onAddMusicRequested() {
        // Opens the system content picker limited to the listed audio MIME types; the result
        // arrives in handleActivityResult with the same request code.
        Intent intent = new Intent();
        intent.setType("audio/*");
        intent.putExtra("android.intent.extra.MIME_TYPES", new String[]{"audio/mpeg", "audio/aac", "audio/x-wav", "audio/wave", "audio/ogg", "audio/amr"});
        intent.setAction("android.intent.action.GET_CONTENT");
        // 7192: request code for picking a user audio file
        ((Activity) contextRef.get()).startActivityForResult(intent, 7192);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled picks are ignored.
        if (requestCode == 7192 && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            // A successful pick with no URI is logged and reported in an error dialog.
            if (uri == null) {
                String msgTitle = (String) ((Context) contextRef.get()).getText(StringIds.errorTitle);
                String msg = (String) ((Context) contextRef.get()).getText(StringIds.errorMessage) + " " + msgTitle + " : 7016";
                String btnCancelLabel = (String) ((Context) contextRef.get()).getText(StringIds.dismissLabel);
                CrashLogger.logException(new RuntimeException("REQUEST_CODE_PICK_AUDIO  uri is null. " + msgTitle + " : 7016"), msg);
                showErrorDialog(0, msgTitle, msg, null, btnCancelLabel, false, false);
            } else if (hostRef != null && hostRef.get() != null) {
                // The copy starts only while the host is still alive, since its result goes to the
                // host.
                new CopyAudioTask((Context) contextRef.get(), uri).execute(new Void[0]);
            }
        }
    }

    /**
     * Copies a picked audio URI into app storage off the main thread and then reports it to the
     * host. doInBackground runs copyToLocal on a worker thread, and onPostExecute passes the
     * result to onCopyFinished on the main thread. resultName is set by copyToLocal and read later
     * by onCopyFinished.
     */
    private class CopyAudioTask extends AsyncTask {
        Uri uri;
        Context context;
        String resultName;
        private ProgressDialogFragment progressDialog;

        public CopyAudioTask(Context Context, Uri uri) {
            context = Context;
            this.uri = uri;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Runnable showDialog = new Runnable() {
                @Override
                public void run() {
                    if (contextRef.get() instanceof AppCompatActivity) {
                        FragmentManager fragmentManager = ((AppCompatActivity) contextRef.get()).getSupportFragmentManager();
                        progressDialog = new ProgressDialogFragment();
                        try {
                            progressDialog.show(fragmentManager, "ProgressDialogFragment");
                        } catch (Exception | Error e) {
                            String errMsg = "BackStackCount : " + fragmentManager.getBackStackEntryCount() + " " + e.getMessage();
                            CrashLogger.logException(new DialogFragmentException(errMsg), errMsg);
                        }
                    }
                }
            };
            // While paused the dialog is queued, and onResume shows it.
            if (paused) {
                pendingActions.add(showDialog);
            } else {
                showDialog.run();
            }
        }

        /**
         * Dismisses the progress dialog, then hands the host either the copied file name with
         * resultName and "USER", or shows an error dialog. Both steps wait in the queue if the
         * screen is paused.
         */
        protected void onCopyFinished(String path) {
            super.onPostExecute(path);
            Runnable onResult = new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception | Error e) {
                            CrashLogger.logException(new DialogFragmentException(e.getMessage()), e.getMessage());
                        }
                    }
                    if (path != null) {
                        if (hostRef != null && hostRef.get() != null) {
                            String fileName = path.substring(path.lastIndexOf(47) + 1);
                            ((MusicSelectionHost) hostRef.get()).onTrackChosen(fileName, resultName, "USER");
                        }
                    } else {
                        String errorTitle = (String) ((Context) contextRef.get()).getText(StringIds.errorTitle);
                        String errorMsg = (String) ((Context) contextRef.get()).getText(StringIds.errorMessage) + " " + errorTitle + " : 7017";
                        String cancelLabel = (String) ((Context) contextRef.get()).getText(StringIds.dismissLabel);
                        CrashLogger.logException(new RuntimeException("CopyUserMusicFileAsync Failed. " + errorTitle + " : 7017"), errorMsg);
                        showErrorDialog(0, errorTitle, errorMsg, null, cancelLabel, false, false);
                    }
                }
            };
            if (paused) {
                pendingActions.add(onResult);
            } else {
                onResult.run();
            }
        }

        /**
         * Reuses an earlier copy if one exists, checking the persistent folder and then the
         * temporary one; otherwise it copies the URI into the temporary folder. It returns the
         * path found or written, or null when no unique name can be made or the copy fails.
         */
        protected String copyToLocal(Void... params) {
            // Falls back to the default music name when the URI gives none, so resultName is never
            // null.
            resultName = MediaFileUtils.getFileName(context, uri);
            if (resultName == null)
                resultName = context.getString(StringIds.defaultMusicName);
            String uniqueFileName = MediaFileUtils.getUniqueFileName(context, uri);
            if (uniqueFileName == null)
                return null;
            String resultPath = null;
            File userMusicDataDir = MediaFileUtils.getExternalDir(context, "VideoInvitation_MusicData");
            if (userMusicDataDir != null) {
                File destFile = new File(userMusicDataDir, uniqueFileName);
                if (destFile.exists()) {
                    resultPath = destFile.getPath();
                } else {
                    File tempMusicDataDir = MediaFileUtils.getExternalDir(context, "VideoInvitation_TempMusicData");
                    if (tempMusicDataDir != null) {
                        File tempFile = new File(tempMusicDataDir, uniqueFileName);
                        if (tempFile.exists())
                            resultPath = tempFile.getPath();
                    }
                }
            }
            // Runs when no earlier copy was found, including when the persistent folder is
            // unavailable.
            if (resultPath == null) {
                File tempMusicDataDir = MediaFileUtils.getExternalDir(context, "VideoInvitation_TempMusicData");
                if (tempMusicDataDir != null) {
                    File tempFile = new File(tempMusicDataDir, uniqueFileName);
                    if (MediaFileUtils.copyUriToFile(context, uri, tempFile))
                        return tempFile.getPath();
                }
            }
            return resultPath;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return copyToLocal((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onCopyFinished((String) result);
        }
    }

    @Override
    public View getView() {
        // The view is always the MusicPlayerLayout built in the constructor, so this cast holds.
        return (View) view;
    }

    @Override
    public void onPause() {
        paused = true;
        // Read before pausePlayback, which sets playing to false.
        resumeOnReturn = playing;
        pausePlayback();
    }

    @Override
    public void onResume() {
        // Runs the deferred dialog steps in the order they were queued.
        Iterator iterator = pendingActions.iterator();
        while (iterator.hasNext()) {
            Runnable action = (Runnable) iterator.next();
            action.run();
        }
        pendingActions.clear();
        // Whether playback was running at pause is checked after the queue is drained.
        paused = false;
        if (resumeOnReturn)
            resumePlayback();
    }

    @Override
    public void selectTrack(String musicPath) {
        // Resetting first leaves -1 when no path matches or tracks is null.
        currentIndex = -1;
        if (tracks != null) {
            // Every track whose path matches is selected, and the last match becomes currentIndex;
            // the player itself is not touched.
            for (int i = 0; i < tracks.length; i++) {
                if (tracks[i].getPath().equals(musicPath)) {
                    tracks[i].setSelected(true);
                    currentIndex = i;
                } else {
                    tracks[i].setSelected(false);
                }
            }
            view.notifyDataChanged();
            if (currentIndex > -1) {
                view.scrollToPosition(currentIndex);
                return;
            }
            return;
        }
    }

    /**
     * Shows a CommonDialog only when the context is an AppCompatActivity. Both callers pass type
     * 0, no confirm text and false for both flags.
     */
    private void showErrorDialog(int opCode, String title, String desc, String okNote, String cancelNote, final boolean checkPurchaseOnCancel, final boolean closeOnOk) {
        final Context context = (Context) contextRef.get();
        if (context instanceof AppCompatActivity) {
            context.getResources();
            FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
            CommonDialog progressDialogFragment = new CommonDialog.Builder(context).setTitle(title).setMessage(desc).setConfirmText(okNote).setCancelText(cancelNote).setType(opCode).build();
            progressDialogFragment.setDismissListener(new CommonDialog.DismissListener() {
                @Override
                public void onDismiss(CommonDialog dialog) {
                    dialog.dismiss();
                }
            });
            // Confirm closes the dialog, and then, if the flags ask for it, checks for a purchase
            // or finishes the activity.
            progressDialogFragment.setConfirmListener(new CommonDialog.ConfirmListener() {
                @Override
                public void onConfirm(CommonDialog dialog) {
                    dialog.dismiss();
                    if (checkPurchaseOnCancel)
                        PremiumUtil.hasPurchase(context, desc);
                    if (closeOnOk && (context instanceof Activity))
                        ((Activity) context).finish();
                }
            });
            // Errors while showing the dialog are logged with the back stack count instead of
            // being thrown.
            try {
                progressDialogFragment.show(fm, "CommonDialogFragment");
            } catch (Exception | Error e) {
                String errMsg = "BackStackCount : " + fm.getBackStackEntryCount() + " " + e.getMessage();
                CrashLogger.logException(new DialogFragmentException(errMsg), errMsg);
            }
        }
    }
}
