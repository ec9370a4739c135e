// Stand-in for Minecraft's ParticleOptions (stubs/): particles are accepted and do nothing.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
