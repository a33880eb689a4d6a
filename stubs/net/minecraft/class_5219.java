// Stand-in for Minecraft's SaveProperties, with the world's name; not the real class.
package net.minecraft;

public record class_5219(String levelName) {
    public String method_150() {
        return levelName;
    }
}
