/*
 * Stand-in for ML Kit's FaceDetector (com.google.mlkit:face-detection), which no registry here
 * serves. It finds faces with the platform's android.media.FaceDetector (upright frontal faces
 * only) and reports each one's box around the eyes' midpoint, sized from the eye distance.
 */
package com.google.mlkit.vision.face;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FaceDetector implements Closeable {
    private static final int MAX_FACES = 10;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    FaceDetector() {
    }

    public Task<List<Face>> process(InputImage image) {
        return Tasks.call(executor, () -> detect(image));
    }

    private static List<Face> detect(InputImage image) {
        Bitmap source = image.getBitmapInternal();
        if (image.getRotationDegrees() != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(image.getRotationDegrees());
            source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }
        // The platform detector wants an RGB_565 bitmap of even width.
        int width = source.getWidth() & ~1;
        int height = source.getHeight();
        List<Face> faces = new ArrayList<>();
        if (width < 2 || height < 1) {
            return faces;
        }
        Bitmap rgb565 = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        new Canvas(rgb565).drawBitmap(source, 0, 0, null);
        android.media.FaceDetector.Face[] found = new android.media.FaceDetector.Face[MAX_FACES];
        int count = new android.media.FaceDetector(width, height, MAX_FACES).findFaces(rgb565, found);
        PointF mid = new PointF();
        for (int i = 0; i < count; i++) {
            found[i].getMidPoint(mid);
            float eyes = found[i].eyesDistance();
            // Unlike ML Kit's model, this stub guesses the box from the eyes: midpoint (100, 80)
            // with eyes 20 apart gives (80, 60, 120, 110).
            Rect box = new Rect(
                    Math.round(mid.x - eyes),
                    Math.round(mid.y - eyes),
                    Math.round(mid.x + eyes),
                    Math.round(mid.y + eyes * 1.5f));
            faces.add(new Face(box));
        }
        return faces;
    }

    @Override
    public void close() {
        executor.shutdown();
    }
}
