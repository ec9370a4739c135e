// Stand-in for Minecraft's Player (stubs/): food, experience, inventory, item cooldowns and melee attack.
// A melee hit is always fully charged; to force a vanilla critical (the game's falling hit) call
// attack(target, true). Food does not drain and does not regenerate health in this stand-in.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.CriticalHitEvent;

public abstract class Player extends LivingEntity {
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;
    private final String name;
    private FoodData foodData = new FoodData();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final Inventory inventory = new Inventory();

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(1.0);
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.1);
    }

    public String getScoreboardName() { return name; }

    public FoodData getFoodData() { return foodData; }
    public ItemCooldowns getCooldowns() { return cooldowns; }
    public Inventory getInventory() { return inventory; }

    /** Puts the stack into the inventory (merging with equal stacks); what does not fit stays in the stack. */
    public boolean addItem(ItemStack stack) {
        return inventory.add(stack);
    }

    /** Drops the stack as an ItemEntity in the level, at the player's position. */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        if (stack.isEmpty()) return null;
        ItemEntity entity = new ItemEntity(level, getX(), getY(), getZ(), stack);
        level.addFreshEntity(entity);
        return entity;
    }

    // ---------- experience (the game's curve) ----------

    public int getXpNeededForNextLevel() {
        if (experienceLevel >= 30) return 112 + (experienceLevel - 30) * 9;
        if (experienceLevel >= 15) return 37 + (experienceLevel - 15) * 5;
        return 7 + experienceLevel * 2;
    }

    /** Adds points; each time the points reach the next level's need, a level is gained. */
    public void giveExperiencePoints(int xp) {
        totalExperience += xp;
        float points = experienceProgress * getXpNeededForNextLevel() + xp;
        while (points >= getXpNeededForNextLevel()) {
            points -= getXpNeededForNextLevel();
            experienceLevel++;
        }
        experienceProgress = points / getXpNeededForNextLevel();
    }

    public void giveExperienceLevels(int levels) {
        experienceLevel = Math.max(0, experienceLevel + levels);
    }

    // ---------- melee ----------

    public void attack(Entity target) {
        attack(target, false);
    }

    /**
     * AttackEntityEvent (cancelled: nothing), then CriticalHitEvent (vanilla critical only when
     * vanillaCritical is true, multiplier 1.5); damage = ATTACK_DAMAGE, times the event's multiplier
     * if it is a critical hit; the target is hurt with a player-attack source.
     */
    public void attack(Entity target, boolean vanillaCritical) {
        if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(this)).isCanceled()) return;
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        CriticalHitEvent crit = NeoForge.EVENT_BUS.post(new CriticalHitEvent(this, 1.5F, vanillaCritical));
        if (crit.isCriticalHit()) damage *= crit.getDamageMultiplier();
        target.hurt(damageSources().playerAttack(this), damage);
    }

    // ---------- life ----------

    /** Back alive after death: no effects or absorption, attribute modifiers gone, full health and food. */
    public void respawnReset() {
        removeAllEffects();
        setAbsorptionAmount(0.0F);
        clearAttributeModifiers();
        revive();
        unsetRemoved();
        setHealth(getMaxHealth());
        foodData = new FoodData();
        invulnerableTime = 0;
    }

    /** tickCount + 1, effects count down, then the item cooldowns tick. */
    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
    }
}
