package app.faceutil

import android.graphics.Rect
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetector
import java.util.concurrent.CompletableFuture
import kotlin.math.roundToInt

/** Face detection for the personalize screen and the crop that fits one face onto another. */
object FaceDetection {

    fun getDetector(): FaceDetector = com.google.mlkit.vision.face.FaceDetection.getClient()

    fun detectFacesAsync(detector: FaceDetector, image: InputImage): CompletableFuture<List<Face>> {
        val future = CompletableFuture<List<Face>>()
        detector.process(image)
            .addOnSuccessListener { faces -> future.complete(faces) }
            .addOnFailureListener { e -> future.completeExceptionally(e) }
        return future
    }

    /**
     * The rect in the user image that, scaled to the template's size, puts the user's face box
     * where the template's face box is. Null when either box is empty.
     */
    fun calculateFaceCropRect(
        templateBox: Rect,
        templateWidth: Int,
        templateHeight: Int,
        userBox: Rect,
        userWidth: Int,
        userHeight: Int
    ): Rect? {
        if (templateBox.width() <= 0 || templateBox.height() <= 0 || userBox.width() <= 0 ||
            userWidth <= 0 || userHeight <= 0
        ) {
            return null
        }
        // User pixels per template pixel.
        val scale = userBox.width().toFloat() / templateBox.width()
        val left = userBox.left - templateBox.left * scale
        val top = userBox.top - templateBox.top * scale
        return Rect(
            left.roundToInt(),
            top.roundToInt(),
            (left + templateWidth * scale).roundToInt(),
            (top + templateHeight * scale).roundToInt()
        )
    }
}
