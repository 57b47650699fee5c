/*
 * Callbacks that carry the panel's button presses to outside code.
 */
package app.musicpanel;

public interface MusicPanelListener
{
    void onRewind();
    void onSkipNext();
    void onPlayPause();
    void onClose();
}
