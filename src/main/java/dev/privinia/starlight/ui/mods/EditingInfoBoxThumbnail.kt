/*
 * Draws the mod's thumbnail as a 64 dp square, which Coil loads asynchronously from the mod's
 * thumbnail link, crops to fill and clips to 8 dp rounded corners.
 */
package dev.privinia.starlight.ui.mods

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import dev.privinia.starlight.api.models.Mod

class EditingInfoBoxThumbnail(
    private val modState: androidx.compose.runtime.State<Mod?>
) {
    @Composable
    fun invoke() {
        // modState must already hold a mod, because the !! throws while the value is null; with a
        // null contentDescription, accessibility services treat the image as decorative.
        AsyncImage(
            model = modState.value!!.links.thumbnail,
            contentDescription = null,
            modifier = Modifier
                .size(64.dp)
                .clip(RoundedCornerShape(8.dp)),
            contentScale = ContentScale.Crop
        )
    }
}
