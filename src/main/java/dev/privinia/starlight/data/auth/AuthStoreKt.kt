/*
 * Declares the single preferences DataStore "auth_store", reached through Context.authDataStore by
 * AuthStore.
 */
@file:JvmName("AuthStoreKt")

package dev.privinia.starlight.data.auth

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.preferencesDataStore

val Context.authDataStore: DataStore<Preferences> by preferencesDataStore(name = "auth_store")
