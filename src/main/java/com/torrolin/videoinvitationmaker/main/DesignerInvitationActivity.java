package com.torrolin.videoinvitationmaker.main;

import android.app.Activity;

/**
 * Stands for the designer templates screen HomeActivity opens for a category (extras step and cateName). The tree holds none of its code, so it is declared and opens as an empty
 * screen; nothing is drawn in its place.
 */
public class DesignerInvitationActivity extends Activity {
}
