/*
 * Uploads an image together with its descriptor file as one multipart HTTP POST, using Commons
 * HttpClient. The host, port, path and optional credentials must be set through the setters before
 * `sendFile`. Progress is reported only once the whole request has finished. It is added to the
 * same upload panel fields that the FTP uploader updates.
 */
package np.net;

import java.io.File;
import java.util.Date;

import np.gui.panels.MainContentPanel;
import np.tools.DateFormatter;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;

public class HTTPClientProxy {
    private String host = null;
    private int port = 80;
    private String path = null;
    private String login = null;
    private String password = null;
    private MainContentPanel parent;

    public HTTPClientProxy(MainContentPanel parent) {
        this.parent = parent;
    }

    public boolean sendFile(String source, String descriptor) {
        long startTime = System.currentTimeMillis();
        PostMethod postMethod = null;
        try {
            // Without a host nothing is sent and the result is false.
            if (this.host == null) {
                return false;
            }
            HttpClient httpClient = new HttpClient();
            String url = "http://" + this.host + ":" + this.port;
            if (this.path != null) {
                url = url + this.path;
            }
            if (this.login != null && this.password != null) {
                // Not preemptive: credentials are sent only after the server answers with an
                // authentication challenge, and only for this host and port, in any realm.
                httpClient.getParams().setAuthenticationPreemptive(false);
                Credentials defaultcreds = new UsernamePasswordCredentials(this.login, this.password);
                httpClient.getState().setCredentials(new AuthScope(this.host, this.port, AuthScope.ANY_REALM), defaultcreds);
            }
            postMethod = new PostMethod(url);

            File uploadFile = new File(source);
            File uploadDescriptor = new File(descriptor);
            // The server receives the two files under the form field names `IMAGE` and
            // `DESCRIPTOR`.
            Part[] parts = {new FilePart("IMAGE", uploadFile), new FilePart("DESCRIPTOR", uploadDescriptor)};
            postMethod.setRequestEntity(new MultipartRequestEntity(parts, postMethod.getParams()));

            int status = httpClient.executeMethod(postMethod);
            System.out.println(new String(postMethod.getResponseBody()));
            // Only statuses of 400 and above fail; redirects (3xx) count as success.
            if (status >= HttpStatus.SC_BAD_REQUEST) {
                return false;
            }

            long timeElapsed = System.currentTimeMillis() - startTime;
            long totalBytesTransferred = uploadFile.length();
            // When the request took no measurable time, the panel is not credited with this file
            // at all.
            if (timeElapsed > 0L) {
                float speed = (float) totalBytesTransferred / timeElapsed * 1000.0F / 1024.0F;
                // The remaining size subtracts this file explicitly because `uploadedFilesSize` is
                // only increased on the next line; that order keeps the estimate from counting the
                // file as still pending.
                long timeEstimated = (long) ((this.parent.load_images_panel.filesToUploadSize - this.parent.load_images_panel.uploadedFilesSize - totalBytesTransferred) / 1024.0D / speed * 1000.0D + System.currentTimeMillis());
                this.parent.load_images_panel.addUploadedFilesSize(totalBytesTransferred);
                this.parent.load_images_panel.updateStatusBar();
                updateSpeed(speed, timeEstimated);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                // Returns the connection to HttpClient; when `postMethod` was never created the
                // null call throws, and that is swallowed.
                postMethod.releaseConnection();
            } catch (Throwable e) {
            }
        }
        return true;
    }

    public void updateSpeed(float speed, long timeEstimated) {
        try {
            this.parent.load_images_panel.lblSpeed.setText("Скорость: " + this.parent.load_images_panel.formatDouble(speed) + "Кб/сек, ожидаемое время окончания загрузки: " + DateFormatter.formatDate(new Date(timeEstimated), "dd.MM.yyyy HH:mm:ss"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void close() {
        // After this, a later `sendFile` fails at the progress step with a `NullPointerException`,
        // which the catch turns into false.
        this.parent = null;
    }

    public String getHost() {
        return this.host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getLogin() {
        return this.login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getPort() {
        return this.port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
