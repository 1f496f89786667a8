/*
 * Starts the game on an empty folder with only quit and checks that the mod loads and writes both
 * config files. One is bulletholes.json, equal to a default DecalConfig serialised by Gson; the
 * other is the client TOML, with the Forge spec's comment, range and defaults.
 */
package org.obtador.bulletholes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {

    @Test
    void startOnAnEmptyFolderWritesBothConfigFiles(@TempDir Path dir) throws Exception {
        String out = Host.run(dir, "quit");

        assertTrue(out.contains("Loaded mod bulletholes"), out);
        // Both sides are compared as parsed JSON trees, so field order and spacing in the written
        // file do not matter.
        assertEquals(JsonParser.parseString(new Gson().toJson(new DecalConfig())),
                JsonParser.parseString(Files.readString(dir.resolve("config/bulletholes.json"))));
        String toml = Files.readString(dir.resolve("config/bulletholes-client.toml"));
        assertTrue(toml.contains("#Maximum number of bullet hole decals in the world\n#Range: 10 ~ 1000\nmaxDecals = 300"), toml);
        assertTrue(toml.contains("enabled = true") && toml.contains("lifetimeSeconds = 180"), toml);
    }
}
