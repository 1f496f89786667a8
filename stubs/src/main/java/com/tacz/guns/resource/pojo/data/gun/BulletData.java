// Stand-in for TaCZ's BulletData: a bullet's damage, speed, gravity and explosion (null when it does not explode).
package com.tacz.guns.resource.pojo.data.gun;

public record BulletData(float getDamageAmount, float getSpeed, float getGravity, ExplosionData getExplosionData) {
}
