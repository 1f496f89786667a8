// Stand-in for TaCZ's TimelessAPI: the index of each loaded gun.
package com.tacz.guns.api;

import com.tacz.guns.resource.CommonAssetsManager;
import com.tacz.guns.resource.index.CommonGunIndex;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class TimelessAPI {

    public static Optional<CommonGunIndex> getCommonGunIndex(ResourceLocation gunId) {
        return Optional.ofNullable(CommonAssetsManager.INSTANCE.getGunData(new ResourceLocation(gunId + "_data")))
                .map(CommonGunIndex::new);
    }
}
