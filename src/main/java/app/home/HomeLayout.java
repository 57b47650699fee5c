/*
 * Inflates the home screen and turns its widgets into calls on a HomeLayoutListener, while
 * exposing setters the presenter uses to drive the pager, header and tabs. Bottom-navigation
 * picks, the two buttons and the exit dialog all call back through a weak reference to the
 * listener, so every handler first checks that the listener is still reachable and otherwise does
 * nothing. Page changes run one way: a tab selection reaches the listener, which then calls
 * setAppHomePage and setHeaderTitle back on this view. A looping animation starts once during
 * construction.
 */
package app.home;

import app.file.CrashLogger;
import app.resources2.AttrRes;
import app.resources2.LayoutRes;
import app.resources2.StringRes;
import app.resources2.ViewIdRes;
import app.dialog.CommonDialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.fennotro.openglpresenter.views.dialogs.DialogFragmentException;

import java.lang.ref.WeakReference;

public class HomeLayout extends FrameLayout implements HomeLayoutView {

    private WeakReference contextRef;
    /**
     * Held weakly so this view does not keep its owner alive; it is re-read at each event because
     * it can be cleared at any time.
     */
    private WeakReference listenerRef;

    public HomeLayout(@NonNull Context context, HomeLayoutListener listener) {
        super(context);
        this.contextRef = new WeakReference(context);
        this.listenerRef = new WeakReference(listener);

        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated hierarchy directly to this FrameLayout, so the findViewById calls
        // below search the inflated views.
        layoutInflater.inflate(LayoutRes.layoutM, this, true);

        findViewById(ViewIdRes.viewIdC).setBackground(null);

        ((NavigationBarView) findViewById(ViewIdRes.viewIdC)).setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                // The true returned below marks the tapped item as selected even when the listener
                // has been collected, so the highlighted tab can change without the page changing.
                if (listenerRef.get() != null) {
                    int id = item.getItemId();
                    // Routes by menu item id: viewIdE to the home page, viewIdG to page one,
                    // viewIdF to page two and viewIdD to the AI page; any other id is ignored but
                    // still reported as handled.
                    if (id == ViewIdRes.viewIdE) {
                        ((HomeLayoutListener) listenerRef.get()).showHomePage();
                    } else if (id == ViewIdRes.viewIdG) {
                        ((HomeLayoutListener) listenerRef.get()).showPageOne();
                    } else if (id == ViewIdRes.viewIdF) {
                        ((HomeLayoutListener) listenerRef.get()).showPageTwo();
                    } else if (id == ViewIdRes.viewIdD) {
                        ((HomeLayoutListener) listenerRef.get()).showAiPage();
                    }
                }
                return true;
            }
        });

        findViewById(ViewIdRes.viewIdH).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerRef.get() != null) {
                    ((HomeLayoutListener) listenerRef.get()).createNewTemplate();
                }
            }
        });
        findViewById(ViewIdRes.viewIdBigZ).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerRef.get() != null) {
                    ((HomeLayoutListener) listenerRef.get()).openPremium();
                }
            }
        });
        ViewPager2 pager = findViewById(ViewIdRes.viewIdBigB);
        // Swiping is disabled, so the pager moves only through setAppHomePage, which keeps the
        // shown page in step with the selected tab and the presenter's current page.
        pager.setUserInputEnabled(false);
        final View animatedView = findViewById(ViewIdRes.viewIdL0);
        // The same Animation object is replayed on every cycle.
        final Animation animation = AnimationUtils.loadAnimation(context, AttrRes.attrA);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                // Repeat animation after some time
                final long REPEAT_DELAY = 3000;
                // Restarting from onAnimationEnd after a 3000 ms post gives an endless loop with a
                // three-second pause between runs, and the post runs the restart on the view's UI
                // thread.
                animatedView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animatedView.startAnimation(animation);
                    }
                }, REPEAT_DELAY);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Starts the first cycle; every later cycle comes from the end callback above.
        animatedView.startAnimation(animation);
    }

    /**
     * Selecting the item in code goes through the item listener above, which calls showPageTwo;
     * this method does not move the pager itself.
     */
    @Override
    public void selectPageTwoTab() {
        ((BottomNavigationView) findViewById(ViewIdRes.viewIdC)).setSelectedItemId(ViewIdRes.viewIdF);
    }

    /**
     * Selects viewIdE, which the item listener routes to showHomePage, not showPageOne; the
     * presenter's back handling relies on this to return to page index 0.
     */
    @Override
    public void selectPageOneTab() {
        ((BottomNavigationView) findViewById(ViewIdRes.viewIdC)).setSelectedItemId(ViewIdRes.viewIdE);
    }

    @Override
    public void setAppHomePage(int page) {
        ((ViewPager2) findViewById(ViewIdRes.viewIdBigB)).setCurrentItem(page);
    }

    @Override
    public void setAppHomePagerAdapter(HomePagerAdapter pagerAdapter) {
        ((ViewPager2) findViewById(ViewIdRes.viewIdBigB)).setAdapter(pagerAdapter);
    }


    @Override
    public void setHeaderTitle(String title) {
        ((TextView) findViewById(ViewIdRes.viewIdBigA)).setText(title);
    }


    /**
     * Does nothing unless the view's context is an AppCompatActivity, since the dialog is shown
     * through its support FragmentManager.
     */
    @Override
    public void showExitDialog() {

        Context context = getContext();
        if (context instanceof AppCompatActivity) {
            Resources resources = context.getResources();
            FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();

            CommonDialog commonDialog = new CommonDialog.Builder(context)
                    .setTitle(resources.getString(StringRes.stringBigP))
                    .setMessage(resources.getString(StringRes.stringBigQ))
                    .setConfirmText(resources.getString(StringRes.stringC2))
                    .setCancelText(resources.getString(StringRes.stringS0))
                    .build();

            // The dismiss callback closes home through the listener, while the confirm callback
            // below only dismisses the dialog, so only the dismiss path leaves the screen.
            commonDialog.setDismissListener(new CommonDialog.DismissListener() {
                @Override
                public void onDismiss(CommonDialog commonDialog) {
                    commonDialog.dismiss();
                    if (listenerRef.get() != null) {
                        ((HomeLayoutListener) listenerRef.get()).closeHome();
                    }
                }
            });

            commonDialog.setConfirmListener(new CommonDialog.ConfirmListener() {
                @Override
                public void onConfirm(CommonDialog commonDialog) {
                    commonDialog.dismiss();
                }
            });

            // Failures while showing, Errors included, are logged with the current back stack
            // count instead of propagating.
            try {
                commonDialog.show(fragmentManager, "CommonDialogFragment");
            } catch (Exception | Error e) {
                String crashMessage = "BackStackCount : " + fragmentManager.getBackStackEntryCount() + " " + e.getMessage();
                CrashLogger.logException(new DialogFragmentException(crashMessage), crashMessage);
            }
        }
    }

}
