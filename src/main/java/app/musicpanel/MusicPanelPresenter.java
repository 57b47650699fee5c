/*
 * Sits between the music panel view and an outside MusicPanelListener. It turns a track path or
 * name into display text and picks the play or pause look. It builds its own MusicPanelView and
 * registers itself as that view's listener, and it passes the view's button presses on to the
 * weakly held listener. Once that listener is collected, presses are silently dropped.
 */
package app.musicpanel;

import app.file.CrashLogger;
import app.file.StringIds;

import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;

public class MusicPanelPresenter implements MusicPanel, MusicPanelViewListener
{
    private final WeakReference<Context> contextRef;
    private final WeakReference<MusicPanelListener> listenerRef;
    private MusicPanelDisplay display;

    public MusicPanelPresenter(Context context, MusicPanelListener musicPanelListener)
    {
        if(context == null) throw new RuntimeException("Context Can't be null");
        if(musicPanelListener == null) throw new RuntimeException("musicPanelPresenterListener can't be null");
        this.contextRef = new WeakReference<Context>(context);
        this.listenerRef = new WeakReference<MusicPanelListener>(musicPanelListener);
        // The view holds this presenter only weakly, so something else must keep the presenter
        // alive for presses to arrive; getView returns this same object.
        this.display = new MusicPanelView(context, this);
    }

    @Override
    public void showPlayState()
    {
        display.showPlayState();
    }

    @Override
    public void onRewind()
    {
        if(listenerRef != null && listenerRef.get() != null)
        {
            listenerRef.get().onRewind();
        }
    }

    @Override
    public void onSkipNext()
    {
        if(listenerRef != null && listenerRef.get() != null)
        {
            listenerRef.get().onSkipNext();
        }
    }

    @Override
    public void onPlayPause()
    {
        if(listenerRef != null && listenerRef.get() != null)
        {
            listenerRef.get().onPlayPause();
        }
    }

    @Override
    public void showPauseState()
    {
        display.showPauseState();
    }

    @Override
    public void setTitle(String value)
    {
       showTrackTitle(value);
    }


    @Override
    public void setMusic(String path)
    {
        // A null path switches to the pause look and leaves the shown title unchanged.
        if(path != null)
        {
            showTrackTitle(path);
            display.showPlayState();
        }
        else
        {
            display.showPauseState();
        }
    }

    @Override
    public View getView()
    {
        return (View) display;
    }

    @Override
    public void onClose()
    {
        if(listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onClose();
        }
    }

    private void showTrackTitle(String pathOrName)
    {
        if(pathOrName == null)
        {
            // A null name is logged, then replaced by the default title string from the context.
            CrashLogger.logException(new RuntimeException("Music Title is null"), "Music Title is null");
            pathOrName = contextRef.get().getString(StringIds.defaultMusicTitle);
        }

        if(pathOrName.contains("/"))
        {
            // keep the part between the first slash and the extension, or the end if there is none
            int start = pathOrName.indexOf("/") + 1;
            int end = pathOrName.lastIndexOf(".");
            // Example: "dir/sub/track.ogg" gives start 4 and end 13, leaving "sub/track"; in
            // "v1.2/tune" the last dot lies before start, so end falls back to the length and
            // "tune" is kept.
            if(end < start) end = pathOrName.length();
            pathOrName = pathOrName.substring(start, end);
        }

        display.setTitle(pathOrName);
    }
}
