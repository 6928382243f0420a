/*
 * Builds still PNGs with ImageIO and assembles APNG files from hand-written chunks, then checks
 * what ApngDecoder.decode returns: frame count, delays, sizes and composed pixels. Helpers copy
 * IHDR and IDAT data out of real PNGs and wrap them in animation chunks with correct lengths and
 * CRCs. Malformed input is expected to raise IOException.
 */
package com.welraro.service.resource.texture;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.CRC32;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;

class ApngDecoderTest {
    /**
     * Opaque ARGB colours, the form both setRGB writes and method_61940 results are compared in.
     */
    private static final int RED = 0xFFFF0000;
    private static final int BLUE = 0xFF0000FF;

    @Test
    void stillPngIsOneFrameWithItsPixels() throws IOException {
        List<ApngDecoder.Frame> frames = ApngDecoder.decode(png(3, 2, RED));
        assertEquals(1, frames.size());
        // A still PNG carries no frame timing, so its single frame is expected with delay 0.
        assertEquals(0, frames.getFirst().delayMs());
        assertEquals(3, frames.getFirst().image().method_4307());
        assertEquals(RED, frames.getFirst().image().method_61940(2, 1));
    }

    @Test
    void apngFramesAreComposedOnTheCanvasWithDisposal() throws IOException {
        // Frame 0 fills the 4x4 canvas red; frame 1 draws a blue 2x2 at (2,2) and is disposed to background.
        byte[] first = png(4, 4, RED);
        byte[] second = png(2, 2, BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(first, 0, 8);
        chunk(out, "IHDR", find(first, "IHDR"));
        // acTL body: frame count 2, then play count 0.
        chunk(out, "acTL", ByteBuffer.allocate(8).putInt(2).putInt(0).array());
        // Frame 0 covers the whole 4x4 canvas at 0,0, with a delay of 1/15 s and dispose op 0.
        // 1000/15 truncates to the expected 66 ms.
        chunk(out, "fcTL", fctl(0, 4, 4, 0, 0, 1, 15, 0));
        chunk(out, "IDAT", find(first, "IDAT"));
        // Frame 1 is 2x2 at offset 2,2 with dispose op 1 (background). Its delay of 1/200 s would
        // be 5 ms, yet 10 ms is expected, so short delays are expected to be raised.
        chunk(out, "fcTL", fctl(1, 2, 2, 2, 2, 1, 200, 1));
        // fdAT body: sequence number 2, following fcTL 0 and fcTL 1, then the second PNG's IDAT
        // bytes unchanged.
        chunk(out, "fdAT", ByteBuffer.allocate(4 + find(second, "IDAT").length).putInt(2).put(find(second, "IDAT")).array());
        chunk(out, "IEND", new byte[0]);

        List<ApngDecoder.Frame> frames = ApngDecoder.decode(out.toByteArray());
        assertEquals(2, frames.size());
        assertEquals(66, frames.get(0).delayMs());
        assertEquals(10, frames.get(1).delayMs());
        // Frame 1 keeps frame 0's red outside its region and shows blue inside it. Frame 0 is
        // still red at 3,3, so composing frame 1 must not alter the image already returned for
        // frame 0.
        assertEquals(RED, frames.get(1).image().method_61940(0, 0));
        assertEquals(BLUE, frames.get(1).image().method_61940(3, 3));
        assertEquals(RED, frames.get(0).image().method_61940(3, 3));
    }

    @Test
    void frameOutsideTheCanvasAndEmptyDataAreRejected() throws IOException {
        byte[] first = png(2, 2, RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(first, 0, 8);
        chunk(out, "IHDR", find(first, "IHDR"));
        chunk(out, "acTL", ByteBuffer.allocate(8).putInt(1).putInt(0).array());
        // The only frame claims 4x4 on a 2x2 canvas, which decode is expected to reject.
        chunk(out, "fcTL", fctl(0, 4, 4, 0, 0, 1, 10, 0));
        chunk(out, "IDAT", find(first, "IDAT"));
        chunk(out, "IEND", new byte[0]);
        assertThrows(IOException.class, () -> ApngDecoder.decode(out.toByteArray()));
        // Three bytes cannot even hold the 8-byte PNG signature.
        assertThrows(IOException.class, () -> ApngDecoder.decode(new byte[3]));
    }

    /**
     * Fills every pixel of a width by height ARGB image with one colour and encodes it as PNG
     * bytes.
     */
    private static byte[] png(int width, int height, int argb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, argb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * Walks the chunks after the 8-byte signature. Each chunk is a 4-byte length, a 4-byte type,
     * its data and a 4-byte CRC that is read and dropped. The data of the first chunk of the given
     * type is returned. Twelve bytes is the smallest chunk, one with empty data. An absent type
     * throws IllegalStateException.
     */
    private static byte[] find(byte[] png, String type) {
        ByteBuffer buffer = ByteBuffer.wrap(png, 8, png.length - 8);
        while (buffer.remaining() >= 12) {
            byte[] data = new byte[buffer.getInt()];
            byte[] name = new byte[4];
            buffer.get(name).get(data).getInt();
            if (new String(name, StandardCharsets.US_ASCII).equals(type)) {
                return data;
            }
        }
        throw new IllegalStateException(type);
    }

    /**
     * Lays out the 26-byte fcTL body in order. Sequence, width, height and x and y offsets are
     * ints. Delay numerator and denominator are shorts. Dispose op and blend op are bytes, with
     * blend always 0.
     */
    private static byte[] fctl(int seq, int w, int h, int x, int y, int num, int den, int dispose) {
        return ByteBuffer.allocate(26).putInt(seq).putInt(w).putInt(h).putInt(x).putInt(y)
                .putShort((short) num).putShort((short) den).put((byte) dispose).put((byte) 0).array();
    }

    /**
     * Writes one complete chunk: length, type, data, then a CRC32 over type and data only, as PNG
     * defines it. The CRC's long value is cut to int to fill four bytes.
     */
    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(12 + data.length).putInt(data.length).put(name).put(data).putInt((int) crc.getValue()).array());
    }
}
