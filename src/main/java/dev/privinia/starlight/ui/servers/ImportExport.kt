/*
 * Builds the Compose dialogs that move server regions out of the app and back in, either as a QR
 * code or as a JSON file. For export, ExportSelectServersDialog collects a selection from
 * ServerViewModel and passes it to ExportViewModel.onRegionsSelected. ExportDestinationDialog then
 * either builds a QR code that QrResultCard shows and shares, or writes a RegionInfo JSON file
 * through a document picker. For import, ImportSourceDialog decodes a scanned QR payload or a
 * RegionInfo file, wraps the regions in an ImportSource and passes it to
 * ImportViewModel.onSourceChosen. ImportSelectServersDialog then adds the picked regions through
 * ServerViewModel.addCompactRegions. ImportExportDialog supplies the surrounding dialog and column
 * layout, and RegionSelector provides the checkbox list that both select dialogs share.
 */
package dev.privinia.starlight.ui.servers

import android.graphics.BitmapFactory
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckBox
import androidx.compose.material.icons.outlined.CheckBoxOutlineBlank
import androidx.compose.material.icons.outlined.FileDownload
import androidx.compose.material.icons.outlined.FileUpload
import androidx.compose.material.icons.outlined.QrCodeScanner
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateSetOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.core.content.FileProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil3.compose.AsyncImage
import dev.privinia.starlight.R
import dev.privinia.starlight.data.servers.Region
import dev.privinia.starlight.data.servers.RegionCompactData
import dev.privinia.starlight.data.servers.RegionInfo
import dev.privinia.starlight.data.servers.toBase64
import dev.privinia.starlight.data.servers.toCompactDataList
import dev.privinia.starlight.data.servers.toRegion
import dev.privinia.starlight.shareFile
import dev.privinia.starlight.ungzip
import dev.privinia.starlight.viewmodels.ExportViewModel
import dev.privinia.starlight.viewmodels.ImportSource
import dev.privinia.starlight.viewmodels.ImportViewModel
import dev.privinia.starlight.viewmodels.ServerViewModel
import io.github.g00fy2.quickie.QRResult
import io.github.g00fy2.quickie.ScanQRCode
import java.io.File
import java.io.FileOutputStream
import kotlin.io.encoding.Base64
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromStream
import kotlinx.serialization.json.encodeToStream
import qrcode.QRCode
import kotlin.io.use

/**
 * Draws a clickable option tile with an icon, a label and an optional subtitle. Both source and
 * destination dialogs place two of these in a Row, each with weight 1f, so the tiles split the
 * width equally.
 */
@Composable
fun DialogCard(
    modifier: Modifier,
    icon: ImageVector,
    text: String,
    subtitle: String = "",
    onClick: () -> Unit
) = Card(
    modifier = modifier
        .clickable { onClick() },
    shape = RoundedCornerShape(16.dp),
    elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
) {
    // The 96dp minimum keeps a tile from shrinking below a usable touch target when its label is
    // short.
    Column(
        modifier = Modifier
            .padding(16.dp)
            .sizeIn(minWidth = 96.dp, minHeight = 96.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The label doubles as the icon's content description, so screen readers announce the
        // option name.
        Icon(
            imageVector = icon,
            contentDescription = text,
            modifier = Modifier.size(32.dp)
        )
        Text(
            text = text,
            style = MaterialTheme.typography.bodyMedium
        )
        // The subtitle Text is drawn only when the string has characters, so tiles that omit it
        // show just the icon and the label.
        if (subtitle.isNotEmpty())
            Text(
                text = subtitle,
                modifier = Modifier.fillMaxWidth(),
                style = MaterialTheme.typography.bodySmall,
                textAlign = TextAlign.Center
            )
    }
}

/**
 * Second export step, shown after regions have been selected. It offers QR or file output, and
 * both paths read the selectedRegions flow held by ExportViewModel.
 */
@Composable
fun ExportDestinationDialog(
    exportViewModel: ExportViewModel,
) {
    // gets flow from exportViewModel, subscribes to changes, only if active
    val selectedRegions by exportViewModel.selectedRegions.collectAsStateWithLifecycle()
    // Context and resources are captured here because the launcher callback runs outside
    // composition, where stringResource cannot be called. The callback uses context.getString and
    // resources.getQuantityString instead.
    val context = LocalContext.current
    val resources = LocalResources.current
    // The CreateDocument callback receives null when the user backs out of the picker. Otherwise
    // it gets the URI of a new JSON document, which is named by the launch call below.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("application/json")
    ) { uri ->
        if (uri == null) {
            // The user cancelled the export, finish the dialog
            exportViewModel.finishExport()
            return@rememberLauncherForActivityResult
        }
        // Converts the compact selection back to full Region objects inside a RegionInfo. This is
        // the same type that the file import in ImportSourceDialog decodes, so an exported file
        // can be read back in.
        val regionInfo = RegionInfo(0, selectedRegions.map { it.toRegion() })
        // openOutputStream can return null for a provider that gives no stream, so null is checked
        // before writing.
        val outputStream = context.contentResolver.openOutputStream(uri)
        if (outputStream == null) {
            Toast.makeText(
                context,
                context.getString(R.string.failed_to_open_selected_file_for_writing),
                Toast.LENGTH_LONG
            ).show()
            exportViewModel.finishExport()
            return@rememberLauncherForActivityResult
        }
        try {
            // use closes the stream whether or not encoding throws, and any exception then reaches
            // the catch below.
            outputStream.use {
                Json.encodeToStream(RegionInfo.serializer(), regionInfo, it)
            }
            // The count is passed twice: once to pick the plural form and once as the format
            // argument. For example, with 3 regions the "other" form is formatted with 3.
            Toast.makeText(
                context,
                resources.getQuantityString(
                    R.plurals.export_regions_to_file, selectedRegions.size, selectedRegions.size
                ),
                Toast.LENGTH_LONG
            ).show()
            exportViewModel.finishExport()
        } catch (e: Exception) {
            // The toast includes the exception message, so the user sees why the write failed.
            Toast.makeText(
                context,
                context.getString(R.string.failed_to_write_to_file, e.message),
                Toast.LENGTH_LONG
            ).show()
        }
    }
    Text(
        text = stringResource(R.string.choose_export_method),
        style = MaterialTheme.typography.titleMedium
    )
    Row(
        horizontalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // The QR payload must match what ImportSourceDialog expects on scan: Base64 text that,
        // once decoded and gunzipped, is a JSON list of RegionCompactData. The code is drawn black
        // on white, and the finished QRCode is stored in the view model, where QrResultCard
        // observes it.
        DialogCard(
            modifier = Modifier.weight(1f),
            icon = Icons.Outlined.QrCodeScanner,
            text = stringResource(R.string.export_to_qr),
            onClick = {
                val jsonString = selectedRegions.toBase64()
                exportViewModel.setQrCode(
                    qrcode.QRCode
                        .ofSquares()
                        .withBackgroundColor(Color.White.toArgb())
                        .withColor(Color.Black.toArgb())
                        .withSize(10)
                        .withMargin(16)
                        .build(jsonString)
                )
            }
        )
        // Opens the create-document picker with a suggested file name. The result is handled by
        // the launcher callback above.
        DialogCard(
            modifier = Modifier.weight(1f),
            icon = Icons.Outlined.FileUpload,
            text = stringResource(R.string.export_to_file),
            onClick = {
                launcher.launch("regionInfo.json")
            }
        )
    }
}

/**
 * First export step, which lists every region known to ServerViewModel as a checkbox row.
 */
@Composable
fun ExportSelectServersDialog(
    serverViewModel: ServerViewModel,
    exportViewModel: ExportViewModel,
) {
    val regionsList by serverViewModel.regions.collectAsStateWithLifecycle()
    // The list is recomputed from the collected regions on each recomposition, so it follows
    // changes to the server list.
    val availableRegions = regionsList.toCompactDataList()
    // A snapshot-state set makes RegionSelector's add and remove calls trigger recomposition.
    // remember keeps the selection across recompositions but not after this composable leaves the
    // tree.
    val selectedRegions = remember { mutableStateSetOf<RegionCompactData>() }
    Text(
        text = stringResource(R.string.export_regions_title),
        style = MaterialTheme.typography.titleMedium
    )
    RegionSelector(availableRegions, selectedRegions)
    // The button stays disabled while nothing is selected. toList hands the view model a separate
    // list rather than the live state set.
    Button(
        onClick = { exportViewModel.onRegionsSelected(selectedRegions.toList()) },
        modifier = Modifier.fillMaxWidth(),
        enabled = selectedRegions.isNotEmpty(),
        shape = RoundedCornerShape(8.dp)
    ) {
        Text(
            text = stringResource(
                R.string.export_selected,
                selectedRegions.size
            ),
            modifier = Modifier.padding(horizontal = 8.dp),
            color = if (selectedRegions.isNotEmpty()) {
                MaterialTheme.colorScheme.onPrimary
            } else {
                MaterialTheme.colorScheme.onSurface
            },
            fontSize = MaterialTheme.typography.bodyLarge.fontSize
        )
    }
}

/**
 * Wraps any step's content in a Dialog with an elevated card. The step composables emit bare Text,
 * Row and Button calls and rely on this Column for their padding and 16dp spacing.
 */
@Composable
fun ImportExportDialog(
    onDismissRequest: () -> Unit,
    content: @Composable () -> Unit
) = Dialog(onDismissRequest = onDismissRequest) {
    ElevatedCard {
        Column(
            modifier = Modifier
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            content()
        }
    }
}

/**
 * Last import step. It shows the regions that ImportViewModel exposes after a source was chosen
 * and lets the user pick which ones to add.
 */
@Composable
fun ImportSelectServersDialog(
    serverViewModel: ServerViewModel,
    importViewModel: ImportViewModel,
) {
    val availableRegions by importViewModel.availableRegions.collectAsStateWithLifecycle()
    val selectedRegions = remember { mutableStateSetOf<RegionCompactData>() }
    Text(
        text = stringResource(R.string.import_regions_title),
        style = MaterialTheme.typography.titleMedium
    )
    RegionSelector(availableRegions, selectedRegions)
    // Regions are added to ServerViewModel before finishImport is called, so the import is closed
    // only after the data has been handed over.
    Button(
        onClick = {
            serverViewModel.addCompactRegions(selectedRegions.toList())
            importViewModel.finishImport()
        },
        modifier = Modifier.fillMaxWidth(),
        enabled = selectedRegions.isNotEmpty(),
        shape = RoundedCornerShape(8.dp)
    ) {
        Text(
            text = stringResource(
                R.string.import_selected,
                selectedRegions.size
            ),
            modifier = Modifier.padding(horizontal = 8.dp),
            color = if (selectedRegions.isNotEmpty()) {
                MaterialTheme.colorScheme.onPrimary
            } else {
                MaterialTheme.colorScheme.onSurface
            },
            fontSize = MaterialTheme.typography.bodyLarge.fontSize
        )
    }
}

/**
 * First import step. It has two launchers, a QR scanner and a content picker, and each launcher
 * ends in either onSourceChosen or finishImport.
 */
@Composable
fun ImportSourceDialog(
    importViewModel: ImportViewModel,
) {
    val context = LocalContext.current
    // The ScanQRCode contract reports one of four QRResult cases, and every case is handled in the
    // when below.
    val scanLauncher = rememberLauncherForActivityResult(
        ScanQRCode()
    ) { result ->
        when (result) {
            is QRResult.QRUserCanceled -> {
                // The user cancelled the import, finish the dialog
                importViewModel.finishImport()
            }

            is QRResult.QRError -> {
                Toast.makeText(
                    context,
                    context.getString(R.string.qr_scan_error, result.exception.message),
                    Toast.LENGTH_LONG
                ).show()
                importViewModel.finishImport()
            }

            is QRResult.QRMissingPermission -> {
                Toast.makeText(
                    context,
                    context.getString(R.string.qr_cam_permission),
                    Toast.LENGTH_LONG
                ).show()
                importViewModel.finishImport()
            }

            is QRResult.QRSuccess -> {
                // rawValue is null when the scanned code carries no text content.
                val base64String = result.content.rawValue
                if (base64String == null) {
                    Toast.makeText(
                        context,
                        context.getString(R.string.qr_scan_error_no_data_found),
                        Toast.LENGTH_LONG
                    ).show()
                    importViewModel.finishImport()
                    return@rememberLauncherForActivityResult
                }
                // Decoding and parsing sit in separate try blocks so each failure is logged with
                // its own message. For example, text that is not Base64 fails inside Base64.decode
                // and ends up in this catch.
                val jsonString = try {
                    ungzip(Base64.decode(base64String))
                } catch (e: Exception) {
                    Log.e("ImportSourceDialog", "Failed to decompress QR data", e)
                    Toast.makeText(
                        context,
                        context.getString(R.string.qr_scan_error_invalid_data),
                        Toast.LENGTH_LONG
                    ).show()
                    importViewModel.finishImport()
                    return@rememberLauncherForActivityResult
                }
                val regionList = try {
                    // A Json instance with default settings rejects unknown keys, so a payload
                    // with extra fields fails here and the import is finished.
                    Json.decodeFromString<List<RegionCompactData>>(jsonString)
                } catch (e: Exception) {
                    Log.e("ImportSourceDialog", "Failed to parse QR data", e)
                    Toast.makeText(
                        context,
                        context.getString(R.string.qr_scan_error_invalid_data),
                        Toast.LENGTH_LONG
                    ).show()
                    importViewModel.finishImport()
                    return@rememberLauncherForActivityResult
                }
                // The regions have already been parsed here, so getRegions does no I/O. It only
                // maps each compact entry to a Region each time it is called.
                importViewModel.onSourceChosen(object : ImportSource {
                    override suspend fun getRegions(): List<Region> {
                        return regionList.map { it.toRegion() }
                    }
                })
            }
        }
    }
    // GetContent returns null on cancel, or the URI of a file the user picked; the MIME filter is
    // passed at launch.
    val fileLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri ->
        if (uri == null) {
            // The user cancelled the import, finish the dialog
            importViewModel.finishImport()
            return@rememberLauncherForActivityResult
        }
        // A null input stream means the provider could not open the file, and the import is ended
        // with a toast.
        val inputStream = context.contentResolver.openInputStream(uri)
        if (inputStream == null) {
            Toast.makeText(
                context,
                context.getString(R.string.failed_to_open_selected_file),
                Toast.LENGTH_LONG
            ).show()
            importViewModel.finishImport()
            return@rememberLauncherForActivityResult
        }
        // use closes the stream even if decoding throws. The parse error's message is put into the
        // toast.
        val regionInfo = try {
            inputStream.use {
                Json.decodeFromStream<RegionInfo>(it)
            }
        } catch (e: Exception) {
            Toast.makeText(
                context,
                context.getString(R.string.failed_to_parse_regioninfo_json, e.message),
                Toast.LENGTH_LONG
            ).show()
            importViewModel.finishImport()
            return@rememberLauncherForActivityResult
        }
        // Unlike the QR path, the file already holds full Region objects, so they are returned as
        // they are.
        importViewModel.onSourceChosen(object : ImportSource {
            override suspend fun getRegions(): List<Region> {
                return regionInfo.regions
            }
        })
    }
    Text(
        text = stringResource(R.string.choose_import_method),
        style = MaterialTheme.typography.titleMedium
    )
    Row(
        horizontalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // ScanQRCode takes no input, so null is passed to launch.
        DialogCard(
            modifier = Modifier.weight(1f),
            icon = Icons.Outlined.QrCodeScanner,
            text = stringResource(R.string.qr),
            subtitle = stringResource(R.string.scan_a_qr_code),
            onClick = {
                scanLauncher.launch(null)
            },
        )
        // The MIME type narrows the picker to JSON documents.
        DialogCard(
            modifier = Modifier.weight(1f),
            icon = Icons.Outlined.FileDownload,
            text = stringResource(R.string.file),
            subtitle = stringResource(R.string.import_regioninfo_json),
            onClick = {
                fileLauncher.launch("application/json")
            }
        )
    }
}

/**
 * Shows a placeholder text until ExportViewModel has a QR code. Once it has one, this card
 * displays the code and offers to share it as a PNG.
 */
@Composable
fun QrResultCard(
    exportViewModel: ExportViewModel
) {
    val selectedRegions by exportViewModel.selectedRegions.collectAsStateWithLifecycle()
    val qrCode by exportViewModel.qrCode.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val shareTitle = stringResource(R.string.share_qr_code)
    if (qrCode != null) {
        // The !! is needed because a delegated local property cannot be smart cast after the null
        // check. render() produces PNG bytes, which are decoded to a Bitmap on each recomposition.
        val qrCodeGraphics = qrCode!!.render()
        val qrCodeBitmap = BitmapFactory.decodeByteArray(
            qrCodeGraphics.getBytes(),
            0,
            qrCodeGraphics.getBytes().size
        )
        // Writes the PNG to images/qr_code.png under the cache directory, overwriting it on every
        // share, and then shares it through FileProvider. The authority packageName.fileprovider
        // must match a provider declared in the manifest whose paths cover this cache folder, or
        // getUriForFile throws.
        val onShare: () -> Unit = {
            val cachePath = File(context.cacheDir, "images")
            cachePath.mkdirs()
            val file = File(cachePath, "qr_code.png")
            val fileOutputStream = FileOutputStream(file)
            fileOutputStream.use {
                it.write(qrCodeGraphics.getBytes())
            }
            val uri = FileProvider.getUriForFile(
                context.applicationContext,
                "${context.packageName}.fileprovider",
                file
            )
            shareFile(context, uri, "image/png", shareTitle)
        }
        Text(
            text = stringResource(R.string.qr_message),
            style = MaterialTheme.typography.bodyLarge,
            textAlign = TextAlign.Center
        )
        // Coil accepts the Bitmap directly as the model. Tapping the image shares it, just like
        // the button below.
        AsyncImage(
            model = qrCodeBitmap,
            contentDescription = "QR Code",
            modifier = Modifier
                .size(256.dp)
                .clip(RoundedCornerShape(8.dp))
                .clickable {
                    onShare()
                }
        )
        TextButton(onClick = { onShare() }) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Outlined.Share,
                    contentDescription = "Share",
                )
                // The plural label uses the size of the selection the code was built from, with
                // the count passed for both form and argument.
                Text(
                    text = pluralStringResource(
                        R.plurals.share_regions,
                        selectedRegions.size,
                        selectedRegions.size
                    ),
                    fontSize = MaterialTheme.typography.bodyLarge.fontSize,
                )
            }
        }
    } else {
        Text(
            text = stringResource(R.string.generating_qr_code),
            style = MaterialTheme.typography.bodyLarge,
        )
    }
}

/**
 * Renders a checkbox list that mutates the caller's set in place. The caller must pass a
 * snapshot-state set, or the checkboxes will not redraw when they are toggled.
 */
@Composable
fun RegionSelector(availableRegions: List<RegionCompactData>, selectedRegions: MutableSet<RegionCompactData>) =
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .height(300.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Selection is decided by RegionCompactData equality, so two entries that compare equal
        // share one checkbox state and toggle together.
        items(availableRegions) { region ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        // Tapping a row toggles it: it is removed if it is present and added
                        // otherwise.
                        if (region in selectedRegions) {
                            selectedRegions.remove(region)
                        } else {
                            selectedRegions.add(region)
                        }
                    }
                    .padding(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = if (region in selectedRegions) Icons.Outlined.CheckBox else Icons.Outlined.CheckBoxOutlineBlank,
                    contentDescription = if (region in selectedRegions) "Selected" else "Not Selected"
                )
                Spacer(modifier = Modifier.width(8.dp))
                Column(
                    horizontalAlignment = Alignment.Start // align to start
                ) {
                    Text(
                        text = region.name,
                        style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Bold)
                    )
                    // Each entry shows its endpoint as address:port under the bold name.
                    Text(
                        text = region.address + ":" + region.port,
                        style = MaterialTheme.typography.bodySmall
                    )

                }
            }
        }
    }
