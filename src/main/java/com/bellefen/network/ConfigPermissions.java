/*
 * Editing is allowed if either flag is true, and denied only when both are false.
 */
package com.bellefen.network;

final class ConfigPermissions {
    private ConfigPermissions() {
    }

    static boolean canEdit(boolean singleplayerOwner, boolean operator) {
        return singleplayerOwner || operator;
    }
}
