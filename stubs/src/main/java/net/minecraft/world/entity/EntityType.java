// Stand-in for Minecraft's EntityType: a kind of mob and the tags bound to it.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.tags.TagKey;

public class EntityType<T> {

    private final Set<TagKey<EntityType<?>>> tags = new HashSet<>();

    public void bindTag(TagKey<EntityType<?>> tag) {
        tags.add(tag);
    }

    /** Whether the type is in the tag. */
    public boolean m_204039_(TagKey<EntityType<?>> tag) {
        return tags.contains(tag);
    }
}
