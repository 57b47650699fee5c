package com.fennotro.openglpresenter.OpenGL.View;

import android.graphics.Point;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import com.fennotro.openglpresenter.OpenGL.Models.ModelType;
import java.util.ArrayList;

class ModelControlView extends ViewGroup {

    SelectionBorderView targetView;
    ModelType anchorType;


    class GuideLine {
        PointF start;
        PointF end;
    }



    ChildStripLayout handleGroup;

    View arrowLeft;
    View rotateHandle;
    View bottomHandle3;
    class Link {
        PointF sourceStart;
        PointF sourceEnd;
        PointF targetStart;
        PointF targetEnd;
        boolean flag;
    }
    float originX = 0;
    float originY = 0;
    float startBaseWidth = 0;
    int guideInset = 200;
    int handleOffset = 40;
    int borderWidth = 10;
    int handleSize = 30;
    String logTag = "ModelControlView";
    boolean needsLayout = false;
    boolean linksDirty = false;
    ModelControlView centerVNeighbour = null;
    ArrayList guidelines = new ArrayList<>();



    enum SelectionState {
        NONE, SELECTED, EDITING, EDITING_CHILD_SELECTED, SELECTED_FOR_GROUPING, EDITING_IN_GROUP, EDITING_CHILD_SELECTED_GROUP
    }


    // Places the rotate handle and the outer side handle on the first side of the content
    // whose position, mapped into the page, lies inside the page.
    public boolean layoutHandles(int l, int t, int r, int b) {
        // PAGE anchors get no handles and are the only case that returns false. Every other anchor
        // returns true, even when no page ancestor is found and nothing is laid out.
        if (anchorType == ModelType.PAGE) return false;

        // Content occupies this view minus guideInset on every side, and the handles sit in that
        // margin. Example: l=0, t=0, r=600, b=500 gives innerWidth 200, innerHeight 100,
        // innerRight 400, innerBottom 300 and a center of (300, 250).
        int inset = guideInset;
        int innerWidth = r - l - inset * 2;
        int innerHeight = b - t - inset * 2;
        int innerRight = inset + innerWidth;
        int innerBottom = inset + innerHeight;
        int centerX = innerWidth / 2 + inset;
        int centerY = innerHeight / 2 + inset;

        // candidate handle positions below, above, right of and left of the content
        PointF handleBottom = new PointF(centerX, handleOffset + innerBottom + handleSize);
        PointF handleTop = new PointF(centerX, inset - handleOffset - handleSize);
        PointF handleRight = new PointF(handleOffset + innerRight + handleSize, centerY);
        PointF handleLeft = new PointF(inset - handleOffset - handleSize, centerY);

        boolean withinPage;
        // Holds this view and every ancestor below the page, innermost first. The fallback walks
        // it in reverse.
        ArrayList parents = new ArrayList<>();
        int pageWidth = 0;
        int pageHeight = 0;
        parents.add(this);
        View current = this;
        // map the candidate positions up through the parents into page coordinates
        while (true) {
            if (current instanceof PageControllerView) {
                withinPage = true;
                break;
            }

            int leftCurrent = current.getLeft();
            int topCurrent = current.getTop();
            float rotationCurrent = current.getRotation();
            int centerPivotX = current.getWidth() / 2;
            int centerPivotY = current.getHeight() / 2;

            float pivotX = leftCurrent + centerPivotX;
            float pivotY = topCurrent + centerPivotY;
            float angle = (float) Math.toRadians(rotationCurrent);

            handleBottom = rotatePoint(new PointF(handleBottom.x + leftCurrent, handleBottom.y + topCurrent), new PointF(pivotX, pivotY), angle);
            handleRight = rotatePoint(new PointF(handleRight.x + leftCurrent, handleRight.y + topCurrent), new PointF(pivotX, pivotY), angle);
            handleLeft = rotatePoint(new PointF(handleLeft.x + leftCurrent, handleLeft.y + topCurrent), new PointF(pivotX, pivotY), angle);
            handleTop = rotatePoint(new PointF(leftCurrent + handleTop.x, topCurrent + handleTop.y), new PointF(pivotX, pivotY), angle);

            current = (View) current.getParent();
            // Reaching the root without a PageControllerView leaves withinPage false, so no handle
            // is moved.
            if (current == null) {
                withinPage = false;
                break;
            }
            if (current instanceof PageControllerView) {
                pageWidth = current.getWidth();
                pageHeight = current.getHeight();
            } else {
                parents.add(current);
            }
        }

        if (withinPage) {


            // Only the fallback rotates these two. They are reset here so a counter-rotation from
            // an earlier layout does not stay on a side placement.
            rotateHandle.setRotation(0);
            handleGroup.setRotation(0);

            // Sides are tried in a fixed order: bottom, top, right, left. The bounds are strict,
            // so a point exactly on the page edge counts as outside.
            if ((handleBottom.x > 0 && handleBottom.y > 0) && handleBottom.x < pageWidth && handleBottom.y < pageHeight) {
                // With the example numbers, the rotate handle is centered under the content: left
                // 200 + (200 - 30) / 2 = 285, top 300 + 40 = 340.
                int rotateLeft = inset + (innerWidth - handleSize) / 2;
                int rotateTop = innerBottom + handleOffset;
                int rotateRight = rotateLeft + handleSize;
                int rotateBottom = rotateTop + handleSize;
                rotateHandle.layout(rotateLeft, rotateTop, rotateRight, rotateBottom);

                Point sizeIndicatorPoint = new Point(centerX, innerBottom + borderWidth + handleSize / 2);
                layoutSizeIndicator(sizeIndicatorPoint, true);


            } else {
                if ((handleTop.x > 0 && handleTop.y > 0) && handleTop.x < pageWidth && handleTop.y < pageHeight) {
                    int rotateLeft = inset + (innerWidth - handleSize) / 2;
                    int rotateTop = inset - handleOffset - handleSize;
                    int rotateRight = rotateLeft + handleSize;
                    int rotateBottom = rotateTop + handleSize;
                    rotateHandle.layout(rotateLeft, rotateTop, rotateRight, rotateBottom);

                    Point sizeIndicatorPoint = new Point(centerX, inset - borderWidth - handleSize / 2);
                    layoutSizeIndicator(sizeIndicatorPoint, true);


                } else {
                    if ((handleRight.x > 0 && handleRight.y > 0) && handleRight.x < pageWidth && handleRight.y < pageHeight) {
                        int rotateLeft = innerRight + handleOffset;
                        int rotateRight = rotateLeft + handleSize;
                        int rotateTop = inset + (targetView.getHeight() - handleSize) / 2;
                        int rotateBottom = rotateTop + handleSize;
                        rotateHandle.layout(rotateLeft, rotateTop, rotateRight, rotateBottom);

                        Point sizeIndicatorPoint = new Point(innerRight + borderWidth + handleSize / 2, centerY);
                        layoutSizeIndicator(sizeIndicatorPoint, false);


                    } else {
                        if ((handleLeft.x > 0 && handleLeft.y > 0) && handleLeft.x < pageWidth && handleLeft.y < pageHeight) {
                            int rotateLeft = inset - handleOffset - handleSize;
                            int rotateTop = inset + (innerHeight - handleSize) / 2;
                            int rotateRight = rotateLeft + handleSize;
                            int rotateBottom = rotateTop + handleSize;
                            rotateHandle.layout(rotateLeft, rotateTop, rotateRight, rotateBottom);

                            Point sizeIndicatorPoint = new Point(inset - borderWidth - handleSize / 2, centerY);
                            layoutSizeIndicator(sizeIndicatorPoint, false);


                        } else {
                            // no side fits: put the handle at the bottom of the page and map it
                            // back down through the parents, undoing their rotations
                            PointF bodyHandlePointPage = new PointF(pageWidth / 2, pageHeight - handleOffset);
                            PointF indicatorSizePointPage = new PointF(pageWidth / 2, pageHeight - handleOffset - handleSize - borderWidth);
                            if (parents.size() > 0) {
                                float handleRotationAngleSums = 0;
                                // Runs from the outermost view down to this one. At each level the
                                // parent's rotation is undone about its center and then its offset
                                // is removed, which reverses the upward mapping.
                                for (int i = parents.size() - 1; i >= 0; i--) {
                                    View parent = (View) parents.get(i);
                                    int leftParent = parent.getLeft();
                                    int topParent = parent.getTop();
                                    float rotationParent = parent.getRotation();
                                    // The summed rotation is applied negatively to the handles so
                                    // they appear unrotated on the page.
                                    handleRotationAngleSums += rotationParent;
                                    int parentPivotX = parent.getWidth() / 2 + leftParent;
                                    int parentPivotY = parent.getHeight() / 2 + topParent;
                                    PointF rotatedBody = rotatePoint(bodyHandlePointPage, new PointF(parentPivotX, parentPivotY), (float) Math.toRadians(-rotationParent));
                                    PointF rotatedIndicator = rotatePoint(indicatorSizePointPage, new PointF(parentPivotX, parentPivotY), (float) Math.toRadians(-rotationParent));
                                    bodyHandlePointPage = new PointF(rotatedBody.x - leftParent, rotatedBody.y - topParent);
                                    indicatorSizePointPage = new PointF(rotatedIndicator.x - leftParent, rotatedIndicator.y - topParent);
                                }


                                // The mapped point is the handle's center, so half the handle size
                                // is subtracted to get its corner.
                                int rotateLeft = (int) bodyHandlePointPage.x - handleSize / 2;
                                int rotateTop = (int) bodyHandlePointPage.y - handleSize / 2;
                                int rotateRight = rotateLeft + handleSize;
                                int rotateBottom = rotateTop + handleSize;

                                rotateHandle.setRotation(-handleRotationAngleSums);
                                handleGroup.setRotation(-handleRotationAngleSums);
                                rotateHandle.layout(rotateLeft, rotateTop, rotateRight, rotateBottom);


                                layoutSizeIndicator(new Point((int) indicatorSizePointPage.x, (int) indicatorSizePointPage.y), true);
                            }
                        }
                    }
                }
            }


            // The outer side handle is placed independently of the rotate handle. Right is
            // preferred, then left. If neither fits, it keeps its previous layout.
            if (handleRight.x > 0 && handleRight.y > 0 && handleRight.x < pageWidth && handleRight.y < pageHeight) {
                //layout of handle conject to the center of the view's vertical edges
                int conjectHandleOuterLeft = innerRight + handleOffset;
                int conjectHandleOuterRight = conjectHandleOuterLeft + handleSize;
                int conjectHandleOuterTop = inset + (targetView.getHeight() - handleSize) / 2;
                int conjectHandleOuterBottom = conjectHandleOuterTop + handleSize;

                bottomHandle3.layout(conjectHandleOuterLeft, conjectHandleOuterTop, conjectHandleOuterRight, conjectHandleOuterBottom);

            } else if ((handleLeft.x > 0 && handleLeft.y > 0) && handleLeft.x < pageWidth && handleLeft.y < pageHeight) {
                int conjectHandleOuterLeft = inset - handleOffset - handleSize;
                int conjectHandleOuterRight = conjectHandleOuterLeft + handleSize;
                int conjectHandleOuterTop = inset + (innerHeight - handleSize) / 2;
                int conjectHandleOuterBottom = conjectHandleOuterTop + handleSize;


                bottomHandle3.layout(conjectHandleOuterLeft, conjectHandleOuterTop, conjectHandleOuterRight, conjectHandleOuterBottom);

            }


        }

        return true;
    }
    /**
     * The link stores the guideline's PointF references, not copies. Later changes to those points
     * show through the link. The link goes into guidelines and marks the links dirty. This always
     * returns true.
     */
    boolean addLink(GuideLine source, GuideLine target, boolean flag) {
        Link link = new Link();
        link.sourceStart = source.start;
        link.sourceEnd = source.end;
        link.targetStart = target.start;
        link.targetEnd = target.end;
        link.flag = flag;

        guidelines.add(link);
        linksDirty = true;

        return true;
    }
}
