/*
 * Inflates the music panel layout into itself and sends taps on its rewind, skip, play-pause and
 * pause areas to a weakly held MusicPanelViewListener. showPlayState and showPauseState swap which
 * of the play and pause layouts is visible. setTitle shows the string resource with the given
 * name, or else the text itself.
 */
package app.musicpanel;

import app.file.LayoutIds;
import app.file.ViewIds2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

class MusicPanelView extends RelativeLayout implements MusicPanelDisplay
{
    /**
     * Used by setTitle to resolve resource names; if the context is gone the lookup throws and the
     * raw value is shown.
     */
    private WeakReference<Context> contextRef;
    /**
     * Held weakly, so the panel never keeps its presenter alive; once the presenter is collected,
     * taps do nothing.
     */
    private final WeakReference<MusicPanelViewListener> listenerRef;
    private RelativeLayout playPauseLayout;
    private RelativeLayout skipNextLayout;
    private RelativeLayout rewindLayout;
    private RelativeLayout playLayout;
    private RelativeLayout pauseLayout;
    private TextView titleView;

    public MusicPanelView(Context context, MusicPanelViewListener musicPanelViewListener)
    {
        super(context);
        if(context == null) throw new RuntimeException("Context can't be null");
        if(musicPanelViewListener == null) throw new RuntimeException("Music Panel View Listener can't be null");
        this.contextRef = new WeakReference<Context>(context);
        this.listenerRef = new WeakReference<MusicPanelViewListener>(musicPanelViewListener);
        initViews(context);
    }

    private void initViews(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated views to this layout, so the findViewById
        // calls below find them on this view.
        inflater.inflate(LayoutIds.musicPanel, this);

        titleView = (TextView) findViewById(ViewIds2.musicTitle);
        playLayout = (RelativeLayout) findViewById(ViewIds2.playLayout);
        pauseLayout = (RelativeLayout) findViewById(ViewIds2.pauseLayout);
        playPauseLayout = (RelativeLayout) findViewById(ViewIds2.playPauseLayout);
        skipNextLayout = (RelativeLayout) findViewById(ViewIds2.skipNextLayout);
        rewindLayout = (RelativeLayout) findViewById(ViewIds2.rewindLayout);
        // A tap on the pause layout is reported as onClose; toggling play and pause goes through
        // playPauseLayout.
        pauseLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(listenerRef != null && listenerRef.get() != null) {
                    listenerRef.get().onClose();
                }
            }
        });

        playPauseLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(listenerRef != null && listenerRef.get() != null) {
                    listenerRef.get().onPlayPause();
                }
            }
        });

        skipNextLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(listenerRef != null && listenerRef.get() != null) {
                    listenerRef.get().onSkipNext();
                }
            }
        });

        rewindLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(listenerRef != null && listenerRef.get() != null) {
                    listenerRef.get().onRewind();
                }
            }
        });
    }

    @Override
    public void showPlayState() {
        // GONE drops the hidden layout from measuring, so after either call only one of play and
        // pause takes up space.
        playLayout.setVisibility(View.VISIBLE);
        pauseLayout.setVisibility(View.GONE);
    }

    @Override
    public void showPauseState()
    {
        pauseLayout.setVisibility(View.VISIBLE);
        playLayout.setVisibility(View.GONE);
    }

    @Override
    public void setTitle(String value)
    {
        try
        {
            // An unknown name yields id 0 and setText(0) throws, so the catch shows the value
            // itself, which is where a trimmed file name ends up.
            int resId = contextRef.get().getResources().getIdentifier(value,"string", contextRef.get().getPackageName());
            titleView.setText(resId);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            titleView.setText(value);
        }
        // A TextView only scrolls a marquee while selected, so this keeps a long title moving when
        // the layout asks for marquee ellipsizing.
        titleView.setSelected(true);
    }
}
