// Stand-in for the Minecraft client's KeyBinding, whose pressed state the host sets; not the real
// class.
package net.minecraft;

public class class_304 {
    public final String translationKey;
    public final int code;
    public final String category;
    private boolean pressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.translationKey = translationKey;
        this.code = code;
        this.category = category;
    }

    public boolean method_1434() {
        return pressed;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }
}
