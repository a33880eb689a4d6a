/*
 * A Minecraft menu that asks the user to pick a player for one placeholder of a button's command,
 * then hands off to the next picker screen or finishes the command. Placeholders such as
 * <player:Label> are parsed once from the command and passed, together with the growing list of
 * chosen values, to every later screen, so the selection count shows which placeholder this screen
 * fills. Each draw pass lays out a scrollable two-column grid of name buttons and records their
 * rectangles. Mouse clicks are matched against those recorded rectangles. When the last value is
 * chosen, the tags are replaced in order and the command is sent or handed on, depending on the
 * button's mode.
 */
package com.github.oblevan.commandvault

import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_327
import net.minecraft.class_332
import net.minecraft.class_408
import net.minecraft.class_4185
import net.minecraft.class_437

class PlayerSelectScreen(
    private val button: ButtonsConfig.Button,
    private val parent: class_437? = null,
    private val selections: List<String> = emptyList(),
    private val placeholders: List<Triple<String, String, String>> = extractPlaceholders(button.command),
) : class_437(class_2561.method_43470("プレイヤー選択")) {
    companion object {
        /**
         * Each tag becomes (full text, type, label), and a missing label falls back to the player
         * label even for other types. For example, "/tp <player:Target> <xyz>" yields
         * ("<player:Target>", "player", "Target") and ("<xyz>", "xyz", "プレイヤー").
         */
        fun extractPlaceholders(command: String): List<Triple<String, String, String>> {
            val regex = "<([a-zA-Z]+)(?::([^>]+))?>".toRegex()
            return regex.findAll(command).map {
                val full = it.value
                val type = it.groups[1]?.value ?: "player"
                val label = it.groups[2]?.value ?: "プレイヤー"
                Triple(full, type, label)
            }.toList()
        }
    }

    private var scrollOffset = 0
    private val rowHeight = 25
    private val columnCount = 2
    private val rowSpacing = 5
    private val columnSpacing = 10
    private val buttonWidth = 95
    private val buttonHeight = 20
    /**
     * The number of values already chosen is also the index of the placeholder this screen fills.
     */
    private val currentIndex = selections.size
    private var playerList: List<String> = emptyList()

    /**
     * Clickable rectangles from the latest draw pass, each paired with its click action; they are
     * rebuilt on every draw.
     */
    private val buttonAreas = mutableListOf<Triple<IntRange, IntRange, () -> Unit>>()

    override fun method_25426() {
        // The names are sorted case-insensitively, and two fixed names stand in when the chain
        // yields null.
        playerList = class_310.method_1551().method_1562()
            ?.method_2880()
            ?.map { it.method_2966().name }
            ?.sortedBy { it.lowercase() }
            ?: listOf("Steve", "Alex")

        this.method_37063(
            class_4185.method_46430(class_2561.method_43470("戻る")) {
                class_310.method_1551().method_1507(parent)
            }.method_46433(field_22789 / 2 - 100, field_22790 - 30).method_46437(200, 20).method_46431()
        )
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(context, mouseX, mouseY, delta)
        buttonAreas.clear()

        val placeholder = placeholders.getOrNull(currentIndex) ?: Triple("", "player", "プレイヤー")
        val label = placeholder.third
        // With three placeholders and one earlier selection, this reads "Label を選択 (1 / 3)".
        val title = if (placeholders.size == 1) "${label}を選択" else "${label} を選択 ($currentIndex / ${placeholders.size})"
        val titleX = (field_22789 - field_22793.method_1727(title)) / 2
        context.method_51433(field_22793, title, titleX, 15, -1, false)

        val totalWidth = buttonWidth * columnCount + columnSpacing
        // With two 95-wide columns and a 10 gap, the grid is 200 wide and starts 100 left of
        // centre.
        val startX = field_22789 / 2 - totalWidth / 2
        val startY = 40
        // This is rounding-up division: 5 players give (5 + 1) / 2 = 3 rows.
        val totalRows = (playerList.size + columnCount - 1) / columnCount
        // The 60 pixels reserved at the bottom keep the grid clear of the back button. A height of
        // 250 gives (250 - 40 - 60) / 30 = 5 rows.
        val visibleRows = (field_22790 - startY - 60) / (rowHeight + rowSpacing)
        // The floor of 1 keeps the scroll-ratio division below from dividing by zero when every
        // row fits.
        val maxScroll = (totalRows - visibleRows).coerceAtLeast(1)

        val start = scrollOffset
        val end = (scrollOffset + visibleRows).coerceAtMost(totalRows)

        for (row in start until end) {
            for (col in 0 until columnCount) {
                val index = row * columnCount + col
                if (index >= playerList.size) continue
                val name = playerList[index]
                val buttonX = startX + col * (buttonWidth + columnSpacing)
                val buttonY = startY + (row - scrollOffset) * (rowHeight + rowSpacing)

                drawButton(
                    context, field_22793, buttonX, buttonY, buttonWidth, buttonHeight,
                    name, -1,
                    {
                        // The chosen name is appended to a new list, so this screen's own
                        // selections stay unchanged.
                        val newSelections = selections + name
                        if (newSelections.size < placeholders.size) {
                            // The type of the next unfilled placeholder picks which screen is
                            // opened next, and every screen receives the same placeholders list.
                            val (_, nextType, _) = placeholders[newSelections.size]
                            val nextScreen = when (nextType) {
                                "player" -> PlayerSelectScreen(button, parent, newSelections, placeholders)
                                "xyz" -> XyzSelectScreen(button, parent, newSelections, placeholders)
                                else -> GenericSelectScreen(button, parent, newSelections, placeholders, nextType)
                            }
                            class_310.method_1551().method_1507(nextScreen)
                        } else {
                            val command = buildCommand(button.command, placeholders.map { it.first }, newSelections)
                            if (button.mode == ButtonsConfig.Mode.RUN) {
                                // In run mode, the leading slash is stripped before the command is
                                // passed to field_3944, and the screen is then closed.
                                class_310.method_1551().field_1724?.field_3944?.method_45730(command.removePrefix("/"))
                                class_310.method_1551().method_1507(null)
                            } else {
                                class_310.method_1551().field_1774.method_1455(command)
                                class_310.method_1551().method_1507(class_408(""))
                            }
                        }
                    },
                    mouseX, mouseY
                )
            }
        }

        // スクロールバー描画
        val barStartX = field_22789 - 10
        val barStartY = startY
        val barHeight = field_22790 - startY - 60
        val barWidth = 6

        val visibleRatio = (visibleRows.toFloat() / totalRows.toFloat()).coerceAtMost(1f)
        // The thumb keeps at least 10 pixels even when there are many rows.
        val thumbHeight = (barHeight * visibleRatio).coerceAtLeast(10f).toInt()
        val scrollRatio = scrollOffset.toFloat() / maxScroll.toFloat()
        val thumbY = barStartY + ((barHeight - thumbHeight) * scrollRatio).toInt()

        context.method_25294(barStartX, barStartY, barStartX + barWidth, barStartY + barHeight, 0xFF555555.toInt())
        context.method_25294(barStartX + 1, thumbY, barStartX + barWidth - 1, thumbY + thumbHeight, 0xFFFFFFFF.toInt())
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            // Only the left button, number 0, is matched. The first rectangle containing the point
            // wins, and all other clicks fall through to the superclass.
            for ((xRange, yRange, callback) in buttonAreas) {
                if (mouseX.toInt() in xRange && mouseY.toInt() in yRange) {
                    callback.invoke()
                    return true
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, horizontalAmount: Double, verticalAmount: Double): Boolean {
        val totalRows = (playerList.size + columnCount - 1) / columnCount
        val visibleRows = (field_22790 - 40 - 60) / (rowHeight + rowSpacing)
        // Unlike the draw pass, the floor here is 0, so a list that fits entirely cannot scroll at
        // all.
        val maxScroll = (totalRows - visibleRows).coerceAtLeast(0)
        // The wheel amount is truncated to whole rows, so a step of 1.0 moves one row and
        // fractional steps below 1 move nothing.
        scrollOffset = (scrollOffset - verticalAmount.toInt()).coerceIn(0, maxScroll)
        return true
    }

    override fun method_25421(): Boolean = false

    private fun buildCommand(template: String, tags: List<String>, values: List<String>): String {
        var result = template
        // Each tag replaces only its first literal occurrence, in order, so repeated tags such as
        // two <player> fill left to right. zip stops at the shorter list, which leaves any
        // unmatched tags in place.
        tags.zip(values).forEach { (tag, value) ->
            result = result.replaceFirst(tag, value)
        }
        return result
    }

    private fun drawButton(
        context: class_332,
        textRenderer: class_327,
        x: Int, y: Int, width: Int, height: Int,
        text: String, color: Int,
        onClick: () -> Unit,
        mouseX: Int, mouseY: Int
    ) {
        // Both ranges include their end, so the pixel at x + width still counts, matching the
        // click rectangle stored below.
        val hovered = mouseX in x..(x + width) && mouseY in y..(y + height)
        val bg = if (hovered) 0xFFAAAAAA.toInt() else 0xFF888888.toInt()
        context.method_25294(x, y, x + width, y + height, bg)
        val textX = x + (width - textRenderer.method_1727(text)) / 2
        // With a height of 20, the text starts 6 pixels below the button's top.
        val textY = y + (height - 8) / 2
        context.method_51439(textRenderer, class_2561.method_43470(text), textX, textY, color, false)
        buttonAreas.add(Triple(x..(x + width), y..(y + height), onClick))
    }
}
