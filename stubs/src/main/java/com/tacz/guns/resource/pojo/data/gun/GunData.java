// Stand-in for TaCZ's GunData: a gun's bullet data.
package com.tacz.guns.resource.pojo.data.gun;

public record GunData(BulletData getBulletData) {
}
