/* Stand-in for the game's social server: an HTTP server on localhost:18181 that keeps its users in memory and answers what HttpGsonCommunicationImp sends. */
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * A user holds only the fields a request copies in, plus id, user_type and joiningDate; ids are
 * the list size plus one, counting up from 1.
 */
public class SocialServer {

	public static final int PORT = 18181;

	// Server and users live in the system properties (JDK types only), so that every Robolectric
	// sandbox in this JVM shares one server and one user list.
	private static final String SERVER_KEY = "host.SocialServer.server";
	private static final String USERS_KEY = "host.SocialServer.users";

	/** Starts the server unless it already runs in this JVM; waits up to a minute for the port. */
	public static void start() throws IOException, InterruptedException {
		Properties lProps = System.getProperties();
		synchronized (lProps) {
			if (lProps.get(SERVER_KEY) != null) {
				return;
			}
			if (lProps.get(USERS_KEY) == null) {
				lProps.put(USERS_KEY, new ArrayList<Map<String, Object>>());
			}
			HttpServer lServer = null;
			// Retries the bind once a second; the 61st failed attempt rethrows, so start gives up
			// after about a minute.
			for (int i = 0; lServer == null; i++) {
				try {
					lServer = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
				} catch (BindException e) {
					if (i == 60) {
						throw e;
					}
					Thread.sleep(1000);
				}
			}
			lServer.createContext("/", new HttpHandler() {
				public void handle(HttpExchange pExchange) throws IOException {
					answer(pExchange);
				}
			});
			lServer.start();
			lProps.put(SERVER_KEY, lServer);
		}
	}

	/** Stops the server; the users stay for the next start. */
	public static void stop() {
		Properties lProps = System.getProperties();
		synchronized (lProps) {
			HttpServer lServer = (HttpServer) lProps.remove(SERVER_KEY);
			if (lServer != null) {
				lServer.stop(0);
			}
		}
	}

	/** The stored user whose field has that value (keys as the requests send them), or null. */
	public static Map<String, Object> findUser(String pKey, Object pValue) {
		List<Map<String, Object>> lUsers = users();
		synchronized (lUsers) {
			for (Map<String, Object> lUser : lUsers) {
				// Compares string forms, so a stored Long id 3 matches a request id sent as 3 or
				// "3"; a null value never matches.
				if (pValue != null && pValue.toString().equals(String.valueOf(lUser.get(pKey)))) {
					return lUser;
				}
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> users() {
		return (List<Map<String, Object>>) System.getProperties().get(USERS_KEY);
	}

	private static void answer(HttpExchange pExchange) throws IOException {
		String lPath = pExchange.getRequestURI().getPath().substring(1);
		String lBody = read(pExchange.getRequestBody());
		JsonObject lIn = lBody.trim().length() == 0 ? new JsonObject() : JsonParser.parseString(lBody).getAsJsonObject();
		Map<String, Object> lUser = null;
		int lCode = 0;
		List<Map<String, Object>> lUsers = users();
		synchronized (lUsers) {
			Map<String, Object> lById = findUser("id", text(lIn, "id"));
			Map<String, Object> lByEmail = findUser("email_address", text(lIn, "email_address"));
			Map<String, Object> lByName = findUser("name", text(lIn, "name"));
			if (lPath.equals("time") && pExchange.getRequestMethod().equals("GET")) {
				// only the header with the time
			} else if (!pExchange.getRequestMethod().equals("POST")) {
				lCode = 103;
			} else if (lPath.equals("sign/up")) {
				String lType = text(lIn, "loginin_type");
				Map<String, Object> lByFacebook = findUser("facebook_id", text(lIn, "facebook_id"));
				if (lType.equals("2") && lByFacebook != null) {
					lUser = lByFacebook;
				} else if (text(lIn, "name").length() == 0 || (lType.equals("2") && text(lIn, "facebook_id").length() == 0)
						|| (lType.equals("1") && text(lIn, "email_address").length() == 0)) {
					lCode = 102;
				} else if (lType.equals("1") && text(lIn, "password").length() == 0) {
					lCode = 113;
				} else if (lByName != null) {
					lCode = 117;
				} else if (lType.equals("1") && lByEmail != null) {
					lCode = 118;
				} else {
					lUser = new HashMap<String, Object>();
					lUser.put("id", Long.valueOf(lUsers.size() + 1));
					lUser.put("user_type", Integer.valueOf(0));
					lUser.put("joiningDate", Long.valueOf(now()));
					copy(lIn, lUser, "name", "email_address", "password", "gender", "facebook_id", "facebook_name", "loginin_type");
					lUsers.add(lUser);
				}
			} else if (lPath.equals("sign/in")) {
				if (lByEmail == null) {
					lCode = 114;
				} else if (!text(lIn, "password").equals(lByEmail.get("password"))) {
					lCode = 101;
				} else {
					lUser = lByEmail;
				}
			} else if (lPath.equals("sign/password/reset")) {
				lCode = lByEmail == null ? 114 : 0;
			} else if (lPath.equals("sign/out")) {
				lCode = lById == null ? 114 : 0;
			} else if (!lPath.equals("sign/update") && !lPath.equals("sign/password") && !lPath.equals("me/amazon")) {
				lCode = 103;
			} else if (lById == null) {
				lCode = 114;
			} else if (lPath.equals("sign/update")) {
				if (lByName != null && lByName != lById) {
					lCode = 117;
				} else if (lByEmail != null && lByEmail != lById) {
					lCode = 118;
				} else {
					copy(lIn, lById, "name", "email_address", "gender", "facebook_id", "facebook_name", "date_of_birth");
					lUser = lById;
				}
			} else if (lPath.equals("sign/password")) {
				if (!text(lIn, "old_password").equals(String.valueOf(lById.get("password")))) {
					lCode = 101;
				} else {
					copy(lIn, lById, "password");
				}
			} else {
				Map<String, Object> lByAmazon = findUser("amazon_id", text(lIn, "amazon_id"));
				if (text(lIn, "amazon_id").length() == 0) {
					lCode = 122;
				} else if (lByAmazon != null && lByAmazon != lById) {
					// the Amazon account already holds another game state: a guest's (121) or a signed-up user's (120)
					lCode = "0".equals(String.valueOf(lByAmazon.get("loginin_type"))) ? 121 : 120;
					lUser = lByAmazon;
				} else {
					copy(lIn, lById, "amazon_id", "amazon_name");
					lUser = lById;
				}
			}
			// Copies the user while holding the lock, so writing the JSON afterwards reads a map
			// no other request changes.
			lUser = lUser == null ? null : new HashMap<String, Object>(lUser);
		}
		JsonObject lRequired = new JsonObject();
		lRequired.addProperty("status", lCode == 0);
		lRequired.addProperty("StatusMsg", lCode == 0 ? "OK" : "Error " + lCode);
		lRequired.addProperty("time", now());
		JsonObject lOut = new JsonObject();
		lOut.add("required", lRequired);
		if (lUser != null) {
			lOut.add("response", toJson(lUser));
		}
		if (lCode != 0) {
			pExchange.getResponseHeaders().add("X-GVS-ERROR-CODE", "" + lCode);
		}
		byte[] lBytes = lOut.toString().getBytes("UTF-8");
		pExchange.getResponseHeaders().add("Content-Type", "application/json");
		// Errors also go out as HTTP 200; the code shows only in StatusMsg, a false status and the
		// error header.
		pExchange.sendResponseHeaders(200, lBytes.length);
		OutputStream lOutStream = pExchange.getResponseBody();
		lOutStream.write(lBytes);
		lOutStream.close();
	}

	// The user as the client reads it: no password, the birthday under "dateOfBirth", numbers as numbers.
	private static JsonObject toJson(Map<String, Object> pUser) {
		JsonObject lJson = new JsonObject();
		for (Map.Entry<String, Object> lEntry : pUser.entrySet()) {
			String lKey = lEntry.getKey().equals("date_of_birth") ? "dateOfBirth" : lEntry.getKey();
			if (lKey.equals("password")) {
				continue;
			} else if (lEntry.getValue() instanceof Number) {
				lJson.addProperty(lKey, (Number) lEntry.getValue());
			} else if (lKey.equals("loginin_type")) {
				lJson.addProperty(lKey, Integer.valueOf(lEntry.getValue().toString()));
			} else {
				lJson.addProperty(lKey, lEntry.getValue().toString());
			}
		}
		return lJson;
	}

	private static void copy(JsonObject pIn, Map<String, Object> pUser, String... pKeys) {
		for (String lKey : pKeys) {
			if (text(pIn, lKey).length() > 0) {
				pUser.put(lKey, text(pIn, lKey));
			}
		}
	}

	// A request value as text ("" when missing); the client sends digits-only values as JSON numbers.
	private static String text(JsonObject pIn, String pKey) {
		JsonElement lValue = pIn.get(pKey);
		return lValue == null || lValue.isJsonNull() ? "" : lValue.getAsString();
	}

	private static long now() {
		return Calendar.getInstance().getTimeInMillis() / 1000;
	}

	private static String read(InputStream pIn) throws IOException {
		ByteArrayOutputStream lOut = new ByteArrayOutputStream();
		byte[] lBuffer = new byte[4096];
		for (int n; (n = pIn.read(lBuffer)) > 0;) {
			lOut.write(lBuffer, 0, n);
		}
		return lOut.toString("UTF-8");
	}
}
