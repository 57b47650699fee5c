/*
 * Read-only queries, each keyed by animation mode, that the panel and its two lists use for option
 * and effect names, counts, current selections and slider progress.
 */
package app.animpanel;

public interface AnimationDataSource {

    int [] getIndices(AnimationMode mode);
    float getProgress(AnimationMode mode);
    int getEffectIndex(AnimationMode mode, int index, int effectIndex);
    int getEffectCount(AnimationMode mode);
    String getEffectName(AnimationMode mode, int index, int effectIndex);
    String getOptionName(AnimationMode mode, int index);
    int getItemCount(AnimationMode mode, int index);
}
