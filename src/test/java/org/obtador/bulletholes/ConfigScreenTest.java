/*
 * Runs full starts through Host and checks the /bulletdecals command, the drawn config screen, its
 * scrolling, sliders and toggles, and the JSON the screen saves. Each test gets a fresh temporary
 * game folder, so config/bulletholes.json written by one run in a test is read back when the next
 * run starts, and saved() parses that file once run returns. Screen checks use shows() to match
 * printed text lines at exact rows, so they follow the pixel layout given in the class comment; if
 * a row moves there, the y values here must change with it.
 */
package org.obtador.bulletholes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The screen is 427 by 240: sliders start at x 88 with a 242 px track, and unscrolled the General rows start at
 * y 68, 96, 124, 152 (Enabled, Max Decals, Lifetime, Fadeout), each value drawn 11 px below its row's top.
 */
class ConfigScreenTest {
    /**
     * Spans x -8 to 8 and y 0 to 6 at z -3, so a shot from the opening view hits a block and can
     * leave a decal to count.
     */
    private static final String WALL = "block -8 0 -3 8 6 -3";

    @TempDir
    Path dir;

    private JsonObject saved() throws Exception {
        return JsonParser.parseString(Files.readString(dir.resolve("config/bulletholes.json"))).getAsJsonObject();
    }

    /**
     * Requires a whole line at exactly row y, with any x; the label is quoted so characters such
     * as the parentheses in Lifetime (sec) match literally.
     */
    private static boolean shows(String out, int y, String text) {
        return Pattern.compile("text \\d+ " + y + " " + Pattern.quote(text) + "\n").matcher(out).find();
    }

    @Test
    void commandTogglesAndSetsTheDecals() throws Exception {
        // A bare /bulletdecals flips the setting, so from on it reads off and the first render is
        // empty. The second bare call turns it on, false turns it off, and the rejected maybe
        // leaves it off, so the second render is empty too. Then true lets the ak47 hit become the
        // one quad of the third render.
        String out = Host.run(dir, WALL, "gun tacz:rpg 100 3 5 0", "/bulletdecals", "fire tacz:rpg", "render",
                "/bulletdecals", "/bulletdecals false", "/bulletdecals maybe", "fire tacz:rpg", "render",
                "/bulletdecals true", "fire tacz:ak47", "render", "/nope");

        // The hit is still reported while decals are off, so the switch stops only the decal.
        assertTrue(out.contains("Bullet decals: off\nhit block"), out);
        assertTrue(out.contains("Bullet decals: on\nBullet decals: off\nInvalid boolean, expected 'true' or 'false' but found 'maybe'\n"), out);
        assertTrue(out.contains("Bullet decals: on\nhit block"), out);
        assertTrue(out.contains("Unknown or incomplete command: nope"), out);
        List<List<Host.Quad>> frames = Host.frames(out);
        assertEquals(List.of(0, 0, 1), frames.stream().map(List::size).toList());
    }

    @Test
    void screenShowsEverySectionAndSliderAndScrollsWithABar() throws Exception {
        String out = Host.run(dir, "mods config", "scroll -8", "scroll -8", "scroll -8", "scroll -100", "screenshot " + dir.resolve("shot.png"));

        assertTrue(shows(out, 8, "BulletHoles Config") && shows(out, 32, "by kestrel")
                && Pattern.compile("text \\d+ 20 \\S").matcher(out).find(), out);
        for (String label : new String[] {"--- General ---", "--- Appearance ---", "--- Tint Color ---", "--- Explosions ---",
                "EnabledON", "Max Decals", "Lifetime (sec)", "Fadeout (sec)", "Render Distance", "Sort Back-to-FrontON",
                "Base Scale", "Scale x Damage", "Depth Bump", "Position Jitter", "Tint R", "Tint G", "Tint B", "Tint Random Range",
                "Explosion DecalsON", "Shrapnel DecalsON", "Explosion Scale", "Shrapnel Spacing", "Max Explosion Rays", "Shrapnel Ray Length"}) {
            assertTrue(out.contains(" " + label + "\n"), label);
        }
        // At the bottom (516 px down) the thumb sits at the foot of the bar at the right edge.
        BufferedImage shot = ImageIO.read(dir.resolve("shot.png").toFile());
        assertTrue((shot.getRGB(424 * 2, 230 * 2) & 0xFF) > 0xA0);
        assertTrue((shot.getRGB(424 * 2, 60 * 2) & 0xFF) < 0x80);
    }

    @Test
    void slidersStepAndClampTogglesFlipAndEscapeSavesForNowAndTheNextStart() throws Exception {
        // The click at x 209 is 121 of the 242 px along Max Decals, half of 50..2000, which shows
        // as 1030. Drags past either end clamp to 2000 and 50. The release at 300 is 212/242 of
        // the range, about 1758, which steps to 1760. Next come the Enabled toggle, Lifetime at
        // its track start and Fadeout at its track end (88 + 242 = 330).
        String out = Host.run(dir, WALL, "mods config", "click 209 100", "drag 500 100", "drag 0 100", "drag 300 100",
                "release 300 100", "click 88 75", "click 88 128", "click 330 156", "escape", "fire tacz:ak47", "render");

        assertTrue(shows(out, 107, "1030") && shows(out, 107, "2000") && shows(out, 107, "50"), out);
        assertTrue(out.contains(" EnabledOFF\n") && out.contains("screen Mods"), out);
        JsonObject json = saved();
        assertEquals(1760, json.get("maxDecals").getAsInt());
        assertFalse(json.get("enabled").getAsBoolean());
        // 100 ticks is 5 seconds at 20 ticks a second, the low end of Lifetime, which the next
        // start draws as 5 at y 135; Fadeout's far end is 2000 ticks.
        assertEquals(100, json.get("lifetimeTicks").getAsInt());
        assertEquals(2000, json.get("fadeoutTicks").getAsInt());
        assertTrue(Host.frames(out).get(0).isEmpty(), "enabled is off at once");

        String next = Host.run(dir, "mods config");
        assertTrue(shows(next, 107, "1760") && next.contains(" EnabledOFF\n") && shows(next, 135, "5"), next);
    }

    @Test
    void scrollStaysInBoundsAndClicksLandWhereSlidersAreDrawn() throws Exception {
        // Scrolling up at the top and down past the bottom both stay clamped. Each scroll unit is
        // 16 px (the tint test's -20 is 320 px), so after -2 the Max Decals row starts at 64. The
        // click at y 70 therefore sets Max Decals to its low end, 50, while Lifetime, now starting
        // at 92, keeps its default 3600.
        String out = Host.run(dir, "mods config", "scroll 3", "scroll -100", "scroll -1", "scroll 100", "scroll -2",
                "click 88 70", "escape");

        String[] frames = out.split("screen ");
        assertTrue(shows(frames[2], 67, "EnabledON"), frames[2]);
        assertTrue(shows(frames[3], 161, "Shrapnel Ray Length") && shows(frames[4], 161, "Shrapnel Ray Length"));
        assertTrue(shows(frames[5], 67, "EnabledON"));
        assertEquals(50, saved().get("maxDecals").getAsInt());
        assertEquals(3600, saved().get("lifetimeTicks").getAsInt());
    }

    @Test
    void tintRandomRangeGoesNoLowerThanOne() throws Exception {
        // Scrolled 320 px down, Tint Random Range is drawn at y 164.
        String out = Host.run(dir, WALL, "mods config", "scroll -20", "click 88 170", "escape", "fire tacz:ak47", "render");

        // The track's low end gives 1, not 0. With a range of 1, the decal gets the base tint
        // itself, 210 205 200, the lowest values of the spread ShootingTest allows.
        assertEquals(1, saved().get("tintRandomRange").getAsInt());
        Host.Quad q = Host.frames(out).get(0).get(0);
        assertEquals(List.of(210, 205, 200), List.of(q.r(), q.g(), q.b()));
    }

    @Test
    void handEditedFileIsReadAtStartAndMissingFieldsOrABrokenFileKeepDefaults() throws Exception {
        Host.config(dir, "{\"baseScale\": 1.0}");
        Host.Quad q = Host.frames(Host.run(dir, WALL, "fire tacz:nodata", "render")).get(0).get(0);
        assertEquals(1.0 + 20 * 0.008, q.size(), 0.041);
        // The file sets no tint, so the colour keeps its default spread.
        assertTrue(q.r() >= 210 && q.r() <= 255, q.toString());

        // An empty file and a cut-off one both fall back to the default base scale of 0.3, which
        // gives 0.46 for 20 damage.
        Host.config(dir, "");
        q = Host.frames(Host.run(dir, WALL, "fire tacz:nodata", "render")).get(0).get(0);
        assertEquals(0.3 + 20 * 0.008, q.size(), 0.041);
        Host.config(dir, "{\"baseScale\": 1.0,");
        q = Host.frames(Host.run(dir, WALL, "fire tacz:nodata", "render")).get(0).get(0);
        assertEquals(0.3 + 20 * 0.008, q.size(), 0.041);
    }
}
