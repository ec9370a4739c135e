// Stand-in for Minecraft's client (stubs/): only the user the chimera mod asks for.
package net.minecraft.client;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    private final User user = new User("Player");

    private Minecraft() {}

    public static Minecraft getInstance() { return INSTANCE; }

    public User getUser() { return user; }
}
