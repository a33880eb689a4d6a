// Stand-in for the Minecraft client's Keyboard, which holds the clipboard; not the real class.
package net.minecraft;

public class class_309 {
    private String clipboard = "";

    public void method_1455(String text) {
        clipboard = text;
        System.out.println("[clipboard] " + text);
    }

    public String getClipboard() {
        return clipboard;
    }
}
