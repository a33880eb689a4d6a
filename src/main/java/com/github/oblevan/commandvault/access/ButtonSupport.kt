package com.github.oblevan.commandvault.access

import net.minecraft.class_364
import net.minecraft.class_4068
import net.minecraft.class_6379

/**
 * スクリーンに子要素を追加できるようにするインターフェース
 */
interface ButtonSupport {
    /**
     * 子要素を追加し、そのまま返す。
     */
    fun <T> addcommandvault(child: T): T where T : class_364, T : class_4068, T : class_6379
}
