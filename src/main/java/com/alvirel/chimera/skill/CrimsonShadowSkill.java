package com.alvirel.chimera.skill;

import com.alvirel.chimera.item.Moditems;

import net.minecraft.server.level.ServerPlayer;

/**
 * The Crimson Shadow twin of Guardian Radiance: the same skill, keyed on Crimson Shadow
 * Radiance. Its passive (food and allies' Speed and Resistance) is onCrimsonShadowTick.
 */
public class CrimsonShadowSkill {

    /**
     * 猩红暗影辉光 (Relic Charm: Radiance)
     * 对周边半径 4格 的目标造成等于施法者最大生命值 3% 的魔法伤害，
     * 并施加2秒的缓慢 III 与4秒的发光效果。
     * CD: 75秒，未命中任何目标时只进入25%的冷却。
     */
    public static void activate(ServerPlayer player) {
        GuardianRadianceSkill.activate(player, Moditems.Crimson_Shadow_Radiance.get());
    }
}
