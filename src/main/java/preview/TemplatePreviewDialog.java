/*
 * Shows one template's preview as a full-screen dialog. The constructor stores every binding
 * argument unchanged, and onCreateView builds a fresh PreviewHost and TemplatePreviewView and
 * binds them with those values, so each new view gets the same template. The preview view exists
 * only between onCreateView and onDestroyView: onPause pauses it while it exists, and
 * onDestroyView releases it. The PlaybackController is only handed to the view and is never called
 * here.
 */
package preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.fennotro.openglpresenter.OpenGL.View.PlaybackController;
import com.fennotro.openglpresenter.OpenGL.View.PreviewHost;
import com.fennotro.openglpresenter.OpenGL.View.TemplatePreviewView;

import app.model2.AiFieldDataTable;

/**
 * Full-screen preview of one template: a TemplatePreviewView in a PreviewHost, bound with the
 * arguments given here. Its close and use buttons report to the PlaybackController (isReady
 * dismisses this dialog, insertItem opens the template).
 */
public class TemplatePreviewDialog extends DialogFragment {

    /**
     * Binding arguments, kept only so they can be passed to bindTemplate each time the view is
     * created; nothing else in this class reads them.
     */
    private final int templateId;
    private final String dir;
    private final String musicFileName;
    private final String musicType;
    private final boolean isMuted;
    private final boolean isLockedTemplate;
    private final boolean isVerticalLayout;
    private final int serverTemplateId;
    private final int viewPortId;
    private final int isReleased;
    private final AiFieldDataTable templateInfo;
    private final PlaybackController controller;
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null outside that span; that is
     * why onPause and onDestroyView check it first.
     */
    private TemplatePreviewView previewView;

    public TemplatePreviewDialog(int templateId, String dir, String musicFileName, String musicType,
                                 boolean isMuted, boolean isLockedTemplate, boolean isVerticalLayout,
                                 int serverTemplateId, int viewPortId, int isReleased,
                                 AiFieldDataTable templateInfo, PlaybackController controller) {
        this.templateId = templateId;
        this.dir = dir;
        this.musicFileName = musicFileName;
        this.musicType = musicType;
        this.isMuted = isMuted;
        this.isLockedTemplate = isLockedTemplate;
        this.isVerticalLayout = isVerticalLayout;
        this.serverTemplateId = serverTemplateId;
        this.viewPortId = viewPortId;
        this.isReleased = isReleased;
        this.templateInfo = templateInfo;
        this.controller = controller;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before DialogFragment builds its dialog, for the no-title
        // full-screen theme to apply.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The preview view is constructed with this host, and the host is what this method returns
        // as the dialog's content.
        PreviewHost host = new PreviewHost(requireContext());
        previewView = new TemplatePreviewView(requireContext(), host, controller, false);
        previewView.bindTemplate(templateId, dir, musicFileName, musicType, isMuted, isLockedTemplate,
                isVerticalLayout, serverTemplateId, viewPortId, isReleased, templateInfo, true, true);
        return host;
    }

    @Override
    public void onStart() {
        super.onStart();
        // By onStart the dialog and its window exist; MATCH_PARENT on both sides makes the window
        // fill the screen instead of taking its content's size.
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (previewView != null) {
            // Stops playback when the fragment pauses; nothing in this class resumes it in
            // onResume.
            previewView.pauseIfPlaying();
        }
    }

    @Override
    public void onDestroyView() {
        if (previewView != null) {
            // Releases the preview before the fragment's view goes; clearing the field makes the
            // null checks skip it until a new view is created.
            previewView.destroy();
            previewView = null;
        }
        super.onDestroyView();
    }
}
