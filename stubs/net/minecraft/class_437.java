// Stand-in for the Minecraft client's Screen: it holds its widgets, draws them and hands them the
// input; not the real class.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.lwjgl.glfw.GLFW;

public class class_437 {
    public class_310 field_22787;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    private final List<class_364> children = new ArrayList<>();
    private final List<class_4068> drawables = new ArrayList<>();
    private class_364 focused;

    protected class_437(class_2561 title) {
    }

    /** Called by the client each time this screen is set: the widgets are made anew. */
    public final void init(class_310 client, int width, int height) {
        field_22787 = client;
        field_22789 = width;
        field_22790 = height;
        field_22793 = client.field_1772;
        children.clear();
        drawables.clear();
        focused = null;
        method_25426();
    }

    protected void method_25426() {
    }

    protected <T extends class_364 & class_4068 & class_6379> T method_37063(T child) {
        drawables.add(child);
        children.add(child);
        return child;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_4068 drawable : new ArrayList<>(drawables)) {
            drawable.method_25394(context, mouseX, mouseY, delta);
        }
    }

    /** The first widget under the pointer that takes the click gets it, and the focus. */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_364 child : new ArrayList<>(children)) {
            if (child.isMouseOver(mouseX, mouseY) && child.method_25402(mouseX, mouseY, button)) {
                if (focused != null) focused.setFocused(false);
                focused = child;
                child.setFocused(true);
                return true;
            }
        }
        return false;
    }

    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            field_22787.method_1507(null);
            return true;
        }
        return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
    }

    public boolean charTyped(char chr, int modifiers) {
        return focused != null && focused.charTyped(chr, modifiers);
    }

    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    public boolean method_25421() {
        return true;
    }
}
