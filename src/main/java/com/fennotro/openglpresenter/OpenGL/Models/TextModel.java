/*
 * Represents a slide text element: the string is laid out with Android text layout, drawn into a
 * bitmap, and passed with per-character bounds to the native scene through NativeBrigde.
 * initialize converts the model's preview fractions to pixels and adds the node once. Later,
 * updateTree re-renders only when fontSizeChanged is set, pushes a pending background colour when
 * backgroundDirty is set, then moves and mirrors the native node. The setters only store styling,
 * so their effect appears at the next render. State round-trips through a Parcel in a fixed field
 * order, and TextModelListener is told of each re-render done in updateTree.
 */
package com.fennotro.openglpresenter.OpenGL.Models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Layout;
import android.text.TextPaint;
import android.util.Log;
import android.util.SizeF;

import app.file.CrashLogger;
import com.fennotro.openglpresenter.OpenGL.View.TextInfo;
import com.fennotro.openglpresenter.OpenGL.View.Utils;

import java.lang.ref.WeakReference;

public class TextModel extends AnimatedModel  implements android.os.Parcelable {

   /*   Description
    Text models are up on the slide and they can take many inputs such as text, color, typeface,
    and  more.
    Text can be updated on the slide. This model extends the Animated
    Model so it can be animated on the slide. All the text is converted into a bitmap and
    send to the backend where it is applied on the texture and shown to the user. This class is
    responsible for the scaling of the text , positioning and solving for the text width or the height.
   */
   String text = "";
   /**
    * Null unless set by the constructor or setTypeface; it is not parcelled, so a restored model
    * has none.
    */
   Typeface typeface;
   float spacingMultiplier = 1.0f;/*line spacing extra*/
   /**
    * spacingAdd is never assigned by the constructor, so it stays 0 unless restored from a Parcel;
    * it, spacingMultiplier and letterSpacing feed every layout.
    */
   float spacingAdd ; float letterSpacing = 0.0f;
   TextAlignment alignment = TextAlignment.CENTER;
   /**
    * Android ARGB colour int; the default is opaque white.
    */
   int textColor = 0xFFFFFFFF;
   /**
    * When true, the next updateTree re-renders the bitmap at the current pixel size, clears the
    * flag and notifies the listener.
    */
   boolean fontSizeChanged = false;

   int shadowColor;

   /**
    * Weak, so the model does not keep the listener alive; get() may return null, which updateTree
    * checks.
    */
   private WeakReference listenerRef;
   /**
    * Filled by each render: textWidth takes TextInfo.textSize and textHeight its lineCount, and
    * measureText passes both back to the layout helper.
    */
   public int textWidth;
   int textHeight;
   float shadowDx,shadowRadius;
   int shadowOpacity;

   float shadowDy;
   boolean selected = false;
    /**
     * Character bounds from the last render, sent to the native side alongside each bitmap.
     */
    int[] charPositions;
    float  paddingX , paddingY;
  public int backgroundR;
  public int backgroundG;
  public int backgroundB; public int backgroundA =0;
  /**
   * backgroundDirty defers the colour push to the next updateTree; only backgroundStyle 0 sends a
   * colour to native.
   */
  boolean backgroundDirty = false;
  int backgroundStyle = 0;


    public enum TextAlignment{ CENTER , LEFT ,RIGHT }


  //create new text model .
  public TextModel(ModelCallback _callback ,TextModelListener listener, int _id,AnimatedModel _parent
  ,String _text,Typeface _typeface,int _color,float spacingMult,float letterSpace, TextAlignment _align
  ,float _shadowDx , float _shadowDy , float _shadowRadius,int _shadowColor , int _shadowOpacity, float _paddingX, float _paddingY
  ,float _x, float _y, float _w, float _h,float _anchorX, float _anchorY,float _angle,int _flipX,int _flipY 
  ,int opacity, boolean _locked ,float _start , float _duration, int index,boolean setNativeImage)
  {
                 super(_callback,_id,_parent,_x,_y,_w,_h,_anchorX,_anchorY,_angle,_flipX,_flipY,opacity,_locked,_start,_duration,index);
                listenerRef = new WeakReference(listener);
                 text = _text;
                 typeface =_typeface;
                 type = ModelType.TEXT;
                 textColor = _color;
                 letterSpacing = letterSpace;
                 spacingMultiplier = spacingMult;  alignment = _align;
                 shadowDx = _shadowDx; shadowDy = _shadowDy;  shadowRadius = _shadowRadius;shadowColor= _shadowColor;

                 // Checked after super() has run, so a bad value fails construction after the base
                 // is built; the Parcel constructor does not repeat this check.
                 if(_shadowOpacity<0 || _shadowOpacity>255) throw new RuntimeException("shadow Opacity  value "+_shadowOpacity+" not between 0 to 255");
      shadowOpacity = _shadowOpacity;
                 paddingX =_paddingX ;
                 paddingY = _paddingY;
                 // When set, renders once at 256x256 so a bitmap exists before initialize, keeping
                 // the full-size render that createTextBitmap returns.
                 if(setNativeImage)
                 {
                     bitmap = createTextBitmap(256,256);
                 }
  }


  /*Whenever the text Model will have to update itself the text bitmap will be generated again.
  It will be then again sent to the native Library
  *
   */
  private Bitmap createTextBitmap(int width, int height)
  {  Bitmap bBitmap;
      try {
          Layout.Alignment align;
          // ALIGN_NORMAL and ALIGN_OPPOSITE follow paragraph direction, so for right-to-left text
          // LEFT and RIGHT swap sides.
          switch (alignment) {
              case LEFT:
                  align = Layout.Alignment.ALIGN_NORMAL;

                  break;

              case RIGHT:
                  align = Layout.Alignment.ALIGN_OPPOSITE;
                  break;

              case CENTER:
              default:
                  align = Layout.Alignment.ALIGN_CENTER;

                  break;
          }

          Rect editTextRect = new Rect(0, 0, width, height);
          TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
          mTextPaint.setTypeface(typeface);
          mTextPaint.setLetterSpacing(letterSpacing);
          mTextPaint.setColor(this.textColor);
          // Lays out and draws the text into the width x height box with padding and shadow; the
          // returned TextInfo carries the bitmap, character bounds, size and line count used
          // below.
          TextInfo multiPixels = Utils.getTextInfoForText(text, editTextRect, align, spacingMultiplier, spacingAdd, mTextPaint, paddingX, paddingY, shadowColor, shadowOpacity, shadowDx, shadowDy, shadowRadius);
          this.charPositions = multiPixels.charBounds;
          int sBitWidth , sBitHeight;
          if(multiPixels.bitmap!=null)
          {
              // Fits the render into 256 on its longer side keeping aspect: 600x300 gives aspect 2
              // and 256x128, while 300x600 gives 0.5 and 128x256.
              float aspect = (float) multiPixels.bitmap.getWidth() / (float) multiPixels.bitmap.getHeight();
              if(aspect>1)
              {
                  sBitWidth =256;
                  sBitHeight = (int)(256f/aspect);
              }
              else
              {
                  sBitHeight =256;
                  sBitWidth= (int)(256*aspect);
              }

          }
          else
          {
              sBitHeight =256;
              sBitWidth = 256;
          }
          // Very long or tall text can shrink the short side below 1, e.g. aspect 1000 gives
          // 256/1000, truncated to 0; clamping to 1 avoids a zero size, which createScaledBitmap
          // rejects.
          int scaledBWidth= Math.max(sBitWidth,1);
          int scaledBHeight= Math.max(sBitHeight,1);

          // The inherited bitmap field gets this capped copy, while the method returns the
          // full-size render.
          bitmap = Bitmap.createScaledBitmap(multiPixels.bitmap,scaledBWidth,scaledBHeight,false);
          if (listener != null && listener.get() != null)
              listener.get().onModelChanged(this.modelId);
          // Cached for measureText and for the font-size callback in updateTree.
          textWidth = multiPixels.textSize;
          textHeight = multiPixels.lineCount;
          bBitmap = multiPixels.bitmap;

      }
      catch (OutOfMemoryError e) {
          // Handle the OutOfMemoryError with a 1x1 fallback bitmap
          Log.e("BitmapError", "OutOfMemoryError while creating bitmap: " + e.getMessage());
          // Any failure yields a 1x1 empty bitmap so callers still get an image; fields set before
          // the failure, such as charPositions, keep their new values.
          bBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
          CrashLogger.logException(e, "OutOfMemoryError while creating bitmap:"+"BWidth = "+width+"BHeight = "+height);
      } catch (Exception e) {
          // Handle any other Exception
          Log.e("BitmapError", "Exception while creating bitmap: " + e.getMessage());
          bBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
          CrashLogger.logException(e, "Error while creating bitmap:"+"BWidth = "+width+"BHeight = "+height);
      }
      return  bBitmap;
  }

    /**
     * Re-renders and swaps the native text image, returning replaceText's result. Widths under 300
     * are first rendered at width 300 with the same aspect, e.g. 150x60 becomes 300x120, and that
     * image is sent. A render at the requested size always follows; it is sent only if the first
     * send did not happen or failed, but its charPositions and sizes stay in the fields either
     * way.
     */
    private boolean updateTextBitmap(int width,int height)
    {
        boolean status = false;
        if(width<300)
        {  float aspectRatio = ((float)height/width);
            Bitmap bitmap = createTextBitmap(300, (int)(300*aspectRatio));
            status = NativeBrigde.replaceText(nativeId,bitmap,charPositions);
        }
           Bitmap bitmap = createTextBitmap(width,height);
          Log.i("FontSizeRK","FontSize changed replace Content :  width "+width+" height"+height);
             Log.i("AutoText", "Replacing textView" + width +" height"+height);

      if(!status)  status = NativeBrigde.replaceText(nativeId,bitmap,charPositions);
      return status;
    }


  @Override
  public boolean initialize(Context context,long scenePointer,int preViewWidth ,int previewHeight, int startX, int startY)
  {
         // -1 is passed to addText when there is no parent.
         long parentId = -1;
         if(parent!=null) parentId =  parent.nativeId;
         // Fractions of the preview become pixels plus the preview offset: posX 0.25 in an
         // 800-wide preview with startX 10 gives x 210.
         int x = (int)(posX*preViewWidth)+startX;
         int y = (int)(posY*previewHeight)+startY;
         int width = (int)(this.width*preViewWidth);
         int height = (int)(this.height*previewHeight);
         // Rendering must come before addText, which takes both the bitmap and the charPositions
         // this call fills.
         Bitmap bitmap = createTextBitmap(width,height);
         // nativeId has to be set before applyTextBackground, which addresses the native node by
         // it.
         this.nativeId = NativeBrigde.addText(scenePointer,parentId,this.modelId,getIndexInParent(), bitmap, x, y, width, height, this.rotation,opacity, flipX, flipY,  startTime,  duration,charPositions);
          Log.i("BaseModel", " initializing Text Model"+this.modelId);
         applyAnimations(context);
         applyTextBackground();
         // The base class receives this model's own pixel box with a zero origin, not the
         // preview's size and offset.
         super.initialize(context,scenePointer,width,height,0,0);
       return true;
  }

    @Override
    public boolean updateTree(Context context,long scenePointer,int preViewWidth ,int previewHeight,int screenWidth, int startY, int invert,int flipVertical)
    {

        Log.i("MoveModel", "Move image model id"+this.modelId+" x:"+(int)((this.posX)*preViewWidth)+screenWidth+" y:"+(int)((this.posY)*previewHeight)+startY+" width:"+(int)(this.width*preViewWidth)+"height"+(int)(this.height*previewHeight)+" angle:"+ this.rotation);
         // The listener gets textWidth as the new font size; clearing the flag stops later calls
         // from redoing the render.
         if (fontSizeChanged)
         {updateTextBitmap((int)(preViewWidth*this.width),(int)(previewHeight*this.height));
      fontSizeChanged = false;
      if(listenerRef!=null&&listenerRef.get()!=null)
      {   ((TextModelListener)listenerRef.get()).onTextModelFontSizeChanged(modelId,textWidth);

      }
         }

        if(backgroundDirty)
        {
            applyTextBackground();
        }
         // Unmirrored placement: fraction times preview size plus offset.
         int x =(int)(this.posX*preViewWidth)+screenWidth;
         int y = (int)(this.posY*previewHeight)+startY;
         float angle = this.rotation;
         // Mirroring reflects the right edge about the preview centre: preview 800, posX 0.1 and
         // width 0.2 give a right edge of 240, so x = 400-(240-400) = 560 before screenWidth is
         // added; the angle is negated to match.
         if(invert==1)
         {
             x = (int)(((this.posX)*preViewWidth)+this.width*preViewWidth);
             x = preViewWidth/2 - (x-preViewWidth/2)+screenWidth;
             angle = -angle;
         }
       // Same reflection vertically, using the bottom edge and startY.
       if(flipVertical==1)
       {
           y  =(int)(this.posY*previewHeight+this.height*previewHeight);
           y = previewHeight/2 -(y-previewHeight/2)+startY;
           angle = -angle;
       }

        int replacingModelFlipH=invert;
        int replaingModelFlipV=flipVertical;
        // Combines scene mirroring with the model's own flip; for 0/1 inputs this is exclusive-or,
        // so mirroring an already flipped model cancels out, and any other combination keeps the
        // incoming value.
        if(invert==0&&flipX==0)
        {

            replacingModelFlipH = 0;
        }
        else if((invert==1&&flipX==0)||(invert==0&&flipX==1))
        {
            replacingModelFlipH = 1;
        }
        else if(invert==1&&flipX==1)
        {
            replacingModelFlipH = 0;
        }

        if(flipVertical==0&&flipY==0)
        {

            replaingModelFlipV = 0;
        }
        else if((flipVertical==1&&flipY==0)||(flipVertical==0&&flipY==1))
        {
            replaingModelFlipV = 1;
        }
        else if(flipVertical==1&&flipY==1)
        {
            replaingModelFlipV = 0;
        }

        // The native node gets pixel size, the possibly mirrored position and angle, and the
        // combined flips; the base class gets the same flips and the model's pixel box.
        NativeBrigde.moveText(this.nativeId,x,y,(int)(preViewWidth*this.width),(int)(previewHeight*this.height),angle,replacingModelFlipH,replaingModelFlipV);
        return super.updateTree(context,scenePointer,(int)(preViewWidth*this.width),(int)(previewHeight*this.height),0,0,replacingModelFlipH,replaingModelFlipV);

    }
public boolean applyTextBackground()
{   backgroundDirty = false;
    if(backgroundStyle == 0) {
       return NativeBrigde.setTextBackgroundColor(nativeId, backgroundR, backgroundG, backgroundB, backgroundA);
    }
    return false;
}
  /**
   * Builds the same alignment and paint as a render without drawing, and asks Utils for a new size
   * for the given text from the cached textWidth, textHeight and previewWidth; shadow settings are
   * not passed, and the stored text is left unchanged.
   */
  public SizeF measureText(int previewWidth, int previewHeight, String text )
  {int width = (int)(this.width*previewWidth);
      int height = (int) (this.height*previewHeight);
      Layout.Alignment align;



      align = Layout.Alignment.ALIGN_CENTER;
      if(alignment == TextAlignment.LEFT)
      {
          align = Layout.Alignment.ALIGN_NORMAL;
      }
      if(alignment == TextAlignment.RIGHT)
      {
          align = Layout.Alignment.ALIGN_OPPOSITE;
      }

      Rect editTextRect = new Rect(0,0,width,height);
      TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

      mTextPaint.setTypeface(typeface);
      mTextPaint.setLetterSpacing(letterSpacing);
      mTextPaint.setColor(this.textColor);

     return Utils.getNewWidthHeightForText(text,textWidth,textHeight,editTextRect,align,spacingMultiplier,spacingAdd,mTextPaint,paddingX,paddingY,(float)previewWidth);

  }
  public String getText(){
    return text;
  }

  /**
   * Always returns true; the colour reaches native only at the next updateTree, and the style is
   * forced to 0 so it will be sent.
   */
  public boolean setBackgroundColor(int rBackground,int gBackground,int bBackground,int aBackground)
  {   backgroundR = rBackground;
      backgroundG = gBackground;
      backgroundB = bBackground;
      backgroundA = aBackground;
      backgroundStyle = 0;
    backgroundDirty = true;
    return  true;
  }

  /**
   * These setters only store the value and set no flag, so the change appears at the next
   * createTextBitmap call.
   */
  public void setTypeface(Typeface typeface)
  {
    this.typeface = typeface;
       }

    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;

     }

    public void setSpacingMultiplier(float spacingMultiplier) {

        this.spacingMultiplier = spacingMultiplier;

     }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;

     }

    public void setShadowDx(float i) {
        this.shadowDx = i;

     }

    public void setText(String text) {
        this.text = text;

     }

    public void setAlignment(TextAlignment sel) {
        this.alignment = sel;

     }


    public void setTextColor(int color) {
        this.textColor = color;

     }

    // Describe the kinds of special objects contained in this Parcelable
    // instance's marshaled representation.
    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    // Write the object's data to the passed-in Parcel.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first; the Parcel constructor must read every value back in this exact
        // order and type. Typeface, alignment and the listener are not written.
        super.writeToParcel(dest,flags);
        dest.writeString(text);
        dest.writeInt(textColor);
        // A null array is written as such and createIntArray restores it as null.
        dest.writeIntArray(charPositions);
        dest.writeByte((byte) (fontSizeChanged ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeFloat(spacingMultiplier);
        dest.writeFloat(spacingAdd);
        dest.writeFloat(letterSpacing);
        dest.writeFloat(shadowDx);
        dest.writeFloat(shadowDy);
        dest.writeFloat(shadowRadius);
        dest.writeInt(shadowColor);
        dest.writeInt(shadowOpacity);
        dest.writeFloat(paddingX);
        dest.writeFloat(paddingY);
        dest.writeInt(backgroundR);
        dest.writeInt(backgroundG);
        dest.writeInt(backgroundB);
        dest.writeInt(backgroundA);
        dest.writeByte((byte) (backgroundDirty ? 1 : 0));
        dest.writeInt(backgroundStyle);
        dest.writeInt(textWidth);
        dest.writeInt(textHeight);
    }

    // This field is needed for Android to be able to create new objects, individually or as arrays
    public static final Parcelable.Creator<TextModel> CREATOR = new Parcelable.Creator<TextModel>() {
        @Override
        public TextModel createFromParcel(Parcel in) {
            return new TextModel(in);
        }

        @Override
        public TextModel[] newArray(int size) {
            return new TextModel[size];
        }
    };

    // Constructor that takes a Parcel and gives you an object populated with its values

    protected TextModel(Parcel in) {
        // Mirrors writeToParcel field by field; unparcelled fields keep declaration defaults, so
        // alignment is CENTER and typeface and listenerRef are null, which updateTree tolerates.
        super(in);
        text = in.readString();
        textColor = in.readInt();
        charPositions = in.createIntArray();
        fontSizeChanged = in.readByte() != 0;
        selected = in.readByte() != 0;
        spacingMultiplier = in.readFloat();
        spacingAdd = in.readFloat();
        letterSpacing = in.readFloat();
        shadowDx = in.readFloat();
        shadowDy = in.readFloat();
        shadowRadius = in.readFloat();
        shadowColor = in.readInt();
        shadowOpacity = in.readInt();
        paddingX = in.readFloat();
        paddingY = in.readFloat();
        backgroundR = in.readInt();
        backgroundG = in.readInt();
        backgroundB = in.readInt();
        backgroundA = in.readInt();
        backgroundDirty = in.readByte() != 0;
        backgroundStyle = in.readInt();
        textWidth = in.readInt();
        textHeight = in.readInt();

    }





}
