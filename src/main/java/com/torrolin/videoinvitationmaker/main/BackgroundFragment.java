package com.torrolin.videoinvitationmaker.main;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.fennotro.serverstickermodule.JniUtils;
import com.torrolin.videoinvitationmaker.R;

/**
 * The background images, listed by name; a tap tells the hosting screen (a
 * BackgroundSelectionListener) the chosen one as profile "Background". The poster editor reads a
 * background by its name through JniUtils, so the thumbnails are read the same way. The
 * "backgrndName" argument marks the background in use. The tree holds no background images and
 * names none, so the list is empty.
 */
public class BackgroundFragment extends Fragment {

    static final String[] BACKGROUND_NAMES = {};

    String selectedName = "";
    private BaseAdapter adapter;

    protected String getProfile() {
        return "Background";
    }

    protected String[] getNames() {
        return BACKGROUND_NAMES;
    }

    protected void showThumbnail(ImageView imageView, String name) {
        Bitmap bitmap = JniUtils.getEncryptedBitmap(getActivity(), name);
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_background, container, false);
        if (getArguments() != null && getArguments().getString("backgrndName") != null) {
            selectedName = getArguments().getString("backgrndName");
        }
        GridView grid = (GridView) view.findViewById(R.id.background_grid);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return getNames().length;
            }

            @Override
            public Object getItem(int position) {
                return getNames()[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(parent.getContext());
                int size = (int) (80 * parent.getResources().getDisplayMetrics().density);
                imageView.setLayoutParams(new GridView.LayoutParams(size, size));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                showThumbnail(imageView, getNames()[position]);
                imageView.setAlpha(getNames()[position].equals(selectedName) ? 0.5f : 1f);
                return imageView;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                selectedName = getNames()[position];
                refresh();
                ((BackgroundSelectionListener) getActivity()).onBackgroundSelected(selectedName, getProfile(),
                        "", null, null, "", 0, "");
            }
        });
        return view;
    }

    /**
     * Draws the list again; before the view exists there is nothing to draw.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void refreshList() {
        refresh();
    }
}
