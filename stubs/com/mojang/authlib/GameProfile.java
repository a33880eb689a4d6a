// Stand-in for authlib's GameProfile, a player's name; not the real class.
package com.mojang.authlib;

public class GameProfile {
    private final String name;

    public GameProfile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
