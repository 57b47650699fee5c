package com.fennotro.openglpresenter.OpenGL.View;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view group a TemplatePreviewView inflates its layout into. It keeps that preview and passes
 * each new size on to it, so the template is refitted when the host is resized.
 */
public class PreviewHost extends FrameLayout {

	private TemplatePreviewView templatePreviewView;

	public PreviewHost(Context context) {
		super(context);
	}

	public void setTemplatePreviewViewImpl(TemplatePreviewView templatePreviewView) {
		this.templatePreviewView = templatePreviewView;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (templatePreviewView != null) {
			templatePreviewView.resizeContent(w, h);
		}
	}
}
