/*
 * Turns PNG or APNG bytes into full-canvas images, each with a frame delay. decode checks the
 * signature and looks for an acTL chunk, and without one it falls back to a single plain decode
 * with delay 0. Otherwise decodeAnimation walks the chunks in file order and gathers each frame's
 * compressed data under the latest fcTL. readFrameImage rebuilds that data as a standalone PNG,
 * and the decoded sub-image goes to a Canvas that draws it onto the running picture and applies
 * disposal. The Canvas is the only state carried between frames, and the caller must close every
 * returned image.
 */
package com.welraro.service.resource.texture;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

import net.minecraft.class_1011;

/**
 * APNG decoding into composed {@link class_1011} frames.
 *
 * <p>Non-animated PNGs decode as one frame with {@code delayMs == 0}.
 */
public final class ApngDecoder {

    /**
     * Compared against the start of the input, and written at the start of each rebuilt per-frame
     * PNG.
     */
    private static final byte[] PNG_SIGNATURE = new byte[] {(byte) 0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A};
    /**
     * These codes are compared with the fcTL dispose and blend bytes. Any other dispose value
     * leaves the canvas as drawn, and any other blend value replaces pixels instead of blending.
     */
    private static final int DISPOSE_BACKGROUND = 1;
    private static final int DISPOSE_PREVIOUS = 2;
    private static final int BLEND_OVER = 1;
    /**
     * FrameControl.delayMs never returns less than this, so a zero or tiny delay still gives 10 ms
     * frames.
     */
    private static final int MIN_FRAME_DELAY_MS = 10;

    private ApngDecoder() {}

    /**
     * For animated input, image covers the whole canvas; delayMs is 0 only for the single-image
     * fallback.
     */
    public record Frame(class_1011 image, int delayMs) {}

    public static List<Frame> decode(byte[] data) throws IOException {
        // Input shorter than the signature cannot hold it, so it is rejected before the comparison
        // would read past the end.
        if (data == null || data.length < PNG_SIGNATURE.length) {
            throw new IOException("Empty image data");
        }
        // Input without the signature is still handed to the image reader, which decides whether
        // it can parse it.
        if (!startsWithSignature(data)) {
            return List.of(new Frame(readImage(data), 0));
        }

        List<Chunk> chunks = readChunks(data);
        // Only the presence of acTL marks the file as animated; its frame and loop counts are not
        // read.
        if (chunks.stream().noneMatch(chunk -> chunk.isType("acTL"))) {
            return List.of(new Frame(readImage(data), 0));
        }
        List<Frame> frames = decodeAnimation(data, chunks);
        // If no fcTL carried any data, the default image is used, so a successful call returns at
        // least one frame.
        return frames.isEmpty() ? List.of(new Frame(readImage(data), 0)) : frames;
    }

    private static List<Frame> decodeAnimation(byte[] data, List<Chunk> chunks) throws IOException {
        Chunk header = chunks.stream()
                .filter(chunk -> chunk.isType("IHDR"))
                .findFirst()
                .orElseThrow(() -> new IOException("APNG missing IHDR"));
        // Each chunk that is not frame structure, such as palette or transparency chunks in PNG,
        // is copied into every rebuilt frame PNG. This lets sub-frames decode with the same colour
        // setup as the whole file.
        List<Chunk> ancillary = chunks.stream()
                .filter(chunk -> !chunk.isType("IHDR") && !chunk.isType("acTL") && !chunk.isType("fcTL")
                        && !chunk.isType("IDAT") && !chunk.isType("fdAT") && !chunk.isType("IEND"))
                .toList();
        if (header.data().length < 8) {
            throw new IOException("Truncated IHDR");
        }
        // The canvas size comes from decoding the whole file once, not from the IHDR bytes, and
        // that image is closed right away.
        int canvasWidth;
        int canvasHeight;
        try (class_1011 defaultImage = readImage(data)) {
            canvasWidth = defaultImage.method_4307();
            canvasHeight = defaultImage.method_4323();
        }
        Canvas canvas = new Canvas(canvasWidth, canvasHeight);
        List<Frame> frames = new ArrayList<>();
        ByteArrayOutputStream frameData = new ByteArrayOutputStream();
        FrameControl pending = null;

        // A frame's data follows its fcTL, so a frame is composed only when the next fcTL or the
        // end of the chunks shows its data is complete.
        try {
        for (Chunk chunk : chunks) {
            if (chunk.isType("fcTL")) {
                // An fcTL that collected no data is simply replaced by the next one and produces
                // no frame.
                if (pending != null && frameData.size() > 0) {
                    frames.add(canvas.compose(readFrameImage(header, ancillary, pending, frameData.toByteArray()), pending));
                    frameData.reset();
                }
                pending = FrameControl.parse(chunk.data());
                if (!canvas.contains(pending)) {
                    throw new IOException("fcTL region outside canvas");
                }
            } else if (chunk.isType("IDAT") && pending != null) {
                frameData.write(chunk.data());
            } else if (chunk.isType("fdAT")) {
                if (pending == null || chunk.data().length < 4) {
                    throw new IOException("Malformed fdAT chunk");
                }
                // The first four bytes of fdAT are a sequence number; the rest is image data of
                // the same form IDAT carries.
                frameData.write(chunk.data(), 4, chunk.data().length - 4);
            }
        }

        // Flushes the last frame, which has no following fcTL to trigger it.
        if (pending != null && frameData.size() > 0) {
            frames.add(canvas.compose(readFrameImage(header, ancillary, pending, frameData.toByteArray()), pending));
        }
        } catch (IOException | RuntimeException e) {
            // On failure, every image composed so far and both canvas buffers are closed before
            // the exception is rethrown.
            frames.forEach(frame -> frame.image().close());
            canvas.close();
            throw e;
        }
        canvas.close();
        return frames;
    }

    private static class_1011 readFrameImage(Chunk header, List<Chunk> ancillary, FrameControl control, byte[] frameData)
            throws IOException {
        // Copies IHDR and overwrites its first eight bytes, the big-endian width and height, with
        // the fcTL size; the other header fields stay those of the whole file. For example, a
        // 64x64 file with a 16x8 fcTL yields a 16x8 PNG.
        byte[] frameHeader = Arrays.copyOf(header.data(), header.data().length);
        ByteBuffer.wrap(frameHeader).order(ByteOrder.BIG_ENDIAN)
                .putInt(0, control.width())
                .putInt(4, control.height());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(PNG_SIGNATURE);
        writeChunk(png, "IHDR", frameHeader);
        for (Chunk chunk : ancillary) {
            writeChunk(png, chunk.type(), chunk.data());
        }
        // All IDAT and fdAT payloads of one frame are concatenated into a single IDAT chunk.
        writeChunk(png, "IDAT", frameData);
        writeChunk(png, "IEND", new byte[0]);
        return readImage(png.toByteArray());
    }

    private static class_1011 readImage(byte[] png) throws IOException {
        return class_1011.method_4309(new ByteArrayInputStream(png));
    }

    private static List<Chunk> readChunks(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        // decode has already checked the signature, so it is skipped unread.
        in.skipNBytes(PNG_SIGNATURE.length);
        List<Chunk> chunks = new ArrayList<>();

        // Each chunk is read as length, four type bytes, data, then a CRC that is read and
        // discarded. Reading stops at IEND or when fewer than four type bytes remain.
        while (in.available() > 0) {
            int length = in.readInt();
            byte[] type = in.readNBytes(4);
            if (type.length < 4) {
                break;
            }
            byte[] chunkData = in.readNBytes(length);
            in.readInt();
            String typeName = new String(type, StandardCharsets.US_ASCII);
            chunks.add(new Chunk(typeName, chunkData));
            if ("IEND".equals(typeName)) {
                break;
            }
        }
        return chunks;
    }

    private static void writeChunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        // The CRC covers the type and data but not the length, as the PNG format requires.
        out.write(ByteBuffer.allocate(8).order(ByteOrder.BIG_ENDIAN).putInt(data.length).put(typeBytes).array());
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN).putInt((int) crc.getValue()).array());
    }

    private static boolean startsWithSignature(byte[] data) {
        return Arrays.equals(data, 0, PNG_SIGNATURE.length, PNG_SIGNATURE, 0, PNG_SIGNATURE.length);
    }

    /**
     * current is the picture built up so far. previous holds a snapshot taken before a
     * dispose-previous frame, so that state can be restored afterwards.
     */
    private static final class Canvas {
        private final class_1011 current;
        private final class_1011 previous;

        Canvas(int width, int height) {
            current = transparentImage(width, height);
            previous = transparentImage(width, height);
        }

        /**
         * Long arithmetic keeps offset plus size from overflowing int. On a 100x100 canvas, x
         * offset 90 with width 10 passes, but width 11 fails, and so does zero width or height.
         */
        boolean contains(FrameControl control) {
            return control.width() > 0 && control.height() > 0
                    && control.xOffset() >= 0 && control.yOffset() >= 0
                    && (long) control.xOffset() + control.width() <= current.method_4307()
                    && (long) control.yOffset() + control.height() <= current.method_4323();
        }

        /**
         * The order matters: snapshot, draw, copy into the returned image, then dispose. The
         * returned frame therefore shows the drawn state, and disposal only changes what the next
         * frame starts from. subFrame is closed on every path.
         */
        Frame compose(class_1011 subFrame, FrameControl control) {
            try (subFrame) {
                if (control.disposeOp() == DISPOSE_PREVIOUS) {
                    copy(current, previous);
                }
                draw(subFrame, control);
                class_1011 frame = transparentImage(current.method_4307(), current.method_4323());
                copy(current, frame);
                applyDispose(control);
                return new Frame(frame, control.delayMs());
            }
        }

        private void draw(class_1011 subFrame, FrameControl control) {
            // Without blend-over, source pixels replace canvas pixels, fully transparent ones
            // included.
            boolean blend = control.blendOp() == BLEND_OVER;
            for (int y = 0; y < subFrame.method_4323(); y++) {
                for (int x = 0; x < subFrame.method_4307(); x++) {
                    int targetX = control.xOffset() + x;
                    int targetY = control.yOffset() + y;
                    if (targetX < 0 || targetY < 0 || targetX >= current.method_4307() || targetY >= current.method_4323()) {
                        continue;
                    }
                    int source = subFrame.method_61940(x, y);
                    current.method_61941(targetX, targetY, blend ? blendOver(source, current.method_61940(targetX, targetY)) : source);
                }
            }
        }

        private void applyDispose(FrameControl control) {
            switch (control.disposeOp()) {
                case DISPOSE_BACKGROUND -> clearRect(control);
                case DISPOSE_PREVIOUS -> copy(previous, current);
                default -> {
                }
            }
        }

        private void clearRect(FrameControl control) {
            for (int y = control.yOffset(); y < control.yOffset() + control.height(); y++) {
                for (int x = control.xOffset(); x < control.xOffset() + control.width(); x++) {
                    if (x >= 0 && y >= 0 && x < current.method_4307() && y < current.method_4323()) {
                        current.method_61941(x, y, 0);
                    }
                }
            }
        }

        void close() {
            current.close();
            previous.close();
        }

        /**
         * The image is filled with zero so the canvas starts fully transparent.
         */
        private static class_1011 transparentImage(int width, int height) {
            class_1011 image = new class_1011(width, height, true);
            image.method_4326(0, 0, width, height, 0);
            return image;
        }

        private static void copy(class_1011 from, class_1011 to) {
            for (int y = 0; y < from.method_4323(); y++) {
                for (int x = 0; x < from.method_4307(); x++) {
                    to.method_61941(x, y, from.method_61940(x, y));
                }
            }
        }

        /**
         * Source-over compositing with alpha in the top byte; the three lower bytes are treated
         * alike. With source alpha 128 over target alpha 255, kept = 255*127/255 = 127 and out =
         * 255. A source channel of 255 over 0 then gives 255*128/255 = 128.
         */
        private static int blendOver(int source, int target) {
            int sourceAlpha = source >>> 24 & 0xFF;
            int targetAlpha = target >>> 24 & 0xFF;
            // An opaque source or an empty target returns the source, and a transparent source
            // keeps the target. These checks also keep outAlpha from being zero in the division
            // below.
            if (sourceAlpha == 255 || targetAlpha == 0) {
                return source;
            }
            if (sourceAlpha == 0) {
                return target;
            }

            int keptAlpha = targetAlpha * (255 - sourceAlpha) / 255;
            int outAlpha = sourceAlpha + keptAlpha;
            int result = outAlpha << 24;
            for (int shift = 0; shift <= 16; shift += 8) {
                int sourceChannel = source >>> shift & 0xFF;
                int targetChannel = target >>> shift & 0xFF;
                int channel = (sourceChannel * sourceAlpha + targetChannel * keptAlpha) / outAlpha;
                result |= Math.min(255, channel) << shift;
            }
            return result;
        }
    }

    private record Chunk(String type, byte[] data) {
        boolean isType(String other) {
            return type.equals(other);
        }
    }

    private record FrameControl(
            int width,
            int height,
            int xOffset,
            int yOffset,
            int delayNumerator,
            int delayDenominator,
            int disposeOp,
            int blendOp
    ) {
        static FrameControl parse(byte[] data) throws IOException {
            // fcTL holds 26 bytes: a sequence number, four big-endian ints, two unsigned shorts,
            // then the dispose and blend bytes, read in that order.
            if (data.length < 26) {
                throw new IOException("Truncated fcTL");
            }
            ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
            buffer.getInt(); // sequence number
            return new FrameControl(
                    buffer.getInt(),
                    buffer.getInt(),
                    buffer.getInt(),
                    buffer.getInt(),
                    Short.toUnsignedInt(buffer.getShort()),
                    Short.toUnsignedInt(buffer.getShort()),
                    Byte.toUnsignedInt(buffer.get()),
                    Byte.toUnsignedInt(buffer.get())
            );
        }

        /**
         * The delay is numerator/denominator seconds, and a zero denominator is treated as 100.
         * For example, 5/0 gives 5*1000/100 = 50 ms; 1/1000 gives 1 ms, raised to 10; numerator 0
         * gives 10 ms.
         */
        int delayMs() {
            if (delayNumerator == 0) {
                return MIN_FRAME_DELAY_MS;
            }
            int denominator = delayDenominator == 0 ? 100 : delayDenominator;
            return Math.max(MIN_FRAME_DELAY_MS, delayNumerator * 1000 / denominator);
        }
    }
}
