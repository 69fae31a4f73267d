/*
 * Holds the mod's common solar settings as an immutable record: seven tiers of generation, buffer,
 * voltage, amperage and time-of-day multipliers, plus glass, weather, biome and dimension
 * multipliers with per-id overrides. A snapshot is built from GTSolarConfig.COMMON, either from
 * current or default values, and can be checked with validate and written back with apply. It can
 * also be serialized to and from a FriendlyByteBuf. Tier index 0 to 6 maps to LV, MV, HV, EV, IV,
 * LuV and ZPM in both fromConfig and applyValues, and encode and decode must keep the same field
 * order.
 */
package com.bellefen.config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.ForgeConfigSpec;

public record GTSolarConfigSnapshot(
        List<TierSettings> tiers,
        double glassMultiplier,
        double rainMultiplier,
        double thunderMultiplier,
        double defaultBiomeMultiplier,
        List<MultiplierOverride> biomeOverrides,
        double defaultDimensionMultiplier,
        List<MultiplierOverride> dimensionOverrides
) {
    /**
     * Exactly this many tiers are accepted by validate and read by decode, matching the seven
     * config groups LV through ZPM.
     */
    public static final int TIER_COUNT = 7;
    /**
     * Upper bound on each override list, checked both in validateOverrides and before
     * decodeOverrides allocates its list.
     */
    public static final int MAX_OVERRIDE_COUNT = 512;
    /**
     * Longest id text isResourceLocation accepts, also passed as the string length limit when
     * overrides are written to and read from a buffer.
     */
    public static final int MAX_RESOURCE_LOCATION_LENGTH = 128;
    /**
     * Upper bound for the morning, day and evening multipliers, the biome and dimension defaults,
     * and every override; night, glass, rain and thunder are capped at 1.0 instead.
     */
    public static final double MAX_MULTIPLIER = 10.0;

    /**
     * Replaces the three lists with unmodifiable copies, so changes to the caller's lists never
     * reach the snapshot; List.copyOf also throws on null elements.
     */
    public GTSolarConfigSnapshot {
        tiers = List.copyOf(tiers);
        biomeOverrides = List.copyOf(biomeOverrides);
        dimensionOverrides = List.copyOf(dimensionOverrides);
    }

    public static GTSolarConfigSnapshot capture() {
        return fromConfig(false);
    }

    public static GTSolarConfigSnapshot defaults() {
        return fromConfig(true);
    }

    /**
     * The defaults flag picks getDefault or get for every value, so defaults() ignores whatever
     * the user has set. Override lists come in as raw strings and are parsed into
     * MultiplierOverride entries here.
     */
    private static GTSolarConfigSnapshot fromConfig(boolean defaults) {
        GTSolarConfig.Common config = GTSolarConfig.COMMON;
        List<TierSettings> tiers = List.of(
                tier(defaults, config.lvGenerationPerTick, config.lvBuffer, config.lvOutputVoltage, config.lvBaseOutputAmperage, config.lvOverdriveOutputAmperage, config.lvMorningMultiplier, config.lvDayMultiplier, config.lvEveningMultiplier, config.lvNightMultiplier),
                tier(defaults, config.mvGenerationPerTick, config.mvBuffer, config.mvOutputVoltage, config.mvBaseOutputAmperage, config.mvOverdriveOutputAmperage, config.mvMorningMultiplier, config.mvDayMultiplier, config.mvEveningMultiplier, config.mvNightMultiplier),
                tier(defaults, config.hvGenerationPerTick, config.hvBuffer, config.hvOutputVoltage, config.hvBaseOutputAmperage, config.hvOverdriveOutputAmperage, config.hvMorningMultiplier, config.hvDayMultiplier, config.hvEveningMultiplier, config.hvNightMultiplier),
                tier(defaults, config.evGenerationPerTick, config.evBuffer, config.evOutputVoltage, config.evBaseOutputAmperage, config.evOverdriveOutputAmperage, config.evMorningMultiplier, config.evDayMultiplier, config.evEveningMultiplier, config.evNightMultiplier),
                tier(defaults, config.ivGenerationPerTick, config.ivBuffer, config.ivOutputVoltage, config.ivBaseOutputAmperage, config.ivOverdriveOutputAmperage, config.ivMorningMultiplier, config.ivDayMultiplier, config.ivEveningMultiplier, config.ivNightMultiplier),
                tier(defaults, config.luvGenerationPerTick, config.luvBuffer, config.luvOutputVoltage, config.luvBaseOutputAmperage, config.luvOverdriveOutputAmperage, config.luvMorningMultiplier, config.luvDayMultiplier, config.luvEveningMultiplier, config.luvNightMultiplier),
                tier(defaults, config.zpmGenerationPerTick, config.zpmBuffer, config.zpmOutputVoltage, config.zpmBaseOutputAmperage, config.zpmOverdriveOutputAmperage, config.zpmMorningMultiplier, config.zpmDayMultiplier, config.zpmEveningMultiplier, config.zpmNightMultiplier)
        );
        return new GTSolarConfigSnapshot(
                tiers,
                value(config.glassMultiplier, defaults),
                value(config.rainMultiplier, defaults),
                value(config.thunderMultiplier, defaults),
                value(config.defaultBiomeMultiplier, defaults),
                parseOverrides(value(config.biomeMultiplierOverrides, defaults)),
                value(config.defaultDimensionMultiplier, defaults),
                parseOverrides(value(config.dimensionMultiplierOverrides, defaults))
        );
    }

    private static TierSettings tier(
            boolean defaults,
            ForgeConfigSpec.LongValue generationPerTick,
            ForgeConfigSpec.LongValue buffer,
            ForgeConfigSpec.LongValue outputVoltage,
            ForgeConfigSpec.LongValue baseOutputAmperage,
            ForgeConfigSpec.LongValue overdriveOutputAmperage,
            ForgeConfigSpec.DoubleValue morningMultiplier,
            ForgeConfigSpec.DoubleValue dayMultiplier,
            ForgeConfigSpec.DoubleValue eveningMultiplier,
            ForgeConfigSpec.DoubleValue nightMultiplier
    ) {
        return new TierSettings(
                value(generationPerTick, defaults),
                value(buffer, defaults),
                value(outputVoltage, defaults),
                value(baseOutputAmperage, defaults),
                value(overdriveOutputAmperage, defaults),
                value(morningMultiplier, defaults),
                value(dayMultiplier, defaults),
                value(eveningMultiplier, defaults),
                value(nightMultiplier, defaults)
        );
    }

    /**
     * Shared by fromConfig and tier so the choice between default and live value is made in one
     * place for both long and double values.
     */
    private static <T> T value(ForgeConfigSpec.ConfigValue<T> configValue, boolean defaults) {
        return defaults ? configValue.getDefault() : configValue.get();
    }

    /**
     * Returns only the first problem found, checking in this order: tier count, each tier's
     * numbers, the global multipliers, then biome and then dimension overrides. For example, a
     * tier with base amperage 4 and overdrive 2 passes the sign check but returns
     * OVERDRIVE_BELOW_BASE.
     */
    public Optional<ValidationError> validate() {
        if (tiers.size() != TIER_COUNT) return Optional.of(ValidationError.INVALID_TIER_COUNT);
        for (TierSettings tier : tiers) {
            // All five long fields must be zero or more; a null tier is reported as
            // NUMBER_OUT_OF_RANGE.
            if (tier == null || tier.generationPerTick() < 0 || tier.buffer() < 0 || tier.outputVoltage() < 0 || tier.baseOutputAmperage() < 0 || tier.overdriveOutputAmperage() < 0) {
                return Optional.of(ValidationError.NUMBER_OUT_OF_RANGE);
            }
            if (tier.overdriveOutputAmperage() < tier.baseOutputAmperage()) {
                return Optional.of(ValidationError.OVERDRIVE_BELOW_BASE);
            }
            // Night is capped at 1.0 while the other three phases may reach MAX_MULTIPLIER, so a
            // night value of 1.5 fails while a day value of 1.5 passes.
            if (!isMultiplier(tier.morningMultiplier(), MAX_MULTIPLIER)
                    || !isMultiplier(tier.dayMultiplier(), MAX_MULTIPLIER)
                    || !isMultiplier(tier.eveningMultiplier(), MAX_MULTIPLIER)
                    || !isMultiplier(tier.nightMultiplier(), 1.0)) {
                return Optional.of(ValidationError.NUMBER_OUT_OF_RANGE);
            }
        }
        if (!isMultiplier(glassMultiplier, 1.0) || !isMultiplier(rainMultiplier, 1.0) || !isMultiplier(thunderMultiplier, 1.0) || !isMultiplier(defaultBiomeMultiplier, MAX_MULTIPLIER) || !isMultiplier(defaultDimensionMultiplier, MAX_MULTIPLIER)) {
            return Optional.of(ValidationError.NUMBER_OUT_OF_RANGE);
        }
        Optional<ValidationError> biomeError = validateOverrides(biomeOverrides);
        if (biomeError.isPresent()) return biomeError;
        return validateOverrides(dimensionOverrides);
    }

    private static Optional<ValidationError> validateOverrides(List<MultiplierOverride> overrides) {
        // The size is checked before the loop, so a list over the limit is rejected without
        // looking at any entry.
        if (overrides.size() > MAX_OVERRIDE_COUNT) return Optional.of(ValidationError.TOO_MANY_OVERRIDES);
        Set<ResourceLocation> uniqueIds = new HashSet<>();
        for (MultiplierOverride override : overrides) {
            // Entries that parseOverrides could not split still carry their raw text as id, and a
            // null entry becomes blank text, which isResourceLocation rejects.
            if (override == null || !isResourceLocation(override.id())) return Optional.of(ValidationError.INVALID_RESOURCE_LOCATION);
            ResourceLocation id = ResourceLocation.m_135820_(override.id());
            // Duplicates are compared as parsed ResourceLocation values; the first repeat stops
            // the check with DUPLICATE_RESOURCE_LOCATION even if a later entry has a bad
            // multiplier.
            if (!uniqueIds.add(id)) return Optional.of(ValidationError.DUPLICATE_RESOURCE_LOCATION);
            if (!isMultiplier(override.multiplier(), MAX_MULTIPLIER)) return Optional.of(ValidationError.NUMBER_OUT_OF_RANGE);
        }
        return Optional.empty();
    }

    /**
     * Requires a colon after at least one character, so "plains" fails while "minecraft:plains"
     * can pass. The text must also come back unchanged from toString of the parsed value, which
     * rejects any text whose parsed form differs.
     */
    public static boolean isResourceLocation(String text) {
        if (text == null || text.isBlank() || text.length() > MAX_RESOURCE_LOCATION_LENGTH || text.indexOf(':') <= 0) return false;
        ResourceLocation parsed = ResourceLocation.m_135820_(text);
        return parsed != null && parsed.toString().equals(text);
    }

    /**
     * Double.isFinite rejects NaN and both infinities, so the NaN placed by parseOverrides always
     * fails here. The range is inclusive: isMultiplier(1.0, 1.0) is true, isMultiplier(1.01, 1.0)
     * is false.
     */
    public static boolean isMultiplier(double value, double maximum) {
        return Double.isFinite(value) && value >= 0.0 && value <= maximum;
    }

    /**
     * Validates before touching any config value, so an invalid snapshot throws
     * IllegalArgumentException and leaves the live config unchanged; save also writes the spec to
     * disk.
     */
    public void apply(boolean save) {
        Optional<ValidationError> error = validate();
        if (error.isPresent()) {
            throw new IllegalArgumentException("Invalid GT Solar configuration: " + error.get());
        }
        applyValues(save);
    }

    /**
     * Writes values back without validating and without saving. The tier lookups in applyValues
     * need at least seven tiers, which only validate checks.
     */
    public void restoreInMemory() {
        applyValues(false);
    }

    /**
     * Sets every config value from this snapshot in the same tier order fromConfig reads them,
     * then saves only when asked, after all values are set.
     */
    private void applyValues(boolean save) {
        GTSolarConfig.Common config = GTSolarConfig.COMMON;
        applyTier(tiers.get(0), config.lvGenerationPerTick, config.lvBuffer, config.lvOutputVoltage, config.lvBaseOutputAmperage, config.lvOverdriveOutputAmperage, config.lvMorningMultiplier, config.lvDayMultiplier, config.lvEveningMultiplier, config.lvNightMultiplier);
        applyTier(tiers.get(1), config.mvGenerationPerTick, config.mvBuffer, config.mvOutputVoltage, config.mvBaseOutputAmperage, config.mvOverdriveOutputAmperage, config.mvMorningMultiplier, config.mvDayMultiplier, config.mvEveningMultiplier, config.mvNightMultiplier);
        applyTier(tiers.get(2), config.hvGenerationPerTick, config.hvBuffer, config.hvOutputVoltage, config.hvBaseOutputAmperage, config.hvOverdriveOutputAmperage, config.hvMorningMultiplier, config.hvDayMultiplier, config.hvEveningMultiplier, config.hvNightMultiplier);
        applyTier(tiers.get(3), config.evGenerationPerTick, config.evBuffer, config.evOutputVoltage, config.evBaseOutputAmperage, config.evOverdriveOutputAmperage, config.evMorningMultiplier, config.evDayMultiplier, config.evEveningMultiplier, config.evNightMultiplier);
        applyTier(tiers.get(4), config.ivGenerationPerTick, config.ivBuffer, config.ivOutputVoltage, config.ivBaseOutputAmperage, config.ivOverdriveOutputAmperage, config.ivMorningMultiplier, config.ivDayMultiplier, config.ivEveningMultiplier, config.ivNightMultiplier);
        applyTier(tiers.get(5), config.luvGenerationPerTick, config.luvBuffer, config.luvOutputVoltage, config.luvBaseOutputAmperage, config.luvOverdriveOutputAmperage, config.luvMorningMultiplier, config.luvDayMultiplier, config.luvEveningMultiplier, config.luvNightMultiplier);
        applyTier(tiers.get(6), config.zpmGenerationPerTick, config.zpmBuffer, config.zpmOutputVoltage, config.zpmBaseOutputAmperage, config.zpmOverdriveOutputAmperage, config.zpmMorningMultiplier, config.zpmDayMultiplier, config.zpmEveningMultiplier, config.zpmNightMultiplier);
        config.glassMultiplier.set(glassMultiplier);
        config.rainMultiplier.set(rainMultiplier);
        config.thunderMultiplier.set(thunderMultiplier);
        config.defaultBiomeMultiplier.set(defaultBiomeMultiplier);
        config.biomeMultiplierOverrides.set(formatOverrides(biomeOverrides));
        config.defaultDimensionMultiplier.set(defaultDimensionMultiplier);
        config.dimensionMultiplierOverrides.set(formatOverrides(dimensionOverrides));
        if (save) GTSolarConfig.SPEC.save();
    }

    /**
     * Copies the nine tier fields into the matching config values of one tier group.
     */
    private static void applyTier(
            TierSettings tier,
            ForgeConfigSpec.LongValue generationPerTick,
            ForgeConfigSpec.LongValue buffer,
            ForgeConfigSpec.LongValue outputVoltage,
            ForgeConfigSpec.LongValue baseOutputAmperage,
            ForgeConfigSpec.LongValue overdriveOutputAmperage,
            ForgeConfigSpec.DoubleValue morningMultiplier,
            ForgeConfigSpec.DoubleValue dayMultiplier,
            ForgeConfigSpec.DoubleValue eveningMultiplier,
            ForgeConfigSpec.DoubleValue nightMultiplier
    ) {
        generationPerTick.set(tier.generationPerTick());
        buffer.set(tier.buffer());
        outputVoltage.set(tier.outputVoltage());
        baseOutputAmperage.set(tier.baseOutputAmperage());
        overdriveOutputAmperage.set(tier.overdriveOutputAmperage());
        morningMultiplier.set(tier.morningMultiplier());
        dayMultiplier.set(tier.dayMultiplier());
        eveningMultiplier.set(tier.eveningMultiplier());
        nightMultiplier.set(tier.nightMultiplier());
    }

    // Malformed entries are kept with a NaN multiplier so validation rejects them.
    private static List<MultiplierOverride> parseOverrides(List<? extends String> entries) {
        List<MultiplierOverride> overrides = new ArrayList<>(entries.size());
        for (String entry : entries) {
            // Surrounding whitespace is trimmed before splitting, and again around each side of
            // the first '='.
            String safeEntry = entry == null ? "" : entry.trim();
            int delimiterIndex = safeEntry.indexOf('=');
            // The '=' must have text on both sides: "minecraft:desert=1.5" gives id
            // "minecraft:desert" and multiplier 1.5, while "minecraft:desert=" and "=1.5" fall to
            // the else branch and keep the whole text as id.
            if (delimiterIndex > 0 && delimiterIndex < safeEntry.length() - 1) {
                String id = safeEntry.substring(0, delimiterIndex).trim();
                String multiplierText = safeEntry.substring(delimiterIndex + 1).trim();
                try {
                    // Only the first '=' splits the entry, so "a:b=1=2" gives multiplier text
                    // "1=2", which fails to parse and gets NaN.
                    overrides.add(new MultiplierOverride(id, Double.parseDouble(multiplierText)));
                } catch (NumberFormatException ignored) {
                    overrides.add(new MultiplierOverride(id, Double.NaN));
                }
            } else {
                overrides.add(new MultiplierOverride(safeEntry, Double.NaN));
            }
        }
        return overrides;
    }

    /**
     * Builds the "id=multiplier" strings that parseOverrides reads; ("minecraft:desert", 2)
     * becomes "minecraft:desert=2.0" because Double.toString always keeps a decimal part.
     */
    private static List<String> formatOverrides(List<MultiplierOverride> overrides) {
        return overrides.stream().map(override -> override.id() + "=" + Double.toString(override.multiplier())).toList();
    }

    /**
     * Writes every tier, then the doubles and override lists in record order; decode reads back
     * exactly TIER_COUNT tiers, so a snapshot needs seven tiers for the two sides to line up.
     */
    public void encode(FriendlyByteBuf buffer) {
        for (TierSettings tier : tiers) tier.encode(buffer);
        buffer.writeDouble(glassMultiplier);
        buffer.writeDouble(rainMultiplier);
        buffer.writeDouble(thunderMultiplier);
        buffer.writeDouble(defaultBiomeMultiplier);
        encodeOverrides(buffer, biomeOverrides);
        buffer.writeDouble(defaultDimensionMultiplier);
        encodeOverrides(buffer, dimensionOverrides);
    }

    public static GTSolarConfigSnapshot decode(FriendlyByteBuf buffer) {
        List<TierSettings> tiers = new ArrayList<>(TIER_COUNT);
        for (int index = 0; index < TIER_COUNT; index++) tiers.add(TierSettings.decode(buffer));
        // Java evaluates constructor arguments left to right, so the four doubles, the biome
        // overrides, the dimension default and the dimension overrides are read in the same order
        // encode wrote them.
        return new GTSolarConfigSnapshot(tiers, buffer.readDouble(), buffer.readDouble(), buffer.readDouble(), buffer.readDouble(), decodeOverrides(buffer), buffer.readDouble(), decodeOverrides(buffer));
    }

    private static void encodeOverrides(FriendlyByteBuf buffer, List<MultiplierOverride> overrides) {
        // Each list is written as its count followed by id and multiplier pairs, the id with the
        // shared length limit.
        buffer.m_130130_(overrides.size());
        for (MultiplierOverride override : overrides) {
            buffer.m_130072_(override.id(), MAX_RESOURCE_LOCATION_LENGTH);
            buffer.writeDouble(override.multiplier());
        }
    }

    private static List<MultiplierOverride> decodeOverrides(FriendlyByteBuf buffer) {
        int count = buffer.m_130242_();
        // The count is bounded before the ArrayList is created, so a count outside 0 to
        // MAX_OVERRIDE_COUNT fails with IllegalArgumentException instead of sizing a list from it.
        if (count < 0 || count > MAX_OVERRIDE_COUNT) throw new IllegalArgumentException("Invalid GT Solar override count: " + count);
        List<MultiplierOverride> overrides = new ArrayList<>(count);
        // Decoded ids and multipliers are not checked here; validate is what rejects bad ids,
        // duplicates or ranges in a received snapshot.
        for (int index = 0; index < count; index++) overrides.add(new MultiplierOverride(buffer.m_130136_(MAX_RESOURCE_LOCATION_LENGTH), buffer.readDouble()));
        return overrides;
    }

    /**
     * One tier's settings; validate requires each long to be zero or more and overdrive amperage
     * to be at least base amperage.
     */
    public record TierSettings(
            long generationPerTick,
            long buffer,
            long outputVoltage,
            long baseOutputAmperage,
            long overdriveOutputAmperage,
            double morningMultiplier,
            double dayMultiplier,
            double eveningMultiplier,
            double nightMultiplier
    ) {
        /**
         * Writes five longs then four doubles, the order decode reads them in.
         */
        private void encode(FriendlyByteBuf buffer) {
            buffer.writeLong(generationPerTick);
            // The parameter named buffer shadows the record component, so this.buffer is needed to
            // write the stored value instead of the byte buffer.
            buffer.writeLong(this.buffer);
            buffer.writeLong(outputVoltage);
            buffer.writeLong(baseOutputAmperage);
            buffer.writeLong(overdriveOutputAmperage);
            buffer.writeDouble(morningMultiplier);
            buffer.writeDouble(dayMultiplier);
            buffer.writeDouble(eveningMultiplier);
            buffer.writeDouble(nightMultiplier);
        }

        private static TierSettings decode(FriendlyByteBuf buffer) {
            return new TierSettings(buffer.readLong(), buffer.readLong(), buffer.readLong(), buffer.readLong(), buffer.readLong(), buffer.readDouble(), buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
        }
    }

    /**
     * The id stays raw text so that malformed config entries reach validate unchanged instead of
     * failing during parsing.
     */
    public record MultiplierOverride(String id, double multiplier) {
    }

    /**
     * Each error carries a translation key for showing the first problem validate found.
     */
    public enum ValidationError {
        INVALID_TIER_COUNT("config.bellefen.validation.invalid_tiers"),
        NUMBER_OUT_OF_RANGE("config.bellefen.validation.range"),
        OVERDRIVE_BELOW_BASE("config.bellefen.validation.overdrive"),
        INVALID_RESOURCE_LOCATION("config.bellefen.validation.resource_location"),
        DUPLICATE_RESOURCE_LOCATION("config.bellefen.validation.duplicate"),
        TOO_MANY_OVERRIDES("config.bellefen.validation.too_many_overrides");

        private final String translationKey;

        ValidationError(String translationKey) {
            this.translationKey = translationKey;
        }

        public String translationKey() {
            return translationKey;
        }
    }
}
