// Stand-in for Minecraft's DataComponentType (stubs/): a key for a value kept on an ItemStack.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class DataComponentType<T> {
    private DataComponentType() {}

    public static <T> Builder<T> builder() {
        return new Builder<>();
    }

    public static final class Builder<T> {
        private Codec<T> codec;
        private StreamCodec<? super ByteBuf, T> streamCodec;

        /** The codec that saves the value with its item; without one the value is dropped on save. */
        public Builder<T> persistent(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<T> networkSynchronized(StreamCodec<? super ByteBuf, T> streamCodec) {
            this.streamCodec = streamCodec;
            return this;
        }

        /** As in the game, the network codec is derived from the persistent one, so one of them must be given. */
        public DataComponentType<T> build() {
            if (codec == null && streamCodec == null) throw new NullPointerException("Missing Codec for component");
            return new DataComponentType<>();
        }
    }
}
