package be.lorretra.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

public class ImageOperationsTest {

    @Test
    public void resizesIntoTheBoxKeepingTheRatio() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", png);

        BufferedImage resized = ImageOperations.resize(new ByteArrayInputStream(png.toByteArray()), new Dimension(50, 50));
        assertEquals(50, resized.getWidth());
        assertEquals(25, resized.getHeight());

        assertNull(ImageOperations.resize(new ByteArrayInputStream("no image".getBytes("UTF-8")), new Dimension(50, 50)));
    }
}
