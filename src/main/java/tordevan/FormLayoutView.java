/*
 * Screen view with a horizontal category strip, a two-column template grid and a form of field
 * rows. User actions go to a FormListener held through a weak reference, so this view does not
 * keep the listener alive. Adapter callbacks, save and cancel clicks and preview confirmations
 * each check that reference and call the matching listener method only while it is set. Callers
 * drive the view through the FormView methods. These fill the form, switch between form and grid,
 * and refresh or scroll the lists. Preview dialogs are shown and dismissed here, and failures to
 * show or dismiss them are logged rather than thrown.
 */
package tordevan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.model2.AiFieldDataRow;
import app.model2.AiFieldDataTable;
import app.resources2.LayoutRes;
import app.resources2.StringRes;
import app.resources2.ViewIdRes;
import category.ui.CategoryAdapter;
import category.ui.CategoryClickListener;
import category.ui.CategoryProvider;
import com.fennotro.openglpresenter.OpenGL.View.PlaybackController;
import com.fennotro.openglpresenter.views.dialogs.DialogFragmentException;
import preview.TemplatePreviewDialog;
import app.file.CrashLogger;
import template.ui.TemplateAdapter;
import template.ui.TemplateClickListener;
import template.ui.TemplateProvider;

import java.lang.ref.WeakReference;

public class FormLayoutView extends FrameLayout implements FormView, PlaybackController, CategoryClickListener, TemplateClickListener {


    /**
     * Set by showPreviewDialog and cleared by isReady, which dismisses it first.
     */
    TemplatePreviewDialog previewDialog;
    /**
     * Raw weak reference; each use casts get() to FormListener and skips the call when it returns
     * null.
     */
    private WeakReference listenerRef;
    private RecyclerView categoryRecycler;
    private RecyclerView gridRecycler;
    private CategoryAdapter categoryAdapter;
    private TemplateAdapter gridAdapter;

    public FormLayoutView(Context context,
                          FormListener listener,
                          CategoryProvider categoryProvider,
                          TemplateProvider templateProvider){
        super(context);
        // Wrapped before setupViews so the click handlers installed there can read listenerRef.
        this.listenerRef = new WeakReference(listener);
        setupViews(context,categoryProvider,templateProvider);
    }

    @Override
    public void refreshItem(int pos) {
        // Refreshes only the template grid item; categories are refreshed through
        // refreshCategories.
        this.gridAdapter.notifyItemChanged(pos);
    }


    @Override
    public void onItemDetached(int position) {
        // This adapter callback is passed on as a category action with the position unchanged.
        if(this.listenerRef.get() != null) {
            ((FormListener) this.listenerRef.get()).onCategoryAction(position);
        }
    }

    @Override
    public void onItemClick(int position) {
        // A template item click becomes onTemplateAction with the same position.
        if(this.listenerRef.get() != null) {
            ((FormListener) this.listenerRef.get()).onTemplateAction(position);
        }
    }



    // Marks every empty field with an error; returns null if any field is empty.
    private AiFieldDataTable getValidFormData(){
        AiFieldDataTable table = new AiFieldDataTable();
        LinearLayout vg = findViewById(ViewIdRes.formData_container);
        // The loop does not stop at the first empty field, so each empty field gets its own error
        // in one pass.
        for (int i = 0; i < vg.getChildCount(); i++) {
            View v = vg.getChildAt(i);
            if (v instanceof FormFieldView) {
                FormFieldView fv = (FormFieldView) v;
                if(fv.hasValue()){
                   // Once an empty field has set table to null, later valid rows are skipped.
                   if(table != null) {
                       // Adds the row object itself, which already holds the text written back by
                       // the field's watcher.
                       table.rows.add(fv.item);
                   }
                }else{
                    //show error message.
                    fv.valueView.setError(this.getContext().getString(StringRes.field_required) + " " + fv.getDisplayName());
                    // Example: three fields with the second empty; row one is added, field two is
                    // marked, row three is skipped, and null is returned.
                    table = null;
                }
            }
        }
        return table;
    }

    private void setupViews(Context context,
                            CategoryProvider categoryProvider,
                            TemplateProvider templateProvider) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this view, so the findViewById calls below search the inflated layout.
        inflater.inflate(LayoutRes.form_layout_view, this, true);

        this.categoryRecycler = (RecyclerView) findViewById(ViewIdRes.category_list);
        this.categoryRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        this.gridRecycler = (RecyclerView) findViewById(ViewIdRes.template_list);
        this.gridRecycler.setLayoutManager(new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL));

        // Both adapters call back into this view through CategoryClickListener and
        // TemplateClickListener.
        this.categoryAdapter = new CategoryAdapter(categoryProvider, this);
        this.categoryRecycler.setAdapter(this.categoryAdapter);

        this.gridAdapter = new TemplateAdapter(templateProvider,this);
        this.gridRecycler.setAdapter(this.gridAdapter);

        findViewById(ViewIdRes.save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listenerRef.get() != null) {
                    // Validation runs only while a listener is set; with none, no field errors are
                    // shown either.
                    AiFieldDataTable table = getValidFormData();
                    // Null means some field was empty; its error is already shown and the save is
                    // dropped.
                    if(table != null) {
                        ((FormListener) listenerRef.get()).onSaveForm(table);
                    }
                }
            }
        });

        // Cancel needs no field values, so it is passed on as it is.
        findViewById(ViewIdRes.secondary_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listenerRef.get() != null) {
                    ((FormListener) listenerRef.get()).onCancelClicked();
                }
            }
        });
    }

    @Override
    public void onItemAttached(int position) {
        // Maps this adapter callback to a category edit.
        if(this.listenerRef.get() != null){
            ((FormListener)this.listenerRef.get()).onCategoryEdit(position);
        }
    }

    @Override
    public void onItemClick2(int position) {
        // Template edit requests go to onTemplateEdit with the same position.
        if(this.listenerRef.get() != null){
            ((FormListener)this.listenerRef.get()).onTemplateEdit(position);
        }
    }

    @Override
    public boolean onDeleteClick(int position) {
        // Always reports the delete as not handled.
        return false;
    }

    @Override
    public void refreshCategories() {
        this.categoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshGrid() {
        this.gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void scrollGridTo(final int position) {
        // Refreshes the category item at the position, then scrolls the grid, not the category
        // list, to that same position.
        this.categoryAdapter.notifyItemChanged(position);
        // Posting defers the scroll to a later turn of the UI thread's message queue instead of
        // running it inline.
        this.categoryRecycler.post(new Runnable() {
            @Override
            public void run() {
                gridRecycler.scrollToPosition(position);
            }
        });
    }

    @Override
    public void scrollCategoryTo(final int position) {
        categoryAdapter.notifyItemChanged(position);
        categoryRecycler.post(new Runnable() {
            @Override
            public void run() {
                categoryRecycler.scrollToPosition(position);
            }
        });
    }

    @Override
    public void setUpCategoryFormData(AiFieldDataTable inAiFieldDataTable) {
        if(inAiFieldDataTable == null){
            // A null table fails at once instead of clearing the form.
            throw new RuntimeException("form data is null");
        }
            LinearLayout formLayout = findViewById(ViewIdRes.formData_container);
            if (formLayout == null) {
                throw new RuntimeException("Layout formData_container not found");
            }
            // Old rows are removed first, so repeated calls replace the form rather than append to
            // it.
            formLayout.removeAllViews();

            // One FormFieldView per row in row order; an empty table leaves the form empty.
            for (int i = 0; i < inAiFieldDataTable.rows.size(); i++) {
                FormFieldView view = new FormFieldView(getContext());
                view.setDisplayText((AiFieldDataRow) inAiFieldDataTable.rows.get(i));
                formLayout.addView(view);
            }
    }

    @Override
    public void resetView() {
        findViewById(ViewIdRes.form_panel).setVisibility(View.VISIBLE);
        // INVISIBLE keeps the hidden views' space in the layout, unlike GONE.
        findViewById(ViewIdRes.template_list).setVisibility(View.INVISIBLE);
        findViewById(ViewIdRes.secondary_button).setVisibility(View.INVISIBLE);
        ScrollView sv = findViewById(ViewIdRes.form_scroll);
        sv.scrollTo(0,0);
    }

    @Override
    public void showTemplates() {
        // Reverses resetView, except that the form's scroll position is left as it is.
        findViewById(ViewIdRes.form_panel).setVisibility(View.INVISIBLE);
        findViewById(ViewIdRes.template_list).setVisibility(View.VISIBLE);
        findViewById(ViewIdRes.secondary_button).setVisibility(View.VISIBLE);
    }

    /**
     * The playback callbacks here do nothing.
     */
    @Override
    public void play() {

    }

    @Override
    public void pause() {

    }

    @Override
    public boolean isReady() {
        // Besides reporting readiness, this dismisses and drops any open preview dialog, and it
        // always returns true.
        if(previewDialog != null) {
            try {
                this.previewDialog.dismiss();
            }catch (Exception | Error f){
                // Failures on dismiss, including Errors, are logged and swallowed so that the
                // reference below is still cleared.
                CrashLogger.logException(new DialogFragmentException(f.getMessage()), f.getMessage());
            }
            previewDialog = null;
        }
        return true;
    }

    @Override
    public void setViewport(int width, int height) {

    }

    @Override
    public void setSource(String videoPath) {

    }

    @Override
    public boolean setMuted(boolean shouldMute) {
        return false;
    }

    @Override
    public boolean showPreviewDialog(int templatePosition, String imagePath, String videoPath, String svgTemplate,
                                     boolean isVideoPreviewAllowed, boolean isCanvasEditorAllowed, boolean isPropertiesAllowed,
                                     int templatePrimaryWidth, int templatePrimaryHeight,
                                     int templateWindowCount, AiFieldDataTable aiFieldDataTableClass) {
        Context c = this.getContext();

        // The dialog needs a support fragment manager; with any other context nothing is shown,
        // yet true is still returned.
        if(c instanceof AppCompatActivity) {
            final FragmentManager fm = ((AppCompatActivity) c).getSupportFragmentManager();

            this.previewDialog = new TemplatePreviewDialog(templatePosition, imagePath, videoPath, svgTemplate,
                    isVideoPreviewAllowed, isCanvasEditorAllowed, isPropertiesAllowed,
                    templatePrimaryWidth, templatePrimaryHeight,
                    templateWindowCount, aiFieldDataTableClass,
                    this);
            try {
                this.previewDialog.show(fm, "TemplatePreviewDialogFragment");
            }catch(Exception | Error f){
                // The back stack count is added to the logged message alongside the failure text.
                String errorMsg = "BackStackCount : "+fm.getBackStackEntryCount() +" "+ f.getMessage();
                CrashLogger.logException(new DialogFragmentException(errorMsg), errorMsg);
            }
        }
        return true;
    }
    @Override
    public boolean insertItem(int position, AiFieldDataTable table, boolean isForwardAddClick, boolean isAiGenerateAllowed) {
        // Stays false when no listener is set.
        boolean shouldRetrigger = false;
        // Closes any open preview before the table goes to the listener.
        this.isReady();
        if(listenerRef != null && listenerRef.get() != null){
            shouldRetrigger = ((FormListener)this.listenerRef.get()).onConfirmForm(position,table,isAiGenerateAllowed);
        }
        return shouldRetrigger;
    }
}
