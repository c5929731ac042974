package unnamed;

import java.awt.image.BufferedImage;

/**
 * Draws a BitMatrix as an image, one pixel per module: set modules black, the others white.
 */
public final class MatrixToImageWriter {

	private MatrixToImageWriter() {
	}

	public static BufferedImage toBufferedImage(BitMatrix matrix) {
		BufferedImage image = new BufferedImage(matrix.width, matrix.height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < matrix.height; y++) {
			for (int x = 0; x < matrix.width; x++) {
				image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		return image;
	}
}
