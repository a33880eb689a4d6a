// Stand-in for the Minecraft client's ServerInfo, the multiplayer server joined; not the real class.
package net.minecraft;

public class class_642 {
    public final String field_3761;

    public class_642(String address) {
        field_3761 = address;
    }
}
