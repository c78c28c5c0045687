/*
 * Checks that ImageOperations.resize decodes an image stream and scales it to fit inside a box
 * while keeping its aspect ratio. It does this for a standard RGB image and for a 16-bit one, and
 * expects null for bytes that are not an image.
 */
package be.lorretra.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Dimension;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

public class ImageOperationsTest {

    /**
     * Encodes the image as PNG in memory, so resize receives a real encoded stream.
     */
    private static InputStream png(BufferedImage image) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new ByteArrayInputStream(png.toByteArray());
    }

    @Test
    public void resizesIntoTheBoxKeepingTheRatio() throws Exception {
        // 200 by 100 into a 50 by 50 box: width limits, so the scale is 50/200 = 0.25 and the
        // height becomes 100 × 0.25 = 25.
        BufferedImage resized = ImageOperations.resize(png(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB)), new Dimension(50, 50));
        assertEquals(50, resized.getWidth());
        assertEquals(25, resized.getHeight());

        // a 16-bit PNG reads back as an image of custom type
        ColorModel deep = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), false, false, Transparency.OPAQUE, DataBuffer.TYPE_USHORT);
        // The source is again 200 by 100, so the expected height is again 25 despite the unusual
        // image type.
        resized = ImageOperations.resize(png(new BufferedImage(deep, deep.createCompatibleWritableRaster(200, 100), false, null)), new Dimension(50, 50));
        assertEquals(25, resized.getHeight());

        // Undecodable bytes give null rather than an exception.
        assertNull(ImageOperations.resize(new ByteArrayInputStream("no image".getBytes("UTF-8")), new Dimension(50, 50)));
    }
}
