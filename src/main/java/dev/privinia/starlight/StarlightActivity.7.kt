package dev.privinia.starlight

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import dagger.hilt.android.AndroidEntryPoint
import dev.privinia.starlight.ui.DownloadManagerPage
import dev.privinia.starlight.ui.ImportProfilesPage
import dev.privinia.starlight.ui.NewsInfoPage
import dev.privinia.starlight.ui.explore.AllModsPage
import dev.privinia.starlight.ui.explore.ModInfoPage
import dev.privinia.starlight.ui.settings.SettingsPage
import dev.privinia.starlight.viewmodels.ExploreViewModel
import dev.privinia.starlight.viewmodels.FileViewModel
import dev.privinia.starlight.viewmodels.HomeViewModel
import dev.privinia.starlight.viewmodels.ModInfoViewModel
import dev.privinia.starlight.viewmodels.ModProfileViewModel
import dev.privinia.starlight.viewmodels.NewsViewModel
import kotlin.reflect.KClass

@AndroidEntryPoint
class StarlightActivity : Hilt_StarlightActivity() {

    private lateinit var permissionLauncher: ActivityResultLauncher<Array<String>>
    /**
     * Set while a permission request is pending and reset to null once it has been answered with
     * false.
     */
    private var permissionCallback: ((Boolean) -> Unit)? = null

    @Composable
    private fun newsInfoRoute(
        model: NewsViewModel,
        it: NavBackStackEntry,
    ) {
        NewsInfoPage(
            model = model,
            newsId = it.toRoute<NewsItemRoute>().newsId,
        )
    }

    @Composable
    private fun downloadManagerRoute(
        model: ExploreViewModel,
        fileModel: FileViewModel,
        it: NavBackStackEntry,
    ) {
        DownloadManagerPage(
            model = model,
            fileModel = fileModel,
        )
    }

    @Composable
    private fun settingsRoute(lambda: (Any) -> Unit, it: NavBackStackEntry) {
        SettingsPage(
            openSettingsScreen = { lambda(StarlightSettingsRoute()) },
            openAccountScreen = { lambda(AccountSettingsRoute()) },
            openLogsScreen = { lambda(LogsRoute()) },
            openDeveloperScreen = { lambda(DeveloperRoute()) },
            openPrivacyPolicy = { lambda(PrivacyRoute()) },
            openAboutScreen = { lambda(AboutRoute()) },
        )
    }

    @Composable
    private fun importProfilesRoute(lambda: () -> Unit, it: NavBackStackEntry) {
        ImportProfilesPage(
            onDone = lambda,
        )
    }

    @Composable
    private fun modInfoRoute(
        model: ModInfoViewModel,
        modProfileModel: ModProfileViewModel,
        lambda: (Any) -> Unit,
        it: NavBackStackEntry,
    ) {
        // The mod and profile ids are decoded from this entry's own arguments.
        val route = it.toRoute<ModInfoRoute>()
        ModInfoPage(
            modId = route.modId,
            profileId = route.profileId,
            model = model,
            modProfileModel = modProfileModel,
            onEditProfile = { profileId ->
                lambda(EditProfileRoute(profileId = profileId))
            }
        )
    }

    @Composable
    private fun allModsRoute(
        model: ExploreViewModel,
        lambda: (Any) -> Unit,
        currentBackStackEntry: State<NavBackStackEntry?>,
        it: NavBackStackEntry,
    ) {
        // Depth and profile come from the current entry; without one the list starts at depth 1
        val currentRoute = currentBackStackEntry.value?.toRoute<AllModsRoute>()
        val depth = currentRoute?.depth ?: 1
        val profileId = currentRoute?.profileId

        AllModsPage(
            model = model,
            profileId = profileId,
            onClickItem = { modId, resolvedProfileId ->
                lambda(ModInfoRoute(modId = modId, profileId = resolvedProfileId, depth = depth + 1))
            }
        )
    }

    // Intentionally does nothing
    private fun noOpAction() {
    }

    private fun declineAdChoice(model: HomeViewModel, context: Context) {
        // false declines the ad choice; acceptAdChoice passes true.
        model.handleAdChoice(context, false)
    }

    private fun acceptAdChoice(model: HomeViewModel, context: Context) {
        model.handleAdChoice(context, true)
    }

    private fun dismissAdChoiceAction(model: HomeViewModel) {
        model.dismissAdChoice()
    }

    // Navigates with saved/restored state only while the current destination matches the route's type
    private fun navigateToTopLevel(
        navController: NavHostController,
        currentBackStackEntry: State<NavBackStackEntry?>,
        route: Any,
    ) {
        val destination = currentBackStackEntry.value?.destination
        // With no current entry, or a current destination of another route type, this does
        // nothing.
        if (destination != null && destination.hasRoute(route::class)) {
            navController.navigate(route) {
                // Popping to the start destination keeps the back stack at most one level above
                // it, and saveState keeps the popped screens' state for a later return.
                popUpTo(navController.graph.startDestinationId) {
                    saveState = true
                }
                // launchSingleTop avoids a second copy when the route is already on top;
                // restoreState brings back state saved by an earlier popUpTo.
                launchSingleTop = true
                restoreState = true
            }
        }
    }

    // Routes of a top-level type go through the top-level navigation, all others are pushed normally
    private fun navigateToRoute(
        topLevelRoutes: List<KClass<*>>,
        navigateTopLevel: (Any) -> Unit,
        navController: NavHostController,
        route: Any,
    ) {
        // The match is by exact class, so a subclass of a listed route type is pushed normally.
        if (topLevelRoutes.contains(route::class)) {
            navigateTopLevel(route)
        } else {
            navController.navigate(route)
        }
    }

    private fun navigateBack(navController: NavHostController) {
        // Returns false when nothing could be popped; that result is ignored here.
        navController.popBackStack()
    }

    private fun clearErrorAction() {
        ErrorSingleton.clearError()
    }

    @Composable
    private fun errorAlertText(errorState: State<Throwable?>) {
        // A null error or an error without a message shows the generic unknown-error string.
        Text(text = errorState.value?.message ?: stringResource(R.string.unknown_error))
    }

    private fun onPermissionRationaleDismissRequest() {
        dismissRationaleDialog()
        // The callback is cleared right after it reports false, so a dismissed request never
        // reports again.
        permissionCallback?.invoke(false)
        permissionCallback = null
    }

    @Composable
    private fun permissionRationaleGrantButton(missingPermissions: Array<String>) {
        Button(
            onClick = {
                dismissRationaleDialog()
                permissionLauncher.launch(missingPermissions)
            },
        ) {
            Text(text = stringResource(R.string.field_rationale_grant))
        }
    }

    @Composable
    private fun permissionRationaleDismissButton() {
        TextButton(
            onClick = {
                dismissRationaleDialog()
                permissionCallback?.invoke(false)
                permissionCallback = null
            },
        ) {
            Text(text = stringResource(R.string.field_rationale_dismiss))
        }
    }

}

@Composable
private fun StarlightActivity.storeLinkButton() {
    Button(
        onClick = {
            val storeLink = "https://play.google.com/store/apps/details?id=com.innersloth.spacemafia"
            openUrlInTab(
                url = storeLink,
            )
        }
    ) {
        Text("Download Game")
    }
}

@Composable
private fun StarlightActivity.finishButton() {
    TextButton(
        onClick = {
            finish()
        }
    ) {
        Text("Close")
    }
}
