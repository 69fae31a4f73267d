/*
 * Checks SolarPanelMenu on both sides of a singleplayer session. The client test compares every
 * getter of the menu opened by a right click against the panel's own ContainerData, slot by slot.
 * The server tests call the menu's button handler directly and watch what a player moving out of
 * reach does to the open screen. Sink is a test block placed under the panel that serves as an
 * energy container the panel can output into.
 */
package com.bellefen.menu;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellefen.GameSupport;
import com.bellefen.blockentity.SolarPanelBlockEntity;
import com.bellefen.registry.ModBlocks;
import com.gregtechceu.gtceu.api.capability.IEnergyContainer;

import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SolarPanelMenuTest {
    private static final BlockPos POS = new BlockPos(0, 64, 0);
    private final Minecraft minecraft = Minecraft.m_91087_();
    private MinecraftServer server;
    private ServerLevel level;

    @BeforeEach
    void setUp() {
        server = GameSupport.singleplayer();
        level = server.overworld();
    }

    @Test
    void clientMenuReadsEachDataSlotOfThePanel() {
        // Night time 18000, rain, a desert biome, glass overhead and the sink below set up a state
        // with several factors away from full sun.
        level.setDayTime(18000);
        level.setWeather(true, false);
        level.setBiome(POS, "minecraft:desert");
        level.m_46597_(POS.m_7494_(), Blocks.GLASS.m_49966_());
        level.m_46597_(POS.m_121945_(Direction.DOWN), new Sink().m_49966_());
        // A ZPM panel is loaded from NBT with 1,000,000 EU stored and overdrive on; its data comes
        // from the block entity that loadBlockEntity returns.
        GameSupport.placePanel(level, POS, ModBlocks.SOLAR_PANEL_ZPM);
        CompoundTag tag = new CompoundTag();
        tag.m_128356_("EnergyStored", 1_000_000L);
        tag.m_128379_("OverdriveEnabled", true);
        ContainerData data = ((SolarPanelBlockEntity) level.loadBlockEntity(POS, tag)).getData();
        minecraft.f_91072_.useItemOn(POS);
        GameSupport.tick(server, 1);

        SolarPanelMenu menu = (SolarPanelMenu) minecraft.player.containerMenu;
        // Getters are listed in data slot order, 0 through 21, with booleans turned into 1 or 0,
        // so any change in slot order shows up as a mismatch.
        int[] read = {menu.isSolarActive() ? 1 : 0, menu.getEnergyStored(), menu.getGenerationPerTick(),
            menu.getEnergyCapacity(), menu.getTierOrdinal(), menu.getWeatherStateOrdinal(), menu.getDimensionStateOrdinal(),
            menu.getWeatherPercent(), menu.getBaseGenerationPerTick(), menu.getBiomePercent(), menu.getModulesPercent(),
            menu.getTotalPercent(), menu.getTimeStateOrdinal(), menu.getTimePercent(), menu.getMaxGenerationPerTick(),
            menu.getObstacleStateOrdinal(), menu.getIntegrityPercent(), menu.getCurrentOutputAmperage(),
            menu.getSelectedOutputAmperage(), menu.isOverdriveEnabled() ? 1 : 0, menu.getDimensionPercent(),
            menu.isDimensionEnabled() ? 1 : 0};
        assertArrayEquals(IntStream.range(0, 22).map(data::m_6413_).toArray(), read);
        // ZPM is tier ordinal 6 and night is time state 3. With overdrive on, the current amperage
        // is still 1, the sink's reported accepted amount, so output is 131072 V × 1 A = 131072
        // EU/t.
        assertEquals(6, menu.getTierOrdinal());
        assertEquals(3, menu.getTimeStateOrdinal());
        assertEquals(1, menu.getCurrentOutputAmperage());
        assertEquals(131072, menu.getOutputVoltage());
        assertEquals(131072, menu.getCurrentOutputEuPerTick());
    }

    @Test
    void onlyTheOverdriveButtonTogglesThePanelWhileItStands() {
        SolarPanelBlockEntity panel = GameSupport.placePanel(level, POS, ModBlocks.SOLAR_PANEL_LV);
        minecraft.f_91072_.useItemOn(POS);
        ServerPlayer player = server.m_6846_().m_11314_().get(0);
        AbstractContainerMenu menu = player.containerMenu;

        // Button id 1 is not handled and leaves the amperage at 1.
        assertFalse(menu.m_6366_(player, 1));
        assertEquals(1, panel.getOutputAmperage());
        // BUTTON_TOGGLE_OVERDRIVE flips the limit between 1 and 2 A and reports success each time.
        assertTrue(menu.m_6366_(player, SolarPanelMenu.BUTTON_TOGGLE_OVERDRIVE));
        assertEquals(2, panel.getOutputAmperage());
        assertTrue(menu.m_6366_(player, SolarPanelMenu.BUTTON_TOGGLE_OVERDRIVE));
        assertEquals(1, panel.getOutputAmperage());
        // Once the panel block is replaced by air, the same button is refused.
        level.m_46597_(POS, Blocks.AIR.m_49966_());
        assertFalse(menu.m_6366_(player, SolarPanelMenu.BUTTON_TOGGLE_OVERDRIVE));
    }

    @Test
    void theMenuClosesOnceThePlayerWalksOutOfReach() {
        SolarPanelBlockEntity panel = GameSupport.placePanel(level, POS, ModBlocks.SOLAR_PANEL_LV);
        minecraft.f_91072_.useItemOn(POS);
        ServerPlayer player = server.m_6846_().m_11314_().get(0);
        // The container id is saved so a click can still be sent for this menu after it closes.
        int containerId = player.containerMenu.f_38840_;
        // At 8.5 blocks along x the menu stays open after a tick.
        player.setPos(8.5D, 64.5D, 0.5D);
        GameSupport.tick(server, 1);
        assertNotNull(minecraft.screen);

        // At 40.5 the server closes the menu within one tick, and the client screen is gone.
        player.setPos(40.5D, 64.5D, 0.5D);
        GameSupport.tick(server, 1);
        assertNull(minecraft.screen);
        // A late click for the closed container id has no effect on the panel.
        minecraft.f_91072_.m_105208_(containerId, SolarPanelMenu.BUTTON_TOGGLE_OVERDRIVE);
        assertEquals(1, panel.getOutputAmperage());
    }

    /**
     * Test block that is its own IEnergyContainer. Its anonymous block entity, built with a null
     * type, returns the Sink for any capability and side. It accepts input at 131072 V and 1 A and
     * reports no storage.
     */
    private static final class Sink extends Block implements EntityBlock, IEnergyContainer {
        Sink() {
            super(BlockBehaviour.Properties.m_284310_());
        }

        @Override
        public BlockEntity m_142194_(BlockPos pos, BlockState state) {
            return new BlockEntity(null, pos, state) {
                @Override
                public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
                    return LazyOptional.of(() -> Sink.this).cast();
                }
            };
        }

        /**
         * Returns 1 on every call, which the client test sees as a current amperage of 1.
         */
        public long acceptEnergyFromNetwork(Direction side, long voltage, long amperage) {
            return 1;
        }

        public boolean inputsEnergy(Direction side) {
            return true;
        }

        public boolean outputsEnergy(Direction side) {
            return false;
        }

        public long changeEnergy(long difference) {
            return difference;
        }

        public long getOutputAmperage() {
            return 0;
        }

        public long getOutputVoltage() {
            return 0;
        }

        public long getInputAmperage() {
            return 1;
        }

        public long getInputVoltage() {
            return 131072;
        }

        public long getEnergyStored() {
            return 0;
        }

        public long getEnergyCapacity() {
            return 0;
        }
    }
}
