/*
 * Keeps mod profiles on disk, one folder per profile id under the injected directory, each holding
 * a profile.json, and mirrors the loaded profiles in a StateFlow. Construction scans the folders
 * at once. saveProfile and deleteProfile change both disk and the flow. The mod-editing methods
 * only return modified copies, which reach disk when passed to saveProfile. Config files live in
 * each profile's config folder and local mod copies in its localMods folder, which refreshProfiles
 * prunes against each profile's list.
 */
package dev.privinia.starlight.data.modprofiles

import android.util.Log
import dev.privinia.starlight.ErrorSingleton
import dev.privinia.starlight.ProfilesDirectory
import java.io.File
import javax.inject.Inject
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.serialization.json.Json

class ModProfileManager @Inject constructor(
	@param:ProfilesDirectory val profileDir: File
) : IModProfileManager {
	/**
	 * Backing list that the saving and deleting methods update; readers see it only through
	 * profiles.
	 */
	private val _profiles = MutableStateFlow<List<ModProfile>>(emptyList())
	override val profiles: StateFlow<List<ModProfile>> = _profiles.asStateFlow()

	/**
	 * Pretty printing keeps written profile.json files readable, and the same instance parses them
	 * on load.
	 */
	private val json = Json {
		prettyPrint = true
	}

	/**
	 * Scans on construction, so profiles is filled before any caller reads it.
	 */
	init {
		refreshProfiles()
	}

	fun refreshProfiles() {
		if (profileDir.exists().not()) {
			profileDir.mkdirs()
		}

		// Clearing first lets a rescan drop profiles whose folders are gone; collectors briefly
		// see an empty list before profiles are added back one by one.
		_profiles.value = emptyList()

		// Plain files and folders without a profile.json are skipped, and a null from listFiles
		// leaves the list empty.
		profileDir.listFiles()?.forEach { profileFolder ->
			if(!profileFolder.isDirectory) return@forEach

			val profileFile = File(profileFolder, "profile.json")
			if(!profileFile.exists()) return@forEach

			val localModsFolder = File(profileFolder, "localMods")

			try {
				val profile = json.decodeFromString(ModProfile.serializer(), profileFile.readText())
				// Runs after the JSON is parsed, so only files in localMods that the profile no
				// longer lists are removed; profiles that fail to load keep theirs.
				if(localModsFolder.exists()) {
					localModsFolder.listFiles()?.forEach { file ->
						if (profile.localMods.none { File(it).name == file.name }) {
							file.deleteRecursively()
						}
					}
				}
				Log.i("ModProfileManager", "Loaded profile: ${profile.name} by ${profile.author}")
				_profiles.update { it + profile }
			} catch (e: Exception) {
				// A read or parse failure is only logged, so that folder is left out and the scan
				// goes on.
				Log.e("ModProfileManager", "Failed to load profile from ${profileFile.path}", e)
			}
		}
	}

	override fun saveProfile(profile: ModProfile) {
		// The folder name is the profile id, matching what refreshProfiles and getProfile read
		// back.
		val profileFolder = File(profileDir, profile.id)
		// A plain file at the folder path is removed so the directory can be created.
		if (profileFolder.exists() && !profileFolder.isDirectory) {
			profileFolder.delete()
		}
		if (!profileFolder.exists()) {
			// If the folder cannot be made, nothing is written and the flow is left unchanged.
			if (!profileFolder.mkdirs()) {
				Log.e("ModProfileManager", "Failed to create profile directory: ${profileFolder.path}")
				ErrorSingleton.logError(Exception("Failed to create profile directory: ${profileFolder.path}"))
				return
			}
		}

		val profileFile = File(profileFolder, "profile.json")
		val jsonString = json.encodeToString(ModProfile.serializer(), profile)
		profileFile.writeText(jsonString)
		// Replaces the entry with the same id in place, keeping list order, or appends a new one.
		_profiles.update { list ->
			val index = list.indexOfFirst { it.id == profile.id }
			if (index >= 0) {
				list.toMutableList().also { it[index] = profile }
			} else {
				list + profile
			}
		}

		Log.i("ModProfileManager", "Saved profile: ${profile.name} by ${profile.author}")
	}

	/**
	 * Looks in memory first, then reads the folder's profile.json. A profile found only on disk is
	 * returned without being added to profiles, and a missing or unreadable file gives null.
	 */
	override fun getProfile(profileId: String): ModProfile? {
		return _profiles.value.find {it.id == profileId}
			?: run {
				// If not found in memory, try loading from disk
				val profileFile = File(profileDir, "$profileId/profile.json")
				if (profileFile.exists()) {
					try {
						val profile = json.decodeFromString(ModProfile.serializer(), profileFile.readText())
						profile
					} catch (e: Exception) {
						Log.e("ModProfileManager", "Failed to load profile from ${profileFile.path}", e)
						null
					}
				} else {
					null
				}
			}
	}

	/**
	 * Removes the whole folder, including config and localMods, then drops the id from the flow
	 * even if no folder existed.
	 */
	override fun deleteProfile(profileId: String) {
		val profileFolder = File(profileDir, profileId)
		if(profileFolder.exists()) {
			profileFolder.deleteRecursively()
		}
		_profiles.update { list ->
			list.filterNot { it.id == profileId }
		}
	}

	@OptIn(ExperimentalUuidApi::class)
	override fun duplicateProfile(profile: ModProfile): ModProfile? {
		val newId = Uuid.random().toString()
		val newProfileDir = File(profileDir, newId)
		if (!newProfileDir.exists()) {
			newProfileDir.mkdirs()
		}

		// The name is cut to 43 characters before the 7-character suffix, so a copy's name is at
		// most 50 long; a 60-character name becomes its first 43 plus " (Copy)". Only profile data
		// is copied, not files under the original's config or localMods folders.
		val newProfile = profile.copy(
			id = newId,
			name = profile.name.take(43) + " (Copy)"
		)

		// saveProfile writes the copy and appends it to profiles.
		saveProfile(newProfile)
		return newProfile
	}

	override fun getProfileDir(profile: ModProfile): File {
		return File(profileDir, profile.id)
	}

	/**
	 * Creates the config folder if missing and lists only regular files ending in .cfg; a null
	 * listing gives an empty list.
	 */
	override fun getConfigFiles(profile: ModProfile): List<File> {
		val configFolder = File(profileDir, "${profile.id}/config")
		if (!configFolder.exists()) {
			configFolder.mkdirs()
		}
		return configFolder.listFiles()?.filter {
			it.isFile && it.name.endsWith(".cfg")
		} ?: emptyList()
	}

	/**
	 * fileName is resolved inside the profile's config folder, and null means the file does not
	 * exist.
	 */
	override fun readConfigFile(profile: ModProfile, fileName: String): String? {
		val configFile = File(profileDir, "${profile.id}/config/$fileName")
		return if (configFile.exists()) {
			configFile.readText()
		} else {
			null
		}
	}

	/**
	 * Creates the folder when needed and overwrites any existing file of that name.
	 */
	override fun saveConfigFile(profile: ModProfile, fileName: String, content: String) {
		val configFolder = File(profileDir, "${profile.id}/config")
		if (!configFolder.exists()) {
			configFolder.mkdirs()
		}
		val configFile = File(configFolder, fileName)
		configFile.writeText(content)
	}

	override fun deleteConfigFile(profile: ModProfile, fileName: String) {
		val configFile = File(profileDir, "${profile.id}/config/$fileName")
		if (configFile.exists()) {
			configFile.delete()
		}
	}

	/**
	 * Sets or replaces the version for modId and returns a copy; nothing is saved until
	 * saveProfile receives it.
	 */
	override fun addRepoMod(profile: ModProfile, modId: String, version: String): ModProfile {
		val modMap = profile.mods.toMutableMap()
		modMap[modId] = version
		val updatedProfile = profile.copy(mods = modMap)
		Log.i("ProfileManager", updatedProfile.mods.toString())
		return updatedProfile
	}

	/**
	 * Also clears modId from disabledMods. Passing through a set drops repeated entries while
	 * keeping first-seen order.
	 */
	override fun deleteRepoMod(profile: ModProfile, modId: String): ModProfile {
		val modMap = profile.mods.toMutableMap()
		modMap.remove(modId)
		return profile.copy(
			mods = modMap,
			disabledMods = profile.disabledMods.toMutableSet().apply { remove(modId) }.toList()
		)
	}

	/**
	 * Copies the file into the profile's localMods folder and lists the copy's path; a file of the
	 * same name is replaced. Returns a copy, not persisted.
	 */
	override fun importLocalMod(profile: ModProfile, modFile: File): ModProfile {
		val copy = modFile.copyTo(File(getProfileDir(profile), "localMods/${modFile.name}"), overwrite = true)
		// Removing the path before adding it keeps one entry and moves it last, so re-importing b
		// into [b, a] gives [a, b].
		return profile.copy(localMods = profile.localMods - copy.path + copy.path)
	}

	/**
	 * Deletes the listed copy from the localMods folder and drops it from the profile. Returns a
	 * copy, not persisted.
	 */
	override fun deleteLocalMod(profile: ModProfile, modFilePath: String): ModProfile {
		// Deletes by file name inside localMods, not at modFilePath itself, and the result of
		// delete is ignored.
		File(getProfileDir(profile), "localMods/${File(modFilePath).name}").delete()
		return profile.copy(
			localMods = profile.localMods - modFilePath,
			disabledMods = profile.disabledMods - modFilePath
		)
	}

	/**
	 * Flips mod between enabled and disabled: with disabled [a], toggling b gives [a, b] and
	 * toggling a gives [].
	 */
	override fun toggleMod(profile: ModProfile, mod: String): ModProfile {
		val disabledMods = profile.disabledMods.toMutableSet()
		if (disabledMods.contains(mod)) {
			disabledMods.remove(mod)
		} else {
			disabledMods.add(mod)
		}
		return profile.copy(disabledMods = disabledMods.toList())
	}
}
