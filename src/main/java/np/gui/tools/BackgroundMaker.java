/*
 * Loads an image resource, stretches it to the given width and height, and returns it in a JLabel
 * already sized to match. The ImageIO reader is picked by the path's file extension. An I/O
 * failure disposes the reader and is rethrown as ResourceNotFoundException naming the path.
 */
package np.gui.tools;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import np.tools.FileNamesUtils;
import np.tools.ResourceNotFoundException;
import np.tools.ResourceProvider;

public class BackgroundMaker {

	public static JLabel makeBackground(int width, int height, String samplePath) throws ResourceNotFoundException{

        String codec = FileNamesUtils.getFileExtension(samplePath);
        Iterator iter = ImageIO.getImageReadersByFormatName(codec);
        // With no reader for the extension, next() throws NoSuchElementException, which is not an
        // IOException and so is not caught below.
        ImageReader reader = (ImageReader) iter.next();
        
        try {
                
            InputStream source = ResourceProvider.getResource(samplePath);
            ImageInputStream iis = ImageIO.createImageInputStream(source);

            // Получаем изображение из потока
            reader.setInput(iis, true);
            // Only the first image in the stream is read.
            Image inImage = reader.read(0);

            reader.dispose();
            iis.close();
            source.close();
            
            BufferedImage outImage = new BufferedImage(width, height, 
                    BufferedImage.TYPE_INT_RGB); 

            // Рисуем исходное изображение в новых размерах
            Graphics2D graphics2D = outImage.createGraphics();
            graphics2D.setRenderingHint(
            		RenderingHints.KEY_INTERPOLATION, 
            		RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
            // The sample is stretched to fill both sides and loses its aspect ratio; for example,
            // a 1x100 strip drawn at 115x108 repeats its one column across all 115.
            graphics2D.drawImage(inImage, 0, 0, width, height, null);
            graphics2D.dispose();
            
            JLabel label = new JLabel(new ImageIcon(outImage));
            label.setSize(width, height);
            return label;
        }catch(IOException e) {
        	e.printStackTrace();
        	reader.dispose();
        	throw new ResourceNotFoundException(samplePath);
        }
	}

}
