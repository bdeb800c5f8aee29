/*
 * Renders one row of a lazy list of mod profiles so the user can install a given mod version into
 * the chosen profile. The class holds the shared inputs, and each invoke looks up the profile at
 * an index and draws its thumbnail, name and an action icon. The whole row and the icon button
 * both call installMods with the same arguments, including the shared installing flag, which also
 * disables the button while true. Whether the profile already holds the mod, and at which version,
 * picks the icon and its description.
 */
package dev.privinia.starlight.ui.explore

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Cached
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import dev.privinia.starlight.R
import dev.privinia.starlight.api.DependencyConflict
import dev.privinia.starlight.api.models.Mod
import dev.privinia.starlight.api.models.ModVersion
import dev.privinia.starlight.data.modprofiles.ModProfile
import dev.privinia.starlight.viewmodels.ModProfileViewModel

/**
 * List item content for a profile row: avatar, name and install button.
 */
class InstallProfileItemContent(
	private val items: List<ModProfile>,
	private val modProfileViewModel: ModProfileViewModel,
	private val context: Context,
	private val mod: Mod,
	private val version: ModVersion,
	private val onDismissRequest: () -> Unit,
	private val onOpenEditProfile: (String) -> Unit,
	private val onInstallConflicts: (List<DependencyConflict>) -> Unit,
	private val onInstallError: (String) -> Unit,
	private val unknownError: String,
	private val installing: MutableState<Boolean>
) {
	@Composable
	operator fun invoke(
		scope: LazyItemScope,
		index: Int,
	) {
		// Throws IndexOutOfBoundsException if the lazy list asks for an index outside items.
		val profile = items[index]
		Row(
			modifier = Modifier
				.fillMaxWidth()
				.clip(RoundedCornerShape(8.dp))
				.run {
					// remember keeps one lambda across recompositions until a listed key changes,
					// giving clickable a stable handler; installing is captured from the field,
					// not keyed.
					val onRowClick = remember(
						modProfileViewModel,
						context,
						mod,
						version,
						onDismissRequest,
						onOpenEditProfile,
						onInstallConflicts,
						onInstallError,
						unknownError,
						profile
					) {
						{
							installMods(
								modProfileViewModel,
								context,
								mod,
								version,
								installing,
								onDismissRequest,
								onOpenEditProfile,
								onInstallConflicts,
								onInstallError,
								unknownError,
								profile
							)
						}
					}
					// The row click is not gated by the installing or install-state checks that
					// disable the icon button.
					clickable(onClick = onRowClick)
				}
				.padding(8.dp),
			verticalAlignment = Alignment.CenterVertically,
			horizontalArrangement = Arrangement.spacedBy(8.dp)
		) {
			// Profiles without a thumbnail fall back to the bundled starlight drawable.
			AsyncImage(
				model = profile.thumbnail ?: R.drawable.starlight,
				contentDescription = "Profile Icon",
				modifier = Modifier
					.size(40.dp)
					.clip(RoundedCornerShape(4.dp))
			)
			Text(
				text = profile.name,
				modifier = Modifier.weight(1f),
				overflow = TextOverflow.Ellipsis,
				maxLines = 1,
				style = MaterialTheme.typography.bodyLarge
			)
			// True only when the profile maps mod.id to exactly this version string, e.g. mods[id]
			// = "1.2" with version.version "1.2".
			val installed = remember(
				profile,
				mod,
				version
			) { profile.mods.containsKey(mod.id) && profile.mods[mod.id] == version.version }
			// The other case with an entry: mods[id] = "1.2" against "1.3" gives true; with no
			// entry for mod.id both flags are false.
			val needsUpdate = remember(
				profile,
				mod,
				version
			) { profile.mods.containsKey(mod.id) && profile.mods[mod.id] != version.version }
			// Enabled only while nothing is installing and the profile has no entry for this mod.
			IconButton(
				enabled = !installing.value && !installed && !needsUpdate,
				onClick = remember(
					modProfileViewModel,
					context,
					mod,
					version,
					onDismissRequest,
					onOpenEditProfile,
					onInstallConflicts,
					onInstallError,
					unknownError,
					profile
				) {
					{
						installMods(
							modProfileViewModel,
							context,
							mod,
							version,
							installing,
							onDismissRequest,
							onOpenEditProfile,
							onInstallConflicts,
							onInstallError,
							unknownError,
							profile
						)
					}
				}
			) {
				// The two flags never both hold, so Add shows only when the profile lacks the mod.
				val icon = when {
					installed -> Icons.Outlined.Check
					needsUpdate -> Icons.Outlined.Cached
					else -> Icons.Outlined.Add
				}
				val desc = when {
					installed -> stringResource(R.string.installed)
					needsUpdate -> stringResource(R.string.update)
					else -> stringResource(R.string.install)
				}
				Icon(
					imageVector = icon,
					contentDescription = desc
				)
			}
		}
	}
}
