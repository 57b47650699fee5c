/*
 * Feeds tracks from a MusicDataSource into a RecyclerView and turns each row's taps into
 * MusicItemListener calls. The adapter holds the data source and listener only through weak
 * references, so when either has been collected the list shows no rows and taps do nothing.
 * onCreateViewHolder inflates the row layout into a MusicItemHolder, and onBindViewHolder passes
 * the holder to bindItem, which binds the track at that position. Each holder remembers its last
 * bound track, so a row tap reports that track rather than a position.
 */
package app.music;

import app.file.ColorIds;
import app.file.DrawableIds;
import app.file.LayoutIds;
import app.file.ViewIds2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

class MusicListAdapter extends RecyclerView.Adapter {
    /**
     * Weakly held, so a listener that has gone away makes taps silently ignored.
     */
    private final WeakReference listener;
    private final LayoutInflater inflater;
    /**
     * Weakly held; once it is cleared, getItemCount returns 0 and bindItem leaves rows unchanged.
     */
    private final WeakReference dataSource;

    @Override
    public MusicItemHolder onCreateViewHolder(ViewGroup parentView, int parentViewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = inflater.inflate(LayoutIds.musicListItem, parentView, false);
        return new MusicItemHolder(view);
    }

    /**
     * Does nothing if the data source is gone, so a recycled row can keep showing its previous
     * track.
     */
    public void bindItem(MusicItemHolder musicHolder, int trackPosition) {
        if (dataSource != null && dataSource.get() != null)
            musicHolder.bindTrack(((MusicDataSource) dataSource.get()).getTrack(trackPosition));
    }

    @Override
    public int getItemCount() {
        if (dataSource != null && dataSource.get() != null)
            return ((MusicDataSource) dataSource.get()).getCount();
        return 0;
    }

    /**
     * All three arguments must be non-null or a RuntimeException is thrown before any field is
     * set.
     */
    public MusicListAdapter(Context context, MusicDataSource dataSrc, MusicItemListener eventListener) {
        if (context == null)
            throw new RuntimeException("Context can't be null");
        if (eventListener == null)
            throw new RuntimeException("Object can't be null");
        if (dataSrc == null)
            throw new RuntimeException("Object can't be null");
        dataSource = new WeakReference(dataSrc);
        listener = new WeakReference(eventListener);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MusicItemHolder) holder, position);
    }

    /**
     * Holds the views of one row plus the track last bound to it; RecyclerView reuses a holder for
     * many positions.
     */
    public class MusicItemHolder extends RecyclerView.ViewHolder {
        private MusicInfo track;
        private TextView titleView;
        private TextView artistView;
        private TextView badgeView;
        private ImageView coverView;
        private ImageView playStateView;
        private RelativeLayout rowView;

        /**
         * Looks each child view up once here so binding does no view searches.
         */
        public MusicItemHolder(View holderView) {
            super(holderView);
            titleView = (TextView) holderView.findViewById(ViewIds2.trackTitle);
            artistView = (TextView) holderView.findViewById(ViewIds2.trackDuration);
            badgeView = (TextView) holderView.findViewById(ViewIds2.trackBadge);
            coverView = (ImageView) holderView.findViewById(ViewIds2.trackCover);
            playStateView = (ImageView) holderView.findViewById(ViewIds2.trackPlayState);
            rowView = (RelativeLayout) holderView.findViewById(ViewIds2.trackRow);
            // Reads track when clicked, not when the listener is created, so a recycled row
            // reports whatever it was bound to most recently.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null && listener.get() != null)
                        ((MusicItemListener) listener.get()).onTrackClicked(track);
                }
            });
            // The badge has its own handler, so its taps report onInfoClicked and not a track
            // click.
            badgeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null && listener.get() != null)
                        ((MusicItemListener) listener.get()).onInfoClicked();
                }
            });
        }

        private void bindTrack(MusicInfo musicInfo) {
            track = musicInfo;
            String resourceName = track.getTitle();
            Context context = itemView.getContext();
            // the title is looked up as a string resource name; fall back to the raw text
            try {
                // getIdentifier returns 0 when no string resource has that name, and setText(0)
                // then throws, which sends control to the fallback in the catch.
                int id = context.getResources().getIdentifier(resourceName, "string", context.getPackageName());
                titleView.setText(id);
            } catch (Exception e) {
                e.printStackTrace();
                titleView.setText(resourceName);
            }
            // artistView is filled with the duration text, not with an artist.
            artistView.setText(track.getDuration());
            coverView.setImageBitmap(track.getCoverArt());
            // Both branches set visibility and background because a reused row may still show the
            // state of another track.
            if (track.isSelected()) {
                badgeView.setVisibility(View.VISIBLE);
                rowView.setBackgroundResource(ColorIds.selectedRowBackground);
            } else {
                badgeView.setVisibility(View.GONE);
                rowView.setBackgroundResource(0);
            }
            // Chooses the icon from the playing flag alone, whether or not the row is selected.
            if (track.isPlaying()) {
                playStateView.setImageResource(DrawableIds.playingIcon);
            } else {
                playStateView.setImageResource(DrawableIds.idleIcon);
            }
        }
    }
}
