/*
 * Mixin accessor that exposes the "drawables" field of class_437 as a mutable list of class_364.
 */
package com.github.oblevan.commandvault.mixin

import net.minecraft.class_364
import net.minecraft.class_437
import org.spongepowered.asm.mixin.Mixin
import org.spongepowered.asm.mixin.gen.Accessor

@Mixin(class_437::class)
interface ScreenAccessor {
    @Accessor("drawables")
    fun getDrawables(): MutableList<class_364>
}
