/*
 * On each client tick, turns every queued press of the skill key into one skill-activation packet
 * sent to the server.
 */
package com.alvirel.chimera.client;

import com.alvirel.chimera.network.SkillActivatePayload;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "chimera", value = Dist.CLIENT)
public class ModClientEvents {
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // Loops instead of checking once, so several presses within one tick each send a packet.
        while (ModKeyBindings.SKILL_KEY.consumeClick()) {
            PacketDistributor.sendToServer(new SkillActivatePayload());
        }
    }
}
