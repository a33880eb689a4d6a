/*
 * Lets the user edit one button entry's label, command, category, description and mode, then
 * passes the field texts and mode with the entry's index to ButtonsConfig.update and switches back
 * to the parent screen. The category dropdown, its scrolling and picking a category all work by
 * replacing this screen with a new instance. That instance is built from editedButton(), so typed
 * text and mode survive, and the open flag and scroll index travel through the constructor.
 * method_25426 lays out the widgets and computes scrollbar geometry that method_25394 later draws,
 * next to either the tag popup or the help text. The key, click and scroll handlers add
 * Enter-newlines, tag insertion and wheel scrolling.
 */
package com.github.oblevan.commandvault

import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_4185
import net.minecraft.class_437
import org.lwjgl.glfw.GLFW

/**
 * dropdownOpen and dropdownScrollIndex hold the dropdown state between rebuilt instances. Every
 * instance starts with the tag popup closed, because showTagPopup is not passed on.
 */
class ButtonEditScreen(
    private val parent: class_437?,
    private val index: Int,
    private val button: ButtonsConfig.Button,
    private val dropdownOpen: Boolean = false,
    private val dropdownScrollIndex: Int = 0,
) : class_437(class_2561.method_43470("ボタン編集")) {

    private lateinit var labelField: class_342
    private lateinit var commandField: class_342
    private lateinit var categoryField: class_342
    private lateinit var descriptionField: class_342
    private var showTagPopup = false
    /**
     * Toggled only in memory by the mode button. It reaches ButtonsConfig.update on save, or the
     * next instance through editedButton().
     */
    private var currentMode: ButtonsConfig.Mode = button.mode
    /**
     * The three scrollbar values are set in method_25426 only while the dropdown is open, and
     * method_25394 reads them only in that case. The offset is in pixels from the top of the 80px
     * track.
     */
    private var scrollbarY = 0f
    private var scrollbarHeight = 0f
    private var scrollbarOffsetY = 0

    override fun method_25426() {
        val client = class_310.method_1551()
        val baseX = this.field_22789 / 2 - 100
        var y = 20

        labelField = class_342(this.field_22793, baseX, y, 200, 20, class_2561.method_43470("ラベル"))
        labelField.method_1852(button.label)
        this.method_37063(labelField)
        y += 25

        commandField = class_342(this.field_22793, baseX, y, 165, 20, class_2561.method_43470("コマンド"))
        // Commands may be up to 1000 characters, while the description field is capped at 180.
        commandField.method_1880(1000)
        commandField.method_1852(button.command)
        this.method_37063(commandField)

        val tagPopupButton = class_4185.method_46430(class_2561.method_43470("+タグ")) {
            showTagPopup = !showTagPopup
        }.method_46433(baseX + 170, y).method_46437(30, 20).method_46431()
        this.method_37063(tagPopupButton)
        y += 25

        categoryField = class_342(this.field_22793, baseX, y, 175, 20, class_2561.method_43470("カテゴリ"))
        // A null category shows as an empty field, the same text that choosing 未カテゴリ produces.
        categoryField.method_1852(button.category ?: "")
        categoryField.method_47404(class_2561.method_43470("カテゴリ名を入力"))
        this.method_37063(categoryField)

        // The dropdown has no state of its own; toggling it rebuilds the screen with the flag
        // inverted and the scroll position and the edits so far kept.
        val dropdownButton = class_4185.method_46430(class_2561.method_43470("▼")) {
            client.method_1507(
                ButtonEditScreen(
                    parent,
                    index,
                    editedButton(),
                    !dropdownOpen,
                    dropdownScrollIndex
                )
            )
        }.method_46433(baseX + 180, y).method_46437(20, 20).method_46431()
        this.method_37063(dropdownButton)
        y += 25

        descriptionField = class_342(this.field_22793, baseX, y, 200, 20, class_2561.method_43470("補足説明"))
        descriptionField.method_1880(180)
        descriptionField.method_1852(button.description ?: "")
        descriptionField.method_47404(class_2561.method_43470("補足説明を入力 (Enterで改行可)"))
        this.method_37063(descriptionField)
        y += 25

        val allCategories = ButtonsConfig.getOrderedCategoryList()
        val dropdownListHeight = 20 // 各カテゴリの高さ (20px)
        val dropdownTopY = y // ドロップダウン開始位置

        val visibleRowCount = 4
        // The list has one fixed 未カテゴリ row plus the categories, four rows in view. With 5
        // categories: 5 + 1 - 4 = 1, so one step of scrolling. With no categories the result is
        // negative and is clamped to 0.
        val maxScrollIndex = (allCategories.size + 1 - visibleRowCount).coerceAtLeast(0)

        var dropdownHeight = 0
        if (dropdownOpen) {
            val scrollX = baseX - 25

            // 上方向スクロールボタン
            this.method_37063(
                class_4185.method_46430(class_2561.method_43470("▲")) {
                    // At index 0 the value stays 0, but the screen is still rebuilt.
                    val newIndex = (dropdownScrollIndex - 1).coerceIn(0, maxScrollIndex)
                    client.method_1507(
                        ButtonEditScreen(
                            parent,
                            index,
                            editedButton(),
                            dropdownOpen = true,
                            dropdownScrollIndex = newIndex
                        )
                    )
                }.method_46433(scrollX, dropdownTopY).method_46437(20, 20).method_46431()
            )

            // ドロップダウンリスト
            var dropdownY = y

            // "未カテゴリ" の描画
            this.method_37063(
                class_4185.method_46430(class_2561.method_43470("未カテゴリ")) {
                    // Picking an entry writes the category into the rebuilt button and closes the
                    // list with the scroll reset to 0. 未カテゴリ passes an empty string.
                    client.method_1507(
                        ButtonEditScreen(
                            parent,
                            index,
                            editedButton(category = ""),
                            false,
                            0
                        )
                    )
                }.method_46433(baseX, dropdownY).method_46437(200, 20).method_46431()
            )
            // 未カテゴリ is always the first row and is never scrolled away. Only three category rows
            // follow, starting at dropdownScrollIndex. At the largest index, the drop/take shows
            // exactly the last three categories.
            dropdownY += dropdownListHeight
            dropdownHeight += dropdownListHeight

            // 表示範囲のカテゴリのみ描画ループ
            allCategories.drop(dropdownScrollIndex).take(visibleRowCount - 1).forEach { cat ->
                this.method_37063(
                    class_4185.method_46430(class_2561.method_43470(cat)) {
                        client.method_1507(
                            ButtonEditScreen(
                                parent,
                                index,
                                editedButton(category = cat),
                                false,
                                0
                            )
                        )
                    }.method_46433(baseX, dropdownY).method_46437(200, 20).method_46431()
                )
                dropdownY += dropdownListHeight
                dropdownHeight += dropdownListHeight // カテゴリのリスト分だけ追加
            }

            // 下方向スクロールボタン
            this.method_37063(
                class_4185.method_46430(class_2561.method_43470("▼")) {
                    // The down arrow sits at dropdownTopY + 60, level with the fourth row, so the
                    // two arrows bracket the 80px visible area to the left of the list.
                    val newIndex = (dropdownScrollIndex + 1).coerceIn(0, maxScrollIndex)
                    client.method_1507(
                        ButtonEditScreen(
                            parent,
                            index,
                            editedButton(),
                            dropdownOpen = true,
                            dropdownScrollIndex = newIndex
                        )
                    )
                }.method_46433(scrollX, dropdownTopY + 3 * dropdownListHeight).method_46437(20, 20).method_46431()
            )

            // スクロールバーの位置と高さの計算
            val visibleHeight = visibleRowCount * dropdownListHeight
            scrollbarY = dropdownTopY.toFloat()
            // The thumb is sized by the share of entries in view, from 10px to the whole 80px
            // track. With 7 entries: 4 / 7 * 80 ≈ 45.7px.
            scrollbarHeight = (visibleRowCount.toFloat() / (allCategories.size + 1) * visibleHeight).coerceIn(10f, visibleHeight.toFloat())
            // The thumb moves over the track length left after its own height. With 6 categories,
            // maxScrollIndex is 3 and the thumb is about 45.7px. At index 1 the offset is 1 / 3 *
            // (80 - 45.7) ≈ 11.4, which truncates to 11.
            scrollbarOffsetY = if (maxScrollIndex == 0) 0 else
                (dropdownScrollIndex.toFloat() / maxScrollIndex * (visibleHeight - scrollbarHeight)).toInt()
        }

        // Keeps the mode button below the open list, 20px per row actually drawn, so the rows do
        // not overlap it.
        y = maxOf(this.field_22790 - 80, y + dropdownHeight)

        this.method_37063(
            class_4185.method_46430(class_2561.method_43470("モード: $currentMode")) {
                currentMode =
                    if (currentMode == ButtonsConfig.Mode.RUN) ButtonsConfig.Mode.INPUT else ButtonsConfig.Mode.RUN
                // The button's own label is updated in place, since this toggle does not rebuild
                // the screen.
                it.method_25355(class_2561.method_43470("モード: $currentMode"))
            }.method_46433(baseX, y).method_46437(200, 20).method_46431()
        )

        y += 30
        this.method_37063(
            class_4185.method_46430(class_2561.method_43470("保存")) {
                // Only here do the edits reach ButtonsConfig. A category left as an empty field is
                // passed as an empty string.
                ButtonsConfig.update(
                    index,
                    labelField.method_1882(),
                    commandField.method_1882(),
                    currentMode,
                    categoryField.method_1882(),
                    descriptionField.method_1882()
                )
                client?.method_1507(parent)
            }.method_46433(baseX, this.field_22790 - 30).method_46437(90, 20).method_46431()
        )
        this.method_37063(
            class_4185.method_46430(class_2561.method_43470("キャンセル")) {
                // Leaves without calling ButtonsConfig.update, so every edit on this screen is
                // dropped, including the mode.
                client?.method_1507(parent)
            }.method_46433(baseX + 110, this.field_22790 - 30).method_46437(90, 20).method_46431()
        )
    }

    // The button as edited so far, for the rebuilt screen to start from.
    private fun editedButton(category: String = categoryField.method_1882()) = button.copy(
        label = labelField.method_1882(),
        command = commandField.method_1882(),
        mode = currentMode,
        category = category,
        description = descriptionField.method_1882()
    )

    /**
     * Drawing order is the base screen, then the four text fields, then either the tag popup or
     * the help text, and last the dropdown scrollbar when the list is open.
     */
    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(context, mouseX, mouseY, delta)
        labelField.method_25394(context, mouseX, mouseY, delta)
        commandField.method_25394(context, mouseX, mouseY, delta)
        categoryField.method_25394(context, mouseX, mouseY, delta)
        descriptionField.method_25394(context, mouseX, mouseY, delta)

        val matrices = context.method_51448()
        if (showTagPopup) {
            // The popup is anchored 205px right of the command field's left edge. method_25402
            // repeats this position so that clicks match what is drawn.
            val popupX = commandField.method_46426() + 205
            val popupY = commandField.method_46427()
            val popupWidth = 110
            val popupHeight = 130

            context.method_25294(popupX, popupY, popupX + popupWidth, popupY + popupHeight, 0xFF000000.toInt())
            val tagOptions = listOf(
                "<player:対象>", "<effect:効果>", "<world:場所>", "<mode:モード>",
                "<dimension:次元>", "<weather:天候>", "<difficulty:難易度>", "<xyz>"
            )
            // Tags sit 13px apart: the eighth starts at popupY + 96, inside the 130px box. Each
            // tag's clickable band is 12px tall. This list and its order must match the one in
            // method_25402.
            tagOptions.forEachIndexed { i, tag ->
                context.method_25303(this.field_22793, tag, popupX + 5, popupY + 5 + i * 13, 0xFFFFFFFF.toInt())
            }
        }

        if (!showTagPopup) {
            val baseX = this.field_22789 - 130
            var y = 40

            // The push here and the pop after the loop must stay paired. Otherwise the half scale
            // would carry over to the scrollbar drawn after this block.
            matrices.method_22903() // 現在のMatrixStackの状態を保存
            // 縮小スケール (0.5f = 50%に縮小)
            val scale = 0.5f
            matrices.method_22905(scale, scale, 1.0f)

            val helpLines = listOf(
                "[+タグ]",
                "コマンドに<player>と入れると",
                "コマンド実行ボタンを押した際",
                "プレイヤー選択画面が表示される。",
                "毎回、コマンドにプレイヤー名入力の必要なし！",
                "例：/tp <player> 0 0 0",
                "また、<player:●●>と入れると",
                "選択時に「●●を選択」と表示できる。",
                "※●部分は好きな文字を入力可",
                "例：/tp <player:ワープする人> 0 0 0",
                "【+タグ対応コマンド】",
                "<player> プレイヤー名  <weather> 天候",
                "<world> ワールド名  <effect> ポーション効果",
                "<mode> ゲームモード  <difficulty> 難易度",
                "<dimension> 次元(ワールド)移動  <xyz> 座標",
                "※座標は●●に対応していません"
            )

            // Under the 0.5 scale, a y step of 12 moves 6px on screen. The 16 lines take about
            // 96px, starting at screen y 40.
            for (line in helpLines) {
                // 拡大率に合わせて座標を調整し、テキストを描画
                // (baseX / scale)とすることで、拡大後にbaseX付近の位置からテキストが描画されます
                context.method_25303(
                    this.field_22793,
                    line,
                    (baseX / scale).toInt(),
                    (y / scale).toInt(),
                    0xFFFFFFFF.toInt()
                )
                y += 12 // フォントサイズを小さくしたため、行間を狭く
            }

            matrices.method_22909() // スケールを元に戻す
        }
        if (dropdownOpen) {
            // Left edge is width / 2 + 103, which is baseX + 203, just right of the 200px list
            // rows. The bar is 3px wide.
            val barLeft = this.field_22789 / 2 + 103
            val barRight = barLeft + 3
            val trackY = scrollbarY.toInt()
            // トラック（背景）
            context.method_25294(barLeft, trackY, barRight, trackY + 80, 0xFF333333.toInt())
            // サム（つまみ）
            context.method_25294(barLeft, trackY + scrollbarOffsetY, barRight, (trackY + scrollbarOffsetY + scrollbarHeight).toInt(), 0xFFFFFFFF.toInt())
        }
    }

    /**
     * Returning false keeps the game running while this screen is open.
     */
    override fun method_25421(): Boolean = false

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {

        // Enter is handled here only while the description field has focus. In every other case it
        // goes to the default handling.
        if (descriptionField.method_25370() && keyCode == GLFW.GLFW_KEY_ENTER) {
            val cursorPos = descriptionField.method_1881()
            val text = descriptionField.method_1882()
            // The cursor position splits the text, the newline goes between the two parts, and the
            // cursor is moved to just after it.
            val newText = text.substring(0, cursorPos) + "\n" + text.substring(cursorPos)
            descriptionField.method_1852(newText)
            descriptionField.method_1883(cursorPos + 1, false)
            return true
        }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (showTagPopup) {
            val popupX = commandField.method_46426() + 205
            val popupY = commandField.method_46427()
            val tagOptions = listOf(
                "<player:対象>", "<effect:効果>", "<world:場所>", "<mode:モード>",
                "<dimension:次元>", "<weather:天候>", "<difficulty:難易度>", "<xyz>"
            )
            tagOptions.forEachIndexed { i, tag ->
                val tagY = popupY + 5 + i * 13
                // Hit test per tag row: 110px wide and 12px tall, from the same y as the drawn
                // text. A click elsewhere leaves the popup open and falls through.
                if (mouseX in popupX.toDouble()..(popupX + 110).toDouble() && mouseY in tagY.toDouble()..(tagY + 12).toDouble()) {
                    // The tag is appended with a leading space at the end of the command, whatever
                    // the cursor position.
                    commandField.method_1852(commandField.method_1882() + " " + tag)
                    showTagPopup = false
                    return true
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, horizontalAmount: Double, verticalAmount: Double): Boolean {
        if (dropdownOpen) {
            val allCategories = ButtonsConfig.getOrderedCategoryList()
            val visibleRowCount = 4
            // Uses the same bounds as method_25426. Both must change together, or wheel scrolling
            // and the arrow buttons would disagree.
            val maxScrollIndex = (allCategories.size + 1 - visibleRowCount).coerceAtLeast(0)

            // verticalAmount > 0 は上スクロール (インデックスを減らす)
            val newIndex = (dropdownScrollIndex - verticalAmount.toInt()).coerceIn(0, maxScrollIndex)

            // 画面を再初期化して、新しいインデックスでフィールドを再配置
            this.field_22787?.method_1507(ButtonEditScreen(parent, index, editedButton(), dropdownOpen = true, dropdownScrollIndex = newIndex))
            return true
        }

        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount)
    }

}
