/*
 * Button events the crop view reports back to its presenter.
 */
package crop.view;

interface CropViewListener {
    void onConfirm();

    void onCropAreaChanged();

    void toggleOrientation();
}
