// Stand-in for Minecraft's GuiGraphics: there is no renderer, so it records what is drawn for a run to print.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    public record Text(String text, int x, int y, int color) {
    }

    public record Blit(ResourceLocation texture, int x, int y, int width, int height, boolean exists) {
    }

    public record TooltipLine(String text, ChatFormatting color) {
    }

    public final List<Text> texts = new ArrayList<>();
    public final List<Blit> blits = new ArrayList<>();
    public final List<List<TooltipLine>> tooltips = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    public PoseStack m_280168_() {
        return pose;
    }

    /**
     * Nothing is drawn here. The blit is only recorded at its pose-mapped position and size, with
     * a flag for whether the texture file is on the classpath, and u, v and the texture size are
     * ignored; Minecraft draws the texture region.
     */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        boolean exists = GuiGraphics.class.getClassLoader()
            .getResource("assets/" + texture.getNamespace() + "/" + texture.m_135815_()) != null;
        blits.add(new Blit(texture, pose.x(x), pose.y(y), Math.round(width * pose.scale()), Math.round(height * pose.scale()), exists));
    }

    /**
     * The shadow flag is ignored here; Minecraft draws a shadow when it is true.
     */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        ChatFormatting style = text.getColor();
        texts.add(new Text(text.getString(), pose.x(x), pose.y(y), style != null ? style.getColor() | 0xFF000000 : color));
        return x + font.m_92852_(text);
    }

    public void m_280653_(Font font, Component text, int x, int y, int color) {
        m_280614_(font, text, x - font.m_92852_(text) / 2, y, color, true);
    }

    public void m_280557_(Font font, Component text, int x, int y) {
        m_280677_(font, List.of(text), Optional.empty(), x, y);
    }

    public void m_280677_(Font font, List<Component> lines, Optional<?> image, int x, int y) {
        List<TooltipLine> tooltip = new ArrayList<>();
        for (Component line : lines) {
            for (String part : line.getString().split("\n")) {
                tooltip.add(new TooltipLine(part, line.getColor()));
            }
        }
        tooltips.add(tooltip);
    }

    public String describe() {
        StringBuilder frame = new StringBuilder();
        blits.forEach(blit -> frame.append(String.format("blit %s at %d,%d %dx%d%s%n", blit.texture(), blit.x(), blit.y(),
            blit.width(), blit.height(), blit.exists() ? "" : " (missing)")));
        texts.forEach(text -> frame.append(String.format("text \"%s\" at %d,%d #%08X%n", text.text(), text.x(), text.y(), text.color())));
        tooltips.forEach(tooltip -> frame.append("tooltip ").append(tooltip).append(System.lineSeparator()));
        return frame.toString();
    }
}
