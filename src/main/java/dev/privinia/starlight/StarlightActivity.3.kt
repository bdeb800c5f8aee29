/*
 * Draws the app-wide dialogs and then the navigation graph that maps each typed route to its
 * screen. Dialog visibility comes from two places: State objects handed in by the caller
 * (permission, error and list-selection flags) and flows collected from HomeViewModel (ad choice
 * and launch warning). The dialogs are composed before and outside the NavHost, so any open dialog
 * stays over whichever destination is current until its own state is cleared. Screens never touch
 * navController directly; they report routes through onNavigate. The same view model instances go
 * to every destination that needs them, so their state survives moving between screens.
 */
package dev.privinia.starlight

import android.os.Build
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import dagger.hilt.android.AndroidEntryPoint
import dev.privinia.starlight.ui.AdChoiceDialog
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

@AndroidEntryPoint
class StarlightActivity : ComponentActivity() {

    // Scaffold content of the app navigation: alerts, ad choice and launch warning dialogs, then the NavHost
    @Composable
    private fun AppNavigationContent(
        homeViewModel: HomeViewModel,
        navController: NavHostController,
        accountViewModel: AccountViewModel,
        modProfileViewModel: ModProfileViewModel,
        onNavigate: (Any) -> Unit,
        serverViewModel: ServerViewModel,
        exploreViewModel: ExploreViewModel,
        importViewModel: ImportViewModel,
        exportViewModel: ExportViewModel,
        newsViewModel: NewsViewModel,
        fileViewModel: FileViewModel,
        onRetry: () -> Unit,
        modInfoViewModel: ModInfoViewModel,
        uiState: State<Boolean>,
        errorState: State<String?>,
        settingsViewModel: SettingsViewModel,
        logViewModel: LogViewModel,
        permissionState: State<Boolean>,
        showDialogState: State<Boolean>,
        dialogItemsState: State<List<Any>>,
        paddingValues: PaddingValues,
    ) {
        // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, and
        // each new value triggers recomposition, so a dialog appears or disappears as the view
        // model changes its flow.
        val showAdChoiceDialog by homeViewModel.showAdChoiceDialog.collectAsStateWithLifecycle()
        val launchWarning by homeViewModel.launchWarning.collectAsStateWithLifecycle()
        // Read once during composition, because LocalContext.current is a composable read and
        // cannot be called from the onClick lambdas below, which capture this value instead.
        val context = LocalContext.current

        ErrorAlert()
        PermissionRationaleDialog()

        // The dialog stays on screen for as long as permissionState holds true; both ways of
        // closing it, dismissing and pressing OK, call only
        // PermissionManager.markPermissionsDeclined().
        if (permissionState.value) {
            AlertDialog(onDismissRequest = { PermissionManager.markPermissionsDeclined() },
                title = { Text(stringResource(R.string.permission_declined_title)) },
                text = { Text(stringResource(R.string.permission_declined_text)) },
                confirmButton = {
                    Button(
                        onClick = {
                            PermissionManager.markPermissionsDeclined()
                        }) { Text("OK") }
                },
            )
        }

        // errorState only decides whether the dialog is shown; the title and body read
        // CrashUtil.error and CrashUtil.errorMessage themselves, and toString() on a null value
        // renders the text null.
        if (errorState.value != null) {
            AlertDialog(
                onDismissRequest = { CrashUtil.dismiss() },
                confirmButton = { CrashAlertButtons(this@StarlightActivity) },
                dismissButton = { ErrorAlertButton() },
                title = { Text(CrashUtil.error.collectAsState().value.toString()) },
                text = { Text(CrashUtil.errorMessage.collectAsState().value.toString()) },
            )
        }

        // Always composed, with visibility left to showDialog; accept and deny write true or false
        // through editAdChoiceFile before hiding the dialog, while a plain dismissal hides it
        // without writing any choice.
        AdChoiceDialog(
            showDialog = showAdChoiceDialog,
            onAccept = {
                homeViewModel.editAdChoiceFile(context = context, value = true)
                homeViewModel.dismissAdChoiceDialog()
            },
            onDeny = {
                homeViewModel.editAdChoiceFile(context = context, value = false)
                homeViewModel.dismissAdChoiceDialog()
            },
            onDismiss = { homeViewModel.dismissAdChoiceDialog() },
        )

        // launchWarning is a delegated property and cannot be smart-cast, so it is bound to a
        // local val; that lets the UpdatesAvailable branch read warning.mods. At most one warning
        // dialog shows, and null shows none.
        when (val warning = launchWarning) {
            is HomeViewModel.LaunchWarning.OutdatedAmongUs -> AlertDialog(
                onDismissRequest = { homeViewModel.dismissLaunchWarning() },
                title = { Text(stringResource(R.string.error_alert_title)) },
                text = { Text(stringResource(R.string.outdated_among_us_error)) },
                confirmButton = {
                    Button(
                        onClick = {
                            homeViewModel.dismissLaunchWarning()
                            AmongUsUtil.amongUs?.path?.let {
                                // The warning is dismissed first, so it clears even when
                                // AmongUsUtil.amongUs or its path is null and no install starts.
                                AmongUsUtil.startApk(context = this@StarlightActivity, link = it, fileName = "Among Us.apk")
                            }
                        },
                    ) {
                        Text(stringResource(R.string.reselect_apk))
                    }
                },
            )

            is HomeViewModel.LaunchWarning.OutdatedStarlight -> AlertDialog(
                onDismissRequest = {
                    ModListUtil.modList?.async = false
                    homeViewModel.dismissLaunchWarning()
                },
                title = { Text(stringResource(R.string.error_alert_title)) },
                text = { Text(stringResource(R.string.outdated_client_error, AmongUsUtil.starVer, AmongUsUtil.reqVer)) },
                confirmButton = {
                    Button(onClick = { homeViewModel.updateStarlight(activity = this@StarlightActivity) }) {
                        // Update leaves the warning open; only the two dismiss paths clear it, and
                        // both first set ModListUtil.modList?.async to false, a step skipped when
                        // modList is null.
                        Text(getString(R.string.update))
                    }
                },
                dismissButton = {
                    Button(
                        onClick = {
                            ModListUtil.modList?.async = false
                            homeViewModel.dismissLaunchWarning()
                        },
                    ) {
                        // Performs exactly the same steps as onDismissRequest above.
                        Text(stringResource(R.string.play_anyway))
                    }
                },
            )

            is HomeViewModel.LaunchWarning.IncompatibleAmongUs -> AlertDialog(
                onDismissRequest = { homeViewModel.dismissLaunchWarning() },
                title = { Text(stringResource(R.string.error_alert_title)) },
                text = { Text(stringResource(R.string.incompatible_among_us_error)) },
                confirmButton = {
                    Button(onClick = { homeViewModel.dismissLaunchWarning() }) {
                        // This warning offers no way to continue, only a button that clears it.
                        Text(stringResource(R.string.back_button))
                    }
                },
            )

            is HomeViewModel.LaunchWarning.NotLoggedIn -> AlertDialog(
                onDismissRequest = { homeViewModel.dismissLaunchWarning() },
                title = { Text(stringResource(R.string.not_signed_in_title)) },
                text = { Text(stringResource(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) R.string.not_signed_in_text else R.string.not_signed_in_text_legacy)) },
                confirmButton = {
                    Button(onClick = {
                        AcquisitionUtil.openAmongUs(context = context)
                        homeViewModel.dismissLaunchWarning()
                    }) {
                        // The label follows the same API 30 (Build.VERSION_CODES.R) split as the
                        // body text: open_among_us on R and newer, log_in below it, while the
                        // click action is the same on every version.
                        Text(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) context.getString(R.string.open_among_us) else context.getString(R.string.log_in))
                    }
                },
                dismissButton = {
                    Button(onClick = {
                        homeViewModel.dismissLaunchWarning()
                        onNavigate(AboutRoute)
                    }) {
                        // Dismissing before navigating matters because this dialog sits outside
                        // the NavHost and would otherwise stay on top of the About screen.
                        Text(stringResource(R.string.past_account))
                    }
                },
            )

            is HomeViewModel.LaunchWarning.GooglePlayLoginExpired -> AlertDialog(
                onDismissRequest = { homeViewModel.dismissLaunchWarning() },
                title = { Text(stringResource(R.string.google_play_login_expired_title)) },
                text = { Text(stringResource(R.string.google_play_login_expired_text)) },
                confirmButton = {
                    Button(onClick = {
                        homeViewModel.dismissLaunchWarning()
                        AmongUsUtil.startApk(
                            context = context,
                            link = SFAPI.EVERTYHING_ME_DL,
                            fileName = SFAPI.XAPK_NAME,
                        )
                    }) {
                        // The warning is cleared before startApk is called with
                        // SFAPI.EVERTYHING_ME_DL and SFAPI.XAPK_NAME; the dismiss button only
                        // clears it.
                        Text(context.getString(R.string.reinstall_button))
                    }
                },
                dismissButton = { Button(onClick = { homeViewModel.dismissLaunchWarning() }) { Text(stringResource(R.string.play_anyway)) } },
            )

            is HomeViewModel.LaunchWarning.NoProfile -> AlertDialog(
                onDismissRequest = { homeViewModel.dismissLaunchWarning() },
                title = { Text(stringResource(R.string.no_profile_title)) },
                text = { Text(stringResource(R.string.no_profile_text)) },
                confirmButton = {
                    Button(
                        onClick = {
                            AcquisitionUtil.openAmongUs(context = context)
                            homeViewModel.dismissLaunchWarning()
                        },
                    ) {
                        // Uses the same API 30 label choice as the NotLoggedIn dialog, with the
                        // same open-then-dismiss order on click.
                        Text(context.getString(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) R.string.open_among_us else R.string.log_in))
                    }
                },
                dismissButton = { Button(
                   onClick = { homeViewModel.dismissLaunchWarning() }) {
                    // Clearing the warning is the whole action here; no other state is touched.
                    Text(stringResource(R.string.play_anyway))
                } },
            )

            is HomeViewModel.LaunchWarning.NotLinkedAccount -> AlertDialog(
                onDismissRequest = { homeViewModel.dismissLaunchWarning() },
                title = { Text(stringResource(R.string.not_linked_account_title)) },
                text = { Text(stringResource(R.string.not_linked_account_text)) },
                confirmButton = {
                    Button(onClick = {
                        homeViewModel.dismissLaunchWarning()
                        onNavigate(LinkRoute)
                    }) { Text(stringResource(R.string.link_account_button)) }
                },
                dismissButton = { Button(
                    onClick = { homeViewModel.dismissLaunchWarning() }) {
                    // The confirm button clears the warning and then opens LinkRoute, while this
                    // button only clears it.
                    Text(stringResource(R.string.play_anyway))
                } },
            )

            is HomeViewModel.LaunchWarning.UpdatesAvailable -> {
                // Only the map's values are listed and the keys are ignored; for values A and B
                // the text is "\n- A\n- B", and an empty map leaves a single "\n- ".
                val updates = "\n- " + warning.mods.values.joinToString("\n- ")
                AlertDialog(
                    onDismissRequest = { homeViewModel.dismissLaunchWarning() },
                    title = { Text(stringResource(R.string.updates_available_title)) },
                    text = { Text(text = updates) },
                    confirmButton = {
                        Column {
                            // Pressing update starts updateMods but leaves the warning state set,
                            // so the dialog stays until something clears it.
                            Button(onClick = { homeViewModel.updateMods(context = context) }) {
                                Text(context.getString(R.string.update_button))
                            }
                        }
                    },
                    dismissButton = {
                        Button(onClick = { homeViewModel.dismissLaunchWarning() }) {
                            // The only button in this dialog that clears the updates warning.
                            Text(context.getString(R.string.play_anyway))
                        }
                    },
                )
            }

            // No launch warning pending, so no dialog.
            null -> {}
        }


        // Show Dialog
        if (showDialogState.value && dialogItemsState.value.isNotEmpty()) {
            // Shown only when the flag is set and the item list is non-empty, so an empty list
            // hides it even with the flag on; onSelect casts every chosen item to LocalMod, so any
            // other item type throws ClassCastException, and the chosen mods are merged into
            // ModListUtil.selectedMods through concatModList.
            Dialog(
                onDismissRequest = { DialogUtils.dismiss() },
                content = {
                    ListSelectionDialog(
                        items = dialogItemsState.value,
                        onDismiss = { DialogUtils.dismiss() },
                        onSelect = { selectedItems ->
                            // Add the selected mods to the current selection
                            val selectedItems = selectedItems.map { it as LocalMod }.toMutableList()

                            ModListUtil.selectedMods =
                                ModListUtil.concatModList(mods = ModListUtil.selectedMods, toAdd = selectedItems)

                            exploreViewModel.dismissDialog()
                        },
                    )
                })
        }

        // Set up the NavHost for different screens
        NavHost(
            navController = navController,
            startDestination = HomeRoute(),
            modifier = Modifier.padding(paddingValues).fillMaxSize()
        ) {
            // Start destination, built by HomeRoute() with its default arguments.
            composable<HomeRoute> {
                HomeScreen(
                    onNavigate = { route -> onNavigate(route) },
                    homeViewModel = homeViewModel,
                    activity = this@StarlightActivity,
                )
            }
            composable<ExploreRoute> {
                // toRoute decodes the typed ExploreRoute from the back stack entry's arguments, so
                // the saved search text and page return to the screen.
                val route = it.toRoute<ExploreRoute>()
                ExploreScreen(
                    lastSearch = route.lastSearch,
                    lastPage = route.lastPage,
                    onNavigate = { navRoute -> onNavigate(navRoute) },
                    exploreViewModel = exploreViewModel,
                )
            }
            composable<NewsRoute> {
                NewsScreen(onNavigate = { router -> onNavigate(router) }, newsViewModel = newsViewModel)
            }
            composable<SettingsRoute> {
                SettingsScreen(onNavigate = { route -> onNavigate(route) }, settingsViewModel = settingsViewModel)
            }

            composable<HelpRoute> {
                HelpScreen(onNavigate = { route -> onNavigate(route) })
            }
            composable<LinkRoute> { MLLinkScreen(onNavigate = { route -> onNavigate(route) }) }
            // The trailing lambda hands the screen a retry action that calls onRetry.
            composable<FileRoute> { FileScreen(fileViewModel = fileViewModel) { onRetry() } }
            composable<SwitchServerRoute> {
                // The route's edit value reaches the screen as indexed.
                val route = it.toRoute<SwitchServerRoute>()
                SwitchServerScreen(
                    onNavigate = { navRoute -> onNavigate(navRoute) },
                    indexed = route.edit,
                    serverViewModel = serverViewModel,
                )
            }
            composable<AboutRoute> {
                AboutScreen(onNavigate = { navRoute -> onNavigate(navRoute) })
            }
            composable<OverflowRoute> { GridMenuScreen(onNavigate = { route -> onNavigate(route) }) }
            composable<AmongUsRoute> {
                // The trailing lambda re-runs homeViewModel.updateMods with the context captured
                // above.
                AmongUsScreen(onNavigate = { route -> onNavigate(route) }, fileViewModel = fileViewModel) {
                    homeViewModel.updateMods(
                        context = context,
                    )
                }
            }
            composable<AppearanceSettingsRoute> {
                AppearanceSettingsScreen {
                    // The flag is cleared before onRetry runs, so anything onRetry starts sees
                    // hasRestarted as false.
                    settingsViewModel.hasRestarted = false
                    onRetry()
                }
            }
            composable<BackupRoute> {
                BackupScreen(importViewModel = importViewModel, exportViewModel = exportViewModel) {
                    // Same order as the appearance settings route: clear hasRestarted, then call
                    // onRetry.
                    settingsViewModel.hasRestarted = false
                    onRetry()
                }
            }
            composable<CustomReposRoute> {
                CustomReposScreen(onNavigate = { route -> onNavigate(route) })
            }
            composable<DevGodRoute> {
                // BuildConfig.DEBUG is a constant within any one build, hence the suppression;
                // release builds render nothing for this route.
                @Suppress("ConstantConditionIf")
                if (BuildConfig.DEBUG) AmongUsScreen(onNavigate = { route -> onNavigate(route) }, fileViewModel = fileViewModel) {
                    // markdown is cleared before refreshMods, unlike the AmongUsRoute callback,
                    // which calls updateMods.
                    exploreViewModel.markdown = null
                    homeViewModel.refreshMods(context = context)
                }
                else return@composable
            }
            composable<ModDescRoute> {
                // Restores the search text and page the user came from, as the explore route does.
                val route = it.toRoute<ModDescRoute>()
                ModDescriptionScreen(
                    onNavigate = { navRoute -> onNavigate(navRoute) },
                    lastSearch = route.lastSearch,
                    lastPage = route.lastPage,
                    modInfoViewModel = modInfoViewModel,
                )
            }
            composable<ModProfileRoute> {
                // Besides the search state, the route carries homeOnStarlight; this screen gets
                // three shared view models.
                val route = it.toRoute<ModProfileRoute>()
                ModProfileScreen(
                    lastSearch = route.lastSearch,
                    lastPage = route.lastPage,
                    homeOnStarlight = route.homeOnStarlight,
                    onNavigate = { navRoute -> onNavigate(navRoute) },
                    homeViewModel = homeViewModel,
                    exploreViewModel = exploreViewModel,
                    modProfileViewModel = modProfileViewModel,
                )
            }
            composable<ReposRoute> { ReposScreen(onNavigate = { route -> onNavigate(route) }) }
            composable<SignInRoute> {
                SignInScreen(onNavigate = { navRoute -> onNavigate(navRoute) }, accountViewModel = accountViewModel)
            }
            composable<SignUpRoute> {
                // The callback passed to AuthScreen is empty, so whatever the screen reports
                // through it has no effect here.
                AuthScreen {}
            }
            composable<LogsRoute> {
                // Shows the screen for the shared LogViewModel, with no navigation callback.
                LoggingScreen(logViewModel = logViewModel)
            }
        }
    }
}
