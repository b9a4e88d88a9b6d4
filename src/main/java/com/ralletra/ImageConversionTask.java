/*
 * Converts one PSD file into a PNG in an output folder, as a Callable for a thread pool. call
 * decodes the file through its own convertPsdToPng, which hands resizing to the ImageConvertor it
 * was given, then writes the result. Read and write errors are thrown unchecked; under an
 * ExecutorService they are kept in the task's Future.
 */
package com.ralletra;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.apache.commons.io.FilenameUtils;

public class ImageConversionTask implements Callable<Void> {

    private static final String PNG = "png";

    /**
     * Set once in the constructor and only read by call.
     */
    Path psdToProcess;

    /**
     * Shared by every task of one service. ImageConvertor has no fields, so concurrent
     * calls share no state.
     */
    ImageConvertor imageConvertor;

    Path outputFolderPath;

    int maxDimensionPx;

    public ImageConversionTask(Path psdToProcess, Path outputFolderPath, int maxDimensionPx, ImageConvertor imageConvertor) {
        this.psdToProcess = psdToProcess;
        this.outputFolderPath = outputFolderPath;
        this.maxDimensionPx = maxDimensionPx;
        this.imageConvertor = imageConvertor;
    }

    @Override
    public Void call() {

        BufferedImage pngOutput = convertPsdToPng(psdToProcess, maxDimensionPx);

        // For example, "scan.psd" becomes "scan.png"; ImageIO.write replaces any existing file of
        // that name.
        String outputPngFileName = FilenameUtils.removeExtension(psdToProcess.getFileName().toString()) + "." + PNG;

        try {
            ImageIO.write(pngOutput, PNG, outputFolderPath.resolve(outputPngFileName).toFile());
        } catch (IOException e) {
            throw new RuntimeException("ImageIO could not write the png image " + outputPngFileName, e);
        }

        // A Callable<Void> can only return null.
        return null;
    }

    protected BufferedImage convertPsdToPng(Path inputPsdFile, int maxDimensionPx) {
        try (InputStream inputStream = Files.newInputStream(inputPsdFile)) {
            BufferedImage inputBufferedImg = ImageIO.read(inputStream);
            return imageConvertor.convertPsdToPng(inputBufferedImg, maxDimensionPx);
        } catch (IOException e) {
            throw new RuntimeException("Could not load image " + inputPsdFile.getFileName() + " with ImageIO");
        }
    }

}
