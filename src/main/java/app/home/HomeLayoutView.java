/*
 * Operations the presenter calls to drive the home layout's pager, tabs, header and exit dialog.
 */
package app.home;

public interface HomeLayoutView {

    void showExitDialog();
    void selectPageTwoTab();
    void selectPageOneTab();

    void setAppHomePage(int page);
    void setAppHomePagerAdapter(HomePagerAdapter pagerAdapter);

    void setHeaderTitle(String title);
}
