// Stand-in for Minecraft's DustParticleOptions (stubs/): a coloured dust particle that does nothing.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    public DustParticleOptions(Vector3f color, float scale) {}
}
