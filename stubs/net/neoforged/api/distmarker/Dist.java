// Stand-in for NeoForge's Dist (stubs/): only what the chimera mod and its host use.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
