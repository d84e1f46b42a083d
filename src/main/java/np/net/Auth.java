/*
 * Signs the user in to the server and keeps the connection settings it returns. The constructor
 * and `authorize` first reset the result fields through `init`. `authorize` then asks the server
 * for an XML answer, either with the stored login and password or with the session id when running
 * as an applet. An answer with an `ERROR` code fills `errorCode` and `errorText`; otherwise it
 * fills the FTP and HTTP settings and the client and album ids. The getters are only meaningful
 * after `authorize` has returned 250.
 */
package np.net;

import java.net.Authenticator;
import java.net.URLEncoder;

import np.NPJet;
import np.tools.XMLReader;

/**
 * Класс авторизации и получения параметров соединения с сервером
 */
public class Auth {
    /**
     * Before any successful `authorize` these hold "-1" and -1 (set by `init`); `errorText` stays
     * null until a failure sets it.
     */
    private String clientID, errorText;
    private int albumID, errorCode;
    private String ftpHost, ftpLogin, ftpPassword, httpHost, httpLogin, httpPassword, httpPath, wsURL;
    private int ftpPort, httpPort;
    private String login, password;
    private String minVersion;

    public Auth() {
        init();
        // Defaults are empty strings, so a missing property falls into the empty-login check in
        // `authorize`; `setLogin`/`setPassword` can override them later.
        this.login = NPJet.userProperties.getProperty("login", "");
        this.password = NPJet.userProperties.getProperty("passw", "");
    }

    /**
     * Авторизация на сервере
     *
     * @return -1 если авторизация по каким то причинам не прошла, 250 если все Ок, иначе код ошибки
     */
    public int authorize() {
        // проверяем логин и пароль
        if (NPJet.properties.getProperty("is_applet").equals("false") && (this.login.equals("") || this.password.equals(""))) {
            errorText = "Не задан логин или пароль.";
            return -1;
        }
        // Resets ids and error code so a failed call never leaves the values of an earlier
        // successful one.
        init();
        // Installs the JVM-wide default `Authenticator`, which answers any java.net request that
        // asks for a password from now on.
        Authenticator.setDefault(new SimpleAuthenticator());
        String authURL = null;
        try {
            if (!NPJet.is_applet) {
                // The URL starts from `wsURL`, so `setWsURL` must be called first in this mode;
                // login and password are URL-encoded in Cp1251.
                authURL = this.wsURL + "/ru/62/?NPU=" + URLEncoder.encode(this.login, "Cp1251") + "&NPP=" + URLEncoder.encode(this.password, "Cp1251") + "&VERSION=JPJet%20v" + NPJet.properties.getProperty("version");
            } else {
                authURL = NPJet.auth_uri + "?sid=" + URLEncoder.encode(NPJet.sid, "Cp1251");
            }
        } catch (Throwable e) {
            // An encoding failure yields an empty URL, so the request below fails rather than
            // throwing here.
            authURL = "";
        }
        XMLReader xmlReader = new XMLReader(authURL);
        String error = xmlReader.getNodeAttribute("ERROR", "code");
        // A missing `code` attribute on `ERROR` is taken as success.
        if (error == null) {
            // все хорошо
            String clientID = xmlReader.getNodeValue("UID"), albumID = xmlReader.getNodeValue("AID");
            // Returns -1 without setting `errorText` when either id is absent.
            if (clientID == null || albumID == null) {
                return -1;
            }
            this.ftpHost = xmlReader.getNodeAttribute("FTP", "host");
            // `parseInt` throws `NumberFormatException` if the port attribute is missing or not a
            // number; the exception leaves `authorize`.
            this.ftpPort = Integer.parseInt(xmlReader.getNodeAttribute("FTP", "port"));
            this.ftpLogin = xmlReader.getNodeAttribute("FTP", "login");
            this.ftpPassword = xmlReader.getNodeAttribute("FTP", "passwd");
            this.httpHost = xmlReader.getNodeAttribute("HTTP", "host");
            this.httpPort = Integer.parseInt(xmlReader.getNodeAttribute("HTTP", "port"));
            this.httpLogin = xmlReader.getNodeAttribute("HTTP", "login");
            this.httpPassword = xmlReader.getNodeAttribute("HTTP", "passwd");
            this.httpPath = xmlReader.getNodeAttribute("HTTP", "path");

            this.minVersion = xmlReader.getNodeAttribute("NPJET", "version");
            String programVersionString = NPJet.properties.getProperty("version");
            // The inner `replaceAll` extracts whatever follows the leading digits and dots, and
            // the outer one strips that suffix, e.g. "2.1b" gives suffix "b", then "2.1", parsed
            // as 2.1. With no suffix the inner result is "", which leaves the string unchanged.
            double programVersion = Double.parseDouble(programVersionString.replaceAll(programVersionString.replaceAll("^[0-9.]+", ""), ""));
            double minVersion = Double.parseDouble(this.minVersion.replaceAll(this.minVersion.replaceAll("^[0-9.]+", ""), ""));
            // Code 500 is set here by the client, not returned by the server; the ids stay at
            // their reset values.
            if (programVersion < minVersion) {
                this.errorCode = 500;
                this.errorText = "Версия программы устарела. "
                        + "Скачайте новую версию на www.photo-shop.example";
                return this.errorCode;
            }
            // The ids are stored only after the version check passes.
            this.clientID = clientID;
            this.albumID = Integer.parseInt(albumID);
            return 250; // все ок
        } else {
            // произошла ошибка
            this.errorCode = Integer.parseInt(error);
            System.out.print(this.errorCode);
            this.errorText = xmlReader.getNodeValue("ERROR");
            if (this.errorText == null) {
                this.errorText = "нет описания ошибки";
            }
            return this.errorCode;
        }
    }

    private void init() {
        this.clientID = "-1";
        this.albumID = -1;
        this.errorCode = -1;
    }

    public void setWsURL(String wsURL) {
        this.wsURL = wsURL;
    }

    public int getAlbumID() {
        return albumID;
    }

    public String getClientID() {
        return clientID;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getErrorText() {
        return errorText;
    }

    public String getFtpHost() {
        return this.ftpHost;
    }

    public String getFtpLogin() {
        return this.ftpLogin;
    }

    public String getFtpPassword() {
        return this.ftpPassword;
    }

    public int getFtpPort() {
        return this.ftpPort;
    }

    public String getHttpHost() {
        return this.httpHost;
    }

    public String getHttpLogin() {
        return this.httpLogin;
    }

    public String getHttpPassword() {
        return this.httpPassword;
    }

    public String getHttpPath() {
        return this.httpPath;
    }

    public int getHttpPort() {
        return this.httpPort;
    }
}
