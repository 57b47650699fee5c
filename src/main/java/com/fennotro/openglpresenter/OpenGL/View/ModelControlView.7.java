package com.fennotro.openglpresenter.OpenGL.View;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayList;

/* 
ModelControlView is a custom ViewGroup that holds the placed views,
shows alignment guides between them and snaps a resized view to those guides.
*/

class ModelControlView extends ViewGroup 
{

     // === Fields Declaration ===

    // Guide Helpers
    boolean guidesVisible=false;
    /**
     * The guide opacity falls to 0 when the distance reaches this value.
     */
    int snapThreshold = 20; // Upper bound for the guide search distance; also the range over which guide references fade out.
    /**
     * For example, a 540 px diagonal on a 1080 px screen gives a snap distance of 8*540/1080 = 4
     * px.
     */
    int snapTolerance = 8; // Snap distance factor, scaled by the diagonal length relative to the screen width.
    ModelControlView leftNeighbor = null; // View matched on the left guide.
    ModelControlView rightNeighbor = null; // View matched on the right guide.
    ModelControlView centerNeighbor = null; // View matched on the vertical center guide (center X).
    ModelControlView parentView = null; // View matched on the top guide.
    ModelControlView bottomNeighbor = null; // View matched on the bottom guide.
    ModelControlView centerVNeighbour = null; // View matched on the horizontal center guide (center Y).


    // Handles
    View rotateHandle, deleteHandle ,leftHandle ,rightHandle, bottomHandle2, arrowLeft;
    
    // Border & Highlight
    int borderWidth =10;
    int handleSize = 30;
    boolean highlighted = false;
    /**
     * This is the opacity of a reference view exactly on its guide.
     */
    int maxAlpha = 255; // Maximum opacity passed to the views used as guide references.

    // State & Data
    SelectionState state = SelectionState.NONE;
    float x=0.0f,y=0.0f, rotation2=0.0f; // rotation2 is the rotation in degrees.

    ArrayList guidelines = new ArrayList<GuideLine>(); // Guide lines currently collected.
    /**
     * For a bound under 2*200 = 400 px, the two inset points pass each other.
     */
    int guideInset = 200; // Inset of the guide reference points from the bounds, and how far guide lines extend past them.
    int groupIndex;

    /**
     * A guide segment. Matching uses start.x for vertical guides and start.y for horizontal ones.
     */
    class GuideLine
    {
        /**
         * A null start means no guide was found.
         */
        PointF start, end;
    }

    /*
    Handles alignment and snapping while a corner of the given view is dragged near other views.
    It finds the nearest edge or center guides, snaps the proposed bounds to the closest one,
    and, while the movement is still going on, links the matching guides; at the end of the movement the guides are cleared.
    */
    RectF snapAndGuide(ModelControlView other, float left, float top, float right, float bottom, boolean endMovement, int type) { // type 1-4 selects the dragged corner
        // Guides and neighbours start empty on every call, so nothing from a previous move event
        // is drawn again.
        guidelines.clear(); 
        resetGuideState(); // clear the values that have been harvested from previous guides

        RectF proposed = new RectF(left, top, right, bottom); // bounds proposed by this move event
        // If type is outside 1 to 4, P1 and P2 stay at (0,0). The length and snapLength are then
        // 0, and no type block below changes proposed.
        PointF P1 = new PointF(); // Reference point near the dragged corner
        PointF P2 = new PointF(); // Reference point near the opposite corner
        // Determine which two inset corner points (P1, P2) to use, rotated around the center by the view's rotation.
        switch (type) { 
            case 1: // P1 near top-left, P2 near bottom-right
                // rotation2 is in degrees and converted to radians. The points rotate with the
                // dragged view around its proposed centre.
                P1=rotatePoint(new PointF(proposed.left + guideInset, proposed.top + guideInset), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                P2=rotatePoint(new PointF(proposed.right - guideInset, proposed.bottom - guideInset), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                break;
            case 2: // P1 near top-right, P2 near bottom-left
                P1=rotatePoint(new PointF(proposed.right - guideInset, proposed.top + guideInset), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                P2=rotatePoint(new PointF(proposed.left + guideInset, proposed.bottom - guideInset), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                break;
            case 3: // P1 near bottom-left, P2 near top-right
                P1=rotatePoint(new PointF(proposed.left + guideInset, proposed.bottom - guideInset), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                P2=rotatePoint(new PointF(proposed.right - guideInset, proposed.top + guideInset), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                break;
            case 4: // P1 near bottom-right, P2 near top-left
                P1=rotatePoint(new PointF(proposed.right - guideInset, proposed.bottom - guideInset), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                P2=rotatePoint(new PointF(proposed.left + guideInset, proposed.top + guideInset), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                break;
        }
        // For example, P1 at (300,300) and P2 at (700,600) give a length of 500.
        float length=(float) (Math.sqrt(Math.pow(P1.x - P2.x, 2) + Math.pow(P1.y - P2.y, 2))); // Length of the diagonal between P1 and P2.
        // The snap distance grows with the view size. With a length of 500 on a 1080 px wide
        // screen, snapLength = 8*500/1080 ≈ 3.7 px.
        float snapLength= (float)snapTolerance * length/Utils.getScreenWidth(getContext()); // Convert the tolerance into a distance based on screen and diagonal scale.

        int result = (getChildCount()-1);
        float  minimumDiffCentreV, minimumDiffCentreH, minimumDiffTop, minimumDiffLeft, minimumDiffRight, minimumDiffBottom; 
        // 100000 marks an axis with no match. An unmatched axis therefore never beats a matched
        // one in the comparison below.
        minimumDiffCentreV = minimumDiffCentreH = minimumDiffTop = minimumDiffLeft = minimumDiffRight = minimumDiffBottom = 100000;

        GuideLine guideLineLeft = null;
        GuideLine guideLineRight = null;
        GuideLine guideLineTop = null;
        GuideLine guideLineBottom = null;
        GuideLine guideLineCenterVertical = null;
        GuideLine guideLineCenterHorizontal = null;

        // The loop counts down from the last child and stops before index 0, so the first child is
        // never checked.
        for (int i = result; i > 0; i--) {
            // The dragged view is skipped, or it would match its own edges. Hidden children and
            // non-ModelControlView children cannot serve as guides.
            if (!(getChildAt(i) instanceof ModelControlView) || getChildAt(i) == other || getChildAt(i).getVisibility() != VISIBLE) continue; // Skip views that cannot be guides
            ModelControlView child = (ModelControlView) getChildAt(i);

            // Bounds of the child; its rotation is passed separately
            RectF childRect = new RectF(child.getLeft() , child.getTop(), child.getRight() , child.getBottom() );
            // Check Left Edges
            GuideLine guideLine = guideForRect(childRect, child.rotation2, P1.x, false);
            // The current minimum is passed in, so a child only replaces the stored guide when it
            // is closer. Each axis ends with its closest child.
            if (isWithinSnapRange(P1.x, guideLine.start.x, minimumDiffLeft)) {
              minimumDiffLeft = Math.abs(guideLine.start.x - P1.x); // difference in x
              leftNeighbor = child;
              guideLineLeft=guideLine;
            }
            // Check Right Edges
            guideLine = guideForRect(childRect, child.rotation2, P1.x, false);
            if (isWithinSnapRange(P1.x, guideLine.start.x, minimumDiffRight)) {
              minimumDiffRight = Math.abs(guideLine.start.x - P1.x); // difference in x
              rightNeighbor = child;
              guideLineRight=guideLine;
            }
            // Check Top Edges
            guideLine = guideForRect(childRect, child.rotation2, P1.y, true);
            if (isWithinSnapRange(P1.y, guideLine.start.y, minimumDiffTop)) {
              minimumDiffTop = Math.abs(guideLine.start.y - P1.y); // difference in y
              parentView = child;
              guideLineTop=guideLine;
            }
            // Check Bottom Edges
            guideLine = guideForRect(childRect, child.rotation2, P1.y, true);
            if (isWithinSnapRange(P1.y, guideLine.start.y, minimumDiffBottom)) {
              minimumDiffBottom = Math.abs(guideLine.start.y - P1.y);// difference in y
              bottomNeighbor = child;
              guideLineBottom=guideLine;
            }

            // Check Horizontal Center (center Y)
            guideLine = guideForRect(childRect, child.rotation2, proposed.centerY(), true);
            if (isWithinSnapRange(proposed.centerY(), guideLine.start.y, minimumDiffCentreH)) {
              minimumDiffCentreH = Math.abs(guideLine.start.y - proposed.centerY()); // difference in y
              centerVNeighbour = child;
              guideLineCenterHorizontal=guideLine;
            }
            // Check Vertical Center (center X)
            guideLine = guideForRect(childRect, child.rotation2, proposed.centerX(), false);
            if (isWithinSnapRange(proposed.centerX(), guideLine.start.x, minimumDiffCentreV)) {
              minimumDiffCentreV = Math.abs(guideLine.start.x - proposed.centerX()); // difference in x
              centerNeighbor = child;
              guideLineCenterVertical=guideLine;
            }
          
        } // End of loop checking all child views for neighbours L,R,T,B and centres

        // Guides of this view itself replace the child guides when found
        GuideLine result2 = findNearestGuide(P1.x, Math.min(minimumDiffLeft, snapThreshold), false); // Check Left
        // A null start means findNearestGuide found no guide inside the radius. The child match is
        // then kept.
        if(result2.start!=null){ guideLineLeft=result2;
         minimumDiffLeft = Math.abs(result2.start.x - P1.x);
         leftNeighbor=this;
        }
        result2 = findNearestGuide(P1.x, Math.min(minimumDiffRight, snapThreshold), false); // Check Right
        if(result2.start!=null){ guideLineRight=result2;
         minimumDiffRight = Math.abs(result2.start.x - P1.x);
         rightNeighbor=this;
        }
        result2 = findNearestGuide(P1.y, Math.min(minimumDiffTop, snapThreshold), true); // Check Top
        if(result2.start!=null){ guideLineTop=result2;
         minimumDiffTop = Math.abs(result2.start.y - P1.y);
         parentView=this;
        }
        result2 = findNearestGuide(P1.y, Math.min(minimumDiffBottom, snapThreshold), true); // Check Bottom
        if(result2.start!=null){ guideLineBottom=result2;
         minimumDiffBottom = Math.abs(result2.start.y - P1.y);
         bottomNeighbor=this;
        }
        result2 =findNearestGuide(proposed.centerX(), Math.min(minimumDiffCentreV , snapThreshold), false); // Check Vertical centre 
        if(result2.start!=null){ guideLineCenterVertical=result2;
         minimumDiffCentreV = Math.abs(result2.start.x - proposed.centerX());
         centerNeighbor=this;
        }
        result2 = findNearestGuide(proposed.centerY(), Math.min(minimumDiffCentreH , snapThreshold), true); // Check Horizontal Center
        if(result2.start!=null){ guideLineCenterHorizontal=result2;
         minimumDiffCentreH = Math.abs(result2.start.y - proposed.centerY());
         centerVNeighbour=this;
        }

        Log.i("RKCENTERSCALE", "minimumDiff left" + minimumDiffLeft +"right"+ minimumDiffRight+
        "top" + minimumDiffTop+"centerV"+minimumDiffCentreV+
        "bottom"+minimumDiffBottom+" hor"+minimumDiffCentreH);


        // Process Left Snapping if can snap to left within snap range
        if (minimumDiffLeft <= minimumDiffCentreV && minimumDiffLeft <= minimumDiffTop && minimumDiffLeft <= minimumDiffCentreH && minimumDiffLeft <= minimumDiffRight && minimumDiffLeft <= minimumDiffBottom) {
          // The minimum alone is not enough. It must also be within snapLength, and the neighbour
          // must be set; otherwise proposed is returned as dragged.
          if(minimumDiffLeft<=snapLength &&  leftNeighbor!=null ){
              // Width and height are reduced by guideInset*2 because P1 and P2 are inset points,
              // not corners. A bound under 400 px gives a negative size here.
              PointF intersectIntent= projectPointOnLine(P2, P1, guideLineLeft.start.x, proposed.width()-guideInset*2, proposed.height()-guideInset*2, false); // false: project value on X axis
              // Skip snapping when the resulting size would be too small
              if(!(intersectIntent.y< 10||intersectIntent.x< 10 )){
                // The projection works between the inset points, so guideInset*2 is added back to
                // get the full size. For example, an intersect of (300, 200) with guideInset 200
                // gives a width of 700 and a height of 600.
                float XDX=intersectIntent.x+ guideInset*2;
                float X = intersectIntent.y + guideInset*2;
                // The corner opposite the dragged one stays fixed on screen. For type 1 the new
                // centre is placed XDX/2 and X/2 in from the old bottom-right and rotated with the
                // view. The old rotated bottom-right is then rotated back around that new centre,
                // so after the view rotates again that corner lands where it was.
                if (type==1){
                  intersectIntent=rotatePoint(  new PointF(proposed.right-( XDX)/2, proposed.bottom-(X)/2) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                  PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.right, proposed.bottom), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                  // The (int) casts drop the fraction of the anchored corner. The opposite side is
                  // the anchor minus or plus XDX and X, so the width and height stay exactly the
                  // snapped size.
                  proposed.right=(int) (P3.x );
                  proposed.left= (int) (P3.x) -(XDX);
                  proposed.bottom=(int) (P3.y);
                  proposed.top=(int) (P3.y) -(X);
                }
                else if (type==2){
                  intersectIntent=rotatePoint(  new PointF(proposed.left+( XDX)/2, proposed.bottom-(X)/2) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                  PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.left, proposed.bottom), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                  proposed.left=(int) (P3.x);
                  proposed.right= (int) (P3.x) +(XDX);
                  proposed.bottom=(int) (P3.y);
                  proposed.top=(int) (P3.y) -(X);
                }else if (type==3){
                  intersectIntent=rotatePoint(  new PointF(proposed.right-(XDX)/2, proposed.top+(X)/2) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                  PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.right, proposed.top), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                  proposed.right=(int) (P3.x);
                  proposed.left= (int) (P3.x) -(XDX);
                  proposed.top=(int) (P3.y);
                  proposed.bottom=(int) (P3.y) +(X);
                }else if (type==4){
                  intersectIntent=rotatePoint(  new PointF(proposed.left+(XDX)/2, proposed.top+(X/2)) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                  PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.left, proposed.top), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                  proposed.left=(int) (P3.x);
                  proposed.right= (int) (P3.x) +(XDX);
                  proposed.top=(int) (P3.y);
                  proposed.bottom=(int) (P3.y) +(X);
                }
                Log.i("RKSCALESNAP"," snapped"+proposed);
              }
            }
          // The winning axis keeps its neighbour. Every other neighbour is passed through
          // validNeighbor before guides are drawn.
          centerNeighbor=validNeighbor(centerNeighbor);
          rightNeighbor= validNeighbor(rightNeighbor);
          parentView=validNeighbor(parentView);
          bottomNeighbor=validNeighbor(bottomNeighbor);
          centerVNeighbour=validNeighbor(centerVNeighbour);
        } // Process Right snapping if can snap to right within snap range
        else if (minimumDiffRight <= minimumDiffCentreV && minimumDiffRight <= minimumDiffTop && minimumDiffRight <= minimumDiffCentreH && minimumDiffRight <= minimumDiffLeft && minimumDiffRight <= minimumDiffBottom) {
          if(minimumDiffRight<=snapLength &&  rightNeighbor!=null ){
              PointF intersectIntent= projectPointOnLine(P2, P1, guideLineRight.start.x, proposed.width()-guideInset*2, proposed.height()-guideInset*2, false); // false: project value on X axis
              // Skip snapping when the resulting size would be too small
              if(!(intersectIntent.y< 10 ||intersectIntent.x< 10 )){
                float XDX=intersectIntent.x+ guideInset*2;
                float X = intersectIntent.y + guideInset*2;
                if (type==1){
                  intersectIntent=rotatePoint(  new PointF(proposed.right-( XDX)/2, proposed.bottom-(X)/2) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                  PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.right, proposed.bottom), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                  proposed.right=(int) (P3.x );
                  proposed.left= (int) (P3.x) -(XDX);
                  proposed.bottom=(int) (P3.y);
                  proposed.top=(int) (P3.y) -(X);
                }
                else if (type==2){
                  intersectIntent=rotatePoint(  new PointF(proposed.left+( XDX)/2, proposed.bottom-(X)/2) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                  PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.left, proposed.bottom), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                  proposed.left=(int) (P3.x);
                  proposed.right= (int) (P3.x) +(XDX);
                  proposed.bottom=(int) (P3.y);
                  proposed.top=(int) (P3.y) -(X);
                }else if (type==3){
                  intersectIntent=rotatePoint(  new PointF(proposed.right-(XDX)/2, proposed.top+(X)/2) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                  PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.right, proposed.top), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                  proposed.right=(int) (P3.x);
                  proposed.left= (int) (P3.x) -(XDX);
                  proposed.top=(int) (P3.y);
                  proposed.bottom=(int) (P3.y) +(X);
                }else if (type==4){
                  intersectIntent=rotatePoint(  new PointF(proposed.left+(XDX)/2, proposed.top+(X/2)) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                  PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.left, proposed.top), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                  proposed.left=(int) (P3.x);
                  proposed.right= (int) (P3.x) +(XDX);
                  proposed.top=(int) (P3.y);
                  proposed.bottom=(int) (P3.y) +(X);
                }
                Log.i("RKSCALESNAP"," snapped"+proposed);
              }
          }
          centerNeighbor=validNeighbor(centerNeighbor);
          leftNeighbor= validNeighbor(leftNeighbor);
          parentView=validNeighbor(parentView);
          bottomNeighbor=validNeighbor(bottomNeighbor);
          centerVNeighbour=validNeighbor(centerVNeighbour);
        } // process top snapping
        else if (minimumDiffTop <= minimumDiffCentreH && minimumDiffTop <= minimumDiffLeft && minimumDiffTop <= minimumDiffCentreV && minimumDiffTop <=minimumDiffRight && minimumDiffTop <= minimumDiffBottom) {
          if(minimumDiffTop<=snapLength && parentView!=null ){
            PointF intersectIntent= projectPointOnLine(P2,P1, guideLineTop.start.y, proposed.width()-guideInset*2, proposed.height()-guideInset*2, true); // true for Y axis
            // Skip snapping when the resulting size would be too small
            if(!(intersectIntent.y< 10 ||intersectIntent.x< 10 )){
              float XDX=intersectIntent.x+ guideInset*2;
              float X = intersectIntent.y + guideInset*2;
              if (type==1){
                intersectIntent=rotatePoint(  new PointF(proposed.right-( XDX)/2, proposed.bottom-(X)/2) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.right, proposed.bottom), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                proposed.right=(int) (P3.x );
                proposed.left= (int) (P3.x) -(XDX);
                proposed.bottom=(int) (P3.y);
                proposed.top=(int) (P3.y) -(X);
              }
              else if (type==2){
                intersectIntent=rotatePoint(  new PointF(proposed.left+( XDX)/2, proposed.bottom-(X)/2) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.left, proposed.bottom), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                proposed.left=(int) (P3.x);
                proposed.right= (int) (P3.x) +(XDX);
                proposed.bottom=(int) (P3.y);
                proposed.top=(int) (P3.y) -(X);
              }else if (type==3){
                intersectIntent=rotatePoint(  new PointF(proposed.right-(XDX)/2, proposed.top+(X)/2) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.right, proposed.top), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                proposed.right=(int) (P3.x);
                proposed.left= (int) (P3.x) -(XDX);
                proposed.top=(int) (P3.y);
                proposed.bottom=(int) (P3.y) +(X);
              }else if (type==4){
                intersectIntent=rotatePoint(  new PointF(proposed.left+(XDX)/2, proposed.top+(X/2)) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.left, proposed.top), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                proposed.left=(int) (P3.x);
                proposed.right= (int) (P3.x) +(XDX);
                proposed.top=(int) (P3.y);
                proposed.bottom=(int) (P3.y) +(X);
              }
              Log.i("RKSCALESNAP"," snapped"+proposed);
            }
          }
          centerNeighbor=validNeighbor(centerNeighbor);
          rightNeighbor= validNeighbor(rightNeighbor);
          leftNeighbor=validNeighbor(leftNeighbor);
          bottomNeighbor=validNeighbor(bottomNeighbor);  
          centerVNeighbour=validNeighbor(centerVNeighbour);
        } // process bottom snapping
        else if (minimumDiffBottom <= minimumDiffCentreH && minimumDiffBottom <= minimumDiffLeft && minimumDiffBottom <= minimumDiffCentreV && minimumDiffBottom <= minimumDiffRight && minimumDiffBottom <= minimumDiffTop) {
          if(minimumDiffBottom<=snapLength && bottomNeighbor!=null ){
            PointF intersectIntent= projectPointOnLine(P2,P1, guideLineBottom.start.y, proposed.width()-guideInset*2, proposed.height()-guideInset*2, true); // true for Y axis
            // Skip snapping when the resulting size would be too small
            if(!(intersectIntent.y< 10 ||intersectIntent.x< 10 )){
              float XDX=intersectIntent.x+ guideInset*2;
              float X = intersectIntent.y + guideInset*2;
              if (type==1){
                intersectIntent=rotatePoint(  new PointF(proposed.right-( XDX)/2, proposed.bottom-(X)/2) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.right, proposed.bottom), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                proposed.right=(int) (P3.x );
                proposed.left= (int) (P3.x) -(XDX);
                proposed.bottom=(int) (P3.y);
                proposed.top=(int) (P3.y) -(X);
              }
              else if (type==2){
                intersectIntent=rotatePoint(  new PointF(proposed.left+( XDX)/2, proposed.bottom-(X)/2) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.left, proposed.bottom), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                proposed.left=(int) (P3.x);
                proposed.right= (int) (P3.x) +(XDX);
                proposed.bottom=(int) (P3.y);
                proposed.top=(int) (P3.y) -(X);
              }else if (type==3){
                intersectIntent=rotatePoint(  new PointF(proposed.right-(XDX)/2, proposed.top+(X)/2) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.right, proposed.top), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                proposed.right=(int) (P3.x);
                proposed.left= (int) (P3.x) -(XDX);
                proposed.top=(int) (P3.y);
                proposed.bottom=(int) (P3.y) +(X);
              }else if (type==4){
                intersectIntent=rotatePoint(  new PointF(proposed.left+(XDX)/2, proposed.top+(X/2)) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.left, proposed.top), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                proposed.left=(int) (P3.x);
                proposed.right= (int) (P3.x) +(XDX);
                proposed.top=(int) (P3.y);
                proposed.bottom=(int) (P3.y) +(X);
              }
              Log.i("RKSCALESNAP"," snapped"+proposed);
            }
          }
          centerNeighbor=validNeighbor(centerNeighbor);
          rightNeighbor= validNeighbor(rightNeighbor);
          leftNeighbor=validNeighbor(leftNeighbor);
          parentView=validNeighbor(parentView);  
          centerVNeighbour=validNeighbor(centerVNeighbour);
        }// process vertical center
        else if (minimumDiffCentreV < minimumDiffLeft && minimumDiffCentreV < minimumDiffCentreH && minimumDiffCentreV < minimumDiffTop && minimumDiffCentreV <= minimumDiffRight && minimumDiffCentreV <= minimumDiffBottom) {
          // The centre branches project from the proposed centre instead of P1, so the result is a
          // half extent around the centre.
          if(minimumDiffCentreV<=snapLength && centerNeighbor!=null ){
            PointF intersectIntent= projectPointOnLine(P2, new PointF(proposed.centerX(),proposed.centerY()), guideLineCenterVertical.start.x, proposed.width()-guideInset*2, proposed.height()-guideInset*2, false); // false because need value on X axis
            float XDX=intersectIntent.x*2;// Times two as the diff is based on the centred value
            float X = intersectIntent.y*2;
            // Skip snapping when the resulting size would be too small
            if(!( X< 10 || XDX< 10 )){
              XDX=XDX+ guideInset*2;
              X = X + guideInset*2;
              if (type==1){
                intersectIntent=rotatePoint(  new PointF(proposed.right-( XDX)/2, proposed.bottom-(X)/2) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.right, proposed.bottom), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                proposed.right=(int) (P3.x );
                proposed.left= (int) (P3.x) -(XDX);
                proposed.bottom=(int) (P3.y);
                proposed.top=(int) (P3.y) -(X);
              }
              else if (type==2){
                intersectIntent=rotatePoint(  new PointF(proposed.left+( XDX)/2, proposed.bottom-(X)/2) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.left, proposed.bottom), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                proposed.left=(int) (P3.x);
                proposed.right= (int) (P3.x) +(XDX);
                proposed.bottom=(int) (P3.y);
                proposed.top=(int) (P3.y) -(X);
              }else if (type==3){
                intersectIntent=rotatePoint(  new PointF(proposed.right-(XDX)/2, proposed.top+(X)/2) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.right, proposed.top), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                proposed.right=(int) (P3.x);
                proposed.left= (int) (P3.x) -(XDX);
                proposed.top=(int) (P3.y);
                proposed.bottom=(int) (P3.y) +(X);
              }else if (type==4){
                intersectIntent=rotatePoint(  new PointF(proposed.left+(XDX)/2, proposed.top+(X/2)) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.left, proposed.top), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                proposed.left=(int) (P3.x);
                proposed.right= (int) (P3.x) +(XDX);
                proposed.top=(int) (P3.y);
                proposed.bottom=(int) (P3.y) +(X);
              }
              Log.i("RKSCALESNAP"," snapped"+proposed);
            }
          }
          rightNeighbor= validNeighbor(rightNeighbor);
          leftNeighbor=validNeighbor(parentView=validNeighbor(parentView));
          bottomNeighbor=validNeighbor(bottomNeighbor);  
          centerVNeighbour=validNeighbor(centerVNeighbour);
        } // process horizontal center
        else if (minimumDiffCentreH < minimumDiffLeft && minimumDiffCentreH < minimumDiffCentreV && minimumDiffCentreH < minimumDiffTop && minimumDiffCentreH <= minimumDiffRight && minimumDiffCentreH <= minimumDiffBottom) {
          if(minimumDiffCentreH<=snapLength && centerVNeighbour!=null ){
            PointF intersectIntent= projectPointOnLine(P2, new PointF(proposed.centerX(),proposed.centerY()), guideLineCenterHorizontal.start.y, proposed.width()-guideInset*2, proposed.height()-guideInset*2, true); // true because need value on Y axis
            float XDX=intersectIntent.x*2; // Times two as the diff is based on the centred value
            float X = intersectIntent.y*2;
            // Skip snapping when the resulting size would be too small
            if(!( X < 10 || XDX < 10 )){
              XDX= XDX+ guideInset*2;
              X = X + guideInset*2;
              if (type==1){
                intersectIntent=rotatePoint(  new PointF(proposed.right-( XDX)/2, proposed.bottom-(X)/2) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.right, proposed.bottom), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                proposed.right=(int) (P3.x );
                proposed.left= (int) (P3.x) -(XDX);
                proposed.bottom=(int) (P3.y);
                proposed.top=(int) (P3.y) -(X);
              }
              else if (type==2){
                intersectIntent=rotatePoint(  new PointF(proposed.left+( XDX)/2, proposed.bottom-(X)/2) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.left, proposed.bottom), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                proposed.left=(int) (P3.x);
                proposed.right= (int) (P3.x) +(XDX);
                proposed.bottom=(int) (P3.y);
                proposed.top=(int) (P3.y) -(X);
              }else if (type==3){
                intersectIntent=rotatePoint(  new PointF(proposed.right-(XDX)/2, proposed.top+(X)/2) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.right, proposed.top), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                proposed.right=(int) (P3.x);
                proposed.left= (int) (P3.x) -(XDX);
                proposed.top=(int) (P3.y);
                proposed.bottom=(int) (P3.y) +(X);
              }else if (type==4){
                intersectIntent=rotatePoint(  new PointF(proposed.left+(XDX)/2, proposed.top+(X/2)) , new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                PointF P3 =rotatePoint(rotatePoint(new PointF(proposed.left, proposed.top), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2)),intersectIntent, (float) Math.toRadians(-other.rotation2));
                proposed.left=(int) (P3.x);
                proposed.right= (int) (P3.x) +(XDX);
                proposed.top=(int) (P3.y);
                proposed.bottom=(int) (P3.y) +(X);
              }
              Log.i("RKSCALESNAP"," snapped"+proposed);
            }
          }
          rightNeighbor= validNeighbor(rightNeighbor);
          leftNeighbor=validNeighbor(parentView=validNeighbor(parentView));
          bottomNeighbor=validNeighbor(bottomNeighbor);
          this.centerNeighbor =  validNeighbor(this.centerNeighbor);
        }
                          
        // While moving, link each matched guide to a line through the proposed bounds; at the end of the movement clear them
        if (!endMovement) {
          // Snapping may have moved and resized proposed, so P1 and P2 are rebuilt. That way the
          // drawn guides follow the snapped bounds, not the raw touch bounds.
          switch (type) { // Recompute the reference points for the snapped bounds
            case 1: // P1 near top-left, P2 near bottom-right
                P1=rotatePoint(new PointF(proposed.left + guideInset, proposed.top + guideInset), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                P2=rotatePoint(new PointF(proposed.right - guideInset, proposed.bottom - guideInset), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                break;
            case 2: // P1 near top-right, P2 near bottom-left
                P1=rotatePoint(new PointF(proposed.right - guideInset, proposed.top + guideInset), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                P2=rotatePoint(new PointF(proposed.left + guideInset, proposed.bottom - guideInset), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                break;
            case 3: // P1 near bottom-left, P2 near top-right
                P1=rotatePoint(new PointF(proposed.left + guideInset, proposed.bottom - guideInset), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                P2=rotatePoint(new PointF(proposed.right - guideInset, proposed.top + guideInset), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                break;
            case 4: // P1 near bottom-right, P2 near top-left
                P1=rotatePoint(new PointF(proposed.right - guideInset, proposed.bottom - guideInset), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                P2=rotatePoint(new PointF(proposed.left + guideInset, proposed.top + guideInset), new PointF(proposed.centerX(), proposed.centerY()), (float) Math.toRadians(other.rotation2));
                break;
          }
          // Guide lines are sized from the bounds of the rotated rect, so they reach past a
          // rotated view's visible extent.
          RectF proposed2=rotatedBounds(proposed.left, proposed.top, proposed.right, proposed.bottom, other.rotation2);// Bounds of the rotated rect.

          if(leftNeighbor!=null ){
            // Opacity fades linearly over snapThreshold. It is measured against the rebuilt P1, so
            // it reflects the distance after snapping. A distance of 5 gives 255*15/20 = 191, and
            // a distance of 0 gives full 255.
            int opacity= (int) (maxAlpha*(snapThreshold - Math.abs(guideLineLeft.start.x -  P1.x)) / snapThreshold);
            leftNeighbor.markAsReference( opacity);
            GuideLine newLine = new GuideLine();
            // The vertical line runs through the reference x. It extends guideInset past the
            // rotated bounds at both ends; top 100 and bottom 700 give a line from -100 to 900.
            newLine.start = new PointF(P1.x, proposed2.top-guideInset);
            newLine.end =     new PointF(P1.x, proposed2.bottom+guideInset);
            // false marks a guide matched on x. The top, bottom and horizontal centre links pass
            // true.
            addLink(guideLineLeft, newLine, false); }

          if(rightNeighbor!=null ){
            int opacity= (int) (maxAlpha*(snapThreshold - Math.abs(guideLineRight.start.x - P1.x)) / snapThreshold);
            rightNeighbor.markAsReference( opacity);
            GuideLine newLine = new GuideLine();
            newLine.start = new PointF(P1.x,  proposed2.top-guideInset);
            newLine.end =     new PointF(P1.x, proposed2.bottom+guideInset);
            addLink(guideLineRight, newLine, false); }

          if(this.centerNeighbor!=null) { // Vertical
            int opacity= (int) (maxAlpha*(snapThreshold - Math.abs(guideLineCenterVertical.start.x - proposed2.centerX())) / snapThreshold);
            this.centerNeighbor.markAsReference( opacity);
            GuideLine newLine = new GuideLine();
            newLine.start = new PointF(proposed2.centerX(),  proposed2.top-guideInset);
            newLine.end =     new PointF(proposed2.centerX(), proposed2.bottom+guideInset);
            addLink(guideLineCenterVertical, newLine, false); }

          if(parentView!=null ){
            int opacity= (int) (maxAlpha*(snapThreshold - Math.abs(guideLineTop.start.y -  P1.y)) / snapThreshold);
            parentView.markAsReference(opacity);
            GuideLine newLine = new GuideLine();
            // Horizontal lines run through the reference y and extend guideInset past the left and
            // right rotated bounds.
            newLine.start = new PointF(proposed2.left-guideInset, P1.y);
            newLine.end =     new PointF( proposed2.right+guideInset, P1.y);
            addLink(guideLineTop, newLine, true); }

          if(centerVNeighbour!=null ){ // Horizontal
            int opacity= (int) (maxAlpha*(snapThreshold - Math.abs(guideLineCenterHorizontal.start.y - proposed2.centerY())) / snapThreshold);
            centerVNeighbour.markAsReference(opacity);
            GuideLine newLine = new GuideLine();
            newLine.start = new PointF(proposed2.left-guideInset, proposed2.centerY());
            newLine.end =     new PointF(proposed2.right+guideInset, proposed2.centerY());
            addLink(guideLineCenterHorizontal, newLine, true); }

          if(bottomNeighbor!=null ){
            int opacity= (int) (maxAlpha*(snapThreshold - Math.abs(guideLineBottom.start.y -  P1.y)) / snapThreshold);
            bottomNeighbor.markAsReference( opacity);
            GuideLine newLine = new GuideLine();
            newLine.start = new PointF(proposed2.left-guideInset, P1.y);
            newLine.end =     new PointF(proposed2.right+guideInset, P1.y);
            addLink(guideLineBottom, newLine, true); }    
        } // End If Display Guides
        else  {
          Log.i("RKGuide","Did End Movement : display guidelines" + guidelines.size());
          // At the end of the movement just clear the guide lines
          guidelines.clear();
          resetGuideState();
          // The redraw removes the cleared guides from the screen.
          invalidate();
        }

        // If no snap applied, this is the rect built from the arguments, unchanged.
        return proposed;
    }

}
