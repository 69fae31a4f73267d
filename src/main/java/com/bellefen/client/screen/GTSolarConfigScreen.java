/*
 * An in-game editor that holds a complete solar configuration as editable text drafts, shows one
 * category (general, per-tier panel values, biome overrides or dimension overrides) at a time, and
 * writes the result either locally or to the server. Constructing the screen fills the drafts from
 * a snapshot. Each rebuild turns the current category into a list of rows, keeps only the rows
 * that fit from scrollOffset onward, and creates widgets for them. Widget callbacks write back
 * into the shared drafts and re-run validation, which recolours fields and enables or disables
 * Apply. In a network session, each tick compares ClientConfigState's revision with the last one
 * seen and reloads on change.
 */
package com.bellefen.client.screen;

import com.bellefen.SolarPanelTier;
import com.bellefen.blockentity.SolarPanelBlockEntity;
import com.bellefen.client.ClientConfigState;
import com.bellefen.config.GTSolarConfigSnapshot;
import com.bellefen.network.GTSolarNetwork;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

/**
 * In-game editor for GT Solar options.
 * Integrated mode applies directly; clients connected to a server request and save a full
 * snapshot over the network.
 *
 * @see GTSolarConfigSnapshot
 * @see GTSolarNetwork
 */
public class GTSolarConfigScreen extends Screen {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final int TEXT_COLOR = 0xFFFFFFFF;
    private static final int MUTED_TEXT_COLOR = 0xFFA0A0A0;
    private static final int SECTION_TEXT_COLOR = 0xFFFFAA00;
    private static final int INVALID_TEXT_COLOR = 0xFFFF5555;
    private static final int SUCCESS_TEXT_COLOR = 0xFF55FF55;
    /**
     * ROW_HEIGHT spaces rows and sets how many fit on a page. Widgets are WIDGET_HEIGHT tall and
     * placed at rowY + 1, so each row has a few pixels of gap below it.
     */
    private static final int ROW_HEIGHT = 24;
    private static final int WIDGET_HEIGHT = 20;
    private static final int GAP = 4;

    private final Screen parent;
    /**
     * Fixed when the screen is constructed. It selects between the network request/update path and
     * applying the snapshot locally, both in applyChanges and when the screen loads.
     */
    private final boolean networkSession;
    /**
     * These three lists describe only the widgets and rows currently visible. rebuildConfigWidgets
     * clears them together, so callbacks from earlier pages are never run again.
     */
    private final List<EditBox> activeEditBoxes = new ArrayList<>();
    private final List<Runnable> activeColorRefreshers = new ArrayList<>();
    private final List<RenderedRow> renderedRows = new ArrayList<>();
    /**
     * Each tier maps to nine settings in the fixed order built by createTierSettings. Index 3 is
     * base amperage, index 4 is overdrive amperage, and indices 5 to 8 are time-of-day
     * multipliers. The validators and createSnapshot depend on these positions.
     */
    private final EnumMap<SolarPanelTier, List<NumericSetting>> panelSettings =
            new EnumMap<>(SolarPanelTier.class);
    /**
     * The drafts are mutable and shared by reference with the widget callbacks of visible rows, so
     * an edit changes the list entry directly.
     */
    private final List<OverrideDraft> biomeOverrides = new ArrayList<>();
    private final List<OverrideDraft> dimensionOverrides = new ArrayList<>();

    /**
     * Every value here is replaced by replaceDraft. The category and tier selections below are
     * not, so they survive reloads and resets.
     */
    private List<NumericSetting> generalSettings = List.of();
    private NumericSetting defaultBiomeSetting;
    private NumericSetting defaultDimensionSetting;
    private ConfigCategory selectedCategory = ConfigCategory.GENERAL;
    private SolarPanelTier selectedTier = SolarPanelTier.LV;

    private int contentLeft;
    private int contentWidth;
    private int contentTop;
    private int visibleRowCount;
    /**
     * Index of the first visible row. It may be set past the end (addOverrideButton uses
     * Integer.MAX_VALUE), because rebuildConfigWidgets clamps it before any rows are placed.
     */
    private int scrollOffset;
    private Button applyButton;
    private Button resetButton;
    /**
     * The footer shows statusMessage (the outcome of an apply or server reply) when it has text,
     * and falls back to validationMessage otherwise. Any edit clears statusMessage.
     */
    private Component validationMessage = CommonComponents.f_237098_;
    private Component statusMessage = CommonComponents.f_237098_;
    private int statusColor = MUTED_TEXT_COLOR;
    /**
     * canEdit is the permission flag. waitingForServer means no server snapshot has arrived yet.
     * awaitingApply means an update was sent and has no reply yet. dirty means the draft differs
     * from the last loaded or applied state. requestSent makes the config request go out only
     * once.
     */
    private boolean canEdit;
    private boolean waitingForServer;
    private boolean awaitingApply;
    private boolean dirty;
    private boolean requestSent;
    /**
     * Revision of ClientConfigState last merged into this screen. The tick check compares against
     * it to detect new server data.
     */
    private long observedServerRevision;

    /**
     * Creates a configuration editor backed by either local settings or the current server
     * synchronization session.
     *
     * @param parent parent screen to return to on close; may be {@code null}.
     */
    public GTSolarConfigScreen(Screen parent) {
        super(Component.m_237115_("config.bellefen.title"));
        this.parent = parent;
        Minecraft minecraft = Minecraft.m_91087_();
        this.networkSession = minecraft.m_91403_() != null;
        this.observedServerRevision = ClientConfigState.revision();
        // Only a network session can wait. It waits until ClientConfigState reports itself
        // server-controlled.
        this.waitingForServer = networkSession && !ClientConfigState.isServerControlled();
        // Editing is always allowed locally. Over the network, it follows the permission
        // ClientConfigState holds at this moment and is re-read on every server update.
        this.canEdit = !networkSession || ClientConfigState.canEdit();
        // A network session starts from the cached client snapshot and is replaced once the server
        // answers. Integrated mode captures the live local values. Either way the draft starts
        // clean.
        replaceDraft(networkSession ? ClientConfigState.snapshot() : GTSolarConfigSnapshot.capture(), false);
    }

    /**
     * Lays out the widgets and, in a network session, sends at most one config request for this
     * screen instance. requestSent stops repeated calls of this method from sending again.
     */
    @Override
    protected void m_7856_() {
        rebuildConfigWidgets();
        if (networkSession && !requestSent) {
            requestSent = true;
            GTSolarNetwork.requestConfig();
        }
    }

    /**
     * Forwards m_94120_ to every visible edit box, then polls the revision counter. This polling
     * is the only way server updates reach this screen.
     */
    @Override
    public void m_86600_() {
        super.m_86600_();
        activeEditBoxes.forEach(EditBox::m_94120_);
        if (networkSession && ClientConfigState.revision() != observedServerRevision) {
            receiveServerUpdate();
        }
    }

    /**
     * Draws in layers: the background first, then the title, then the row labels and section
     * headings that have no widgets, then the footer message. The super call comes last, so the
     * widgets are drawn above the text.
     */
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(guiGraphics);
        guiGraphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 8, TEXT_COLOR);
        for (RenderedRow renderedRow : renderedRows) {
            renderRowLabel(guiGraphics, renderedRow);
        }
        Component footerMessage = statusMessage.getString().isEmpty() ? validationMessage : statusMessage;
        // When a status message is present, its own colour wins. Otherwise, loading and saving
        // notices are muted. Validation errors are red only while the user can edit; the read-only
        // notice stays muted.
        int footerColor = statusMessage.getString().isEmpty()
                ? waitingForServer || awaitingApply ? MUTED_TEXT_COLOR
                        : canEdit ? INVALID_TEXT_COLOR : MUTED_TEXT_COLOR
                : statusColor;
        if (!footerMessage.getString().isEmpty()) {
            guiGraphics.m_280653_(f_96547_, footerMessage, f_96543_ / 2, f_96544_ - 43, footerColor);
        }
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    /**
     * Each wheel notch moves exactly one row: a positive delta scrolls up (offset minus one). When
     * delta is zero or the whole list already fits, the event is passed on unhandled.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (delta == 0.0D || getMaxScrollOffset() <= 0) {
            return super.m_6050_(mouseX, mouseY, delta);
        }
        scrollBy(delta > 0.0D ? -1 : 1);
        return true;
    }

    /**
     * Closing switches back to the stored parent screen, which may be null.
     */
    @Override
    public void m_7379_() {
        if (f_96541_ != null) {
            f_96541_.m_91152_(parent);
        }
    }

    /**
     * Merges a new server revision. The status key is taken, so it is shown once. Both waiting
     * flags are cleared and the permission is refreshed.
     */
    private void receiveServerUpdate() {
        observedServerRevision = ClientConfigState.revision();
        String statusKey = ClientConfigState.takeStatusKey();
        boolean wasWaiting = waitingForServer;
        boolean successfulApply = "config.bellefen.status.applied".equals(statusKey);
        waitingForServer = false;
        awaitingApply = false;
        canEdit = ClientConfigState.canEdit();
        // Local edits are overwritten only when they are safe to lose. That covers the first load,
        // a clean draft, a confirmed apply, or a lost edit permission. For example, a dirty draft
        // that receives an unrelated revision with an error status keeps its edits and only shows
        // the message.
        if (wasWaiting || !dirty || successfulApply || !canEdit) {
            replaceDraft(ClientConfigState.snapshot(), false);
        }
        if (!statusKey.isEmpty()) {
            statusMessage = Component.m_237115_(statusKey);
            // Any status other than the applied key is shown as an error colour.
            statusColor = successfulApply ? SUCCESS_TEXT_COLOR : INVALID_TEXT_COLOR;
        }
        rebuildConfigWidgets();
    }

    /**
     * Rebuilds every draft value from the snapshot, discarding any unsaved text. The snapshot's
     * tier list is read by position and paired with SolarPanelTier.values(), so it must list tiers
     * in the enum's order and contain at least as many entries. markDirty is true only for
     * reset-to-defaults.
     */
    private void replaceDraft(GTSolarConfigSnapshot snapshot, boolean markDirty) {
        generalSettings = List.of(
                doubleSetting("config.bellefen.field.glass", "config.bellefen.tooltip.glass",
                        snapshot.glassMultiplier(), 0.0D, 1.0D),
                doubleSetting("config.bellefen.field.rain", "config.bellefen.tooltip.rain",
                        snapshot.rainMultiplier(), 0.0D, 1.0D),
                doubleSetting("config.bellefen.field.thunder", "config.bellefen.tooltip.thunder",
                        snapshot.thunderMultiplier(), 0.0D, 1.0D));

        panelSettings.clear();
        SolarPanelTier[] tiers = SolarPanelTier.values();
        for (int index = 0; index < tiers.length; index++) {
            GTSolarConfigSnapshot.TierSettings tier = snapshot.tiers().get(index);
            panelSettings.put(tiers[index], createTierSettings(tier));
        }
        defaultBiomeSetting = doubleSetting("config.bellefen.field.default_biome",
                "config.bellefen.tooltip.default_biome", snapshot.defaultBiomeMultiplier(), 0.0D, GTSolarConfigSnapshot.MAX_MULTIPLIER);
        defaultDimensionSetting = doubleSetting("config.bellefen.field.default_dimension",
                "config.bellefen.tooltip.default_dimension", snapshot.defaultDimensionMultiplier(), 0.0D, GTSolarConfigSnapshot.MAX_MULTIPLIER);

        biomeOverrides.clear();
        snapshot.biomeOverrides().forEach(entry -> biomeOverrides.add(OverrideDraft.from(entry)));
        dimensionOverrides.clear();
        snapshot.dimensionOverrides().forEach(entry -> dimensionOverrides.add(OverrideDraft.from(entry)));
        dirty = markDirty;
    }

    /**
     * Discards all widgets and lays the page out again. contentWidth is f_96543_ minus 24, clamped
     * to 220..600. With f_96543_ 427 and f_96544_ 240, a non-panel page gives width 403 and left
     * 12. contentBottom is max(52 + 24, 240 - 58) = 182, so (182 - 52) / 24 = 5 rows are visible.
     */
    private void rebuildConfigWidgets() {
        m_169413_();
        activeEditBoxes.clear();
        activeColorRefreshers.clear();
        renderedRows.clear();

        contentWidth = Math.max(220, Math.min(600, f_96543_ - 24));
        contentLeft = (f_96543_ - contentWidth) / 2;
        addCategoryButtons();
        if (selectedCategory == ConfigCategory.PANELS) {
            addTierButtons();
            // The panels page adds a second button strip at y 50, so its rows start lower than on
            // the other pages.
            contentTop = 76;
        } else {
            contentTop = 52;
        }

        int contentBottom = Math.max(contentTop + ROW_HEIGHT, f_96544_ - 58);
        visibleRowCount = Math.max(1, (contentBottom - contentTop) / ROW_HEIGHT);
        List<ConfigRow> rows = getCurrentRows();
        // Clamps scrollOffset to 0..rows - visible. With 9 rows and 5 visible, any offset above 4
        // becomes 4. That keeps the last page full after rows are removed, or after the add button
        // jumps to the end.
        scrollOffset = Math.max(0, Math.min(scrollOffset, Math.max(0, rows.size() - visibleRowCount)));
        int lastVisibleIndex = Math.min(rows.size(), scrollOffset + visibleRowCount);

        for (int index = scrollOffset; index < lastVisibleIndex; index++) {
            ConfigRow row = rows.get(index);
            int rowY = contentTop + (index - scrollOffset) * ROW_HEIGHT;
            renderedRows.add(new RenderedRow(row, rowY));
            addRowWidgets(row, rowY);
        }

        // Footer buttons are created after the rows, so their enabled states see the clamped
        // scrollOffset and the new visibleRowCount. refreshValidationState then sets Apply, Reset
        // and field colours.
        addFooterButtons();
        refreshValidationState();
    }

    /**
     * Splits contentWidth evenly across the four categories, with gaps between them. At width 403,
     * that is (403 - 3 * 4) / 4 = 97 pixels each. Selecting a category resets the scroll and
     * rebuilds. The button of the current category has f_93623_ false.
     */
    private void addCategoryButtons() {
        int buttonWidth = (contentWidth - GAP * (ConfigCategory.values().length - 1))
                / ConfigCategory.values().length;
        int x = contentLeft;
        for (ConfigCategory category : ConfigCategory.values()) {
            Button button = Button.m_253074_(Component.m_237115_(category.translationKey), ignored -> {
                selectedCategory = category;
                scrollOffset = 0;
                rebuildConfigWidgets();
            }).m_252987_(x, 26, buttonWidth, WIDGET_HEIGHT).m_253136_();
            button.f_93623_ = category != selectedCategory;
            m_142416_(button);
            x += buttonWidth + GAP;
        }
    }

    /**
     * Same even split for the tier strip. Switching tier keeps the PANELS category and starts at
     * the top.
     */
    private void addTierButtons() {
        SolarPanelTier[] tiers = SolarPanelTier.values();
        int buttonWidth = (contentWidth - GAP * (tiers.length - 1)) / tiers.length;
        int x = contentLeft;
        for (SolarPanelTier tier : tiers) {
            Button button = Button.m_253074_(Component.m_237113_(formatTierName(tier)), ignored -> {
                selectedTier = tier;
                scrollOffset = 0;
                rebuildConfigWidgets();
            }).m_252987_(x, 50, buttonWidth, WIDGET_HEIGHT).m_253136_();
            button.f_93623_ = tier != selectedTier;
            m_142416_(button);
            x += buttonWidth + GAP;
        }
    }

    /**
     * The arrow buttons sit at the left edge of the content and are enabled only when scrolling
     * that way is possible. The three action buttons, 92 pixels each plus two gaps (284 in total),
     * are centred on half of f_96543_.
     */
    private void addFooterButtons() {
        int footerY = f_96544_ - 28;
        Button scrollUp = Button.m_253074_(Component.m_237113_("\u2191"), ignored -> scrollBy(-1))
                .m_252987_(contentLeft, footerY, WIDGET_HEIGHT, WIDGET_HEIGHT)
                .m_257505_(Tooltip.m_257550_(Component.m_237115_("config.bellefen.scroll_up"))).m_253136_();
        scrollUp.f_93623_ = scrollOffset > 0;
        m_142416_(scrollUp);
        Button scrollDown = Button.m_253074_(Component.m_237113_("\u2193"), ignored -> scrollBy(1))
                .m_252987_(contentLeft + WIDGET_HEIGHT + GAP, footerY, WIDGET_HEIGHT, WIDGET_HEIGHT)
                .m_257505_(Tooltip.m_257550_(Component.m_237115_("config.bellefen.scroll_down"))).m_253136_();
        scrollDown.f_93623_ = scrollOffset < getMaxScrollOffset();
        m_142416_(scrollDown);

        int buttonWidth = 92;
        int totalWidth = buttonWidth * 3 + GAP * 2;
        int buttonX = (f_96543_ - totalWidth) / 2;
        applyButton = Button.m_253074_(Component.m_237115_("config.bellefen.apply"),
                ignored -> applyChanges()).m_252987_(buttonX, footerY, buttonWidth, WIDGET_HEIGHT).m_253136_();
        m_142416_(applyButton);
        resetButton = Button.m_253074_(Component.m_237115_("config.bellefen.reset_defaults"),
                ignored -> resetDefaults()).m_252987_(buttonX + buttonWidth + GAP, footerY,
                buttonWidth, WIDGET_HEIGHT).m_253136_();
        m_142416_(resetButton);
        m_142416_(Button.m_253074_(CommonComponents.f_130656_, ignored -> m_7379_())
                .m_252987_(buttonX + (buttonWidth + GAP) * 2, footerY, buttonWidth, WIDGET_HEIGHT)
                .m_253136_());
    }

    /**
     * Only numeric, override and add rows get widgets. Section and info rows are drawn as text by
     * renderRowLabel each frame.
     */
    private void addRowWidgets(ConfigRow row, int rowY) {
        if (row instanceof NumericRow numericRow) {
            addNumericEditBox(numericRow.setting(), rowY);
        } else if (row instanceof OverrideRow overrideRow) {
            addOverrideEditBoxes(overrideRow.draft(), overrideRow.biome(), rowY);
        } else if (row instanceof AddOverrideRow addOverrideRow) {
            addOverrideButton(addOverrideRow.biome(), rowY);
        }
    }

    /**
     * The field takes the right half of the content, clamped to 100..230 pixels. At width 403 it
     * is 201 wide and starts at 12 + 403 - 201 = 214, leaving the left side for the label drawn in
     * renderRowLabel.
     */
    private void addNumericEditBox(NumericSetting setting, int rowY) {
        int fieldWidth = Math.max(100, Math.min(230, contentWidth / 2));
        int fieldX = contentLeft + contentWidth - fieldWidth;
        EditBox editBox = new EditBox(f_96547_, fieldX, rowY + 1, fieldWidth, WIDGET_HEIGHT, setting.label);
        editBox.m_94199_(32);
        editBox.m_94144_(setting.value);
        editBox.m_94186_(isEditingEnabled());
        editBox.m_257544_(Tooltip.m_257550_(setting.tooltip));
        // Each keystroke writes the raw text straight into the setting, so the draft always
        // matches the field, even when the text is invalid.
        editBox.m_94151_(value -> {
            setting.value = value;
            markDirty();
        });
        activeEditBoxes.add(editBox);
        // Colours the text red when the value fails its own validator, or when it is one side of a
        // base/overdrive pair that is out of order.
        activeColorRefreshers.add(() -> editBox.m_94202_(
                isSettingValidForDisplay(setting) ? 0xE0E0E0 : INVALID_TEXT_COLOR));
        m_142416_(editBox);
    }

    /**
     * Lays out id, optional search button, multiplier and remove button from left to right. The id
     * box takes the leftover width. For a biome row at width 403, the multiplier is 80, search is
     * 67, and the id is 403 - 80 - 20 - 67 - 3 * 4 = 224.
     */
    private void addOverrideEditBoxes(OverrideDraft draft, boolean biome, int rowY) {
        int deleteWidth = WIDGET_HEIGHT;
        int multiplierWidth = Math.max(64, Math.min(92, contentWidth / 5));
        int searchWidth = biome ? Math.max(58, Math.min(78, contentWidth / 6)) : 0;
        int gapCount = biome ? 3 : 2;
        int idWidth = contentWidth - multiplierWidth - deleteWidth - searchWidth - GAP * gapCount;
        EditBox idBox = new EditBox(f_96547_, contentLeft, rowY + 1, idWidth, WIDGET_HEIGHT,
                Component.m_237115_(biome ? "config.bellefen.biome_id"
                        : "config.bellefen.dimension_id"));
        idBox.m_94199_(GTSolarConfigSnapshot.MAX_RESOURCE_LOCATION_LENGTH);
        idBox.m_94144_(draft.id);
        idBox.m_94186_(isEditingEnabled());
        idBox.m_257771_(Component.m_237115_(biome ? "config.bellefen.biome_id_hint"
                : "config.bellefen.dimension_id_hint"));
        idBox.m_257544_(Tooltip.m_257550_(Component.m_237115_("config.bellefen.tooltip.resource_location")));
        idBox.m_94151_(value -> {
            draft.id = value;
            markDirty();
        });
        activeEditBoxes.add(idBox);
        // The refresher and the remove button capture the list that owns this draft. Both
        // duplicate checks and removal therefore work on the correct category.
        List<OverrideDraft> siblings = biome ? biomeOverrides : dimensionOverrides;
        activeColorRefreshers.add(() -> idBox.m_94202_(
                isOverrideIdValid(draft, siblings) ? 0xE0E0E0 : INVALID_TEXT_COLOR));
        m_142416_(idBox);

        int nextX = contentLeft + idWidth + GAP;
        if (biome) {
            // The selection callback writes the chosen id into the same draft object and marks the
            // draft dirty directly, without re-running validation or rebuilding.
            Button searchButton = Button.m_253074_(Component.m_237115_("config.bellefen.search"), ignored -> {
                if (f_96541_ != null) {
                    f_96541_.m_91152_(new BiomeSelectionScreen(this, draft.id, selectedId -> {
                        draft.id = selectedId;
                        dirty = true;
                        statusMessage = CommonComponents.f_237098_;
                    }));
                }
            }).m_252987_(nextX, rowY + 1, searchWidth, WIDGET_HEIGHT)
                    .m_257505_(Tooltip.m_257550_(Component.m_237115_("config.bellefen.tooltip.biome_search")))
                    .m_253136_();
            searchButton.f_93623_ = isEditingEnabled();
            m_142416_(searchButton);
            nextX += searchWidth + GAP;
        }

        EditBox multiplierBox = new EditBox(f_96547_, nextX, rowY + 1, multiplierWidth, WIDGET_HEIGHT,
                Component.m_237115_("config.bellefen.override_multiplier"));
        multiplierBox.m_94199_(32);
        multiplierBox.m_94144_(draft.multiplier);
        multiplierBox.m_94186_(isEditingEnabled());
        multiplierBox.m_257771_(Component.m_237113_("1.0"));
        multiplierBox.m_257544_(Tooltip.m_257550_(Component.m_237110_("config.bellefen.range", 0.0D, GTSolarConfigSnapshot.MAX_MULTIPLIER)));
        multiplierBox.m_94151_(value -> {
            draft.multiplier = value;
            markDirty();
        });
        activeEditBoxes.add(multiplierBox);
        // The multiplier box accepts the same range as areOverridesValid, from zero to
        // MAX_MULTIPLIER.
        activeColorRefreshers.add(() -> multiplierBox.m_94202_(
                isDoubleInRange(draft.multiplier, 0.0D, GTSolarConfigSnapshot.MAX_MULTIPLIER) ? 0xE0E0E0 : INVALID_TEXT_COLOR));
        m_142416_(multiplierBox);

        // OverrideDraft does not override equals, so remove deletes this exact object even when
        // another row has identical text. The rebuild then re-clamps the scroll position.
        Button removeButton = Button.m_253074_(Component.m_237113_("\u00d7"), ignored -> {
            siblings.remove(draft);
            dirty = true;
            statusMessage = CommonComponents.f_237098_;
            rebuildConfigWidgets();
        }).m_252987_(nextX + multiplierWidth + GAP, rowY + 1, deleteWidth, WIDGET_HEIGHT)
                .m_257505_(Tooltip.m_257550_(Component.m_237115_(biome
                        ? "config.bellefen.remove_biome" : "config.bellefen.remove_dimension")))
                .m_253136_();
        removeButton.f_93623_ = isEditingEnabled();
        m_142416_(removeButton);
    }

    /**
     * Adds an empty override with multiplier "1.0". It then jumps to the last page, where the new
     * row sits just above the add button. The empty id keeps Apply disabled until a valid id is
     * entered.
     */
    private void addOverrideButton(boolean biome, int rowY) {
        Button button = Button.m_253074_(Component.m_237115_(biome
                ? "config.bellefen.add_biome" : "config.bellefen.add_dimension"), ignored -> {
                    List<OverrideDraft> overrides = biome ? biomeOverrides : dimensionOverrides;
                    overrides.add(new OverrideDraft("", "1.0"));
                    dirty = true;
                    statusMessage = CommonComponents.f_237098_;
                    scrollOffset = Integer.MAX_VALUE;
                    rebuildConfigWidgets();
                }).m_252987_(contentLeft, rowY + 1, Math.min(200, contentWidth), WIDGET_HEIGHT).m_253136_();
        button.f_93623_ = isEditingEnabled();
        m_142416_(button);
    }

    /**
     * Labels are drawn 7 pixels below the row top to centre text within the row. Numeric labels
     * turn red under the same rule as their field text.
     */
    private void renderRowLabel(GuiGraphics guiGraphics, RenderedRow renderedRow) {
        ConfigRow row = renderedRow.row();
        int rowY = renderedRow.y();
        if (row instanceof NumericRow numericRow) {
            int color = isSettingValidForDisplay(numericRow.setting())
                    ? TEXT_COLOR : INVALID_TEXT_COLOR;
            guiGraphics.m_280614_(f_96547_, numericRow.setting().label, contentLeft, rowY + 7, color, false);
        } else if (row instanceof SectionRow sectionRow) {
            guiGraphics.m_280653_(f_96547_, sectionRow.title(), f_96543_ / 2, rowY + 7, SECTION_TEXT_COLOR);
        } else if (row instanceof InfoRow infoRow) {
            guiGraphics.m_280653_(f_96547_, infoRow.text(), f_96543_ / 2, rowY + 7, MUTED_TEXT_COLOR);
        }
    }

    /**
     * Builds the full row list for the selected category. Scrolling then picks a window of it. On
     * the panels page the first five settings, the integer values, go under the panel heading, and
     * the remaining ones go under the time heading. Each override page lists its default
     * multiplier, then one row per draft, then the add row.
     */
    private List<ConfigRow> getCurrentRows() {
        List<ConfigRow> rows = new ArrayList<>();
        switch (selectedCategory) {
            case GENERAL -> generalSettings.forEach(setting -> rows.add(new NumericRow(setting)));
            case PANELS -> {
                List<NumericSetting> settings = panelSettings.get(selectedTier);
                rows.add(new SectionRow(Component.m_237115_("config.bellefen.section.panel")));
                for (int index = 0; index < 5; index++) {
                    rows.add(new NumericRow(settings.get(index)));
                }
                rows.add(new SectionRow(Component.m_237115_("config.bellefen.section.time")));
                for (int index = 5; index < settings.size(); index++) {
                    rows.add(new NumericRow(settings.get(index)));
                }
            }
            case BIOMES -> {
                rows.add(new NumericRow(defaultBiomeSetting));
                rows.add(new SectionRow(Component.m_237115_("config.bellefen.section.biome_overrides")));
                biomeOverrides.forEach(draft -> rows.add(new OverrideRow(draft, true)));
                rows.add(new AddOverrideRow(true));
            }
            case DIMENSIONS -> {
                rows.add(new NumericRow(defaultDimensionSetting));
                rows.add(new SectionRow(Component.m_237115_("config.bellefen.section.dimension_overrides")));
                dimensionOverrides.forEach(draft -> rows.add(new OverrideRow(draft, false)));
                rows.add(new AddOverrideRow(false));
            }
        }
        if (!canEdit && rows.isEmpty()) {
            rows.add(new InfoRow(Component.m_237115_("config.bellefen.read_only")));
        }
        return rows;
    }

    /**
     * Moves by one row within 0..getMaxScrollOffset and rebuilds only when the offset actually
     * changes.
     */
    private void scrollBy(int direction) {
        int newOffset = Math.max(0, Math.min(scrollOffset + direction, getMaxScrollOffset()));
        if (newOffset != scrollOffset) {
            scrollOffset = newOffset;
            rebuildConfigWidgets();
        }
    }

    /**
     * Rebuilds the row list to count it, against the visibleRowCount from the last layout. With 12
     * rows and 5 visible, the maximum is 7.
     */
    private int getMaxScrollOffset() {
        return Math.max(0, getCurrentRows().size() - visibleRowCount);
    }

    /**
     * Called on every keystroke. It clears any earlier apply result and revalidates without
     * rebuilding, so the focused edit box is not recreated.
     */
    private void markDirty() {
        dirty = true;
        statusMessage = CommonComponents.f_237098_;
        refreshValidationState();
    }

    /**
     * Picks one footer message by priority: loading, saving, read-only, then the specific
     * overdrive error, then the generic invalid-value error. Apply also needs a dirty draft and
     * fully valid values. The colour refreshers run last, so every visible field reflects the new
     * state.
     */
    private void refreshValidationState() {
        if (waitingForServer) {
            validationMessage = Component.m_237115_("config.bellefen.status.loading");
        } else if (awaitingApply) {
            validationMessage = Component.m_237115_("config.bellefen.status.saving");
        } else if (!canEdit) {
            validationMessage = Component.m_237115_("config.bellefen.read_only");
        } else if (hasOverdriveRelationshipError()) {
            validationMessage = Component.m_237115_("config.bellefen.validation.overdrive");
        } else if (!areAllValuesValid()) {
            validationMessage = Component.m_237115_("config.bellefen.validation_error");
        } else {
            validationMessage = CommonComponents.f_237098_;
        }
        boolean editingEnabled = isEditingEnabled();
        if (applyButton != null) {
            applyButton.f_93623_ = editingEnabled && dirty && areAllValuesValid();
        }
        if (resetButton != null) {
            resetButton.f_93623_ = editingEnabled;
        }
        activeColorRefreshers.forEach(Runnable::run);
    }

    /**
     * Checks every draft in every category, not just the visible page, so an error on a hidden
     * page still blocks Apply.
     */
    private boolean areAllValuesValid() {
        return generalSettings.stream().allMatch(NumericSetting::isValid)
                && panelSettings.values().stream().flatMap(Collection::stream).allMatch(NumericSetting::isValid)
                && defaultBiomeSetting.isValid()
                && defaultDimensionSetting.isValid()
                && isOverdriveRelationValid()
                && areOverridesValid(biomeOverrides)
                && areOverridesValid(dimensionOverrides);
    }

    /**
     * Requires, for every tier, that both amperages parse as non-negative longs and that overdrive
     * (index 4) is at least base (index 3). Base 2 with overdrive 1 fails; base 2 with overdrive 2
     * passes.
     */
    private boolean isOverdriveRelationValid() {
        for (List<NumericSetting> settings : panelSettings.values()) {
            if (!settings.get(3).isValid() || !settings.get(4).isValid()) {
                return false;
            }
            if (Long.parseLong(settings.get(4).value.trim()) < Long.parseLong(settings.get(3).value.trim())) {
                return false;
            }
        }
        return true;
    }

    /**
     * True only when both amperages are individually valid but out of order. An unparsable value
     * therefore reports the generic error rather than this one.
     */
    private boolean hasOverdriveRelationshipError() {
        for (List<NumericSetting> settings : panelSettings.values()) {
            NumericSetting base = settings.get(3);
            NumericSetting overdrive = settings.get(4);
            if (base.isValid() && overdrive.isValid() && overdrive.longValue() < base.longValue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares by reference against each tier's index 3 and 4 settings. In an out-of-order pair,
     * both fields are flagged, not just the one being edited.
     */
    private boolean isSettingValidForDisplay(NumericSetting setting) {
        if (!setting.isValid()) {
            return false;
        }
        for (List<NumericSetting> settings : panelSettings.values()) {
            if ((setting == settings.get(3) || setting == settings.get(4))
                    && settings.get(3).isValid() && settings.get(4).isValid()
                    && settings.get(4).longValue() < settings.get(3).longValue()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Rejects lists over MAX_OVERRIDE_COUNT, ids that fail isResourceLocation after trimming,
     * multipliers outside 0..MAX_MULTIPLIER, and duplicate ids. Duplicates are compared as parsed
     * ResourceLocations, so ids that parse to equal values count as duplicates even when their
     * text differs.
     */
    private static boolean areOverridesValid(List<OverrideDraft> overrides) {
        if (overrides.size() > GTSolarConfigSnapshot.MAX_OVERRIDE_COUNT) {
            return false;
        }
        Set<ResourceLocation> ids = new HashSet<>();
        for (OverrideDraft draft : overrides) {
            String idText = draft.id.trim();
            if (!GTSolarConfigSnapshot.isResourceLocation(idText)
                    || !isDoubleInRange(draft.multiplier, 0.0D, GTSolarConfigSnapshot.MAX_MULTIPLIER)) {
                return false;
            }
            if (!ids.add(ResourceLocation.m_135820_(idText))) {
                return false;
            }
        }
        return true;
    }

    /**
     * An id is valid only when exactly one draft in the list parses to it. Two rows with the same
     * id both turn red, while a single row shows only its own format error.
     */
    private static boolean isOverrideIdValid(OverrideDraft target, List<OverrideDraft> siblings) {
        String idText = target.id.trim();
        if (!GTSolarConfigSnapshot.isResourceLocation(idText)) {
            return false;
        }
        ResourceLocation id = ResourceLocation.m_135820_(idText);
        long matches = siblings.stream()
                .map(entry -> ResourceLocation.m_135820_(entry.id.trim()))
                .filter(id::equals)
                .count();
        return matches == 1L;
    }

    /**
     * Widgets are editable only with permission and while no load or save is pending.
     */
    private boolean isEditingEnabled() {
        return canEdit && !waitingForServer && !awaitingApply;
    }

    /**
     * Re-checks the drafts, and after building the snapshot also runs its own validate, whose
     * error key replaces the footer message. Over the network, the screen locks until a new
     * revision arrives; dirty stays set until receiveServerUpdate replaces the draft. Locally, the
     * snapshot is applied immediately.
     */
    private void applyChanges() {
        if (!isEditingEnabled() || !areAllValuesValid()) {
            refreshValidationState();
            return;
        }
        GTSolarConfigSnapshot snapshot = createSnapshot();
        Optional<GTSolarConfigSnapshot.ValidationError> error = snapshot.validate();
        if (error.isPresent()) {
            validationMessage = Component.m_237115_(error.orElseThrow().translationKey());
            return;
        }
        if (networkSession) {
            awaitingApply = true;
            statusMessage = CommonComponents.f_237098_;
            GTSolarNetwork.updateConfig(snapshot);
            refreshValidationState();
            return;
        }
        try {
            // A local apply is followed by refreshLoadedPanels. Any RuntimeException is logged and
            // shown as a save failure, leaving the draft dirty so the user can retry.
            snapshot.apply(true);
            SolarPanelBlockEntity.refreshLoadedPanels();
            dirty = false;
            statusMessage = Component.m_237115_("config.bellefen.status.applied");
            statusColor = SUCCESS_TEXT_COLOR;
        } catch (RuntimeException exception) {
            LOGGER.error("Failed to save GT Solar configuration", exception);
            statusMessage = Component.m_237115_("config.bellefen.status.save_failed");
            statusColor = INVALID_TEXT_COLOR;
        }
        refreshValidationState();
    }

    /**
     * Converts text drafts by the fixed indices from createTierSettings. It runs only after
     * areAllValuesValid has passed, so every parse here succeeds. Tiers are added in enum order,
     * matching how replaceDraft reads them back.
     */
    private GTSolarConfigSnapshot createSnapshot() {
        List<GTSolarConfigSnapshot.TierSettings> tiers = new ArrayList<>(SolarPanelTier.values().length);
        for (SolarPanelTier tier : SolarPanelTier.values()) {
            List<NumericSetting> settings = panelSettings.get(tier);
            tiers.add(new GTSolarConfigSnapshot.TierSettings(
                    settings.get(0).longValue(), settings.get(1).longValue(), settings.get(2).longValue(),
                    settings.get(3).longValue(), settings.get(4).longValue(), settings.get(5).doubleValue(),
                    settings.get(6).doubleValue(), settings.get(7).doubleValue(), settings.get(8).doubleValue()));
        }
        return new GTSolarConfigSnapshot(
                tiers,
                generalSettings.get(0).doubleValue(),
                generalSettings.get(1).doubleValue(),
                generalSettings.get(2).doubleValue(),
                defaultBiomeSetting.doubleValue(), toOverrides(biomeOverrides),
                defaultDimensionSetting.doubleValue(), toOverrides(dimensionOverrides));
    }

    /**
     * Trims ids and multipliers the same way the validators did, so the stored values are exactly
     * the ones that were checked.
     */
    private static List<GTSolarConfigSnapshot.MultiplierOverride> toOverrides(List<OverrideDraft> drafts) {
        return drafts.stream()
                .map(draft -> new GTSolarConfigSnapshot.MultiplierOverride(
                        draft.id.trim(), Double.parseDouble(draft.multiplier.trim())))
                .toList();
    }

    /**
     * Loads the defaults as a dirty draft, so Apply becomes available. Nothing is saved or sent
     * until Apply is pressed.
     */
    private void resetDefaults() {
        if (!isEditingEnabled()) {
            return;
        }
        replaceDraft(GTSolarConfigSnapshot.defaults(), true);
        scrollOffset = 0;
        statusMessage = CommonComponents.f_237098_;
        rebuildConfigWidgets();
    }

    /**
     * Five integer settings (generation, buffer, voltage, base and overdrive amperage) are
     * followed by four time multipliers. Night is capped at 1.0, while the others are capped at
     * MAX_MULTIPLIER.
     */
    private static List<NumericSetting> createTierSettings(GTSolarConfigSnapshot.TierSettings tier) {
        return List.of(
                longSetting("config.bellefen.field.generation_per_tick",
                        "config.bellefen.tooltip.generation_per_tick", tier.generationPerTick()),
                longSetting("config.bellefen.field.buffer", "config.bellefen.tooltip.buffer", tier.buffer()),
                longSetting("config.bellefen.field.output_voltage",
                        "config.bellefen.tooltip.output_voltage", tier.outputVoltage()),
                longSetting("config.bellefen.field.base_output_amperage",
                        "config.bellefen.tooltip.base_output_amperage", tier.baseOutputAmperage()),
                longSetting("config.bellefen.field.overdrive_output_amperage",
                        "config.bellefen.tooltip.overdrive_output_amperage", tier.overdriveOutputAmperage()),
                doubleSetting("config.bellefen.field.morning", "config.bellefen.tooltip.morning",
                        tier.morningMultiplier(), 0.0D, GTSolarConfigSnapshot.MAX_MULTIPLIER),
                doubleSetting("config.bellefen.field.day", "config.bellefen.tooltip.day",
                        tier.dayMultiplier(), 0.0D, GTSolarConfigSnapshot.MAX_MULTIPLIER),
                doubleSetting("config.bellefen.field.evening", "config.bellefen.tooltip.evening",
                        tier.eveningMultiplier(), 0.0D, GTSolarConfigSnapshot.MAX_MULTIPLIER),
                doubleSetting("config.bellefen.field.night", "config.bellefen.tooltip.night",
                        tier.nightMultiplier(), 0.0D, 1.0D));
    }

    /**
     * Accepts any trimmed text that parses as a long of zero or more. For example, " 42 " passes,
     * while "-1", "1.5" and values beyond the long range fail. The tooltip shows the range
     * 0..Long.MAX_VALUE.
     */
    private static NumericSetting longSetting(String labelKey, String tooltipKey, long value) {
        Predicate<String> validator = text -> {
            try {
                return Long.parseLong(text.trim()) >= 0L;
            } catch (NumberFormatException ignored) {
                return false;
            }
        };
        return new NumericSetting(Component.m_237115_(labelKey), Long.toString(value), validator,
                tooltip(tooltipKey, 0, Long.MAX_VALUE));
    }

    /**
     * The initial text comes from Double.toString, so 1 appears as "1.0". The same bounds drive
     * both the validator and the tooltip's range line.
     */
    private static NumericSetting doubleSetting(String labelKey, String tooltipKey, double value,
                                                double minimum, double maximum) {
        return new NumericSetting(Component.m_237115_(labelKey), Double.toString(value),
                text -> isDoubleInRange(text, minimum, maximum),
                tooltip(tooltipKey, minimum, maximum));
    }

    /**
     * Appends a newline and the localized range line below the description.
     */
    private static Component tooltip(String descriptionKey, Object minimum, Object maximum) {
        return Component.m_237115_(descriptionKey).m_130946_("\n").m_7220_(
                Component.m_237110_("config.bellefen.range", minimum, maximum));
    }

    /**
     * Double.parseDouble accepts forms such as "NaN", "Infinity" and "1e0". The isFinite check
     * rejects the first two, while "1e0" counts as 1.0. Both bounds are inclusive.
     */
    private static boolean isDoubleInRange(String text, double minimum, double maximum) {
        try {
            double value = Double.parseDouble(text.trim());
            return Double.isFinite(value) && value >= minimum && value <= maximum;
        } catch (NumberFormatException ignored) {
            return false;
        }
    }

    /**
     * Uses the enum name in upper case, except that LUV is shown as "LuV".
     */
    private static String formatTierName(SolarPanelTier tier) {
        return tier == SolarPanelTier.LUV ? "LuV" : tier.name().toUpperCase(Locale.ROOT);
    }

    /**
     * The declaration order here sets the left-to-right order of the category buttons.
     */
    private enum ConfigCategory {
        GENERAL("config.bellefen.category.general"),
        PANELS("config.bellefen.category.panels"),
        BIOMES("config.bellefen.category.biomes"),
        DIMENSIONS("config.bellefen.category.dimensions");

        private final String translationKey;

        ConfigCategory(String translationKey) {
            this.translationKey = translationKey;
        }
    }

    /**
     * Marker for the row kinds that addRowWidgets and renderRowLabel tell apart by instanceof.
     */
    private interface ConfigRow {
    }

    private record NumericRow(NumericSetting setting) implements ConfigRow {
    }

    private record SectionRow(Component title) implements ConfigRow {
    }

    private record InfoRow(Component text) implements ConfigRow {
    }

    private record OverrideRow(OverrideDraft draft, boolean biome) implements ConfigRow {
    }

    private record AddOverrideRow(boolean biome) implements ConfigRow {
    }

    /**
     * Pairs a row with the y it was laid out at, so labels line up with that row's widgets.
     */
    private record RenderedRow(ConfigRow row, int y) {
    }

    /**
     * Keeps the user's raw text and judges it only through the validator. longValue and
     * doubleValue throw on text that fails to parse, so they must be called only on settings known
     * to be valid.
     */
    private static final class NumericSetting {
        private final Component label;
        private final Predicate<String> validator;
        private final Component tooltip;
        private String value;

        /**
         * Creates one validated text draft shown in the configuration table.
         */
        private NumericSetting(Component label, String value, Predicate<String> validator, Component tooltip) {
            this.label = label;
            this.value = value;
            this.validator = validator;
            this.tooltip = tooltip;
        }

        private boolean isValid() {
            return validator.test(value);
        }

        private long longValue() {
            return Long.parseLong(value.trim());
        }

        private double doubleValue() {
            return Double.parseDouble(value.trim());
        }
    }

    /**
     * Both fields hold raw text, and identity is the default, so two drafts with equal text remain
     * distinct list entries.
     */
    private static final class OverrideDraft {
        private String id;
        private String multiplier;

        /**
         * Creates one mutable biome or dimension override row.
         */
        private OverrideDraft(String id, String multiplier) {
            this.id = id;
            this.multiplier = multiplier;
        }

        /**
         * The multiplier becomes text through Double.toString: 1.5 gives "1.5" and 2 gives "2.0".
         */
        private static OverrideDraft from(GTSolarConfigSnapshot.MultiplierOverride entry) {
            return new OverrideDraft(entry.id(), Double.toString(entry.multiplier()));
        }
    }
}
