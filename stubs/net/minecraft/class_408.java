// Stand-in for the Minecraft client's ChatScreen, opened empty; not the real class.
package net.minecraft;

public class class_408 extends class_437 {
    public class_408(String originalChatText) {
        super(class_2561.method_43470("Chat"));
    }
}
