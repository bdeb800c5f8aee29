package dev.privinia.starlight.ui.explore

import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.Dp

import dev.privinia.starlight.api.models.Mod

class ExpandedExploreItemContent(
    private val items: List<Mod>,
    private val onOpenModInfo: (String) -> Unit,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    /**
     * @param scope The [LazyItemScope] associated with this item.
     * @param index The index of this item.
     * @param composer The [Composer] used for composition.
     * @param changed Change flags used by composition.
     */
    @Composable
    override operator fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
            // The scope flag bits (0x6) are filled in only when the caller left them zero. 0x4 is
            // used when composer.V(scope) is true, otherwise 0x2.
            @Suppress("NAME_SHADOWING") var changed = changed
            if ((changed and 0x6) == 0) {
                changed = changed or if (composer.V(scope)) 0x4 else 0x2
            }
            // The index bits (0x30) are filled the same way: 0x20 when composer.d(index) is true,
            // otherwise 0x10.
            if ((changed and 0x30) == 0) {
                changed = changed or if (composer.d(index)) 0x20 else 0x10
            }
            // When changed and 0x93 equals 0x92 (e.g. changed = 0x92), the first argument is
            // false. If composer.p returns false, the body is skipped and composer.M() runs
            // instead.
            if (composer.p(changed and 0x93 != 0x92, changed and 0x1)) {
                if (ComposerKt.m()) {
                    ComposerKt.q(802480018, changed, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)")
                }
                // The index must be a valid position in items; List.get throws otherwise.
                val mod = items[index]
                composer.W(-441539326)
                val modifier: Modifier = SizeKt.i(SizeKt.h(Modifier.N, 0.0f, 1, null), Dp.h(128.0f))
                // Box node holding the card
                val policy: MeasurePolicy = BoxKt.i(Alignment.a.o(), false)
                val hashCode = ComposablesKt.b(composer, 0).hashCode()
                val map: CompositionLocalMap = composer.r()
                val nodeModifier = ComposedModifierKt.e(composer, modifier)
                val companion = ComposeUiNode.Q
                val factory = companion.b()
                if (composer.j() == null) {
                    ComposablesKt.d()
                }
                composer.I()
                if (composer.f()) {
                    composer.L(factory)
                } else {
                    composer.s()
                }
                val updater = Updater.c(composer)
                Updater.k(updater, policy, companion.d())
                Updater.k(updater, map, companion.f())
                Updater.f(updater, hashCode, companion.c())
                Updater.i(updater, companion.a())
                Updater.k(updater, nodeModifier, companion.e())
                val boxScope = BoxScopeInstance.a
                // A new click lambda is stored only when composer.V or composer.F returns true, or
                // the stored value is Composer.a.a(). Otherwise the stored instance is reused.
                val changedInstance = composer.V(onOpenModInfo) or composer.F(mod)
                var onClick = composer.D()
                if (changedInstance || onClick === Composer.a.a()) {
                    // Passes mod.id to the callback, not the Mod itself.
                    onClick = { onOpenModInfo(mod.id) }
                    composer.t(onClick)
                }
                // The flags are Mod.stable with 0x30 added; the carousel passes Mod.stable alone.
                ExplorePageKt.LongModCard(mod, TrendingCardDetailMode.Rich, onClick as () -> Unit, composer, Mod.stable or 0x30, 0)
                composer.v()
                composer.Q()
                if (ComposerKt.m()) {
                    ComposerKt.p()
                }
            } else {
                composer.M()
            }
    }
}
