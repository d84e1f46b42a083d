package np.tools;

import java.util.Iterator;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;

/**
 * Reads the XML document at a URL and answers the values of its elements.
 */
public class XMLReader {

	private Document document;

	public XMLReader(String url) {
		try {
			document = new SAXBuilder().build(url);
		} catch (Exception e) {
			e.printStackTrace();
			document = null;
		}
	}

	/**
	 * The first element of that name, the root included, or null.
	 */
	private Element getElement(String node) {
		if (document == null) {
			return null;
		}
		Element root = document.getRootElement();
		if (root.getName().equals(node)) {
			return root;
		}
		Iterator it = root.getDescendants(new ElementFilter(node));
		if (it.hasNext()) {
			return (Element) it.next();
		}
		return null;
	}

	public String getNodeValue(String node) {
		Element element = getElement(node);
		if (element == null) {
			return null;
		}
		return element.getText();
	}

	public String getNodeAttribute(String node, String attribute) {
		Element element = getElement(node);
		if (element == null) {
			return null;
		}
		return element.getAttributeValue(attribute);
	}
}
