/*
 * Adds a dataStore property to every Context that returns one shared Preferences DataStore file
 * named purchase_data_store.
 */
package billing

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "purchase_data_store")
