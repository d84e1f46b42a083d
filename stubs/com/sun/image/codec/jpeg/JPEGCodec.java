package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the JPEG codec factory that older JDKs shipped and newer ones dropped, and that no
 * registry serves: the encoder it makes hands the encoding on to javax.imageio.
 */
public class JPEGCodec {

	public static JPEGImageEncoder createJPEGEncoder(final OutputStream out) {
		return new JPEGImageEncoder() {
			public void encode(BufferedImage image) throws IOException {
				if (!ImageIO.write(image, "jpg", out)) {
					throw new IOException("no JPEG writer");
				}
			}
		};
	}
}
