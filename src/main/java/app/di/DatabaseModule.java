package app.di;

import android.content.Context;

import app.design.DesignDbHelper;

public abstract class DatabaseModule implements W2.d_2 {

  /**
   * Creates the database helper from the given context.
   */
  public static DesignDbHelper provideDatabase(Context context) {
    return W2.c_2.c(AppDataBaseRepositoryInterface.Providers.database(context));
  }
}
