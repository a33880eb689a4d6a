/*
 * Fabric runs onInitialize at mod startup; it loads ButtonsConfig, then prints start and end log
 * markers.
 */
package com.github.oblevan.commandvault.init

import com.github.oblevan.commandvault.ButtonsConfig
import net.fabricmc.api.ModInitializer

/**
 * MODの初期化を担うクラス
 */
object commandvault : ModInitializer {
    /**
     * 初期化イベント
     */
    override fun onInitialize() {
        // This call sits outside the try, so its exceptions escape uncaught.
        ButtonsConfig.load()

        try {
            println("[commandvault] onInitialize START")
            println("[commandvault] onInitialize END")
        } catch (e: Exception) {
            println("[commandvault] ERROR: ${e.message}")
            e.printStackTrace()
        }
    }
}
