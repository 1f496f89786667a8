package org.obtador.bulletholes;

import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * The entry point Forge constructs: registers the Forge spec, loads bulletholes.json and hands the
 * config screen to the mod list.
 */
@Mod("bulletholes")
public class BulletHoles {

    public BulletHoles() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, Config.SPEC);
        DecalConfig.load(FMLPaths.GAMEDIR.get());
        ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory((mc, parent) -> DecalConfig.createScreen(parent)));
    }
}
