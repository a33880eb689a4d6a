/*
 * Loads the button config and the position history, then registers the menu key (V by default).
 * After every client tick it opens the button menu when the key goes from up to down while no
 * screen is shown.
 */
package com.github.oblevan.commandvault

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper
import net.minecraft.class_304
import net.minecraft.class_3675
import org.lwjgl.glfw.GLFW

object commandvaultClient : ClientModInitializer {

	private lateinit var openMenuKey: class_304
	/**
	 * Used for edge detection, so holding the key opens the menu only once.
	 */
	private var wasPressed = false
	override fun onInitializeClient() {
		println("[commandvaultClient] Initialized")
		ButtonsConfig.load()
		XyzHistory.get()

		openMenuKey = KeyBindingHelper.registerKeyBinding(
			class_304(
				"key.commandvault.open_menu",
				class_3675.class_307.field_1668,
				GLFW.GLFW_KEY_V,
				"category.commandvault"
			)
		)

		ClientTickEvents.END_CLIENT_TICK.register { client ->
			if (client.field_1755 == null) {
				val isPressedNow = openMenuKey.method_1434()
				if (isPressedNow && !wasPressed) {
					client.method_1507(ButtonMenuScreen(null))
				}
				wasPressed = isPressedNow
			}
		}
	}
}
