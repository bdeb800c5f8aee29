/*
 * Draws one lazy-grid cell for the mod identifier at the given index as a LocalModRow bound to the
 * profile's id.
 */
package dev.privinia.starlight.ui.mods

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

import dev.privinia.starlight.data.modprofiles.ModProfile
import dev.privinia.starlight.viewmodels.ModProfileViewModel

class LocalModsTabItem(
	private val items: List<String>,
	private val modProfileViewModel: ModProfileViewModel,
	private val profile: ModProfile,
) {
	@Composable
	operator fun invoke(scope: LazyGridItemScope, index: Int) {
		with(scope) {
			items[index].let { mod ->
				LocalModRow(
					modProfileViewModel = modProfileViewModel,
					profileId = profile.id,
					modGuid = mod,
					isEnabled = !profile.disabledMods.contains(mod)
				)
			}
		}
	}
}
