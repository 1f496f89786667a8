/*
 * Starts the game's Main with the given lines joined into its input, and returns everything it
 * printed as UTF-8 text. config() writes bulletholes.json before a run, so the next start reads
 * it. frames() splits captured output into one quad list per render, relying on two printed
 * formats: the quad line, and the "N quads, M particles" line that ends each render.
 */
package org.obtador.bulletholes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.main.Main;

/** Drives the stand-in start with typed lines, as a player would, and reads back what it printed. */
final class Host {
    /**
     * Captures texture, centre x y z, edge size, facing and rgba. The .* skips anything between
     * the texture and "at", such as a " (missing)" mark, and light is matched but not kept.
     */
    private static final Pattern QUAD = Pattern.compile(
            "quad (\\S+).* at (\\S+) (\\S+) (\\S+) size (\\S+) facing (\\w+) rgba (\\d+) (\\d+) (\\d+) (\\d+) light \\d+");

    record Quad(String texture, double x, double y, double z, double size, String facing, int r, int g, int b, int a) {}

    static String run(Path gameDir, String... lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Main.run(new String[] {"--gameDir", gameDir.toString()},
                new ByteArrayInputStream(String.join("\n", lines).getBytes(StandardCharsets.UTF_8)),
                new PrintStream(out, true, StandardCharsets.UTF_8));
        return out.toString(StandardCharsets.UTF_8);
    }

    /**
     * Creates config/ if needed and overwrites any earlier file, so each call replaces every value
     * set before.
     */
    static void config(Path gameDir, String json) throws IOException {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/bulletholes.json"), json);
    }

    /** The quads of each `render`, in the order drawn. */
    static List<List<Quad>> frames(String output) {
        List<List<Quad>> frames = new ArrayList<>();
        List<Quad> current = new ArrayList<>();
        for (String line : output.split("\n")) {
            Matcher m = QUAD.matcher(line);
            if (m.matches()) {
                current.add(new Quad(m.group(1), d(m.group(2)), d(m.group(3)), d(m.group(4)), d(m.group(5)), m.group(6),
                        Integer.parseInt(m.group(7)), Integer.parseInt(m.group(8)), Integer.parseInt(m.group(9)), Integer.parseInt(m.group(10))));
            } else if (line.matches("\\d+ quads, \\d+ particles")) {
                frames.add(current);
                current = new ArrayList<>();
            }
        }
        return frames;
    }

    private static double d(String s) { return Double.parseDouble(s); }
}
