/*
 * Builds a scrolling home screen of up to five sections: saved invitation images and videos from
 * the DCIM "Video Invitation Maker" folder, the user's own templates, freestyle templates and
 * designer categories from the database. onCreate binds the views, reads preferences and the
 * usable screen size, then loads each section and hides any that turns out empty. Two AsyncTasks
 * scan the shared folder listing off the main thread and publish URI lists sorted newest first;
 * tapping one opens the share screen and may show an interstitial ad. Tapping a design runs
 * PrepareTemplateTask, which purges leftover TEMP templates, stores a copy of the chosen template
 * scaled to this screen, and opens RendererActivity. clickEnabled blocks further design taps until
 * onResume or a failed preparation, and onResume reloads three sections when the "isChanged1" flag
 * is set.
 */
package com.torrolin.videoinvitationmaker.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.MobileAds;
import com.inhouse.adslibrary.AdManager;
import com.fennotro.demo.view.StickerItem;
import com.fennotro.textmodule.TextItem;
import com.torrolin.videoinvitationmaker.R;
import com.torrolin.videoinvitationmaker.create.DatabaseHandler;
import com.torrolin.videoinvitationmaker.create.InvitationItem;
import com.torrolin.videoinvitationmaker.utility.BitmapHelper;
import com.torrolin.videoinvitationmaker.utility.ErrorLogger;
import app.common.ui.adapter.DesignAdapter;
import app.common.ui.adapter.RecyclerTouchListener;
import app.common.ui.adapter.ThumbnailAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Acts as the one click listener for the section layouts, their tabs, the done button and the
 * privacy text.
 */
public class HomeActivity extends Activity implements View.OnClickListener {

	/**
	 * These stay null until their setup method runs; the load methods test for null to decide
	 * whether a recycler still needs its layout manager and touch listener.
	 */
	RecyclerView myInvitationVideoRecycler = null, myInvitationRecycler = null,
			myDesignRecycler = null;
	/**
	 * imageAdapter and videoAdapter are replaced each time a loader finishes; designerAdapter
	 * shows category names rather than files.
	 */
	ThumbnailAdapter imageAdapter, videoAdapter, designerAdapter;
	DesignAdapter myDesignAdapter, freeDesignAdapter;

	AdHelper adHelper;

	ScrollView scrollView;
	LinearLayout myInvitationVideoLayout, myInvitationLayout, myDesignLayout,
			designerLayout, freeDesignerLayout;
	RelativeLayout myInvitationTab, myDesignTab, designerTab, freeDesignTab;
	RecyclerView designerRecycler, freeDesignerRecycler;
	Button doneButton, scratchButton;
	Typeface bodyTypeface, headerTypeface;
	SharedPreferences defaultPrefs, myPrefs;
	SharedPreferences.Editor prefsEditor;
	/**
	 * Holds the latest listing of the invitation folder, written by both load methods and read by
	 * both loaders on their background threads.
	 */
	File[] mediaFiles;
	/**
	 * Set only in the loaders' onPostExecute and indexed by adapter position in the tap handlers,
	 * so they are null until the first scan completes.
	 */
	ArrayList<Uri> imageUris, videoUris;
	/**
	 * Matched as suffixes of the full path with endsWith, which is case sensitive, so each
	 * spelling has to be listed separately.
	 */
	String[] imageExtensions = { "jpg", "png", "jpeg", "JPG", "PNG", "JPEG" };
	String[] videoExtensions = { "mp4", "m4v", "mov" };
	/**
	 * Target size in pixels for design thumbnails and for rescaling templates; the height excludes
	 * a fixed 105 dp band.
	 */
	float screenWidth, screenHeight;
	ArrayList<InvitationItem> myDesigns = new ArrayList<InvitationItem>(),
			freeDesigns = new ArrayList<InvitationItem>();
	ArrayList<String> designerCategories = new ArrayList<String>();
	private boolean dataStored = false;
	/**
	 * Sent to the renderer; true unless "isAdsDisabled" is set, and recomputed in onResume.
	 */
	private boolean showWatermark = true;
	/**
	 * Single-tap gate for design items: cleared by the first tap and set again in onResume or when
	 * preparation fails.
	 */
	boolean clickEnabled = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both window features have to be set before setContentView, which Android requires for
		// requestWindowFeature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_home);


		adHelper = new AdHelper();
		adHelper.init(getApplicationContext());

		MobileAds.initialize(this, getResources().getString(R.string.app_ad_id));

		defaultPrefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// myPrefs and prefsEditor point at the same "MY_PREFS_NAME" file; onResume reads
		// "isChanged1" through one and clears it through the other.
		myPrefs = getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE);
		prefsEditor = getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE)
				.edit();

		// Has to run before any load method, since those set the visibility of the layouts and
		// tabs bound here.
		bindViews();
		headerTypeface = DrawableRenderer.getHeaderTypeface(this);
		bodyTypeface = DrawableRenderer.getBodyTypeface(this);

		dataStored = defaultPrefs.getBoolean("isDataStored", false);


		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		screenWidth = (float) metrics.widthPixels;
		screenHeight = (float) metrics.heightPixels
				- BitmapHelper.dpToPx(this, 105.0F);


		// Runs only while "isDataStored" is false; it takes the shared DatabaseHandler instance
		// once and then commits the flag, so later launches skip this block.
		if (!dataStored) {
			DatabaseHandler database = DatabaseHandler
					.getInstance(getApplicationContext());
			defaultPrefs.edit().putBoolean("isDataStored", true).commit();
			dataStored = false;
			database.close();
		}

		// The watermark follows the ads preference: shown unless ads are disabled.
		if (!defaultPrefs.getBoolean("isAdsDisabled", false)) {
			showWatermark = true;
			isNetworkConnected();
		} else {
			showWatermark = false;
		}

		// An ad is loaded only when ads are not disabled, but start() is called in both cases.
		AdManager adManager = new AdManager(getApplicationContext(),
				getPackageName(), getResources().getString(R.string.dev_name));
		if (!defaultPrefs.getBoolean("isAdsDisabled", false)) {
			adManager.loadAd();
		}
		adManager.start();


		((TextView) findViewById(R.id.privacypolicy))
				.setTypeface(bodyTypeface);
		((TextView) findViewById(R.id.privacypolicy)).setOnClickListener(this);

		doneButton = (Button) findViewById(R.id.btn_done);
		doneButton.setOnClickListener(this);

		// isNew is true here, so each recycler is looked up and configured; every loader hides its
		// own section when it finds nothing.
		loadMyInvitations(true);
		loadMyInvitationVideos(true);
		loadMyDesigns(true);
		loadFreeDesigns();

		// The category map must be filled before loadDesigners, because setupDesignerList hands it
		// to the ThumbnailAdapter.
		categoryCodes.clear();
		categoryCodes.put("Valentine's Day", "vl");
		categoryCodes.put("Barbeque", "bb");
		categoryCodes.put("Birthday", "bd");
		categoryCodes.put("Party", "pt");
		categoryCodes.put("Wedding", "wd");
		categoryCodes.put("Baby Shower", "bs");
		categoryCodes.put("Potluck", "pl");
		categoryCodes.put("Housewarming", "hw");
		categoryCodes.put("New Year", "ny");

		loadDesigners();

		// Posted so the scroll runs after the first layout pass rather than before the content has
		// a height.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.scrollTo(0, 0);
			}
		});
	}

	/**
	 * The section is shown when the folder holds any file at all; MyInvitationLoader later narrows
	 * this to whether images were found, but that step changes only the layout, not the tab.
	 */
	private void loadMyInvitations(boolean isNew) {
		File rootDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

		File invitationPath = new File(rootDir + "/Video Invitation Maker");
		if (invitationPath.isDirectory()) {

			mediaFiles = invitationPath.listFiles();

			if (mediaFiles != null && mediaFiles.length > 0) {
				myInvitationLayout.setVisibility(View.VISIBLE);
				myInvitationTab.setVisibility(View.VISIBLE);
				// With isNew false and a recycler already set up, the existing one is reused, so a
				// reload from onResume does not add a second tap listener.
				if (isNew || myInvitationRecycler == null)
					setupMyInvitationList();
				// The task reads mediaFiles on a worker thread and sets the adapter back on the UI
				// thread.
				new MyInvitationLoader().execute("");
			} else {
				myInvitationLayout.setVisibility(View.GONE);
				myInvitationTab.setVisibility(View.GONE);
			}
		} else {
			myInvitationLayout.setVisibility(View.GONE);
			myInvitationTab.setVisibility(View.GONE);
		}

	}

	/**
	 * The video counterpart of loadMyInvitations; both write mediaFiles and share myInvitationTab,
	 * so the tab ends up in the state set by whichever runs last.
	 */
	private void loadMyInvitationVideos(boolean isNew) {
		File rootDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

		File invitationPath = new File(rootDir + "/Video Invitation Maker");
		if (invitationPath.isDirectory()) {

			mediaFiles = invitationPath.listFiles();

			if (mediaFiles != null && mediaFiles.length > 0) {
				myInvitationVideoLayout.setVisibility(View.VISIBLE);
				myInvitationTab.setVisibility(View.VISIBLE);
				if (isNew || myInvitationVideoRecycler == null)
					setupMyInvitationVideoList();
				new MyInvitationVideoLoader().execute("");
			} else {
				myInvitationVideoLayout.setVisibility(View.GONE);
				myInvitationTab.setVisibility(View.GONE);
			}
		} else {
			myInvitationVideoLayout.setVisibility(View.GONE);
			myInvitationTab.setVisibility(View.GONE);
		}

	}

	/**
	 * Sets up the horizontal list of saved videos; a tap opens ShareImageActivity with the file
	 * path and forImages false, and then, unless ads are disabled or the user is premium, shows a
	 * loaded ad or starts loading one.
	 */
	private void setupMyInvitationVideoList() {

		myInvitationVideoRecycler = (RecyclerView) findViewById(R.id.recylr_myInvitation_video);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this,
				LinearLayoutManager.HORIZONTAL, false);
		myInvitationVideoRecycler.setLayoutManager(mLayoutManager);
		myInvitationVideoRecycler.setHasFixedSize(true);
		myInvitationVideoRecycler.setHasFixedSize(true);
		myInvitationVideoRecycler
				.addOnItemTouchListener(new RecyclerTouchListener(
						this,
						new RecyclerTouchListener.OnItemClickListener() {
							@Override
							public void onItemClick(View view, int position) {
								try {
									Intent intent = new Intent(
											HomeActivity.this,
											ShareImageActivity.class);
									// The position indexes videoUris; any exception from here on
									// is logged instead of crashing the tap.
									intent.putExtra("uri", videoUris
											.get(position).getPath());
									intent.putExtra("fromEditor", false);
									intent.putExtra("forImages", false);
									startActivity(intent);

									// Both the preference and PremiumChecker must allow ads; when
									// no ad is ready, the tap only triggers a load for a later
									// tap.
									if (!defaultPrefs.getBoolean("isAdsDisabled",
											false)
											&& !PremiumChecker.isPremium()) {
										if (AdManager.isAdLoaded()) {
											AdManager.showAd(
													getApplicationContext(),
													getPackageName(),
													getResources()
															.getString(
																	R.string.dev_name));
										} else {
											AdManager adManager = new AdManager(
													getApplicationContext(),
													getPackageName(),
													getResources()
															.getString(
																	R.string.dev_name));
											adManager.loadAd();
										}
									}
								} catch (Exception e) {
									ErrorLogger.log(e, "Exception");
									e.printStackTrace();
								}
							}
						}));
	}

	/**
	 * Every section layout and tab is routed to onClick, while the scratch button opens
	 * SelectImageActivity directly.
	 */
	private void bindViews() {
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		myInvitationVideoLayout = (LinearLayout) findViewById(R.id.lay_MyInvitation_video);
		myInvitationLayout = (LinearLayout) findViewById(R.id.lay_MyInvitation);
		myDesignLayout = (LinearLayout) findViewById(R.id.lay_MyDesign);
		designerLayout = (LinearLayout) findViewById(R.id.lay_Designer);
		freeDesignerLayout = (LinearLayout) findViewById(R.id.lay_FreeDesigner);

		myInvitationTab = (RelativeLayout) findViewById(R.id.tab_myInvi);
		myDesignTab = (RelativeLayout) findViewById(R.id.tab_MyDesign);
		designerTab = (RelativeLayout) findViewById(R.id.tab_Designer);
		freeDesignTab = (RelativeLayout) findViewById(R.id.tab_FreeDesign);

		scratchButton = (Button) findViewById(R.id.btnScresh);
		scratchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(HomeActivity.this,
						SelectImageActivity.class);
				startActivity(i);
			}
		});

		myInvitationVideoLayout.setOnClickListener(this);
		myInvitationLayout.setOnClickListener(this);
		myDesignLayout.setOnClickListener(this);
		designerLayout.setOnClickListener(this);
		freeDesignerLayout.setOnClickListener(this);

		myInvitationTab.setOnClickListener(this);
		myDesignTab.setOnClickListener(this);
		designerTab.setOnClickListener(this);
		freeDesignTab.setOnClickListener(this);
	}

	/**
	 * True only when an active network exists and reports itself connected; with no active network
	 * getActiveNetworkInfo returns null and this returns false.
	 */
	private boolean isNetworkConnected() {
		NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * Fills designerCategories from the database and builds the list only when at least one
	 * category exists; otherwise both the layout and the tab are hidden.
	 */
	private void loadDesigners() {
		DatabaseHandler database = new DatabaseHandler(this);
		designerCategories = database.getCategoryList();
		if (designerCategories.size() > 0) {
			setupDesignerList();
		} else {
			designerLayout.setVisibility(View.GONE);
			designerTab.setVisibility(View.GONE);
		}
		database.close();
	}

	/**
	 * Reads the "USER" templates in "DESC" order into myDesigns, which the DesignAdapter then
	 * shows; an empty result hides the section.
	 */
	private void loadMyDesigns(boolean isNew) {
		DatabaseHandler database = DatabaseHandler.getInstance(this);
		myDesigns = database.getTemplateList("USER", "DESC");
		database.close();
		if (myDesigns.size() > 0) {
			myDesignLayout.setVisibility(View.VISIBLE);
			myDesignTab.setVisibility(View.VISIBLE);
			setupMyDesignList(isNew);
		} else {
			myDesignLayout.setVisibility(View.GONE);
			myDesignTab.setVisibility(View.GONE);
		}
	}

	/**
	 * Same as loadMyDesigns for "FREESTYLE" templates, but the recycler is always set up anew.
	 */
	private void loadFreeDesigns() {
		DatabaseHandler database = DatabaseHandler.getInstance(this);
		freeDesigns = database.getTemplateList("FREESTYLE", "DESC");
		database.close();
		if (freeDesigns.size() > 0) {
			setupFreeDesignerList();
		} else {
			freeDesignerLayout.setVisibility(View.GONE);
			freeDesignTab.setVisibility(View.GONE);
		}
	}


	/**
	 * Filters mediaFiles down to images and orders them by modification time, newest first.
	 */
	public class MyInvitationLoader extends AsyncTask<String, Void, String> {
		private ArrayList<Uri> loadedUris;
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {

			loadedUris = new ArrayList<Uri>();
			// Example: a.jpg and c.jpg at time 100 and b.png at 300 give keys [100, 300]; the
			// reversed walk yields b, a, c, with files sharing a time kept in listing order.
			Map<Long, List<Uri>> sortList = new HashMap<Long, List<Uri>>();
			// Files are keyed by lastModified. Matching files with the same modification time
			// share one key and are all kept.
			for (File file : mediaFiles) {
				for (int i = 0; i < imageExtensions.length; i++) {
					// No two listed suffixes can both end the same path, so each file is added at
					// most once.
					if (file.getAbsolutePath().endsWith(imageExtensions[i])) {
						List<Uri> sameTime = sortList.get(file.lastModified());
						if (sameTime == null) {
							sameTime = new ArrayList<Uri>();
							sortList.put(file.lastModified(), sameTime);
						}
						sameTime.add(Uri.fromFile(file));
					}
				}
			}

			// HashMap keys have no order, so they are copied and sorted ascending, then read from
			// the end.
			List<Long> sortedKeys = new ArrayList<Long>(sortList.keySet());
			Collections.sort(sortedKeys);

			// newest first
			for (int i = sortedKeys.size() - 1; i >= 0; i--) {
				loadedUris.addAll(sortList.get(sortedKeys.get(i)));
			}

			return "yes";
		}

		/**
		 * Runs on the UI thread; publishes the list to imageUris before the adapter and the tap
		 * handler use it.
		 */
		protected void onPostExecute(String result) {
			try {
				imageUris = loadedUris;
				if (imageUris.size() > 0) {
					myInvitationLayout.setVisibility(View.VISIBLE);
				} else {
					myInvitationLayout.setVisibility(View.GONE);
				}
				imageAdapter = new ThumbnailAdapter(HomeActivity.this,
						imageUris, null, null, false);
				myInvitationRecycler.setAdapter(imageAdapter);
			} catch (Exception e) {
				ErrorLogger.log(e, "Exception");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same as MyInvitationLoader, but for video suffixes, filling videoUris.
	 */
	public class MyInvitationVideoLoader extends AsyncTask<String, Void, String> {
		private ArrayList<Uri> loadedUris;
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {

			loadedUris = new ArrayList<Uri>();
			Map<Long, List<Uri>> sortList = new HashMap<Long, List<Uri>>();
			for (File file : mediaFiles) {
				for (int i = 0; i < videoExtensions.length; i++) {
					// Only lowercase video suffixes are listed, so "MP4" or "MOV" files are not
					// picked up. As with images, files with an equal lastModified are all
					// kept.
					if (file.getAbsolutePath().endsWith(videoExtensions[i])) {
						List<Uri> sameTime = sortList.get(file.lastModified());
						if (sameTime == null) {
							sameTime = new ArrayList<Uri>();
							sortList.put(file.lastModified(), sameTime);
						}
						sameTime.add(Uri.fromFile(file));
					}
				}
			}

			List<Long> sortedKeys = new ArrayList<>(sortList.keySet());
			Collections.sort(sortedKeys);

			// newest first
			for (int i = sortedKeys.size() - 1; i >= 0; i--) {
				loadedUris.addAll(sortList.get(sortedKeys.get(i)));
			}

			return "yes";
		}

		/**
		 * The last ThumbnailAdapter argument is true here and false for images, selecting how the
		 * items are shown.
		 */
		protected void onPostExecute(String result) {
			try {
				videoUris = loadedUris;
				if (videoUris.size() > 0) {
					myInvitationVideoLayout.setVisibility(View.VISIBLE);
				} else {
					myInvitationVideoLayout.setVisibility(View.GONE);
				}
				videoAdapter = new ThumbnailAdapter(HomeActivity.this,
						videoUris, null, null, true);
				myInvitationVideoRecycler.setAdapter(videoAdapter);
			} catch (Exception e) {
				ErrorLogger.log(e, "Exception");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Resets both click gates so designs respond again after returning, for example from the
	 * renderer, and redraws the design lists.
	 */
	@Override
	public void onResume() {
		super.onResume();
		DesignAdapter.itemClicked = false;
		if (myDesignAdapter != null)
			myDesignAdapter.notifyDataSetChanged();
		if (freeDesignAdapter != null)
			freeDesignAdapter.notifyDataSetChanged();
		clickEnabled = true;
		// "isChanged1" signals that saved content changed; only then are the cache dropped and the
		// image, video and user design sections reloaded.
		if (myPrefs.getBoolean("isChanged1", false)) {
			try {
				BitmapCache.getInstance().clear();
			} catch (Exception | Error exception) {
				ErrorLogger.log(exception, "Exception");
				exception.printStackTrace();
			}
			System.runFinalization();
			Runtime.getRuntime().gc();
			System.gc();
			// The flag is committed as false before reloading, so each change triggers one reload.
			prefsEditor.putBoolean("isChanged1", false);
			prefsEditor.commit();
			// loadMyDesigns replaces the list with a fresh query, and setupMyDesignList builds a
			// new adapter for it.
			myDesigns.clear();

			if (myDesignAdapter != null) {
				myDesignAdapter = null;
			}
			loadMyInvitations(false);
			loadMyInvitationVideos(false);
			loadMyDesigns(false);

			scrollView.scrollTo(0, 0);
		}

		// Rechecked on every resume, so a purchase made in PremiumActivity removes the watermark
		// from later previews.
		if (defaultPrefs.getBoolean("isAdsDisabled", false)) {
			showWatermark = false;
		} else {
			showWatermark = true;
		}
	}

	/**
	 * Always builds a new adapter over myDesigns; the recycler is looked up and given a layout
	 * manager only on the first call or when it is still null.
	 */
	private void setupMyDesignList(boolean isNew) {
		myDesignAdapter = new DesignAdapter(HomeActivity.this, myDesigns,
				(int) screenWidth, (int) screenHeight, false);

		if (isNew || myDesignRecycler == null) {
			myDesignRecycler = (RecyclerView) findViewById(R.id.recylr_myDesign);
			LinearLayoutManager mLayoutManager = new LinearLayoutManager(this,
					LinearLayoutManager.HORIZONTAL, false);
			myDesignRecycler.setLayoutManager(mLayoutManager);
			myDesignRecycler.setHasFixedSize(true);
			myDesignRecycler.setHasFixedSize(true);
		}

		myDesignAdapter.setItemListener(new DesignAdapter.ItemListener() {
			@Override
			public void onItemSelected(int pos, InvitationItem item) {
				// The first tap starts preparation and closes the gate, so double taps cannot
				// start two tasks.
				if (clickEnabled) {
					prepareTemplate(item);
					clickEnabled = false;
				}
			}

			@Override
			public void onItemLongPressed(int pos, InvitationItem item) {
			}
		});
		myDesignRecycler
				.addOnItemTouchListener(new RecyclerTouchListener(this,
						new RecyclerTouchListener.OnItemClickListener() {
							@Override
							public void onItemClick(View view, int position) {

							}
						}));
		// Clearing the pool keeps views built for the previous adapter from being reused by the
		// new one.
		myDesignRecycler.getRecycledViewPool().clear();
		myDesignRecycler.setAdapter(myDesignAdapter);
	}

	/**
	 * Tapping a category opens DesignerInvitationActivity at step "1" with the category name at
	 * that position.
	 */
	private void setupDesignerList() {

		designerRecycler = (RecyclerView) findViewById(R.id.recylr_Designer);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this,
				LinearLayoutManager.HORIZONTAL, false);
		designerRecycler.setLayoutManager(mLayoutManager);
		designerRecycler.setHasFixedSize(true);
		designerRecycler.setHasFixedSize(true);
		designerRecycler
				.addOnItemTouchListener(new RecyclerTouchListener(this,
						new RecyclerTouchListener.OnItemClickListener() {
							@Override
							public void onItemClick(View view, int position) {
								Intent i = new Intent(HomeActivity.this,
										DesignerInvitationActivity.class);
								i.putExtra("step", "1");
								i.putExtra("cateName",
										designerCategories.get(position));
								startActivity(i);
							}
						}));

		designerAdapter = new ThumbnailAdapter(this, null, designerCategories,
				categoryCodes, false);
		designerRecycler.setAdapter(designerAdapter);
	}

	/**
	 * Maps each category display name to its two-letter code; filled in onCreate before the
	 * designer list reads it.
	 */
	Map<String, String> categoryCodes = new HashMap<>();

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_done: {
			Intent intent = new Intent(this, PremiumActivity.class);
			intent.putExtra("fromActivity", "NoDialog");
			// The request code 1018 is what onActivityResult checks for this screen.
			startActivityForResult(intent, 1018);
			break;
		}

		case R.id.lay_MyInvitation:
		case R.id.tab_myInvi: {
			Intent intent = new Intent(HomeActivity.this, GalleryActivity.class);
			intent.putExtra("forVideos", false);
			startActivity(intent);
			break;
		}

		case R.id.lay_MyInvitation_video: {
			Intent intent = new Intent(HomeActivity.this, GalleryActivity.class);
			intent.putExtra("forVideos", true);
			startActivity(intent);
			break;
		}

		case R.id.lay_MyDesign:
		case R.id.tab_MyDesign: {
			Intent intent = new Intent(HomeActivity.this,
					TemplatesActivity.class);
			// The "edit" extra tells TemplatesActivity which template type to list, matching the
			// type each section loads.
			intent.putExtra("edit", "USER");
			startActivity(intent);
			break;
		}

		case R.id.lay_Designer:
		case R.id.tab_Designer: {
			Intent intent = new Intent(HomeActivity.this,
					DesignerInvitationActivity.class);
			// Step "0" with an empty category name, unlike a category tap, which sends step "1"
			// and a name.
			intent.putExtra("step", "0");
			intent.putExtra("cateName", "");
			startActivity(intent);
			break;
		}

		case R.id.lay_FreeDesigner:
		case R.id.tab_FreeDesign: {
			Intent intent = new Intent(HomeActivity.this,
					TemplatesActivity.class);
			intent.putExtra("edit", "FREESTYLE");
			startActivity(intent);
			break;
		}

		// A failure to open the page, such as no app handling VIEW, is logged and ignored.
		case R.id.privacypolicy: {
			try {
				Intent viewIntent = new Intent("android.intent.action.VIEW",
						Uri.parse("https://apps-policy.example/"));
				startActivity(viewIntent);
			} catch (Exception e) {
				ErrorLogger.log(e, "Exception");
				e.printStackTrace();
			}
			break;
		}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode == Activity.RESULT_OK)
			if (requestCode == 1018) {
				if (PreferenceManager.getDefaultSharedPreferences(this)
						.getBoolean("isAdsDisabled", false)) {

				}
			}
	}

	@Override
	public void onBackPressed() {
		// Back asks for confirmation instead of finishing the activity.
		showExitDialog();
	}

	public void prepareTemplate(InvitationItem item) {
		// Hands the task this screen's size and watermark setting; the task reports back through
		// the activity.
		new PrepareTemplateTask(this, screenWidth, screenHeight, showWatermark).execute(item);
	}

	/** Also run by the templates screen's page (TemplatePagerAdapter), on the screen that shows it. */
	public static class PrepareTemplateTask extends
			AsyncTask<InvitationItem, Void, String> {
		/**
		 * The task is static and keeps its own copies of the activity and the screen values, taken
		 * at construction.
		 */
		private final Activity activity;
		private final float screenWidth, screenHeight;
		private final boolean showWatermark;
		/**
		 * Sent to the renderer as extras; only audioResId is replaced in doInBackground, and id
		 * holds the new TEMP row, 0 until the insert succeeds.
		 */
		private boolean isRawFile = true;
		long id = 0;
		private String audioResId = "oldschool_drums";
		private int animationType = 2;

		public PrepareTemplateTask(Activity activity, float screenWidth, float screenHeight, boolean showWatermark) {
			this.activity = activity;
			this.screenWidth = screenWidth;
			this.screenHeight = screenHeight;
			this.showWatermark = showWatermark;
		}

		@Override
		protected void onPreExecute() {
		}

		/**
		 * Purges old TEMP templates, inserts a scaled copy of the chosen one with its items, and
		 * picks a random track; returns "insertDb" on success or "" after any exception, closing
		 * the database in both cases.
		 */
		@Override
		protected String doInBackground(InvitationItem... params) {
			DatabaseHandler dbHandler = null;
			try {
				final InvitationItem item = params[0];
				dbHandler = DatabaseHandler.getInstance(activity.getApplicationContext());
				// remove leftover temporary templates and images no longer referenced
				ArrayList<InvitationItem> templates = dbHandler.getTemplatesByType("TEMP");
				// For each TEMP template, an image path is deleted only when getPathCount reports
				// 0 for it, then the row is removed; the new row inserted below survives until the
				// next preparation.
				if (templates.size() > 0) {
					for (int i = 0; i < templates.size(); i++) {

						if (templates.get(i).getProfileType().equals(
								"Temp_Path")) {
	
							if (dbHandler.getPathCount(templates.get(i).getTemplateId(),
									templates.get(i).getTempPath(), true) == 0) {
								DrawableRenderer
										.deleteImage(Uri
												.parse(templates
														.get(i)
														.getTempPath()),
												activity);
							}
						}

						ArrayList<String> paths = dbHandler.getTemplatePaths(templates
								.get(i).getTemplateId());
						for (int j = 0; j < paths.size(); j++) {

							if (dbHandler.getPathCount(templates.get(i).getTemplateId(), paths.get(j), false) == 0) {
								DrawableRenderer.deleteImage(Uri.parse(paths.get(j)), activity);
							}

						}

						dbHandler.deleteTemplate(templates.get(i).getTemplateId());


					}
				}

				int baseWidth = 0, baseHeight = 0;

				// The ratio must be "width:height" such as "4:5"; anything else throws here and
				// the task returns "".
				String[] size = item.getRatio().split(":");
				int baseWidth1 = Integer.parseInt(size[0]);
				int baseHeight1 = Integer.parseInt(size[1]);

				baseWidth = item.getScreenWidth();
				baseHeight = item.getScreenHeight();

				// Scale factors map positions from the screen the design was saved on to this
				// screen.
				float scales[] = DrawableRenderer.getScaleFactors(activity,
						baseWidth1, baseHeight1, baseWidth, baseHeight,
						(int) screenWidth, (int) screenHeight);

				float scaleX = scales[0];
				float scaleY = scales[1];


				// Example: a seek value of 40 with scaleX 1.5 becomes 60; with 0.8 it becomes 32,
				// truncated by the int cast.
				int seekValue = Integer.parseInt(item.getSeekValue());

				InvitationItem invitationItem = new InvitationItem();
				invitationItem.setTemplateName(item.getTemplateName());
				invitationItem.setThumbUri(item.getThumbUri());
				invitationItem.setRatio(item.getRatio());
				invitationItem.setProfileType(item.getProfileType());
				invitationItem.setSeekValue(String.valueOf((int)
						(seekValue * scaleX)));
				// Marking the copy as TEMP lets the next preparation purge it, and storing this
				// screen's size makes any later rescale start from here.
				invitationItem.setType("TEMP");
				invitationItem.setTempPath(item.getTempPath());
				invitationItem.setFrameName(item.getFrameName());
				invitationItem.setOverlayName(item.getOverlayName());
				invitationItem.setOverlayOpacity(item.getOverlayOpacity());
				invitationItem.setOverlayBlur(item.getOverlayBlur());
				invitationItem.setScreenWidth((int) screenWidth);
				invitationItem.setScreenHeight((int) screenHeight);

				// The new row id is the target for the copied items, read from the source
				// template's id.
				id = dbHandler.insertTemplate(invitationItem);
				rescaleItems(id, item.getTemplateId(), dbHandler, scaleX, scaleY);

				// nextInt over the array length always gives a valid index into audioResNames.
				audioResId = DrawableRenderer.audioResNames[(new Random())
						.nextInt(DrawableRenderer.audioResNames.length)];

				return "insertDb";
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			} finally {
				if (dbHandler != null)
					dbHandler.close();
			}
		}

		@Override
		protected void onPostExecute(String s) {
			// Only a successful preparation opens the renderer. On "" nothing starts, the user is
			// told, and the home screen accepts design taps again.
			if (s.equals("insertDb")) {
				// On success clickEnabled stays false until onResume runs after returning from the
				// renderer.
				Intent rendererIntent = new Intent(activity,
						RendererActivity.class);

				// The row id is narrowed from long to int for the extra, as the items are in
				// rescaleItems.
				rendererIntent.putExtra("templateId", (int) id);
				rendererIntent.putExtra("isRawFile", isRawFile);
				rendererIntent.putExtra("audioResId", audioResId);
				rendererIntent.putExtra("mAnimationType", animationType);

				rendererIntent.putExtra("fromScratch", false);

				rendererIntent.putExtra("temp_cateName", "MY_TEMP");
				rendererIntent.putExtra("showWatermark", showWatermark);

				activity.startActivity(rendererIntent);
			} else {
				DesignAdapter.itemClicked = false;
				// Only HomeActivity has clickEnabled; other screens running the task get only
				// DesignAdapter.itemClicked reset.
				if (activity instanceof HomeActivity)
					((HomeActivity) activity).clickEnabled = true;
				Toast.makeText(activity, "This design could not be opened.",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	// copies the text and sticker items of a template to the new one, scaled to this screen
	private static void rescaleItems(long id, int templeteId,
			DatabaseHandler dbHandler, float scaleX, float scaleY) {
		// Both lists belong to the source template; stickers are fetched by type "STICKER".
		ArrayList<TextItem> textItems = dbHandler.getTextItems(templeteId);
		ArrayList<StickerItem> stickerItems = dbHandler.getStickerItems(templeteId, "STICKER");

		// Items are merged by their order value; when a text item and a sticker share an order,
		// the sticker put later takes the key and only it is copied.
		Map<Long, Object> itemsMap = new HashMap<>();
		for (TextItem item : textItems) {
			itemsMap.put((long) item.getOrder(), item);
		}
		for (StickerItem item : stickerItems) {
			itemsMap.put((long) item.getOrder(), item);
		}
		List<Long> sortedKeys = new ArrayList<>(itemsMap.keySet());
		Collections.sort(sortedKeys);
		// Orders are renumbered from 0 without gaps: source orders 2, 5 and 9 become 0, 1 and 2.
		int counter1 = 0;
		for (int i = 0, size = sortedKeys.size(); i < size; i++) {
			Object object = itemsMap.get(sortedKeys.get(i));
			if (object instanceof TextItem) {
				TextItem item = (TextItem) object;
				item.setTemplateId((int) id);
				// Example: x 100 and width 200 with scaleX 1.5 become 150 and 300; width and
				// height are truncated to int, positions stay float.
				item.setX((item.getX()) * scaleX);
				item.setY((item.getY()) * scaleY);
				item.setWidth((int) (item.getWidth() * scaleX));
				item.setHeight((int) (item.getHeight() * scaleY));
				item.setOrder(counter1++);
				item.setType("TEXT");
				dbHandler.insertTextItem(item);
			} else {
				StickerItem item = (StickerItem) object;
				item.setTemplateId((int) id);
				item.setX(item.getX() * scaleX);
				item.setY(item.getY() * scaleY);
				item.setWidth((int) (item.getWidth() * scaleX));
				item.setHeight((int) (item.getHeight() * scaleY));
				item.setType("STICKER");
				item.setOrder(counter1++);
				dbHandler.insertStickerItem(item);
			}
		}
	}

	/**
	 * Builds a cancelable exit dialog: the view with id yes only dismisses it, while the one with
	 * id no finishes the activity and ends the process.
	 */
	public void showExitDialog() {
		final Dialog dialog = new Dialog(this,
				android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
		dialog.setContentView(R.layout.exitalert_dialog);
		dialog.setCancelable(true);

		TextView headerText = (TextView) dialog.findViewById(R.id.header_text);
		headerText.setTypeface(headerTypeface);

		TextView messageText = (TextView) dialog.findViewById(R.id.msg);
		messageText.setTypeface(bodyTypeface);

		Button cancelButton = (Button) dialog.findViewById(R.id.yes);
		cancelButton.setTypeface(bodyTypeface);

		Button exitButton = (Button) dialog.findViewById(R.id.no);
		exitButton.setTypeface(bodyTypeface);

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				HomeActivity.this.finish();
				// System.exit stops the whole process right after finish, not just this screen.
				System.exit(0);
			}
		});
		dialog.show();
		if (!defaultPrefs.getBoolean("isAdsDisabled", false))
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
				}
			});

	}

	/**
	 * Same setup as the user design list, except the recycler is looked up on every call and the
	 * touch listener is added after the adapter is set.
	 */
	private void setupFreeDesignerList() {

		freeDesignerRecycler = (RecyclerView) findViewById(R.id.recylr_FreeDesigner);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this,
				LinearLayoutManager.HORIZONTAL, false);
		freeDesignerRecycler.setLayoutManager(mLayoutManager);
		freeDesignerRecycler.setHasFixedSize(true);
		freeDesignerRecycler.setHasFixedSize(true);

		freeDesignAdapter = new DesignAdapter(this, freeDesigns,
				(int) screenWidth, (int) screenHeight, false);
		freeDesignAdapter.setItemListener(new DesignAdapter.ItemListener() {
			@Override
			public void onItemSelected(int pos, InvitationItem item) {
				if (clickEnabled) {
					prepareTemplate(item);
					clickEnabled = false;
				}
			}

			@Override
			public void onItemLongPressed(int pos, InvitationItem item) {
			}
		});
		freeDesignerRecycler.getRecycledViewPool().clear();
		freeDesignerRecycler.setAdapter(freeDesignAdapter);
		freeDesignerRecycler.addOnItemTouchListener(new RecyclerTouchListener(
				this,
				new RecyclerTouchListener.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
					}
				}));
	}

	/**
	 * Image counterpart of setupMyInvitationVideoList: a tap sends the image path with forImages
	 * true and then runs the same ad check.
	 */
	private void setupMyInvitationList() {

		myInvitationRecycler = (RecyclerView) findViewById(R.id.recylr_myInvitation);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this,
				LinearLayoutManager.HORIZONTAL, false);
		myInvitationRecycler.setLayoutManager(mLayoutManager);
		myInvitationRecycler.setHasFixedSize(true);
		myInvitationRecycler.setHasFixedSize(true);
		myInvitationRecycler
				.addOnItemTouchListener(new RecyclerTouchListener(
						this,
						new RecyclerTouchListener.OnItemClickListener() {
							@Override
							public void onItemClick(View view, int position) {
								try {
									Intent intent = new Intent(
											HomeActivity.this,
											ShareImageActivity.class);
									// The position indexes imageUris, which is null until
									// MyInvitationLoader has finished; any failure is logged.
									intent.putExtra("uri", imageUris
											.get(position).getPath());
									intent.putExtra("fromEditor", false);
									intent.putExtra("forImages", true);
									startActivity(intent);

									if (!defaultPrefs.getBoolean("isAdsDisabled", false)
											&& !PremiumChecker.isPremium()) {
										if (AdManager.isAdLoaded()) {
											AdManager.showAd(
													getApplicationContext(),
													getPackageName(),
													getResources()
															.getString(
																	R.string.dev_name));
										} else {
											AdManager adManager = new AdManager(
													getApplicationContext(),
													getPackageName(),
													getResources()
															.getString(
																	R.string.dev_name));
											adManager.loadAd();
										}
									}
								} catch (Exception e) {
									ErrorLogger.log(e, "Exception");
									e.printStackTrace();
								}

							}
						}));
	}
}
