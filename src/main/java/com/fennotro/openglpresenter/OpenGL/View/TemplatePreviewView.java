/*
 * Shows a preview of a template: a GL texture view renders it while an optional looping
 * MediaPlayer track plays alongside, with play/pause, mute, a seek slider, a timer text and a use
 * button. bindTemplate records the template, starts the GL reload and prepares audio
 * asynchronously. Playback begins only when canPlay sees the view loaded and the audio settled, so
 * whichever of the GL load callback or the audio callbacks finishes last starts it through
 * resetPlayback. Render callbacks drive the slider and timer, and slider drags move both GL time
 * and music position. A weakly held PlaybackController is told about play, pause, mute, use, close
 * and upload results.
 */
package com.fennotro.openglpresenter.OpenGL.View;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.crashlytics.CustomKeysAndValues;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fennotro.openglpresenter.views.CustomSliderView;
import com.fennotro.openglpresenter.views.dialogs.DialogFragmentException;

import app.design.DesignDbHelper;
import dialog.ProgressDialogFragment;
import app.file.AnalyticsLogger;
import app.file.CrashLogger;
import com.fennotro.openglpresenter.OpenGL.View.Drawables;
import app.file.LayoutIds;
import app.file.MediaFileUtils;
import app.file.Result;
import app.file.StringIds;
import app.file.ViewIds;
import app.media2.MediaUtils;
import app.model2.AiFieldDataTable;
import app.model2.ComponentData;
import app.model2.LayoutOptions;
import app.model2.MediaItem;
import app.model2.NavigationConfig;
import app.network.BackgroundTask;
import app.network.NetworkUtils;
import app.timeline2.DragState;
import premium.PremiumUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * FrameLayout host for the preview, though every view lookup goes through rootView rather than
 * this view's own children.
 */
public class TemplatePreviewView extends FrameLayout  {

	/**
	 * Id returned by the upload request; a value above zero makes updateButtons hide the upload
	 * button.
	 */
	int serverTemplateId;
	/**
	 * Zero means the uploaded template is not released yet, which makes updateButtons show the
	 * release button.
	 */
	int isReleased;
	int templateId;
	/**
	 * Raw weak reference to the PlaybackController, cast at each use and null-checked first, so
	 * this view never keeps the controller alive.
	 */
	WeakReference listenerRef;
	EditorCallback renderCallback;
	View rootView;


	View controlsView;
	ConstraintLayout contentLayout;
	ImageView playButton;
	ImageView muteButton;
	ImageView playPauseIcon;
	ViewGroup previewContainer;
	View overlayView;
	Button uploadButton;
	Button releaseButton;
	TextView timerText;
	CustomSliderView seekSlider;
	GLTextureView glView;
	Drawable playIcon;
	Drawable pauseIcon;
	Drawable muteIcon;
	Drawable unmuteIcon;
	LayoutOptions templateSize;
	TextView progressText;
	TextView templateInfoText;
	AiFieldDataTable templateInfo;
	boolean isVerticalLayout;
	boolean isLockedTemplate;
	boolean hasActionButtons = false;
	View closeButton;
	/**
	 * Together with audioState, gates playback in canPlay; moves from LOADING in bindTemplate to
	 * LOADING_SUCCESS in the load callback, or to ERRORED.
	 */
	ViewState viewState = ViewState.INIT;
	AudioState audioState = AudioState.INIT;
	boolean isPlaying = false;
	boolean isMuted = false;
	/**
	 * Actions queued while deferringUpdates is true and run in order by endDeferredUpdates.
	 */
	private ArrayList<Runnable> pendingActions = new ArrayList<>();
	private boolean deferringUpdates = false;
	/**
	 * Set by both beginDeferredUpdates and pauseIfPlaying, so endDeferredUpdates resumes playback
	 * after either one.
	 */
	boolean wasPlayingBeforeDefer;
	/**
	 * Checked by the posted sizing task in bindTemplate so it does nothing once this flag is true.
	 */
	private boolean isDetached = false;


	/**
	 * Requires a non-null listener, otherwise throws; the parent is also told about this view when
	 * it implements PreviewHost.
	 */
	public TemplatePreviewView(Context context, final ViewGroup parentLayout, PlaybackController listener, boolean isEmbededView) {
		super(context);
		Log.i("TemplatePreviewViewImpl ","TemplatePreviewViewImpl called");
		if (listener != null) {
			this.listenerRef = new WeakReference<PlaybackController>(listener);
		} else {
			throw new RuntimeException("No Listeners for this view");
		}
		LayoutInflater inflater = (LayoutInflater) getContext().
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The layout is inflated directly into the parent.
		this.rootView = inflater.inflate(LayoutIds.templatePreview, parentLayout);
		if (parentLayout instanceof PreviewHost) {
			((PreviewHost) parentLayout).setTemplatePreviewViewImpl(this);
		}

		setupViews(context);
		rootView.findViewById(ViewIds.clickBlocker).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Consumes clicks so they do not reach the views below
			}
		});
	}

	/**
	 * Called from every place that can finish loading; if both sides are settled it rewinds GL
	 * time and, when audio loaded, the music, then flips playback, which starts it from the paused
	 * state.
	 */
	private void resetPlayback()
	{
		if (canPlay()) {
			if (audioState == AudioState.LOADING_SUCCESS) {
				seekMusic(0);
			}
			glView.setRenderingTime(0.0f);
			// Toggles rather than starts, so calling this while already playing pauses instead.
			togglePlayback();
		}
	}

	/**
	 * Moves the music to match a render time in seconds; the modulo wraps positions past the
	 * track's end because the player loops.
	 */
	private void seekMusic(float renderingTime) {
		if (musicPlayer != null) {
			try {
				// Calculate seek position in milliseconds
				int seekPositionMs = (int) (renderingTime * 1000.0f) % musicPlayer.getDuration();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					// On API 26 and later SEEK_CLOSEST seeks to the exact position rather than a
					// nearby sync point.
					musicPlayer.seekTo(seekPositionMs, MediaPlayer.SEEK_CLOSEST);
				} else {
					musicPlayer.seekTo(seekPositionMs);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private MediaPlayer musicPlayer;

	/**
	 * "APP" reads a bundled asset, "USER" looks up a file by name, and any other type means no
	 * audio. Returns false on failure; success only means preparation started, and the outcome
	 * arrives later in the prepared or error listener.
	 */
	private boolean prepareMusic(String dir,final String musicFileName,String musicType) {
		audioState = AudioState.LOADING;
		AssetFileDescriptor afd = null;

		try {
			if ("APP".equals(musicType)) {
				afd = getContext().
						getAssets().openFd(musicFileName);
			}
		} catch (Exception e) {
			e.printStackTrace();
			CustomKeysAndValues.Builder customKeys = new CustomKeysAndValues.Builder();
			customKeys.putString("screen", "PREVIEW");
			customKeys.putInt("templateId", templateId);
			customKeys.putString("musicFileName", musicFileName);
			customKeys.putString("musicType", musicType);
			FirebaseCrashlytics.getInstance().setCustomKeys(customKeys.build());
			FirebaseCrashlytics.getInstance().recordException(e);
			audioState = AudioState.ERRORED;
			resetPlayback();
			return false;
		}

		// For "USER" afd stays null on purpose, so only an unopened non-user source reaches
		// NO_AUDIO and frees any previous player.
		if (afd == null && !"USER".equals(musicType)) {
			audioState = AudioState.NO_AUDIO;
			if (musicPlayer != null) {
				musicPlayer.release();
				musicPlayer = null;
			}
		} else {
			try {
				MediaMetadataRetriever m = new MediaMetadataRetriever();
				if ("USER".equals(musicType)) {
					m.setDataSource(MediaFileUtils.findMusicFile(getContext(), musicFileName));
				} else {
					m.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				}
				m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				m.release();
				// Any earlier player is released before being replaced, so rebinding does not leak
				// a MediaPlayer.
				if (musicPlayer != null) {
					musicPlayer.release();
				}

				musicPlayer = new MediaPlayer();
				musicPlayer.setAudioAttributes(
						new AudioAttributes.Builder()
								.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
								.setUsage(AudioAttributes.USAGE_MEDIA)
								.build());

				// Applies the current mute flag to the new player, since toggleMute only changed
				// the old one.
				if(!isMuted) {
					musicPlayer.setVolume(1.0f, 1.0f);
				} else {
					musicPlayer.setVolume(0.0f, 0.0f);
				}
				if ("USER".equals(musicType)) {
					String musicPath = MediaFileUtils.findMusicFile(getContext(),musicFileName);
					musicPlayer.setDataSource(musicPath);
				} else {
				musicPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				}
				// Looping keeps the music going for as long as the preview animation repeats;
				// seekMusic wraps positions to match.
				musicPlayer.setLooping(true);
				// Preparation is asynchronous; reaching LOADING_SUCCESS here lets canPlay pass and
				// may start playback if the GL view already loaded.
				musicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						audioState = AudioState.LOADING_SUCCESS;
						resetPlayback();
					}
				});
				musicPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						audioState = AudioState.ERRORED;
						resetPlayback();
						// Returning true marks the error handled, so the player does not also call
						// a completion listener.
						return true;
					}
				});
				musicPlayer.prepareAsync();
			} catch (Exception e) {
				// State becomes ERRORED, unblocking playback without audio, only when progressText
				// exists.
				if (progressText != null) {
					progressText.setText("CantPlayMusic");
					audioState = AudioState.ERRORED;
					resetPlayback();
				}
				e.printStackTrace();
				CustomKeysAndValues.Builder customKeys = new CustomKeysAndValues.Builder();
				customKeys.putInt("templateId", templateId);
				customKeys.putString("musicFileName", musicFileName);
				customKeys.putString("musicType", musicType);
				FirebaseCrashlytics.getInstance().setCustomKeys(customKeys.build());
				FirebaseCrashlytics.getInstance().recordException(e);
				return false;
			} finally {
				// The descriptor is closed whatever happens; the player has already been handed
				// its file descriptor through setDataSource.
				if (afd != null) {
					try {
						afd.close();
					} catch (Exception ignored) {
					}
				}
			}
		}
		return true;
	}

	/**
	 * Elapsed-realtime time of the last accepted click on the use button, read by isClickAllowed.
	 */
	private long lastClickTime = 0;
	/**
	 * Fills the category spinner from the database titles, in the same order, and shows the upload
	 * panel; the confirm button validates the template against the chosen category before
	 * uploading.
	 */
	private void showUploadPanel() {
		ConstraintLayout ll = (ConstraintLayout) rootView.findViewById(ViewIds.uploadPanel);
		Button uploadButton = (Button) ll.findViewById(ViewIds.uploadConfirmButton);
		ArrayList<NavigationConfig> categories = DesignDbHelper.getInstance(getContext()).getCategories();
		String categoryTitles[] = new String[categories.size()];
		for (int i = 0; i < categories.size(); i++) {
			categoryTitles[i] = categories.get(i).getTitle();
		}
		final Spinner spinner = (Spinner) rootView.findViewById(ViewIds.categorySpinner);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_spinner_item,categoryTitles);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		uploadButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				final String category = (String) spinner.getSelectedItem();
				if (listenerRef != null && listenerRef.get() != null) {
					Result parameterCheckResult = DesignDbHelper.getInstance(getContext()).checkCategoryForm(templateId, category);
					// On failure the validator's message is shown in the error text and nothing is
					// uploaded.
					if (parameterCheckResult.didSucceed) {
						new BackgroundTask("UploadTemplate"+templateId) {
							private ProgressDialogFragment progressDialog;
							@Override
							public Object[] doInBackground(@NonNull Object[] objects) {
								return new Object[]{NetworkUtils.requestUpload(getContext(), templateId, category)};
							}

							@Override
							public void onTaskComplete(@NonNull Object[] results) {
								super.onTaskComplete(results);
								Object r = results[0];
								if (r instanceof Result) {
									Result result = (Result) r;
									if (result.didSucceed) {
										// A successful result carries the new server id as its
										// message text, parsed here and passed to the controller
										// with the local id.
										serverTemplateId = Integer.parseInt(result.message);
										Toast.makeText(getContext(),"Uploaded to server - templateId"+serverTemplateId,Toast.LENGTH_SHORT).show();
										if (listenerRef != null && listenerRef.get() != null) {
											((PlaybackController)listenerRef.get()).setViewport(templateId, serverTemplateId);
										}
										hideUploadPanel();
									}
								}
								Runnable hideDialog = new Runnable() {
									@Override
									public void run() {
										if (progressDialog != null) {
											try {
												progressDialog.dismiss();
											} catch (Exception | Error e) {
												CrashLogger.logException(new DialogFragmentException(e.getMessage()),e.getMessage());
											}
										}
									}
								};
								// Dismissing the progress dialog waits while updates are deferred,
								// so it runs from endDeferredUpdates instead.
								if (deferringUpdates) {
									pendingActions.add(hideDialog);
								} else {
									hideDialog.run();
								}
								Log.e("HOMEPAGE","Hide Progress Dialog Here");

							}

							// Runs before the background work; the progress dialog is shown only
							// when the context is an AppCompatActivity, and a show failure is
							// logged with the back stack count.
							@Override
							public void markRunning() {
								super.markRunning();
								if(getContext() instanceof AppCompatActivity) {
									FragmentManager fm = ((AppCompatActivity) getContext()).getSupportFragmentManager();
									progressDialog = new ProgressDialogFragment();
									try {
										progressDialog.show(fm, "ProgressDialogFragment");
									} catch (Exception | Error e) {
										String errorMessage = "BackStackCount : "+fm.getBackStackEntryCount()+" "+e.getMessage();
										CrashLogger.logException(new DialogFragmentException(errorMessage),errorMessage);
									}
								}
								Log.e("HOMEPAGE","Show Progress Dialog Here");
							}
						}.execute();
						// The panel hides as soon as the task is queued, without waiting for the
						// result.
						hideUploadPanel();
					} else {
						TextView errorText = (TextView) rootView.findViewById(ViewIds.uploadErrorText);
						errorText.setText("Doesnt have parameters:"+parameterCheckResult.message);
						errorText.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		rootView.findViewById(ViewIds.uploadCancelButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideUploadPanel();
				updateButtons();
			}
		});
		ll.setVisibility(View.VISIBLE);

	}

	/**
	 * Does nothing unless hasActionButtons is true; otherwise shows the action row, wires upload
	 * and release, and picks which of the two is visible.
	 */
	private boolean updateButtons() {
		if (!hasActionButtons) {
			return true;
		}
		ConstraintLayout buttonsLayout = (ConstraintLayout) rootView.findViewById(ViewIds.actionButtonsLayout);
		if (buttonsLayout != null) {
			buttonsLayout.setVisibility(View.VISIBLE);
		}
		uploadButton = (Button) rootView.findViewById(ViewIds.uploadButton);
		uploadButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideActionPanel();
				showUploadPanel();
			}
		});
		releaseButton = (Button) rootView.findViewById(ViewIds.releaseButton);
		releaseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listenerRef != null && listenerRef.get() != null) {
					Toast.makeText(getContext(),"On Release Clicked"+templateId,Toast.LENGTH_SHORT).show();
				}
			}
		});
		templateInfoText = (TextView) rootView.findViewById(ViewIds.templateInfoText);
		templateInfoText.setText("Template:"+templateId+" ServerId"+serverTemplateId+" isReleased"+isReleased);
		// Example: server id 0 shows only upload; server id 42 with isReleased 0 shows only
		// release; server id 42 with isReleased 1 shows neither.
		if (serverTemplateId > 0) {
			uploadButton.setVisibility(INVISIBLE);
			if (isReleased == 0) {
				releaseButton.setVisibility(VISIBLE);
			} else {
				releaseButton.setVisibility(INVISIBLE);
			}
		} else {
			uploadButton.setVisibility(VISIBLE);
			releaseButton.setVisibility(INVISIBLE);
		}
		return true;
	}

	/**
	 * Debounce: a click at 10000 ms elapsed is accepted, one at 11000 ms is rejected because 1000
	 * is below 1500, one at 11600 ms is accepted. The time only updates on accepted clicks.
	 */
	private boolean isClickAllowed() {
		long deltaT = SystemClock.elapsedRealtime() - lastClickTime;
		if (deltaT < 1500) { // If click was less than 1.5 seconds ago, do nothing
			return false;
		}
		lastClickTime = SystemClock.elapsedRealtime();
		return true;
	}

	/**
	 * Toggle mute state
	 */
	private void toggleMute() {
		// Toggle the mute state
		if(isMuted)
			isMuted = false;
		else
			isMuted = true;

		// Apply mute state to audio
		if(!isMuted) {
			// Now unmuted
			if (musicPlayer != null) {
				musicPlayer.setVolume(1.0f, 1.0f); // Full volume
			}
			// Update icon for unmuted state
			muteButton.setBackground(unmuteIcon);
		} else {
			// Now muted
			if (musicPlayer != null) {
				musicPlayer.setVolume(0.0f, 0.0f); // Mute
			}
			// Update icon for muted state
			muteButton.setBackground(muteIcon);
		}
	}

	/**
	 * Returns false and changes nothing until canPlay passes. Music is paused or started only when
	 * it loaded, so a silent or failed track leaves video-only playback.
	 */
	private boolean togglePlayback() {
		if (!canPlay()) {
			return false;
		}
		if (isPlaying) {
			// isPlaying and the icon change only when a GL view exists, so without one the flag
			// stays as it was.
			if (glView != null) {
				glView.setRenderMode(0);
				glView.setPlaying(false);
				isPlaying = false;
				playPauseIcon.setBackground(playIcon);
			}
			if (audioState == AudioState.LOADING_SUCCESS && musicPlayer != null) {
				musicPlayer.pause();
			}
		} else {
			if (glView != null) {
				glView.setRenderMode(1);
				glView.setPlaying(true);
				isPlaying = true;
				playPauseIcon.setBackground(pauseIcon);
				// When preview playback starts, the controller is asked to pause.
				if (listenerRef != null && listenerRef.get() != null) {
					((PlaybackController) listenerRef.get()).pause();
				}
			}
			if (audioState == AudioState.LOADING_SUCCESS && musicPlayer != null) {
				musicPlayer.start();
			}
		}
		return true;
	}

	/**
	 * Releases the player, stops the GL render thread and removes the GL view from its container,
	 * then shows the preview container again; a later bindTemplate sees glView as null and builds
	 * a new one.
	 */
	private void cleanup() {
		Log.i("CleanUpCalled","clean");
		if (musicPlayer != null) {
			musicPlayer.release();
		}
		musicPlayer = null;
		if (glView != null) {
			glView.quitRenderThread();
			ViewGroup fl = (ViewGroup) rootView.findViewById(ViewIds.glContainer);
			if (fl != null) {
				fl.removeView(glView);
			}
			glView = null;
		}
		isPlaying = false;
		playPauseIcon.setBackground(playIcon);
		previewContainer.setVisibility(View.VISIBLE);
		// rootView is the parent layout, so this clears the parent's click listener.
		rootView.setOnClickListener(null);

	}

	private void hideActionPanel() {
		ConstraintLayout ll = (ConstraintLayout) rootView.findViewById(ViewIds.actionButtonsLayout);
		ll.setVisibility(View.INVISIBLE);
	}

	private void hideUploadPanel() {
		ConstraintLayout ll = (ConstraintLayout) rootView.findViewById(ViewIds.uploadPanel);
		ll.setVisibility(View.INVISIBLE);
	}

	/**
	 * Converts seconds to milliseconds before formatting, so 3.25 becomes 3250 ms.
	 */
	private void setTimerText(float renderingTimeToRender) {
		long millis = (long) (renderingTimeToRender * 1000);
		String timerText = MediaFileUtils.formatMillis(millis);
		Log.i("PREVIEW", "Timer text : "+renderingTimeToRender);
		TemplatePreviewView.this.timerText.setText(timerText);
	}

	/**
	 * Looks up the views, loads the button icons and sets up the listeners.
	 */
	private void setupViews(Context context) {
		// Load icons from resources
		playIcon = AppCompatResources.getDrawable(context, Drawables.play);   // Play button
		pauseIcon = AppCompatResources.getDrawable(context, Drawables.pause);  // Pause button
		muteIcon = AppCompatResources.getDrawable(context, Drawables.mute);   // Mute button
		unmuteIcon = AppCompatResources.getDrawable(context, Drawables.unmute); // Unmute button
		timerText = (TextView) rootView.findViewById(ViewIds.timerText);
		progressText = (TextView) rootView.findViewById(ViewIds.progressText);
		previewContainer = (ViewGroup) rootView.findViewById(ViewIds.previewContainer);
		playButton = (ImageView) rootView.findViewById(ViewIds.playButton);
		playPauseIcon = (ImageView) rootView.findViewById(ViewIds.playPauseIcon);
		muteButton = (ImageView) rootView.findViewById(ViewIds.muteButton);
		closeButton = rootView.findViewById(ViewIds.closeButton);
		overlayView = rootView.findViewById(ViewIds.useButton);
		controlsView = rootView.findViewById(ViewIds.controlsView);
		contentLayout = (ConstraintLayout) rootView.findViewById(ViewIds.contentLayout);
		seekSlider = (CustomSliderView) rootView.findViewById(ViewIds.seekSlider);
		// Dragging pauses playback for the length of the drag and resumes only if it was playing
		// when the drag began; intermediate positions move both GL time and music.
		seekSlider.setOnSliderChangeListener(new CustomSliderView.OnSliderChangeListener() {
			// Remembered at START so STOP knows whether to resume, since isPlaying is false by
			// then.
			boolean wasPlaying;
			@Override
			public void onSliderChanged(float renderingTimeToRender, DragState state) {
				switch (state) {
					case START:
						wasPlaying = isPlaying;
						if (isPlaying) {
							togglePlayback();
						}
						setTimerText(renderingTimeToRender);
						break;
					case IN_PROGRESS:
						if (glView != null) {
							glView.setRenderingTime(renderingTimeToRender);
						}
						seekMusic(renderingTimeToRender);
						setTimerText(renderingTimeToRender);
						break;
					case STOP:
						if (wasPlaying) {
							togglePlayback();
						}
						setTimerText(renderingTimeToRender);
						break;
				}
			}
		});
		// Matches the icon to the default mute flag; bindTemplate sets it again from its argument.
		if (!isMuted) {
			muteButton.setBackground(unmuteIcon);
		} else {
			muteButton.setBackground(muteIcon);
		}

		playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				togglePlayback();
			}
		});
		playPauseIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				togglePlayback();
			}
		});
		muteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleMute();
				// The controller learns the new mute value after toggleMute has changed it.
				if (listenerRef != null && listenerRef.get() != null) {
					((PlaybackController)listenerRef.get()).setMuted(isMuted);
				}
			}
		});
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cleanup();
				// The controller's isReady is called after the view has been torn down.
				if (listenerRef != null && listenerRef.get() != null) {
					((PlaybackController)listenerRef.get()).isReady();
				}
			}
		});
		updateButtons();
	}

	/**
	 * Builds the GL view with a callback whose methods report load progress, errors, load
	 * completion and the current frame time, and adds it to the GL container at full size. Always
	 * returns true.
	 */
	private boolean createGlView() {
		// One-element arrays let the anonymous callback assign these values, because captured
		// locals must be effectively final.
		long[] attachedTime = new long[1];
		long[] startLoadingTime = new long[1];
		renderCallback = new EditorCallback() {
			// Per-callback flag so the preview-ended analytics event is sent once for each GL view
			// built.
			boolean endEventSent = false;
			@Override
			public boolean canEditLayer(int progress) {
				// Shows the reported value as a percentage in the progress text.
				progressText.setText(progress + "%");
				Log.i("PREVIEWLOADING", "Progress:" + progress);
				return true;
			}

			@Override
			public boolean isLayerLocked(int state) {
				// Any reported state puts the view in ERRORED, which keeps canPlay false for this
				// template.
				viewState = ViewState.ERRORED;
				progressText.setText("Error");
				return true;
			}

			@Override
			public boolean isLayerVisible(int state) {
				return false;
			}

			@Override
			public void onTextChanged(String message) {
				Log.w("EGLException","Message = "+message);
				if (listenerRef != null && listenerRef.get() != null) {
					((PlaybackController) listenerRef.get()).setSource(message);
				}
			}

			@Override
			public void onAttachedToWindow() {
				attachedTime[0] = System.currentTimeMillis();
				Log.i("PREVIEW", "OnAttachedFromWindow");
			}

			// Treated as the load-complete signal: runs once, returning false on later calls, and
			// only while rootView is visible and a GL view exists. It sets the slider range from
			// zero to the given value, wires the use button, and may start playback.
			@Override
			public boolean setLayerAlpha(int layerId, float sliderValueTo) {
				if (viewState == ViewState.LOADING_SUCCESS) {
					return false;
				}
				startLoadingTime[0] = System.currentTimeMillis();
				if (rootView.getVisibility() == VISIBLE) {
					if (glView != null) {
						// Hides the placeholder now that GL frames are ready to show.
						previewContainer.setVisibility(View.INVISIBLE);
						glView.setPlaying(true);
						viewState = ViewState.LOADING_SUCCESS;
						seekSlider.setValueFrom(0);
						seekSlider.setValueTo(sliderValueTo);
						overlayView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Debounced so a quick double tap does not insert the template
								// twice or run cleanup again.
								if (isClickAllowed()) {
									cleanup();
									if (listenerRef != null && listenerRef.get() != null) {
										((PlaybackController) listenerRef.get()).insertItem(templateId, templateInfo, isVerticalLayout, isLockedTemplate);
									}
								}
							}
						});
						overlayView.setBackgroundResource(Drawables.useButtonBackground);
						resetPlayback();
						if (listenerRef != null && listenerRef.get() != null) {
							((PlaybackController)listenerRef.get()).play();
						}
						return true;
					}
				}
				return false;
			}

			@Override
			public void setZoom(float renderingTimeToRender) {
				seekSlider.setValue(renderingTimeToRender);
				if (renderingTimeToRender == seekSlider.getValueTo() && !endEventSent) {
					MediaItem template = DesignDbHelper.getInstance(getContext()).getTemplate(templateId);
					// Stays -1 when the template is not found in the database; otherwise it is
					// read from the template's getHeight.
					int serverId = -1;
					if (template != null) {
						serverId = template.getHeight();
					}
					Bundle bundle = new Bundle();
					bundle.putInt("template_id", templateId);
					bundle.putInt("server_template_id", serverId);
					AnalyticsLogger.logAnalyticsEvent(getContext(), "TEMPLATE_PREVIEW_ENDED", bundle);
					endEventSent = true;
				}
				if (renderingTimeToRender == 0) {
					seekMusic(0);
				}
				setTimerText(renderingTimeToRender);
			}
		};
		glView = new GLTextureView(1,rootView.getContext(), renderCallback,0);
		glView.setPreserveEGLContextOnPause(true);
		// Starts paused; playback begins only after loading completes.
		glView.setPlaying(false);
		ViewGroup fl = (ViewGroup)rootView.findViewById(ViewIds.glContainer);
		if (fl != null) {
			fl.addView(glView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return true;
	}

	/**
	 * True only when the GL view has loaded and the audio has either loaded, been found absent or
	 * failed; INIT or LOADING audio blocks it, as does any other view state.
	 */
	private boolean canPlay() {
		if (viewState == ViewState.LOADING_SUCCESS) {
			if (audioState == AudioState.LOADING) {
				return false;
			} else if (audioState == AudioState.LOADING_SUCCESS || audioState == AudioState.NO_AUDIO || audioState == AudioState.ERRORED) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Receives the render time chosen for a new scene: if it differs from the time captured before
	 * the change, slider, GL time, music and timer all move to it; otherwise the current frame is
	 * just redrawn.
	 */
	private void applyRenderingTime(float initialRenderingTime, float renderingTimeToRender) {
		if (initialRenderingTime != renderingTimeToRender) {
			seekSlider.setValue(renderingTimeToRender);
			glView.setRenderingTime(renderingTimeToRender);
			seekMusic(renderingTimeToRender);
			setTimerText(renderingTimeToRender);
		} else {
			glView.requestRender();
		}
	}

	/**
	 * Same syncing as applyRenderingTime, for text scene changes.
	 */
	private void updateTimeText(float initialRenderingTime,float renderingTimeToRender) {
		Log.i("TimeToRender","updateText: renderingTimeToRender: "+renderingTimeToRender);
		if (initialRenderingTime != renderingTimeToRender) {
			seekSlider.setValue(renderingTimeToRender);
			glView.setRenderingTime(renderingTimeToRender);
			seekMusic(renderingTimeToRender);
			setTimerText(renderingTimeToRender);
		} else {
			glView.requestRender();
		}
	}

	/**
	 * NO_AUDIO means no source was found, which canPlay treats as ready.
	 */
	enum AudioState {
		NO_AUDIO,
		INIT,
		LOADING,
		LOADING_SUCCESS,
		ERRORED
	}

	enum ViewState {
		INIT,
		LOADING,
		LOADING_SUCCESS,
		ERRORED
	}

	/**
	 * Defer UI updates until endDeferredUpdates()
	 */
	public void beginDeferredUpdates() {
		wasPlayingBeforeDefer = isPlaying;
		if (isPlaying) {
			togglePlayback();
		}
		deferringUpdates = true;
	}

	/**
	 * Called to end deferring updates and call all delayed methods
	 */
	public void endDeferredUpdates() {
		// Resumes first, then runs queued actions in insertion order, and clears the queue before
		// turning deferral off.
		if(wasPlayingBeforeDefer) {
			togglePlayback();
		}
		for (Runnable action : pendingActions) {
			action.run();
		}
		pendingActions.clear();
		deferringUpdates = false;
	}


	/**
	 * Pause playback if currently playing
	 */
	public void pauseIfPlaying() {
		// Unlike beginDeferredUpdates this does not turn deferral on, but it overwrites
		// wasPlayingBeforeDefer, which a later endDeferredUpdates reads.
		wasPlayingBeforeDefer = isPlaying;
		if (isPlaying) {
			togglePlayback();
		}
	}

	/**
	 * Loads a template into the preview: stores its data, sizes the content area after layout,
	 * reuses or creates the GL view, reloads it and prepares music. Returns true.
	 */
	public boolean bindTemplate(int templateId, final String dir,
								final String musicFileName, String musicType,
								boolean isMuted,
								final boolean isLockedTemplate, boolean isVerticalLayout,
								int serverTemplateId, int viewPortId, int isReleased, AiFieldDataTable templateInfo, boolean showUseButton, boolean showUseBtnText) {
		this.templateId = templateId;
		this.templateInfo = templateInfo;
		this.serverTemplateId = serverTemplateId;
		this.isReleased = isReleased;
		this.isMuted = isMuted;
		if (!isMuted) {
			muteButton.setBackground(unmuteIcon);
		} else {
			muteButton.setBackground(muteIcon);
		}
		// Resetting to LOADING keeps canPlay false until the new template's load callback fires.
		viewState = ViewState.LOADING;
		this.isVerticalLayout = isVerticalLayout;
		this.isLockedTemplate = isLockedTemplate;
		templateSize = DesignDbHelper.getInstance(getContext()).getRatioModel(viewPortId);
		// Posted so the content layout has been measured. Example with 3 px per dp and a 1080 by
		// 1920 px layout: 30 dp is 90 px and 40 dp is 120 px, leaving 990 by 1710 px to fit the
		// template's ratio into.
		contentLayout.post(new Runnable() {
			@Override
			public void run() {
				if(isDetached) {
					return;
				}
				int availableWidth = contentLayout.getWidth() - MediaFileUtils.dpToPx(getContext(),30);
				int availableHeight = contentLayout.getHeight() - MediaFileUtils.dpToPx(getContext(),30);
				int useButtonHeight = MediaFileUtils.dpToPx(getContext(),40);
				availableHeight -= useButtonHeight;
				Log.i(" avaialbleSpace ","availableWidth "+availableWidth+" availableH "+(availableHeight+useButtonHeight)+" useButtonHeight  availableHeight "+availableHeight);
				float[] size = MediaUtils.calculateScaledSize(templateSize.getRows(), templateSize.getColumns(), availableWidth, availableHeight, null);
				Log.i(" avaialbleSpace1 ", size[0] + " : " + size[1]);
				ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) contentLayout.getLayoutParams();
				params.width = (int)size[0];
				params.height = (int)size[1];
				contentLayout.setLayoutParams(params);
			}
		});
		if (glView == null) {
			createGlView();
		}
		glView.setVisibility(VISIBLE);
		String logMessage = "Preview View "+"  componentId"+templateId+" Requesting ChangeDurationToRequest:"+System.currentTimeMillis();
		Log.i("RKLIFE",logMessage);
		// The watermark is shown only when neither premium check passes.
		boolean showWatermark = !PremiumUtil.isPremiumUnlocked(getContext()) && !PremiumUtil.isPremium(getContext());
		glView.reload(templateId, templateInfo, showWatermark);
		prepareMusic(dir, musicFileName, musicType);
		Log.i("HgPremium","Consumable = "+PremiumUtil.isPremium(getContext())+" PremiumAvailable = "+PremiumUtil.isPremiumUnlocked(getContext()));
		// The locked-template label is used only when both premium checks fail and the template is
		// locked; otherwise the vertical or normal use text is chosen by layout.
		String buttonText = PremiumUtil.isPremiumUnlocked(getContext()) ? getContext().getString(isVerticalLayout ? StringIds.useTemplateVertical : StringIds.useTemplate) :
				PremiumUtil.isPremium(getContext()) ? getContext().getString(isVerticalLayout ? StringIds.useTemplateVertical : StringIds.useTemplate) :
						!isLockedTemplate ?
								getContext().getString(isVerticalLayout ? StringIds.useTemplateVertical : StringIds.useTemplate) : getContext().getString(StringIds.lockedTemplate);
		((TextView)rootView.findViewById(ViewIds.useButton)).setText(buttonText);
		if (showUseBtnText) {
			((TextView) rootView.findViewById(ViewIds.useButton)).setVisibility(VISIBLE);
		} else {
			((TextView) rootView.findViewById(ViewIds.useButton)).setVisibility(GONE);
		}
		updateButtons();
		return true;
	}

	/**
	 * When paused, captures the current render time so the scene callback can tell whether time
	 * moved; while playing, -1 is passed, so any returned time counts as a change.
	 */
	public void renderFrameAt(int frameIndex, ComponentData component) {
		float initialRenderingTime = -1;
		if(!isPlaying && glView != null)
			initialRenderingTime = glView.getRenderingTime();
		float finalInitialRenderingTime = initialRenderingTime;
		if (glView != null) {
			glView.getNewScene(frameIndex, component, initialRenderingTime, renderingTimeToRender -> TemplatePreviewView.this.applyRenderingTime(finalInitialRenderingTime,renderingTimeToRender));
		}
	}

	/**
	 * Captures the current time only when paused and dragging; otherwise -1 is passed and the
	 * callback treats any returned time as a change.
	 */
	public void renderTextFrame(String sceneType, String text, boolean isDragging) {
		float initialRenderingTime = -1;
		if(!isPlaying && isDragging && glView != null)
			initialRenderingTime = glView.getRenderingTime();
		float finalInitialRenderingTime = initialRenderingTime;
		if (glView != null) {
			glView.getNewScene(sceneType, text, initialRenderingTime, renderingTimeToRender -> TemplatePreviewView.this.updateTimeText(finalInitialRenderingTime, renderingTimeToRender));
		}
	}

	public void destroy() {
		cleanup();
	}

	private Runnable pendingLayoutUpdate;
	/**
	 * Debounces resizing: each call cancels the previous pending update, so only the last size
	 * within 150 ms is applied. The math matches bindTemplate but uses the given dimensions, and
	 * nothing happens before a template size is known.
	 */
	public void resizeContent(final int width, final int height) {
		if (pendingLayoutUpdate != null) {
			contentLayout.removeCallbacks(pendingLayoutUpdate);
		}
		pendingLayoutUpdate = new Runnable() {
			@Override
			public void run() {
				if (templateSize != null) {
					int availableWidth = width- MediaFileUtils.dpToPx(getContext(),30);
					int availableHeight = height- MediaFileUtils.dpToPx(getContext(),30);
					int useButtonHeight = MediaFileUtils.dpToPx(getContext(),40);
					availableHeight -= useButtonHeight;
					Log.i(" avaialbleSpace ","availableWidth "+availableWidth+" availableH "+(availableHeight+useButtonHeight)+" useButtonHeight  availableHeight "+availableHeight);
					float[] size = MediaUtils.calculateScaledSize(templateSize.getRows(), templateSize.getColumns(), availableWidth, availableHeight, null);
					Log.i(" avaialbleSpace1 ", size[0] + " : " + size[1]);
					ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) contentLayout.getLayoutParams();
					params.width = (int) size[0];
					params.height = (int) size[1];
					contentLayout.setLayoutParams(params);
				}
			}
		};
		contentLayout.postDelayed(pendingLayoutUpdate,150);


	}

}
