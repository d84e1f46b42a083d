package np.images;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Формирует миниатюры.
 */
public class Thumbnail {

    /**
     * Создаёт миниатюру.
     *
     * @param imgSrc путь к файлу-оригиналу
     * @param imgDst путь к файлу-миниатюре
     * @param scaledDim наибольший размер стороны миниатюры
     * @return true-все нормально, false-случилась ошибка
     */
    public static boolean createThumbnail(String imgSrc, String imgDst, int scaledDim) {
        // Any failure, including a missing JPEG reader, is reported as false rather than thrown.
        // The longer side of the result is scaledDim.
        ImageReader reader = null;
        ImageInputStream iis = null;
        try {
            // Получаем ссылку на итератор для обработки JPEG потока
            Iterator iter = ImageIO.getImageReadersByFormatName("jpg");
            reader = (ImageReader) iter.next();

            // Строим входной поток и сообщаем ридеру об этом
            iis = ImageIO.createImageInputStream(new File(imgSrc));
           
            reader.setInput(iis, true);

            // определяем шаг прореживания пикселей при чтении
            double resizeScale = 0.0;
            // A square image is measured by its height.
            if (reader.getWidth(0) > reader.getHeight(0))
                resizeScale = (double) scaledDim / reader.getWidth(0);
            else
                resizeScale = (double) scaledDim / reader.getHeight(0);
            // Decoding every n-th pixel keeps memory small for large photos. Example: 4000x3000
            // with scaledDim 150 gives scale 0.0375, step 26, and a 154x116 decode, then a 150x112
            // result. Images smaller than scaledDim use step 1 and are enlarged.
            int resize = Math.max(1, (int) (1 / resizeScale));
            ImageReadParam param = new ImageReadParam();
            param.setSourceSubsampling(resize, resize, 0, 0);

            // Получаем изображение из потока
            Image inImage = reader.read(0, param);
            double scale = 0.0;

            // Определяем масштаб сжатия
            if (reader.getWidth(0) > reader.getHeight(0))
                scale = (double) scaledDim / inImage.getWidth(null);
            else
                scale = (double) scaledDim / inImage.getHeight(null);

            // Определяем конечные размеры изображения
            int scaledW = (int) (scale * inImage.getWidth(null));
            int scaledH = (int) (scale * inImage.getHeight(null));

            // The reader and input stream are released before drawing, since the pixels are
            // already in inImage.
            reader.dispose();
            reader = null;
            iis.close();
            iis = null;

            BufferedImage outImage = new BufferedImage(scaledW, scaledH,
                    BufferedImage.TYPE_INT_RGB);

            // Рисуем исходное изображение в новых размерах
            // и с учетом пропорции
            Graphics2D graphics2D = outImage.createGraphics();
            // Bilinear interpolation smooths the final reduction from the subsampled image.
            graphics2D.setRenderingHint(
            		RenderingHints.KEY_INTERPOLATION, 
            		RenderingHints.VALUE_INTERPOLATION_BILINEAR);

            graphics2D.drawImage(inImage, 0, 0, scaledW, scaledH, null);
            graphics2D.dispose();

            // Создаем выходной поток Сжимаем

            OutputStream os = new FileOutputStream(imgDst);
            JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(os);

            encoder.encode(outImage);

            os.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // a source that could not be read is let go, as on success
            try { reader.dispose(); iis.close(); } catch (Throwable t) { }
            return false;
        }
    }
}
