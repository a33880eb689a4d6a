// Stand-in for the Minecraft client's TextRenderer: every character is 6 pixels wide; not the real class.
package net.minecraft;

public class class_327 {
    public int method_1727(String text) {
        return text.length() * 6;
    }
}
