package com.alvirel.chimera;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemLike;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import standin.Host;

/** Shared base of the tests: the mod loaded once by the host, a fresh server, a player and a mob 1 block away. */
public abstract class ModFixture {
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();

    static {
        // slf4j-simple writes to System.err; keep a copy of everything so tests can read the mod's log.
        PrintStream err = System.err;
        System.setErr(new PrintStream(new OutputStream() {
            @Override public void write(int b) { LOG.write(b); err.write(b); }
            @Override public void write(byte[] b, int off, int len) { LOG.write(b, off, len); err.write(b, off, len); }
        }, true, StandardCharsets.UTF_8));
    }

    protected MinecraftServer server;
    protected ServerLevel level;
    protected ServerPlayer player;
    protected Zombie mob;

    @BeforeEach
    void startWorld() {
        Host.load();
        server = Host.startServer();
        level = server.overworld();
        player = Host.join(server, "Player");
        mob = Host.spawnMob(level, player.getX() + 1, player.getY(), player.getZ());
    }

    /** All log output of this JVM since the first test class loaded. */
    protected static String log() { return LOG.toString(StandardCharsets.UTF_8); }

    protected void equip(ItemLike... items) { Host.equip(player, "charm", stacks(items)); }

    protected void equipFeet(ItemLike... items) { Host.equip(player, "feet", stacks(items)); }

    protected void hit() { player.attack(mob); }

    protected void tick(int n) { Host.tick(server, n); }

    protected void press() { Host.pressSkillKey(); }

    /** Ticks up to the next tick count that is a multiple of n. */
    protected void toNext(int n) {
        do tick(1); while (player.tickCount % n != 0);
    }

    /** Damage the player's melee hit did to the target. */
    protected float dealt(LivingEntity target) {
        float h = target.getHealth();
        player.attack(target);
        return h - target.getHealth();
    }

    protected float dealt() { return dealt(mob); }

    protected void attack(double damage) { player.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(damage); }

    protected double attr(Holder<Attribute> attribute) { return player.getAttributeValue(attribute); }

    protected int cooldown(ItemLike charm) { return player.getCooldowns().getRemainingTicks(charm.asItem()); }

    /** A second player 1 block from the first. */
    protected ServerPlayer ally() {
        ServerPlayer ally = Host.join(server, "Ally");
        ally.setPos(player.getX() - 1, player.getY(), player.getZ());
        return ally;
    }

    protected static <T extends LivingEntity> T tough(T entity) {
        entity.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
        entity.setHealth(1000);
        return entity;
    }

    protected static ItemStack withStacks(ItemLike item, int killStacks) {
        ItemStack stack = new ItemStack(item);
        stack.set(ModDataComponents.KILL_STACKS.get(), killStacks);
        return stack;
    }

    private static ItemStack[] stacks(ItemLike... items) {
        return Arrays.stream(items).map(ItemStack::new).toArray(ItemStack[]::new);
    }
}
