// Stand-in for Minecraft's EditBox: a text field; typing reaches it only while it is editable.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    public static final int KEY_BACKSPACE = 259;
    private static final int DISABLED_TEXT_COLOR = 0xFF707070;
    private static final int HINT_TEXT_COLOR = 0xFF808080;

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;
    private int textColor = 0xE0E0E0;
    private boolean editable = true;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            setValueAndRespond(value.substring(0, maxLength));
        }
    }

    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    public void m_94144_(String value) {
        setValueAndRespond(value.length() > maxLength ? value.substring(0, maxLength) : value);
    }

    private void setValueAndRespond(String value) {
        this.value = value;
        if (responder != null) {
            responder.accept(value);
        }
    }

    public String m_94155_() {
        return value;
    }

    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    public void m_94120_() {
    }

    public void m_94202_(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void m_94186_(boolean editable) {
        this.editable = editable;
    }

    /**
     * Characters are always appended at the end and any character is accepted. Minecraft inserts
     * at the cursor, replaces a selection and drops characters that chat disallows.
     */
    public boolean charTyped(char character) {
        if (!editable || value.length() >= maxLength) {
            return false;
        }
        setValueAndRespond(value + character);
        return true;
    }

    /**
     * Only backspace is handled, and it removes the last character. Minecraft edits at the cursor
     * and handles other keys too.
     */
    public boolean keyPressed(int keyCode) {
        if (!editable || keyCode != KEY_BACKSPACE || value.isEmpty()) {
            return false;
        }
        setValueAndRespond(value.substring(0, value.length() - 1));
        return true;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return isMouseOver(mouseX, mouseY);
    }

    @Override
    public void render(GuiGraphics guiGraphics) {
        boolean showHint = value.isEmpty() && hint != null;
        guiGraphics.m_280614_(font, showHint ? hint : Component.m_237113_(value), getX() + 4, getY() + (getHeight() - 8) / 2,
            showHint ? HINT_TEXT_COLOR : editable ? textColor : DISABLED_TEXT_COLOR, true);
    }
}
