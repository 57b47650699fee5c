/*
 * A full-screen activity for choosing the start and end second of an audio clip with a two-thumb
 * range bar, previewing that part and returning the choice to the caller. onCreate reads the
 * passed AudioInfo and audioPos, creates a MediaPlayer and sets up the bar in whole seconds from 1
 * to the clip duration. The bar listeners keep the time labels and a progress marker beside the
 * thumbs, and the final-value listener stores cropStart and stops any preview. Play toggles
 * startPlayback, which seeks to cropStart and polls every 100 ms to move the marker and stop at
 * the right thumb. Upload returns the selected range as the result.
 */
package com.fennotro.audioeditor.audioEditing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fennotro.audioeditor.AnimRes;
import com.fennotro.audioeditor.AudioInfo;
import com.fennotro.audioeditor.DrawableRes;
import app.file.CrashLogger;
import com.fennotro.audioeditor.IdRes;
import com.fennotro.audioeditor.LayoutRes;
import com.fennotro.audioeditor.rangeseekbar.listener.RangeSeekbarChangeListener;
import com.fennotro.audioeditor.rangeseekbar.listener.RangeSeekbarFinalValueListener;
import com.fennotro.audioeditor.rangeBar.widgets.BubbleThumbRangeSeekbar;

import java.util.concurrent.TimeUnit;

public class AudioTrimmerActivity extends Activity implements View.OnClickListener {

    private TextView titleText, cancelButton, uploadButton, playButton , recordTimeText , durationText, gapText, leftText, rightText;
    private AudioInfo audioInfo;
    private MediaPlayer mediaPlayer;
    /**
     * Selection bounds in seconds; cropStart starts from the passed start time, and both are
     * updated when the user releases a thumb.
     */
    private int cropStart, cropEnd;
    private BubbleThumbRangeSeekbar rangeSeekbar;
    View progressView;
    private Handler handler;
    private boolean isPlaying = false;
    /**
     * Read from the launching intent and returned unchanged with the result.
     */
    private int audioPos = 0;

    /**
     * Polling task from the latest startPlayback, kept so that pausing, thumb release and release
     * can remove it from the handler.
     */
    private Runnable progressRunnable;

    @Override
    public void onBackPressed() {
        // Leaves without setting a result, using the same slide-down exit as Cancel.
        finish();
        overridePendingTransition(AnimRes.stay, AnimRes.bottom_slide);
    }

    @Override
    public void onClick(View view) {

        if (view == cancelButton) {

            // A running preview is stopped first, then the activity closes without a result.
            if (isPlaying) {
                pausePlayback();
            }
            finish();
            overridePendingTransition(AnimRes.stay, AnimRes.bottom_slide);
        } else if (view == playButton) {

            // The icon follows the state before the toggle: stop when starting, play when pausing;
            // startPlayback then does the actual toggle.
            if (!isPlaying) {

                playButton.setBackgroundResource(DrawableRes.ic_stop);
            } else {

                playButton.setBackgroundResource(DrawableRes.ic_play_btn);
            }
            startPlayback(cropStart);
        } else if (view == uploadButton) {

            if (isPlaying) {

                pausePlayback();
            }

            // Read straight from the bar, in seconds, not from cropStart and cropEnd.
            int startPosition = rangeSeekbar.getSelectedMinValue().intValue();
            int endPosition = rangeSeekbar.getSelectedMaxValue().intValue();

            Intent intent = new Intent();
            intent.putExtra("cropStartTime", startPosition);
            intent.putExtra("cropEndTime", endPosition);
            intent.putExtra("audioPos", audioPos);

            // The result is set before finish so that it reaches the caller.
            setResult(RESULT_OK, intent);
            finish();

            overridePendingTransition(AnimRes.stay, AnimRes.bottom_slide);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(LayoutRes.activity_audio_trim);

        titleText = findViewById(IdRes.txtAudioEditTitle);
        cancelButton = findViewById(IdRes.txtAudioCancel);
        uploadButton = findViewById(IdRes.txtAudioUpload);
        playButton = findViewById(IdRes.txtAudioPlay);
        recordTimeText = findViewById(IdRes.txtAudioRecordTimeUpdate);
        durationText = findViewById(IdRes.txtDuration);
        gapText = findViewById(IdRes.text_gap);
        rangeSeekbar = findViewById(IdRes.rangeSeekbar5);
        leftText = findViewById(IdRes.text_left);
        rightText = findViewById(IdRes.text_right);
        progressView = findViewById(IdRes.progress_view);
        handler = new Handler();

        Intent intent = getIntent();

        // The launching intent needs an AudioInfo under "audioInfo"; its path, start, end and
        // duration drive all the setup below.
        audioInfo = intent.getParcelableExtra("audioInfo");
        audioInfo.getPath();
        audioPos = intent.getIntExtra("audioPos", 0);

        // MediaPlayer.create returns null when the player cannot be built, which startPlayback
        // checks before use.
        mediaPlayer = MediaPlayer.create(this, Uri.parse(audioInfo.getPath()));

        cropStart = audioInfo.getStartTime();
        audioInfo.getEndTime();

        titleText.setText(audioInfo.getTitle());

        recordTimeText.setText(" (" + formatTime(audioInfo.getDuration()) + ")");

        // The bar works in whole seconds: range 1 to duration, step 1, with thumbs starting at the
        // stored start and end times.
        rangeSeekbar.setMaxValue(audioInfo.getDuration());
        rangeSeekbar.setMinValue(1);
        rangeSeekbar.setSteps(1);
        rangeSeekbar.setBarHighlightColor(Color.CYAN);
        rangeSeekbar.setBarColor(Color.DKGRAY);
        rangeSeekbar.setMinStartValue((float) audioInfo.getStartTime());
        rangeSeekbar.setMaxStartValue(audioInfo.getEndTime());
        rangeSeekbar.setMaxGap(audioInfo.getDuration());
        rangeSeekbar.setMinGap(1f);
        rangeSeekbar.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        rangeSeekbar.apply();

        cancelButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        playButton.setOnClickListener(this);

        rangeSeekbar.setOnRangeSeekbarChangeListener(new RangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number left, Number right, float thumbLeft, float thumbRight) {
                int leftPosition = left.intValue();
                int rightPosition = right.intValue();

                String leftTime = formatTime(leftPosition);
                String rightTime = formatTime(rightPosition);
                String duration = formatTime(rightPosition - leftPosition);

                leftText.setText(leftTime);
                rightText.setText(rightTime);
                durationText.setText(duration);

                leftText.setX(thumbLeft);
                rightText.setX(thumbRight);

                positionProgressView(progressView, thumbLeft);
            }

            @Override
            public void thumbsMoved(float thumbLeft, float thumbRight) {
                leftText.setX(thumbLeft);
                rightText.setX(thumbRight);

                positionProgressView(progressView, thumbLeft);
            }
        });

        rangeSeekbar.setOnRangeSeekbarFinalValueListener(new RangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number left, Number right) {
                int leftPosition = left.intValue();
                int rightPosition = right.intValue();

                String leftTime = formatTime(leftPosition);
                String rightTime = formatTime(rightPosition);

                leftText.setText(leftTime);
                rightText.setText(rightTime);

                cropStart = leftPosition;
                cropEnd = rightPosition;

                if (isPlaying) {

                    pausePlayback();
                }

                if (handler != null && progressRunnable != null) {

                    handler.removeCallbacks(progressRunnable);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        releasePlayer();
    }

    /**
     * Resets the icon and isPlaying in every case. Only when the player is actually playing does
     * it pause, hide the time label, remove polling and move the marker back to the left thumb.
     */
    private synchronized void pausePlayback() {

        playButton.setBackgroundResource(DrawableRes.ic_play_btn);

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {

            mediaPlayer.pause();
            gapText.setVisibility(View.INVISIBLE);

            handler.removeCallbacks(progressRunnable);

            positionProgressView(progressView, rangeSeekbar.getLeftThumbRect().left);
        }

        isPlaying = false;
    }

    /**
     * Called from onDestroy; releases the player and clears all pending handler work. Any
     * Exception or Error is logged instead of thrown.
     */
    public void releasePlayer() {

        try {

            audioInfo = null;
            mediaPlayer.release();
            mediaPlayer = null;
            handler.removeCallbacks(progressRunnable);
            handler.removeCallbacksAndMessages(null);
            handler = null;
            System.runFinalization();
            Runtime.getRuntime().gc();
            System.gc();
        } catch (Exception | Error e) {
            CrashLogger.logException(e, "Exception");
            e.printStackTrace();
        }
    }

    /**
     * Toggles playback, so a call while playing only pauses. position is in seconds and seekTo
     * takes milliseconds, so 12 becomes 12000.
     */
    private synchronized void startPlayback(final int position) {

        Log.i("startPosition", "" + position);

        if (isPlaying) {

            pausePlayback();
            return;
        }

        if (mediaPlayer == null) {
            return;
        }

        try {

            isPlaying = true;

            gapText.setVisibility(View.VISIBLE);
            gapText.setText(formatTime(position));

            mediaPlayer.seekTo(position * 1000);
            mediaPlayer.start();
            // Any earlier polling task is removed before a new one is posted, so only one loop
            // moves the marker.
            handler.removeCallbacks(progressRunnable);
            handler.postDelayed(progressRunnable = new Runnable() {

                @Override
                public void run() {

                    long seconds = TimeUnit.MILLISECONDS.toSeconds(mediaPlayer.getCurrentPosition());
                    int currentPosition = (int) seconds;

                    // The marker advances only while the played second lies between the start
                    // position and the right thumb.
                    if (currentPosition >= position &&
                            currentPosition <= rangeSeekbar.getSelectedMaxValue().intValue()) {

                        gapText.setText(formatTime(currentPosition));

                        float viewWidth;
                        float viewPosition;

                        // Each tick moves the marker a tenth of the width per second, matching ten
                        // 100 ms ticks per second. For example, bar width 1000, marker width 20
                        // and duration 99 s give (1000 - 10) / 99 / 10 = 1 px per tick.
                        viewWidth = rangeSeekbar.getWidth() - progressView.getWidth() / 2f;
                        viewPosition = viewWidth / audioInfo.getDuration() / 10;

                        Log.i("viewPosition", "" + viewPosition);

                        progressView.setX(progressView.getX() + viewPosition);
                    }

                    Log.i("currentPosition", "" + seconds);
                    Log.i("currentPosition1", "" + mediaPlayer.getCurrentPosition());
                    Log.i("currentPosition2", "" + rangeSeekbar.getSelectedMaxValue().intValue() * 1000);
                    Log.i("currentPosition3", "" + Math.round(((mediaPlayer.getCurrentPosition()) / 1000f)));

                    // Stops once the position, rounded to the nearest second, reaches the right
                    // thumb; for example, 9500 ms rounds to 10 and ends a selection that stops at
                    // 10. Otherwise the task reposts itself after 100 ms.
                    if (Math.round(((mediaPlayer.getCurrentPosition()) / 1000f)) >= rangeSeekbar.getSelectedMaxValue().intValue()) {

                        if (isPlaying) {

                            pausePlayback();
                        }
                    } else {

                        handler.postDelayed(this, 100);
                    }
                }
            }, 100);
        } catch (Exception e) {

            CrashLogger.logException(e, "Exception");
            e.printStackTrace();
        }
    }

    /**
     * Formats whole seconds as two-digit hours, minutes and seconds, e.g. 3725 gives 01:02:05;
     * hours do not wrap, so 100 hours shows as 100.
     */
    public String formatTime(int seconds) {

        return String.format("%02d:%02d:%02d",
                TimeUnit.SECONDS.toHours((long) seconds),
                TimeUnit.SECONDS.toMinutes((long) seconds) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.SECONDS.toSeconds((long) seconds) % TimeUnit.MINUTES.toSeconds(1));
    }

    /**
     * Centres the marker on the left thumb using the thumb x plus half the thumb width minus half
     * the marker width, e.g. 100 + 40/2 - 10/2 = 115; the marker half-width uses integer division.
     */
    private void positionProgressView(View progressView, float pos) {

        progressView.setX(pos +
                (rangeSeekbar.getLeftThumbRect().width() / 2f) - (progressView.getWidth() / 2));
    }
}
