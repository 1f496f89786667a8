/*
 * Fires guns in Host runs and checks the decals each render prints: size from damage, tint range,
 * the explosion crater and shrapnel spacing, fading and expiry, the cap, render distance, draw
 * order and facing. Scenes are built from block, player, gun and fire lines. The first number on a
 * gun line is damage, and the rpg's second number enters the crater size. JSON written by
 * Host.config before a run sets the decal options that run starts with.
 */
package org.obtador.bulletholes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.obtador.bulletholes.Host.Quad;

class ShootingTest {
    /** A wall whose south face, at z = -2, the player sees from the start; fires hit it at about (x, 1.62, -2). */
    private static final String WALL = "block -8 0 -3 8 6 -3";

    @TempDir
    Path dir;

    private List<List<Quad>> frames(String... lines) throws Exception {
        return Host.frames(Host.run(dir, lines));
    }

    @Test
    void taczBulletHoleBecomesADamageSizedTintedDecal() throws Exception {
        String out = Host.run(dir, WALL, "gun tacz:ak47 30", "fire tacz:ak47", "render", "tick", "render");

        assertTrue(out.contains("hit block 0 1 -3 face south"), out);
        // The first render has one particle and the next, a tick later, has none. The texture
        // check below shows that only the decal quad is drawn for the hit.
        assertTrue(out.contains("1 quads, 1 particles") && out.contains("1 quads, 0 particles"), out);
        Quad q = Host.frames(out).get(0).get(0);
        assertTrue(q.texture().startsWith("bulletholes:textures/bullet_hole/bullet_hole_"), q.texture());
        // Size is the base 0.3 plus 0.008 per damage point, so 30 damage gives 0.54.
        assertEquals(0.3 + 30 * 0.008, q.size(), 0.041);
        assertEquals("south", q.facing());
        // Each channel lands within 45 above its floor of 210, 205 and 200.
        assertTrue(q.r() >= 210 && q.r() <= 255 && q.g() >= 205 && q.g() <= 250 && q.b() >= 200 && q.b() <= 245, q.toString());
        assertFalse(out.contains("particles.png"), "TaCZ's own square was drawn");
    }

    @Test
    void sizeFollowsDamageFallsBackTo20AndIsClamped() throws Exception {
        List<Quad> quads = frames(WALL, "gun tacz:ak47 50", "gun tacz:cannon 500",
                "fire tacz:ak47", "fire tacz:nodata", "fire tacz:cannon", "render").get(0);

        // Sorted, the sizes are 0.46 for the gun with no data, which falls back to 20 damage, then
        // 0.7 for 50 damage, then 2.0 for 500 damage, whose 4.3 is capped.
        List<Double> sizes = quads.stream().map(Quad::size).sorted().toList();
        assertEquals(0.3 + 20 * 0.008, sizes.get(0), 0.041);
        assertEquals(0.3 + 50 * 0.008, sizes.get(1), 0.041);
        assertEquals(2.0, sizes.get(2), 1e-6);
    }

    @Test
    void explosiveRoundLeavesCraterAndSpacedShrapnel() throws Exception {
        // With no jitter, the crater's position can be checked exactly.
        Host.config(dir, "{\"positionJitter\": 0}");
        // A floor at y -1 and a side wall at x 3 give the shrapnel other faces to mark.
        String out = Host.run(dir, WALL, "block -8 -1 -3 8 -1 8", "block 3 0 -3 3 6 8",
                "gun tacz:rpg 100 3 5 0", "fire tacz:rpg", "render");
        List<Quad> quads = Host.frames(out).get(0);

        Quad crater = quads.stream().filter(q -> q.size() > 2).findFirst().orElseThrow();
        // The gun line's 3 gives max(2, 1.2 * 3) = 3.6, doubled to a 7.2 crater.
        assertEquals(Math.max(2, 1.2 * 3) * 2.0, crater.size(), 1e-3);
        assertEquals("south", crater.facing());
        // At y 1.5 rather than the shot's 1.62, the crater sits at the centre of the struck
        // block's face.
        assertEquals(0.5, crater.x(), 1e-3);
        assertEquals(1.5, crater.y(), 1e-3);
        List<Quad> shrapnel = quads.stream().filter(q -> q.size() <= 0.5).toList();
        assertFalse(shrapnel.isEmpty());
        assertFalse(out.contains(" light 0"), "a mark was put on a face inside a block: " + out);
        for (Quad s : shrapnel) {
            assertTrue(s.size() >= 0.2 - 1e-3, s.toString());
            for (Quad o : quads) {
                double dist = Math.sqrt(Math.pow(s.x() - o.x(), 2) + Math.pow(s.y() - o.y(), 2) + Math.pow(s.z() - o.z(), 2));
                // Each shrapnel mark must be more than 0.3, less 0.08 slack, from every other quad
                // but itself. Quads sized between 0.5 and 2 are exempt, such as the 1.1 bullet
                // hole from 100 damage.
                assertTrue(o == s || o.size() > 0.5 && o.size() < 2 || dist > 0.3 - 0.08, s + " near " + o);
            }
        }

        // A falling round fired from 22 blocks out strikes the floor before the wall.
        quads = frames("block -8 -1 -3 8 -1 30", WALL, "player 0.5 0 20.5 0 0 -1", "gun tacz:rpg 100 3 1 0.1", "fire tacz:rpg", "render").get(0);
        assertTrue(quads.stream().anyMatch(q -> q.size() > 2 && q.facing().equals("up")), quads.toString());
    }

    @Test
    void explosionAndShrapnelFlags() throws Exception {
        String[] scene = {WALL, "block -8 -1 -3 8 -1 8", "gun tacz:rpg 100 3 5 0", "gun tacz:ak47 100", "fire tacz:rpg", "render"};
        Host.config(dir, "{\"explosionDecals\": false}");
        assertEquals(1, frames(scene).get(0).size(), "only the bullet hole");
        // Each config call replaces the whole file, so explosionDecals is back at its default
        // here.
        Host.config(dir, "{\"shrapnelDecals\": false}");
        assertEquals(2, frames(scene).get(0).size(), "the crater and the bullet hole");
        Host.config(dir, "{}");
        // Index 4 is the fire line, so this run shoots the ak47, whose gun line gives only a
        // damage number, and only its hole appears.
        scene[4] = "fire tacz:ak47";
        assertEquals(1, frames(scene).get(0).size(), "no explosion");
    }

    @Test
    void decalsFadeOverTheLastTicksAndGoAfterTheirLifetime() throws Exception {
        // Lifetime 10 with fadeout 4 starts fading at tick 6. At tick 7 alpha is 255 * 3/4 =
        // 191.25, shown as 191; at tick 9 it is 255 * 1/4 = 63.75, shown as 63; at tick 10 the
        // decal is no longer drawn.
        Host.config(dir, "{\"lifetimeTicks\": 10, \"fadeoutTicks\": 4}");
        List<List<Quad>> fade = frames(WALL, "fire tacz:ak47", "tick 6", "render", "tick", "render", "tick 2", "render", "tick", "render");
        assertEquals(255, fade.get(0).get(0).a());
        assertEquals(191, fade.get(1).get(0).a());
        assertEquals(63, fade.get(2).get(0).a());
        assertTrue(fade.get(3).isEmpty());

        // With no fadeout the decal stays opaque through tick 10 and is gone at tick 11.
        Host.config(dir, "{\"lifetimeTicks\": 10, \"fadeoutTicks\": 0}");
        List<List<Quad>> last = frames(WALL, "fire tacz:ak47", "tick 10", "render", "tick", "render");
        assertEquals(255, last.get(0).get(0).a());
        assertTrue(last.get(1).isEmpty());
    }

    @Test
    void atMaxDecalsTheOldestGoesFirst() throws Exception {
        Host.config(dir, "{\"maxDecals\": 3}");
        List<Quad> quads = frames(WALL, "player -3.5 0 0.5 0 0 -1", "fire tacz:ak47", "player -1.5 0 0.5 0 0 -1", "fire tacz:ak47",
                "player 1.5 0 0.5 0 0 -1", "fire tacz:ak47", "player 3.5 0 0.5 0 0 -1", "fire tacz:ak47", "render").get(0);

        // Four shots from x -3.5, -1.5, 1.5 and 3.5 against a cap of 3 remove the first, so every
        // decal left lies right of x -2.
        assertEquals(3, quads.size());
        assertTrue(quads.stream().allMatch(q -> q.x() > -2), quads.toString());
    }

    @Test
    void decalsBeyondRenderDistanceAreNotDrawn() throws Exception {
        Host.config(dir, "{\"renderDistance\": 8}");
        // From z 9.5 the decal near z -2 is about 11.5 away, past 8; from z 3.5 it is about 5.5
        // away.
        List<List<Quad>> f = frames(WALL, "fire tacz:ak47", "player 0.5 0 9.5 0 0 -1", "render", "player 0.5 0 3.5 0 0 -1", "render");
        assertTrue(f.get(0).isEmpty());
        assertEquals(1, f.get(1).size());
    }

    @Test
    void drawOrderIsFarthestFirstOnlyWhenSorting() throws Exception {
        String[] lines = {WALL, "fire tacz:ak47", "player 5.5 0 0.5 0 0 -1", "fire tacz:ak47", "player 0.5 0 0.5 0 0 -1", "render"};
        // Shots from x 0.5 and 5.5 are viewed from 0.5. Sorted, the farther decal at 5.5 is drawn
        // first; unsorted, the first shot's decal at 0.5 leads.
        assertEquals(5.5, frames(lines).get(0).get(0).x(), 0.05);
        Host.config(dir, "{\"sortBackToFront\": false}");
        assertEquals(0.5, frames(lines).get(0).get(0).x(), 0.05);
    }

    @Test
    void eachDecalFacesOutOfItsFace() throws Exception {
        List<Quad> quads = frames("block 0 5 0", "player 0.5 4 3.5 0 0 -1", "fire a", "player 0.5 4 -2.5 0 0 1", "fire a",
                "player 3.5 4 0.5 -1 0 0", "fire a", "player -2.5 4 0.5 1 0 0", "fire a",
                "player 0.5 7 0.5 0 -1 0", "fire a", "player 0.5 2 0.5 0 1 0", "fire a", "render").get(0);

        assertEquals(6, quads.size());
        for (Quad q : quads) {
            // The axis whose offset from the block's centre (0.5, 5.5, 0.5) passes 0.4 names the
            // face the quad lies on, and its printed facing must match.
            double dx = q.x() - 0.5, dy = q.y() - 5.5, dz = q.z() - 0.5;
            String face = Math.abs(dx) > 0.4 ? (dx > 0 ? "east" : "west") : Math.abs(dy) > 0.4 ? (dy > 0 ? "up" : "down") : dz > 0 ? "south" : "north";
            assertEquals(face, q.facing(), q.toString());
        }
    }
}
