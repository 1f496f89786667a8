// Stand-in for TaCZ's ExplosionData: whether a round explodes, and its radius.
package com.tacz.guns.resource.pojo.data.gun;

public record ExplosionData(boolean isExplode, float getRadius) {
}
