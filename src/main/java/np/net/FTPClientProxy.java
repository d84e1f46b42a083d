/*
 * Uploads files over FTP and keeps the upload panel's progress up to date, using the Apache
 * Commons Net `FTPClient`. `connect` must succeed before `sendFile` or the folder methods are
 * used, and they all share the one client. `sendFile` copies the file in binary stream mode. For
 * each copied block, a listener adds the bytes to the panel, refreshes its status bar and shows
 * speed and estimated finish time. The listener reads the panel and the start time from static
 * fields, so the latest constructed proxy and the latest upload set them for all instances.
 */
package np.net;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.util.Date;

import np.gui.panels.MainContentPanel;
import np.tools.DateFormatter;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.io.CopyStreamAdapter;
import org.apache.commons.net.io.Util;

/**
 * FTP клиент
 */
public class FTPClientProxy {
    private Socket socket = null;
    private InputStream in = null;
    private OutputStream out = null;
    private String host;
    private int port;
    private String login;
    private String password;
    private long speed = 0;
    private float percentReady = 0;
    private FTPClient client;
    public static MainContentPanel parent;
    public static long startTime;

    public FTPClientProxy(MainContentPanel par) {
        parent = par;
        this.client = new FTPClient();
    }

    public boolean connect(String host, int port, String login, String password) {
        try {
            this.client.connect(host, port);
            this.client.login(login, password);
            int reply = this.client.getReplyCode();
            // The return value of `login` is not used; success is judged by the last reply code
            // being 2xx. Otherwise it disconnects and returns false.
            if (FTPReply.isPositiveCompletion(reply)) {
                return true;
            }
            this.client.disconnect();
            return false;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean connect() {
        return connect(this.host, this.port, this.login, this.password);
    }

    private String readAnswer() {
        return this.client.getReplyString();
    }

    private boolean sendCommand(String command) {
        if (!this.socket.isConnected() && !connect()) {
            return false;
        }
        try {
            System.out.println(command);
            // Each FTP command is sent as one line ended by CR LF (13, 10).
            this.out.write(command.getBytes(), 0, command.length());
            this.out.write(13);
            this.out.write(10);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean sendFile(String filename, String newName) throws SocketException {
        // With a null `newName` the remote file gets the local file's base name, e.g. "/tmp/a.jpg"
        // becomes "a.jpg".
        String fileToSend = (newName == null) ? new File(filename).getName() : newName;
        OutputStream destStream = null;
        InputStream sourceStream = null;
        boolean stored = false;
        // Static start time read by the listener below; a new upload restarts the speed measure.
        startTime = System.currentTimeMillis();
        try {
            this.client.setFileTransferMode(FTP.STREAM_TRANSFER_MODE);
            this.client.setFileType(FTP.BINARY_FILE_TYPE);
            destStream = new BufferedOutputStream(this.client.storeFileStream(fileToSend), this.client.getBufferSize());
            sourceStream = new FileInputStream(filename);
            // Passing the file length as the stream size lets the listener know the total for this
            // file.
            Util.copyStream(sourceStream, destStream, this.client.getBufferSize(), new File(filename).length(), new CopyStreamAdapter() {
                @Override
                public void bytesTransferred(long totalBytesTransferred, int bytesTransferred, long streamSize) {
                    long timeElapsed = System.currentTimeMillis() - FTPClientProxy.startTime;
                    FTPClientProxy.parent.load_images_panel.addUploadedFilesSize(bytesTransferred);
                    FTPClientProxy.parent.load_images_panel.updateStatusBar();
                    // Skips speed and finish time when no millisecond has passed yet, which avoids
                    // dividing by zero.
                    if (timeElapsed > 0L) {
                        // Gives KB per second: 512000 bytes in 2000 ms is 256 bytes/ms, times 1000
                        // and divided by 1024 is 250 KB/s.
                        float speed = (float) totalBytesTransferred / timeElapsed * 1000.0F / 1024.0F;
                        // Gives an absolute finish time: bytes still to upload, in KB, divided by
                        // KB/s, in ms, added to now. For example 1024000 bytes left at 250 KB/s is
                        // 4000 ms after now.
                        long timeEstimated = (long) ((FTPClientProxy.parent.load_images_panel.filesToUploadSize - FTPClientProxy.parent.load_images_panel.uploadedFilesSize) / 1024.0D / speed * 1000.0D + System.currentTimeMillis());
                        FTPClientProxy.updateSpeed(speed, timeEstimated);
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                sourceStream.close();
            } catch (Throwable e) {
            }
            try {
                // Closing the data stream ends the transfer; only then can the server send its
                // final reply.
                destStream.close();
            } catch (Throwable e) {
            }
            try {
                // a transfer that the server refused at once has no final reply to wait for
                if (FTPReply.isPositivePreliminary(this.client.getReplyCode())) {
                    // The file counts as stored only when the server's final reply is a success.
                    stored = this.client.completePendingCommand();
                }
            } catch (Throwable e) {
            }
        }
        return stored;
    }

    private int getAnswerCode(String answer) {
        // The reply code is the first three characters, e.g. "226 Transfer complete" gives 226; a
        // shorter string throws.
        return Integer.parseInt(answer.substring(0, 3));
    }

    public boolean close() {
        try {
            this.in.close();
        } catch (Throwable e) {
        }
        try {
            this.out.close();
        } catch (Throwable e) {
        }
        try {
            this.socket.close();
        } catch (Throwable e) {
        }
        try {
            this.client.disconnect();
        } catch (Throwable e) {
        }
        System.out.println("Connection closed.");
        return true;
    }

    public String getCurrentFolder() {
        try {
            int reply = this.client.pwd();
            if (!FTPReply.isPositiveCompletion(reply)) {
                return null;
            }
            // Returns the whole reply line, not just the path. An FTP `PWD` reply looks like `257
            // "/dir" is the current directory`.
            return this.client.getReplyString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean setCurrentFolder(String folder) {
        try {
            return this.client.changeWorkingDirectory(folder);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean createFolder(String folder) {
        try {
            return this.client.makeDirectory(folder);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean renameFile(String oldName, String newName) {
        try {
            return this.client.rename(oldName, newName);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Errors are ignored, e.g. when the panel or its label is not yet built.
     */
    public static void updateSpeed(float speed, long timeEstimated) {
        try {
            parent.load_images_panel.lblSpeed.setText("Скорость: " + parent.load_images_panel.formatDouble(speed) + "Кб/сек, ожидаемое время окончания загрузки: " + DateFormatter.formatDate(new Date(timeEstimated), "dd.MM.yyyy HH:mm:ss"));
        } catch (Throwable t) {
        }
    }
}
