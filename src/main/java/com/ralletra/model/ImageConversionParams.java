/*
 * Holds one image conversion's input path, output path and pixel limit, parsed from a string list
 * in the constructor and then read through getters.
 */
package com.ralletra.model;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

public class ImageConversionParams {

    private Path inputPath;

    private Path outputPath;

    private int maxDimensionsPx;

    public Path getInputPath() {
        return inputPath;
    }

    public Path getOutputPath() {
        return outputPath;
    }

    public int getMaxDimensionsPx() {
        return maxDimensionsPx;
    }

    // Expects the parameters in order: input path, output path, max dimensions in pixels
    public ImageConversionParams(List<String> parameters) {
        inputPath = Paths.get(parameters.get(0));
        outputPath = Paths.get(parameters.get(1));
        // A non-integer third entry throws NumberFormatException, a list shorter than three throws
        // IndexOutOfBoundsException, and any extra entries are ignored.
        maxDimensionsPx = Integer.parseInt(parameters.get(2));
    }
}
