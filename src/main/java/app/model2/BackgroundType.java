/*
 * Lists seven background kinds, from stored images to colors and overlays.
 */
package app.model2;

public enum  BackgroundType {
    STORAGEIMAGE,
    IMAGE,
    COLOR,
    GRADIENT,
    WALLPAPER, TEXTURE,
    OVERLAY,
}
