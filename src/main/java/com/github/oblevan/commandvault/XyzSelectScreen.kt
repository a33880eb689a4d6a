/*
 * Collects one block position as three integers and uses it to fill the next placeholder in a
 * chain of selection screens. On confirm, the text "x y z" is appended to `selections`. If
 * placeholders remain, the screen for the next placeholder's type opens. Otherwise each
 * placeholder tag in the button's command is replaced in order, and the result is run or handed on
 * according to the button's mode. Every render redraws up to five history positions and records
 * where they sit, so that clicks can copy one into the fields.
 */
package com.github.oblevan.commandvault

import net.minecraft.class_2338
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_408
import net.minecraft.class_4185
import net.minecraft.class_437

class XyzSelectScreen(
    private val button: ButtonsConfig.Button,
    private val parent: class_437?,
    private val selections: List<String>,
    private val placeholders: List<Triple<String, String, String>>
) : class_437(class_2561.method_43470("座標を入力")) {

    private var xField: class_342? = null
    private var yField: class_342? = null
    private var zField: class_342? = null
    /**
     * Each entry pairs a drawn row's horizontal pixel span with its position, and the list index
     * is the row index. The click handler rebuilds each row's Y from that index.
     */
    private val historyBounds = mutableListOf<Pair<IntRange, class_2338>>()
    private var buttonsInitialized = false

    private val currentIndex = selections.size

    override fun method_25426() {
        historyBounds.clear()
        // Reset so that re-running init (for example on resize, after children are cleared) adds
        // the confirm and cancel buttons again on the next render.
        buttonsInitialized = false

        val fieldWidth = 60
        val fieldHeight = 20
        val spacing = 10
        // The total width is 60*3 + 10*2 = 200. A screen 400 wide gives startX 100 and fields at
        // 100, 170 and 240.
        val totalWidth = fieldWidth * 3 + spacing * 2
        val startX = (field_22789 - totalWidth) / 2
        val inputY = field_22790 / 4

        xField = class_342(field_22793, startX, inputY, fieldWidth, fieldHeight, class_2561.method_43470("X")).apply {
            method_47404(class_2561.method_43470("X座標"))
        }
        method_37063(xField)

        yField = class_342(field_22793, startX + fieldWidth + spacing, inputY, fieldWidth, fieldHeight, class_2561.method_43470("Y")).apply {
            method_47404(class_2561.method_43470("Y座標"))
        }
        method_37063(yField)

        zField = class_342(field_22793, startX + (fieldWidth + spacing) * 2, inputY, fieldWidth, fieldHeight, class_2561.method_43470("Z")).apply {
            method_47404(class_2561.method_43470("Z座標"))
        }
        method_37063(zField)

        val currentPosButtonY = inputY + 30
        method_37063(
            class_4185.method_46430(class_2561.method_43470("現在の座標を入力")) {
                // If there is no player, nothing happens and the fields keep their text.
                class_310.method_1551().field_1724?.method_24515()?.let { pos ->
                    xField?.method_1852(pos.method_10263().toString())
                    yField?.method_1852(pos.method_10264().toString())
                    zField?.method_1852(pos.method_10260().toString())
                }
            }.method_46433(field_22789 / 2 - 75, currentPosButtonY).method_46437(150, 20).method_46431()
        )
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(context, mouseX, mouseY, delta)
        xField?.method_25394(context, mouseX, mouseY, delta)
        yField?.method_25394(context, mouseX, mouseY, delta)
        zField?.method_25394(context, mouseX, mouseY, delta)

        // This must equal the startY used in method_25402, or clicks will miss the rows.
        val startY = field_22790 / 4 + 60
        val displayedHistory = XyzHistory.get().take(5)
        historyBounds.clear()
        displayedHistory.forEachIndexed { index, pos ->
            val label = "(${pos.method_10263()}, ${pos.method_10264()}, ${pos.method_10260()})"
            val x = field_22789 / 2 - field_22793.method_1727(label) / 2
            val y = startY + index * 12
            context.method_25303(field_22793, label, x, y, -1)
            // The span runs from the label's left edge to left edge plus its pixel width, both
            // ends included.
            historyBounds.add(IntRange(x, x + field_22793.method_1727(label)) to pos)
        }

        // With three history rows, the buttons sit at startY + 36 + 10.
        val buttonY = startY + displayedHistory.size * 12 + 10
        initButtonsIfNeeded(buttonY)
    }

    private fun initButtonsIfNeeded(buttonY: Int) {
        // Render runs every frame, so this guard adds the buttons only once. It waits for render
        // because their Y depends on how many history rows exist.
        if (buttonsInitialized) return
        buttonsInitialized = true

        method_37063(
            class_4185.method_46430(class_2561.method_43470("決定")) {
                val x = xField?.method_1882()?.toIntOrNull()
                val y = yField?.method_1882()?.toIntOrNull()
                val z = zField?.method_1882()?.toIntOrNull()

                // If any field is blank or not an integer, the click does nothing and the screen
                // stays open.
                if (x != null && y != null && z != null) {
                    val newPos = class_2338(x, y, z)
                    XyzHistory.add(newPos)

                    val updated = selections + "$x $y $z"
                    // The size of `updated` is the index of the next unfilled placeholder. With
                    // three placeholders and one earlier selection, `updated` has size 2 and
                    // placeholders[2] chooses the next screen.
                    if (updated.size < placeholders.size) {
                        val nextType = placeholders[updated.size].second
                        if (nextType == "player") {
                            class_310.method_1551().method_1507(
                                PlayerSelectScreen(button, parent, updated, placeholders)
                            )
                        } else if (nextType == "xyz") {
                            class_310.method_1551().method_1507(
                                XyzSelectScreen(button, parent, updated, placeholders)
                            )
                        } else {
                            class_310.method_1551().method_1507(
                                GenericSelectScreen(button, parent, updated, placeholders, nextType)
                            )
                        }

                    } else {
                        // Tags and values are paired by position. Extra tags or values beyond the
                        // shorter list are ignored.
                        val finalCommand = buildCommand(button.command, placeholders.map { it.first }, updated)
                        if (button.mode == ButtonsConfig.Mode.RUN) {
                            // The leading "/" is stripped before sending, and the screen is then
                            // closed.
                            class_310.method_1551().field_1724?.field_3944?.method_45730(finalCommand.removePrefix("/"))
                            class_310.method_1551().method_1507(null)
                        } else {
                            class_310.method_1551().field_1774.method_1455(finalCommand)
                            class_310.method_1551().method_1507(class_408(""))
                        }
                    }
                }
            }.method_46433(field_22789 / 2 - 95, buttonY).method_46437(90, 20).method_46431()
        )

        method_37063(
            class_4185.method_46430(class_2561.method_43470("キャンセル")) {
                class_310.method_1551().method_1507(parent)
            }.method_46433(field_22789 / 2 + 5, buttonY).method_46437(90, 20).method_46431()
        )
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        val startY = field_22790 / 4 + 60
        // Clicking a history entry fills the fields with its coordinates
        historyBounds.forEachIndexed { index, (xRange, pos) ->
            val y = startY + index * 12
            // A row counts as hit if the cursor lies within 10 pixels below its top and inside its
            // recorded horizontal span.
            if (mouseY in (y.toDouble()..(y + 10.0)) && mouseX.toInt() in xRange) {
                xField?.method_1852(pos.method_10263().toString())
                yField?.method_1852(pos.method_10264().toString())
                zField?.method_1852(pos.method_10260().toString())
                return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25421(): Boolean = false

    /**
     * Each tag replaces only its first remaining literal occurrence. For example, template "tp {p}
     * {p}" with tags [{p}, {p}] and values [a, b] gives "tp a b".
     */
    private fun buildCommand(template: String, tags: List<String>, values: List<String>): String {
        var result = template
        tags.zip(values).forEach { (tag, value) ->
            result = result.replaceFirst(tag, value)
        }
        return result
    }
}
