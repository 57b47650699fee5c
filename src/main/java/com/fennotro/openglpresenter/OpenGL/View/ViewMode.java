/*
 * Editing, preview, blank and timing states for PresenterView.setViewMode.
 */
package com.fennotro.openglpresenter.OpenGL.View;

public enum ViewMode {
	FULL_PREVIEW_PLAYING,
	FULL_PREVIEW_PAUSED,
	PREVIEW_PLAYING,
	EDIT,
	SELECTIVE_PREVIEW,
	BLANK,
	TIMING,
}
