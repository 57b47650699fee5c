package app.crop

import android.content.Context
import android.graphics.RectF
import kotlin.math.cos
import kotlin.math.sin

/** Unit conversion and rotation geometry for the cropper; angles in degrees, clockwise on screen. */
object DimensionUtils {

    fun dpToPx(dp: Float, context: Context): Float = dp * context.resources.displayMetrics.density

    fun toDp(px: Float, context: Context): Float = px / context.resources.displayMetrics.density

    /** The vector [startPoint] rotated about the origin. */
    fun rotatedEndPoint(startPoint: CropPoint, angle: Float): CropPoint {
        val rad = Math.toRadians(angle.toDouble())
        val c = cos(rad).toFloat()
        val s = sin(rad).toFloat()
        return CropPoint(startPoint.x * c - startPoint.y * s, startPoint.x * s + startPoint.y * c)
    }

    fun rotatePointAround(point: CropPoint, center: CropPoint, angle: Float): CropPoint {
        val v = rotatedEndPoint(CropPoint(point.x - center.x, point.y - center.y), angle)
        return CropPoint(center.x + v.x, center.y + v.y)
    }

    fun rotatedCorners(
        p1: CropPoint,
        p2: CropPoint,
        p3: CropPoint,
        p4: CropPoint,
        center: CropPoint,
        angle: Float
    ): List<CropPoint> = listOf(p1, p2, p3, p4).map { rotatePointAround(it, center, angle) }

    fun boundingRect(points: List<CropPoint>): RectF = RectF(
        points.minOf { it.x },
        points.minOf { it.y },
        points.maxOf { it.x },
        points.maxOf { it.y }
    )

    /**
     * The shift, in screen space, that brings [cropRect] (the bitmap, axis-aligned in its own
     * unrotated space about its centre) back over the frame. [viewsBounds] is the bounding box of
     * the frame, maybe moved, in that space and tells which sides stick out; the amount is taken
     * for a box of that size centred on [centerPoint], the frame's centre on screen. The shift is
     * turned back to the screen by [rotationDeg].
     */
    fun computeFitOffset(viewsBounds: RectF, cropRect: RectF, rotationDeg: Float, centerPoint: CropPoint): CropPoint {
        val center = rotatePointAround(centerPoint, CropPoint(cropRect.centerX(), cropRect.centerY()), -rotationDeg)
        val halfWidth = viewsBounds.width() / 2f
        val halfHeight = viewsBounds.height() / 2f
        val dx = when {
            viewsBounds.left < cropRect.left -> center.x - halfWidth - cropRect.left
            viewsBounds.right > cropRect.right -> center.x + halfWidth - cropRect.right
            else -> 0f
        }
        val dy = when {
            viewsBounds.top < cropRect.top -> center.y - halfHeight - cropRect.top
            viewsBounds.bottom > cropRect.bottom -> center.y + halfHeight - cropRect.bottom
            else -> 0f
        }
        return rotatedEndPoint(CropPoint(dx, dy), rotationDeg)
    }
}
