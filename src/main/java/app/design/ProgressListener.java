/*
 * Callback that receives a float progress value each time progress is reported.
 */
package app.design;

public interface ProgressListener {
    void onProgress(float progress01);
}
