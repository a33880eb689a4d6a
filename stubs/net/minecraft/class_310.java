// Stand-in for the Minecraft client (MinecraftClient): its current screen, the player, the world it
// is in and the key bindings; not the real class.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_310 {
    private static class_310 instance;

    public final int width;
    public final int height;
    public class_437 field_1755;
    public class_746 field_1724;
    public class_638 field_1687;
    public final class_309 field_1774 = new class_309();
    public final class_327 field_1772 = new class_327();
    public final List<class_304> keyBindings = new ArrayList<>();
    public class_1132 integratedServer;
    public class_642 serverEntry;
    public class_634 networkHandler;

    /** The window's scaled size; the new client is the one instance from now on. */
    public class_310(int width, int height) {
        this.width = width;
        this.height = height;
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.init(this, width, height);
    }

    public class_1132 method_1576() {
        return integratedServer;
    }

    public class_642 method_1558() {
        return serverEntry;
    }

    public class_634 method_1562() {
        return networkHandler;
    }
}
