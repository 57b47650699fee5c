/*
 * Static setters that write injected objects straight into public fields of the application
 * instance, one field per method.
 */
package app.di3;

import app.repository.BillingRepository;

import com.torrolin.videoinvitationmaker.main.VideoInvitationApplication;

import database.AppDataBaseRepositoryInterface;

/**
 * Field setters the app component uses to inject VideoInvitationApplication.
 */
public abstract class ApplicationInjections {

    public static void injectBillingRepository(VideoInvitationApplication application, BillingRepository billingRepository) {
        application.billingRepositoryInterface = billingRepository;
    }

    /**
     * Fills appContainer with the wrapper from package database.
     */
    public static void injectAdsManager(VideoInvitationApplication application, AppDataBaseRepositoryInterface appContainer) {
        application.appContainer = appContainer;
    }
}
