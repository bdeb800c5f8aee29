package dev.privinia.starlight.data.logs

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Description
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource

/**
 * Represents a log file.
 *
 * @property name Display name for the log file
 * @property path Absolute path to the log file
 * @property lastModified Timestamp of last modification
 * @property icon Optional icon for the log file (ImageVector)
 * @property iconRef Optional icon reference (Int resource ID)
 */
data class LogFile(
    val name: String,
    val path: String,
    val lastModified: Long,
    val icon: ImageVector? = null,
    val iconRef: Int? = null
) {

    /**
     * Precedence is icon, then iconRef, then a generic document icon. Composable because
     * vectorResource resolves the resource inside composition.
     */
    @Composable
    fun getIcon(): ImageVector = icon
        ?: iconRef?.let { ImageVector.vectorResource(it) }
        ?: Icons.Outlined.Description

}
