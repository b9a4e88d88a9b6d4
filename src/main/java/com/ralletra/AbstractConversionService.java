/*
 * Base class for the conversion services: each instance builds one ImageConvertor in its
 * constructor and exposes it through getImageConvertor. Subclasses supply startConversionProcess
 * and reuse convertPsdToPng, which decodes a file with ImageIO and passes the image and size limit
 * to that convertor.
 */
package com.ralletra;

import com.ralletra.model.ImageConversionParams;
import com.ralletra.service.ConversionService;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

public abstract class AbstractConversionService implements ConversionService {
	private final ImageConvertor imageConvertor;

	public AbstractConversionService() {
		this.imageConvertor = new ImageConvertor();
	}

	@Override
	public abstract void startConversionProcess(ImageConversionParams conversionParams);

	public ImageConvertor getImageConvertor() {
		return imageConvertor;
	}

	/**
	 * try-with-resources closes the stream whether decoding succeeds or fails; an open or read
	 * error becomes an unchecked RuntimeException naming the file.
	 */
	protected BufferedImage convertPsdToPng(Path inputPsdFile, int maxDimensionPx) {
		try (InputStream inputStream = Files.newInputStream(inputPsdFile)) {
			BufferedImage inputBufferedImg = ImageIO.read(inputStream);
			return imageConvertor.convertPsdToPng(inputBufferedImg, maxDimensionPx);
		} catch (IOException e) {
			throw new RuntimeException("Could not load image " + inputPsdFile.getFileName() + " with ImageIO");
		}
	}

}
