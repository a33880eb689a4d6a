// Stand-in for the Minecraft client's ClientWorld, known by its dimension; not the real class.
package net.minecraft;

public record class_638(class_5321 dimension) {
    public class_5321 method_27983() {
        return dimension;
    }
}
