/*
 * Checked exception holding the missing resource path, which printStackTrace prints before the
 * usual trace.
 */
package np.tools;

public class ResourceNotFoundException extends Exception {
	private String resource;
	
	public ResourceNotFoundException(String resource) {
		this.resource = resource;
	}
	
	public void printStackTrace() {
		System.out.println("ResourceNotFoundException: " + resource);
		super.printStackTrace();
	}
}
