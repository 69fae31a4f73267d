/*
 * Declares the solar panel settings as a Forge config spec and serves them through static getters.
 * The static block builds one Common instance, which registers every value with a shared builder
 * section by section, and only then builds SPEC from that builder. Per-tier energy numbers and
 * time-of-day multipliers are always read from the loaded config. Glass, weather, biome and
 * dimension lookups first check a volatile snapshot set by setClientRuntimeSnapshot, and use the
 * config only when no snapshot is installed. Override lists hold namespace:path=value strings:
 * isValidMultiplierOverride checks each list element, and each lookup parses the entries again.
 */
package com.bellefen.config;

import com.gregtechceu.gtceu.api.GTValues;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Has no instance state. Every member is static, so all callers share the same COMMON handles and
 * the same runtime snapshot.
 */
public class GTSolarConfig {

    /**
     * Upper bound for biome multipliers. The default_biome range, the list validator and the
     * re-check inside biomeMultiplier all use it, so a value accepted at load time is also
     * accepted at lookup time.
     */
    private static final double MAX_BIOME_MULTIPLIER = 10.0;
    /**
     * Upper bound for dimension multipliers. It is used by the default range, the list validator
     * and the re-check in dimensionMultiplier, in the same way as the biome limit.
     */
    private static final double MAX_DIMENSION_MULTIPLIER = 10.0;

    /**
     * The spec built from every value defined in Common. This is the object that gets registered
     * with Forge so the values can be loaded from the config file.
     */
    public static final ForgeConfigSpec SPEC;
    /**
     * Holds the handles to every defined value. The static getters call get() on these handles
     * instead of caching numbers, so they return whatever the loaded config currently holds.
     */
    public static final Common COMMON;
    // When installed, takes precedence over the local config for weather, biome, dimension and tier values.
    private static volatile GTSolarConfigSnapshot clientRuntimeSnapshot;

    static {
        // Common must be constructed before build() is called, because the spec contains only the
        // values defined on the builder up to that point.
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        COMMON = new Common(builder);
        SPEC = builder.build();
    }

    /**
     * Defines one section per tier from LV to ZPM, then a multipliers section and a dimensions
     * section. The field handles stay readable after construction.
     */
    public static class Common {
        /**
         * Each tier repeats the same five long settings, each limited to [0, Long.MAX_VALUE]. The
         * matching static getters read them directly from the config, with no snapshot override.
         */
        public final ForgeConfigSpec.LongValue lvGenerationPerTick;
        public final ForgeConfigSpec.LongValue lvBuffer;
        public final ForgeConfigSpec.LongValue lvOutputVoltage;
        public final ForgeConfigSpec.LongValue lvBaseOutputAmperage;
        public final ForgeConfigSpec.LongValue lvOverdriveOutputAmperage;

        public final ForgeConfigSpec.LongValue mvGenerationPerTick;
        public final ForgeConfigSpec.LongValue mvBuffer;
        public final ForgeConfigSpec.LongValue mvOutputVoltage;
        public final ForgeConfigSpec.LongValue mvBaseOutputAmperage;
        public final ForgeConfigSpec.LongValue mvOverdriveOutputAmperage;

        public final ForgeConfigSpec.LongValue hvGenerationPerTick;
        public final ForgeConfigSpec.LongValue hvBuffer;
        public final ForgeConfigSpec.LongValue hvOutputVoltage;
        public final ForgeConfigSpec.LongValue hvBaseOutputAmperage;
        public final ForgeConfigSpec.LongValue hvOverdriveOutputAmperage;

        public final ForgeConfigSpec.LongValue evGenerationPerTick;
        public final ForgeConfigSpec.LongValue evBuffer;
        public final ForgeConfigSpec.LongValue evOutputVoltage;
        public final ForgeConfigSpec.LongValue evBaseOutputAmperage;
        public final ForgeConfigSpec.LongValue evOverdriveOutputAmperage;

        public final ForgeConfigSpec.LongValue ivGenerationPerTick;
        public final ForgeConfigSpec.LongValue ivBuffer;
        public final ForgeConfigSpec.LongValue ivOutputVoltage;
        public final ForgeConfigSpec.LongValue ivBaseOutputAmperage;
        public final ForgeConfigSpec.LongValue ivOverdriveOutputAmperage;

        public final ForgeConfigSpec.LongValue luvGenerationPerTick;
        public final ForgeConfigSpec.LongValue luvBuffer;
        public final ForgeConfigSpec.LongValue luvOutputVoltage;
        public final ForgeConfigSpec.LongValue luvBaseOutputAmperage;
        public final ForgeConfigSpec.LongValue luvOverdriveOutputAmperage;

        public final ForgeConfigSpec.LongValue zpmGenerationPerTick;
        public final ForgeConfigSpec.LongValue zpmBuffer;
        public final ForgeConfigSpec.LongValue zpmOutputVoltage;
        public final ForgeConfigSpec.LongValue zpmBaseOutputAmperage;
        public final ForgeConfigSpec.LongValue zpmOverdriveOutputAmperage;

        /**
         * Glass, rain and thunder are single values shared by all tiers, each limited to [0, 1].
         * At runtime the snapshot may supply them instead of these handles.
         */
        public final ForgeConfigSpec.DoubleValue glassMultiplier;
        public final ForgeConfigSpec.DoubleValue rainMultiplier;
        public final ForgeConfigSpec.DoubleValue thunderMultiplier;

        /**
         * Each tier has four time-of-day multipliers. Morning, day and evening may go up to
         * GTSolarConfigSnapshot.MAX_MULTIPLIER, while night is capped at 1.0.
         */
        public final ForgeConfigSpec.DoubleValue lvMorningMultiplier;
        public final ForgeConfigSpec.DoubleValue lvDayMultiplier;
        public final ForgeConfigSpec.DoubleValue lvEveningMultiplier;
        public final ForgeConfigSpec.DoubleValue lvNightMultiplier;

        public final ForgeConfigSpec.DoubleValue mvMorningMultiplier;
        public final ForgeConfigSpec.DoubleValue mvDayMultiplier;
        public final ForgeConfigSpec.DoubleValue mvEveningMultiplier;
        public final ForgeConfigSpec.DoubleValue mvNightMultiplier;

        public final ForgeConfigSpec.DoubleValue hvMorningMultiplier;
        public final ForgeConfigSpec.DoubleValue hvDayMultiplier;
        public final ForgeConfigSpec.DoubleValue hvEveningMultiplier;
        public final ForgeConfigSpec.DoubleValue hvNightMultiplier;

        public final ForgeConfigSpec.DoubleValue evMorningMultiplier;
        public final ForgeConfigSpec.DoubleValue evDayMultiplier;
        public final ForgeConfigSpec.DoubleValue evEveningMultiplier;
        public final ForgeConfigSpec.DoubleValue evNightMultiplier;

        public final ForgeConfigSpec.DoubleValue ivMorningMultiplier;
        public final ForgeConfigSpec.DoubleValue ivDayMultiplier;
        public final ForgeConfigSpec.DoubleValue ivEveningMultiplier;
        public final ForgeConfigSpec.DoubleValue ivNightMultiplier;

        public final ForgeConfigSpec.DoubleValue luvMorningMultiplier;
        public final ForgeConfigSpec.DoubleValue luvDayMultiplier;
        public final ForgeConfigSpec.DoubleValue luvEveningMultiplier;
        public final ForgeConfigSpec.DoubleValue luvNightMultiplier;

        public final ForgeConfigSpec.DoubleValue zpmMorningMultiplier;
        public final ForgeConfigSpec.DoubleValue zpmDayMultiplier;
        public final ForgeConfigSpec.DoubleValue zpmEveningMultiplier;
        public final ForgeConfigSpec.DoubleValue zpmNightMultiplier;

        /**
         * The biome default and its override list are defined inside the multipliers section, not
         * in a section of their own.
         */
        public final ForgeConfigSpec.DoubleValue defaultBiomeMultiplier;
        public final ForgeConfigSpec.ConfigValue<List<? extends String>> biomeMultiplierOverrides;

        /**
         * The dimension default and its override list live in the dimensions section under the
         * keys default_multiplier and multiplier_overrides.
         */
        public final ForgeConfigSpec.DoubleValue defaultDimensionMultiplier;
        public final ForgeConfigSpec.ConfigValue<List<? extends String>> dimensionMultiplierOverrides;

        /**
         * Every push is matched by a pop before the next push. The key names generation_per_tick,
         * buffer and so on repeat in every tier section, so an unbalanced push would nest one tier
         * inside another and change the file layout.
         */
        Common(ForgeConfigSpec.Builder builder) {
            builder.push("solar_panel_lv");
            // By default a panel generates one tier voltage per tick, V[tier] EU. Its output
            // voltage defaults to the same V[tier], so generation and packet size start out equal.
            this.lvGenerationPerTick = builder.comment("EU generated per tick when the panel is active.")
                .defineInRange("generation_per_tick", GTValues.V[GTValues.LV], 0L, Long.MAX_VALUE);
            // The default buffer is 400 times V[tier]. At the default generation of V[tier] EU per
            // tick, an empty buffer with no output fills in exactly 400 ticks.
            this.lvBuffer = builder.comment("Maximum EU stored in the internal buffer.")
                .defineInRange("buffer", GTValues.V[GTValues.LV] * 400L, 0L, Long.MAX_VALUE);
            this.lvOutputVoltage = builder.comment("Output voltage per packet.")
                .defineInRange("output_voltage", GTValues.V[GTValues.LV], 0L, Long.MAX_VALUE);
            // The default base amperage is 1 and the overdrive amperage is 2. With the default
            // voltage, overdrive therefore allows up to twice the tier voltage per tick, which is
            // double the default generation.
            this.lvBaseOutputAmperage = builder.comment("Output amperage per tick in Base mode.")
                .defineInRange("base_output_amperage", 1L, 0L, Long.MAX_VALUE);
            this.lvOverdriveOutputAmperage = builder.comment("Output amperage per tick in Overdrive mode.")
                .defineInRange("overdrive_output_amperage", 2L, 0L, Long.MAX_VALUE);
            builder.pop();

            // Same five settings as LV, keyed by GTValues.MV. Every tier section below follows
            // this pattern, changing only the tier index.
            builder.push("solar_panel_mv");
            this.mvGenerationPerTick = builder.comment("EU generated per tick when the panel is active.")
                .defineInRange("generation_per_tick", GTValues.V[GTValues.MV], 0L, Long.MAX_VALUE);
            this.mvBuffer = builder.comment("Maximum EU stored in the internal buffer.")
                .defineInRange("buffer", GTValues.V[GTValues.MV] * 400L, 0L, Long.MAX_VALUE);
            this.mvOutputVoltage = builder.comment("Output voltage per packet.")
                .defineInRange("output_voltage", GTValues.V[GTValues.MV], 0L, Long.MAX_VALUE);
            this.mvBaseOutputAmperage = builder.comment("Output amperage per tick in Base mode.")
                .defineInRange("base_output_amperage", 1L, 0L, Long.MAX_VALUE);
            this.mvOverdriveOutputAmperage = builder.comment("Output amperage per tick in Overdrive mode.")
                .defineInRange("overdrive_output_amperage", 2L, 0L, Long.MAX_VALUE);
            builder.pop();

            builder.push("solar_panel_hv");
            this.hvGenerationPerTick = builder.comment("EU generated per tick when the panel is active.")
                .defineInRange("generation_per_tick", GTValues.V[GTValues.HV], 0L, Long.MAX_VALUE);
            this.hvBuffer = builder.comment("Maximum EU stored in the internal buffer.")
                .defineInRange("buffer", GTValues.V[GTValues.HV] * 400L, 0L, Long.MAX_VALUE);
            this.hvOutputVoltage = builder.comment("Output voltage per packet.")
                .defineInRange("output_voltage", GTValues.V[GTValues.HV], 0L, Long.MAX_VALUE);
            this.hvBaseOutputAmperage = builder.comment("Output amperage per tick in Base mode.")
                .defineInRange("base_output_amperage", 1L, 0L, Long.MAX_VALUE);
            this.hvOverdriveOutputAmperage = builder.comment("Output amperage per tick in Overdrive mode.")
                .defineInRange("overdrive_output_amperage", 2L, 0L, Long.MAX_VALUE);
            builder.pop();

            builder.push("solar_panel_ev");
            this.evGenerationPerTick = builder.comment("EU generated per tick when the panel is active.")
                .defineInRange("generation_per_tick", GTValues.V[GTValues.EV], 0L, Long.MAX_VALUE);
            this.evBuffer = builder.comment("Maximum EU stored in the internal buffer.")
                .defineInRange("buffer", GTValues.V[GTValues.EV] * 400L, 0L, Long.MAX_VALUE);
            this.evOutputVoltage = builder.comment("Output voltage per packet.")
                .defineInRange("output_voltage", GTValues.V[GTValues.EV], 0L, Long.MAX_VALUE);
            this.evBaseOutputAmperage = builder.comment("Output amperage per tick in Base mode.")
                .defineInRange("base_output_amperage", 1L, 0L, Long.MAX_VALUE);
            this.evOverdriveOutputAmperage = builder.comment("Output amperage per tick in Overdrive mode.")
                .defineInRange("overdrive_output_amperage", 2L, 0L, Long.MAX_VALUE);
            builder.pop();

            builder.push("solar_panel_iv");
            this.ivGenerationPerTick = builder.comment("EU generated per tick when the panel is active.")
                .defineInRange("generation_per_tick", GTValues.V[GTValues.IV], 0L, Long.MAX_VALUE);
            this.ivBuffer = builder.comment("Maximum EU stored in the internal buffer.")
                .defineInRange("buffer", GTValues.V[GTValues.IV] * 400L, 0L, Long.MAX_VALUE);
            this.ivOutputVoltage = builder.comment("Output voltage per packet.")
                .defineInRange("output_voltage", GTValues.V[GTValues.IV], 0L, Long.MAX_VALUE);
            this.ivBaseOutputAmperage = builder.comment("Output amperage per tick in Base mode.")
                .defineInRange("base_output_amperage", 1L, 0L, Long.MAX_VALUE);
            this.ivOverdriveOutputAmperage = builder.comment("Output amperage per tick in Overdrive mode.")
                .defineInRange("overdrive_output_amperage", 2L, 0L, Long.MAX_VALUE);
            builder.pop();

            builder.push("solar_panel_luv");
            this.luvGenerationPerTick = builder.comment("EU generated per tick when the panel is active.")
                .defineInRange("generation_per_tick", GTValues.V[GTValues.LuV], 0L, Long.MAX_VALUE);
            this.luvBuffer = builder.comment("Maximum EU stored in the internal buffer.")
                .defineInRange("buffer", GTValues.V[GTValues.LuV] * 400L, 0L, Long.MAX_VALUE);
            this.luvOutputVoltage = builder.comment("Output voltage per packet.")
                .defineInRange("output_voltage", GTValues.V[GTValues.LuV], 0L, Long.MAX_VALUE);
            this.luvBaseOutputAmperage = builder.comment("Output amperage per tick in Base mode.")
                .defineInRange("base_output_amperage", 1L, 0L, Long.MAX_VALUE);
            this.luvOverdriveOutputAmperage = builder.comment("Output amperage per tick in Overdrive mode.")
                .defineInRange("overdrive_output_amperage", 2L, 0L, Long.MAX_VALUE);
            builder.pop();

            builder.push("solar_panel_zpm");
            this.zpmGenerationPerTick = builder.comment("EU generated per tick when the panel is active.")
                .defineInRange("generation_per_tick", GTValues.V[GTValues.ZPM], 0L, Long.MAX_VALUE);
            this.zpmBuffer = builder.comment("Maximum EU stored in the internal buffer.")
                .defineInRange("buffer", GTValues.V[GTValues.ZPM] * 400L, 0L, Long.MAX_VALUE);
            this.zpmOutputVoltage = builder.comment("Output voltage per packet.")
                .defineInRange("output_voltage", GTValues.V[GTValues.ZPM], 0L, Long.MAX_VALUE);
            this.zpmBaseOutputAmperage = builder.comment("Output amperage per tick in Base mode.")
                .defineInRange("base_output_amperage", 1L, 0L, Long.MAX_VALUE);
            this.zpmOverdriveOutputAmperage = builder.comment("Output amperage per tick in Overdrive mode.")
                .defineInRange("overdrive_output_amperage", 2L, 0L, Long.MAX_VALUE);
            builder.pop();

            // This section holds the shared weather and glass factors, all per-tier time-of-day
            // factors, and the biome settings, up to the pop after the biome list.
            builder.push("multipliers");
            // The default of 2/3 is about 0.667. With glass above it, a panel generating 32 EU/t
            // would drop to about 21.3 EU/t before any other factors are applied.
            this.glassMultiplier = builder.comment("Generation multiplier if any transparent block is above the panel.")
                .defineInRange("glass", 2.0 / 3.0, 0.0, 1.0);
            this.rainMultiplier = builder.comment("Generation multiplier during rain.")
                .defineInRange("rain", 1.0 / 3.0, 0.0, 1.0);
            // The default of 0.0 means no generation during thunder. The range allows raising it
            // up to 1.0.
            this.thunderMultiplier = builder.comment("Generation multiplier during thunder.")
                .defineInRange("thunder", 0.0, 0.0, 1.0);

            this.lvMorningMultiplier = builder.comment("Generation multiplier in the morning for LV panels.")
                .defineInRange("lv_morning", 0.5, 0.0, GTSolarConfigSnapshot.MAX_MULTIPLIER);
            this.lvDayMultiplier = builder.comment("Generation multiplier during the day for LV panels.")
                .defineInRange("lv_day", 1.0, 0.0, GTSolarConfigSnapshot.MAX_MULTIPLIER);
            this.lvEveningMultiplier = builder.comment("Generation multiplier in the evening for LV panels.")
                .defineInRange("lv_evening", 0.4, 0.0, GTSolarConfigSnapshot.MAX_MULTIPLIER);
            // Night is capped at 1.0, unlike the other time-of-day values, so a config cannot make
            // night output higher than base generation.
            this.lvNightMultiplier = builder.comment("Generation multiplier at night for LV panels.")
                .defineInRange("lv_night", 0.0, 0.0, 1.0);

            // The defaults rise with tier. Morning goes from 0.5 at LV to 0.9 at ZPM, evening from
            // 0.4 to 0.8, and night from 0.0 to 0.2. Day stays at 1.0 for every tier.
            this.mvMorningMultiplier = builder.comment("Generation multiplier in the morning for MV panels.")
                .defineInRange("mv_morning", 0.57, 0.0, GTSolarConfigSnapshot.MAX_MULTIPLIER);
            this.mvDayMultiplier = builder.comment("Generation multiplier during the day for MV panels.")
                .defineInRange("mv_day", 1.0, 0.0, GTSolarConfigSnapshot.MAX_MULTIPLIER);
            this.mvEveningMultiplier = builder.comment("Generation multiplier in the evening for MV panels.")
                .defineInRange("mv_evening", 0.47, 0.0, GTSolarConfigSnapshot.MAX_MULTIPLIER);
            this.mvNightMultiplier = builder.comment("Generation multiplier at night for MV panels.")
                .defineInRange("mv_night", 0.03, 0.0, 1.0);

            this.hvMorningMultiplier = builder.comment("Generation multiplier in the morning for HV panels.")
                .defineInRange("hv_morning", 0.63, 0.0, GTSolarConfigSnapshot.MAX_MULTIPLIER);
            this.hvDayMultiplier = builder.comment("Generation multiplier during the day for HV panels.")
                .defineInRange("hv_day", 1.0, 0.0, GTSolarConfigSnapshot.MAX_MULTIPLIER);
            this.hvEveningMultiplier = builder.comment("Generation multiplier in the evening for HV panels.")
                .defineInRange("hv_evening", 0.53, 0.0, GTSolarConfigSnapshot.MAX_MULTIPLIER);
            this.hvNightMultiplier = builder.comment("Generation multiplier at night for HV panels.")
                .defineInRange("hv_night", 0.07, 0.0, 1.0);

            this.evMorningMultiplier = builder.comment("Generation multiplier in the morning for EV panels.")
                .defineInRange("ev_morning", 0.7, 0.0, GTSolarConfigSnapshot.MAX_MULTIPLIER);
            this.evDayMultiplier = builder.comment("Generation multiplier during the day for EV panels.")
                .defineInRange("ev_day", 1.0, 0.0, GTSolarConfigSnapshot.MAX_MULTIPLIER);
            this.evEveningMultiplier = builder.comment("Generation multiplier in the evening for EV panels.")
                .defineInRange("ev_evening", 0.6, 0.0, GTSolarConfigSnapshot.MAX_MULTIPLIER);
            this.evNightMultiplier = builder.comment("Generation multiplier at night for EV panels.")
                .defineInRange("ev_night", 0.1, 0.0, 1.0);

            this.ivMorningMultiplier = builder.comment("Generation multiplier in the morning for IV panels.")
                .defineInRange("iv_morning", 0.77, 0.0, GTSolarConfigSnapshot.MAX_MULTIPLIER);
            this.ivDayMultiplier = builder.comment("Generation multiplier during the day for IV panels.")
                .defineInRange("iv_day", 1.0, 0.0, GTSolarConfigSnapshot.MAX_MULTIPLIER);
            this.ivEveningMultiplier = builder.comment("Generation multiplier in the evening for IV panels.")
                .defineInRange("iv_evening", 0.67, 0.0, GTSolarConfigSnapshot.MAX_MULTIPLIER);
            this.ivNightMultiplier = builder.comment("Generation multiplier at night for IV panels.")
                .defineInRange("iv_night", 0.13, 0.0, 1.0);

            this.luvMorningMultiplier = builder.comment("Generation multiplier in the morning for LuV panels.")
                .defineInRange("luv_morning", 0.83, 0.0, GTSolarConfigSnapshot.MAX_MULTIPLIER);
            this.luvDayMultiplier = builder.comment("Generation multiplier during the day for LuV panels.")
                .defineInRange("luv_day", 1.0, 0.0, GTSolarConfigSnapshot.MAX_MULTIPLIER);
            this.luvEveningMultiplier = builder.comment("Generation multiplier in the evening for LuV panels.")
                .defineInRange("luv_evening", 0.73, 0.0, GTSolarConfigSnapshot.MAX_MULTIPLIER);
            this.luvNightMultiplier = builder.comment("Generation multiplier at night for LuV panels.")
                .defineInRange("luv_night", 0.17, 0.0, 1.0);

            this.zpmMorningMultiplier = builder.comment("Generation multiplier in the morning for ZPM panels.")
                .defineInRange("zpm_morning", 0.9, 0.0, GTSolarConfigSnapshot.MAX_MULTIPLIER);
            this.zpmDayMultiplier = builder.comment("Generation multiplier during the day for ZPM panels.")
                .defineInRange("zpm_day", 1.0, 0.0, GTSolarConfigSnapshot.MAX_MULTIPLIER);
            this.zpmEveningMultiplier = builder.comment("Generation multiplier in the evening for ZPM panels.")
                .defineInRange("zpm_evening", 0.8, 0.0, GTSolarConfigSnapshot.MAX_MULTIPLIER);
            this.zpmNightMultiplier = builder.comment("Generation multiplier at night for ZPM panels.")
                .defineInRange("zpm_night", 0.2, 0.0, 1.0);

            // Used when the biome id is null, when no override entry matches, or when a matching
            // entry holds an unusable number.
            this.defaultBiomeMultiplier = builder.comment("Default generation multiplier for biomes (applied when no biome override is present).")
                .defineInRange("default_biome", 1.0, 0.0, MAX_BIOME_MULTIPLIER);
            // defineListAllowEmpty accepts an empty list, which leaves every biome on the default.
            // Each element must pass isValidMultiplierOverride with the biome upper bound.
            // Example: minecraft:desert=1.10 gives 1.1, and minecraft:swamp=0.85 gives 0.85.
            this.biomeMultiplierOverrides = builder.comment("Per-biome generation multipliers in format namespace:path=value, e.g. minecraft:plains=1.0")
                .defineListAllowEmpty("biome_multiplier_overrides",
                    List.of(
                        "minecraft:desert=1.10",
                        "minecraft:badlands=1.10",
                        "minecraft:eroded_badlands=1.10",
                        "minecraft:wooded_badlands=1.10",
                        "minecraft:jungle=0.90",
                        "minecraft:bamboo_jungle=0.90",
                        "minecraft:sparse_jungle=0.95",
                        "minecraft:dark_forest=0.90",
                        "minecraft:swamp=0.85",
                        "minecraft:mangrove_swamp=0.85",
                        "minecraft:snowy_plains=0.80",
                        "minecraft:snowy_taiga=0.80",
                        "minecraft:ice_spikes=0.80",
                        "minecraft:frozen_peaks=0.80",
                        "minecraft:jagged_peaks=0.85",
                        "minecraft:stony_peaks=0.90",
                        "minecraft:mushroom_fields=1.05"
                    ),
                    entry -> isValidMultiplierOverride(entry, MAX_BIOME_MULTIPLIER));
            // Closes the multipliers section, so the time-of-day and biome keys all sit under it.
            builder.pop();

            builder.push("dimensions");
            // The default is 0.0. Any dimension not listed in the overrides gets a multiplier of
            // 0, which the key description says disables solar generation there.
            this.defaultDimensionMultiplier = builder.comment("Default generation multiplier for dimensions without an explicit override.")
                .defineInRange("default_multiplier", 0.0, 0.0, MAX_DIMENSION_MULTIPLIER);
            // By default only the overworld is listed with a non-zero value, 1.0. The nether and
            // the end are explicitly set to 0.0, matching the default.
            this.dimensionMultiplierOverrides = builder.comment("Per-dimension generation multipliers in format namespace:path=value. A value of 0 disables solar generation in that dimension. Modded dimensions are supported, e.g. mod_id:moon=1.25.")
                .defineListAllowEmpty("multiplier_overrides",
                    List.of(
                        "minecraft:overworld=1.0",
                        "minecraft:the_nether=0.0",
                        "minecraft:the_end=0.0"
                    ),
                    entry -> isValidMultiplierOverride(entry, MAX_DIMENSION_MULTIPLIER));
            builder.pop();
        }
    }

    /**
     * These getters always read the loaded config, with no snapshot override. The snapshot exposes
     * per-tier data separately through clientRuntimeTier.
     */
    public static long lvGenerationPerTick() { return COMMON.lvGenerationPerTick.get(); }
    public static long lvBuffer() { return COMMON.lvBuffer.get(); }
    public static long lvOutputVoltage() { return COMMON.lvOutputVoltage.get(); }
    public static long lvBaseOutputAmperage() { return COMMON.lvBaseOutputAmperage.get(); }
    public static long lvOverdriveOutputAmperage() { return COMMON.lvOverdriveOutputAmperage.get(); }

    public static long mvGenerationPerTick() { return COMMON.mvGenerationPerTick.get(); }
    public static long mvBuffer() { return COMMON.mvBuffer.get(); }
    public static long mvOutputVoltage() { return COMMON.mvOutputVoltage.get(); }
    public static long mvBaseOutputAmperage() { return COMMON.mvBaseOutputAmperage.get(); }
    public static long mvOverdriveOutputAmperage() { return COMMON.mvOverdriveOutputAmperage.get(); }

    public static long hvGenerationPerTick() { return COMMON.hvGenerationPerTick.get(); }
    public static long hvBuffer() { return COMMON.hvBuffer.get(); }
    public static long hvOutputVoltage() { return COMMON.hvOutputVoltage.get(); }
    public static long hvBaseOutputAmperage() { return COMMON.hvBaseOutputAmperage.get(); }
    public static long hvOverdriveOutputAmperage() { return COMMON.hvOverdriveOutputAmperage.get(); }

    public static long evGenerationPerTick() { return COMMON.evGenerationPerTick.get(); }
    public static long evBuffer() { return COMMON.evBuffer.get(); }
    public static long evOutputVoltage() { return COMMON.evOutputVoltage.get(); }
    public static long evBaseOutputAmperage() { return COMMON.evBaseOutputAmperage.get(); }
    public static long evOverdriveOutputAmperage() { return COMMON.evOverdriveOutputAmperage.get(); }

    public static long ivGenerationPerTick() { return COMMON.ivGenerationPerTick.get(); }
    public static long ivBuffer() { return COMMON.ivBuffer.get(); }
    public static long ivOutputVoltage() { return COMMON.ivOutputVoltage.get(); }
    public static long ivBaseOutputAmperage() { return COMMON.ivBaseOutputAmperage.get(); }
    public static long ivOverdriveOutputAmperage() { return COMMON.ivOverdriveOutputAmperage.get(); }

    public static long luvGenerationPerTick() { return COMMON.luvGenerationPerTick.get(); }
    public static long luvBuffer() { return COMMON.luvBuffer.get(); }
    public static long luvOutputVoltage() { return COMMON.luvOutputVoltage.get(); }
    public static long luvBaseOutputAmperage() { return COMMON.luvBaseOutputAmperage.get(); }
    public static long luvOverdriveOutputAmperage() { return COMMON.luvOverdriveOutputAmperage.get(); }

    public static long zpmGenerationPerTick() { return COMMON.zpmGenerationPerTick.get(); }
    public static long zpmBuffer() { return COMMON.zpmBuffer.get(); }
    public static long zpmOutputVoltage() { return COMMON.zpmOutputVoltage.get(); }
    public static long zpmBaseOutputAmperage() { return COMMON.zpmBaseOutputAmperage.get(); }
    public static long zpmOverdriveOutputAmperage() { return COMMON.zpmOverdriveOutputAmperage.get(); }

    /**
     * The volatile field is read once into a local so that the null check and the value returned
     * use the same snapshot, even if another thread clears or replaces it in between.
     */
    public static double glassMultiplier() {
        var runtime = clientRuntimeSnapshot;
        return runtime == null ? COMMON.glassMultiplier.get() : runtime.glassMultiplier();
    }
    public static double rainMultiplier() {
        var runtime = clientRuntimeSnapshot;
        return runtime == null ? COMMON.rainMultiplier.get() : runtime.rainMultiplier();
    }
    public static double thunderMultiplier() {
        var runtime = clientRuntimeSnapshot;
        return runtime == null ? COMMON.thunderMultiplier.get() : runtime.thunderMultiplier();
    }

    /**
     * Time-of-day factors are read from the config only. The snapshot is not consulted here.
     */
    public static double lvNightMultiplier() { return COMMON.lvNightMultiplier.get(); }
    public static double lvMorningMultiplier() { return COMMON.lvMorningMultiplier.get(); }
    public static double lvDayMultiplier() { return COMMON.lvDayMultiplier.get(); }
    public static double lvEveningMultiplier() { return COMMON.lvEveningMultiplier.get(); }

    public static double mvMorningMultiplier() { return COMMON.mvMorningMultiplier.get(); }
    public static double mvDayMultiplier() { return COMMON.mvDayMultiplier.get(); }
    public static double mvEveningMultiplier() { return COMMON.mvEveningMultiplier.get(); }
    public static double mvNightMultiplier() { return COMMON.mvNightMultiplier.get(); }

    public static double hvMorningMultiplier() { return COMMON.hvMorningMultiplier.get(); }
    public static double hvDayMultiplier() { return COMMON.hvDayMultiplier.get(); }
    public static double hvEveningMultiplier() { return COMMON.hvEveningMultiplier.get(); }
    public static double hvNightMultiplier() { return COMMON.hvNightMultiplier.get(); }

    public static double evMorningMultiplier() { return COMMON.evMorningMultiplier.get(); }
    public static double evDayMultiplier() { return COMMON.evDayMultiplier.get(); }
    public static double evEveningMultiplier() { return COMMON.evEveningMultiplier.get(); }
    public static double evNightMultiplier() { return COMMON.evNightMultiplier.get(); }

    public static double ivMorningMultiplier() { return COMMON.ivMorningMultiplier.get(); }
    public static double ivDayMultiplier() { return COMMON.ivDayMultiplier.get(); }
    public static double ivEveningMultiplier() { return COMMON.ivEveningMultiplier.get(); }
    public static double ivNightMultiplier() { return COMMON.ivNightMultiplier.get(); }

    public static double luvMorningMultiplier() { return COMMON.luvMorningMultiplier.get(); }
    public static double luvDayMultiplier() { return COMMON.luvDayMultiplier.get(); }
    public static double luvEveningMultiplier() { return COMMON.luvEveningMultiplier.get(); }
    public static double luvNightMultiplier() { return COMMON.luvNightMultiplier.get(); }

    public static double zpmMorningMultiplier() { return COMMON.zpmMorningMultiplier.get(); }
    public static double zpmDayMultiplier() { return COMMON.zpmDayMultiplier.get(); }
    public static double zpmEveningMultiplier() { return COMMON.zpmEveningMultiplier.get(); }
    public static double zpmNightMultiplier() { return COMMON.zpmNightMultiplier.get(); }

    /**
     * Returns the biome's multiplier. An installed snapshot takes over completely: its default and
     * override list are used, and the config is not read at all. Otherwise the config's override
     * list is scanned in order and the first entry whose key matches decides the result.
     */
    public static double biomeMultiplier(ResourceLocation biomeId) {
        var runtime = clientRuntimeSnapshot;
        if (runtime != null) {
            return runtimeMultiplier(biomeId, runtime.defaultBiomeMultiplier(), runtime.biomeOverrides());
        }
        double fallbackValue = COMMON.defaultBiomeMultiplier.get();
        // With no biome id there is nothing to match, so the default applies.
        if (biomeId == null) return fallbackValue;

        // Matching compares strings. The biome id's toString() must equal the trimmed text before
        // '=' exactly.
        String biomeKey = biomeId.toString();
        for (String entry : COMMON.biomeMultiplierOverrides.get()) {
            // Null or blank elements are skipped instead of failing the lookup.
            if (entry == null || entry.isBlank()) continue;
            int idx = entry.indexOf('=');
            // Skips entries with no '=', with '=' at index 0 (empty key), or with '=' as the last
            // character (empty value). For example, minecraft:desert=1.10 has '=' at index 16,
            // giving the key minecraft:desert and the value 1.10.
            if (idx <= 0 || idx >= entry.length() - 1) continue;

            String key = entry.substring(0, idx).trim();
            // A non-matching key moves on to the next entry. Only the first matching entry is ever
            // parsed, so a later duplicate of the same biome has no effect.
            if (!biomeKey.equals(key)) continue;

            String valueStr = entry.substring(idx + 1).trim();
            try {
                double parsed = Double.parseDouble(valueStr);
                // A matching entry with a non-finite, negative or too-large value returns the
                // default immediately. Later entries for the same biome are not consulted.
                if (!Double.isFinite(parsed) || parsed < 0.0 || parsed > MAX_BIOME_MULTIPLIER) return fallbackValue;
                return parsed;
            } catch (NumberFormatException ignored) {
                // Unparseable text in the matching entry also yields the default instead of
                // throwing.
                return fallbackValue;
            }
        }
        // Reached when no entry's key matches the biome id.
        return fallbackValue;
    }

    /**
     * Works like biomeMultiplier but for dimensions. The snapshot takes precedence when installed,
     * otherwise the first config entry matching the id decides the result. A value that is out of
     * range or unparseable gives the default.
     */
    public static double dimensionMultiplier(ResourceLocation dimensionId) {
        var runtime = clientRuntimeSnapshot;
        if (runtime != null) {
            return runtimeMultiplier(dimensionId, runtime.defaultDimensionMultiplier(),
                runtime.dimensionOverrides());
        }
        double fallbackValue = COMMON.defaultDimensionMultiplier.get();
        // A null dimension id falls back to the default, which is 0.0 unless configured otherwise.
        if (dimensionId == null) return fallbackValue;

        for (String entry : COMMON.dimensionMultiplierOverrides.get()) {
            if (entry == null || entry.isBlank()) continue;
            int idx = entry.indexOf('=');
            if (idx <= 0 || idx >= entry.length() - 1) continue;

            // Unlike the biome lookup, the key text is passed to m_135820_ and the result is
            // compared to dimensionId with ResourceLocation.equals, rather than by comparing
            // strings.
            var key = ResourceLocation.m_135820_(entry.substring(0, idx).trim());
            if (!dimensionId.equals(key)) continue;

            String valueStr = entry.substring(idx + 1).trim();
            try {
                double parsed = Double.parseDouble(valueStr);
                // Uses the dimension bound. An override above MAX_DIMENSION_MULTIPLIER gives the
                // default, not a clamped value.
                if (!Double.isFinite(parsed) || parsed < 0.0 || parsed > MAX_DIMENSION_MULTIPLIER)
                    return fallbackValue;
                return parsed;
            } catch (NumberFormatException ignored) {
                return fallbackValue;
            }
        }
        return fallbackValue;
    }

    /**
     * Returns the snapshot's tier settings at the given index. It returns null when no snapshot is
     * installed or when the index is negative or not less than the number of tiers in the
     * snapshot.
     */
    public static GTSolarConfigSnapshot.TierSettings clientRuntimeTier(int tierOrdinal) {
        var runtime = clientRuntimeSnapshot;
        // The single read of the volatile field also backs the size check and the get below, so
        // the index stays valid against that same list.
        if (runtime == null || tierOrdinal < 0 || tierOrdinal >= runtime.tiers().size()) {
            return null;
        }
        return runtime.tiers().get(tierOrdinal);
    }

    /**
     * Installs a snapshot for every later lookup in this class. A snapshot whose validate() result
     * is present is rejected with IllegalArgumentException, and the previously installed snapshot,
     * if any, stays in place. Passing null throws when validate() is called on it, so clearing
     * goes through clearClientRuntimeSnapshot.
     */
    public static void setClientRuntimeSnapshot(GTSolarConfigSnapshot snapshot) {
        if (snapshot.validate().isPresent()) {
            throw new IllegalArgumentException("Cannot install an invalid client runtime configuration");
        }
        // The volatile write makes the new snapshot visible to lookups on other threads as a
        // whole, because each lookup reads the field once.
        clientRuntimeSnapshot = snapshot;
    }

    /**
     * After this call, every lookup in this class reads the config values again, and
     * clientRuntimeTier returns null.
     */
    public static void clearClientRuntimeSnapshot() {
        clientRuntimeSnapshot = null;
    }

    /**
     * Linear scan of the snapshot's overrides. The first candidate whose id string equals the id's
     * toString() supplies the multiplier, returned without any range re-check. A null id, or no
     * match, gives the fallback.
     */
    private static double runtimeMultiplier(ResourceLocation id, double fallbackValue,
                                            List<GTSolarConfigSnapshot.MultiplierOverride> overrides) {
        if (id == null) return fallbackValue;
        String key = id.toString();
        for (var candidate : overrides) {
            if (key.equals(candidate.id())) return candidate.multiplier();
        }
        return fallbackValue;
    }

    // Accepts "namespace:path=value" entries with a canonical id and a finite value in [0, maxValue].
    private static boolean isValidMultiplierOverride(Object raw, double maxValue) {
        // Rejects any element longer than 256 characters before it is parsed.
        if (!(raw instanceof String value) || value.length() > 256) return false;
        int idx = value.indexOf('=');
        // Requires text on both sides of '='. Entries like =1.0 and minecraft:plains= both fail
        // here.
        if (idx <= 0 || idx >= value.length() - 1) return false;
        String id = value.substring(0, idx).trim();
        // An id longer than the snapshot's resource location limit is rejected, so config entries
        // stay within the same limit the snapshot uses.
        if (id.length() > GTSolarConfigSnapshot.MAX_RESOURCE_LOCATION_LENGTH) return false;
        ResourceLocation location = ResourceLocation.m_135820_(id);
        // The id must contain ':' after at least one character. For example, plains=1.0 fails
        // because indexOf returns -1. The built location's toString() must also equal the trimmed
        // text, so an id that renders differently from how it was written is rejected.
        if (location == null || id.indexOf(':') <= 0 || !location.toString().equals(id)) return false;
        try {
            // Only the value text is trimmed and parsed. For example, minecraft:plains=1.0 passes
            // with 1.0 inside [0, maxValue], but minecraft:plains=11 fails the bound of 10.0.
            double parsed = Double.parseDouble(value.substring(idx + 1).trim());
            return Double.isFinite(parsed) && parsed >= 0.0 && parsed <= maxValue;
        } catch (NumberFormatException ignored) {
            return false;
        }
    }
}
