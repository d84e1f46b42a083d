/*
 * Answers every java.net authentication request with one fixed user name and password.
 */
package np.net;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

class SimpleAuthenticator extends Authenticator {
    protected PasswordAuthentication getPasswordAuthentication() {
        return (new PasswordAuthentication("<username>", "<password>".toCharArray()));
    }
}
