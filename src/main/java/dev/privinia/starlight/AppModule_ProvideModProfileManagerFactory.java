/*
 * Supplies the profile manager as the IModProfileManager interface: get() fetches the profiles
 * directory from the stored provider and passes it to AppModule.INSTANCE.provideModProfileManager.
 * The binding is typed by the interface, so consumers asking for IModProfileManager receive
 * whatever implementation the module returns.
 */
package dev.privinia.starlight;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dev.privinia.starlight.data.modprofiles.IModProfileManager;

import java.io.File;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
        "unchecked",
        "rawtypes",
        "KotlinInternal",
        "KotlinInternalInJava"
})
public final class AppModule_ProvideModProfileManagerFactory implements Factory<IModProfileManager> {
    // Supplies the directory the manager works over. It is read each time get() runs, so this
    // factory never fixes one File.
    private final Provider<File> profilesDirectoryProvider;

    private AppModule_ProvideModProfileManagerFactory(
            Provider<File> profilesDirectoryProvider) {
        this.profilesDirectoryProvider = profilesDirectoryProvider;
    }

    @Override
    public IModProfileManager get() {
        return provideModProfileManager(profilesDirectoryProvider.get());
    }

    public static AppModule_ProvideModProfileManagerFactory create(
            Provider<File> profilesDirectoryProvider) {
        return new AppModule_ProvideModProfileManagerFactory(profilesDirectoryProvider);
    }

    public static IModProfileManager provideModProfileManager(File profilesDirectory) {
        return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideModProfileManager(profilesDirectory));
    }
}
