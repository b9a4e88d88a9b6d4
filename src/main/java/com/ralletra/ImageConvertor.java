/*
 * Shrinks a decoded image to fit a square of maxDimensionPx and flattens it onto white, giving an
 * opaque RGB image. It has no fields.
 */
package com.ralletra;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import net.coobird.thumbnailator.Thumbnailator;

public class ImageConvertor {
	protected BufferedImage convertPsdToPng(BufferedImage psdImage, int maxDimensionPx) {
		// The aspect ratio is kept, so a 4000×2000 image with a limit of 1000 becomes 1000×500.
		BufferedImage thumbnailWithAlpha = Thumbnailator.createThumbnail(psdImage, maxDimensionPx, maxDimensionPx);

		// Image without alpha channel
		BufferedImage thumbnailWithoutAlpha = new BufferedImage(thumbnailWithAlpha.getWidth(),
				thumbnailWithAlpha.getHeight(), BufferedImage.TYPE_INT_RGB);

		// transparent areas are painted over a white background
		Graphics2D g2d = thumbnailWithoutAlpha.createGraphics();
		g2d.setColor(Color.WHITE);
		// The fill must come before drawImage: a fresh TYPE_INT_RGB buffer starts black, so
		// transparent pixels would otherwise turn black.
		g2d.fillRect(0, 0, thumbnailWithoutAlpha.getWidth(), thumbnailWithoutAlpha.getHeight());
		g2d.drawImage(thumbnailWithAlpha, 0, 0, null);
		g2d.dispose();

		return thumbnailWithoutAlpha;
	}

}
