/*
 * Callback contract for a controller: active toggle, Sticker result, cleared signal, named boolean
 * events.
 */
package app.flow2;

import app.sticker.model.Sticker;

public interface ControllerCallback {
    void setActive(boolean enable);

    void onResult(Sticker data);

    void onCleared();

    void onEvent(String name, boolean value);
}
