// Stand-in for the Minecraft client's TextFieldWidget: one line of text with a cursor, typing and
// Backspace; not the real class.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;
    private int cursor;
    private class_2561 placeholder;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public void method_47404(class_2561 placeholder) {
        this.placeholder = placeholder;
    }

    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = this.text.length();
    }

    public String method_1882() {
        return text;
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) method_1852(text);
    }

    public int method_1881() {
        return cursor;
    }

    public void method_1883(int cursor, boolean shiftKeyPressed) {
        this.cursor = Math.max(0, Math.min(cursor, text.length()));
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Unlike Minecraft's TextFieldWidget, a click here leaves the cursor where it was instead
        // of moving it to the clicked character.
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!focused || keyCode != GLFW.GLFW_KEY_BACKSPACE || cursor == 0) return false;
        text = text.substring(0, cursor - 1) + text.substring(cursor);
        cursor--;
        return true;
    }

    @Override
    public boolean charTyped(char chr, int modifiers) {
        if (!focused || text.length() >= maxLength) return false;
        text = text.substring(0, cursor) + chr + text.substring(cursor);
        cursor++;
        return true;
    }

    @Override
    protected void renderWidget(class_332 context, class_327 textRenderer) {
        boolean empty = text.isEmpty() && placeholder != null;
        context.method_51433(textRenderer, empty ? placeholder.getString() : text, x + 4, y + (height - 8) / 2, -1, true);
    }
}
