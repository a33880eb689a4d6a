// Stand-in for the Minecraft client's InputUtil and its key types; not the real class.
package net.minecraft;

public class class_3675 {
    public enum class_307 {
        field_1668
    }
}
