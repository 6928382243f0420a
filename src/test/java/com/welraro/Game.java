package com.welraro;

import static java.nio.charset.StandardCharsets.UTF_8;

import host.HostRunner;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/**
 * The program as the host starts it (entrypoint from fabric.mod.json, stand-in client, local servers), once per
 * test JVM, in a working folder of its own; {@link #run} feeds it host-runner lines and returns what the mod showed.
 */
public final class Game {
    private Game() {
    }

    public static synchronized void start() {
        try {
            if (!started) {
                try (Stream<Path> files = Files.exists(Path.of("welraro")) ? Files.walk(Path.of("welraro")) : Stream.empty()) {
                    files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
                }
                started = true;
            }
            HostRunner.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean started;

    /** Runs the lines (host runner syntax) and returns the printed lines, without the echoed input. */
    public static synchronized List<String> run(String... lines) {
        start();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        HostRunner.out = new PrintStream(buffer, true, UTF_8);
        try {
            for (String line : lines) {
                HostRunner.line(line);
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        } finally {
            HostRunner.out = System.out;
        }
        return buffer.toString(UTF_8).lines().filter(line -> !line.startsWith("> ")).toList();
    }
}
