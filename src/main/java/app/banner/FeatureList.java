package app.banner;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The banner's feature lines, one bulleted line per item, in the builder's text colour and size.
 */
class FeatureList implements BannerContent {
    private final LinearLayout list;
    private final String bullet;
    private final int textColor;
    private final int textSize;
    private final int lineSpacing;
    private final int bulletPadding;

    FeatureList(Context context, String bullet, int textColor, int textSize, int lineSpacing, int bulletPadding) {
        this.list = new LinearLayout(context);
        this.list.setOrientation(LinearLayout.VERTICAL);
        this.bullet = bullet;
        this.textColor = textColor;
        this.textSize = textSize;
        this.lineSpacing = lineSpacing;
        this.bulletPadding = bulletPadding;
    }

    @Override
    public View getView() {
        return list;
    }

    @Override
    public void setItems(List items) {
        list.removeAllViews();
        // The "dot" bullet is a round dot; any other name is used as written.
        String mark = "dot".equals(bullet) ? "\u2022" : bullet;
        for (Object item : items) {
            TextView line = new TextView(list.getContext());
            line.setText(mark + " ".repeat(Math.max(1, bulletPadding)) + item);
            line.setTextColor(textColor);
            line.setTextSize(textSize);
            line.setLineSpacing(lineSpacing, 1f);
            list.addView(line);
        }
    }
}
