package device.camera;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stand-in for the device's back camera and its preview. There is no camera here: what the
 * camera sees is the image file (PNG or JPEG) named by the system property camera.image, read
 * anew for each frame, so a run or a test can hold a code in front of it. Frames come as a
 * camera's preview gives them: NV21 bytes, the width * height luminance bytes first, then the
 * chroma (neutral here). open() answers null when no image is set, as when no camera can be
 * opened. A released camera gives no more frames.
 */
public final class CameraPreview {

	public static final String IMAGE_PROPERTY = "camera.image";

	private volatile boolean released;

	private CameraPreview() {
	}

	public static CameraPreview open() {
		String path = System.getProperty(IMAGE_PROPERTY, "");
		return path.length() == 0 ? null : new CameraPreview();
	}

	/** Lets the camera go, for its next owner. */
	public void release() {
		released = true;
	}

	/** The frame the camera sees now, or null when its image can't be read or the camera is released. */
	public Frame nextFrame() {
		if (released) {
			return null;
		}
		String path = System.getProperty(IMAGE_PROPERTY, "");
		BufferedImage image;
		try {
			image = path.length() == 0 ? null : ImageIO.read(new File(path));
		} catch (IOException e) {
			image = null;
		}
		if (image == null) {
			return null;
		}
		int width = image.getWidth(), height = image.getHeight();
		byte[] nv21 = new byte[width * height * 3 / 2];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int rgb = image.getRGB(x, y);
				int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
				nv21[y * width + x] = (byte) ((66 * r + 129 * g + 25 * b + 128 >> 8) + 16);
			}
		}
		for (int i = width * height; i < nv21.length; i++) {
			nv21[i] = (byte) 128;
		}
		return new Frame(nv21, width, height);
	}

	/** One preview frame: NV21 data and its size. */
	public static final class Frame {
		public final byte[] data;
		public final int width;
		public final int height;

		Frame(byte[] data, int width, int height) {
			this.data = data;
			this.width = width;
			this.height = height;
		}
	}
}
