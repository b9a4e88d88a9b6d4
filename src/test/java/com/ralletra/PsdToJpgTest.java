package com.ralletra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralletra.model.ImageConversionParams;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PsdToJpgTest {

	private static final int RED = 0xFFFF0000;
	private static final int WHITE = 0xFFFFFFFF;

	@TempDir
	Path dir;

	@Test
	void singleFileIsFittedIntoPngWithTransparencyOnWhite() throws IOException {
		Path psd = copyFixture("alpha.psd", "cover.psd");

		PsdToJpg.main(new String[] { psd.toString(), "out", "100" });

		// 200x100, left half red, right half transparent
		BufferedImage png = ImageIO.read(dir.resolve("out/cover.png").toFile());
		assertEquals(100, png.getWidth());
		assertEquals(50, png.getHeight());
		assertEquals(RED, png.getRGB(10, 10));
		assertEquals(WHITE, png.getRGB(90, 40));
	}

	@Test
	void folderConvertsPsdFilesAndSkipsUpToDatePngs() throws IOException {
		Path a = copyFixture("alpha.psd", "a.psd");
		Path b = copyFixture("opaque.psd", "b.PSD");
		String[] args = { dir.toString(), "out", "50" };

		PsdToJpg.main(args);
		Path aPng = dir.resolve("out/a.png");
		Path bPng = dir.resolve("out/b.png");
		assertFolderPngs();

		// a png as new as its psd, or newer, is left alone
		FileTime psdTime = FileTime.fromMillis(1_000_000_000_000L);
		Files.setLastModifiedTime(a, psdTime);
		Files.setLastModifiedTime(b, psdTime);
		FileTime newer = FileTime.fromMillis(psdTime.toMillis() + 1000);
		Files.setLastModifiedTime(aPng, newer);
		Files.setLastModifiedTime(bPng, psdTime);
		PsdToJpg.main(args);
		assertEquals(newer, Files.getLastModifiedTime(aPng));
		assertEquals(psdTime, Files.getLastModifiedTime(bPng));

		// an older png is written again
		FileTime older = FileTime.fromMillis(psdTime.toMillis() - 1000);
		Files.setLastModifiedTime(aPng, older);
		PsdToJpg.main(args);
		assertNotEquals(older, Files.getLastModifiedTime(aPng));
		assertEquals(psdTime, Files.getLastModifiedTime(bPng));

		// a psd that cannot be read fails the run
		Files.write(dir.resolve("c.psd"), Arrays.copyOf(Files.readAllBytes(a), 100));
		assertThrows(RuntimeException.class, () -> PsdToJpg.main(args));
	}

	@Test
	void sequentialBatchServiceConvertsFolder() throws IOException {
		copyFixture("alpha.psd", "a.psd");
		copyFixture("opaque.psd", "b.PSD");

		new BatchFolderConversionService()
				.startConversionProcess(new ImageConversionParams(List.of(dir.toString(), "out", "50")));

		assertFolderPngs();
	}

	@Test
	void missingInputFileFailsToLoad() {
		String missing = dir.resolve("missing.psd").toString();

		RuntimeException e = assertThrows(RuntimeException.class,
				() -> PsdToJpg.main(new String[] { missing, "out", "50" }));
		assertTrue(e.getMessage().startsWith("Could not load image missing.psd"));
	}

	private void assertFolderPngs() throws IOException {
		BufferedImage a = ImageIO.read(dir.resolve("out/a.png").toFile());
		assertEquals(50, a.getWidth());
		assertEquals(25, a.getHeight());
		assertEquals(WHITE, a.getRGB(45, 20));
		// 60x120, all blue
		BufferedImage b = ImageIO.read(dir.resolve("out/b.png").toFile());
		assertEquals(25, b.getWidth());
		assertEquals(50, b.getHeight());
		assertEquals(0xFF0000FF, b.getRGB(10, 10));
	}

	private Path copyFixture(String fixture, String name) throws IOException {
		Path target = dir.resolve(name);
		try (InputStream in = getClass().getResourceAsStream("/" + fixture)) {
			Files.copy(in, target);
		}
		return target;
	}
}
