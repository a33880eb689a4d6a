// Stand-in for authlib's GameProfile, a player's name; not the real class.
package com.mojang.authlib;

public record GameProfile(String name) {
}
