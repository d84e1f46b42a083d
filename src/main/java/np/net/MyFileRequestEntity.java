/*
 * Streams one file as an `application/octet-stream` HTTP body for Commons HttpClient, reporting
 * progress to the upload panel after every 1 KB chunk. Speed is measured from construction time,
 * not from the start of writing, so any wait before the request is counted. Because the entity
 * reports itself as repeatable, the client may call `writeRequest` again; each call rereads the
 * file and adds its bytes to the panel once more.
 */
package np.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import np.gui.panels.MainContentPanel;
import np.tools.DateFormatter;

import org.apache.commons.httpclient.methods.RequestEntity;

public class MyFileRequestEntity
        implements RequestEntity {
    private File file = null;
    private MainContentPanel parent = null;
    private long startTime;

    public MyFileRequestEntity(File file, MainContentPanel parent) {
        this.file = file;
        this.parent = parent;
        this.startTime = System.currentTimeMillis();
    }

    public boolean isRepeatable() {
        return true;
    }

    public String getContentType() {
        return "application/octet-stream";
    }

    public void writeRequest(OutputStream out) throws IOException {
        InputStream in = new FileInputStream(this.file);
        try {
            byte[] buffer = new byte[1024];
            int rc;
            long totalBytesTransferred = 0L;
            // `read` may return fewer than 1024 bytes, so only `rc` bytes are written and counted.
            while ((rc = in.read(buffer)) != -1) {
                out.write(buffer, 0, rc);
                long timeElapsed = System.currentTimeMillis() - this.startTime;
                totalBytesTransferred += rc;
                this.parent.load_images_panel.addUploadedFilesSize(rc);
                this.parent.load_images_panel.updateStatusBar();
                // Speed is in KB/s and the finish time is absolute, computed as in the FTP
                // uploader; the check avoids dividing by zero.
                if (timeElapsed > 0L) {
                    float speed = (float) totalBytesTransferred / timeElapsed * 1000.0F / 1024.0F;
                    long timeEstimated = (long) ((this.parent.load_images_panel.filesToUploadSize - this.parent.load_images_panel.uploadedFilesSize) / 1024.0D / speed * 1000.0D + System.currentTimeMillis());
                    updateSpeed(speed, timeEstimated);
                }
            }
        } finally {
            // The file stream is closed even if writing to the network fails.
            in.close();
        }
    }

    public long getContentLength() {
        // The declared length must equal the bytes `writeRequest` sends; a file that changes size
        // in between breaks that match.
        return this.file.length();
    }

    public void updateSpeed(float speed, long timeEstimated) {
        try {
            this.parent.load_images_panel.lblSpeed.setText("Скорость: " + this.parent.load_images_panel.formatDouble(speed) + "Кб/сек, ожидаемое время окончания загрузка: " + DateFormatter.formatDate(new Date(timeEstimated), "dd.MM.yyyy HH:mm:ss"));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
