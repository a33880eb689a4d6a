// Stand-in for the Minecraft client's ButtonWidget with its builder; not the real class.
package net.minecraft;

public class class_4185 extends class_339 {
    public interface PressAction {
        void onPress(class_4185 button);
    }

    public static final class Builder {
        private final class_2561 message;
        private final PressAction onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        private Builder(class_2561 message, PressAction onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder method_46433(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder method_46437(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public class_4185 method_46431() {
            return new class_4185(x, y, width, height, message, onPress);
        }
    }

    private final PressAction onPress;

    private class_4185(int x, int y, int width, int height, class_2561 message, PressAction onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder method_46430(class_2561 message, PressAction onPress) {
        return new Builder(message, onPress);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Unlike Minecraft's ButtonWidget, a press plays no click sound here, and Enter or Space
        // on a focused button does nothing, because keys fall through to the base method, which
        // returns false.
        if (!field_22763 || button != 0) return false;
        onPress.onPress(this);
        return true;
    }

    @Override
    protected void renderWidget(class_332 context, class_327 textRenderer) {
        String text = message.getString();
        context.method_51433(textRenderer, text, x + (width - textRenderer.method_1727(text)) / 2, y + (height - 8) / 2, -1, true);
    }
}
