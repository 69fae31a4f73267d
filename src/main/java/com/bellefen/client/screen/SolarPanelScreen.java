/*
 * Client-side screen for a solar panel menu. Each frame it draws a bordered panel with a display
 * area, four module slot frames, a frame for every menu slot, two small toggle buttons, an
 * optional details block about state and surroundings, three labelled progress bars and an
 * optional output line, reading every value from the SolarPanelMenu. The background pass lays rows
 * out top-down with a running y and stores each text row's rectangle in fields. The tooltip pass
 * then hit-tests those rectangles in a fixed order, and zeroed sizes keep hidden rows from
 * matching. The details toggle is remembered per tier in a static array, while the second button
 * only sends a request and shows the menu's overdrive state.
 */
package com.bellefen.client.screen;

import com.bellefen.SolarPanelTier;
import com.bellefen.config.GTSolarConfig;
import com.bellefen.menu.SolarPanelMenu;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

public class SolarPanelScreen extends AbstractContainerScreen<SolarPanelMenu> {
    private static final ResourceLocation BACKGROUND = ResourceLocation.fromNamespaceAndPath("bellefen", "textures/gui/bordered_background.png");
    private static final ResourceLocation SLOT = ResourceLocation.fromNamespaceAndPath("bellefen", "textures/gui/slot.png");
    private static final ResourceLocation SCREEN = ResourceLocation.fromNamespaceAndPath("bellefen", "textures/gui/screen.png");
    private static final ResourceLocation MODULE_SLOT = ResourceLocation.fromNamespaceAndPath("bellefen", "textures/gui/module_slot.png");
    private static final ResourceLocation ENERGY_BAR_BACKGROUND = ResourceLocation.fromNamespaceAndPath("bellefen", "textures/gui/bar.png");
    private static final ResourceLocation ENERGY_BAR_FILL = ResourceLocation.fromNamespaceAndPath("bellefen", "textures/gui/progress_bar.png");
    /**
     * The same pair of on/off textures serves both the details toggle and the amperage/overdrive
     * toggle.
     */
    private static final ResourceLocation DETAILS_BUTTON_ON = ResourceLocation.fromNamespaceAndPath("bellefen", "textures/gui/button_on.png");
    private static final ResourceLocation DETAILS_BUTTON_OFF = ResourceLocation.fromNamespaceAndPath("bellefen", "textures/gui/button_off.png");

    /**
     * Offsets of the display texture from f_97735_/f_97736_, and its size; the toggle buttons and
     * module slots are placed relative to these.
     */
    private static final int SCREEN_X_OFFSET = 14;
    private static final int SCREEN_Y_OFFSET = 8;
    private static final int SCREEN_WIDTH = 164;
    private static final int SCREEN_HEIGHT = 98;
    private static final int DETAILS_BUTTON_SIZE = 7;
    private static final int DETAILS_BUTTON_MARGIN = 2;
    /**
     * Horizontal gap between the details toggle and the amperage toggle to its right.
     */
    private static final int AMPERAGE_BUTTON_SPACING = 2;
    /**
     * Module slots are drawn as a centered row of MODULE_SLOT_COUNT frames, each MODULE_SLOT_SIZE
     * square, MODULE_SLOT_SPACING apart.
     */
    private static final int MODULE_SLOT_SIZE = 18;
    private static final int MODULE_SLOT_COUNT = 4;
    private static final int MODULE_SLOT_SPACING = 2;

    /**
     * Every progress bar has this fixed size, whatever its label width.
     */
    private static final int BAR_WIDTH = 80;
    private static final int BAR_HEIGHT = 8;
    /**
     * Integrity is drawn against a fixed maximum of 100, so getIntegrityPercent maps straight onto
     * the bar.
     */
    private static final int INTEGRITY_MAX = 100;
    /**
     * All info text and bar values are drawn at 70% size, and every width measured for layout or
     * hit-testing is multiplied by this too.
     */
    private static final float INFO_FONT_SCALE = 0.7F;

    private static final int TEXT_COLOR = 0xFFFFFFFF;
    private static final int BAR_TEXT_COLOR = 0xFFFFFFFF;
    /**
     * Static, so the details on/off choice for each SolarPanelTier ordinal outlives one screen
     * instance and is restored the next time a panel of that tier is opened; indexed by tierIndex.
     */
    private static final boolean[] DETAILS_BY_TIER = new boolean[SolarPanelTier.values().length];

    /**
     * Whether the state/conditions block and the output line are drawn; the rows they cover get
     * zero sizes while it is false.
     */
    private boolean showDetails;
    /**
     * Tier ordinal from the menu, forced to 0 when out of range so it is always a valid index into
     * DETAILS_BY_TIER.
     */
    private int tierIndex;
    /**
     * Button positions are absolute screen coordinates set by updateDetailsButtonPosition and
     * shared by drawing, click handling and tooltips.
     */
    private int detailsButtonX;
    private int detailsButtonY;
    private int amperageButtonX;
    private int amperageButtonY;
    /**
     * Written by drawModuleSlots each frame so renderCustomTooltips can hit-test the same slot
     * squares.
     */
    private int moduleSlotsStartX;
    private int moduleSlotsY;

    /**
     * Hover rectangle of the state line; these row fields are written during the background pass
     * and read by renderCustomTooltips in the same frame.
     */
    private int stateRowX;
    private int stateRowY;
    private int stateRowWidth;
    private int stateRowHeight;

    /**
     * Separate rectangles for each hoverable value on the conditions lines, so each value gets its
     * own tooltip; only the value part is covered, not the preceding label.
     */
    private int conditionsWeatherX;
    private int conditionsWeatherY;
    private int conditionsWeatherWidth;
    private int conditionsWeatherHeight;
    private int conditionsTimeX;
    private int conditionsTimeY;
    private int conditionsTimeWidth;
    private int conditionsTimeHeight;
    private int conditionsDimensionX;
    private int conditionsDimensionY;
    private int conditionsDimensionWidth;
    private int conditionsDimensionHeight;
    private int conditionsBiomeX;
    private int conditionsBiomeY;
    private int conditionsBiomeWidth;
    private int conditionsBiomeHeight;
    private int conditionsObstacleX;
    private int conditionsObstacleY;
    private int conditionsObstacleWidth;
    private int conditionsObstacleHeight;

    /**
     * Rectangles for the three bar rows, spanning label plus bar, and for the output line.
     */
    private int storedRowX;
    private int storedRowY;
    private int storedRowWidth;
    private int storedRowHeight;
    private int generationRowX;
    private int generationRowY;
    private int generationRowWidth;
    private int generationRowHeight;
    private int integrityRowX;
    private int integrityRowY;
    private int integrityRowWidth;
    private int integrityRowHeight;
    private int outputRowX;
    private int outputRowY;
    private int outputRowWidth;
    private int outputRowHeight;

    /**
     * The panel is 195 by 212; f_97731_ is set to 212 - 136 = 76 from the bottom edge. showDetails
     * starts false but is replaced from DETAILS_BY_TIER in m_7856_.
     */
    public SolarPanelScreen(SolarPanelMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = 195;
        this.f_97727_ = 212;
        this.f_97731_ = this.f_97727_ - 136;
        this.showDetails = false;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The tier ordinal comes from the menu and picks which remembered details state to
        // restore; an out-of-range ordinal falls back to slot 0 rather than throwing.
        this.tierIndex = this.f_97732_.getTierOrdinal();
        if (this.tierIndex < 0 || this.tierIndex >= DETAILS_BY_TIER.length) {
            this.tierIndex = 0;
        }
        this.showDetails = DETAILS_BY_TIER[this.tierIndex];
        // Button positions derive from f_97735_/f_97736_ as they stand after super.m_7856_()
        // returns, so they are recomputed on every call to this method.
        updateDetailsButtonPosition();
    }

    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // The full background texture is stretched to the whole panel, f_97726_ by f_97727_.
        guiGraphics.m_280163_(BACKGROUND, this.f_97735_, this.f_97736_, 0.0F, 0.0F, this.f_97726_, this.f_97727_,
                this.f_97726_, this.f_97727_);

        // A 140 by 18 strip centered horizontally, sitting directly above f_97736_; with f_97726_
        // = 195 it starts (195 - 140) / 2 = 27 pixels in.
        int headerW = 140;
        int headerH = 18;
        int headerX = this.f_97735_ + (this.f_97726_ - headerW) / 2;
        int headerY = this.f_97736_ - headerH;
        // header strip above the panel, cut from the top of the background texture
        guiGraphics.m_280163_(BACKGROUND, headerX, headerY, 0.0F, 0.0F, headerW, headerH,
                headerW, this.f_97727_);

        // The display area starts 14 right and 8 down from the panel corner and is 164 by 98.
        int screenX = this.f_97735_ + SCREEN_X_OFFSET;
        int screenY = this.f_97736_ + SCREEN_Y_OFFSET;
        guiGraphics.m_280163_(SCREEN, screenX, screenY, 0.0F, 0.0F, SCREEN_WIDTH, SCREEN_HEIGHT, SCREEN_WIDTH, SCREEN_HEIGHT);

        // Module slots are drawn first because this call also records
        // moduleSlotsStartX/moduleSlotsY for the tooltip pass later in the frame.
        drawModuleSlots(guiGraphics);
        drawSlots(guiGraphics);
        drawDetailsToggle(guiGraphics);
        drawAmperageToggle(guiGraphics);

        // CONDITIONS
        Component stateLine = Component.m_237110_("gui.bellefen.solar_panel.state_line",
                getActiveStateComponent(),
                this.f_97732_.getTotalPercent());
        Component conditionsLabel = Component.m_237115_("gui.bellefen.solar_panel.environment_label");
        Component conditionsWeather = getWeatherStateComponent();
        Component conditionsTime = getTimeStateComponent();
        Component conditionsDimension = getDimensionStateComponent();
        Component conditionsBiomeLabel = Component.m_237115_("gui.bellefen.solar_panel.biome_label");
        Component conditionsBiome = getBiomeNameComponent();
        Component conditionsObstacleLabel = Component.m_237115_("gui.bellefen.solar_panel.sky_label");
        Component conditionsObstacle = getObstacleStateComponent();
        Component conditionsSeparator = Component.m_237113_(", ");

        // Text starts 10 pixels into the display area and 20 below the panel top, and textY
        // advances after every row drawn below.
        int textX = screenX + 10;
        int textY = this.f_97736_ + 20;
        int lineHeight = getScaledLineHeight(INFO_FONT_SCALE);

        // Same formula as getScaledLineHeight without the floor of 1; it is used as the height of
        // the hover rectangles for single text rows.
        int scaledLineHeight = Math.round(this.f_96547_.f_92714_ * INFO_FONT_SCALE) + 1;
        if (this.showDetails) {
            // State line: its rectangle spans the whole scaled line, so hovering anywhere on it
            // shows the factor breakdown tooltip.
            drawScaledString(guiGraphics, stateLine, textX, textY, BAR_TEXT_COLOR, false, INFO_FONT_SCALE);
            this.stateRowX = textX;
            this.stateRowY = textY;
            this.stateRowWidth = Math.round(this.f_96547_.m_92852_(stateLine) * INFO_FONT_SCALE);
            this.stateRowHeight = scaledLineHeight;
            textY += lineHeight;
            // The conditions line is built left to right: each piece is drawn at conditionsX, then
            // conditionsX moves by that piece's scaled width. For example, a label 60 wide at full
            // size adds round(60 * 0.7) = 42.
            int conditionsX = textX;
            drawScaledString(guiGraphics, conditionsLabel, conditionsX, textY, BAR_TEXT_COLOR, false, INFO_FONT_SCALE);
            conditionsX += Math.round(this.f_96547_.m_92852_(conditionsLabel) * INFO_FONT_SCALE);
            drawScaledString(guiGraphics, conditionsWeather, conditionsX, textY, BAR_TEXT_COLOR, false, INFO_FONT_SCALE);
            this.conditionsWeatherX = conditionsX;
            this.conditionsWeatherY = textY;
            this.conditionsWeatherWidth = Math.round(this.f_96547_.m_92852_(conditionsWeather) * INFO_FONT_SCALE);
            this.conditionsWeatherHeight = scaledLineHeight;
            conditionsX += this.conditionsWeatherWidth;
            drawScaledString(guiGraphics, conditionsSeparator, conditionsX, textY, BAR_TEXT_COLOR, false, INFO_FONT_SCALE);
            conditionsX += Math.round(this.f_96547_.m_92852_(conditionsSeparator) * INFO_FONT_SCALE);
            drawScaledString(guiGraphics, conditionsTime, conditionsX, textY, BAR_TEXT_COLOR, false, INFO_FONT_SCALE);
            this.conditionsTimeX = conditionsX;
            this.conditionsTimeY = textY;
            this.conditionsTimeWidth = Math.round(this.f_96547_.m_92852_(conditionsTime) * INFO_FONT_SCALE);
            this.conditionsTimeHeight = scaledLineHeight;
            conditionsX += this.conditionsTimeWidth;
            drawScaledString(guiGraphics, conditionsSeparator, conditionsX, textY, BAR_TEXT_COLOR, false, INFO_FONT_SCALE);
            conditionsX += Math.round(this.f_96547_.m_92852_(conditionsSeparator) * INFO_FONT_SCALE);
            drawScaledString(guiGraphics, conditionsDimension, conditionsX, textY, BAR_TEXT_COLOR, false, INFO_FONT_SCALE);
            this.conditionsDimensionX = conditionsX;
            this.conditionsDimensionY = textY;
            this.conditionsDimensionWidth = Math.round(this.f_96547_.m_92852_(conditionsDimension) * INFO_FONT_SCALE);
            this.conditionsDimensionHeight = scaledLineHeight;
            conditionsX += this.conditionsDimensionWidth;
            textY += lineHeight;
            int secondLineX = textX;
            drawScaledString(guiGraphics, conditionsBiomeLabel, secondLineX, textY, BAR_TEXT_COLOR, false, INFO_FONT_SCALE);
            secondLineX += Math.round(this.f_96547_.m_92852_(conditionsBiomeLabel) * INFO_FONT_SCALE);
            drawScaledString(guiGraphics, conditionsBiome, secondLineX, textY, BAR_TEXT_COLOR, false, INFO_FONT_SCALE);
            this.conditionsBiomeX = secondLineX;
            this.conditionsBiomeY = textY;
            this.conditionsBiomeWidth = Math.round(this.f_96547_.m_92852_(conditionsBiome) * INFO_FONT_SCALE);
            this.conditionsBiomeHeight = scaledLineHeight;
            textY += lineHeight;
            int thirdLineX = textX;
            drawScaledString(guiGraphics, conditionsObstacleLabel, thirdLineX, textY, BAR_TEXT_COLOR, false, INFO_FONT_SCALE);
            thirdLineX += Math.round(this.f_96547_.m_92852_(conditionsObstacleLabel) * INFO_FONT_SCALE);
            drawScaledString(guiGraphics, conditionsObstacle, thirdLineX, textY, BAR_TEXT_COLOR, false, INFO_FONT_SCALE);
            this.conditionsObstacleX = thirdLineX;
            this.conditionsObstacleY = textY;
            this.conditionsObstacleWidth = Math.round(this.f_96547_.m_92852_(conditionsObstacle) * INFO_FONT_SCALE);
            this.conditionsObstacleHeight = scaledLineHeight;
            // An extra 3 pixels of gap separates the details block from the bars.
            textY += lineHeight + 3;
        } else {
            // With details hidden, the hover sizes are zeroed so isMouseOverRect rejects them, and
            // the bars move up to start where the state line would have been.
            clearStatusRows();
        }

        // BARS
        Component storedLabel = Component.m_237115_("gui.bellefen.solar_panel.stored");
        Component generationLabel = Component.m_237115_("gui.bellefen.solar_panel.generation");
        Component integrityLabel = Component.m_237115_("gui.bellefen.solar_panel.integrity");
        Component[] labels = new Component[] { storedLabel, generationLabel, integrityLabel };
        // The widest scaled label sets one common bar x for all three rows, so the bars line up
        // vertically.
        int maxLabelWidth = labelWidthMax(labels);
        Component energyValue = Component.m_237110_("gui.bellefen.solar_panel.energy_value", this.f_97732_.getEnergyStored());
        this.storedRowX = textX;
        // Row rectangles start 2 above the text and are at least 11 high, so they cover the bar,
        // which sits about 2 pixels above the text baseline; with lineHeight 7 the height is
        // max(10, 11) = 11.
        this.storedRowY = textY - 2;
        this.storedRowWidth = maxLabelWidth + 2 + BAR_WIDTH;
        this.storedRowHeight = Math.max(lineHeight + 3, 11);
        drawFullProgressBar(guiGraphics, textX, textY, lineHeight, storedLabel, energyValue, this.f_97732_.getEnergyStored(),
                this.f_97732_.getEnergyCapacity(), maxLabelWidth);

        // Each bar row is lineHeight + 3 below the previous one.
        textY += lineHeight + 3;
        Component generationValue = Component.m_237110_("gui.bellefen.solar_panel.generation_value", this.f_97732_.getGenerationPerTick());
        this.generationRowX = textX;
        this.generationRowY = textY - 2;
        this.generationRowWidth = maxLabelWidth + 2 + BAR_WIDTH;
        this.generationRowHeight = Math.max(lineHeight + 3, 11);
        drawFullProgressBar(guiGraphics, textX, textY, lineHeight, generationLabel, generationValue,
                this.f_97732_.getGenerationPerTick(), this.f_97732_.getMaxGenerationPerTick(), maxLabelWidth);

        textY += lineHeight + 3;
        Component integrityValue = Component.m_237110_("gui.bellefen.solar_panel.integrity_value", this.f_97732_.getIntegrityPercent());
        this.integrityRowX = textX;
        this.integrityRowY = textY - 2;
        this.integrityRowWidth = maxLabelWidth + 2 + BAR_WIDTH;
        this.integrityRowHeight = Math.max(lineHeight + 3, 11);
        // Integrity uses the fixed INTEGRITY_MAX, so a getIntegrityPercent of 50 fills half the
        // bar.
        drawFullProgressBar(guiGraphics, textX, textY, lineHeight, integrityLabel, integrityValue, this.f_97732_.getIntegrityPercent(),
                INTEGRITY_MAX, maxLabelWidth);

        // OUTPUT INFO
        if (this.showDetails) {
            // The output line sits one bar step below the integrity row and appears only in
            // details mode.
            textY += lineHeight + 3;
            // The output line shows the current EU per tick, the current amperage and the selected
            // amperage limit.
            Component outputLine = Component.m_237110_("gui.bellefen.solar_panel.output_line",
                    this.f_97732_.getCurrentOutputEuPerTick(),
                    this.f_97732_.getCurrentOutputAmperage(),
                    this.f_97732_.getSelectedOutputAmperage());
            this.outputRowX = textX;
            this.outputRowY = textY;
            this.outputRowWidth = Math.round(this.f_96547_.m_92852_(outputLine) * INFO_FONT_SCALE);
            this.outputRowHeight = scaledLineHeight;
            drawScaledString(guiGraphics, outputLine, textX, textY, BAR_TEXT_COLOR, false, INFO_FONT_SCALE);
        } else {
            // Zeroing the output row's size stops its tooltip once details are turned off.
            clearOutputRow();
        }
    }

    /**
     * Widest label after scaling; 0 for an empty array. Each width is rounded separately, the same
     * way the labels are measured elsewhere.
     */
    private int labelWidthMax(Component[] labels) {
        int max = 0;
        for (Component label : labels) {
            max = Math.max(max, Math.round(this.f_96547_.m_92852_(label) * INFO_FONT_SCALE));
        }
        return max;
    }

    /**
     * Draws label, bar and value text for one row. The bar starts labelWidth + 2 to the right of
     * x, so passing the common maximum aligns every bar.
     */
    private void drawFullProgressBar(GuiGraphics guiGraphics, int x, int y, int lineHeight, Component label, Component text,
                                     int progressNow, int progressMax, int labelWidth) {
        drawScaledString(guiGraphics, label, x, y, BAR_TEXT_COLOR, false, INFO_FONT_SCALE);
        int barX = x + labelWidth + 2;
        // Centers the bar on the text line and then lifts it 2 pixels. With lineHeight 7 and
        // BAR_HEIGHT 8, (7 - 8) / 2 is 0 in integer division, so barY = y - 2.
        int barY = y + Math.max(0, (lineHeight - BAR_HEIGHT) / 2) - 2;
        drawHorizontalProgressBar(guiGraphics, barX, barY, BAR_WIDTH, BAR_HEIGHT, progressNow, progressMax,
                ENERGY_BAR_BACKGROUND, ENERGY_BAR_FILL);
        // The value text is centered inside the bar, nudged down 1 pixel.
        drawCenteredBarValue(guiGraphics, barX, barY + 1, BAR_WIDTH, BAR_HEIGHT, text, BAR_TEXT_COLOR, INFO_FONT_SCALE);
    }

    private void drawDetailsToggle(GuiGraphics guiGraphics) {
        // The texture reflects only the local showDetails flag.
        ResourceLocation texture = this.showDetails ? DETAILS_BUTTON_ON : DETAILS_BUTTON_OFF;
        guiGraphics.m_280163_(texture, this.detailsButtonX, this.detailsButtonY, 0.0F, 0.0F, DETAILS_BUTTON_SIZE, DETAILS_BUTTON_SIZE,
                DETAILS_BUTTON_SIZE, DETAILS_BUTTON_SIZE);
    }

    private void drawAmperageToggle(GuiGraphics guiGraphics) {
        // The state comes from the menu each frame, so the button changes appearance only after
        // the menu reports the new overdrive value, not at the moment it is clicked.
        ResourceLocation texture = this.f_97732_.isOverdriveEnabled() ? DETAILS_BUTTON_ON : DETAILS_BUTTON_OFF;
        guiGraphics.m_280163_(texture, this.amperageButtonX, this.amperageButtonY, 0.0F, 0.0F, DETAILS_BUTTON_SIZE,
                DETAILS_BUTTON_SIZE, DETAILS_BUTTON_SIZE, DETAILS_BUTTON_SIZE);
    }

    private void drawModuleSlots(GuiGraphics guiGraphics) {
        // With 4 slots of 18 and gaps of 2: 4 * 18 + 3 * 2 = 78 wide, so startX = f_97735_ + (195
        // - 78) / 2 = f_97735_ + 58.
        int totalWidth = MODULE_SLOT_COUNT * MODULE_SLOT_SIZE + (MODULE_SLOT_COUNT - 1) * MODULE_SLOT_SPACING;
        int startX = this.f_97735_ + (this.f_97726_ - totalWidth) / 2;
        // The row is centered vertically in the gap between the display's bottom (f_97736_ + 106)
        // and one pixel above the player inventory start reported by the menu. If that gap is
        // smaller than a slot, the max(0, ...) puts the row flush with the display's bottom.
        int screenBottom = this.f_97736_ + SCREEN_Y_OFFSET + SCREEN_HEIGHT;
        int playerInventoryTop = this.f_97736_ + this.f_97732_.getPlayerInvStartY() - 1;
        int availableHeight = playerInventoryTop - screenBottom;
        int y = screenBottom + Math.max(0, (availableHeight - MODULE_SLOT_SIZE) / 2);
        this.moduleSlotsStartX = startX;
        this.moduleSlotsY = y;
        for (int i = 0; i < MODULE_SLOT_COUNT; i++) {
            int x = startX + i * (MODULE_SLOT_SIZE + MODULE_SLOT_SPACING);
            guiGraphics.m_280163_(MODULE_SLOT, x, y, 0.0F, 0.0F, MODULE_SLOT_SIZE, MODULE_SLOT_SIZE,
                    MODULE_SLOT_SIZE, MODULE_SLOT_SIZE);
        }
    }

    /**
     * Always draws the empty bar, then overlays a left-aligned part of the fill texture in
     * proportion to value / maxValue.
     */
    private void drawHorizontalProgressBar(GuiGraphics guiGraphics, int x, int y, int width, int height, long value, long maxValue,
                                           ResourceLocation backgroundTexture, ResourceLocation fillTexture) {
        guiGraphics.m_280163_(backgroundTexture, x, y, 0.0F, 0.0F, width, height, width, height);
        // A zero or negative maximum or value leaves the bar empty, which also avoids dividing by
        // zero.
        if (maxValue <= 0L || value <= 0L) {
            return;
        }
        // Values above the maximum are clamped, so the bar never overflows. Example: 500 of 2000
        // on width 80 gives round(0.25 * 80) = 20 pixels.
        long clampedValue = Math.min(value, maxValue);
        int filledWidth = (int) Math.round((double) clampedValue / maxValue * width);
        // Very small fractions can round to 0 (1 of 1000 on 80 gives 0.08), and then no fill is
        // drawn.
        if (filledWidth <= 0) {
            return;
        }
        guiGraphics.m_280163_(fillTexture, x, y, 0.0F, 0.0F, Math.min(filledWidth, width), height, width, height);
    }

    /**
     * At scale 1 it draws directly. Otherwise it pushes the pose, scales x and y, and divides the
     * target position by the scale so the text still lands at the unscaled (x, y). Example: x =
     * 100 at 0.7 becomes round(142.86) = 143, which maps back to about 100.
     */
    private void drawScaledString(GuiGraphics guiGraphics, Component text, int x, int y, int color, boolean shadow, float scale) {
        if (scale == 1.0F) {
            guiGraphics.m_280614_(this.f_96547_, text, x, y, color, shadow);
            return;
        }
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_85841_(scale, scale, 1.0F);
        int scaledX = Math.round(x / scale);
        int scaledY = Math.round(y / scale);
        guiGraphics.m_280614_(this.f_96547_, text, scaledX, scaledY, color, shadow);
        // Pops the pose pushed above, so the scaling does not leak into later drawing.
        guiGraphics.m_280168_().m_85849_();
    }

    /**
     * Height of one scaled text row plus 1 pixel of spacing, never below 1. If f_96547_.f_92714_
     * were 9, this gives round(6.3) + 1 = 7.
     */
    private int getScaledLineHeight(float scale) {
        return Math.max(1, Math.round(this.f_96547_.f_92714_ * scale) + 1);
    }

    private void updateDetailsButtonPosition() {
        int screenX = this.f_97735_ + SCREEN_X_OFFSET;
        int screenY = this.f_97736_ + SCREEN_Y_OFFSET;
        // The details toggle sits just outside the display's top-right corner: x = f_97735_ + 14 +
        // 164 + 2 = f_97735_ + 180, y = f_97736_ + 8 - 7 - 2 = f_97736_ - 1.
        this.detailsButtonX = screenX + SCREEN_WIDTH + DETAILS_BUTTON_MARGIN;
        this.detailsButtonY = screenY - DETAILS_BUTTON_SIZE - DETAILS_BUTTON_MARGIN;
        // The amperage toggle sits on the same row, one button plus 2 pixels to the right:
        // f_97735_ + 189.
        this.amperageButtonX = this.detailsButtonX + DETAILS_BUTTON_SIZE + AMPERAGE_BUTTON_SPACING;
        this.amperageButtonY = this.detailsButtonY;
    }

    /**
     * Centers scaled text inside a box. Example: text 40 wide in an 80 box gives textX = x + 20.
     * Negative leftovers for oversized text are split the same way, so the text overhangs both
     * sides.
     */
    private void drawCenteredBarValue(GuiGraphics guiGraphics, int x, int y, int width, int height, Component text, int color, float scale) {
        int textWidth = Math.round(this.f_96547_.m_92852_(text) * scale);
        int textHeight = Math.round(this.f_96547_.f_92714_ * scale);
        int textX = x + (width - textWidth) / 2;
        int textY = y + (height - textHeight) / 2;
        drawScaledString(guiGraphics, text, textX, textY, color, false, scale);
    }

    /**
     * Draws an 18-pixel frame 1 pixel up and left of every slot in the menu's f_38839_ list. Slot
     * coordinates are relative to the panel, hence the f_97735_/f_97736_ offsets.
     */
    private void drawSlots(GuiGraphics guiGraphics) {
        int slotSize = 18;
        for (Slot slot : this.f_97732_.f_38839_) {
            int x = this.f_97735_ + slot.f_40220_ - 1;
            int y = this.f_97736_ + slot.f_40221_ - 1;
            guiGraphics.m_280163_(SLOT, x, y, 0.0F, 0.0F, slotSize, slotSize, slotSize, slotSize);
        }
    }

    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // The title is centered across f_97726_ using its unscaled measured width. Unlike the
        // background pass, these coordinates carry no f_97735_/f_97736_ offset, and y = -9 places
        // the title in the header strip above the panel.
        int titleX = (this.f_97726_ - this.f_96547_.m_92852_(this.f_96539_)) / 2;
        int titleY = -9;
        guiGraphics.m_280614_(this.f_96547_, this.f_96539_, titleX, titleY, 0xFF303030, false);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // A left click inside the details toggle's half-open square flips showDetails and stores
        // it for this tier in the static array; the click is then consumed.
        if (button == 0 && mouseX >= this.detailsButtonX && mouseX < this.detailsButtonX + DETAILS_BUTTON_SIZE
                && mouseY >= this.detailsButtonY && mouseY < this.detailsButtonY + DETAILS_BUTTON_SIZE) {
            this.showDetails = !this.showDetails;
            DETAILS_BY_TIER[this.tierIndex] = this.showDetails;
            return true;
        }
        // A left click on the amperage toggle does not change state locally. It forwards
        // SolarPanelMenu.BUTTON_TOGGLE_OVERDRIVE with the menu's f_38840_ through
        // f_96541_.f_91072_, and is consumed only when both are non-null; otherwise it falls
        // through to the default handling.
        if (button == 0 && mouseX >= this.amperageButtonX && mouseX < this.amperageButtonX + DETAILS_BUTTON_SIZE
                && mouseY >= this.amperageButtonY && mouseY < this.amperageButtonY + DETAILS_BUTTON_SIZE
                && this.f_96541_ != null && this.f_96541_.f_91072_ != null) {
            this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, SolarPanelMenu.BUTTON_TOGGLE_OVERDRIVE);
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Order matters: the backdrop first, then the standard rendering (which calls the
        // background pass that fills the row rectangles), then the custom tooltips that read those
        // rectangles, then the default tooltip pass.
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        renderCustomTooltips(guiGraphics, mouseX, mouseY);
        this.m_280072_(guiGraphics, mouseX, mouseY);
    }

    /**
     * Only widths and heights are zeroed; positions keep old values, but the width > 0 && height >
     * 0 check in isMouseOverRect is enough to make these rows unhoverable.
     */
    private void clearStatusRows() {
        this.stateRowWidth = 0;
        this.stateRowHeight = 0;
        this.conditionsWeatherWidth = 0;
        this.conditionsWeatherHeight = 0;
        this.conditionsTimeWidth = 0;
        this.conditionsTimeHeight = 0;
        this.conditionsDimensionWidth = 0;
        this.conditionsDimensionHeight = 0;
        this.conditionsBiomeWidth = 0;
        this.conditionsBiomeHeight = 0;
        this.conditionsObstacleWidth = 0;
        this.conditionsObstacleHeight = 0;
    }

    private void clearOutputRow() {
        this.outputRowWidth = 0;
        this.outputRowHeight = 0;
    }

    private void clearBarsRows() {
        this.storedRowWidth = 0;
        this.storedRowHeight = 0;
        this.generationRowWidth = 0;
        this.generationRowHeight = 0;
        this.integrityRowWidth = 0;
        this.integrityRowHeight = 0;
    }

    /**
     * Checks hover regions in priority order and shows at most one custom tooltip, returning after
     * the first match: buttons, then state line, conditions values, bars, output line, then module
     * slots.
     */
    private void renderCustomTooltips(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        if (isMouseOverRect(mouseX, mouseY, this.detailsButtonX, this.detailsButtonY, DETAILS_BUTTON_SIZE, DETAILS_BUTTON_SIZE)) {
            Component tooltip = Component.m_237115_(this.showDetails
                    ? "gui.bellefen.solar_panel.tooltip.details.hide"
                    : "gui.bellefen.solar_panel.tooltip.details.show");
            guiGraphics.m_280557_(this.f_96547_, tooltip, mouseX, mouseY);
            return;
        }
        if (isMouseOverRect(mouseX, mouseY, this.amperageButtonX, this.amperageButtonY, DETAILS_BUTTON_SIZE, DETAILS_BUTTON_SIZE)) {
            Component tooltip = Component.m_237110_(
                    "gui.bellefen.solar_panel.tooltip.output_limit_button",
                    getOutputModeComponent(),
                    this.f_97732_.getSelectedOutputAmperage());
            guiGraphics.m_280557_(this.f_96547_, tooltip, mouseX, mouseY);
            return;
        }
        // The state line's tooltip breaks generation down: the base rate, each percentage factor
        // colored by colorByPercent, and the final rate per tick.
        if (isMouseOverRect(mouseX, mouseY, this.stateRowX, this.stateRowY, this.stateRowWidth, this.stateRowHeight)) {
            List<Component> tooltip = List.of(
                    Component.m_237110_("gui.bellefen.solar_panel.tooltip.base", this.f_97732_.getBaseGenerationPerTick()),
                    colorByPercent(Component.m_237110_("gui.bellefen.solar_panel.tooltip.sky_factor", getObstaclePercent()), getObstaclePercent()),
                    colorByPercent(Component.m_237110_("gui.bellefen.solar_panel.tooltip.time_factor", this.f_97732_.getTimePercent()), this.f_97732_.getTimePercent()),
                    colorByPercent(Component.m_237110_("gui.bellefen.solar_panel.tooltip.weather_factor", this.f_97732_.getWeatherPercent()), this.f_97732_.getWeatherPercent()),
                    colorByPercent(Component.m_237110_("gui.bellefen.solar_panel.tooltip.biome_factor", this.f_97732_.getBiomePercent()), this.f_97732_.getBiomePercent()),
                    colorByPercent(Component.m_237110_("gui.bellefen.solar_panel.tooltip.dimension_factor", this.f_97732_.getDimensionPercent()), this.f_97732_.getDimensionPercent()),
                    colorByPercent(Component.m_237110_("gui.bellefen.solar_panel.tooltip.modules_factor", this.f_97732_.getModulesPercent()), this.f_97732_.getModulesPercent()),
                    colorByPercent(Component.m_237110_("gui.bellefen.solar_panel.tooltip.integrity", this.f_97732_.getIntegrityPercent()), this.f_97732_.getIntegrityPercent()),
                    Component.m_237110_("gui.bellefen.solar_panel.tooltip.final", this.f_97732_.getGenerationPerTick())
            );
            guiGraphics.m_280677_(this.f_96547_, tooltip, Optional.empty(), mouseX, mouseY);
            return;
        }
        if (isMouseOverRect(mouseX, mouseY, this.conditionsWeatherX, this.conditionsWeatherY, this.conditionsWeatherWidth,
                this.conditionsWeatherHeight)) {
            Component tooltip = getWeatherTooltipComponent();
            guiGraphics.m_280557_(this.f_96547_, tooltip, mouseX, mouseY);
            return;
        }
        if (isMouseOverRect(mouseX, mouseY, this.conditionsTimeX, this.conditionsTimeY, this.conditionsTimeWidth,
                this.conditionsTimeHeight)) {
            Component tooltip = colorByPercent(Component.m_237110_("gui.bellefen.solar_panel.tooltip.time_condition",
                    getTimeStateComponent(), this.f_97732_.getTimePercent()), this.f_97732_.getTimePercent());
            guiGraphics.m_280557_(this.f_96547_, tooltip, mouseX, mouseY);
            return;
        }
        if (isMouseOverRect(mouseX, mouseY, this.conditionsDimensionX, this.conditionsDimensionY, this.conditionsDimensionWidth,
                this.conditionsDimensionHeight)) {
            Component tooltip = getDimensionTooltipComponent();
            guiGraphics.m_280557_(this.f_96547_, tooltip, mouseX, mouseY);
            return;
        }
        if (isMouseOverRect(mouseX, mouseY, this.conditionsBiomeX, this.conditionsBiomeY, this.conditionsBiomeWidth,
                this.conditionsBiomeHeight)) {
            Component tooltip = colorByPercent(Component.m_237110_("gui.bellefen.solar_panel.tooltip.biome_condition",
                    getBiomeNameComponent(), this.f_97732_.getBiomePercent()), this.f_97732_.getBiomePercent());
            guiGraphics.m_280557_(this.f_96547_, tooltip, mouseX, mouseY);
            return;
        }
        if (isMouseOverRect(mouseX, mouseY, this.conditionsObstacleX, this.conditionsObstacleY, this.conditionsObstacleWidth,
                this.conditionsObstacleHeight)) {
            Component tooltip = getObstacleTooltipComponent();
            guiGraphics.m_280557_(this.f_96547_, tooltip, mouseX, mouseY);
            return;
        }
        if (isMouseOverRect(mouseX, mouseY, this.storedRowX, this.storedRowY, this.storedRowWidth, this.storedRowHeight)) {
            Component tooltip = Component.m_237110_("gui.bellefen.solar_panel.tooltip.stored",
                    this.f_97732_.getEnergyStored(), this.f_97732_.getEnergyCapacity());
            guiGraphics.m_280557_(this.f_96547_, tooltip, mouseX, mouseY);
            return;
        }
        if (isMouseOverRect(mouseX, mouseY, this.generationRowX, this.generationRowY, this.generationRowWidth, this.generationRowHeight)) {
            Component tooltip = Component.m_237110_("gui.bellefen.solar_panel.tooltip.generation",
                    this.f_97732_.getGenerationPerTick());
            guiGraphics.m_280557_(this.f_96547_, tooltip, mouseX, mouseY);
            return;
        }
        if (isMouseOverRect(mouseX, mouseY, this.integrityRowX, this.integrityRowY, this.integrityRowWidth, this.integrityRowHeight)) {
            Component tooltip = Component.m_237110_("gui.bellefen.solar_panel.tooltip.integrity",
                    this.f_97732_.getIntegrityPercent());
            guiGraphics.m_280557_(this.f_96547_, tooltip, mouseX, mouseY);
            return;
        }
        // showDetails is checked here in addition to the zeroed size, so the output tooltip cannot
        // appear while details are hidden.
        if (this.showDetails && isMouseOverRect(mouseX, mouseY, this.outputRowX, this.outputRowY, this.outputRowWidth,
                this.outputRowHeight)) {
            List<Component> tooltip = List.of(
                    Component.m_237110_("gui.bellefen.solar_panel.tooltip.output_current",
                            this.f_97732_.getCurrentOutputEuPerTick(), this.f_97732_.getCurrentOutputAmperage()),
                    Component.m_237110_("gui.bellefen.solar_panel.tooltip.output_max_amperage",
                            this.f_97732_.getSelectedOutputAmperage())
            );
            guiGraphics.m_280677_(this.f_96547_, tooltip, Optional.empty(), mouseX, mouseY);
            return;
        }
        // Recomputes each slot's x the same way drawModuleSlots does. The tooltip numbers slots
        // from 1, so the leftmost slot shows 1.
        for (int i = 0; i < MODULE_SLOT_COUNT; i++) {
            int slotX = this.moduleSlotsStartX + i * (MODULE_SLOT_SIZE + MODULE_SLOT_SPACING);
            if (isMouseOverRect(mouseX, mouseY, slotX, this.moduleSlotsY, MODULE_SLOT_SIZE, MODULE_SLOT_SIZE)) {
                Component tooltip = Component.m_237110_("gui.bellefen.solar_panel.tooltip.module_slot", i + 1);
                guiGraphics.m_280557_(this.f_96547_, tooltip, mouseX, mouseY);
                return;
            }
        }
    }

    /**
     * Half-open bounds: x = 10 with width 7 matches 10 up to but not including 17. A zero or
     * negative size never matches.
     */
    private boolean isMouseOverRect(double mouseX, double mouseY, int x, int y, int width, int height) {
        return width > 0 && height > 0 && mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    private Component getActiveStateComponent() {
        return Component.m_237115_(this.f_97732_.isSolarActive()
                ? "gui.bellefen.solar_panel.state.active"
                : "gui.bellefen.solar_panel.state.inactive");
    }

    private Component getOutputModeComponent() {
        String key = this.f_97732_.isOverdriveEnabled()
                ? "gui.bellefen.solar_panel.output_mode.overdrive"
                : "gui.bellefen.solar_panel.output_mode.base";
        return Component.m_237115_(key);
    }

    /**
     * Weather shows as not applicable whenever the menu reports the dimension as disabled.
     * Otherwise ordinal 1 is rain, 2 is thunder, and any other value, including unexpected ones,
     * is clear.
     */
    private Component getWeatherStateComponent() {
        if (!this.f_97732_.isDimensionEnabled()) {
            return Component.m_237115_("gui.bellefen.solar_panel.weather.not_applicable");
        }
        return switch (this.f_97732_.getWeatherStateOrdinal()) {
            case 1 -> Component.m_237115_("gui.bellefen.solar_panel.weather.rain");
            case 2 -> Component.m_237115_("gui.bellefen.solar_panel.weather.thunder");
            default -> Component.m_237115_("gui.bellefen.solar_panel.weather.clear");
        };
    }

    /**
     * Ordinals 1 and 2 map to fixed keys and 3 to a custom name; 0 and any unexpected value show
     * as overworld.
     */
    private Component getDimensionStateComponent() {
        return switch (this.f_97732_.getDimensionStateOrdinal()) {
            case 1 -> Component.m_237115_("gui.bellefen.solar_panel.dimension.nether");
            case 2 -> Component.m_237115_("gui.bellefen.solar_panel.dimension.end");
            case 3 -> getCustomDimensionNameComponent();
            default -> Component.m_237115_("gui.bellefen.solar_panel.dimension.overworld");
        };
    }

    /**
     * The translation key changes with isDimensionEnabled, but both forms get the dimension name
     * and percentage and are colored by that percentage.
     */
    private Component getDimensionTooltipComponent() {
        int dimensionPercent = this.f_97732_.getDimensionPercent();
        String key = this.f_97732_.isDimensionEnabled()
                ? "gui.bellefen.solar_panel.tooltip.dimension_condition"
                : "gui.bellefen.solar_panel.tooltip.dimension_disabled";
        return colorByPercent(Component.m_237110_(key, getDimensionStateComponent(), dimensionPercent), dimensionPercent);
    }

    /**
     * For a custom dimension the location read from f_96541_.f_91073_ is shown as its plain
     * string, untranslated. With no client or level it falls back to a generic translated "other".
     */
    private Component getCustomDimensionNameComponent() {
        if (this.f_96541_ == null || this.f_96541_.f_91073_ == null) {
            return Component.m_237115_("gui.bellefen.solar_panel.dimension.other");
        }
        return Component.m_237113_(this.f_96541_.f_91073_.m_46472_().m_135782_().toString());
    }

    /**
     * Ordinals 1 to 3 are day, evening and night; 0 and any other value show as morning.
     */
    private Component getTimeStateComponent() {
        return switch (this.f_97732_.getTimeStateOrdinal()) {
            case 1 -> Component.m_237115_("gui.bellefen.solar_panel.time.day");
            case 2 -> Component.m_237115_("gui.bellefen.solar_panel.time.evening");
            case 3 -> Component.m_237115_("gui.bellefen.solar_panel.time.night");
            default -> Component.m_237115_("gui.bellefen.solar_panel.time.morning");
        };
    }

    private Component getWeatherTooltipComponent() {
        if (!this.f_97732_.isDimensionEnabled()) {
            return Component.m_237115_("gui.bellefen.solar_panel.tooltip.weather_not_applicable");
        }
        return colorByPercent(Component.m_237110_(
                "gui.bellefen.solar_panel.tooltip.weather_condition",
                getWeatherStateComponent(),
                this.f_97732_.getWeatherPercent()), this.f_97732_.getWeatherPercent());
    }

    /**
     * Looks up the biome at the menu's block position and builds a translation key from "biome"
     * and the biome's id. The unknown key is used when there is no client or level, or when the
     * lookup yields no key.
     */
    private Component getBiomeNameComponent() {
        if (this.f_96541_ == null || this.f_96541_.f_91073_ == null) {
            return Component.m_237115_("gui.bellefen.solar_panel.biome.unknown");
        }
        return this.f_96541_.f_91073_.m_204166_(this.f_97732_.getBlockPos()).m_203543_()
                .map(key -> Component.m_237115_(Util.m_137492_("biome", key.m_135782_())))
                .orElse(Component.m_237115_("gui.bellefen.solar_panel.biome.unknown"));
    }

    /**
     * Ordinals 1 to 3 are clear, transparent and blocked; 0 and any other value show as not
     * applicable.
     */
    private Component getObstacleStateComponent() {
        return switch (this.f_97732_.getObstacleStateOrdinal()) {
            case 1 -> Component.m_237115_("gui.bellefen.solar_panel.obstacle.clear");
            case 2 -> Component.m_237115_("gui.bellefen.solar_panel.obstacle.transparent");
            case 3 -> Component.m_237115_("gui.bellefen.solar_panel.obstacle.blocked");
            default -> Component.m_237115_("gui.bellefen.solar_panel.obstacle.not_applicable");
        };
    }

    private Component getObstacleTooltipComponent() {
        int obstaclePercent = getObstaclePercent();
        return colorByPercent(Component.m_237110_(
                "gui.bellefen.solar_panel.tooltip.sky_condition",
                getObstacleStateComponent(),
                obstaclePercent), obstaclePercent);
    }

    /**
     * Sky factor used for the tooltips: transparent cover uses the configured glass multiplier,
     * blocked is 0, and every other state, including not applicable, counts as 100.
     */
    private int getObstaclePercent() {
        return switch (this.f_97732_.getObstacleStateOrdinal()) {
            case 2 -> toPercent(GTSolarConfig.glassMultiplier());
            case 3 -> 0;
            default -> 100;
        };
    }

    /**
     * Converts a multiplier to a whole percentage, never below 0: 0.75 becomes 75, 1.25 becomes
     * 125, -0.2 becomes 0.
     */
    private int toPercent(double multiplier) {
        return Math.max(0, (int) Math.round(multiplier * 100.0));
    }

    /**
     * The component is copied before styling, so the one passed in keeps its own style.
     */
    private Component colorByPercent(Component text, int percent) {
        return text.m_6881_().m_130940_(getColorByPercent(percent));
    }

    /**
     * Above 100 is green, exactly 100 is white, 1 to 99 is gold, and 0 or below is red. A glass
     * multiplier of 0.75, for example, shows gold at 75.
     */
    private ChatFormatting getColorByPercent(int percent) {
        if (percent > 100) {
            return ChatFormatting.GREEN;
        }
        if (percent == 100) {
            return ChatFormatting.WHITE;
        }
        if (percent > 0) {
            return ChatFormatting.GOLD;
        }
        return ChatFormatting.RED;
    }
}
