/*
 * Container menu for a solar panel screen that has no item slots of its own, only the player's 36
 * inventory slots and a data block taken from the panel at the given position. Its getters map
 * fixed data indices to panel values such as activity, energy, percentages, tier and amperage, so
 * each index must match what the panel writes. One button id toggles overdrive on the panel.
 */
package com.bellefen.menu;

import com.bellefen.SolarPanelTier;
import com.bellefen.blockentity.SolarPanelBlockEntity;
import com.bellefen.registry.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class SolarPanelMenu extends AbstractContainerMenu {
    /**
     * This is the button id that m_6366_ acts on, and a screen must send this value to toggle
     * overdrive.
     */
    public static final int BUTTON_TOGGLE_OVERDRIVE = 0;
    private static final int TOP_ROWS = 3;
    private static final int SLOT_SIZE = 18;
    private static final int PLAYER_INV_START_X = 16;
    private static final int PLAYER_INV_START_Y = 130;

    private final BlockPos blockPos;
    private final Level level;
    private final ContainerData data;

    public SolarPanelMenu(int id, Inventory inventory, BlockPos pos) {
        super(ModMenus.SOLAR_PANEL_MENU.get(), id);
        this.blockPos = pos.m_7949_();
        this.level = inventory.f_35978_.m_9236_();

        // If no solar panel is at the position, a blank data block of 22 entries is used instead.
        // That covers every index the getters read, 0 through 21, so each getter returns 0.
        if (this.level.m_7702_(pos) instanceof SolarPanelBlockEntity panel) {
            this.data = panel.getData();
        } else {
            this.data = new SimpleContainerData(22);
        }

        this.m_38884_(this.data);

        // Builds three rows of nine main-inventory slots with inventory index col + row * 9 + 9,
        // so row 0 col 0 is 9 and row 2 col 8 is 35. Positions are x = 16 + col * 18 and y = 130 +
        // row * 18.
        for (int row = 0; row < TOP_ROWS; row++) {
            for (int col = 0; col < 9; col++) {
                final int x = PLAYER_INV_START_X + col * SLOT_SIZE;
                final int y = PLAYER_INV_START_Y + row * SLOT_SIZE;
                this.m_38897_(new Slot(inventory, col + row * 9 + 9, x, y));
            }
        }

        // The hotbar sits 4 pixels below the third row at 130 + 3 * 18 + 4 = 188, and its slots
        // use indices 0 to 8.
        final int hotbarY = PLAYER_INV_START_Y + TOP_ROWS * SLOT_SIZE + 4;
        for (int col = 0; col < 9; col++) {
            final int x = PLAYER_INV_START_X + col * SLOT_SIZE;
            this.m_38897_(new Slot(inventory, col, x, hotbarY));
        }
    }

    /**
     * Reads the block position first from the buffer, so the opening side must write that position
     * for this constructor to work.
     */
    public SolarPanelMenu(int id, Inventory inventory, FriendlyByteBuf buffer) {
        this(id, inventory, buffer.m_130135_());
    }

    public boolean isSolarActive() {
        return this.data.m_6413_(0) == 1;
    }

    public int getEnergyStored() {
        return this.data.m_6413_(1);
    }

    public int getGenerationPerTick() {
        return this.data.m_6413_(2);
    }

    public int getEnergyCapacity() {
        return this.data.m_6413_(3);
    }

    public int getTierOrdinal() {
        return this.data.m_6413_(4);
    }

    public int getWeatherStateOrdinal() {
        return this.data.m_6413_(5);
    }

    public int getDimensionStateOrdinal() {
        return this.data.m_6413_(6);
    }

    public int getDimensionPercent() {
        return Math.max(0, this.data.m_6413_(20));
    }

    public boolean isDimensionEnabled() {
        return this.data.m_6413_(21) != 0;
    }

    public int getWeatherPercent() {
        return this.data.m_6413_(7);
    }

    public int getBaseGenerationPerTick() {
        return this.data.m_6413_(8);
    }

    public int getMaxGenerationPerTick() {
        return this.data.m_6413_(14);
    }

    public int getBiomePercent() {
        return this.data.m_6413_(9);
    }

    public int getModulesPercent() {
        return this.data.m_6413_(10);
    }

    public int getTotalPercent() {
        return this.data.m_6413_(11);
    }

    public int getTimeStateOrdinal() {
        return this.data.m_6413_(12);
    }

    public int getTimePercent() {
        return this.data.m_6413_(13);
    }

    public int getObstacleStateOrdinal() {
        return this.data.m_6413_(15);
    }

    public int getIntegrityPercent() {
        return this.data.m_6413_(16);
    }

    /**
     * The voltage comes from the tier, not the data block. Values at or below zero give 0, and
     * values above Integer.MAX_VALUE are capped at that maximum.
     */
    public int getOutputVoltage() {
        long voltage = this.getTier().outputVoltage();
        if (voltage <= 0L) {
            return 0;
        }

        return voltage > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) voltage;
    }

    public int getSelectedOutputAmperage() {
        return Math.max(0, this.data.m_6413_(18));
    }

    public boolean isOverdriveEnabled() {
        return this.data.m_6413_(19) != 0;
    }

    public int getCurrentOutputAmperage() {
        return this.data.m_6413_(17);
    }

    /**
     * Multiplies in long so the product cannot overflow before it is capped. For example, 2048 V
     * at 4 A gives 8192.
     */
    public int getCurrentOutputEuPerTick() {
        long output = (long) this.getOutputVoltage() * this.getCurrentOutputAmperage();
        return output > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) output;
    }

    /**
     * An ordinal outside the tier list, such as -1 or one past the last, falls back to the first
     * tier instead of throwing.
     */
    private SolarPanelTier getTier() {
        int ordinal = this.getTierOrdinal();
        SolarPanelTier[] tiers = SolarPanelTier.values();
        if (ordinal < 0 || ordinal >= tiers.length) {
            return tiers[0];
        }

        return tiers[ordinal];
    }

    public int getTopRows() {
        return TOP_ROWS;
    }

    public int getPlayerInvStartX() {
        return PLAYER_INV_START_X;
    }

    public int getPlayerInvStartY() {
        return PLAYER_INV_START_Y;
    }

    public BlockPos getBlockPos() {
        return this.blockPos;
    }

    /**
     * Toggles overdrive only for button id 0, and only while a solar panel is still at the stored
     * position. Every other case returns false.
     */
    @Override
    public boolean m_6366_(Player player, int id) {
        if (id == BUTTON_TOGGLE_OVERDRIVE && this.level.m_7702_(this.blockPos) instanceof SolarPanelBlockEntity panel) {
            panel.toggleOverdriveMode();
            return true;
        }

        return false;
    }

    /**
     * Measures from the block's centre, with each coordinate plus 0.5, and stays valid while the
     * result is at most 64.0.
     */
    @Override
    public boolean m_6875_(Player player) {
        return player.m_20275_(this.blockPos.m_123341_() + 0.5D, this.blockPos.m_123342_() + 0.5D,
                this.blockPos.m_123343_() + 0.5D) <= 64.0D;
    }

    /**
     * Returns the same constant stack for every index and never touches a slot.
     */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }
}
