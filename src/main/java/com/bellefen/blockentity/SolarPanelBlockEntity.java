/*
 * Runs a solar generator block on the server. Each tick it takes a cached generation status, adds
 * that much energy to an internal buffer and pushes whole amperes of energy into the block below.
 * The status is rebuilt at most once per 20 game ticks from the dimension, biome, weather, time of
 * day and the blocks above the panel. Each of these becomes a multiplier on the tier's base
 * generation, and the results are copied into plain fields. Those fields feed a 22-slot container
 * data object for the menu, and a weak set of loaded server panels lets a refresh force
 * recalculation and reclamp buffers. Capacity, voltage and amperage are looked up from the current
 * block every time, and only the stored energy and overdrive flag are saved.
 */
package com.bellefen.blockentity;

import com.gregtechceu.gtceu.api.capability.GTCapabilityHelper;
import com.gregtechceu.gtceu.api.capability.IEnergyContainer;
import com.gregtechceu.gtceu.api.capability.IEnergyInfoProvider;
import com.gregtechceu.gtceu.api.capability.forge.GTCapability;
import com.bellefen.SolarPanelTier;
import com.bellefen.config.GTSolarConfig;
import com.bellefen.menu.SolarPanelMenu;
import com.bellefen.registry.ModBlockEntities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Acts as both the block entity and its own energy container, so the capability lookups below hand
 * out this same object.
 */
public class SolarPanelBlockEntity extends BlockEntity implements MenuProvider, IEnergyContainer {
    /**
     * Generation state is recalculated every 20 ticks (one second).
     */
    private static final int GENERATION_CHECK_INTERVAL_TICKS = 20;

    /**
     * Default shown before the first calculation; a calculated status replaces it with the
     * percentage of the configured biome multiplier.
     */
    private static final int BIOME_PERCENT = 100;
    /**
     * Modules and integrity always report these constants, since every status built below passes
     * them and the modules multiplier is fixed at 1.0.
     */
    private static final int MODULES_PERCENT = 100;
    private static final int INTEGRITY_PERCENT = 100;
    /**
     * Loaded server-side panels. Weak keys let an unreferenced panel be collected; the set is not
     * synchronized itself, so every access below locks on it.
     */
    private static final Set<SolarPanelBlockEntity> LOADED_PANELS = Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * These status fields mirror the cached status for the container data slots; the data setter
     * can also write them directly.
     */
    private boolean solarActive;
    /**
     * Energy buffer in EU, kept between zero and the tier capacity by changeEnergy, load and
     * refreshLoadedPanels.
     */
    private long energyStored;
    private long generationPerTick;
    private long baseGenerationPerTick;
    private long maxGenerationPerTick;
    /**
     * Enum ordinals are kept as ints so they fit container data slots directly.
     */
    private int weatherStateOrdinal;
    private int dimensionStateOrdinal;
    private int dimensionPercent = 100;
    private boolean dimensionEnabled = true;
    private int timeStateOrdinal;
    private int timePercent = 100;
    private int weatherPercent;
    private int biomePercent = BIOME_PERCENT;
    private int modulesPercent = MODULES_PERCENT;
    private int obstacleStateOrdinal;
    private int totalPercent;
    private int integrityPercent = INTEGRITY_PERCENT;
    /**
     * Amperes actually delivered on the last tick, as opposed to the limit returned by
     * getOutputAmperage.
     */
    private int currentOutputAmperage;
    private boolean overdriveEnabled;

    /**
     * Game time of the last status calculation; -1 forces a recalculation on the next tick.
     */
    private long lastGenerationCheckTick = -1L;
    /**
     * Placeholder status before the first calculation: inactive, zero generation, obstacle state
     * not applicable.
     */
    private GenerationStatus cachedStatus = new GenerationStatus(
        0L, 0L, 0L, false, GenerationStatus.WeatherState.SUNNY, GenerationStatus.DimensionState.OVERWORLD, 100, true,
        GenerationStatus.TimeState.MORNING, 100, 100, BIOME_PERCENT, MODULES_PERCENT,
        GenerationStatus.ObstacleState.NOT_APPLICABLE, 0, INTEGRITY_PERCENT);

    /**
     * Both optionals resolve to this block entity and are invalidated together in invalidateCaps.
     */
    private final LazyOptional<IEnergyContainer> energyContainer = LazyOptional.of(() -> this);
    private final LazyOptional<IEnergyInfoProvider> energyInfoProvider = LazyOptional.of(() -> this);
    /**
     * Slot layout: 0 active, 1 stored, 2 generation, 3 capacity, 4 tier ordinal, 5 weather, 6
     * dimension, 7 weather percent, 8 base generation, 9 biome, 10 modules, 11 total, 12 time, 13
     * time percent, 14 max generation, 15 obstacle, 16 integrity, 17 current amperes, 18 amperage
     * limit, 19 overdrive, 20 dimension percent, 21 dimension enabled.
     */
    private final ContainerData data = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            if (index == 0) {
                return solarActive ? 1 : 0;
            }
            if (index == 1) {
                return energyStored > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) energyStored;
            }
            if (index == 2) {
                return generationPerTick > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) generationPerTick;
            }
            if (index == 3) {
                // Capacity and tier ordinal are computed from the current block state on each read
                // rather than taken from a field.
                long capacity = getEnergyCapacity();
                return capacity > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) capacity;
            }
            if (index == 4) {
                return SolarPanelTier.fromBlock(m_58900_().m_60734_()).ordinal();
            }
            if (index == 5) {
                return weatherStateOrdinal;
            }
            if (index == 6) {
                return dimensionStateOrdinal;
            }
            if (index == 7) {
                return weatherPercent;
            }
            if (index == 8) {
                return baseGenerationPerTick > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) baseGenerationPerTick;
            }
            // Slot 14 is checked out of numeric order; every test is an exact equality, so the
            // order does not change which branch answers.
            if (index == 14) {
                return maxGenerationPerTick > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) maxGenerationPerTick;
            }
            if (index == 9) {
                return biomePercent;
            }
            if (index == 10) {
                return modulesPercent;
            }
            if (index == 11) {
                return totalPercent;
            }
            if (index == 12) {
                return timeStateOrdinal;
            }
            if (index == 13) {
                return timePercent;
            }
            if (index == 15) {
                return obstacleStateOrdinal;
            }
            if (index == 16) {
                return integrityPercent;
            }
            if (index == 17) {
                return currentOutputAmperage;
            }
            if (index == 18) {
                long outputAmperage = getOutputAmperage();
                return outputAmperage > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) outputAmperage;
            }
            if (index == 19) {
                return overdriveEnabled ? 1 : 0;
            }
            if (index == 20) {
                return dimensionPercent;
            }
            if (index == 21) {
                return dimensionEnabled ? 1 : 0;
            }
            // Unknown slots read as zero.
            return 0;
        }

        @Override
        public void m_8050_(int index, int value) {
            if (index == 0) {
                solarActive = value != 0;
                return;
            }
            if (index == 1) {
                energyStored = value;
                return;
            }
            if (index == 2) {
                generationPerTick = value;
                return;
            }
            if (index == 5) {
                weatherStateOrdinal = value;
                return;
            }
            if (index == 6) {
                dimensionStateOrdinal = value;
                return;
            }
            if (index == 7) {
                weatherPercent = value;
                return;
            }
            if (index == 8) {
                baseGenerationPerTick = value;
                return;
            }
            if (index == 14) {
                maxGenerationPerTick = value;
                return;
            }
            if (index == 9) {
                biomePercent = value;
                return;
            }
            if (index == 10) {
                modulesPercent = value;
                return;
            }
            if (index == 11) {
                totalPercent = value;
                return;
            }
            if (index == 12) {
                timeStateOrdinal = value;
                return;
            }
            if (index == 13) {
                timePercent = value;
                return;
            }
            if (index == 15) {
                obstacleStateOrdinal = value;
                return;
            }
            if (index == 16) {
                integrityPercent = value;
                return;
            }
            if (index == 17) {
                currentOutputAmperage = value;
                return;
            }
            if (index == 19) {
                overdriveEnabled = value != 0;
                return;
            }
            if (index == 20) {
                dimensionPercent = value;
                return;
            }
            if (index == 21) {
                dimensionEnabled = value != 0;
            }
        }

        @Override
        public int m_6499_() {
            // Equals the highest slot index, 21, plus one.
            return 22;
        }
    };

    public SolarPanelBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.SOLAR_PANEL.get(), pos, blockState);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            synchronized (LOADED_PANELS) {
                LOADED_PANELS.add(this);
            }
        }
    }

    @Override
    public void m_7651_() {
        synchronized (LOADED_PANELS) {
            LOADED_PANELS.remove(this);
        }
        super.m_7651_();
    }

    /**
     * Forces every loaded server-side panel to recalculate its generation on the next tick and clamps
     * stored energy to the current capacity.
     */
    public static void refreshLoadedPanels() {
        // The set is copied under the lock and the copy is iterated, so panels loading or
        // unloading during the loop do not alter what is walked.
        ArrayList<SolarPanelBlockEntity> panels;
        synchronized (LOADED_PANELS) {
            panels = new ArrayList<>(LOADED_PANELS);
        }

        for (SolarPanelBlockEntity panel : panels) {
            // Removed panels, panels without a level and client panels are skipped.
            if (panel.m_58901_() || panel.f_58857_ == null || panel.f_58857_.f_46443_) {
                continue;
            }

            // Resetting to -1 makes the next getCachedGenerationStatus call recalculate, whatever
            // the elapsed time.
            panel.lastGenerationCheckTick = -1L;
            // If capacity is now below the stored amount, the excess is discarded; 5000 stored
            // with capacity 4000 leaves 4000.
            long capacity = panel.getEnergyCapacity();
            if (panel.energyStored > capacity) {
                panel.energyStored = capacity;
            }

            // Marks the panel changed so the clamped energy is saved.
            panel.m_6596_();
        }
    }

    public static void tick(Level level, BlockPos pos, BlockState state, SolarPanelBlockEntity blockEntity) {
        // Generation and output run only on the server.
        if (level.f_46443_) {
            return;
        }

        // Between recalculations this returns the same status, so generation stays constant for up
        // to 20 ticks.
        GenerationStatus status = blockEntity.getCachedGenerationStatus(level, pos);
        long generation = status.generationPerTick();
        // Written every tick as well as during a refresh, keeping these two fields in step with
        // the cached status.
        blockEntity.generationPerTick = generation;
        blockEntity.solarActive = status.active();

        // Energy is added before pushing, so energy generated this tick can leave in the same
        // tick.
        if (generation > 0L) {
            blockEntity.addEnergy(generation);
        }

        long outputAmperage = blockEntity.pushEnergyToNeighbors();
        // Delivered amperes are clamped into the int field read by slot 17.
        blockEntity.currentOutputAmperage = outputAmperage > Integer.MAX_VALUE
            ? Integer.MAX_VALUE
            : Math.max(0, (int) outputAmperage);
    }

    public ContainerData getData() {
        return data;
    }

    public void toggleOverdriveMode() {
        // Changes only which tier amperage limit getOutputAmperage returns; marked changed because
        // the flag is saved.
        overdriveEnabled = !overdriveEnabled;
        m_6596_();
    }

    private GenerationStatus getCachedGenerationStatus(Level level, BlockPos pos) {
        // Recalculates when forced with -1 or when at least 20 ticks have passed; if checked at
        // game time 100, the next calculation happens at 120.
        long gameTime = level.m_46467_();
        if (lastGenerationCheckTick < 0L || gameTime - lastGenerationCheckTick >= GENERATION_CHECK_INTERVAL_TICKS) {
            GenerationStatus newStatus = calculateGenerationStatus(level, pos);
            lastGenerationCheckTick = gameTime;
            // Fields and the changed mark are updated only when the new status differs by equals,
            // so an unchanged environment causes no extra writes.
            if (!cachedStatus.equals(newStatus)) {
                cachedStatus = newStatus;
                solarActive = newStatus.active();
                generationPerTick = newStatus.generationPerTick();
                baseGenerationPerTick = newStatus.baseGenerationPerTick();
                maxGenerationPerTick = newStatus.maxGenerationPerTick();
                weatherStateOrdinal = newStatus.weatherState().ordinal();
                dimensionStateOrdinal = newStatus.dimensionState().ordinal();
                dimensionPercent = newStatus.dimensionPercent();
                dimensionEnabled = newStatus.dimensionEnabled();
                timeStateOrdinal = newStatus.timeState().ordinal();
                timePercent = newStatus.timePercent();
                weatherPercent = newStatus.weatherPercent();
                biomePercent = newStatus.biomePercent();
                modulesPercent = newStatus.modulesPercent();
                obstacleStateOrdinal = newStatus.obstacleState().ordinal();
                totalPercent = newStatus.totalPercent();
                integrityPercent = newStatus.integrityPercent();
                m_6596_();
            }
        }

        return cachedStatus;
    }

    private long pushEnergyToNeighbors() {
        // Energy leaves in packets of exactly the tier voltage, one packet per ampere.
        long outputVoltage = getOutputVoltage();
        long outputAmperage = getOutputAmperage();
        // Nothing is sent unless at least one full packet is stored.
        if (outputVoltage <= 0L || outputAmperage <= 0L || energyStored < outputVoltage) {
            return 0L;
        }

        // Amperes are limited by both whole packets stored and the amperage limit; 100 EU at 32 V
        // with a limit of 2 gives min(3, 2) = 2.
        long outputAmperes = Math.min(energyStored / outputVoltage, outputAmperage);
        if (outputAmperes <= 0L) {
            return 0L;
        }

        long amperesUsed = 0L;
        // Only sides where outputsEnergy is true are tried, which is DOWN alone, so at most one
        // neighbour is offered energy.
        for (Direction side : Direction.values()) {
            if (!outputsEnergy(side)) {
                continue;
            }

            Direction oppositeSide = side.m_122424_();
            // The neighbour is queried on its face pointing back at this panel.
            IEnergyContainer neighbor = GTCapabilityHelper.getEnergyContainer(f_58857_, f_58858_.m_121945_(side), oppositeSide);
            if (neighbor == null || !neighbor.inputsEnergy(oppositeSide)) {
                continue;
            }

            // Each neighbour is offered only the amperes not yet taken, and its return value is
            // counted as amperes accepted.
            amperesUsed += neighbor.acceptEnergyFromNetwork(oppositeSide, outputVoltage, outputAmperes - amperesUsed);
            if (amperesUsed >= outputAmperes) {
                break;
            }
        }

        if (amperesUsed > 0L) {
            // Energy is removed only for accepted amperes; 2 amperes at 32 V drains 64 EU.
            changeEnergy(-amperesUsed * outputVoltage);
        }

        return amperesUsed;
    }

    private GenerationStatus calculateGenerationStatus(Level level, BlockPos pos) {
        GenerationStatus.DimensionState dimensionState = resolveDimensionState(level);
        double dimensionMultiplier = GTSolarConfig.dimensionMultiplier(level.m_46472_().m_135782_());
        // Whether the dimension is enabled depends on this configured multiplier, not on the
        // dimension state enum.
        int dimensionPercent = toPercent(dimensionMultiplier);
        GenerationStatus.WeatherState weatherState = resolveWeatherState(level, pos);
        GenerationStatus.TimeState timeState = resolveTimeState(level);
        SolarPanelTier tier = SolarPanelTier.fromBlock(m_58900_().m_60734_());
        double timeMultiplier = getTimeMultiplier(tier, timeState);
        int timeFactorPercent = toPercent(timeMultiplier);
        double weatherMultiplier = getWeatherMultiplier(weatherState);
        int weatherPercent = toPercent(weatherMultiplier);
        double biomeMultiplier = GTSolarConfig.biomeMultiplier(resolveBiomeId(level, pos));
        int biomePercent = toPercent(biomeMultiplier);
        double modulesMultiplier = 1.0D;
        long baseGeneration = tier.generationPerTick();
        // Maximum generation leaves out time, sky and weather; base 32 with dimension 1.0 and
        // biome 1.5 gives 48.
        long maxGeneration = applyMultiplier(baseGeneration, dimensionMultiplier * biomeMultiplier * modulesMultiplier);
        // A zero, negative or non-finite dimension multiplier disables the panel: generation is
        // zero and dimensionEnabled is false, though the base generation is still reported.
        if (dimensionMultiplier <= 0.0D || !Double.isFinite(dimensionMultiplier)) {
            return new GenerationStatus(
                baseGeneration, maxGeneration, 0L, false, weatherState, dimensionState, dimensionPercent, false, timeState, timeFactorPercent, weatherPercent,
                biomePercent, MODULES_PERCENT, GenerationStatus.ObstacleState.NOT_APPLICABLE, 0, INTEGRITY_PERCENT
            );
        }

        // A tier without base generation reports zero for every amount and no total percent, but
        // stays dimension-enabled.
        if (baseGeneration <= 0L) {
            return new GenerationStatus(
                0L, 0L, 0L, false, weatherState, dimensionState, dimensionPercent, true, timeState, timeFactorPercent, weatherPercent,
                biomePercent, MODULES_PERCENT, GenerationStatus.ObstacleState.NOT_APPLICABLE, 0, INTEGRITY_PERCENT
            );
        }

        // The sky scan starts one block above the panel, so the panel's own block is never
        // counted.
        SkyBlockResult skyResult = checkSkyPath(level, pos.m_7494_());
        double skyMultiplier = switch (skyResult) {
            case CLEAR -> 1.0D;
            case TRANSPARENT_BLOCK -> GTSolarConfig.glassMultiplier();
            case OPAQUE_BLOCK -> 0.0D;
        };
        // All factors multiply; base 32 with dimension 1.0, time 1.0, clear sky, rain 0.5 and
        // biome 1.0 gives 16 EU per tick and a total of 50 percent.
        double combinedMultiplier = dimensionMultiplier * timeMultiplier * skyMultiplier * weatherMultiplier
            * biomeMultiplier * modulesMultiplier;
        long generation = applyMultiplier(baseGeneration, combinedMultiplier);
        // Active means at least 1 EU per tick after flooring, so a raw result of 0.9 EU is
        // inactive.
        boolean active = generation >= 1L;
        int totalPercent = toPercent(combinedMultiplier);
        GenerationStatus.ObstacleState obstacleState = switch (skyResult) {
            case CLEAR -> GenerationStatus.ObstacleState.CLEAR;
            case TRANSPARENT_BLOCK -> GenerationStatus.ObstacleState.TRANSPARENT;
            case OPAQUE_BLOCK -> GenerationStatus.ObstacleState.BLOCKED;
        };

        return new GenerationStatus(
            baseGeneration, maxGeneration, generation, active, weatherState, dimensionState, dimensionPercent, true, timeState, timeFactorPercent, weatherPercent,
            biomePercent, MODULES_PERCENT, obstacleState, totalPercent, INTEGRITY_PERCENT
        );
    }

    private static ResourceLocation resolveBiomeId(Level level, BlockPos pos) {
        // The biome key may be absent, in which case null is passed to the biome multiplier
        // lookup.
        var biomeKey = level.m_204166_(pos).m_203543_();
        return biomeKey.map(resourceKey -> resourceKey.m_135782_()).orElse(null);
    }

    private static GenerationStatus.WeatherState resolveWeatherState(Level level, BlockPos pos) {
        // Thunder takes precedence over rain.
        if (level.m_46470_()) {
            return GenerationStatus.WeatherState.THUNDER;
        }

        // Rain counts if it falls at either the panel or the block above it.
        if (level.m_46758_(pos.m_7494_()) || level.m_46758_(pos)) {
            return GenerationStatus.WeatherState.RAIN;
        }

        return GenerationStatus.WeatherState.SUNNY;
    }

    private static GenerationStatus.DimensionState resolveDimensionState(Level level) {
        if (level.m_46472_() == Level.f_46428_) {
            return GenerationStatus.DimensionState.OVERWORLD;
        }
        if (level.m_46472_() == Level.f_46429_) {
            return GenerationStatus.DimensionState.NETHER;
        }
        if (level.m_46472_() == Level.f_46430_) {
            return GenerationStatus.DimensionState.END;
        }
        return GenerationStatus.DimensionState.OTHER;
    }

    private static GenerationStatus.TimeState resolveTimeState(Level level) {
        // Day time is reduced modulo 24000 to a position within the current day.
        long dayTime = level.m_46468_() % 24000L;
        // The level's own daytime flag decides night first; only during reported daytime do the
        // tick ranges pick a phase, so 6000 gives DAY and 12000 gives EVENING.
        if (!level.m_46461_()) {
            return GenerationStatus.TimeState.NIGHT;
        }
        // The morning range wraps past the end of the cycle, so 19000 and 1000 both count as
        // MORNING when the level reports day.
        if (dayTime < 2000L || dayTime >= 18000L) {
            return GenerationStatus.TimeState.MORNING;
        }
        if (dayTime < 10000L) {
            return GenerationStatus.TimeState.DAY;
        }
        return GenerationStatus.TimeState.EVENING;
    }

    private static double getWeatherMultiplier(GenerationStatus.WeatherState weatherState) {
        return switch (weatherState) {
            case SUNNY -> 1.0D;
            case RAIN -> GTSolarConfig.rainMultiplier();
            case THUNDER -> GTSolarConfig.thunderMultiplier();
        };
    }

    private static int toPercent(double multiplier) {
        // Zero, negative and non-finite multipliers show as 0 percent.
        if (multiplier <= 0.0D || !Double.isFinite(multiplier)) {
            return 0;
        }

        // Rounded to the nearest percent, so 0.456 becomes 46; very large values saturate at
        // Integer.MAX_VALUE.
        double percent = multiplier * 100.0D;
        if (!Double.isFinite(percent) || percent >= Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }

        return (int) Math.round(percent);
    }

    private static double getTimeMultiplier(SolarPanelTier tier, GenerationStatus.TimeState timeState) {
        return switch (timeState) {
            case MORNING -> tier.morningMultiplier();
            case DAY -> tier.dayMultiplier();
            case EVENING -> tier.eveningMultiplier();
            case NIGHT -> tier.nightMultiplier();
        };
    }

    private static long applyMultiplier(long value, double multiplier) {
        // A non-positive value or a non-positive or non-finite multiplier gives no generation.
        if (value <= 0L || multiplier <= 0.0D || !Double.isFinite(multiplier)) {
            return 0L;
        }

        // The result is floored, so 8 × 0.45 = 3.6 yields 3, and it saturates at Long.MAX_VALUE
        // instead of overflowing.
        double result = value * multiplier;
        if (!Double.isFinite(result) || result >= Long.MAX_VALUE) {
            return Long.MAX_VALUE;
        }

        return (long) Math.floor(result);
    }

    private SkyBlockResult checkSkyPath(Level level, BlockPos startPos) {
        // Scans the single column above the panel up to the level's build height limit.
        boolean transparentFound = false;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        int topY = level.m_151558_();
        for (int y = startPos.m_123342_(); y < topY; y++) {
            cursor.m_122178_(startPos.m_123341_(), y, startPos.m_123343_());
            BlockState checkState = level.m_8055_(cursor);
            // Air is ignored.
            if (checkState.m_60795_()) {
                continue;
            }

            // Any block that blocks light at all makes the path opaque and ends the scan; blocks
            // that block no light only mark the path transparent.
            int lightBlock = checkState.m_60739_(level, cursor);
            if (lightBlock != 0) {
                return SkyBlockResult.OPAQUE_BLOCK;
            }

            transparentFound = true;
        }

        return transparentFound ? SkyBlockResult.TRANSPARENT_BLOCK : SkyBlockResult.CLEAR;
    }

    /**
     * Outcome of the column scan, mapped both to the sky multiplier and to the reported obstacle
     * state.
     */
    private enum SkyBlockResult {
        CLEAR,
        TRANSPARENT_BLOCK,
        OPAQUE_BLOCK
    }

    @Override
    public Component m_5446_() {
        // The title uses the current block's translation key, so each tier shows its own name.
        return Component.m_237115_(m_58900_().m_60734_().m_7705_());
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
        // The menu is built from the window id, the player inventory and this block's position.
        return new SolarPanelMenu(id, inventory, f_58858_);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A missing key reads as 0, and the loaded value is clamped to the capacity of the current
        // tier.
        energyStored = tag.m_128454_("EnergyStored");
        long capacity = getEnergyCapacity();
        if (energyStored > capacity) {
            energyStored = capacity;
        }

        // Without a saved overdrive flag, fall back to the legacy output amperage limit.
        if (tag.m_128441_("OverdriveEnabled")) {
            overdriveEnabled = tag.m_128471_("OverdriveEnabled");
        } else {
            // A missing limit also reads as 0, so such data loads with overdrive off.
            overdriveEnabled = tag.m_128451_("OutputLimitAmperage") > 1;
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        // Only energy and the overdrive flag are saved; status fields are rebuilt on the first
        // server tick because lastGenerationCheckTick starts at -1.
        super.m_183515_(tag);
        tag.m_128356_("EnergyStored", energyStored);
        tag.m_128379_("OverdriveEnabled", overdriveEnabled);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // Invalidating both optionals tells holders of the energy capabilities that this panel is
        // gone.
        energyContainer.invalidate();
        energyInfoProvider.invalidate();
    }

    @NotNull
    @Override
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // The side is ignored for both energy capabilities; direction is enforced by inputsEnergy
        // and outputsEnergy.
        if (cap == GTCapability.CAPABILITY_ENERGY_CONTAINER) {
            return GTCapability.CAPABILITY_ENERGY_CONTAINER.orEmpty(cap, energyContainer);
        }
        if (cap == GTCapability.CAPABILITY_ENERGY_INFO_PROVIDER) {
            return GTCapability.CAPABILITY_ENERGY_INFO_PROVIDER.orEmpty(cap, energyInfoProvider);
        }
        return super.getCapability(cap, side);
    }

    @Override
    public long acceptEnergyFromNetwork(Direction side, long voltage, long amperage) {
        // Refuses all incoming energy by accepting zero amperes on every side.
        return 0L;
    }

    @Override
    public boolean inputsEnergy(Direction side) {
        return false;
    }

    @Override
    public boolean outputsEnergy(Direction side) {
        // Only the bottom face outputs, matching the single side pushEnergyToNeighbors uses.
        return side == Direction.DOWN;
    }

    @Override
    public long changeEnergy(long differenceAmount) {
        // Overflow in the addition saturates instead of wrapping, then the result is clamped to
        // zero and capacity; the return is the change actually applied, so 900 stored with
        // capacity 1000 and +300 stores 1000 and returns 100.
        long oldEnergy = energyStored;
        long newEnergy;
        try {
            newEnergy = Math.addExact(oldEnergy, differenceAmount);
        } catch (ArithmeticException ignored) {
            newEnergy = differenceAmount > 0 ? Long.MAX_VALUE : Long.MIN_VALUE;
        }

        long capacity = getEnergyCapacity();
        if (newEnergy > capacity) {
            newEnergy = capacity;
        }
        if (newEnergy < 0L) {
            newEnergy = 0L;
        }

        energyStored = newEnergy;

        // Marked changed only when the stored amount actually moved.
        if (oldEnergy != newEnergy) {
            m_6596_();
        }
        return newEnergy - oldEnergy;
    }

    @Override
    public long getEnergyStored() {
        return energyStored;
    }

    @Override
    public long getEnergyCapacity() {
        // Capacity is the tier buffer of the current block and is not stored.
        return SolarPanelTier.fromBlock(m_58900_().m_60734_()).buffer();
    }

    @Override
    public long getOutputAmperage() {
        SolarPanelTier tier = SolarPanelTier.fromBlock(m_58900_().m_60734_());
        // Overdrive switches between the tier's two amperage limits.
        return overdriveEnabled ? tier.overdriveOutputAmperage() : tier.baseOutputAmperage();
    }

    @Override
    public long getOutputVoltage() {
        return SolarPanelTier.fromBlock(m_58900_().m_60734_()).outputVoltage();
    }

    @Override
    public long getInputAmperage() {
        // The panel reports no input amperage or voltage, matching inputsEnergy returning false.
        return 0L;
    }

    @Override
    public long getInputVoltage() {
        return 0L;
    }
}
