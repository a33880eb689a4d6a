/*
 * Keeps a short most-recent-first list of block positions in a JSON file for each world or server
 * and dimension, under a commandvault folder in the config directory. Every read and write works
 * out the current id again and reopens the file, so the history follows whichever world and
 * dimension is active when called. Read failures and unparsable content give an empty list, and
 * write failures are dropped silently.
 */
package com.github.oblevan.commandvault

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_2338
import net.minecraft.class_310
import java.io.File

object XyzHistory {
    private const val FILE_PREFIX = "commandvault_xyz_history_"

    private val gson = Gson()
    private val maxEntries = 5

    /**
     * The folder is created when the object is first initialised, before any file is read or
     * written.
     */
    private val configDir: File = FabricLoader.getInstance().configDir.resolve("commandvault").toFile().apply {
        mkdirs()
    }

    /**
     * The dimension is part of the id, so each dimension of a world or server keeps its own
     * history. Colons in the server address, and characters a file name cannot hold in the world
     * name, become underscores so the id fits in a file name.
     */
    private fun getWorldId(): String {
        val client = class_310.method_1551()
        // A non-null value here selects the single-player naming. Otherwise the id comes from the
        // server address.
        return if (client.method_1576() != null) {
            val name = (client.method_1576()?.method_27728()?.method_150() ?: "unknown").replace(Regex("[\\\\/:*?\"<>|]"), "_")
            val dim = client.field_1687?.method_27983()?.method_29177()?.method_12832() ?: "overworld"
            "single_${name}_$dim"
        } else {
            val server = client.method_1558()?.field_3761?.replace(":", "_") ?: "unknown_server"
            val dim = client.field_1687?.method_27983()?.method_29177()?.method_12832() ?: "overworld"
            "server_${server}_$dim"
        }
    }

    private fun getFile(): File {
        val id = getWorldId()
        return File(configDir, "$FILE_PREFIX$id.json")
    }

    fun get(): List<class_2338> = loadFromFile()

    fun add(pos: class_2338) {
        val history = loadFromFile().toMutableList()
        // Removing an equal entry first keeps each position once. Adding C to [A, B, C, D, E]
        // gives [C, A, B, D, E], and adding F gives [F, A, B, C, D] once E is dropped.
        history.remove(pos)
        history.add(0, pos)
        // At most one entry is ever over the limit, because a stored list is already capped at
        // five.
        if (history.size > maxEntries) {
            history.removeLast()
        }
        saveToFile(history)
    }

    private fun loadFromFile(): List<class_2338> {
        val file = getFile()
        if (!file.exists()) return emptyList()
        return try {
            val content = file.readText()
            val type = object : TypeToken<List<class_2338>>() {}.type
            // An empty file makes Gson return null, which is turned into an empty list here.
            gson.fromJson<List<class_2338>>(content, type) ?: emptyList()
        } catch (_: Exception) {
            emptyList()
        }
    }

    private fun saveToFile(history: List<class_2338>) {
        try {
            val file = getFile()
            val json = gson.toJson(history)
            file.writeText(json)
        } catch (_: Exception) {}
    }
}
