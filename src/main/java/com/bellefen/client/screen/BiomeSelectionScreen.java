/*
 * Lets the user pick a biome id, either by clicking one of a fixed set of scrollable result rows
 * or by submitting typed text that passes the resource-location check. The ids come from the
 * current world's biome registry and are filtered by the search text. `updateResults` is the hub:
 * it refilters, clamps the scroll offset, relabels rows and enables or disables buttons. Typing,
 * scrolling and building the widgets all route through it. A chosen id goes to `selectionHandler`,
 * and then `m_7379_` returns to `parent`. The registry is read once per screen instance, while the
 * widgets are rebuilt on every `m_7856_` call.
 */
package com.bellefen.client.screen;

import com.bellefen.config.GTSolarConfigSnapshot;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class BiomeSelectionScreen extends Screen {

    private static final int TEXT_COLOR = 0xFFFFFFFF;
    private static final int MUTED_TEXT_COLOR = 0xFFA0A0A0;
    private static final int INVALID_TEXT_COLOR = 0xFFFF5555;
    private static final int WIDGET_HEIGHT = 20;
    private static final int GAP = 4;

    private final Screen parent;
    private final String initialValue;
    private final Consumer<String> selectionHandler;
    /**
     * Sorted once on load and never refiltered in place; `filteredBiomeIds` is rebuilt from it on
     * every query change.
     */
    private final List<ResourceLocation> allBiomeIds = new ArrayList<>();
    private final List<ResourceLocation> filteredBiomeIds = new ArrayList<>();
    /**
     * Row buttons are bound to a row position, not to an id: row i shows
     * `filteredBiomeIds[resultOffset + i]`.
     */
    private final List<Button> resultButtons = new ArrayList<>();

    private EditBox searchBox;
    private Button selectButton;
    private Button scrollUpButton;
    private Button scrollDownButton;
    private int listLeft;
    private int listWidth;
    private int listTop;
    private int visibleResults;
    /**
     * Index of the first shown match, kept between 0 and max(0, filtered count -
     * `visibleResults`).
     */
    private int resultOffset;
    private boolean registryLoaded;

    public BiomeSelectionScreen(Screen parent, String initialValue, Consumer<String> selectionHandler) {
        super(Component.m_237115_("config.bellefen.biome_selector.title"));
        this.parent = parent;
        this.initialValue = initialValue;
        this.selectionHandler = selectionHandler;
    }

    @Override
    protected void m_7856_() {
        // The flag is set even when loading found no world, so the list then stays empty for this
        // screen's lifetime instead of collecting duplicates on rebuilds.
        if (!registryLoaded) {
            loadActiveBiomeRegistry();
            registryLoaded = true;
        }

        // The widgets are recreated on each call, so the old row buttons are dropped from this
        // list first.
        resultButtons.clear();
        // The width is clamped to 220–480 and centred. For example, `f_96543_` = 400 gives
        // min(480, 370) = 370 and `listLeft` = 15.
        listWidth = Math.max(220, Math.min(480, this.f_96543_ - 30));
        listLeft = (this.f_96543_ - listWidth) / 2;
        listTop = 62;
        // result rows are spaced 22 pixels apart
        visibleResults = Math.max(3, Math.min(10, (this.f_96544_ - 130) / 22));

        searchBox = new EditBox(this.f_96547_, listLeft, 34, listWidth, WIDGET_HEIGHT,
            Component.m_237115_("config.bellefen.biome_selector.input"));
        searchBox.m_94199_(GTSolarConfigSnapshot.MAX_RESOURCE_LOCATION_LENGTH);
        searchBox.m_257771_(Component.m_237115_("config.bellefen.biome_selector.hint"));
        // The initial text is set before the responder is attached, so it triggers no refilter;
        // the `updateResults` call at the end does that instead.
        searchBox.m_94144_(initialValue);
        // Any edit jumps back to the first match and refilters.
        searchBox.m_94151_(ignored -> {
            resultOffset = 0;
            updateResults();
        });
        m_142416_(searchBox);

        for (int index = 0; index < visibleResults; index++) {
            // The loop index is copied into an effectively final local for the lambda.
            // `chooseResult` resolves the id at click time using the current offset.
            int resultIndex = index;
            Button button = Button
                .m_253074_(CommonComponents.f_237098_, ignored -> chooseResult(resultIndex))
                .m_252987_(listLeft, listTop + index * 22, listWidth, WIDGET_HEIGHT)
                .m_253136_();
            resultButtons.add(button);
            m_142416_(button);
        }

        int footerY = this.f_96544_ - 28;
        scrollUpButton = Button
            .m_253074_(Component.m_237113_("↑"), ignored -> scrollBy(-1))
            .m_252987_(listLeft, footerY, WIDGET_HEIGHT, WIDGET_HEIGHT)
            .m_257505_(Tooltip.m_257550_(Component.m_237115_("config.bellefen.scroll_up")))
            .m_253136_();
        m_142416_(scrollUpButton);

        scrollDownButton = Button
            .m_253074_(Component.m_237113_("↓"), ignored -> scrollBy(1))
            .m_252987_(listLeft + WIDGET_HEIGHT + GAP, footerY, WIDGET_HEIGHT, WIDGET_HEIGHT)
            .m_257505_(Tooltip.m_257550_(Component.m_237115_("config.bellefen.scroll_down")))
            .m_253136_();
        m_142416_(scrollDownButton);

        selectButton = Button
            .m_253074_(Component.m_237115_("config.bellefen.biome_selector.select"), ignored -> selectManualValue())
            .m_252987_(this.f_96543_ / 2 - 102, footerY, 100, WIDGET_HEIGHT)
            .m_253136_();
        m_142416_(selectButton);

        m_142416_(Button
            .m_253074_(CommonComponents.f_130656_, ignored -> m_7379_())
            .m_252987_(this.f_96543_ / 2 + 2, footerY, 100, WIDGET_HEIGHT)
            .m_253136_());

        // This runs only after every widget exists, because `updateResults` reads the select and
        // scroll buttons to set their active state.
        updateResults();
        m_264313_(searchBox);
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        searchBox.m_94120_();
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(guiGraphics);
        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 10, TEXT_COLOR);
        guiGraphics.m_280653_(this.f_96547_,
            Component.m_237115_("config.bellefen.biome_selector.description"),
            this.f_96543_ / 2, 23, MUTED_TEXT_COLOR);

        // "no_world" appears when no ids were loaded; otherwise the match count is drawn 3 pixels
        // below the last row slot.
        Component registryInfo = allBiomeIds.isEmpty()
            ? Component.m_237115_("config.bellefen.biome_selector.no_world")
            : Component.m_237110_("config.bellefen.biome_selector.results", filteredBiomeIds.size());
        guiGraphics.m_280653_(this.f_96547_, registryInfo, this.f_96543_ / 2,
            listTop + visibleResults * 22 + 3, MUTED_TEXT_COLOR);

        // The error shows only for non-blank text that is not a valid resource location and
        // matches no biome, the same test that turns the search text red. Partial queries that
        // still match something are not flagged.
        if (!isManualValueValid() && filteredBiomeIds.isEmpty() && !searchBox.m_94155_().isBlank()) {
            guiGraphics.m_280653_(this.f_96547_,
                Component.m_237115_("config.bellefen.validation.resource_location"),
                this.f_96543_ / 2, this.f_96544_ - 42, INVALID_TEXT_COLOR);
        }

        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // When every match already fits, the wheel is left to `super`. Otherwise a positive delta
        // moves up one row and a negative delta moves down one.
        if (delta == 0.0D || filteredBiomeIds.size() <= visibleResults) {
            return super.m_6050_(mouseX, mouseY, delta);
        }
        scrollBy(delta > 0.0D ? -1 : 1);
        return true;
    }

    @Override
    public void m_7379_() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(parent);
        }
    }

    private void loadActiveBiomeRegistry() {
        if (this.f_96541_ == null || this.f_96541_.f_91073_ == null) {
            return;
        }
        // Reads the biome registry from the loaded world and sorts by the "namespace:path" string,
        // giving a stable alphabetical order.
        allBiomeIds.addAll(this.f_96541_.f_91073_.m_9598_().m_175515_(Registries.f_256952_).m_6566_());
        allBiomeIds.sort(Comparator.comparing(ResourceLocation::toString));
    }

    private void updateResults() {
        if (searchBox == null) {
            return;
        }

        // Matching is a case-insensitive substring test on the full id, and an empty or all-space
        // query matches every id.
        String query = searchBox.m_94155_().trim().toLowerCase(Locale.ROOT);
        filteredBiomeIds.clear();
        for (ResourceLocation id : allBiomeIds) {
            if (query.isEmpty() || id.toString().toLowerCase(Locale.ROOT).contains(query)) {
                filteredBiomeIds.add(id);
            }
        }

        // Example: 25 matches with 7 rows gives `maxOffset` 18. With 5 matches, `maxOffset` is 0
        // and scrolling is disabled.
        int maxOffset = Math.max(0, filteredBiomeIds.size() - visibleResults);
        resultOffset = Math.max(0, Math.min(resultOffset, maxOffset));

        for (int index = 0; index < resultButtons.size(); index++) {
            Button button = resultButtons.get(index);
            int sourceIndex = resultOffset + index;
            // Rows past the end of the matches are hidden and made inactive; only visible rows get
            // a new label.
            boolean visible = sourceIndex < filteredBiomeIds.size();
            button.f_93624_ = visible;
            button.f_93623_ = visible;
            if (visible) {
                button.m_93666_(Component.m_237113_(filteredBiomeIds.get(sourceIndex).toString()));
            }
        }

        if (selectButton != null) {
            // Submitting typed text is allowed only when it parses as a resource location, whether
            // or not it matches a listed biome.
            selectButton.f_93623_ = isManualValueValid();
        }
        if (scrollUpButton != null) {
            // The arrows are active only when there is room to move in that direction.
            scrollUpButton.f_93623_ = resultOffset > 0;
        }
        if (scrollDownButton != null) {
            scrollDownButton.f_93623_ = resultOffset < maxOffset;
        }
        searchBox.m_94202_(!isManualValueValid() && filteredBiomeIds.isEmpty()
            && !searchBox.m_94155_().isBlank() ? INVALID_TEXT_COLOR : 0xE0E0E0);
    }

    private void scrollBy(int direction) {
        int maxOffset = Math.max(0, filteredBiomeIds.size() - visibleResults);
        // The offset is clamped to the same range as in `updateResults`, and refreshing happens
        // only on a real change, so pressing an arrow at either end does nothing.
        int newOffset = Math.max(0, Math.min(resultOffset + direction, maxOffset));
        if (newOffset != resultOffset) {
            resultOffset = newOffset;
            updateResults();
        }
    }

    private void chooseResult(int visibleIndex) {
        int sourceIndex = resultOffset + visibleIndex;
        // Guards clicks on rows that fall outside the current match list.
        if (sourceIndex < 0 || sourceIndex >= filteredBiomeIds.size()) {
            return;
        }
        completeSelection(filteredBiomeIds.get(sourceIndex).toString());
    }

    private void selectManualValue() {
        if (isManualValueValid()) {
            // The trimmed text is passed on, exactly as `isManualValueValid` checked it.
            completeSelection(searchBox.m_94155_().trim());
        }
    }

    private boolean isManualValueValid() {
        // Returns false until the search box exists, since `updateResults` and rendering may ask
        // before the widgets are built.
        return searchBox != null
            && GTSolarConfigSnapshot.isResourceLocation(searchBox.m_94155_().trim());
    }

    private void completeSelection(String id) {
        // The handler runs while this screen is still showing; only afterwards does control return
        // to `parent`.
        selectionHandler.accept(id);
        m_7379_();
    }
}
