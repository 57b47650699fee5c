/*
 * Custom RelativeLayout tile that inflates a fixed layout and carries out presenter-driven
 * CardViewActions calls. It loads images into an inner ImageView with Glide and changes the
 * visibility, size, layout rules and colours of a label, action image, extra image, checked image
 * and view button. The context and presenter are held only through weak references, so Glide calls
 * and callbacks first check that the referent still exists. Most image loads are posted to the
 * image layout and skipped if the view is detached when they run. Load results, clicks and long
 * clicks are forwarded to presenter methods.
 */
package ui.imagetext;

import com.bumptech.glide.request.target.Target;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.Size;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.media.MediaUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;
import res.ImageTextIds;
import res.ImageTextLayouts;

import java.lang.ref.WeakReference;

/**
 * Child views are looked up with findViewById on every call rather than cached, so each method
 * relies on the layout inflated in initView containing the id it uses.
 */
public class ImageTextView extends RelativeLayout implements CardViewActions {
	/**
	*Contains the attached state of imagetextview
	**/
	private boolean attached = false;
	/**
	*contextRef of the view
	**/
	private WeakReference contextRef;
	/**
	*presenterRef holds the presenter object
	**/
	private WeakReference presenterRef;
	/**
	*RequestListener object
	**/
	private RequestListener imageListener;
	
 	/**
 	 * contextRef is assigned before initView runs because initView gets its LayoutInflater through
 	 * contextRef, not through the parameter.
 	 */
 	public ImageTextView(Context context,ImageTextContract pres) {
		super(context);
		contextRef = new WeakReference(context);
		// A null presenter is rejected with an unchecked RuntimeException. A presenter collected
		// later is tolerated, because every callback checks presenterRef.get() before use.
		if(pres == null) throw new RuntimeException("ImageTextPresenterInterface cannot be null");
		presenterRef = new WeakReference(pres);
		initView(context);
	}

	@Override
	public void resetState() {
		// Returns without changes when the context has been collected. Each call adds another card
		// around whatever child is at index 0 at that moment.
		if(contextRef == null || contextRef.get() == null) return;
		int margins = MediaUtils.dpToPx((Context)contextRef.get(),2);
		CardView cv = new CardView((Context)contextRef.get());
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		rlp.setMargins(margins,margins,margins,margins);
		cv.setLayoutParams(rlp);
		// The CARD_VIEW id is what setCardCornerRadiusInDP looks up later.
		cv.setId(ImageTextIds.CARD_VIEW);
		RelativeLayout rl = (RelativeLayout)findViewById(ImageTextIds.CONTAINER);
		// Only child 0 is moved into the card; any further children stay directly in the
		// container.
		View v = rl.getChildAt(0);
		// The child must leave its current parent before cv.addView, because adding a View that
		// already has a parent throws IllegalStateException.
		rl.removeView(v);
		rl.addView(cv);
		cv.addView(v); 
	
	}
	/**
	 * Stops any running animation on the main image and sets its params to MATCH_PARENT both ways.
	 * invalidate only requests a redraw, so the new size appears at the next layout pass.
	 */
	@Override
	public void showPlaceholder() {
		((ImageView)findViewById(ImageTextIds.IMAGE)).clearAnimation();
		((ImageView)findViewById(ImageTextIds.IMAGE)).getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
		((ImageView)findViewById(ImageTextIds.IMAGE)).getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
		((ImageView)findViewById(ImageTextIds.IMAGE)).invalidate();

	}
	/**
	 * Makes the main image visible at once, then defers the load to a task posted on the image
	 * layout. Video MIME types on one manufacturer get a thumbnail built here; every other case
	 * goes to Glide.
	 */
	@Override
	public void loadImage(final android.net.Uri fpath,final int placeholder,final int errorplaceholder,final boolean disable,final String mime) {
			// Returns before touching visibility when the context is gone.
			if(contextRef.get() == null) return;
		((ImageView)findViewById(ImageTextIds.IMAGE)).setVisibility(View.VISIBLE);
		((RelativeLayout)findViewById(ImageTextIds.IMAGE_LAYOUT)).post(new Runnable() {					
			@Override
			public void run() {
				// Checked again inside the task, since the context can be collected or the view
				// detached between posting and running.
				if(contextRef.get() == null || attached == false) return;	
					// The manufacturer and MIME checks are case-insensitive substring matches; a
					// null or empty mime always falls through to the Glide branch.
					if(Build.MANUFACTURER.toLowerCase().contains("huawei") && mime != null && !mime.equals("") && mime.toLowerCase().contains("video")) {						
						Bitmap bmp = null;
						// API 29 and later ask ContentResolver.loadThumbnail for a 150 by 150 dp
						// target. Any Exception or Error is printed and leaves bmp null.
						if(android.os.Build.VERSION.SDK_INT >= 29) {
							try {
								bmp = ((Context)contextRef.get()).getApplicationContext().getContentResolver().loadThumbnail(fpath,new Size(MediaUtils.dpToPx((Context)contextRef.get(),150),MediaUtils.dpToPx((Context)contextRef.get(),150)),null);
							}catch(Exception|Error e) {
								e.printStackTrace();
							}
						}
						else {	
							bmp = MediaUtils.getVideoThumbnail((Context)contextRef.get(),fpath);
						}
						// A null bitmap from either path falls back to decoding the
						// errorplaceholder resource.
						if(bmp == null) bmp = BitmapFactory.decodeResource(((Context)contextRef.get()).getResources(),errorplaceholder);
						((ImageView)findViewById(ImageTextIds.IMAGE)).setImageBitmap(bmp);
						// This branch always reports false to the presenter, even when a thumbnail
						// was found, and returns without Glide or imageListener.
						if(presenterRef.get() != null)((ImageTextContract)presenterRef.get()).onVisibilityChanged(false);
						return;
					}
  				// The layout size is read inside the posted task rather than before posting,
  				// because a view that has not been laid out yet can report 0. Only the disable
  				// path uses DiskCacheStrategy.NONE and skipMemoryCache(true); the other branch caches with
  				// DiskCacheStrategy.ALL.
  				if(disable) Glide.with((Context)contextRef.get()).load(fpath).placeholder(placeholder).error(errorplaceholder).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).override(((RelativeLayout)findViewById(ImageTextIds.IMAGE_LAYOUT)).getWidth(),((RelativeLayout)findViewById(ImageTextIds.IMAGE_LAYOUT)).getHeight()).listener(imageListener).into(((ImageView)findViewById(ImageTextIds.IMAGE)));
				else Glide.with((Context)contextRef.get()).load(fpath).placeholder(placeholder).error(errorplaceholder).diskCacheStrategy(DiskCacheStrategy.ALL).override(((RelativeLayout)findViewById(ImageTextIds.IMAGE_LAYOUT)).getWidth(),((RelativeLayout)findViewById(ImageTextIds.IMAGE_LAYOUT)).getHeight()).listener(imageListener).into(((ImageView)findViewById(ImageTextIds.IMAGE)));
				
			}	
		});
	}

		/**
		 * Makes the action image visible; pause() sets it back to GONE.
		 */
		@Override
		public void hideContent() {
		((ImageView)findViewById(ImageTextIds.ACTION_IMAGE)).setVisibility(View.VISIBLE);
	}


	/**
	 * Sizes the extra image to width by height and applies alpha. Size and alpha are set even when
	 * the context is gone and the Glide load is skipped. The load uses no placeholder, override or
	 * listener.
	 */
	@Override
	public void setBitmapWithRadius(android.graphics.Bitmap b,int width,int height,float alpha) {
		((ImageView)findViewById(ImageTextIds.EXTRA_IMAGE)).getLayoutParams().width = width;
		((ImageView)findViewById(ImageTextIds.EXTRA_IMAGE)).getLayoutParams().height = height;
		if(contextRef.get() != null) Glide.with((Context)contextRef.get()).load(b).into(((ImageView)findViewById(ImageTextIds.EXTRA_IMAGE)));
		((ImageView)findViewById(ImageTextIds.EXTRA_IMAGE)).setAlpha(alpha);
	}
	
	/**
	*Creates imagetextview view elements and attaches listeners to them
	*@param context is the activity context of the device
	*@return void
	**/
	public void initView(Context context) {
	
		// These params fill the parent; setViewDimensionWidth and setViewDimensionHeight later
		// modify the params object the view holds.
		this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
		LayoutInflater inflater = (LayoutInflater)((Context)contextRef.get()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot true makes the inflated views children of this tile, which every
		// findViewById call depends on.
		inflater.inflate(ImageTextLayouts.IMAGE_TEXT,this,true);
		// A click anywhere on the tile is forwarded to onItemClick when the presenter is still
		// alive.
		this.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if(presenterRef.get() != null)((ImageTextContract)presenterRef.get()).onItemClick();
			}
		
		});
		// Returning true consumes the long click, so no ordinary click follows the onSelect call.
		this.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(presenterRef.get() != null)((ImageTextContract)presenterRef.get()).onSelect();
				return true;
			}
		});
		((ImageView)findViewById(ImageTextIds.ACTION_IMAGE)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if(presenterRef.get() != null)((ImageTextContract)presenterRef.get()).onActionClick();
			}
		});

		((ImageView)findViewById(ImageTextIds.ACTION_IMAGE)).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v)
			{
				// A long press on the action image calls onActionRelease and likewise consumes the
				// event.
				if(presenterRef.get() != null)((ImageTextContract)presenterRef.get()).onActionRelease();
				return true;
			}
		});

			((ImageView)findViewById(ImageTextIds.VIEW_BUTTON)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if(presenterRef.get() != null)((ImageTextContract)presenterRef.get()).onButtonClick();
			}
		});

	// This listener is shared by every Glide load into the main image. Both callbacks return
	// false, so Glide still applies the loaded resource or error drawable to the target itself.
	imageListener = new RequestListener() {
		@Override
		public boolean onLoadFailed(GlideException glex, Object image, Target target, boolean isFirst) {
			// A failed load reports false to the presenter.
			if(presenterRef.get() != null)((ImageTextContract)presenterRef.get()).onVisibilityChanged(false);
			return false;
		}
		/**
			*Callback when the image has been successfully loaded.
			*/
			
		@Override
		public boolean onResourceReady(Object resource, Object image,Target target, DataSource data, boolean isFirst) {	
			// The cast assumes a Drawable, which is what Glide's default load(...).into(ImageView)
			// requests deliver.
			return handleReady(( Drawable)resource,image,target,data,isFirst);
		}
		// Reports true to the presenter; the remaining parameters are unused.
		public boolean handleReady(final Drawable resource, Object image, final Target target, final DataSource data, final boolean isFirst) {
			if(presenterRef.get() != null)((ImageTextContract)presenterRef.get()).onVisibilityChanged(true);
			return false;
		}
	};
}

	/**
	*Hides the view button
	**/
	@Override
	public void clearImage() {
		((ImageView)findViewById(ImageTextIds.VIEW_BUTTON)).setVisibility(View.GONE);
	}

	
	/**
	 * Shows the view button; clearImage is the call that sets it to GONE.
	 */
	@Override
	public void showImage() {
		((ImageView)findViewById(ImageTextIds.VIEW_BUTTON)).setVisibility(View.VISIBLE);
	}


	/**
	*Loads a drawable resource into the image
	*@param i is the resource id. 
	* @param r is the place holder resoure id.
	* @param e is the error resoure id.
	**/
	@Override
	public void setColorFilter2(final int i,final int r,final int e) {
		// Visibility changes at once while the load waits for the posted task. The load is dropped
		// if the view detaches before the task runs.
		if(contextRef.get() == null) return;
		((ImageView)findViewById(ImageTextIds.IMAGE)).setVisibility(View.VISIBLE);
		((RelativeLayout)findViewById(ImageTextIds.IMAGE_LAYOUT)).post(new Runnable() {					
			@Override
			public void run() {				
				if(contextRef.get() == null || attached == false) return;
     		// Loads the resource id i with DiskCacheStrategy.ALL, using the image layout's current
     		// width and height as the override.
     		Glide.with((Context)contextRef.get()).load(i).placeholder(r).error(e).diskCacheStrategy(DiskCacheStrategy.ALL).override(((RelativeLayout)findViewById(ImageTextIds.IMAGE_LAYOUT)).getWidth(),((RelativeLayout)findViewById(ImageTextIds.IMAGE_LAYOUT)).getHeight()).listener(imageListener).into(((ImageView)findViewById(ImageTextIds.IMAGE)));
	}
	});
	}

	/**
	*Shows the checked image
	**/
	@Override
	public void hideImage() {
		((ImageView)findViewById(ImageTextIds.CHECKED_IMAGE)).setVisibility(View.VISIBLE);
	}

	/**
	*Set margins of the image and set position of the image to layoutpos.
	*@param cw is the width of the image
	*@param ch is the height of the image
	*@param pad is the margin on all sides
	*@param layoutpos refers to the relative layout position value
	**/
	@Override
	public void setMargins2(int cw, int ch,int pad,int layoutpos) 
 	{
		((ImageView)findViewById(ImageTextIds.CHECKED_IMAGE)).getLayoutParams().width = cw;
		((ImageView)findViewById(ImageTextIds.CHECKED_IMAGE)).getLayoutParams().height = ch;
  		// width and height are written into this same params object. addRule then appends a
  		// RelativeLayout verb rule without an anchor. Earlier rules are never removed, so rules
  		// accumulate across calls.
  		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)((ImageView)findViewById(ImageTextIds.CHECKED_IMAGE)).getLayoutParams();
		rlp.addRule(layoutpos);
		((ImageView)findViewById(ImageTextIds.CHECKED_IMAGE)).setLayoutParams(rlp);
		((ViewGroup.MarginLayoutParams)((ImageView)findViewById(ImageTextIds.CHECKED_IMAGE)).getLayoutParams()).setMargins(pad,pad,pad,pad);
	}

	
	/**
	 * Configures the action image with size w by h, a Glide load of b when the context is alive,
	 * an extra layout rule and alpha.
	 */
	@Override
	public void applyBitmap(Bitmap b,int w,int h,int grav,float alpha) {
		((ImageView)findViewById(ImageTextIds.ACTION_IMAGE)).getLayoutParams().width = w;
		((ImageView)findViewById(ImageTextIds.ACTION_IMAGE)).getLayoutParams().height = h;
		if(contextRef.get() != null) Glide.with((Context)contextRef.get()).load(b).into(((ImageView)findViewById(ImageTextIds.ACTION_IMAGE)));
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)((ImageView)findViewById(ImageTextIds.ACTION_IMAGE)).getLayoutParams();
		// grav goes to addRule, so it must be a RelativeLayout rule constant, not a Gravity value.
		rlp.addRule(grav);
		((ImageView)findViewById(ImageTextIds.ACTION_IMAGE)).setLayoutParams(rlp);
		((ImageView)findViewById(ImageTextIds.ACTION_IMAGE)).setAlpha(alpha);
	}
	
			
	/**
	 * Loads resource id i with placeholder r and error e; the body matches setColorFilter2
	 * exactly.
	 */
	@Override
	public void setGravity2(final int i,final int r,final int e) {
	if(contextRef.get() == null) return;
		((ImageView)findViewById(ImageTextIds.IMAGE)).setVisibility(View.VISIBLE);
		((RelativeLayout)findViewById(ImageTextIds.IMAGE_LAYOUT)).post(new Runnable() {					
			@Override
			public void run() {					
				if(contextRef.get() == null || attached == false) return;
		      Glide.with((Context)contextRef.get()).load(i).placeholder(r).error(e).diskCacheStrategy(DiskCacheStrategy.ALL).override(((RelativeLayout)findViewById(ImageTextIds.IMAGE_LAYOUT)).getWidth(),((RelativeLayout)findViewById(ImageTextIds.IMAGE_LAYOUT)).getHeight()).listener(imageListener).into(((ImageView)findViewById(ImageTextIds.IMAGE)));
	}
	});
	}
	
	/**
	 * Loads a Bitmap through the same posted, size-overridden Glide flow used for resource ids.
	 */
	@Override
	public void setBitmap(Bitmap b,final int r,final int e) {
		if(contextRef.get() == null) return;
		((ImageView)findViewById(ImageTextIds.IMAGE)).setVisibility(View.VISIBLE);
		((RelativeLayout)findViewById(ImageTextIds.IMAGE_LAYOUT)).post(new Runnable() {					
			@Override
			public void run() {			
				if(contextRef.get() == null || attached == false) return;
     		// The Runnable captures b, so the bitmap stays referenced until the posted task has
     		// run.
     		Glide.with((Context)contextRef.get()).load(b).placeholder(r).error(e).diskCacheStrategy(DiskCacheStrategy.ALL).override(((RelativeLayout)findViewById(ImageTextIds.IMAGE_LAYOUT)).getWidth(),((RelativeLayout)findViewById(ImageTextIds.IMAGE_LAYOUT)).getHeight()).listener(imageListener).into(((ImageView)findViewById(ImageTextIds.IMAGE)));
			}
	});
	}
	
	/**
	 * Sizes the view button to iw by ih with equal margins of pad, applied at the next layout
	 * pass.
	 */
	@Override
	public void setSize(int iw,int ih,int pad) {
		((ImageView)findViewById(ImageTextIds.VIEW_BUTTON)).getLayoutParams().width = iw;
		((ImageView)findViewById(ImageTextIds.VIEW_BUTTON)).getLayoutParams().height = ih;
		((ViewGroup.MarginLayoutParams)((ImageView)findViewById(ImageTextIds.VIEW_BUTTON)).getLayoutParams()).setMargins(pad,pad,pad,pad);
	}
	
	/**
	 * Only the label's height changes, to MATCH_PARENT.
	 */
	@Override
	public void toggleChecked() {
		((TextView)findViewById(ImageTextIds.LABEL)).getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
	}

	/**
	*Clears the image and sets text to empty
	*@return void
	**/
	@Override
	public void clearSelection() {
		((ImageView)findViewById(ImageTextIds.IMAGE)).setImageBitmap(null);
			// setText2 also makes the label VISIBLE, so clearing leaves an empty label that is
			// still shown.
			setText2("");
	}


	/**
	 * txt is handed to Glide as a string model, such as a URI or file path, and loaded into the
	 * main image.
	 */
	@Override
	public void setLabel(final String txt,final int r,final int e) {
		if(contextRef.get() == null) return;
		((ImageView)findViewById(ImageTextIds.IMAGE)).setVisibility(View.VISIBLE);
		((RelativeLayout)findViewById(ImageTextIds.IMAGE_LAYOUT)).post(new Runnable() {					
			@Override
			public void run() {				
				if(contextRef.get() == null || attached == false) return;
		      Glide.with((Context)contextRef.get()).load(txt).placeholder(r).error(e).diskCacheStrategy(DiskCacheStrategy.ALL).override(((RelativeLayout)findViewById(ImageTextIds.IMAGE_LAYOUT)).getWidth(),((RelativeLayout)findViewById(ImageTextIds.IMAGE_LAYOUT)).getHeight()).listener(imageListener).into(((ImageView)findViewById(ImageTextIds.IMAGE)));
			}
	}
	);
	}

	/**
	 * Raw bytes go through the same posted flow; Glide decodes them into the main image.
	 */
	@Override
	public void setImageBytes(final byte[] bs,final int r,final int e) {
		if(contextRef.get() == null) return;
		((ImageView)findViewById(ImageTextIds.IMAGE)).setVisibility(View.VISIBLE);
		((RelativeLayout)findViewById(ImageTextIds.IMAGE_LAYOUT)).post(new Runnable() {					
			@Override
			public void run() {				
				if(contextRef.get() == null || attached == false) return;
		      // Byte arrays are loaded with DiskCacheStrategy.NONE, unlike the other sources.
		      Glide.with((Context)contextRef.get()).load(bs).placeholder(r).error(e).diskCacheStrategy(DiskCacheStrategy.NONE).override(((RelativeLayout)findViewById(ImageTextIds.IMAGE_LAYOUT)).getWidth(),((RelativeLayout)findViewById(ImageTextIds.IMAGE_LAYOUT)).getHeight()).listener(imageListener).into(((ImageView)findViewById(ImageTextIds.IMAGE)));
			}					
		});
	}
	 
 /**
  * GONE removes the label from layout as well as from view; setText2 shows it again.
  */
 @Override
 public void refresh() {
		((TextView)findViewById(ImageTextIds.LABEL)).setVisibility(View.GONE);
	}

	/**
	 * Animates the whole image layout, while animateOut animates only the main image inside it.
	 */
	@Override
	public void startAnimation2(Animation anim2) {
		((RelativeLayout)findViewById(ImageTextIds.IMAGE_LAYOUT)).startAnimation(anim2);
	}

	/**
	 * The posted load tasks read attached; a task that runs while detached skips its load.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		attached = false;
	}


	/**
	 * invalidate after each measure pass requests a redraw whenever the tile is remeasured.
	 */
	@Override
	protected void onMeasure(int w,int h) {
		super.onMeasure(w,h);
		invalidate();
	}

	@Override
	public void pause() {
		((ImageView)findViewById(ImageTextIds.ACTION_IMAGE)).setVisibility(View.GONE);
	}

	/**
	 * EXIT_LAYOUT is used only here.
	 */
	@Override
	public void startExitAnimation(Animation anim) {
	((RelativeLayout)findViewById(ImageTextIds.EXIT_LAYOUT)).startAnimation(anim);
	}	

	/**
	 * Hides the main image; every posted loader sets it VISIBLE again before posting.
	 */
	@Override
	public void reset() {
		((ImageView)findViewById(ImageTextIds.IMAGE)).setVisibility(View.GONE);
	}

	/**
	 * Adds two anchorless RelativeLayout rules, i and s, to the view button. Rules added by
	 * earlier calls remain.
	 */
	@Override
	public void setDimensions(int i,int s) {
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)((ImageView)findViewById(ImageTextIds.VIEW_BUTTON)).getLayoutParams();
  	rlp.addRule(i);
		rlp.addRule(s);
		((ImageView)findViewById(ImageTextIds.VIEW_BUTTON)).setLayoutParams(rlp);
		
	}

	/**
	 * Requires a view with id CARD_VIEW, such as the card that resetState adds. If none exists,
	 * findViewById returns null and setRadius throws NullPointerException.
	 */
	@Override
	public void setCardCornerRadiusInDP(final float f) {
			((CardView)findViewById(ImageTextIds.CARD_VIEW)).setRadius(f);
	}

	/**
	 * Shares CHECKED_IMAGE with setUnCheckedImage, so the resource set last is the one shown.
	 */
	@Override
	public void setCheckedImage(final int resource) {
		((ImageView)findViewById(ImageTextIds.CHECKED_IMAGE)).setImageResource(resource);
	}

	@Override
	public void setCheckedImageColorFilter(int color) {
		((ImageView)findViewById(ImageTextIds.CHECKED_IMAGE)).setColorFilter(color);
	}

	@Override
	public void setExtraImageColorFilter(int color) {
		((ImageView)findViewById(ImageTextIds.EXTRA_IMAGE)).setColorFilter(color);
	}

	@Override
	public void setExtraImageGravity(int g) {
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)((ImageView)findViewById(ImageTextIds.EXTRA_IMAGE)).getLayoutParams();
		rlp.addRule(g);
		((ImageView)findViewById(ImageTextIds.EXTRA_IMAGE)).setLayoutParams(rlp);
	}

	@Override
	public void setImageScaleType(final ImageView.ScaleType type) {
		((ImageView)findViewById(ImageTextIds.IMAGE)).setScaleType(type);
	}

	@Override
	public void setTextAllCaps(final boolean caps) {
		((TextView)findViewById(ImageTextIds.LABEL)).setAllCaps(caps);
	}

	/**
	 * The int goes straight to TextView.setTextColor, so it must be a colour value, not a resource
	 * id.
	 */
	@Override
	public void setTextColor(final int resource) {
		((TextView)findViewById(ImageTextIds.LABEL)).setTextColor(resource);

	}

	@Override
	public void setTextFont(final Typeface typeface) {
		((TextView)findViewById(ImageTextIds.LABEL)).setTypeface(typeface);
	}

	/**
	 * COMPLEX_UNIT_DIP sizes text in dp, so it does not follow the user's font scale as sp would.
	 */
	@Override
	public void setTextSize(final int size) {
		((TextView)findViewById(ImageTextIds.LABEL)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
	}

	@Override
	public void setTextViewGravity(final int gravity) {
		((TextView)findViewById(ImageTextIds.LABEL)).setGravity(gravity);
	}

	/**
	 * Writes the same CHECKED_IMAGE view as setCheckedImage; whichever runs last wins.
	 */
	@Override
	public void setUnCheckedImage(final int res) {
	  ((ImageView)findViewById(ImageTextIds.CHECKED_IMAGE)).setImageResource(res);
	}

	/**
	 * Shares its target with setCheckedImageColorFilter, so the filter set last applies.
	 */
	@Override
	public void setUnCheckedImageColorFilter(final int color) {
 		((ImageView)findViewById(ImageTextIds.CHECKED_IMAGE)).setColorFilter(color);
	}

	/**
	 * A solid colour replaces any background set through setViewBackgroundDrawable, and the
	 * reverse also holds.
	 */
	public void setViewBackgroundColor(final int color) {
		setBackgroundColor(color);
	}

	@Override
	public void setViewBackgroundDrawable(GradientDrawable dg) {
		 setBackground(dg);
	}

	@Override
	public void setViewButtonBitmap(final android.graphics.Bitmap b) {
		// Loads into the view button with no override or listener; nothing happens once the
		// context is gone.
		if(contextRef.get() != null) Glide.with( (Context)contextRef.get()).load(b).into(((ImageView)findViewById(ImageTextIds.VIEW_BUTTON)));
	}

	@Override
	public void setViewButtonColorFilter(final int c) {
		((ImageView)findViewById(ImageTextIds.VIEW_BUTTON)).setColorFilter(c);
	}

	@Override
	public void setViewButtonGravity(int g) {
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)((ImageView)findViewById(ImageTextIds.VIEW_BUTTON)).getLayoutParams();
		rlp.addRule(g);
		((ImageView)findViewById(ImageTextIds.VIEW_BUTTON)).setLayoutParams(rlp);
	}

	@Override
	public void setViewDimensionHeight(final int height) {
		// Changes the current params in place; the new height applies at the next layout pass.
		getLayoutParams().height = height;
	}

	@Override
	public void setViewDimensionWidth(final int width) {
		getLayoutParams().width = width;
	}

	/**
	*Sets the margin on all sides once the view has been laid out
	**/
	@Override
	public void setViewMargin(final int margin) {
		// Posted so it runs after pending layout work, when the parent's params are in place.
		post(new Runnable() {
			@Override
			public void run() {
        	// The cast needs the parent to supply MarginLayoutParams; otherwise ClassCastException
        	// is thrown when the task runs.
        	ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
    			params.setMargins(margin, margin, margin, margin);
    			// setLayoutParams plus requestLayout makes the parent lay the tile out again with
    			// the new margins.
    			setLayoutParams(params);
    			requestLayout();
			}
		});
	}

	/**
	 * Padding goes on the inner container, not on the tile itself, so it insets the inflated
	 * content.
	 */
	@Override
	public void setViewPadding(final int padding) {
		((RelativeLayout)findViewById(ImageTextIds.CONTAINER)).setPadding(padding,padding,padding,padding);
	}

	/**
	*Sets the label text
	*@param lbl is the label string
	*@return void
	**/
	@Override
	public void setText2(String lbl) {
		((TextView)findViewById(ImageTextIds.LABEL)).setText(lbl);
		((TextView)findViewById(ImageTextIds.LABEL)).setVisibility(View.VISIBLE);
		
	}

	/**
	 * font is handed to Glide as a string model and loaded into the main image, just as setLabel
	 * does.
	 */
	@Override
	public void setTextStyle(final String font,final int r,final int e) {
		if(contextRef.get() == null) return;
		((ImageView)findViewById(ImageTextIds.IMAGE)).setVisibility(View.VISIBLE);
		((RelativeLayout)findViewById(ImageTextIds.IMAGE_LAYOUT)).post(new Runnable() {					
			@Override
			public void run() {				
				if(contextRef.get() == null || attached == false) return;
		      Glide.with((Context)contextRef.get()).load(font).placeholder(r).error(e).diskCacheStrategy(DiskCacheStrategy.ALL).override(((RelativeLayout)findViewById(ImageTextIds.IMAGE_LAYOUT)).getWidth(),((RelativeLayout)findViewById(ImageTextIds.IMAGE_LAYOUT)).getHeight()).listener(imageListener).into(((ImageView)findViewById(ImageTextIds.IMAGE)));
			}				
		});
	}

	@Override
	public void setTextPosition(int r,int iw,int ih) {
		((ImageView)findViewById(ImageTextIds.IMAGE)).getLayoutParams().width = iw;
		((ImageView)findViewById(ImageTextIds.IMAGE)).getLayoutParams().height = ih;
		((ImageView)findViewById(ImageTextIds.IMAGE)).setImageResource(r);
	  // Sets the resource directly without Glide or imageListener, then adds the RelativeLayout
	  // rule with constant 13 to the main image.
	  RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)((ImageView)findViewById(ImageTextIds.IMAGE)).getLayoutParams();
		rlp.addRule(13);
		((ImageView)findViewById(ImageTextIds.IMAGE)).setLayoutParams(rlp);
	}

	@Override
	public void animateIn(Animation fadein) {
		((TextView)findViewById(ImageTextIds.LABEL)).startAnimation(fadein);
	}

	/**
	 * Makes the extra image visible.
	 */
	@Override
	public void hide() {
		((ImageView)findViewById(ImageTextIds.EXTRA_IMAGE)).setVisibility(View.VISIBLE);
	}
	
	@Override
	public void animateOut(Animation fadeout) {
		((ImageView)findViewById(ImageTextIds.IMAGE)).startAnimation(fadeout);
	}
	
	/**
	 * Adds two anchorless rules, r and s, to the extra image; rules from earlier calls remain.
	 */
	@Override
	public void setSizeRange(int r,int s) {
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)((ImageView)findViewById(ImageTextIds.EXTRA_IMAGE)).getLayoutParams();
		rlp.addRule(r);
		rlp.addRule(s);
		((ImageView)findViewById(ImageTextIds.EXTRA_IMAGE)).setLayoutParams(rlp);
	}



}
