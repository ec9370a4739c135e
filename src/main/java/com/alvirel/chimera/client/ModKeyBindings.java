/*
 * Defines the skill key, bound to P by default, and registers it with the client when NeoForge
 * fires the key-mapping registration event.
 */
package com.alvirel.chimera.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

@EventBusSubscriber(modid = "chimera", value = Dist.CLIENT)
public class ModKeyBindings {
    /**
     * Both strings are translation keys shown in the controls screen; KEYSYM makes the default a
     * keyboard key rather than a mouse button.
     */
    public static final KeyMapping SKILL_KEY = new KeyMapping(
            "key.chimera.skill_activate",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_P,
            "key.categories.chimera"
    );

    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        event.register(SKILL_KEY);
    }
}
