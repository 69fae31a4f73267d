/*
 * Lists seven solar panel tiers and gives each its generation, buffer, output voltage, base and
 * overdrive amperage, and four time-of-day multipliers. The enum has no fields, so each value is
 * looked up on every call. fromBlock maps a panel block to its tier by comparing references. Each
 * getter first asks GTSolarConfig.clientRuntimeTier for a settings snapshot keyed by the tier's
 * ordinal. If one exists, the getter returns the snapshot's value; otherwise it falls through to
 * the matching per-tier GTSolarConfig accessor.
 */
package com.bellefen;

import com.bellefen.config.GTSolarConfig;
import com.bellefen.config.GTSolarConfigSnapshot;
import com.bellefen.registry.ModBlocks;

import net.minecraft.world.level.block.Block;

/**
 * Constant order matters: ordinal() is the key passed to clientRuntimeTier, so reordering or
 * inserting tiers changes which snapshot each tier reads.
 */
public enum SolarPanelTier {
    LV,
    MV,
    HV,
    EV,
    IV,
    LUV,
    ZPM;

    /**
     * Compares against each registered panel block from MV up to ZPM. Anything else falls through
     * to LV, including the LV panel and any unrelated block, so no block is rejected. Example: the
     * HV panel block fails the MV test, matches the HV test and returns HV.
     */
    public static SolarPanelTier fromBlock(Block block) {
        if (block == ModBlocks.SOLAR_PANEL_MV.get()) {
            return MV;
        }
        if (block == ModBlocks.SOLAR_PANEL_HV.get()) {
            return HV;
        }
        if (block == ModBlocks.SOLAR_PANEL_EV.get()) {
            return EV;
        }
        if (block == ModBlocks.SOLAR_PANEL_IV.get()) {
            return IV;
        }
        if (block == ModBlocks.SOLAR_PANEL_LUV.get()) {
            return LUV;
        }
        if (block == ModBlocks.SOLAR_PANEL_ZPM.get()) {
            return ZPM;
        }
        return LV;
    }

    public long generationPerTick() {
        // A non-null snapshot supplies this value outright; only a null result reaches the switch
        // below.
        GTSolarConfigSnapshot.TierSettings snapshot = GTSolarConfig.clientRuntimeTier(ordinal());
        if (snapshot != null) {
            return snapshot.generationPerTick();
        }

        // This is an exhaustive switch expression over all seven constants with no default, so
        // adding a tier without a case here fails to compile.
        return switch (this) {
            case LV -> GTSolarConfig.lvGenerationPerTick();
            case MV -> GTSolarConfig.mvGenerationPerTick();
            case HV -> GTSolarConfig.hvGenerationPerTick();
            case EV -> GTSolarConfig.evGenerationPerTick();
            case IV -> GTSolarConfig.ivGenerationPerTick();
            case LUV -> GTSolarConfig.luvGenerationPerTick();
            case ZPM -> GTSolarConfig.zpmGenerationPerTick();
        };
    }

    /**
     * Uses the same two-step lookup as generationPerTick: the snapshot first, then this tier's
     * buffer accessor.
     */
    public long buffer() {
        GTSolarConfigSnapshot.TierSettings snapshot = GTSolarConfig.clientRuntimeTier(ordinal());
        if (snapshot != null) {
            return snapshot.buffer();
        }

        return switch (this) {
            case LV -> GTSolarConfig.lvBuffer();
            case MV -> GTSolarConfig.mvBuffer();
            case HV -> GTSolarConfig.hvBuffer();
            case EV -> GTSolarConfig.evBuffer();
            case IV -> GTSolarConfig.ivBuffer();
            case LUV -> GTSolarConfig.luvBuffer();
            case ZPM -> GTSolarConfig.zpmBuffer();
        };
    }

    /**
     * The voltage is a long and is resolved in the same way: the snapshot for this ordinal, else
     * the tier's config accessor.
     */
    public long outputVoltage() {
        GTSolarConfigSnapshot.TierSettings snapshot = GTSolarConfig.clientRuntimeTier(ordinal());
        if (snapshot != null) {
            return snapshot.outputVoltage();
        }

        return switch (this) {
            case LV -> GTSolarConfig.lvOutputVoltage();
            case MV -> GTSolarConfig.mvOutputVoltage();
            case HV -> GTSolarConfig.hvOutputVoltage();
            case EV -> GTSolarConfig.evOutputVoltage();
            case IV -> GTSolarConfig.ivOutputVoltage();
            case LUV -> GTSolarConfig.luvOutputVoltage();
            case ZPM -> GTSolarConfig.zpmOutputVoltage();
        };
    }

    /**
     * Base and overdrive amperage are separate settings per tier; this enum only supplies both,
     * and nothing here chooses between them.
     */
    public long baseOutputAmperage() {
        GTSolarConfigSnapshot.TierSettings snapshot = GTSolarConfig.clientRuntimeTier(ordinal());
        if (snapshot != null) {
            return snapshot.baseOutputAmperage();
        }

        return switch (this) {
            case LV -> GTSolarConfig.lvBaseOutputAmperage();
            case MV -> GTSolarConfig.mvBaseOutputAmperage();
            case HV -> GTSolarConfig.hvBaseOutputAmperage();
            case EV -> GTSolarConfig.evBaseOutputAmperage();
            case IV -> GTSolarConfig.ivBaseOutputAmperage();
            case LUV -> GTSolarConfig.luvBaseOutputAmperage();
            case ZPM -> GTSolarConfig.zpmBaseOutputAmperage();
        };
    }

    /**
     * Overdrive amperage follows the same lookup as the base amperage, reading its own field from
     * the snapshot or config.
     */
    public long overdriveOutputAmperage() {
        GTSolarConfigSnapshot.TierSettings snapshot = GTSolarConfig.clientRuntimeTier(ordinal());
        if (snapshot != null) {
            return snapshot.overdriveOutputAmperage();
        }

        return switch (this) {
            case LV -> GTSolarConfig.lvOverdriveOutputAmperage();
            case MV -> GTSolarConfig.mvOverdriveOutputAmperage();
            case HV -> GTSolarConfig.hvOverdriveOutputAmperage();
            case EV -> GTSolarConfig.evOverdriveOutputAmperage();
            case IV -> GTSolarConfig.ivOverdriveOutputAmperage();
            case LUV -> GTSolarConfig.luvOverdriveOutputAmperage();
            case ZPM -> GTSolarConfig.zpmOverdriveOutputAmperage();
        };
    }

    /**
     * The multipliers are doubles, unlike the long-valued getters above. Each of the four (night,
     * morning, day, evening) does its own clientRuntimeTier lookup, so one call never caches the
     * snapshot for the others.
     */
    public double nightMultiplier() {
        GTSolarConfigSnapshot.TierSettings snapshot = GTSolarConfig.clientRuntimeTier(ordinal());
        if (snapshot != null) {
            return snapshot.nightMultiplier();
        }

        return switch (this) {
            case LV -> GTSolarConfig.lvNightMultiplier();
            case MV -> GTSolarConfig.mvNightMultiplier();
            case HV -> GTSolarConfig.hvNightMultiplier();
            case EV -> GTSolarConfig.evNightMultiplier();
            case IV -> GTSolarConfig.ivNightMultiplier();
            case LUV -> GTSolarConfig.luvNightMultiplier();
            case ZPM -> GTSolarConfig.zpmNightMultiplier();
        };
    }

    /**
     * Morning multiplier: the snapshot value when one exists for this ordinal, otherwise the
     * tier's morning setting.
     */
    public double morningMultiplier() {
        GTSolarConfigSnapshot.TierSettings snapshot = GTSolarConfig.clientRuntimeTier(ordinal());
        if (snapshot != null) {
            return snapshot.morningMultiplier();
        }

        return switch (this) {
            case LV -> GTSolarConfig.lvMorningMultiplier();
            case MV -> GTSolarConfig.mvMorningMultiplier();
            case HV -> GTSolarConfig.hvMorningMultiplier();
            case EV -> GTSolarConfig.evMorningMultiplier();
            case IV -> GTSolarConfig.ivMorningMultiplier();
            case LUV -> GTSolarConfig.luvMorningMultiplier();
            case ZPM -> GTSolarConfig.zpmMorningMultiplier();
        };
    }

    /**
     * Day multiplier, resolved with the same snapshot-then-config order.
     */
    public double dayMultiplier() {
        GTSolarConfigSnapshot.TierSettings snapshot = GTSolarConfig.clientRuntimeTier(ordinal());
        if (snapshot != null) {
            return snapshot.dayMultiplier();
        }

        return switch (this) {
            case LV -> GTSolarConfig.lvDayMultiplier();
            case MV -> GTSolarConfig.mvDayMultiplier();
            case HV -> GTSolarConfig.hvDayMultiplier();
            case EV -> GTSolarConfig.evDayMultiplier();
            case IV -> GTSolarConfig.ivDayMultiplier();
            case LUV -> GTSolarConfig.luvDayMultiplier();
            case ZPM -> GTSolarConfig.zpmDayMultiplier();
        };
    }

    /**
     * This is the last time-of-day multiplier; as with the others, the snapshot value wins over
     * the per-tier GTSolarConfig evening setting.
     */
    public double eveningMultiplier() {
        GTSolarConfigSnapshot.TierSettings snapshot = GTSolarConfig.clientRuntimeTier(ordinal());
        if (snapshot != null) {
            return snapshot.eveningMultiplier();
        }

        return switch (this) {
            case LV -> GTSolarConfig.lvEveningMultiplier();
            case MV -> GTSolarConfig.mvEveningMultiplier();
            case HV -> GTSolarConfig.hvEveningMultiplier();
            case EV -> GTSolarConfig.evEveningMultiplier();
            case IV -> GTSolarConfig.ivEveningMultiplier();
            case LUV -> GTSolarConfig.luvEveningMultiplier();
            case ZPM -> GTSolarConfig.zpmEveningMultiplier();
        };
    }
}
