/*
 * PointF subclass that adds no members, usable wherever a PointF is expected.
 */
package app.timeline;

import android.graphics.PointF;

public class ScalePoint extends PointF {


}
