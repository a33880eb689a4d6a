// Stand-in for the Minecraft client's PlayerListEntry, one online player; not the real class.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public record class_640(GameProfile profile) {
    public GameProfile method_2966() {
        return profile;
    }
}
