/*
 * Holds the decal settings as one mutable singleton, backed by a pretty-printed JSON file under
 * the game's config folder, plus a scrollable in-game screen for editing them. load(gameDir) must
 * run first: it fixes the file path, reads or creates the file, and falls back to defaults on an
 * I/O or JSON parse error, while save() does nothing until then. createScreen builds a
 * ConfigScreen over the current instance. Each SliderWidget row writes its integer value straight
 * into that instance through a setter lambda, scaling it to ticks or fractions where needed, and
 * the screen calls save() from m_7861_. The screen lays rows out in unscrolled coordinates and
 * shifts them by scrollOffset on every frame.
 */
package org.obtador.bulletholes;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DecalConfig {

    private static final Logger LOGGER = LoggerFactory.getLogger("BulletHoles");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Replaced wholesale by load(); a reference taken earlier through get() or held by an open
     * screen keeps pointing at the old object.
     */
    private static DecalConfig INSTANCE = new DecalConfig();
    /**
     * Null until load() runs; save() checks it and returns without writing.
     */
    private static Path CONFIG_PATH;

    public int maxDecals = 300;
    /**
     * Stored in ticks; the screen divides by 20, so 3600 appears as 180 seconds.
     */
    public int lifetimeTicks = 3600;
    /**
     * Also in ticks: 200 shows as 10 seconds on the screen.
     */
    public int fadeoutTicks = 200;
    public float depthBump = 0.012f;
    public float positionJitter = 0.025f;
    public float baseScale = 0.30f;
    public float scaleDamageMultiplier = 0.008f;
    /**
     * Tint channels are edited on a 0 to 255 scale in steps of 5.
     */
    public int normalTintR = 210;
    public int normalTintG = 205;
    public int normalTintB = 200;
    public int tintRandomRange = 46;
    public boolean enabled = true;
    public boolean explosionDecals = true;
    public boolean shrapnelDecals = true;
    public float explosionScale = 2.0f;
    public float shrapnelMinSpacing = 0.3f;
    public int maxExplosionRays = 20;
    public float shrapnelRayLength = 11.0f;
    public int renderDistance = 64;
    public boolean sortBackToFront = true;

    public static DecalConfig get() {
        return INSTANCE;
    }

    /**
     * Gson builds the object through the no-arg constructor, so keys absent from the file keep
     * their field defaults. An empty file parses to null and is replaced with defaults. A missing
     * file gets the current defaults written out. On an I/O or parse error the defaults are used
     * in memory and the broken file is left untouched.
     */
    public static void load(Path gameDir) {
        Path configDir = gameDir.resolve("config");
        CONFIG_PATH = configDir.resolve("bulletholes.json");
        try {
            if (Files.exists(CONFIG_PATH)) {
                String json = Files.readString(CONFIG_PATH);
                INSTANCE = GSON.fromJson(json, DecalConfig.class);
                if (INSTANCE == null) INSTANCE = new DecalConfig();
                LOGGER.info("[BulletHoles] Config loaded from {}", CONFIG_PATH);
            } else {
                save();
                LOGGER.info("[BulletHoles] Config created at {}", CONFIG_PATH);
            }
        } catch (IOException | JsonParseException e) {
            LOGGER.warn("[BulletHoles] Failed to load config, using defaults: {}", e.getMessage());
            INSTANCE = new DecalConfig();
        }
    }

    /**
     * Writes the whole current instance, creating the config folder first; a failed write is only
     * logged, so callers never see an error.
     */
    public static void save() {
        if (CONFIG_PATH == null) return;
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            Files.writeString(CONFIG_PATH, GSON.toJson(INSTANCE));
        } catch (IOException e) {
            LOGGER.warn("[BulletHoles] Failed to save config: {}", e.getMessage());
        }
    }

    public static Screen createScreen(Screen parent) {
        return new ConfigScreen(parent, INSTANCE);
    }

    /**
     * Fixed captions; the screen picks one at random when it is constructed and shows it under the
     * title.
     */
    private static final String[] MEMES = {
        "pew pew > square hole",
        "TaCZ holes? never heard of em",
        "decals gang rise up",
        "bullet went brrr, hole went nice",
        "no more square, only circle",
        "this mod does nothing (trust me)",
        "i like trains... and bullet holes",
        "holey moley, realistic decals!",
        "the floor is TaCZ default holes (ew)",
        "professional hole replacer since 2026",
        "spray and pray (for good decals)",
        "decal enjoyer #1",
    };

    /**
     * Every row is a SliderWidget whose laid-out y never changes. Scrolling only changes
     * scrollOffset, and rendering moves each visible slider to its original y minus that offset.
     * Click, drag and release are routed by hand, so a slider keeps receiving drags after the
     * pointer leaves it.
     */
    public static class ConfigScreen extends Screen {
        private final Screen parent;
        private final DecalConfig cfg;
        private final List<SliderWidget> sliders = new ArrayList<>();
        // Each entry holds {x, y, width} of a section header
        private final List<int[]> sectionHeaders = new ArrayList<>();
        /**
         * Pixels scrolled down, kept between 0 and getMaxScroll().
         */
        private int scrollOffset = 0;
        /**
         * Bottom of the laid-out content plus 30 px of padding, in unscrolled coordinates; set by
         * the layout method.
         */
        private int totalContentHeight = 0;
        /**
         * Set by a click that lands on a slider and cleared on release; together with activeSlider
         * it routes drag events.
         */
        private boolean draggingSlider = false;
        private SliderWidget activeSlider = null;

        private static final int SLIDER_WIDTH = 250;
        private static final int ROW_HEIGHT = 28;
        private static final int HEADER_HEIGHT = 22;
        private static final int MARGIN_TOP = 46;

        private final String memeText;

        protected ConfigScreen(Screen parent, DecalConfig config) {
            super(Component.m_237113_("BulletHoles Config"));
            this.parent = parent;
            this.cfg = config;
            // Chosen once here, so the caption stays the same when the layout method reruns.
            this.memeText = MEMES[new Random().nextInt(MEMES.length)];
        }

        /**
         * Rebuilds every row from scratch, centering a 250 px column and stacking sections down
         * from MARGIN_TOP. Each header takes 22 px, each slider 28 px, and 4 px separate sections.
         * Each setter lambda converts the slider integer back to the field's unit.
         */
        @Override
        protected void m_7856_() {
            // Cleared first so that rerunning the layout does not duplicate rows.
            sliders.clear();
            sectionHeaders.clear();

            int x = (f_96543_ - SLIDER_WIDTH) / 2;
            int y = MARGIN_TOP;

            addSection(x, y, "--- General ---"); y += HEADER_HEIGHT;
            // Booleans become 0 to 1 sliders, which SliderWidget treats as toggles.
            addSlider(x, y, "Enabled", cfg.enabled ? 1 : 0, 0, 1, 1, v -> cfg.enabled = v == 1); y += ROW_HEIGHT;
            addSlider(x, y, "Max Decals", cfg.maxDecals, 50, 2000, 10, v -> cfg.maxDecals = v); y += ROW_HEIGHT;
            // Seconds on screen, ticks in the field: 180 shown means 3600 stored, and moving to
            // 185 stores 3700.
            addSlider(x, y, "Lifetime (sec)", cfg.lifetimeTicks / 20, 5, 1800, 5, v -> cfg.lifetimeTicks = v * 20); y += ROW_HEIGHT;
            addSlider(x, y, "Fadeout (sec)", cfg.fadeoutTicks / 20, 1, 100, 1, v -> cfg.fadeoutTicks = v * 20); y += ROW_HEIGHT;
            addSlider(x, y, "Render Distance", cfg.renderDistance, 8, 256, 8, v -> cfg.renderDistance = v); y += ROW_HEIGHT;
            addSlider(x, y, "Sort Back-to-Front", cfg.sortBackToFront ? 1 : 0, 0, 1, 1, v -> cfg.sortBackToFront = v == 1); y += ROW_HEIGHT;
            y += 4;

            addSection(x, y, "--- Appearance ---"); y += HEADER_HEIGHT;
            // Fractions are edited as scaled integers: 0.30 shows as 30, and 30 writes back 30 /
            // 100f = 0.30. The next three rows scale by 1000 instead.
            addSlider(x, y, "Base Scale", (int)(cfg.baseScale * 100), 5, 200, 1, v -> cfg.baseScale = v / 100f); y += ROW_HEIGHT;
            addSlider(x, y, "Scale x Damage", (int)(cfg.scaleDamageMultiplier * 1000), 1, 50, 1, v -> cfg.scaleDamageMultiplier = v / 1000f); y += ROW_HEIGHT;
            addSlider(x, y, "Depth Bump", (int)(cfg.depthBump * 1000), 1, 50, 1, v -> cfg.depthBump = v / 1000f); y += ROW_HEIGHT;
            addSlider(x, y, "Position Jitter", (int)(cfg.positionJitter * 1000), 0, 150, 5, v -> cfg.positionJitter = v / 1000f); y += ROW_HEIGHT;
            y += 4;

            addSection(x, y, "--- Tint Color ---"); y += HEADER_HEIGHT;
            addSlider(x, y, "Tint R", cfg.normalTintR, 0, 255, 5, v -> cfg.normalTintR = v); y += ROW_HEIGHT;
            addSlider(x, y, "Tint G", cfg.normalTintG, 0, 255, 5, v -> cfg.normalTintG = v); y += ROW_HEIGHT;
            addSlider(x, y, "Tint B", cfg.normalTintB, 0, 255, 5, v -> cfg.normalTintB = v); y += ROW_HEIGHT;
            addSlider(x, y, "Tint Random Range", cfg.tintRandomRange, 1, 100, 5, v -> cfg.tintRandomRange = v); y += ROW_HEIGHT;
            y += 4;

            addSection(x, y, "--- Explosions ---"); y += HEADER_HEIGHT;
            addSlider(x, y, "Explosion Decals", cfg.explosionDecals ? 1 : 0, 0, 1, 1, v -> cfg.explosionDecals = v == 1); y += ROW_HEIGHT;
            addSlider(x, y, "Shrapnel Decals", cfg.shrapnelDecals ? 1 : 0, 0, 1, 1, v -> cfg.shrapnelDecals = v == 1); y += ROW_HEIGHT;
            addSlider(x, y, "Explosion Scale", (int)(cfg.explosionScale * 100), 50, 500, 10, v -> cfg.explosionScale = v / 100f); y += ROW_HEIGHT;
            addSlider(x, y, "Shrapnel Spacing", (int)(cfg.shrapnelMinSpacing * 100), 5, 100, 5, v -> cfg.shrapnelMinSpacing = v / 100f); y += ROW_HEIGHT;
            addSlider(x, y, "Max Explosion Rays", cfg.maxExplosionRays, 1, 50, 1, v -> cfg.maxExplosionRays = v); y += ROW_HEIGHT;
            // Tenths: 11.0 shows as 110.
            addSlider(x, y, "Shrapnel Ray Length", (int)(cfg.shrapnelRayLength * 10), 20, 200, 10, v -> cfg.shrapnelRayLength = v / 10f); y += ROW_HEIGHT;

            // After the rows above, y ends at 706, so this is 736.
            totalContentHeight = y + 30;

            for (SliderWidget s : sliders) {
                m_7787_(s);
            }
        }

        /**
         * Stores only the position and width; the drawn text comes from getSectionTitle by index.
         */
        private void addSection(int x, int y, String title) {
            sectionHeaders.add(new int[]{x, y, SLIDER_WIDTH});
        }

        /**
         * Every slider is 20 px tall and SLIDER_WIDTH wide; initial must already be in slider
         * units.
         */
        private void addSlider(int x, int y, String label, int initial, int min, int max, int step, Consumer<Integer> setter) {
            SliderWidget s = new SliderWidget(x, y, SLIDER_WIDTH, 20, label, initial, min, max, step, setter);
            sliders.add(s);
        }

        /**
         * The extra 20 px lets the last row clear the bottom edge. Example: content of 736 on a
         * 480 px tall screen gives 276; content that fits gives 0, which disables scrolling and
         * the scrollbar.
         */
        private int getMaxScroll() {
            return Math.max(0, totalContentHeight - f_96544_ + 20);
        }

        /**
         * The first slider whose hit test passes takes the click, gets m_7522_ and becomes the
         * drag target, and the click is consumed. Toggles flip on this click; other sliders jump
         * to the pointer's x.
         */
        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            // render() has already moved each visible slider to its scrolled position.
            for (SliderWidget s : sliders) {
                if (s.m_5953_(mouseX, mouseY)) {
                    s.m_5716_(mouseX, mouseY);
                    m_7522_(s);
                    draggingSlider = true;
                    activeSlider = s;
                    return true;
                }
            }
            return super.m_6375_(mouseX, mouseY, button);
        }

        /**
         * Ends any drag and forwards the release to m_7222_ when it is a slider, which clears that
         * slider's own dragging flag.
         */
        @Override
        public boolean m_6348_(double mouseX, double mouseY, int button) {
            draggingSlider = false;
            activeSlider = null;
            if (m_7222_() instanceof SliderWidget s) {
                s.m_7691_(mouseX, mouseY + scrollOffset);
            }
            return super.m_6348_(mouseX, mouseY, button);
        }

        /**
         * While a slider is active, every drag goes to it even after the pointer leaves its
         * bounds; only the x coordinate affects the value.
         */
        @Override
        public boolean m_7979_(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
            if (draggingSlider && activeSlider != null) {
                activeSlider.m_7979_(mouseX, mouseY + scrollOffset, button, deltaX, deltaY);
                return true;
            }
            return super.m_7979_(mouseX, mouseY, button, deltaX, deltaY);
        }

        /**
         * Each wheel unit moves 16 px, and a positive delta scrolls toward the top: from offset
         * 100, one unit gives 84, clamped to 0 and getMaxScroll(). The event is always consumed.
         */
        @Override
        public boolean m_6050_(double mouseX, double mouseY, double delta) {
            scrollOffset = (int) Math.max(0, Math.min(getMaxScroll(), scrollOffset - delta * 16));
            return true;
        }

        /**
         * Draws the title and two caption lines above MARGIN_TOP. Next come headers and sliders
         * shifted by scrollOffset, between m_280588_ (given the area below MARGIN_TOP - 2) and
         * m_280618_. Then the scrollbar is drawn, then whatever the superclass draws.
         */
        @Override
        public void m_88315_(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
            m_280273_(gui);

            gui.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 8, 0xFFFFFF);
            gui.m_280653_(f_96547_,
                Component.m_237113_(memeText).m_130940_(ChatFormatting.GOLD),
                f_96543_ / 2, 20, 0xFFFF55);
            gui.m_280653_(f_96547_,
                Component.m_237113_("by kestrel").m_130940_(ChatFormatting.GRAY),
                f_96543_ / 2, 32, 0x888888);

            gui.m_280588_(0, MARGIN_TOP - 2, f_96543_, f_96544_ - 2);

            for (int i = 0; i < sectionHeaders.size(); i++) {
                int[] h = sectionHeaders.get(i);
                int drawY = h[1] - scrollOffset;
                // Headers are skipped once scrolled above MARGIN_TOP - HEADER_HEIGHT or below the
                // bottom edge.
                if (drawY > MARGIN_TOP - HEADER_HEIGHT && drawY < f_96544_) {
                    gui.m_280653_(f_96547_,
                        Component.m_237113_(getSectionTitle(i)).m_130940_(ChatFormatting.AQUA),
                        h[0] + h[2] / 2, drawY, 0x55FFFF);
                }
            }

            for (SliderWidget s : sliders) {
                int drawY = s.getOriginalY() - scrollOffset;
                // A slider out of view is hidden, so no click lands where it was last drawn.
                s.f_93624_ = drawY + ROW_HEIGHT > MARGIN_TOP - 4 && drawY < f_96544_;
                if (s.f_93624_) {
                    // Moves the widget itself so its hit test matches where it is drawn; x stays
                    // fixed.
                    s.m_264152_(s.m_252754_(), drawY);
                    s.m_88315_(gui, mouseX, mouseY, partialTick);
                }
            }

            gui.m_280618_();

            // The thumb height is the visible share of the content, at least 20 px, and its top
            // moves down the track as scrollOffset goes from 0 to maxScroll. Example: a 480 px
            // screen gives viewH 430 and, with content 736, barH 251; at offset 138 of 276 the
            // thumb starts at 46 + 89 = 135.
            int maxScroll = getMaxScroll();
            if (maxScroll > 0) {
                int viewH = f_96544_ - MARGIN_TOP - 4;
                int barH = Math.max(20, (int)((float)viewH / totalContentHeight * viewH));
                int barY = MARGIN_TOP + (int)((float)scrollOffset / maxScroll * (viewH - barH));
                gui.m_280509_(f_96543_ - 5, MARGIN_TOP, f_96543_ - 1, f_96544_ - 4, 0x33FFFFFF);
                gui.m_280509_(f_96543_ - 5, barY, f_96543_ - 1, barY + barH, 0xAAFFFFFF);
            }

            super.m_88315_(gui, mouseX, mouseY, partialTick);
        }

        /**
         * Titles are matched by index, so their order must follow the addSection calls in the
         * layout method; extra headers get a blank title.
         */
        private String getSectionTitle(int idx) {
            String[] titles = {"--- General ---", "--- Appearance ---", "--- Tint Color ---", "--- Explosions ---"};
            return idx < titles.length ? titles[idx] : "--- ---";
        }

        /**
         * Only writes the file; each slider already applied its value to the instance as it moved.
         */
        @Override
        public void m_7861_() {
            DecalConfig.save();
        }

        /**
         * Returns to the screen this one was opened from.
         */
        @Override
        public void m_7379_() {
            f_96541_.m_91152_(parent);
        }
    }

    /**
     * A range of exactly 0 to 1 makes the slider an on/off toggle that flips on click instead of
     * following the pointer. Each value change is pushed to setter at once.
     */
    private static class SliderWidget extends AbstractWidget {
        private final String label;
        private final int minVal, maxVal, step;
        private final Consumer<Integer> setter;
        private int currentInt;
        private boolean dragging;
        /**
         * Unscrolled y from the layout; the widget's real position is overwritten each frame.
         */
        private final int originalY;

        SliderWidget(int x, int y, int width, int height, String label,
                     int initial, int min, int max, int step,
                     Consumer<Integer> setter) {
            super(x, y, width, height, Component.m_237113_(label));
            this.label = label;
            this.minVal = min;
            this.maxVal = max;
            this.step = step;
            this.setter = setter;
            this.currentInt = initial;
            this.dragging = false;
            this.originalY = y;
        }

        int getOriginalY() { return originalY; }

        /**
         * Fraction of the track filled: Max Decals at 300 on a range of 50 to 2000 gives 250 /
         * 1950, about 0.13. An empty range returns 0 so nothing is divided by zero.
         */
        private double getSliderPosition() {
            if (maxVal == minVal) return 0;
            return (double)(currentInt - minVal) / (maxVal - minVal);
        }

        /**
         * Skips drawing when hidden. Otherwise it draws the label at the top, a 6 px track 12 px
         * lower, the fill up to the value, and an 8 px handle where the fill ends. The track width
         * leaves room for the handle, so the handle stays inside the widget at the maximum.
         */
        @Override
        public void m_87963_(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
            if (!f_93624_) return;

            int sx = m_252754_(), sy = m_252907_(), sw = m_5711_();
            boolean isToggle = (maxVal == 1 && minVal == 0);

            // Toggles append ON or OFF with a § color code; numeric sliders instead show their
            // value centered over the track.
            String displayLabel = label + (isToggle ? (currentInt == 1 ? "§aON" : "§cOFF") : "");
            gui.m_280488_(Minecraft.m_91087_().f_91062_, displayLabel,
                sx, sy - 1, 0xE0E0E0);

            int trackY = sy + 12;
            int trackH = 6;
            int handleW = 8;
            int trackW = sw - handleW;

            gui.m_280509_(sx, trackY, sx + sw, trackY + trackH, 0xFF333333);

            double pos = getSliderPosition();
            int filledW = (int)(trackW * pos);

            int barColor = isToggle
                ? (currentInt == 1 ? 0xFF55CC55 : 0xFFCC5555)
                : 0xFF5599FF;
            gui.m_280509_(sx, trackY, sx + filledW, trackY + trackH, barColor);

            int handleX = sx + filledW;
            gui.m_280509_(handleX, trackY - 1, handleX + handleW, trackY + trackH + 1, 0xFFDDDDDD);

            if (!isToggle) {
                gui.m_280137_(Minecraft.m_91087_().f_91062_,
                    String.valueOf(currentInt), sx + sw / 2, trackY - 1, 0xFFAAAAAA);
            }
        }

        /**
         * Toggles flip and report at once; numeric sliders jump to the pointer and start a drag
         * that lasts until release.
         */
        @Override
        public void m_5716_(double mouseX, double mouseY) {
            if (maxVal == 1 && minVal == 0) {
                currentInt = currentInt == 1 ? 0 : 1;
                setter.accept(currentInt);
                return;
            }
            updateValueFromMouse(mouseX);
            dragging = true;
        }

        @Override
        public void m_7691_(double mouseX, double mouseY) {
            dragging = false;
        }

        @Override
        public boolean m_7979_(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
            if (dragging) {
                updateValueFromMouse(mouseX);
                return true;
            }
            return super.m_7979_(mouseX, mouseY, button, deltaX, deltaY);
        }

        /**
         * Maps x along the track, 8 px shorter than the widget, to a clamped 0 to 1 position,
         * rounds it to an integer, then snaps to the nearest multiple of step above minVal.
         * Example: Max Decals (50 to 2000, step 10) halfway along the 242 px track gives raw 1025,
         * 975 / 10 = 97.5 rounds to 98, and the value is 1030.
         */
        private void updateValueFromMouse(double mouseX) {
            double trackW = m_5711_() - 8;
            double pos = (mouseX - m_252754_()) / trackW;
            pos = Math.max(0, Math.min(1, pos));
            int range = maxVal - minVal;
            int raw = (int) Math.round(minVal + pos * range);
            int stepped = Math.round((float) (raw - minVal) / step) * step + minVal;
            // Snapping can overshoot when the range is not a multiple of step. Tint Random Range
            // (1 to 100, step 5) at the far right rounds 99 / 5 = 19.8 up to 20, giving 101, which
            // is clamped here to 100.
            stepped = Math.max(minVal, Math.min(maxVal, stepped));
            currentInt = stepped;
            setter.accept(currentInt);
        }

        /**
         * No narration is produced for sliders.
         */
        @Override
        public void m_168797_(NarrationElementOutput narrationElementOutput) {}
    }
}
