/*
 * A single shared instance that starts the background sticker sync, remembers the last state it
 * reported, and builds and adds the sticker fragment with appearance settings taken from its
 * setters. The sync task reports back through onStateChanged, which forwards the state to an
 * optional, weakly held status listener and then stores it; loadIfIdle and startLoading read that
 * stored state to decide whether to start another sync. Fragment events arrive through the
 * ControllerCallback methods and go on to the strongly held listener. setFilePath needs a
 * non-empty path before showFragment is called, and the setters only affect fragments shown after
 * them.
 */
package app.resources;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.flow2.ControllerCallback;
import app.flow2.ItemsSource;
import app.flow2.StateListener;
import app.flow2.TaskState;
import app.sticker.StickerMainFragment;
import app.util.BundleKeys;
import app.sticker.model.Sticker;

import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;

public class StickerManager implements StateListener, ControllerCallback {
    /**
     * Set by showFragment to the most recently created fragment; isFragmentReady looks only at
     * this one.
     */
    private StickerMainFragment fragment;
    private WeakReference statusListenerRef;
    private WeakReference contextRef;
    /**
     * Held strongly, unlike the status listener; the ControllerCallback overrides drop events
     * while it is null.
     */
    private ControllerCallback listener;
    private static StickerManager instance;

    /**
     * The last state the sync task reported; loadIfIdle and startLoading check it so that a second
     * sync does not start while one is running.
     */
    private TaskState status = TaskState.IDLE;

    /**
     * Updated from each delivered result and passed to the next fragment under
     * LAST_SELECTED_CATEGORY.
     */
    private String lastCategory = "";
    private int selectedTab = 0;
    private int headerColor = ColorResources.colorPrimary;
    private int textColor = ColorResources.colorText;
    /**
     * Has no default colour and stays 0 unless setIconColor is called.
     */
    private int iconColor;
    private int tabViewBackgroundColor = ColorResources.colorSurface;
    private int tabItemBackgroundColor = ColorResources.colorDivider;
    private int pagerBackgroundColor = ColorResources.colorSurface;
    private String headerFontFace = "impact.ttf";
    private String textFontFace = "opensans_regular.TTF";
    private String categoryFontFace = "opensens_semi_bold.TTF";
    /**
     * Must be set to a non-empty path before showFragment, which throws otherwise.
     */
    private String filePath = "";

    private StickerManager(){}

    /**
     * Creates the instance on the first call; all settings and state live on that one object.
     */
    public static StickerManager getInstance(){
        if (StickerManager.instance == null) {
            StickerManager.instance = new StickerManager();
        }
        return StickerManager.instance;
    }

    @Override
    public void onEvent(String event, boolean isFinal) {
        if(this.listener != null){
            this.listener.onEvent(event,isFinal);
        }
    }

    @Override
    public void setActive(boolean b) {
        if(this.listener != null){
            this.listener.setActive(b);
        }
    }

    @Override
    public void onResult(Sticker sticker) {
        if(this.listener != null){
            // The category is recorded only when a listener is present to receive the result.
            this.lastCategory = sticker.getCategoryName();
            this.listener.onResult(sticker);
        }
    }

    @Override
    public void onCleared() {
        if(this.listener != null){
            this.listener.onCleared();
        }
    }

    @Override
    public void onStateChanged(TaskState state) {
        // The status listener is optional, and its reference stays null until setStatusListener
        // runs.
        if(this.statusListenerRef != null && this.statusListenerRef.get() != null){
            ((StateListener)this.statusListenerRef.get()).onStateChanged(state);
        }
        // The state is stored after it is forwarded, so a listener that calls loadIfIdle from
        // inside the callback still sees the previous state.
        this.status = state;
    }

    public boolean isFragmentReady() {
        if(this.fragment != null){
            // With a fragment shown, its handleBackPress result is returned unchanged; with no
            // fragment, the answer is true.
            return this.fragment.handleBackPress();
        }
        return true;
    }

    public boolean loadIfIdle(Context context, ItemsSource itemsSource) {
        // COMPLETED returns true without loading again; IDLE starts a sync and returns false;
        // STARTED or RUNNING return false and leave the running sync alone.
        if (this.status == TaskState.COMPLETED)
            return true;
        if (this.status == TaskState.IDLE) {
            this.startLoading(context, itemsSource);
        }
        return false;
    }

    public void showFragment(AppCompatActivity activity, int containerResId, boolean isDarkTheme, ItemsSource imageSource) throws FileNotFoundException {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Adding to a destroyed FragmentManager would throw, so in that case this only logs and
        // adds nothing.
        if(!fragmentManager.isDestroyed()){
            Bundle arguments = new Bundle();
            this.contextRef = new WeakReference(activity);
            arguments.putString(BundleKeys.KEY_PACKAGE_NAME,activity.getPackageName());
            arguments.putBoolean(BundleKeys.KEY_DARK_THEME,isDarkTheme);
            arguments.putInt(BundleKeys.KEY_SELECTED_TAB,selectedTab);
            arguments.putInt("HeaderColor",headerColor);
            arguments.putInt("TabViewBackgroundColor",tabViewBackgroundColor);
            // The check runs after part of the bundle is built but before any fragment is created,
            // so a missing path leaves nothing added.
            if(filePath.equals("")){
                throw new FileNotFoundException("File Path not Found. use setter method to set filepath");
            }else{
                arguments.putString(BundleKeys.KEY_FILE_PATH,filePath);
            }
            arguments.putInt("TabViewItemBackgroundColor",tabItemBackgroundColor);
            arguments.putInt("TextColor",textColor);
            arguments.putInt("Icon_color",iconColor);
            arguments.putString("Category_Font_Face",categoryFontFace);
            arguments.putInt("ViewPagerBackgroundColor",pagerBackgroundColor);
            arguments.putString("headerTextFontFace",headerFontFace);
            arguments.putString("TextFontFace",textFontFace);
            // Apart from the BundleKeys constants, these keys are literal strings, and the
            // fragment must read them with exactly the same spelling.
            arguments.putString("LAST_SELECTED_CATEGORY",lastCategory);

            // Each call builds a new fragment and replaces the stored reference; this method does
            // not remove an earlier fragment.
            fragment = StickerMainFragment.newInstance(arguments,imageSource);
            fragment.setListener(this);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(containerResId,fragment,"StickerFragmentMain");
            // commit() schedules the add instead of doing it at once, so the fragment's views do
            // not exist yet when this method returns.
            fragmentTransaction.commit();
        }else{
            Log.e("StickerManagerWrapper","fragmentManager is Destroyed");
        }
    }

    public void setCategoryFontFace(String categoryFontFace) {
        this.categoryFontFace = categoryFontFace;
    }

    public void setTabViewBackgroundColor(int color) {
        this.tabViewBackgroundColor = color;
    }

    public void setFilePath(final String filePath){this.filePath = filePath;}

    public void setHeaderColor(int headerColor) {
        this.headerColor = headerColor;
    }

    public void setHeaderFontFace(String headerFontFace) {
        this.headerFontFace = headerFontFace;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }

    public void setPagerBackgroundColor(int pagerBackgroundColor) {
        this.pagerBackgroundColor = pagerBackgroundColor;
    }

    public void setStatusListener(final StateListener statusListener){
        this.statusListenerRef = new WeakReference(statusListener);
    }

    public void setTabItemBackgroundColor(int tabItemBackgroundColor) {
        this.tabItemBackgroundColor = tabItemBackgroundColor;
    }

    public void setListener(ControllerCallback callback){
        this.listener = callback;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextFontFace(String textFontFace) {
        this.textFontFace = textFontFace;
    }

    public void startLoading(Context context, ItemsSource itemsSource) {
        this.contextRef = new WeakReference(context);
        // A sync may start from IDLE or after a finished one. The task's onPreExecute runs inside
        // execute() and reports STARTED, so a second call right after sees STARTED and does
        // nothing.
        if(this.status == TaskState.IDLE || this.status == TaskState.COMPLETED){
            // The manager passes itself as the state listener, which is how onStateChanged
            // receives STARTED, RUNNING and COMPLETED.
            StickerSyncTask task = new StickerSyncTask((Context)contextRef.get(), itemsSource, this);
            task.execute();
        }
    }
}
