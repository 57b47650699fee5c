/*
 * Declares the Java side of a JNI binding to the glNative library, where all renderer state lives;
 * Java holds only long values. initRenderer returns the long handle that every other method except
 * setOpacity takes as nativeRenderer. addScene returns a long of the same type that addParent,
 * addImage and addText take as sceneIndex. All members are static native methods, and the class is
 * package-private and abstract, so only code in this package calls it.
 */
package com.fennotro.openglpresenter.OpenGL.Models;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.fennotro.openglpresenter.OpenGL.View.GLThreadNativeListener;

abstract class NativeBrigde {
    static {
        System.loadLibrary("glNative");
    }

    /**
     * JNI binds each native method through the package, the class name and the method name.
     * Renaming any of them without matching the native symbol makes that call throw
     * UnsatisfiedLinkError.
     */
    public static native void deinit(long nativeRenderer);

    /**
     * The only method that produces the renderer handle; the other methods expect this value in
     * their nativeRenderer parameter.
     */
    public native static long initRenderer(String filePath, AssetManager assetManager);

    /**
     * Unlike the other methods, it takes opacityHandle instead of nativeRenderer as its handle.
     */
    public static native boolean setOpacity(long  opacityHandle, int opacity);

    public static native void resize(long nativeRenderer, int width, int height, int viewportWidth, int viewportHeight, int offsetX, int offsetY);

    /**
     * Takes the listener before the handle, as updateThumb and getParentBitmap also do, so their
     * argument order differs from the other calls.
     */
    public static native void step(GLThreadNativeListener sceneListener, long nativeRenderer, float timeRatio, int offsetX, int offsetY, float scale);

    public static native void updateThumb(GLThreadNativeListener sceneListener, long nativeRenderer, float timeRatio, boolean shadowsChanged);

    public static native Bitmap getParentBitmap(GLThreadNativeListener sceneListener, long nativeRenderer);

    public static native Bitmap getThumnailImageForTemplate(long nativeRenderer, float timeRatio, int templateIndex);


    /**
     * The returned long matches the sceneIndex parameter of the add methods below and the index
     * parameter of removeScene and resetScene.
     */
    public static native long addScene(long nativeRenderer, String name);

    /**
     * Its fourteen arguments are matched by position across the JNI boundary, so reordering or
     * retyping one needs the same change in the native signature. It returns a long, the same type
     * changeParent takes as parentIndex.
     */
    public static native long addParent(long nativeRenderer,
                                        long sceneIndex,
                                        int parentIndex,
                                        int type,
                                        int backgroundColor,
                                        int foregroundColor,
                                        int width,
                                        int height,
                                        float scale,
                                        int opacity,
                                        int bg_opacity,
                                        int startTime,
                                        float timeOffset,
                                        float rotation);

    /**
     * Takes both a file path and a Bitmap, and passes flags such as visible, thumbsVisible and
     * shadowed as int rather than boolean, across 23 positional arguments.
     */
    public static native long addImage(long nativeRenderer,
                                       long sceneIndex,
                                       int parentIndex,
                                       int type,
                                       String filePath,
                                       int byteCode,
                                       int filebytesCount,
                                       Bitmap image,
                                       float position_x,
                                       float position_y,
                                       float scale,
                                       float layerScale,
                                       int startTime,
                                       int opacity,
                                       int visible,
                                       int thumbsVisible,
                                       int shadowed,
                                       float zoom,
                                       int blurIndex,
                                       int duration,
                                       int transcodeState,
                                       float width,
                                       float height);


    /**
     * metrics is an int array, which JNI passes by reference, so native code can read or write its
     * elements in place.
     */
    public static native long addText(long nativeRenderer,
                                      long sceneIndex,
                                      int inedex,
                                      int alighnment,
                                      Bitmap text,
                                      int textWidth,
                                      int textHeight,
                                      int textWidthReal,
                                      int textHeightReal,
                                      float lineSpacing,
                                      int fColor,
                                      int startTime,
                                      int duration,
                                      float timeOffset,
                                      float rotation,
                                      int[] metrics);

    public static native boolean moveParent(long nativeRenderer,int parentIndex, int newX, int newY, int startTime, float timeOffset);

    public static native boolean moveImage(long nativeRenderer,int imageIndex, int newX, int newY, int startTime, float timeOffset, int width, int height);
    public static native boolean moveText(long nativeRenderer,int textIndex, int newX, int newY, int startTime, float timeOffset, int width, int height);

    public static native boolean replaceText(long nativeRenderer, Bitmap bitmap, int[] dimensions );

    public static native boolean replaceImage(long nativeRenderer, String filePath, int byteCode, int width, Bitmap image, float scaleX, float scaleY, float offsetX, float offsetY, int height);

    public static native boolean changeParent(long nativeRenderer, int modelIndex, long parentIndex );

    public static native boolean setOverlayImage(long nativeRenderer, String filePath, Bitmap bitmap, int brightness);
    public static native boolean removeOverlayImage(long nativeRenderer);
    public static native boolean setOverlayImageOpacity(long nativeRenderer, int intensity);
    public static native boolean setImageColorFilter(long nativeRenderer, int colorFilter, int intensity, int index);
    public static native boolean removeImageColorFilter(long nativeRenderer);
    public static native boolean setImageHue(long nativeRenderer, int hue);


    public static native boolean setFlip(long nativeRenderer,int parentIndex, int flip);
    public static native boolean setBackgroundImage(long nativeRenderer, String filePath, Bitmap image, int h, int w, int index, float scaleX, float scaleY, float widthHeightRatio, float zoom);
    public static native boolean showModel(long nativeRenderer, int index);
    public static native boolean hideModel(long nativeRenderer, int index);
    public static native boolean changeModelIndex(long nativeRenderer, int currentIndex, int newIndex);
    public static native boolean changePageSequence(long nativeRenderer);


    public static native boolean removeScene(long nativeRenderer, long index);

    public static native boolean resetScene(long nativeRenderer, long index);

    public static native boolean removeModel(long nativeRenderer, long index);
    /**
     * Its colour parameters are named r, b and c, and it returns a long where most setters here
     * return boolean.
     */
    public static native long setRendererBackgroundColor(long nativeRenderer, int r, int b, int c);
    /**
     * animationParams reaches native code as an array of float arrays, with each row a separate
     * Java object.
     */
    public static native boolean setAnimationParameters(long nativeRenderer, int animationIndex, int parentIndex, float startOffset, int duration, int motionTime, float[][] animationParams);
    public static native boolean setStartTimeDuration(long nativeRenderer, float startTime, float  duration);

    public static native boolean setBackgroundColor(long nativeRenderer, int a, int r, int g, int b);

    public static native boolean setBackgroundImageBlur(long nativeRenderer, int radius);

    public static native boolean setBackgroundTileImage(long nativeRenderer, String filePath, Bitmap image, int byteCount, float intensity);
    public static native boolean setBackgroundTileMultiplier(long nativeRenderer, float mult);
    public static native boolean setTextBackgroundColor(long nativeRenderer, int index, int color, int actualColor, int id);
    public static native boolean setStartTimeDurationText(long nativeRenderer, float startTime, float duration);
    public static native boolean setBackgroundGradient(long nativeRenderer, int color1, int color2, int angle, int type, int backgroundType, int actualColor1, int actualColor2, int radius, float actualAngle, int actualType);

}
