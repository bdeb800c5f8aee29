/*
 * Draws one entry of a lazy list of mod identifiers as a clickable thumbnail for picking a profile
 * image. The list scope calls invoke with an index, and invoke passes the identifier at that index
 * to items. items loads the mod in the background and shows a button only once the loaded mod has
 * a thumbnail link. The loaded state and the shared dialog flag are handed to both the click
 * handler and the thumbnail.
 */
package dev.privinia.starlight.ui.mods

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import dev.privinia.starlight.api.models.Mod
import dev.privinia.starlight.data.modprofiles.ModProfile
import dev.privinia.starlight.viewmodels.ModProfileViewModel

class EditingInfoBoxItem(
	private val items: List<String>,
	private val modProfileViewModel: ModProfileViewModel,
	private val profile: ModProfile,
	private val imagePickDialogDelegate: MutableState<Boolean>
) {
	@Composable
	operator fun invoke(scope: LazyItemScope, index: Int) {
		with(scope) {
			items(items[index])
		}
	}

	@Composable
	fun items(mod: String) {
		// Loads the mod's details so its thumbnail can be offered as a profile image
		val modState = produceState<Mod?>(initialValue = null, key1 = mod) {
			loadMod(modProfileViewModel, mod)
		}
		val modInfo = modState.value

		val imageUrl = modInfo?.links?.thumbnail
		// The slot draws nothing while loading and for mods with a missing or empty thumbnail
		// link.
		if (!imageUrl.isNullOrEmpty()) {
			IconButton(
				// Use this mod's thumbnail as the profile image and close the picker
				onClick = EditingInfoBoxImageSave(modProfileViewModel, profile, modState, imagePickDialogDelegate),
				modifier = Modifier
					.size(64.dp)
					.padding(4.dp)
			) {
				EditingInfoBoxThumbnail(modState).invoke()
			}
		}
	}
}
