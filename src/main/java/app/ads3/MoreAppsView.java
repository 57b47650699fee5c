/*
 * A RelativeLayout holding a header and a collapsible container into which callers add promo
 * views. The constructor inflates the layout at once through init, so the setters work right after
 * construction. init ends by hiding the whole view, and callers must make it visible themselves. A
 * toggle button flips the container between shown and collapsed, and the button is only visible
 * when the view starts expanded.
 */
package app.ads3;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ads2.MoreAppsPresenter;
import app.res.LayoutIds;
import app.res.ResourceIds;

import java.lang.ref.WeakReference;

public class MoreAppsView extends RelativeLayout implements MoreAppsContract {

  private final WeakReference contextRef;
  private final WeakReference presenterRef;
  private final boolean expandedByDefault;
  private RelativeLayout headerView = null;
  private TextView headerTextView = null;
  private RelativeLayout moreAppsContainer = null;
  private Button toggleButton;

  /**
   * A null context or presenter throws a RuntimeException before init runs; both are held only
   * weakly.
   */
  public MoreAppsView(@NonNull Context context, boolean expandedByDefault, @NonNull MoreAppsPresenter presenter) {
    super(context);

    if (context == null) {
      throw new RuntimeException("Context can not be null.");
    } else {
      this.contextRef = new WeakReference(context);
    }

    if (presenter == null) {
      throw new RuntimeException("MoreAppsPresenterInterface can not be null.");
    } else {
      this.presenterRef = new WeakReference(presenter);
    }

    this.expandedByDefault = expandedByDefault;
    this.init();
  }

  /**
   * Views are appended in call order; nothing happens if the container id was not found in the
   * layout.
   */
  public void addContent(View view) {
    if (moreAppsContainer != null) {
      moreAppsContainer.addView(view);
    }

  }

  public void init() {
    // The context is read straight from the weak reference, which is still live here because the
    // constructor just received it.
    LayoutInflater inflater = LayoutInflater.from(((Context)contextRef.get()));
    View rootView = inflater.inflate(LayoutIds.moreApps, this);
    this.headerView = (RelativeLayout) rootView.findViewById(ResourceIds.headerView);
    this.headerTextView = (TextView) rootView.findViewById(ResourceIds.headerTextView);
    this.moreAppsContainer = (RelativeLayout) rootView.findViewById(ResourceIds.moreAppsContainer);
    this.toggleButton = (Button) rootView.findViewById(ResourceIds.toggleButton);
    // Flips the container and turns the button: collapsed gets 180 degrees, expanded 0. A
    // container left INVISIBLE matches neither branch and stays as it is.
    this.toggleButton.setOnClickListener(new OnClickListener() {
      public void onClick(View view) {
        if (moreAppsContainer.getVisibility() == VISIBLE) {
          moreAppsContainer.setVisibility(View.GONE);
          toggleButton.setRotation(180.0F);
        } else if (moreAppsContainer.getVisibility() == View.GONE) {
          moreAppsContainer.setVisibility(View.VISIBLE);
          toggleButton.setRotation(0.0F);
        }

      }
    });
    // performClick runs the listener once, flipping the container from its inflated visibility.
    // When the view is not expanded by default, the button is hidden and the container keeps that
    // inflated state.
    if (this.expandedByDefault) {
      this.toggleButton.setVisibility(VISIBLE);
      this.toggleButton.performClick();
    } else {
      this.toggleButton.setVisibility(View.GONE);
    }

    this.setVisibility(View.GONE);
  }

  /**
   * Each header setter silently does nothing if its view was not found in the layout.
   */
  public void setHeaderBackgroundColor(int color) {
    if (this.headerView != null) {
      this.headerView.setBackgroundColor(color);
    }

  }

  public void setHeaderText(String text) {
    if (this.headerTextView != null) {
      this.headerTextView.setText(text);
    }

  }

  public void setHeaderTextColor(int color) {
    if (this.headerTextView != null) {
      this.headerTextView.setTextColor(color);
    }

  }

  public void setHeaderTextSize(float size) {
    if (this.headerTextView != null) {
      this.headerTextView.setTextSize(size);
    }

  }

  public void setHeaderTextTypeface(Typeface typeface) {
    if (this.headerTextView != null) {
      this.headerTextView.setTypeface(typeface);
    }

  }

  public void setHeaderVisibility(int visibility) {
    if (this.headerView != null) {
      this.headerView.setVisibility(visibility);
    }

  }
}
