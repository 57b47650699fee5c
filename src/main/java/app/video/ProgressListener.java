package app.video;

/** Encoding progress from VideoRecorder, in percent (100 when the file is finished). */
public interface ProgressListener {
    void onSavingProgress(int percentage);
}
