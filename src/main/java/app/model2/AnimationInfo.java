/*
 * Mutable holder for one animation's settings: how it is chosen and aimed, its transition and
 * timing values, and a list of EasingCurve keyframes. Each value starts from the default shown
 * here and changes only through its setter.
 */
package app.model2;

import java.util.ArrayList;

public class AnimationInfo {

    /**
     * Mode starts at 1 and the name starts at its none value until setAnimationMode or
     * setAnimationName runs.
     */
    private int animationMode = 1;
    private String animationName = "opengl_anim_none";
    private String animationTarget = "any";
    private String transition = "None";
    private float duration = 0f;
    private int repeatCount = 0;
    private int startDelay = 0;
    private String tag = "";
    /**
     * Package-private and starts empty. getKeyframes returns this live list, so edits made through
     * it change this object, and setKeyframes stores the caller's list as is.
     */
    ArrayList<EasingCurve> keyframes = new ArrayList<>();


    public AnimationInfo(){

    }

    public int getAnimationMode() {
        return animationMode;
    }

    public int getStartDelay() {
        return startDelay;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public ArrayList<EasingCurve> getKeyframes() {
        return keyframes;
    }

    public void setAnimationMode(int animationMode) {
        this.animationMode = animationMode;
    }

    public void setTransition(String transition) {
        this.transition = transition;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setStartDelay(int startDelay) {
        this.startDelay = startDelay;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setKeyframes(ArrayList<EasingCurve> keyframes) {
        this.keyframes = keyframes;
    }

    public void setAnimationName(String animationName) {
        this.animationName = animationName;
    }

    public void setAnimationTarget(String animationTarget) {
        this.animationTarget = animationTarget;
    }
}
