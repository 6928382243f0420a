// Stand-in for Minecraft's MinecraftClient (class_310): one settable instance whose state a runner fills; queued tasks run when the runner calls method_5383.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.Nullable;

public class class_310 implements Executor {
    private static final class_310 INSTANCE = new class_310();

    @Nullable public class_746 field_1724;
    @Nullable public class_638 field_1687;
    @Nullable public class_437 field_1755;
    @Nullable public class_636 field_1761 = new class_636();
    public final class_315 field_1690 = new class_315();
    public class_327 field_1772;
    public class_329 field_1705;
    public final class_757 field_1773 = new class_757();
    public final class_309 field_1774 = new class_309();
    private final class_1041 window = new class_1041();
    private final class_1144 soundManager = new class_1144();
    private final class_1071 skinProvider = new class_1071();
    private final class_3300 resourceManager = new class_3300() { };
    public class_1060 textureManager;
    public class_7497 apiServices;
    @Nullable public class_642 currentServerEntry;
    /**
     * Tick progress is fixed at 1 here; in the game it moves between 0 and 1 within each tick.
     */
    public class_9779 renderTickCounter = ignoreFreeze -> 1.0F;
    public class_320 session = new class_320("Player", UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8)));
    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public static boolean method_1498() {
        return true;
    }

    /** Like the game: the old screen is removed, the new one is initialised at the window's scaled size. */
    public void method_1507(@Nullable class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, window.method_4486(), window.method_4502());
    }

    public boolean method_18854() {
        return Thread.currentThread() == thread;
    }

    @Override
    public void execute(Runnable task) {
        if (method_18854()) task.run();
        else tasks.add(task);
    }

    public void method_18858(Runnable task) {
        tasks.add(task);
    }

    public void method_5383() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }

    public class_9779 method_61966() {
        return renderTickCounter;
    }

    public class_320 method_1548() {
        return session;
    }

    public class_1041 method_22683() {
        return window;
    }

    public class_1144 method_1483() {
        return soundManager;
    }

    public class_1060 method_1531() {
        return textureManager;
    }

    public class_3300 method_1478() {
        return resourceManager;
    }

    public class_1071 method_1582() {
        return skinProvider;
    }

    public class_7497 method_73361() {
        return apiServices;
    }

    @Nullable
    public class_642 method_1558() {
        return currentServerEntry;
    }

    public int method_47599() {
        // Always 60 here; the game reports the frame rate it measured.
        return 60;
    }

    public void method_1574() {
    }
}
