package dev.privinia.starlight

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.FileProvider
import java.io.File

/** Opens [url] in a Custom Tab of the default browser. */
fun Context.openUrlInTab(url: String) {
    CustomTabsIntent.Builder().build().launchUrl(this, Uri.parse(url))
}

/** Offers [uri] to other apps through the share sheet titled [title]. */
fun shareFile(context: Context, uri: Uri, mimeType: String, title: String) {
    val send = Intent(Intent.ACTION_SEND)
        .setType(mimeType)
        .putExtra(Intent.EXTRA_STREAM, uri)
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    context.startActivity(Intent.createChooser(send, title))
}

/** Shares a file under the cache folder through the app's FileProvider. */
fun shareFile(context: Context, file: File, mimeType: String, title: String) =
    shareFile(context, FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file), mimeType, title)

fun shareFiles(context: Context, uris: List<Uri>, mimeType: String, title: String) {
    val send = Intent(Intent.ACTION_SEND_MULTIPLE)
        .setType(mimeType)
        .putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris))
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    context.startActivity(Intent.createChooser(send, title))
}
