/*
 * Builds the app's data stack from static factory methods: a config store and a database helper
 * feed the network client and the template repository, which in turn feeds the category repository
 * and the wrapper in package database. Each method takes what it needs as arguments and returns
 * one object, so the order of construction is set by whoever calls them with the others' results.
 * Both classes have private constructors and only static methods.
 */
package app.di;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import app.design.DesignDbHelper;
import app.template.CategoryRepository;
import app.template.CategoryRepositoryInterface;
import app.template.DataBaseRepositoryInterface;
import app.template.RemoteConfigStore;
import app.template.TemplateRepository;

import com.torrolin.videoinvitationmaker.kotlincompose.network.RetrofitClient;

/**
 * The app module: the provider methods that the generated *Module factories in this package call.
 */
public final class AppDataBaseRepositoryInterface {

    private AppDataBaseRepositoryInterface() {
    }

    public static final class Providers {

        private Providers() {
        }

        /**
         * Wraps the database helper and network client in a TemplateRepository, returned under the
         * interface type that localStore and repository take.
         */
        public static DataBaseRepositoryInterface apiService(DesignDbHelper database, RetrofitClient retrofitClient) {
            return new TemplateRepository(database, retrofitClient);
        }

        public static CategoryRepositoryInterface localStore(Context context, DataBaseRepositoryInterface apiService) {
            return new CategoryRepository(context, apiService);
        }

        /**
         * The return type is the class of the same simple name in package database, not this one,
         * so it has to be written fully qualified.
         */
        public static database.AppDataBaseRepositoryInterface repository(DataBaseRepositoryInterface repository) {
            return new database.AppDataBaseRepositoryInterface(repository);
        }

        /** The preferences the older screens share (MY_PREFS_NAME), e.g. the last used category. */
        public static SharedPreferences sharedPreferences(Application application) {
            // Every call with this name gets the same preference file; MODE_PRIVATE keeps it to
            // this app.
            return application.getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE);
        }

        public static RetrofitClient retrofitClient(Context context, RemoteConfigStore remoteConfigStore) {
            return new RetrofitClient(context, remoteConfigStore);
        }

        public static DesignDbHelper database(Context context) {
            return DesignDbHelper.getInstance(context);
        }

        public static RemoteConfigStore config(Context context) {
            return new RemoteConfigStore(context);
        }
    }
}
