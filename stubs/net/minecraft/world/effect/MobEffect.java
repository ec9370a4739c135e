// Stand-in for Minecraft's MobEffect (stubs/): a category and the attribute modifiers it applies.
package net.minecraft.world.effect;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private final MobEffectCategory category;
    private final List<Template> modifiers = new ArrayList<>();

    private record Template(Holder<Attribute> attribute, ResourceLocation id, double amountPerLevel, AttributeModifier.Operation operation) {}

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
    }

    public MobEffectCategory getCategory() { return category; }

    /** While the effect is on, the attribute gets amountPerLevel * (amplifier + 1), as in the game. */
    public MobEffect addAttributeModifier(Holder<Attribute> attribute, ResourceLocation id, double amountPerLevel, AttributeModifier.Operation operation) {
        modifiers.add(new Template(attribute, id, amountPerLevel, operation));
        return this;
    }

    public void addAttributeModifiers(LivingEntity entity, int amplifier) {
        for (Template t : modifiers) {
            AttributeInstance instance = entity.getAttribute(t.attribute());
            if (instance != null) {
                instance.removeModifier(t.id());
                instance.addTransientModifier(new AttributeModifier(t.id(), t.amountPerLevel() * (amplifier + 1), t.operation()));
            }
        }
    }

    public void removeAttributeModifiers(LivingEntity entity) {
        for (Template t : modifiers) {
            AttributeInstance instance = entity.getAttribute(t.attribute());
            if (instance != null) instance.removeModifier(t.id());
        }
    }

    /** Called when the effect starts on an entity (Absorption uses it). */
    public void onEffectStarted(LivingEntity entity, int amplifier) {}

    /** Called when the effect is removed or runs out. */
    public void onEffectRemoved(LivingEntity entity, int amplifier) {}

    @Override public String toString() {
        ResourceLocation id = BuiltInRegistries.MOB_EFFECT.getKey(this);
        return id == null ? super.toString() : id.toString();
    }
}
