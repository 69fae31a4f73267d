/*
 * Holds the client's copy of the configuration the server last sent, along with whether the server
 * controls it, whether this client may edit it, a one-shot status key and a change counter.
 * `receive` stores a packet's fields and either installs the snapshot as the runtime override in
 * `GTSolarConfig` or clears that override. `disconnect` resets everything and clears the override.
 * Every method is synchronized on the class, so readers never see a half-applied packet.
 * `revision` rises on each receive and disconnect, so callers can spot changes by comparing
 * values.
 */
package com.bellefen.client;

import com.bellefen.config.GTSolarConfig;
import com.bellefen.config.GTSolarConfigSnapshot;
import com.bellefen.network.GTSolarNetwork;
import com.mojang.logging.LogUtils;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.slf4j.Logger;

@OnlyIn(Dist.CLIENT)
public final class ClientConfigState {

    private static final Logger LOGGER = LogUtils.getLogger();

    private static GTSolarConfigSnapshot serverSnapshot;
    private static boolean serverControlled;
    private static boolean canEdit;
    private static String statusKey = "";
    private static long revision;

    private ClientConfigState() {
    }

    public static synchronized void receive(GTSolarNetwork.SyncConfigPacket packet) {
        serverSnapshot = packet.snapshot();
        serverControlled = true;
        canEdit = packet.canEdit();
        statusKey = packet.statusKey();
        // `validate()` yields an empty Optional when the snapshot is valid. An invalid snapshot is
        // still kept in `serverSnapshot` and returned by `snapshot()`, but it never becomes the
        // runtime override.
        if (serverSnapshot.validate().isEmpty()) {
            if (packet.useClientRuntimeSnapshot()) {
                GTSolarConfig.setClientRuntimeSnapshot(serverSnapshot);
            } else {
                GTSolarConfig.clearClientRuntimeSnapshot();
            }
        } else {
            GTSolarConfig.clearClientRuntimeSnapshot();
            LOGGER.warn("Received an invalid GT Solar configuration from the server: {}",
                serverSnapshot.validate().orElseThrow());
        }
        revision++;
    }

    public static synchronized GTSolarConfigSnapshot snapshot() {
        // Before any packet arrives, or after a disconnect, this falls back to a fresh capture of
        // the local config.
        return serverSnapshot != null ? serverSnapshot : GTSolarConfigSnapshot.capture();
    }

    public static synchronized boolean isServerControlled() {
        return serverControlled;
    }

    public static synchronized boolean canEdit() {
        // Without server control, editing is always allowed; under server control, the packet's
        // flag decides.
        return !serverControlled || canEdit;
    }

    public static synchronized long revision() {
        return revision;
    }

    /**
     * Clears the key as it is read, so each status is handed out once and later calls return an
     * empty string.
     */
    public static synchronized String takeStatusKey() {
        String result = statusKey;
        statusKey = "";
        return result;
    }

    public static synchronized void disconnect() {
        GTSolarConfig.clearClientRuntimeSnapshot();
        serverSnapshot = null;
        serverControlled = false;
        canEdit = false;
        statusKey = "";
        revision++;
    }
}
