/*
 * Drives each job end to end through the test host. Every test begins from a fresh start in
 * @BeforeEach, then acts through the Game.kt helpers: key presses, clicks on text drawn in the
 * last frame, and typing. It then checks ButtonsConfig, the open screen, the commands sent, the
 * clipboard and the saved file. Clicks find widgets by their drawn text, so a label changed in a
 * screen must change here too. MethodName ordering compares names as strings, so the order is 1,
 * 10, 11, 12, 2, 3 and so on, because the space after "1" sorts before any digit.
 */
package com.github.oblevan.commandvault

import com.github.oblevan.commandvault.ButtonsConfig.Button
import com.github.oblevan.commandvault.ButtonsConfig.Mode
import java.io.File
import net.minecraft.class_2338
import net.minecraft.class_408
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.MethodOrderer
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestMethodOrder
import standin.Host

/** One test a job of shared/jobs.md, each from the start of the game; the first start comes first. */
@TestMethodOrder(MethodOrderer.MethodName::class)
class JobsTest {
    /**
     * Relative to the working directory, the game directory, which is also where the stub
     * FabricLoader's config folder lies.
     */
    private val configFile = File("config/commandvault/commandvault.json")

    @BeforeEach
    fun start() = startGame()

    @Test
    fun `1 a first start writes the default button, which the next start reads back`() {
        // Checked before anything else saves, so the text can only come from the start itself.
        assertTrue(configFile.readText().contains("全員集合"))
        // Emptied first, so the second start can only get the button back by reading the file.
        ButtonsConfig.buttons = mutableListOf()
        Host.start()
        assertEquals(listOf(Button("全員集合", "/tp @a @s", Mode.RUN, "テレポート")), ButtonsConfig.buttons)
        assertEquals(listOf("テレポート"), ButtonsConfig.categoryOrder)
    }

    @Test
    fun `2 V opens the menu on the tick it goes down, only with no screen open`() {
        input("key V")
        assertTrue(client.field_1755 is ButtonMenuScreen)
        // single() also checks that exactly one binding was registered.
        val key = client.keyBindings.single()
        assertEquals("Open the command menu", Host.lang[key.translationKey])
        client.method_1507(null)
        // The test expects this tick to open nothing; only after a tick with the key released does
        // the next pressed tick open the menu.
        key.setPressed(true)
        Host.tick()
        assertNull(client.field_1755)
        key.setPressed(false)
        Host.tick()
        key.setPressed(true)
        Host.tick()
        assertTrue(client.field_1755 is ButtonMenuScreen)
        // With the chat screen open, V must leave it in place.
        client.method_1507(class_408(""))
        key.setPressed(false)
        input("key V")
        assertTrue(client.field_1755 is class_408)
    }

    @Test
    fun `3 追加 saves the typed button in RUN mode and shows its category, not when blank`() {
        input("key V")
        // With only a name typed, the click adds nothing, leaving just the default button.
        typeInto("コマンド名を入力", "挨拶")
        click("追加")
        assertEquals(1, ButtonsConfig.buttons.size)
        typeInto("コマンドを入力 例:/give", "/say hi")
        typeInto("カテゴリ名を入力 例:時間変更", "雑談")
        click("追加")
        assertEquals(Button("挨拶", "/say hi", Mode.RUN, "雑談"), ButtonsConfig.buttons.last())
        // A new category goes to the end of the order.
        assertEquals(listOf("テレポート", "雑談"), ButtonsConfig.categoryOrder)
        assertTrue(configFile.readText().contains("挨拶"))
        // The menu now lists the new button, so it switched to 雑談.
        assertTrue("挨拶" in texts())
    }

    @Test
    fun `4 a tag from the grid is added to the command, in the menu and the edit screen`() {
        ButtonsConfig.addButton("a", "/a", "")
        input("key V")
        typeInto("コマンドを入力 例:/give", "/tp")
        click("+タグ")
        click("<xyz>")
        // The tag is appended after a space: "/tp" becomes "/tp <xyz>".
        assertTrue("/tp <xyz>" in texts())
        click("編集")
        click("+タグ")
        click("<player:対象>")
        assertTrue("/a <player:対象>" in texts())
    }

    @Test
    fun `5 the dropdown filters, reorders and scrolls the categories, keeping the typed text`() {
        (1..6).forEach { ButtonsConfig.addButton("b$it", "/b$it", "c$it") }
        // Cleared after the adds, so the menu opens without a chosen category.
        ButtonsConfig.lastUsedCategory = ""
        input("key V")
        // Typed before the dropdown is used, so the later check can see it survive.
        typeInto("コマンド名を入力", "L")
        click("▼")
        // At first the list shows rows down to c4 but not c5.
        assertEquals(listOf(true, false), listOf("c4" in texts(), "c5" in texts()))
        input("scroll 200 150 -1")
        // Several ▼ are drawn, so the last one is taken by counting them in the frame.
        click("▼", texts().count { it == "▼" } - 1)
        // One scroll step later, the rows begin after c1 and reach c6.
        assertEquals(listOf(false, true), listOf("c1" in texts(), "c6" in texts()))
        click("▲")
        // clickBeside picks the ▲ on c1's own row, which moves c1 above テレポート in the saved order.
        clickBeside("c1", "▲")
        assertEquals(listOf("c1", "テレポート"), ButtonsConfig.categoryOrder.take(2))
        click("c3")
        // Choosing c3 lists its button b3 and keeps the typed name.
        assertTrue("b3" in texts() && "L" in texts())
        click("▼")
        click("未カテゴリ")
        // 未カテゴリ switches the list away from c3, so b3 is gone.
        assertFalse("b3" in texts())
    }

    @Test
    fun `6 five buttons a page, wrapping page buttons and the description as tooltip lines`() {
        (1..11).forEach { ButtonsConfig.addButton("p$it", "/p", "頁", if (it == 1) "一行目\n二行目" else "") }
        // Eleven buttons at five a page give three pages: p1 to p5, p6 to p10, and p11 alone.
        input("key V")
        assertTrue("1ページ / 3ページ" in texts() && "p5" in texts() && "p6" !in texts())
        // From page 1, 前のページ wraps round to page 3.
        click("前のページ")
        assertTrue("3ページ / 3ページ" in texts() && "p11" in texts())
        // From page 3, 次のページ wraps back to page 1.
        click("次のページ")
        val p1 = Host.frame.drawn.first { it.text() == "p1" }
        input("hover ${p1.x()} ${p1.y()}")
        // Hovering p1 shows its description split at the newline, one tooltip line each.
        assertEquals(listOf("一行目", "二行目"), Host.frame.drawn.filter { it.tooltip() }.map { it.text() })
    }

    @Test
    fun `7 a plain command is sent without its slash, or copied in INPUT mode`() {
        input("world テスト")
        ButtonsConfig.addButton("挨拶", "/say hi", "")
        input("key V")
        click("挨拶")
        // The leading slash is dropped before sending, and the menu closes.
        assertEquals(listOf("say hi"), client.networkHandler.sentCommands)
        assertNull(client.field_1755)
        ButtonsConfig.buttons.last().mode = Mode.INPUT
        input("key V")
        click("挨拶")
        // INPUT mode copies the command with its slash and opens chat instead of sending.
        assertEquals("/say hi", client.field_1774.getClipboard())
        assertTrue(client.field_1755 is class_408)
    }

    @Test
    fun `8 each tag opens its screen in turn and the last choice fills the command`() {
        input("world W", "players zed Alice bob", "pos 1 2 3")
        ButtonsConfig.addButton("TP", "/tp <player:誰> <xyz>", "")
        ButtonsConfig.addButton("効果", "/effect give @s <effect:効果>", "")
        input("key V")
        click("TP")
        // The players come back sorted, not in the order the host listed them.
        assertEquals(listOf("Alice", "bob", "zed"), texts().filter { it in setOf("Alice", "bob", "zed") })
        click("bob")
        // 現在の座標を入力 fills the fields with the player's position, 1 2 3.
        click("現在の座標を入力")
        click("決定")
        input("key V")
        click("TP")
        click("bob")
        // The second time, the used position is offered from the history.
        click("(1, 2, 3)")
        click("決定")
        assertEquals(listOf("tp bob 1 2 3", "tp bob 1 2 3"), client.networkHandler.sentCommands)
        // Used twice, the position is kept once.
        assertEquals(listOf(class_2338(1, 2, 3)), XyzHistory.get())
        ButtonsConfig.buttons.last().mode = Mode.INPUT
        input("key V")
        click("効果")
        // 戻る on a tag screen returns to the menu, not to no screen.
        click("戻る")
        assertTrue(client.field_1755 is ButtonMenuScreen)
        click("効果")
        click("speed")
        // In INPUT mode the filled command is copied with its slash.
        assertEquals("/effect give @s speed", client.field_1774.getClipboard())
    }

    @Test
    fun `9 the edit screen saves label, category, description and mode, kept through the dropdown, or cancels`() {
        ButtonsConfig.addButton("旧", "/old", "A")
        listOf("B", "C", "D", "E").forEach { ButtonsConfig.addButton(it, "/$it", it) }
        // The menu opens on category A, where 旧 is the only button.
        ButtonsConfig.lastUsedCategory = "A"
        input("key V")
        click("編集")
        assertTrue("[+タグ]" in texts())
        typeInto("旧", "X")
        // Cancel drops the typed X, so the next edit shows 旧 again.
        click("キャンセル")
        click("編集")
        click("旧")
        // Backspace removes the single character of 旧 before 新 is typed.
        input("key BACKSPACE", "type 新")
        click("▼")
        input("scroll 200 150 -1")
        // The scroll moved the list past its first entry, テレポート.
        assertFalse("テレポート" in texts())
        click("モード: すぐに実行")
        // After the toggle, the mode button is drawn once and above y 330 while the dropdown is
        // open.
        assertTrue(Host.frame.drawn.single { it.text() == "モード: コマンドコピーのみ" }.y() < 330)
        click("C")
        typeInto("補足説明を入力 (Enterで改行可)", "一")
        input("key ENTER", "type 二")
        click("保存")
        // Index 1, since the default button stays at index 0.
        assertEquals(Button("新", "/old", Mode.INPUT, "C", "一\n二"), ButtonsConfig.buttons[1])
        assertTrue(client.field_1755 is ButtonMenuScreen)
    }

    @Test
    fun `10 削除 removes the button and its category once unused`() {
        ButtonsConfig.addButton("消す", "/x", "一時")
        input("key V")
        // The menu opens on 一時, so its 削除 is the only one drawn.
        click("削除")
        assertTrue(ButtonsConfig.buttons.none { it.label == "消す" })
        // With its last button gone, 一時 leaves the order.
        assertEquals(listOf("テレポート"), ButtonsConfig.categoryOrder)
    }

    @Test
    fun `11 the arrows swap a button with its neighbour in the category and save`() {
        ButtonsConfig.addButton("上", "/a", "R")
        ButtonsConfig.addButton("下", "/b", "R")
        input("key V")
        clickBeside("上", "▼")
        // Reloading from the file shows that the swap was saved.
        ButtonsConfig.load()
        assertEquals(listOf("下", "上"), ButtonsConfig.getSortedButtonsForCategory("R").map { it.label })
    }

    @Test
    fun `12 戻る closes the menu`() {
        input("key V")
        click("戻る")
        assertNull(client.field_1755)
    }
}
