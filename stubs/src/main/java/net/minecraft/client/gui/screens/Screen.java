// Stand-in for Minecraft's Screen: a titled GUI with widgets, mouse clicks, scrolling, typing and ticks.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.font;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_169413_();
        m_7856_();
    }

    public List<AbstractWidget> widgets() {
        return List.copyOf(widgets);
    }

    protected void m_7856_() {
    }

    public void m_86600_() {
    }

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    protected void m_169413_() {
        widgets.clear();
        focused = null;
    }

    protected void m_264313_(AbstractWidget widget) {
        focused = widget;
    }

    /**
     * Nothing is drawn here; Minecraft darkens or fills the area behind the screen.
     */
    public void m_280273_(GuiGraphics guiGraphics) {
    }

    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : widgets) {
            if (widget.f_93624_) {
                widget.render(guiGraphics);
            }
        }
        for (AbstractWidget widget : widgets) {
            if (widget.getTooltip() != null && widget.isMouseOver(mouseX, mouseY)) {
                guiGraphics.m_280557_(f_96547_, widget.getTooltip().getMessage(), mouseX, mouseY);
            }
        }
    }

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : List.copyOf(widgets)) {
            if (widget.mouseClicked(mouseX, mouseY, button)) {
                focused = widget;
                return true;
            }
        }
        return false;
    }

    /**
     * Always false here; Minecraft passes the scroll to the child under the mouse.
     */
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }

    public boolean charTyped(char character) {
        return focused instanceof EditBox editBox && editBox.charTyped(character);
    }

    /**
     * Only a focused EditBox sees keys. Minecraft's screen also closes on escape and moves focus
     * with tab.
     */
    public boolean keyPressed(int keyCode) {
        return focused instanceof EditBox editBox && editBox.keyPressed(keyCode);
    }

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }
}
