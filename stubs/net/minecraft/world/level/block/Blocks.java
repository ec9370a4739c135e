// Stand-in for Minecraft's Blocks (stubs/): the blocks the chimera mod names, in BuiltInRegistries.BLOCK.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Blocks {
    public static final Block DIRT = register("dirt");

    private Blocks() {}

    /** Loads the class, which registers the blocks under minecraft ids. */
    public static void bootstrap() {}

    private static Block register(String name) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), new Block());
    }
}
