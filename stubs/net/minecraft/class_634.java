// Stand-in for the Minecraft client's ClientPlayNetworkHandler: the online players, and the commands
// it sends, printed as the server receives them; not the real class.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class class_634 {
    public final List<class_640> players = new ArrayList<>();
    public final List<String> sentCommands = new ArrayList<>();

    public Collection<class_640> method_2880() {
        return players;
    }

    public void method_45730(String command) {
        sentCommands.add(command);
        System.out.println("[server] command: " + command);
    }
}
