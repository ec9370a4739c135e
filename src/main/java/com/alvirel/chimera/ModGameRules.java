/*
 * Registers one boolean game rule, default false, in the misc category.
 */
package com.alvirel.chimera;

import net.minecraft.world.level.GameRules;

public class ModGameRules {
    public static final GameRules.Key<GameRules.BooleanValue> CHIMERA_FRIENDLY_FIRE =
            GameRules.register("chimeraFriendlyFire", GameRules.Category.MISC,
                    GameRules.BooleanValue.create(false));

    /**
     * Empty; calling it loads the class, which runs the registration above.
     */
    public static void bootstrap() {}
}
