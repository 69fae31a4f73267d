// Stand-in for FML's mod loading: finds the mods on the classpath and loads them as Forge does, as a client.
package net.minecraftforge.fml;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.file.FileWatcher;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.locale.Language;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

import org.slf4j.Logger;

public final class ModLoader {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String MODS_TOML = "META-INF/mods.toml";
    private static final List<ModContainer> MODS = new ArrayList<>();
    private static Path gameDirectory;

    private ModLoader() {
    }

    public static synchronized void load(Path gameDir) throws IOException {
        if (gameDirectory != null) {
            throw new IllegalStateException("The game is already loaded from " + gameDirectory);
        }
        gameDirectory = gameDir.toAbsolutePath();
        ClassLoader classLoader = ModLoader.class.getClassLoader();
        List<Class<?>> modClasses = new ArrayList<>();
        List<List<Class<?>>> subscribers = new ArrayList<>();
        // Mods load in the order the class loader finds their mods.toml files; Forge sorts them by
        // their declared dependencies.
        for (URL url : Collections.list(classLoader.getResources(MODS_TOML))) {
            URI root = URI.create(url.toString().substring(0, url.toString().length() - MODS_TOML.length()));
            List<Class<?>> classes = scanClasses(root, classLoader);
            UnmodifiableConfig toml;
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                toml = new TomlParser().parse(reader);
            }
            List<UnmodifiableConfig> mods = toml.get("mods");
            for (UnmodifiableConfig mod : mods) {
                String modId = mod.get("modId");
                MODS.add(new ModContainer(modId, mod.getOrElse("displayName", modId)));
                modClasses.add(classes.stream().filter(type -> type.isAnnotationPresent(Mod.class)
                    && type.getAnnotation(Mod.class).value().equals(modId)).findFirst()
                    .orElseThrow(() -> new IllegalStateException("No @Mod class for " + modId)));
                subscribers.add(classes.stream().filter(type -> isSubscriberOf(type, modId)).toList());
            }
        }
        Language.load(MODS.stream().map(ModContainer::getModId).toList());

        for (int index = 0; index < MODS.size(); index++) {
            ModContainer mod = MODS.get(index);
            ModLoadingContext.setActive(mod);
            try {
                modClasses.get(index).getConstructor().newInstance();
            } catch (ReflectiveOperationException exception) {
                throw new IllegalStateException("Failed to construct mod " + mod.getModId(), exception);
            }
            for (Class<?> subscriber : subscribers.get(index)) {
                Mod.EventBusSubscriber annotation = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
                (annotation.bus() == Mod.EventBusSubscriber.Bus.MOD ? mod.getEventBus() : MinecraftForge.EVENT_BUS).register(subscriber);
            }
        }
        for (IForgeRegistry<?> registry : ForgeRegistries.REGISTRATION_ORDER) {
            postToMods(new RegisterEvent(registry));
        }
        // Every config is opened from the config folder at startup; Forge opens server configs per
        // world, from its serverconfig folder.
        for (ModContainer mod : MODS) {
            for (ModConfig config : mod.getConfigs()) {
                openConfig(mod, config);
            }
        }
        // Only the client setup event is posted; Forge also posts common setup before it and
        // further lifecycle events after it.
        postToMods(new FMLClientSetupEvent());
        // Each tab's contents are built once here; Minecraft rebuilds them, firing the event
        // again, when enabled features or operator settings change.
        for (var tab : CreativeModeTabs.allTabs()) {
            BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(tab);
            postToMods(event);
            CreativeModeTabs.setContents(tab, event.getEntries());
        }
        ModLoadingContext.setActive(null);
    }

    public static List<ModContainer> mods() {
        return Collections.unmodifiableList(MODS);
    }

    public static Path gameDirectory() {
        return gameDirectory;
    }

    public static Path configPath(ModConfig config) {
        return gameDirectory.resolve("config").resolve(config.getFileName());
    }

    private static void postToMods(Event event) {
        for (ModContainer mod : MODS) {
            ModLoadingContext.setActive(mod);
            mod.getEventBus().post(event);
        }
    }

    private static boolean isSubscriberOf(Class<?> type, String modId) {
        Mod.EventBusSubscriber annotation = type.getAnnotation(Mod.EventBusSubscriber.class);
        return annotation != null && annotation.modid().equals(modId) && Arrays.asList(annotation.value()).contains(Dist.CLIENT);
    }

    private static List<Class<?>> scanClasses(URI root, ClassLoader classLoader) throws IOException {
        FileSystem jar = "jar".equals(root.getScheme()) ? FileSystems.newFileSystem(root, Map.of()) : null;
        Path base = jar != null ? jar.getPath("/") : Path.of(root);
        try (Stream<Path> files = Files.walk(base)) {
            List<Class<?>> classes = new ArrayList<>();
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                String name = base.relativize(file).toString().replace('/', '.').replace('\\', '.');
                try {
                    // Each class is loaded here, though not initialised, so its annotations can be
                    // read; FML reads annotations from the class bytes without loading them.
                    classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, classLoader));
                } catch (ClassNotFoundException | LinkageError exception) {
                    LOGGER.debug("Skipping {}: {}", name, exception.toString());
                }
            }
            return classes;
        } finally {
            if (jar != null) {
                jar.close();
            }
        }
    }

    private static void openConfig(ModContainer mod, ModConfig config) throws IOException {
        Path path = configPath(config);
        Files.createDirectories(path.getParent());
        CommentedFileConfig file = CommentedFileConfig.builder(path).sync().preserveInsertionOrder()
            .writingMode(WritingMode.REPLACE).build();
        file.load();
        config.getSpec().correct(file);
        file.save();
        config.getSpec().setConfig(file);
        // No loading event is posted here; Forge fires ModConfigEvent.Loading when a config is
        // first opened.
        LOGGER.info("Loaded config {}", path);
        FileWatcher.defaultInstance().addWatchFuture(path, () -> reload(mod, config, file, path)).join();
    }

    private static void reload(ModContainer mod, ModConfig config, CommentedFileConfig file, Path path) {
        try {
            file.load();
            if (config.getSpec().correct(file)) {
                file.save();
            }
            LOGGER.info("Reloaded config {}", path);
            mod.getEventBus().post(new ModConfigEvent.Reloading(config));
        } catch (RuntimeException exception) {
            LOGGER.warn("Failed to reload config {}: {}", path, exception.toString());
        }
    }
}
