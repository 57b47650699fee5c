/*
 * Holds the parameters for an easing curve. setEasingSpec is the one method with logic: it splits
 * a colon-separated string into the four control-point values cp1x, cp1y, cp2x and cp2y, which
 * their getters then return. Every other field is a plain float or int with its own setter, and no
 * method reads or checks one field against another. The control points stay at 0f until a
 * well-formed spec has been set.
 */
package app.model2;

public class EasingCurve {
    private String easingSpec;
    private float cp1x, cp1y, cp2x, cp2y, tension;
    private float ease_in, ease_out, phase, frequency, amplitude, offset;
    private float delay,speed,skew,pulse;
    private float scale,jitter;
    private int repeat, mode;
    private String label;
    private float startX, startY, endX, endY, originX, originY, rotation, scaleY,limit,bias,damping,spread,ratio,wobble,gain;


    /**
     * Safely parses a float, returning 0f on error/null/empty
     */
    private float parseOrZero(final String value) {
        try {
            return Float.parseFloat(value);
        } catch (Exception ignore) {
            return 0f;
        }
    }


    /**
     * Parses a colon-separated string into 4 easing parameters.
     * Throws if not exactly 4 tokens.
     */
    public void setEasingSpec(final String easingSpec) {
        // The raw string is stored before the token count is checked, so easingSpec keeps the new
        // value even when the call throws below and the control points keep their old values.
        this.easingSpec = easingSpec;

        // The -1 limit keeps trailing empty tokens. For example, "1:2::" yields four tokens, "1",
        // "2", "" and "", and passes the count check with cp2x and cp2y set to 0f. Without it the
        // trailing empties would be dropped and the spec rejected. A null spec fails here with a
        // NullPointerException.
        final String[] tokens = easingSpec.split(":", -1); // keep empty
        // "0.42:0:0.58:1" splits into 4 tokens and is accepted; "0.42:0:0.58" gives 3 and throws,
        // with the count appended to the message.
        if (tokens.length != 4) {
            throw new RuntimeException(" Easing Function doesnt have  4 parameters" + tokens.length);
        } else {
            // Each token is parsed on its own, so "x:1:2:3" sets cp1x to 0f while cp1y, cp2x and
            // cp2y become 1, 2 and 3.
            this.cp1x = parseOrZero(tokens[0]);
            this.cp1y = parseOrZero(tokens[1]);
            this.cp2x = parseOrZero(tokens[2]);
            this.cp2y = parseOrZero(tokens[3]);
        }
    }





    public float getOriginY() {
        return originY;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getDelay() {
        return delay;
    }

    public float getSpeed() {
        return speed;
    }

    public float getAmplitude() {
        return amplitude;
    }

    public float getFrequency() {
        return frequency;
    }

    public float getPhase() {
        return phase;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }



    public void setOffset(float offset) {
        this.offset = offset;
    }

    /**
     * The value goes into the field named repeat.
     */
    public void setRepeatCount(int repeatCount) {
        this.repeat = repeatCount;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setSkew(float skew) {
        this.skew = skew;

    }

    public void setTension(float tension) { this.tension = tension; }

    public void setDamping(float damping) { this.damping = damping; }

    public void setBias(float bias) { this.bias = bias; }

    public void setGain(float gain) { this.gain = gain; }

    /**
     * Stored in ease_in, which getEaseIn returns; setEaseOut and getEaseOut pair the same way
     * through ease_out.
     */
    public void setEaseIn(float easeIn) { this.ease_in = easeIn; }

    public void setStartY(float startY) { this.startY = startY; }

    public void setWobble(float wobble) { this.wobble = wobble; }

    public void setStartX(float startX) { this.startX = startX; }

    public void setEaseOut(float easeOut) { this.ease_out = easeOut; }

    public void setOriginX(float originX) { this.originX = originX; }

    public void setEndX(float endX) { this.endX = endX; }

    public void setEndY(float endY) { this.endY = endY; }

    public void setJitter(float jitter) { this.jitter = jitter; }

    /**
     * Returns the first token of the last accepted spec, or 0f if setEasingSpec has never
     * succeeded.
     */
    public float getCp1x() {
        return cp1x;
    }
    public void setSpread(float spread) { this.spread = spread; }
    public float getCp1y() {
        return cp1y;
    }
    public void setPulse(float pulse) { this.pulse = pulse; }
    public float getCp2x() {
        return cp2x;
    }

    public void setRatio(float ratio) { this.ratio = ratio; }

    public float getCp2y() {
        return cp2y;
    }

    public void setLimit(float limit) { this.limit = limit; }

    public float getOffset() {
        return offset;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getScale() {
        return scale;
    }

    public void setOriginY(float originY) { this.originY = originY; }

    public float getSkew() {
        return skew;
    }

    public void setScaleY(float scaleY) { this.scaleY = scaleY; }

    public float getTension() { return tension; }

    public void setDelay(float delay) { this.delay = delay; }

    public float getDamping() { return damping; }

    public void setSpeed(float speed) { this.speed = speed; }

    public float getBias() { return bias; }

    public void setAmplitude(float amplitude) { this.amplitude = amplitude; }

    public float getGain() { return gain; }

    public void setFrequency(float frequency) { this.frequency = frequency; }

    public float getEaseIn() { return ease_in; }

    public void setPhase(float phase) { this.phase = phase; }

    public float getStartY() { return startY; }

    public float getWobble() { return wobble; }

    public float getStartX() { return startX; }

    public float getEaseOut() { return ease_out;  }

    public float getOriginX() {return originX; }

    public float getEndX() { return endX; }

    public float getEndY() { return endY; }

    public float getJitter() { return jitter; }

    public float getSpread() { return spread; }

    public float getPulse() { return pulse; }

    public float getRatio() { return ratio; }

    public float getLimit() { return limit; }

    public float getRotation() { return rotation; }
}
