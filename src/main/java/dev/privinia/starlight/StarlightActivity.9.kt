/*
 * Hosts the app's Compose navigation inside a Hilt-injected activity. AppNavigation builds the
 * navigation controller, gathers every screen's view model and several observed values, and hands
 * them all to appNavigationContent inside StarlightTheme. Route clicks, back presses and
 * destination changes are wrapped in lambdas that forward to helper functions along with the
 * controller and the current back-stack entry. Side effects start from composition: a one-time
 * jump to a news item named by the launching intent, a setup call rerun on window resize, a
 * package lookup and an update check.
 */
package dev.privinia.starlight

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material3.adaptive.navigationsuite.rememberNavigationSuiteScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.NavHostController
import dagger.hilt.android.AndroidEntryPoint
import dev.privinia.starlight.api.ApiService
import dev.privinia.starlight.ui.theme.StarlightTheme
import dev.privinia.starlight.viewmodels.AccountViewModel
import dev.privinia.starlight.viewmodels.ExploreViewModel
import dev.privinia.starlight.viewmodels.ExportViewModel
import dev.privinia.starlight.viewmodels.FileViewModel
import dev.privinia.starlight.viewmodels.HomeViewModel
import dev.privinia.starlight.viewmodels.ImportViewModel
import dev.privinia.starlight.viewmodels.LogViewModel
import dev.privinia.starlight.viewmodels.ModInfoViewModel
import dev.privinia.starlight.viewmodels.ModProfileViewModel
import dev.privinia.starlight.viewmodels.NewsViewModel
import dev.privinia.starlight.viewmodels.ServerViewModel
import dev.privinia.starlight.viewmodels.SettingsViewModel
import javax.inject.Inject

/**
 * Hilt fills the two lateinit fields below; reading either one before injection throws
 * UninitializedPropertyAccessException.
 */
@AndroidEntryPoint
class StarlightActivity : AppCompatActivity() {

    @Inject
    lateinit var downloadRepository: DownloadRepository

    @Inject
    lateinit var apiService: ApiService

    @Composable
    fun AppNavigation(navController: NavHostController = rememberNavController()) {
        val context = androidx.compose.ui.platform.LocalContext.current
        val windowInfo = androidx.compose.ui.platform.LocalWindowInfo.current

        // Keyed on Unit, so it runs once per entry into composition. -1 marks an absent extra, and
        // an extra of 42 opens NewsItemRoute(42). Removing the extra means a later run of this
        // effect on the same intent finds nothing and does not navigate again.
        androidx.compose.runtime.LaunchedEffect(Unit) {
            val navigateToNews = intent.getIntExtra("navigateToNews", -1)
            if (navigateToNews != -1) {
                Log.d("Starlight", "Navigating to news item: $navigateToNews")
                navController.navigate(NewsItemRoute(navigateToNews))
                intent.removeExtra("navigateToNews")
            }
        }


        // Keyed on both container dimensions, so turning a 400x800 dp window into 800x400 restarts
        // the effect and calls appNavigationSetup again.
        androidx.compose.runtime.LaunchedEffect(windowInfo.containerDpSize.width, windowInfo.containerDpSize.height) {
           appNavigationSetup(context, windowInfo)
        }

        val currentDestination by navController.currentBackStackEntryAsState()
        // Rebuilt on every recomposition, but a List compares by content, so the remember key
        // below stays equal while the entries are unchanged.
        val topLevelRoutes = AppDestinations.entries.map { it.route }
        // Captures currentDestination from this composition; onRouteClicked wraps this lambda, so
        // a click reaches the controller through both helpers.
        val onRouteNavigated = { route: Any ->
            onRouteNavigated(navController, currentDestination, route)
        }
        val onRouteClicked = { route: Any ->
            onRouteClicked(topLevelRoutes, onRouteNavigated, navController, route)
        }
        val onBack = {
            onBack(navController)
        }

        // Created outside any destination, so each comes from the enclosing ViewModelStoreOwner
        // and is shared by every screen appNavigationContent passes it to.
        val auth: AccountViewModel = androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel()
        val home: HomeViewModel = androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel()
        val settings: SettingsViewModel = androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel()
        val logs: LogViewModel = androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel()
        val modSwitcher: ModProfileViewModel = androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel()
        val modInfo: ModInfoViewModel = androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel()
        val explore: ExploreViewModel = androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel()
        val server: ServerViewModel = androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel()
        val news: NewsViewModel = androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel()

        val importViewModel: ImportViewModel = androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel()
        val exportViewModel: ExportViewModel = androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel()
        val fileViewModel: FileViewModel = androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel()
        val launching by home.launching.collectAsStateWithLifecycle()
        val unreadNewsCount by news.unreadNewsCount.collectAsStateWithLifecycle()
        // Starts as null and becomes the PackageInfo once the lookup succeeds;
        // NameNotFoundException leaves it null.
        val amongUsPackage by androidx.compose.runtime.produceState<PackageInfo?>(null) {
            value = try {
                packageManager.getPackageInfo("com.innersloth.spacemafia", 0)
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
        }
        // Stays false until the request finishes. A non-numeric reply maps to 0 and never shows
        // the dialog: "1541" gives true, while "1540" or "abc" gives false. Any exception is
        // logged and leaves the flag false.
        val showUpdateDialog by androidx.compose.runtime.produceState(initialValue = false) {
             try {
                 val latest = apiService.getLatestVersion().toIntOrNull() ?: 0
                 value = latest > 1540 && latest != 0
             } catch (e: Exception) {
                 Log.e("Starlight", "Failed to check for updates: ${e.message}")
                 value = false
             }
        }

        // Adaptive Navigation Logic
        val navSuiteState = rememberNavigationSuiteScaffoldState()
        val scope = androidx.compose.runtime.rememberCoroutineScope()

        val listener = remember(scope, topLevelRoutes, navSuiteState) {
            // Forwards each destination change, together with the remembered scope, routes and
            // scaffold state, to onDestinationChanged.
            NavController.OnDestinationChangedListener { controller, destination, arguments ->
                onDestinationChanged(scope, topLevelRoutes, navSuiteState, controller, destination, arguments)
            }
        }
        // The listener is remembered and registered once per instance; it is removed when
        // scope, routes or scaffold state change, or when this composable leaves the composition.
        androidx.compose.runtime.DisposableEffect(navController, listener) {
            navController.addOnDestinationChangedListener(listener)
            onDispose { navController.removeOnDestinationChangedListener(listener) }
        }

        val adaptiveInfo = androidx.compose.material3.adaptive.currentWindowAdaptiveInfo()
        // Derives the navigation suite layout from the current window's adaptive info; it is
        // passed on as the first argument below.
        val customNavSuiteType = androidx.compose.material3.adaptive.navigationsuite.NavigationSuiteScaffoldDefaults.calculateFromAdaptiveInfo(adaptiveInfo)

        // An empty map until the repository's flow emits. It is collected only while the lifecycle
        // is at least STARTED.
        val activeDownloads by downloadRepository.observeActiveDownloads().collectAsStateWithLifecycle(emptyMap())

        StarlightTheme {
            // The arguments are positional, so their order must match appNavigationContent's
            // parameters; the activity itself goes in sixteenth.
            appNavigationContent(
                customNavSuiteType,
                navSuiteState,
                news,
                navController,
                currentDestination,
                home,
                modSwitcher,
                onRouteClicked,
                explore,
                server,
                onBack,
                logs,
                unreadNewsCount,
                auth,
                amongUsPackage,
                this,
                importViewModel,
                exportViewModel,
                fileViewModel,
                modInfo,
                settings,
                showUpdateDialog,
                launching,
                activeDownloads
            )
        }
    }
}
