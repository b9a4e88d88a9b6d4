/*
 * Each call creates a new service. A directory gets the threaded folder service, and any other
 * path, including one that does not exist, gets the single-file service, since Files.isDirectory
 * returns false for it.
 */
package com.ralletra;

import com.ralletra.service.ConversionService;

import java.nio.file.Files;
import java.nio.file.Path;

// selects the conversion service for the input path through the factory pattern
enum OperationMode {

    SINGLE_FILE {
        ConversionService getImplementationService() {
            return new SingleImageConversionService();
        }
    },

    FOLDER_THREADED {
        ConversionService getImplementationService() {
            return new BatchFolderThreadedConversionService();
        }
    };

    public static ConversionService basedOnPathType(Path inputPath) {
        return (Files.isDirectory(inputPath) ? FOLDER_THREADED : SINGLE_FILE).getImplementationService();

    }

    abstract ConversionService getImplementationService();

}
