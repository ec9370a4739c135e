package com.alvirel.chimera;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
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

    private static ItemStack[] stacks(ItemLike... items) {
        return Arrays.stream(items).map(ItemStack::new).toArray(ItemStack[]::new);
    }
}
