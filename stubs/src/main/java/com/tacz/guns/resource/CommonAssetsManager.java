// Stand-in for TaCZ's CommonAssetsManager: the loaded gun data, keyed "<gun id>_data".
package com.tacz.guns.resource;

import com.tacz.guns.resource.pojo.data.gun.GunData;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class CommonAssetsManager {
    public static final CommonAssetsManager INSTANCE = new CommonAssetsManager();

    private final Map<ResourceLocation, GunData> gunData = new HashMap<>();

    public GunData getGunData(ResourceLocation key) { return gunData.get(key); }

    public void loadGun(ResourceLocation gunId, GunData data) { gunData.put(new ResourceLocation(gunId + "_data"), data); }
}
