/*
 * Builds the invitations screen as a FrameLayout: a tab bar, a two-column staggered grid of media
 * items and a progress overlay. It reads items through the data source passed in and forwards tab,
 * share, menu and delete choices to the presenter. The presenter is held weakly and skipped if
 * gone. In turn, the presenter calls back to refresh the grid, remove one row, toggle the overlay
 * or ask for delete confirmation.
 */
package app.invitation;

import app.resources2.DrawableRes;
import app.resources2.LayoutRes;
import app.resources2.StringRes;
import app.resources2.ViewIdRes;

import app.gallery.ItemActionListener;
import app.gallery.MediaAdapter;
import app.gallery.MediaDataSource;

import app.dialog.CommonDialog;

import app.file.CrashLogger;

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
import com.fennotro.openglpresenter.views.dialogs.DialogFragmentException;

import java.lang.ref.WeakReference;

public class MyInvitationsViewImpl extends FrameLayout implements MyInvitationsView, ItemActionListener {

    /**
     * Weak so this view does not keep the presenter alive; every forward checks get() first.
     */
    private WeakReference presenterRef;
    private RecyclerView recyclerView;
    private View progressContainer;
    private TextView progressText;
    private TabLayout tabLayout;
    private MediaAdapter adapter;

    public MyInvitationsViewImpl(Context context, MyInvitationsActions presenter,
                                 MediaDataSource mediaDataSource) {
        super(context);
        this.presenterRef = new WeakReference(presenter);
        initViews(context, mediaDataSource);
    }

    private void initViews(Context context, MediaDataSource mediaDataSource) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this layout itself with attach set to true, so the findViewById calls
        // below search the inflated children.
        inflater.inflate(LayoutRes.INVITATIONS_VIEW, this, true);

        progressContainer = findViewById(ViewIdRes.PROGRESS_CONTAINER);
        progressText = findViewById(ViewIdRes.PROGRESS_TEXT);

        recyclerView = findViewById(ViewIdRes.RECYCLER_VIEW);
        RecyclerView.LayoutManager layoutManager1 = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager1);

        // The adapter pulls the count and items from the data source on each notify, so the
        // presenter changes the lists and this view only sends notifications.
        adapter = new MediaAdapter(mediaDataSource, this);
        recyclerView.setAdapter(adapter);

        tabLayout = (TabLayout)findViewById(ViewIdRes.TAB_LAYOUT);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (presenterRef.get() != null) {
                    // Tab 0 is videos, and any other tab is images.
                    if (tab.getPosition() == 0) {
                        ((MyInvitationsActions) presenterRef.get()).onVideoTabSelected();
                    } else {
                        ((MyInvitationsActions) presenterRef.get()).onImageTabSelected();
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
    public void showDeleteDialog(int listItemPos) {
        Context context = getContext();
        if(context instanceof AppCompatActivity){
            Resources resources = context.getResources();
            FragmentManager fragManager = ((AppCompatActivity)context).getSupportFragmentManager();

            CommonDialog.Builder builder = new CommonDialog.Builder(context);
            CommonDialog dialog = builder
                    .setTitle(resources.getString(StringRes.DELETE_TITLE))
                    .setMessage(resources.getString(StringRes.DELETE_MESSAGE))
                    .setConfirmText(resources.getString(StringRes.DELETE_CONFIRM))
                    .setCancelText(resources.getString(StringRes.CANCEL))
                    .setType(DrawableRes.ALERT_ICON).build();

            dialog.setDismissListener(new CommonDialog.DismissListener() {
                @Override
                public void onDismiss(CommonDialog dialogParam) {
                    dialogParam.dismiss();
                }
            });

            dialog.setConfirmListener(new CommonDialog.ConfirmListener() {
                @Override
                public void onConfirm(CommonDialog dialogParam) {
                    if (presenterRef.get() != null) {
                        ((MyInvitationsActions) presenterRef.get()).onDeleteClicked(listItemPos);
                    }

                    dialogParam.dismiss();
                }
            });

            try {
                dialog.show(fragManager, "CommonDialogFragment");
            } catch (Exception | Error exc) {
                // Failures from show are logged with the back stack size instead of being thrown.
                String message = "BackStackCount : " + fragManager.getBackStackEntryCount() + " " + exc.getMessage();
                CrashLogger.logException(new DialogFragmentException(message), message);
            }

        }

    }

    @Override
    public void onItemRemoved(int listItemPos) {
        // The position is the item's index in its list before removal, as found by the presenter.
        adapter.notifyItemRemoved(listItemPos);
    }

    @Override
    public void refreshList() {
        // Rebinds every row; it is called after a full load or a tab switch to cached data.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onShareClicked(int listItemPos){
        if(presenterRef.get() != null){
            ((MyInvitationsActions) presenterRef.get()).onShareClicked(listItemPos);
        }

    }

    @Override
    public void onItemMenuClicked(int position){
        if(presenterRef.get() != null){
            ((MyInvitationsActions) presenterRef.get()).onItemMenuClicked(position);
        }

    }

    @Override
    public void setLoading(boolean flag){
        // The grid becomes INVISIBLE rather than GONE, so its layout is kept while the overlay is
        // shown.
        progressContainer.setVisibility(flag? View.VISIBLE: View.GONE);
        recyclerView.setVisibility(flag? View.INVISIBLE: View.VISIBLE);
    }

    public void setProgressText(String progressText) {
        // Only sets the label inside the progress overlay; it does not change the overlay's
        // visibility.
        this.progressText.setText(progressText);
    }
}
