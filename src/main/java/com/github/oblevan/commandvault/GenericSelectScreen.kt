/*
 * Shows a two-column, scrollable grid of fixed options picked by `type` and lets the user fill in
 * the placeholder at position `currentIndex`. Each pick appends a value to `selections`. If
 * placeholders remain, the grown list is passed to the next screen, chosen by that placeholder's
 * kind. Once every placeholder has a value, `buildCommand` substitutes the values into the
 * button's template, and the result is either sent with the leading slash removed or copied and
 * followed by a `class_408`. Click handling depends on `buttonAreas`, which rendering rebuilds, so
 * a click can only hit buttons drawn in the latest frame.
 */
package com.github.oblevan.commandvault

import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_408
import net.minecraft.class_4185
import net.minecraft.class_437

/**
 * 汎用の選択肢（効果・ディメンション・モードなど）を表す画面であり、設定された `button` に
 * `placeholders` に定義されたプレースホルダを順次選択させ、最終的にコマンドを展開して
 * 実行または補完する。
 */
class GenericSelectScreen(
    private val button: ButtonsConfig.Button,
    private val parent: class_437?,
    private val selections: List<String>,
    private val placeholders: List<Triple<String, String, String>>,
    private val type: String
) : class_437(class_2561.method_43470("選択: $type")) {

    /**
     * Counted in rows, not pixels; the scroll handler keeps it within 0..maxScroll.
     */
    private var scrollOffset = 0
    private val rowHeight = 25
    private val buttonHeight = 20
    private val columnCount = 2
    private val columnSpacing = 10
    private val rowSpacing = 5
    private val buttonWidth = 95

    /**
     * Cleared and refilled on every render, then read by the click handler, so the hit boxes
     * always match the latest drawn layout.
     */
    private val buttonAreas = mutableListOf<Triple<IntRange, IntRange, () -> Unit>>()

    /**
     * The number of values chosen so far is also the index of the placeholder this screen fills;
     * two prior selections mean the third placeholder, at index 2.
     */
    private val currentIndex = selections.size

    /**
     * 選択肢
     */
    private val options = when (type) {
        "effect" -> listOf(
            "speed", "slowness", "haste", "mining_fatigue", "strength",
            "instant_health", "instant_damage", "jump_boost", "nausea", "regeneration",
            "resistance", "fire_resistance", "water_breathing", "invisibility", "blindness",
            "night_vision", "hunger", "weakness", "poison", "wither",
            "health_boost", "absorption", "saturation", "glowing", "levitation",
            "luck", "unluck", "slow_falling", "conduit_power", "dolphins_grace",
            "bad_omen", "hero_of_the_village"
        )
        "dimension" -> listOf(
            "world", "world2", "world3", "world4", "world5",
            "world6", "world7", "world8", "world9", "world10",
            "minecraft:overworld", "minecraft:the_nether", "minecraft:the_end"
        )
        "mode" -> listOf("survival", "creative", "adventure", "spectator")
        "world" -> listOf(
            "world", "world2", "world3", "world4", "world5",
            "world6", "world7", "world8", "world9", "world10",
            "overworld", "the_nether", "the_end"
        )
        "weather" -> listOf("clear", "rain", "thunder")
        "difficulty" -> listOf("peaceful", "easy", "normal", "hard")
        else -> listOf("Option1", "Option2", "Option3", "スペル間違ってるよ", "それか、未対応タグ", "小文字のみ対応")
    }

    /**
     * UI 初期化時に呼ばれ、ボタンを追加する。
     */
    override fun method_25426() {
        // A 200-wide button centred at the bottom that passes `parent` (possibly null) to
        // `method_1507`.
        method_37063(
            class_4185.method_46430(class_2561.method_43470("戻る")) {
                class_310.method_1551().method_1507(parent)
            }.method_46433(field_22789 / 2 - 100, field_22790 - 30).method_46437(200, 20).method_46431()
        )
    }

    /**
     * 選択肢ボタンとスクロールバーを描画し、選択中のプレースホルダーを進行状況とともに表示する。
     */
    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(context, mouseX, mouseY, delta)
        buttonAreas.clear()

        // Falls back to `type` when `currentIndex` is past the end of `placeholders`, for example
        // when the list is empty.
        val dynamicTitle = placeholders.getOrNull(currentIndex)?.third ?: type
        val selectionTitle = "$dynamicTitle を選択 ($currentIndex / ${placeholders.size})"
        val titleX = (field_22789 - field_22793.method_1727(selectionTitle)) / 2
        context.method_51433(field_22793, selectionTitle, titleX, 15, -1, false)

        // Two 95-px columns plus one 10-px gap make 200 px, so the grid starts 100 px left of
        // centre.
        val startX = field_22789 / 2 - (buttonWidth * columnCount + columnSpacing) / 2
        val startY = 40

        // Ceiling division: 32 effects give 16 rows and 13 dimensions give 7.
        val rows = (options.size + columnCount - 1) / columnCount
        // Reserves 60 px at the bottom for the back button; a height of 240 gives (240-100)/30 = 4
        // rows, and a zero or negative result draws no rows.
        val visibleRows = (field_22790 - startY - 60) / (rowHeight + rowSpacing)
        val endRow = (scrollOffset + visibleRows).coerceAtMost(rows)

        for (row in scrollOffset until endRow) {
            for (col in 0 until columnCount) {
                val index = row * columnCount + col
                // Skips the empty cell when the option count is odd.
                if (index < options.size) {
                    val text = options[index]
                    val x = startX + col * (buttonWidth + columnSpacing)
                    val y = startY + (row - scrollOffset) * (rowHeight + rowSpacing)

                    drawButton(context, text, x, y, mouseX, mouseY) {
                        // Builds a new list, so the `selections` of the screens that came before
                        // stay unchanged.
                        val updated = selections + text

                        if (updated.size < placeholders.size) {
                            // The second element of the next placeholder picks the screen:
                            // "player" and "xyz" get their own screens, and any other kind reuses
                            // this class with that kind as `type`.
                            val nextType = placeholders[updated.size].second
                            val nextScreen = when (nextType) {
                                "player" -> PlayerSelectScreen(button, parent, updated, placeholders)
                                "xyz" -> XyzSelectScreen(button, parent, updated, placeholders)
                                else -> GenericSelectScreen(button, parent, updated, placeholders, nextType)
                            }
                            class_310.method_1551().method_1507(nextScreen)
                        } else {
                            // Placeholder tokens are the first elements of the triples, paired
                            // with values in order.
                            val finalCommand = buildCommand(button.command, placeholders.map { it.first }, updated)
                            if (button.mode == ButtonsConfig.Mode.RUN) {
                                // The safe calls skip the send when `field_1724` or `field_3944`
                                // is null, yet `method_1507(null)` still runs.
                                class_310.method_1551().field_1724?.field_3944?.method_45730(
                                    finalCommand.removePrefix("/")
                                )
                                class_310.method_1551().method_1507(null)
                            } else {
                                // コマンドをクリップボードへコピーしてチャット画面を開く
                                class_310.method_1551().field_1774.method_1455(finalCommand)
                                class_310.method_1551().method_1507(class_408(""))
                            }
                        }
                    }
                }
            }
        }

        val barX = field_22789 - 10
        val barY = startY
        val barHeight = field_22790 - startY - 60
        // The thumb height is proportional to visible rows over total rows, capped at the full bar
        // and never below 10 px; a bar of 140 with 4 of 16 rows visible gives 35.
        val thumbHeight = (barHeight * (visibleRows.toFloat() / rows).coerceAtMost(1f)).coerceAtLeast(10f).toInt()
        // The floor of 1 avoids dividing by zero when all rows fit.
        val scrollable = (rows - visibleRows).coerceAtLeast(1)
        // An offset of 6 out of 12 scrollable rows places the thumb halfway down the free track.
        val thumbY = (scrollOffset.toFloat() / scrollable * (barHeight - thumbHeight)).toInt()
        context.method_25294(barX, barY, barX + 6, barY + barHeight, 0xFF555555.toInt())
        context.method_25294(barX + 1, barY + thumbY, barX + 5, barY + thumbY + thumbHeight, 0xFFFFFFFF.toInt())
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only button 0 is matched against the grid, and the first matching area runs its action
        // and returns true; other clicks go to super, which handles the back button.
        if (button == 0) {
            buttonAreas.forEach { (xRange, yRange, action) ->
                if (mouseX.toInt() in xRange && mouseY.toInt() in yRange) {
                    action()
                    return true
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, horizontalAmount: Double, verticalAmount: Double): Boolean {
        val rows = (options.size + columnCount - 1) / columnCount
        // Repeats the render's startY of 40 and its 60-px reserve, so both must change together.
        val visibleRows = (field_22790 - 40 - 60) / (rowHeight + rowSpacing)
        val maxScroll = (rows - visibleRows).coerceAtLeast(0)
        // A positive `verticalAmount` lowers the offset; `toInt` truncates, so an amount whose
        // magnitude is below 1 does not scroll.
        scrollOffset = (scrollOffset - verticalAmount.toInt()).coerceIn(0, maxScroll)
        return true
    }

    override fun method_25421() = false

    /**
     * ボタンを描画し、クリック可能領域を登録する。
     */
    private fun drawButton(context: class_332, text: String, x: Int, y: Int, mouseX: Int, mouseY: Int, onClick: () -> Unit) {
        // The ranges are inclusive at both ends, matching the hit box registered below.
        val isHovered = mouseX in x..(x + buttonWidth) && mouseY in y..(y + buttonHeight)
        context.method_25294(x, y, x + buttonWidth, y + buttonHeight, if (isHovered) 0xFFAAAAAA.toInt() else 0xFF888888.toInt())
        val textX = x + (buttonWidth - field_22793.method_1727(text)) / 2
        // Centres the text vertically, here (20-8)/2 = 6 px below the top.
        val textY = y + (buttonHeight - 8) / 2
        context.method_51439(field_22793, class_2561.method_43470(text), textX, textY, -1, false)
        buttonAreas.add(Triple(x..(x + buttonWidth), y..(y + buttonHeight), onClick))
    }

    /**
     * テンプレートとプレースホルダを用いて実行コマンドを組み立てる。
     */
    private fun buildCommand(template: String, placeholders: List<String>, args: List<String>): String {
        var command = template
        // `zip` stops at the shorter list, so extra values are ignored, and `replaceFirst` does a
        // literal match, so repeated tokens are filled left to right, one per value.
        placeholders.zip(args).forEach { (placeholder, value) ->
            command = command.replaceFirst(placeholder, value)
        }
        return command
    }
}
