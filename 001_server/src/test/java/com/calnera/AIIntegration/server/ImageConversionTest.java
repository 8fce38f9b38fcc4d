/*
 * Checks CommonImageConverterRemoteExec.convertAndCheckinSameObject end to end. Files checked into
 * the generic format of an Image Holder are converted and checked back into each mx* format of
 * that same object. The first test uses Java's own image handling and checks the size, PNG
 * signature and pixel colours of every result, plus the error for a file that is not an image. The
 * second configures an external utility through three admin properties, using a shell script that
 * logs its arguments, and checks its resize arguments and its timeout error. convert builds the
 * Oid/Format/File maps the converter takes, and checkout reads one result back.
 */
package com.calnera.AIIntegration.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calnera.AIIntegration.server.fcs.CommonImageConverterRemoteExec;
import com.calnera.apps.domain.DomainObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import matrix.db.BusinessObject;
import matrix.db.Context;

import org.junit.Before;
import org.junit.Test;

/** The public call that host code makes: CommonImageConverterRemoteExec on the stand-in, Java's own converter. */
public class ImageConversionTest {

	static {
		// Set in a static block, so it is in place before any test creates images; BufferedImage
		// and ImageIO then work without a display.
		System.setProperty("java.awt.headless", "true");
	}

	/** mx* formats of the Image Holder policy and their mxImageSize (0 = original size). */
	private static final String[] FORMATS = { "mxImage", "mxThumbnailImage", "mxSmallImage", "mxMediumImage", "mxLargeImage" };
	/**
	 * Paired with FORMATS by index. Every source is 400x200, so each output must be twice its
	 * height in width, for example 84x42 for mxThumbnailImage.
	 */
	private static final int[] HEIGHTS = { 200, 42, 64, 150, 480 };

	private Context context;
	private File dir;
	/**
	 * JUnit builds a new instance for each test, so every test starts with .png and only the
	 * utility test switches to .gif.
	 */
	private String extension = ".png";

	/** An Image Holder object whose "generic" format holds the given files of dir, converted to the extension. */
	private DomainObject convert(String name, String... files) throws Exception {
		DomainObject object = DomainObject.newInstance(context, new BusinessObject("Image Holder", name, "-", "eService Production"));
		object.create(context, "Image Holder");
		// One raw map per file, and all of them carry the same object id, because the files share
		// one object.
		List list = new ArrayList();
		for (String file : files) {
			// Each file is checked in from dir into the generic format before any conversion
			// starts.
			object.checkinFile(context, false, true, "localhost", "generic", file, dir.getPath());
			HashMap entry = new HashMap();
			entry.put("Oid", object.getObjectId(context));
			entry.put("Format", "generic");
			entry.put("File", file);
			list.add(entry);
		}
		try {
			// The object is both source and target: the converted files are checked into its other
			// formats.
			CommonImageConverterRemoteExec.convertAndCheckinSameObject(context, "http://localhost:8080", list, "", extension);
		} catch (Exception e) {
			// the failed object keeps its files and gets no converted ones
			assertEquals(e.toString(), Arrays.asList(new matrix.db.File(files[0], "generic")), object.getFiles(context));
			// Rethrown after the check, so a test that expects a failure still sees the
			// converter's own message.
			throw e;
		}
		return object;
	}

	private BufferedImage checkout(DomainObject object, String format, String file) throws Exception {
		File out = new File(dir, format);
		// The file is checked out into a folder named after its format; the first test later reads
		// that path directly.
		object.checkoutFile(context, false, format, file, out.getPath());
		byte[] bytes = Files.readAllBytes(new File(out, file).toPath());
		// The first four bytes must be the PNG signature, which shows the output really is PNG and
		// not just named .png.
		assertArrayEquals(format + " " + file, new byte[] { (byte) 0x89, 'P', 'N', 'G' }, Arrays.copyOf(bytes, 4));
		return ImageIO.read(new File(out, file));
	}

	@Before
	public void connect() throws Exception {
		context = new Context("");
		context.setUser("designer");
		context.setPassword("secret");
		context.setLanguage("en");
		context.connect();
	}

	@Test
	public void imagesAreConvertedToEachPolicyFormatAndCheckedIn() throws Exception {
		dir = Files.createTempDirectory("images").toFile();
		// One source is a half-red, half-transparent ARGB PNG and the other a fully blue RGB JPEG,
		// both 400x200, so the test covers alpha and a lossy source.
		BufferedImage png = new BufferedImage(400, 200, BufferedImage.TYPE_INT_ARGB), jpg = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = png.createGraphics();
		g.setColor(Color.RED);
		// Only the left 200 columns are painted, so the right half of the PNG stays fully
		// transparent.
		g.fillRect(0, 0, 200, 200);
		g = jpg.createGraphics();
		g.setColor(Color.BLUE);
		g.fillRect(0, 0, 400, 200);
		ImageIO.write(png, "png", new File(dir, "design.png"));
		ImageIO.write(jpg, "jpg", new File(dir, "photo.jpg"));

		DomainObject object = convert("images", "design.png", "photo.jpg");
		for (int i = 0; i < FORMATS.length; i++) {
			for (String base : new String[] { "design", "photo" }) {
				BufferedImage image = checkout(object, FORMATS[i], base + ".png");
				// Width and height are compared as one string, for example 300x150 for
				// mxMediumImage, so a wrong aspect ratio shows in the failure message.
				assertEquals(FORMATS[i] + " " + base, HEIGHTS[i] * 2 + "x" + HEIGHTS[i], image.getWidth() + "x" + image.getHeight());
			}
			// the transparent half of the PNG becomes white, its red half stays red
			BufferedImage design = ImageIO.read(new File(dir, FORMATS[i] + "/design.png"));
			// Samples the centre of each half. For mxThumbnailImage (42) the points are (21,21)
			// and (63,21), since 42*3/2 is 63.
			Color left = new Color(design.getRGB(HEIGHTS[i] / 2, HEIGHTS[i] / 2)), right = new Color(design.getRGB(HEIGHTS[i] * 3 / 2, HEIGHTS[i] / 2));
			assertTrue(FORMATS[i] + " left " + left, left.getRed() > 200 && left.getGreen() < 60 && left.getBlue() < 60);
			assertTrue(FORMATS[i] + " right " + right, right.getRed() > 200 && right.getGreen() > 200 && right.getBlue() > 200);
		}

		// A .png file whose bytes are plain text, so its name and its content disagree.
		Files.write(new File(dir, "notes.png").toPath(), "not an image".getBytes());
		try {
			convert("broken", "notes.png");
			fail("a file that is no image was converted");
		} catch (Exception e) {
			// convert has already asserted that the broken object kept only its generic file; here
			// only the exact message is checked.
			assertEquals("The image could not be converted: its format is not supported.", e.getMessage());
		}
	}

	/** A converter in the configured folder that logs its arguments, writes much output and stalls on a file named "stall". */
	@Test(timeout = 60000)
	public void theConfiguredUtilityGetsEachArgumentAndItsTimeout() throws Exception {
		dir = Files.createTempDirectory("utility").toFile();
		File log = new File(dir, "args.txt"), tool = new File(dir, "nconvert");
		// The script appends each argument to the log on its own line and writes a megabyte of
		// zeros to stdout. It then drops all but its last two arguments, sleeps 30 s if the second
		// names a stall file, and otherwise copies the second to the first.
		Files.write(tool.toPath(), ("#!/bin/sh\nfor a; do echo \"$a\" >> '" + log + "'; done\nhead -c 1000000 /dev/zero\n"
				+ "while [ $# -gt 2 ]; do shift; done\ncase \"$2\" in *stall*) exec sleep 30;; esac\ncp \"$2\" \"$1\"\n").getBytes());
		// The converter starts the script directly, so it must be executable.
		tool.setExecutable(true);
		ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "design.png"));
		// The same picture under a name that contains stall, which sends the script into its long
		// sleep.
		Files.copy(new File(dir, "design.png").toPath(), new File(dir, "stall.png").toPath());
		// The three settings give the utility name, the folder holding the script, and a wait
		// limit short enough for the stalled run to fail inside the 60-second test timeout.
		String[][] settings = { { "emxComponents.ImageManager.ImageUtility.Name", "nConvert" },
				{ "emxComponents.ImageManager.ImageUtility.Directory", dir.getPath() }, { "emxComponents.ImageManager.MaxTimeToWaitForImageConversion", "1000" } };
		for (String[] setting : settings)
			setting[1] = stub.Store.get().admin("property", setting[0]).p.put("value", setting[1]);
		// With a .gif target, the logged arguments must include -colors 256.
		extension = ".gif";
		try {
			convert("utility", "design.png");
			String args = new String(Files.readAllBytes(log.toPath()));
			// Each argument sits on its own log line, so \n-resize\n84\n42\n means 84 by 42 for
			// the thumbnail. The large image gets 960 by 480, again twice its height.
			assertTrue(args, args.contains("\n-colors\n256\n") && args.contains("\n-resize\n84\n42\n") && args.contains("\n-resize\n960\n480\n"));
			try {
				convert("stalled", "stall.png");
				fail("a converter that did not end in time succeeded");
			} catch (Exception e) {
				// Running past the wait limit is reported with this message about an invalid file.
				assertEquals("The image file is not valid.", e.getMessage());
			}
		} finally {
			for (String[] setting : settings)
				stub.Store.get().admin("property", setting[0]).p.put("value", setting[1]);
		}
	}
}
