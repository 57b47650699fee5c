/*
 * Keeps a tree of pages and their child models (groups, images, text) in two id maps and mirrors
 * it into a native renderer through NativeBrigde. Public setters change model fields, mostly under
 * a shared lock, then set dataChanged and usually thumbDirty. renderFrame and getThumbnailImage
 * run refreshScene when dataChanged is set; it creates, updates or removes native objects and
 * clears per-model dirty flags. Geometry helpers pass nine-float arrays of x, y, width, height,
 * rotation, flipX, flipY, start time and duration between getModelTransform, toLocalTransform and
 * computeBoundingTransform. Listener callbacks go through weak references and are skipped once the
 * listener is gone.
 */
package com.fennotro.openglpresenter.OpenGL.Models;

import app.design.DatabaseFileNames;
import app.model2.BackgroundType;
import app.model2.ComponentData;
import app.file.CrashLogger;
import app.file.MediaFileUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;
import android.util.SizeF;

import com.fennotro.openglpresenter.OpenGL.View.BitmapInfo;
import com.fennotro.openglpresenter.OpenGL.View.GLThreadNativeListener;
import com.fennotro.openglpresenter.OpenGL.View.ModelSnapshot;
import com.fennotro.openglpresenter.OpenGL.View.PageData;
import com.fennotro.openglpresenter.OpenGL.View.SceneNode;
import com.fennotro.openglpresenter.OpenGL.View.Utils;
import com.fennotro.openglpresenter.OpenGL.View.ViewMode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The constructors of ImageModel, ParentModel and TextModel receive this object, so model code can
 * reach the ModelCallback and TextModelListener methods further down, which mostly forward to the
 * SceneManagerListener.
 */
public class SceneManager implements ModelCallback, TextModelListener {

  /**
   * Stays -1 until onSurfaceCreated or onSurfaceChanged obtains a renderer; destroyRenderer skips
   * deinit and refreshScene skips the background colour while it is still -1.
   */
  long rendererHandle  = -1;
  long frameCount = 0;
  /**
   * Held weakly so the manager does not keep the context alive; refreshScene, changeImage and
   * setModelAnimation call get() on it each time they need it.
   */
  WeakReference contextRef = null;
  /**
   * Pixel size and offset of the area pages are drawn in; they start as a 1x1 area at the origin
   * and are passed to NativeBrigde.resize and to every model initialize/updateTree call.
   */
  int pageWidth = 1;
  int pageHeight = 1;
  int viewPortX = 0;
  int viewPortY = 0;
  /**
   * Pairs a text model id with the text it had when first indexed, so later replacements start
   * from that original text rather than from text already rewritten by an earlier replacement.
   */
  class TextMatch
  {
    int modelId;
    String text;

    public TextMatch(int a, String b)
    {
      modelId=a;
      text=b;
    }
  }

  /**
   * Holds one original text and every substitution applied to it so far, so each replaceIn
   * rebuilds the result from the untouched template. Example: template "Hi NAME in CITY";
   * replaceIn("NAME","Ann") gives "Hi Ann in CITY"; a later replaceIn("CITY","Rome") reapplies
   * NAME→Ann as well and gives "Hi Ann in Rome".
   */
  class TextReplacer
  {
    private String template = "";
    private HashMap replacements = new HashMap();

    public TextReplacer(String a)
    {
      template=a;
    }
    /**
     * Stores or overwrites the mapping, then applies every stored pair to the template. The (?i)
     * flag makes matching case-insensitive, Pattern.quote makes regex characters in the key
     * literal, and quoteReplacement stops $ and \ in the value from being read as group
     * references. HashMap iteration order decides which pair is applied first.
     */
    public String replaceIn(String a, String b)
    {
      replacements.put(a,b);
      String delta = template;
      Iterator it = replacements.entrySet().iterator();
      while (it.hasNext()) {
        Map.Entry pair = (Map.Entry)it.next();
        delta = delta.replaceAll("(?i)"+Pattern.quote((String)pair.getKey()), Matcher.quoteReplacement((String)pair.getValue()));
      }
      return delta;
    }
    /**
     * Adds a pair without producing a result; indexTextModels uses it to seed a key mapped to
     * itself.
     */
    public void addReplacement(String a,String b)
    {
      replacements.put(a,b);
    }
  }
  /**
   * Filled by collectChildLayouts and read by child index in getModelTransforms and
   * getChildTransforms; those methods need collectChildLayouts to have run on the same parent with
   * the same child list, or the indexes no longer line up.
   */
  ArrayList cachedTextBounds = new ArrayList();
  ArrayList cachedTextTransforms = new ArrayList();
  /**
   * Load fraction reported as a percentage through sceneLoadingProgress; refreshScene resets it to
   * zero and onModelLoading adds to it.
   */
  private float loadProgress = 0;
  /**
   * The context is mandatory and the root group must exist before computeComponentLayout, which
   * reads and writes scene.offsetX/offsetY. dataChanged is forced so the first rendered frame runs
   * refreshScene.
   */
  public SceneManager(Context context, float width, float height) {
    defaultLayer = 1;
    nanosPerSecond = 1E09;
    textIndex = new HashMap();
    textReplacers = new HashMap();
    if (context != null) {
      contextRef = new WeakReference(context);
      scene = new ModelGroup("Main");
      markDataChanged(true);
    } else {
      throw new RuntimeException("Context Cannot Be Null");
    }
    // With no pages yet this only sets the normalised scene size; for 1920x1080 it becomes 1 x
    // 0.5625.
    computeComponentLayout(width, height, true);

  }

  /**
   * Overwrites position, size, pivot and rotation of a model in parent-relative units and marks
   * data changed; returns false only for a null item. thumbDirty is assigned rather than OR-ed, so
   * a false argument also clears a thumbnail refresh requested earlier.
   */
  private boolean updateModelFrame(AnimatedModel item, float x, float y, float width, float height, float rotation, float pivotX, float pivotY, boolean shouldRefreshThumbBitmap) {
    if(debugLog){Log.i("RKTHUMB",("Move Model called with shouldRefreshThumbBitmap"+shouldRefreshThumbBitmap+""));}
    boolean matched = false;
    if (item != null) {
      item.posX = x;
      item.posY = y;
      if(item.getType()== ModelType.TEXT ){
        // A visible text model whose box changes size gets fontSizeChanged so its text is laid out
        // again; a pure move keeps the flag as it was.
        if(item.visible && (item.width != width ||item.height != height)){
          ((TextModel)item).fontSizeChanged = true;
        }

      }
      item.width = width;
      item.height = height;
      item.pivotX = pivotX;
      item.pivotY = pivotY;
      item.rotation = rotation;
      thumbDirty = shouldRefreshThumbBitmap;
      matched = true;
      markDataChanged(true);
    }
    return matched;
  }

  /**
   * Removes every page from the native scene and then the scene itself; destroyRenderer calls this
   * before deinit. Pages never created natively (nativeId -1) are simply dropped from the list.
   */
  private void cleanUpScene() {
    if(debugLog) {Log.i("CleanUp","In CleanUpSceneManager");}
    if (scene != null) {
      ArrayList<AnimatedModel> models = scene.models;
      for (Iterator<AnimatedModel> iterator = models.iterator(); iterator.hasNext(); ) {
        AnimatedModel model = iterator.next();
        long nativeId = model.nativeId;
        if (nativeId == -1) {
          iterator.remove();
        } else {
          boolean removed2 = NativeBrigde.removeModel(scene.nativeId,nativeId);
          // A page stays in the iterator pass if native removal reports failure, but the clear()
          // below empties the list regardless.
          if (removed2) {
            iterator.remove();
          }
        }
      }
      long nativeId = scene.nativeId;
      if(nativeId != -1)
        NativeBrigde.removeScene(rendererHandle,nativeId);
      scene.models.clear();
    }
  }
  private boolean debugLog = false;


  /**
   * Seeded with the construction time so the first computeFps call has a previous timestamp to
   * measure against.
   */
  LinkedList frameTimes = new LinkedList<Long>() {{add(System.nanoTime());}};
  private final int defaultLayer;
  /**
   * Starts true so the first renderFrame runs a full refreshScene.
   */
  private boolean dataChanged = true;
  /**
   * Only consumed by renderFrame in EDIT or TIMING mode, where it triggers one native thumbnail
   * update and is then cleared.
   */
  private boolean thumbDirty = true;
  /**
   * The list grows to two entries and is trimmed back to one on every call, so it only ever holds
   * the latest timestamp; the result is one divided by the seconds since the previous call.
   * Example: calls 16.7 ms apart give about 60.
   */
  private double computeFps() {
    final long currentTime = System.nanoTime();
    final long oldestTime = (Long) frameTimes.getFirst();
    final double elapsedSeconds = ((double) (currentTime - oldestTime)) / nanosPerSecond;
    frameTimes.addLast(currentTime);
    if (frameTimes.size() > 1) {
      frameTimes.removeFirst();
    }
    return (elapsedSeconds > 0) ? (((double) frameTimes.size()) / elapsedSeconds) : 0;
  }

  /**
   * Counts the colours used by one model and, for groups, all its descendants, appending
   * ColorCount entries to counts. Ids are tried as models, then as pages; an unknown id throws,
   * and a model pending removal contributes nothing.
   */
  private void collectModelColors(int modelId, ArrayList counts) {
    AnimatedModel model = findModel(modelId);
    if (model == null) {
      model = findPage(modelId);
    }
    if (model == null) {
      throw new RuntimeException("model id " + modelId + " not found");
    }

    if (model.isPendingRemoval()) {
      return;
    }

    // Groups add colours according to backgroundType (type 0 adds one colour, type 3 adds two) and
    // then recurse into every child; the type check and instanceof both guard the cast.
    if (model.type == ModelType.PARENT && model instanceof ParentModel) {
      ParentModel parent = (ParentModel) model;
      if (parent.backgroundType == 0) {
        addColor(counts, Color.argb(parent.backgroundAlpha, parent.backgroundRed, parent.backgroundGreen, parent.backgroundBlue) );
      } else if (parent.backgroundType == 3) {
        addColor(counts, Color.argb(255, parent.gradientStartAlpha, parent.gradientStartRed, parent.gradientStartGreen) );
        addColor(counts, Color.argb(255, parent.gradientStartBlue, parent.gradientEndRed, parent.gradientEndAlpha) );
      }

      for (int ii = 0; ii < model.children.size(); ii++) {
        collectModelColors(((AnimatedModel) model.children.get(ii)).modelId, counts);
      }
    } else if (model.type == ModelType.TEXT && model instanceof TextModel) {
      TextModel text = (TextModel) model;
      addColor(counts, text.textColor);
      addColor(counts, text.shadowColor);
      addColor(counts, Color.argb(text.backgroundA, text.backgroundR, text.backgroundG, text.backgroundB));
    } else if (model.type == ModelType.IMAGE && model instanceof ImageModel) {
      ImageModel image = (ImageModel)model;
      // Images add their colour only when filterType is 2, built with full alpha.
      if (image.filterType == 2) {
        addColor(counts, Color.argb(255, image.colorRed, image.colorGreen, image.colorBlue));
      }
    }
  }

  /**
   * Linear search by exact ARGB value; the not-found result is DatabaseFileNames.unsetVersion,
   * which addColor compares against, so that constant must never equal a real list index.
   */
  private int findColorIndex(int color, ArrayList colors) {
    for (int  ii = 0 ; ii < colors.size(); ii++) {
      ColorCount entry = (ColorCount) colors.get(ii);
      if (entry.getColor() == color) {
        return ii;
      }
    }
    return DatabaseFileNames.unsetVersion;
  }

  /**
   * Recurses into pages and groups, searching any type whose name contains TEXT. Each hit also
   * gets a TextReplacer keyed by its full text as first indexed, seeded with the key mapped to itself. Text models
   * with equal text share one replacer.
   */
  private void indexTextModels(HashMap textIndex, ArrayList models, String text){
    for(int ii = 0; ii < models.size(); ii ++){
      AnimatedModel model = (AnimatedModel)models.get(ii);
      if(model.type.name().contains(ModelType.TEXT.name())){
        // A model already recorded under another template value reports its text as first indexed,
        // so a model whose text was replaced is still matched on its original wording.
        String t = findIndexedText(textIndex, model.modelId, ((TextModel) model).getText());
        // Case-insensitive containment; "Dear NAME" matches a search for "name".
        if(t.toLowerCase().contains(text.toLowerCase())){
          ArrayList currentMatches = (ArrayList)textIndex.get(text);
          if (currentMatches == null){
            currentMatches = new ArrayList();
          }
          currentMatches.add(new TextMatch(model.modelId,t));
          // Put back every time because a freshly created list is not yet in the map.
          textIndex.put(text,currentMatches);
          // Models with identical original text share one TextReplacer, so a replacement made
          // through one of them is applied to all.
          TextReplacer r = (TextReplacer)textReplacers.get(t);
          if (r == null){
            r = new TextReplacer(t);
            textReplacers.put(t,r);
          }
          r.addReplacement(text,text);
        }
      }
      else if (model.type.name().equals(ModelType.PAGE.name()) || model.type.name().equals(ModelType.PARENT.name())) {
        indexTextModels(textIndex,model.children,text);
      }
    }
  }

  /**
   * Scans every list in the index and returns the text stored for the first TextMatch with this
   * id; when the id was never indexed the current text is returned unchanged. Cost grows with the
   * total number of matches.
   */
  private String findIndexedText(HashMap textIndex, int modelId, String current) {
    Iterator it = textIndex.values().iterator();
    while (it.hasNext()) {
      ArrayList matches = (ArrayList) it.next();
      for (int ii = 0; ii < matches.size(); ii++) {
        TextMatch match = (TextMatch) matches.get(ii);
        if (match.modelId == modelId) {
          return match.text;
        }
      }
    }
    return current;
  }

  /**
   * Maps a searched template value to the list of TextMatch entries that contain it; filled lazily
   * by replaceText and emptied by clearScene.
   */
  private HashMap textIndex;
  /**
   * Maps an original text to its TextReplacer; emptied by clearScene.
   */
  private HashMap textReplacers;
  /**
   * Walks pages not pending removal, counting only those, and moves neighbours by one page width:
   * with shiftLeft false every page before fromIndex moves right, with shiftLeft true every page
   * after fromIndex moves left; the page at fromIndex is untouched. Example: pages at x 0,1,2,
   * delete index 1 with shiftLeft true, the last page goes to 1.
   */
  private boolean shiftPages(int fromIndex, boolean shiftLeft) {
    boolean shifted = false;
    int curIndex = 0;
    for (int ii = 0; ii < scene.models.size(); ii++) {
      AnimatedModel model = (AnimatedModel)scene.models.get(ii);
      if (!model.pendingRemoval) {
        if (!shiftLeft) {
          if (curIndex < fromIndex) {
            model.posX += 1;
            markDataChanged(true);
          }
        } else {
          if (curIndex > fromIndex ) {
            model.posX -= 1;
            markDataChanged(true);
          }
        }
        curIndex++;
      }
    }
    shifted = true;
    return shifted;

  }
  /**
   * Places pages back to back in list order: each page's start is the sum of the durations of the
   * visible pages before it. Example: durations 3, 5, 2 give starts 0, 3, 8. Only pages whose
   * start actually changes get timingDirty and a listener notification.
   */
  private boolean recomputePageTimings() {
    float time = 0.0f;
    for (int ii = 0; ii < scene.models.size(); ii++) {
      AnimatedModel model = (AnimatedModel)scene.models.get(ii);
      if (!model.pendingRemoval) {
        if (model.startTime != time) {
          model.timingDirty = true;
          model.startTime = time;
          markDataChanged(true);
          if (sceneListenerRef != null && sceneListenerRef.get() != null) {
            ((SceneManagerListener)sceneListenerRef.get()).onPageTimingChanged(model.modelId, model.startTime);
          }
        }
        time += model.duration;
      }
    }
    return true;
  }
  /**
   * Depth-first over every descendant, so text nested inside groups at any depth is re-laid out;
   * the item itself is not flagged here.
   */
  private boolean markTextChildrenDirty(AnimatedModel item) {
    for (int ii = 0; ii < item.children.size(); ii++) {
      if (item.children.get(ii) instanceof TextModel) {
        ((TextModel)item.children.get(ii)).fontSizeChanged = true;
      }
      markTextChildrenDirty((AnimatedModel)item.children.get(ii));
    }
    return true;
  }

  /**
   * Converts a scene-space geometry into coordinates relative to a parent, the inverse of one step
   * of getModelTransform: the child centre is rotated back by the parent rotation around the
   * parent centre, then position and size are divided by the parent size. Example: parent (0,0)
   * size 2x2, child at (0.5,0.5) size 1x1 gives local (0.25,0.25,0.5,0.5).
   */
  private float[] toLocalTransform(int parentId, float[] geometry)
  {
    float[] parentGeometry=getModelTransform(parentId);
    // The flip combination is an exclusive-or of parent and child flips: 0,0 and 1,1 give 0, mixed
    // values give 1; values other than 0 and 1 leave it at 0.
    float flipX = 0.0f;
    if ((parentGeometry[5] == 0.0f) && (geometry[5] == 0.0f)) {
      flipX = 0.0f;
    } else if ((parentGeometry[5] == 0.0f) && (geometry[5] == 1.0f)) {
      flipX = 1.0f;
    } else if ((parentGeometry[5] == 1.0f) && (geometry[5] == 1.0f)) {
      flipX = 0;
    } else if ((parentGeometry[5] == 1.0f) && (geometry[5] == 0)) {
      flipX = 1;
    }

    float flipY = 0.0f;
    if ((parentGeometry[6] == 0.0f) && (geometry[6] == 0.0f)) {
      flipY = 0.0f;
    } else if ((parentGeometry[6] == 0.0f) && (geometry[6] == 1.0f)) {
      flipY = 1.0f;
    } else if ((parentGeometry[6] == 1.0f) && (geometry[6] == 1.0f)) {
      flipY = 0;
    } else if ((parentGeometry[6] == 1.0f) && (geometry[6] == 0)) {
      flipY = 1;
    }

    float centerChildX = geometry[0] + geometry[2] / 2f;
    float centerChildY = geometry[1] + geometry[3] / 2f;

    float centerParentX = parentGeometry[0] + parentGeometry[2] / 2.0f;
    float centerParentY = parentGeometry[1] + parentGeometry[3] / 2.0f;

    PointF p = new PointF(centerChildX, centerChildY);
    PointF relP = new PointF(centerParentX, centerParentY);

    PointF rotateP = rotatePoint(p, relP, -parentGeometry[4]);

    float[] newGeometry = new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
    newGeometry[0] = (rotateP.x - geometry[2] / 2f - parentGeometry[0]) / parentGeometry[2];
    newGeometry[1] = (rotateP.y - geometry[3] / 2f - parentGeometry[1]) / parentGeometry[3];

    newGeometry[2] = geometry[2] / parentGeometry[2];
    newGeometry[3] = geometry[3] / parentGeometry[3];

    // Rotation and start time become relative to the parent by subtraction; duration is kept as
    // is.
    newGeometry[4] = geometry[4] - parentGeometry[4];
    newGeometry[5] = flipX;
    newGeometry[6] = flipY;

    newGeometry[7] = geometry[7] - parentGeometry[7];
    newGeometry[8] = geometry[8];

    // Inside a mirrored parent the local x is mirrored across the parent width and the rotation
    // sign flips. Example: x 0.1 with width 0.3 becomes 1 − 0.4 = 0.6.
    if(parentGeometry[5]==1.0f)
    {
      newGeometry[0]=1.0f-(newGeometry[0]+newGeometry[2]);
      newGeometry[4]=-newGeometry[4];
    }
    if(parentGeometry[6]==1.0f)
    {
      newGeometry[1]=1.0f-(newGeometry[1]+newGeometry[3]);
      newGeometry[4]=-newGeometry[4];
    }

    return newGeometry;


  }



  /**
   * Builds a model's scene-space geometry by first resolving its parent recursively, then scaling
   * the local values by the parent size, offsetting by the parent origin, mirroring inside flipped
   * parents, and rotating the centre about the parent centre. Ids not in modelsById, which
   * includes pages, and models without a parent get the whole scene rectangle
   * (0,0,offsetX,offsetY) with no rotation or flip.
   */
  private float[] getModelTransform(int modelId) {
    float globalComponentScaleX = scene.offsetX;
    float globalComponentScaleY = scene.offsetY;

    float[] geometry = new float[]{0, 0, 0, 0, 0, 0, 0,0,0};
    AnimatedModel model = findModel(modelId);
    if (model != null && model.parent != null) {

      AnimatedModel parent = model.parent;
      float[] parentGeometry = getModelTransform(parent.modelId);
      // Example: on a 1 x 0.5625 scene a page child at local (0.25,0.25) size (0.5,0.5) ends at
      // (0.25,0.140625) size (0.5,0.28125).
      float newWidth = model.width * parentGeometry[2];
      float newHeight = model.height * parentGeometry[3];
      float newPosX = model.posX * parentGeometry[2] + parentGeometry[0];
      float newPosY = model.posY * parentGeometry[3] + parentGeometry[1];
      float newRotation = model.rotation;
      float flipX = (int)parentGeometry[5];
      float flipY = (int)parentGeometry[6];

      if (flipX == 1.0f) {
        float halfParentWidth = parentGeometry[2] / 2.0f ;
        // Algebraically this is parentX + parentWidth − (local x scaled + width), mirroring the
        // box inside the parent. Example: parent width 2 at 0, scaled x 0.2, width 0.5 gives 1.3.
        newPosX = halfParentWidth - (model.posX * parentGeometry[2] + newWidth - halfParentWidth) + parentGeometry[0];
        newRotation = -newRotation;
      }
      if (flipY == 1.0f) {
        float halfParentHeight = parentGeometry[3] / 2.0f;
        newPosY = halfParentHeight - (model.posY * parentGeometry[3] + newHeight - halfParentHeight) + parentGeometry[1];
        newRotation = -newRotation;
      }

      float centerParentX = parentGeometry[0] + parentGeometry[2] / 2.0f;
      float centerParentY = parentGeometry[1] + parentGeometry[3] / 2.0f;
      float centerChildX = newPosX + newWidth / 2f;
      float centerChildY = newPosY + newHeight / 2f;

      PointF p = new PointF(centerChildX, centerChildY);
      PointF relP = new PointF(centerParentX, centerParentY);

      PointF rotateP = rotatePoint(p, relP, parentGeometry[4]);

      // Rotations add down the tree after the mirror step may have negated the child's own
      // rotation.
      newRotation = newRotation + parentGeometry[4];
      geometry[0] = rotateP.x - newWidth / 2f;
      geometry[1] = rotateP.y - newHeight / 2f;
      geometry[2] = newWidth;
      geometry[3] = newHeight;
      geometry[4] = newRotation;
      // flip values other than 0 and 1 pass through unchanged
      float childflipX = flipX;
      if ((flipX == 0.0f) && (model.flipX == 0)) {
        childflipX = 0.0f;
      } else if ((flipX == 0.0f) && (model.flipX == 1)) {
        childflipX = 1.0f;
      } else if ((flipX == 1.0f) && (model.flipX == 1)) {
        childflipX = 0.0f;
      } else if ((flipX == 1.0f) && (model.flipX == 0)) {
        childflipX = 1.0f;
      }

      float childflipY = flipY;
      if ((flipY == 0.0f) && (model.flipY == 0)) {
        childflipY = 0.0f;
      } else if ((flipY == 0.0f) && (model.flipY == 1)) {
        childflipY = 1.0f;
      } else if ((flipY == 1.0f) && (model.flipY == 1)) {
        childflipY = 0.0f;
      } else if ((flipY == 1.0f) && (model.flipY == 0)) {
        childflipY = 1.0f;
      }

      geometry[5] = childflipX;
      geometry[6] = childflipY;
      // Start time accumulates down the chain, so a child starting 1 s into a group starting 2 s
      // into a page reports page start plus 3.
      geometry[7] = parentGeometry[7]+model.startTime;
      geometry[8] = model.duration;
      return geometry;
    } else {
      geometry[0] = 0.0f;
      geometry[1] = 0.0f;
      geometry[2] = globalComponentScaleX;
      geometry[3] = globalComponentScaleY;
      geometry[4] = 0.0f;
      geometry[5] = 0.0f;
      geometry[6] = 0.0f;
      if (model == null) {
        model = findPage(modelId);
      }
      if (model != null) {
        // For pages the start is 0 and only the duration is filled; a completely unknown id keeps
        // 0 duration.
        geometry[7]=0;
        geometry[8]=model.duration;
      }
    }
    return geometry;
  }

  /**
   * Gives every page not pending removal a consecutive x starting at pageStart, one page width
   * apart. Example: pageStart -1 with three pages gives -1, 0, 1.
   */
  private boolean layoutPages(float pageStart) {
    for (AnimatedModel item : (ArrayList<AnimatedModel>) scene.models) {
      if (item.pendingRemoval) {
        continue;
      }
      item.posX = pageStart;
      pageStart += 1.0f;
    }
    return true;
  }

  /**
   * Maps view modes to the integer passed to NativeBrigde.step and the thumbnail call; modes not
   * listed, such as EDIT, map to 0, and three preview modes share 1.
   */
  private int viewModeCode(ViewMode mode) {
    int imode = 0;
    switch (mode) {
      case FULL_PREVIEW_PLAYING:
      case FULL_PREVIEW_PAUSED:
      case PREVIEW_PLAYING:
        imode = 1;
        break;
      case SELECTIVE_PREVIEW:
        imode = 2;
        break;
      case BLANK:
        imode = 3;
        break;
      case TIMING:
        imode = 4;
        break;
      default:
        break;
    }
    return imode;
  }

  /**
   * Grows each ancestor of modelToMove, recursing to the top first, so that it still encloses
   * modelTransform, and re-expresses its children so they keep their scene position. Before and
   * after ModelSnapshots for each changed model are appended to changedModels. Returns false only
   * when the id is unknown; a model with no parent (a page) ends the recursion.
   */
  private boolean collectMovedModels(int modelToMove, int modelToExclude,
                                     float[] modelTransform,
                                     ArrayList changedModels) {
    AnimatedModel model = findModel(modelToMove);
    if (model == null) {
      model = findPage(modelToMove);
      if (model == null) {
        return false;
      }
    }

    ModelSnapshot modelTransformToResume = new ModelSnapshot();
    // top level
    if (model.parent == null) {
      return true;
    } else {
      // Start state is captured before the recursive call so it reflects the model before any
      // ancestor moved.
      saveModelState(modelToMove, modelTransformToResume, true);

      boolean success = collectMovedModels(model.parent.getModelId(), modelToMove, modelTransform, changedModels);
      // A model with no children records nothing at this level; its start snapshot is discarded.
      if(model.getChildren().size() == 0){
        return success;
      }
      // Marks where this level's child snapshots begin, so the second loop can find them by
      // counting only non-excluded children.
      int backupIndex = changedModels.size();
      ArrayList childTransforms = new ArrayList();
      for (int ii = 0; ii < model.children.size(); ii++) {
        int modelId = ((AnimatedModel) model.children.get(ii)).modelId;
        // The excluded child is the one the caller level is already recording, so it is moved but
        // gets no snapshot here.
        if (modelId != modelToExclude) {
          ModelSnapshot modelTransformToFinish = new ModelSnapshot();
          changedModels.add(modelTransformToFinish);
          saveModelState(modelId, modelTransformToFinish, true);
        }

        // Scene transforms of every child are taken before the parent is resized; once the parent
        // moves, recomputing them would give shifted positions and the children would drift.
        float[] childTransform = getModelTransform(modelId);
        childTransforms.add(childTransform);
      }

      int parentModelId = model.getModelId();
      float[] parentGeometry = getModelTransform(parentModelId);
      // The new frame is the box, in the model's own rotated frame, covering both its current area
      // and the moved item, then converted into its parent's space.
      float[] boundingParentTransform = computeBoundingTransform(parentGeometry, modelTransform);
      float[] modelParent = toLocalTransform(model.parent.getModelId(), boundingParentTransform);
      // Pivot is set equal to the new width and height, as in every moveModel call in this class
      // that builds its own frame.
      moveModel(parentModelId, modelParent[0], modelParent[1], modelParent[2], modelParent[3], modelParent[4], modelParent[2], modelParent[3], true);
      setModelTiming(parentModelId, modelParent[7], modelParent[8]);
      int excludedIndex = 0;

      for (int ii = 0; ii < model.children.size(); ii++) {
        int modelId = ((AnimatedModel) model.children.get(ii)).modelId;
        float[] childTransform = (float[]) childTransforms.get(ii);
        float[] localModelTransform = toLocalTransform(parentModelId, childTransform);
        if(debugLog) {
          Log.i("MoveModel", " "+"Requesting Moving Existing Child Model "+modelId);
        }
        moveModel(modelId, localModelTransform[0], localModelTransform[1], localModelTransform[2], localModelTransform[3]
            ,localModelTransform[4], localModelTransform[2], localModelTransform[3], true);
        setModelTiming(modelId, localModelTransform[7], localModelTransform[8]);

        if (modelId != modelToExclude) {
          ModelSnapshot finishPatternModel = (ModelSnapshot) changedModels.get(backupIndex + excludedIndex);
          saveModelState(modelId, finishPatternModel, false);
          excludedIndex++;
        }
      }

      // The model's after state is recorded last and appended after its children's snapshots.
      saveModelState(parentModelId, modelTransformToResume, false);
      changedModels.add(modelTransformToResume);
      return success;
    }
  }

  /**
   * Fills one ModelSnapshot from a model's local fields; isStart true writes the unprefixed
   * fields, false writes the prev-prefixed ones, and callers here pass true before a change and
   * false after it on the same object. Values come from getModelGeometry, so index 5 is start time
   * and 6 duration, and the centre is x plus half the width.
   */
  private void saveModelState(int modelId, ModelSnapshot model, boolean isStart) {
    float[] geometry = getModelGeometry(modelId);
    AnimatedModel item = findModel(modelId);
    if (item == null) {
      item = findPage(modelId);
    }
    int parentId = getParentId(modelId);
    int index = getChildIndex(modelId);
    model.modelId = modelId;
    if (isStart) {
      model.parentId = parentId;
      model.centerX = geometry[0] + geometry[2] / 2.0f;
      model.centerY = geometry[1] + geometry[3] / 2.0f;
      model.width = geometry[2];
      model.height = geometry[3];
      model.rotation = geometry[4];
      model.flipX= item.flipX;
      model.flipY= item.flipY;
      model.index = index;
      model.startTime=geometry[5];
      model.duration=geometry[6];
    } else {
      model.prevParentId = parentId;
      model.prevCenterX = geometry[0] + geometry[2] / 2.0f;
      model.prevCenterY = geometry[1] + geometry[3] / 2.0f;
      model.prevWidth = geometry[2];
      model.prevHeight = geometry[3];
      model.prevRotation = geometry[4];
      model.prevFlipX= item.flipX;
      model.prevFlipY= item.flipY;
      model.prevIndex = index;
      model.prevStartTime=geometry[5];
      model.prevDuration=geometry[6];
    }
  }

  /**
   * Counts occurrences of each colour with non-zero alpha. Example: adding the same red twice
   * yields one entry with count 2; a colour with alpha 0 is never recorded.
   */
  private void addColor(ArrayList colors, int color) {
    if (Color.alpha(color) != 0) {
      int currIndex = findColorIndex(color, colors);
      if (currIndex == DatabaseFileNames.unsetVersion) {
        colors.add(new ColorCount(color, 1));
      } else {
        ColorCount entry = (ColorCount)colors.get(currIndex);
        int count = entry.getCount() + 1;
        entry.setCount(count);
      }
    }
  }

  /**
   * Returns a frame in the parent's rotation and flips that encloses both the parent's rect and
   * the item's rotated rect. The item's corners are rotated about its own centre, then rotated
   * back by the parent rotation about the parent centre, boxed with the parent's unrotated rect,
   * and the box centre is rotated forward again. Example: parent (0,0,1,1), item
   * (0.8,0.8,0.5,0.5), no rotation, gives (0,0,1.3,1.3).
   */
  private float[] computeBoundingTransform(float[] parentGeometry, float[] itemGeometry ) {
    float itemCenterX = itemGeometry[0] + itemGeometry[2] / 2.0f;
    float itemCenterY = itemGeometry[1] + itemGeometry[3] / 2.0f;

    PointF relativeP = new PointF(itemCenterX, itemCenterY);

    PointF tlP = new PointF(itemGeometry[0], itemGeometry[1]);
    PointF blP = new PointF(itemGeometry[0], itemGeometry[1]
        + itemGeometry[3]);
    PointF trP = new PointF(itemGeometry[0] + itemGeometry[2],
        itemGeometry[1]);
    PointF brP = new PointF(itemGeometry[0] + itemGeometry[2],
        itemGeometry[1] + itemGeometry[3]);


    PointF rotatedTL = rotatePoint(tlP, relativeP,
        itemGeometry[4]);
    PointF rotatedBL = rotatePoint(blP, relativeP,
        itemGeometry[4]);
    PointF rotatedTR = rotatePoint(trP, relativeP,
        itemGeometry[4]);
    PointF rotatedBR = rotatePoint(brP, relativeP,
        itemGeometry[4]);

    float parentCenterX = parentGeometry[0] + parentGeometry[2] / 2.0f;
    float parentCenterY = parentGeometry[1] + parentGeometry[3] / 2.0f;
    PointF relativeTransP = new PointF(parentCenterX,
        parentCenterY);

    PointF relRotatedTL = rotatePoint(rotatedTL, relativeTransP, -parentGeometry[4]);
    PointF relRotatedBL = rotatePoint(rotatedBL, relativeTransP, -parentGeometry[4]);
    PointF relRotatedTR = rotatePoint(rotatedTR, relativeTransP, -parentGeometry[4]);
    PointF relRotatedBR = rotatePoint(rotatedBR, relativeTransP, -parentGeometry[4]);

    float left = Math.min(Math.min(Math.min(relRotatedTL.x, relRotatedBL.x), relRotatedBR.x), relRotatedTR.x);
    float right = Math.max(Math.max(Math.max(relRotatedTL.x, relRotatedBL.x), relRotatedBR.x), relRotatedTR.x);
    float top = Math.min(Math.min(Math.min(relRotatedTL.y, relRotatedBL.y), relRotatedBR.y), relRotatedTR.y);
    float bottom = Math.max(Math.max(Math.max(relRotatedTL.y, relRotatedBL.y), relRotatedBR.y), relRotatedTR.y);

    left = Math.min(left, parentGeometry[0]);
    top = Math.min(top, parentGeometry[1]);
    right = Math.max(right, parentGeometry[0] + parentGeometry[2]);
    bottom = Math.max(bottom, parentGeometry[1] + parentGeometry[3]);

    PointF finalP = new PointF((left + right) / 2.0f, (top + bottom) / 2.0f);

    PointF relFinalP = rotatePoint(finalP, relativeTransP,
        parentGeometry[4]);

    float right2 = right;
    float bottom2 = bottom;

    float width = right2 - left;
    float height = bottom2 - top;
    float newX = relFinalP.x - width / 2.0f;
    float newY = relFinalP.y - height / 2.0f;

    float[] newTransform = new float[]{0, 0, 0, 0, 0, 0, 0, 0, 0};
    newTransform[0] = newX;
    newTransform[1] = newY;
    newTransform[2] = width;
    newTransform[3] = height;
    newTransform[4] = parentGeometry[4];
    newTransform[5] = parentGeometry[5];
    newTransform[6] = parentGeometry[6];
    // The time span also covers both: parent start 0 duration 5 and item start 4 duration 3 give
    // start 0, duration 7.
    newTransform[7] = Math.min(parentGeometry[7], itemGeometry[7]);
    newTransform[8] = Math.max(parentGeometry[7] + parentGeometry[8], itemGeometry[7]+ itemGeometry[8]) - newTransform[7];
    return newTransform;
  }

  /**
   * Sums start times up the parent chain into an absolute time. Example: page 10, group 2, text 1
   * gives 13.
   */
  private float getModelStartTime(AnimatedModel model){
    if (model.parent != null) {
      return getModelStartTime(model.parent) + model.startTime;
    }
    return model.startTime;
  }

  /**
   * Standard 2D rotation of p about relP by an angle in degrees. Example: (1,0) about the origin
   * by 90 gives about (0,1), with small floating-point error.
   */
  private PointF rotatePoint(PointF p, PointF relP, float angle) {
    float x2 = p.x - relP.x;
    float y2 = p.y - relP.y;
    float x3 = (float) (Math.cos(Math.toRadians(angle)) * x2 - Math.sin(Math.toRadians(angle)) * y2);
    float y3 = (float) (x2 * Math.sin(Math.toRadians(angle)) + y2 * Math.cos(Math.toRadians(angle)));
    PointF rotatedP = new PointF(x3 + relP.x, y3 + relP.y);
    return rotatedP;
  }

  private final double nanosPerSecond;
  /**
   * Shared by the synchronized setters and by the refreshScene calls in renderFrame and
   * getThumbnailImage, so a refresh never runs in the middle of a locked change; synchronized is
   * reentrant, so locked methods can call each other.
   */
  private final Object lock = new Object();

  /**
   * Written under the lock; isDataChanged and the check in renderFrame read it without taking the
   * lock.
   */
  private void markDataChanged(boolean status) {
    synchronized (lock) {
      if(debugLog) {Log.i("MoveModel", " "+"Data Changed "+status);}
      dataChanged = status;
    }
  }

  /**
   * Stored by onSurfaceChanged; the native resize call receives them directly.
   */
  int surfaceWidth;
  int surfaceHeight;
  private float renderTime = 0.0f;
  int backgroundRed = 0;
  int backgroundGreen = 0;
  int backgroundBlue = 0;
  /**
   * Starts true so the first refresh with a renderer sends the background colour, black until
   * setBackgroundColor changes it.
   */
  boolean backgroundDirty = true;

  /**
   * Holds non-page models by id; removeModel only flags models, so their ids stay here.
   */
  private Map modelsById = new HashMap();
  /**
   * Holds pages by id; deletePage removes the entry at once while the page object stays in
   * scene.models until refreshScene tears it down.
   */
  private Map pagesById = new HashMap();

  /**
   * Axis-aligned box around a rotated rectangle, with rotation reset to 0 and flips and timing
   * kept. Example: a 1x1 square at the origin rotated 45 gives about (-0.207,-0.207,1.414,1.414).
   */
  private float[] getBounds(float[] geometry) {
    float relativeWidth = geometry[2];
    float relativeHeight = geometry[3];
    float centerX = geometry[0] + relativeWidth / 2.0f;
    float centerY = geometry[1] + relativeHeight / 2.0f;
    PointF relativeP = new PointF(centerX, centerY);
    PointF tlP = new PointF(geometry[0], geometry[1]);
    PointF blP = new PointF(geometry[0], geometry[1]
        + geometry[3]);
    PointF trP = new PointF(geometry[0] + geometry[2],
        geometry[1]);
    PointF brP = new PointF(geometry[0] + geometry[2],
        geometry[1] + geometry[3]);

    PointF rotatedTL = rotatePoint(tlP, relativeP,
        geometry[4]);
    PointF rotatedBL = rotatePoint(blP, relativeP,
        geometry[4]);
    PointF rotatedTR = rotatePoint(trP, relativeP,
        geometry[4]);
    PointF rotatedBR = rotatePoint(brP, relativeP,
        geometry[4]);

    float left = Math.min(Math.min(Math.min(
        rotatedTL.x, rotatedBL.x),
        rotatedBR.x),
        rotatedTR.x);
    float right = Math.max(Math.max(Math
        .max(rotatedTL.x, rotatedBL.x), rotatedBR.x),
        rotatedTR.x);
    float top = Math.min(Math.min(Math.min(
        rotatedTL.y, rotatedBL.y),
        rotatedBR.y),
        rotatedTR.y);
    float bottom = Math.max(Math.max(Math
        .max(rotatedTL.y, rotatedBL.y), rotatedBR.y),
        rotatedTR.y);
    return new float[] { left, top, right - left, bottom - top,0.0f,geometry[5],geometry[6],geometry[7],geometry[8]};

  }

  /**
   * Only a non-page model can be moved, into a model or page parent at the given index; geometry
   * is left alone, so callers convert coordinates with toLocalTransform beforehand and apply them
   * with moveModel afterwards. parentDirty makes the next refresh call applyParent.
   */
  private boolean reparentModel(int modelToMoveId,
                                int newParentId, int index) {
    boolean moved = false;
    synchronized (lock) {
      AnimatedModel modelToMove = findModel(modelToMoveId);
      if (modelToMove != null) {
        AnimatedModel parentModel = findModel(newParentId);
        if (parentModel == null) {
          parentModel = findPage(newParentId);
        }
        if (parentModel != null) {
          modelToMove.setParent(parentModel,index);
          moved = true;

          modelToMove.parentDirty = true;
          thumbDirty = true;
          markDataChanged(true);
        }
      }

    }
    return moved;
  }

  /**
   * Sets the normalised scene size, with the longer side 1 and the shorter side the ratio
   * (1080x1920 gives 0.5625 x 1), and rescales each page's direct children from the old size to
   * the new one. Returns a ModelChange per child with old and new frames; it returns an empty list
   * without touching anything when the size is unchanged.
   */
  private ArrayList computeComponentLayout(float width, float height, boolean refreshLowerModel) {
    ArrayList changes = new ArrayList();
    float scaleX = 1.0f;
    float scaleY;
    if (width > height) {
      scaleY = height / width;
    } else {
      scaleX = width / height;
      scaleY = 1.0f;
    }
    float oldScaleX = scene.offsetX;
    if (scaleX == oldScaleX && scaleY == scene.offsetY) {
      return changes;
    }
    float oldScaleY = scene.offsetY;
    scene.offsetX = scaleX;
    scene.offsetY = scaleY;
    for (int ii = 0; ii < scene.models.size(); ii++) {
      AnimatedModel page = (AnimatedModel) scene.models.get(ii);
      for (int jj = 0; jj < page.children.size(); jj++) {
        AnimatedModel child = (AnimatedModel) page.children.get(jj);
        ModelChange change = new ModelChange();
        change.modelId = child.modelId;
        change.oldCenterX = child.posX + child.width / 2.0f;
        change.oldCenterY = child.posY + child.height / 2.0f;
        change.oldWidth = child.width;
        change.oldHeight = child.height;
        change.oldRotation = child.rotation;
        change.oldPivotX = child.pivotX;
        change.oldPivotY = child.pivotY;
        // Inputs are in old scene units; the first four results are divided by the new scene size
        // and stored as x, y, width and height.
        double[] layout = Utils.calculateComponentPostion(child.posX * oldScaleX, child.posY * oldScaleY,
            change.oldWidth * oldScaleX, change.oldHeight * oldScaleY,
            change.oldPivotX * oldScaleX, change.oldPivotY * oldScaleY,
            change.oldRotation, oldScaleX, oldScaleY, scene.offsetX, scene.offsetY);
        if (refreshLowerModel) {
          // Pivot takes the child's size from before rescaling, since width and height are only
          // reassigned below.
          child.pivotX = child.width;
          child.pivotY = child.height;
        }
        child.width = (float) (layout[2] / scene.offsetX);
        child.height = (float) (layout[3] / scene.offsetY);
        child.posX = (float) (layout[0] / scene.offsetX);
        child.posY = (float) (layout[1] / scene.offsetY);
        change.newCenterX = child.posX + child.width / 2.0f;
        change.newCenterY = child.posY + child.height / 2.0f;
        change.newWidth = child.width;
        change.newHeight = child.height;
        change.newRotation = child.rotation;
        change.newPivotX = child.pivotX;
        change.newPivotY = child.pivotY;
        // Watermarks are rescaled like other children but left out of the returned changes.
        if (child.getType() != ModelType.WATERMARK) {
          changes.add(change);
        }
      }
    }
    return changes;
  }

  public boolean isDataChanged() {
    return dataChanged;
  }

  /**
   * Sets the line spacing multiplier on a text model; any other found model still returns true and
   * marks data changed.
   */
  public boolean setTextPropertyFloat(int modelId, float spacing) {
    synchronized (lock) {

      AnimatedModel item = findModel(modelId);
      if (item != null) {
        if (item instanceof TextModel) {
          ((TextModel)item).setSpacingMultiplier(spacing);
          ((TextModel)item).fontSizeChanged = true;
        }

        thumbDirty = true;
        markDataChanged(true);
        return true;
      }
      return false;
    }
  }

  /**
   * Only non-page models are found here, so page ids return false; values are in parent-relative
   * units.
   */
  public boolean moveModel(int itemId, float x, float y, float width,
                           float height, float rotation, float pivotX, float pivotY, boolean shouldRefreshThumbBitmap) {
    if(debugLog){Log.i("RKTHUMB",("Move Model called with shouldRefreshThumbBitmap"+shouldRefreshThumbBitmap+""));}
    AnimatedModel item = findModel(itemId);
    return updateModelFrame(item, x, y, width, height, rotation, pivotX,pivotY,shouldRefreshThumbBitmap);
  }

  /**
   * Stores the new drawing area and marks data changed only when a value differs, avoiding a full
   * refresh; the values reach models through initialize/updateTree on the next refresh, not
   * through NativeBrigde.resize.
   */
  public void setViewport(int newX, int newY, int width, int height) {

    synchronized (lock) {
      boolean viewDirty = (viewPortX != newX) ||
          (viewPortY != newY) ||
          (pageWidth != width) ||
          (pageHeight != height);
      if (viewDirty) {
        viewPortX = newX;
        viewPortY = newY;
        pageWidth = width;
        pageHeight = height;
        markDataChanged(true);
        if(debugLog){Log.i("RKPAGE", "setViewPortOfPage"+pageWidth+" height"+pageHeight+"SceneManager template is"+getTemplate());}
      }
    }
  }

  /**
   * Fits the scene's aspect ratio into the surface and centres it. Example: surface 1080x1920 with
   * scene 1 x 0.5625 gives 1080x607 at y 656; surface 1920x1080 with scene 0.5625 x 1 gives about
   * 607x1080 at x 656.
   */
  public void fitViewport(int width, int height) {
    float surfaceW = width;
    float sceneHeight = scene.offsetY;
    float sceneWidth = scene.offsetX;
    float fittedHeight = surfaceW * sceneHeight / sceneWidth;
    float surfaceH = height;
    float fittedWidth;
    if (fittedHeight > surfaceH) {
      fittedWidth = sceneWidth * surfaceH / sceneHeight;
      fittedHeight = surfaceH;
    } else {
      fittedWidth = surfaceW;
    }
    // The difference is cast to int before the halving, so odd leftovers round down: 1312.5
    // becomes 1312, then 656.
    int newX = (int) (surfaceW - fittedWidth) / 2;
    int newY = (int) (surfaceH - fittedHeight) / 2;
    viewPortX = newX;
    viewPortY = newY;
    setViewport(newX, newY, (int) fittedWidth, (int) fittedHeight);
  }

  /**
   * Sets the shadow colour of a text model; a non-text model returns false without marking
   * anything.
   */
  public boolean setTextPropertyInt(int modelId, int color) {
    synchronized (lock) {
      AnimatedModel item = findModel(modelId);
      if (item != null) {
        if (item instanceof TextModel) {
          ((TextModel)item).setShadowColor(color);
          ((TextModel)item).fontSizeChanged = true;
          thumbDirty = true;
          markDataChanged(true);
          return true;
        }
        return false;
      }
      return false;
    }
  }
  /**
   * Puts every page not pending removal at x 0; unlike scrollPages it does not take the lock.
   */
  public boolean resetScroll()
  {
    if (debugLog) {Log.i("GLESRecycler", "unScroll Page Called ");}
    for (AnimatedModel item : (ArrayList<AnimatedModel>) scene.models) {
      if (item.pendingRemoval) {
        continue;
      }
      item.posX = 0.0f;
    }
    markDataChanged(true);
    return true;
  }


  /**
   * Sets the shadow x offset of a text model; non-text models return false.
   */
  public boolean setTextPropertyFloatValue(int modelId, float shadowDx) {
    synchronized (lock) {

      AnimatedModel item = findModel(modelId);
      if (item != null) {
        if (item instanceof TextModel) {
          ((TextModel)item).setShadowDx(shadowDx);
          ((TextModel)item).fontSizeChanged=true;
          thumbDirty = true;
          markDataChanged(true);
          return true;
        }
        return false;
      }
      return false;
    }
  }

  /**
   * Works on pages only, the counterpart of moveModel for non-page models.
   */
  public boolean setModelBounds(int itemId, float x, float y, float width,
                                float height, float angle) {
    AnimatedModel item = findPage(itemId);
    if (item != null) {
      item.posX = x;
      item.posY = y;
      item.width = width;
      item.height = height;
      item.rotation = angle;
      markDataChanged(true);
    }
    return item != null;

  }

  /**
   * Asks the native side for a thumbnail at time 0 immediately, outside the dirty-flag path used
   * by renderFrame.
   */
  public void updateThumbnail() {
    if (glListenerRef != null && glListenerRef.get() != null)
      NativeBrigde.updateThumb((GLThreadNativeListener) glListenerRef.get(),rendererHandle,0.0f,true);
  }

  /**
   * Refreshes the native tree when data changed, then steps the renderer; the refresh clears
   * dataChanged at its start, so changes made meanwhile by unlocked setters set it again and are
   * picked up next frame.
   */
  public void renderFrame(float timeToRender, ViewMode viewmode, int selectedModelId, float otherTime) {
    if (dataChanged) {
      synchronized (lock) {
        refreshScene((Context)contextRef.get());
      }
    }
    computeFps();
    frameCount++;
    int imode = viewModeCode(viewmode);
    if (glListenerRef != null && glListenerRef.get() != null) {
      // The thumbnail is regenerated once per dirty period and only in EDIT or TIMING mode; other
      // modes leave thumbDirty set for later.
      if (thumbDirty &&(viewmode==ViewMode.EDIT || viewmode==ViewMode.TIMING)) {
        if(debugLog) { Log.i("RKTHUMB", "Updating Thumb");}
        NativeBrigde.updateThumb((GLThreadNativeListener) glListenerRef.get(),rendererHandle, timeToRender,false);
        thumbDirty = false;
      }
      if(debugLog) {Log.i("RKAnim","ViewMode "+imode+" selected Model "+selectedModelId+" timeToRender"+timeToRender+" Other time"+otherTime);}
      NativeBrigde.step((GLThreadNativeListener) glListenerRef.get(),rendererHandle, timeToRender, imode, selectedModelId,otherTime);
    }else{
      // Without a live GL listener the renderer is still stepped, with a null listener.
      NativeBrigde.step(null,rendererHandle, timeToRender, imode, selectedModelId,otherTime);
    }
  }

  /**
   * Pages are reported through onPageImageChanged and other models through onParentImageChanged;
   * an unknown id or a missing listener is logged through CrashLogger rather than thrown.
   */
  public void onModelBitmapChanged(int modelId) {

    if (sceneListenerRef != null && sceneListenerRef.get() != null) {
      AnimatedModel model = findModel(modelId);
      if (model == null) {
        model = findPage(modelId);
        if (model == null) {
          String message="Crash in SceneManager.onModelBitmapChanged. Did not find the model : "+modelId;
          RuntimeException ex=new RuntimeException(message);
          CrashLogger.logException(ex,message);
          if(debugLog) { Log.i("RBTest",message);}
        } else {
          ((SceneManagerListener) sceneListenerRef.get()).onPageImageChanged(modelId, model.getBitmap());
        }
      } else {
        ((SceneManagerListener) sceneListenerRef.get()).onParentImageChanged(modelId, model.getBitmap());
      }
    }else{
      String message="Crash in SceneManager.onModelBitmapChanged"+modelId+". sceneManagerListenerWeakReference is null : "+(sceneListenerRef==null)+" or sceneManagerListenerWeakReference.get() == null : "+(sceneListenerRef == null || sceneListenerRef.get() == null);
      RuntimeException ex=new RuntimeException(message);
      CrashLogger.logException(ex,message);
      if(debugLog) { Log.i("RBTest",message);}
    }

  }

  /**
   * Page ids are tried first. BitmapInfo fields are reused: sceneId, layerIndex and order carry
   * the in, out and loop animation ids, and x, y and scale carry their times, so readers must use
   * this mapping.
   */
  public BitmapInfo getModelInfo(int modelId) {
    AnimatedModel model = findPage(modelId);
    if (model == null) {
      model = findModel(modelId);
      if (model == null) {
        return null;
      }
    }
    BitmapInfo info = new BitmapInfo();
    info.sceneId = model.inAnimationId;
    info.layerIndex = model.outAnimationId;
    info.order = model.loopAnimationId;

    info.x = model.inAnimationTime;
    info.y = model.outAnimationTime;
    info.scale = model.loopAnimationTime;
    info.bitmap = model.bitmap;
    return info;
  }

  /**
   * Recomputes the component layout for the new size and forces both a refresh and a thumbnail
   * update.
   */
  public ArrayList getMovedComponents(float newWidth, float newHeight, float newOffsetX, float newOffsetY, boolean refreshLowerModel) {

    ArrayList changes=computeComponentLayout(newWidth, newHeight, refreshLowerModel);
    thumbDirty = true;
    markDataChanged(true);
    return changes;
  }

  /**
   * Returns six absolute times: start, end of the in animation, start of the out animation, end,
   * and the loop span. Example: start 2, duration 5, in 0.5, out 1, loop 0.3, with no id equal to
   * 1, gives {2, 2.5, 6, 7, 2.5, 3.1}.
   */
  public float[] getModelRect(int modelId) {
    AnimatedModel model = findModel(modelId);
    if (model == null) {
      model = findPage(modelId);
      if (model == null) {
        throw new RuntimeException("Cannot find Model"+modelId);
      }
    }

    float start = getModelStartTime(model);
    float min = start;
    // An in animation id of 1 adds no in time; the out and loop ids are tested against 1 the same
    // way, and the loop pair stays 0 when it is skipped.
    if (model.inAnimationId != 1) {
      min = start + model.inAnimationTime;
    }

    float max;
    float end;
    if (model.outAnimationId != 1) {
      max = start + model.duration - model.outAnimationTime;
      end = model.duration + start;
    } else {
      max = start + model.duration;
      end = max;
    }

    float min2 = 0.0f;
    float max2 = 0.0f;
    if (model.loopAnimationId != 1) {
      min2 = min;
      max2 = min + 2*model.loopAnimationTime;
    }

    return new float[] {start,min,max,end,min2,max2};
  }

  /**
   * Creates the renderer if onSurfaceCreated did not, then resizes it with the current drawing
   * area and forces a refresh; this path does not take Utils.INIT_RENDERERLOCK.
   */
  public void onSurfaceChanged(int width, int height) {
    if (rendererHandle == -1) {
      if (contextRef != null) {
        rendererHandle = NativeBrigde.initRenderer(((Context)contextRef.get()).getPackageResourcePath(), ((Context)contextRef.get()).getAssets());
      }
    }
    if(debugLog) {Log.i("glOpenGLES3Native", "Surface Changed - Thread " + Thread.currentThread().getName());}

    this.surfaceWidth = width;
    this.surfaceHeight = height;
    NativeBrigde.resize(rendererHandle,width,height,pageWidth,pageHeight,viewPortX,viewPortY);
    markDataChanged(true);
  }

  /**
   * Returns the model's own children list object, not a copy, so caller changes alter the tree; an
   * unknown id gives null.
   */
  public ArrayList getChildren(int modelId) {
    AnimatedModel parentItem = findModel(modelId);
    if (parentItem == null) {
      parentItem = findPage(modelId);
      if (parentItem == null) {
        return null;
      }
    }
    return parentItem.children;
  }
  public void onSurfaceCreated() {
    if (contextRef != null) {
      if (rendererHandle == -1){
        // Renderer creation is serialised on a lock in Utils.
        synchronized (Utils.INIT_RENDERERLOCK) {
          rendererHandle = NativeBrigde.initRenderer(((Context)contextRef.get()).getPackageResourcePath(), ((Context)contextRef.get()).getAssets());
        }
      }
    }
    if(debugLog) { Log.i("glOpenGLES3Native", "Surface Created - Thread "+Thread.currentThread().getName());}
  }

  /**
   * Native models and the scene are removed before the renderer they belong to is deinitialised.
   */
  public void destroyRenderer() {
    cleanUpScene();
    if (rendererHandle != -1) {
      NativeBrigde.deinit(rendererHandle);
    }
    if(debugLog) {Log.i("Renderer"," "+"Destroy "+ Thread.currentThread().getName());}
  }
  /**
   * Collects colour counts over every page in list order; pages pending removal are skipped inside
   * collectModelColors.
   */
  public ArrayList collectAllColors() {
    ArrayList colors = new ArrayList();

    for (int ii = 0; ii < scene.models.size(); ii++) {
      collectModelColors(((AnimatedModel)scene.models.get(ii)).modelId, colors);
    }
    return colors;
  }

  /**
   * Crops the thumbnail to the scene's aspect ratio around its centre before forwarding it; an
   * already matching bitmap is passed on as is. Example: 1000x1000 with scene 1 x 0.5625 becomes
   * the 1000x562 strip starting at y 219.
   */
  public void onTemplateThumbnail(Bitmap templateThumbnail,int time,float totalDuration) {
    int cWidth = templateThumbnail.getWidth();

    int cHeight = (int)(cWidth * scene.offsetY / scene.offsetX);
    if (cHeight > templateThumbnail.getHeight()) {
      cHeight = templateThumbnail.getHeight();
      cWidth = (int)(cHeight * scene.offsetX / scene.offsetY);
    }

    if((cWidth == templateThumbnail.getWidth()) && (cHeight == templateThumbnail.getHeight()))
    {
      if (sceneListenerRef != null && sceneListenerRef.get() != null) {
        ((SceneManagerListener) sceneListenerRef.get()).onTemplateImageChanged(templateThumbnail,time,totalDuration);
      }else{
        String message="Crash in SceneManager.onTemplateThumbnailChanged. sceneManagerListenerWeakReference is null : "+(sceneListenerRef==null)+" or sceneManagerListenerWeakReference.get() == null : "+(sceneListenerRef == null || sceneListenerRef.get() == null);
        RuntimeException ex=new RuntimeException(message);
        CrashLogger.logException(ex,message);
        if(debugLog) { Log.i("RBTest",message);}
      }    }
    else
    {
      Matrix mat = new Matrix();
      // An identity matrix and no filtering copy the crop one to one, without scaling.
      Bitmap scaledTemplateThumbnail = Bitmap.createBitmap(templateThumbnail, (templateThumbnail.getWidth()-cWidth)/2, (templateThumbnail.getHeight()-cHeight)/2, cWidth, cHeight, mat, false);
      if (sceneListenerRef != null && sceneListenerRef.get() != null) {
        ((SceneManagerListener) sceneListenerRef.get()).onTemplateImageChanged(scaledTemplateThumbnail,time,totalDuration);
      }else{
        String message="Crash in SceneManager.onTemplateThumbnailChanged. sceneManagerListenerWeakReference is null : "+(sceneListenerRef==null)+" or sceneManagerListenerWeakReference.get() == null : "+(sceneListenerRef == null || sceneListenerRef.get() == null);
        RuntimeException ex=new RuntimeException(message);
        CrashLogger.logException(ex,message);
        if(debugLog) { Log.i("RBTest",message);}
      }
    }
  }

  public int getTemplate() {
    return template;
  }

  /**
   * Returns the model's duration, not a height; -1 for an unknown id.
   */
  public float getModelHeight(int modelId) {
    AnimatedModel model = findModel(modelId);
    if (model == null) {
      model = findPage(modelId);
      if (model == null) {
        return -1.0f;
      }
    }
    return model.duration;
  }

  /**
   * Looks only at pages not pending removal and returns their duration, or -1.
   */
  public float getModelHeightById(int pageId){
    for(AnimatedModel item: (ArrayList<AnimatedModel>) scene.models){
      if(item.pendingRemoval){
        continue;
      }
      if(item.modelId ==pageId){
        return item.duration;
      }
    }
    return -1;
  }

  /**
   * Page ids are not handled; a text model is flagged itself, and all text inside it at any depth
   * is flagged as well.
   */
  public boolean markModelDirty(int dirtyModelId) {
    boolean handled = false;
    synchronized (lock) {
      AnimatedModel model = findModel(dirtyModelId);
      if (model != null) {
        if(model.getType()== ModelType.TEXT) {
          ((TextModel) model).fontSizeChanged = true;
        }
        markTextChildrenDirty(model);
        markDataChanged(true);
        handled = true;
      }
      return handled;
    }
  }

  /**
   * Builds a PageData tree recursively from the given id, reusing fields: index holds the id,
   * scene the type, enabled the locked flag, count the parent id or -1, layers the children.
   * Children pending removal and watermarks are left out; an unknown id throws.
   */
  public PageData getModelTree(int itemToSearch) {
    AnimatedModel item = findModel(itemToSearch);
    if (item == null) {
      item = findPage(itemToSearch);
      if (item == null) {
        throw new RuntimeException("Cannot find Model"+itemToSearch);
      }
    }
    PageData data = new PageData();
    data.setIndex(itemToSearch);
    data.setThumbnail(item.bitmap);
    data.setScene(item.getType());
    data.setEnabled(item.locked);
    if (item.parent != null) {
      data.setCount(item.parent.modelId);
    } else {
      data.setCount(-1);
    }
    data.setLayers(new ArrayList());
    for (int ii = 0; ii < item.children.size(); ii++) {
      if (!((AnimatedModel)item.children.get(ii)).pendingRemoval && ((AnimatedModel)item.children.get(ii)).getType()!= ModelType.WATERMARK) {
        PageData pgData = getModelTree(((AnimatedModel)item.children.get(ii)).modelId);
        data.getLayers().add(pgData);
      }
    }
    return data;
  }
  /**
   * Returns null for page ids, since only modelsById is consulted.
   */
  public ModelType getModelType(int modelId) {
    AnimatedModel model = findModel(modelId);
    if (model == null)
    {
      return null;
    } else {
      return model.type;
    }
  }

  /**
   * Empties every map and list immediately and resets the native scene; scene.nativeId is kept, so
   * the next refresh reuses that scene instead of adding a new one.
   */
  public boolean clearScene() {
    synchronized (lock) {
      pagesById.clear();
      modelsById.clear();
      scene.models.clear();
      textIndex.clear();
      textReplacers.clear();
      long handle = scene.nativeId;
      if (handle != -1) {
        NativeBrigde.resetScene(rendererHandle,handle);
      }
      return true;
    }
  }

  public AnimatedModel findModel(int modelId) {
    return (AnimatedModel)modelsById.get(Integer.valueOf(modelId));
  }

  /**
   * Clears an image's colour filter; data is only marked changed when clearColorFilter reports
   * that something changed.
   */
  public boolean setTextImageFlag(int modelId) {
    synchronized (lock) {
      AnimatedModel item = findModel(modelId);
      if (item != null) {
        if (item instanceof ImageModel) {
          boolean result = ((ImageModel)item).clearColorFilter();
          if (result) {
            thumbDirty = true;
            markDataChanged(true);
          }
          return result;
        }
      }
      return false;
    }
  }

  /**
   * Local values of one model in a different layout from getModelTransform: x, y, width, height,
   * rotation, start, duration, pivotX, pivotY.
   */
  public float[] getModelGeometry(int modelId) {
    AnimatedModel model = findModel(modelId);
    if (model == null) {
      model = findPage(modelId);
    }
    return new float[] { model.getPosX(), model.getPosY(), model.getWidth(), model.getHeight(), model.getRotation(), model.getStartTime(), model.getDuration(), model.getPivotX(), model.getPivotY() };
  }

  /**
   * Only flags a non-page model as pending removal; its id stays in modelsById.
   */
  public boolean removeModel(int itemId) {
    boolean removed = false;
    if (scene != null) {
      AnimatedModel item = findModel(itemId);
      if (item != null) {
        item.pendingRemoval = true;
        removed = true;
        thumbDirty = true;
        markDataChanged(true);
      }
    }
    return removed;
  }

  /**
   * Clears the overlay of a group or page and schedules a redraw.
   */
  public boolean resetImageModel(int modelId) {
    synchronized (lock) {
      AnimatedModel item = findModel(modelId);
      if (item == null) {
        item = findPage(modelId);
      }
      if ((item != null) && ((item instanceof ParentModel))) {
        ParentModel parent = (ParentModel)item;
        parent.clearOverlay();

        thumbDirty = true;
        markDataChanged(true);
        return true;
      }
      return false;
    }
  }

  /**
   * Like one step of getModelTransform but without flip handling, returning five values; pages and
   * unknown ids get the whole scene rect.
   */
  public float[] getModelRectInParent(int modelId) {
    AnimatedModel model = findModel(modelId);
    if ((model != null) && (model.parent != null)) {

      float[] parentGeometry = getModelTransform(model.parent.modelId);

      float newWidth = model.width * parentGeometry[2];

      float newPosX = model.posX * parentGeometry[2] + parentGeometry[0];

      float newHeight = model.height * parentGeometry[3];

      float newPosY = model.posY * parentGeometry[3] + parentGeometry[1];

      float newRotation = model.rotation;

      float centerParentX = parentGeometry[0] + parentGeometry[2] / 2.0f;
      float centerParentY = parentGeometry[1] + parentGeometry[3] / 2.0f;

      float centerChildX = newPosX + newWidth / 2f;
      float centerChildY = newPosY + newHeight / 2f;

      PointF p = new PointF(centerChildX, centerChildY);
      PointF relP = new PointF(centerParentX, centerParentY);

      PointF rotateP = rotatePoint(p, relP, parentGeometry[4]);

      newRotation = newRotation + parentGeometry[4];
      return new float[] { rotateP.x - newWidth / 2f, rotateP.y - newHeight / 2f, newWidth, newHeight, newRotation };
    } else {
      return new float[] { 0.0f, 0.0f, scene.offsetX, scene.offsetY, 0.0f };
    }
  }

  /**
   * Deletes a page and shifts its neighbours so the remaining strip stays contiguous around x 0,
   * then re-times all pages. The branch is chosen by the page's visible index and whether it sits
   * left of, at or right of x 0; a first page right of 0 throws.
   */
  public boolean deletePage(int pageId) {
    synchronized (lock) {
      if (scene == null) {
        return false;
      }
      AnimatedModel pageModel = findPage(pageId);
      if (pageModel == null) {
        if (debugLog) {
          Log.i("SceneManager", "Page " + pageId + " doesnt exists");
        }
        return false;
      }
      int newIndex = 0;
      for (AnimatedModel item : (ArrayList<AnimatedModel>) scene.models) {
        if (item.pendingRemoval) {
          continue;
        }
        if (item.modelId != pageId) {
          newIndex++;
          continue;
        }
        // First visible page left of 0: nothing moves. Later page left of 0 or at 0: earlier pages
        // move right. Later page right of 0, or first page at 0: later pages move left.
        if (newIndex == 0 && item.posX < 0) {
          item.pendingRemoval = true;
          pagesById.remove(Integer.valueOf(pageId));
          markDataChanged(true);
        } else if (newIndex > 0 && item.posX < 0) {
          boolean t = shiftPages(newIndex, false);
          item.pendingRemoval = true;
          pagesById.remove(Integer.valueOf(pageId));
          markDataChanged(true);
        } else if (newIndex > 0 && item.posX > 0) {
          boolean t = shiftPages(newIndex, true);
          item.pendingRemoval = true;
          pagesById.remove(Integer.valueOf(pageId));
          markDataChanged(true);
        } else if (newIndex > 0 && item.posX == 0) {
          boolean t = shiftPages(newIndex, false);
          item.pendingRemoval = true;
          pagesById.remove(Integer.valueOf(pageId));
          markDataChanged(true);
        } else if (newIndex == 0 && item.posX == 0){
          boolean t = shiftPages(newIndex, true);
          item.pendingRemoval = true;
          pagesById.remove(Integer.valueOf(pageId));
          markDataChanged(true);
        } else {
          if (!debugLog) {
            throw new RuntimeException("Delete Page cannot be handled");
          }
          Log.i("SceneManager", "Delete cannot handle this Dont Know");
          throw new RuntimeException("Delete Page cannot be handled");
        }
        // Only the matching page is handled; the loop stops after it.
        break;
      }
      boolean t = recomputePageTimings();

      return true;
    }
  }
  /**
   * Flags the last child of each page when it is a watermark; watermarks elsewhere in the child
   * list are not looked at.
   */
  public boolean removeWatermarks() {
    if (scene != null) {
      boolean handled = false;
      for (AnimatedModel item : (ArrayList<AnimatedModel>) scene.models) {
        int childCount = item.children.size();
        if ((childCount > 0) && (((AnimatedModel)item.children.get(childCount - 1)).getType()== ModelType.WATERMARK)) {
          ((AnimatedModel)item.children.get(childCount - 1)).pendingRemoval = true;
        }
      }
      handled = true;
      thumbDirty = true;
      markDataChanged(true);
      return handled;
    }
    return false;
  }

  /**
   * Returns the id followed by each ancestor up to the page, for example [text, group, page]; null
   * for page or unknown ids.
   */
  public ArrayList getAncestorIds(int modelId) {
    AnimatedModel item = findModel(modelId);
    if (item != null) {
      ArrayList ancestors = new ArrayList();
      ancestors.add(Integer.valueOf(modelId));

      for (AnimatedModel parent = item.parent; parent != null; parent = parent.parent) {
        ancestors.add(Integer.valueOf(parent.modelId));
      }
      return ancestors;
    }
    return null;
  }

  /**
   * Replaces an image and refits its frame to the new aspect ratio, centred on the old centre. The
   * model must have a parent; the refit runs whether or not the model is an image, while the
   * return value reports only whether updateImage ran.
   */
  public boolean updateImageModel(int modelId, String name, String path, boolean alpha, Bitmap bmap,
                                  float left, float top, float bottom, float right, int orientation, int sourceWidth, int sourceHeight) {
    synchronized (lock) {
      AnimatedModel item = findModel(modelId);
      boolean updated = false;
      if (item == null || item.getParent() == null) {
        return false;
      }
      if (item instanceof ImageModel) {
        ((ImageModel)item).updateImage(name, path, alpha, bmap, left, top, bottom, right, orientation);
        updated = true;
        thumbDirty = true;
        markDataChanged(true);
      }
      int componentWidth;
      float scaledHeight;
      // Source pixels come from the bitmap when given, otherwise from the supplied size, each
      // multiplied by bottom and right.
      if (bmap != null) {
        componentWidth = (int) (bmap.getWidth() * bottom);
        scaledHeight = bmap.getHeight() * right;
      } else {
        componentWidth = (int) (sourceWidth * bottom);
        scaledHeight = sourceHeight * right;
      }
      int componentHeight = (int) scaledHeight;

      float centerX = item.getPosX() + item.getWidth() / 2.0f;
      float centerY = item.getPosY() + item.getHeight() / 2.0f;

      float oldWidth = item.getWidth();
      float oldHeight = item.getHeight();
      float oldX = item.getPosX();
      float oldY = item.getPosY();
      float oldPivotX = item.pivotX;
      float oldPivotY = item.pivotY;

      // The fit is done in scene units because the parent need not be square. Example: old local
      // 0.5x0.5 in a 1x0.5 parent is 0.5x0.25 in scene units; a square image shrinks to 0.25x0.25,
      // which is local 0.25x0.5.
      float[] parentGeometry = getModelRectInParent(item.getParent().getModelId());

      float parentWidth = parentGeometry[2];
      float parentHeight = parentGeometry[3];

      // fit the new image aspect ratio inside the old frame, measured in scene units
      float newWidth = oldWidth * parentWidth;
      float newHeight = newWidth * (float) componentHeight / (float) componentWidth;
      float maxHeight = oldHeight * parentHeight;
      if (newHeight > maxHeight) {
        newWidth = (float) componentWidth * maxHeight / (float) componentHeight;
        newHeight = maxHeight;
      }

      newWidth = newWidth / parentWidth;
      newHeight = newHeight / parentHeight;

      float newX = centerX - newWidth / 2.0f;
      float newY = centerY - newHeight / 2.0f;
      float newPivotX = item.pivotX;
      float newPivotY = item.pivotY;
      // Pivot follows the new size only when the size actually changed.
      if((newWidth != oldWidth) || (newHeight != oldHeight))
      {
        newPivotX = newWidth;
        newPivotY = newHeight;
      }

      moveModel(modelId, newX, newY, newWidth, newHeight, item.getRotation(), newPivotX, newPivotY, true);
       if(sceneListenerRef!=null && sceneListenerRef.get()!=null)
       {
         ((SceneManagerListener) sceneListenerRef.get()).onModelDimensionsChanged(modelId,oldX,oldY,oldWidth,oldHeight,item.getRotation(),oldPivotX,oldPivotY,newX,newY,newWidth,newHeight,item.getRotation(),newPivotX,newPivotY);
       }
      return updated;
    }
  }
  /**
   * Position in the parent's list, counting children pending removal and watermarks; -1 for pages
   * and unknown ids.
   */
  public int getChildIndex(int modelId) {
    AnimatedModel model = findModel(modelId);
    if (model != null)
    {
      if (model.parent != null) {
        return model.parent.children.indexOf(model);
      }
    }
    return -1;
  }

  /**
   * Flags only text models that already have a native object, so the next refresh re-lays them
   * out.
   */
  public boolean markTextsDirty() {
    synchronized (lock) {
      Iterator it = modelsById.entrySet().iterator();
      while (it.hasNext()) {
        Map.Entry pair = (Map.Entry)it.next();
        if ((((AnimatedModel)pair.getValue()).nativeId != -1) && ((pair.getValue() instanceof TextModel))) {
          ((TextModel)pair.getValue()).fontSizeChanged = true;
          ((TextModel)pair.getValue()).selected=true;
        }
      }
      markDataChanged(true);
      return true;
    }
  }

  public Bitmap getThumbnail(int modelId) {
    AnimatedModel item = findModel(modelId);
    if (item == null) {
      item = findPage(modelId);
    }
    if (item == null) {
      return null;
    }
    return item.getBitmap();
  }

  /**
   * Snapshots each child's scene transform and its local centre, size, rotation and pivot;
   * getModelTransforms and getChildTransforms read these by index. Throws for page ids.
   */
  public boolean collectChildLayouts(int parentId) {
    cachedTextBounds.clear();
    cachedTextTransforms.clear();

      AnimatedModel model = findModel(parentId);
      if (model == null) {
        throw new RuntimeException("How is the Parent not in hashmap");
      }
      for (int ii = 0; ii < model.children.size(); ii++) {
        float[] geometry = getModelTransform(((AnimatedModel) model.children.get(ii)).modelId);
        cachedTextTransforms.add(geometry);
        float[] bounds = new float[]{((AnimatedModel) model.children.get(ii)).posX + ((AnimatedModel) model.children.get(ii)).width / 2.0f, ((AnimatedModel) model.children.get(ii)).posY + ((AnimatedModel) model.children.get(ii)).height / 2.0f,
            ((AnimatedModel) model.children.get(ii)).width, ((AnimatedModel) model.children.get(ii)).height, ((AnimatedModel) model.children.get(ii)).rotation,
            ((AnimatedModel) model.children.get(ii)).pivotX, ((AnimatedModel) model.children.get(ii)).pivotY};
        cachedTextBounds.add(bounds);
      }
      return true;
  }

  /**
   * Measures text in the pixel area the parent covers, then returns the size as a fraction of that
   * area. Example: parent half the scene width and full height on a 1000x500 page gives 500x500; a
   * 100x50 measurement returns 0.2 x 0.1.
   */
  public SizeF getTextSize(int modelId, String text) {
    synchronized (lock) {
      AnimatedModel textModel = findModel(modelId);
      SizeF textSize = null;

      if (textModel == null) {
        return textSize;
      }

      if (textModel instanceof TextModel) {
        AnimatedModel parent = textModel.parent;
        if (parent == null) {
          throw new RuntimeException("Models Parent is null ");
        }
        float[] rect = getModelRectInParent(parent.modelId);
        float parentWidth = rect[2];
        float parentHeight = rect[3];
        float widthRatio = parentWidth / scene.offsetX;
        float heightRatio = parentHeight / scene.offsetY;
        int actualPageWidth = (int) (widthRatio * pageWidth);
        int actualPageHeight = (int) (heightRatio * pageHeight);
        android.util.SizeF modelRect = ((TextModel) textModel).measureText(actualPageWidth, actualPageHeight, text);
        textSize = new SizeF(modelRect.getWidth() / (float) actualPageWidth, modelRect.getHeight() / (float) actualPageHeight);
      }
      return textSize;
    }
  }

  /**
   * Lays pages out one page width apart starting at minus delta; negative deltas are rejected.
   * Example: delta 1.5 gives x -1.5, -0.5, 0.5.
   */
  public boolean scrollPages(float delta) {
    if(debugLog) { Log.i("GLESRecycler","Scroll Page Called with delta"+delta);}
    synchronized (lock) {
      if (delta < 0.0f) {
        return false;
      }
      float pgOffset = 0.0f - delta;
      for (AnimatedModel item : (ArrayList<AnimatedModel>) scene.models) {
        if (!item.pendingRemoval) {
          item.posX = pgOffset;
          pgOffset += 1.0F;
        }
        if(debugLog){Log.i("MoveModel",""+" Model Id"+item.modelId+" x set to "+item.posX);}
      }
      markDataChanged(true);
      return true;
    }
  }
  @Override
  public void onModelChanged(int modelId) {

    if (sceneListenerRef != null && sceneListenerRef.get() != null) {
      ((SceneManagerListener) sceneListenerRef.get()).onTextImageChanged(modelId);
    }
  }

  /**
   * Counts pages not pending removal.
   */
  public int countVisiblePages() {
    int count = 0;
    for (int ii = 0; ii < scene.models.size(); ii++) {
      if (!((AnimatedModel)scene.models.get(ii)).isPendingRemoval()) {
        count++;
      }
    }
    return count;
  }

  /**
   * Accepts model and page ids and passes the current context to the model.
   */
  public boolean setModelAnimation(int modelId, AnimationType animationType, int animationId, float duration) {
    synchronized (lock) {
      AnimatedModel item = findModel(modelId);
      if (item == null) {
        item = findPage(modelId);
      }
      if (item != null) {
        item.setAnimation((Context)contextRef.get(),animationType, animationId, duration);
        markDataChanged(true);
        return true;
      }
      return false;
    }
  }

  /**
   * Each loading call adds 1/(pages + models) to the progress. Example: 2 pages and 8 models
   * advance it 10% per call; refreshScene resets it.
   */
  @Override
  public void onModelLoading(boolean loading, int templateId) {
    if (loading && scene.models.size() > 0){
      int numberOfPage = pagesById.size();
      int numberOfModels = modelsById.size();
      float oneStepProgress = (float)1 / (float)(numberOfPage + numberOfModels);
      loadProgress += oneStepProgress;
    }
    if (sceneListenerRef != null && sceneListenerRef.get() != null) {
      ((SceneManagerListener) sceneListenerRef.get()).isInitializing(loading);
      ((SceneManagerListener) sceneListenerRef.get()).sceneLoadingProgress((int)(loadProgress*100));
    }
  }

  public AnimatedModel findPage(int modelId) {
    return (AnimatedModel) pagesById.get(Integer.valueOf(modelId));
  }

  /**
   * Passes the four ints to setBackgroundColor on a group or page.
   */
  public boolean setPageBorder(int modelId, int x, int y, int z, int w) {
    synchronized (lock) {
      AnimatedModel item = findModel(modelId);
      if (item == null) {
        item = findPage(modelId);
      }
      if ((item != null) && ((item instanceof ParentModel))) {
        if (item instanceof ParentModel) {
          ParentModel parent = (ParentModel)item;
          parent.setBackgroundColor(x, y, z, w);
          thumbDirty = true;
          markDataChanged(true);
        }
        return true;
      }
      return false;
    }
  }

  /**
   * idx counts only pages not pending removal, while the range check uses the full list size.
   */
  public int getPageIdAt(int idx) {
    synchronized (lock) {
      if ((idx >= scene.models.size()) || (idx < 0)) {
        return -1;
      }
      int newIndex = 0;
      for (AnimatedModel item : (ArrayList<AnimatedModel>) scene.models) {
        if (item.pendingRemoval) {
          continue;
        }
        if (newIndex == idx) {
          return item.modelId;
        }
        newIndex++;
      }
    }
    return -1;
  }

  /**
   * Passes the eight ints to setBackgroundGradient on a group or page.
   */
  public boolean setPageGradientScaled(int modelId, int color1, int color2, int color3, int color4, int r1, int g1, int b1, int r2) {
    synchronized (lock) {
      AnimatedModel item = findModel(modelId);
      if (item == null) {
        item = findPage(modelId);
      }
      if ((item != null) && ((item instanceof ParentModel))) {
        if (item instanceof ParentModel) {
          ParentModel parent = (ParentModel)item;
          parent.setBackgroundGradient(color1, color2, color3, color4, r1, g1, b1, r2);
          thumbDirty = true;
          markDataChanged(true);
        }
        return true;
      }
      return false;
    }
  }

  /**
   * Walks to the top of the tree and returns the topmost ancestor's id, not an index. Example:
   * text in a group on page 7 gives 7. Unknown ids and page ids are logged and give -1.
   */
  public int getPageNumber(int modelId) {
    AnimatedModel item = findModel(modelId);
    int index = -1;
    if (item == null) {
      CrashLogger.logException(new RuntimeException("model id " + modelId + " not found"), "model id " + modelId + " not found");
      return -1;
    }
    if (item.parent == null) {
      CrashLogger.logException(new RuntimeException("You are trying to get a Page. ModelId : " + modelId), "You are trying to get a Page. ModelId : " + modelId);
      return -1;
    }
    while (item.parent != null) {
      index = item.parent.getModelId();
      item = item.parent;
    }
    return index;
  }

  public boolean setPageGradientAngle(int modelId, int angle) {
    synchronized (lock) {
      AnimatedModel item = findModel(modelId);

      if (item == null) {
        item = findPage(modelId);
      }
      if ((item != null) && ((item instanceof ParentModel))) {
        if (item instanceof ParentModel) {
          ParentModel parent = (ParentModel)item;
          parent.setGradientAngle(angle);
          thumbDirty = true;
          markDataChanged(true);
        }
        return true;
      }
      return false;
    }
  }



  /**
   * Needs an existing page; when parentId is not a known model the image goes directly under the
   * page. A duplicate modelId replaces the earlier entry in modelsById.
   */
  public boolean addImageModel(ModelType type,int modelId,int parentId,int pageId,String name,String path,boolean alpha,Bitmap img,float x,float y,float width,float height,int degree,float pivotX,float pivotY,float opacity,float scale,float duration,float xOffset,float yOffset,int hue,int brightness,int contrast,boolean silhouette,float colorRed,float colorGreen,int colorBlue){
    synchronized (lock) {
      if (scene == null) {
        return false;
      }
      AnimatedModel pageModel = findPage(pageId);

      if (pageModel != null) {
        AnimatedModel parentModel = findModel(parentId);
        if(parentModel==null)
        {
          parentModel=pageModel;
        }
        ImageModel image= new ImageModel(type,this,modelId,parentModel,name,path,alpha,img,pivotX,pivotY,opacity,scale,duration,x,y,width,height,degree,xOffset,yOffset,hue,brightness,contrast,silhouette,colorRed,colorGreen,colorBlue);
        modelsById.put(modelId,image);
        thumbDirty = true;
        markDataChanged(true);
        return true;
      }
      return false;
    }
  }

  /**
   * Position among pages not pending removal, or -1.
   */
  public int getPageIndex(int pageId) {
    int index = 0;
    for (int ii = 0; ii < scene.models.size(); ii++) {
      if (!((AnimatedModel) scene.models.get(ii)).pendingRemoval) {
        if (((AnimatedModel) scene.models.get(ii)).modelId == pageId) {
          return index;
        }
        index++;
      }
    }
    return -1;
  }

  /**
   * Passes the values to setBackgroundGradientScaled on a group or page.
   */
  public boolean setPageGradient(int modelId, int startRed, int startGreen, int startBlue, int endRed, int endGreen, int endBlue, float ratio, int angle) {
    synchronized (lock) {
      AnimatedModel item = findModel(modelId);
      if (item == null) {
        item = findPage(modelId);
      }
      if ((item != null) && ((item instanceof ParentModel))) {
        ParentModel parent = (ParentModel)item;
        parent.setBackgroundGradientScaled(startRed, startGreen, startBlue, endRed, endGreen, endBlue, ratio, angle);
        thumbDirty = true;
        markDataChanged(true);
        return true;
      }
      return false;
    }
  }

  /**
   * Appended pages get x equal to the number of live pages (0 and 1 exist, the new one goes to 2);
   * otherwise x is 0. The current total duration is handed to the new page. An existing id returns
   * false.
   */
  public boolean addPage(int pageId, float x, float y, float width, float height, float rotation, float duration, int pageFlags, boolean append) {
    synchronized (lock) {
      if (scene == null) {
        return false;
      }
      if (findPage(pageId) == null) {
        float pageX = append ? pagesById.size() : 0.0f;
        float totalDuration = getTotalDuration();
        ParentModel page = new ParentModel(this, pageId, null, pageX, y, width, height, rotation, width, height, 255, 0, 0, false, totalDuration, duration, pageFlags);
        pagesById.put(pageId, page);
        scene.addModel(page);
        thumbDirty = true;
        markDataChanged(true);
        return true;
      }
      if (debugLog) {
        Log.i("SceneManager", "Page " + pageId + " already exists");
      }
      return false;
    }
  }

  /**
   * Returns the raw list index, counting entries pending removal; a page covers start inclusive to
   * start plus duration exclusive. Example: starts 0 and 3, durations 3 and 5: time 3 gives 1.
   */
  public int getPageAtTime(float time) {
    for (int ii = 0; ii < scene.models.size(); ii++) {
      AnimatedModel pageModel = (AnimatedModel)scene.models.get(ii);
      if (!pageModel.isPendingRemoval() && time >= pageModel.startTime && time < pageModel.startTime+pageModel.duration) {
        return ii;
      }
    }
    return -1;
  }

  public boolean setPageGradientRatio(int modelId, float ratio) {
    synchronized (lock) {
      AnimatedModel item = findModel(modelId);
      if (item == null) {
        item = findPage(modelId);
      }
      if ((item != null) && ((item instanceof ParentModel))) {
        if (item instanceof ParentModel) {
          ParentModel parent = (ParentModel)item;
          parent.setGradientRatio(ratio);
          thumbDirty = true;
          markDataChanged(true);
        }
        return true;
      }
      return false;
    }
  }

  /**
   * Same parent fallback as addImageModel; a duplicate id replaces the map entry.
   */
  public boolean addParentModel(int modelId,int parentId,int pageId,float x,float y,float width,float height,float rotation,float pivotX,float pivotY,int degree,int depth,int length,boolean silhouette,float colorRed,float colorGreen,int colorBlue){
    synchronized (lock) {
      if (scene == null) {
        return false;
      }
      AnimatedModel pageModel = findPage(pageId);

      if (pageModel != null) {
        AnimatedModel parentModel = findModel(parentId);
        if(parentModel==null)
        {
          parentModel=pageModel;
        }
        ParentModel p = new ParentModel(this,modelId,parentModel,x,y,width,height,rotation,pivotX,pivotY,degree,depth,length,silhouette,colorRed,colorGreen,colorBlue);
        modelsById.put(modelId,p);
        markDataChanged(true);
        return true;
      }
      return false;
    }
  }
  public boolean setPageBackgroundBitmap(int modelId, Bitmap bitmap, int tileMode, String label, String originalLabel, boolean alpha, float x, float y, float width, float height, int angle, int filterType) {
    synchronized (lock) {
      AnimatedModel item = findModel(modelId);
      if (item == null) {
        item = findPage(modelId);
      }
      if ((item != null) && ((item instanceof ParentModel))) {
        if (item instanceof ParentModel) {
          ParentModel parent = (ParentModel)item;
          parent.setBackgroundImage(bitmap, tileMode, label, originalLabel, alpha, x, y, width, height);
          thumbDirty = true;
          markDataChanged(true);
        }
        return true;
      }
      return false;
    }
  }
  /**
   * The manager is passed twice, once per callback interface the text model uses.
   */
  public boolean addTextModel(int modelId,int parentId,int pageId,String text,Typeface typeface,int align,float width,float height,TextModel.TextAlignment aligntype,float alignX,float alignY,float lineSpacingMultiplier,int lineSpaceExtra,int letterSpace,float xFontBalancer,float yFontBalancer,float textPadding,float x,float y,float rotation,float pivotX,float pivotY,float textScale,int frontColor,int red,int green,boolean isGradient,float ratio,float angle,int textSizeFixed,boolean scaled){
    synchronized (lock) {
      if (scene == null) {
        return false;
      }
      AnimatedModel pageModel = findPage(pageId);

      if (pageModel != null) {
        AnimatedModel parentModel = findModel(parentId);
        if(parentModel==null)
        {
          parentModel=pageModel;
        }
        TextModel textModel= new TextModel(this,this,modelId,parentModel,text,typeface,align,width,height,aligntype,alignX,alignY,lineSpacingMultiplier,lineSpaceExtra,letterSpace,xFontBalancer,yFontBalancer,textPadding,x,y,rotation,pivotX,pivotY,textScale,frontColor,red,green,isGradient,ratio,angle,textSizeFixed,scaled);

        modelsById.put(modelId,textModel);
        thumbDirty = true;
        markDataChanged(true);
        return true;
      }
      return false;
    }
  }
    /**
     * -1 when the id is not a non-page model.
     */
    public int getParentId(int modelId) {
    AnimatedModel item = findModel(modelId);
    return item != null ? item.parent.modelId : -1;
  }

  public boolean setPageBackgroundBlur(int modelId, int radius) {
    synchronized (lock) {
      AnimatedModel item = findModel(modelId);
      if (item == null) {
        item = findPage(modelId);
      }
      if ((item != null) && ((item instanceof ParentModel))) {
        if (item instanceof ParentModel) {
          ParentModel parent = (ParentModel)item;
          parent.setBackgroundBlur(radius);
          thumbDirty = true;
          markDataChanged(true);
        }
        return true;
      }
      return false;
    }
  }

  /**
   * Toggles flipX between 0 and 1 (any value other than 0 becomes 0) and sets flipDirty;
   * reparentAndMove uses it to correct mirroring after a move.
   */
  public boolean toggleBold(int modelItem)
  {
    synchronized (lock){
      AnimatedModel item = findModel(modelItem);
      if(item!=null)
      {
        if(item.flipX==0)
        {
          item.flipX=1;
        }
        else
        {
          item.flipX=0;
        }
        item.flipDirty=true;
        thumbDirty = true;
        markDataChanged(true);
        return true;
      }
      return false;
    }
  }

  /**
   * Absolute start time; 0 for an unknown id.
   */
  public float getModelStartTimeById(int modelId) {
    float startTime = 0;
    AnimatedModel item = findModel(modelId);
    if (item == null) {
      item = findPage(modelId);
    }
    if (item != null) {
      startTime = getModelStartTime(item);
    }
    return startTime;

  }

  public boolean setPageBackgroundTile(int modelId, Bitmap bitmap, int tileMode, float opacity) {
    synchronized (lock) {
      AnimatedModel item = findModel(modelId);
      if (item == null) {
        item = findPage(modelId);
      }
      if ((item != null) && ((item instanceof ParentModel))) {
        if (item instanceof ParentModel) {
          ParentModel parent = (ParentModel)item;
          parent.setBackgroundTile(bitmap, tileMode, opacity);
          thumbDirty = true;
          markDataChanged(true);
        }
        return true;
      }
      return false;
    }
  }

  /**
   * Toggles flipY the same way toggleBold toggles flipX.
   */
  public boolean toggleItalic(int modelItem)
  {
    synchronized (lock){
      AnimatedModel item = findModel(modelItem);
      if(item!=null)
      {
        if(item.flipY==0)
        {
          item.flipY=1;
        }
        else
        {
          item.flipY=0;
        }
        item.flipDirty=true;
        thumbDirty = true;
        markDataChanged(true);
        return true;
      }
      return false;
    }
  }


  public boolean setPageBackgroundTileScale(int modelId, float startScale) {
    synchronized (lock) {
      AnimatedModel item = findModel(modelId);
      if (item == null) {
        item = findPage(modelId);
      }
      if ((item != null) && ((item instanceof ParentModel))) {
        if (item instanceof ParentModel) {
          ParentModel parent = (ParentModel)item;
          parent.setBackgroundTileScale(startScale);
          thumbDirty = true;
          markDataChanged(true);
        }
        return true;
      }
      return false;
    }
  }

  /**
   * Resolves an image source, updates the model and returns a time at which it is visible. Storage
   * images use the cached server file or a local file; other images use the content name when such
   * an asset exists; anything unresolved falls back to the bundled "error_image.png" asset.
   */
  public float changeImage(int modelId, ComponentData image,float currentTime)
  {
    synchronized (lock){
      AnimatedModel model= findModel(modelId);

      if (model instanceof ImageModel)
      {
        String fileName;
        String type;
        boolean alphaUpdated;
        if (image.getName().equals(BackgroundType.STORAGEIMAGE.name())) {
          type = "Image";

          // The server path, which the design database stores in subtitle (as SceneRenderer reads it).
          if ((image.getSubtitle() != null) && (!image.getSubtitle().isEmpty())) {
            fileName = MediaFileUtils.getCachedImagePath((Context) contextRef.get(), image.getSubtitle());
          } else {
            fileName = MediaFileUtils.findImageFile((Context) contextRef.get(), image.getContent());
          }
          if (fileName == null) {
            type = "asset";
            fileName = "error_image.png";
          }
          alphaUpdated = false;
        } else if (MediaFileUtils.assetExists((Context) contextRef.get(), image.getContent())) {
          fileName = image.getContent();
          type = "asset";
          alphaUpdated = true;
        } else {
          String message = "Assets File not exist. ImageType : " + image.getName() + "LOCAL_FILENAME : " + image.getContent() + "SERVER_PATH : " + image.getPath();

          RuntimeException ex = new RuntimeException(message);

          CrashLogger.logException(ex, message);
          type = "asset";
          fileName = "error_image.png";
          alphaUpdated = false;
        }
        ((ImageModel)model).updateImage(fileName, type, alphaUpdated, null, image.getOpacity(), image.getScale(), image.getAngle(), image.getOffsetX(), image.getPriority());
        thumbDirty = true;
        markDataChanged(true);
        // A currentTime of -1 skips the time search. Otherwise it is kept if inside [start+in,
        // start+in+duration]. Example: start 4, in 0.5, duration 3 gives 4.5..7.5; currentTime 1
        // returns 5.0, the start plus twice the in time.
        if(currentTime!=-1) {
          float startTime = getModelStartTimeById(model.modelId);
          float animationtime = model.inAnimationTime;
          float modelTime = startTime + animationtime;
          float finishModelTime = model.duration + modelTime;
          if (currentTime >= modelTime && currentTime <= finishModelTime) {
            return currentTime;
          }
          return modelTime + animationtime;
        }

      }else{
        Log.e("ChangeImage", "changeImage: Model id not found " + modelId);
      }
      return currentTime;
    }
  }

  /**
   * Opacity outside 0..255 throws instead of being clamped; page ids return false.
   */
  public boolean setOpacity(int modelItem, int opacity)
  {
    synchronized (lock) {
      AnimatedModel item = findModel(modelItem);

      if (item != null) {
        if ((opacity >= 0) && (opacity <= 255)) {
          item.opacity = opacity;
          item.opacityDirty = true;
          thumbDirty = true;

          markDataChanged(true);
          return true;
        }
        throw new RuntimeException("Opacity value " + opacity + " not between 0 to 255");
      }

      return false;
    }
  }

  /**
   * Template id passed to isSceneLoading in refreshScene.
   */
  int template;
  WeakReference sceneListenerRef;
  /**
   * Root group holding pages in display order; its offsetX/offsetY hold the normalised scene size.
   */
  ModelGroup scene;

  public void setTemplate(int templateId) {
    this.template = templateId;
  }

  /**
   * Normalised scene size, the longer side being 1.
   */
  public SizeF getSceneSize() {
    return new SizeF(scene.offsetX, scene.offsetY);
  }
  private WeakReference glListenerRef;
  public void setGLListener(GLThreadNativeListener glListener) {
    glListenerRef = new WeakReference(glListener);
  }

  /**
   * Shifts the entries between fromIndex and toIndex one step towards fromIndex, then places the
   * item at toIndex; fromIndex must be the item's current index. Example: [A,B,C,D] with A from 0
   * to 2 gives [B,C,A,D].
   */
  public boolean reorderChild(int modelId, int fromIndex, int toIndex) {
    synchronized (lock) {
      AnimatedModel item = findModel(modelId);
      AnimatedModel parent;
      if (item != null && (parent = item.parent) != null) {
        int modifier = fromIndex < toIndex ? 1 : -1;
        int countIndex = fromIndex;
        while (countIndex != toIndex) {
          parent.children.set(countIndex, (AnimatedModel) parent.children.get(countIndex + modifier));
          countIndex += modifier;
        }
        parent.children.set(toIndex, item);
        parent.orderDirty = true;
        thumbDirty = true;
        markDataChanged(true);
        return true;
      }
      return false;
    }
  }

  /**
   * Builds two-digit indices from the outermost group down, with a trailing dot. Example: text at
   * index 1 in a group at index 3 on a page gives "03.01."; the loop ends when the parent is a
   * page, which findModel does not know.
   */
  public String getSequenceNumber(Integer itemId) {
    String sequence = "";

    AnimatedModel item = findModel(itemId.intValue());

    while (item != null) {
      String itemIndex = String.format("%02d", new Object[] { item.getIndexInParent() });
      sequence = itemIndex + "." + sequence;

      item = findModel(getParentId(item.modelId));
    }
    if(debugLog){Log.i("GroupItems"," "+"Sequence Number of Model "+itemId+" is "+sequence);}
    return sequence;
  }
  public boolean setImageColorFilter(int modelId, int colorRed, int colorGreen, int colorBlue)
  {
    synchronized (lock) {
      AnimatedModel item = findModel(modelId);
      if (item != null) {
        if (item instanceof ImageModel) {
          boolean result = ((ImageModel)item).setColorFilter(colorRed, colorGreen, colorBlue);
          if (result) {
            thumbDirty = true;
            markDataChanged(true);
          }
          return result;
        }
      }
      return false;
    }
  }

  /**
   * Only non-page models; startTime is relative to the parent.
   */
  public boolean setModelTiming(int modelId, float startTime, float duration) {
    synchronized (lock) {
      AnimatedModel item = findModel(modelId);
      if (item != null) {
        item.duration = duration;
        item.startTime =startTime  ;
        item.timingDirty = true;

        markDataChanged(true);

        return true;
      }
      return false;
    }
  }

  /**
   * Refreshes like renderFrame, renders one frame natively, then returns a mutable copy and
   * recycles the native bitmap, so the caller owns a bitmap independent of the recycled one.
   */
  public Bitmap getThumbnailImage(float timeToRender, ViewMode viewmode) {
    if (dataChanged){
      synchronized (lock) {
        refreshScene((Context) contextRef.get());
      }
    }
    int imode = viewModeCode(viewmode);
    Bitmap bmp = NativeBrigde.getThumnailImageForTemplate(rendererHandle,timeToRender,imode);
    Bitmap bmpCopy = bmp.copy(bmp.getConfig(),true);
    bmp.recycle();
    return bmpCopy;
  }

  /**
   * Data is marked changed only when setHue reports a change.
   */
  public boolean setImageHue(int modelId, int hue) {
    synchronized (lock)
    {
      AnimatedModel item = findModel(modelId);
      if (item != null) {
        if ((item instanceof ImageModel)) {
          boolean modified = ((ImageModel)item).setHue(hue);
          if (modified) {
            thumbDirty = true;
            markDataChanged(true);
          }
          return modified;
        }
      }
      return false;
    }
  }

  @Override
  public void onTextModelFontSizeChanged(int modelId, int fontSize) {
    if (sceneListenerRef != null && sceneListenerRef.get() != null) {
      ((SceneManagerListener) sceneListenerRef.get()).onTextModelFontSizeChanged(modelId, fontSize);
    }
  }

  /**
   * Only page ids are updated; a trailing watermark follows the page duration. All pages are
   * re-timed even when the id is unknown.
   */
  public boolean setModelDuration(int modelId, float duration) {
    boolean updated = false;
    synchronized (lock){
      AnimatedModel item = findPage(modelId);
      if (item != null) {
        item.duration = duration;
        item.timingDirty = true;
        int childCount = item.children.size();
        if(childCount > 0) {
          if (((AnimatedModel) item.children.get(childCount - 1)).getType() == ModelType.WATERMARK) {
            ((AnimatedModel) item.children.get(childCount - 1)).duration = duration;
            ((AnimatedModel) item.children.get(childCount - 1)).timingDirty = true;
          }
        }
        markDataChanged(true);
        updated = true;
      }
      boolean t = recomputePageTimings();
    }
    return updated;
  }

  public float getRenderTime() {
    return renderTime;
  }

  /**
   * Changes only the lock state; it neither marks data changed nor schedules a thumbnail.
   */
  public boolean setModelLocked(int modelItem, boolean locked) {
    synchronized (lock) {
      AnimatedModel item = findModel(modelItem);
      if (item == null) {
        item = findPage(modelItem);
      }
      if (item != null) {
        item.setLocked(locked);
        return true;
      }
      return false;
    }
  }

  /**
   * Records the visibility and flags it; the parent's next updateTree shows or hides the model.
   */
  public boolean setModelVisible(int modelItem, boolean visible) {
    synchronized (lock) {
      AnimatedModel item = findModel(modelItem);
      if (item != null) {
        item.visible = visible;
        item.visibilityDirty = true;
        thumbDirty = true;
        markDataChanged(true);
        return true;
      }
      return false;
    }
  }

  /**
   * Indices are raw list positions, including entries pending removal. The first visible page's x
   * is kept as the strip origin, pages are laid out contiguously and re-timed, and scene.changed
   * makes the next refresh send the new order. Example: A,B,C at x -1,0,1 with 0→2 gives B,C,A at
   * -1,0,1.
   */
  public boolean reorderPages(final int fromIndex, final int toIndex) {
    synchronized (lock) {
      try {
        float pgOffset = 0.0f;
        for (int startIndex = 0; startIndex < scene.models.size(); startIndex++) {
          if (!((AnimatedModel) scene.models.get(startIndex)).isPendingRemoval()) {
            pgOffset = ((AnimatedModel) scene.models.get(startIndex)).posX;
            break;
          }
        }
        AnimatedModel item = (AnimatedModel) scene.models.get(fromIndex);
        int modifier = 1;
        if (fromIndex < toIndex) {
          modifier = 1;
        } else {
          modifier = -1;
        }
        int countIndex = fromIndex;
        while (countIndex != toIndex) {
          scene.models.set(countIndex, (AnimatedModel) scene.models.get(countIndex + modifier));

          countIndex += modifier;
        }
        scene.models.set(toIndex, item);
        boolean t = layoutPages(pgOffset);
        boolean d = recomputePageTimings();
        scene.changed = true;
        markDataChanged(true);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        // An out-of-range index surfaces here and returns false; shifts already done stay in
        // place.
        CrashLogger.logException(e,"Exception(IndexOutOfBound)");
        return false;
      }
    }
    return true;
  }

  /**
   * Computed from live durations of visible pages rather than the stored startTime; -1 when the
   * page is not found.
   */
  public float getPageStart(int pageId) {
    float timeTillPage = 0;
    for (AnimatedModel item: (ArrayList<AnimatedModel>) scene.models){
      if(!item.pendingRemoval){
        if(item.modelId == pageId){
          return timeTillPage;
        }
        timeTillPage += item.duration;
      }
    }
    return -1;
  }

  public boolean setPageBackgroundBitmapOverlay(int modelId, Bitmap bitmap, int filterType) {
    synchronized (lock) {
      AnimatedModel item = findModel(modelId);
      if (item == null) {
        item = findPage(modelId);
      }
      if ((item != null) && ((item instanceof ParentModel))) {
        if (item instanceof ParentModel) {
          ParentModel parent = (ParentModel)item;
          parent.setOverlayImage(bitmap, filterType);
          thumbDirty = true;
          markDataChanged(true);
        }
        return true;
      }
      return false;
    }
  }
  /**
   * Moves oldModelId into newModelId at targetIndex while keeping its scene position, returning
   * before/after snapshots or null. A page target needs one conversion; a group target is grown,
   * or built from the item when empty, with its existing children re-expressed so they stay in
   * place.
   */
  public ArrayList reparentAndMove(int oldModelId,int newModelId,int targetIndex) {

    synchronized (lock) {
      AnimatedModel modelToMove = findModel(oldModelId);

      if (modelToMove == null) {
        modelToMove = findPage(oldModelId);
        if (modelToMove == null) {
          return null;
        }
      }
      AnimatedModel parentModel = findModel(newModelId);
      if (parentModel == null) {
        parentModel = findPage(newModelId);
        if (parentModel == null) {
          return null;
        }
      }

      // Both transforms are captured before anything changes, since later steps move ancestors and
      // the new parent.
      float[] oldItemTransform = getModelTransform(oldModelId);

      ArrayList modelz = new ArrayList();
      float[] newParentTransform = getModelTransform(newModelId);
      boolean moved = false;
      if (parentModel.parent==null){


        ModelSnapshot oldChild = new ModelSnapshot();
        ModelSnapshot oldParent = new ModelSnapshot();

        // state of the child and the new parent before the move
        saveModelState(oldModelId, oldChild, true);
        saveModelState(newModelId, oldParent, true);

        // Conversion happens before reparentModel because that call changes only the parent link;
        // the frame must already be in the new parent's space when moveModel applies it.
        float[] localChildTransform = toLocalTransform(newModelId, oldItemTransform);

        reparentModel(oldModelId, newModelId, targetIndex);

        moveModel(oldModelId, localChildTransform[0], localChildTransform[1], localChildTransform[2], localChildTransform[3], localChildTransform[4], localChildTransform[2], localChildTransform[3], true);
        setModelTiming(oldModelId, localChildTransform[7], localChildTransform[8]);

        // state of the child and the new parent after the move
        saveModelState(oldModelId, oldChild, false);
        saveModelState(newModelId, oldParent, false);

        modelz.add(oldChild);
        modelz.add(oldParent);



        moved = true;
      }
      else {

        // Counted before reparenting, so the moved model and the new parent take the two extra
        // snapshot slots.
        int commonParentCount = parentModel.children.size();
        ModelSnapshot[] initialConnections = new ModelSnapshot[commonParentCount + 2];
        for (int ii = 0; ii < commonParentCount; ii++) {
          initialConnections[ii] = new ModelSnapshot();

          int presentChild = ((AnimatedModel) parentModel.children.get(ii)).getModelId();
          saveModelState(presentChild, initialConnections[ii], true);

        }

        initialConnections[commonParentCount] = new ModelSnapshot();
        initialConnections[commonParentCount + 1] = new ModelSnapshot();

        saveModelState(oldModelId, initialConnections[commonParentCount], true);
        saveModelState(newModelId, initialConnections[commonParentCount + 1], true);

        moved = collectMovedModels(parentModel.parent.modelId, newModelId, oldItemTransform, modelz);
        if (moved) {
          if (parentModel.children.size()==0){
            // An empty group is sized to the item's rotated footprint with rotation 0.
            float[] boundingOldParentTransform = computeBoundingTransform(getBounds(oldItemTransform), oldItemTransform);
            float[] boundingNewParentTransform = toLocalTransform(parentModel.parent.getModelId(), boundingOldParentTransform);

            moveModel(newModelId, boundingNewParentTransform[0], boundingNewParentTransform[1], boundingNewParentTransform[2], boundingNewParentTransform[3], boundingNewParentTransform[4], boundingNewParentTransform[2], boundingNewParentTransform[3], true);
            setModelTiming(newModelId, boundingNewParentTransform[7], boundingNewParentTransform[8]);

            float[] localChildModelTransform = toLocalTransform(newModelId, oldItemTransform);

            reparentModel(oldModelId, newModelId, targetIndex);

            moveModel(oldModelId, localChildModelTransform[0], localChildModelTransform[1], localChildModelTransform[2], localChildModelTransform[3], localChildModelTransform[4], localChildModelTransform[2], localChildModelTransform[3], true);
            setModelTiming(oldModelId, localChildModelTransform[7], localChildModelTransform[8]);
            // toLocalTransform yields the exclusive-or of flips; when the model's own flip differs
            // from the needed local flip it is toggled to match.
            if (modelToMove.flipX != localChildModelTransform[5]) {
              toggleBold(oldModelId);
            }
            if (modelToMove.flipY != localChildModelTransform[6]) {
              toggleItalic(oldModelId);
            }

          }
          else {
            ArrayList itemz = new ArrayList();

            for (int ii = 0; ii < parentModel.children.size(); ii++) {
              float[] currentChildTransform = getModelTransform(((AnimatedModel) parentModel.children.get(ii)).modelId);
              itemz.add(currentChildTransform);

            }

            float[] newBoundingTransform = computeBoundingTransform(newParentTransform, oldItemTransform);
            float[] oldBoundingTransform = toLocalTransform(parentModel.parent.getModelId(), newBoundingTransform);
            moveModel(newModelId, oldBoundingTransform[0], oldBoundingTransform[1], oldBoundingTransform[2], oldBoundingTransform[3], oldBoundingTransform[4], oldBoundingTransform[2], oldBoundingTransform[3], true);
            setModelTiming(newModelId, oldBoundingTransform[7], oldBoundingTransform[8]);
            for (int ii = 0; ii < parentModel.children.size(); ii++) {
              float[] currentChildTransform2 = (float[]) itemz.get(ii);
              float[] localNewChildTransform = toLocalTransform(newModelId, currentChildTransform2);
              if(debugLog) {
                Log.i("MoveModel", " "+"Requesting Moving Existing Child Model "+((AnimatedModel) parentModel.children.get(ii)).modelId);
              }
              moveModel(((AnimatedModel) parentModel.children.get(ii)).modelId, localNewChildTransform[0], localNewChildTransform[1], localNewChildTransform[2], localNewChildTransform[3], localNewChildTransform[4], localNewChildTransform[2], localNewChildTransform[3], true);

              setModelTiming(((AnimatedModel) parentModel.children.get(ii)).modelId, localNewChildTransform[7], localNewChildTransform[8]);
            }
            float[] localChildTransform = toLocalTransform(newModelId, oldItemTransform);
            if(debugLog) {Log.i("MoveModel", " "+"Request to Change models Parent "+oldModelId+" to "+newModelId);}
            reparentModel(oldModelId, newModelId, targetIndex);

            if(debugLog) {Log.i("MoveModel", " "+"Requesting Moving New Child Model "+oldModelId );}

            moveModel(oldModelId, localChildTransform[0], localChildTransform[1], localChildTransform[2], localChildTransform[3], localChildTransform[4], localChildTransform[2], localChildTransform[3], true);
            setModelTiming(oldModelId, localChildTransform[7], localChildTransform[8]);
            if (modelToMove.flipX != localChildTransform[5]) {
              toggleBold(oldModelId);
            }
            if (modelToMove.flipY != localChildTransform[6]) {
              toggleItalic(oldModelId);
            }
            markDataChanged(true);
          }
          // After states for every snapshot taken earlier are appended after the ancestor
          // snapshots from collectMovedModels.
          for (int jj = 0; jj < commonParentCount + 2; jj++) {
            ModelSnapshot finishFinish = initialConnections[jj];

            // final state of the layer
            saveModelState(finishFinish.modelId,finishFinish, false);
            modelz.add(finishFinish);

          }

          moved = true;
        }
      }
      if (moved) {
        return modelz;
      }
      return null;
    }

  }

  /**
   * pageNumber counts only pages not pending removal; returns the stored start time.
   */
  public float getPageTiming(int pageNumber) {

    synchronized (lock) {
      if ((pageNumber < scene.models.size()) && (pageNumber >= 0)) {
        int newIndex = 0;

        for (AnimatedModel item : (ArrayList<AnimatedModel>) scene.models) {
          if (item.pendingRemoval) {
            continue;
          }
          if (newIndex == pageNumber) {
            return item.startTime;
          }
          newIndex++;
        }
        return -1;
      }
      return -1;
    }
  }

  public boolean setPageOverlayOpacity(int modelId, int opacity) {
    synchronized (lock) {
      AnimatedModel item = findModel(modelId);
      if (item == null) {
        item = findPage(modelId);
      }
      if ((item != null) && ((item instanceof ParentModel))) {
        if (item instanceof ParentModel) {
          ParentModel parent = (ParentModel)item;
          parent.setOverlayOpacity(opacity);
          thumbDirty = true;
          markDataChanged(true);
        }
        return true;
      }
      return false;
    }
  }

  /**
   * Needs collectChildLayouts(modelToMoveId) first. Moves the group, then fits each image or text
   * child's old scene aspect ratio into its new scene size, centred on the old centre. Other child
   * types leave null entries in the array. Example: old 0.4x0.2 stretched to 0.8x0.2 stays
   * 0.4x0.2.
   */
  public ModelChange[] getModelTransforms(int modelToMoveId, float x, float y, float width, float height, float rotation, boolean resetPivot)
  {

    ModelChange[] changes;
    AnimatedModel model = findModel(modelToMoveId);
    if (model == null) {
      throw new RuntimeException("How is the Parent not in hashmap");
    }

    moveModel(modelToMoveId, x, y, width, height, rotation, width, height, true);
    changes = new ModelChange[model.children.size()];
    for (int ii = 0; ii < model.children.size(); ii++) {
      if ((((AnimatedModel)model.children.get(ii)).type == ModelType.IMAGE) ||(((AnimatedModel)model.children.get(ii)).type == ModelType.TEXT)) {
        float[] itemGeometry = getModelTransform(((AnimatedModel)model.children.get(ii)).modelId);

        float[] childBounds = (float[])cachedTextBounds.get(ii);

        float[] oldChildTransform = (float[])cachedTextTransforms.get(ii);

        // Position comes from the old transform, which keeps each child centred where it was
        // before the group moved.
        float imagePosX = oldChildTransform[0];
        float imagePosY = oldChildTransform[1];
        float oldImagewidth = oldChildTransform[2];
        float oldImageheight = oldChildTransform[3];
        float newImagewidth = itemGeometry[2];
        float newImageheight = itemGeometry[3];
        float rotationFromNew = itemGeometry[4];

        // keep the old aspect ratio inside the new size
        float scaledHeight = newImagewidth * oldImageheight / oldImagewidth;

        if (scaledHeight > newImageheight) {
          newImagewidth = newImageheight * oldImagewidth / oldImageheight;
        } else {
          newImageheight = scaledHeight;
        }

        float newImagePosX = imagePosX + oldImagewidth / 2.0f - newImagewidth / 2.0f;
        float newImagePosY = imagePosY + oldImageheight / 2.0f - newImageheight / 2.0f;

        float[] childNewTransform = new float[] { newImagePosX, newImagePosY, newImagewidth, newImageheight, rotationFromNew, itemGeometry[5], itemGeometry[6], itemGeometry[7], itemGeometry[8] };

        float[] localChildTransform = toLocalTransform(modelToMoveId, childNewTransform);

        if(debugLog) {
          Log.i("MoveModel", ""+" "+"Requesting Moving Existing Child Model "+((AnimatedModel)model.children.get(ii)).modelId);
        }
        moveModel(((AnimatedModel)model.children.get(ii)).modelId, localChildTransform[0], localChildTransform[1], localChildTransform[2], localChildTransform[3], localChildTransform[4],localChildTransform[2],localChildTransform[3], true);
        changes[ii] = new ModelChange();
        changes[ii].modelId = ((AnimatedModel)model.children.get(ii)).modelId;
        changes[ii].oldCenterX=childBounds[0];
        changes[ii].oldCenterY=childBounds[1];
        changes[ii].oldWidth=childBounds[2];
        changes[ii].oldHeight=childBounds[3];
        changes[ii].oldRotation=childBounds[4];
        changes[ii].oldPivotX=childBounds[5];
        changes[ii].oldPivotY=childBounds[6];
        changes[ii].newCenterX=localChildTransform[0];
        changes[ii].newCenterY=localChildTransform[1];
        changes[ii].newWidth=localChildTransform[2];
        changes[ii].newHeight=localChildTransform[3];
        changes[ii].newRotation=localChildTransform[4];
        changes[ii].newPivotX=localChildTransform[2];
        changes[ii].newPivotY=localChildTransform[3];
      }
    }

    return changes;
  }

  /**
   * One level only: the node holds absolute start and duration, and each child's x is its start
   * plus the item's absolute start.
   */
  public SceneNode getLayoutTree(int itemToSearch) {
    AnimatedModel item = findModel(itemToSearch);
    boolean isPage = false;
    if (item == null) {
      item = findPage(itemToSearch);
      if (item == null) {
        throw new RuntimeException("Cannot find Model"+itemToSearch);
      }
      isPage = true;
    }
    SceneNode node = new SceneNode(itemToSearch);
    node.setThumbnail(item.bitmap);
    node.setModel(isPage ? ModelType.PAGE : item.type);
    float startTime = getModelStartTime(item);
    node.setX(startTime);
    node.setY(item.duration);
    for (int ii = 0; ii < item.children.size(); ii++) {
      AnimatedModel childItem = (AnimatedModel)item.children.get(ii);
      if (!childItem.pendingRemoval && childItem.getType()!= ModelType.WATERMARK) {
        SceneNode childNode = new SceneNode(childItem.modelId);
        childNode.setX(childItem.startTime + startTime);
        childNode.setY(childItem.duration);
        childNode.setModel(childItem.type);
        childNode.setThumbnail(childItem.bitmap);
        node.addChild(childNode);
      }
    }
    return node;
  }

  /**
   * Returns true even when no model or page matches the id.
   */
  public boolean setModelBitmap(int modelId, Bitmap bitmap) {
    AnimatedModel model = findModel(modelId);
    if (model != null) {
      model.setBitmap(bitmap);
    } else {
      model = findPage(modelId);
      if (model != null) {
        model.setBitmap(bitmap);
      }
    }
    return true;
  }

  /**
   * Needs collectChildLayouts(parentId) for the old values. Children's scene transforms are read
   * before the parent moves, then converted into the new parent frame, so children keep their
   * scene position and size; timing is not touched.
   */
  public ModelChange[] getChildTransforms(int parentId, float x, float y, float width, float height, float rotation, boolean resetPivot){
    ModelChange[] changes;
    AnimatedModel model = findModel(parentId);
    if (model == null) {
      throw new RuntimeException("How is the Parent not in hashmap");
    }

    ArrayList childTransforms = new ArrayList();

    for (int ii = 0; ii < model.children.size(); ii++) {
      float[] itemGeometry = getModelTransform(((AnimatedModel)model.children.get(ii)).modelId);
      childTransforms.add(itemGeometry);
    }
    moveModel(parentId, x, y, width, height, rotation,width,height, true);
    changes = new ModelChange[model.children.size()];

    for (int ii = 0; ii < model.children.size(); ii++) {
      float[] childBounds = (float[])cachedTextBounds.get(ii);
      float[] childItemTransform = (float[])childTransforms.get(ii);
      float[] localTransform = toLocalTransform(parentId, childItemTransform);
      if (debugLog) {
        Log.i("MoveModel", "" + " " + "Requesting Moving Existing Child Model " + ((AnimatedModel) model.children.get(ii)).modelId);
      }
      int modelId = ((AnimatedModel)model.children.get(ii)).modelId;
      moveModel(modelId,localTransform[0], localTransform[1], localTransform[2], localTransform[3], localTransform[4], localTransform[2], localTransform[3], true);

      changes[ii] = new ModelChange();
      changes[ii].modelId = ((AnimatedModel)model.children.get(ii)).modelId;
      changes[ii].oldCenterX=childBounds[0];
      changes[ii].oldCenterY=childBounds[1];
      changes[ii].oldWidth=childBounds[2];
      changes[ii].oldHeight=childBounds[3];
      changes[ii].oldRotation=childBounds[4];
      changes[ii].oldPivotX=childBounds[5];
      changes[ii].oldPivotY=childBounds[6];
      changes[ii].newCenterX=localTransform[0] + localTransform[2] / 2.0f;
      changes[ii].newCenterY=localTransform[1] + localTransform[3] / 2.0f;
      changes[ii].newWidth=localTransform[2];
      changes[ii].newHeight=localTransform[3];
      changes[ii].newRotation=localTransform[4];
      changes[ii].newPivotX=localTransform[2];
      changes[ii].newPivotY=localTransform[3];
    }
    return changes;
  }

  /**
   * Root node id 0 spans the total duration; children are visible pages with their stored start
   * times.
   */
  public SceneNode getRootLayout() {
    SceneNode root = new SceneNode(0);
    root.setThumbnail(null);
    root.setX(0);
    root.setY(getTotalDuration());
    for (int ii=0;ii < scene.models.size();ii++) {
      AnimatedModel pg = (AnimatedModel)scene.models.get(ii);
      if (!pg.pendingRemoval) {
        SceneNode childNode = new SceneNode(pg.modelId);
        childNode.setX(pg.startTime);
        childNode.setY(pg.duration);
        childNode.setModel(ModelType.PAGE);
        childNode.setThumbnail(pg.bitmap);
        root.addChild(childNode);
      }
    }
    return root;
  }

  /**
   * Replaces templateValue, case-insensitively, in every text model containing it and returns a
   * time at which a changed model is visible. If the original contains the template in upper case,
   * the replacement is upper-cased: "HELLO NAME" with "Ann" gives "HELLO ANN". A currentTime of -1
   * skips the time search.
   */
  public float replaceText(String templateValue, String userValue, float currentTime) {
    if (templateValue.isEmpty()) {
      Log.w("ChangeText", "Template value or user value is empty.");
      return currentTime;
    }
    synchronized (lock) {
      // The index is built once per template value; later calls reuse the stored matches, so text
      // models added afterwards are not found for that value.
      if ((ArrayList) textIndex.get(templateValue) == null) {
        indexTextModels(textIndex, scene.models, templateValue);
      }
      ArrayList matches = (ArrayList) textIndex.get(templateValue);
      if (matches != null) {
        Iterator iterator = matches.iterator();
        int found = 0;
        // Large starting distance so the first candidate always becomes the closest.
        float closestDistance = 9.223372E18F;
        float closestTime = currentTime;
        while (iterator.hasNext()) {
          TextMatch match = (TextMatch) iterator.next();
          AnimatedModel model = findModel(match.modelId);
          if (model instanceof TextModel) {
            String original = match.text;
            String replacement;
            if (original.contains(templateValue.toUpperCase())) {
              replacement = userValue.toUpperCase();
            } else {
              replacement = userValue;
            }
            String newText;
            try {
              TextReplacer replacer = (TextReplacer) textReplacers.get(original);
              newText = replacer == null ? original.replaceAll("(?i)" + Pattern.quote(templateValue), Matcher.quoteReplacement(replacement)) : replacer.replaceIn(templateValue, replacement);
            } catch (Exception e) {
              Log.e("ChangeText", "Invalid regex pattern: " + e.getMessage());
              CrashLogger.logException(e,
                  "Exception in Replace text , Original text = " + original + ", New Text = " + replacement
                  + " Template Value = " + templateValue);
              continue;
            }
            ((TextModel) model).setText(newText);
            ((TextModel) model).fontSizeChanged = true;
            ((TextModel) model).selected = true;
            // Once a model visible at currentTime is found, later models still get the new text
            // but the time search stops.
            if (currentTime != -1.0F && found == 0) {
              float startTime = getModelStartTimeById(model.modelId) + model.inAnimationTime;
              float endTime = model.duration + startTime;
              Log.i("TimeToRender", "Rendering Time: " + currentTime + " Start Time: " + startTime + " End Time: " + endTime);
              if (currentTime >= startTime && currentTime <= endTime) {
                found = 1;
                continue;
              }
              // The candidate is start plus twice the in time. Example: start 4 and in 0.5 give 5.
              float candidateTime = startTime + model.inAnimationTime;
              float distance = Math.abs(candidateTime - currentTime);
              if (distance < closestDistance) {
                closestTime = candidateTime;
                closestDistance = distance;
              }
            }
          }
        }
        if (found == 0) {
          currentTime = closestTime;
        }
        markDataChanged(true);
      } else {
        Log.e("SceneManager", "TextMetaData is null for templateValue: " + templateValue);
      }
      Log.i("TimeToRender", "Final Rendering Time: " + currentTime);
    }
    return currentTime;
  }

  /**
   * Sums durations of pages not pending removal.
   */
  public float getTotalDuration()
  {
    float totalTime = 0.0f;
    for (AnimatedModel item: (ArrayList<AnimatedModel>) scene.models){
      if(!item.pendingRemoval){
        totalTime+=item.duration;
      }
    }
    return totalTime;
  }

  /**
   * Requests a thumbnail without triggering a scene refresh.
   */
  public boolean markDirty() {
    synchronized (lock) {
      thumbDirty = true;
      return true;
    }
  }

  /**
   * Sets text and frame together in parent units, with pivot equal to size; any found model
   * returns true, although only text models change.
   */
  public boolean setTextContent(int modelId, String newText,PointF position,SizeF size) {
    if (newText == null) {
      Log.w("ChangeText", "New text is null or empty for modelId: " + modelId);
      return false;
    }

    synchronized (lock) {
      AnimatedModel textModel = findModel(modelId);

      if (textModel != null) {

        if (textModel instanceof TextModel) {
          ((TextModel) textModel).setText(newText);
          moveModel(modelId,position.x,position.y,size.getWidth(),size.getHeight(),textModel.getRotation(),size.getWidth(),size.getHeight(),true);
          ((TextModel) textModel).fontSizeChanged=true;
          ((TextModel) textModel).selected=true;
        }
        thumbDirty = true;
        markDataChanged(true);
        return true;
      }
      Log.w("ChangeText", "Model not found for modelId: " + modelId);
      return false;

    }
  }
  /**
   * Viewport rectangle in pixels, built from the stored offset and size.
   */
  public RectF getViewRect(){
    return new RectF(viewPortX,viewPortY,viewPortX+pageWidth,viewPortY+pageHeight);
  }

  /**
   * The colour is sent to the renderer on the next refresh that has a renderer handle.
   */
  public boolean setBackgroundColor(int r, int g, int b) {
    synchronized (lock) {

      backgroundRed = r;
      backgroundGreen = g;
      backgroundBlue = b;
      backgroundDirty = true;

      markDataChanged(true);
      return true;
    }
  }

  public boolean setTextStyle(int modelItem, TextModel.TextAlignment aligntype)
  {
    synchronized (lock){
      AnimatedModel item = findModel(modelItem);
      if(item!=null)
      {
        if(item instanceof TextModel){
          ((TextModel)item).setAlignment(aligntype);

          ((TextModel)item).fontSizeChanged=true;
        }
        thumbDirty = true;
        markDataChanged(true);
        return true;
      }
      return false;
    }
  }

  /**
   * Held weakly, so the caller must keep its own reference or callbacks silently stop.
   */
  public void setSceneListener(SceneManagerListener sceneManagerListener) {
    this.sceneListenerRef = new WeakReference(sceneManagerListener);
  }

  /**
   * Passes the value to setTextColor on a text model; any found model returns true.
   */
  public boolean setTextOutline(int modelItem, int thick)
  {
    synchronized (lock){
      AnimatedModel item = findModel(modelItem);
      if(item!=null)
      {
        if(item instanceof TextModel){
          ((TextModel)item).setTextColor(thick);
          ((TextModel)item).fontSizeChanged=true;
          thumbDirty = true;
        }
        thumbDirty = true;
        markDataChanged(true);
        return true;
      }
      return false;
    }
  }

  /**
   * Passes the four ints to setBackgroundColor on a text model; other types return false.
   */
  public boolean setTextPadding(int modelId, int bgPaddingLeft, int bgPaddingTop, int bgPaddingRight, int bgPaddingBottom) {
    synchronized (lock) {
      AnimatedModel item = findModel(modelId);
      if (item == null) {
        item = findPage(modelId);
      }
      if ((item != null) && ((item instanceof TextModel))) {
        if (item instanceof TextModel) {
          TextModel parent = (TextModel)item;
          parent.setBackgroundColor(bgPaddingLeft, bgPaddingTop,bgPaddingRight,bgPaddingBottom);
          thumbDirty = true;
          markDataChanged(true);
        }
        return true;
      }
      return false;
    }
  }

  public boolean setTypeface(int modelItem, Typeface typeface) {
    synchronized (lock){
      AnimatedModel item=findModel(modelItem);
      if(item!=null)
      {
        if(item instanceof TextModel){
          ((TextModel)item).setTypeface(typeface);
          ((TextModel)item).fontSizeChanged=true;
        }
        thumbDirty = true;
        markDataChanged(true);
        return true;
      }
      return false;
    }
  }

  /**
   * Delegates to the model's hitTest; page ids return false.
   */
  public boolean applyModelAnimation(int modelId, int windowIn, int endIn, int windowOut, int endOut, boolean addEffect, boolean attack){
    AnimatedModel model = findModel(modelId);
    if (model !=null){
      return model.hitTest(windowIn, endIn, windowOut, endOut, addEffect, attack);
    }else
      return false;

  }

  public void setRenderTime(float time) {
    renderTime = time;
  }

  public boolean setTextSpacing(int modelItem, float spacing) {
    synchronized (lock)
    {
      AnimatedModel item = findModel(modelItem);
      if(item!=null)
      {
        if(item instanceof TextModel){
          ((TextModel)item).setLetterSpacing(spacing);
          ((TextModel)item).fontSizeChanged=true;
          thumbDirty = true;
          markDataChanged(true);
          return true;
        }
        return false;
      }
      return false;
    }
  }
  /**
   * Caller holds the lock. Order: clear dataChanged and progress, push the background colour,
   * create the native scene if needed, then remove pages pending removal or initialize/update the
   * others, send any page reorder, and notify loading start and end.
   */
  private void refreshScene(Context context) {
    loadProgress = 0.0f;
    markDataChanged(false);
    if (backgroundDirty && rendererHandle != -1) {
      backgroundDirty = false;
      NativeBrigde.setRendererBackgroundColor(rendererHandle,backgroundRed,backgroundGreen,backgroundBlue);
    }
    // A removed scene skips creation, but the page loop below still runs.
    if (scene.removed) {
      if(debugLog) {Log.i("SceneManager","Remove The Entire Scene");}
    } else if (scene.nativeId == -1) {
      if (sceneListenerRef != null && sceneListenerRef.get() != null) {
        ((SceneManagerListener) sceneListenerRef.get()).isInitializing(true);
      }
      scene.nativeId = NativeBrigde.addScene(rendererHandle,scene.name);
      if (sceneListenerRef != null && sceneListenerRef.get() != null) {
        ((SceneManagerListener) sceneListenerRef.get()).isInitializing(false);
      }
    }
    if (sceneListenerRef != null && sceneListenerRef.get() != null) {
      ((SceneManagerListener) sceneListenerRef.get()).isSceneLoading(template,true,getTotalDuration());
    }
    // An explicit iterator allows removing pages during the walk.
    Iterator<AnimatedModel> it = scene.models.iterator();

    while (it.hasNext()) {
      AnimatedModel item = it.next();
      if (item.pendingRemoval) {
        // Children are removed natively before their page; a page whose native removal fails stays
        // in the list and is retried on the next refresh.
        item.removeChildren(scene.nativeId);

        long nativeId = item.nativeId;
        if (nativeId == -1) {
          it.remove();
        } else {
          boolean removed = NativeBrigde.removeModel(scene.nativeId,nativeId);
          if (removed) {
            it.remove();
          }
        }
      } else {
        if (item.nativeId == -1) {
          if (sceneListenerRef != null && sceneListenerRef.get() != null) {
            ((SceneManagerListener) sceneListenerRef.get()).isInitializing(true);
          }
          // New pages are initialised and then updated once so their tree is pushed in the same
          // pass.
          item.initialize(context,scene.nativeId,pageWidth,pageHeight,viewPortX,viewPortY);
          if (sceneListenerRef != null && sceneListenerRef.get() != null) {
            ((SceneManagerListener) sceneListenerRef.get()).isInitializing(false);
          }
          item.updateTree(context,scene.nativeId,pageWidth,pageHeight,viewPortX,viewPortY,item.flipX,item.flipY);
        } else {
          // Each dirty flag is applied and then cleared, so an unchanged page only gets the
          // updateTree call below.
          if (item.inAnimationDirty) {
            item.applyInAnimation(context);

            item.inAnimationDirty = false;
          }
          if (item.outAnimationDirty) {
            item.applyOutAnimation(context);

            item.outAnimationDirty = false;
          }
          if (item.loopAnimationDirty) {
            item.applyLoopAnimation(context);

            item.loopAnimationDirty = false;
          }
          if (item.timingDirty) {
            item.applyTiming();

            item.timingDirty = false;
          }
          if ((item instanceof ParentModel)) {
            ParentModel parentItem = (ParentModel)item;
            if (parentItem.backgroundChanged) {
              parentItem.applyBackground();
            }
            if (parentItem.blurChanged) {
              parentItem.applyBackgroundBlur();
            }
            if (parentItem.tileScaleChanged) {
              parentItem.applyBackgroundTileScale();
            }
            if (parentItem.overlayChanged) {
              parentItem.applyOverlay();
            }
            if (parentItem.overlayOpacityChanged) {
              parentItem.applyOverlayOpacity();
            }
          }
          if (item.parentDirty) {
            item.applyParent();
            item.parentDirty = false;
          }
          if (item.orderDirty) {
            item.reorderChildren();
            item.orderDirty = false;
          }
          if (item.visibilityDirty) {
            item.applyVisibility();
            item.visibilityDirty = false;
          }

          item.updateTree(context,scene.nativeId,pageWidth,pageHeight,viewPortX,viewPortY,item.flipX,item.flipY);
        }
      }
    }
    // The flag stays set when the native call reports it was not processed, so the reorder is sent
    // again next refresh.
    if ((scene.nativeId != -1) && (scene.changed)) {
      boolean processed = NativeBrigde.changePageSequence(scene.nativeId);

      if (processed) {
        scene.changed = false;
     }
    }
    if (sceneListenerRef != null && sceneListenerRef.get() != null) {
      ((SceneManagerListener) sceneListenerRef.get()).isSceneLoading(template,false,getTotalDuration());
    }
  }
}
