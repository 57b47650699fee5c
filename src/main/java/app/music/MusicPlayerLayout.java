/*
 * Builds the music panel: inflates its layout into this view, wires the add and close buttons, and
 * shows the tracks in a vertical RecyclerView through a MusicListAdapter. It is the adapter's
 * MusicItemListener, so row taps come here and go on as MusicEventListener calls: a track tap
 * becomes onTrackSelected and a badge tap becomes onAppMusicRequested. The presenter drives it
 * through MusicListView to scroll and refresh rows. The event listener is held only weakly, so
 * every forward is skipped once it is gone.
 */
package app.music;

import app.file.LayoutIds;
import app.file.ViewIds2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

class MusicPlayerLayout extends RelativeLayout implements MusicListView, MusicItemListener {
    private View closeButton;
    private MusicListAdapter adapter;
    private RecyclerView trackList;
    /**
     * Weak reference to the MusicEventListener; each forward checks that it is still alive.
     */
    private final WeakReference listenerRef;
    private LinearLayout addButton;

    /**
     * The adapter is built before inflateViews because inflateViews attaches it to the
     * RecyclerView.
     */
    public MusicPlayerLayout(Context context, MusicDataSource dataSource, MusicEventListener eventListener) {
        super(context);
        if (context == null)
            throw new RuntimeException("Context can't be null");
        if (eventListener == null)
            throw new RuntimeException("object can't be null");
        if (dataSource == null)
            throw new RuntimeException("Object can't be null");
        // Passes this as the item listener, so row taps come back to onTrackClicked and
        // onInfoClicked here.
        adapter = new MusicListAdapter(context, dataSource, this);
        listenerRef = new WeakReference(eventListener);
        inflateViews(context);
    }

    /**
     * Inflates the panel layout with this view as parent, then looks up its children; those
     * lookups work only after the inflate has run.
     */
    private void inflateViews(Context context) {
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.musicListPanel, this);
        addButton = (LinearLayout) findViewById(ViewIds2.addMusicButton);
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listenerRef != null && listenerRef.get() != null)
                    ((MusicEventListener) listenerRef.get()).onAddMusicRequested();
            }
        });
        trackList = (RecyclerView) findViewById(ViewIds2.trackList);
        closeButton = findViewById(ViewIds2.closeButton);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listenerRef != null && listenerRef.get() != null)
                    ((MusicEventListener) listenerRef.get()).onCloseRequested();
            }
        });
        // A vertical LinearLayoutManager gives a single top-to-bottom column of rows.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        trackList.setLayoutManager(layoutManager);
        trackList.setAdapter(adapter);
        // Returning false leaves every touch on the panel unconsumed, so it still passes on to
        // other handlers.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
    }

    @Override
    public void scrollToPosition(int trackPosition) {
        // Only moves the RecyclerView; selection state is untouched.
        trackList.scrollToPosition(trackPosition);
    }

    @Override
    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void notifyItemChanged(int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onTrackClicked(MusicInfo musicInfo) {
        if (listenerRef != null && listenerRef.get() != null)
            ((MusicEventListener) listenerRef.get()).onTrackSelected(musicInfo);
    }

    @Override
    public void onInfoClicked() {
        if (listenerRef != null && listenerRef.get() != null)
            ((MusicEventListener) listenerRef.get()).onAppMusicRequested();
    }
}
