/*
 * Shows server stickers in a RecyclerView, sizing each cell from the screen width and loading its
 * image through GlidImageViewServerSticker. bindSticker hides the extras and starts the load. The
 * load callback then decides which of the image, new badge, download button and loading/message
 * view are visible. A tap on the image or the download button copies a freshly loaded local path
 * onto the Sticker and then reports it to OnStickerClickListener. The inner StickerViewHolder
 * reads the adapter's context, colors, font, listener and sticker list directly.
 */
package app.sticker.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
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

public class StickerAdapter extends RecyclerView.Adapter {

    /**
     * Raw list whose elements are cast to Sticker on every access; any other element type fails
     * with a ClassCastException at bind or click time.
     */
    private List stickers = new ArrayList<>();
    private Context context;
    private int spanCount = 2; // Number of columns
    private OnStickerClickListener listener;
    private boolean hideBadge;
    /**
     * backgroundColor and textColor are color resource IDs for ContextCompat.getColor, and
     * fontName is an asset path for Typeface.createFromAsset.
     */
    private int backgroundColor;
    private int textColor;
    private String fontName;

    public interface OnStickerClickListener {
        void onStickerClick(Sticker sticker, int position);
    }

    /**
     * Non-static inner class, so its constructor and click handlers can read the adapter's fields
     * and sticker list.
     */
    class StickerViewHolder extends RecyclerView.ViewHolder {
        GlidImageViewServerSticker stickerImage;
        ImageButton downloadButton;
        ImageButton newBadge;
        RelativeLayout itemContainer,loadingView;
        TextView messageText;
        ImageView placeholderIcon;

        StickerViewHolder(View itemView) {
            super(itemView);
            stickerImage = itemView.findViewById(ViewIdResources.stickerImage);
            itemContainer = itemView.findViewById(ViewIdResources.stickerContainer);
            downloadButton = itemView.findViewById(ViewIdResources.stickerDownload);
            newBadge = itemView.findViewById(ViewIdResources.stickerNewBadge);
            loadingView = itemView.findViewById(ViewIdResources.stickerLoading);
            messageText = itemView.findViewById(ViewIdResources.stickerMessage);
            placeholderIcon = itemView.findViewById(ViewIdResources.stickerPlaceholder);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemContainer.getLayoutParams();
            // Cells are a third of AppUtils.screenWidth() wide and shorter by
            // AppUtils.dpToPx(context,10): if these return 1080 and 30, the cell is 360 wide and
            // 330 high.
            params.height = AppUtils.screenWidth()/3 - (int)AppUtils.dpToPx(context,10);
            params.width = AppUtils.screenWidth()/3;
            itemContainer.setLayoutParams(params);

            // SRC_IN keeps each drawable's shape but paints it in backgroundColor; loadingView and
            // placeholderIcon must have a background drawable for this to work.
            loadingView.getBackground().setColorFilter(ContextCompat.getColor(context, backgroundColor), PorterDuff.Mode.SRC_IN);
            placeholderIcon.getBackground().setColorFilter(ContextCompat.getColor(context, backgroundColor), PorterDuff.Mode.SRC_IN);
            // A typeface is created from assets for each new holder, so fontName must name an
            // asset that exists.
            messageText.setTypeface(Typeface.createFromAsset(context.getAssets(), fontName));
            messageText.setTextColor(ContextCompat.getColor(context,textColor));

            stickerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are ignored until setStickerClickListener has been called.
                    if (listener != null) {
                        // Store the loaded image path on the sticker if it has none yet
                        if (((Sticker) stickers.get(getLayoutPosition())).getLocalPath().equals("") && stickerImage.localPath != null){
                            ((Sticker) outerAdapter().stickers.get(getLayoutPosition())).setLocalPath(stickerImage.localPath);
                        }

                        // getLayoutPosition() is read at click time, so the reported index is the
                        // row's current place in the layout, not the position it was bound at.
                        listener.onStickerClick((Sticker) stickers.get(getLayoutPosition()), getLayoutPosition());
                    }
                }
            });
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Same path copy and callback as the image tap, so both controls report
                        // the same Sticker and position; getLocalPath() must not be null, because
                        // equals is called on it.
                        if (((Sticker) stickers.get(getLayoutPosition())).getLocalPath().equals("") && stickerImage.localPath != null)
                            ((Sticker) outerAdapter().stickers.get(getLayoutPosition())).setLocalPath(stickerImage.localPath);

                        listener.onStickerClick((Sticker) stickers.get(getLayoutPosition()), getLayoutPosition());
                    }
                }
            });
        }

        /**
         * Returns the enclosing adapter, whose stickers field is the same list that the
         * unqualified references read.
         */
        final StickerAdapter outerAdapter() {
            return StickerAdapter.this;
        }
    }

    public StickerAdapter(Context context, boolean hideBadge, int backgroundColor, int textColor, String fontName) {
        this.context = context;
        this.hideBadge = hideBadge;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.fontName = fontName;
    }

    /**
     * Available means the flag is exactly "Y", or the sticker has a non-empty local path that
     * names a file on disk; a stored path whose file is gone counts as unavailable.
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

    public void bindSticker(final StickerViewHolder holder, final int position) {
        // These three views are hidden before each load because holders are reused. stickerImage
        // is not reset here, so a holder whose last load failed keeps its image hidden until a
        // later successful load reaches the visibility check.
        holder.newBadge.setVisibility(View.GONE);
        holder.downloadButton.setVisibility(View.GONE);
        holder.loadingView.setVisibility(View.GONE);

        // Load the sticker image and update the badges once loading finishes
        holder.stickerImage.setup((Sticker) stickers.get(position), context,true, new GlidImageViewServerSticker.ResultListener() {
            // The callback reads the sticker at the position captured when binding, not the
            // holder's current position.
            @Override
            public void onResult(boolean success, String message) {
                if (success) {
                    if (!hideBadge) {
                        // With hideBadge false, the badge shows only when getNewFlag() equals "N";
                        // any other value hides it.
                        if (((Sticker) stickers.get(position)).getNewFlag().equals("N"))
                            holder.newBadge.setVisibility(View.VISIBLE);
                        else
                            holder.newBadge.setVisibility(View.GONE);
                    }
                    else {
                        holder.newBadge.setVisibility(View.GONE);
                    }
                    // An unavailable sticker still shows its image, with the download button
                    // visible as well.
                    if (!isAvailable((Sticker) stickers.get(position))) {
                        holder.downloadButton.setVisibility(View.VISIBLE);
                        holder.stickerImage.setVisibility(View.VISIBLE);
                        holder.loadingView.setVisibility(View.GONE);
                    }
                    else {
                        holder.downloadButton.setVisibility(View.GONE);

                        // The image is brought back only if an earlier failure hid it, and the
                        // loading view is hidden in that same case.
                        if (holder.stickerImage.getVisibility() == View.GONE){
                            holder.stickerImage.setVisibility(View.VISIBLE);
                            holder.loadingView.setVisibility(View.GONE);
                        }
                    }
                }
                else {
                    // On failure the loading view takes the image's place; with an empty message
                    // the text, placeholder size and font are left as they were.
                    holder.stickerImage.setVisibility(View.GONE);
                    holder.loadingView.setVisibility(View.VISIBLE);

                    if (!message.equals("")){
                        holder.messageText.setText(message);
                        // The message case uses 16 sp text and a 75 dp-converted placeholder
                        // square.
                        holder.messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);

                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.placeholderIcon.getLayoutParams();
                        params.height = (int)AppUtils.dpToPx(context, 75f);
                        params.width = (int)AppUtils.dpToPx(context, 75f);
                        holder.placeholderIcon.setLayoutParams(params);
                        holder.messageText.setTextColor(ContextCompat.getColor(context, ColorResources.colorText));
                        // The message font becomes the opensans_regular.TTF asset, replacing the
                        // fontName typeface set in the holder constructor.
                        holder.messageText.setTypeface(Typeface.createFromAsset(context.getAssets(), "opensans_regular.TTF"));
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                LayoutResources.stickerItem, parent, false);
        return new StickerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This will be called when user scrolls and the view becomes visible
        bindSticker((StickerViewHolder)holder, position);
    }

    /**
     * Passes the detach on to the base RecyclerView.Adapter implementation and does nothing else
     * to the holder.
     */
    public void releaseHolder(StickerViewHolder holder){
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        releaseHolder(((StickerViewHolder)holder));
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged, and later changes made to
     * that list are read directly.
     */
    public void setStickers(List stickers) {
        this.stickers = stickers;
    }

    public void setStickerClickListener(OnStickerClickListener listener) {
        this.listener = listener;
    }
}
