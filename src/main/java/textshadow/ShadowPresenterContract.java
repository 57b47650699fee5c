package textshadow;

import android.view.View;

import java.util.ArrayList;

/**
 * This interface contains the methods exposed by the Text Shadow Presenter {@link TextShadowPresenter}
 */
public interface ShadowPresenterContract {
    /**
     * This method configures/updates the following
     * 1) Color list {@link ArrayList} this list will be displayed as valid colors to select from the Color Palette
     * 2) Selected color, this color will be highlighted in the Color Palette
     * 3) Shadow radius, this will be used to update the shadow radius
     *
     * @param colorList     colors shown in the Color Palette
     * @param selectedColor color highlighted in the Color Palette
     * @param shadowRadius  value to update the shadow radius with
     */
    void updateShadow(ArrayList colorList, int selectedColor, float shadowRadius) ;

    /**
     * This method updates the selected color of the Color Palette
     *
     * @param selectedColor color to select
     */
    void setSelectedColor(int selectedColor);

    /**
     * This method returns the parent {@link View} containing the Text Shadow Radius slider
     * and the TextShadow Color Palette
     *
     * @return parent {@link View}
     */
    View getView();

    /**
     * This method updates the text shadow radius value
     *
     * @param radius to update the <b>TextShadow</b> with, this ranges from 0 to 25
     */
    void setTextShadowRadius(float radius);
}
