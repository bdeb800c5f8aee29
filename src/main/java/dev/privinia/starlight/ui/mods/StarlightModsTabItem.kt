/*
 * Draws one lazy-grid cell as a StarlightModCard. invoke looks up the mod identifier by index and
 * reads that mod's version from the profile's mods map. It then passes the version, the enabled
 * flag and the mod-info callback to the card.
 */
package dev.privinia.starlight.ui.mods

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

import dev.privinia.starlight.data.modprofiles.ModProfile
import dev.privinia.starlight.viewmodels.ExploreViewModel
import dev.privinia.starlight.viewmodels.ModProfileViewModel

class StarlightModsTabItem(
	private val items: List<String>,
	private val profile: ModProfile,
	private val modProfileViewModel: ModProfileViewModel,
	private val exploreViewModel: ExploreViewModel,
	private val onOpenModInfo: Function1<String, Unit>,
) {
	@Composable
	operator fun invoke(scope: LazyGridItemScope, index: Int) {
		with(scope) {
			items[index].let { mod ->
				val modVersion = profile.mods[mod]!!
				StarlightModCard(
					modProfileViewModel = modProfileViewModel,
					exploreViewModel = exploreViewModel,
					profileId = profile.id,
					modGuid = mod,
					modVersion = modVersion,
					isEnabled = !profile.disabledMods.contains(mod),
					onOpenModInfo = onOpenModInfo
				)
			}
		}
	}
}
