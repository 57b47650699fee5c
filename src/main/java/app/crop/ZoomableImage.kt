/*
 * Shows a crop editor with three layers. The image is placed, rotated, scaled and sized from the
 * view model's crop flows, and two touch layers feed gestures back into the view model. A crop
 * overlay is drawn on top from the image flows. Raw MotionEvents and Compose pointer events call
 * view model methods such as onTouchMove, zoomBy, rotateBy and moveCrop; the view model updates
 * its flows, and the collected values recompose the image and overlay. Both touch layers share the
 * animating flag, raising it on press or move and clearing it on release and other events.
 */
package app.crop

import android.content.Context
import android.view.MotionEvent
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateRotation
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import app.crop.DimensionUtils
import app.crop2.CropViewModel

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun Content(
    viewModel: CropViewModel,
    context: Context,
    bitmap: ImageBitmap,
    isRotatable: Boolean = true
) {
    // Each collectAsState call subscribes this composition to one flow, so any emitted change
    // recomposes Content with the new value.
    val isFreeRatio = viewModel.getIsFreeRatioFlow().collectAsState().value
    val isAnimating = viewModel.getIsAnimatingFlow().collectAsState().value
    val activeHandle = viewModel.getActiveHandleFlow().collectAsState().value
    // isPanEnabled comes from getFreeRatioFlow, a different flow from getIsFreeRatioFlow above; it
    // gates the MotionEvent layer and also drives showCorners on the overlay.
    val isPanEnabled = viewModel.getFreeRatioFlow().collectAsState().value
    val imageOffsetX = viewModel.getCropLeftFlow().collectAsState().value.toFloat()
    val imageOffsetY = viewModel.getCropTopFlow().collectAsState().value.toFloat()
    val imageRotation = viewModel.getRotationFlow().collectAsState().value.toFloat()
    val imageScale = viewModel.getScaleFlow().collectAsState().value.toFloat()
    // Crop width and height go through DimensionUtils.toDp before use as dp sizes, while crop left
    // and top feed IntOffset as pixels truncated by toInt, so a left of 10.7 places the image at
    // 10 px.
    val imageWidth = DimensionUtils.toDp(viewModel.getCropWidthFlow().collectAsState().value.toFloat(), context)
    val imageHeight = DimensionUtils.toDp(viewModel.getCropHeightFlow().collectAsState().value.toFloat(), context)

    // The lambda's Boolean result tells the interop filter whether this MotionEvent is consumed.
    Box(modifier = Modifier
        .pointerInteropFilter {
            var isConsumed: Boolean
            when (it.action) {
                MotionEvent.ACTION_DOWN -> {
                    // With panning disabled, a down only raises the animating flag and reports the
                    // event as not consumed.
                    isConsumed = if (isPanEnabled) {
                        viewModel.onTouchDown(context, it)
                    } else {
                        viewModel.setAnimating(true)
                        false
                    }
                }

                MotionEvent.ACTION_MOVE -> {
                    // Reads the flow's current value, not the composed isAnimating, so a
                    // setAnimating call from an earlier event counts before any recomposition; a
                    // move while animating or with panning off keeps the flag up and returns false
                    // without moving.
                    isConsumed = if (viewModel.getIsAnimatingFlow().value || !isPanEnabled) {
                        viewModel.setAnimating(true)
                        return@pointerInteropFilter false
                    } else {
                        viewModel.onTouchMove(it)
                        true
                    }
                }

                MotionEvent.ACTION_UP -> {
                    // Lifting the finger always clears both flags, and with panning on the crop is
                    // reapplied; the up counts as consumed either way.
                    viewModel.setDragging(false)
                    viewModel.setAnimating(false)
                    isConsumed = if (isPanEnabled) {
                        viewModel.reapplyCrop()
                        true
                    } else {
                        true
                    }
                }

                else -> {
                    // Any other action, such as a cancel, clears both flags like an up but does
                    // not reapply the crop.
                    viewModel.setDragging(false)
                    viewModel.setAnimating(false)
                    isConsumed = true
                }
            }
            isConsumed
        }) {
        // Modifiers apply in order: the image is shifted by the crop offset, then rotated and
        // scaled about the centre of its crop-sized box.
        Image(
            bitmap = bitmap,
            contentDescription = null,
            modifier = Modifier
                .offset { IntOffset(imageOffsetX.toInt(), imageOffsetY.toInt()) }
                .rotate(imageRotation)
                .scale(imageScale)
                .height(imageHeight.dp)
                .width(imageWidth.dp)
        )
        // This full-size layer sits above the image and turns touch gestures into zoom, rotation
        // and pan calls while the free-ratio flag is off.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(Unit) {
                    // pointerInput(Unit) never restarts this loop, so it reads
                    // getIsFreeRatioFlow().value on each event rather than a value captured at
                    // composition.
                    awaitPointerEventScope {
                        while (true) {
                            val event = awaitPointerEvent()
                            if (!viewModel.getIsFreeRatioFlow().value) {
                                when (event.type) {
                                    PointerEventType.Press -> {
                                        viewModel.setAnimating(true)
                                    }

                                    PointerEventType.Move -> {
                                        viewModel.setAnimating(true)
                                        // With a single pointer, calculateZoom gives 1 and
                                        // calculateRotation gives 0, so a one-finger drag reaches
                                        // only the pan branch.
                                        val gestureZoom = event.calculateZoom()
                                        val gestureRotate = event.calculateRotation()
                                        val gesturePan = event.calculatePan()
                                        // A pinch with zoom 1.1 and pan (3, 0) calls zoomBy(1.1)
                                        // and, by the check below, drops the pan.
                                        if (gestureZoom != 1f) {
                                            viewModel.zoomBy(gestureZoom)
                                        }
                                        if (isRotatable && gestureRotate != 0f) {
                                            viewModel.rotateBy(gestureRotate)
                                        }
                                        // Pan only when the gesture neither zooms nor rotates
                                        if (gesturePan != Offset.Zero && gestureZoom == 1f && gestureRotate == 0f) {
                                            viewModel.moveCrop(gesturePan.x, gesturePan.y)
                                        }
                                    }

                                    PointerEventType.Release -> {
                                        viewModel.setAnimating(false)
                                    }

                                    else -> {
                                        viewModel.setAnimating(false)
                                    }
                                }
                            } else {
                                // In free-ratio mode each event only clears the animating flag and
                                // leaves the crop untouched.
                                viewModel.setAnimating(false)
                            }
                        }
                    }
                }
        )
        // The overlay is drawn last, on top, from the image flows rather than the crop flows;
        // isDragging takes the free-ratio flag and isMoving the animating flag.
        CropOverlay(
            isDragging = isFreeRatio,
            isMoving = isAnimating,
            left = viewModel.getImageLeftFlow().collectAsState().value.toFloat(),
            top = viewModel.getImageTopFlow().collectAsState().value.toFloat(),
            width = viewModel.getImageWidthFlow().collectAsState().value.toFloat(),
            height = viewModel.getImageHeightFlow().collectAsState().value.toFloat(),
            context = context,
            cropperEdge = activeHandle,
            showCorners = viewModel.getFreeRatioFlow().collectAsState().value,
            shape = viewModel.getShapeStyleFlow().collectAsState().value
        )
    }
}
