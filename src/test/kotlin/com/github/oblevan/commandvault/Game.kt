package com.github.oblevan.commandvault

import java.io.File
import net.minecraft.class_310
import standin.Host

/** The tests run in target/game, the game directory; each starts the game anew with no config. */
fun startGame() {
    File("config/commandvault").listFiles()?.forEach { it.delete() }
    ButtonsConfig.categoryOrder = mutableListOf()
    ButtonsConfig.lastUsedCategory = ""
    Host.start()
}

fun input(vararg lines: String) = lines.forEach { Host.handle(it) }

val client: class_310 get() = class_310.method_1551()

/** The texts of the last frame, tooltips left out. */
fun texts() = Host.frame.drawn.filter { !it.tooltip() }.map { it.text() }

/** Clicks the nth place where [text] was drawn in the last frame: a button draws its label inside it. */
fun click(text: String, nth: Int = 0) {
    val drawn = Host.frame.drawn.filter { it.text() == text }[nth]
    input("click ${drawn.x() + 1} ${drawn.y() + 1}")
}

/** Clicks the field that shows [shown] and types [typed] into it. */
fun typeInto(shown: String, typed: String) {
    click(shown)
    input("type $typed")
}

/** Clicks the button [label] drawn on the same row as [row], right of it. */
fun clickBeside(row: String, label: String) {
    val drawn = Host.frame.drawn
    val rowText = drawn.first { it.text() == row }
    val button = drawn.first { it.text() == label && it.y() == rowText.y() && it.x() > rowText.x() }
    input("click ${button.x() + 1} ${button.y() + 1}")
}
