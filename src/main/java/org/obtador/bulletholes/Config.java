/*
 * Declares a Forge config spec with three entries: an on/off flag, a decal cap clamped to 10–1000
 * (default 300), and a lifetime in seconds clamped to 10–3600 (default 180).
 */
package org.obtador.bulletholes;

import net.minecraftforge.common.ForgeConfigSpec;

public class Config {

    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec.BooleanValue ENABLED = BUILDER
            .comment("Enable bullet hole decals on blocks")
            .define("enabled", true);

    public static final ForgeConfigSpec.IntValue MAX_DECALS = BUILDER
            .comment("Maximum number of bullet hole decals in the world")
            .defineInRange("maxDecals", 300, 10, 1000);

    public static final ForgeConfigSpec.IntValue LIFETIME_SECONDS = BUILDER
            .comment("How long bullet holes last in seconds")
            .defineInRange("lifetimeSeconds", 180, 10, 3600);

    /**
     * Built last because static fields initialize in textual order, so every define call above has
     * already run.
     */
    static final ForgeConfigSpec SPEC = BUILDER.build();
}
