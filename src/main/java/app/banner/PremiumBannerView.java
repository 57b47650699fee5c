/*
 * Builds the premium offer screen entirely in code as a scrolling vertical column in fixed order:
 * a header with the close icon, the offer image, a centred title and subtitle, the feature block,
 * the plan buttons and a centred footer. The fields are package-visible so other app.banner code
 * can fill texts, images and fonts after construction. Through the ViewListener methods, callers
 * toggle single rows, attach a feature list view below the feature header and scroll back to the
 * top.
 */
package app.banner;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import listener.ViewListener;

/**
 * The premium banner's view: close icon and offer image in the header, title, subtitle, the
 * feature block (header and the bound feature list), one button per product, and the footer with
 * the support address. The ViewListener calls set the visibility of title, subtitle and footer.
 */
public class PremiumBannerView extends ScrollView implements ViewListener {
    final LinearLayout column;
    final LinearLayout header;
    final ImageView closeIcon;
    final ImageView offerBanner;
    final TextView title;
    final TextView subtitle;
    final LinearLayout featureBlock;
    final TextView featureHeader;
    final LinearLayout plans;
    final TextView footer;

    PremiumBannerView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Makes the column stretch to at least the screen's height when its content is shorter.
        setFillViewport(true);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column);
        header = new LinearLayout(context);
        closeIcon = new ImageView(context);
        header.addView(closeIcon);
        column.addView(header);
        offerBanner = new ImageView(context);
        column.addView(offerBanner);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        column.addView(title);
        subtitle = new TextView(context);
        subtitle.setGravity(Gravity.CENTER);
        column.addView(subtitle);
        featureBlock = new LinearLayout(context);
        featureBlock.setOrientation(LinearLayout.VERTICAL);
        featureHeader = new TextView(context);
        featureBlock.addView(featureHeader);
        column.addView(featureBlock);
        plans = new LinearLayout(context);
        plans.setOrientation(LinearLayout.VERTICAL);
        column.addView(plans);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        column.addView(footer);
    }

    /**
     * Adds one product's button: its name and price, buying it when tapped.
     */
    Button addPlan(String name, String price, View.OnClickListener onBuy) {
        Button plan = new Button(getContext());
        // Buttons are appended in call order, so products appear in the order the caller adds
        // them. The button is returned for further styling.
        plan.setText(name + "  " + price);
        plan.setOnClickListener(onBuy);
        plans.addView(plan);
        return plan;
    }

    /**
     * A null asset name keeps the view's current typeface.
     */
    static void setFont(TextView view, String assetName) {
        if (assetName != null) {
            view.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), assetName));
        }
    }

    /**
     * Despite their names, onOpen sets only the title's visibility, onClose only the subtitle's
     * and onScroll only the footer's.
     */
    @Override public void onOpen(int visibility) {
        title.setVisibility(visibility);
    }

    @Override public void onClose(int visibility) {
        subtitle.setVisibility(visibility);
    }

    @Override public void onScroll(int visibility) {
        footer.setVisibility(visibility);
    }

    @Override public void onBind(View root) {
        // A view that already has a parent is skipped. This stops addView from throwing and makes
        // repeated binds of the same view do nothing.
        if (root.getParent() == null) {
            featureBlock.addView(root);
        }
    }

    @Override public void onReset() {
        // Scrolls back to the top, for example before the screen is shown again.
        scrollTo(0, 0);
    }
}
