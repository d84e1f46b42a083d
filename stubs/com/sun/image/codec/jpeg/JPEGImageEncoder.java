package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Stand-in for the JPEG encoder interface that older JDKs shipped and newer ones dropped;
 * see JPEGCodec.
 */
public interface JPEGImageEncoder {

	void encode(BufferedImage image) throws IOException;
}
