// Stand-in for the Minecraft client's IntegratedServer, the server of a singleplayer world; not the
// real class.
package net.minecraft;

public record class_1132(class_5219 saveProperties) {
    public class_5219 method_27728() {
        return saveProperties;
    }
}
