/*
 * Immutable record bundling per-tick generation figures with weather, dimension, time and obstacle
 * states and their accompanying percentages; it only holds values and derives nothing itself.
 */
package com.bellefen.blockentity;

/**
 * Component order fixes the canonical constructor's parameter order, so every caller must pass
 * arguments in exactly this sequence.
 */
public record GenerationStatus(
        long baseGenerationPerTick,
        long maxGenerationPerTick,
        long generationPerTick,
        boolean active,
        WeatherState weatherState,
        DimensionState dimensionState,
        int dimensionPercent,
        boolean dimensionEnabled,
        TimeState timeState,
        int timePercent,
        int weatherPercent,
        int biomePercent,
        int modulesPercent,
        ObstacleState obstacleState,
        int totalPercent,
        int integrityPercent
) {
    public enum WeatherState {
        SUNNY,
        RAIN,
        THUNDER
    }

    public enum DimensionState {
        OVERWORLD,
        NETHER,
        END,
        OTHER
    }

    public enum TimeState {
        MORNING,
        DAY,
        EVENING,
        NIGHT
    }

    public enum ObstacleState {
        NOT_APPLICABLE,
        CLEAR,
        TRANSPARENT,
        BLOCKED
    }
}
