// Stand-in example (stubs/): loads chimera through the Host, equips the items named on the command line, fights and presses the skill key.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.alvirel.chimera.item.Moditems;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class Example {
    private Example() {}

    public static void main(String[] args) {
        Host.load();
        MinecraftServer server = Host.startServer();
        ServerPlayer player = Host.join(server, Minecraft.getInstance().getUser().getName());
        // The boots the mod reads from the "feet" slots; every other item goes in "charm".
        Set<Item> feet = Set.of(Moditems.Boots_Of_Tranquility.get(), Moditems.Boots_Of_Deftness.get(),
                Moditems.Boots_Of_Fortitude.get(), Moditems.Boots_Of_Resistance.get(),
                Moditems.Boots_Of_The_Arcane.get(), Moditems.Rapid_Boots.get());
        List<Item> equipped = new ArrayList<>();
        for (String name : args) {
            Item item = null;
            try {
                item = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("chimera", name.toLowerCase()));
            } catch (RuntimeException invalidId) {
                // not a valid id: reported below like any unknown name
            }
            if (item == null) {
                System.out.println("No item chimera:" + name + " - skipped");
                continue;
            }
            String slot = feet.contains(item) ? "feet" : "charm";
            Host.equip(player, slot, new ItemStack(item));
            equipped.add(item);
            System.out.println("Equipped chimera:" + name.toLowerCase() + " in " + slot);
        }

        Zombie mob = Host.spawnMob(server.overworld(), player.getX() + 1, player.getY(), player.getZ());
        player.attack(mob);
        Host.tick(server, 100);
        Host.pressSkillKey();
        Host.tick(server, 5);

        System.out.println("Player health: " + health(player));
        System.out.println("Mob health: " + health(mob));
        System.out.println("Player effects:");
        for (MobEffectInstance e : player.getActiveEffects()) {
            System.out.println("  " + BuiltInRegistries.MOB_EFFECT.getKey(e.getEffect().value())
                    + " amplifier " + e.getAmplifier() + " duration " + e.getDuration());
        }
        System.out.println("Cooldowns:");
        for (Item item : equipped) {
            System.out.println("  " + BuiltInRegistries.ITEM.getKey(item) + " " + player.getCooldowns().getRemainingTicks(item) + " ticks");
        }
        System.out.println("Inventory:");
        for (ItemStack stack : player.getInventory().items) {
            if (!stack.isEmpty()) System.out.println("  " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " x" + stack.getCount());
        }
    }

    private static String health(LivingEntity entity) {
        return entity.getHealth() + " / " + entity.getMaxHealth() + (entity.isDeadOrDying() ? " (dead)" : "");
    }
}
