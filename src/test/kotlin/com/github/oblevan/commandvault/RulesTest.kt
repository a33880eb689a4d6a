/*
 * Checks the rules the jobs depend on, mostly by calling ButtonsConfig,
 * PlayerSelectScreen.extractPlaceholders and XyzHistory directly, and through the menu where a
 * screen decides the outcome. Each test starts fresh via startGame, so the default 全員集合 button in
 * テレポート sits at index 0 at the start of each.
 */
package com.github.oblevan.commandvault

import com.github.oblevan.commandvault.ButtonsConfig.Button
import com.github.oblevan.commandvault.ButtonsConfig.Mode
import java.io.File
import net.minecraft.class_2338
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

/** The rules the jobs rest on, related cases together. */
class RulesTest {
    private val configFile = File("config/commandvault/commandvault.json")

    @BeforeEach
    fun start() = startGame()

    @Test
    fun `load reads buttons and categories as written, fills gaps, and keeps the lists and a copy of a bad file`() {
        val buttons = """[{"label":"a","command":"/a","mode":"INPUT","category":"B"},""" +
            """{"label":"b","command":"/b","mode":"RUN","category":"A","description":"d"},""" +
            """{"label":"c","command":"/c","mode":"RUN","category":"B"}]"""
        // The categories list names A first, although the first button is in B.
        configFile.writeText("""{"buttons":$buttons,"categories":["A","B"]}""")
        ButtonsConfig.load()
        // A button without a description gets an empty one.
        assertEquals(Button("a", "/a", Mode.INPUT, "B", ""), ButtonsConfig.buttons[0])
        assertEquals("d", ButtonsConfig.buttons[1].description)
        assertEquals(listOf("A", "B"), ButtonsConfig.categoryOrder)
        configFile.writeText("""{"buttons":$buttons}""")
        ButtonsConfig.load()
        // Without a categories list, the order follows first appearance among the buttons: B from
        // a, then A from b.
        assertEquals(listOf("B", "A"), ButtonsConfig.categoryOrder)
        configFile.writeText("{not json")
        // An unreadable file leaves the three buttons loaded before in place.
        ButtonsConfig.load()
        assertEquals(3, ButtonsConfig.buttons.size)
        ButtonsConfig.addButton("d", "/d", "")
        // Once the next save has run, the unreadable text is kept beside the file, with .bak
        // appended to the name.
        assertEquals("{not json", File(configFile.path + ".bak").readText())
    }

    @Test
    fun `swaps stay in their category and in range, moves stop at the ends, unknown updates and used categories stay`() {
        ButtonsConfig.addButton("a", "/a", "X")
        ButtonsConfig.addButton("b", "/b", "Y")
        ButtonsConfig.addButton("c", "/c", "X")
        // Besides the default, X holds a and c at indices 0 and 1 within X, so index 2 and index
        // -1 are out of range and neither swap changes anything.
        ButtonsConfig.swapButtonsInCategory("X", 1, 2)
        ButtonsConfig.swapButtonsInCategory("X", -1, 0)
        assertEquals(listOf("全員集合", "a", "b", "c"), ButtonsConfig.buttons.map { it.label })
        // Swapping X's 0 and 1 exchanges a and c in place, across b, at list positions 1 and 3.
        ButtonsConfig.swapButtonsInCategory("X", 0, 1)
        assertEquals(listOf("全員集合", "c", "b", "a"), ButtonsConfig.buttons.map { it.label })
        // テレポート is already first and Y already last, so neither move changes the order.
        ButtonsConfig.moveCategoryUp("テレポート")
        ButtonsConfig.moveCategoryDown("Y")
        // Index 4 is past the four buttons, so the update is ignored.
        ButtonsConfig.update(4, "z", "/z", Mode.INPUT, "Z", "")
        // Removes a, but X stays because c still uses it.
        ButtonsConfig.removeButton(ButtonsConfig.buttons[3])
        assertEquals(listOf("テレポート", "X", "Y"), ButtonsConfig.categoryOrder)
        assertEquals(listOf("全員集合", "c", "b"), ButtonsConfig.buttons.map { it.label })
    }

    @Test
    fun `placeholders give type and label, repeated tags fill left to right, an unknown tag gets the default options`() {
        // A tag without a label gets プレイヤー, as <xyz> shows.
        assertEquals(
            listOf(Triple("<player:誰>", "player", "誰"), Triple("<xyz>", "xyz", "プレイヤー")),
            PlayerSelectScreen.extractPlaceholders("/tp <player:誰> <xyz>")
        )
        input("world W", "players zed Alice")
        ButtonsConfig.addButton("2人", "/tp <player> <player>", "")
        ButtonsConfig.addButton("謎", "/x <foo>", "")
        input("key V")
        click("2人")
        assertTrue("プレイヤー を選択 (0 / 2)" in texts())
        click("zed")
        assertTrue("プレイヤー を選択 (1 / 2)" in texts())
        click("Alice")
        input("key V")
        click("謎")
        click("Option1")
        // The first tag took the first choice, zed, and the second took Alice; the unknown <foo>
        // offered Option1.
        assertEquals(listOf("tp zed Alice", "x Option1"), client.networkHandler.sentCommands)
    }

    @Test
    fun `the xyz history keeps five, newest first without repeats, one for each world and dimension`() {
        input("world W")
        (1..6).forEach { XyzHistory.add(class_2338(it, 0, 0)) }
        // Adding 1 to 6 keeps 6, 5, 4, 3, 2; adding 3 again moves it to the front, giving 3, 6, 5,
        // 4, 2.
        XyzHistory.add(class_2338(3, 0, 0))
        assertEquals(listOf(3, 6, 5, 4, 2), XyzHistory.get().map { it.method_10263() })
        input("dimension minecraft:the_nether")
        assertEquals(emptyList<class_2338>(), XyzHistory.get())
        input("dimension overworld")
        // The nether had its own empty history; back in the overworld, its five entries remain.
        assertEquals(5, XyzHistory.get().size)
        input("server localhost:25565")
        XyzHistory.add(class_2338(7, 7, 7))
        // The file name carries the server address, with the colon replaced, and the dimension; a
        // broken file reads as empty.
        File("config/commandvault/commandvault_xyz_history_server_localhost_25565_overworld.json").writeText("[")
        assertEquals(emptyList<class_2338>(), XyzHistory.get())
    }

    @Test
    fun `the menu clamps its page after a delete, 決定 needs whole numbers, players fall back with no connection`() {
        ButtonsConfig.addButton("誰", "/tp <player>", "")
        ButtonsConfig.addButton("座標", "/tp <xyz>", "")
        (1..6).forEach { ButtonsConfig.addButton("p$it", "/p", "頁") }
        // The six buttons in 頁 fill two pages.
        input("key V")
        click("次のページ")
        click("削除")
        // Deleting the only button on page 2 leaves five buttons on one page, so the page clamps
        // back to 1.
        assertTrue("1ページ / 1ページ" in texts())
        click("▼")
        click("未カテゴリ")
        click("誰")
        // With no network connection, the player list falls back to Steve and Alex.
        assertTrue("Steve" in texts() && "Alex" in texts())
        click("戻る")
        click("座標")
        typeInto("X座標", "1")
        typeInto("Y座標", "a")
        typeInto("Z座標", "3")
        click("決定")
        // Y holds "a", so 決定 keeps the screen open and records nothing.
        assertTrue(client.field_1755 is XyzSelectScreen)
        assertEquals(emptyList<class_2338>(), XyzHistory.get())
    }
}
