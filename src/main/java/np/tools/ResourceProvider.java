/*
 * Loads a resource stream through NPJet's class from the classpath root under jarPrefix, throwing
 * ResourceNotFoundException naming the full path when none exists.
 */
package np.tools;

import java.io.File;
import java.io.InputStream;

import np.NPJet;

public class ResourceProvider {
	private static String jarPrefix = "/WebContent/WEB-INF/";
	private static String radPrefix = ".." + File.separator;
	private static String appPrefix = "WebContent/WEB-INF/";
	
	public static InputStream getResource(String resource) throws ResourceNotFoundException { 
		InputStream in = NPJet.class.getResourceAsStream(jarPrefix + resource);
		if(in == null) {
			throw new ResourceNotFoundException(jarPrefix + resource);
		}
		return in;
	}
}
