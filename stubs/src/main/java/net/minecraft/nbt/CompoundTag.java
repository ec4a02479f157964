// Stand-in for Minecraft's CompoundTag: named string values.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {

    private final Map<String, String> strings = new HashMap<>();

    public void putString(String key, String value) {
        strings.put(key, value);
    }

    /** Whether the key is held. */
    public boolean m_128441_(String key) {
        return strings.containsKey(key);
    }

    /** The string under the key, or "" when there is none. */
    public String m_128461_(String key) {
        return strings.getOrDefault(key, "");
    }
}
