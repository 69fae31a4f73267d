/*
 * Checks ConfigPermissions.canEdit on all four combinations of its two flags: either flag alone
 * allows editing, and only both false denies it.
 */
package com.bellefen.network;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ConfigPermissionsTest {
    @Test
    void singleplayerOwnerOrOperatorMayEdit() {
        assertTrue(ConfigPermissions.canEdit(true, false));
        assertTrue(ConfigPermissions.canEdit(false, true));
        assertTrue(ConfigPermissions.canEdit(true, true));
        assertFalse(ConfigPermissions.canEdit(false, false));
    }
}
