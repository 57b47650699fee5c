package injection;

import com.torrolin.videoinvitationmaker.kotlincompose.MainActivityKC;

/**
 * Implemented by the activity component; MainActivityBase casts its component to this type to
 * inject MainActivityKC.
 */
public interface MainActivityInjection {
    void inject(MainActivityKC mainActivity);
}
