/*
 * Defines an empty client-to-server packet that signals a skill-key press. When one arrives, it
 * runs a fixed list of skill activate methods for the sending player on the server thread. The
 * packet carries no fields, so only its type id identifies it.
 */
package com.alvirel.chimera.network;

import com.alvirel.chimera.skill.BloodRageSkill;
import com.alvirel.chimera.skill.CrimsonShadowRedemptionSkill;
import com.alvirel.chimera.skill.CrimsonShadowSkill;
import com.alvirel.chimera.skill.CrimsonShadowWolfsprintSkill;
import com.alvirel.chimera.skill.FrostImpactSkill;
import com.alvirel.chimera.skill.GuardianRadianceSkill;
import com.alvirel.chimera.skill.GuardianRedemptionSkill;
import com.alvirel.chimera.skill.GuardianWolfsprintSkill;
import com.alvirel.chimera.skill.PureSkySkill;
import com.alvirel.chimera.skill.ShadowSleeveArrowSkill;
import com.alvirel.chimera.skill.SpikemailSkill;
import com.alvirel.chimera.skill.SplendorSkill;
import com.alvirel.chimera.skill.SunchaserSkill;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SkillActivatePayload() implements CustomPacketPayload {
    public static final Type<SkillActivatePayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("chimera", "skill_activate"));

    /**
     * A unit codec writes no bytes and decodes to this same prebuilt instance.
     */
    public static final StreamCodec<ByteBuf, SkillActivatePayload> STREAM_CODEC =
            StreamCodec.unit(new SkillActivatePayload());

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(SkillActivatePayload payload, IPayloadContext context) {
        // Defers the work from the network thread to the main game thread before any skill code
        // runs.
        context.enqueueWork(() -> {
            Player player = context.player();
            // Only a ServerPlayer goes on; any other player value leads to no activation.
            if (player instanceof ServerPlayer sp) {
                // Each press calls all thirteen activate methods, in this order, with the same
                // player, and the handler does not choose among them.
                CrimsonShadowSkill.activate(sp);
                PureSkySkill.activate(sp);
                SunchaserSkill.activate(sp);
                ShadowSleeveArrowSkill.activate(sp);
                SplendorSkill.activate(sp);
                SpikemailSkill.activate(sp);
                BloodRageSkill.activate(sp);
                FrostImpactSkill.activate(sp);
                GuardianRedemptionSkill.activate(sp);
                GuardianWolfsprintSkill.activate(sp);
                GuardianRadianceSkill.activate(sp);
                CrimsonShadowRedemptionSkill.activate(sp);
                CrimsonShadowWolfsprintSkill.activate(sp);
            }
        });
    }
}
