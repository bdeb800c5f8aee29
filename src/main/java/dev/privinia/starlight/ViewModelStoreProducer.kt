/*
 * Producer lambda that returns the activity's own ViewModelStore, so view models are scoped to
 * that activity.
 */
package dev.privinia.starlight

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ViewModelStoreProducer(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
