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
     * The shift, in screen space, that moves [cropRect] (the bitmap, in its own unrotated space)
     * until it contains [viewsBounds] (the frame's bounding box in that space): the shortfall on
     * each axis, turned back by [rotationDeg] about [centerPoint].
     */
    fun computeFitOffset(viewsBounds: RectF, cropRect: RectF, rotationDeg: Float, centerPoint: CropPoint): CropPoint {
        val dx = when {
            viewsBounds.left < cropRect.left -> viewsBounds.left - cropRect.left
            viewsBounds.right > cropRect.right -> viewsBounds.right - cropRect.right
            else -> 0f
        }
        val dy = when {
            viewsBounds.top < cropRect.top -> viewsBounds.top - cropRect.top
            viewsBounds.bottom > cropRect.bottom -> viewsBounds.bottom - cropRect.bottom
            else -> 0f
        }
        val moved = rotatePointAround(CropPoint(centerPoint.x + dx, centerPoint.y + dy), centerPoint, rotationDeg)
        return CropPoint(moved.x - centerPoint.x, moved.y - centerPoint.y)
    }
}
