package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Base64;
import java.util.Map;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.RequestContext;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the photo service, which does not exist here: its authorization web service and
 * its HTTP upload address, for the one account that it is started with.
 * <ul>
 * <li>GET &lt;any path&gt;?NPU=login&amp;NPP=password (Cp1251), as the desktop program asks, or
 * ?sid=session, as the applet asks: XML with UID, AID, FTP, HTTP and NPJET (the lowest program
 * version that it accepts), or &lt;ERROR code="401"&gt;.</li>
 * <li>POST /upload with the Basic login that it hands out: the multipart IMAGE and DESCRIPTOR
 * parts are stored in its folder under their file names. Without that login it answers 401 with a
 * Basic challenge.</li>
 * </ul>
 * Its FTP and HTTP entries name this machine; the FTP entry names the FTP port given at its start,
 * with the account's login and password.
 *
 * java standin.PhotoService PORT FOLDER LOGIN PASSWORD SID [MIN_VERSION [FTP_PORT]]
 */
public class PhotoService {

	public static final String UPLOAD_PATH = "/upload";
	public static final String CLIENT_ID = "1001";
	public static final String ALBUM_ID = "1";

	public final HttpServer server;
	public final HttpContext uploadContext;
	private File folder;
	private String login, password, sid, minVersion;
	private int ftpPort;

	public PhotoService(int port, File folder, String login, String password, String sid, String minVersion, int ftpPort) throws IOException {
		this.folder = folder;
		this.login = login;
		this.password = password;
		this.sid = sid;
		this.minVersion = minVersion;
		this.ftpPort = ftpPort;
		folder.mkdirs();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				authorize(exchange);
			}
		});
		uploadContext = server.createContext(UPLOAD_PATH, new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				upload(exchange);
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	private void authorize(HttpExchange exchange) throws IOException {
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		boolean known = query.containsKey("sid") ? sid.equals(query.get("sid"))
				: login.equals(query.get("NPU")) && password.equals(query.get("NPP"));
		Element root;
		if (known) {
			root = new Element("AUTH");
			root.addContent(new Element("UID").setText(CLIENT_ID));
			root.addContent(new Element("AID").setText(ALBUM_ID));
			root.addContent(new Element("FTP").setAttribute("host", "localhost").setAttribute("port", String.valueOf(ftpPort))
					.setAttribute("login", login).setAttribute("passwd", password));
			root.addContent(new Element("HTTP").setAttribute("host", "localhost").setAttribute("port", String.valueOf(getPort()))
					.setAttribute("login", login).setAttribute("passwd", password).setAttribute("path", UPLOAD_PATH));
			root.addContent(new Element("NPJET").setAttribute("version", minVersion));
		} else {
			root = new Element("ERROR").setAttribute("code", "401").setText("Неверные данные авторизации.");
		}
		byte[] body = new XMLOutputter().outputString(new Document(root)).getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static Map<String, String> parseQuery(String query) throws UnsupportedEncodingException {
		Map<String, String> values = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "Cp1251"));
				}
			}
		}
		return values;
	}

	private void upload(final HttpExchange exchange) throws IOException {
		String expected = "Basic " + Base64.getEncoder().encodeToString((login + ":" + password).getBytes("UTF-8"));
		int status = 200;
		if (!"POST".equals(exchange.getRequestMethod())) {
			status = 405;
		} else if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
			// reads the refused upload to its end, as a web server does, so that the client reads the answer
			InputStream body = exchange.getRequestBody();
			byte[] buffer = new byte[8192];
			while (body.read(buffer) != -1) {
			}
			exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"upload\"");
			status = 401;
		} else {
			try {
				FileItemIterator items = new FileUpload().getItemIterator(new RequestContext() {
					public String getCharacterEncoding() {
						return "UTF-8";
					}

					public String getContentType() {
						return exchange.getRequestHeaders().getFirst("Content-Type");
					}

					public int getContentLength() {
						String length = exchange.getRequestHeaders().getFirst("Content-Length");
						return length == null ? -1 : Integer.parseInt(length);
					}

					public InputStream getInputStream() {
						return exchange.getRequestBody();
					}
				});
				while (items.hasNext()) {
					FileItemStream item = items.next();
					if (item.getName() != null) {
						Files.copy(item.openStream(), new File(folder, new File(item.getName()).getName()).toPath(),
								StandardCopyOption.REPLACE_EXISTING);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				status = 400;
			}
		}
		exchange.sendResponseHeaders(status, -1);
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 5) {
			System.err.println("usage: PhotoService PORT FOLDER LOGIN PASSWORD SID [MIN_VERSION [FTP_PORT]]");
			System.exit(2);
		}
		PhotoService service = new PhotoService(Integer.parseInt(args[0]), new File(args[1]), args[2], args[3], args[4],
				args.length > 5 ? args[5] : "1.0", args.length > 6 ? Integer.parseInt(args[6]) : 21);
		System.out.println("Photo service stand-in on port " + service.getPort() + ", storing in " + args[1]);
	}
}
