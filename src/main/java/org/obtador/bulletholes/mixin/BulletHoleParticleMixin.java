/*
 * Intercepts TacZ bullet-hole particles on the client: each newly built particle passes its
 * position, facing and gun id to BulletHoleDecals, then is expired and neutralised. Its render
 * method is cancelled at entry, so the visible mark comes from the decal registry instead.
 */
package org.obtador.bulletholes.mixin;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.tacz.guns.client.particle.BulletHoleParticle;

import java.lang.reflect.Field;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.obtador.bulletholes.BulletHoleDecals;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = BulletHoleParticle.class, priority = 500)
public abstract class BulletHoleParticleMixin extends TextureSheetParticle {

    @Shadow @Final private Direction direction;

    /**
     * Never invoked at runtime; it exists only so the class compiles against its superclass
     * constructor.
     */
    private BulletHoleParticleMixin(ClientLevel level, double x, double y, double z,
                                     double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }

    /**
     * Runs after the original constructor body, so the values set here replace whatever that body
     * assigned.
     */
    @Inject(method = "<init>", at = @At("TAIL"))
    private void bulletholes$hideAndRegisterDecal(ClientLevel level, double x, double y, double z,
            Direction direction, BlockPos pos,
            String ammoId, String gunId, String gunDisplayId, CallbackInfo ci) {
        // Register decal for our renderer (before marking as expired)
        BulletHoleDecals.addDecal(x, y, z, direction, gunId);

        // Remove the TacZ particle right away and disable its physics, lifetime and gravity;
        // the decal renderer draws the mark instead.
        this.m_107274_();
        this.f_107219_ = false;
        this.f_107225_ = 0;
        this.f_107226_ = 0.0F;

        // Set quad size to 0 as extra safety - if something calls render(), nothing is visible
        try {
            // Any failure, such as no field by this name at runtime, is swallowed, so the
            // constructor still completes.
            Field f = Particle.class.getDeclaredField("quadSize");
            f.setAccessible(true);
            f.setFloat(this, 0.0F);
        } catch (Exception ignored) {
        }
    }

    @Inject(method = "m_5744_", at = @At("HEAD"), cancellable = true, remap = false)
    private void bulletholes$cancelRender(VertexConsumer buffer, Camera camera, float partialTick,
                                           CallbackInfo ci) {
        // Cancelling at HEAD skips the whole original render body, so nothing reaches the buffer
        // even if the quadSize write failed.
        ci.cancel();
    }
}
