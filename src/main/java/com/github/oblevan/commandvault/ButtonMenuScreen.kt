/*
 * Builds a form for adding a macro (label, command, category) above a paged list of saved macros
 * for one category, with all data read from and written to ButtonsConfig. Every change of page,
 * category filter, dropdown open state or dropdown scroll is made by building a new
 * ButtonMenuScreen with changed constructor arguments and passing it to method_1507. The text
 * typed so far is carried over through initialLabel, initialCommand and initialCategory.
 * method_25426 lays out the widgets from top to bottom with a running inputY, so open dropdown
 * rows push the add button and the list down. The tag popup is the only state changed in place: a
 * button flips showTagPopup, method_25394 draws the popup and method_25402 hit-tests it with the
 * same grid arithmetic.
 */
package com.github.oblevan.commandvault

import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_408
import net.minecraft.class_4185
import net.minecraft.class_437
import kotlin.math.max

/**
 * The constructor parameters hold all the view state. page may be out of range because
 * method_25426 clamps it. The categoryFilter default reads lastUsedCategory each time an instance
 * is built.
 */
class ButtonMenuScreen(
    private val parent: class_437?,  // ← nullを受け入れる
    private val page: Int = 0,
    private val categoryFilter: String = ButtonsConfig.lastUsedCategory,
    private val dropdownOpen: Boolean = false,
    private val dropdownScrollIndex: Int = 0,
    private val initialLabel: String = "",
    private val initialCommand: String = "",
    private val initialCategory: String = ""
) : class_437(class_2561.method_43470("マクロ設定")) {

    /**
     * These fields are assigned in method_25426. Before that, the lambdas and handlers that read
     * them fall back to "" when they are null.
     */
    private var newLabelField: class_342? = null
    private var newCommandField: class_342? = null
    private var newCategoryField: class_342? = null
    /**
     * showTagPopup is not passed to new instances, so any rebuild of the screen closes the popup.
     */
    private var showTagPopup = false

    /**
     * This is the number of category rows shown at once, and it is also the basis of the maximum
     * scroll index.
     */
    private val dropdownVisibleCount = 5
    /**
     * Each entry pairs a list button with its description text for tooltips. The list is cleared
     * at the start of method_25426 so that running it again does not duplicate entries.
     */
    private val tooltipButtons: MutableList<Pair<class_4185, String>> = mutableListOf()

    override fun method_25426() {
        tooltipButtons.clear()
        val client = class_310.method_1551()
        // inputX is 150 left of centre, and inputY is a cursor that each row advances.
        var inputX = field_22789 / 2 - 150
        var inputY = 10

        // --- ラベル ---
        newLabelField = class_342(field_22793, inputX, inputY, 200, 20, class_2561.method_43470("ラベル"))
        newLabelField?.method_47404(class_2561.method_43470("コマンド名を入力"))
        newLabelField?.method_1852(initialLabel)
        newLabelField?.let { method_37063(it) }
        inputY += 25

        // --- コマンド ---
        newCommandField = class_342(field_22793, inputX, inputY, 165, 20, class_2561.method_43470("コマンド"))
        newCommandField?.method_47404(class_2561.method_43470("コマンドを入力 例:/give"))
        newCommandField?.method_1880(1000)
        newCommandField?.method_1852(initialCommand)
        newCommandField?.let { method_37063(it) }
// +タグボタン
        val tagButton = class_4185.method_46430(class_2561.method_43470("+タグ")) { showTagPopup = !showTagPopup }
            .method_46433(inputX + 170, inputY).method_46437(30, 20).method_46431()
        method_37063(tagButton)
        inputY += 25
        // --- カテゴリ ---
        newCategoryField = class_342(field_22793, inputX, inputY, 175, 20, class_2561.method_43470("カテゴリ"))
        newCategoryField?.method_47404(class_2561.method_43470("カテゴリ名を入力 例:時間変更"))
        // A non-blank initialCategory wins, so text typed before a rebuild survives. Otherwise the
        // field starts with the active filter.
        newCategoryField?.method_1852(if (initialCategory.isNotBlank()) initialCategory else categoryFilter)
        newCategoryField?.let { method_37063(it) }

        // These lambdas read the live field text when a button is clicked, not when the screen is
        // built.
        val currentLabel = { newLabelField?.method_1882() ?: "" }
        val currentCommand = { newCommandField?.method_1882() ?: "" }
        val currentCategory = { newCategoryField?.method_1882() ?: "" }

        // Toggles the dropdown and resets its scroll to 0. It also makes the text now in the
        // category field the filter, so typing a name and pressing ▼ filters the list to it.
        val dropdownButton = class_4185.method_46430(class_2561.method_43470("▼")) {
            client.method_1507(
                ButtonMenuScreen(parent, page, currentCategory(), !dropdownOpen, 0, currentLabel(), currentCommand(), currentCategory())
            )
        }.method_46433(inputX + 180, inputY).method_46437(20, 20).method_46431()

        method_37063(dropdownButton)
        inputY += 25

        // --- ドロップダウン ---
        val allCategories = ButtonsConfig.categoryOrder
        if (dropdownOpen) {
            // This is the largest scroll index, for example 8 categories with 5 visible gives 3,
            // and 3 categories gives 0.
            val maxIndex = (allCategories.size - dropdownVisibleCount).coerceAtLeast(0)
            // With scroll index 3 of 8 categories, this shows categories 3 through 7.
            val sublist = allCategories.drop(dropdownScrollIndex).take(dropdownVisibleCount)

            method_37063(
                class_4185.method_46430(class_2561.method_43470("▲")) {
                    // Scrolls up one row while keeping the dropdown open, and the index never goes
                    // below 0.
                    client.method_1507(
                        ButtonMenuScreen(
                            this.parent,
                            this.page,
                            this.categoryFilter,
                            true,
                            (this.dropdownScrollIndex - 1).coerceAtLeast(0),
                            currentLabel(), currentCommand(), currentCategory()
                        )
                    )
                }.method_46433(inputX, inputY).method_46437(200, 20).method_46431()
            )
            inputY += 20

            method_37063(
                class_4185.method_46430(class_2561.method_43470("未カテゴリ")) {
                    // Picks the blank category: the filter becomes "", the page resets to 0, the
                    // dropdown closes and the category field is cleared.
                    client.method_1507(ButtonMenuScreen(parent, 0, "", false, 0, currentLabel(), currentCommand(), ""))
                }.method_46433(inputX, inputY).method_46437(200, 20).method_46431()
            )
            inputY += 20

            for (cat in sublist) {
                method_37063(
                    class_4185.method_46430(class_2561.method_43470(cat)) {
                        // Choosing a category sets both the filter and the category field to it.
                        // The page is kept, and method_25426 clamps it if the new category has
                        // fewer pages.
                        client.method_1507(ButtonMenuScreen(parent, page, cat, false, 0, currentLabel(), currentCommand(), cat))
                    }.method_46433(inputX, inputY).method_46437(140, 20).method_46431()
                )
                method_37063(class_4185.method_46430(class_2561.method_43470("▲")) {
                    // Reorders the category in ButtonsConfig, then rebuilds with the same state so
                    // the new order shows.
                    ButtonsConfig.moveCategoryUp(cat)
                    client.method_1507(ButtonMenuScreen(this.parent, this.page, this.categoryFilter, this.dropdownOpen, this.dropdownScrollIndex,
                    currentLabel(), currentCommand(), currentCategory()
                    ))
                }.method_46433(inputX + 145, inputY + 1).method_46437(20, 18).method_46431())
                method_37063(class_4185.method_46430(class_2561.method_43470("▼")) {
                    ButtonsConfig.moveCategoryDown(cat)
                    client.method_1507(ButtonMenuScreen(this.parent, this.page, this.categoryFilter, this.dropdownOpen, this.dropdownScrollIndex,
                    currentLabel(), currentCommand(), currentCategory()
                    ))
                }.method_46433(inputX + 170, inputY + 1).method_46437(20, 18).method_46431())
                inputY += 20
            }

            // Scrolls down one row. maxIndex is the value captured when this screen was built.
            method_37063(
                class_4185.method_46430(class_2561.method_43470("▼")) {
                    client.method_1507(
                        ButtonMenuScreen(
                            this.parent,
                            this.page,
                            this.categoryFilter,
                            true,
                            (this.dropdownScrollIndex + 1).coerceAtMost(maxIndex),
                            currentLabel(), currentCommand(), currentCategory()
                        )
                    )
                }.method_46433(inputX, inputY).method_46437(200, 20).method_46431()
            )
            inputY += 20
        }

// --- ✅追加ボタン ---
        method_37063(
            class_4185.method_46430(class_2561.method_43470("追加")) {
                // Adding needs a non-blank label and command, and otherwise the click does
                // nothing. The new screen filters to the category just used and leaves the label
                // and command fields empty.
                val label = currentLabel()
                val command = currentCommand()
                val category = currentCategory()

                if (label.isNotBlank() && command.isNotBlank()) {
                    ButtonsConfig.addButton(label, command, category)
                    client.method_1507(ButtonMenuScreen(parent, page, category))
                }
            }.method_46433(inputX + 210, inputY).method_46437(60, 20).method_46431()
        )
        inputY += 30

        // --- マクロ一覧ページネーション表示 ---
        val buttonsPerPage = 5
        val filteredButtons = ButtonsConfig.getSortedButtonsForCategory(categoryFilter)
        // This is ceiling division: 12 macros give (12+4)/5 = 3 pages, and 0 macros give 0 pages.
        val totalPages = (filteredButtons.size + buttonsPerPage - 1) / buttonsPerPage
        // With 0 pages the range is 0..0. A page of 7 with 3 pages clamps to 2.
        val currentPage = page.coerceIn(0, max(0, totalPages - 1))
        // For page 2 with 12 macros, start is 10 and end is min(15, 12) = 12.
        val start = currentPage * buttonsPerPage
        val end = minOf(start + buttonsPerPage, filteredButtons.size)
        var y = inputY

        for (i in start until end) {
            val button = filteredButtons[i]
            val modeLabel = if (button.mode == ButtonsConfig.Mode.RUN) "実" else "コ"

            // This indicator button has an empty action and only shows the mode.
            val modeButton = class_4185.method_46430(class_2561.method_43470(modeLabel)) {}
                .method_46433(field_22789 / 2 - 170, y).method_46437(20, 20).method_46431()
            modeButton.field_22763 = false
            modeButton.method_25350(1.0f)
            method_37063(modeButton)

            val cmdButton = class_4185.method_46430(class_2561.method_43470(button.label)) {
                // The type of the first placeholder chooses the selection screen. The full
                // placeholder list and this screen go along to it.
                val placeholders = PlayerSelectScreen.extractPlaceholders(button.command)

                if (placeholders.isNotEmpty()) {
                    val (_, type) = placeholders[0]
                    when (type) {
                        "player" -> client.method_1507(PlayerSelectScreen(button, this, emptyList(), placeholders))
                        "xyz" -> client.method_1507(XyzSelectScreen(button, this, emptyList(), placeholders))
                        else -> client.method_1507(GenericSelectScreen(button, this, emptyList(), placeholders, type))
                    }

                } else {
                    // The RUN branch stops silently if field_1724 or field_3944 is null. It then
                    // passes null to method_1507.
                    if (button.mode == ButtonsConfig.Mode.RUN) {
                                        // 先頭の/を外して送信する
                                        client.field_1724?.field_3944?.method_45730(button.command.removePrefix("/"))
                                        client.method_1507(null)
                                    } else {
                                        // コマンドをクリップボードに入れる
                                        client.field_1774.method_1455(button.command)
                                        client.method_1507(class_408(""))  // ← チャット画面を開く
                                    }
                }
            }.method_46433(field_22789 / 2 - 150, y).method_46437(100, 20).method_46431()
            // A null description becomes "", which method_25394 skips when drawing tooltips.
            tooltipButtons += cmdButton to (button.description ?: "")

            method_37063(cmdButton)

            // This is the position within the filtered list. The swap calls and the ▲/▼ visibility
            // checks use it.
            val categoryIndex = filteredButtons.indexOf(button)

            method_37063(class_4185.method_46430(class_2561.method_43470("編集")) {
                // The edit screen gets the index in the whole ButtonsConfig.buttons list, not the
                // filtered position.
                val fullIndex = ButtonsConfig.buttons.indexOf(button)
                client.method_1507(ButtonEditScreen(this, fullIndex, button))
            }.method_46433(field_22789 / 2 - 45, y).method_46437(50, 20).method_46431())

            method_37063(class_4185.method_46430(class_2561.method_43470("削除")) {
                ButtonsConfig.removeButton(button)
                // Rebuilds at the same page and lets the clamp handle emptied pages. For example,
                // with 11 macros on page 2, deleting leaves 10 macros and 2 pages, so the page
                // becomes 1.
                client.method_1507(ButtonMenuScreen(parent, currentPage, categoryFilter))
            }.method_46433(field_22789 / 2 + 10, y).method_46437(50, 20).method_46431())

            // ▲ appears only when the entry is not first and ▼ only when it is not last, so swap
            // indices stay in range.
            if (categoryIndex > 0) {
                method_37063(class_4185.method_46430(class_2561.method_43470("▲")) {
                    ButtonsConfig.swapButtonsInCategory(categoryFilter, categoryIndex, categoryIndex - 1)
                    client.method_1507(ButtonMenuScreen(parent, currentPage, categoryFilter))
                }.method_46433(field_22789 / 2 + 65, y).method_46437(20, 20).method_46431())
            }
            if (categoryIndex < filteredButtons.size - 1) {
                method_37063(class_4185.method_46430(class_2561.method_43470("▼")) {
                    ButtonsConfig.swapButtonsInCategory(categoryFilter, categoryIndex, categoryIndex + 1)
                    client.method_1507(ButtonMenuScreen(parent, currentPage, categoryFilter))
                }.method_46433(field_22789 / 2 + 90, y).method_46437(20, 20).method_46431())
            }

            y += 25
        }

        // --- ページ遷移・戻る ---
        val pageLabel = class_4185.method_46430(
            class_2561.method_43470("${currentPage + 1}ページ / ${max(1, totalPages)}ページ")
        ) {} .method_46433(field_22789 - 110, field_22790 - 105).method_46437(100, 20).method_46431()
        pageLabel.field_22763 = false
        method_37063(pageLabel)

        method_37063(
            class_4185.method_46430(class_2561.method_43470("前のページ")) {
                // Wraps around: going back from page 0 with 3 pages lands on page 2.
                val prev = if (currentPage > 0) currentPage - 1 else max(0, totalPages - 1)
                client.method_1507(ButtonMenuScreen(parent, prev, categoryFilter))
            }.method_46433(field_22789 - 110, field_22790 - 80).method_46437(100, 20).method_46431()
        )
        method_37063(
            class_4185.method_46430(class_2561.method_43470("次のページ")) {
                // Wraps to 0 after the last page. With 0 pages, 0 < -1 is false, so the result
                // stays 0.
                val next = if (currentPage < totalPages - 1) currentPage + 1 else 0
                client.method_1507(ButtonMenuScreen(parent, next, categoryFilter))
            }.method_46433(field_22789 - 110, field_22790 - 55).method_46437(100, 20).method_46431()
        )
        method_37063(
            class_4185.method_46430(class_2561.method_43470("戻る")) {
                // parent is passed as is, even when it is null.
                client.method_1507(parent)
            }.method_46433(field_22789 - 110, field_22790 - 30).method_46437(100, 20).method_46431()
        )

        // Stored so that the next screen built without a filter opens on this category.
        ButtonsConfig.lastUsedCategory = categoryFilter
    }

// --- スクロール処理 ---
    override fun method_25401(mouseX: Double, mouseY: Double, horizontalAmount: Double, verticalAmount: Double): Boolean {
        // Wheel movement is truncated to an Int and subtracted, so 1.0 moves the index from 2 to
        // 1. An amount under 1 truncates to 0 and rebuilds with the same index.
        if (dropdownOpen) {
            val allCategories = ButtonsConfig.categoryOrder
            val maxIndex = (allCategories.size - dropdownVisibleCount).coerceAtLeast(0)
            val newIndex = (dropdownScrollIndex - verticalAmount.toInt()).coerceIn(0, maxIndex)
            // Without field_22787 the event is still consumed but nothing is rebuilt.
            val client = field_22787 ?: return true
            val currentLabel = newLabelField?.method_1882() ?: ""
            val currentCommand = newCommandField?.method_1882() ?: ""
            val currentCategory = newCategoryField?.method_1882() ?: ""

            client.method_1507(
                ButtonMenuScreen(
                    parent,
                    page,
                    categoryFilter,
                    true,
                    newIndex,
                    currentLabel,
                    currentCommand,
                    currentCategory
                )
            )
            // While the dropdown is open, every scroll is consumed here and never reaches super.
            return true
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount)
    }
    override fun method_25421(): Boolean = false


    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // The grid constants here must match those in method_25394, or clicks will miss the drawn
        // tags. For example, tag 5 sits in column 1, row 2, at x = popupX+92 and y = 40.
        if (showTagPopup) {
            val tagOptions = listOf("<player:対象>", "<effect:効果>", "<world:場所>", "<mode:モード>", "<dimension:次元>", "<weather:天候>", "<difficulty:難易度>", "<xyz>")

            val cellWidth = 90
            val cellHeight = 14
            val padding = 2
            val columns = 2
            val popupX = field_22789 - 185
            val popupY = 10

            for ((i, tag) in tagOptions.withIndex()) {
                val col = i % columns
                val row = i / columns
                val x = popupX + padding + col * cellWidth
                val y = popupY + padding + row * cellHeight

                if (mouseX in x.toDouble()..(x + cellWidth).toDouble() && mouseY in y.toDouble()..(y + cellHeight).toDouble()) {
                    newCommandField?.let {
                        // The tag is appended with a space at the end of the command text,
                        // whatever the cursor position.
                        it.method_1852(it.method_1882() + " " + tag)
                    }
                    // A click on a tag closes the popup and is consumed. Clicks outside every cell
                    // fall through to super with the popup still open.
                    showTagPopup = false
                    return true
                }
            }
        }

        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // The fields, popup and tooltips are drawn after super, so they appear on top of what
        // super draws.
        super.method_25394(context, mouseX, mouseY, delta)

        newLabelField?.method_25394(context, mouseX, mouseY, delta)
        newCommandField?.method_25394(context, mouseX, mouseY, delta)
        newCategoryField?.method_25394(context, mouseX, mouseY, delta)

        if (showTagPopup) {
            val tagOptions = listOf("<player:対象>", "<effect:効果>", "<world:場所>", "<mode:モード>", "<dimension:次元>", "<weather:天候>", "<difficulty:難易度>", "<xyz>")
            val cellWidth = 90
            val cellHeight = 14
            val padding = 2
            val columns = 2
            // rows rounds up: 8 tags give 4 rows, a height of 14*4+4 = 60 and a width of 184.
            // popupX of width-185 puts the right edge 1 pixel from the screen edge.
            val rows = (tagOptions.size + 1) / columns
            val popupWidth = cellWidth * columns + padding * 2
            val popupHeight = cellHeight * rows + padding * 2
            val popupX = field_22789 - 185
            val popupY = 10

            context.method_25294(popupX, popupY, popupX + popupWidth, popupY + popupHeight, 0xCC000000.toInt())
            for ((i, tag) in tagOptions.withIndex()) {
                val col = i % columns
                val row = i / columns
                val x = popupX + padding + col * cellWidth
                val y = popupY + padding + row * cellHeight
                context.method_25303(field_22793, tag, x, y, 0xFFFFFFFF.toInt())
            }
        }

        // A tooltip is drawn for any pair whose button returns true from method_49606 and whose
        // description is non-blank. Each newline in the description starts a separate tooltip
        // line.
        tooltipButtons.forEach { (btn, desc) ->
            if (btn.method_49606() && desc.isNotBlank()) {
                val font = class_310.method_1551().field_1772
                val lines = desc.split("\n").map { class_2561.method_43470(it) }
                context.method_51434(font, lines, mouseX, mouseY)
            }
        }
        if (dropdownOpen) {
            val allCategories = ButtonsConfig.categoryOrder
            val maxIndex = (allCategories.size - dropdownVisibleCount).coerceAtLeast(0)
            // The scrollbar is drawn only when the categories outnumber the visible rows.
            if (maxIndex > 0) {
                // The bar sits 5 pixels right of the 200-wide dropdown column, with a height of
                // 20*5+60 = 160.
                val scrollBarX = field_22789 / 2 - 150 + 200 + 5
                val scrollBarY = 80
                val scrollBarHeight = 20 * dropdownVisibleCount + 60
                val bottom = scrollBarY + scrollBarHeight

                // 背景
                context.method_25294(scrollBarX, scrollBarY, scrollBarX + 6, bottom, 0xFF444444.toInt())

                // スクロールノブ
                val knobHeight = 20
                val knobRange = scrollBarHeight - knobHeight
                // The knob moves proportionally: index 1 of maxIndex 3 over a 140 range gives
                // 80+46.67, drawn at 126.
                val knobY = scrollBarY + (dropdownScrollIndex.toDouble() / maxIndex * knobRange)
                context.method_25294(scrollBarX + 1, knobY.toInt(), scrollBarX + 5, (knobY + knobHeight).toInt(), 0xFFAAAAAA.toInt())
            }
        }
    }
}
