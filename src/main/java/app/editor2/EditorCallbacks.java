package app.editor2;

import app.file.Direction;
import app.timeline2.DragState;

/**
 * What PresenterOverlay reports to the editor presenter, under the names the overlay calls. Each
 * method names the overlay view that calls it (ViewIds2 ids, as the overlay's layout places them).
 */
public interface EditorCallbacks {
    /** S: play or pause (the overlay sets S's icon through setPlayPauseButtonIcon). */
    void B();

    /** H: the button that swapToAltButton trades for a0. */
    void t();

    /** a0: the alternative of H. */
    void m();

    /** Q1: mute (setMuteState sets its icon). */
    void h();

    /** d0: undo (hidden with the U3 label by isMuteEnabled). */
    void v();

    /** U: redo (hidden with the M3 label by isMuteEnabled). */
    void r();

    void a();

    /** N: shown in draw mode. */
    void I();

    /** T: shown while rotating is enabled. */
    void o();

    /** P: the nudge button. */
    void F();

    void E();

    void D();

    /** v: shown while touch is enabled. */
    void l();

    /** E: shown while playing. */
    void b();

    void H();

    /** J: the text field's cancel; the keyboard is hidden first. */
    void f();

    /** K or the keyboard's Done: the text typed into p1. */
    void J(String message);

    /** h0: the group button. */
    void n();

    void G();

    /** q0: shown behind an expanded sheet of A0. */
    void z();

    void y();

    /** V1: the loader. */
    void p();

    /** r: the blur slider. */
    void c(float value, DragState status);

    /** B3: the time slider (seconds × 1000). */
    void x(float value, DragState status);

    /** L, Y, c0, y: the nudge arrows, while pressed. */
    void g(Direction direction, DragState status);
}
