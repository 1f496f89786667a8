// Stand-in for Minecraft's ItemStack: an item with its string tags.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemStack {
    private final Item item;
    private final Map<String, String> tag = new HashMap<>();

    public ItemStack(Item item) { this.item = item; }

    public Item getItem() { return item; }

    public Map<String, String> getTag() { return tag; }
}
