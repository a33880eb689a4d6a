// Stand-in for the Minecraft client's Selectable (a widget narration can select); not the real class.
package net.minecraft;

public interface class_6379 {
}
