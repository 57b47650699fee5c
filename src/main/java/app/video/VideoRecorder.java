/*
 * Renders the scene held by a SceneManager into H.264 video through an encoder input surface,
 * optionally decodes an audio file or asset to raw PCM in a temp file and re-encodes it as AAC,
 * and muxes both streams into an MP4 at the output Uri's path. configure stores the settings on
 * the instance and in static encoder fields, then blocks while RecordingTask runs runRecording on
 * its own thread. runRecording finds codecs, builds the video encoder, surface wrapper and muxer,
 * hands them to runEncodingLoop, and releases them afterwards. The loop draws one frame per pass,
 * drains video output, feeds and drains audio, and starts the muxer once every enabled stream has
 * reported its output format.
 */
package app.video;

import app.file.CrashLogger;
import app.file.MediaFileUtils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaCodec;
import android.media.MediaCodec.BufferInfo;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.Surface;

import com.fennotro.openglpresenter.OpenGL.Models.SceneManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

public class VideoRecorder {
    private static final File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

    /**
     * Video encoder settings are static, so they are shared by every instance; configure
     * overwrites them on each call before recording starts.
     */
    private static int videoBitrate = 2000000;
    private static int frameRate = 30;
    private static int iFrameInterval = 10;

    private static int audioChannels = 1;
    private static int audioBitrate = 1024;
    private static int audioSampleRate = 1100;

    private String audioPath;
    private boolean pendingFlag;
    /**
     * Sets how many frames are drawn and where audio is cut off; the default of 10 is replaced by
     * the scene's total duration when video is recorded.
     */
    private float durationSeconds = 10;

    /**
     * Timeout in microseconds for dequeuing video encoder output; configure raises it to 10000
     * before recording.
     */
    private static int outputTimeoutUs = 240;

    private Uri outputUri;
    private Context context;
    private int counterC = 0;
    private int counterD = 0;
    private int counterE = 0;
    private String assetPath;
    private float startTime;

    /**
     * The scene manager and listener are held weakly, so get() can return null once they are
     * collected; the listener is checked for null before each use.
     */
    WeakReference modelRef;
    WeakReference listenerRef;
    private boolean recordVideo;
    private boolean recordAudio;
    private int unusedOne = 1;

    /**
     * Closed during the release phase of runRecording if it is set.
     */
    private ParcelFileDescriptor inputDescriptor;
    /**
     * Stays -1 until setVideoSize runs from configure; the video format is built from these
     * values.
     */
    private int videoWidth = -1;
    private int videoHeight = -1;

    /**
     * Only stores weak references; nothing is recorded until configure is called.
     */
    public VideoRecorder(SceneManager sceneManager, ProgressListener progressListener) {
        modelRef = new WeakReference(sceneManager);
        listenerRef = new WeakReference(progressListener);
    }

    /**
     * Runs a recording on a separate thread and carries any Throwable from that thread back to the
     * caller.
     */
    private static class RecordingTask implements Runnable {
        private VideoRecorder recorder;
        private Throwable error;

        private RecordingTask(VideoRecorder r) {
            recorder = r;
        }

        /**
         * Blocks the calling thread until the recording thread finishes, so configure returns only
         * after the file is written or an error is rethrown.
         */
        public static void startAndWait(VideoRecorder r) {
            try {
                RecordingTask task = new RecordingTask(r);
                Thread t = new Thread(task, "VideoRecordingThread");
                t.start();
                t.join();
                // A failure on the recording thread is stored by run and rethrown here, so the
                // caller sees it as if the recording had run on its own thread.
                if (task.error != null) {
                    throw task.error;
                }
            } catch (Throwable tr) {
                // sneakyThrow lets checked Throwables, including InterruptedException from join,
                // leave this method without a throws clause.
                throw sneakyThrow(tr);
            }
        }

        @Override
        public void run() {
            try {
                recorder.runRecording();
            } catch (Throwable th) {
                // Catching here keeps the exception from ending the thread uncaught; startAndWait
                // reads this field after join.
                this.error = th;
            }
        }
    }

    /**
     * Describes the decoded audio track: PCM file path, sample rate, bitrate, channel count,
     * decoded byte count and source MIME type.
     */
    public static class AudioInfo {
        public String outputPath;

        public long sampleRate;
        public long bitrate;
        public int channelCount;

        public int byteCount;

        public String mimeType;
    }

    /**
     * The frame is widened to long before multiplying, because values such as 301 * 1,000,000,000
     * overflow an int; at 30 fps frame 1 gives 33,333,333 ns.
     */
    private static long frameTimeNanos(int frame) {
        return ((long) frame) * 1000000000 / ((long) frameRate);
    }

    /**
     * Returns a configured but unstarted AAC encoder; runEncodingLoop starts it and fetches its
     * buffers.
     */
    private MediaCodec createAudioEncoder(int sampleRate, int bitrate, int channelCount) throws IOException {
        MediaCodec encoder = MediaCodec.createEncoderByType("audio/mp4a-latm");
        MediaFormat audioFormat = new MediaFormat();
        audioFormat.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
        audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        audioFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount);
        audioFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
        // Profile 2 is AAC LC in MediaCodecInfo.CodecProfileLevel.
        audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, 2);
        encoder.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        return encoder;
    }

    private MediaMuxer createMuxer() {
        try {
            // Output format 0 is MediaMuxer's MPEG-4 format; the Uri's path is used as a file
            // path.
            return new MediaMuxer(this.outputUri.getPath(), 0);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Creates the encoder by the exact codec name that findCodec chose, configures it, and passes
     * its input surface back through the AtomicReference.
     */
    private MediaCodec createVideoEncoder(MediaCodecInfo codecInfo, MediaFormat format, AtomicReference<Surface> inputSurfaceReference) {
        MediaCodec encoder = null;
        try {
            encoder = MediaCodec.createByCodecName(codecInfo.getName());
        } catch (Exception e) {
            e.printStackTrace();
            throw sneakyThrow(e);
        }
        try {
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (Exception e1) {
            e1.printStackTrace();
            throw sneakyThrow(e1);
        }
        // MediaCodec requires createInputSurface after configure and before start, which fixes the
        // order of these three calls.
        inputSurfaceReference.set(encoder.createInputSurface());
        encoder.start();
        return encoder;
    }

    /**
     * Any missing codec ends the method without recording or throwing. Once setup begins, every
     * resource is released whether or not encoding failed, and an error is rethrown afterwards.
     */
    private void runRecording() {
        try {
            Throwable throwable = null;
            MediaCodecInfo videoCodecInfo = findCodec("video/avc");
            if (videoCodecInfo == null) {
                Log.e("CustomVideoRec", "Unable to find an appropriate codec for video/avc");
                return;
            }
            Log.d("CustomVideoRec", "video found codec: " + videoCodecInfo.getName());
            MediaCodecInfo audioCodecInfo = findCodec("audio/mp4a-latm");
            if (audioCodecInfo == null) {
                Log.e("CustomVideoRec", "Unable to find an appropriate codec for audio/mp4a-latm");
                return;
            }
            Log.d("CustomVideoRec", "audio found codec: " + audioCodecInfo.getName());
            MediaCodec videoEncoder = null;
            MediaMuxer muxerWrapper = null;
            Throwable thr = null;
            AnimationPhase inputSurface = null;

            try {
                if (recordVideo) {
                    MediaFormat videoFormat = MediaFormat.createVideoFormat("video/avc", videoWidth, videoHeight);
                    videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                    videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, videoBitrate);
                    videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
                    videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
                    Log.d("CustomVideoRec", "video format: " + videoFormat);
                    AtomicReference<Surface> inputSurfaceReference = new AtomicReference();
                    videoEncoder = createVideoEncoder(videoCodecInfo, videoFormat, inputSurfaceReference);
                    // The wrapper is built on the encoder's input surface with the scene and the
                    // final size; the encoding loop draws each frame through it.
                    inputSurface = new AnimationPhase((Surface) inputSurfaceReference.get(), (SceneManager) this.modelRef.get(), this.context, videoWidth, videoHeight);
                    // Replaces the default duration, so the frame count and the audio cut-off
                    // follow the scene's total length.
                    durationSeconds = ((SceneManager) this.modelRef.get()).getTotalDuration();
                    Log.e("DS", "Toatal Time : I" + durationSeconds);
                }
                // The muxer is created whether or not video is enabled; its tracks are added
                // later, once encoder output formats are known.
                muxerWrapper = createMuxer();
                runEncodingLoop(videoEncoder, muxerWrapper, inputSurface);

            } catch (Throwable th) {
                throwable = th;
            }
                // Releases the input descriptor, the video encoder, the muxer and the surface
                // wrapper in that order; each failure is logged, and only the first one is kept in
                // thr.
                Log.d("CustomVideoRec", "releasing extractor, decoder, encoder, and muxer");
                try {
                    if (this.inputDescriptor != null) {
                        this.inputDescriptor.close();
                    }
                } catch (Exception e2) {
                    thr = e2;
                    e2.printStackTrace();
                }
                if (videoEncoder != null) {
                    try {
                        videoEncoder.stop();
                        videoEncoder.release();
                    } catch (Exception e3) {
                        Log.e("CustomVideoRec", "error while releasing videoEncoder", e3);
                        if (thr == null) {
                            thr = e3;
                        }
                    }
                }
                if (muxerWrapper != null) {
                    try {
                        muxerWrapper.stop();
                        muxerWrapper.release();
                    } catch (Exception e4) {
                        Log.e("CustomVideoRec", "error while releasing muxer", e4);
                        if (thr == null) {
                            thr = e4;
                        }
                    }
                }
                if (inputSurface != null) {
                    try {
                        inputSurface.release();
                    } catch (Exception e5) {
                        Log.e("CustomVideoRec", "error while releasing inputSurface", e5);
                        if (thr == null) {
                            thr = e5;
                        }
                    }
                }

                // Reported after release on success and on failure alike, since the loop itself
                // never reports 100.
                if (listenerRef != null && listenerRef.get()!=null) {
                    ((ProgressListener) this.listenerRef.get()).onSavingProgress(100);
                }

                // an error from recording takes precedence over errors from releasing
                if (throwable != null) {
                    // A recording error wins, so a later release failure cannot hide the cause of
                    // a failed recording.
                    throw throwable;
                }
                if (thr != null) {
                    throw thr;
                }

        } catch (Throwable th2) {
            throw sneakyThrow(th2);
            }
    }

    /**
     * Each pass of the outer loop draws at most one frame, drains at most one video output event,
     * then moves audio through the inner loop until it has no more output ready. Output is held
     * back until the muxer starts, and the muxer starts only once every enabled stream has a
     * format.
     */
    private void runEncodingLoop(MediaCodec videoEncoder, MediaMuxer muxerWrapper, AnimationPhase inputSurface) {
        boolean videoOutputDone = false;

        boolean audioOutputDone = false;

        int videoExtractedFrameCount = 0;

        int encodedFrameCount = 0;

        // One extra frame beyond rate times duration; for example 30 fps and 10 s give 301 frames.
        int totalFrames = ((int) (((float) frameRate) * durationSeconds)) + 1;
        ByteBuffer[] videoEncoderOutputBuffers = null;
        BufferInfo videoEncoderInfo = null;
        if (recordVideo) {
            videoEncoderOutputBuffers = videoEncoder.getOutputBuffers();
            videoEncoderInfo = new BufferInfo();
        }

        FileInputStream audioInput = null;
        MediaCodec audioEncoder = null;
        ByteBuffer[] audioInputBuffers = null;
        ByteBuffer[] audioOutputBuffers = null;

        // These values give audio presentation times from the number of PCM bytes fed so far
        // instead of from the source file's sample times.
        long audioByteRead = 0;
        long audioPTSus = 0;
        long audio_buffer_time_length = 0;
        int audioChannelCount = 0;
        //to calculate pts(us)= audioByteRead/audioChannelCount*1000000/audio_buffer_time_length

        byte[] audioTemp = new byte[4096];
        try {
        if (recordAudio) {
            String audioFilePath = this.audioPath;
            File dir = MediaFileUtils.getExternalDir(this.context, "OPENGLESTEMP");
            if (dir != null) {
                String tempPath = dir.getPath();
                File dbDir = new File(tempPath);
                if (!dbDir.exists()) {
                    dbDir.mkdirs();
                }
                // The temp file is deleted and created again on each recording, so decoded PCM
                // from an earlier run is not reused.
                File tempFile = new File(tempPath, "temp.cvr");
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                tempFile.createNewFile();
                // Decodes the chosen source to raw PCM in the temp file and returns its track
                // settings, or null when no audio track is found.
                VideoRecorder.AudioInfo audioInfo = decodeAudio(audioFilePath, tempFile.getPath(), this.context, this.assetPath);
                if (audioInfo == null) {
                    // Without an audio track, the recording goes on with video only.
                    this.recordAudio = false;
                } else {
                int samplesPerSec = (int) audioInfo.sampleRate;
                // PCM bytes per second per channel, assuming 16-bit samples: 44100 Hz gives 44100
                // * 16 / 8 = 88200.
                audio_buffer_time_length = (((long) samplesPerSec) * 16) / 8;
                int audioBitrate = (int) audioInfo.bitrate;
                audioChannelCount = audioInfo.channelCount;
                try {
                    audioInput = new FileInputStream(tempFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return;
                }
                // The AAC encoder uses the decoded track's sample rate, bitrate and channel count.
                audioEncoder = createAudioEncoder(samplesPerSec, audioBitrate, audioInfo.channelCount);
                audioEncoder.start();
                audioInputBuffers = audioEncoder.getInputBuffers();
                audioOutputBuffers = audioEncoder.getOutputBuffers();
                }
            } else {
                this.recordAudio = false;
                CrashLogger.logException(new RuntimeException("Unable to create 'OPENGLESTEMP' Dir"), "Unable to create 'OPENGLESTEMP' Dir");
            }
        }
        BufferInfo audioBufferInfo = new BufferInfo();
        // Starting at -1 lets a first audio sample stamped at 0 pass the strictly-greater check
        // below.
        long lastAudioPTSus = -1;
        MediaFormat newAudioFormat = null;
        MediaFormat newVideoFormat = null;
        boolean muxing = false;
        // Both ids stay -1 until the muxer is started; audio samples are only written once
        // audioTrackId is at least 0.
        int videoTrackId = -1;
        int audioTrackId = -1;
        long lastVideoPTSus = 0;

        // Runs until every enabled stream has reached end of stream or been marked done.
        while ((this.recordVideo && !videoOutputDone) || (this.recordAudio && !audioOutputDone)) {
        // A frame is drawn while fewer than totalFrames have been drawn, so drawing ends even if
        // the encoder output lags behind.
        if (videoExtractedFrameCount < totalFrames) {
            videoExtractedFrameCount++;
            long nsec = frameTimeNanos(videoExtractedFrameCount);
            float time = 0;
            // The first frame is drawn at startTime, later ones at frame/frameRate seconds; frame
            // 2 at 30 fps is drawn at about 0.067 s.
            if (videoExtractedFrameCount <= 1) {
                time = startTime;
                inputSurface.drawFrame(time);
            } else {
                time = ((float) videoExtractedFrameCount) / ((float) frameRate);
                inputSurface.drawFrame(time);
            }
            // Frame n is stamped n/frameRate seconds in nanoseconds, so stamps begin one frame
            // interval after zero.
            inputSurface.setPresentationTime(nsec);
            inputSurface.swapBuffers();
            // End of input is signalled right after the last frame, so the encoder will later
            // return a buffer with the end-of-stream flag.
            if (videoExtractedFrameCount >= totalFrames) {
                videoEncoder.signalEndOfInputStream();
            }
        }
        if (this.recordVideo && !videoOutputDone) {
        // Once the output format is known and the muxer has not started, video draining pauses, so
        // no sample is written before its track exists.
        if (newVideoFormat == null || muxing) {
        int outputBufIndex = videoEncoder.dequeueOutputBuffer(videoEncoderInfo, (long) outputTimeoutUs);
        // -1, -3 and -2 are MediaCodec's try-again-later, output-buffers-changed and
        // output-format-changed results.
        if (outputBufIndex == -1) {
            Log.d("CustomVideoRec", "no video encoder output buffer");
        } else if (outputBufIndex == -3) {
            Log.d("CustomVideoRec", "video encoder: output buffers changed");
            videoEncoderOutputBuffers = videoEncoder.getOutputBuffers();
        } else if (outputBufIndex == -2) {
            Log.d("CustomVideoRec", "video encoder: output format changed");
            newVideoFormat = videoEncoder.getOutputFormat();
        } else {
            ByteBuffer encodedData = videoEncoderOutputBuffers[outputBufIndex];
            // Flag 2 marks codec config data, which is released without writing because the muxer
            // takes it from the output format.
            if ((videoEncoderInfo.flags & 2) != 0) {
                Log.d("CustomVideoRec", "video encoder: codec config buffer");
                videoEncoder.releaseOutputBuffer(outputBufIndex, false);
            } else {

                Log.d("CustomVideoRec", "video encoder: returned buffer for time " + videoEncoderInfo.presentationTimeUs);
                // Keeps the highest video timestamp seen so far.
                long tempLastVideoPTSus = videoEncoderInfo.presentationTimeUs;
                if (lastVideoPTSus < tempLastVideoPTSus ){
                    lastVideoPTSus = tempLastVideoPTSus;
                }

                if (videoEncoderInfo.size != 0) {
                    muxerWrapper.writeSampleData(videoTrackId, encodedData, videoEncoderInfo);
                }
                // Flag 4 marks end of stream; the buffer's data is still written first if it is
                // not empty.
                if ((videoEncoderInfo.flags & 4) != 0) {
                    Log.d("CustomVideoRec", "video encoder: EOS");
                    videoOutputDone = true;
                }
                videoEncoder.releaseOutputBuffer(outputBufIndex, false);
                encodedFrameCount++;
                if (listenerRef != null && listenerRef.get()!=null) {
                    // Example: 150 of 301 frames encoded gives 0.498, which rounds to 50 percent.
                    float percentage = ((float) encodedFrameCount) / ((float) totalFrames);
                    int round = Math.round(100.0f * percentage);
                    // Values below 100 only; 100 is sent once after release in runRecording.
                    if (round < 100) {
                        ((ProgressListener) listenerRef.get()).onSavingProgress(round);
                    }
                }
            }
        }
        }
        }
        // Feeds one PCM chunk and dequeues one output event per pass; it exits on no output, a
        // format change or a config buffer so that video keeps advancing.
        while (this.recordAudio && !audioOutputDone) {
        // After the audio format is known, audio waits here until the muxer has started.
        if (newAudioFormat != null) {
            if (!muxing) {
                break;
            }
        }
        long nTimeOut = 10000;
        int ninputbuf2 = audioEncoder.dequeueInputBuffer(nTimeOut);
        if (ninputbuf2 >= 0) {
            Log.d("CustomVideoRec", "audio encoder: indexBuf created");
            ByteBuffer buffer = audioInputBuffers[ninputbuf2];
            buffer.clear();
            int l = 0;
            // The temp array is resized to the input buffer's capacity, so each read fills at most
            // one encoder buffer.
            int l2 = buffer.remaining();
            if (l2 != audioTemp.length) {
                audioTemp = new byte[l2];
            }
            l = audioInput.read(audioTemp);

            // At the end of the PCM file the stream is rewound and read again, so audio repeats
            // until the duration cut-off ends it.
            if (l == -1) {
                Log.d("CustomVideoRec", "audio Extraction cannot read" + audioPTSus + " loop to 0" + l);
                audioInput.getChannel().position(0);
                l = audioInput.read(audioTemp);
                Log.d("CustomVideoRec", "audio Extraction cannot read tried again" + audioPTSus + " got value " + l);
            }
            buffer.put(audioTemp, 0, l);
            audioByteRead += (long) l;
            audioEncoder.queueInputBuffer(ninputbuf2, 0, l, audioPTSus, 0);
            Log.d("CustomVideoRec", "audio encoder: buffer inserted");
            // Example: 44100 Hz stereo after 4096 bytes gives 4096 / 2 * 1,000,000 / 88200 = 23219
            // us for the next buffer.
            audioPTSus = ((audioByteRead / ((long) audioChannelCount)) * 1000000) /audio_buffer_time_length;
            Log.d("CustomVideoRec", "audio encoder: buffer inserted for time" + audioPTSus);
        }
        int outputBufIndex2 = audioEncoder.dequeueOutputBuffer(audioBufferInfo, nTimeOut);
        if (outputBufIndex2 >= 0) {
        // A codec config buffer ends this inner pass without marking audio done.
        if ((audioBufferInfo.flags & 2) != 0) {
            Log.i("CustomVideoRec", "audio encoder: codec config buffer");
            audioEncoder.releaseOutputBuffer(outputBufIndex2, false);
            break;
        } else if (audioBufferInfo.size != 0 && audioTrackId >= 0) {
            ByteBuffer encodedData2 = audioOutputBuffers[outputBufIndex2];
            encodedData2.position(audioBufferInfo.offset);
            encodedData2.limit(audioBufferInfo.offset + audioBufferInfo.size);
                Log.i("CustomVideoRec",String.format(" writing audio sample : size=%s , presentationTimeUs=%s", audioBufferInfo.size, audioBufferInfo.presentationTimeUs));
                // Samples stamped at or after the scene duration are not written and end the audio
                // stream, which trims looped audio to the video length.
                if (audioBufferInfo.presentationTimeUs < durationSeconds * 1000000.0f) {

                    // The muxer needs rising timestamps, so a sample not newer than the last
                    // written one is logged and dropped.
                    if (lastAudioPTSus < audioBufferInfo.presentationTimeUs) {
                        Log.e("CustomVideoRec", "audio - will try writing data for time: " + audioBufferInfo.presentationTimeUs + " last AudioPresentationTime was: " + lastAudioPTSus + " time in Sec" + durationSeconds);
                        muxerWrapper.writeSampleData(audioTrackId, encodedData2, audioBufferInfo);
                        lastAudioPTSus = audioBufferInfo.presentationTimeUs;
                    } else {
                        Log.e("CustomVideoRec", "error sample! its presentationTimeUs should not lower than before.");
                    }

                } else  {
                    audioOutputDone = true;
                }
        }
        // Releases both written and skipped buffers; config buffers were already released above.
        audioEncoder.releaseOutputBuffer(outputBufIndex2, false);
        if ((audioBufferInfo.flags & 4) != 0) {
            audioOutputDone = true;
        }
        } else if (outputBufIndex2 == -3) {
            audioOutputBuffers = audioEncoder.getOutputBuffers();
        } else if (outputBufIndex2 == -2) {
            Log.d("CustomVideoRec", "audio encoder: output format changed");
            newAudioFormat = audioEncoder.getOutputFormat();
            break;
        } else if (outputBufIndex2 == -1) {
            break;
        }
        }
        // Starts the muxer once, after every enabled stream has an output format; tracks must be
        // added before start.
        if (!(muxing || ((this.recordAudio && newAudioFormat == null) || (this.recordVideo && newVideoFormat == null)))) {
            if (this.recordVideo) {
                videoTrackId = muxerWrapper.addTrack(newVideoFormat);
                Log.d("CustomVideoRec", "muxer: adding video track. " + videoTrackId);
            }
            if (this.recordAudio) {
                audioTrackId = muxerWrapper.addTrack(newAudioFormat);
                Log.d("CustomVideoRec", "muxer: adding audio track. " + audioTrackId);
            }
            Log.d("CustomVideoRec", "muxer: starting");
            muxerWrapper.start();
            muxing = true;
        }
        }
        } catch (Exception e){
            Log.d("CustomVideoRec", "Something Went Wrong:  " + e.getMessage());
            e.printStackTrace();
            throw sneakyThrow(e);
        } finally {
            if (audioInput != null) {
                try {
                    audioInput.close();
                } catch (IOException e) {
                    Log.e("CustomVideoRec", "error while closing audio input", e);
                }
            }
            if (audioEncoder != null) {
                try {
                    audioEncoder.stop();
                } catch (Exception e) {
                    Log.e("CustomVideoRec", "error while stopping audioEncoder", e);
                }
                audioEncoder.release();
            }
        }
    }


    /**
     * Returns the first encoder in the codec list whose supported types match the MIME type
     * ignoring case, or null when none does.
     */
    private static MediaCodecInfo findCodec(String mimeType) {
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (info.isEncoder()) {
                String[] types = info.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    if (types[j].equalsIgnoreCase(mimeType)) {
                        return info;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Audio is turned on only when a file path or an asset path was given.
     */
    private void enableAudio() {
        if (this.audioPath != null || this.assetPath != null) {
            this.recordAudio = true;
        }
    }

    private void enableVideo() {
        this.recordVideo = true;
    }


    /**
     * Sizes not divisible by 16 only log a warning and are kept as given.
     */
    private void setVideoSize(int width, int height) {
        if (width % 16 != 0 || height % 16 != 0) {
            Log.w("CustomVideoRec", "WARNING: width or height not multiple of 16");
        }
        this.videoWidth = width;
        this.videoHeight = height;
    }

    private void setAssetPath(String path) {
        this.assetPath = path;
    }

    /**
     * Rounds odd sizes up to even, stores the settings, then records synchronously on a separate
     * thread; it returns true once recording ends and throws any recording error.
     */
    public boolean configure(String remove, String audioPath, String assetPath,Context context, int width, int height, float startTime,Uri output) {

        // Example: a width of 721 becomes 722.
        if (width % 2 != 0) {
            width++;
        }
        if (height % 2 != 0) {
            height++;
        }
        this.audioPath = audioPath;
        setAssetPath(assetPath);
        this.outputUri = output;
        this.startTime = startTime;
        this.context = context;
        this.pendingFlag = this.pendingFlag;
        setVideoSize(width, height);
        // These static settings apply to every later recording until they are changed again.
        outputTimeoutUs = 10000;
        videoBitrate = 2000000;
        frameRate = 30;
        iFrameInterval = 10;
        audioChannels = 2;
        audioBitrate = 154112;
        audioSampleRate = 44100;
        enableAudio();
        enableVideo();
        RecordingTask.startAndWait(this);
        return true;
    }


    /**
     * Decodes the audio track of a file path, or of an app asset when the path is null, to raw PCM
     * written to audioOutputPath. It returns null when the source has no audio track.
     */
    public AudioInfo decodeAudio(String path, String audioOutputPath, Context context, String assetPath) throws IOException {
        long t0 = System.currentTimeMillis();
        MediaExtractor mediaExtractor = new MediaExtractor();
        if (path != null) {
            mediaExtractor.setDataSource(path);
        } else if (assetPath != null) {
            try {
                // The asset descriptor is closed right after setDataSource, inside a finally
                // block; a failure to open or read the asset turns audio recording off.
                AssetFileDescriptor assetFileDescriptor = context.getAssets().openFd(assetPath);
                try {
                    mediaExtractor.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                } finally {
                    assetFileDescriptor.close();
                }
            } catch (IOException e) {
                this.recordAudio = false;
            }
        }
        MediaFormat mediaFormat = null;
        // Every audio track is selected, and the format of the last one found is the one used.
        for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
            MediaFormat format = mediaExtractor.getTrackFormat(i);
            if (format.getString("mime").startsWith("audio/")) {
                mediaExtractor.selectTrack(i);
                mediaFormat = format;
            }
        }
        if (mediaFormat == null) {
            mediaExtractor.release();
            return null;
        }
        AudioInfo audioInfo = new AudioInfo();
        // Missing keys fall back to 2 channels and 44100 Hz.
        try {
            audioInfo.channelCount = mediaFormat.getInteger("channel-count");
        } catch (Exception e3) {
            e3.printStackTrace();
            audioInfo.channelCount = 2;
        }
        try {
            audioInfo.sampleRate = (long) mediaFormat.getInteger("sample-rate");
        } catch (Exception e4) {
            e4.printStackTrace();
            audioInfo.sampleRate = 44100;
        }
        try {
            audioInfo.bitrate = (long) mediaFormat.getInteger("bitrate");
        } catch (Exception e5) {
            e5.printStackTrace();
            audioInfo.bitrate = -1;
        }
        // The bitrate is read from "bitrate", then from "bit-rate", and is 128000 when neither key
        // is present.
        if (audioInfo.bitrate < 0) {
            try {
                audioInfo.bitrate = (long) mediaFormat.getInteger("bit-rate");
            } catch (Exception e6) {
                e6.printStackTrace();
                audioInfo.bitrate = 128000;
            }
        }
        audioInfo.mimeType = mediaFormat.getString("mime");
        audioInfo.outputPath = audioOutputPath;
        FileOutputStream fileOutputStream = new FileOutputStream(audioInfo.outputPath);
        MediaCodec mediaCodec = MediaCodec.createDecoderByType(mediaFormat.getString("mime"));
        // Flag 0 configures the codec as a decoder.
        mediaCodec.configure(mediaFormat, null, null, 0);
        mediaCodec.start();
        ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
        ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();
        mediaFormat.getLong("durationUs");
        BufferInfo bufferInfo = new BufferInfo();
        boolean inputFlag = false;
        boolean outputFlag = false;
        int byteCount = 0;
        try {
            // Keeps feeding compressed samples until the extractor is empty, and keeps draining
            // until an output buffer carries the end-of-stream flag.
            while (!outputFlag) {
                if (!inputFlag) {
                    int iAudioInputBufferIndex = mediaCodec.dequeueInputBuffer(5000);
                    if (iAudioInputBufferIndex >= 0) {
                        ByteBuffer inputBuffer = inputBuffers[iAudioInputBufferIndex];
                        int chunkSize = mediaExtractor.readSampleData(inputBuffer, 0);
                        // A negative size means no samples remain; an empty buffer with flag 4
                        // tells the decoder the input has ended.
                        if (chunkSize < 0) {
                            Log.i("CustomVideoRec", "saw input EOS.");
                            mediaCodec.queueInputBuffer(iAudioInputBufferIndex, 0, 0, 0, 4);
                            inputFlag = true;
                        } else {
                            // The extractor's sample time goes with each chunk, and the extractor
                            // moves on only after the chunk is queued.
                            mediaCodec.queueInputBuffer(iAudioInputBufferIndex, 0, chunkSize, mediaExtractor.getSampleTime(), 0);
                            mediaExtractor.advance();
                        }
                    }
                }
                int index = mediaCodec.dequeueOutputBuffer(bufferInfo, 5000);
                if (index == -3) {
                    outputBuffers = mediaCodec.getOutputBuffers();
                } else if (index == -2) {
                    mediaCodec.getOutputFormat();
                } else if (index >= 0) {
                    if ((bufferInfo.flags & 2) != 0) {
                        Log.i("CustomVideoRec", "audio encoder: codec config buffer");
                        mediaCodec.releaseOutputBuffer(index, false);
                    } else {
                        // Only the valid region from offset to offset plus size is copied out and
                        // appended to the PCM file.
                        if (bufferInfo.size != 0) {
                            outputBuffers[index].position(bufferInfo.offset);
                            outputBuffers[index].limit(bufferInfo.offset + bufferInfo.size);
                            byte[] chunk = new byte[bufferInfo.size];
                            outputBuffers[index].get(chunk);
                            byteCount += bufferInfo.size;
                            fileOutputStream.write(chunk);
                        }
                        mediaCodec.releaseOutputBuffer(index, false);
                        if ((bufferInfo.flags & 4) != 0) {
                            outputFlag = true;
                        }
                    }
                }
            }
            // Counts PCM bytes written, not compressed bytes read.
            audioInfo.byteCount = byteCount;
            Log.i("CustomVideoRec", "decode " + audioOutputPath + " cost " + (System.currentTimeMillis() - t0) + " milliseconds !");
        } catch (Throwable e) {
            fileOutputStream.close();
            mediaCodec.stop();
            mediaCodec.release();
            mediaExtractor.release();
            throw e;
        }
        fileOutputStream.close();
        mediaCodec.stop();
        mediaCodec.release();
        mediaExtractor.release();
        return audioInfo;
    }

    /**
     * The unchecked cast to T is erased, so the Throwable is thrown unchanged; the
     * RuntimeException return type only lets callers write throw sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T {
        throw (T) ex;
    }
}
