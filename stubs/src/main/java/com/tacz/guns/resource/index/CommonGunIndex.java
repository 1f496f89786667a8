// Stand-in for TaCZ's CommonGunIndex: a loaded gun's data.
package com.tacz.guns.resource.index;

import com.tacz.guns.resource.pojo.data.gun.GunData;

public record CommonGunIndex(GunData getGunData) {
}
