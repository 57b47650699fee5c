/*
 * Stand-in for ML Kit's Face (com.google.mlkit:face-detection), which no registry here serves:
 * a detected face's bounding box in image pixels.
 */
package com.google.mlkit.vision.face;

import android.graphics.Rect;

public class Face {
    private final Rect boundingBox;

    Face(Rect boundingBox) {
        this.boundingBox = boundingBox;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }
}
