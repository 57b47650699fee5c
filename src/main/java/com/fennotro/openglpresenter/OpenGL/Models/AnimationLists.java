/*
 * Holds the fixed catalogues of animation identifier strings for each animation phase (entry, exit
 * and looping), plus a combined list and three variants that add a typewriter entry. Every list is
 * a static final field built once during class initialization by double-brace initialization. Each
 * list is therefore an anonymous ArrayList subclass whose instance initializer adds the strings in
 * the order written. The entry, exit and loop lists each begin with "opengl_anim_none" at index 0.
 * The typewriter variants copy an earlier list and then append one entry, which ties them to field
 * order.
 */
package com.fennotro.openglpresenter.OpenGL.Models;

import java.util.ArrayList;

/**
 * Abstract and holding only static members, so it acts as a namespace for the lists and cannot be
 * created directly.
 */
public abstract class AnimationLists {
    /**
     * The anonymous subclass has an empty body and adds nothing, so this list starts empty; like
     * the others it is a raw ArrayList, so reads return Object and callers must cast to String.
     */
    public static final ArrayList noAnimations = new ArrayList<String>() {
    };



    /**
     * Entry animations: 45 strings, from index 0 (none) to 44 (RippleIn). The inner braces are an
     * instance initializer that runs each add in turn, so list position follows the order of these
     * lines. The final modifier fixes only the reference, so a caller can still add or remove
     * entries, which would shift every later index.
     */
    public static final ArrayList inAnimations = new ArrayList<String>() {
        {
            // Index 0 here, and in the out and loop lists, is the none entry; inserting anything
            // above it shifts every index after it.
            add( "opengl_anim_none" );
            add( "opengl_anim_IN_backInDown" );
            add( "opengl_anim_IN_backInLeft" );
            add( "opengl_anim_IN_backInRight" );
            add( "opengl_anim_IN_backInUp" );
            add( "opengl_anim_IN_bounceIn");
            add( "opengl_anim_IN_bounceInDown");
            add( "opengl_anim_IN_bounceInLeft");
            add( "opengl_anim_IN_bounceInRight" );
            add( "opengl_anim_IN_bounceInUp");
            add( "opengl_anim_IN_fadeIn" );
            add( "opengl_anim_IN_fadeInDown" );
            add( "opengl_anim_IN_fadeInDownBig");
            add( "opengl_anim_IN_fadeInLeft" );
            add( "opengl_anim_IN_fadeInLeftBig" );
            add( "opengl_anim_IN_fadeInRight" );
            add( "opengl_anim_IN_fadeInRightBig" );
            add( "opengl_anim_IN_fadeInUp" );
            add( "opengl_anim_IN_fadeInUpBig" );
            add( "opengl_anim_IN_fadeInTopLeft" );
            add( "opengl_anim_IN_fadeInTopRight" );
            add( "opengl_anim_IN_fadeInBottomLeft");
            add( "opengl_anim_IN_fadeInBottomRight" );
            add( "opengl_anim_IN_flipInX" );
            add( "opengl_anim_IN_flipInY" );
            add( "opengl_anim_IN_lightSpeedInRight" );
            add( "opengl_anim_IN_lightSpeedInLeft" );
            add( "opengl_anim_IN_rotateIn" );
            add( "opengl_anim_IN_rotateInDownLeft") ;
            add( "opengl_anim_IN_rotateInDownRight" );
            add( "opengl_anim_IN_rotateInUpLeft" );
            add( "opengl_anim_IN_rotateInUpRight") ;
            add( "opengl_anim_IN_hinge" );
            add( "opengl_anim_IN_jackInTheBox" );
            add( "opengl_anim_IN_rollIn" );
            add( "opengl_anim_IN_zoomIn" );
            add( "opengl_anim_IN_zoomInDown" );
            add( "opengl_anim_IN_zoomInLeft" );
            add( "opengl_anim_IN_zoomInRight" );
            add( "opengl_anim_IN_zoomInUp");
            add( "opengl_anim_IN_slideInDown" );
            add( "opengl_anim_IN_slideInLeft");
            add( "opengl_anim_IN_slideInRight" );
            add( "opengl_anim_IN_slideInUp" );
            add("opengl_anim_IN_RippleIn");

        }
    };

     /**
      * Exit animations: 43 strings, from index 0 (none) to 42 (RippleOut), built the same way as
      * inAnimations. Positions do not line up with inAnimations; for example, index 32 is hinge
      * there but rollOut here.
      */
     public static final ArrayList outAnimations = new ArrayList<String>() {
        {
            add( "opengl_anim_none" );
            add( "opengl_anim_OUT_backOutDown" );
            add( "opengl_anim_OUT_backOutLeft" );
            add( "opengl_anim_OUT_backOutRight" );
            add( "opengl_anim_OUT_backOutUp");
            add( "opengl_anim_OUT_bounceOut");
            add( "opengl_anim_OUT_bounceOutDown") ;
            add( "opengl_anim_OUT_bounceOutLeft");
            add( "opengl_anim_OUT_bounceOutRight" );
            add( "opengl_anim_OUT_bounceOutUp");
            add( "opengl_anim_OUT_fadeOut");
            add( "opengl_anim_OUT_fadeOutDown" );
            add( "opengl_anim_OUT_fadeOutDownBig" );
            add( "opengl_anim_OUT_fadeOutLeft" );
            add( "opengl_anim_OUT_fadeOutLeftBig") ;
            add( "opengl_anim_OUT_fadeOutRight" );
            add( "opengl_anim_OUT_fadeOutRightBig" );
            add( "opengl_anim_OUT_fadeOutUp" );
            add( "opengl_anim_OUT_fadeOutUpBig" );
            add( "opengl_anim_OUT_fadeOutTopLeft" );
            add( "opengl_anim_OUT_fadeOutTopRight" );
            add( "opengl_anim_OUT_fadeOutBottomRight");
            add( "opengl_anim_OUT_fadeOutBottomLeft" );
            add( "opengl_anim_OUT_flipOutX" );
            add( "opengl_anim_OUT_flipOutY" );
            add( "opengl_anim_OUT_lightSpeedOutRight" );
            add( "opengl_anim_OUT_lightSpeedOutLeft" );
            add( "opengl_anim_OUT_rotateOut" );
            add( "opengl_anim_OUT_rotateOutDownLeft");
            add( "opengl_anim_OUT_rotateOutDownRight") ;
            add( "opengl_anim_OUT_rotateOutUpLeft" );
            add( "opengl_anim_OUT_rotateOutUpRight");
            add( "opengl_anim_OUT_rollOut" );
            add( "opengl_anim_OUT_zoomOut" );
            add( "opengl_anim_OUT_zoomOutDown" );
            add( "opengl_anim_OUT_zoomOutLeft" );
            add( "opengl_anim_OUT_zoomOutRight" );
            add( "opengl_anim_OUT_zoomOutUp" );
            add( "opengl_anim_OUT_slideOutDown" );
            add( "opengl_anim_OUT_slideOutLeft" );
            add( "opengl_anim_OUT_slideOutRight" );
            add( "opengl_anim_OUT_slideOutUp" );
            add("opengl_anim_OUT_RippleOut");
        }
    };

    /**
     * Looping animations: 17 strings, from index 0 (none) to 16 (Ripple).
     */
    public static final ArrayList loopAnimations = new ArrayList<String>() {
        {
            add("opengl_anim_none");
            add("opengl_anim_LOOP_bounce");
            add("opengl_anim_LOOP_flash");
            add("opengl_anim_LOOP_pulse");
            add("opengl_anim_LOOP_rubberBand");
            add("opengl_anim_LOOP_shakeX");
            add("opengl_anim_LOOP_shakeY");
            add("opengl_anim_LOOP_headShake");
            add("opengl_anim_LOOP_swing");
            add("opengl_anim_LOOP_tada");
            add("opengl_anim_LOOP_wobble");
            add("opengl_anim_LOOP_jello");
            add("opengl_anim_LOOP_heartBeat");
            add("opengl_anim_LOOP_flip");
            add("opengl_anim_LOOP_Rotate");
            add("opengl_anim_LOOP_WIND");
            add("opengl_anim_LOOP_Ripple");
        }
    };



    private static ArrayList  unusedListOne = null;
    private static ArrayList unusedListTwo = null;
    private static ArrayList  unusedListThree =  null;


    /**
     * Mixed entry, exit and loop identifiers grouped by motion family rather than by phase; the
     * IN_, OUT_ or LOOP_ part of each string tells its phase. The order differs from the phase
     * lists, so an index into this list does not match positions in the others.
     */
    public static final ArrayList allAnimations = new ArrayList<String>() {
        {
            add("opengl_anim_none");
            add( "opengl_anim_LOOP_flash" );
            add("opengl_anim_LOOP_pulse");
            add("opengl_anim_LOOP_rubberBand");
            add("opengl_anim_LOOP_shakeX");
            add("opengl_anim_LOOP_shakeY");
            add("opengl_anim_LOOP_headShake");
            add("opengl_anim_LOOP_swing");
            add("opengl_anim_LOOP_tada");
            add("opengl_anim_LOOP_wobble");
            add("opengl_anim_LOOP_jello");
            add("opengl_anim_LOOP_heartBeat");
            add("opengl_anim_LOOP_flip");
            add("opengl_anim_LOOP_Rotate");
            // The OUT hinge entry and its four corner variants below appear in no other list.
            add("opengl_anim_OUT_hinge");

            add("opengl_anim_OUT_hingeTopLeft");
            add("opengl_anim_OUT_hingeBottomLeft");
            add("opengl_anim_OUT_hingeTopRight");
            add("opengl_anim_OUT_hingeBottomRight");

            add("opengl_anim_IN_jackInTheBox");
            add("opengl_anim_IN_rollIn");
            add("opengl_anim_OUT_rollOut");
            add("opengl_anim_IN_slideInDown");
            add("opengl_anim_IN_slideInLeft");
            add("opengl_anim_IN_slideInRight");
            add("opengl_anim_IN_slideInUp");
            add("opengl_anim_OUT_slideOutDown");
            add("opengl_anim_OUT_slideOutLeft");
            add("opengl_anim_OUT_slideOutRight");
            add("opengl_anim_OUT_slideOutUp");

            add("opengl_anim_IN_zoomIn");
            add("opengl_anim_IN_zoomInDown");
            add("opengl_anim_IN_zoomInLeft");
            add("opengl_anim_IN_zoomInRight");
            add("opengl_anim_IN_zoomInUp");
            add("opengl_anim_OUT_zoomOut");
            add("opengl_anim_OUT_zoomOutDown");
            add("opengl_anim_OUT_zoomOutLeft");
            add("opengl_anim_OUT_zoomOutRight");
            add("opengl_anim_OUT_zoomOutUp");


            add("opengl_anim_OUT_rotateOut");
            add("opengl_anim_OUT_rotateOutDownLeft");
            add("opengl_anim_OUT_rotateOutDownRight");
            add("opengl_anim_OUT_rotateOutUpLeft");
            add("opengl_anim_OUT_rotateOutUpRight");


            add("opengl_anim_IN_rotateIn");
            add("opengl_anim_IN_rotateInDownLeft");
            add("opengl_anim_IN_rotateInDownRight");
            add("opengl_anim_IN_rotateInUpLeft");
            add("opengl_anim_IN_rotateInUpRight");


            add("opengl_anim_IN_lightSpeedInRight");
            add("opengl_anim_IN_lightSpeedInLeft");
            add("opengl_anim_OUT_lightSpeedOutRight");
            add("opengl_anim_OUT_lightSpeedOutLeft");

            add("opengl_anim_LOOP_flip");
            add("opengl_anim_IN_flipInX");
            add("opengl_anim_IN_flipInY");
            add("opengl_anim_OUT_flipOutX");
            add("opengl_anim_OUT_flipOutY");

            add("opengl_anim_IN_fadeIn");
            add("opengl_anim_IN_fadeInDown");
            add("opengl_anim_IN_fadeInDownBig");
            add("opengl_anim_IN_fadeInLeft");
            add("opengl_anim_IN_fadeInLeftBig");
            add("opengl_anim_IN_fadeInRight");
            add("opengl_anim_IN_fadeInRightBig");
            add("opengl_anim_IN_fadeInUp");
            add("opengl_anim_IN_fadeInUpBig");
            add("opengl_anim_IN_fadeInTopLeft");
            add("opengl_anim_IN_fadeInTopRight");
            add("opengl_anim_IN_fadeInBottomLeft");
            add("opengl_anim_IN_fadeInBottomRight");

            add("opengl_anim_OUT_fadeOut");
            add("opengl_anim_OUT_fadeOutDown");
            add("opengl_anim_OUT_fadeOutDownBig");
            add("opengl_anim_OUT_fadeOutLeft");
            add("opengl_anim_OUT_fadeOutLeftBig");
            add("opengl_anim_OUT_fadeOutRight");
            add("opengl_anim_OUT_fadeOutRightBig");
            add("opengl_anim_OUT_fadeOutUp");
            add("opengl_anim_OUT_fadeOutUpBig");
            add("opengl_anim_OUT_fadeOutTopLeft");
            add("opengl_anim_OUT_fadeOutTopRight");
            add("opengl_anim_OUT_fadeOutBottomRight");
            add("opengl_anim_OUT_fadeOutBottomLeft");

            add("opengl_anim_OUT_backOutDown");
            add("opengl_anim_OUT_backOutLeft");
            add("opengl_anim_OUT_backOutRight");
            add("opengl_anim_OUT_backOutUp");
            add("opengl_anim_IN_backInDown");
            add("opengl_anim_IN_backInLeft");
            add("opengl_anim_IN_backInRight");
            add("opengl_anim_IN_backInUp");



            add("opengl_anim_OUT_bounceOut");
            add("opengl_anim_OUT_bounceOutDown");
            add("opengl_anim_OUT_bounceOutLeft");
            add("opengl_anim_OUT_bounceOutRight");
            add("opengl_anim_OUT_bounceOutUp");

            add("opengl_anim_IN_backInUp");
            add("opengl_anim_IN_bounceIn");
            add("opengl_anim_IN_bounceInDown");
            add("opengl_anim_IN_bounceInLeft");
            add("opengl_anim_IN_bounceInRight");
            add("opengl_anim_IN_bounceInUp");
        }
    };


    /**
     * Reads inAnimations during static initialization, which works only because Java runs static
     * field initializers in textual order and inAnimations is declared above. Moving this field
     * above it would pass null to addAll and throw NullPointerException. The copy is taken once,
     * so later edits to inAnimations do not reach it, and the typewriter entry lands at index 45.
     */
    public static final ArrayList inAnimationsWithTypewriter = new ArrayList<String>() {
        {
            addAll(inAnimations); // Add all items from inAnimations to inAnimationsWithTypewriter
            add("opengl_anim_IN_TypeWritter"); // Add the additional item
        }
    };

    /**
     * Same pattern over outAnimations: 43 copied entries, then the typewriter entry at index 43.
     */
    public static final ArrayList outAnimationsWithTypewriter = new ArrayList<String>() {
        {
            addAll(outAnimations); // Add all items from outAnimations
            add("opengl_anim_OUT_TypeWritter"); // Add the additional item
        }
    };

    /**
     * Same pattern over loopAnimations: 17 copied entries, then the typewriter entry at index 17.
     */
    public static final ArrayList loopAnimationsWithTypewriter = new ArrayList<String>() {
        {
            addAll(loopAnimations); // Add all items from loopAnimations
            add("opengl_anim_LOOP_TypeWritter"); // Add the additional item
        }
    };


}
