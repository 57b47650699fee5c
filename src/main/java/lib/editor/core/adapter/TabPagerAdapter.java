/*
 * Scans the sticker folder once, in the constructor, and keeps its subfolders, sorted, as the
 * categories. The page count and titles come from that list, so folders added later appear only in
 * a new adapter. Each page is a StickerPage that receives its folder path in its arguments and
 * lists the folder's files when its view is made. instantiateItem and destroyItem keep a map from
 * position to page, so the editor can reach a page that is live.
 */
package lib.editor.core.adapter;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.legacy.app.FragmentPagerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.torrolin.videoinvitationmaker.main.PanelListener;

/**
 * The poster editor's sticker pager: a page per sticker category, the folders under
 * DCIM/.Video Invitation Maker Stickers (where the editor keeps its sticker files, "category1"
 * first), each page a grid of that folder's images. A tap tells the activity (a PanelListener)
 * the file as a coloured sticker: no name, colour type "colored", the file's path.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * Fixed after construction; an index here is a page position.
     */
    private final List<File> categories = new ArrayList<>();
    private final SparseArray<Fragment> fragments = new SparseArray<>();

    public TabPagerAdapter(Activity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        File stickerDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                ".Video Invitation Maker Stickers");
        // listFiles returns null when the folder is missing or unreadable, which leaves the pager
        // with no pages.
        File[] folders = stickerDirectory.listFiles();
        if (folders != null) {
            // File sorts by path, so the categories come in name order: category1 before
            // category2, but also category10 before category2.
            Arrays.sort(folders);
            for (File folder : folders) {
                if (folder.isDirectory()) {
                    categories.add(folder);
                }
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        // The fragment manager calls getItem only when it holds no page for the position. The
        // folder goes in the arguments so that a page the system recreates still knows it.
        StickerPage page = new StickerPage();
        Bundle args = new Bundle();
        args.putString("folder", categories.get(position).getPath());
        page.setArguments(args);
        return page;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page may be a new one from getItem or one the fragment manager restored; recording
        // it here covers both cases.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed before the superclass detaches it, so afterwards getFragment returns null for
        // this position.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * The page at position, or null while the pager holds none there.
     */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getName();
    }

    /**
     * One category's stickers: the image files of its folder.
     */
    public static class StickerPage extends Fragment {

        @Override
        public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final List<File> stickers = new ArrayList<>();
            // The folder is listed again each time the view is made, so a page shows the files
            // present at that moment; a missing folder gives an empty grid.
            File[] files = new File(getArguments().getString("folder")).listFiles();
            if (files != null) {
                Arrays.sort(files);
                for (File file : files) {
                    if (file.isFile()) {
                        stickers.add(file);
                    }
                }
            }
            GridView grid = new GridView(getActivity());
            grid.setNumColumns(4);
            grid.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return stickers.size();
                }

                @Override
                public Object getItem(int position) {
                    return stickers.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // A recycled cell is reused; its size, scale type and bitmap are set again on
                    // each call.
                    ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(parent.getContext());
                    int size = (int) (72 * parent.getResources().getDisplayMetrics().density);
                    imageView.setLayoutParams(new GridView.LayoutParams(size, size));
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setImageBitmap(BitmapFactory.decodeFile(stickers.get(position).getPath()));
                    return imageView;
                }
            });
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ((PanelListener) getActivity()).onResourceChosen("", "colored", stickers.get(position).getPath());
                }
            });
            return grid;
        }
    }
}
