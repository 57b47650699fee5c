/*
 * Holds one node of a tree of animated scene models: placement, timing, opacity, flip, bitmap and
 * in/out/loop animation settings, plus an ordered list of child nodes. Pending changes are
 * recorded as dirty flags (setAnimation sets the animation ones), and a parent's updateTree walks
 * its children. For each child it creates the node if its nativeId is still -1, removes it if
 * marked for removal, pushes each dirty property to NativeBrigde and clears the flag, then
 * recurses. Animation templates are loaded by id through DesignDbHelper and flattened into a
 * 32-column keyframe matrix before being handed on. The tree, without bitmap, parent, type and
 * listener, can be written to and rebuilt from a Parcel.
 */
package com.fennotro.openglpresenter.OpenGL.Models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import app.design.DesignDbHelper;
import app.model2.AnimationInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class AnimatedModel implements Parcelable {
    /**
     * Raw list of AnimatedModel children; its order is the draw order sent by reorderChildren, and
     * setParent keeps a trailing WATERMARK child last when appending.
     */
    ArrayList children;
    AnimatedModel parent;
    float startTime = -1;
    float duration = -1;
    float posX;
    float posY;
    float width;
    float height;
    float pivotX;
    float pivotY;
    float rotation;
    int flipX;
    int flipY;
    Bitmap bitmap;
    int opacity;
    ModelType type;
    int modelId;
    /**
     * -1 means the node has no native counterpart yet; updateTree, removeChildren and
     * reorderChildren all branch on this value.
     */
    long nativeId = -1;
    boolean pendingRemoval = false;
    /**
     * Each dirty flag is read and cleared by the parent's updateTree, so a change on a root node
     * that has no parent is never applied by this walk.
     */
    boolean timingDirty = false;
    boolean inAnimationDirty = false;
    boolean outAnimationDirty = false;
    boolean loopAnimationDirty = false;
    boolean opacityDirty = false;
    boolean flipDirty = false;
    boolean parentDirty = false;
    boolean orderDirty = false;
    boolean visibilityDirty = false;
    boolean locked = false;
    /**
     * The three animation ids default to 1 and the times to 1.0 until setAnimation replaces them.
     */
    int inAnimationId = 1;
    float inAnimationTime = 1.0f;
    float loopAnimationTime = 1.0f;
    int loopAnimationId = 1;
    int outAnimationId = 1;
    float outAnimationTime = 1.0f;
    boolean visible = true;
    AnimatedModel linkedModel = null;
    /**
     * Held weakly, so the callback can be collected; every use checks both the reference and get()
     * for null.
     */
    WeakReference<ModelCallback> listener;

    /**
     * Matches by modelId, not by object identity, so the first sibling with an equal id wins;
     * returns -1 when there is no parent or no match.
     */
    public int getIndexInParent() {
        if (parent != null) {
            for (int i = 0; i < parent.children.size(); i++) {
                if(((AnimatedModel)this.parent.children.get(i)).modelId == this.modelId)
                {
                    return i;
                }
            }
        }
        return -1;
    }

    public float getStartTime()
    {
        return startTime;
    }

    public float getWidth()
    {
        return this.width;
    }

    public float getPosX() { return posX; }
    public float getPosY() { return posY; }

    /**
     * Reports loading true, creates each child whose nativeId is still -1 (each child's initialize
     * recurses in turn), then reports loading false; this version always returns false.
     */
    public boolean initialize(Context context, long sceneHandle, int sceneWidth, int sceneHeight, int surfaceWidth, int surfaceHeight)
    {
        if(listener != null && listener.get() != null)
            listener.get().onModelLoading(true, this.modelId);

        Iterator iterator = children.iterator();
        while(iterator.hasNext()) {
            AnimatedModel model = (AnimatedModel) iterator.next();
            // call intialize method in it
            if (model.nativeId == -1)
            {
                model.initialize(context, sceneHandle, sceneWidth, sceneHeight, surfaceWidth, surfaceHeight);
                Log.i("MovelModel", " initializeing Base Model" + model.modelId);
            }
        }

        if(listener != null && listener.get() != null)
            listener.get().onModelLoading(false, this.modelId);

        return false;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any change to one must be
     * mirrored in the other or every later field is misread.
     */
    protected AnimatedModel(Parcel in) {
        modelId = in.readInt();
        nativeId = in.readLong();
        pendingRemoval = in.readByte() != 0;
        timingDirty = in.readByte() != 0;
        inAnimationDirty = in.readByte() != 0;
        outAnimationDirty = in.readByte() != 0;
        loopAnimationDirty = in.readByte() != 0;
        opacityDirty = in.readByte() != 0;
        flipDirty = in.readByte() != 0;
        parentDirty = in.readByte() != 0;
        orderDirty = in.readByte() != 0;
        visibilityDirty = in.readByte() != 0;
        locked = in.readByte() != 0;
        posX = in .readFloat();
        posY = in.readFloat();
        width = in .readFloat();
        height = in .readFloat();
        pivotX = in .readFloat();
        pivotY = in.readFloat();
        rotation = in .readFloat();
        flipX = in.readInt();
        flipY = in .readInt();
        opacity = in .readInt();
        inAnimationId = in .readInt();
        inAnimationTime = in.readFloat();
        loopAnimationId = in .readInt();
        loopAnimationTime = in .readFloat();
        outAnimationId = in .readInt();
        outAnimationTime = in.readFloat();
        startTime = in.readFloat();
        duration = in.readFloat();
        visible = in.readByte() != 0;
        // linkedModel and children are rebuilt recursively through CREATOR; the children's parent
        // fields are not restored, so getIndexInParent returns -1 on them.
        linkedModel = in.readParcelable(AnimatedModel.class.getClassLoader());
        children = in.createTypedArrayList(CREATOR);
    }

    public static final Creator<AnimatedModel> CREATOR = new Creator<AnimatedModel>() {
        @Override
        public AnimatedModel createFromParcel(Parcel in) {
            return new AnimatedModel(in);
        }

        @Override
        public AnimatedModel[] newArray(int size) {
            return new AnimatedModel[size];
        }
    };

    public boolean isLocked()
    {
        return locked;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public int getOpacity()
    {
        return opacity;
    }

    public boolean isPendingRemoval()
    {
        return pendingRemoval;
    }

    /**
     * The width and height parameters shadow the fields and give the on-screen size the touch
     * point is measured against; a zero size or missing bitmap returns false before any division.
     */
    public boolean hitTest(int absoluteX, int absoluteY, int width, int height, boolean flipHorizontally, boolean flipVertically)
    {
        if(bitmap == null)
            return false;

        if(width == 0 || height == 0)
            return false;

        boolean isFiltered = false;

        int hitX = absoluteX;
        int hitY = absoluteY;
        // Only IMAGE and TEXT mirror the touch point, e.g. width 400 with hitX 100 flipped becomes
        // 300.
        if(this.type == ModelType.IMAGE || this.type == ModelType.TEXT) {
            if(flipHorizontally)
                hitX = width - hitX;
            if(flipVertically)
                hitY = height - hitY;
        }
        // Scales the touch point into bitmap pixels; e.g. a 200x100 bitmap shown at 400x200 with a
        // touch at (100,50) gives x = 100*200/400 = 50 and y = 50*100/200 = 25.
        int x = (hitX * bitmap.getWidth()) / width;
        int y = (hitY * bitmap.getHeight()) / height;

        if(!bitmap.isRecycled()) {
            if (bitmap != null) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Log.i("Model","Bitmap Size " + bitmap.getWidth() + " height " + bitmap.getHeight() + " touch points" + x + " y " + y);
                    // Scans a 21x21 pixel window centred on the mapped point, skipping pixels
                    // outside the bitmap, and reports a hit if any pixel in it has non-zero alpha.
                    for(int i = -10; i <= 10; i++) {
                        for(int j = -10; j <= 10; j++) {
                            if(x+i >= 0 && y+j >= 0 && x+i < bitmap.getWidth() && y+j < bitmap.getHeight()) {
                                Color color = bitmap.getColor(x+i, y+j);
                                if(color.alpha() != 0)
                                    isFiltered = true;
                            }
                        }
                    }
                } else {
                    // Before Android Q the alpha is taken from the packed ARGB int returned by
                    // getPixel, whose top byte holds alpha.
                    for (int i = -10; i <= 10; i++) {
                        for (int j = -10; j <= 10; j++) {
                            if (x + i >= 0 && y + j >= 0 && x + i < bitmap.getWidth() && y + j < bitmap.getHeight()) {
                                int pixel = bitmap.getPixel(x + i, y + j);
                                int alpha = (pixel >> 24) & 0x0ff;
                                if (alpha != 0)
                                    isFiltered = true;
                            }
                        }
                    }
                }
            }
        } else {
            // A recycled bitmap throws rather than returning false, so callers must not hit-test
            // after the bitmap is released.
            throw new RuntimeException("Model bitmap is recycled" + this.modelId);

        }

        return isFiltered;
    }

    /**
     * Processes only the children of this node, depth first; rotation and eventPostId are just
     * passed down, and the result is always false.
     */
    public boolean updateTree(Context context, long sceneHandle, int sceneWidth, int sceneHeight, int surfaceWidth, int surfaceHeight, int rotation, int eventPostId)
    {
        Log.i("MoveModel", " Move Base Model modelId" + modelId);
        Iterator iterator = children.iterator();

        while(iterator.hasNext()) {
            AnimatedModel model = (AnimatedModel) iterator.next();
            Log.i("MoveModel", " Iterating through Childs - child" + model.modelId);

            // call intialize method in it
            if (model.nativeId == -1)
            {
                model.initialize(context, sceneHandle,  sceneWidth,  sceneHeight,  surfaceWidth,  surfaceHeight);
            }

            if(model.pendingRemoval)
            {
                // The child itself is dropped only after removeChildren reports its subtree gone;
                // a child never created (nativeId -1) is dropped without a native call, and a
                // failed removeModel keeps it in the list for the next pass.
                if(model.removeChildren(sceneHandle))
                {
                    if (model.nativeId == -1)
                        iterator.remove();
                    else if (NativeBrigde.removeModel(sceneHandle, model.nativeId)) {
                        iterator.remove();
                    }

                }
            }

            // Dirty properties are applied in a fixed order: in, out and loop animations, timing,
            // parent, child order, visibility, opacity, flip; each flag is cleared whatever the
            // apply call returned, so a failed apply is not retried.
            if(model.inAnimationDirty)
            {
                model.applyInAnimation(context);
                model.inAnimationDirty = false;

            }

            if(model.outAnimationDirty)
            {
                model.applyOutAnimation(context);
                model.outAnimationDirty = false;
            }

            if(model.loopAnimationDirty)
            {
                model.applyLoopAnimation(context);
                model.loopAnimationDirty = false;
            }

            if(model.timingDirty) {
                model.applyTiming();
                model.timingDirty = false;
            }

            if(model.parentDirty)
            {
                model.applyParent();
                model.parentDirty = false;
            }

            if(model.orderDirty)
            {
                model.reorderChildren();
                model.orderDirty = false;
            }

            if(model.visibilityDirty)
            {
                model.applyVisibility();
                model.visibilityDirty = false;
            }

            if(model.opacityDirty)
            {
                model.applyOpacity();
                model.opacityDirty = false;
            }

            if(model.flipDirty)
            {
                model.applyFlip();
                model.flipDirty = false;
            }

            // Children marked for removal are not descended into.
            if(!model.pendingRemoval) {
                model.updateTree(context, sceneHandle, sceneWidth, sceneHeight, surfaceWidth, surfaceHeight, rotation, eventPostId);


            }
        }
        return false;
    }

    /**
     * Removes descendants depth first, so each child's own subtree is cleared before the child's
     * handle is removed; an empty list returns true at once.
     */
    public boolean removeChildren(long sceneHandle)
    {
        if(children.size() <= 0)
            return true;

        boolean deleted = false;
        Iterator iterator = children.iterator();
        while(iterator.hasNext()) {
            AnimatedModel model = (AnimatedModel) iterator.next();
            model.removeChildren(sceneHandle);
            if (model.nativeId == -1) {
                iterator.remove();
                deleted = true;
            }
            else {
                // deleted is overwritten for each child, so the returned value reflects the last
                // child processed.
                deleted = NativeBrigde.removeModel(sceneHandle, model.nativeId);
                if (deleted)
                    iterator.remove();
            }
        }

        return deleted;
    }

    /**
     * Only children with a native handle take an index, e.g. [A(-1), B, C] sends B as 0 and C as
     * 1; each call passes this node's nativeId with the child's modelId.
     */
    public boolean reorderChildren()
    {
        int index = 0;
        for(AnimatedModel child : (ArrayList<AnimatedModel>)this.children)
        {
            if (child.nativeId != -1)
            {
                NativeBrigde.changeModelIndex(this.nativeId, child.modelId, index);
                index ++;
            }
        }

        return true;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * The amplitude is stored as the animation's time value; an unrecognised type changes nothing
     * but still returns true.
     */
    public boolean setAnimation(Context context, AnimationType type, int animationId, float amplitude)
    {
        if(type == AnimationType.IN)
        {
            inAnimationId = animationId;
            inAnimationTime = amplitude;
            inAnimationDirty = true;
        }
        else if(type == AnimationType.OUT)
        {
            outAnimationId = animationId;
            outAnimationTime = amplitude;
            outAnimationDirty = true;
        }
        else if(type == AnimationType.LOOP)
        {
            loopAnimationId = animationId;
            loopAnimationTime = amplitude;
            loopAnimationDirty = true;
        }
        return true;
    }

    public boolean setBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;

        return true;
    }

    /**
     * Precondition: parent is not null. The node is first detached from any old parent, and
     * appending at the end of a list whose last child is a WATERMARK inserts one place earlier,
     * e.g. [A, W] with index 2 becomes [A, new, W].
     */
    public void setParent(AnimatedModel parent, int index)
    {
        if (this.parent != null) {
            this.parent.children.remove(this);
            this.parent = null;
        }
        this.parent = parent;
        int size = this.parent.children.size();
        if(size > 0 && index == size && ((AnimatedModel)this.parent.children.get(size - 1)).getType() == ModelType.WATERMARK)
            index -= 1;
        this.parent.insertChild(this, index);

        Log.i("MoveModel", "setting Parent Successful for model id" + modelId + " to new Parent" +parent.modelId);
    }

    /**
     * Duplicates are ignored via contains; add throws if index is negative or beyond the current
     * size.
     */
    private void insertChild(AnimatedModel child, int index)
    {
        if(!this.children.contains(child))
            this.children.add(index, child);
    }


    /**
     * pivotX and pivotY are filled from scaleX and scaleY; alpha outside 0..255 throws before the
     * node is attached to its parent.
     */
    public AnimatedModel(ModelCallback callback, int model_id, AnimatedModel parent, float x, float y, float width, float height, float rotation, float scaleX, float scaleY, int alpha, int flipH, int flipV, boolean enable, float visibleAfter, float visibleFor, int index)
    {
        listener = new WeakReference<>(callback);

        startTime = visibleAfter;
        duration = visibleFor;
        modelId = model_id;
        posX = x;
        posY = y;
        this.width = width;
        this.height = height;
        pivotX = scaleX;
        pivotY = scaleY;
        this.rotation = rotation;
        flipX = flipH;
        flipY = flipV;
        children = new ArrayList<>();
        if(alpha >= 0 && alpha <= 255)
            opacity = alpha;
        else
            throw new RuntimeException("Opacity value " + alpha + " not between 0 to 255");

        if(parent != null) {
            // Clamps only from above so an over-large index appends instead of throwing in
            // insertChild.
            if(index > parent.children.size())
                index = parent.children.size();
            setParent(parent, index);
        }

        locked = enable;
    }

    /**
     * Short-circuits: out is applied only if in succeeded and loop only if out succeeded; the loop
     * result is not returned.
     */
    public boolean applyAnimations(Context context)
    {
        boolean result = applyInAnimation(context);
        if(result)
            result = applyOutAnimation(context);
        if(result)
            applyLoopAnimation(context);

        return result;
    }

    private AnimationInfo loadAnimation(Context context, int animationId)
    {
        // Load Animation
        return DesignDbHelper.getInstance(context).getAnimationTemplate(animationId);

    }

    /**
     * Produces one row of 32 floats per keyframe in a fixed column layout (0-11 motion values,
     * 12-15 control points, 16-23 amplitude to wobble, 24-27 start and end points, 28-29 origin,
     * 30 scaleY, 31 rotation); the receiving side reads by column position, so columns must not be
     * reordered.
     */
    private float[][] toKeyFrameMatrix(AnimationInfo animation)
    {
        float[][] matrixKeyframe = new float[animation.getKeyframes().size()][32];
        for(int i = 0; i < animation.getKeyframes().size(); i++)
        {
            matrixKeyframe[i][0] = animation.getKeyframes().get(i).getScale();
            matrixKeyframe[i][1] = animation.getKeyframes().get(i).getFrequency();
            matrixKeyframe[i][2] = animation.getKeyframes().get(i).getPhase();
            matrixKeyframe[i][3] = animation.getKeyframes().get(i).getRatio();
            matrixKeyframe[i][4] = animation.getKeyframes().get(i).getLimit();
            matrixKeyframe[i][5] = animation.getKeyframes().get(i).getTension();
            matrixKeyframe[i][6] = animation.getKeyframes().get(i).getEaseIn();
            matrixKeyframe[i][7] = animation.getKeyframes().get(i).getEaseOut();
            matrixKeyframe[i][8] = animation.getKeyframes().get(i).getDelay();
            matrixKeyframe[i][9] = animation.getKeyframes().get(i).getSpeed();
            matrixKeyframe[i][10] = animation.getKeyframes().get(i).getSkew();
            matrixKeyframe[i][11] = animation.getKeyframes().get(i).getOffset();

            matrixKeyframe[i][12] = animation.getKeyframes().get(i).getCp1x();
            matrixKeyframe[i][13] = animation.getKeyframes().get(i).getCp1y();
            matrixKeyframe[i][14] = animation.getKeyframes().get(i).getCp2x();
            matrixKeyframe[i][15] = animation.getKeyframes().get(i).getCp2y();

            matrixKeyframe[i][16] = animation.getKeyframes().get(i).getAmplitude();
            matrixKeyframe[i][17] = animation.getKeyframes().get(i).getSpread();
            matrixKeyframe[i][18] = animation.getKeyframes().get(i).getPulse();

            matrixKeyframe[i][19] = animation.getKeyframes().get(i).getJitter();
            matrixKeyframe[i][20] = animation.getKeyframes().get(i).getBias();
            matrixKeyframe[i][21] = animation.getKeyframes().get(i).getGain();
            matrixKeyframe[i][22] = animation.getKeyframes().get(i).getDamping();
            matrixKeyframe[i][23] = animation.getKeyframes().get(i).getWobble();

            matrixKeyframe[i][24] = animation.getKeyframes().get(i).getStartX();
            matrixKeyframe[i][25] = animation.getKeyframes().get(i).getStartY();
            matrixKeyframe[i][26] = animation.getKeyframes().get(i).getEndX();
            matrixKeyframe[i][27] = animation.getKeyframes().get(i).getEndY();

            matrixKeyframe[i][28] = animation.getKeyframes().get(i).getOriginX();
            matrixKeyframe[i][29] = animation.getKeyframes().get(i).getOriginY();

            matrixKeyframe[i][30] = animation.getKeyframes().get(i).getScaleY();
            matrixKeyframe[i][31] = animation.getKeyframes().get(i).getRotation();
        }

        return matrixKeyframe;
    }

    public boolean applyInAnimation(Context context)
    {
        AnimationInfo inAnimation = loadAnimation(context, inAnimationId);
        float[][] keyframes = toKeyFrameMatrix(inAnimation);
        // The second argument selects the slot: 0 for in, 1 for out and 2 for loop, as in the two
        // methods below.
        boolean result = NativeBrigde.setAnimationParameters(nativeId, 0, inAnimation.getAnimationMode(), inAnimationTime, inAnimation.getRepeatCount(), inAnimation.getStartDelay(), keyframes);

        return result;
    }

    public boolean applyLoopAnimation(Context context)
    {
        AnimationInfo loopAnimation = loadAnimation(context, loopAnimationId);
        float[][] keyframes = toKeyFrameMatrix(loopAnimation);
        boolean result = NativeBrigde.setAnimationParameters(nativeId, 2, loopAnimation.getAnimationMode(), loopAnimationTime, loopAnimation.getRepeatCount(), loopAnimation.getStartDelay(), keyframes);

        return result;
    }

    public boolean applyOutAnimation(Context context)
    {
        AnimationInfo outAnimation = loadAnimation(context, outAnimationId);
        float[][] keyframes = toKeyFrameMatrix(outAnimation);
        boolean result = NativeBrigde.setAnimationParameters(nativeId, 1, outAnimation.getAnimationMode(), outAnimationTime, outAnimation.getRepeatCount(), outAnimation.getStartDelay(), keyframes );

        return result;
    }

    public boolean applyFlip()
    {
        boolean result = NativeBrigde.setFlip(nativeId, flipX, flipY);

        return result;
    }

    public boolean applyVisibility()
    {
        boolean result = false;
        Log.i("MoveModel", "  Model " + modelId + " Visiblity set to " + visible);
        if(visible)
            result = NativeBrigde.showModel(nativeId, this.modelId);
        else
            result = NativeBrigde.hideModel(nativeId, this.modelId);

        return result;
    }

    public boolean applyOpacity()
    {
        boolean result = NativeBrigde.setOpacity(nativeId, opacity);

        return result;
    }

    /**
     * Precondition: parent is set; the index sent is this node's position in the parent's list, so
     * setParent must have run first.
     */
    public boolean applyParent()
    {
        Log.i("MoveModel", " Changing Parent of model" + modelId + " to " + parent.modelId);
        boolean result = NativeBrigde.changeParent(nativeId, getIndexInParent() , parent.nativeId);

        return result;
    }

    public boolean applyTiming()
    {
        boolean result = false;

        // TEXT models use a separate timing call; every other type shares the general one.
        if(this.type == ModelType.TEXT)
            result = NativeBrigde.setStartTimeDurationText(nativeId, startTime, duration);
        else
            result = NativeBrigde.setStartTimeDuration(nativeId, startTime, duration);

        return result;
    }

    public float getRotation()
    {
        return rotation;
    }

    public ArrayList getChildren()
    {
        return this.children;
    }

    public float getDuration() {
        return duration;
    }

    public int getFlipX()
    {
        return flipX;
    }

    public int getFlipY() {
        return flipY;
    }

    public float getHeight() {
        return height;
    }

    public int getModelId() {
        return modelId;
    }

    public Bitmap getBitmap()
    {
        return bitmap;
    }

    public ModelType getType()
    {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them; bitmap, parent, type and
     * listener are not written, so an unparceled model has none of them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(modelId);
        dest.writeLong(nativeId);
        dest.writeByte((byte) (pendingRemoval ? 1 : 0));
        dest.writeByte((byte) (timingDirty ? 1 : 0));
        dest.writeByte((byte) (inAnimationDirty ? 1 : 0));
        dest.writeByte((byte) (outAnimationDirty ? 1 : 0));
        dest.writeByte((byte) (loopAnimationDirty ? 1 : 0));
        dest.writeByte((byte) (opacityDirty ? 1 : 0));
        dest.writeByte((byte) (flipDirty ? 1 : 0));
        dest.writeByte((byte) (parentDirty ? 1 : 0));
        dest.writeByte((byte) (orderDirty ? 1 : 0));
        dest.writeByte((byte) (visibilityDirty ? 1 : 0));
        dest.writeByte((byte) (locked ? 1 : 0));
        dest.writeFloat(posX);
        dest.writeFloat(posY);
        dest.writeFloat(width);
        dest.writeFloat(height);
        dest.writeFloat(pivotX);
        dest.writeFloat(pivotY);
        dest.writeFloat(rotation);
        dest.writeInt(flipX);
        dest.writeInt(flipY);
        dest.writeInt(opacity);
        dest.writeInt(inAnimationId);
        dest.writeFloat(inAnimationTime);
        dest.writeInt(loopAnimationId);
        dest.writeFloat(loopAnimationTime);
        dest.writeInt(outAnimationId);
        dest.writeFloat(outAnimationTime);
        dest.writeFloat(startTime);
        dest.writeFloat(duration);
        dest.writeByte((byte) (visible ? 1 : 0));
        dest.writeParcelable(linkedModel, flags);
        dest.writeTypedList(children);
    }

    public AnimatedModel getParent()
    {
        return this.parent;
    }

    public float getPivotY() {
        return pivotY;
    }

    public float getPivotX() {
        return pivotX;
    }
}
