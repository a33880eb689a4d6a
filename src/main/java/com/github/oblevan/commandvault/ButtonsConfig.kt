/*
 * Keeps the command buttons and the display order of their categories in memory, and stores both
 * as one JSON object with "buttons" and "categories" keys in commandvault.json under the loader's
 * config directory. load fills both lists, or seeds one default button and writes it when no file
 * exists. Each mutating method changes the lists and then calls save, which rewrites the whole
 * file. Buttons keep their place in one global list, and per-category views are filtered from it
 * in that order.
 */
package com.github.oblevan.commandvault

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import net.fabricmc.loader.api.FabricLoader

object ButtonsConfig {
    /**
     * As a data class, equality compares all five fields, so two buttons with identical values
     * count as equal in the remove and indexOf calls below.
     */
    data class Button(
        var label: String,
        var command: String,
        var mode: Mode = Mode.RUN,
        var category: String = "",
        var description: String = ""
    )

    enum class Mode(val symbol: String) {
        RUN("実"),
        INPUT("コ");

        override fun toString(): String = when (this) {
            RUN -> "すぐに実行"
            INPUT -> "コマンドコピーのみ"
        }
    }

    /**
     * The directory is created when the object is first initialised, so save can open the file
     * without creating its parent.
     */
    private val configFile = File(
        FabricLoader.getInstance().configDir
            .resolve("commandvault")
            .toFile().apply { mkdirs() },
        "commandvault.json"
    )
    private val gson = Gson()

    var buttons: MutableList<Button> = mutableListOf()
    var categoryOrder: MutableList<String> = mutableListOf()

    private var _lastUsedCategory: String? = ""
    var lastUsedCategory: String
        get() = _lastUsedCategory ?: ""
        set(value) { _lastUsedCategory = value }

    fun load() {
        if (configFile.exists()) {
            try {
                // UTF-8でファイルを読み込み
                InputStreamReader(FileInputStream(configFile), Charsets.UTF_8).use { utf8Reader ->
                    BufferedReader(utf8Reader).use { reader ->
                        val root = gson.fromJson(reader, JsonObject::class.java)
                        val buttonsJson = root.get("buttons")
                        val categoriesJson = root.get("categories")
                        // Gson builds Button without running the Kotlin default arguments, so a
                        // description missing from the JSON arrives as null despite the non-null
                        // type.
                        buttons = gson.fromJson(buttonsJson, object : TypeToken<MutableList<Button>>() {}.type)

                        // ★ description 無しの場合は空文字に（後方互換）
                        buttons.forEach { if (it.description == null) it.description = "" }

                        // A missing or non-array "categories" value gives an empty list, which the
                        // check after the try rebuilds from the buttons.
                        categoryOrder = if (categoriesJson != null && categoriesJson.isJsonArray) {
                            gson.fromJson(categoriesJson, object : TypeToken<MutableList<String>>() {}.type)
                        } else {
                            mutableListOf()
                        }
                    }
                }
            } catch (e: Exception) {
                // On failure the in-memory lists keep their previous contents, and the file is
                // copied to commandvault.json.bak, so the next save does not lose its buttons.
                println("[commandvault] Failed to load config: ${e.message}")
                configFile.copyTo(File(configFile.path + ".bak"), overwrite = true)
            }
        } else {
            buttons = mutableListOf(Button("全員集合", "/tp @a @s", Mode.RUN, "テレポート"))
            save()
        }
        // Rebuilds the order in first-appearance order, e.g. buttons in categories A, B, A give
        // [A, B].
        if (categoryOrder.isEmpty()) {
            refreshCategoryOrder()
        }
        // Clears the remembered category when no loaded button carries it any more.
        if (buttons.none { it.category == _lastUsedCategory }) {
            _lastUsedCategory = ""
        }
    }

    fun save() {
        try {
            OutputStreamWriter(FileOutputStream(configFile), Charsets.UTF_8).use { osw ->
                BufferedWriter(osw).use { writer ->
                    val data = mapOf(
                        "buttons" to buttons,
                        "categories" to categoryOrder
                    )
                    // Writes both lists in one object and replaces the previous file content; a
                    // write error is only printed.
                    gson.toJson(data, writer)
                }
            }
        } catch (e: Exception) {
            println("[commandvault] Failed to save config: ${e.message}")
        }
    }

    fun refreshCategoryOrder() {
        categoryOrder = buttons.mapNotNull { it.category }.filter { it.isNotBlank() }.distinct().toMutableList()
    }

    fun addButton(label: String, command: String, category: String, description: String = "") {
        buttons.add(Button(label, command, Mode.RUN, category, description))
        // A new category goes to the end of the display order.
        if (category.isNotBlank() && !categoryOrder.contains(category)) categoryOrder.add(category)
        lastUsedCategory = category
        save()
    }

    fun removeButton(button: Button) {
        buttons.remove(button)
        val category = button.category
        val stillExists = buttons.any { it.category == category }
        // The category stays in the order while any other button still uses it.
        if (!stillExists && categoryOrder.contains(category)) categoryOrder.remove(category)
        if (category == lastUsedCategory) lastUsedCategory = ""
        save()
    }

    fun getSortedButtonsForCategory(category: String): List<Button> =
        buttons.filter { it.category == category }

    /**
     * i1 and i2 are positions in the category's filtered list. Example: buttons [A1, B1, A2],
     * category A, i1 0 and i2 1 map to global 0 and 2, giving [A2, B1, A1]. Out-of-range positions
     * change nothing.
     */
    fun swapButtonsInCategory(category: String, i1: Int, i2: Int) {
        val categoryButtons = buttons.filter { it.category == category }.toMutableList()
        if (i1 !in categoryButtons.indices || i2 !in categoryButtons.indices) return
        val b1 = categoryButtons[i1]
        val b2 = categoryButtons[i2]
        // indexOf matches by equality, so with two identical buttons it finds the first one.
        val i1Global = buttons.indexOf(b1)
        val i2Global = buttons.indexOf(b2)
        if (i1Global == -1 || i2Global == -1) return
        // The also block runs first and puts b1 at i2Global, then b2 is stored at i1Global.
        buttons[i1Global] = b2.also { buttons[i2Global] = b1 }
        save()
    }

    fun moveCategoryUp(category: String) {
        val index = categoryOrder.indexOf(category)
        // The first category, or an unknown one (index -1), is left where it is.
        if (index > 0) {
            val temp = categoryOrder[index - 1]
            categoryOrder[index - 1] = categoryOrder[index]
            categoryOrder[index] = temp
            save()
        }
    }

    fun moveCategoryDown(category: String) {
        val index = categoryOrder.indexOf(category)
        // The last category, or an unknown one, is left where it is.
        if (index >= 0 && index < categoryOrder.size - 1) {
            val temp = categoryOrder[index + 1]
            categoryOrder[index + 1] = categoryOrder[index]
            categoryOrder[index] = temp
            save()
        }
    }

    /**
     * index is a position in the global buttons list; an out-of-range index changes nothing and
     * does not save.
     */
    fun update(index: Int, label: String, command: String, mode: Mode, category: String, description: String) {
        if (index in buttons.indices) {
            buttons[index].label = label
            buttons[index].command = command
            buttons[index].mode = mode
            buttons[index].category = category
            buttons[index].description = description
            if (category.isNotBlank() && !categoryOrder.contains(category)) {
                categoryOrder.add(category)
            }
            lastUsedCategory = category
            save()
        }
    }

    /**
     * Returns a copy, so callers cannot reorder categoryOrder through the result.
     */
    fun getOrderedCategoryList(): List<String> = categoryOrder.toList()
}
