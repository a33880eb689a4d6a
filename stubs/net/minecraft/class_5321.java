// Stand-in for Minecraft's RegistryKey, here of a dimension; not the real class.
package net.minecraft;

public record class_5321(class_2960 value) {
    public class_2960 method_29177() {
        return value;
    }
}
