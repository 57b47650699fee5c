/*
 * Shows templates in a two-column vertical staggered grid with a tab bar, a loading view and
 * progress text, and sends user actions to a TemplatePresenterListener held through a weak
 * reference. It implements TemplateViewListener, so a presenter can refresh the list and open the
 * preview and delete dialogs, and it is passed to TemplateAdapter as the adapter's click listener.
 * Dialogs appear only when the context is an AppCompatActivity, and errors while showing them are
 * logged, not thrown. The preview dialog is kept in a field so isReady, which insertItem calls
 * first, can dismiss it before a chosen item goes to the presenter.
 */
package app.template.view;

import app.dialog.CommonDialog;
import preview.TemplatePreviewDialog;
import app.file.CrashLogger;
import app.model2.AiFieldDataTable;
import app.resources2.DrawableRes;
import app.resources2.LayoutRes;
import app.resources2.StringRes;
import app.resources2.ViewIdRes;
import template.ui.TemplateAdapter;
import template.ui.TemplateClickListener;
import template.ui.TemplateProvider;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.tabs.TabLayout;
import com.fennotro.openglpresenter.OpenGL.View.PlaybackController;
import com.fennotro.openglpresenter.views.dialogs.DialogFragmentException;

import java.lang.ref.WeakReference;

public class TemplateView extends FrameLayout implements TemplateViewListener, TemplateClickListener, PlaybackController {
    /**
     * A weak reference does not keep the presenter reachable, so each forward checks get() for
     * null first.
     */
    private WeakReference presenterRef;
    private View loadingView;
    private RecyclerView recyclerView;
    private TemplateAdapter adapter;
    private TabLayout tabLayout;
    private TextView progressText;

    public TemplateView(Context context, TemplatePresenterListener templatePresenterListener, TemplateProvider templateProvider) {
        super(context);

        presenterRef = new WeakReference(templatePresenterListener);
        initViews(context, templateProvider);
    }

    private void initViews(Context context, TemplateProvider templateProvider) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this frame so the lookups below can find the children.
        inflater.inflate(LayoutRes.template_view , this, true);

        loadingView = findViewById(ViewIdRes.loading_view);
        progressText = findViewById(ViewIdRes.progress_text);
        recyclerView = findViewById(ViewIdRes.templates_recycler);

        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        // This view is passed to the adapter as its TemplateClickListener.
        adapter = new TemplateAdapter(templateProvider, this);
        recyclerView.setAdapter(adapter);

        tabLayout = (TabLayout)findViewById(ViewIdRes.templates_tabs);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                if (presenterRef.get() != null) {
                    // The tab at position 1 calls onFirstTabSelected, and every other position
                    // calls onSecondTabSelected.
                    if (tab.getPosition() == 1) {
                        ((TemplatePresenterListener) presenterRef.get()).onFirstTabSelected();
                    } else {
                        ((TemplatePresenterListener) presenterRef.get()).onSecondTabSelected();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void notifyItemChanged(int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void notifyItemRemoved(int position) {
        adapter.notifyItemRemoved(position);
    }

    @Override
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing; in the code shown, only setProgressVisible toggles the loading view.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void setProgressVisible(final boolean visible) {
        // The two views swap: one becomes VISIBLE and the other INVISIBLE, which keeps its layout
        // space instead of collapsing as GONE would.
        loadingView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        recyclerView.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void setProgressText(String text) {
        progressText.setText(text);
    }

    @Override
    public void onItemAttached(int pos) {
        // An attach event is reported as onPageMoved with the same position.
        if (presenterRef.get() != null) {
            ((TemplatePresenterListener) presenterRef.get()).onPageMoved(pos);
        }
    }

    @Override
    public void onItemDetached(int pos) {
        // A detach event is reported as onPageSelected with the same position.
        if (presenterRef.get() != null) {
            ((TemplatePresenterListener) presenterRef.get()).onPageSelected(pos);
        }
    }

    @Override
    public void onItemClick(int pos) {
        // A click is reported as onPageLongPressed.
        if (presenterRef.get() != null) {
            ((TemplatePresenterListener) presenterRef.get()).onPageLongPressed(pos);
        }
    }

    @Override
    public boolean onDeleteClick(int pos) {
        // A delete tap is forwarded as onItemOptionsRequested, and true is returned whether or not
        // a presenter is present.
        if (presenterRef.get() != null) {
            ((TemplatePresenterListener) presenterRef.get()).onItemOptionsRequested(pos);
        }
        return true;
    }

    /**
     * Holds the most recently shown preview until isReady dismisses and clears it.
     */
    TemplatePreviewDialog previewDialog;

    @Override
    public boolean showTemplatePreviewDialog(int index, String title, String desc, String path, boolean purchased, boolean activated, boolean locked, int bgColor, int templateSize, int ratingCount) {
        Context context = getContext();
        // Without an AppCompatActivity context there is no support FragmentManager, so nothing is
        // shown, yet true is still returned.
        if (context instanceof AppCompatActivity) {
            FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
            previewDialog = new TemplatePreviewDialog(index, title, desc, path, purchased, activated, locked, bgColor, templateSize, ratingCount, null, this);
            // show can throw, for example an IllegalStateException once the activity's state has
            // been saved; the error is logged with the back-stack count instead of crashing the
            // app.
            try {
                previewDialog.show(fm, "TemplatePreviewDialogFragment");
            } catch (Exception | Error e) {
                String msg = "BackStackCount : " + fm.getBackStackEntryCount() + " " + e.getMessage();
                CrashLogger.logException(new DialogFragmentException(msg), msg);
            }
        }
        return true;
    }

    @Override
    public void showDeleteDialog(final int position) {
        final Context context = getContext();
        if (context instanceof AppCompatActivity) {
            final Resources res = context.getResources();
            FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
            final CommonDialog commonDialog = new CommonDialog.Builder(context)
                    .setTitle(res.getString(StringRes.delete_dialog_title))
                    .setMessage(res.getString(StringRes.delete_dialog_message))
                    .setConfirmText(res.getString(StringRes.dialog_first_option))
                    .setCancelText(res.getString(StringRes.dialog_second_option))
                    .setType(DrawableRes.delete_dialog_image)
                    .build();
            // Dismissing only closes the dialog; a deletion is reported only on confirm.
            commonDialog.setDismissListener(new CommonDialog.DismissListener() {
                @Override
                public void onDismiss(CommonDialog dialog) {
                    dialog.dismiss();
                }
            });
            commonDialog.setConfirmListener(new CommonDialog.ConfirmListener() {
                @Override
                public void onConfirm(CommonDialog dialog) {
                    // The captured position is forwarded before the dialog closes.
                    if (presenterRef.get() != null) {
                        ((TemplatePresenterListener) presenterRef.get()).onPageDeleteConfirmed(position);
                    }
                    dialog.dismiss();
                }
            });
            try {
                commonDialog.show(fm, "CommonDialogFragment");
            } catch (Exception | Error e) {
                String msg = "BackStackCount : " + fm.getBackStackEntryCount() + " " + e.getMessage();
                CrashLogger.logException(new DialogFragmentException(msg), msg);
            }
        }
    }

    @Override
    public boolean isReady() {
        // Dismisses any stored preview and clears the field, so a second call does nothing; always
        // returns true.
        if (previewDialog != null) {
            try {
                previewDialog.dismiss();
            } catch (Exception | Error e) {
                // A failed dismiss is logged, and the field is still cleared below.
                CrashLogger.logException(new DialogFragmentException(e.getMessage()), e.getMessage());
            }
            previewDialog = null;
        }
        return true;
    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void setViewport(int first, int last) {
        // Forwards the first and last positions exactly as given.
        if (presenterRef != null && presenterRef.get() != null) {
            ((TemplatePresenterListener)presenterRef.get()).onPositionChanged(first, last);
        }
    }

    /**
     * Playback is not handled here: setMuted returns false, and pause, play and setSource do
     * nothing.
     */
    @Override
    public boolean setMuted(boolean muted) {
        return false;
    }

    @Override
    public void pause() {

    }

    @Override
    public void play() {

    }

    @Override
    public void setSource(String path) {

    }

    @Override
    public boolean insertItem(int toPosition, AiFieldDataTable item, boolean hasAudio, boolean muted) {
        // Closes any open preview before the choice is forwarded.
        TemplateView.this.isReady();
        if (presenterRef != null && presenterRef.get() != null) {
            ((TemplatePresenterListener)presenterRef.get()).onItemChosen(toPosition, item, hasAudio, muted);
        }
        // Returns false whatever onItemChosen returns.
        return false;
    }
}
