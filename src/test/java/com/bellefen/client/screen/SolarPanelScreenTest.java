/*
 * Drives the solar panel screen end to end: a singleplayer server starts with the overworld at day
 * time 6000, a panel is placed, and a simulated right click opens it. Each assertion then reads
 * what a rendered frame drew. Every helper goes through frame, which renders the open screen at a
 * mouse position and returns the recorded blits, texts and tooltips. hover and button find an
 * element in one frame, then render a second frame with the mouse over it. Buttons are told apart
 * only by texture paths containing "/button_", in drawing order: index 0 toggles details and index
 * 1 toggles the output mode.
 */
package com.bellefen.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellefen.GameSupport;
import com.bellefen.blockentity.SolarPanelBlockEntity;
import com.bellefen.registry.ModBlocks;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphics.Blit;
import net.minecraft.client.gui.GuiGraphics.Text;
import net.minecraft.client.gui.GuiGraphics.TooltipLine;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SolarPanelScreenTest {
    private static final BlockPos POS = new BlockPos(0, 64, 0);
    private final Minecraft minecraft = Minecraft.m_91087_();
    private MinecraftServer server;
    private ServerLevel level;

    @BeforeEach
    void setUp() {
        server = GameSupport.singleplayer();
        level = server.overworld();
        level.setDayTime(6000);
    }

    @Test
    void rightClickOpensThePanelScreenThatFollowsThePanel() {
        SolarPanelBlockEntity panel = GameSupport.placePanel(level, POS, ModBlocks.SOLAR_PANEL_LV);
        // With details hidden only the summary shows: for an LV panel in full light that is the 32
        // EU stored during the single tick of open, 32 EU/t and 100%.
        open(POS);
        showDetails(false);
        assertTrue(texts().containsAll(List.of("LV Solar Panel", "32 EU", "32 EU/t", "100%")), texts()::toString);
        assertFalse(detailsShown());

        // Showing details adds the factor lines; with no other block placed around the panel, the
        // output line reads 0 EU/t at 0 A with the 1 A limit.
        click(0);
        GuiGraphics frame = frame(0, 0);
        // The detailed frame uses eight different textures, and every one must resolve to an
        // existing resource.
        assertEquals(8, frame.blits.stream().map(Blit::texture).distinct().count());
        assertTrue(frame.blits.stream().allMatch(Blit::exists));
        assertTrue(texts().containsAll(List.of("State: Active (100%)", "Clear", "Day", "Overworld",
                "biome.minecraft.plains", "Output: 0 EU/t at 0 A (limit 1 A)")), texts()::toString);
        // Closing and reopening the same panel keeps details shown, while a freshly placed MV
        // panel opens with them hidden.
        minecraft.m_91152_(null);
        open(POS);
        assertTrue(detailsShown());
        BlockPos mv = new BlockPos(4, 64, 0);
        GameSupport.placePanel(level, mv, ModBlocks.SOLAR_PANEL_MV);
        open(mv);
        assertFalse(detailsShown());

        open(POS);
        // Button index 1 switches the output mode; the panel's amperage limit goes from 1 to 2 at
        // once, before any tick.
        click(1);
        assertEquals(2, panel.getOutputAmperage());
        // After a tick the stored line matches the panel's own value and the output line shows the
        // new 2 A limit.
        GameSupport.tick(server, 1);
        assertTrue(texts().containsAll(List.of(panel.getEnergyStored() + " EU", "Output: 0 EU/t at 0 A (limit 2 A)")));
        // The mode button switches to the button_on.png texture, and hovering one pixel inside it
        // gives the Overdrive tooltip.
        Blit button = button(1);
        assertTrue(button.texture().toString().endsWith("button_on.png"));
        assertEquals("Output mode: Overdrive (2 A). Click to switch",
                frame(button.x() + 1, button.y() + 1).tooltips.get(0).get(0).text());
    }

    @Test
    void tooltipsExplainEachFactorColouredByPercent() {
        // A desert biome gives 110%, so generation is 32 × 1.1 = 35.2, which the tooltip shows as
        // 35 EU/t.
        level.setBiome(POS, "minecraft:desert");
        GameSupport.placePanel(level, POS, ModBlocks.SOLAR_PANEL_LV);
        open(POS);
        showDetails(true);
        ChatFormatting white = ChatFormatting.WHITE;
        // Colours follow the percent: 100% is white and above 100% is green, while the base and
        // final lines carry no colour.
        assertEquals(List.of(line("Base: 32 EU/t", null), line("Sky: 100%", white), line("Time: 100%", white),
                line("Weather: 100%", white), line("Biome: 110%", ChatFormatting.GREEN), line("Dimension: 100%", white),
                line("Modules: 100%", white), line("Integrity: 100%", white), line("Final: 35 EU/t", null)),
                hover("State: Active (110%)"));
        assertEquals(line("Biome: biome.minecraft.desert (110%)", ChatFormatting.GREEN), hover("biome.minecraft.desert").get(0));
        assertEquals("Stored: 35 / 12800 EU", hover("Stored").get(0).text());
        // The stored bar answers at its last pixel column as well, not only near its left edge.
        Blit storedBar = frame(0, 0).blits.stream().filter(b -> b.texture().toString().endsWith("/bar.png")).findFirst().get();
        assertEquals("Stored: 35 / 12800 EU",
                frame(storedBar.x() + storedBar.width() - 1, storedBar.y() + 1).tooltips.get(0).get(0).text());
        Blit slot = frame(0, 0).blits.stream().filter(b -> b.texture().toString().endsWith("module_slot.png")).findFirst().get();
        assertEquals("Module slot 1", frame(slot.x(), slot.y()).tooltips.get(0).get(0).text());
        assertEquals("Hide details", frame(button(0).x(), button(0).y()).tooltips.get(0).get(0).text());

        // Rain plus glass above the panel bring sky to 67% and weather to 33%, both gold; twenty
        // ticks let the panel pick up the changes.
        level.setWeather(true, false);
        level.m_46597_(POS.m_7494_(), Blocks.GLASS.m_49966_());
        GameSupport.tick(server, 20);
        assertEquals(List.of(line("Sky: 67%", ChatFormatting.GOLD), line("Time: 100%", white),
                line("Weather: 33%", ChatFormatting.GOLD)), hover("State:").subList(1, 4));
        assertEquals(line("Weather: Rain (33%)", ChatFormatting.GOLD), hover("Rain").get(0));
        assertEquals(line("Sky: Transparent (67%)", ChatFormatting.GOLD), hover("Transparent").get(0));
        // Thunder drops the weather factor to 0%, shown in red.
        level.setWeather(true, true);
        GameSupport.tick(server, 20);
        assertEquals(line("Weather: Thunder (0%)", ChatFormatting.RED), hover("Thunder").get(0));
    }

    @Test
    void netherPanelSaysWeatherDoesNotApplyAndDimensionIsDisabled() {
        // The panel goes into the nether level and the client moves there before opening, so the
        // screen reflects that level.
        GameSupport.placePanel(server.getLevel(Level.f_46429_), POS, ModBlocks.SOLAR_PANEL_LV);
        minecraft.changeDimension(Level.f_46429_);
        open(POS);
        showDetails(true);
        // In a disabled dimension the state reads Inactive at 0%, and the weather line explains
        // why instead of giving a percent.
        assertTrue(texts().contains("State: Inactive (0%)"), texts()::toString);
        assertEquals(line("Weather does not apply: solar generation is disabled in this dimension", null),
                hover("Weather does not apply").get(0));
        assertEquals(line("Dimension: Nether, solar generation disabled (0%)", ChatFormatting.RED), hover("Nether").get(0));
    }

    /**
     * Uses the item on the block as the client player, then runs one server tick so the menu
     * opening is processed before the screen is read.
     */
    private void open(BlockPos pos) {
        minecraft.f_91072_.useItemOn(pos);
        GameSupport.tick(server, 1);
    }

    private GuiGraphics frame(int mouseX, int mouseY) {
        return GameSupport.render(minecraft.screen, mouseX, mouseY);
    }

    private List<String> texts() {
        return frame(0, 0).texts.stream().map(Text::text).toList();
    }

    /**
     * Hovers one pixel inside the first drawn text that starts with the given prefix and returns
     * the first tooltip's lines; orElseThrow fails the test if no such text is drawn.
     */
    private List<TooltipLine> hover(String text) {
        Text shown = frame(0, 0).texts.stream().filter(t -> t.text().startsWith(text)).findFirst().orElseThrow();
        return frame(shown.x() + 1, shown.y() + 1).tooltips.get(0);
    }

    private static TooltipLine line(String text, ChatFormatting color) {
        return new TooltipLine(text, color);
    }

    private Blit button(int index) {
        return frame(0, 0).blits.stream().filter(b -> b.texture().toString().contains("/button_")).toList().get(index);
    }

    private void click(int button) {
        // Clicks one pixel inside the chosen button with mouse button 0.
        minecraft.screen.m_6375_(button(button).x() + 1, button(button).y() + 1, 0);
    }

    private boolean detailsShown() {
        return button(0).texture().toString().endsWith("button_on.png");
    }

    /**
     * Clicks the details button only when its state differs, so calling this twice with the same
     * value leaves details unchanged.
     */
    private void showDetails(boolean shown) {
        if (detailsShown() != shown) {
            click(0);
        }
    }
}
