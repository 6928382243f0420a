package com.welraro.util.general;

import com.welraro.constant.ColorInteger;
import com.welraro.util.text.TextBlock;

import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import net.minecraft.class_1109;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_3414;
import net.minecraft.class_437;
import net.minecraft.class_746;

/**
 * Short access to the client, and chat output. Messages go to the chat hud on the client thread;
 * feedback, errors and successes carry the mod prefix, raw messages do not.
 */
public final class McUtils {
    private static final class_2561 PREFIX = class_2561.method_43470("[Welraro] ").method_54663(ColorInteger.WELRARO);

    private McUtils() {
    }

    public static class_310 getMinecraft() {
        return class_310.method_1551();
    }

    public static class_746 getPlayer() {
        return getMinecraft().field_1724;
    }

    public static class_327 getTextRenderer() {
        return getMinecraft().field_1772;
    }

    /** Runs now when on the client thread, else queues the task there. */
    public static void execute(Runnable runnable) {
        getMinecraft().execute(runnable);
    }

    /** Runs on the client thread and waits for the result. */
    public static <T> T execute(Supplier<T> supplier) {
        if (getMinecraft().method_18854()) return supplier.get();
        return CompletableFuture.supplyAsync(supplier, getMinecraft()).join();
    }

    /** Opens the screen on the next client task, so a closing chat screen does not replace it. */
    public static void setScreen(class_437 screen) {
        getMinecraft().method_18858(() -> getMinecraft().method_1507(screen));
    }

    public static void playSound(class_3414 sound, float volume, float pitch) {
        execute(() -> {
            getMinecraft().method_1483().method_4873(class_1109.method_4757(sound, pitch, volume));
        });
    }

    /** Sends a command as typed in chat (so client commands run too); a leading "/" is dropped. */
    public static void sendCommand(String command, Object... args) {
        String formatted = args.length == 0 ? command : String.format(command, args);
        String line = formatted.startsWith("/") ? formatted.substring(1) : formatted;
        execute(() -> {
            if (getPlayer() != null) getPlayer().field_3944.method_45730(line);
        });
    }

    public static void sendRaw(class_2561 text) {
        execute(() -> {
            getMinecraft().field_1705.method_1743().method_1812(text);
        });
    }

    public static void sendRaw(TextBlock block) {
        sendRaw(block.toText());
    }

    public static void sendFeedback(class_2561 text) {
        sendRaw(class_2561.method_43473().method_10852(PREFIX).method_10852(text));
    }

    public static void sendFeedback(String text) {
        sendFeedback(class_2561.method_43470(text));
    }

    public static void sendFeedback(TextBlock block) {
        sendFeedback(block.toText());
    }

    public static void sendError(class_2561 text) {
        sendFeedback(class_2561.method_43473().method_10852(text).method_54663(ColorInteger.RED));
    }

    public static void sendError(String text) {
        sendError(class_2561.method_43470(text));
    }

    public static void sendSuccess(String text) {
        sendFeedback(class_2561.method_43470(text).method_54663(ColorInteger.GREEN));
    }

    public static String getClipboard() {
        return getMinecraft().field_1774.method_1460();
    }

    public static void setClipboard(String text) {
        getMinecraft().field_1774.method_1455(text);
    }

    public static boolean hasControlDown() {
        return class_437.method_25441();
    }

    public static boolean hasShiftDown() {
        return class_437.method_25442();
    }
}
