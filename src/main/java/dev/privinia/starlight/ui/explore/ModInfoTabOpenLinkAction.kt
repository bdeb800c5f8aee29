/*
 * Wraps one external link as a no-argument action that passes its URL to the context's
 * openUrlInTab extension when invoked.
 */
package dev.privinia.starlight.ui.explore

import android.content.Context
import dev.privinia.starlight.api.models.ExternalLink
import dev.privinia.starlight.openUrlInTab

internal class ModInfoTabOpenLinkAction(
    private val context: Context,
    private val link: ExternalLink
) : Function0<Unit> {
    override fun invoke() {
        context.openUrlInTab(link.url)
    }
}
