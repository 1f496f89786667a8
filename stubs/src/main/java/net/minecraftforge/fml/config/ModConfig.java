// Stand-in for Forge's ModConfig: which side a config file is for.
package net.minecraftforge.fml.config;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }
}
