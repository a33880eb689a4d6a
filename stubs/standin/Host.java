// Stand-in for the game's start and for Fabric Loader's launch: it makes the client, calls the
// entrypoints that fabric.mod.json names, then turns each line of standard input into input for the
// game, and after it runs one client tick and prints one frame. Not the real Minecraft or Fabric.
package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1132;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5219;
import net.minecraft.class_5321;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_640;
import net.minecraft.class_642;
import net.minecraft.class_746;
import org.lwjgl.glfw.GLFW;

public final class Host {
    public static final Map<String, String> lang = new HashMap<>();
    public static class_332 frame = new class_332();
    private static class_310 client;
    private static int mouseX;
    private static int mouseY;

    public static void main(String[] args) throws Exception {
        start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            handle(line);
        }
    }

    /** A new client, the `main` then the `client` entrypoints of every mod, then a first tick. */
    public static void start() throws IOException, ReflectiveOperationException {
        client = new class_310(640, 360);
        ClientTickEvents.END_CLIENT_TICK.listeners().clear();
        ClassLoader loader = Host.class.getClassLoader();
        List<JsonObject> mods = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), UTF_8)) {
                mods.add(JsonParser.parseReader(reader).getAsJsonObject());
            }
        }
        for (JsonObject mod : mods) {
            // A mod with no entrypoints object or no main array makes getAsJsonObject or
            // getAsJsonArray return null and this loop throw, unlike Fabric Loader, which accepts
            // a mod without entrypoints.
            for (JsonElement entry : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                ((ModInitializer) entrypoint(entry)).onInitialize();
            }
        }
        for (JsonObject mod : mods) {
            for (JsonElement entry : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                ((ClientModInitializer) entrypoint(entry)).onInitializeClient();
            }
            InputStream names = loader.getResourceAsStream("assets/" + mod.get("id").getAsString() + "/lang/en_us.json");
            if (names != null) {
                try (Reader reader = new InputStreamReader(names, UTF_8)) {
                    lang.putAll(new Gson().<Map<String, String>>fromJson(reader, Map.class));
                }
            }
        }
        for (class_304 key : client.keyBindings) {
            System.out.println("[host] key binding: " + lang.getOrDefault(key.translationKey, key.translationKey)
                + " (" + (char) key.code + ") in " + lang.getOrDefault(key.category, key.category));
        }
        tick();
    }

    /** A Kotlin object (the "kotlin" adapter) is its INSTANCE; any other class is made new. */
    private static Object entrypoint(JsonElement entry) throws ReflectiveOperationException {
        // An object entry's adapter key is never read, so the kotlin adapter is not checked for.
        Class<?> type = Class.forName(entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString());
        try {
            // Any entrypoint class with a public static INSTANCE field yields that field, unlike
            // Fabric Loader, whose default adapter makes a new instance through the no-argument
            // constructor.
            return type.getField("INSTANCE").get(null);
        } catch (NoSuchFieldException notAnObject) {
            return type.getConstructor().newInstance();
        }
    }

    public static void handle(String line) {
        String[] words = line.trim().split("\\s+");
        String rest = line.trim().substring(words[0].length()).trim();
        class_437 screen = client.field_1755;
        if (List.of("dimension", "pos", "players").contains(words[0]) && client.field_1724 == null) {
            System.out.println("[host] join a world or a server first: " + line);
            return;
        }
        try {
            switch (words[0]) {
                case "world", "server" -> {
                    client.networkHandler = new class_634();
                    client.field_1724 = new class_746(client.networkHandler);
                    client.field_1687 = new class_638(new class_5321(new class_2960("overworld")));
                    client.integratedServer = words[0].equals("world") ? new class_1132(new class_5219(rest)) : null;
                    client.serverEntry = words[0].equals("server") ? new class_642(rest) : null;
                }
                case "dimension" -> client.field_1687 = new class_638(new class_5321(new class_2960(rest)));
                case "pos" -> client.field_1724.blockPos = new class_2338(
                    Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
                case "players" -> {
                    client.networkHandler.players.clear();
                    for (int i = 1; i < words.length; i++) {
                        client.networkHandler.players.add(new class_640(new GameProfile(words[i])));
                    }
                }
                case "key" -> {
                    if (!key(words[1])) {
                        System.out.println("[host] skipped: " + line + " (unknown key)");
                        return;
                    }
                }
                case "type" -> {
                    for (char chr : rest.toCharArray()) {
                        if (screen != null) screen.charTyped(chr, 0);
                    }
                }
                case "click", "scroll", "hover" -> {
                    mouseX = Integer.parseInt(words[1]);
                    mouseY = Integer.parseInt(words[2]);
                    if (screen != null && words[0].equals("click")) screen.method_25402(mouseX, mouseY, 0);
                    if (screen != null && words[0].equals("scroll")) screen.method_25401(mouseX, mouseY, 0, Double.parseDouble(words[3]));
                }
                default -> {
                    System.out.println("[host] skipped: " + line + " (unknown line)");
                    return;
                }
            }
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            System.out.println("[host] skipped: " + line + " (" + e.getMessage() + ")");
            return;
        }
        tick();
        // Every binding is released after a single tick, unlike the game, where a binding stays
        // pressed until GLFW reports the key's release.
        for (class_304 key : client.keyBindings) key.setPressed(false);
        frame();
    }

    /** With no screen open the key presses the bindings on it, else it goes to the screen; false for a name it does not know. */
    private static boolean key(String name) {
        int code = switch (name) {
            case "ENTER" -> GLFW.GLFW_KEY_ENTER;
            case "ESCAPE" -> GLFW.GLFW_KEY_ESCAPE;
            case "BACKSPACE" -> GLFW.GLFW_KEY_BACKSPACE;
            default -> name.length() == 1 ? Character.toUpperCase(name.charAt(0)) : -1;
        };
        if (code == -1) return false;
        if (client.field_1755 != null) {
            client.field_1755.method_25404(code, 0, 0);
        } else {
            for (class_304 key : client.keyBindings) key.setPressed(key.code == code);
        }
        return true;
    }

    public static void tick() {
        for (ClientTickEvents.EndTick listener : new ArrayList<>(ClientTickEvents.END_CLIENT_TICK.listeners())) {
            listener.onEndTick(client);
        }
    }

    private static void frame() {
        class_437 screen = client.field_1755;
        frame = new class_332();
        if (screen == null) {
            System.out.println("== no screen");
            return;
        }
        screen.method_25394(frame, mouseX, mouseY, 0);
        System.out.println("== " + screen.getClass().getSimpleName());
        for (class_332.Drawn text : frame.drawn) {
            System.out.println("  " + (text.tooltip() ? "tooltip " : "") + text.x() + "," + text.y() + " " + text.text().replace("\n", "\\n"));
        }
    }
}
