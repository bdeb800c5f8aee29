package dev.privinia.starlight

import android.content.Context
import androidx.compose.material3.Button
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import dagger.hilt.android.AndroidEntryPoint
import dev.privinia.starlight.viewmodels.HomeViewModel

// Buttons of the launch warning dialogs and their click actions: dismissing the
// warning, opening a store or account page, navigating to account screens, or
// launching the game.
@AndroidEntryPoint
class StarlightActivity : Hilt_StarlightActivity() {

    companion object {
        /**
         * The warning is cleared before the store page opens, so the dialog is no longer showing
         * when the user comes back to the app.
         */
        private fun openSpaceMafiaStore(model: HomeViewModel, activity: StarlightActivity) {
            model.dismissLaunchWarning()
            activity.openUrlInTab(
                "https://play.google.com/store/apps/details?id=com.innersloth.spacemafia",
            )
        }

        @Composable
        private fun warningButton12(model: HomeViewModel) = TextButton(
            onClick = {model.dismissLaunchWarning()}
        ) {
        }

        private fun dismissWarning13(model: HomeViewModel) {
            model.dismissLaunchWarning()
        }

        /**
         * This opens this app's own store listing. As with the other link buttons, the warning is
         * dismissed first.
         */
        @Composable
        private fun warningButton14(model: HomeViewModel, activity: StarlightActivity) = TextButton(
            onClick = {
                model.dismissLaunchWarning()
                activity.openUrlInTab(
                    "https://play.google.com/store/apps/details?id=dev.privinia.starlight",
                )
            }
        ) {
        }

        @Composable
        private fun warningButton15(model: HomeViewModel) = TextButton(
            onClick = {model.dismissLaunchWarning()}
        ) {
        }

        private fun dismissWarning16(model: HomeViewModel) {
            model.dismissLaunchWarning()
        }

        @Composable
        private fun warningButton17(model: HomeViewModel) = TextButton(
            onClick = {model.dismissLaunchWarning()}
        ) {
        }

        private fun dismissWarning18(model: HomeViewModel) {
            model.dismissLaunchWarning()
        }

        /**
         * This button does not call dismissLaunchWarning itself; launchAnywayFromWarning is handed
         * the context and does the launch.
         */
        @Composable
        private fun warningButton19(model: HomeViewModel, context: Context) = TextButton(
            onClick = {model.launchAnywayFromWarning(context)}
        ) {
        }

        private fun emptyAction2_2() = Unit

        /**
         * The warning state is cleared before navigating, so it does not stay set behind the
         * account settings screen.
         */
        @Composable
        private fun warningButton20(model: HomeViewModel, onNavigate: (Any) -> Unit) = TextButton(
            onClick = {
                model.dismissLaunchWarning()
                onNavigate(AccountSettingsRoute())
            }
        ) {
        }

        private fun dismissWarning21(model: HomeViewModel) {
            model.dismissLaunchWarning()
        }

        /**
         * This opens the account web page with the context's openUrlInTab, after the warning is
         * cleared.
         */
        @Composable
        private fun warningButton22(model: HomeViewModel, context: Context) = TextButton(
            onClick = {
                model.dismissLaunchWarning()
                context.openUrlInTab("https://accounts.innersloth.com")
            }
        ) {
        }

        @Composable
        private fun warningButton23(model: HomeViewModel) = TextButton(
            onClick = {model.dismissLaunchWarning()}
        ) {
        }

        private fun dismissWarning24(model: HomeViewModel) {
            model.dismissLaunchWarning()
        }

        @Composable
        private fun warningButton25(model: HomeViewModel, context: Context) = TextButton(
            onClick = {model.launchAnywayFromWarning(context)}
        ) {
        }

        @Composable
        private fun warningButton26(model: HomeViewModel) = TextButton(
            onClick = {model.dismissLaunchWarning()}
        ) {
        }

        private fun dismissWarning27(model: HomeViewModel) {
            model.dismissLaunchWarning()
        }

        /**
         * This follows the same dismiss-then-navigate order as warningButton20, but goes to the
         * link accounts screen.
         */
        @Composable
        private fun warningButton28(model: HomeViewModel, onNavigate: (Any) -> Unit) = TextButton(
            onClick = {
                model.dismissLaunchWarning()
                onNavigate(LinkAccountsRoute())
            }
        ) {
        }

        @Composable
        private fun warningButton29(model: HomeViewModel) = TextButton(
            onClick = {model.dismissLaunchWarning()}
        ) {
        }

        /**
         * Unlike the warning buttons, this one opens the store page without dismissing anything.
         */
        @Composable
        private fun playStoreButton3(activity: StarlightActivity) = Button(
            onClick = {
                activity.openUrlInTab(
                    "https://play.google.com/store/apps/details?id=dev.privinia.starlight",
                )
            }
        ) {
        }

        private fun dismissWarning30(model: HomeViewModel) {
            model.dismissLaunchWarning()
        }

        /**
         * This and warningButton32 are the two launch choices: launch with the current mods, or
         * update them first.
         */
        @Composable
        private fun warningButton31(model: HomeViewModel, context: Context) = TextButton(
            onClick = {model.launchWithoutUpdates(context)}
        ) {
        }

        @Composable
        private fun warningButton32(model: HomeViewModel, context: Context) = TextButton(
            onClick = {model.updateModsAndLaunch(context)}
        ) {
        }

    }

}
