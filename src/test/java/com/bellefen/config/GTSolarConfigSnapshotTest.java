/*
 * Tests the validation and byte encoding of GTSolarConfigSnapshot. Snapshots are built from the
 * defaults with only the first tier and a few global values swapped, so each case changes one
 * thing and validate must name that one error. The round-trip case encodes into a Netty buffer and
 * decodes it, expecting an equal snapshot with no bytes left over. The failure cases corrupt the
 * override count inside encoded defaults and expect decode to throw IllegalArgumentException.
 */
package com.bellefen.config;

import static com.bellefen.config.GTSolarConfigSnapshot.ValidationError.DUPLICATE_RESOURCE_LOCATION;
import static com.bellefen.config.GTSolarConfigSnapshot.ValidationError.INVALID_RESOURCE_LOCATION;
import static com.bellefen.config.GTSolarConfigSnapshot.ValidationError.INVALID_TIER_COUNT;
import static com.bellefen.config.GTSolarConfigSnapshot.ValidationError.NUMBER_OUT_OF_RANGE;
import static com.bellefen.config.GTSolarConfigSnapshot.ValidationError.OVERDRIVE_BELOW_BASE;
import static com.bellefen.config.GTSolarConfigSnapshot.ValidationError.TOO_MANY_OVERRIDES;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.bellefen.GameSupport;
import com.bellefen.config.GTSolarConfigSnapshot.MultiplierOverride;
import com.bellefen.config.GTSolarConfigSnapshot.TierSettings;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.IntStream;

import net.minecraft.network.FriendlyByteBuf;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GTSolarConfigSnapshotTest {
    /**
     * Valid first-tier fixture: 32 EU/t, base amperage 1 below overdrive 2, morning 0.5 and night
     * 0.0.
     */
    private static final TierSettings LV = tier(32, 1, 2, 0.5, 0.0);
    private static final List<MultiplierOverride> NONE = List.of();

    @BeforeEach
    void setUp() {
        GameSupport.start();
    }

    @Test
    void validateNamesEachError() {
        GTSolarConfigSnapshot defaults = GTSolarConfigSnapshot.defaults();
        assertEquals(Optional.empty(), defaults.validate());
        // Cutting the default tier list down to six entries fails the tier count check.
        assertEquals(Optional.of(INVALID_TIER_COUNT), new GTSolarConfigSnapshot(defaults.tiers().subList(0, 6),
                0.7, 0.4, 0.0, 1.0, NONE, 0.0, NONE).validate());
        assertEquals(Optional.of(NUMBER_OUT_OF_RANGE), snapshot(tier(-1, 1, 2, 0.5, 0.0), 0.7, 1.0, NONE, NONE).validate());
        // Base amperage 2 above overdrive 1 gets its own error rather than a range error.
        assertEquals(Optional.of(OVERDRIVE_BELOW_BASE), snapshot(tier(32, 2, 1, 0.5, 0.0), 0.7, 1.0, NONE, NONE).validate());
        assertEquals(Optional.of(NUMBER_OUT_OF_RANGE), snapshot(tier(32, 1, 2, 10.5, 0.0), 0.7, 1.0, NONE, NONE).validate());
        assertEquals(Optional.of(NUMBER_OUT_OF_RANGE), snapshot(tier(32, 1, 2, 0.5, 1.5), 0.7, 1.0, NONE, NONE).validate());
        assertEquals(Optional.of(NUMBER_OUT_OF_RANGE), snapshot(LV, 1.5, 1.0, NONE, NONE).validate());
        // A NaN default biome multiplier counts as out of range.
        assertEquals(Optional.of(NUMBER_OUT_OF_RANGE), snapshot(LV, 0.7, Double.NaN, NONE, NONE).validate());
        assertEquals(Optional.of(INVALID_RESOURCE_LOCATION), snapshot(LV, 0.7, 1.0, overrides("Not An Id"), NONE).validate());
        // An id without a namespace is rejected among dimension overrides as well as biome
        // overrides.
        assertEquals(Optional.of(INVALID_RESOURCE_LOCATION), snapshot(LV, 0.7, 1.0, NONE, overrides("the_nether")).validate());
        assertEquals(Optional.of(DUPLICATE_RESOURCE_LOCATION),
                snapshot(LV, 0.7, 1.0, overrides("minecraft:desert", "minecraft:desert"), NONE).validate());
        assertEquals(Optional.of(NUMBER_OUT_OF_RANGE),
                snapshot(LV, 0.7, 1.0, NONE, List.of(new MultiplierOverride("mymod:moon", 10.5))).validate());
        // 513 overrides fail on count even though their values, i / 100 up to 5.12, are in range.
        assertEquals(Optional.of(TOO_MANY_OVERRIDES), snapshot(LV, 0.7, 1.0, NONE, moons(513)).validate());
    }

    @Test
    void encodeDecodeRoundTripsAndRejectsOverrideCountsOutOfRange() {
        // Boundary values that must pass: morning 10.0, night 1.0, glass 1.0, default biome 10.0
        // and exactly 512 dimension overrides.
        GTSolarConfigSnapshot snapshot = snapshot(tier(50, 1, 1, 10.0, 1.0), 1.0, 10.0,
                List.of(new MultiplierOverride("minecraft:desert", 1.5)), moons(512));
        assertEquals(Optional.empty(), snapshot.validate());
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        snapshot.encode(buffer);
        assertEquals(snapshot, GTSolarConfigSnapshot.decode(buffer));
        // Decode must consume exactly what encode wrote.
        assertEquals(0, buffer.readableBytes());

        for (int count : new int[] {-1, 513}) {
            ByteBuf bytes = Unpooled.buffer();
            GTSolarConfigSnapshot.defaults().encode(new FriendlyByteBuf(bytes));
            // The writer index moves to 7 × 9 × 8 + 4 × 8 = 536, which this test treats as just
            // past seven tiers of nine eight-byte fields and four eight-byte doubles. There
            // m_130130_ overwrites the biome override count with −1 or 513, and decode reads the
            // same bytes again from the start.
            new FriendlyByteBuf(bytes.writerIndex(7 * 9 * 8 + 4 * 8)).m_130130_(count);
            assertThrows(IllegalArgumentException.class, () -> GTSolarConfigSnapshot.decode(new FriendlyByteBuf(bytes)));
        }
    }

    /**
     * Fixes capacity 12800, the value 32, 1.0 and 0.8, so tests vary only generation, the two
     * amperages and the morning and night factors.
     */
    private static TierSettings tier(long generation, long base, long overdrive, double morning, double night) {
        return new TierSettings(generation, 12800, 32, base, overdrive, morning, 1.0, 0.8, night);
    }

    /**
     * Copies the default tiers into an ArrayList so the first entry can be replaced; the remaining
     * globals stay at 0.4, 0.0 and a 0.0 dimension default.
     */
    private static GTSolarConfigSnapshot snapshot(TierSettings lv, double glass, double defaultBiome,
                                                  List<MultiplierOverride> biomes, List<MultiplierOverride> dimensions) {
        List<TierSettings> tiers = new ArrayList<>(GTSolarConfigSnapshot.defaults().tiers());
        tiers.set(0, lv);
        return new GTSolarConfigSnapshot(tiers, glass, 0.4, 0.0, defaultBiome, biomes, 0.0, dimensions);
    }

    private static List<MultiplierOverride> overrides(String... ids) {
        return List.of(ids).stream().map(id -> new MultiplierOverride(id, 1.0)).toList();
    }

    /**
     * Generates distinct mymod:moon_i ids with values i / 100, so a count of 513 reaches 5.12.
     */
    private static List<MultiplierOverride> moons(int count) {
        return IntStream.range(0, count).mapToObj(i -> new MultiplierOverride("mymod:moon_" + i, i / 100.0)).toList();
    }
}
