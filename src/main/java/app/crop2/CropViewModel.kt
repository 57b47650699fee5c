/*
 * Holds an interactive cropper's state as flows that a UI observes. That state is a decoded
 * bitmap, a rect (_cropX, _cropY, _cropWidth, _cropHeight) drawn scaled by _scale about its own
 * center and turned by _rotation, and a handle rect (_imageEndX, _imageEndY, _imageWidth,
 * _imageHeight) that the user resizes. loadImage runs first: it stores the view size, decodes
 * through the overridable decodeBitmap and lays out both rects. A gesture calls onTouchDown, then
 * onTouchMove, to resize the handle rect. moveCrop, zoomBy, rotateBy and applyRatio move, rescale
 * or turn the scaled rect, each testing the rotated handle rect against it through DimensionUtils.
 * getCropState normalizes the layout, and reapplyCrop lays it out again with an animation.
 */
package app.crop2

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.util.Log
import android.view.MotionEvent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.crop.AspectRatio
import app.crop.CropDefaults
import app.crop.CropPoint
import app.crop.CropRect
import app.crop.CropperEdge
import app.crop.DimensionUtils
import app.media2.ErrorLogger as ErrorReporter
import app.crop.RatioKind
import app.crop.RatioSource
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

// ViewModel managing the state of the cropper
open class CropViewModel : ViewModel() {

    // State
    private var _bitmap = MutableStateFlow<ImageBitmap?>(null)
    /**
     * Compose state rather than a flow. loadImage compares it with the incoming path to decide
     * whether the current bitmap can be reused.
     */
    private val _imagePath = mutableStateOf("")
    /**
     * Unscaled rect. The drawn rect has the same center (x + width / 2) but is width * _scale by
     * height * _scale. Changing only _scale therefore grows or shrinks it about that center, and
     * most methods below rebuild it this way.
     */
    private var _cropX = MutableStateFlow(0f)
    private var _cropY = MutableStateFlow(0f)
    private var _cropWidth = MutableStateFlow(0f)
    private var _cropHeight = MutableStateFlow(0f)
    /**
     * Degrees. The methods below negate it when rotating the handle rect's corners into the scaled
     * rect's frame.
     */
    private var _rotation = MutableStateFlow(0f)
    /**
     * Every writer in this class keeps it at or below minScale. zoomBy, rotateBy and applyRatio
     * refuse changes that reach the limit, and applyCropState clamps to it.
     */
    private var _scale = MutableStateFlow(1f)
    /**
     * Left and top of the handle rect. onTouchDown hit-tests against it, and onTouchMove resizes
     * it from the snapshot taken on touch down.
     */
    private var _imageEndX = MutableStateFlow(0f)
    private var _imageEndY = MutableStateFlow(0f)
    private var _imageWidth = MutableStateFlow(0f)
    private var _imageHeight = MutableStateFlow(0f)
    /**
     * An Int style code. Callers replace it through setShapeStyle or through the style argument of
     * loadImage.
     */
    private val _shape = MutableStateFlow(CropDefaults.CropShape.defaultShape())
    /**
     * Written only by onTouchDown when a touch lands near an edge. checkMinimum reads it to decide
     * which sides of the handle rect move.
     */
    private var _currentEdge = MutableStateFlow(CropperEdge.LEFT_EDGE)
    /**
     * The last ratio given to applyRatio. When loadImage gets no preload ratio, it stores the
     * unconstrained -1 by -1 ratio here instead.
     */
    private var _ratio = MutableStateFlow(AspectRatio(0, 0.0f, 0.0f, 0))
    /**
     * Set through setDragging and exposed by getIsFreeRatioFlow. It goes true on a touch near an
     * edge and on every onTouchMove.
     */
    private var _resizing = MutableStateFlow(false)
    private var _isAnimating = MutableStateFlow(false)
    /**
     * True when the ratio's width is -1 or when loadImage gets no preload ratio. In that case
     * applyRatio leaves the layout unchanged.
     */
    private var _freeCrop = MutableStateFlow(false)
    /**
     * Set to true only when loadImage ends up with no bitmap. Nothing in this class resets it.
     */
    private var _isLoading = MutableStateFlow(false)
    private var _isReady = MutableStateFlow(false)
    /**
     * View size handed to loadImage. Margins, centering and ratio fitting in every layout method
     * are computed from it.
     */
    private val _viewWidth = mutableStateOf(0f)
    private val _viewHeight = mutableStateOf(0f)

    /**
     * Percentage of each view dimension kept free on each side. For a 1000px wide view, 13 leaves
     * 1000 - 2 * 130 = 740px for the handle rect.
     */
    private val viewportMarginPct = 13f
    /**
     * Used as an upper bound on _scale. It also sets the minimum handle size through minScale /
     * _scale in onTouchDown and checkFitCropProperly.
     */
    private val minScale = 10f
    /**
     * Recomputed on every onTouchDown. onTouchMove rejects any candidate whose width or height
     * falls below these values, so they act as the smallest allowed handle size.
     */
    private var maxHandleWidth = 150f
    private var maxHandleHeight = 150f
    /**
     * Converted to pixels with the current Context on each touch down. A touch within this
     * distance of an edge grabs that edge.
     */
    private var touchToleranceDp = 25f

    // Touch
    private var startX = 0f
    private var startY = 0f
    /**
     * Snapshot of the handle rect taken on touch down. It is distinct from the _crop flows of
     * similar name, and checkMinimum offsets it to build each candidate rect.
     */
    private var cropX = 0f
    private var cropY = 0f
    private var cropWidth = 0f
    private var cropHeight = 0f
    /**
     * Rotation increments that rotateBy swallowed while the angle was held on a snapped right
     * angle. They are added to the next target so a slow gesture can leave the snap.
     */
    private var totalRotation = 0f

    // Animation
    private val cropAnimation = ValueAnimator.ofInt(1, 100)

    // Flow getters
    fun getScaleFlow(): StateFlow<Float> = _scale
    fun getCropHeightFlow(): StateFlow<Float> = _cropHeight
    fun getCropTopFlow(): StateFlow<Float> = _cropY
    fun getCropLeftFlow(): StateFlow<Float> = _cropX
    fun getCropWidthFlow(): StateFlow<Float> = _cropWidth
    fun getImagePath() = _imagePath.value
    fun getIsAnimatingFlow(): StateFlow<Boolean> = _isAnimating
    fun getRotationFlow(): StateFlow<Float> = _rotation
    fun getFreeRatioFlow(): StateFlow<Boolean> = _freeCrop
    fun getImageTopFlow(): StateFlow<Float> = _imageEndY
    fun getImageLeftFlow(): StateFlow<Float> = _imageEndX
    fun getImageWidthFlow(): StateFlow<Float> = _imageWidth
    fun getImageHeightFlow(): StateFlow<Float> = _imageHeight
    private fun getViewWidth() = _viewWidth.value
    private fun getViewHeight() = _viewHeight.value
    private fun setViewWidth(w: Float) {
        _viewWidth.value = w
    }

    /**
     * Exposes _resizing, the dragging flag; the _freeCrop flag is exposed by getFreeRatioFlow.
     */
    fun getIsFreeRatioFlow(): StateFlow<Boolean> = _resizing
    fun getActiveHandleFlow(): StateFlow<CropperEdge> = _currentEdge
    fun getShapeStyleFlow(): StateFlow<Int> = _shape
    private fun setViewHeight(h: Float) {
        _viewHeight.value = h
    }

    fun setShapeStyle(style: Int) {
        _shape.value = style
    }

    fun setImagePath(path: String) {
        _imagePath.value = path
    }

    /**
     * Returned as a MutableStateFlow, so callers can also replace the bitmap.
     */
    fun getBitmapFlow(): MutableStateFlow<ImageBitmap?> = _bitmap

    /**
     * Ending a running animation jumps it to its last value, so the flows hold the animation's
     * target before a drag starts reading them.
     */
    fun setDragging(isDragging: Boolean) {
        _resizing.value = isDragging
        if (_resizing.value && cropAnimation.isRunning) {
            cropAnimation.end()
        }
    }

    /**
     * Same as setDragging: a running animation is finished at its target before the animating flag
     * is set.
     */
    fun setAnimating(isAnimating: Boolean) {
        _isAnimating.value = isAnimating
        if (_isAnimating.value && cropAnimation.isRunning) {
            cropAnimation.end()
        }
    }

    /**
     * Callers write the target values into the flows first and then pass the old values here. The
     * deltas are therefore target minus old, and the animator steps the flows from old back to the
     * target. _cropWidth, _cropHeight and _rotation are not animated; they keep the value the
     * caller wrote.
     */
    private fun animateCropTo(
        oldImageX: Float,
        oldImageY: Float,
        oldImageWidth: Float,
        oldImageHeight: Float,
        oldCropX: Float,
        oldCropY: Float,
        oldScaleValue: Float
    ) {
        val deltaImageX = _imageEndX.value - oldImageX
        val deltaImageY = _imageEndY.value - oldImageY
        val deltaImageWidth = _imageWidth.value - oldImageWidth
        val deltaImageHeight = _imageHeight.value - oldImageHeight
        val deltaCropX = _cropX.value - oldCropX
        val deltaCropY = _cropY.value - oldCropY
        val deltaScale = _scale.value - oldScaleValue
        // Milliseconds.
        cropAnimation.duration = 300
        // Clears listeners from earlier calls so a previous animation's deltas don't keep writing
        // into the flows alongside the new ones.
        cropAnimation.removeAllUpdateListeners()
        cropAnimation.addUpdateListener { animation ->
            updateCropFromAnimation(
                animatedFraction = animation.animatedValue as Int,
                startImageX = oldImageX,
                deltaImageX = deltaImageX,
                startImageY = oldImageY,
                deltaImageY = deltaImageY,
                startImageWidth = oldImageWidth,
                deltaImageWidth = deltaImageWidth,
                startImageHeight = oldImageHeight,
                deltaImageHeight = deltaImageHeight,
                startCropX = oldCropX,
                deltaCropX = deltaCropX,
                startCropY = oldCropY,
                deltaCropY = deltaCropY,
                startScale = oldScaleValue,
                deltaScale = deltaScale,
            )
        }
        cropAnimation.start()
    }

    /**
     * Linear interpolation per flow: start + delta * percent / 100. For example, start 100, delta
     * 50 and percent 40 give 120. The animator starts at 1, so the first frame is already 1%
     * along.
     */
    private fun updateCropFromAnimation(
        startImageX: Float,
        deltaImageX: Float,
        startImageY: Float,
        deltaImageY: Float,
        startImageWidth: Float,
        deltaImageWidth: Float,
        startImageHeight: Float,
        deltaImageHeight: Float,
        startCropX: Float,
        deltaCropX: Float,
        startCropY: Float,
        deltaCropY: Float,
        startScale: Float,
        deltaScale: Float,
        animatedFraction: Int
    ) {
        _imageEndX.value = startImageX + deltaImageX * animatedFraction / 100
        _imageEndY.value = startImageY + deltaImageY * animatedFraction / 100
        _imageWidth.value = startImageWidth + deltaImageWidth * animatedFraction / 100
        _imageHeight.value = startImageHeight + deltaImageHeight * animatedFraction / 100
        _cropX.value = startCropX + deltaCropX * animatedFraction / 100
        _cropY.value = startCropY + deltaCropY * animatedFraction / 100
        _scale.value = startScale + deltaScale * animatedFraction / 100
    }

    /**
     * Sets the view size, readiness and style right away. The bitmap and layout are set later
     * inside viewModelScope.launch, so flows read right after this call can still hold the
     * previous layout.
     */
    fun loadImage(
        imagePath: String,
        cropState: CropRect?,
        style: Int,
        width: Float,
        height: Float,
        isReady: Boolean,
        preloadWidthRatio: Float?,
        preloadHeightRatio: Float?,
        angle: Float,
        isRunOnCoroutine: Boolean,
        errorHandler: ErrorReporter?
    ) {
        // Initialize cropper dimensions and starting state
        setViewWidth(width)
        setViewHeight(height)
        _isReady.value = isReady

        setShapeStyle(style)
        viewModelScope.launch {
            // When the path is unchanged and a bitmap is present, the bitmap is reused without
            // decoding, so angle is applied only on a fresh decode.
            _bitmap.value = if (imagePath == getImagePath() && _bitmap.value != null) {
                _bitmap.value
            } else {
                // The path is stored before decoding. If decoding fails, the bitmap stays null, so
                // the next call with the same path decodes again.
                setImagePath(imagePath)
                val bitmap = decodeBitmap(
                    isRunOnCoroutine,
                    getImagePath(),
                    getViewWidth(),
                    getViewHeight(),
                    errorHandler
                )
                // Rotates the pixels with a Matrix through a new filtered Bitmap. Angles other
                // than multiples of 90 give a larger bitmap that holds the turned image's bounding
                // box.
                bitmap?.asImageBitmap()?.let {
                    if (angle != 0f) {
                        val matrix = Matrix().apply {
                            postRotate(angle)
                        }
                        val rotated = Bitmap.createBitmap(
                            it.asAndroidBitmap(),
                            0,
                            0,
                            it.width,
                            it.height,
                            matrix,
                            true
                        )
                        return@let rotated.asImageBitmap()
                    }
                    return@let it
                }
            }
            if (_bitmap.value != null) {
                // Calculate proportional image dimensions
                if (cropState != null) {
                    val bmp = _bitmap.value!!
                    var adjustedWidth = width
                    var adjustedHeight = width * (bmp.height.toFloat() / bmp.width)

                    if (adjustedHeight > height) {
                        adjustedHeight = height
                        adjustedWidth = height * (bmp.width.toFloat() / bmp.height)
                    }
                    applyCropState(
                        cropState,
                        adjustedWidth,
                        adjustedHeight
                    )
                } else {
                    // Default layout: the scaled rect gets the fitted bitmap size at scale 1, and
                    // the handle rect gets the same aspect inside the margins. In a 1000x800 view
                    // with a 4000x3000 bitmap, imageHeight is 750 and imageWidth is 1000.
                    // displayWidth is 740, and fittedWidth is min(750, 592) * 1.333 = 789, so 740
                    // is kept.
                    val bmp = _bitmap.value!!
                    var imageHeight = width * (bmp.height.toFloat() / bmp.width)

                    if (imageHeight > height) {
                        imageHeight = height
                    }
                    val imageWidth = imageHeight * (bmp.width.toFloat() / bmp.height)
                    var displayWidth = width - width * (viewportMarginPct / 100f) * 2f
                    val fittedWidth =
                        min(imageHeight, height - 2 * (viewportMarginPct / 100f * height)) * (imageWidth / imageHeight)
                    if (!(fittedWidth > displayWidth)) {
                        displayWidth = fittedWidth
                    }
                    // Same aspect as the fitted bitmap. In the example above, 750 / 1000 * 740 =
                    // 555, so the handle rect is 740x555 at (130, 122.5) and the scaled rect is
                    // 1000x750 at (0, 25).
                    val displayHeight = imageHeight / imageWidth * displayWidth

                    val viewCenterX = width / 2f
                    val viewCenterY = height / 2f

                    val cropX = viewCenterX - imageWidth / 2f
                    val cropY = viewCenterY - imageHeight / 2f

                    val displayX = viewCenterX - displayWidth / 2f
                    val displayY = viewCenterY - displayHeight / 2f

                    _imageEndX.value = displayX
                    _imageEndY.value = displayY
                    _imageWidth.value = displayWidth
                    _imageHeight.value = displayHeight

                    // Set initial crop bounds and scale
                    _cropX.value = cropX
                    _cropY.value = cropY
                    _cropWidth.value = imageWidth
                    _cropHeight.value = imageHeight
                    _scale.value = 1f
                }
                // A preload ratio goes through applyRatio after the default or restored layout is
                // in place, so applyRatio can measure it against the scaled rect.
                if (preloadWidthRatio != null && preloadHeightRatio != null) {
                    applyRatio(
                        AspectRatio(
                            defaultPref = 0,
                            widthRatio = preloadWidthRatio,
                            heightRatio = preloadHeightRatio,
                            kind = 0
                        ), errorHandler
                    )
                } else {
                    _freeCrop.value = true
                    _ratio.value =
                        AspectRatio(RatioSource.DEFAULT, -1f, -1f, RatioKind.DEFAULT) // Unconstrained
                }
            } else {
                // Leaves every layout flow unchanged. Besides the error report, the only signal is
                // _isLoading becoming true.
                _isLoading.value = true
                errorHandler?.logError(Throwable("null bitmap"), "bitmap is null:  image path: $imagePath")
            }
        }
    }

    /**
     * Restores a layout from a CropRect like the one getCropState builds. The handle rect is
     * centered in the view within the margins, and the scaled rect is placed so the saved point
     * lands at the right spot. Only the ratio of imageBitmapWidth to imageBitmapHeight affects the
     * result, because their absolute sizes cancel out. That is why reapplyCrop can pass _cropWidth
     * and _cropHeight here.
     */
    private fun applyCropState(crop: CropRect, imageBitmapWidth: Float, imageBitmapHeight: Float) {
        val containerWidth = getViewWidth()
        val canvasWidth = containerWidth - getViewWidth() * (viewportMarginPct / 100f) * 2
        var maxViewBitmapHeight = getViewHeight() - 2 * (getViewHeight() * (viewportMarginPct / 100f))
        // The handle height is the smaller of the margin-limited view height and this value. It is
        // derived from canvasWidth using crop.width, crop.height and the bitmap aspect.
        val fittedHeight = canvasWidth * (crop.width * imageBitmapHeight / (crop.height * imageBitmapWidth))
        if (!(fittedHeight > maxViewBitmapHeight)) {
            maxViewBitmapHeight = fittedHeight
        }
        val maxViewBitmapWidth =
            crop.height * imageBitmapWidth / (crop.width * imageBitmapHeight) * maxViewBitmapHeight
        val bitmapX = (getViewWidth() / 2f) - (maxViewBitmapWidth / 2f)
        val bitmapY = (getViewHeight() / 2f) - (maxViewBitmapHeight / 2f)
        // Dividing the handle size by crop.height times the bitmap width (and by crop.width times
        // the height for Y) gives the factor that maps bitmap units to the size the whole picture
        // needs around this handle rect.
        val cropScaleX = maxViewBitmapWidth / (crop.height * imageBitmapWidth)
        val cropScaleY = maxViewBitmapHeight / (crop.width * imageBitmapHeight)
        val actualBitmapWidth = cropScaleX * imageBitmapWidth
        val actualBitmapHeight = cropScaleY * imageBitmapHeight
        // Fits the bitmap's aspect to the full view with no margin. This becomes the unscaled rect
        // size, and _scale is the factor from it up to actualBitmapWidth or actualBitmapHeight.
        var scaledBitmapWidth = getViewHeight() * (imageBitmapWidth / imageBitmapHeight)
        val heightToWidth = imageBitmapHeight / imageBitmapWidth
        if (!(getViewWidth() * heightToWidth > getViewHeight())) {
            scaledBitmapWidth = getViewWidth()
        }
        val scaledBitmapHeight = heightToWidth * scaledBitmapWidth
        val scaleFactor = max(
            actualBitmapWidth / scaledBitmapWidth,
            actualBitmapHeight / scaledBitmapHeight
        )
        val halfActualWidth = actualBitmapWidth / 2f
        val halfActualHeight = actualBitmapHeight / 2f
        // The saved point is given as fractions of the picture. It is scaled to pixels, then
        // rotated about the picture center by the saved rotation. Its distance from that center
        // moves the scaled rect's center away from the view center, where the handle rect sits.
        val scaledRotationPointX = crop.x * actualBitmapWidth
        val scaledRotationPointY = crop.y * actualBitmapHeight
        val rotationPoint = DimensionUtils.rotatePointAround(
            CropPoint(scaledRotationPointX, scaledRotationPointY),
            CropPoint(halfActualWidth, halfActualHeight),
            crop.rotation
        )
        val deltaX = halfActualWidth - rotationPoint.x
        val deltaY = halfActualHeight - rotationPoint.y

        val cropCenterX = getViewWidth() / 2f + deltaX
        val cropCenterY = getViewHeight() / 2f + deltaY

        val cropLeft = cropCenterX - scaledBitmapWidth / 2f
        val cropTop = cropCenterY - scaledBitmapHeight / 2f

        _cropX.value = cropLeft
        _cropY.value = cropTop
        _cropWidth.value = scaledBitmapWidth
        _cropHeight.value = scaledBitmapHeight
        // Any factor above minScale is lowered to minScale; there is no lower bound.
        _scale.value = scaleFactor.coerceIn(null, minScale)

        _rotation.value = crop.rotation

        _imageEndX.value = bitmapX
        _imageEndY.value = bitmapY
        _imageWidth.value = maxViewBitmapWidth
        _imageHeight.value = maxViewBitmapHeight
    }

    /**
     * Hook for subclasses. This base version logs and returns null, so without an override
     * loadImage takes its null-bitmap branch.
     */
    open fun decodeBitmap(
        isRunOnCoroutine: Boolean,
        imagePath: String,
        width: Float,
        height: Float,
        errorHandler: ErrorReporter?
    ): Bitmap? {
        Log.i("decodeBitmap", "decodeBitmap: Original")
        return null
    }

    /**
     * Must come before onTouchMove, which depends on the start point, the snapshot, the grabbed
     * edge and the handle limits set here. It returns false when the touch is not near any edge.
     * In that case the dragging flag and _currentEdge are left untouched, but the handle limits
     * are still recomputed.
     */
    fun onTouchDown(context: Context, event: MotionEvent): Boolean {
        // Store initial state on touch down
        if (cropAnimation.isRunning) {
            // Finishes a running animation first, so the snapshot below holds its target rather
            // than a frame in between.
            cropAnimation.end()
        }
        cropWidth = _imageWidth.value
        cropHeight = _imageHeight.value
        cropX = _imageEndX.value
        cropY = _imageEndY.value

        val touchTolerancePx = DimensionUtils.dpToPx(touchToleranceDp, context)
        val x = event.x
        val y = event.y

        var result = true
        // Vertical edges are tested first, so near a corner the left or right branch picks the
        // corner. When the touch is within tolerance of both left and right edges, left wins. With
        // a 50px tolerance and a left edge at 130, x = 150 grabs the left side.
        when {
            // Touch on the left or right edge
            (x <= _imageEndX.value + touchTolerancePx && x >= _imageEndX.value - touchTolerancePx) || (
                    x <= _imageEndX.value + _imageWidth.value + touchTolerancePx && x >= _imageEndX.value + _imageWidth.value - touchTolerancePx
                    ) -> {
                // Near a vertical edge but beyond the top or bottom by more than the tolerance,
                // the touch is rejected.
                if (y <= _imageEndY.value + _imageHeight.value + touchTolerancePx && y >= _imageEndY.value - touchTolerancePx) {
                    setDragging(true)
                    setAnimating(false)
                    startX = event.rawX
                    startY = event.rawY
                    _currentEdge.value = if (x <= _imageEndX.value + touchTolerancePx && x >= _imageEndX.value - touchTolerancePx) {
                        when {
                            (y <= _imageEndY.value + touchTolerancePx && y >= _imageEndY.value - touchTolerancePx) -> CropperEdge.LEFT_TOP_CORNER
                            (y <= _imageEndY.value + _imageHeight.value + touchTolerancePx && y >= _imageEndY.value + _imageHeight.value - touchTolerancePx) -> CropperEdge.LEFT_BOTTOM_CORNER
                            else -> CropperEdge.LEFT_EDGE
                        }
                    } else {
                        when {
                            (y <= _imageEndY.value + touchTolerancePx && y >= _imageEndY.value - touchTolerancePx) -> CropperEdge.RIGHT_TOP_CORNER
                            (y <= _imageEndY.value + _imageHeight.value + touchTolerancePx && y >= _imageEndY.value + _imageHeight.value - touchTolerancePx) -> CropperEdge.RIGHT_BOTTOM_CORNER
                            else -> CropperEdge.RIGHT_EDGE
                        }
                    }
                } else {
                    result = false
                }
            }

            // Touch on the top or bottom edge
            (y <= _imageEndY.value + touchTolerancePx && y >= _imageEndY.value - touchTolerancePx) || (
                    y <= _imageEndY.value + _imageHeight.value + touchTolerancePx && y >= _imageEndY.value + _imageHeight.value - touchTolerancePx
                    ) -> {
                // Reached only when the touch is not near a vertical edge, so here the corner
                // branches are fallbacks and the result is usually TOP_EDGE or BOTTOM_EDGE.
                if (x <= _imageEndX.value + _imageWidth.value + touchTolerancePx && x >= _imageEndX.value - touchTolerancePx) {
                    setDragging(true)
                    setAnimating(false)
                    startX = event.rawX
                    startY = event.rawY
                    _currentEdge.value = if (y <= _imageEndY.value + touchTolerancePx && y >= _imageEndY.value - touchTolerancePx) {
                        when {
                            (x <= _imageEndX.value + touchTolerancePx && x >= _imageEndX.value - touchTolerancePx) -> CropperEdge.LEFT_TOP_CORNER
                            (x <= _imageEndX.value + _imageWidth.value + touchTolerancePx && x >= _imageEndX.value + _imageWidth.value - touchTolerancePx) -> CropperEdge.RIGHT_TOP_CORNER
                            else -> CropperEdge.TOP_EDGE
                        }
                    } else {
                        when {
                            (x <= _imageEndX.value + touchTolerancePx && x >= _imageEndX.value - touchTolerancePx) -> CropperEdge.LEFT_BOTTOM_CORNER
                            (x <= _imageEndX.value + _imageWidth.value + touchTolerancePx && x >= _imageEndX.value + _imageWidth.value - touchTolerancePx) -> CropperEdge.RIGHT_BOTTOM_CORNER
                            else -> CropperEdge.BOTTOM_EDGE
                        }
                    }
                } else {
                    result = false
                }
            }

            else -> result = false
        }
        // Set min dimensions for resizing handles
        val minScaledHeight = minScale / _scale.value
        val maxSize = max(cropWidth / minScaledHeight, cropHeight / minScaledHeight)
        maxHandleWidth = maxSize
        maxHandleHeight = maxSize
        if (maxSize > cropWidth) {
            maxHandleWidth = cropWidth
        }
        if (maxSize > cropHeight) {
            maxHandleHeight = cropHeight
        }
        return result
    }

    /**
     * Center of the handle rect after the last onTouchMove. Local variables named centerX and
     * centerY in applyRatio and getCropState shadow these fields.
     */
    private var centerX: Float = 0f
    private var centerY: Float = 0f
    /**
     * Resizes the handle rect from the snapshot by the finger's travel since touch down. It
     * increases the X offset and then the Y offset one pixel per pass, and checkMinimum tests each
     * candidate. It stops on an axis when the offset reaches the travel, when the rotated
     * candidate leaves the scaled rect, or when it gets smaller than the handle limits. The last
     * accepted candidate is written to the flows.
     */
    fun onTouchMove(event: MotionEvent) {
        setDragging(true)
        val cropCenterX = _cropX.value + (_cropWidth.value / 2f)
        val cropCenterY = _cropY.value + (_cropHeight.value / 2f)
        val cropCenter = CropPoint(cropCenterX, cropCenterY)
        val cropWidthFromCenter = _cropWidth.value * _scale.value
        val cropHeightFromCenter = _cropHeight.value * _scale.value
        val cropLeft = cropCenterX - cropWidthFromCenter / 2f
        val cropTop = cropCenterY - cropHeightFromCenter / 2f
        // The scaled rect the handle rect has to stay inside, rebuilt from the unscaled rect and
        // _scale.
        val cropRect = RectF(
            cropLeft,
            cropTop,
            cropLeft + cropWidthFromCenter,
            cropTop + cropHeightFromCenter
        )

        // Calculate movement direction and magnitude
        val widthTravelled = abs(event.rawX - startX)
        val heightTravelled = abs(event.rawY - startY)
        // Zero travel counts as positive. With no travel, the offsets stay at 0, and the loop
        // accepts the snapshot (if it fits) and stops.
        var deltaX = if (event.rawX - startX < 0) -1f else 1f
        var deltaY = if (event.rawY - startY < 0) -1f else 1f
        // Starts from how far the handle size already differs from the snapshot. Later move events
        // then resume near the previous offset instead of stepping up from zero, and min with the
        // travel pulls it back when the finger reverses.
        var maxHandleRadius = abs(cropWidth - _imageWidth.value) * deltaX
        var maxHandleSize = abs(cropHeight - _imageHeight.value) * deltaY
        var newLeft = _imageEndX.value
        var newTop = _imageEndY.value
        var newWidth = _imageWidth.value
        var newHeight = _imageHeight.value
        var canResizeX = true
        var canResizeY = true

        // Resize based on active handle until crop boundary limits reached
        while (canResizeX || canResizeY) {
            if (canResizeX) {
                val distance = 1f
                // Tries the offset one pixel further without passing the travel. For a left-edge
                // drag of 30px from left 130 and width 740, the offsets step up to 30 and give
                // left 160 and width 710. If the check fails at 18, the handle stops at 17.
                val widthDelta = min(abs(maxHandleRadius) + distance, widthTravelled)
                maxHandleRadius = widthDelta * deltaX
                val list = checkMinimum(maxHandleRadius, maxHandleSize, cropRect, cropCenter)
                if (list == null) {
                    // A rejected step moves the offset back by the pixel it added and ends X
                    // growth. The Y pass after it still uses this corrected X offset.
                    maxHandleRadius = min(abs(maxHandleRadius) - distance, widthTravelled) * deltaX
                    canResizeX = false
                } else {
                    val adjustedList = list
                    if (adjustedList[2] >= maxHandleWidth && adjustedList[3] >= maxHandleHeight) {
                        newLeft = adjustedList[0]
                        newTop = adjustedList[1]
                        newWidth = adjustedList[2]
                        newHeight = adjustedList[3]
                        // Once the offset has reached the travel distance, there is nothing left
                        // to add on this axis.
                        if (abs(maxHandleRadius) >= abs(widthTravelled)) {
                            maxHandleRadius = min(abs(maxHandleRadius) - distance, widthTravelled) * deltaX
                            canResizeX = false
                        }
                    } else {
                        maxHandleRadius = min(abs(maxHandleRadius) - distance, widthTravelled) * deltaX
                        canResizeX = false
                    }
                }
            }
            if (canResizeY) {
                val distance = 1f
                // Same stepping as the X pass, applied to the vertical offset. The current X
                // offset is passed along, so corner candidates are tested with both offsets
                // together.
                val heightDelta = min(abs(maxHandleSize) + distance, heightTravelled)
                maxHandleSize = heightDelta * deltaY
                val list = checkMinimum(maxHandleRadius, maxHandleSize, cropRect, cropCenter)
                if (list == null) {
                    maxHandleSize = min(abs(maxHandleSize) - distance, heightTravelled) * deltaY
                    canResizeY = false
                } else {
                    val adjustedList = list
                    if (adjustedList[2] >= maxHandleWidth && adjustedList[3] >= maxHandleHeight) {
                        newLeft = adjustedList[0]
                        newTop = adjustedList[1]
                        newWidth = adjustedList[2]
                        newHeight = adjustedList[3]
                        if (abs(maxHandleSize) >= abs(heightTravelled)) {
                            maxHandleSize = min(abs(maxHandleSize) - distance, heightTravelled) * deltaY
                            canResizeY = false
                        }
                    } else {
                        maxHandleSize = min(abs(maxHandleSize) - distance, heightTravelled) * deltaY
                        canResizeY = false
                    }
                }
            }
        }
        _imageEndX.value = newLeft
        _imageEndY.value = newTop
        _imageWidth.value = newWidth
        _imageHeight.value = newHeight
        // Kept after each move as the center of the new handle rect.
        centerX = _imageEndX.value + _imageWidth.value / 2f
        centerY = _imageEndY.value + _imageHeight.value / 2f
    }

    // Validate crop boundaries during drag resizing
    private fun checkMinimum(
        dx: Float,
        dy: Float,
        cropRect: RectF,
        centerPoint: CropPoint
    ): List<Float>? {
        var newLeft = cropX
        var newTop = cropY
        var newWidth = cropWidth
        var newHeight = cropHeight

        // Edges that move along one axis ignore the other offset, so a top-edge drag never changes
        // left or width.
        when (_currentEdge.value) {
            CropperEdge.LEFT_TOP_CORNER -> {
                newLeft += dx
                newWidth -= dx
                newTop += dy
                newHeight -= dy
            }
            CropperEdge.RIGHT_TOP_CORNER -> {
                newWidth += dx
                newTop += dy
                newHeight -= dy
            }
            CropperEdge.RIGHT_BOTTOM_CORNER -> {
                newWidth += dx
                newHeight += dy
            }
            CropperEdge.LEFT_BOTTOM_CORNER -> {
                newLeft += dx
                newWidth -= dx
                newHeight += dy
            }
            CropperEdge.LEFT_EDGE -> {
                newLeft += dx
                newWidth -= dx
            }
            CropperEdge.RIGHT_EDGE -> {
                newWidth += dx
            }
            CropperEdge.TOP_EDGE -> {
                newTop += dy
                newHeight -= dy
            }
            CropperEdge.BOTTOM_EDGE -> {
                newHeight += dy
            }
        }

        val newRight = newLeft + newWidth
        val newBottom = newTop + newHeight

        // Calculate rotated corners for accurate boundary checking
        val corners = DimensionUtils.rotatedCorners(
            CropPoint(newLeft, newTop),
            CropPoint(newRight, newTop),
            CropPoint(newRight, newBottom),
            CropPoint(newLeft, newBottom),
            centerPoint,
            -_rotation.value
        )

        val rect = DimensionUtils.boundingRect(corners)
        // RectF.contains needs cropRect to be non-empty, and edges that touch count as inside.
        return if (cropRect.contains(rect)) listOf(
            newLeft,
            newTop,
            newWidth,
            newHeight
        ) else null
    }

    /**
     * Stores the ratio. A width of -1 only switches to free crop. Any other ratio sets the handle
     * rect to the largest rect of that ratio inside the margins, then checks whether the scaled
     * rect covers it once rotated. It leaves the scaled rect alone if it covers, shifts it if it
     * is big enough, or otherwise enlarges it. A result whose scale reaches minScale is dropped
     * completely, including the handle rect change.
     */
    fun applyRatio(cropperRatio: AspectRatio, errorHandler: ErrorReporter?) {
        _ratio.value = cropperRatio
        val width = cropperRatio.widthRatio
        val height = cropperRatio.heightRatio
        if (width == -1f) {
            _freeCrop.value = true
        } else {
            _freeCrop.value = false

            val centerX = _cropX.value + (_cropWidth.value / 2f)
            val centerY = _cropY.value + (_cropHeight.value / 2f)
            val cropWidthFromCenter = _cropWidth.value * _scale.value
            val cropHeightFromCenter = _cropHeight.value * _scale.value
            val cropLeft = centerX - cropWidthFromCenter / 2f
            val cropTop = centerY - cropHeightFromCenter / 2f
            val cropRight = cropLeft + cropWidthFromCenter
            val cropBottom = cropTop + cropHeightFromCenter

            var newCropLeft = _cropX.value
            var newCropTop = _cropY.value
            val facingScaleFactor: Float
            val viewWidth = getViewWidth()
            val viewHeight = getViewHeight()
            val containerMargin = viewWidth.times(viewportMarginPct / 100f)
            val maxWidth = viewWidth - ((containerMargin) * 2)
            val maxHeight = viewHeight - ((viewHeight * (viewportMarginPct / 100f)) * 2)
            val widthPct = width
            val heightPct = height
            // Fits the ratio into the area inside the margins. In a 1000x800 view at 1:1, the area
            // is 740x592. The height 740 is too tall, so it becomes 592, giving 592x592 at (204,
            // 104).
            val tempHeight = (maxWidth * (heightPct / widthPct))
            val adjustedHeight = if (tempHeight > maxHeight) maxHeight else tempHeight
            val adjustedWidth = (adjustedHeight * (widthPct / heightPct))
            val previewWidthPos = (viewWidth / 2f) - (adjustedWidth / 2f)
            val previewHeightPos = (viewHeight / 2f) - (adjustedHeight / 2f)
            val bottomRight = previewWidthPos + adjustedWidth
            val bottomLeft = previewHeightPos + adjustedHeight

            // Calculate rotated corners for aspect ratio fitting
            val rotatedCorners: List<CropPoint> = DimensionUtils.rotatedCorners(
                CropPoint(previewWidthPos, previewHeightPos),
                CropPoint(bottomRight, previewHeightPos),
                CropPoint(bottomRight, bottomLeft),
                CropPoint(previewWidthPos, bottomLeft),
                CropPoint(centerX, centerY), -_rotation.value
            )
            val boundingRectRotatedCorners = DimensionUtils.boundingRect(rotatedCorners)
            val cropRect = RectF(
                cropLeft, cropTop, cropRight,
                cropBottom
            )
            // Already covered: no shift and no scale change.
            if (cropRect.contains(boundingRectRotatedCorners)) {
                facingScaleFactor = 1f
            } else if (cropWidthFromCenter > boundingRectRotatedCorners.width() && cropHeightFromCenter > boundingRectRotatedCorners.height()) {
                val rotationPoint = CropPoint(
                    previewWidthPos + (adjustedWidth / 2),
                    previewHeightPos + (adjustedHeight / 2)
                )
                val adjustXY = DimensionUtils.computeFitOffset(
                    boundingRectRotatedCorners,
                    cropRect,
                    rotationDeg = _rotation.value,
                    centerPoint = rotationPoint
                )
                newCropLeft += adjustXY.x
                newCropTop += adjustXY.y
                facingScaleFactor = 1f
            } else {
                // when the crop's width or height goes beyond the image
                var boundingRectRotatedCornersWidth =
                    boundingRectRotatedCorners.right - boundingRectRotatedCorners.left
                var boundingRectRotatedCornersHeight =
                    boundingRectRotatedCorners.bottom - boundingRectRotatedCorners.top
                // Records which fallback resized the rect, for the error report below: 1 when the
                // width was refitted, 2 when the height was.
                var index = 0
                if (boundingRectRotatedCornersWidth > cropWidthFromCenter || boundingRectRotatedCornersHeight > cropHeightFromCenter) {
                    if (boundingRectRotatedCornersWidth > boundingRectRotatedCornersHeight) {
                        boundingRectRotatedCornersHeight =
                            _cropHeight.value / _cropWidth.value * boundingRectRotatedCornersWidth
                    } else {
                        boundingRectRotatedCornersWidth =
                            _cropWidth.value / _cropHeight.value * boundingRectRotatedCornersHeight
                    }
                    Log.i(
                        "apply",
                        "applyRatio: " + boundingRectRotatedCornersWidth + " " + boundingRectRotatedCornersHeight +
                                ", " + (boundingRectRotatedCorners.right - boundingRectRotatedCorners.left) +
                                " " + (boundingRectRotatedCorners.bottom - boundingRectRotatedCorners.top)
                    )
                    // If deriving from the longer side left the width short of the box, the size
                    // is derived again from the box width.
                    if (boundingRectRotatedCornersWidth < (boundingRectRotatedCorners.right - boundingRectRotatedCorners.left)) {
                        index = 1
                        boundingRectRotatedCornersHeight =
                            (boundingRectRotatedCorners.right - boundingRectRotatedCorners.left) * (_cropHeight.value / _cropWidth.value)
                        boundingRectRotatedCornersWidth =
                            boundingRectRotatedCorners.right - boundingRectRotatedCorners.left
                    }
                    // Then the height is checked the same way. A short height gives the final
                    // word, deriving the width from the box height.
                    if (boundingRectRotatedCornersHeight < (boundingRectRotatedCorners.bottom - boundingRectRotatedCorners.top)) {
                        index = 2
                        boundingRectRotatedCornersWidth =
                            _cropWidth.value / _cropHeight.value * (boundingRectRotatedCorners.bottom - boundingRectRotatedCorners.top)
                        boundingRectRotatedCornersHeight =
                            boundingRectRotatedCorners.bottom - boundingRectRotatedCorners.top
                    }
                    Log.i(
                        "apply",
                        "applyRatio: " + boundingRectRotatedCornersWidth + " " + boundingRectRotatedCornersHeight +
                                ", " + (boundingRectRotatedCorners.right - boundingRectRotatedCorners.left) +
                                " " + (boundingRectRotatedCorners.bottom - boundingRectRotatedCorners.top)
                    )
                } else {
                    // Reached only when neither side exceeds the scaled rect, so the current
                    // scaled size is kept.
                    boundingRectRotatedCornersWidth = cropWidthFromCenter
                    boundingRectRotatedCornersHeight = cropHeightFromCenter
                }

                // Reports, without stopping, when the computed size still doesn't cover the box.
                if (boundingRectRotatedCornersHeight < (boundingRectRotatedCorners.bottom - boundingRectRotatedCorners.top)
                    || boundingRectRotatedCornersWidth < (boundingRectRotatedCorners.right - boundingRectRotatedCorners.left)) {
                    errorHandler?.logError(
                        Throwable("Apply Ratio Failed"),
                        "Original Image Width: $cropWidthFromCenter, Original Image Height: $cropHeightFromCenter" + ", Previous Cropper Ratio: ${_imageWidth.value} / ${_imageHeight.value}" + " New Cropper Ratio: $widthPct / $heightPct" + ", BoundingRectWidth: ${boundingRectRotatedCorners.right - boundingRectRotatedCorners.left}" + ", BoundingRectHeight: ${boundingRectRotatedCorners.bottom - boundingRectRotatedCorners.top}" + " New Calculated Height: $boundingRectRotatedCornersHeight, New Calculated Width: $boundingRectRotatedCornersWidth" + " Went in condition: $index"
                    )
                }

                // The enlarged rect is tested centered on the current scaled center, since
                // changing only _scale keeps that center.
                val scaledCropX = (cropLeft + cropRight) / 2f
                val scaledCropY = (cropTop + cropBottom) / 2f

                val scaledRectX = scaledCropX - (boundingRectRotatedCornersWidth / 2f)
                val scaledRectY = scaledCropY - (boundingRectRotatedCornersHeight / 2f)
                val scaledRectRight = scaledRectX + boundingRectRotatedCornersWidth
                val scaledRectBottom = scaledRectY + boundingRectRotatedCornersHeight

                val scaledRect = RectF(
                    scaledRectX,
                    scaledRectY,
                    scaledRectRight,
                    scaledRectBottom
                )
                // If the centered enlarged rect still misses the box, computeFitOffset shifts it.
                // The scale factor is the same in both cases.
                if (!scaledRect.contains(boundingRectRotatedCorners)) {
                    val cropWidthCenterX = previewWidthPos + (adjustedWidth / 2f)
                    val cropHeightCenterY = previewHeightPos + (adjustedHeight / 2f)
                    val rotationPoint = CropPoint(cropWidthCenterX, cropHeightCenterY)
                    val adjustXY = DimensionUtils.computeFitOffset(
                        boundingRectRotatedCorners,
                        scaledRect,
                        rotationDeg = _rotation.value,
                        centerPoint = rotationPoint
                    )
                    newCropLeft += adjustXY.x
                    newCropTop += adjustXY.y
                    facingScaleFactor = (max(
                        boundingRectRotatedCornersWidth / cropWidthFromCenter,
                        boundingRectRotatedCornersHeight / cropHeightFromCenter
                    ))
                } else {
                    facingScaleFactor = (max(
                        boundingRectRotatedCornersWidth / cropWidthFromCenter,
                        boundingRectRotatedCornersHeight / cropHeightFromCenter
                    ))
                }
            }
            // Everything below runs only when the resulting scale stays under minScale. It writes
            // the targets and then animates from the captured old values.
            if (facingScaleFactor * _scale.value < minScale) {
                val oldX = _imageEndX.value
                val oldY = _imageEndY.value
                val oldCropWidth = _imageWidth.value
                val oldCropHeight = _imageHeight.value
                val oldCropX = _cropX.value
                val oldCropY = _cropY.value
                val oldScale = _scale.value
                _imageEndX.value = previewWidthPos
                _imageEndY.value = previewHeightPos
                _imageWidth.value = adjustedWidth
                _imageHeight.value = adjustedHeight
                _cropX.value = newCropLeft
                _cropY.value = newCropTop
                _scale.value = facingScaleFactor * _scale.value
                animateCropTo(
                    oldX,
                    oldY,
                    oldCropWidth,
                    oldCropHeight,
                    oldCropX,
                    oldCropY,
                    oldScale
                )
            }
        }
    }

    // Drag the crop
    fun moveCrop(xAxis: Float, yAxis: Float) {
        // Position of cropper
        val centerWidth = _cropX.value + (_cropWidth.value / 2f)
        val centerHeight = _cropY.value + (_cropHeight.value / 2f)
        val cropWidthFromCenter = _cropWidth.value * _scale.value
        val cropHeightFromCenter = _cropHeight.value * _scale.value
        val cropLeft = centerWidth - cropWidthFromCenter / 2f
        val cropTop = centerHeight - cropHeightFromCenter / 2f

        // New image position
        val imgLeft = _imageEndX.value - xAxis
        val imgTop = _imageEndY.value - yAxis
        val imgRight = _imageWidth.value + imgLeft
        val imgBottom = _imageHeight.value + imgTop

        // Image corners rotated around the crop center
        val rotatedCorners: List<CropPoint> = DimensionUtils.rotatedCorners(
            CropPoint(imgLeft, imgTop),
            CropPoint(imgRight, imgTop),
            CropPoint(imgRight, imgBottom),
            CropPoint(imgLeft, imgBottom),
            CropPoint(centerWidth, centerHeight),
            -_rotation.value
        )
        val rotatedCornersBoundingRect = DimensionUtils.boundingRect(rotatedCorners)
        val cropRect = RectF(
            cropLeft, cropTop, cropLeft + cropWidthFromCenter,
            cropTop + cropHeightFromCenter
        )

        val validCrop = cropRect.contains(rotatedCornersBoundingRect)
        val adjustedX: Float
        val adjustedY: Float
        if (validCrop) {
            adjustedX = xAxis.toInt().toFloat()
            adjustedY = yAxis.toInt().toFloat()
        } else {
            // The offset is centered on the handle rect's current center, not the moved one, and
            // is applied in place of the requested delta.
            val adjust = DimensionUtils.computeFitOffset(
                viewsBounds = rotatedCornersBoundingRect,
                cropRect = cropRect,
                rotationDeg = _rotation.value,
                centerPoint = CropPoint(_imageEndX.value.plus(_imageWidth.value / 2f), _imageEndY.value + (_imageHeight.value / 2f))
            )
            adjustedX = adjust.x
            adjustedY = adjust.y
        }

        _cropX.value = _cropX.value + adjustedX
        _cropY.value = _cropY.value + adjustedY
    }

    /**
     * Multiplies _scale by degree, where values of 1 or more enlarge the scaled rect, and keeps
     * the handle center at the same relative place in it. The result must still cover the rotated
     * handle rect on both axes and stay at or under minScale; otherwise nothing changes. A shrink
     * too small to cover is refused, not clamped.
     */
    fun zoomBy(degree: Float) {
        // Block zooming in once the crop frame has reached its minimum size
        if (!checkFitCropProperly() && degree >= 1f) {
            return
        }

        var newScale = _scale.value * degree

        val cropCenterX = _cropX.value + _cropWidth.value / 2f
        val cropCenterY = _cropY.value + _cropHeight.value / 2f
        val oldScaledCropWidth = _cropWidth.value * _scale.value
        val oldScaledCropHeight = _cropHeight.value * _scale.value
        val oldCropX = cropCenterX - oldScaledCropWidth / 2f
        val oldCropY = cropCenterY - oldScaledCropHeight / 2f
        val oldCenterX = _imageEndX.value + _imageWidth.value / 2f
        val oldCenterY = _imageEndY.value + _imageHeight.value / 2f
        val scaledCropWidth = _cropWidth.value * newScale
        val scaledCropHeight = _cropHeight.value * newScale
        val scaledCropLeft = cropCenterX - scaledCropWidth / 2f
        val scaledCropTop = cropCenterY - scaledCropHeight / 2f
        val newCropX: Float
        val newCropY: Float

        val rotatedCorners: List<CropPoint> = DimensionUtils.rotatedCorners(
            CropPoint(_imageEndX.value, _imageEndY.value),
            CropPoint(_imageEndX.value + _imageWidth.value, _imageEndY.value),
            CropPoint(_imageEndX.value + _imageWidth.value, _imageEndY.value + _imageHeight.value),
            CropPoint(_imageEndX.value, _imageEndY.value + _imageHeight.value),
            CropPoint(cropCenterX, cropCenterY),
            -_rotation.value
        )

        val boundingRect = DimensionUtils.boundingRect(rotatedCorners)
        // Both scaled sides must be strictly larger than the bounding box of the rotated handle
        // rect.
        if (scaledCropWidth > boundingRect.width() && scaledCropHeight > boundingRect.height()) {
            // Shift so the image center keeps its relative position in the scaled crop
            val scaleDiffX = oldCenterX - scaledCropLeft - (oldCenterX - oldCropX) * (scaledCropWidth / oldScaledCropWidth)
            val scaleDiffY = oldCenterY - scaledCropTop - (oldCenterY - oldCropY) * (scaledCropHeight / oldScaledCropHeight)

            val shiftedCenterX = cropCenterX + scaleDiffX
            val shiftedCenterY = cropCenterY + scaleDiffY

            val newLeft = scaledCropLeft + scaleDiffX
            val newTop = scaledCropTop + scaleDiffY

            // Turned back into the unscaled origin, since the flows store the rect before scaling.
            val adjustedLeft = shiftedCenterX - _cropWidth.value / 2f
            val adjustedTop = shiftedCenterY - _cropHeight.value / 2f

            val corners = DimensionUtils.rotatedCorners(
                CropPoint(_imageEndX.value, _imageEndY.value),
                CropPoint(_imageEndX.value + _imageWidth.value, _imageEndY.value),
                CropPoint(_imageEndX.value + _imageWidth.value, _imageEndY.value + _imageHeight.value),
                CropPoint(_imageEndX.value, _imageEndY.value + _imageHeight.value),
                CropPoint(shiftedCenterX, shiftedCenterY),
                -_rotation.value
            )
            val cropRect = RectF(
                newLeft,
                newTop,
                newLeft + scaledCropWidth,
                newTop + scaledCropHeight
            )

            // Corrects any remaining overlap of the rotated handle rect at the shifted center.
            val adjust = DimensionUtils.computeFitOffset(
                viewsBounds = DimensionUtils.boundingRect(corners),
                cropRect = cropRect,
                rotationDeg = _rotation.value,
                centerPoint = CropPoint(oldCenterX, oldCenterY)
            )
            newCropX = adjustedLeft + adjust.x
            newCropY = adjustedTop + adjust.y
        } else {
            newScale = _scale.value
            newCropX = _cropX.value
            newCropY = _cropY.value
        }
        // Clamp zoom to handle size constraints
        if (newScale <= minScale) {
            _cropX.value = newCropX
            _cropY.value = newCropY
            _scale.value = newScale
        }
    }

    /**
     * Adds angle to the rotation, normalizes it into (-360, 360) keeping its sign, and snaps
     * within 5 degrees of 0, 90, 180 or 270. It then moves the scaled rect's center and raises
     * _scale just enough to cover the handle rect at the new angle. Nothing is written when the
     * required scale reaches minScale.
     */
    fun rotateBy(angle: Float) {
        val screenX =
            (_cropX.value + (_cropWidth.value / 2f))
        val screenY =
            (_cropY.value + (_cropHeight.value / 2f))

        val targetAngle = _rotation.value + angle + totalRotation
        val sign = if (targetAngle < 0f) -1 else 1
        var newAngle = abs(targetAngle) % 360f * sign

        // Snap to right angles within 5 degrees
        if (abs(90 - abs(newAngle.toDouble())) <= 5.0) {
            newAngle = if (newAngle > 0f) 90f else -90f
        }
        // The 0 check runs after the 90 check, and 180 and 270 follow. Each window is 5 degrees
        // wide, so they cannot overlap and the order doesn't change the result.
        if (abs(0 - abs(newAngle.toDouble())) <= 5.0) {
            newAngle = 0f
        }
        if (abs(180 - abs(newAngle.toDouble())) <= 5.0) {
            newAngle = if (newAngle > 0f) 180f else -180f
        }
        if (abs(270 - abs(newAngle.toDouble())) <= 5.0) {
            newAngle = if (newAngle > 0f) 270f else -270f
        }
        // When snapping holds the angle where it was, the increment goes into totalRotation so
        // that later calls build up enough to leave the window. From 90 with +2 per call, the
        // targets are 92 and 94, both snapped to 90. The next target, 96, escapes, the change is
        // 6, and the sum is reset.
        val adjustedAngle = newAngle - _rotation.value
        if (adjustedAngle != 0f) {
            totalRotation = 0f
        } else {
            totalRotation += angle
        }

        // Scale image
        val scaledCropWidth = _cropWidth.value * _scale.value
        val scaledCropHeight = _cropHeight.value * _scale.value

        // Rotate image about centre crop point
        val xPos =
            _imageEndX.value + (_imageWidth.value / 2f)
        val yPos =
            _imageEndY.value + (_imageHeight.value / 2f)
        // Rotates the handle center about the scaled rect's center by the angle change. The
        // difference between the two points becomes the shift of the scaled rect's center.
        val rotatedPoint = DimensionUtils.rotatePointAround(
            CropPoint(xPos, yPos),
            CropPoint(screenX, screenY),
            adjustedAngle
        )
        val adjustedXPos = xPos - rotatedPoint.x
        val adjustedYPos = yPos - rotatedPoint.y

        // Change crop shape based on change in view bounds to be within them
        val newX = (screenX + adjustedXPos)
        val newY = (screenY + adjustedYPos)
        // Local values that shadow the snapshot fields of the same name. They are the new unscaled
        // origin around the moved center.
        val cropX = (newX - _cropWidth.value / 2f)
        val cropY = (newY - _cropHeight.value / 2f)
        val scaledCropX = (newX - scaledCropWidth / 2f)
        val scaledCropY = (newY - scaledCropHeight / 2f)

        // The handle rect's corners, rotated about the moved center by the new angle. Their
        // bounding box is what the scaled rect must cover.
        val rotatedCorners: List<CropPoint> = DimensionUtils.rotatedCorners(
            CropPoint(_imageEndX.value, _imageEndY.value),
            CropPoint(_imageEndX.value + _imageWidth.value, _imageEndY.value),
            CropPoint(_imageEndX.value + _imageWidth.value, _imageEndY.value + _imageHeight.value),
            CropPoint(_imageEndX.value, _imageEndY.value + _imageHeight.value),
            CropPoint(newX, newY),
            -newAngle
        )

        val rotatedRect = DimensionUtils.boundingRect(rotatedCorners)
        val viewBounds = listOf(
            CropPoint(rotatedRect.left, rotatedRect.top),
            CropPoint(rotatedRect.right, rotatedRect.top),
            CropPoint(rotatedRect.right, rotatedRect.bottom),
            CropPoint(rotatedRect.left, rotatedRect.bottom),
        )

        var offsetLeft = 0f
        var offsetTop = 0f
        // Use scaled crop bounds for collision detection
        val scaledCropRect = Rect(
            scaledCropX,
            scaledCropY,
            scaledCropX + scaledCropWidth,
            scaledCropY + scaledCropHeight
        )
        // For each bounding-box corner outside the scaled rect, the offsets keep the largest
        // distance beyond the rect on each axis. Distances measured toward a side the corner is
        // not past are negative, and since both offsets start at 0 they never raise them. Compose
        // Rect.contains treats the right and bottom edges as outside, but a corner lying exactly
        // there gives a distance of 0.
        for (pt in viewBounds) {
            val insideScaledBox = scaledCropRect.contains(Offset(pt.x, pt.y))
            if (insideScaledBox) continue
            if (pt.x > scaledCropRect.right) {
                val dx = pt.x - scaledCropRect.right
                if (offsetLeft < dx) {
                    offsetLeft = dx
                }
            } else {
                val dx = scaledCropRect.left - pt.x
                if (offsetLeft < dx) {
                    offsetLeft = dx
                }
            }
            if (pt.y > scaledCropRect.bottom) {
                val dy = pt.y - scaledCropRect.bottom
                if (offsetTop < dy) {
                    offsetTop = dy
                }
            } else {
                val dy = scaledCropRect.top - pt.y
                if (offsetTop < dy) {
                    offsetTop = dy
                }
            }
        }

        // Scale needed for the crop to reach the rotated view bounds
        val scaleAdjustX = scaledCropWidth + (2f * offsetLeft)
        val proposedScaleX = scaleAdjustX / _cropWidth.value
        val scaleAdjustY = scaledCropHeight + (2f * offsetTop)
        val proposedScaleY = scaleAdjustY / _cropHeight.value
        val maxScaleRequired = maxOf(proposedScaleX, proposedScaleY)
        // Apply the rotation only while the required scale stays below the maximum
        if (maxScaleRequired < minScale) {
            _rotation.value = newAngle
            _cropX.value = cropX
            _cropY.value = cropY
            _scale.value = maxScaleRequired
        }
    }

    // Whether the crop frame is still larger than its minimum size at the maximum scale
    private fun checkFitCropProperly(): Boolean {
        val initRight: Float = _imageWidth.value
        val initBottom: Float = _imageHeight.value
        val minCropScaleInset = minScale / _scale.value
        val imgWidth: Float = max(
            initRight / minCropScaleInset,
            initBottom / minCropScaleInset
        )
        val imgHeight = imgWidth
        var fitImgProperly = true
        if (imgWidth > initRight) {
            fitImgProperly = false
        } else if (imgHeight > initBottom) {
            fitImgProperly = false
        }
        return fitImgProperly
    }

    /**
     * Captures the current layout, rebuilds it through getCropState and applyCropState, and then
     * animates from the captured values. The handle rect is centered within the margins again.
     * _cropWidth, _cropHeight and _rotation jump straight to their new values, because
     * animateCropTo does not interpolate them.
     */
    fun reapplyCrop() {
        val endX = _imageWidth.value
        val endY = _imageHeight.value
        val startX = _imageEndX.value
        val startY = _imageEndY.value
        val oldCropX = _cropX.value
        val oldCropY = _cropY.value
        val scale = _scale.value

        val cropState = getCropState()
        // The current unscaled size only serves as the aspect ratio that applyCropState needs.
        applyCropState(cropState, _cropWidth.value, _cropHeight.value)
        animateCropTo(
            startX,
            startY,
            endX,
            endY,
            oldCropX,
            oldCropY,
            scale
        )
    }

    /**
     * Describes the layout independently of view size. It gives the handle center's position as
     * fractions of the scaled rect, found by moving the center into the rect's unrotated frame. It
     * also gives the handle size as fractions of the scaled size, and the rotation. With no
     * rotation, a 1000x750 scaled rect at (0, 25) and a 740x555 handle centered at (500, 400) give
     * (0.5, 0.5, 0.74, 0.74, 0).
     */
    fun getCropState(): CropRect {
        // Image center
        val centerX =
            (_imageEndX.value + (_imageWidth.value / 2f))
        val centerY =
            (_imageEndY.value + (_imageHeight.value / 2f))

        // Crop center
        val currentCenterX =
            (_cropX.value + (_cropWidth.value / 2f))
        val currentCenterY =
            (_cropY.value + (_cropHeight.value / 2f))

        val scaledCropWidth = _cropWidth.value * _scale.value
        val scaledCropHeight = _cropHeight.value * _scale.value
        val scaledCropX = currentCenterX - (scaledCropWidth / 2f)
        val scaledCropY = currentCenterY - (scaledCropHeight / 2f)
        // The handle center's offset from the scaled center is passed to rotatedEndPoint with the
        // negated rotation, and the result is added back to the scaled center.
        val imgScaledPos: CropPoint = DimensionUtils.rotatedEndPoint(
            startPoint = CropPoint(
                centerX - currentCenterX,
                centerY - currentCenterY
            ), -_rotation.value
        )

        val newX = imgScaledPos.x + currentCenterX
        val adjustedX = newX - scaledCropX
        val newY = imgScaledPos.y + currentCenterY
        val adjustedY = newY - scaledCropY
        val angle = _rotation.value
        // Divides by the scaled size. A scale of zero or an empty rect would make these values
        // non-finite.
        val scaleFactorW = _imageWidth.value / scaledCropWidth
        val scaleFactorH = _imageHeight.value / scaledCropHeight
        val pctX = adjustedX / scaledCropWidth
        val pctY = adjustedY / scaledCropHeight
        return CropRect(pctX, pctY, scaleFactorW, scaleFactorH, angle)
    }
}
