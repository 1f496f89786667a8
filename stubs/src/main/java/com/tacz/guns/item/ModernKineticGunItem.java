// Stand-in for TaCZ's gun item: the gun id is kept in the stack's GunId tag.
package com.tacz.guns.item;

import com.tacz.guns.api.item.IGun;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ModernKineticGunItem extends Item implements IGun {

    @Override
    public ResourceLocation getGunId(ItemStack stack) { return new ResourceLocation(stack.getTag().get("GunId")); }
}
