/*
 * Stand-in for a game's web page that the Unity web dialog (UnityWebView) shows; not a real
 * service. GET or POST /web/page answers an HTML page that lists the fields it was sent and
 * signals the dialog through the csmobile:// scheme: "OK" (status=success with the fields),
 * "Cancel", "Report" (status=error with a desc) and "Close" (status=exit).
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

public class WebPageService {
	private final StandInServer server;

	public WebPageService(StandInServer server) {
		this.server = server;
		server.handle("/web/page", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				StringBuilder fields = new StringBuilder();
				StringBuilder list = new StringBuilder();
				for (Map.Entry<String, String> field : StandInServer.params(exchange).entrySet()) {
					fields.append('&').append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(field.getValue(), "UTF-8"));
					list.append("<li>").append(field.getKey()).append(": ").append(field.getValue()).append("</li>");
				}
				StandInServer.reply(exchange, 200, "text/html", "<html><body><ul>" + list + "</ul>"
						+ "<a href=\"csmobile://page?status=success" + fields + "\">OK</a>"
						+ "<a href=\"csmobile://page?status=cancel\">Cancel</a>"
						+ "<a href=\"csmobile://page?status=error&desc=reported\">Report</a>"
						+ "<a href=\"csmobile://page?status=exit\">Close</a></body></html>");
			}
		});
	}

	public String pageUrl() {
		return server.baseUrl() + "/web/page";
	}
}
