/*
 * Builds the templates screen as a frame holding a horizontal category strip, a two-column
 * staggered template grid, a loading overlay and a progress text. It is the click listener for
 * both adapters and turns their callbacks into HomePageListener calls. It is also the
 * PlaybackController handed to the preview dialog it opens, and it forwards or answers that
 * dialog's callbacks. A presenter drives the screen through TemplatesViewUi. The listener is held
 * weakly, so forwarded events are dropped once it has been collected.
 */
package app.homepage;

import app.model2.AiFieldDataTable;
import app.resources2.LayoutRes;
import app.resources2.ViewIdRes;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import category.ui.CategoryAdapter;
import category.ui.CategoryClickListener;
import category.ui.CategoryProvider;
import template.ui.TemplateAdapter;
import template.ui.TemplateClickListener;
import template.ui.TemplateProvider;

import preview.TemplatePreviewDialog;
import app.file.AnalyticsLogger;
import app.file.CrashLogger;

import com.fennotro.openglpresenter.OpenGL.View.PlaybackController;
import com.fennotro.openglpresenter.views.dialogs.DialogFragmentException;

import java.lang.ref.WeakReference;

public class TemplatesView extends FrameLayout implements TemplatesViewUi, CategoryClickListener, TemplateClickListener, PlaybackController {

    private RecyclerView categoryList;
    private RecyclerView pageGrid;
    private View loadingView;

    private TextView progressText;

    private WeakReference listenerRef;

    private CategoryAdapter categoryAdapter ;
    private TemplateAdapter pageAdapter;

    /**
     * Non-null while a preview dialog is open; isReady clears it, so a second dismissal does
     * nothing.
     */
    private TemplatePreviewDialog previewDialog;

    private boolean scrolledToEnd = false;

    public TemplatesView(Context context, HomePageListener listener, CategoryProvider categoryProvider, TemplateProvider templateProvider) {
        super(context);
        listenerRef = new WeakReference(listener);
        initViews(context, categoryProvider, templateProvider);
    }

    private void initViews(Context context, CategoryProvider categoryProvider, TemplateProvider templateProvider) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true makes this frame the parent of the layout's views,
        // which the findViewById calls below rely on.
        inflater.inflate(LayoutRes.templatesViewLayout, this, true);

        loadingView = findViewById(ViewIdRes.loadingView);
        progressText = (TextView)findViewById(ViewIdRes.progressText);

        categoryList = (RecyclerView) findViewById(ViewIdRes.categoryList);
        categoryList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        pageGrid = (RecyclerView) findViewById(ViewIdRes.templateGrid);
        StaggeredGridLayoutManager linearLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE stops the layout manager from moving items between the two columns to
        // close gaps, so cells stay where they were first placed.
        linearLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        pageGrid.setLayoutManager(linearLayoutManager);

        // Passing this as the listener routes category and template clicks into the callback
        // methods below.
        categoryAdapter = new CategoryAdapter(categoryProvider, this);
        categoryList.setAdapter(categoryAdapter);

        pageAdapter = new TemplateAdapter(templateProvider, this);
        pageGrid.setAdapter(pageAdapter);

        pageGrid.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);

                // Reports reaching the end of the grid once until the category changes
                if (!recyclerView.canScrollVertically(1) && dy > 0 && !scrolledToEnd) {
                    // Reached only when the grid cannot scroll further down
                    // (canScrollVertically(1) is false) during a downward scroll (dy > 0).
                    Bundle bundle = new Bundle();
                    bundle.putString("action", "Scrolled to end");
                    AnalyticsLogger.logAnalyticsEvent(context, "TEMPLATES_SCROLLED_TILL_END", bundle);
                    scrolledToEnd = true;
                } else if (!recyclerView.canScrollVertically(-1) && dy < 0) {
                    //scrolled to TOP
                }
            }
        });
    }

    @Override
    public void refreshGridItem(int index) {
        pageAdapter.notifyItemChanged(index);
    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onItemDetached(int position) {

        if(listenerRef.get() != null)
            ((HomePageListener) listenerRef.get()).onCategoryClicked(position);
    }

    @Override
    public void onItemClick(int id) {
        if(listenerRef.get() != null)
            ((HomePageListener) listenerRef.get()).onTemplateClicked(id);
    }

    /**
     * Forwards the position to the listener as a template deletion.
     */
    @Override
    public void onItemAttached(int position) {
        if(listenerRef.get() != null)
            ((HomePageListener) listenerRef.get()).onTemplateDeleted(position);
    }

    /**
     * Forwards the position to the listener as a template edit request.
     */
    @Override
    public void onItemClick2(int position) {
        if(listenerRef.get() != null)
            ((HomePageListener) listenerRef.get()).onTemplateEditRequested(position);
    }

    @Override
    public void refreshGrid() {
        pageAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshCategories() {
        categoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshCategoryItem(int position) {
        categoryAdapter.notifyItemChanged(position);
        // Clearing the flag lets the end-of-grid event be logged again after a category item
        // changes.
        scrolledToEnd = false;
    }

    @Override
    public void setLoadingVisible(boolean isLoading) {
        // The grid becomes INVISIBLE rather than GONE, so it keeps its size in the layout while
        // the loading view shows.
        loadingView.setVisibility(isLoading ? VISIBLE : GONE);
        pageGrid.setVisibility(isLoading ? INVISIBLE : VISIBLE);
    }

    @Override
    public boolean showTemplatePreview(int pageIndex, String title, String name, String thumbnailUrl, boolean hasFreeImage, boolean isFavourite, boolean isPremium, int width, int height, int shareCount) {

        Context context = getContext();

        // A preview needs a support FragmentManager, so nothing is shown when the context is not
        // an AppCompatActivity. The method returns true either way.
        if(context instanceof AppCompatActivity) {
            FragmentManager manager = ((AppCompatActivity) context).getSupportFragmentManager();
            previewDialog = new TemplatePreviewDialog(pageIndex, title, name, thumbnailUrl, hasFreeImage, isFavourite, isPremium, width, height, shareCount, null, this);
            // show can fail, for example with an IllegalStateException after the activity has
            // saved its state. The failure is logged with the back stack size instead of crashing.
            try {
                previewDialog.show(manager, "TemplatePreviewDialogFragment");
            } catch (Exception | Error e) {
                String errorMsg = "BackStackCount : " + manager.getBackStackEntryCount() + " " + e.getMessage();
                CrashLogger.logException(new DialogFragmentException(errorMsg), errorMsg);
            }
        }
        return true;
    }

    @Override
    public void setProgressText(String progressText) {
        this.progressText.setText(progressText);
    }

    /**
     * The playback methods do nothing here, and setMuted reports false.
     */
    @Override
    public void setSource(String path) {

    }

    @Override
    public void play() {

    }

    @Override
    public void pause() {

    }

    @Override
    public boolean setMuted(boolean b) {
        return false;
    }

    @Override
    public boolean isReady() {

        if(previewDialog != null) {
            try {
                previewDialog.dismiss();
            } catch (Exception | Error e) {
                CrashLogger.logException(new DialogFragmentException(e.getMessage()), e.getMessage());
            }

            previewDialog = null;
        }

        return true;
    }

    @Override
    public boolean onDeleteClick(int position) {
        return false;
    }

    @Override
    public boolean insertItem(int templateId, AiFieldDataTable aiDataTable, boolean done, boolean b) {

        // The preview is closed before the download request is forwarded; without a reachable
        // listener, the method returns false.
        isReady();

        if(listenerRef != null && listenerRef.get() != null)
            return ((HomePageListener) listenerRef.get()).onTemplateDownloadRequested(templateId, aiDataTable, done, b);

        return false;
    }

    @Override
    public void setViewport(int pageIndex, int position) {

        // Forwards both values unchanged, with pageIndex as the listener's first argument and
        // position as its second.
        if(listenerRef != null && listenerRef.get() != null)
            ((HomePageListener) listenerRef.get()).onPageChanged(pageIndex, position);
    }
}
