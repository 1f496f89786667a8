/*
 * Client-side bullet hole and explosion decals: public add methods and a gun-shot listener put
 * DecalEntry records into one shared, size-capped list, the client tick ages and drops them, and a
 * render hook draws each one as a textured, tinted quad on its block face. For explosive rounds,
 * the listener re-traces the projectile's flight tick by tick. It then places a large crater on
 * the struck face and casts random rays outward from it to scatter small shrapnel marks on nearby
 * blocks. Sizes come from gun damage, resolved by reflection and cached, and from DecalConfig
 * values read on each call. Every access to the decal list holds its lock, and rendering works on
 * a copy.
 */
package org.obtador.bulletholes;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.math.Axis;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.event.common.GunShootEvent;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.BulletData;
import com.tacz.guns.resource.pojo.data.gun.ExplosionData;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages bullet hole decals in the world.
 *
 * Decal parameters are read from {@link DecalConfig}.
 */
@Mod.EventBusSubscriber(modid = "bulletholes", value = Dist.CLIENT)
public class BulletHoleDecals {

    /**
     * Logs damage lookups in getGunDamage, throttled by debugLogCount.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("BulletHoles");

    /**
     * Single random source for tints, position jitter, textures, rotations, sizes, ray counts and
     * ray directions.
     */
    private static final Random RNG = new Random();

    /** Active decals. */
    private static final List<DecalEntry> decals = new ArrayList<>();

    /** Decal textures. */
    private static final ResourceLocation[] TEXTURES = {
            ResourceLocation.fromNamespaceAndPath("bulletholes", "textures/bullet_hole/bullet_hole_1.png"),
            ResourceLocation.fromNamespaceAndPath("bulletholes", "textures/bullet_hole/bullet_hole_2.png"),
            ResourceLocation.fromNamespaceAndPath("bulletholes", "textures/bullet_hole/bullet_hole_3.png"),
            ResourceLocation.fromNamespaceAndPath("bulletholes", "textures/bullet_hole/bullet_hole_4.png"),
            ResourceLocation.fromNamespaceAndPath("bulletholes", "textures/bullet_hole/bullet_hole_5.png"),
            ResourceLocation.fromNamespaceAndPath("bulletholes", "textures/bullet_hole/bullet_hole_6.png"),
            ResourceLocation.fromNamespaceAndPath("bulletholes", "textures/bullet_hole/bullet_hole_7.png"),
            ResourceLocation.fromNamespaceAndPath("bulletholes", "textures/bullet_hole/bullet_hole_8.png"),
    };

    // Shrapnel / explosion tuning
    private static final double SHRAPNEL_MIN_SPACING_DEFAULT = 0.30;
    /**
     * Floor for the crater size before addExplosionDecal multiplies it by the configured explosion
     * scale; spawnExplosionDecals uses the larger of this and 1.2 times the blast radius.
     */
    private static final float EXPLOSION_SCALE_BASE = 2.0f;

    /**
     * Runtime master switch, flipped by the bulletdecals command; addDecal and onGunShoot return
     * early when it is false, while decals already in the list keep ticking and rendering.
     */
    private static boolean enabled = true;

    public static boolean isEnabled() { return enabled; }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    // ================================================================
    //  PUBLIC API — call these to spawn decals programmatically
    // ================================================================

    /**
     * Spawn a normal bullet hole decal at the given block face.
     *
     * @param x       world X coordinate
     * @param y       world Y coordinate  
     * @param z       world Z coordinate
     * @param face    block face the decal is on
     * @param gunId   optional gun ID for damage-based scaling (null for default)
     */
    public static void addDecal(double x, double y, double z, Direction face, String gunId) {
        // Config is fetched on every call, so changed values apply to the next decal.
        DecalConfig cfg = DecalConfig.get();
        if (!enabled || !cfg.enabled) return;

        // Falls back to 20 when gunId is null, empty or unresolvable; with baseScale 0.3 and
        // scaleDamageMultiplier 0.02 that fallback gives 0.3 + 20 × 0.02 = 0.7 before jitter.
        float damage = getGunDamage(gunId);
        float scale = computeScale(damage, cfg);

        // Each channel is the configured base plus a random 0 to tintRandomRange − 1; base 40 with
        // range 10 gives 40 to 49, so holes differ slightly in shade.
        int tintR = cfg.normalTintR + RNG.nextInt(cfg.tintRandomRange);
        int tintG = cfg.normalTintG + RNG.nextInt(cfg.tintRandomRange);
        int tintB = cfg.normalTintB + RNG.nextInt(cfg.tintRandomRange);

        synchronized (decals) {
            // Oldest-first eviction: each add at or above the cap first drops the entry at index
            // 0, the earliest added, so the list keeps its size instead of growing.
            if (decals.size() >= cfg.maxDecals) {
                decals.remove(0);
            }
            // The entry adds its own position jitter, texture and rotation.
            decals.add(new DecalEntry(x, y, z, face, scale, tintR, tintG, tintB, cfg));
        }
    }

    /**
     * Spawn an explosion crater decal.
     *
     * @param x          world X
     * @param y          world Y
     * @param z          world Z
     * @param face       block face the crater is on
     * @param scaleHint  base size, multiplied by the configured explosion scale
     */
    public static void addExplosionDecal(double x, double y, double z, Direction face, float scaleHint) {
        DecalConfig cfg = DecalConfig.get();
        // Gated only by the explosionDecals setting.
        if (!cfg.explosionDecals) return;

        // Same tint rule as addDecal, using the normal tint base.
        int tintR = cfg.normalTintR + RNG.nextInt(cfg.tintRandomRange);
        int tintG = cfg.normalTintG + RNG.nextInt(cfg.tintRandomRange);
        int tintB = cfg.normalTintB + RNG.nextInt(cfg.tintRandomRange);

        synchronized (decals) {
            if (decals.size() >= cfg.maxDecals) decals.remove(0);
            // Size is the caller's hint times explosionScale, with no damage lookup or clamp; a
            // hint of 2.0 at explosionScale 1.5 gives 3.0.
            decals.add(new DecalEntry(x, y, z, face,
                    scaleHint * cfg.explosionScale, tintR, tintG, tintB, cfg));
        }
    }

    /**
     * Spawn a shrapnel mark (small impact dot). Skipped when {@code shrapnelDecals} is off.
     */
    public static void addShrapnelDecal(double x, double y, double z, Direction face, float scale) {
        DecalConfig cfg = DecalConfig.get();
        // Needs shrapnelDecals on here and, through addExplosionDecal, explosionDecals too; the
        // passed scale is then multiplied by explosionScale as well.
        if (!cfg.shrapnelDecals) return;
        // Shrapnel decals are rendered identically to explosion decals
        addExplosionDecal(x, y, z, face, scale);
    }

    // ================================================================
    //  EXPLOSIVE PROJECTILE LISTENER
    // ================================================================

    @SubscribeEvent
    public static void onGunShoot(GunShootEvent event) {
        if (!enabled) return;
        // Only client-side shots fired by this client's own player are handled, so other players'
        // shots seen on this client add nothing.
        if (event.getLogicalSide() != LogicalSide.CLIENT) return;

        LivingEntity shooter = event.getShooter();
        if (!(shooter instanceof LocalPlayer player)) return;
        // Beyond the type check, the shooter must be the very player object held by the client
        // instance.
        if (shooter != Minecraft.m_91087_().f_91074_) return;

        ItemStack gunStack = event.getGunItemStack();
        IGun gun = IGun.getIGunOrNull(gunStack);
        if (gun == null) return;

        ResourceLocation gunId = gun.getGunId(gunStack);
        Optional<CommonGunIndex> gunIndex = TimelessAPI.getCommonGunIndex(gunId);
        // Guns without a common index are skipped.
        if (gunIndex.isEmpty()) return;

        BulletData bulletData = gunIndex.get().getGunData().getBulletData();
        ExplosionData explosionData = bulletData.getExplosionData();
        // Only rounds whose explosion data says they explode go on; ordinary bullets leave no
        // decals through this listener.
        if (explosionData == null || !explosionData.isExplode()) return;

        float speed = bulletData.getSpeed();
        float gravity = bulletData.getGravity();
        float radius = explosionData.getRadius();

        Level level = player.m_9236_();
        // The start is the player's position raised by eye height, and the direction is the look
        // vector, normalized.
        Vec3 eyePos = player.m_20182_().m_82520_(0, player.m_20192_(), 0);
        Vec3 lookDir = player.m_20252_(1.0f).m_82541_();

        // Flight is re-simulated locally from the gun's speed and gravity for up to 80 ticks; a
        // shot that hits nothing in that span leaves no crater.
        ProjectileHit projHit = simulateProjectile(level, eyePos, lookDir, speed, gravity, 80);
        if (projHit == null) return;

        // Radius sizes the crater, while the struck face and block decide where it sits.
        spawnExplosionDecals(level, projHit.pos.f_82479_, projHit.pos.f_82480_, projHit.pos.f_82481_,
                radius, projHit.face, projHit.blockPos);
    }

    /**
     * Where the simulated projectile first met a solid block: exact hit point, struck face and
     * that block's position.
     */
    private record ProjectileHit(Vec3 pos, Direction face, BlockPos blockPos) {}

    /**
     * Each tick moves by the current velocity, tests the straight segment from old to new position
     * against block collision shapes while ignoring fluids, and only then lowers velocity by
     * gravity. Aimed level with gravity 0.1, the per-tick drop grows 0, 0.1, 0.2 and so on.
     * Returns null when no segment hits a block within maxTicks.
     */
    private static ProjectileHit simulateProjectile(
            Level level, Vec3 start, Vec3 dir, float speed, float gravity, int maxTicks) {

        Vec3 pos = start;
        Vec3 vel = dir.m_82490_(speed);

        for (int tick = 0; tick < maxTicks; tick++) {
            Vec3 nextPos = pos.m_82549_(vel);

            BlockHitResult hitResult = level.m_45547_(new ClipContext(
                    pos, nextPos,
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE,
                    null
            ));

            // The first blocking segment ends the flight, so later ticks never run.
            if (hitResult.m_6662_() == HitResult.Type.BLOCK) {
                return new ProjectileHit(
                        hitResult.m_82450_(),
                        hitResult.m_82434_(),
                        hitResult.m_82425_()
                );
            }

            // Gravity applies after the move, so the first segment runs straight along the aim.
            vel = vel.m_82520_(0, -gravity, 0);
            pos = nextPos;
        }

        return null;
    }

    /**
     * Places one crater on the struck face, then casts between 5 and 4 + maxExplosionRays rays out
     * of it. All placements go through one shared position list, so shrapnel marks keep their
     * spacing from the crater and from each other.
     */
    private static void spawnExplosionDecals(
            Level level, double bx, double by, double bz,
            float radius, Direction impactFace, BlockPos hitBlock) {

        DecalConfig cfg = DecalConfig.get();

        Vec3 normal = new Vec3(
                impactFace.m_122429_(), impactFace.m_122430_(), impactFace.m_122431_());

        // The crater position comes from the block, not the hit point: block center plus half a
        // block along the normal lands on the face plane, and 0.01 more lifts it off. Block (10,
        // 64, 5) hit on UP gives center (10.5, 64.5, 5.5), face point y 65.0 and a decal at (10.5,
        // 65.01, 5.5).
        Vec3 blockCenter = Vec3.m_82512_(hitBlock);
        Vec3 facePoint = blockCenter.m_82549_(normal.m_82490_(0.5));
        double decalX = facePoint.f_82479_ + normal.f_82479_ * 0.01;
        double decalY = facePoint.f_82480_ + normal.f_82480_ * 0.01;
        double decalZ = facePoint.f_82481_ + normal.f_82481_ * 0.01;

        Vec3 centerPoint = new Vec3(decalX, decalY, decalZ);

        // Radius 3 gives max(2.0, 3.6) = 3.6; any radius under about 1.67 gets the 2.0 floor.
        float centerScale = Math.max(EXPLOSION_SCALE_BASE, radius * 1.2f);
        addExplosionDecal(decalX, decalY, decalZ, impactFace, centerScale);

        List<Vec3> shrapnelPositions = new ArrayList<>();
        // Seeding the spacing list with the crater center keeps shrapnel marks from landing on top
        // of it.
        shrapnelPositions.add(centerPoint);

        // Two unit vectors lying in the face plane, used to fan the rays sideways. For a
        // horizontal face, tangent1 is the normal turned a quarter turn about Y: NORTH (0, 0, −1)
        // gives (1, 0, 0) and EAST (1, 0, 0) gives (0, 0, 1); tangent2 is straight up.
        Vec3 tangent1, tangent2;
        if (impactFace.m_122434_() == Direction.Axis.Y) {
            tangent1 = new Vec3(1, 0, 0);
            tangent2 = new Vec3(0, 0, 1);
        } else {
            tangent1 = new Vec3(-impactFace.m_122431_(), 0, impactFace.m_122429_());
            tangent2 = new Vec3(0, 1, 0);
        }

        // nextInt needs a positive bound; with maxExplosionRays 6 this yields 5 to 10 rays.
        int rayCount = 5 + RNG.nextInt(cfg.maxExplosionRays);
        for (int i = 0; i < rayCount; i++) {
            double angle = RNG.nextDouble() * Math.PI * 2;
            // Each ray mixes a sideways part of length 0.2 to 0.5 at a random angle with an
            // outward part of 0.7 to 1.0, then is normalized, so rays leave the wall between about
            // 11 and 36 degrees off its normal.
            double spread = 0.2 + RNG.nextDouble() * 0.3;
            Vec3 rayDir = tangent1.m_82490_(Math.cos(angle) * spread)
                    .m_82549_(tangent2.m_82490_(Math.sin(angle) * spread))
                    .m_82549_(normal.m_82490_(0.7 + RNG.nextDouble() * 0.3))
                    .m_82541_();

            // Each ray adds at most one shrapnel mark.
            castRayForShrapnel(level, centerPoint, rayDir, cfg.shrapnelRayLength,
                    impactFace, shrapnelPositions);
        }
    }

    /**
     * Marches along the ray in 0.25 steps, looking at the block under each sample point; air is
     * skipped, and the first non-air block ends the march whether or not a mark is placed.
     */
    private static void castRayForShrapnel(
            Level level, Vec3 origin, Vec3 dir,
            double maxDist, Direction wallFace,
            List<Vec3> placedPositions) {

        double step = 0.25;
        Vec3 wallNormal = new Vec3(
                wallFace.m_122429_(), wallFace.m_122430_(), wallFace.m_122431_());

        // Sampling starts one block out, so blocks closer than that to the crater are never
        // marked.
        for (double d = 1.0; d <= maxDist; d += step) {
            double px = origin.f_82479_ + dir.f_82479_ * d;
            double py = origin.f_82480_ + dir.f_82480_ * d;
            double pz = origin.f_82481_ + dir.f_82481_ * d;

            BlockPos bpos = BlockPos.m_274561_(px, py, pz);
            if (level.m_8055_(bpos).m_60795_()) continue;

            Vec3 blockCenter = Vec3.m_82512_(bpos);
            Vec3 toCenter = blockCenter.m_82546_(origin);
            double dot = toCenter.m_82526_(wallNormal);
            // Skips past blocks whose center lies more than half a block behind the crater along
            // the outward normal, such as the wall itself; such a hit stops the ray.
            if (dot < -0.5) break;

            // Null when none of the six probed neighbours is air, that is, a buried block; the ray
            // stops there.
            Direction face = findBestFace(level, px, py, pz, dir);
            if (face == null) break;

            Vec3 faceNormal = new Vec3(face.m_122429_(), face.m_122430_(), face.m_122431_());
            Vec3 facePoint = blockCenter.m_82549_(faceNormal.m_82490_(0.5));
            // Second check on the chosen face: if the direction from the crater to that face point
            // leans into the wall beyond −0.3 against the normal, the mark would sit behind the
            // surface, so the ray stops.
            Vec3 decalNormal = facePoint.m_82546_(origin).m_82541_();
            if (decalNormal.m_82526_(wallNormal) < -0.3) break;

            // Use config shrapnel params
            DecalConfig cfg = DecalConfig.get();
            // Shrapnel size is random from 0.1 to 0.25 before addExplosionDecal multiplies it by
            // explosionScale; the config here is read only for min spacing.
            float scale = 0.1f + RNG.nextFloat() * 0.15f;

            Vec3 decalPos = new Vec3(
                    facePoint.f_82479_ + faceNormal.f_82479_ * 0.01,
                    facePoint.f_82480_ + faceNormal.f_82480_ * 0.01,
                    facePoint.f_82481_ + faceNormal.f_82481_ * 0.01);
            // Linear scan over every mark placed for this explosion, crater included; with spacing
            // 0.3, a mark 0.25 from an earlier one is dropped.
            boolean tooClose = false;
            for (Vec3 existing : placedPositions) {
                if (decalPos.m_82554_(existing) < cfg.shrapnelMinSpacing) {
                    tooClose = true;
                    break;
                }
            }
            if (!tooClose) {
                placedPositions.add(decalPos);
                addShrapnelDecal(decalPos.f_82479_, decalPos.f_82480_, decalPos.f_82481_, face, scale);
            }
            // Unconditional stop: even a mark dropped for spacing ends this ray.
            break;
        }
    }

    /**
     * Among the six directions whose probe point, half a block from (x, y, z), is air, keeps the
     * one whose normal points most against the incoming ray, scored as −dir·normal. A ray moving
     * along +X scores WEST at 1 and EAST at −1.
     */
    private static Direction findBestFace(Level level, double x, double y, double z, Vec3 incomingDir) {
        // Starting at −1 with a strict greater-than means a face pointing exactly along the ray
        // never wins this loop.
        double bestDot = -1;
        Direction bestFace = null;
        for (Direction d : Direction.values()) {
            BlockPos check = BlockPos.m_274561_(
                    x + d.m_122429_() * 0.5, y + d.m_122430_() * 0.5, z + d.m_122431_() * 0.5);
            if (level.m_8055_(check).m_60795_()) {
                double dot = -incomingDir.m_82526_(new Vec3(d.m_122429_(), d.m_122430_(), d.m_122431_()));
                if (dot > bestDot) {
                    bestDot = dot;
                    bestFace = d;
                }
            }
        }
        // Reached only when every air-facing direction scored exactly −1; returns the first such
        // direction in Direction.values() order, or null when none is air.
        if (bestFace == null) {
            for (Direction d : Direction.values()) {
                BlockPos check = BlockPos.m_274561_(
                        x + d.m_122429_() * 0.5, y + d.m_122430_() * 0.5, z + d.m_122431_() * 0.5);
                if (level.m_8055_(check).m_60795_()) return d;
            }
        }
        return bestFace;
    }

    // ================================================================
    //  COMMANDS
    // ================================================================

    @SubscribeEvent
    public static void onRegisterCommands(RegisterClientCommandsEvent event) {
        // Registers a client command: bare bulletdecals flips the switch, and bulletdecals
        // followed by true or false sets it; both echo the new state and return 1.
        event.getDispatcher().register(
                Commands.m_82127_("bulletdecals")
                        .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                .executes(ctx -> {
                                    boolean val = BoolArgumentType.getBool(ctx, "enabled");
                                    BulletHoleDecals.setEnabled(val);
                                    ctx.getSource().m_288197_(
                                            () -> Component.m_237113_("Bullet decals: " + (val ? "on" : "off")), false);
                                    return 1;
                                })
                        )
                        .executes(ctx -> {
                            // The message reads the state back after setting it, so it reports the
                            // new value.
                            BulletHoleDecals.setEnabled(!BulletHoleDecals.isEnabled());
                            ctx.getSource().m_288197_(
                                    () -> Component.m_237113_("Bullet decals: " + (BulletHoleDecals.isEnabled() ? "on" : "off")), false);
                            return 1;
                        })
        );
    }

    // ================================================================
    //  DECAL SCALING
    // ================================================================

    private static final Map<String, Float> DAMAGE_CACHE = new HashMap<>();

    /**
     * Resolve the bullet damage for {@code gunId} from the live
     * {@code CommonAssetsManager} via reflection. Cached per-gunId for performance.
     *
     *  • Lookup key is {@code <gunId>_data}.
     *  • The manager's {@code getGunData()} result is asked for {@code getBulletData()},
     *    which is asked for {@code getDamageAmount()}.
     *
     * Falls back to 20 when the damage cannot be resolved.
     */
    private static float getGunDamage(String gunId) {
        // Null or empty ids take the 20 fallback without touching the cache.
        if (gunId == null || gunId.isEmpty()) return 20.0f;

        // Only successful lookups are cached, so an id that fails repeats the full reflection on
        // every call.
        Float cached = DAMAGE_CACHE.get(gunId);
        if (cached != null) {
            return cached;
        }

        // An id such as mymod:rifle is looked up as mymod:rifle_data.
        String dataKey = gunId + "_data";

        try {
            // Each step resolves by name at runtime, so a missing class, field or method lands in
            // the catch and yields 20.
            Class<?> managerClass = Class.forName("com.tacz.guns.resource.CommonAssetsManager");
            Field instanceField = managerClass.getDeclaredField("INSTANCE");
            instanceField.setAccessible(true);
            Object manager = instanceField.get(null);
            // A null singleton yields 20 without caching, so a later call can still succeed.
            if (manager == null) return 20.0f;

            Class<?> rlClass = Class.forName("net.minecraft.resources.ResourceLocation");
            // Builds the key through ResourceLocation's single-string constructor.
            Object rl = rlClass.getConstructor(String.class).newInstance(dataKey);

            Method getGunData = managerClass.getMethod("getGunData", rlClass);
            Object gunData = getGunData.invoke(manager, rl);
            if (gunData == null) {
                if (debugLogCount < 5) {
                    LOGGER.warn("[BulletHole] getGunData(null) for '{}' (key='{}')", gunId, dataKey);
                    debugLogCount++;
                }
                return 20.0f;
            }

            Method getBulletData = gunData.getClass().getMethod("getBulletData");
            Object bulletData = getBulletData.invoke(gunData);
            if (bulletData == null) return 20.0f;

            Method getDamage = bulletData.getClass().getMethod("getDamageAmount");
            Object damage = getDamage.invoke(bulletData);

            // Any Number result is narrowed to float and cached; any other result falls through to
            // 20, uncached.
            if (damage instanceof Number) {
                float result = ((Number) damage).floatValue();
                DAMAGE_CACHE.put(gunId, result);
                // This shares one counter with the warnings, so successes are logged only while
                // fewer than 10 messages in all have been written.
                if (debugLogCount < 10) {
                    LOGGER.info("[BulletHole] RESOLVED '{}' -> damage={}", gunId, result);
                    debugLogCount++;
                }
                return result;
            }

            return 20.0f;
        } catch (Exception e) {
            // Failures are logged only while the shared counter is under 5.
            if (debugLogCount < 5) {
                LOGGER.warn("[BulletHole] Error for '{}': {}", gunId, e.toString());
                debugLogCount++;
            }
            return 20.0f;
        }
    }

    /**
     * Shared log throttle for getGunDamage; it is only ever incremented.
     */
    private static int debugLogCount = 0;

    /**
     * Compute decal scale from gun damage using config values.
     */
    private static float computeScale(float damage, DecalConfig cfg) {
        // Linear in damage, plus jitter of up to ±0.04, then clamped to 0.15 to 2.0. With
        // baseScale 0.3 and multiplier 0.02, damage 20 gives 0.7 ± 0.04, and damage 100 gives 2.3,
        // clamped to 2.0.
        float scale = cfg.baseScale + damage * cfg.scaleDamageMultiplier;
        float jitter = (RNG.nextFloat() - 0.5f) * 0.08f;
        scale = Math.max(0.15f, Math.min(scale + jitter, 2.0f));
        return scale;
    }

    // ================================================================
    //  CLIENT TICK — age decals
    // ================================================================

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent event) {
        // Ages decals once per client tick, in the END phase only.
        if (event.phase != TickEvent.Phase.END) return;
        DecalConfig cfg = DecalConfig.get();

        synchronized (decals) {
            Iterator<DecalEntry> it = decals.iterator();
            while (it.hasNext()) {
                DecalEntry e = it.next();
                e.age++;
                // Strictly greater: with lifetimeTicks 100, an entry survives at age 100 and is
                // removed on the tick it reaches 101.
                if (e.age > cfg.lifetimeTicks) {
                    it.remove();
                }
            }
        }
    }

    // ================================================================
    //  RENDERING
    // ================================================================

    @SubscribeEvent
    public static void onRenderWorld(RenderLevelStageEvent event) {
        // Decals draw in the after-entities stage only.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;

        Minecraft mc = Minecraft.m_91087_();
        // Without a level there is nowhere to sample light from.
        if (mc.f_91073_ == null) return;
        DecalConfig cfg = DecalConfig.get();

        List<DecalEntry> snapshot;
        synchronized (decals) {
            if (decals.isEmpty()) return;
            // Copy under the lock, then sort and draw outside it, so ticks and new adds do not
            // wait on rendering.
            snapshot = new ArrayList<>(decals);
        }

        Vec3 cam = mc.f_91063_.m_109153_().m_90583_();
        // Farthest first when sortBackToFront is on, so nearer translucent decals draw on top
        if (cfg.sortBackToFront) snapshot.sort(Comparator.comparingDouble(entry -> {
            double dx = entry.x - cam.f_82479_, dy = entry.y - cam.f_82480_, dz = entry.z - cam.f_82481_;
            // Negated squared distance makes the ascending sort put the farthest first; squares
            // keep the same order without a square root.
            return -(dx * dx + dy * dy + dz * dz);
        }));

        PoseStack stack = event.getPoseStack();
        MultiBufferSource.BufferSource buf = mc.m_91269_().m_110104_();

        for (DecalEntry e : snapshot) {
            double dist2 = cam.m_82531_(e.x, e.y, e.z);
            // Squared comparison: renderDistance 64 culls anything more than 4096 squared blocks
            // away.
            if (dist2 > (double) cfg.renderDistance * cfg.renderDistance) continue;

            float alpha = 1.0f;
            // Linear fade over the last fadeoutTicks: lifetime 1200 and fadeout 200 start fading
            // after age 1000, and age 1100 gives 1 − 100/200 = 0.5.
            if (e.age > cfg.lifetimeTicks - cfg.fadeoutTicks) {
                alpha = 1.0f - (float) (e.age - (cfg.lifetimeTicks - cfg.fadeoutTicks)) / cfg.fadeoutTicks;
            }
            if (alpha <= 0.0f) continue;

            renderDecal(stack, buf, cam, mc.f_91073_, e, alpha);
        }

        // Flushes the batched quads so they draw in this stage.
        buf.m_109911_();
    }

    /**
     * Draws one unit quad in the XY plane facing +Z, moved and turned onto the decal's face; the
     * push at the start and the pop at the end leave the caller's pose stack as it was.
     */
    private static void renderDecal(PoseStack stack, MultiBufferSource.BufferSource buf,
                                    Vec3 cam, Level world, DecalEntry e, float alpha) {
        stack.m_85836_();

        // The camera-relative translation keeps float precision near the viewer.
        stack.m_85837_(e.x - cam.f_82479_, e.y - cam.f_82480_, e.z - cam.f_82481_);

        DecalConfig cfg = DecalConfig.get();
        // The offset off the surface grows with the square root of scale, held between depthBump
        // and 3 × depthBump: scale 4 gives 2 × depthBump, and scale 0.25 gets the floor.
        float bump = Math.max(cfg.depthBump,
                Math.min(cfg.depthBump * 3.0f, cfg.depthBump * (float) Math.sqrt(e.scale)));
        stack.m_252880_(e.face.m_122429_() * bump,
                e.face.m_122430_() * bump,
                e.face.m_122431_() * bump);

        // SOUTH needs no turn because the quad already faces +Z; the other faces take quarter or
        // half turns of the same quad.
        switch (e.face) {
            case DOWN -> stack.m_252781_(Axis.f_252529_.m_252977_(90));
            case UP -> stack.m_252781_(Axis.f_252529_.m_252977_(-90));
            case NORTH -> stack.m_252781_(Axis.f_252436_.m_252977_(180));
            case SOUTH -> {}
            case WEST -> stack.m_252781_(Axis.f_252436_.m_252977_(-90));
            case EAST -> stack.m_252781_(Axis.f_252436_.m_252977_(90));
        }

        // The entry's random angle in degrees, applied after the face turn.
        stack.m_252781_(Axis.f_252403_.m_252977_(e.rotation));
        // Scaling the ±0.5 quad makes its side length equal to scale in blocks.
        stack.m_85841_(e.scale, e.scale, e.scale);

        // Light is sampled 0.1 block out from the decal, in the space in front of the face, not
        // from the block the decal sits on.
        BlockPos lightPos = BlockPos.m_274561_(
                e.x + e.face.m_122429_() * 0.1,
                e.y + e.face.m_122430_() * 0.1,
                e.z + e.face.m_122431_() * 0.1);
        int light = LevelRenderer.m_109541_(world, lightPos);

        // Alpha 0.5 becomes 127.
        int alphaValue = (int)(alpha * 255);
        VertexConsumer vertexConsumer = buf.m_6299_(
                RenderType.m_110473_(e.texture));

        Matrix4f pose = stack.m_85850_().m_252922_();
        Matrix3f normal = stack.m_85850_().m_252943_();

        // Corners run top-left, bottom-left, bottom-right, top-right with v = 0 at the top, so the
        // texture maps upright onto the quad.
        vertexConsumer.m_252986_(pose, -0.5f, 0.5f, 0.0f)
                .m_6122_(e.tintR, e.tintG, e.tintB, alphaValue)
                .m_7421_(0.0f, 0.0f)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(normal, 0, 0, 1)
                .m_5752_();

        vertexConsumer.m_252986_(pose, -0.5f, -0.5f, 0.0f)
                .m_6122_(e.tintR, e.tintG, e.tintB, alphaValue)
                .m_7421_(0.0f, 1.0f)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(normal, 0, 0, 1)
                .m_5752_();

        vertexConsumer.m_252986_(pose, 0.5f, -0.5f, 0.0f)
                .m_6122_(e.tintR, e.tintG, e.tintB, alphaValue)
                .m_7421_(1.0f, 1.0f)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(normal, 0, 0, 1)
                .m_5752_();

        vertexConsumer.m_252986_(pose, 0.5f, 0.5f, 0.0f)
                .m_6122_(e.tintR, e.tintG, e.tintB, alphaValue)
                .m_7421_(1.0f, 0.0f)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(normal, 0, 0, 1)
                .m_5752_();

        // Pairs with the push at the start.
        stack.m_85849_();
    }

    // ================================================================
    //  INTERNAL
    // ================================================================

    /** Single active decal. */
    private static class DecalEntry {
        /**
         * Position after jitter, fixed at creation.
         */
        final double x, y, z;
        final Direction face;
        final ResourceLocation texture;
        final float scale;
        final float rotation;
        final int tintR, tintG, tintB;
        /**
         * Ticks since creation; the only mutable field, changed by onTick under the list lock.
         */
        int age;

        DecalEntry(double x, double y, double z, Direction face,
                   float scale, int tintR, int tintG, int tintB,
                   DecalConfig cfg) {
            // Each axis shifts by up to half of positionJitter either way: jitter 0.1 gives ±0.05
            // blocks.
            this.x = x + (RNG.nextFloat() - 0.5f) * cfg.positionJitter;
            this.y = y + (RNG.nextFloat() - 0.5f) * cfg.positionJitter;
            this.z = z + (RNG.nextFloat() - 0.5f) * cfg.positionJitter;
            this.face = face;
            // Picks one of the eight textures at random.
            this.texture = TEXTURES[RNG.nextInt(TEXTURES.length)];
            this.scale = scale;
            this.rotation = RNG.nextFloat() * 360.0f;
            this.tintR = tintR;
            this.tintG = tintG;
            this.tintB = tintB;
            this.age = 0;
        }
    }
}
