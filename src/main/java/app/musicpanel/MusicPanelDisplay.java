/*
 * Display operations the presenter drives on the panel view.
 */
package app.musicpanel;

interface MusicPanelDisplay
{
    void showPlayState();
    void showPauseState();
    void setTitle(String value);
}
