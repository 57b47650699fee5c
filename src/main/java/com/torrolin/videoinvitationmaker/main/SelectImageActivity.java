/*
 * Lets the user pick a background and an aspect ratio or pixel size, then opens PosterActivity
 * with those choices. onCreate builds five tabs and a ViewPager of background fragments, and loads
 * the ContentFragment ratio chooser into image_container, an overlay that slides in over the
 * pager. The ratio callbacks store the ratio and hide the overlay. The gradient callbacks store
 * the background choice and either open the poster or go through PremiumActivity first. Picked or
 * captured images go through CropActivity (request 4) before the poster opens. The fields
 * resourceName, hexColor, colorArray_, imageUri and the others are the shared state that
 * startPosterActivity packs into the intent, and onResume and onPause drive the banner ad from the
 * "isAdsDisabled" preference.
 */
package com.torrolin.videoinvitationmaker.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.legacy.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.torrolin.videoinvitationmaker.R;
import com.torrolin.videoinvitationmaker.utility.BitmapHelper;
import com.torrolin.videoinvitationmaker.utility.DepthPageTransformer;
import com.torrolin.videoinvitationmaker.utility.ErrorLogger;
import com.torrolin.videoinvitationmaker.utility.FixedSpeedScroller;

import ratio.chooser.ui.fragment.ContentFragment;
import ratio.chooser.ui.fragment.RatioSelectionListener;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabHost;
import it.neokree.materialtabs.MaterialTabListener;

import java.io.File;
import java.lang.reflect.Field;

public class SelectImageActivity extends AppCompatActivity implements MaterialTabListener,View.OnClickListener,BackgroundSelectionListener,RatioSelectionListener

{
	TabPagerAdapter pagerAdapter;
	ViewPager pager;
	MaterialTabHost tabHost;
	private Typeface tabTypeface;
	private Typeface titleTypeface;
	private Animation slideInAnimation, slideOutAnimation;
	private TextView ratioLabel;

	/**
	 * Starts as "1:1". onRatioSelected replaces it with whatever string the chooser gives.
	 * onSizeSelected replaces it with a four-part "reduced:reduced:first:second" string. It is
	 * passed to CropActivity, PosterActivity and ColorFragment2.
	 */
	private String ratio = "1:1";
	/**
	 * Controls back handling while the chooser overlay is showing. Until a ratio or size has been
	 * picked, back leaves the activity instead of hiding the overlay.
	 */
	private boolean ratioChosen = false;
	RelativeLayout imageContainer;
	String profileName,gradientType = "LINEAR";
	File tempImageFile;
	/**
	 * Bitmap dimensions read from the CropActivity result extras and forwarded unchanged to
	 * PosterActivity.
	 */
	int bitWidth=0,bitHeight=0;
	/**
	 * Puts the ratio chooser into the overlay container, then slides the container into view once
	 * the task finishes.
	 */
	public class LoadFragmentTask extends
	AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			// Keeps the new ContentFragment in contentFragment so that onActivityResult can
			// forward results to it.
			getFragmentManager().beginTransaction().replace(R.id.image_container, contentFragment = new ContentFragment(), "fragment").commit();
			return "yes";
		}

		@Override
		protected void onPostExecute(String result) {
			// onPostExecute runs on the UI thread, so the view animation and visibility change are
			// made here rather than in doInBackground.
			imageContainer.startAnimation(slideInAnimation);
			imageContainer.setVisibility(View.VISIBLE);
		}

	}
	/**
	 * Supplies the pager pages by index. getItem's order has to line up with the tab order in
	 * setupTabs, because onTabSelected uses the tab position as the page index.
	 */
	private class TabPagerAdapter extends FragmentPagerAdapter {

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			if (position == 0) {
				return BitmapHelper.getStyledText(SelectImageActivity.this, tabTypeface, R.string.txt_defalut);
			}else if (position == 1) {
				return BitmapHelper.getStyledText(SelectImageActivity.this, tabTypeface, R.string.txt_backgrounds);
			}else if (position == 2) {
				return BitmapHelper.getStyledText(SelectImageActivity.this, tabTypeface, R.string.txt_texture);
			}else if (position == 3) {
				return BitmapHelper.getStyledText(SelectImageActivity.this, tabTypeface, R.string.txt_image);
			} else if (position == 4) {
				return BitmapHelper.getStyledText(SelectImageActivity.this, tabTypeface, R.string.txt_gradient);
			} else if (position == 5) {
				return BitmapHelper.getStyledText(SelectImageActivity.this, tabTypeface, R.string.txt_color);
			}
			
			return "";
		}

		@Override
		public Fragment getItem(int position) {
			// Each call builds a new fragment and overwrites the matching field, so the fields
			// always point at the most recently created page. The order is background, texture,
			// image, ColorFragment2, then ColorFragment, and any position past 4 returns null.
			if (position == 0) {
				backgroundFragment = new BackgroundFragment();
				Bundle args = new Bundle();
				args.putString("backgrndName", "");
				backgroundFragment.setArguments(args);

				return backgroundFragment;

			}else if (position == 1) {
				textureFragment = new TextureFragment();
				return textureFragment;
			} else if (position == 2) {
				imageFragment = new ImageFragment();
				return imageFragment;

			}  else if (position == 3) {				
				// ColorFragment2 receives the ratio in effect when it is created. Later changes
				// reach it through setRatio in onRatioSelected and onSizeSelected.
				colorFragment = new ColorFragment2();
				Bundle args = new Bundle();
				args.putString("typeGradient", "");
				args.putIntArray("colorArr", null);
				args.putSerializable("orintation", null);
				args.putInt("prog_radious", 0);
				 args.putString("ratio", ratio);
				colorFragment.setArguments(args);

				return colorFragment;

			} else if (position == 4) {				
				gradientFragment = new ColorFragment();
				// Only the ColorFragment page is given this activity as its listener here, so its
				// gradient choices come back through onGradientApplied or onGradientPremium.
				gradientFragment.setListener(SelectImageActivity.this);
				Bundle args = new Bundle();
				args.putString("hexColor", "");
				gradientFragment.setArguments(args);

				return gradientFragment;

			} 

			return null;
		}

		@Override
		public int getCount() {
			// Five pages, one for each tab added in setupTabs.
			return 5;
		}
	}
	String resourceName = "";
	String hexColor = "";
	/**
	 * Default gradient settings used by startPosterActivity until onGradientApplied or
	 * onGradientPremium overwrites them.
	 */
	int[] colorArray_ = {Color.parseColor("#ffb400"), Color.parseColor("#f50c0c")};
	private Orientation orientations_ = Orientation.TOP_BOTTOM;
	int progressRadius = 50;

	BackgroundFragment backgroundFragment = null;
	TextureFragment textureFragment = null;
	ImageFragment imageFragment = null;
	ColorFragment gradientFragment = null;
	ColorFragment2 colorFragment = null;
	ContentFragment contentFragment = null;
	Uri imageUri = null;
	Rect sourceBounds = null;
	/**
	 * Uses reflection to swap ViewPager's private mScroller for a FixedSpeedScroller, so that page
	 * changes animate at that scroller's speed. If the field lookup or assignment throws, the
	 * error is logged and the pager keeps its own scroller.
	 */
	private void setupScroller() {
		try {
			// swap in a custom scroller through reflection
			Class<?> viewpager = ViewPager.class;
			Field scroller;
			scroller = viewpager.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			FixedSpeedScroller scrollerObject = new FixedSpeedScroller(
					pager.getContext());
			scroller.set(pager, scrollerObject);

		} catch (Exception e) {
			ErrorLogger.log(e, "Exception");
			Log.e("texting", "error of change scroller ", e);

		}
	}

	/**
	 * Needs pager and tabHost to be set already, which setupTabs does before calling this. The
	 * page listener moves the tab highlight when the user swipes, and onTabSelected moves the
	 * pager when a tab is tapped, so the two stay in step.
	 */
	private void setupPager() {
		pagerAdapter = new TabPagerAdapter(getFragmentManager());
		pagerAdapter.notifyDataSetChanged();
		pager.setAdapter(pagerAdapter);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tabHost.setSelectedNavigationItem(position);
			}
		});
		pager.setPageTransformer(true, new DepthPageTransformer());
		setupScroller();
	}

	/**
	 * Finds the tab host and pager, then adds the five tabs in the same order as the pages
	 * returned by getItem.
	 */
	private void setupTabs() {
		tabHost = (MaterialTabHost) this.findViewById(R.id.tabHost);
		pager = (ViewPager) this.findViewById(R.id.pager);
		MaterialTab backgroundsTab = new MaterialTab(
				SelectImageActivity.this, false);
		MaterialTab textureTab = new MaterialTab(SelectImageActivity.this,
				false);
		MaterialTab imagesTab = new MaterialTab(
				SelectImageActivity.this, false);
		MaterialTab gradientTab = new MaterialTab(
				SelectImageActivity.this, false);
		MaterialTab colorTab = new MaterialTab(
				SelectImageActivity.this, false);

		backgroundsTab.setText(BitmapHelper.getStyledText(SelectImageActivity.this, tabTypeface, R.string.txt_backgrounds));
		backgroundsTab.setTabListener(SelectImageActivity.this);
		tabHost.addTab(backgroundsTab);

		textureTab.setText(BitmapHelper.getStyledText(SelectImageActivity.this, tabTypeface, R.string.txt_texture));
		textureTab.setTabListener(SelectImageActivity.this);
		tabHost.addTab(textureTab);
		
		imagesTab.setText(BitmapHelper.getStyledText(SelectImageActivity.this, tabTypeface, R.string.txt_image));
		imagesTab.setTabListener(SelectImageActivity.this);
		tabHost.addTab(imagesTab);

		gradientTab.setText(BitmapHelper.getStyledText(SelectImageActivity.this, tabTypeface, R.string.txt_gradient));
		gradientTab.setTabListener(SelectImageActivity.this);
		tabHost.addTab(gradientTab);
		
		
		colorTab.setText(BitmapHelper.getStyledText(SelectImageActivity.this, tabTypeface, R.string.txt_color));
		colorTab.setTabListener(SelectImageActivity.this);
		tabHost.addTab(colorTab);
		try
		{
		    // Reads the private field named "c" of each tab as a TextView to apply the tab
		    // typeface. Any failure is logged and the tabs keep their default font.
		    Field field = MaterialTab.class.getDeclaredField("c"); // the name of the field
		    field.setAccessible(true);
		    ((TextView) field.get(backgroundsTab)).setTypeface(tabTypeface);
		    ((TextView) field.get(textureTab)).setTypeface(tabTypeface);
		    ((TextView) field.get(imagesTab)).setTypeface(tabTypeface);
		    ((TextView) field.get(gradientTab)).setTypeface(tabTypeface);
		    ((TextView) field.get(colorTab)).setTypeface(tabTypeface);

		}
		catch (Exception ex)
		{
		 	ErrorLogger.log(ex, "Exception");
		    ex.printStackTrace();
		}
	
		// Runs last because setupPager uses the pager looked up at the top of this method.
		setupPager();
	}

	@Override
	public void onTabReselected(MaterialTab tab) {
	}

	@Override
	public void onTabSelected(MaterialTab tab) {
		// After releaseMemory has set pager to null, a late tab callback does nothing instead of
		// throwing.
		if (pager != null)
			pager.setCurrentItem(tab.getPosition(), true);
	}

	@Override
	public void onTabUnselected(MaterialTab tab) {
	}

	/**
	 * Called from onDestroy. Drops the references to the fragments, tab host and pager, then asks
	 * the runtime to finalize and collect.
	 */
	public void releaseMemory() {
		try {
			backgroundFragment = null;
			textureFragment = null;
			imageFragment = null;
			gradientFragment = null;
			colorFragment = null;
			tabHost = null;
			pager = null;
			contentFragment = null;
			System.runFinalization();
			Runtime.getRuntime().gc();
			System.gc();
		} catch (Exception e) {
			ErrorLogger.log(e, "Exception");
			e.printStackTrace();
		}
	}
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager 
		= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// Returns true only when an active network exists and reports itself connected. onResume
		// uses this to hide the ad view when offline.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		try {
			// All three forwards share one try block. If one throws, for example because its field
			// is still null since that page was never created, the later forwards are skipped. The
			// forwarding happens whatever the result code is.
			backgroundFragment.onActivityResult(requestCode, resultCode, data);
			textureFragment.onActivityResult(requestCode, resultCode, data);
			contentFragment.onActivityResult(requestCode, resultCode, data);
		} catch (NullPointerException ex) {
			ErrorLogger.log(ex, "Exception");
			ex.printStackTrace();
		} catch (RuntimeException ex) {
			ErrorLogger.log(ex, "Exception");
			ex.printStackTrace();
		} catch (Exception ex) {
			ErrorLogger.log(ex, "Exception");
			ex.printStackTrace();
		}


		if (resultCode == RESULT_OK) {
			// A missing data intent is accepted only for request codes 9062, 4, 1123 and 1018. Any
			// other OK result without data shows the pick-an-image dialog and stops.
			if (data == null&&requestCode != 9062&&requestCode != 4&&requestCode != 1123&&requestCode != 1018) {
				AlertDialog alertDialog = new AlertDialog.Builder(this,  android.R.style.Theme_DeviceDefault_Dialog)
				.setMessage( DrawableRenderer.getStyledText(this,  Typeface.DEFAULT, R.string.picUpImg))
				.setPositiveButton(DrawableRenderer.getStyledText(this,  Typeface.DEFAULT, R.string.ok),
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
				alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
				alertDialog.show();
				return;
			}else
			{
				// The picked image URI is sent to CropActivity together with the current ratio,
				// under request code 4, so its result comes back to the code-4 branch below.
				if(requestCode ==  9072)
				{
					Uri	pickedImage1 = data.getData();
					if(pickedImage1 != null)
					{
						try {
							Intent cropintent = new Intent(SelectImageActivity.this,CropActivity.class);
							cropintent.putExtra("ratio", ratio);
							cropintent.setData(pickedImage1);
							startActivityForResult(cropintent, 4);
						} catch (Exception ex) {
							ErrorLogger.log(ex, "Exception");
							ex.printStackTrace();
						}
					}
				}
				// This branch ignores data. It reads temp.jpg from the root of external storage,
				// the same path onCreate assigns, and crops it only if the file exists.
				if(requestCode ==  9062)
				{
					tempImageFile = new File(Environment
							.getExternalStorageDirectory(), "temp.jpg");
					if(tempImageFile != null&&tempImageFile.exists())
					{
						try {
							Uri	pickedImage= Uri.fromFile(tempImageFile);
							if(pickedImage != null)
							{
								Intent cropintent = new Intent(SelectImageActivity.this,CropActivity.class);
								cropintent.putExtra("ratio", ratio);
								cropintent.setData(pickedImage);
								startActivityForResult(cropintent, 4);
							}
					} catch (Exception ex) {
						ErrorLogger.log(ex, "Exception");
						ex.printStackTrace();
					}
					}
				}
				// Handles the crop result. The poster opens with profile "Temp_Path" only when
				// both the image URI and the source bounds are present; otherwise an error dialog
				// is shown.
				if(requestCode ==  4)
				{
					imageUri = data.getData();
					sourceBounds = data.getSourceBounds();
					Bundle extras = data.getExtras();
					bitWidth = extras.getInt("bitWidth");
					bitHeight = extras.getInt("bitHeight");
					if(imageUri != null&&sourceBounds != null)
					{
						startPosterActivity(ratio,"Temp_Path");
						
					}else
					{
						
							final Dialog saveDialog = new Dialog(SelectImageActivity.this,android.R.style.Theme_DeviceDefault_Dialog);
							saveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							saveDialog.setCancelable(true);
							saveDialog
							.setContentView(R.layout.save_success_dialog);
							((TextView) saveDialog.findViewById(R.id.header))
							.setText(getResources().getString(R.string.error));
							((TextView) saveDialog.findViewById(R.id.txt_free))
							.setText(getResources().getString(R.string.picUpImg));
							Button btn_ok = (Button) saveDialog.findViewById(R.id.btn_ok);
							btn_ok.setTypeface(tabTypeface,Typeface.BOLD);
							btn_ok.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									saveDialog.dismiss();
								}
							});
							
							saveDialog.show();

					}

				}
				// Rebuilds the adapter so every page is recreated, then returns to the first tab
				// and page.
				if (requestCode == 1123 ) {
					tabHost.setSelectedNavigationItem(0);
					pagerAdapter = new TabPagerAdapter(getFragmentManager());
					pagerAdapter.notifyDataSetChanged();
					pager.setAdapter(pagerAdapter);
					pager.setCurrentItem(0,true);

				}
				// Request 1018 is the code used in onGradientPremium. The poster opens with the
				// gradient fields stored there only when "value" is "purchase" or "watchAds".
				if ( requestCode ==  1018) {
					Bundle b = data.getExtras();
					String fromActivity = b.getString("value");
					if(fromActivity.equals("purchase")||fromActivity.equals("watchAds"))
						startPosterActivity(ratio,profileName);
				
				}

			}
		}
	}

	@Override
	public void onBackPressed() {
		// While the overlay is showing, back hides it only after a ratio or size has been chosen.
		// In every other case the default back handling runs.
		if (imageContainer.getVisibility() == View.VISIBLE) {
			if (ratioChosen) {
				imageContainer.startAnimation(slideOutAnimation);
				imageContainer.setVisibility(View.GONE);
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bck:
			onBackPressed();
			break;
		case R.id.textview_rat:
				// Tapping the ratio label slides the chooser overlay back in so the ratio can be
				// changed.
				imageContainer.startAnimation(slideInAnimation);
				imageContainer.setVisibility(View.VISIBLE);
			break;
		
		

		default:
			break;
		}

	}
	 	 	 		
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	
		// The fullscreen flag is set before setContentView so the first layout pass already runs
		// fullscreen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_select_image);

		getSupportActionBar().hide();
		tabTypeface = DrawableRenderer.getTextTypeface(SelectImageActivity.this);
		titleTypeface = DrawableRenderer.getTitleTypeface(SelectImageActivity.this);
		// prefs is read in onResume and onPause, both of which run after onCreate, so it has to be
		// set here.
		prefs = PreferenceManager.getDefaultSharedPreferences(SelectImageActivity.this);


		slideInAnimation = DrawableRenderer.getSlideInAnimation(SelectImageActivity.this);
		slideOutAnimation = DrawableRenderer.getSlideOutAnimation(SelectImageActivity.this);

		ratioLabel = (TextView) findViewById(R.id.textview_rat);

		imageContainer = (RelativeLayout)findViewById(R.id.image_container);
		RelativeLayout crop= (RelativeLayout)findViewById(R.id.lay_crop);

		ratioLabel.setOnClickListener(this);
		ratioLabel.setText(getResources().getString(R.string.ratio) +": (1:1)");

		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int height = displayMetrics.heightPixels;
		int width = displayMetrics.widthPixels;

		// This is the same file path the request-9062 branch checks in onActivityResult.
		tempImageFile = new File(Environment
				.getExternalStorageDirectory(), "temp.jpg");

		TextView app_name = (TextView) findViewById(R.id.txt_appname);
		
		app_name.setTypeface(titleTypeface);


		// swallow touches so they do not reach the views below the container
		imageContainer.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch on the overlay, so while it is visible the
				// tabs and pager underneath get no input.
				return true;
			}
		});
		// The tabs and pager are built before the chooser fragment is loaded into the overlay.
		setupTabs();
		new LoadFragmentTask().execute("");



	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the references after the superclass teardown, then destroys the ad view if
		// onResume ever found one.
		releaseMemory();
		if (adView != null)
			adView.destroy();
	}

	AdView adView;
	SharedPreferences prefs;
	@Override
	protected void onPause() {
		super.onPause();
		// Mirrors onResume: adView is loaded only when ads are enabled, so it is paused only in
		// that case.
		if(!prefs.getBoolean("isAdsDisabled", false))
			adView.pause();
	}
	/**
	 * Set in onResume: true when ads are enabled and false when they are disabled. It is forwarded
	 * to PosterActivity as "showWatermark".
	 */
	private boolean showWatermark = true;
	@Override
	protected void onResume() {
		super.onResume();
		DrawableRenderer.onActivityResumed();
		// The view is looked up again on every resume; onPause only paused it.
		adView = (AdView)this.findViewById(R.id.adView);
		// With ads enabled, the view is resumed and a new ad request is made on every resume, and
		// the view is hidden when there is no connected network.
		if (!prefs.getBoolean("isAdsDisabled", false)) {
			showWatermark = true;
			adView.resume();
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			if(!isNetworkAvailable())
				adView.setVisibility(View.GONE);
		}else
		{
			showWatermark = false;
			adView.setVisibility(View.GONE);

		}
	}
	/**
	 * Hides the overlay if it is showing, then opens PosterActivity with templateId -1,
	 * fromScratch true, and all the stored background, gradient and crop fields.
	 */
	private void startPosterActivity(String ratio,String profile)
	{
		if (imageContainer.getVisibility() == View.VISIBLE) {
			imageContainer.startAnimation(slideOutAnimation);
			imageContainer.setVisibility(View.GONE);
		}
		Intent posterintent = new Intent(SelectImageActivity.this,
				PosterActivity.class);
		posterintent.putExtra("templateId", -1);
		posterintent.putExtra("ratio", ratio);
		posterintent.putExtra("resourceName", resourceName);
		posterintent.putExtra("profile", profile);
		posterintent.putExtra("hex", hexColor);
		posterintent.putExtra("loadUserFrame", true);
		posterintent.putExtra("typeGradient", gradientType);
		posterintent.putExtra("colorArr", colorArray_);
		posterintent.putExtra("orintation", orientations_);
		posterintent.putExtra("prog_radious", progressRadius);
		// imageUri and sourceBounds hold the last crop result, or null if no crop has returned
		// yet, so a gradient-only poster carries whatever crop came before it.
		posterintent.setData(imageUri);
		posterintent.setSourceBounds(sourceBounds);
		posterintent.putExtra("bitWidth",bitWidth);
		posterintent.putExtra("bitHeight",bitHeight);
		posterintent.putExtra("fromScratch",true);
		posterintent.putExtra("temp_cateName","");
		posterintent.putExtra("showWatermark",showWatermark);
		startActivity(posterintent);
		
	}
	@Override
	public void refreshFragments() {
		// Calls refresh on the first two pages. Both fields must already be set, meaning the pager
		// has created pages 0 and 1.
		backgroundFragment.refresh();
		textureFragment.refresh();

	}
	/**
	 * Stores the chosen gradient in the shared fields before opening PremiumActivity. When request
	 * 1018 returns, onActivityResult uses these stored values to open the poster.
	 */
	@Override
	public void onGradientPremium(String op, String profile,
			String hexColor_, Orientation orientations,
			int[] colorArray, String type_gradient,
			int progRadious, String transperney) {
		resourceName = op;
		profileName = profile;
		hexColor = hexColor_;
		colorArray_ = colorArray;
		orientations_ = orientations;
		gradientType = type_gradient;
		progressRadius = progRadious;
		Intent i = new Intent(SelectImageActivity.this,PremiumActivity.class);
		i.putExtra("fromActivity","PosterBackground");
		startActivityForResult(i, 1018);
		
	}
	@Override
	public void onRatioSelected(String ratio_) {
		ratio = ratio_;
		ratioLabel.setText( getResources().getString(R.string.ratio) + ": ("+ ratio+")");
		imageContainer.startAnimation(slideOutAnimation);
		imageContainer.setVisibility(View.GONE);
		if(colorFragment != null)
			colorFragment.setRatio(ratio);
		ratioChosen = true;
	}
	@Override
	public void onSizeSelected(String ratio_) {
		// For example "1080:1920" gives a gcd of 120, so ratio becomes "9:16", then
		// "9:16:1080:1920", and the label shows "1080 x 1920".
		String strArray[] = ratio_.split(":");
		
		int height = Integer.parseInt(strArray[0]);
		int width = Integer.parseInt(strArray[1]);
		
		int divisor = gcd(height, width);
		ratio = height/divisor + ":" + width/divisor;
		ratio =  ratio + ":" + height+":"+width;
		ratioLabel.setText( getResources().getString(R.string.size) + ": "+ height +" x "+width);
		imageContainer.startAnimation(slideOutAnimation);
		imageContainer.setVisibility(View.GONE);
		if(colorFragment != null)
			colorFragment.setRatio(ratio);
		ratioChosen = true;
	}

	/**
	 * Euclid's algorithm by recursion. gcd(1080,1920) becomes gcd(1920,1080), gcd(1080,840),
	 * gcd(840,240), gcd(240,120), gcd(120,0), and returns 120.
	 */
	private int gcd( int n1, int n2){
		if (n2==0){
			return n1;
		}
		else {
			return gcd(n2, n1%n2);
		}
	}
	/**
	 * Same field updates as onGradientPremium, but the poster opens right away with the current
	 * ratio instead of going through PremiumActivity.
	 */
	@Override
	public void onGradientApplied(String op, String profile, String hexColor_,
			Orientation orientations, int[] colorArray, String type_gradient,
			int progRadious, String transperney) {
		resourceName = op;
		profileName = profile;
		hexColor = hexColor_;
		colorArray_ = colorArray;
		orientations_ = orientations;
		gradientType = type_gradient;
		progressRadius = progRadious;
		startPosterActivity(ratio,profileName);
	
		
	}

}
