/*
 * Provides the two trailing items of an infinitely scrolling lazy list as composables: a spinner
 * block while more data loads, and an end-of-list message once nothing remains. Both take a
 * LazyItemScope receiver so they can be passed directly as item content. Which one appears, and
 * when, is decided by the code that places them in the list.
 */
package dev.privinia.starlight.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import dev.privinia.starlight.R
import dev.privinia.starlight.SpinningStar

object ComposableSingletonsInfiniteScrollLazyColumn {
  // Loading indicator shown while more items are fetched
  internal val loadingMoreItem: @Composable LazyItemScope.() -> Unit = {
    Box(
        modifier = Modifier.fillMaxWidth().height(256.dp),
        contentAlignment = Alignment.Center
    ) {
      SpinningStar()
    }
  }

  // Footer shown once the list has been fully loaded
  internal val noMoreItemsFooter: @Composable LazyItemScope.() -> Unit = {
    Text(
        text = stringResource(R.string.no_more_items_to_load),
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        color = MaterialTheme.colorScheme.onSurface,
        textAlign = TextAlign.Start,
        style = MaterialTheme.typography.bodyLarge
    )
  }
}
