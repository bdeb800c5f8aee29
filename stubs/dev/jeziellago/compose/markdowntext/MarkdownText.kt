// Stand-in for compose-markdown's MarkdownText (dev.jeziellago.compose.markdowntext, not served
// here): shows the markdown source as plain text.
package dev.jeziellago.compose.markdowntext

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun MarkdownText(markdown: String, modifier: Modifier = Modifier) {
    Text(markdown, modifier)
}
