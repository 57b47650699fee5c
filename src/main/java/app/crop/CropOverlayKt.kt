/*
 * Draws the crop-selection overlay on a full-size Compose canvas. CropOverlay animates the dimming
 * alpha from the drag and move flags and passes all inputs to drawCropGuides, which paints in a
 * fixed order: rule-of-thirds grid lines while dragging or moving, a dim fill outside the crop
 * area (rectangle or oval), a thin border, optional thick corner marks, and, while dragging, a
 * thick line along the edge named by cropperEdge. Later layers paint over earlier ones.
 */
package app.crop

import android.content.Context
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import colors.ThemeColors

/**
 * The crop rectangle arrives as left/top plus width/height in the canvas's drawing units. The
 * Canvas redraws whenever any of these inputs change.
 */
@Composable
fun CropOverlay(
    isDragging: Boolean,
    isMoving: Boolean,
    left: Float,
    top: Float,
    width: Float,
    height: Float,
    context: Context,
    cropperEdge: CropperEdge,
    showCorners: Boolean,
    shape: Int = CropDefaults.CropShape.RECT,
) {
    // Outside the crop, the dimming is 0.4 during interaction and 0.8 at rest. The change snaps in
    // 0 ms only when both flags are true. Any other change, including release, fades over 300 ms.
    val alpha by animateFloatAsState(
        targetValue = if (isDragging || isMoving) 0.4f else 0.8f,
        animationSpec = if (isDragging && isMoving)
            tween(durationMillis = 0)
        else tween(durationMillis = 300)
    )
    // alpha is passed as a lambda so the animated value is read inside onDraw rather than captured
    // once. The fade then reaches the draw with its current value.
    Canvas(
        modifier = Modifier.fillMaxSize(),
        onDraw = {
            drawCropGuides(
                left = left,
                top = top,
                width = width,
                height = height,
                context = context,
                isDragging = isDragging,
                isMoving = isMoving,
                shape = shape,
                showCorners = showCorners,
                cropperEdge = cropperEdge,
                alpha = { alpha }
            )
        }
    )
}

/**
 * Draws nothing for a rectangle with non-finite coordinates or an empty size. Otherwise it paints
 * every layer on each call.
 */
private fun DrawScope.drawCropGuides(
    left: Float,
    top: Float,
    width: Float,
    height: Float,
    context: Context,
    isDragging: Boolean,
    isMoving: Boolean,
    shape: Int,
    showCorners: Boolean,
    cropperEdge: CropperEdge,
    alpha: () -> Float
) {
    val cropRect = Rect(
        left = left,
        top = top,
        right = left + width,
        bottom = top + height
    )
    // isFinite already rejects NaN as well as both infinities. Any such coordinate or size skips
    // drawing entirely instead of handing bad geometry to the canvas.
    if (!cropRect.left.isFinite() || cropRect.left.isNaN() ||
        !cropRect.top.isFinite() || cropRect.top.isNaN() ||
        !cropRect.width.isFinite() || cropRect.width.isNaN() ||
        !cropRect.height.isFinite() || cropRect.height.isNaN()
    ) {
        return
    }
    // A zero or negative width or height also draws nothing, including no dimming, so an empty
    // selection leaves the canvas untouched.
    if (cropRect.width <= 0f || cropRect.height <= 0f) return
    //      PREPARING DIMENSIONS       //
    val gridLineStrokeWidth = DimensionUtils.dpToPx(0.5f, context)
    // These stroke widths and the corner arm length are converted from dp through DimensionUtils
    // with the supplied context on every draw call.
    val borderStrokeWidth = DimensionUtils.dpToPx(1f, context)
    val cornerStrokeWidth = DimensionUtils.dpToPx(5f, context)
    val cornerLineLength = DimensionUtils.dpToPx(20f, context)
    //      DRAWING GRID LINES       //
    if (isDragging || isMoving) {
        // Lines sit one third in from each side. For a 300 x 150 rectangle at (0, 0), the
        // verticals fall at x = 100 and 200 and the horizontals at y = 50 and 100.
        val thirdWidth = cropRect.width / 3f
        val thirdHeight = cropRect.height / 3f

        // The grid is drawn before the overlay, but the overlay is clipped to the area outside the
        // crop rectangle, so the lines stay visible.
        drawLine(
            color = Color(ThemeColors.getOnSecondaryColor().toULong()),
            start = Offset(cropRect.left, cropRect.top + thirdHeight),
            end = Offset(cropRect.right, cropRect.top + thirdHeight),
            strokeWidth = gridLineStrokeWidth
        )
        drawLine(
            color = Color(ThemeColors.getOnSecondaryColor().toULong()),
            start = Offset(cropRect.left, cropRect.bottom - thirdHeight),
            end = Offset(cropRect.right, cropRect.bottom - thirdHeight),
            strokeWidth = gridLineStrokeWidth
        )
        drawLine(
            color = Color(ThemeColors.getOnSecondaryColor().toULong()),
            start = Offset(cropRect.left + thirdWidth, cropRect.top),
            end = Offset(cropRect.left + thirdWidth, cropRect.bottom),
            strokeWidth = gridLineStrokeWidth
        )
        drawLine(
            color = Color(ThemeColors.getOnSecondaryColor().toULong()),
            start = Offset(cropRect.right - thirdWidth, cropRect.top),
            end = Offset(cropRect.right - thirdWidth, cropRect.bottom),
            strokeWidth = gridLineStrokeWidth
        )
    }
    //       DRAWING OVERLAY       //
    if (shape == CropDefaults.CropShape.RECT) {
        // The Difference clip removes the crop rectangle from the drawable region, so the
        // full-canvas drawRect darkens only the surroundings. save and restore scope the clip so
        // that the border, corners and edge line drawn afterwards are not clipped away.
        val prevSize = drawContext.size
        drawContext.canvas.save()
        drawContext.transform.clipRect(
            left = cropRect.left,
            top = cropRect.top,
            right = cropRect.right,
            bottom = cropRect.bottom,
            ClipOp.Difference
        )
        drawRect(
            color = Color(ThemeColors.getBlackColor().toULong()),
            alpha = alpha()
        )
        drawContext.canvas.restore()
        // Puts back the size read before clipping, leaving drawContext as it was found for the
        // layers that follow.
        drawContext.size = prevSize
    } else {
        // Any shape value other than RECT lands here and dims around an oval inscribed in the crop
        // rectangle. The oval is a circle when width equals height.
        val path = Path().apply {
            addOval(cropRect)
            fillType = PathFillType.EvenOdd
        }
        val prevSize = drawContext.size
        drawContext.canvas.save()
        // Same save/clip/fill/restore sequence as the rectangle branch, with the oval path as the
        // excluded region.
        drawContext.transform.clipPath(path, ClipOp.Difference)
        drawRect(
            color = Color(ThemeColors.getBlackColor().toULong()),
            alpha = alpha()
        )
        drawContext.canvas.restore()
        drawContext.size = prevSize
    }
    //      DRAWING BORDER       //
    drawRect(
        color = Color(ThemeColors.getOnBackgroundColor().toULong()),
        topLeft = Offset(cropRect.left, cropRect.top),
        size = cropRect.size,
        style = Stroke(width = borderStrokeWidth)
    )
    //     DRAWING CORNER LINES     //
    if (showCorners) {
        // Half the corner stroke width. Each horizontal arm starts this far outside the corner and
        // each vertical arm starts this far beyond it, so the two butt-ended arms both cover the
        // outer corner square and join without a notch. With a 5 dp stroke, the arms overhang 2.5
        // dp and reach 20 dp along each edge.
        val offset = cornerStrokeWidth / 2
        // Left Top Corner Lines
        drawLine(
            color = Color(ThemeColors.getOnSurfaceColor().toULong()),
            start = Offset(cropRect.left - offset, cropRect.top),
            end = Offset(cropRect.left + cornerLineLength, cropRect.top),
            strokeWidth = cornerStrokeWidth
        )
        drawLine(
            color = Color(ThemeColors.getOnSurfaceColor().toULong()),
            start = Offset(cropRect.left, cropRect.top - offset),
            end = Offset(cropRect.left, cropRect.top + cornerLineLength),
            strokeWidth = cornerStrokeWidth
        )
        // Right Top Corner Lines
        drawLine(
            color = Color(ThemeColors.getOnSurfaceColor().toULong()),
            start = Offset(cropRect.right + offset, cropRect.top),
            end = Offset(cropRect.right - cornerLineLength, cropRect.top),
            strokeWidth = cornerStrokeWidth
        )
        drawLine(
            color = Color(ThemeColors.getOnSurfaceColor().toULong()),
            start = Offset(cropRect.right, cropRect.top - offset),
            end = Offset(cropRect.right, cropRect.top + cornerLineLength),
            strokeWidth = cornerStrokeWidth
        )
        // Left Bottom Corner Lines
        drawLine(
            color = Color(ThemeColors.getOnSurfaceColor().toULong()),
            start = Offset(cropRect.left - offset, cropRect.bottom),
            end = Offset(cropRect.left + cornerLineLength, cropRect.bottom),
            strokeWidth = cornerStrokeWidth
        )
        drawLine(
            color = Color(ThemeColors.getOnSurfaceColor().toULong()),
            start = Offset(cropRect.left, cropRect.bottom + offset),
            end = Offset(cropRect.left, cropRect.bottom - cornerLineLength),
            strokeWidth = cornerStrokeWidth
        )
        // Right Bottom Corner Lines
        drawLine(
            color = Color(ThemeColors.getOnSurfaceColor().toULong()),
            start = Offset(cropRect.right + offset, cropRect.bottom),
            end = Offset(cropRect.right - cornerLineLength, cropRect.bottom),
            strokeWidth = cornerStrokeWidth
        )
        drawLine(
            color = Color(ThemeColors.getOnSurfaceColor().toULong()),
            start = Offset(cropRect.right, cropRect.bottom + offset),
            end = Offset(cropRect.right, cropRect.bottom - cornerLineLength),
            strokeWidth = cornerStrokeWidth
        )
    }
		            //      DRAWING EDGE LINE      //
    if (isDragging) {
        // Only while dragging does the edge being resized get a full-length line at the corner
        // stroke width. It is extended by half that width at both ends so it meets the corner
        // marks flush.
        val offset = cornerStrokeWidth / 2
        // Any cropperEdge value other than the four edges draws no edge line.
        when (cropperEdge) {
            CropperEdge.LEFT_EDGE -> {
                drawLine(
                    color = Color(ThemeColors.getOnBackgroundColor().toULong()),
                    start = Offset(cropRect.left, cropRect.top - offset),
                    end = Offset(cropRect.left, cropRect.bottom + offset),
                    strokeWidth = cornerStrokeWidth
                )
            }
            CropperEdge.RIGHT_EDGE -> {
                drawLine(
                    color = Color(ThemeColors.getOnBackgroundColor().toULong()),
                    start = Offset(cropRect.right, cropRect.top - offset),
                    end = Offset(cropRect.right, cropRect.bottom + offset),
                    strokeWidth = cornerStrokeWidth
                )
            }
            CropperEdge.TOP_EDGE -> {
                drawLine(
                    color = Color(ThemeColors.getOnBackgroundColor().toULong()),
                    start = Offset(cropRect.left - offset, cropRect.top),
                    end = Offset(cropRect.right + offset, cropRect.top),
                    strokeWidth = cornerStrokeWidth
                )
            }
            CropperEdge.BOTTOM_EDGE -> {
                drawLine(
                    color = Color(ThemeColors.getOnBackgroundColor().toULong()),
                    start = Offset(cropRect.left - offset, cropRect.bottom),
                    end = Offset(cropRect.right + offset, cropRect.bottom),
                    strokeWidth = cornerStrokeWidth
                )
            }
            else -> {}
        }
    }
}
