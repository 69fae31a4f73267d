// Stand-in for Forge's mods list: each loaded mod with a Config button that opens its config screen.
package net.minecraftforge.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModLoader;

public class ModListScreen extends Screen {
    private static final int ROW_HEIGHT = 24;

    public ModListScreen() {
        super(Component.m_237113_("Mods"));
    }

    @Override
    protected void m_7856_() {
        // Each mod gets its own Config button here; Forge's screen has a single one, for the mod
        // selected in a scrolling list.
        int y = 30;
        for (ModContainer mod : ModLoader.mods()) {
            ConfigScreenHandler.ConfigScreenFactory factory = mod.getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class);
            Button config = Button.m_253074_(Component.m_237113_("Config"),
                ignored -> f_96541_.m_91152_(factory.screenFunction().apply(f_96541_, this)))
                .m_252987_(f_96543_ - 110, y, 100, 20).m_253136_();
            config.f_93623_ = factory != null;
            m_142416_(config);
            y += ROW_HEIGHT;
        }
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        int y = 36;
        for (ModContainer mod : ModLoader.mods()) {
            guiGraphics.m_280614_(f_96547_, Component.m_237113_(mod.getDisplayName()), 10, y, 0xFFFFFFFF, false);
            y += ROW_HEIGHT;
        }
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }
}
