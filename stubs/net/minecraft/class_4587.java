// Stand-in for the Minecraft client's MatrixStack, scaling only; not the real class.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public class class_4587 {
    private final Deque<float[]> scales = new ArrayDeque<>();

    public class_4587() {
        scales.push(new float[] {1, 1});
    }

    public void method_22903() {
        scales.push(scales.peek().clone());
    }

    /**
     * Only x and y are scaled and z is ignored, unlike the real MatrixStack, which also scales z.
     */
    public void method_22905(float x, float y, float z) {
        scales.peek()[0] *= x;
        scales.peek()[1] *= y;
    }

    public void method_22909() {
        scales.pop();
    }

    public int x(int x) {
        return Math.round(x * scales.peek()[0]);
    }

    public int y(int y) {
        return Math.round(y * scales.peek()[1]);
    }
}
