/*
 * Supplies the server manager as the IServerManager interface: get() resolves a File from the
 * stored provider and passes it to AppModule.INSTANCE.provideServerManager, which must not return
 * null. Unlike the directory factories, its input is named as a servers file rather than a folder,
 * and it is read again on every get().
 */
package dev.privinia.starlight;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dev.privinia.starlight.data.servers.IServerManager;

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
public final class AppModule_ProvideServerManagerFactory implements Factory<IServerManager> {
    private final Provider<File> serversFileProvider;

    private AppModule_ProvideServerManagerFactory(Provider<File> serversFileProvider) {
        this.serversFileProvider = serversFileProvider;
    }

    @Override
    public IServerManager get() {
        // Any exception from the File provider escapes before the module method is called.
        return provideServerManager(serversFileProvider.get());
    }

    public static AppModule_ProvideServerManagerFactory create(
            Provider<File> serversFileProvider) {
        return new AppModule_ProvideServerManagerFactory(serversFileProvider);
    }

    public static IServerManager provideServerManager(File serversFile) {
        return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideServerManager(serversFile));
    }
}
