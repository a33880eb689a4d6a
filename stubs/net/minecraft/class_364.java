// Stand-in for the Minecraft client's Element (a part of a screen that takes input); not the real class.
package net.minecraft;

public interface class_364 {
    boolean method_25402(double mouseX, double mouseY, int button);

    boolean method_25404(int keyCode, int scanCode, int modifiers);

    boolean charTyped(char chr, int modifiers);

    boolean isMouseOver(double mouseX, double mouseY);

    void setFocused(boolean focused);
}
