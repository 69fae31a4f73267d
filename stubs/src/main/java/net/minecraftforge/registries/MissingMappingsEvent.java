// Stand-in for Forge's MissingMappingsEvent: ids a saved world names that no registry holds any more.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;

public class MissingMappingsEvent extends Event {
    private final Map<IForgeRegistry<?>, List<Mapping<?>>> mappings;

    private MissingMappingsEvent(Map<IForgeRegistry<?>, List<Mapping<?>>> mappings) {
        this.mappings = mappings;
    }

    // Posted when a world is loaded: each saved id its registry does not hold becomes a mapping to remap.
    public static MissingMappingsEvent loadWorldIds(Map<IForgeRegistry<?>, Collection<ResourceLocation>> savedIds) {
        Map<IForgeRegistry<?>, List<Mapping<?>>> missing = new LinkedHashMap<>();
        savedIds.forEach((registry, ids) -> missing.put(registry, ids.stream()
            .filter(id -> !registry.containsKey(id)).<Mapping<?>>map(Mapping::new).toList()));
        MissingMappingsEvent event = new MissingMappingsEvent(missing);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    @SuppressWarnings("unchecked")
    public <T> List<Mapping<T>> getMappings(ResourceKey<? extends Registry<T>> registryKey, String modId) {
        List<Mapping<T>> result = new ArrayList<>();
        mappings.forEach((registry, entries) -> {
            if ((Object) registry.getRegistryKey() == registryKey) {
                entries.stream().filter(mapping -> mapping.getKey().getNamespace().equals(modId))
                    .forEach(mapping -> result.add((Mapping<T>) mapping));
            }
        });
        return result;
    }

    public List<Mapping<?>> getAllMappings(IForgeRegistry<?> registry) {
        return mappings.getOrDefault(registry, List.of());
    }

    /**
     * Forge's Mapping also has ignore, warn and fail actions besides remap. This stub keeps only
     * the remap target.
     */
    public static class Mapping<T> {
        private final ResourceLocation key;
        private T target;

        Mapping(ResourceLocation key) {
            this.key = key;
        }

        public ResourceLocation getKey() {
            return key;
        }

        /**
         * Forge's remap rejects a null target, but this stub stores any value, null included.
         */
        public void remap(T target) {
            this.target = target;
        }

        public T getTarget() {
            return target;
        }
    }
}
