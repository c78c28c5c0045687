/*
 * Scales an encoded image to fit inside a target size while keeping its aspect ratio, using
 * bilinear interpolation.
 */
package be.lorretra.graphics;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class ImageOperations {
    public static BufferedImage resize(InputStream inputStream, Dimension targetDimension) throws IOException {

        // reads input image
        BufferedImage image = ImageIO.read(inputStream);
        // ImageIO returns null when no reader recognises the format, so callers get null rather
        // than an exception.
        if (image == null) {
            return null;
        }

        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();

        double scaleX = (double)targetDimension.width / imageWidth;
        double scaleY = (double)targetDimension.height / imageHeight;
        // Taking the smaller factor makes both sides fit: 800x600 into 200x200 gives 0.25 and
        // 0.33, so 0.25 and a 200x150 result. Targets larger than the image enlarge it.
        double scale = Math.min(scaleX,scaleY);

        AffineTransform scaleTransform = AffineTransform.getScaleInstance(scale, scale);
        AffineTransformOp bilinearScaleOp = new AffineTransformOp(scaleTransform, AffineTransformOp.TYPE_BILINEAR);

        // At least one pixel per side, since truncation can reach zero for very thin images.
        int width = Math.max(1, (int) (scale * imageWidth));
        int height = Math.max(1, (int) (scale * imageHeight));
        // images of custom type, such as 16-bit PNGs, are scaled into 8-bit ARGB
        int type = image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : image.getType();

        return bilinearScaleOp.filter(image, new BufferedImage(width, height, type));
    }
}
