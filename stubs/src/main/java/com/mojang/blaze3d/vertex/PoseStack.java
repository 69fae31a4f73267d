// Stand-in for Mojang's PoseStack: a stack of 2D translate and scale transforms.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<float[]> stack = new ArrayDeque<>();
    private float[] pose = {0.0F, 0.0F, 1.0F, 1.0F};

    public void m_85836_() {
        stack.push(pose.clone());
    }

    public void m_85849_() {
        pose = stack.pop();
    }

    /**
     * The z factor is ignored here; Mojang's PoseStack scales along z as well.
     */
    public void m_85841_(float x, float y, float z) {
        pose[2] *= x;
        pose[3] *= y;
    }

    public void translate(float x, float y) {
        pose[0] += pose[2] * x;
        pose[1] += pose[3] * y;
    }

    public int x(float x) {
        return Math.round(pose[0] + pose[2] * x);
    }

    public int y(float y) {
        return Math.round(pose[1] + pose[3] * y);
    }

    public float scale() {
        return pose[2];
    }
}
