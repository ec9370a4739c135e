// Stand-in for Mojang's InputConstants (stubs/): only the key type and code the chimera mod uses.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final int KEY_P = 80;

    public enum Type { KEYSYM }
}
