/*
 * Callbacks from the home layout for tab picks, button taps and closing home.
 */
package app.home;

public interface HomeLayoutListener {

    void openPremium();
    void showPageTwo();
    void showPageOne();
    void closeHome();
    void showAiPage();
    void showHomePage();

    void createNewTemplate();
}
