/*
 * Keeps one image element's source, UV rectangle, filter mode and color filter settings, and
 * mirrors them into a native scene through NativeBrigde. initialize creates the native image with
 * fractional position and size scaled to pixels, then applies animations and the color filter
 * before handing over to the superclass. The setters only record values and raise dirty flags. The
 * matching native calls run on the next updateTree, which also mirrors position and angle for
 * flipped parents. The Parcel code writes and reads fields in one shared order.
 */
package com.fennotro.openglpresenter.OpenGL.Models;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class ImageModel extends AnimatedModel implements Parcelable
{

    String imagePath ="";
    String sourceType = "Image";
    boolean isImageSource = false;
    Bitmap bitmap2;
    boolean needsReplace = false;
    /**
     * Texture rectangle, passed to the native side unchanged when the image is added or replaced.
     */
    float uvLeft, uvTop,uvRight,uvBottom;
    int filterMode   ;

    /**
     * Selects the branch in applyColorFilter: 0 removes the filter, 1 applies hue and 2 applies
     * the RGB values.
     */
    int filterType = 0;
    int hue = 0;
    int colorRed =0, colorGreen=0, colorBlue=0;
    /**
     * Dirty flag raised by the filter setters and cleared by updateTree after applyColorFilter
     * runs.
     */
    boolean needsFilterUpdate = false;




    public ImageModel(ModelType type, ModelCallback listener, int modelId, AnimatedModel parent, String imagePath, String sourceType, boolean isImageSource,
                      Bitmap bitmap, float posX, float posY,
                      float width, float height,
                      float rotation,float uvLeft, float uvTop, float uvRight, float uvBottom, int filterMode,float alpha, float opacity, int startTime, int duration,
                      int mode, boolean flipX, float scaleX, float scaleY, int layer
    )
    {
        super(listener, modelId, parent,
                posX, posY, width, height,rotation ,alpha, opacity,startTime, duration, mode, flipX,scaleX, scaleY, layer);
        this.type = type;
        this.imagePath = imagePath;
        this.sourceType = sourceType;
        this.isImageSource = isImageSource;
        this.bitmap2 = bitmap;

        this.uvLeft= uvLeft;
        this.uvTop= uvTop;
        this.uvRight= uvRight;
        this.uvBottom= uvBottom;
        this.filterMode = filterMode ;
        // The same bitmap is stored both here and in the inherited bitmap field.
        this.bitmap = bitmap;
    }



    /**
     * Sends the current source fields to the existing native image, with sourceType and
     * isImageSource converted to their integer codes.
     */
    private boolean replaceImage() {
        int sourceType = getSourceTypeId();
        int sourceImageType = getImageSourceType();
        return   NativeBrigde.replaceImage(nativeId, imagePath, sourceType,sourceImageType, bitmap2 , uvLeft,  uvTop,  uvRight,  uvBottom,  filterMode);
    }

    private boolean applyColorFilter() {
        if (filterType == 0){
            return NativeBrigde.removeImageColorFilter(nativeId);
        }
        else if (filterType == 1){
            return NativeBrigde.setImageHue(nativeId, hue);
        }
        else if (filterType == 2){
            return NativeBrigde.setImageColorFilter(nativeId, colorRed, colorGreen, colorBlue);
        }
        // A filterType other than 0, 1 or 2 makes no native call.
        return false;
    }

    @Override
    public boolean initialize(Context context, long sceneId, int screenWidth, int screenHeight, int offsetX, int offsetY)
    {
        // -1 tells the native side there is no parent.
        long parentId =  -1;
        if (parent!=null) {
            parentId = parent.nativeId;
        }
        int indexId = getIndexInParent();
        int sourceTypeId = getSourceTypeId();
        int imageSourceType = getImageSourceType();
        // Fractions become pixels plus offset, e.g. posX 0.25, screenWidth 1080, offsetX 10 gives
        // x 280, and width 0.5 gives 540.
        nativeId =NativeBrigde.addImage(sceneId, parentId,  modelId,  indexId, imagePath, sourceTypeId ,imageSourceType, bitmap2,  uvLeft,  uvTop,  uvRight,  uvBottom,  filterMode,
                                        (int) (posX  *screenWidth)+offsetX,(int)(posY  *screenHeight)+offsetY,(int)(width * (float)screenWidth),
                    (int)(height* (float)screenHeight),rotation,opacity,flipX,flipY, startTime,duration);
        Log.i("BaseModel"," initializing Image Model"+modelId);
        // A native id of -1 means the add failed, so the method throws before any animation or
        // filter is applied.
        if (nativeId ==-1 )
        {
            throw new RuntimeException("Cannot Load Object in C");
        }
        applyAnimations(context);
        applyColorFilter();
        // The image's own pixel size and zero offsets are passed as the screen values.
        super.initialize(context, sceneId, (int)(width * (float)screenWidth),(int)(height* (float)screenHeight),0,0);
        //  callback event, loading model
        if (listener != null && listener.get() != null)
        {
            listener.get().onModelLoading(false, modelId);
        }
        return true;
    }



    @Override
    public boolean updateTree(Context context, long sceneId, int screenWidth, int screenHeight, int offsetX, int offsetY,int px ,int py)
    {
        Log.i("MoveModel","Move image model id"+ modelId +" x:"+(int) (posX * screenWidth) + offsetX+" y:"+(int) (posY * screenHeight) + offsetY+" width:"+(int)(width * (float)screenWidth)+
                "height"+(int)(height * (float)screenHeight)+" angle:"+rotation);


        // The flag is cleared even when the native call returns false, so a failed replace is not
        // retried.
        if (needsReplace){
            replaceImage();
            needsReplace = false;
        }
        if (needsFilterUpdate){
            applyColorFilter();
            needsFilterUpdate = false;
        }
        int tx = (int) (posX * screenWidth) + offsetX;
        int ty = (int) (posY * screenHeight) + offsetY;
        float tangle = rotation;
        // Mirrors around the screen centre. With screenWidth 1000, posX 0.1 and width 0.2, the
        // right edge is 300 and maps to 700, plus offsetX. The angle is negated.
        if(  px== 1 )
        {
            tx = (int) ((posX * screenWidth) + (width*screenWidth));
            tx = screenWidth/2 - (tx -screenWidth/2) +offsetX;
            tangle = -tangle;
        }

        // When both px and py are 1, the angle is negated twice and returns to its original sign.
        if( py== 1 )
        {
            ty = (int) ((posY * screenHeight) + (height*screenHeight));
            tangle = -tangle;
            ty = screenHeight/2 - (ty -screenHeight/2) +offsetY;
        }

        // This chain sets px to px XOR flipX, and py to py XOR flipY below. Any other value leaves
        // the flag unchanged.
        if(px == 0 && flipX ==0) {
            px = 0;
        } else if (px == 1 && flipX ==0) {
            px = 1;
        } else if (px == 0 && flipX ==1) {
            px = 1;
        } else if (px == 1 && flipX ==1) {
            px = 0;
        }

        if(py == 0 && flipY ==0) {
            py = 0;
        } else if (py == 1 && flipY ==0) {
            py = 1;
        } else if (py == 0 && flipY ==1) {
            py = 1;
        } else if (py == 1 && flipY ==1) {
            py = 0;
        }
        // Children receive the combined flip flags through the superclass call.
        NativeBrigde.moveImage(nativeId, tx,ty, (int)(width * (float)screenWidth),(int)(height* (float)screenHeight), tangle,px,py);
        return super.updateTree(context, sceneId,(int)(width * (float)screenWidth),(int)(height* (float)screenHeight),0,0,px,py);
    }

    /**
     * Only records the new source. The layer argument is stored as filterMode, and the native
     * replace waits for the next updateTree.
     */
    public boolean updateImage(String imagePath, String sourceType, boolean isImageSource,
                               Bitmap bitmap, float u, float v, float s, float t,
                               int layer){
        this.imagePath = imagePath;
        this.sourceType = sourceType;
        this.isImageSource = isImageSource;
        this.bitmap2 = bitmap;
        this.uvLeft = u;
        this.uvTop =v;
        this.uvRight = s;
        this.uvBottom = t;

        this.filterMode = layer;
        this.needsReplace = true;
        return true;
    }

    /**
     * Case-sensitive mapping: bitmap gives 0, Image gives 1, asset gives 2, and any other string
     * gives -1.
     */
    public int getSourceTypeId(){
        return  sourceType.equals("bitmap")? 0: (
                sourceType.equals("Image") ?1 : (
                        sourceType.equals("asset")?2:-1));

    }
    public int getImageSourceType(){

        return (isImageSource ?1:0);

    }

    /**
     * Like the setters below, this takes effect only on the next updateTree.
     */
    public boolean clearColorFilter(){
        this.filterType = 0;
        needsFilterUpdate = true;
        return  true;
    }

    /**
     * The RGB values are passed to the native filter without range checks.
     */
    public boolean setColorFilter(int r, int g , int b){
       this.colorRed = r;
        this.colorGreen = g;
        this.colorBlue = b;
        this.filterType = 2;
        needsFilterUpdate = true;
        return  true;
    }

    public boolean setHue(int hue)
    {
       this.hue = hue;
       this.filterType = 1;
       needsFilterUpdate = true;
        return true;
    }

    //*******************************Parcelable********************************************/
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields go first. The field order here must match the Parcel constructor
        // exactly, or every later read shifts.
        super.writeToParcel(dest, flags);
        dest.writeString(imagePath);
        dest.writeString(sourceType);
        dest.writeByte((byte) (needsReplace ? 1 : 0));
        dest.writeByte((byte) (isImageSource ? 1 : 0));

        dest.writeInt(filterType);
        dest.writeInt(hue);
        dest.writeInt(colorRed);
        dest.writeInt(colorGreen);
        dest.writeInt(colorBlue);
        dest.writeByte((byte) (needsFilterUpdate ? 1 : 0));

        dest.writeFloat(uvLeft);
        dest.writeFloat(uvTop);
        dest.writeFloat(uvRight);
        dest.writeFloat(uvBottom);
        dest.writeInt(filterMode);
    }

    protected ImageModel(Parcel in) {
        // Reads in the same order writeToParcel writes.
        super(in);
        imagePath = in.readString();
        sourceType = in.readString();
        needsReplace = in.readByte() != 0;
        isImageSource = in.readByte() != 0;

        filterType = in.readInt();
        hue = in.readInt();
        colorRed = in.readInt();
        colorGreen = in.readInt();
        colorBlue = in.readInt();
        needsFilterUpdate = in.readByte() != 0;

        uvLeft = in.readFloat();
        uvTop = in.readFloat();
        uvRight = in.readFloat();
        uvBottom = in.readFloat();
        filterMode = in.readInt();

    }

    @Override
    public int describeContents() {
        // 0 declares no special objects, such as file descriptors, in the parcel.
        return 0;
    }

    /**
     * Android's Parcelable mechanism uses this static CREATOR field to rebuild instances through
     * the Parcel constructor.
     */
    public static final Creator<ImageModel> CREATOR = new Creator<ImageModel>() {
        @Override
        public ImageModel createFromParcel(Parcel in) {
            return new ImageModel(in);
        }

        @Override
        public ImageModel[] newArray(int size) {
            return new ImageModel[size];
        }
    };
}
