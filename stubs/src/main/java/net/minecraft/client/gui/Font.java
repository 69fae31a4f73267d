// Stand-in for Minecraft's Font: 9 pixels a line, 6 pixels a character.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public static final int CHARACTER_WIDTH = 6;

    public final int f_92714_ = 9;

    public int m_92852_(Component text) {
        return text.getString().length() * CHARACTER_WIDTH;
    }
}
