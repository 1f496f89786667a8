// Stand-in for the game client's run: loads the mod as FML does, opens a world, and plays one typed host action a line.
package net.minecraft.client.main;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.tacz.guns.api.event.common.GunShootEvent;
import com.tacz.guns.client.particle.BulletHoleParticle;
import com.tacz.guns.item.ModernKineticGunItem;
import com.tacz.guns.resource.CommonAssetsManager;
import com.tacz.guns.resource.pojo.data.gun.BulletData;
import com.tacz.guns.resource.pojo.data.gun.ExplosionData;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

public final class Game {
    private final PrintStream out;
    private final Minecraft mc = Minecraft.m_91087_();
    private final ClientLevel level = new ClientLevel();
    private final LocalPlayer player = new LocalPlayer(level);
    private final Camera camera = mc.f_91063_.m_109153_();
    private final MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
    private final List<Particle> particles = new ArrayList<>();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private double mouseX, mouseY;

    private Game(PrintStream out) {
        this.out = out;
        buffers.out = out;
    }

    public static void run(String[] args, Path modRoot, InputStream in, PrintStream out) throws Exception {
        Path gameDir = Path.of(".");
        // Only --gameDir is read; Minecraft's launcher parses many more options, such as the
        // username and window size.
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) gameDir = Path.of(args[i + 1]);
        }
        FMLPaths.loadAbsolutePaths(gameDir);
        Game game = new Game(out);
        game.loadMods(modRoot);
        game.openWorld();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        for (String line; (line = reader.readLine()) != null && !(line = line.trim()).equals("quit"); ) {
            try {
                game.handle(line, line.split("\\s+"));
            } catch (Exception e) {
                out.println("error: " + e);
            }
        }
    }

    /** As FML does: reads the annotations of the mod's classes without loading them, constructs each @Mod class, registers the client's subscribers. */
    private void loadMods(Path modRoot) throws Exception {
        Map<String, String> mods = new LinkedHashMap<>();
        List<String> subscribers = new ArrayList<>();
        try (Stream<Path> files = Files.walk(modRoot)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                for (AnnotationNode a : node.visibleAnnotations != null ? node.visibleAnnotations : List.<AnnotationNode>of()) {
                    if (a.desc.equals("Lnet/minecraftforge/fml/common/Mod;")) mods.put(node.name.replace('/', '.'), (String) a.values.get(1));
                    if (a.desc.equals("Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;") && forClient(a)) subscribers.add(node.name.replace('/', '.'));
                }
            }
        }
        for (Map.Entry<String, String> mod : mods.entrySet()) {
            ModLoadingContext.get().activeModId = mod.getValue();
            Class.forName(mod.getKey(), true, getClass().getClassLoader()).getConstructor().newInstance();
            out.println("Loaded mod " + mod.getValue() + " (" + mod.getKey() + ")");
        }
        // Every subscriber goes on the Forge bus here; FML puts one whose bus is MOD on the mod's
        // own event bus.
        for (String name : subscribers) MinecraftForge.EVENT_BUS.register(Class.forName(name, true, getClass().getClassLoader()));
        try (Stream<Path> files = Files.list(FMLPaths.GAMEDIR.get().resolve("config"))) {
            files.sorted().forEach(f -> out.println("Config file: " + f));
        }
    }

    /** An EventBusSubscriber is for the client when its value names CLIENT, or is left out (both sides). */
    private static boolean forClient(AnnotationNode a) {
        for (int i = 0; a.values != null && i < a.values.size(); i += 2) {
            if (a.values.get(i).equals("value")) {
                return ((List<?>) a.values.get(i + 1)).stream().anyMatch(v -> ((String[]) v)[1].equals("CLIENT"));
            }
        }
        return true;
    }

    private void openWorld() {
        mc.f_91073_ = level;
        mc.f_91074_ = player;
        movePlayer(new Vec3(0.5, 0, 0.5), new Vec3(0, 0, -1));
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(dispatcher));
        out.println("World open: an empty level, the player at 0.5 0 0.5 looking north. Type host actions, quit to leave.");
    }

    private void movePlayer(Vec3 feet, Vec3 look) {
        player.moveTo(feet, look);
        camera.setPosition(feet.m_82520_(0, player.m_20192_(), 0));
    }

    private void handle(String line, String[] w) throws Exception {
        switch (w[0]) {
            case "" -> { }
            case "block" -> {
                int[] a = new int[6];
                for (int i = 0; i < 6; i++) a[i] = Integer.parseInt(w[w.length > 4 ? i + 1 : i % 3 + 1]);
                int n = 0;
                for (int x = Math.min(a[0], a[3]); x <= Math.max(a[0], a[3]); x++) {
                    for (int y = Math.min(a[1], a[4]); y <= Math.max(a[1], a[4]); y++) {
                        for (int z = Math.min(a[2], a[5]); z <= Math.max(a[2], a[5]); z++, n++) level.setBlock(new BlockPos(x, y, z));
                    }
                }
                out.println(n + " block(s) placed");
            }
            case "player" -> {
                movePlayer(new Vec3(d(w[1]), d(w[2]), d(w[3])), new Vec3(d(w[4]), d(w[5]), d(w[6])));
                out.println("player at " + player.m_20182_() + " looking " + player.m_20252_(1));
            }
            case "gun" -> {
                ExplosionData explosion = w.length > 5 ? new ExplosionData(true, (float) d(w[3])) : null;
                CommonAssetsManager.INSTANCE.loadGun(new ResourceLocation(w[1]), new GunData(new BulletData((float) d(w[2]),
                        w.length > 5 ? (float) d(w[4]) : 5, w.length > 5 ? (float) d(w[5]) : 0, explosion)));
                out.println("gun " + w[1] + " loaded, damage " + w[2] + (explosion != null ? ", explosion radius " + w[3] : ""));
            }
            case "fire" -> fire(w[1]);
            case "tick" -> {
                int n = w.length > 1 ? Integer.parseInt(w[1]) : 1;
                for (int i = 0; i < n; i++) {
                    MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
                    particles.removeIf(p -> {
                        p.tick();
                        return !p.isAlive();
                    });
                    MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
                }
                out.println(n + " tick(s)");
            }
            case "render" -> {
                buffers.drawn = 0;
                VertexConsumer sheet = buffers.m_6299_(RenderType.m_110473_(new ResourceLocation("textures/atlas/particles.png")));
                // The partial tick is always 0, so particles draw where they were after their last
                // tick; the game interpolates between ticks.
                for (Particle p : particles) p.m_5744_(sheet, camera, 0);
                buffers.m_109911_();
                // Posted here after the particles are drawn, whereas Minecraft's level renderer
                // posts AFTER_ENTITIES before particles and AFTER_PARTICLES after them.
                MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_ENTITIES, new PoseStack()));
                out.println(buffers.drawn + " quads, " + particles.size() + " particles");
            }
            case "mods" -> {
                Screen modList = new Screen(Component.m_237113_("Mods")) { };
                // The mod list is an empty screen here; Forge's shows the mods, with a config
                // button for the selected one.
                mc.m_91152_(modList);
                if (w.length > 1 && w[1].equals("config")) {
                    ConfigScreenHandler.ConfigScreenFactory factory = ModLoadingContext.get().getExtension(ConfigScreenHandler.ConfigScreenFactory.class);
                    // The factory comes from the active loading context, so it belongs to the mod
                    // constructed last; Forge's list takes it from the selected mod's container.
                    if (factory != null) mc.m_91152_(factory.screenFunction().apply(mc, modList));
                }
                draw();
            }
            case "click" -> {
                pointer(w);
                screen().m_6375_(mouseX, mouseY, 0);
                draw();
            }
            case "release" -> {
                pointer(w);
                screen().m_6348_(mouseX, mouseY, 0);
                draw();
            }
            case "drag" -> {
                double x = mouseX, y = mouseY;
                pointer(w);
                screen().m_7979_(mouseX, mouseY, 0, mouseX - x, mouseY - y);
                draw();
            }
            case "scroll" -> {
                screen().m_6050_(mouseX, mouseY, d(w[1]));
                draw();
            }
            case "escape" -> {
                screen().m_7379_();
                draw();
            }
            case "screenshot" -> {
                screen();
                ImageIO.write(draw().image, "png", new File(w[1]));
                out.println("saved " + w[1]);
            }
            default -> {
                if (!line.startsWith("/")) throw new IllegalArgumentException("unknown host action: " + w[0]);
                try {
                    dispatcher.execute(line.substring(1), new CommandSourceStack(out));
                } catch (CommandSyntaxException e) {
                    out.println(e.getMessage());
                }
            }
        }
    }

    /** As TaCZ does on the client: the shoot event, then a straight bullet whose first block hit gets a bullet hole particle. */
    private void fire(String gunId) {
        ItemStack gun = new ItemStack(new ModernKineticGunItem());
        gun.getTag().put("GunId", gunId);
        MinecraftForge.EVENT_BUS.post(new GunShootEvent(player, gun, LogicalSide.CLIENT));
        Vec3 eye = camera.m_90583_();
        BlockHitResult hit = level.m_45547_(new ClipContext(eye, eye.m_82549_(player.m_20252_(1).m_82490_(256)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        if (hit.m_6662_() != HitResult.Type.BLOCK) {
            out.println("the bullet hit nothing");
            return;
        }
        Vec3 at = hit.m_82450_();
        BlockPos pos = hit.m_82425_();
        particles.add(new BulletHoleParticle(level, at.f_82479_, at.f_82480_, at.f_82481_, hit.m_82434_(), pos, "tacz:ammo", gunId, gunId));
        out.println("hit block " + pos.x() + " " + pos.y() + " " + pos.z() + " face " + hit.m_82434_().name().toLowerCase() + " at " + at);
    }

    private Screen screen() {
        if (mc.screen == null) throw new IllegalStateException("no screen is open");
        return mc.screen;
    }

    private void pointer(String[] w) {
        mouseX = d(w[1]);
        mouseY = d(w[2]);
    }

    /** One frame of the open screen; prints what text it drew. */
    private GuiGraphics draw() {
        if (mc.screen == null) {
            out.println("no screen is open");
            return null;
        }
        GuiGraphics gui = new GuiGraphics(mc.screen.f_96543_, mc.screen.f_96544_);
        mc.screen.m_88315_(gui, (int) mouseX, (int) mouseY, 0);
        out.println("screen " + mc.screen.getTitle().getString());
        gui.texts.forEach(out::println);
        return gui;
    }

    private static double d(String s) { return Double.parseDouble(s); }
}
