/*
 * Converts one PSD file into a PNG named after it, in an output folder, with no timestamp check,
 * so an existing PNG is always rewritten. It reuses the inherited convertPsdToPng and throws a
 * RuntimeException on any failure.
 */
package com.ralletra;

import com.ralletra.model.ImageConversionParams;
import com.ralletra.service.ConversionService;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.apache.commons.io.FilenameUtils;

public class SingleImageConversionService extends AbstractConversionService implements ConversionService {

    @Override
    public void startConversionProcess(ImageConversionParams conversionParams) {
        Path fileToConvert = conversionParams.getInputPath();

        Path outputFolderPath;
        if (conversionParams.getOutputPath().isAbsolute())
            outputFolderPath = conversionParams.getOutputPath();
        else
            outputFolderPath = fileToConvert.toAbsolutePath().getParent().resolve(conversionParams.getOutputPath());

        int maxDimensionPx = conversionParams.getMaxDimensionsPx();

        try {
            Files.createDirectories(outputFolderPath);
        } catch (IOException e) {
            throw new RuntimeException("Could not create output folder " + outputFolderPath.getFileName() + " at "
                    + fileToConvert.normalize().toString(), e);
        }

        BufferedImage pngOutput = convertPsdToPng(fileToConvert, maxDimensionPx);

        String outputFileName = FilenameUtils.removeExtension(fileToConvert.getFileName().toString());

        try {
            ImageIO.write(pngOutput, "png", outputFolderPath.resolve(outputFileName + ".png").toFile());
        } catch (IOException e) {
            throw new RuntimeException("ImageIO could not write the png image " + outputFileName, e);
        }
    }
}
