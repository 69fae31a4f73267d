// Stand-in for FML's ModLoadingContext: what the mod being loaded registers with the loader.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public final class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    /**
     * One static field shared by all threads, unlike FML, which keeps the active container per
     * thread.
     */
    private static ModContainer active;

    private ModLoadingContext() {
    }

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    static void setActive(ModContainer container) {
        active = container;
    }

    public ModContainer getActiveContainer() {
        if (active == null) {
            throw new IllegalStateException("No mod is being loaded");
        }
        return active;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        getActiveContainer().getConfigs().add(new ModConfig(type, spec, getActiveContainer().getModId()));
    }

    public <T> void registerExtensionPoint(Class<T> point, Supplier<T> extension) {
        getActiveContainer().registerExtensionPoint(point, extension);
    }
}
