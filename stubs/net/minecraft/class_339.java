// Stand-in for the Minecraft client's ClickableWidget, the base of buttons and text fields; not the
// real class.
package net.minecraft;

public abstract class class_339 implements class_364, class_4068, class_6379 {
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    protected class_2561 message;
    public boolean field_22763 = true;
    protected float alpha = 1;
    protected boolean hovered;
    protected boolean focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public void method_25350(float alpha) {
        this.alpha = alpha;
    }

    public boolean method_49606() {
        return hovered;
    }

    public boolean method_25370() {
        return focused;
    }

    @Override
    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        // Unlike Minecraft's ClickableWidget, which also requires the widget to be active and
        // visible, this stub checks only the bounds.
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    @Override
    public boolean charTyped(char chr, int modifiers) {
        return false;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        hovered = isMouseOver(mouseX, mouseY);
        renderWidget(context, class_310.method_1551().field_1772);
    }

    protected abstract void renderWidget(class_332 context, class_327 textRenderer);
}
