// Stand-in for Minecraft's CommonComponents: the empty text and the Done button's text.
package net.minecraft.network.chat;

public final class CommonComponents {
    public static final Component f_237098_ = Component.m_237113_("");
    public static final Component f_130656_ = Component.m_237113_("Done");

    private CommonComponents() {
    }
}
