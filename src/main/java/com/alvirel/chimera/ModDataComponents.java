package com.alvirel.chimera;

import com.mojang.serialization.Codec;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Integer counters kept on each charm's item stack (read with getOrDefault(type, 0), so a
 * missing value counts as 0), saved with the item and sent to the client.
 */
public class ModDataComponents {
    public static final DeferredRegister<DataComponentType<?>> DATA_COMPONENTS = DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, Chimera.MOD_ID);

    /** Kills counted by the hunting charms. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> KILL_STACKS = DATA_COMPONENTS.register("kill_stacks", () -> DataComponentType.<Integer>builder().persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT).build());
    /** Hits counted by Kraken's Wrath. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> ATTACK_STACKS = DATA_COMPONENTS.register("attack_stacks", () -> DataComponentType.<Integer>builder().persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT).build());
    /** Damage taken counted by Crownguard. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> DEFENSE_STACKS = DATA_COMPONENTS.register("defense_stacks", () -> DataComponentType.<Integer>builder().persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT).build());
    /** Damage dealt or taken counted by Titan's Resolve. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> RESOLVE_STACKS = DATA_COMPONENTS.register("resolve_stacks", () -> DataComponentType.<Integer>builder().persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT).build());

    public static void register(IEventBus eventBus) {
        DATA_COMPONENTS.register(eventBus);
    }
}
