package com.fennotro.openglpresenter.OpenGL.Models;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * A container model that draws one background (colour, image, tile or gradient), an optional
 * overlay and its children. Setters only store values and raise a dirty flag; the native side
 * changes on the next initialize or updateTree.
 */
public class ParentModel extends AnimatedModel implements Parcelable {

    public int backgroundAlpha = 0;
    public int gradientType = 0;
    public int gradientAngle = 0;
    public float gradientRatio = 0;
    public int gradientStartAlpha = 255;
    public int gradientStartRed = 0;
    public int gradientStartGreen = 0;
    public int gradientStartBlue = 0;
    public int gradientEndRed = 0;
    public int gradientEndAlpha = 255;
    boolean backgroundChanged = false;
    int backgroundType = 0;
    public int backgroundRed;
    public int backgroundGreen;
    public int backgroundBlue;
    Bitmap backgroundBitmap = null;
    String backgroundImagePath;
    String backgroundSourceType;
    boolean backgroundStretched;
    float backgroundPosX;
    float backgroundPosY;
    float backgroundScaleX;
    float backgroundScaleY;
    Bitmap overlayBitmap = null;
    String overlayPath = null;
    int overlayOpacity = 0;
    int backgroundBlur = 0;
    float backgroundTileScale = 0;
    boolean blurChanged = false;
    boolean tileScaleChanged = false;
    boolean overlayOpacityChanged = false;
    boolean overlayChanged = false;


    public ParentModel(ModelCallback modelCallback, int id, AnimatedModel parent, float posx, float posy, float width, float height, float anchorx, float anchory, float angle, int innerZ, int flipx, int flipy, boolean locked, float startTime, float duration, int processingDeviceId) {
        super(modelCallback, id, parent, posx, posy, width, height, anchorx, anchory, angle, innerZ, flipx, flipy,locked,startTime,duration, processingDeviceId);
        // Non-null default path, so the image and tile branches of applyBackground will call
        // native code even before a bitmap is set.
        backgroundImagePath = "";
        backgroundSourceType = "Image";
        backgroundStretched = false;
        type = ModelType.PARENT;
    }


    @Override
    public boolean initialize(Context context, long scene, int canvasWidth, int canvasHeight, int xOffset, int yOffset) {
        long parentPointer;
        if(parent!=null) {
            parentPointer = parent.nativeId;
        }
        else{
            // -1 tells the native side this parent has no parent model.
            parentPointer = -1;
        }
        // Position and size are fractions of the canvas, turned into pixels here. For example,
        // posX 0.25 on a 1920-wide canvas with xOffset 0 gives x 480.
        nativeId = NativeBrigde.addParent(scene, parentPointer, modelId, getIndexInParent(), (int) (posX * canvasWidth) + xOffset, (int) (posY * canvasHeight) + yOffset, (int) (width * canvasWidth), (int) (height * canvasHeight), rotation, opacity, flipX, flipY,startTime,duration);
        // Must follow addParent: every apply call below addresses nativeId, which is only valid
        // from here on.
        applyAnimations(context);
        applyBackground();
        applyBackgroundBlur();
        applyOverlay();
        Log.i("BaseModel"," initializeing Parent Model" + modelId);
        // The inherited initialization gets this model's own pixel size as its canvas and a zero
        // offset.
        super.initialize(context, scene, (int) (width * canvasWidth), (int) (height * canvasHeight), 0, 0);
        // Read after the background, blur and overlay have been applied.
        bitmap = NativeBrigde.getParentBitmap(null, nativeId);
        return true;
    }

    @Override
    public boolean updateTree(Context context, long scene, int canvasWidth, int canvasHeight, int xOffset, int yOffset,int flipX,int flipY) {

        Log.i("MoveModel", "Parent id" + modelId + " x:" + (int) (posX * canvasWidth) + xOffset + " y:" + (int) (posY * canvasHeight) + yOffset + " width:" + (int) (width * canvasWidth) + "height" + (int) (height * canvasHeight) + " angle:" + rotation);
        int newX = (int) (posX * canvasWidth) + xOffset;
        int newy = (int) (posY * canvasHeight) + yOffset;
        float newAngle = rotation;

        // Mirror horizontally by reflecting the right edge around the canvas centre. Example:
        // canvas 1000, posX 0.1, width 0.2 gives right edge 300, then 500 - (300 - 500) = 700,
        // then xOffset is added. The angle is negated.
        if (flipX == 1) {
            newX = (int) (posX * canvasWidth + width * canvasWidth);
            newX = canvasWidth / 2 - (newX - canvasWidth / 2) + xOffset;
            newAngle = -newAngle;
        }

        // Same reflection about the vertical centre. When both flips apply, the angle is negated
        // twice and ends up unchanged.
        if (flipY == 1) {
            newy = (int) (posY * canvasHeight + height * canvasHeight );
            newy = canvasHeight/2 - (newy - canvasHeight/2) + yOffset;
            newAngle = -newAngle;
        }
        NativeBrigde.moveParent(nativeId, newX, newy, (int) (width * canvasWidth), (int) (height * canvasHeight), newAngle);
        // Only properties whose flag is set are resent. Each apply call clears its own flag.
        if (backgroundChanged) {
            applyBackground();
        }
        if (blurChanged) {
            applyBackgroundBlur();
        }
        if (tileScaleChanged) {
            applyBackgroundTileScale();
        }
        if (overlayChanged) {
            applyOverlay();
        }
        if (overlayOpacityChanged) {
            applyOverlayOpacity();
        }

        // Combine the inherited flip with this model's own flip
        int changedX = 0;
        int changedY = 0;
        // For flags of 0 or 1 this is XOR: one flip gives 1, two flips cancel to 0.
        if(flipX!=0 || this.flipX!=0 ) {
            if(flipX == 1 && this.flipX==0 || flipX == 0 && this.flipX==1)
            {
                changedX = 1;
            }
            else if(flipX == 1 && this.flipX==1)
                changedX = 0;
            else
                changedX = flipX;
        }
        if(flipY!=0 || this.flipY!=0) {
            if(flipY == 1 && this.flipY==0 || flipY == 0 && this.flipY ==1)
            {
                changedY = 1;
            }
            else if(flipY == 1 && this.flipY ==1)
                changedY =  0;
            else
                changedY = flipY;
        }
        // The inherited update gets this model's pixel size, a zero offset and the combined flip.
        return super.updateTree(context, scene, (int) (width * canvasWidth), (int) (height * canvasHeight), 0, 0,changedX,changedY);
    }


    /**
     * Applies the background to the appropriate model
     *
     * @return boolean of the result, true if succeeded, false if an error occurred
     */
    public boolean applyBackground(){
        // The flag is cleared before the native call, so a false result is not retried on the next
        // update.
        boolean result = false;
        backgroundChanged = false;
        // 0 colour, 1 image, 2 tile, 3 gradient. Any other type sends nothing and returns false.
        if(backgroundType == 0 ){
            result = NativeBrigde.setBackgroundColor(nativeId,backgroundRed,backgroundGreen,backgroundBlue,backgroundAlpha);
        }else if(backgroundType == 1){
            if(backgroundBitmap != null || (backgroundImagePath != null)) {
                result = NativeBrigde.setBackgroundImage(nativeId, backgroundImagePath, backgroundBitmap, backgroundBlur,getBackgroundSourceTypeId(),getBackgroundStretchedValue(),backgroundPosX,backgroundPosY,backgroundScaleX,backgroundScaleY);
            }
        }else if(backgroundType == 2){
            if(backgroundBitmap != null || (backgroundImagePath != null)) {
                // setBackgroundTile does not touch the path, so whatever path was stored last is
                // sent with the new bitmap.
                result = NativeBrigde.setBackgroundTileImage(nativeId, backgroundImagePath, backgroundBitmap, backgroundBlur,backgroundTileScale);
            }
        }else if(backgroundType == 3){
            result = NativeBrigde.setBackgroundGradient(nativeId,gradientType,gradientStartAlpha,gradientStartRed,gradientStartGreen,gradientStartBlue,gradientEndRed,gradientEndAlpha,gradientAngle,gradientRatio,backgroundBlur);
        }
        return result;
    }

    /**
     * Applies the background image blur to the AOs background
     *
     * @return boolean of the result, true if succeeded, false if an error occurred
     */
    public boolean applyBackgroundBlur(){
        boolean result;
        blurChanged = false;
        // Sends only the blur value. The full background calls also carry backgroundBlur.
        result = NativeBrigde.setBackgroundImageBlur(nativeId, backgroundBlur);
        return result;
    }

    /**
     * Applies the background image tile multiplier to the AOs background
     *
     * @return boolean of the result, true if succeeded, false if an error occurred
     */
    public boolean applyBackgroundTileScale(){
        boolean result;
        tileScaleChanged = false;
        // Sends only the multiplier, without resending the tile image.
        result = NativeBrigde.setBackgroundTileMultiplier(nativeId,backgroundTileScale);
        return result;
    }

    /**
     * Applies an overlay to the models
     *
     * @return boolean of the result, true if succeeded, false if an error occurred
     */
    public boolean applyOverlay(){
        boolean result;
        overlayChanged = false;
        // With neither a bitmap nor a path, the overlay is removed instead of set.
        if(overlayBitmap == null && (overlayPath == null)) {
            result = NativeBrigde.removeOverlayImage(nativeId);
        }else {
            // Sends the current opacity together with the image.
            result = NativeBrigde.setOverlayImage(nativeId, overlayPath, overlayBitmap, overlayOpacity);
        }
        return result;
    }

    /**
     * Applies an overlay opacity to the models
     *
     * @return boolean of the result, true if succeeded, false if an error occurred
     */
    public boolean applyOverlayOpacity(){
        boolean result;
        overlayOpacityChanged = false;
        result = NativeBrigde.setOverlayImageOpacity(nativeId,overlayOpacity);
        return result;
    }

    /**
     * The match is case-sensitive and must match the constructor default "Image". An unknown
     * string gives -1. A null source type throws NullPointerException.
     */
    public int getBackgroundSourceTypeId(){
        if(backgroundSourceType.equals("bitmap"))
            return 0;
        else if(backgroundSourceType.equals("Image"))
            return 1;
        else if(backgroundSourceType.equals("asset"))
            return 2;
        else return -1;
    }

    /**
     * The native call takes the stretch flag as an int.
     */
    public int getBackgroundStretchedValue() {
        if(backgroundStretched)
            return 1;
        else
            return 0;
    }



    /**
     * Clears the path and bitmap of the overlay image. The change is applied on the next update.
     *
     * @return boolean of the result, true if succeeded, false if an error occurred
     */
    public boolean clearOverlay(){
        // Nulling both fields makes applyOverlay remove the overlay on the next update.
        overlayBitmap = null;
        overlayPath = null;
        overlayChanged = true;
        return true;
    }

    /**
     * Sets the background color
     * @param red Red value
     * @param green Green value
     * @param blue Blue value
     * @param alpha Alpha value
     * @return boolean of the result, true if succeeded, false if an error occurred
     */
    public boolean setBackgroundColor(int red, int green, int blue, int alpha){
        backgroundRed = red;
        backgroundGreen = green;
        backgroundBlue = blue;
        backgroundAlpha = alpha;
        // Switches the background to colour. The previous image and gradient values are kept but
        // not sent.
        backgroundType = 0;
        backgroundChanged = true;
        return true;
    }

    /**
     * Sets the background gradient parameters to a linear gradient
     * @param backgroundStartAlpha Starting Alpha
     * @param backgroundStartRed Starting color Red Value
     * @param backgroundStartGreen Starting color Green Value
     * @param backgroundStartBlue Starting color Blue Value
     * @param backgroundEndRed Ending color Red Value
     * @param backgroundEndAlpha Ending color Alpha
     * @param gradientAngle Linear gradient angle
     * @param backgroundBlur Linear gradient blur value
     * @return boolean of the result, true if succeeded, false if an error occurred
     */
    public boolean setBackgroundGradient(int backgroundStartAlpha, int backgroundStartRed, int backgroundStartGreen, int backgroundStartBlue, int backgroundEndRed, int backgroundEndAlpha, int gradientAngle, int backgroundBlur) {
        this.backgroundType = 3;
        // 0 selects the linear gradient. setBackgroundGradientScaled uses 1.
        this.gradientType = 0;
        this.gradientStartAlpha = backgroundStartAlpha;
        this.gradientStartRed = backgroundStartRed;
        this.gradientStartGreen = backgroundStartGreen;
        this.gradientStartBlue = backgroundStartBlue;
        this.gradientEndRed = backgroundEndRed;
        this.gradientEndAlpha = backgroundEndAlpha;
        this.gradientAngle = gradientAngle;
        this.backgroundBlur = backgroundBlur;
        this.backgroundChanged = true;
        return true;
    }

    /**
     * Sets the gradient angle for the linear gradient
     * @param angle Linear gradient angle
     * @return boolean of the result, true if succeeded, false if an error occurred
     */
    public boolean setGradientAngle(int angle){
        // Does not change backgroundType or gradientType. It has an effect only while the
        // background is a gradient, and it resends the whole background.
        this.gradientAngle = angle;
        this.backgroundChanged = true;
        return true;
    }

    /**
     * Sets the background gradient parameters to a scaled gradient
     * @param backgroundStartAlpha Starting Alpha
     * @param backgroundStartRed Starting color Red Value
     * @param backgroundStartGreen Starting color Green Value
     * @param backgroundStartBlue Starting color Blue Value
     * @param backgroundEndRed Ending color Red Value
     * @param backgroundEndAlpha Ending color Alpha
     * @param gradientRatio Scaled gradient ratio
     * @param backgroundBlur Scaled gradient blur value
     * @return boolean of the result, true if succeeded, false if an error occurred
     */
    public boolean setBackgroundGradientScaled(int backgroundStartAlpha, int backgroundStartRed, int backgroundStartGreen, int backgroundStartBlue, int backgroundEndRed, int backgroundEndAlpha, float gradientRatio, int backgroundBlur) {
        this.backgroundType = 3;
        // 1 selects the scaled gradient, which uses gradientRatio.
        this.gradientType = 1;
        this.gradientStartAlpha = backgroundStartAlpha;
        this.gradientStartRed = backgroundStartRed;
        this.gradientStartGreen = backgroundStartGreen;
        this.gradientStartBlue = backgroundStartBlue;
        this.gradientEndRed = backgroundEndRed;
        this.gradientEndAlpha = backgroundEndAlpha;
        this.gradientRatio = gradientRatio;
        this.backgroundBlur = backgroundBlur;
        this.backgroundChanged = true;
        return true;
    }

    /**
     * Sets the gradient ratio for the scaled gradient
     * @param ratio Scaled gradient ratio
     * @return boolean of the result, true if succeeded, false if an error occurred
     */
    public boolean setGradientRatio(float ratio){
        // Has an effect only while backgroundType is 3. It resends the whole background.
        this.gradientRatio = ratio;
        this.backgroundChanged = true;
        return true;
    }

    /**
     * Sets the background image and sets/resets parameters if needed
     * @param backgroundBitmap Background image bitmap
     * @param backgroundBlur Background blur value
     * @param backgroundImagePath Background image path, used to identify the source of the image
     * @param backgroundSourceType Background source string description
     * @param backgroundStretched Boolean for backgrounds stretch the image to fit the AO
     * @return boolean of the result, true if succeeded, false if an error occurred
     */
    public boolean setBackgroundImage(Bitmap backgroundBitmap, int backgroundBlur, String backgroundImagePath, String backgroundSourceType, boolean backgroundStretched, float backgroundPosX, float backgroundPosY, float backgroundScaleX, float backgroundScaleY) {
        this.backgroundType = 1;
        this.backgroundBitmap = backgroundBitmap;
        this.backgroundImagePath = backgroundImagePath;
        this.backgroundSourceType = backgroundSourceType;
        this.backgroundStretched = backgroundStretched;
        this.backgroundPosX = backgroundPosX;
        this.backgroundPosY = backgroundPosY;
        this.backgroundScaleX = backgroundScaleX;
        this.backgroundScaleY = backgroundScaleY;
        this.backgroundBlur = backgroundBlur;
        this.backgroundChanged = true;
        return true;
    }

    /**
     * Sets the background blur value
     * @param backgroundBlur Background blur value
     * @return boolean of the result, true if succeeded, false if an error occurred
     */
    public boolean setBackgroundBlur(int backgroundBlur){
        this.backgroundBlur = backgroundBlur;
        // Uses blurChanged, not backgroundChanged, so only the blur is resent.
        this.blurChanged = true;
        return true;
    }

    /**
     * Sets the background tile image and sets/resets parameters if needed
     * @param backgroundBitmap Background tile image bitmap
     * @param backgroundBlur Background tile blur value
     * @param backgroundTileScale Background image tile scale
     * @return boolean of the result, true if succeeded, false if an error occurred
     */
    public boolean setBackgroundTile(Bitmap backgroundBitmap, int backgroundBlur, float backgroundTileScale) {
        this.backgroundType = 2;
        this.backgroundBitmap = backgroundBitmap;
        this.backgroundBlur = backgroundBlur;
        this.backgroundTileScale = backgroundTileScale;
        this.backgroundChanged = true;
        return true;
    }

    /**
     * Sets the background tile image scale
     * @param backgroundTileScale Background tile image scale
     * @return boolean of the result, true if succeeded, false if an error occurred
     */
    public boolean setBackgroundTileScale(float backgroundTileScale){
        this.backgroundTileScale = backgroundTileScale;
        // Resends only the multiplier, not the image.
        this.tileScaleChanged = true;
        return true;
    }

    /**
     * Sets the overlay image and alpha
     * @param overlay Overlay bitmap
     * @param alpha Alpha value
     * @return boolean of the result, true if succeeded, false if an error occurred
     */
    public boolean setOverlayImage(Bitmap overlay, int alpha){
        // overlayPath is left as it was.
        this.overlayBitmap = overlay;
        this.overlayOpacity = alpha;
        this.overlayChanged = true;
        return true;
    }

    /**
     * Sets the overlay alpha
     * @param alpha Alpha value
     * @return boolean of the result, true if succeeded, false if an error occurred
     */
    public boolean setOverlayOpacity(int alpha){
        this.overlayOpacity = alpha;
        // Only the opacity is resent, not the image.
        this.overlayOpacityChanged = true;
        return true;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order must match ParentModel(Parcel) exactly. Bitmaps are not written, so a
        // restored model has only its paths. The dirty flags are kept so pending changes are still
        // applied after restore.
        super.writeToParcel(parcel, flags);
        parcel.writeInt(backgroundRed);
        parcel.writeInt(backgroundGreen);
        parcel.writeInt(backgroundBlue);
        parcel.writeInt(backgroundAlpha);
        parcel.writeInt(gradientType);
        parcel.writeInt(gradientAngle);
        parcel.writeFloat(gradientRatio);
        parcel.writeInt(gradientStartAlpha);
        parcel.writeInt(gradientStartRed);
        parcel.writeInt(gradientStartGreen);
        parcel.writeInt(gradientStartBlue);
        parcel.writeInt(gradientEndRed);
        parcel.writeInt(gradientEndAlpha);
        // Booleans are stored as one byte each, 1 for true and 0 for false.
        parcel.writeByte((byte) (backgroundChanged ? 1 : 0));
        parcel.writeInt(backgroundType);
        parcel.writeString(backgroundImagePath);
        parcel.writeString(backgroundSourceType);
        parcel.writeByte((byte) (backgroundStretched ? 1 : 0));
        parcel.writeFloat(backgroundPosX);
        parcel.writeFloat(backgroundPosY);
        parcel.writeFloat(backgroundScaleX);
        parcel.writeFloat(backgroundScaleY);
        parcel.writeString(overlayPath);
        parcel.writeInt(overlayOpacity);
        parcel.writeInt(backgroundBlur);
        parcel.writeFloat(backgroundTileScale);
        parcel.writeByte((byte) (blurChanged ? 1 : 0));
        parcel.writeByte((byte) (tileScaleChanged ? 1 : 0));
        parcel.writeByte((byte) (overlayOpacityChanged ? 1 : 0));
        parcel.writeByte((byte) (overlayChanged ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return  0;
    }

    public static final Creator<ParentModel> CREATOR = new Creator<ParentModel>() {
        @Override
        public ParentModel createFromParcel(Parcel in) {
            return new ParentModel(in);
        }

        @Override
        public ParentModel[] newArray(int size) {
            return new ParentModel[size];
        }
    };

    protected ParentModel(Parcel in) {
        // The inherited fields come first, in the same order writeToParcel uses, then this class's
        // fields.
        super(in);
        backgroundRed = in.readInt();
        backgroundGreen = in.readInt();
        backgroundBlue = in.readInt();
        backgroundAlpha = in.readInt();
        gradientType = in.readInt();
        gradientAngle = in.readInt();
        gradientRatio = in.readFloat();
        gradientStartAlpha = in.readInt();
        gradientStartRed = in.readInt();
        gradientStartGreen = in.readInt();
        gradientStartBlue = in.readInt();
        gradientEndRed = in.readInt();
        gradientEndAlpha = in.readInt();
        backgroundChanged = in.readByte() != 0;
        backgroundType = in.readInt();
        backgroundImagePath = in.readString();
        backgroundSourceType = in.readString();
        backgroundStretched = in.readByte() != 0;
        backgroundPosX = in.readFloat();
        backgroundPosY = in.readFloat();
        backgroundScaleX = in.readFloat();
        backgroundScaleY = in.readFloat();
        overlayPath = in.readString();
        overlayOpacity = in.readInt();
        backgroundBlur = in.readInt();
        backgroundTileScale = in.readFloat();
        blurChanged = in.readByte() != 0;
        tileScaleChanged = in.readByte() != 0;
        overlayOpacityChanged = in.readByte() != 0;
        overlayChanged = in.readByte() != 0;
    }

}
