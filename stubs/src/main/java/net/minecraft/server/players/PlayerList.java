// Stand-in for Minecraft's PlayerList: the players online and the operators.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();
    private final Set<GameProfile> ops = new HashSet<>();

    public List<ServerPlayer> m_11314_() {
        return players;
    }

    public boolean m_11303_(GameProfile profile) {
        return ops.contains(profile);
    }

    /**
     * Only records the profile; Minecraft also saves the ops list and updates the player's
     * permissions.
     */
    public void op(GameProfile profile) {
        ops.add(profile);
    }

    public void add(ServerPlayer player) {
        players.add(player);
    }

    public void remove(ServerPlayer player) {
        players.remove(player);
    }
}
