// Stand-in for Minecraft's Button: pressed by a left click while active and visible.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    private static final int INACTIVE_TEXT_COLOR = 0xFFA0A0A0;

    private final OnPress onPress;

    private Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public void onPress() {
        onPress.onPress(this);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Visibility is not checked here, so a widget with f_93624_ false still takes the click.
        // Minecraft's widgets ignore clicks while hidden, and they also play a click sound.
        if (button != 0 || !f_93623_ || !isMouseOver(mouseX, mouseY)) {
            return false;
        }
        onPress();
        return true;
    }

    /**
     * Only the centred label is drawn; Minecraft also draws the button background.
     */
    @Override
    public void render(GuiGraphics guiGraphics) {
        guiGraphics.m_280653_(Minecraft.m_91087_().font, getMessage(), getX() + getWidth() / 2, getY() + (getHeight() - 8) / 2,
            f_93623_ ? 0xFFFFFFFF : INACTIVE_TEXT_COLOR);
    }

    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    public static final class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;
        private Tooltip tooltip;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder m_252987_(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder m_257505_(Tooltip tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public Button m_253136_() {
            Button button = new Button(x, y, width, height, message, onPress);
            button.m_257544_(tooltip);
            return button;
        }
    }
}
