// Stand-in for Forge's ForgeConfigSpec: commented, ranged entries with their defaults, as the TOML file Forge writes.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;

public class ForgeConfigSpec {
    private final List<String> lines;

    private ForgeConfigSpec(List<String> lines) { this.lines = lines; }

    /** The file Forge writes when none is there: each entry's comment, range and default. */
    public String toToml() { return String.join("\n", lines) + "\n"; }

    public static class Builder {
        private final List<String> lines = new ArrayList<>();

        public Builder comment(String comment) {
            lines.add("#" + comment);
            return this;
        }

        public BooleanValue define(String key, boolean defaultValue) {
            lines.add(key + " = " + defaultValue);
            return new BooleanValue();
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            lines.add("#Range: " + min + " ~ " + max);
            lines.add(key + " = " + defaultValue);
            return new IntValue();
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(new ArrayList<>(lines)); }
    }

    public static class BooleanValue {
    }

    public static class IntValue {
    }
}
