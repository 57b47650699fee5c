/*
 * Queries the saved files each time the view is created, choosing the video or image query from
 * the forVideos argument. The resulting Uris fill a three-column grid whose cells Glide loads. The
 * list stays fixed for the life of the view, so files saved later appear only when the view is
 * made again.
 */
package media.gallery.view.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.torrolin.videoinvitationmaker.utility.ErrorLogger;

import java.util.List;

import app.media2.MediaStoreUtils;

/**
 * One page of the older gallery: the images, or the videos, saved in the app's
 * "Video Invitation Maker" folder (as MediaStoreUtils finds them, newest first), as a grid of
 * thumbnails.
 */
public class MediaGalleryFragment extends Fragment {
    private static final String FOR_VIDEOS = "forVideos";
    private static final String FOLDER = "Video Invitation Maker";

    /**
     * The flag travels in the arguments, so a fragment the system recreates shows the same kind of
     * media.
     */
    public static MediaGalleryFragment newInstance(boolean forVideos) {
        MediaGalleryFragment fragment = new MediaGalleryFragment();
        Bundle args = new Bundle();
        args.putBoolean(FOR_VIDEOS, forVideos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments, as when the fragment is built without newInstance, it falls back to
        // images.
        boolean forVideos = getArguments() != null && getArguments().getBoolean(FOR_VIDEOS);
        MediaStoreUtils.SortOrder order = MediaStoreUtils.SortOrder.DATE_DESC;
        // The extension lists spell out the upper-case forms, and failures go to ErrorLogger
        // through the callback.
        List<Uri> uris = forVideos
                ? MediaStoreUtils.getVideoUrisInFolder(requireContext(), FOLDER,
                        new String[]{"mp4", "m4v", "mov", "MOV", "quicktime"}, order, ErrorLogger::logException)
                : MediaStoreUtils.getImageUrisInFolder(requireContext(), FOLDER,
                        new String[]{"jpg", "jpeg", "png", "JPG", "JPEG", "PNG"}, order, ErrorLogger::logException);
        GridView grid = new GridView(requireContext());
        grid.setNumColumns(3);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return uris.size();
            }

            @Override
            public Object getItem(int position) {
                return uris.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView thumbnail = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
                thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each cell's height is a third of the grid's current width, so with three columns
                // the cells come out about square.
                thumbnail.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, parent.getWidth() / 3));
                // Glide ties the load to the view, so a recycled cell's earlier load is replaced
                // by the new Uri.
                Glide.with(thumbnail).load(uris.get(position)).into(thumbnail);
                return thumbnail;
            }
        });
        return grid;
    }
}
