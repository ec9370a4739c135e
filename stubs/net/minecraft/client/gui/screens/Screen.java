// Stand-in for Minecraft's Screen (stubs/): a screen, no rendering.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class Screen {
    protected Screen(Component title) {}
}
