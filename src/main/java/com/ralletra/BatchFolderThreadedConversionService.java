package com.ralletra;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javafx.util.Pair;

/**
 * Selects files the same way as the parent but converts them in a fixed pool with one thread per
 * available processor.
 */
public class BatchFolderThreadedConversionService extends BatchFolderConversionService {

    @Override
    protected Pair<Integer, Integer> convertPsdFilesToPng(Path inputFolderPath, Path outputFolderPath,
                                                          int maxDimensionPx) {
        int convertedImages = 0;
        List<Pair<Path, Path>> psdPngPairs = prepareListOfFilesForConversion(inputFolderPath, outputFolderPath);

        // Sorting by psd name makes tasks get submitted in name order. Their completion order can
        // still vary.
        psdPngPairs.sort(Comparator.comparing(psdPngPair ->psdPngPair.getKey().getFileName().toString()));

        int threads = Runtime.getRuntime().availableProcessors();

		// using pool for running tasks in parallel
        ExecutorService service = Executors.newFixedThreadPool(threads);

        List<ImageConversionTask> conversionTasks = new ArrayList<>(psdPngPairs.size());

		for (Pair<Path, Path> psdPngPair : psdPngPairs) {
            if (pngNotExistOrOlderThanPsd(psdPngPair.getKey(), psdPngPair.getValue())) {
                conversionTasks.add(new ImageConversionTask(psdPngPair.getKey(),
                        outputFolderPath, maxDimensionPx, getImageConvertor()));
                // Counted when the task is queued.
                convertedImages++;
            }
        }


        List<Future<Void>> results;
        try {
            // invokeAll blocks until every task has returned or thrown. A task's failure stays in
            // its returned Future until it is read below.
            results = service.invokeAll(conversionTasks);
        } catch (InterruptedException e) {
            throw new RuntimeException("parallel processing failed", e);
        }

		// waiting for the pool to finish before continuing
		try {
            // All tasks are done by now, so shutdown only releases the threads and the wait
            // returns at once.
            service.shutdown();
            service.awaitTermination(60, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            throw new RuntimeException("parallel processing failed", e);
        }

        // Like the sequential run, a failed read or write ends the run by throwing.
        for (Future<Void> result : results) {
            try {
                result.get();
            } catch (InterruptedException | ExecutionException e) {
                throw new RuntimeException("parallel processing failed", e);
            }
        }

        return new Pair<>(convertedImages, psdPngPairs.size());
    }

}
