/*
 * Checks which config the LV tooltip's generation line (index 1) reads. In singleplayer the
 * owner's local value shows at once. A guest on a dedicated server keeps the server's 32 until
 * leaving, and then the local 99 shows again.
 */
package com.bellefen.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bellefen.GameSupport;
import com.bellefen.config.GTSolarConfig;
import com.bellefen.registry.ModBlocks;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ClientConfigSyncTest {
    @BeforeEach
    void setUp() {
        GameSupport.reset();
    }

    @Test
    void guestKeepsTheServerConfigUntilLogoutWhileTheOwnerUsesItsOwn() {
        GameSupport.singleplayer();
        GTSolarConfig.COMMON.lvGenerationPerTick.set(99L);
        assertEquals("Generates 99 EU/t", lvTooltip());

        // dedicated calls reset, which writes the defaults back over 99, so the server sends 32.
        GameSupport.dedicated("Guest", false);
        GTSolarConfig.COMMON.lvGenerationPerTick.set(99L);
        assertEquals("Generates 32 EU/t", lvTooltip());
        Minecraft.m_91087_().leave();
        assertEquals("Generates 99 EU/t", lvTooltip());
    }

    private static String lvTooltip() {
        return new ItemStack(ModBlocks.SOLAR_PANEL_LV_ITEM.get()).getTooltipLines(null, TooltipFlag.NORMAL).get(1).getString();
    }
}
