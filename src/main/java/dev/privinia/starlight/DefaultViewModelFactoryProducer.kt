/*
 * Producer lambda that, each time it is invoked, returns the given activity's default
 * ViewModelProvider factory.
 */
package dev.privinia.starlight

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class DefaultViewModelFactoryProducer(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
