/*
 * Button callbacks the panel view sends to its presenter.
 */
package app.musicpanel;

interface MusicPanelViewListener
{
    void onRewind();
    void onSkipNext();
    void onPlayPause();
    void onClose();
}
