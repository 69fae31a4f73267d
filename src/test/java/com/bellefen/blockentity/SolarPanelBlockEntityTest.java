/*
 * Exercises a solar panel block entity on a fresh singleplayer server. It covers generation,
 * buffer limits, output to the block below, save and load, GregTech capabilities, and how sky,
 * weather, time, biome and dimension scale the output. Status is read through the panel's data
 * slots: state() folds slots 0, 2, 15 and 21 into one string, and slot 17 holds the amps accepted
 * in the last tick. Machine is an energy consumer that records every packet offered to it and
 * accepts up to maxAmps on one input face.
 */
package com.bellefen.blockentity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellefen.GameSupport;
import com.bellefen.config.GTSolarConfigSnapshot;
import com.bellefen.config.GTSolarConfigSnapshot.MultiplierOverride;
import com.bellefen.config.GTSolarConfigSnapshot.TierSettings;
import com.bellefen.registry.ModBlocks;
import com.gregtechceu.gtceu.api.capability.GTCapabilityHelper;
import com.gregtechceu.gtceu.api.capability.IEnergyContainer;
import com.gregtechceu.gtceu.api.capability.forge.GTCapability;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SolarPanelBlockEntityTest {
    /**
     * Panel position; nothing sits above it unless a test places a block.
     */
    private static final BlockPos POS = new BlockPos(0, 64, 0);
    private static final RegistryObject<Block> LV = ModBlocks.SOLAR_PANEL_LV;
    private static final Block MACHINE_BLOCK = new MachineBlock();
    /**
     * A block entity type for Machine, valid only on MACHINE_BLOCK, built once for the whole
     * class.
     */
    private static final BlockEntityType<Machine> MACHINE = BlockEntityType.Builder.<Machine>m_155273_(Machine::new, MACHINE_BLOCK).m_58966_(null);

    private MinecraftServer server;
    private ServerLevel level;
    private SolarPanelBlockEntity panel;

    @BeforeEach
    void setUp() {
        server = GameSupport.singleplayer();
        level = server.overworld();
        // At day time 6000 with a clear sky the LV panel makes its full 32 EU/t, which the numbers
        // below rely on.
        level.setDayTime(6000);
        panel = GameSupport.placePanel(level, POS, LV);
    }

    @Test
    void generatesAtDayUntilTheBufferIsFull() {
        GameSupport.tick(server, 100);
        assertEquals("32 CLEAR active", state());
        // Slot 11 reads 100 after 100 ticks, and storage is 100 × 32 = 3200 EU.
        assertEquals(100, data(11));
        assertEquals(3200, panel.getEnergyStored());
        GameSupport.tick(server, 400);
        // 400 more ticks would reach 3200 + 400 × 32 = 16000, so storage stops at the 12800
        // buffer.
        assertEquals(12800, panel.getEnergyStored());
    }

    @Test
    void pushesOneAmpDownAndTwoInOverdrive() {
        GameSupport.tick(server, 10);
        List<Machine> sides = new ArrayList<>();
        for (Direction side : Direction.values()) {
            // The machines on the five other faces each face the panel, so their empty packet
            // lists show that output goes only down.
            if (side != Direction.DOWN) {
                sides.add(machine(side));
            }
        }
        GameSupport.tick(server, 1);
        // With no machine below, one tick only adds 32: 320 + 32 = 352.
        assertEquals(352, panel.getEnergyStored());
        Machine below = machine(Direction.DOWN);
        GameSupport.tick(server, 1);
        assertEquals(List.of("32x1"), below.packets);
        // Generation and output cancel out: 32 is made and one 32 EU amp is taken, so storage
        // stays at 352.
        assertEquals(352, panel.getEnergyStored());
        assertEquals(1, data(17));
        panel.toggleOverdriveMode();
        GameSupport.tick(server, 1);
        assertEquals(List.of("32x1", "32x2"), below.packets);
        // In overdrive two amps leave: 352 + 32 − 64 = 320, and slot 17 reads 2.
        assertEquals(320, panel.getEnergyStored());
        assertEquals(2, data(17));
        sides.forEach(side -> assertTrue(side.packets.isEmpty()));
    }

    @Test
    void keepsStoredEnergyAndOverdriveThroughSaveAndLoad() {
        GameSupport.tick(server, 10);
        panel.toggleOverdriveMode();
        // saveWithoutMetadata followed by load replaces the block entity at POS with one built
        // from the tag.
        panel = load(panel.saveWithoutMetadata());
        assertEquals(320, panel.getEnergyStored());
        assertEquals(2, panel.getOutputAmperage());
        // A hand-written tag. EnergyStored above the buffer is cut to 12800, and
        // OutputLimitAmperage 2 alone gives 2 A.
        CompoundTag legacy = new CompoundTag();
        legacy.m_128356_("EnergyStored", 99999);
        legacy.putInt("OutputLimitAmperage", 2);
        panel = load(legacy);
        assertEquals(12800, panel.getEnergyStored());
        assertEquals(2, panel.getOutputAmperage());
        // Once OverdriveEnabled is present and false, it wins over OutputLimitAmperage and the
        // output falls back to 1 A.
        legacy.m_128379_("OverdriveEnabled", false);
        assertEquals(1, load(legacy).getOutputAmperage());
    }

    @Test
    void answersGregTechCapabilitiesUntilInvalidated() {
        GameSupport.tick(server, 10);
        // A lookup through the GregTech helper on the top face returns the panel itself.
        IEnergyContainer container = GTCapabilityHelper.getEnergyContainer(level, POS, Direction.UP);
        assertSame(panel, container);
        var info = panel.getCapability(GTCapability.CAPABILITY_ENERGY_INFO_PROVIDER, null).resolve().orElseThrow();
        // After 10 ticks: 320 of 12800 stored, 32 V at 1 A.
        assertEquals(List.of(320L, 12800L, 32L, 1L), List.of(info.getEnergyStored(), info.getEnergyCapacity(),
            container.getOutputVoltage(), container.getOutputAmperage()));
        // The panel takes no energy in and outputs only through its bottom face.
        assertFalse(container.inputsEnergy(Direction.DOWN));
        assertEquals(0, container.acceptEnergyFromNetwork(Direction.DOWN, 32, 1));
        assertTrue(container.outputsEnergy(Direction.DOWN));
        assertFalse(container.outputsEnergy(Direction.UP));
        // After invalidation, both the helper lookup and the info provider capability come back
        // empty.
        panel.invalidateCaps();
        assertNull(GTCapabilityHelper.getEnergyContainer(level, POS, Direction.UP));
        assertTrue(panel.getCapability(GTCapability.CAPABILITY_ENERGY_INFO_PROVIDER, null).resolve().isEmpty());
    }

    @Test
    void multipliesTheTierBaseByEachFactor() {
        // Each case starts a fresh world and ticks once, reading the LV base of 32 scaled by one
        // condition. Glass above gives 21, and a stone block at y 319 blocks the sky entirely.
        // Rain gives 10 and thunder 0. Morning (1000) gives 16, evening (11000) gives 12 and night
        // gives 0.
        assertEquals("21 TRANSPARENT active", sample("overworld", LV, 6000, l -> l.m_46597_(POS.m_7494_(), Blocks.GLASS.m_49966_())));
        assertEquals("0 BLOCKED", sample("overworld", LV, 6000, l -> l.m_46597_(new BlockPos(0, 319, 0), Blocks.STONE.m_49966_())));
        assertEquals("10 CLEAR active", sample("overworld", LV, 6000, l -> l.setWeather(true, false)));
        assertEquals("0 CLEAR", sample("overworld", LV, 6000, l -> l.setWeather(true, true)));
        assertEquals("16 CLEAR active", sample("overworld", LV, 1000, l -> { }));
        assertEquals("12 CLEAR active", sample("overworld", LV, 11000, l -> { }));
        assertEquals("0 CLEAR", sample("overworld", LV, 18000, l -> { }));
        // At night ZPM still makes 26214, about a fifth of its 131072 base, while LV gives 0, so
        // night output depends on the tier.
        assertEquals("26214 CLEAR active", sample("overworld", ModBlocks.SOLAR_PANEL_ZPM, 18000, l -> { }));
        // Desert raises LV above 32 and swamp lowers it.
        assertEquals("35 CLEAR active", sample("overworld", LV, 6000, l -> l.setBiome(POS, "minecraft:desert")));
        assertEquals("27 CLEAR active", sample("overworld", LV, 6000, l -> l.setBiome(POS, "minecraft:swamp")));
        // The Nether, the End and an unlisted dimension all read 0 with NOT_APPLICABLE and the
        // slot-21 flag cleared.
        assertEquals("0 NOT_APPLICABLE off", sample("the_nether", LV, 6000, l -> { }));
        assertEquals("0 NOT_APPLICABLE off", sample("the_end", LV, 6000, l -> { }));
        assertEquals("0 NOT_APPLICABLE off", sample("mymod:moon", LV, 6000, l -> { }));
        // The last sample left the panel in mymod:moon. With an override of 1.25, the next single
        // tick gives 32 × 1.25 = 40, so the reload brings a recalculation without waiting twenty
        // ticks.
        GameSupport.saveAndAwaitReload(config(null, List.of(new MultiplierOverride("mymod:moon", 1.25))));
        GameSupport.tick(server, 1);
        assertEquals("40 CLEAR active", state());
    }

    @Test
    void recalculatesEveryTwentyTicksOrRightAfterARefresh() {
        GameSupport.tick(server, 1);
        level.setWeather(true, false);
        // Generation is cached: the rain set after the first tick is not seen for the next 19
        // ticks.
        GameSupport.tick(server, 19);
        assertEquals(32, data(2));
        GameSupport.tick(server, 1);
        // The 21st tick recalculates and picks up the rain, giving 10.
        assertEquals(10, data(2));
        List<TierSettings> tiers = new ArrayList<>(GTSolarConfigSnapshot.defaults().tiers());
        TierSettings lv = tiers.get(0);
        tiers.set(0, new TierSettings(64, 100, lv.outputVoltage(), lv.baseOutputAmperage(), lv.overdriveOutputAmperage(),
            lv.morningMultiplier(), lv.dayMultiplier(), lv.eveningMultiplier(), lv.nightMultiplier()));
        // apply(false) changes LV to 64 EU/t with a 100 EU buffer in memory, and no reload is
        // awaited.
        config(tiers, null).apply(false);
        level.setWeather(false, false);
        // The refresh cuts stored energy down to the new buffer at once, before any tick.
        SolarPanelBlockEntity.refreshLoadedPanels();
        assertEquals(100, panel.getEnergyStored());
        GameSupport.tick(server, 1);
        // The next tick computes 64 from the new config and clear weather, without the twenty-tick
        // wait; the full buffer stays at 100.
        assertEquals(64, data(2));
        assertEquals(100, panel.getEnergyStored());
        // Puts the default values back in memory so later tests start from them.
        GTSolarConfigSnapshot.defaults().restoreInMemory();
    }

    @Test
    void neverPushesMoreThanItHoldsOrTheMachineTakes() {
        // Night, so the panel makes nothing and only the loaded energy can leave.
        level.setDayTime(18000);
        CompoundTag tag = new CompoundTag();
        tag.m_128356_("EnergyStored", 40);
        tag.m_128379_("OverdriveEnabled", true);
        panel = load(tag);
        Machine below = machine(Direction.DOWN);
        // First tick: 40 EU cannot pay for two 32 EU amps, so one is offered and 40 − 32 = 8
        // stays. Second tick: 8 is below one amp, so nothing is offered and slot 17 reads 0.
        GameSupport.tick(server, 2);
        assertEquals(List.of("32x1"), below.packets);
        assertEquals(8, panel.getEnergyStored());
        assertEquals(0, data(17));
        tag.m_128356_("EnergyStored", 320);
        panel = load(tag);
        // The same machine below now takes one amp of the two offered. Only that amp is charged:
        // 320 − 32 = 288.
        below.maxAmps = 1;
        GameSupport.tick(server, 1);
        assertEquals(List.of("32x1", "32x2"), below.packets);
        assertEquals(288, panel.getEnergyStored());
        assertEquals(1, data(17));
    }

    private String sample(String dimension, RegistryObject<Block> tier, long dayTime, Consumer<ServerLevel> setup) {
        // Each sample builds a new singleplayer world, so weather and blocks from an earlier
        // sample do not carry over.
        server = GameSupport.singleplayer();
        level = server.getLevel(Level.dimension(dimension));
        level.setDayTime(dayTime);
        // Setup runs before the panel is placed, then one tick gives the first calculation.
        setup.accept(level);
        panel = GameSupport.placePanel(level, POS, tier);
        GameSupport.tick(server, 1);
        return state();
    }

    private String state() {
        // Generation, then the obstacle state named from slot 15's ordinal, then " active" when
        // slot 0 is 1, then " off" when slot 21 is not 1.
        return data(2) + " " + GenerationStatus.ObstacleState.values()[data(15)]
            + (data(0) == 1 ? " active" : "") + (data(21) == 1 ? "" : " off");
    }

    private int data(int index) {
        return panel.getData().m_6413_(index);
    }

    private SolarPanelBlockEntity load(CompoundTag tag) {
        // Builds a new block entity at POS from the tag, replacing the current one.
        return (SolarPanelBlockEntity) level.loadBlockEntity(POS, tag);
    }

    private Machine machine(Direction side) {
        BlockPos pos = POS.m_121945_(side);
        level.m_46597_(pos, MACHINE_BLOCK.m_49966_());
        Machine machine = (Machine) level.m_7702_(pos);
        // The machine accepts energy only on the face that points back at the panel.
        machine.input = side.m_122424_();
        return machine;
    }

    private static GTSolarConfigSnapshot config(List<TierSettings> tiers, List<MultiplierOverride> dimensions) {
        // Copies the defaults, swapping in the tiers or dimension overrides only when they are
        // non-null.
        GTSolarConfigSnapshot d = GTSolarConfigSnapshot.defaults();
        return new GTSolarConfigSnapshot(tiers == null ? d.tiers() : tiers, d.glassMultiplier(), d.rainMultiplier(),
            d.thunderMultiplier(), d.defaultBiomeMultiplier(), d.biomeOverrides(), d.defaultDimensionMultiplier(),
            dimensions == null ? d.dimensionOverrides() : dimensions);
    }

    private static final class MachineBlock extends Block implements EntityBlock {
        MachineBlock() {
            super(BlockBehaviour.Properties.m_284310_());
        }

        @Override
        public BlockEntity m_142194_(BlockPos pos, BlockState state) {
            return new Machine(pos, state);
        }
    }

    private static final class Machine extends BlockEntity implements IEnergyContainer {
        private final List<String> packets = new ArrayList<>();
        private long maxAmps = Long.MAX_VALUE;
        private Direction input;

        Machine(BlockPos pos, BlockState state) {
            super(MACHINE, pos, state);
        }

        @Override
        public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
            // Every side, including null, yields this machine as the GregTech energy container;
            // other capabilities are empty.
            return GTCapability.CAPABILITY_ENERGY_CONTAINER.orEmpty(cap, LazyOptional.<IEnergyContainer>of(() -> this));
        }

        @Override
        public long acceptEnergyFromNetwork(Direction side, long voltage, long amperage) {
            // Each offer is logged as voltage x amperage, and at most maxAmps of it is taken.
            packets.add(voltage + "x" + amperage);
            return Math.min(amperage, maxAmps);
        }

        @Override
        public boolean inputsEnergy(Direction side) {
            return side == input;
        }

        @Override
        public boolean outputsEnergy(Direction side) {
            return false;
        }

        @Override
        public long changeEnergy(long differenceAmount) {
            return 0;
        }

        @Override
        public long getEnergyStored() {
            return 0;
        }

        @Override
        public long getEnergyCapacity() {
            return Long.MAX_VALUE;
        }

        @Override
        public long getOutputAmperage() {
            return 0;
        }

        @Override
        public long getOutputVoltage() {
            return 0;
        }

        /**
         * Reports 32 V and 2 A as its input limits, which are LV's voltage and overdrive amperage.
         */
        @Override
        public long getInputAmperage() {
            return 2;
        }

        @Override
        public long getInputVoltage() {
            return 32;
        }
    }
}
