// Stand-in for Minecraft's client entry point: loads the mods, starts a singleplayer world, prints what the mods set up.
package net.minecraft.client.main;

import com.electronwill.nightconfig.core.file.FileWatcher;
import com.mojang.authlib.GameProfile;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        ModLoader.load(Path.of(args.length > 0 ? args[0] : "run"));
        for (IForgeRegistry<?> registry : ForgeRegistries.REGISTRATION_ORDER) {
            System.out.println(registry.getRegistryKey().m_135782_() + " (" + registry.getKeys().size() + "): " + registry.getKeys());
        }
        for (ModContainer mod : ModLoader.mods()) {
            for (ModConfig config : mod.getConfigs()) {
                System.out.println("config: " + ModLoader.configPath(config));
            }
        }
        GameProfile owner = GameProfile.named("Dev");
        MinecraftServer server = new MinecraftServer(owner);
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.joinServer(server, owner);
        // A single server tick; Minecraft's own loop keeps ticking until the game quits.
        server.tick();
        minecraft.m_91403_().received().forEach(packet -> System.out.println("client received: " + packet));
        minecraft.leave();
        server.stop();
        FileWatcher.defaultInstance().stop();
    }
}
