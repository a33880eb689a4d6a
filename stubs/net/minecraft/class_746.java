// Stand-in for the Minecraft client's ClientPlayerEntity: its connection and block position; not the
// real class.
package net.minecraft;

public class class_746 {
    public final class_634 field_3944;
    public class_2338 blockPos = new class_2338(0, 0, 0);

    public class_746(class_634 networkHandler) {
        field_3944 = networkHandler;
    }

    public class_2338 method_24515() {
        return blockPos;
    }
}
