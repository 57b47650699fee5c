/*
 * Shows one category's stickers as fixed-size square cells, loading each image through
 * GlidImageViewServerSticker. bindSticker hides the extras and starts the load. The result
 * callback then picks which of the image, new badge, download button and loading/message view are
 * shown. Background colors and the message font come from the styles Bundle. A tap copies a
 * freshly loaded local path onto the Sticker before reporting it to OnStickerRowClickListener.
 */
package app.sticker.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fennotro.serverstickermodule.views.GlidImageViewServerSticker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.resources.ColorResources;
import app.resources.LayoutResources;
import app.resources.ViewIdResources;
import app.sticker.model.Sticker;
import app.util.AppUtils;

public class StickerRowAdapter extends RecyclerView.Adapter {

    private List stickers = new ArrayList<>();
    private Context context;
    int spanCount = 4; // Number of columns
    private OnStickerRowClickListener listener;
    /**
     * When true, the new badge stays hidden after every load.
     */
    private boolean readOnly;
    /**
     * Style values by key: the holder needs a color resource ID under "ViewPagerBackgroundColor"
     * and a font asset path under "TextFontFace".
     */
    private Bundle styles;

    public interface OnStickerRowClickListener {
        void onStickerClick(Sticker sticker, int position);
    }

    class StickerRowViewHolder extends RecyclerView.ViewHolder {
        GlidImageViewServerSticker stickerImage;
        ImageButton newBadge,downloadButton;
        RelativeLayout itemContainer,loadingView;
        TextView messageText;
        ImageView placeholderIcon;

        StickerRowViewHolder(View itemView) {
            super(itemView);
            stickerImage = itemView.findViewById(ViewIdResources.stickerImage);
            itemContainer = itemView.findViewById(ViewIdResources.stickerContainer);
            newBadge = itemView.findViewById(ViewIdResources.stickerNewBadge);
            downloadButton = itemView.findViewById(ViewIdResources.stickerDownload);
            loadingView = itemView.findViewById(ViewIdResources.stickerLoading);
            placeholderIcon = itemView.findViewById(ViewIdResources.stickerPlaceholder);
            messageText = itemView.findViewById(ViewIdResources.stickerMessage);

            // Bundle.getInt gives 0 for a missing key, which is not a color resource
            // ContextCompat.getColor can resolve, so styles must carry this key.
            loadingView.getBackground().setColorFilter(ContextCompat.getColor(context, styles.getInt("ViewPagerBackgroundColor")), PorterDuff.Mode.SRC_IN);
            messageText.setTypeface(Typeface.createFromAsset(context.getAssets(), styles.getString("TextFontFace")));
            placeholderIcon.getBackground().setColorFilter(ContextCompat.getColor(context, styles.getInt("ViewPagerBackgroundColor")), PorterDuff.Mode.SRC_IN);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemContainer.getLayoutParams();
            // Every cell is a fixed square of AppUtils.dpToPx(context,110), whatever the screen
            // width.
            params.height = (int)AppUtils.dpToPx(context,110);
            params.width = (int)AppUtils.dpToPx(context,110);
            itemContainer.setLayoutParams(params);

            stickerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps on the image are ignored until a listener is set.
                    if (listener != null) {
                        // If the sticker has no stored path and the image view reports one, that
                        // path is written to the Sticker, so the listener receives it;
                        // getLocalPath() must not be null.
                        if (((Sticker) stickers.get(getLayoutPosition())).getLocalPath().equals("") && stickerImage.localPath != null)
                            ((Sticker) outerAdapter().stickers.get(getLayoutPosition())).setLocalPath(stickerImage.localPath);

                        listener.onStickerClick((Sticker) stickers.get(getLayoutPosition()), getLayoutPosition());
                    }
                }
            });
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This handler calls the listener without checking it, so
                    // setStickerClickListener must be called before the download button can be
                    // tapped.
                    if (((Sticker) stickers.get(getLayoutPosition())).getLocalPath().equals("") && stickerImage.localPath != null)
                        ((Sticker) outerAdapter().stickers.get(getLayoutPosition())).setLocalPath(stickerImage.localPath);

                    listener.onStickerClick((Sticker) stickers.get(getLayoutPosition()), getLayoutPosition());
                }
            });
        }

        /**
         * Returns the enclosing adapter, whose stickers field is the same list the unqualified
         * references read.
         */
        final StickerRowAdapter outerAdapter() {
            return StickerRowAdapter.this;
        }
    }

    public StickerRowAdapter(Context context, boolean readOnly, Bundle styles) {
        this.context = context;
        this.readOnly = readOnly;
        this.styles = styles;

    }

    /**
     * A sticker whose flag is not "Y" and whose local path is empty is always unavailable; with a
     * path, it is available only while that file exists.
     */
    private boolean isAvailable(Sticker sticker) {
        return "Y".equals(sticker.getAvailableFlag())
                || (!sticker.getLocalPath().equals("")
                && new File(sticker.getLocalPath()).exists());
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    public void bindSticker(final StickerRowViewHolder holder, final int position) {
        // Holders are reused, so these three views are hidden before each load; stickerImage is
        // only made visible again by a successful load.
        holder.newBadge.setVisibility(View.GONE);
        holder.downloadButton.setVisibility(View.GONE);
        holder.loadingView.setVisibility(View.GONE);

        // Load the sticker image and update the badges once loading finishes
        holder.stickerImage.setup((Sticker) stickers.get(position), context,false, new GlidImageViewServerSticker.ResultListener() {
            // The callback reads the sticker at the position captured when binding.
            @Override
            public void onResult(boolean success, String message) {
                if (success) {
                    if (!readOnly) {
                        // When not read-only, the badge shows only when getNewFlag() equals "N".
                        if (((Sticker) stickers.get(position)).getNewFlag().equals("N"))
                            holder.newBadge.setVisibility(View.VISIBLE);
                        else
                            holder.newBadge.setVisibility(View.GONE);
                    }
                    else {
                        holder.newBadge.setVisibility(View.GONE);
                    }
                    // An unavailable sticker keeps its image visible and also shows the download
                    // button.
                    if (!isAvailable((Sticker) stickers.get(position))) {
                        holder.downloadButton.setVisibility(View.VISIBLE);
                        holder.stickerImage.setVisibility(View.VISIBLE);
                        holder.loadingView.setVisibility(View.GONE);
                    }
                    else {
                        holder.downloadButton.setVisibility(View.GONE);

                        // The image is restored only when an earlier failure hid it, and the
                        // loading view is hidden in that same case.
                        if (holder.stickerImage.getVisibility() == View.GONE){
                            holder.stickerImage.setVisibility(View.VISIBLE);
                            holder.loadingView.setVisibility(View.GONE);
                        }
                    }
                }
                else {
                    // On failure the loading view replaces the image, and the message styling
                    // below is applied only to a non-empty message.
                    holder.stickerImage.setVisibility(View.GONE);
                    holder.loadingView.setVisibility(View.VISIBLE);

                    if (!message.equals("")){
                        holder.messageText.setText(message);

                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.placeholderIcon.getLayoutParams();
                        // The row cell uses a 35 dp-converted placeholder and 10 sp text, against
                        // 75 and 16 in StickerAdapter.
                        params.height = (int)AppUtils.dpToPx(context, 35f);
                        params.width = (int)AppUtils.dpToPx(context, 35f);
                        holder.placeholderIcon.setLayoutParams(params);
                        holder.messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
                        holder.messageText.setTextColor(ContextCompat.getColor(context, ColorResources.colorText));
                        holder.messageText.setTypeface(Typeface.createFromAsset(context.getAssets(), "opensans_regular.TTF"));
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public StickerRowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                LayoutResources.stickerItem, parent, false);
        return new StickerRowViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This will be called when user scrolls and the view becomes visible
        bindSticker((StickerRowViewHolder)holder, position);
    }

    /**
     * Replaces the list without notifying; TabAdapter.bindTab calls this before setAdapter, so the
     * first layout already sees the list.
     */
    public void setStickers(List stickers) {
        this.stickers = stickers;
    }

    public void setStickerClickListener(OnStickerRowClickListener listener) {
        this.listener = listener;
    }
}
