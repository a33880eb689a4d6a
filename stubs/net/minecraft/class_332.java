// Stand-in for the Minecraft client's DrawContext: it keeps the texts drawn, with their screen
// positions, so the host can print a frame; fills are not kept. Not the real class.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    public record Drawn(String text, int x, int y, boolean tooltip) {
    }

    public final List<Drawn> drawn = new ArrayList<>();
    private final class_4587 matrices = new class_4587();

    public class_4587 method_51448() {
        return matrices;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    public int method_25303(class_327 textRenderer, String text, int x, int y, int color) {
        return method_51433(textRenderer, text, x, y, color, true);
    }

    public int method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        drawn.add(new Drawn(text, matrices.x(x), matrices.y(y), false));
        return x + textRenderer.method_1727(text);
    }

    public int method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        return method_51433(textRenderer, text.getString(), x, y, color, shadow);
    }

    public void method_51434(class_327 textRenderer, List<class_2561> lines, int x, int y) {
        for (int i = 0; i < lines.size(); i++) {
            drawn.add(new Drawn(lines.get(i).getString(), x + 12, y - 12 + i * 10, true));
        }
    }
}
