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

import app.ads.AdsManager;
import app.repository.BillingRepository;

import app.di.modules.AppContextModule;
import app.di.modules.AppModule;
import app.di.modules.ContextProvider;

import app.di.internal.Checks;
import app.di.internal.ComponentProvider;
import app.di.internal.MapFactory;
import app.di.internal.Singletons;

import app.network.NetworkHelper;

import app.main.MainActivityInjections;

import app.di.retained.FragmentModule;
import app.di.retained.FragmentScope;

import app.di.lifecycle.AppComponent;
import app.di.lifecycle.FragmentComponent;

import app.di.component.FragmentComponentBuilder;
import app.di.component.ViewModelComponentBuilder;

import app.viewmodel.ActivityViewModelFactories;
import app.viewmodel.FactoryBinders;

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

import app.premium3.PremiumFeatureFlags;

import app.templates.TemplatesFeatureFlags;

import app.template2.ArticlesFeatureFlags;
import app.template2.CategoryFeatureFlags;
import app.template2.FilterFeatureFlags;
import app.template2.MainFeatureFlags;
import app.template2.MyDesignFeatureFlags;
import app.template2.TemplateFeatureFlags;
import app.template2.TrendingFeatureFlags;

import app.template3.DesignTemplateFeatureFlags;
import app.template3.TemplateGeneratorFeatureFlags;

import template.data.TemplateGeneratorLoader;

/**
 * Builds the object graph. It has an application component with shared bindings, a fragment-level
 * component, per-activity components and per-view-model components. Each is created through its
 * builder and keeps a reference to the application component.
 */
public abstract class DaggerAppComponent {

    /**
     * Each call returns a new builder, and appModule must be set before build.
     */
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private AppModule appModule;

        public final Builder appModule(AppModule appModule) {
            this.appModule = (AppModule) Checks.checkNotNull(appModule);
            return this;
        }

        public final BaseAppComponent build() {
            // build requires appModule. Every context in the graph comes from it through
            // ContextProvider or AppContextModule.
            Checks.checkBuilderRequirement(this.appModule, AppModule.class);
            return new AppComponentImpl(this.appModule);
        }

        private Builder() {
        }
    }

    /**
     * Application component. Each of the fourteen app-level bindings wraps one
     * AppSwitchingProvider in Singletons.singleton. Field names and case ids do not line up by
     * number, so use the table in initialize to trace what a field yields.
     */
    private static final class AppComponentImpl extends BaseAppComponent {
        /**
         * Self reference handed to the providers so that get() can read the sibling fields when it
         * runs.
         */
        private final AppComponentImpl appComponentImpl = this;
        private final AppModule appModule;
        private ComponentProvider purchaseDataStore;
        private ComponentProvider billingManager;
        private ComponentProvider billingRepository;
        private ComponentProvider designDbHelper;
        private ComponentProvider remoteConfigStore;
        private ComponentProvider retrofitClient;
        private ComponentProvider appDataBaseRepository;
        private ComponentProvider adsManager;
        private ComponentProvider billingRepositoryImpl;
        private ComponentProvider sharedPreferences;
        private ComponentProvider categoryRepository;
        private ComponentProvider templateDatabase;
        private ComponentProvider templateGeneratorLoader;
        private ComponentProvider appContext;

        // Creates the application-wide binding selected by id.
        private static final class AppSwitchingProvider implements ComponentProvider {
            private final int id;
            private final AppComponentImpl component;

            AppSwitchingProvider(AppComponentImpl component, int id) {
                this.component = component;
                this.id = id;
            }

            @Override
            public Object get() {
                // Only ids 0 to 13 are valid, and any other id throws AssertionError. Cases read
                // other bindings through the component's fields when get() runs, so those fields
                // must already be assigned by then.
                switch (this.id) {
                    case 0:
                        // Backs the billingRepository field. It reads billingManager (id 1) and
                        // purchaseDataStore (id 2).
                        return EffectFactory.createEffect((BillingManager) this.component.billingManager.get(), (PurchaseDataStore2) this.component.purchaseDataStore.get());
                    case 1:
                        // Backs billingManager and reads purchaseDataStore (id 2).
                        return ImageLoaders.provideImageLoaders(ContextProvider.provideContext(this.component.appModule), (PurchaseDataStore2) this.component.purchaseDataStore.get());
                    case 2:
                        // Backs purchaseDataStore. It reads no other binding, which is why it is
                        // assigned first.
                        return SessionFactory.createSession(ContextProvider.provideContext(this.component.appModule));
                    case 3:
                        // Backs adsManager and reads appDataBaseRepository (id 4).
                        return RepositoryModule.provideRepository((DataBaseRepositoryInterface) this.component.appDataBaseRepository.get());
                    case 4:
                        // Backs appDataBaseRepository. It reads designDbHelper (id 5) and
                        // retrofitClient (id 6).
                        return ApiServiceModule.provideApiService((DesignDbHelper) this.component.designDbHelper.get(), (RetrofitClient) this.component.retrofitClient.get());
                    case 5:
                        return DatabaseModule.provideDatabase(ContextProvider.provideContext(this.component.appModule));
                    case 6:
                        // Backs retrofitClient and reads remoteConfigStore (id 7).
                        return NetworkModule.provideRetrofitClient(ContextProvider.provideContext(this.component.appModule), (RemoteConfigStore) this.component.remoteConfigStore.get());
                    case 7:
                        return ConfigModule.provideConfig(ContextProvider.provideContext(this.component.appModule));
                    case 8:
                        // Backs billingRepositoryImpl and reads the same two bindings as case 0.
                        return FilterFactory.createFilter((BillingManager) this.component.billingManager.get(), (PurchaseDataStore2) this.component.purchaseDataStore.get());
                    case 9:
                        // This is the only case that takes the application from AppContextModule
                        // instead of a context from ContextProvider.
                        return PreferencesModule.provideSharedPreferences(AppContextModule.provideApplication(this.component.appModule));
                    case 10:
                        // Backs categoryRepository and reads appDataBaseRepository (id 4).
                        return StorageModule.provideLocalStore(ContextProvider.provideContext(this.component.appModule), (DataBaseRepositoryInterface) this.component.appDataBaseRepository.get());
                    case 11:
                        // Backs templateGeneratorLoader. Its eight DAO arguments come from helper
                        // methods that store nothing, and each helper reads templateDatabase (id
                        // 12) again.
                        return app.di2.RepositoryModule.provideRepository(this.component.stickerPackSource(), this.component.textPackDao(), this.component.stickerQueryDao(), this.component.colorPaletteMasterDao(), this.component.layoutPackDao(), this.component.fontStyleSource(), this.component.fontStyleDao(), this.component.stickerDetailsDao());
                    case 12:
                        return DatabaseModule2.provideDatabase(ContextProvider.provideContext(this.component.appModule));
                    case 13:
                        // Backs appContext. View-model case 11 reads this binding instead of
                        // calling ContextProvider directly.
                        return ContextModule.provideContext(ContextProvider.provideContext(this.component.appModule));
                    default:
                        throw new AssertionError(this.id);
                }
            }
        }

        private void initialize(AppModule appModule) {
            // Each field is assigned after every field its case reads. For example, billingManager
            // (id 1) follows purchaseDataStore (id 2), and appDataBaseRepository (id 4) follows
            // designDbHelper and retrofitClient. If a get() ran before a field it reads was
            // assigned, that read would throw NullPointerException. Place new bindings after their
            // inputs.
            this.purchaseDataStore = Singletons.singleton(new AppSwitchingProvider(this.appComponentImpl, 2));
            this.billingManager = Singletons.singleton(new AppSwitchingProvider(this.appComponentImpl, 1));
            this.billingRepository = Singletons.singleton(new AppSwitchingProvider(this.appComponentImpl, 0));
            this.designDbHelper = Singletons.singleton(new AppSwitchingProvider(this.appComponentImpl, 5));
            this.remoteConfigStore = Singletons.singleton(new AppSwitchingProvider(this.appComponentImpl, 7));
            this.retrofitClient = Singletons.singleton(new AppSwitchingProvider(this.appComponentImpl, 6));
            this.appDataBaseRepository = Singletons.singleton(new AppSwitchingProvider(this.appComponentImpl, 4));
            this.adsManager = Singletons.singleton(new AppSwitchingProvider(this.appComponentImpl, 3));
            this.billingRepositoryImpl = Singletons.singleton(new AppSwitchingProvider(this.appComponentImpl, 8));
            this.sharedPreferences = Singletons.singleton(new AppSwitchingProvider(this.appComponentImpl, 9));
            this.categoryRepository = Singletons.singleton(new AppSwitchingProvider(this.appComponentImpl, 10));
            this.templateDatabase = Singletons.singleton(new AppSwitchingProvider(this.appComponentImpl, 12));
            this.templateGeneratorLoader = Singletons.singleton(new AppSwitchingProvider(this.appComponentImpl, 11));
            this.appContext = Singletons.singleton(new AppSwitchingProvider(this.appComponentImpl, 13));
        }

        /**
         * Sets the application's billing repository from id 0 and its ads manager from id 3. Both
         * bindings resolve their own inputs when get() runs here.
         */
        private VideoInvitationApplication injectApplication(VideoInvitationApplication videoInvitationApplication) {
            ApplicationInjections.injectBillingRepository(videoInvitationApplication, (BillingRepository) this.billingRepository.get());
            ApplicationInjections.injectAdsManager(videoInvitationApplication, (AdsManager) this.adsManager.get());
            return videoInvitationApplication;
        }

        /**
         * DAO helpers: each call fetches templateDatabase and asks a module for a DAO. Nothing is
         * kept here, so repeated calls go back to the module each time.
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
         * Builds a new NetworkHelper on every call. It is not one of the wrapped app-level
         * bindings.
         */
        private NetworkHelper networkHelper() {
            return new NetworkHelper(ContextProvider.provideContext(this.appModule));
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

        @Override
        public void inject(VideoInvitationApplication videoInvitationApplication) {
            injectApplication(videoInvitationApplication);
        }

        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            // Each call returns a new builder tied to this component, and setFragment must be
            // called before build.
            return new ServiceComponentBuilderImpl(this.appComponentImpl);
        }

        private AppComponentImpl(AppModule appModule) {
            this.appModule = appModule;
            initialize(appModule);
        }
    }

    /**
     * Builds the fragment-level component. build requires a FragmentScope and returns an
     * ActivityComponentBuilderImpl, which is that component and not a builder.
     */
    private static final class ServiceComponentBuilderImpl implements FragmentComponentBuilder {
        private final AppComponentImpl appComponentImpl;
        private FragmentScope fragmentScope;

        @Override
        public final ServiceComponentBuilderImpl setFragment(FragmentScope fragmentScope) {
            this.fragmentScope = (FragmentScope) Checks.checkNotNull(fragmentScope);
            return this;
        }

        @Override
        public final BaseFragmentComponent build() {
            Checks.checkBuilderRequirement(this.fragmentScope, FragmentScope.class);
            return new ActivityComponentBuilderImpl(this.appComponentImpl, this.fragmentScope);
        }

        private ServiceComponentBuilderImpl(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Fragment-level component. It holds one binding from FragmentProvider id 0 and hands out
     * builders for activity components that share it.
     */
    private static final class ActivityComponentBuilderImpl extends BaseFragmentComponent {
        private final AppComponentImpl appComponentImpl;
        private final ActivityComponentBuilderImpl activityComponentBuilderImpl = this;
        private ComponentProvider fragmentProvider;

        private static final class FragmentProvider implements ComponentProvider {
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
                // Only id 0 exists here, and any other id throws AssertionError.
                if (this.id == 0) {
                    return FragmentModule.provideFragment();
                }
                throw new AssertionError(this.id);
            }
        }

        private void initialize(FragmentScope fragmentScope) {
            this.fragmentProvider = Singletons.singleton(new FragmentProvider(this.appComponentImpl, this.activityComponentBuilderImpl, 0));
        }

        @Override
        public final app.di.component.ActivityComponentBuilder activityComponentBuilder() {
            // Each call returns a new activity builder that refers back to this fragment
            // component.
            return new ActivityComponentBuilder(this.appComponentImpl, this.activityComponentBuilderImpl);
        }

        @Override
        public final FragmentComponent fragmentComponent() {
            // Casts the provided object to FragmentComponent. The cast throws ClassCastException
            // if FragmentModule.provideFragment yields another type.
            return (FragmentComponent) this.fragmentProvider.get();
        }

        private ActivityComponentBuilderImpl(AppComponentImpl appComponentImpl, FragmentScope fragmentScope) {
            this.appComponentImpl = appComponentImpl;
            initialize(fragmentScope);
        }
    }

    /**
     * Builds one ActivityComponentImpl. setActivity must be given the activity before build.
     */
    private static final class ActivityComponentBuilder implements app.di.component.ActivityComponentBuilder {
        private final AppComponentImpl appComponentImpl;
        private final ActivityComponentBuilderImpl activityComponentBuilderImpl;
        private Activity activity;

        @Override
        public final ActivityComponentBuilder setActivity(Activity activity) {
            this.activity = (Activity) Checks.checkNotNull(activity);
            return this;
        }

        @Override
        public final BaseActivityComponent build() {
            Checks.checkBuilderRequirement(this.activity, Activity.class);
            return new ActivityComponentImpl(this.appComponentImpl, this.activityComponentBuilderImpl, this.activity);
        }

        private ActivityComponentBuilder(AppComponentImpl appComponentImpl, ActivityComponentBuilderImpl activityComponentBuilderImpl) {
            this.appComponentImpl = appComponentImpl;
            this.activityComponentBuilderImpl = activityComponentBuilderImpl;
        }
    }

    /**
     * Builds a view-model component, and build requires both savedStateHandle and appComponent. A
     * new builder is made for each getBinder or viewModelComponentBuilder call.
     */
    private static final class ViewModelComponentBuilderImpl implements ViewModelComponentBuilder {
        private final AppComponentImpl appComponentImpl;
        private final ActivityComponentBuilderImpl activityComponentBuilderImpl;
        private AppComponent appComponent;
        private SavedStateHandle savedStateHandle;

        @Override
        public final ViewModelComponentBuilderImpl setSavedStateHandle(SavedStateHandle savedStateHandle) {
            this.savedStateHandle = (SavedStateHandle) Checks.checkNotNull(savedStateHandle);
            return this;
        }

        @Override
        public final ViewModelComponentBuilderImpl setAppComponent(AppComponent appComponent) {
            this.appComponent = (AppComponent) Checks.checkNotNull(appComponent);
            return this;
        }

        @Override
        public final BaseViewModelComponent build() {
            Checks.checkBuilderRequirement(this.savedStateHandle, SavedStateHandle.class);
            Checks.checkBuilderRequirement(this.appComponent, AppComponent.class);
            return new ViewModelComponentImpl(this.appComponentImpl, this.activityComponentBuilderImpl, this.savedStateHandle, this.appComponent);
        }

        private ViewModelComponentBuilderImpl(AppComponentImpl appComponentImpl, ActivityComponentBuilderImpl activityComponentBuilderImpl) {
            this.appComponentImpl = appComponentImpl;
            this.activityComponentBuilderImpl = activityComponentBuilderImpl;
        }
    }

    /**
     * Per view-model component. Its twelve providers are not wrapped in Singletons.singleton, so
     * every get() constructs a new view model. savedStateHandle is kept because case 7 passes it
     * on.
     */
    private static final class ViewModelComponentImpl extends BaseViewModelComponent {
        private final AppComponentImpl appComponentImpl;
        private final ViewModelComponentImpl viewModelComponentImpl = this;
        private final ActivityComponentBuilderImpl activityComponentBuilderImpl;
        private final SavedStateHandle savedStateHandle;
        private ComponentProvider templatesViewModel;
        private ComponentProvider articlesViewModel;
        private ComponentProvider productViewModel;
        private ComponentProvider filterViewModel;
        private ComponentProvider categoryViewModel;
        private ComponentProvider mainViewModel;
        private ComponentProvider myDesignViewModel;
        private ComponentProvider premiumViewModel;
        private ComponentProvider template3ViewModel;
        private ComponentProvider templateViewModel2;
        private ComponentProvider templateViewModel;
        private ComponentProvider trendingViewModel;

        // Keys are the view-model class names, matched by name at runtime.
        private static final class ViewModelKeys {
            /**
             * Values must stay identical to those in ActivityViewModelKeys. The provider map and
             * the feature-flag map are keyed by the same strings.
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
                ViewModelKeys.trendingViewModel = "x2.x";
                ViewModelKeys.templateViewModel2 = "y1.c";
                ViewModelKeys.articlesViewModel = "x2.a";
                ViewModelKeys.categoryViewModel = "x2.g";
                ViewModelKeys.productViewModel = "h0.a";
                ViewModelKeys.filterViewModel = "x2.e";
                ViewModelKeys.premiumViewModel = "j2.a";
                ViewModelKeys.template3ViewModel = "y1.a";
                ViewModelKeys.mainViewModel = "x2.i";
                ViewModelKeys.myDesignViewModel = "x2.k";
                ViewModelKeys.templateViewModel = "x2.v";
                ViewModelKeys.templatesViewModel = "l2.I";
            }

            private ViewModelKeys() {
            }
        }

        // Creates the view model selected by id.
        private static final class ViewModelSwitchingProvider implements ComponentProvider {
            private final AppComponentImpl appComponentImpl;
            private final ActivityComponentBuilderImpl activityComponentBuilderImpl;
            private final ViewModelComponentImpl viewModelComponentImpl;
            private final int id;

            ViewModelSwitchingProvider(AppComponentImpl appComponentImpl, ActivityComponentBuilderImpl activityComponentBuilderImpl, ViewModelComponentImpl viewModelComponentImpl, int id) {
                this.appComponentImpl = appComponentImpl;
                this.activityComponentBuilderImpl = activityComponentBuilderImpl;
                this.viewModelComponentImpl = viewModelComponentImpl;
                this.id = id;
            }

            @Override
            public Object get() {
                // Only ids 0 to 11 are valid, and any other id throws AssertionError. Every case
                // reads app-level bindings through appComponentImpl.
                switch (this.id) {
                    case 0:
                        // Needs the most inputs of any case: context, database repository, shared
                        // preferences, category repository and billing repository.
                        return new app.templates.I(ContextProvider.provideContext(this.appComponentImpl.appModule), (DataBaseRepositoryInterface) this.appComponentImpl.appDataBaseRepository.get(), (SharedPreferences) this.appComponentImpl.sharedPreferences.get(), (CategoryRepositoryInterface) this.appComponentImpl.categoryRepository.get(), (BillingRepository) this.appComponentImpl.billingRepository.get());
                    case 1:
                        return new x2.a((DataBaseRepositoryInterface) this.appComponentImpl.appDataBaseRepository.get());
                    case 2:
                        return new h0.a((BillingRepositoryImpl) this.appComponentImpl.billingRepositoryImpl.get(), ContextProvider.provideContext(this.appComponentImpl.appModule));
                    case 3:
                        return new x2.e((DataBaseRepositoryInterface) this.appComponentImpl.appDataBaseRepository.get());
                    case 4:
                        return new x2.g((DataBaseRepositoryInterface) this.appComponentImpl.appDataBaseRepository.get(), (CategoryRepositoryInterface) this.appComponentImpl.categoryRepository.get(), (BillingRepository) this.appComponentImpl.billingRepository.get());
                    case 5:
                        return new x2.i((DataBaseRepositoryInterface) this.appComponentImpl.appDataBaseRepository.get(), ContextProvider.provideContext(this.appComponentImpl.appModule), (BillingRepository) this.appComponentImpl.billingRepository.get());
                    case 6:
                        return new x2.k((DataBaseRepositoryInterface) this.appComponentImpl.appDataBaseRepository.get());
                    case 7:
                        // This is the only case that uses this component's SavedStateHandle.
                        return new j2.a((BillingRepositoryImpl) this.appComponentImpl.billingRepositoryImpl.get(), ContextProvider.provideContext(this.appComponentImpl.appModule), this.viewModelComponentImpl.savedStateHandle, (DataBaseRepositoryInterface) this.appComponentImpl.appDataBaseRepository.get());
                    case 8:
                        return new y1.a((DesignDbHelper) this.appComponentImpl.designDbHelper.get(), ContextProvider.provideContext(this.appComponentImpl.appModule));
                    case 9:
                        return new y1.c((TemplateGeneratorLoader) this.appComponentImpl.templateGeneratorLoader.get(), ContextProvider.provideContext(this.appComponentImpl.appModule));
                    case 10:
                        return new x2.v((DataBaseRepositoryInterface) this.appComponentImpl.appDataBaseRepository.get(), (BillingRepository) this.appComponentImpl.billingRepository.get());
                    case 11:
                        // Takes its Context from the appContext binding (id 13) instead of from
                        // ContextProvider.
                        return new x2.x((Context) this.appComponentImpl.appContext.get(), (DataBaseRepositoryInterface) this.appComponentImpl.appDataBaseRepository.get(), (BillingRepository) this.appComponentImpl.billingRepository.get());
                    default:
                        throw new AssertionError(this.id);
                }
            }
        }

        private void initialize(SavedStateHandle savedStateHandle, AppComponent appComponent) {
            // Each field's id must match its case in ViewModelSwitchingProvider. The key paired
            // with the field in viewModelProviders decides which request receives the result.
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

        @Override
        public final Map viewModelProviders() {
            // Builds a new map on every call, with twelve entries. ImmutableMap.Builder.build
            // throws IllegalArgumentException on a repeated key, so every key string must be
            // distinct.
            return MapFactory.mapOf(ImmutableMap.builderWithExpectedSize(12).put(ViewModelKeys.templatesViewModel, this.templatesViewModel).put(ViewModelKeys.articlesViewModel, this.articlesViewModel).put(ViewModelKeys.productViewModel, this.productViewModel).put(ViewModelKeys.filterViewModel, this.filterViewModel).put(ViewModelKeys.categoryViewModel, this.categoryViewModel).put(ViewModelKeys.mainViewModel, this.mainViewModel).put(ViewModelKeys.myDesignViewModel, this.myDesignViewModel).put(ViewModelKeys.premiumViewModel, this.premiumViewModel).put(ViewModelKeys.template3ViewModel, this.template3ViewModel).put(ViewModelKeys.templateViewModel2, this.templateViewModel2).put(ViewModelKeys.templateViewModel, this.templateViewModel).put(ViewModelKeys.trendingViewModel, this.trendingViewModel).build());
        }

        @Override
        public final Map assistedProviders() {
            // There are no assisted view models, so this always returns an empty map.
            return ImmutableMap.of();
        }

        private ViewModelComponentImpl(AppComponentImpl appComponentImpl, ActivityComponentBuilderImpl activityComponentBuilderImpl, SavedStateHandle savedStateHandle, AppComponent appComponent) {
            this.appComponentImpl = appComponentImpl;
            this.activityComponentBuilderImpl = activityComponentBuilderImpl;
            this.savedStateHandle = savedStateHandle;
            initialize(savedStateHandle, appComponent);
        }
    }

    /**
     * Per-activity component. It injects MainActivityKC and PremiumActivityKC from app-level
     * bindings and exposes a view-model factory.
     */
    private static final class ActivityComponentImpl extends BaseActivityComponent {
        private final AppComponentImpl appComponentImpl;
        private final ActivityComponentImpl activityComponentImpl = this;
        private final ActivityComponentBuilderImpl activityComponentBuilderImpl;

        private MainActivityKC injectMainActivity(MainActivityKC mainActivityKC) {
            // The main activity receives billingRepositoryImpl (id 8), a new NetworkHelper and
            // remoteConfigStore (id 7).
            MainActivityInjections.injectBillingRepository(mainActivityKC, (BillingRepositoryImpl) this.appComponentImpl.billingRepositoryImpl.get());
            MainActivityInjections.injectNetworkHelper(mainActivityKC, this.appComponentImpl.networkHelper());
            MainActivityInjections.injectRemoteConfigStore(mainActivityKC, (RemoteConfigStore) this.appComponentImpl.remoteConfigStore.get());
            return mainActivityKC;
        }

        private PremiumActivityKC injectPremiumActivity(PremiumActivityKC premiumActivityKC) {
            // The premium activity receives billingRepositoryImpl (id 8) and the database
            // repository binding (id 4).
            PremiumActivityFields.setBillingRepository(premiumActivityKC, (BillingRepositoryImpl) this.appComponentImpl.billingRepositoryImpl.get());
            PremiumActivityFields.setAppDataBaseRepository(premiumActivityKC, (DataBaseRepositoryInterface) this.appComponentImpl.appDataBaseRepository.get());
            return premiumActivityKC;
        }

        @Override
        public ActivityViewModelFactories.Factory getBinder() {
            // featureFlags() runs on every call, so each binder sees isEnabled() as it stands at
            // that moment.
            return FactoryBinders.create(featureFlags(), new ViewModelComponentBuilderImpl(this.appComponentImpl, this.activityComponentBuilderImpl));
        }

        @Override
        public final Map featureFlags() {
            // Uses the same twelve keys as viewModelProviders, and each value is read from its
            // flag class while the map is built. A repeated key would make build() throw.
            return MapFactory.mapOf(ImmutableMap.builderWithExpectedSize(12).put(ActivityViewModelKeys.templatesViewModel, Boolean.valueOf(TemplatesFeatureFlags.isEnabled())).put(ActivityViewModelKeys.articlesViewModel, Boolean.valueOf(ArticlesFeatureFlags.isEnabled())).put(ActivityViewModelKeys.productViewModel, Boolean.valueOf(FeatureFlags.isEnabled())).put(ActivityViewModelKeys.filterViewModel, Boolean.valueOf(FilterFeatureFlags.isEnabled())).put(ActivityViewModelKeys.categoryViewModel, Boolean.valueOf(CategoryFeatureFlags.isEnabled())).put(ActivityViewModelKeys.mainViewModel, Boolean.valueOf(MainFeatureFlags.isEnabled())).put(ActivityViewModelKeys.myDesignViewModel, Boolean.valueOf(MyDesignFeatureFlags.isEnabled())).put(ActivityViewModelKeys.premiumViewModel, Boolean.valueOf(PremiumFeatureFlags.isEnabled())).put(ActivityViewModelKeys.template3ViewModel, Boolean.valueOf(DesignTemplateFeatureFlags.isEnabled())).put(ActivityViewModelKeys.templateViewModel2, Boolean.valueOf(TemplateGeneratorFeatureFlags.isEnabled())).put(ActivityViewModelKeys.templateViewModel, Boolean.valueOf(TemplateFeatureFlags.isEnabled())).put(ActivityViewModelKeys.trendingViewModel, Boolean.valueOf(TrendingFeatureFlags.isEnabled())).build());
        }

        @Override
        public final void injectMain(MainActivityKC mainActivityKC) {
            injectMainActivity(mainActivityKC);
        }

        @Override
        public final void injectPremium(PremiumActivityKC premiumActivityKC) {
            injectPremiumActivity(premiumActivityKC);
        }

        @Override
        public final void injectTemplateGenerator(TemplateGeneratorActivity templateGeneratorActivity) {
        }

        @Override
        public ViewModelComponentBuilder viewModelComponentBuilder() {
            return new ViewModelComponentBuilderImpl(this.appComponentImpl, this.activityComponentBuilderImpl);
        }

        private ActivityComponentImpl(AppComponentImpl appComponentImpl, ActivityComponentBuilderImpl activityComponentBuilderImpl, Activity activity) {
            this.appComponentImpl = appComponentImpl;
            this.activityComponentBuilderImpl = activityComponentBuilderImpl;
        }

        // Keys are the view-model class names, matched by name at runtime.
        private static final class ActivityViewModelKeys {
            /**
             * Must hold the same strings as ViewModelKeys, because featureFlags and
             * viewModelProviders are matched on them.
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
                ActivityViewModelKeys.templateViewModel2 = "y1.c";
                ActivityViewModelKeys.mainViewModel = "x2.i";
                ActivityViewModelKeys.templateViewModel = "x2.v";
                ActivityViewModelKeys.articlesViewModel = "x2.a";
                ActivityViewModelKeys.premiumViewModel = "j2.a";
                ActivityViewModelKeys.myDesignViewModel = "x2.k";
                ActivityViewModelKeys.trendingViewModel = "x2.x";
                ActivityViewModelKeys.filterViewModel = "x2.e";
                ActivityViewModelKeys.templatesViewModel = "l2.I";
                ActivityViewModelKeys.categoryViewModel = "x2.g";
                ActivityViewModelKeys.productViewModel = "h0.a";
                ActivityViewModelKeys.template3ViewModel = "y1.a";
            }

            private ActivityViewModelKeys() {
            }
        }
    }
}
