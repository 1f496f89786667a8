// Stand-in for the game's start: applies the mods' mixins through Mixin, then runs the game from classes loaded through its transformer.
package net.minecraft.client.main;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinService;
import org.spongepowered.asm.service.MixinServiceAbstract;

public class Main {
    /** Under surefire the class path's loader, under mvn exec:java the project's own. */
    private static final ClassLoader PARENT = Main.class.getClassLoader();
    /** Each game class transformed once per JVM; every start defines them anew from these bytes. */
    private static final Map<String, byte[]> CLASSES = new ConcurrentHashMap<>();
    private static IMixinTransformer transformer;
    private static Path modRoot;

    /**
     * Unlike Minecraft's Main, which parses launch options and opens a window, this hands standard
     * input and output to the game, which reads host actions from one and prints to the other.
     */
    public static void main(String[] args) throws Exception {
        run(args, System.in, System.out);
    }

    /** One start of the game, in a class loader of its own, so each start begins with fresh game and mod state. */
    public static void run(String[] args, InputStream in, PrintStream out) throws Exception {
        bootstrap();
        try {
            new GameLoader().loadClass("net.minecraft.client.main.Game")
                    .getMethod("run", String[].class, Path.class, InputStream.class, PrintStream.class)
                    .invoke(null, args, modRoot, in, out);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception cause ? cause : e;
        }
    }

    /** As Forge's launcher does: Mixin with the client side and the mod's mixin configs (found beside its mods.toml). */
    private static synchronized void bootstrap() throws Exception {
        if (transformer != null) return;
        modRoot = Path.of(PARENT.getResource("META-INF/mods.toml").toURI()).getParent().getParent();
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        try (Stream<Path> files = Files.list(modRoot)) {
            files.map(f -> f.getFileName().toString()).filter(n -> n.endsWith(".mixins.json")).forEach(Mixins::addConfiguration);
        }
        transformer = ((Service) MixinService.getService()).createTransformer();
    }

    private static byte[] read(String className) throws ClassNotFoundException {
        try (InputStream in = PARENT.getResourceAsStream(className.replace('.', '/') + ".class")) {
            if (in == null) throw new ClassNotFoundException(className);
            return in.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(className, e);
        }
    }

    /** Defines the game's and the mod's classes itself, through the transformer; everything else comes from the parent. */
    private static final class GameLoader extends ClassLoader {
        GameLoader() { super(PARENT); }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if (!name.matches("(net\\.minecraft|net\\.minecraftforge|com\\.mojang|com\\.tacz|org\\.obtador)\\..*")
                    || name.startsWith(Main.class.getName())) {
                return super.loadClass(name, resolve);
            }
            synchronized (getClassLoadingLock(name)) {
                Class<?> c = findLoadedClass(name);
                if (c != null) return c;
                byte[] bytes = CLASSES.get(name);
                if (bytes == null) {
                    bytes = transformer.transformClassBytes(name, name, read(name));
                    CLASSES.put(name, bytes);
                }
                return defineClass(name, bytes, 0, bytes.length);
            }
        }
    }

    /** The Mixin service of this start: reads classes and resources from the parent, and holds Mixin's global properties. */
    public static final class Service extends MixinServiceAbstract implements IClassBytecodeProvider, IGlobalPropertyService {
        private final Map<IPropertyKey, Object> properties = new HashMap<>();

        private record Key(String name) implements IPropertyKey {}

        IMixinTransformer createTransformer() { return getInternal(IMixinTransformerFactory.class).createTransformer(); }

        @Override public String getName() { return "bulletholes stand-in game"; }
        @Override public boolean isValid() { return true; }
        @Override public MixinEnvironment.Phase getInitialPhase() { return MixinEnvironment.Phase.DEFAULT; }
        @Override public IClassProvider getClassProvider() { return null; }
        @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
        @Override public ITransformerProvider getTransformerProvider() { return null; }
        @Override public IClassTracker getClassTracker() { return null; }
        @Override public IMixinAuditTrail getAuditTrail() { return null; }
        @Override public Collection<String> getPlatformAgents() { return List.of(); }
        @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
        @Override public InputStream getResourceAsStream(String name) { return PARENT.getResourceAsStream(name); }

        @Override public ClassNode getClassNode(String name) throws ClassNotFoundException { return getClassNode(name, true, 0); }
        @Override public ClassNode getClassNode(String name, boolean transform) throws ClassNotFoundException { return getClassNode(name, transform, 0); }

        @Override
        public ClassNode getClassNode(String name, boolean transform, int flags) throws ClassNotFoundException {
            ClassNode node = new ClassNode();
            new ClassReader(read(name.replace('/', '.'))).accept(node, flags);
            return node;
        }

        @Override public IPropertyKey resolveKey(String name) { return new Key(name); }
        @Override public void setProperty(IPropertyKey key, Object value) { properties.put(key, value); }

        @SuppressWarnings("unchecked")
        @Override public <T> T getProperty(IPropertyKey key) { return (T) properties.get(key); }

        @SuppressWarnings("unchecked")
        @Override public <T> T getProperty(IPropertyKey key, T defaultValue) { return (T) properties.getOrDefault(key, defaultValue); }

        @Override
        public String getPropertyString(IPropertyKey key, String defaultValue) {
            Object value = properties.get(key);
            return value != null ? value.toString() : defaultValue;
        }
    }
}
