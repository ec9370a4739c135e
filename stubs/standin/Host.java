// Stand-in host (stubs/): loads the chimera mod as the game would and drives a single-player client and server.
package standin;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.alvirel.chimera.Chimera;
import com.alvirel.chimera.ChimeraClient;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;
import top.theillusivec4.curios.common.CuriosInventory;

public final class Host {
    public static final int CHARM_SLOTS = 10;
    public static final int FEET_SLOTS = 2;

    private static boolean loadStarted;
    private static boolean loaded;
    private static ModContainer container;
    private static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();
    private static MinecraftServer server;
    private static ServerPlayer clientPlayer;

    private Host() {}

    /** Loads the mod and its client once per JVM; later calls do nothing. */
    public static synchronized void load() {
        if (loaded) return;
        if (loadStarted) throw new IllegalStateException("An earlier Host.load() failed");
        loadStarted = true;
        IEventBus bus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        ModContainer mod = new ModContainer(Chimera.MOD_ID);
        new Chimera(bus, mod);
        new ChimeraClient(mod);
        registerSubscribers(bus);
        for (Registry<?> registry : registrationOrder()) {
            bus.post(new RegisterEvent(registry.key(), registry));
        }
        bus.post(new FMLCommonSetupEvent());
        bus.post(new RegisterPayloadHandlersEvent());
        bus.post(new RegisterKeyMappingsEvent(KEY_MAPPINGS));
        bus.post(new FMLClientSetupEvent());
        container = mod;
        loaded = true;
    }

    /** A fresh server with its level; ServerStartingEvent is posted; the client's loopback now talks to it. */
    public static MinecraftServer startServer() {
        load();
        MinecraftServer s = new MinecraftServer();
        server = s;
        // PacketDistributor in NeoForge has no connect method; here clearing clientPlayer and
        // connecting to null lets join attach the client to the first player placed on this new
        // server.
        clientPlayer = null;
        PacketDistributor.connect(null);
        NeoForge.EVENT_BUS.post(new ServerStartingEvent());
        return s;
    }

    /** A new player with "charm" (10) and "feet" (2) Curios slots, logged in; the first on the host's server is the client's. */
    public static ServerPlayer join(MinecraftServer server, String name) {
        // The game's ServerPlayer is built from a server, a level, a GameProfile and client
        // information, not from a level and a plain name.
        ServerPlayer player = new ServerPlayer(server.overworld(), name);
        // The Curios API has no setCuriosInventory, so each joined player gets its fixed charm and
        // feet slot sizes from the host rather than from Curios' own slot data.
        CuriosApi.setCuriosInventory(player, new CuriosInventory().slots("charm", CHARM_SLOTS).slots("feet", FEET_SLOTS));
        server.getPlayerList().placeNewPlayer(player);
        if (server == Host.server && clientPlayer == null) {
            clientPlayer = player;
            PacketDistributor.connect(player);
        }
        return player;
    }

    /** Puts the stacks into the next empty slots of that Curios slot type. */
    public static void equip(LivingEntity entity, String slotType, ItemStack... stacks) {
        IDynamicStackHandler slots = CuriosApi.getCuriosInventory(entity)
                .orElseThrow(() -> new IllegalArgumentException(entity + " has no Curios inventory"))
                .getStacksHandler(slotType).map(ICurioStacksHandler::getStacks)
                .orElseThrow(() -> new IllegalArgumentException("No Curios slot type " + slotType));
        int slot = 0;
        for (ItemStack stack : stacks) {
            while (slot < slots.getSlots() && !slots.getStackInSlot(slot).isEmpty()) slot++;
            if (slot == slots.getSlots()) throw new IllegalStateException("No empty " + slotType + " slot left");
            slots.setStackInSlot(slot, stack);
        }
    }

    /** A zombie added to the level at that position. */
    public static Zombie spawnMob(ServerLevel level, double x, double y, double z) {
        Zombie mob = new Zombie(level);
        mob.setPos(x, y, z);
        level.addFreshEntity(mob);
        return mob;
    }

    public static void tick(MinecraftServer server, int ticks) {
        // The game's tickServer takes a BooleanSupplier for remaining tick time, while this call
        // passes nothing.
        for (int i = 0; i < ticks; i++) server.tickServer();
    }

    /** One press of P (clicks the key mappings registered on P), then one client tick. */
    public static void pressSkillKey() {
        load();
        boolean pressed = false;
        for (KeyMapping key : KEY_MAPPINGS) {
            if (key.getType() == InputConstants.Type.KEYSYM && key.getKeyCode() == InputConstants.KEY_P) {
                key.click();
                pressed = true;
            }
        }
        if (!pressed) throw new IllegalStateException("No key mapping on P was registered");
        clientTick();
    }

    /** One client tick: ClientTickEvent.Post on NeoForge.EVENT_BUS. */
    public static void clientTick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    public static ModContainer container() { return container; }

    /** The key mappings registered by RegisterKeyMappingsEvent. */
    public static List<KeyMapping> keyMappings() { return Collections.unmodifiableList(KEY_MAPPINGS); }

    // Data components first and creative tabs last (the tab's items must exist), the rest in registry order.
    private static List<Registry<?>> registrationOrder() {
        List<Registry<?>> order = new ArrayList<>();
        for (Registry<?> r : BuiltInRegistries.REGISTRY) order.add(r);
        order.sort((a, b) -> Integer.compare(rank(a), rank(b)));
        return order;
    }

    private static int rank(Registry<?> r) {
        if (r.key().location().equals(Registries.DATA_COMPONENT_TYPE.location())) return 0;
        if (r.key().location().equals(Registries.CREATIVE_MODE_TAB.location())) return 2;
        return 1;
    }

    // Scans the folder or jar holding the mod's classes for @EventBusSubscriber classes (client dist).
    private static void registerSubscribers(IEventBus bus) {
        for (String name : modClassNames()) {
            Class<?> c;
            try {
                c = Class.forName(name, false, Chimera.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(Chimera.MOD_ID))) continue;
            if (!Arrays.asList(sub.value()).contains(Dist.CLIENT)) continue;
            for (Method m : c.getDeclaredMethods()) {
                SubscribeEvent se = m.getAnnotation(SubscribeEvent.class);
                if (se == null) continue;
                if (!Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 1
                        || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                    throw new IllegalArgumentException("@SubscribeEvent in @EventBusSubscriber must be static with one event: " + m);
                }
                Class<? extends Event> type = m.getParameterTypes()[0].asSubclass(Event.class);
                listen(IModBusEvent.class.isAssignableFrom(type) ? bus : NeoForge.EVENT_BUS, se, type, m);
            }
        }
    }

    private static <T extends Event> void listen(IEventBus bus, SubscribeEvent se, Class<T> type, Method m) {
        m.setAccessible(true);
        bus.addListener(se.priority(), se.receiveCanceled(), type, event -> {
            try {
                m.invoke(null, event);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException r) throw r;
                if (e.getCause() instanceof Error err) throw err;
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static List<String> modClassNames() {
        String prefix = Chimera.class.getPackageName().replace('.', '/') + "/";
        try {
            Path root = Path.of(Chimera.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            List<String> entries = new ArrayList<>();
            if (Files.isDirectory(root)) {
                try (Stream<Path> files = Files.walk(root.resolve(prefix))) {
                    files.forEach(p -> entries.add(root.relativize(p).toString().replace('\\', '/')));
                }
            } else {
                try (JarFile jar = new JarFile(root.toFile())) {
                    jar.stream().forEach(e -> entries.add(e.getName()));
                }
            }
            List<String> names = new ArrayList<>();
            for (String e : entries) {
                if (e.startsWith(prefix) && e.endsWith(".class")) {
                    names.add(e.substring(0, e.length() - ".class".length()).replace('/', '.'));
                }
            }
            Collections.sort(names);
            return names;
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot scan the mod's classes", e);
        }
    }
}
