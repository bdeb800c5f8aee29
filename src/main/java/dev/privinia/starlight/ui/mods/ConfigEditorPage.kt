/*
 * Lets the user edit one config file of a mod profile as plain text and save it. ConfigEditorPage
 * loads the file through the view model whenever profileId or fileName changes. It shows the
 * shared mutableConfigText in a monospace field, and each edit is written back through
 * updateConfigText. ConfigTopBar reads that same mutableConfigText value when Save is clicked, so
 * both composables must be given the same ModProfileViewModel instance.
 */
package dev.privinia.starlight.ui.mods

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Done
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import dev.privinia.starlight.viewmodels.ModProfileViewModel

@Composable
fun ConfigEditorPage(
    modProfileViewModel: ModProfileViewModel,
    profileId: String,
    fileName: String
) {
    // The page recomposes whenever the view model's text changes, and collection pauses while the
    // lifecycle is below STARTED.
    val configText by modProfileViewModel.mutableConfigText.collectAsStateWithLifecycle()

    // Keyed on profileId and fileName, so the file is reread only when either changes, not on
    // every recomposition. A null read becomes empty text, and any loaded text replaces edits that
    // have not been saved.
    LaunchedEffect(profileId, fileName) {
        modProfileViewModel.readConfigFile(profileId, fileName).also { text ->
            modProfileViewModel.updateConfigText(text ?: "")
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The field keeps no local state: its value is the view model's text, so typing shows up
        // only after updateConfigText updates that flow.
        OutlinedTextField(
            value = configText,
            onValueChange = { modProfileViewModel.updateConfigText(it) },
            modifier = Modifier.fillMaxSize(),
            textStyle = MaterialTheme.typography.bodyLarge.copy(
                fontFamily = FontFamily.Monospace
            ),
            label = { Text("Config") }
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ConfigTopBar(
    modProfileViewModel: ModProfileViewModel,
    profileId: String,
    fileName: String,
    onNavigateUp: () -> Unit
) {
    TopAppBar(
        title = { Text(fileName) },
        navigationIcon = {
            IconButton(onClick = onNavigateUp) {
                Icon(
                    imageVector = Icons.Filled.ArrowBack,
                    contentDescription = "Back"
                )
            }
        },
        actions = {
            // Save button
            IconButton(
                onClick = {
                    modProfileViewModel.saveConfigFile(
                        profileId,
                        fileName,
                        modProfileViewModel.mutableConfigText.value
                    ).also {
                        // Navigation runs right after saveConfigFile returns, whatever it returns.
                        // The saved text is the value at the moment of the click.
                        onNavigateUp()
                    }
                }
            ) {
                Icon(
                    imageVector = Icons.Filled.Done,
                    contentDescription = "Save"
                )
            }
        }
    )
}
