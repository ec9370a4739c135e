// Stand-in for Minecraft's KeyMapping (stubs/): counts clicks; consumeClick takes one.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final String name;
    private final InputConstants.Type type;
    private final int keyCode;
    private final String category;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.type = type;
        this.keyCode = keyCode;
        this.category = category;
    }

    public String getName() { return name; }

    public String getCategory() { return category; }

    /** Stand-in: the default key's type and code. */
    public InputConstants.Type getType() { return type; }

    public int getKeyCode() { return keyCode; }

    /** Stand-in: one press of the bound key (the game counts clicks from its key callback). */
    public void click() { clickCount++; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
