// Stand-in for Minecraft's ItemCooldowns (stubs/): per-item cooldowns counted in the owner's ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private record Cooldown(int startTime, int endTime) {}

    private final Map<Item, Cooldown> cooldowns = new HashMap<>();
    private int tickCount;

    public boolean isOnCooldown(Item item) {
        return getCooldownPercent(item, 0.0F) > 0.0F;
    }

    /** Fraction of the cooldown still to run (1 just after addCooldown, 0 when over). */
    public float getCooldownPercent(Item item, float partialTick) {
        Cooldown c = cooldowns.get(item);
        if (c == null || c.endTime <= c.startTime) return 0.0F;
        float left = (c.endTime - (tickCount + partialTick)) / (float) (c.endTime - c.startTime);
        return Math.max(0.0F, Math.min(1.0F, left));
    }

    /** Ticks left on the item's cooldown (0 when none); a stand-in helper. */
    public int getRemainingTicks(Item item) {
        Cooldown c = cooldowns.get(item);
        return c == null ? 0 : Math.max(0, c.endTime - tickCount);
    }

    public void addCooldown(Item item, int ticks) {
        cooldowns.put(item, new Cooldown(tickCount, tickCount + ticks));
    }

    public void removeCooldown(Item item) {
        cooldowns.remove(item);
    }

    /** One tick of the owner: cooldowns that are over are dropped. */
    public void tick() {
        tickCount++;
        cooldowns.values().removeIf(c -> c.endTime <= tickCount);
    }
}
