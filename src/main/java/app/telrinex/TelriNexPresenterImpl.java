/*
 * Loads a page of stickers through the shared StickerManager while a LoadingOverlay is shown. It
 * reports each outcome to a TelriNexPresenterListener. The constructor styles the manager and
 * starts an early category load. It also maps the manager's callbacks onto the listener. loadPage
 * either shows the content at once, or waits for the manager's COMPLETED state. pause and resume
 * hold back that wait's work until the host is active again.
 */
package app.telrinex;

import app.file.ColorIds;
import app.file.MediaFileUtils;
import app.file.ResourceCatalog;

import app.resources.StickerManager;

import app.flow2.ControllerCallback;
import app.flow2.ItemsSource;
import app.flow2.StateListener;
import app.flow2.TaskState;

import app.sticker.model.Sticker;

import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TelriNexPresenterImpl implements TelriNexPresenter {

    private LoadingOverlay view;

    private StickerManager pageManager;

    /**
     * Weak references, so this presenter does not keep the context or the listener alive; every
     * use checks get() or casts what it returns.
     */
    private WeakReference contextRef;
    private WeakReference listenerRef;

    private StateListener downloadListener;

    /**
     * Holds the index of the latest loadPage call. Callbacks read it when they fire, so after
     * loadPage(2) and then loadPage(5), a result for the first call is still reported as page 5.
     */
    private int pageIndex;

    private ItemsSource pagesProvider = null;

    /**
     * Holds work that arrives while paused; resume runs it in arrival order.
     */
    private ArrayList pendingTasks = new ArrayList<>();
    private boolean paused = false;

    public TelriNexPresenterImpl(Context context, TelriNexPresenterListener uListener) {
        if (context == null) {
            throw new RuntimeException("Context should not be null");
        }
        if (uListener == null) {
            throw new RuntimeException("TelriNexPresenterListener should not be null");
        }

        contextRef = new WeakReference(context);
        listenerRef = new WeakReference(uListener);

        // The cancel button reports the current pageIndex only if the listener is still reachable.
        view = new LoadingOverlayView((Context) contextRef.get(), new CancelListener() {
            @Override
            public void onCancel() {
                if (listenerRef != null && listenerRef.get() != null) {
                    ((TelriNexPresenterListener) listenerRef.get()).onCancelled(pageIndex);
                }
            }
        });

        // The manager is a singleton, so these style settings and the listener set below are
        // shared by every user of it.
        pageManager = StickerManager.getInstance();


        pageManager.setHeaderColor(ColorIds.headerBackground);
        pageManager.setTextColor(ColorIds.textColor);
        pageManager.setPagerBackgroundColor(ColorIds.pagerBackground);
        pageManager.setTabItemBackgroundColor(ColorIds.headerBackground);
        pageManager.setTabViewBackgroundColor(ColorIds.headerBackground);
        pageManager.setIconColor(ColorIds.iconColor);
        pageManager.setHeaderFontFace("opensans_regular.TTF");//for head
        pageManager.setCategoryFontFace("opensans_regular.TTF"); // categery name col
        pageManager.setTextFontFace("opensans_regular.TTF");
        // Stickers are stored under an app folder in external storage for this context.
        pageManager.setFilePath(MediaFileUtils.getExternalDir((Context) contextRef.get(), "VideoInvitation_ImagesData").getPath());

        // Reads the categories anew on each call and returns null once the context has been
        // collected.
        pagesProvider = new ItemsSource() {
            @Override
            public ArrayList getItems() {
                if (contextRef != null && contextRef.get() != null) {
                    return ResourceCatalog.getStickerCategories((Context) contextRef.get());
                }
                return null;
            }
        };

        // Starts loading early; the boolean result is ignored here, and loadPage checks it again.
        pageManager.loadIfIdle((Context) contextRef.get(), pagesProvider);


        pageManager.setListener(new ControllerCallback() {
            @Override
            public void onEvent(String inputEventType, boolean bIntercept) {

            }

            @Override
            public void setActive(boolean active) {
                // Only an activation is reported, and it is reported as a cancel of the current
                // page.
                if (active) {
                    if (listenerRef.get() != null) {
                        ((TelriNexPresenterListener) listenerRef.get()).onCancelled(pageIndex);
                    }
                }
            }

            @Override
            public void onResult(Sticker outputItem) {

                if (listenerRef.get() != null) {
                    ((TelriNexPresenterListener) listenerRef.get()).onPageReady(pageIndex, outputItem);
                }
            }

            @Override
            public void onCleared() {
                if (listenerRef.get() != null) {
                    ((TelriNexPresenterListener) listenerRef.get()).onPageFailed(pageIndex);
                }
            }

        });
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        // Runs the queued tasks while paused is still true. If one of them is pausing COMPLETED
        // work, its runnable is appended to this list while the loop is going through it.
        for (Runnable r : (ArrayList<Runnable>) pendingTasks) {
            r.run();
        }
        pendingTasks.clear();
        // Clears the flag last, so new COMPLETED work after this point runs at once.
        paused = false;
    }

    @Override
    public void loadPage(int pageCount, boolean bIsStaging) {
        pageIndex = pageCount;
        view.showDialog();
        // A true result means the manager can supply the content now, so it is loaded and the
        // overlay closes in the same call. Otherwise the overlay stays up until the COMPLETED
        // state arrives.
        if (pageManager.loadIfIdle((Context) contextRef.get(), pagesProvider)) {
            view.loadTemplate(pageManager, pagesProvider, bIsStaging);
            view.dismissDialog();
        } else {

            // Replaces any earlier status listener on the shared manager and keeps it in
            // downloadListener. States other than COMPLETED are ignored.
            pageManager.setStatusListener(
                    downloadListener = new StateListener() {

                        @Override
                        public void onStateChanged(TaskState status) {
                            if (status == TaskState.COMPLETED) {
                                final Runnable runnable = new Runnable() {

                                    @Override
                                    public void run() {
                                        view.loadTemplate(pageManager, pagesProvider, bIsStaging);
                                        view.dismissDialog();
                                    }
                                };

                                // Defer the work while paused; resume() runs it later
                                if (paused) {
                                    // Only this path checks paused; the immediate branch above
                                    // runs even while paused.
                                    pendingTasks.add(runnable);
                                } else {
                                    runnable.run();
                                }
                            }
                        }
                    });
        }

    }

    @Override
    public boolean isReady() {
        return pageManager.isFragmentReady();
    }

    @Override
    public View getView() {
        // The cast succeeds because the constructor always assigns a LoadingOverlayView, which is
        // a View.
        return (View) view;
    }
}
