/*
 * Converts the PSD files in a folder into PNGs in an output folder, skipping any PSD whose PNG is
 * already at least as new. startConversionProcess resolves and creates the output folder, then
 * calls convertPsdFilesToPng, which gets PSD/PNG pairs from prepareListOfFilesForConversion and
 * converts each pair that pngNotExistOrOlderThanPsd accepts. It then prints the counts and the
 * runtime. Subclasses may override convertPsdFilesToPng, and any failure is rethrown as a
 * RuntimeException that ends the run.
 */
package com.ralletra;

import com.ralletra.model.ImageConversionParams;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javafx.util.Pair;

import javax.imageio.ImageIO;

import org.apache.commons.io.FilenameUtils;

public class BatchFolderConversionService extends AbstractConversionService {

	@Override
	public void startConversionProcess(ImageConversionParams conversionParams) {
		long start = System.currentTimeMillis();

		Path inputFolderPath = conversionParams.getInputPath();
		Path outputFolderPath;
		// A relative output path is taken relative to the input folder, e.g. input /data/art with
		// output "png" gives /data/art/png.
		if (conversionParams.getOutputPath().isAbsolute())
			outputFolderPath = conversionParams.getOutputPath();
		else
			outputFolderPath = inputFolderPath.resolve(conversionParams.getOutputPath());

		int maxDimensionPx = conversionParams.getMaxDimensionsPx();

		try {
			// createDirectories also succeeds when the folder already exists, and it must run
			// before the PNG listing, because newDirectoryStream on a missing folder throws.
			Files.createDirectories(outputFolderPath);
		} catch (IOException e) {
			throw new RuntimeException("Could not create output folder " + outputFolderPath.getFileName() + " at "
					+ inputFolderPath.normalize().toString(), e);
		}

		Pair<Integer, Integer> conversionResult =
				convertPsdFilesToPng(inputFolderPath, outputFolderPath, maxDimensionPx);

		System.out.println(conversionResult.getKey() + " qualifying images out of " + conversionResult.getValue()
				+ " were processed.");

		// Total time the conversion took to complete
		long duration = System.currentTimeMillis() - start;
		System.out.println("Total runtime was " + duration + " milliseconds");

	}

	protected Pair<Integer, Integer> convertPsdFilesToPng(Path inputFolderPath, Path outputFolderPath,
			int maxDimensionPx) {
		int convertedImages = 0;

		Collection<Pair<Path,Path>> psdPngPairs =
                prepareListOfFilesForConversion(inputFolderPath, outputFolderPath);

		for (Pair<Path, Path> psdPngPair : psdPngPairs) {
			Path inputPsdFile = psdPngPair.getKey();
			Path outputPngFile = psdPngPair.getValue();
			if (pngNotExistOrOlderThanPsd(inputPsdFile, outputPngFile)) {
				BufferedImage pngOutput = convertPsdToPng(inputPsdFile, maxDimensionPx);

				// The output name is the PSD's base name plus ".png", so "cover.PSD" becomes
				// "cover.png" inside the output folder.
				String outputFileName = FilenameUtils.removeExtension(inputPsdFile.getFileName().toString());
				try {
					ImageIO.write(pngOutput, "png", outputFolderPath.resolve(outputFileName + ".png").toFile());
					convertedImages++;
				} catch (IOException e) {
					throw new RuntimeException("ImageIO could not write the png image " + outputFileName, e);
				}
			}
		}

		// The value counts every PSD listed, and the key counts only written PNGs; e.g. 5 PSDs
		// where 3 PNGs are already newer give (2, 5).
		return new Pair<>(convertedImages, psdPngPairs.size());
	}

    protected List<Pair<Path,Path>> prepareListOfFilesForConversion(Path inputFolderPath, Path outputFolderPath) {
        // load all psd files of the input directory to a list
        List<Path> inputPsdFiles = getFilesOfFileTypeInPath(inputFolderPath, "*.{psd,PSD}");
        // key - file name without extension, value - full path of the psd file
        Map<String, Path> inputPsdFilesByName = mapFilesByFileName(inputPsdFiles);

        // load all png files of the output directory to a list
        List<Path> outputPngFiles = getFilesOfFileTypeInPath(outputFolderPath, "*.{png,PNG}");
        // key - file name without extension, value - full path of the png file
        Map<String, Path> outputPngFilesByName = mapFilesByFileName(outputPngFiles);

        // for each input psd file, try to find the output png file (null if none)
        return pairPsdWithPng(inputPsdFilesByName, outputPngFilesByName);
    }

    /**
     * Collectors.toMap throws IllegalStateException on a duplicate key, so "a.psd" and "a.PSD" in
     * one folder make the listing fail.
     */
    protected Map<String, Path> mapFilesByFileName(Collection<Path> inputFiles) {
        return inputFiles.stream().collect(
                Collectors.toMap(psdFile ->
                        FilenameUtils.removeExtension(psdFile.getFileName().toString()), Function.identity()));
    }

    /**
     * Lists only direct entries of the folder whose names match the glob; the result is collected
     * before the stream is closed.
     */
    protected List<Path> getFilesOfFileTypeInPath(Path inputFolderPath, String glob) {
        try (DirectoryStream<Path> fileStream = Files.newDirectoryStream(inputFolderPath, glob)) {
            return StreamSupport.stream(fileStream.spliterator(), false).collect(Collectors.toList());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The PNG side is null when the output folder has no PNG with the same base name; the order
     * follows the map's iteration, not the file names.
     */
    protected List<Pair<Path,Path>> pairPsdWithPng(Map<String, Path> inputPsdFiles, Map<String, Path> outputPngFiles) {
        return inputPsdFiles.entrySet().stream().map(inputPsdEntry->{
            Path inputPsdFile = inputPsdEntry.getValue();
            Path outputPngFile = outputPngFiles.get(inputPsdEntry.getKey());
            return new Pair<>(inputPsdFile,outputPngFile);
        }).collect(Collectors.toList());
    }

    /**
     * A missing PNG (null) always qualifies; otherwise only a PNG modified strictly earlier than
     * its PSD does, so equal times skip the file.
     */
    protected boolean pngNotExistOrOlderThanPsd(Path inputPsdFile, Path outputPngFile) {
        if (outputPngFile != null)
            try {
                Instant inputPsdFileModifiedOn = Files.getLastModifiedTime(inputPsdFile).toInstant();
                Instant outputPngFileModifiedOn = Files.getLastModifiedTime(outputPngFile).toInstant();
                return outputPngFileModifiedOn.isBefore(inputPsdFileModifiedOn);
            } catch (IOException e) {
                throw new RuntimeException("Could not check modifiedOn", e);
            }
        else
            return true;
    }
}
