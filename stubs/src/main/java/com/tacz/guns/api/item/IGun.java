// Stand-in for TaCZ's IGun: an item that is a gun, and which gun a stack holds.
package com.tacz.guns.api.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface IGun {

    ResourceLocation getGunId(ItemStack stack);

    static IGun getIGunOrNull(ItemStack stack) {
        return stack != null && stack.getItem() instanceof IGun gun ? gun : null;
    }
}
