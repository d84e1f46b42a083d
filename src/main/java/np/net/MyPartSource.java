/*
 * Gives Commons HttpClient multipart uploads the name, length and content of one local file.
 */
package np.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import np.gui.panels.MainContentPanel;

import org.apache.commons.httpclient.methods.multipart.PartSource;

public class MyPartSource
        implements PartSource {
    private File file = null;
    private MainContentPanel parent = null;
    private long startTime;

    public MyPartSource(File file, MainContentPanel parent) {
        this.file = file;
        this.parent = parent;
        this.startTime = System.currentTimeMillis();
    }

    public InputStream createInputStream() throws IOException {
        // Opens a new stream on each call, so a part can be read more than once; the caller closes
        // it.
        return new FileInputStream(this.file);
    }

    public String getFileName() {
        return this.file.getName();
    }

    public long getLength() {
        return this.file.length();
    }
}
