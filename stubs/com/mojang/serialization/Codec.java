// Stand-in for DataFixerUpper's Codec (stubs/): names how a value is saved; only INT, which the mod names.
package com.mojang.serialization;

public final class Codec<A> {
    public static final Codec<Integer> INT = new Codec<>();

    private Codec() {}
}
