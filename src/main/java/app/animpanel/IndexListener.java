/*
 * Callback taking one integer index; EffectAdapter rows report through it to AnimationPanel.
 */
package app.animpanel;

public interface IndexListener {
    void onIndexSelected(int i);
}
