/*
 * Builds the app's dependency graph for Hilt in four nested levels. The application component
 * holds fourteen cached bindings, each made on first request by an id-switching provider, and
 * injects the application. A retained component, built with a SavedStateHandleHolder, caches the
 * ActivityRetainedLifecycle and hands out activity components, which inject MainActivityKC and
 * PremiumActivityKC. View-model components are made per request from an activity component and
 * build twelve view models from the application singletons. Their provider map and the activity
 * component's key map must use identical class-name strings.
 */
package app.di3;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.SavedStateHandle;

import com.google.common.collect.ImmutableMap;
import com.fennotro.openglpresenter.kotlincompose.TemplateGeneratorActivity;
import com.fennotro.openglpresenter.kotlincompose.data.database.TemplateGeneratorDataBase;
import com.torrolin.videoinvitationmaker.kotlincompose.MainActivityKC;
import com.torrolin.videoinvitationmaker.kotlincompose.network.RetrofitClient;
import com.torrolin.videoinvitationmaker.kotlincompose.premiumkc.PremiumActivityKC;
import com.torrolin.videoinvitationmaker.main.VideoInvitationApplication;

import java.util.Map;

import database.AppDataBaseRepositoryInterface;
import app.repository.BillingRepository;

import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import app.network.NetworkMonitor;

import app.main.MainActivityInjections;

import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;

import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;

import app.database.ColorPaletteMasterDao;
import app.database.FontStyleDao;
import app.database.FontStyleSource;
import app.database.LayoutPackDao;
import app.database.StickerDetailsDao;
import app.database.StickerPackSource;
import app.database.StickerQueryDao;
import app.database.TextPackDao;

import app.di2.AssetDaoModule;
import app.di2.ContextModule;
import app.di2.DatabaseModule2;
import app.di2.EditorDaoModule;
import app.di2.ExportDaoModule;
import app.di2.FontDaoModule;
import app.di2.MediaDaoModule;
import app.di2.ProjectDaoModule;
import app.di2.SettingsDaoModule;
import app.di2.TemplateDaoModule;

import app.di.ApiServiceModule;
import app.di.ConfigModule;
import app.di.DatabaseModule;
import app.di.NetworkModule;
import app.di.PreferencesModule;
import app.di.RepositoryModule;
import app.di.StorageModule;

import app.filters.EffectFactory;
import app.filters.FilterFactory;
import app.filters.SessionFactory;

import app.billing.di.ImageLoaders;
import app.billing.BillingManager;
import billing.PurchaseDataStore2;
import app.billing2.BillingRepositoryImpl;

import app.template.CategoryRepositoryInterface;
import app.template.DataBaseRepositoryInterface;
import app.template.RemoteConfigStore;

import app.design.DesignDbHelper;

import app.premium.PremiumActivityFields;

import app.billing.viewmodel.FeatureFlags;





import template.data.TemplateGeneratorLoader;

public abstract class DaggerAppComponent {

    /**
     * Each call starts a fresh builder. appModule must be set before build, or build throws.
     */
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private ApplicationContextModule appModule;

        /**
         * Rejects null at once with NullPointerException. A second call replaces the stored
         * module.
         */
        public final Builder appModule(ApplicationContextModule appModule) {
            this.appModule = (ApplicationContextModule) Preconditions.checkNotNull(appModule);
            return this;
        }

        public final BaseAppComponent build() {
            // build requires appModule. Every context in the graph comes from it through
            // ApplicationContextModule's context or application factory.
            Preconditions.checkBuilderRequirement(this.appModule, ApplicationContextModule.class);
            // Every build gives a separate component with its own cached singletons, so two built
            // components never share instances.
            return new AppComponentImpl(this.appModule);
        }

        /**
         * Private, so builder() is the only way to obtain a Builder.
         */
        private Builder() {
        }
    }

    /**
     * Application component. Each of the fourteen app-level bindings wraps one
     * AppSwitchingProvider in DoubleCheck.provider. Field names and case ids do not line up by
     * number, so use the table in initialize to trace what a field yields.
     */
    private static final class AppComponentImpl extends BaseAppComponent {
        /**
         * Self-reference handed to every provider, which reads this component's fields only when
         * its get() is called.
         */
        private final AppComponentImpl appComponentImpl = this;
        /**
         * Final and set in the constructor, so every provider can read it on any later get.
         */
        private final ApplicationContextModule appModule;
        /**
         * Case 2, built from the context alone. Cases 0, 1 and 8 read it, so every billing binding
         * is created on top of it.
         */
        private Provider purchaseDataStore;
        /**
         * Case 1, which needs purchaseDataStore. Cases 0 and 8 read it, so billingRepository and
         * billingRepositoryImpl share one instance.
         */
        private Provider billingManager;
        /**
         * Case 0. It is injected into the application and read by view-model cases 0, 4, 5, 10 and
         * 11.
         */
        private Provider billingRepository;
        /**
         * Case 5. Read by app case 4 and view-model case 8.
         */
        private Provider designDbHelper;
        /**
         * Case 7. Read by case 6 and injected into MainActivityKC.
         */
        private Provider remoteConfigStore;
        /**
         * Case 6. Its only reader is case 4.
         */
        private Provider retrofitClient;
        /**
         * Case 4. Read by cases 3 and 10, by the PremiumActivityKC injection and by nine of the
         * twelve view-model cases.
         */
        private Provider appDataBaseRepository;
        /**
         * Case 3, built over appDataBaseRepository. Its only reader is injectApplication.
         */
        private Provider adsManager;
        /**
         * Case 8. Read by view-model cases 2 and 7 and by both activity injections.
         */
        private Provider billingRepositoryImpl;
        /**
         * Case 9. Read only by view-model case 0.
         */
        private Provider sharedPreferences;
        /**
         * Case 10. Read by view-model cases 0 and 4.
         */
        private Provider categoryRepository;
        /**
         * Case 12. Every DAO accessor reads it, so all DAOs come from one database instance per
         * component.
         */
        private Provider templateDatabase;
        /**
         * Case 11. Read only by view-model case 9, and its first get also creates
         * templateDatabase.
         */
        private Provider templateGeneratorLoader;
        /**
         * Case 13, the only Context held in a DoubleCheck. Other consumers call
         * ApplicationContextModule's context factory on every use.
         */
        private Provider appContext;

        // Creates the application-wide binding selected by id.
        private static final class AppSwitchingProvider implements Provider {
            /**
             * Fixed at construction. Ids 0 to 13 are handled, and any other id makes get() throw
             * AssertionError.
             */
            private final int id;
            /**
             * Dependencies are read through this component's fields at get() time, so they pass
             * through the same DoubleCheck caches as every other consumer.
             */
            private final AppComponentImpl component;

            AppSwitchingProvider(AppComponentImpl component, int id) {
                this.component = component;
                this.id = id;
            }

            @Override
            public Object get() {
                switch (this.id) {
                    // Backs billingRepository. A first get runs case 1, which runs case 2 for
                    // purchaseDataStore. The second purchaseDataStore read then hits the cache, so
                    // both arguments are the same instance.
                    case 0:
                        return EffectFactory.createEffect((BillingManager) this.component.billingManager.get(), (PurchaseDataStore2) this.component.purchaseDataStore.get());
                    // Backs billingManager. It needs the context and purchaseDataStore, so case 2
                    // completes before this one.
                    case 1:
                        return ImageLoaders.getBillingManager(ApplicationContextModule_ProvideContextFactory.provideContext(this.component.appModule), (PurchaseDataStore2) this.component.purchaseDataStore.get());
                    // Backs purchaseDataStore. It is a leaf that needs only the context.
                    case 2:
                        return SessionFactory.createSession(ApplicationContextModule_ProvideContextFactory.provideContext(this.component.appModule));
                    // Backs adsManager. Reading appDataBaseRepository runs case 4 first if it is
                    // not cached yet.
                    case 3:
                        return RepositoryModule.bindRepository((DataBaseRepositoryInterface) this.component.appDataBaseRepository.get());
                    // Backs appDataBaseRepository. Its first get builds designDbHelper (case 5),
                    // then retrofitClient (case 6), which first needs remoteConfigStore (case 7),
                    // so the completion order is 5, 7, 6, 4.
                    case 4:
                        return ApiServiceModule.provideApiService((DesignDbHelper) this.component.designDbHelper.get(), (RetrofitClient) this.component.retrofitClient.get());
                    case 5:
                        return DatabaseModule.provideDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(this.component.appModule));
                    // Backs retrofitClient. remoteConfigStore must exist before the client is
                    // built.
                    case 6:
                        return NetworkModule.provideRetrofitClient(ApplicationContextModule_ProvideContextFactory.provideContext(this.component.appModule), (RemoteConfigStore) this.component.remoteConfigStore.get());
                    // Backs remoteConfigStore. It is a leaf over the context.
                    case 7:
                        return ConfigModule.provideConfig(ApplicationContextModule_ProvideContextFactory.provideContext(this.component.appModule));
                    // Backs billingRepositoryImpl, using the same cached billingManager and
                    // purchaseDataStore that case 0 uses.
                    case 8:
                        return FilterFactory.createFilter((BillingManager) this.component.billingManager.get(), (PurchaseDataStore2) this.component.purchaseDataStore.get());
                    case 9:
                        // This is the only case that takes the application from
                        // ApplicationContextModule instead of its context.
                        return PreferencesModule.provideSharedPreferences(ApplicationContextModule_ProvideApplicationFactory.provideApplication(this.component.appModule));
                    // Backs categoryRepository and reuses the cached appDataBaseRepository from
                    // case 4.
                    case 10:
                        return StorageModule.provideLocalStore(ApplicationContextModule_ProvideContextFactory.provideContext(this.component.appModule), (DataBaseRepositoryInterface) this.component.appDataBaseRepository.get());
                    // Backs templateGeneratorLoader. Java evaluates the eight DAO arguments left
                    // to right, so stickerPackSource() runs first and its templateDatabase read
                    // builds case 12. The other seven reuse that database.
                    case 11:
                        return app.di2.RepositoryModule.provideRepository(this.component.stickerPackSource(), this.component.textPackDao(), this.component.stickerQueryDao(), this.component.colorPaletteMasterDao(), this.component.layoutPackDao(), this.component.fontStyleSource(), this.component.fontStyleDao(), this.component.stickerDetailsDao());
                    // Backs templateDatabase. It is a leaf over the context, created by whichever
                    // DAO accessor runs first.
                    case 12:
                        return DatabaseModule2.provideDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(this.component.appModule));
                    case 13:
                        // Backs appContext. View-model case 11 reads this binding instead of
                        // calling ApplicationContextModule directly.
                        return ContextModule.provideContext(ApplicationContextModule_ProvideContextFactory.provideContext(this.component.appModule));
                    // Reached only for ids outside 0 to 13, and initialize assigns none of those.
                    default:
                        throw new AssertionError(this.id);
                }
            }
        }

        /**
         * Only wraps providers, and no get() runs here, so the assignment order has no effect.
         * Each provider reads its dependencies through the component's fields on first get, so all
         * fourteen fields must be assigned before any get. Calling this from the constructor
         * ensures that.
         */
        private void initialize(ApplicationContextModule appModule) {
            this.purchaseDataStore = DoubleCheck.provider(new AppSwitchingProvider(this.appComponentImpl, 2));
            this.billingManager = DoubleCheck.provider(new AppSwitchingProvider(this.appComponentImpl, 1));
            this.billingRepository = DoubleCheck.provider(new AppSwitchingProvider(this.appComponentImpl, 0));
            this.designDbHelper = DoubleCheck.provider(new AppSwitchingProvider(this.appComponentImpl, 5));
            this.remoteConfigStore = DoubleCheck.provider(new AppSwitchingProvider(this.appComponentImpl, 7));
            this.retrofitClient = DoubleCheck.provider(new AppSwitchingProvider(this.appComponentImpl, 6));
            this.appDataBaseRepository = DoubleCheck.provider(new AppSwitchingProvider(this.appComponentImpl, 4));
            this.adsManager = DoubleCheck.provider(new AppSwitchingProvider(this.appComponentImpl, 3));
            this.billingRepositoryImpl = DoubleCheck.provider(new AppSwitchingProvider(this.appComponentImpl, 8));
            this.sharedPreferences = DoubleCheck.provider(new AppSwitchingProvider(this.appComponentImpl, 9));
            this.categoryRepository = DoubleCheck.provider(new AppSwitchingProvider(this.appComponentImpl, 10));
            this.templateDatabase = DoubleCheck.provider(new AppSwitchingProvider(this.appComponentImpl, 12));
            this.templateGeneratorLoader = DoubleCheck.provider(new AppSwitchingProvider(this.appComponentImpl, 11));
            this.appContext = DoubleCheck.provider(new AppSwitchingProvider(this.appComponentImpl, 13));
        }

        /**
         * Both reads go through the caches. When nothing is cached yet, billingRepository
         * completes cases 2, 1, 0 in that order and adsManager completes 5, 7, 6, 4, 3, so eight
         * of the fourteen singletons exist after the first injection.
         */
        private VideoInvitationApplication injectApplication(VideoInvitationApplication videoInvitationApplication) {
            ApplicationInjections.injectBillingRepository(videoInvitationApplication, (BillingRepository) this.billingRepository.get());
            ApplicationInjections.injectAdsManager(videoInvitationApplication, (AppDataBaseRepositoryInterface) this.adsManager.get());
            return videoInvitationApplication;
        }

        /**
         * This and the other seven DAO accessors in this class call their module again on every
         * use and are not cached. Only the templateDatabase behind them is shared. Case 11 is
         * their only caller.
         */
        private ColorPaletteMasterDao colorPaletteMasterDao() {
            return TemplateDaoModule.provideTemplateDao((TemplateGeneratorDataBase) this.templateDatabase.get());
        }

        private FontStyleDao fontStyleDao() {
            return EditorDaoModule.provideEditorDao((TemplateGeneratorDataBase) this.templateDatabase.get());
        }

        private FontStyleSource fontStyleSource() {
            return ProjectDaoModule.provideProjectDao((TemplateGeneratorDataBase) this.templateDatabase.get());
        }

        private LayoutPackDao layoutPackDao() {
            return MediaDaoModule.provideMediaDao((TemplateGeneratorDataBase) this.templateDatabase.get());
        }

        /**
         * Not cached, so each MainActivityKC injection gets its own NetworkMonitor over the
         * application context.
         */
        private NetworkMonitor networkHelper() {
            return new NetworkMonitor(ApplicationContextModule_ProvideContextFactory.provideContext(this.appModule));
        }

        private StickerDetailsDao stickerDetailsDao() {
            return AssetDaoModule.provideAssetDao((TemplateGeneratorDataBase) this.templateDatabase.get());
        }

        private StickerPackSource stickerPackSource() {
            return ExportDaoModule.provideExportDao((TemplateGeneratorDataBase) this.templateDatabase.get());
        }

        private StickerQueryDao stickerQueryDao() {
            return FontDaoModule.provideFontDao((TemplateGeneratorDataBase) this.templateDatabase.get());
        }

        private TextPackDao textPackDao() {
            return SettingsDaoModule.provideSettingsDao((TemplateGeneratorDataBase) this.templateDatabase.get());
        }

        /**
         * Repeated calls re-run injectApplication, and the caches make every run hand over the
         * same two instances.
         */
        @Override
        public void inject(VideoInvitationApplication videoInvitationApplication) {
            injectApplication(videoInvitationApplication);
        }

        @Override
        public ActivityRetainedComponentBuilder retainedComponentBuilder() {
            // Each call returns a new builder tied to this component, and savedStateHandleHolder must be
            // called before build.
            return new ServiceComponentBuilderImpl(this.appComponentImpl);
        }

        /**
         * Both steps run once per build, and after this returns every binding can be requested.
         */
        private AppComponentImpl(ApplicationContextModule appModule) {
            this.appModule = appModule;
            initialize(appModule);
        }
    }

    /**
     * Builds the fragment-level component. build requires a SavedStateHandleHolder and returns an
     * ActivityComponentBuilderImpl, which is that component and not a builder.
     */
    private static final class ServiceComponentBuilderImpl implements ActivityRetainedComponentBuilder {
        private final AppComponentImpl appComponentImpl;
        /**
         * Stays null until savedStateHandleHolder is called, and build throws
         * IllegalStateException while it is null.
         */
        private SavedStateHandleHolder fragmentScope;

        /**
         * Null is rejected here with NullPointerException, before build is reached.
         */
        @Override
        public final ServiceComponentBuilderImpl savedStateHandleHolder(SavedStateHandleHolder fragmentScope) {
            this.fragmentScope = (SavedStateHandleHolder) Preconditions.checkNotNull(fragmentScope);
            return this;
        }

        @Override
        public final BaseFragmentComponent build() {
            Preconditions.checkBuilderRequirement(this.fragmentScope, SavedStateHandleHolder.class);
            return new ActivityComponentBuilderImpl(this.appComponentImpl, this.fragmentScope);
        }

        private ServiceComponentBuilderImpl(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Retained-level component. It keeps one cached ActivityRetainedLifecycle and creates activity
     * component builders. Every activity and view-model component made from it holds a reference
     * back to it.
     */
    private static final class ActivityComponentBuilderImpl extends BaseFragmentComponent {
        private final AppComponentImpl appComponentImpl;
        private final ActivityComponentBuilderImpl activityComponentBuilderImpl = this;
        /**
         * Wrapped in DoubleCheck, so every getActivityRetainedLifecycle call on this component
         * returns the same object.
         */
        private Provider fragmentProvider;

        /**
         * Only id 0 is handled, and any other id throws AssertionError on get.
         */
        private static final class FragmentProvider implements Provider {
            private final AppComponentImpl appComponentImpl;
            private final ActivityComponentBuilderImpl activityComponentBuilderImpl;
            private final int id;

            FragmentProvider(AppComponentImpl appComponentImpl, ActivityComponentBuilderImpl activityComponentBuilderImpl, int id) {
                this.appComponentImpl = appComponentImpl;
                this.activityComponentBuilderImpl = activityComponentBuilderImpl;
                this.id = id;
            }

            @Override
            public Object get() {
                if (this.id == 0) {
                    return ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
                }
                throw new AssertionError(this.id);
            }
        }

        /**
         * Runs once from the constructor, so this component creates the lifecycle at most once, on
         * first request.
         */
        private void initialize(SavedStateHandleHolder fragmentScope) {
            this.fragmentProvider = DoubleCheck.provider(new FragmentProvider(this.appComponentImpl, this.activityComponentBuilderImpl, 0));
        }

        /**
         * Returns a new builder on each call, bound to this retained component.
         */
        @Override
        public final dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder() {
            return new ActivityComponentBuilder(this.appComponentImpl, this.activityComponentBuilderImpl);
        }

        @Override
        public final ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            // Casts the provided object to ActivityRetainedLifecycle. The cast throws ClassCastException
            // if provideActivityRetainedLifecycle yields another type.
            return (ActivityRetainedLifecycle) this.fragmentProvider.get();
        }

        /**
         * Created only by ServiceComponentBuilderImpl.build.
         */
        private ActivityComponentBuilderImpl(AppComponentImpl appComponentImpl, SavedStateHandleHolder fragmentScope) {
            this.appComponentImpl = appComponentImpl;
            initialize(fragmentScope);
        }
    }

    /**
     * Builds one ActivityComponentImpl. activity must be given the activity before build.
     */
    private static final class ActivityComponentBuilder implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {
        private final AppComponentImpl appComponentImpl;
        private final ActivityComponentBuilderImpl activityComponentBuilderImpl;
        private Activity activity;

        /**
         * Rejects null at once. Calling it again before build replaces the activity.
         */
        @Override
        public final ActivityComponentBuilder activity(Activity activity) {
            this.activity = (Activity) Preconditions.checkNotNull(activity);
            return this;
        }

        /**
         * Nothing is cleared after build, so a second build makes another ActivityComponentImpl
         * for the same activity.
         */
        @Override
        public final BaseActivityComponent build() {
            Preconditions.checkBuilderRequirement(this.activity, Activity.class);
            return new ActivityComponentImpl(this.appComponentImpl, this.activityComponentBuilderImpl, this.activity);
        }

        /**
         * Only activityComponentBuilder creates this, passing the retained component that every
         * activity component it builds will share.
         */
        private ActivityComponentBuilder(AppComponentImpl appComponentImpl, ActivityComponentBuilderImpl activityComponentBuilderImpl) {
            this.appComponentImpl = appComponentImpl;
            this.activityComponentBuilderImpl = activityComponentBuilderImpl;
        }
    }

    /**
     * Builds a view-model component, and build requires both savedStateHandle and viewModelLifecycle. A
     * new builder is made for each getHiltInternalFactoryFactory or getViewModelComponentBuilder call.
     */
    private static final class ViewModelComponentBuilderImpl implements ViewModelComponentBuilder {
        private final AppComponentImpl appComponentImpl;
        private final ActivityComponentBuilderImpl activityComponentBuilderImpl;
        /**
         * Holds the ViewModelLifecycle given to viewModelLifecycle. build throws
         * IllegalStateException while it is null.
         */
        private ViewModelLifecycle appComponent;
        private SavedStateHandle savedStateHandle;

        /**
         * Null is rejected here with NullPointerException rather than at build.
         */
        @Override
        public final ViewModelComponentBuilderImpl savedStateHandle(SavedStateHandle savedStateHandle) {
            this.savedStateHandle = (SavedStateHandle) Preconditions.checkNotNull(savedStateHandle);
            return this;
        }

        @Override
        public final ViewModelComponentBuilderImpl viewModelLifecycle(ViewModelLifecycle appComponent) {
            this.appComponent = (ViewModelLifecycle) Preconditions.checkNotNull(appComponent);
            return this;
        }

        @Override
        public final BaseViewModelComponent build() {
            // savedStateHandle is checked first, so when neither setter was called the exception
            // names SavedStateHandle.
            Preconditions.checkBuilderRequirement(this.savedStateHandle, SavedStateHandle.class);
            Preconditions.checkBuilderRequirement(this.appComponent, ViewModelLifecycle.class);
            return new ViewModelComponentImpl(this.appComponentImpl, this.activityComponentBuilderImpl, this.savedStateHandle, this.appComponent);
        }

        private ViewModelComponentBuilderImpl(AppComponentImpl appComponentImpl, ActivityComponentBuilderImpl activityComponentBuilderImpl) {
            this.appComponentImpl = appComponentImpl;
            this.activityComponentBuilderImpl = activityComponentBuilderImpl;
        }
    }

    /**
     * Per view-model component. Its twelve providers are not wrapped in DoubleCheck.provider, so
     * every get() constructs a new view model. savedStateHandle is kept because case 7 passes it
     * on.
     */
    private static final class ViewModelComponentImpl extends BaseViewModelComponent {
        private final AppComponentImpl appComponentImpl;
        private final ViewModelComponentImpl viewModelComponentImpl = this;
        private final ActivityComponentBuilderImpl activityComponentBuilderImpl;
        private final SavedStateHandle savedStateHandle;
        /**
         * Declared in id order, from 0 for templatesViewModel to 11 for trendingViewModel. Three
         * of them build classes named TemplateViewModel in different packages: templatesViewModel
         * (id 0, app.templates), template3ViewModel (id 8, app.template3) and templateViewModel
         * (id 10, app.template2), so match them by full name.
         */
        private Provider templatesViewModel;
        private Provider articlesViewModel;
        private Provider productViewModel;
        private Provider filterViewModel;
        private Provider categoryViewModel;
        private Provider mainViewModel;
        private Provider myDesignViewModel;
        private Provider premiumViewModel;
        private Provider template3ViewModel;
        private Provider templateViewModel2;
        private Provider templateViewModel;
        private Provider trendingViewModel;

        // Keys are the view-model class names, matched by name at runtime.
        private static final class ViewModelKeys {
            /**
             * All twelve are assigned by the static block below when the class is first used.
             */
            static String trendingViewModel;
            static String templateViewModel2;
            static String articlesViewModel;
            static String categoryViewModel;
            static String productViewModel;
            static String filterViewModel;
            static String premiumViewModel;
            static String template3ViewModel;
            static String mainViewModel;
            static String myDesignViewModel;
            static String templateViewModel;
            static String templatesViewModel;

            static {
                // Each string must be the full name of the class built by the matching
                // ViewModelSwitchingProvider case. For example, templatesViewModel holds
                // app.templates.TemplateViewModel, which case 0 constructs, and
                // getHiltViewModelMap pairs that key with the id 0 provider.
                ViewModelKeys.trendingViewModel = "app.template2.TrendingViewModel";
                ViewModelKeys.templateViewModel2 = "app.template3.TemplateViewModel2";
                ViewModelKeys.articlesViewModel = "app.template2.ArticlesViewModel";
                ViewModelKeys.categoryViewModel = "app.template2.CategoryViewModel";
                ViewModelKeys.productViewModel = "app.billing.viewmodel.ProductViewModel";
                ViewModelKeys.filterViewModel = "app.template2.FilterViewModel";
                ViewModelKeys.premiumViewModel = "app.premium3.PremiumViewModel";
                ViewModelKeys.template3ViewModel = "app.template3.TemplateViewModel";
                ViewModelKeys.mainViewModel = "app.template2.MainViewModel";
                ViewModelKeys.myDesignViewModel = "app.template2.MyDesignViewModel";
                ViewModelKeys.templateViewModel = "app.template2.TemplateViewModel";
                ViewModelKeys.templatesViewModel = "app.templates.TemplateViewModel";
            }

            private ViewModelKeys() {
            }
        }

        // Creates the view model selected by id.
        private static final class ViewModelSwitchingProvider implements Provider {
            private final AppComponentImpl appComponentImpl;
            private final ActivityComponentBuilderImpl activityComponentBuilderImpl;
            private final ViewModelComponentImpl viewModelComponentImpl;
            /**
             * Fixed per provider. Ids 0 to 11 select a view model, and any other id makes get()
             * throw AssertionError.
             */
            private final int id;

            ViewModelSwitchingProvider(AppComponentImpl appComponentImpl, ActivityComponentBuilderImpl activityComponentBuilderImpl, ViewModelComponentImpl viewModelComponentImpl, int id) {
                this.appComponentImpl = appComponentImpl;
                this.activityComponentBuilderImpl = activityComponentBuilderImpl;
                this.viewModelComponentImpl = viewModelComponentImpl;
                this.id = id;
            }

            @Override
            public Object get() {
                switch (this.id) {
                    // Widest constructor. With nothing cached, its first get builds app cases 5,
                    // 7, 6, 4 for appDataBaseRepository, then 9, then 10, then 2, 1, 0 for
                    // billingRepository, following argument order.
                    case 0:
                        return new app.templates.TemplateViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(this.appComponentImpl.appModule), (DataBaseRepositoryInterface) this.appComponentImpl.appDataBaseRepository.get(), (SharedPreferences) this.appComponentImpl.sharedPreferences.get(), (CategoryRepositoryInterface) this.appComponentImpl.categoryRepository.get(), (BillingRepository) this.appComponentImpl.billingRepository.get());
                    case 1:
                        return new app.template2.ArticlesViewModel((DataBaseRepositoryInterface) this.appComponentImpl.appDataBaseRepository.get());
                    // Takes billingRepositoryImpl (app case 8), while cases 0, 4, 5, 10 and 11
                    // take billingRepository (app case 0).
                    case 2:
                        return new app.billing.viewmodel.ProductViewModel((BillingRepositoryImpl) this.appComponentImpl.billingRepositoryImpl.get(), ApplicationContextModule_ProvideContextFactory.provideContext(this.appComponentImpl.appModule));
                    case 3:
                        return new app.template2.FilterViewModel((DataBaseRepositoryInterface) this.appComponentImpl.appDataBaseRepository.get());
                    case 4:
                        return new app.template2.CategoryViewModel((DataBaseRepositoryInterface) this.appComponentImpl.appDataBaseRepository.get(), (CategoryRepositoryInterface) this.appComponentImpl.categoryRepository.get(), (BillingRepository) this.appComponentImpl.billingRepository.get());
                    case 5:
                        return new app.template2.MainViewModel((DataBaseRepositoryInterface) this.appComponentImpl.appDataBaseRepository.get(), ApplicationContextModule_ProvideContextFactory.provideContext(this.appComponentImpl.appModule), (BillingRepository) this.appComponentImpl.billingRepository.get());
                    case 6:
                        return new app.template2.MyDesignViewModel((DataBaseRepositoryInterface) this.appComponentImpl.appDataBaseRepository.get());
                    // Combines app singletons with this component's SavedStateHandle, so
                    // PremiumViewModels from different view-model components each get their own
                    // handle.
                    case 7:
                        return new app.premium3.PremiumViewModel((BillingRepositoryImpl) this.appComponentImpl.billingRepositoryImpl.get(), ApplicationContextModule_ProvideContextFactory.provideContext(this.appComponentImpl.appModule), this.viewModelComponentImpl.savedStateHandle, (DataBaseRepositoryInterface) this.appComponentImpl.appDataBaseRepository.get());
                    // The only view model built directly on designDbHelper.
                    case 8:
                        return new app.template3.TemplateViewModel((DesignDbHelper) this.appComponentImpl.designDbHelper.get(), ApplicationContextModule_ProvideContextFactory.provideContext(this.appComponentImpl.appModule));
                    // The only reader of templateGeneratorLoader. If that binding is not cached,
                    // this get also builds the template database and reads all eight DAOs.
                    case 9:
                        return new app.template3.TemplateViewModel2((TemplateGeneratorLoader) this.appComponentImpl.templateGeneratorLoader.get(), ApplicationContextModule_ProvideContextFactory.provideContext(this.appComponentImpl.appModule));
                    case 10:
                        return new app.template2.TemplateViewModel((DataBaseRepositoryInterface) this.appComponentImpl.appDataBaseRepository.get(), (BillingRepository) this.appComponentImpl.billingRepository.get());
                    case 11:
                        // Takes its Context from the appContext binding (id 13) instead of from
                        // ApplicationContextModule.
                        return new app.template2.TrendingViewModel((Context) this.appComponentImpl.appContext.get(), (DataBaseRepositoryInterface) this.appComponentImpl.appDataBaseRepository.get(), (BillingRepository) this.appComponentImpl.billingRepository.get());
                    // Reached only for ids outside 0 to 11, which initialize never assigns.
                    default:
                        throw new AssertionError(this.id);
                }
            }
        }

        private void initialize(SavedStateHandle savedStateHandle, ViewModelLifecycle appComponent) {
            // Each field's id must match its case in ViewModelSwitchingProvider. The key paired
            // with the field in getHiltViewModelMap decides which request receives the result.
            this.templatesViewModel = new ViewModelSwitchingProvider(this.appComponentImpl, this.activityComponentBuilderImpl, this.viewModelComponentImpl, 0);
            this.articlesViewModel = new ViewModelSwitchingProvider(this.appComponentImpl, this.activityComponentBuilderImpl, this.viewModelComponentImpl, 1);
            this.productViewModel = new ViewModelSwitchingProvider(this.appComponentImpl, this.activityComponentBuilderImpl, this.viewModelComponentImpl, 2);
            this.filterViewModel = new ViewModelSwitchingProvider(this.appComponentImpl, this.activityComponentBuilderImpl, this.viewModelComponentImpl, 3);
            this.categoryViewModel = new ViewModelSwitchingProvider(this.appComponentImpl, this.activityComponentBuilderImpl, this.viewModelComponentImpl, 4);
            this.mainViewModel = new ViewModelSwitchingProvider(this.appComponentImpl, this.activityComponentBuilderImpl, this.viewModelComponentImpl, 5);
            this.myDesignViewModel = new ViewModelSwitchingProvider(this.appComponentImpl, this.activityComponentBuilderImpl, this.viewModelComponentImpl, 6);
            this.premiumViewModel = new ViewModelSwitchingProvider(this.appComponentImpl, this.activityComponentBuilderImpl, this.viewModelComponentImpl, 7);
            this.template3ViewModel = new ViewModelSwitchingProvider(this.appComponentImpl, this.activityComponentBuilderImpl, this.viewModelComponentImpl, 8);
            this.templateViewModel2 = new ViewModelSwitchingProvider(this.appComponentImpl, this.activityComponentBuilderImpl, this.viewModelComponentImpl, 9);
            this.templateViewModel = new ViewModelSwitchingProvider(this.appComponentImpl, this.activityComponentBuilderImpl, this.viewModelComponentImpl, 10);
            this.trendingViewModel = new ViewModelSwitchingProvider(this.appComponentImpl, this.activityComponentBuilderImpl, this.viewModelComponentImpl, 11);
        }

        /**
         * Builds a new map on each call. The values are providers, not view models, so nothing is
         * constructed until a provider's get runs. ImmutableMap's build throws
         * IllegalArgumentException on a repeated key, so each of the twelve keys must differ.
         */
        @Override
        public final Map getHiltViewModelMap() {
            return LazyClassKeyMap.of(ImmutableMap.<String, Object>builderWithExpectedSize(12).put(ViewModelKeys.templatesViewModel, this.templatesViewModel).put(ViewModelKeys.articlesViewModel, this.articlesViewModel).put(ViewModelKeys.productViewModel, this.productViewModel).put(ViewModelKeys.filterViewModel, this.filterViewModel).put(ViewModelKeys.categoryViewModel, this.categoryViewModel).put(ViewModelKeys.mainViewModel, this.mainViewModel).put(ViewModelKeys.myDesignViewModel, this.myDesignViewModel).put(ViewModelKeys.premiumViewModel, this.premiumViewModel).put(ViewModelKeys.template3ViewModel, this.template3ViewModel).put(ViewModelKeys.templateViewModel2, this.templateViewModel2).put(ViewModelKeys.templateViewModel, this.templateViewModel).put(ViewModelKeys.trendingViewModel, this.trendingViewModel).build());
        }

        /**
         * Always empty, so no view model here is created through assisted injection.
         */
        @Override
        public final Map getHiltViewModelAssistedMap() {
            return ImmutableMap.of();
        }

        /**
         * Stores savedStateHandle before initialize, so case 7 finds it on any later get.
         */
        private ViewModelComponentImpl(AppComponentImpl appComponentImpl, ActivityComponentBuilderImpl activityComponentBuilderImpl, SavedStateHandle savedStateHandle, ViewModelLifecycle appComponent) {
            this.appComponentImpl = appComponentImpl;
            this.activityComponentBuilderImpl = activityComponentBuilderImpl;
            this.savedStateHandle = savedStateHandle;
            initialize(savedStateHandle, appComponent);
        }
    }

    /**
     * Per-activity component. It injects MainActivityKC and PremiumActivityKC from the application
     * singletons and hands out view-model component builders bound to the same retained component.
     */
    private static final class ActivityComponentImpl extends BaseActivityComponent {
        private final AppComponentImpl appComponentImpl;
        private final ActivityComponentImpl activityComponentImpl = this;
        private final ActivityComponentBuilderImpl activityComponentBuilderImpl;

        /**
         * billingRepositoryImpl (case 8) and remoteConfigStore (case 7) are shared singletons,
         * while networkHelper makes a new NetworkMonitor for each injection.
         */
        private MainActivityKC injectMainActivity(MainActivityKC mainActivityKC) {
            MainActivityInjections.injectBillingRepository(mainActivityKC, (BillingRepositoryImpl) this.appComponentImpl.billingRepositoryImpl.get());
            MainActivityInjections.injectNetworkHelper(mainActivityKC, this.appComponentImpl.networkHelper());
            MainActivityInjections.injectRemoteConfigStore(mainActivityKC, (RemoteConfigStore) this.appComponentImpl.remoteConfigStore.get());
            return mainActivityKC;
        }

        /**
         * Sets billingRepositoryImpl and appDataBaseRepository, the same cached instances that
         * view-model cases 2, 7 and others receive.
         */
        private PremiumActivityKC injectPremiumActivity(PremiumActivityKC premiumActivityKC) {
            PremiumActivityFields.setBillingRepository(premiumActivityKC, (BillingRepositoryImpl) this.appComponentImpl.billingRepositoryImpl.get());
            PremiumActivityFields.setAppDataBaseRepository(premiumActivityKC, (DataBaseRepositoryInterface) this.appComponentImpl.appDataBaseRepository.get());
            return premiumActivityKC;
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // getViewModelKeys() runs on every call, so each binder sees isEnabled() as it stands at
            // that moment.
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelComponentBuilderImpl(this.appComponentImpl, this.activityComponentBuilderImpl));
        }

        @Override
        public final Map getViewModelKeys() {
            // Uses the same twelve keys as getHiltViewModelMap, and each value is read from
            // FeatureFlags while the map is built. A repeated key would make build() throw.
            return LazyClassKeyMap.of(ImmutableMap.<String, Object>builderWithExpectedSize(12).put(ActivityViewModelKeys.templatesViewModel, Boolean.valueOf(FeatureFlags.isEnabled())).put(ActivityViewModelKeys.articlesViewModel, Boolean.valueOf(FeatureFlags.isEnabled())).put(ActivityViewModelKeys.productViewModel, Boolean.valueOf(FeatureFlags.isEnabled())).put(ActivityViewModelKeys.filterViewModel, Boolean.valueOf(FeatureFlags.isEnabled())).put(ActivityViewModelKeys.categoryViewModel, Boolean.valueOf(FeatureFlags.isEnabled())).put(ActivityViewModelKeys.mainViewModel, Boolean.valueOf(FeatureFlags.isEnabled())).put(ActivityViewModelKeys.myDesignViewModel, Boolean.valueOf(FeatureFlags.isEnabled())).put(ActivityViewModelKeys.premiumViewModel, Boolean.valueOf(FeatureFlags.isEnabled())).put(ActivityViewModelKeys.template3ViewModel, Boolean.valueOf(FeatureFlags.isEnabled())).put(ActivityViewModelKeys.templateViewModel2, Boolean.valueOf(FeatureFlags.isEnabled())).put(ActivityViewModelKeys.templateViewModel, Boolean.valueOf(FeatureFlags.isEnabled())).put(ActivityViewModelKeys.trendingViewModel, Boolean.valueOf(FeatureFlags.isEnabled())).build());
        }

        @Override
        public final void inject(MainActivityKC mainActivityKC) {
            injectMainActivity(mainActivityKC);
        }

        @Override
        public final void injectPremium(PremiumActivityKC premiumActivityKC) {
            injectPremiumActivity(premiumActivityKC);
        }

        /**
         * Injects nothing, so a TemplateGeneratorActivity passed here is left unchanged.
         */
        @Override
        public final void inject(TemplateGeneratorActivity templateGeneratorActivity) {
        }

        @Override
        public ViewModelComponentBuilder getViewModelComponentBuilder() {
            return new ViewModelComponentBuilderImpl(this.appComponentImpl, this.activityComponentBuilderImpl);
        }

        /**
         * Keeps both parents, so every view-model builder made here reaches the app singletons and
         * the same retained component.
         */
        private ActivityComponentImpl(AppComponentImpl appComponentImpl, ActivityComponentBuilderImpl activityComponentBuilderImpl, Activity activity) {
            this.appComponentImpl = appComponentImpl;
            this.activityComponentBuilderImpl = activityComponentBuilderImpl;
        }

        // Keys are the view-model class names, matched by name at runtime.
        private static final class ActivityViewModelKeys {
            /**
             * Must hold the same strings as ViewModelKeys, because getViewModelKeys and
             * getHiltViewModelMap are matched on them.
             */
            static String mainViewModel;
            static String premiumViewModel;
            static String trendingViewModel;
            static String templateViewModel2;
            static String templatesViewModel;
            static String articlesViewModel;
            static String categoryViewModel;
            static String productViewModel;
            static String filterViewModel;
            static String template3ViewModel;
            static String myDesignViewModel;
            static String templateViewModel;

            static {
                // These are assigned in a different order from ViewModelKeys, which has no effect
                // because only the values must match. For example, both templateViewModel2 fields
                // hold app.template3.TemplateViewModel2.
                ActivityViewModelKeys.templateViewModel2 = "app.template3.TemplateViewModel2";
                ActivityViewModelKeys.mainViewModel = "app.template2.MainViewModel";
                ActivityViewModelKeys.templateViewModel = "app.template2.TemplateViewModel";
                ActivityViewModelKeys.articlesViewModel = "app.template2.ArticlesViewModel";
                ActivityViewModelKeys.premiumViewModel = "app.premium3.PremiumViewModel";
                ActivityViewModelKeys.myDesignViewModel = "app.template2.MyDesignViewModel";
                ActivityViewModelKeys.trendingViewModel = "app.template2.TrendingViewModel";
                ActivityViewModelKeys.filterViewModel = "app.template2.FilterViewModel";
                ActivityViewModelKeys.templatesViewModel = "app.templates.TemplateViewModel";
                ActivityViewModelKeys.categoryViewModel = "app.template2.CategoryViewModel";
                ActivityViewModelKeys.productViewModel = "app.billing.viewmodel.ProductViewModel";
                ActivityViewModelKeys.template3ViewModel = "app.template3.TemplateViewModel";
            }

            private ActivityViewModelKeys() {
            }
        }
    }
}
