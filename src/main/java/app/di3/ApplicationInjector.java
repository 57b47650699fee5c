/*
 * Lets BaseApplication pass VideoInvitationApplication to its component for field injection.
 */
package app.di3;

import com.torrolin.videoinvitationmaker.main.VideoInvitationApplication;

public interface ApplicationInjector {
    public void inject(VideoInvitationApplication arg);
}
