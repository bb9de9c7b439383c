/*
 * Stand-in for the city guide's JSON web service, which cannot be had here (see README). It answers
 * the eight m.location.* methods the app posts, Drupal-style ({"#error": …, "#data": …}), from its
 * own data file stubs/service/data.json filtered by the posted values, and serves the pictures that
 * file names from stubs/service/files. The app's URLs stay as written: start() points the JVM's
 * http proxy at this server, which answers the absolute-URI requests a proxy receives.
 */
package guideservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideService implements HttpHandler {
	private static final File FOLDER = new File("stubs/service");
	private static GuideService running;
	private final JSONObject data;
	/** The feedback messages received, each with its name, subject and message. */
	public final List<Map<String, String>> mails = new ArrayList<Map<String, String>>();

	private GuideService() throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(new File(FOLDER, "data.json").toPath()), "UTF-8"));
	}

	/** Starts the server on loopback once and points http.proxyHost/http.proxyPort at it. */
	public static synchronized GuideService start() throws IOException, JSONException {
		if (running == null) {
			running = new GuideService();
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", running);
			server.start();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		}
		return running;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (exchange.getRequestMethod().equals("GET") && path.startsWith("/files/")) {
				File file = new File(new File(FOLDER, "files"), new File(path).getName());
				if (file.isFile()) {
					reply(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
				} else {
					reply(exchange, 404, "text/plain", "Not found".getBytes("UTF-8"));
				}
			} else {
				JSONObject answer = answer(form(exchange.getRequestBody()));
				reply(exchange, 200, "application/json", answer.toString().getBytes("UTF-8"));
			}
		} catch (JSONException e) {
			reply(exchange, 500, "text/plain", e.toString().getBytes("UTF-8"));
		}
	}

	private JSONObject answer(Map<String, String> in) throws JSONException {
		String method = String.valueOf(in.get("method"));
		JSONArray out = new JSONArray();
		boolean error = false;
		if (method.equals("m.location.sendEmail")) {
			error = empty(in.get("name")) || empty(in.get("subject")) || empty(in.get("message"));
			if (!error) {
				synchronized (mails) {
					mails.add(in);
				}
			}
		} else if (method.equals("m.location.getSubscribedCityDetail")) {
			JSONObject city = find(data.getJSONArray("cities"), "id", in.get("city_id"));
			if (city != null) {
				out.put(pick(city, "title", "title", "body", "body", "image", "image"));
			}
		} else if (method.equals("m.location.getPlaceInfo")) {
			JSONObject place = find(data.getJSONArray("places"), "nid", in.get("place_id"));
			return new JSONObject().put("#error", false).put("#data", place == null ? new JSONArray()
					: pick(place, "title", "title", "location", "location", "contact_info", "contact_info"));
		} else {
			JSONArray places = data.getJSONArray("places");
			for (int i = 0; i < places.length(); i++) {
				JSONObject place = places.getJSONObject(i);
				if (method.equals("m.location.getPlace") && place.getString("city").equals(in.get("city_nid"))
						&& place.getString("cat").equals(in.get("cat_term_id"))) {
					out.put(pick(place, "nid", "nid", "title", "title", "tag", "tag", "image", "image", "lat", "lat",
							"lng", "lng", "description", "description", "location", "location", "contact_info",
							"contact_info"));
				} else if (method.equals("m.location.searchPlaces") && found(place, in)) {
					out.put(pick(place, "place_id", "nid", "place_title", "title", "tagline", "tag", "image", "image",
							"lat", "lat", "lng", "lng", "place_desc", "description"));
				} else if (method.equals("m.location.getPlacesInfoExists")
						&& place.getString("nid").equals(in.get("place_id"))) {
					out.put(new JSONObject().put("map", !empty(place.getString("lat")))
							.put("menu", !empty(place.getString("menu")))
							.put("contact", !empty(place.getString("contact_info") + place.getString("location")))
							.put("place_images", place.has("images")).put("place_videos", place.has("videos")));
				} else if (method.equals("m.location.getPlaceImages")
						&& place.getString("nid").equals(in.get("place_id"))) {
					JSONArray images = place.optJSONArray("images");
					for (int k = 0; images != null && k < images.length(); k++) {
						out.put(pick(images.getJSONObject(k), "thumb_filepath", "thumb", "preview_filepath", "preview",
								"description", "description"));
					}
				} else if (method.equals("m.location.getSubscribedCityPlaces")
						&& place.getString("city").equals(in.get("city_id"))) {
					JSONObject row = pick(place, "place_id", "nid", "city_id", "city", "place_title", "title", "tagline",
							"tag", "place_desc", "description", "image", "image", "lat", "lat", "lng", "lng",
							"contact_number", "contact_info", "contact_address", "location", "contact_place_postcode",
							"postcode", "menu", "menu", "is_sponsor", "sponsor", "category_id", "cat");
					JSONArray images = place.optJSONArray("images");
					JSONArray pictures = new JSONArray();
					for (int k = 0; images != null && k < images.length(); k++) {
						pictures.put(pick(images.getJSONObject(k), "thumbnail", "thumb", "preview_path", "preview",
								"description", "description"));
					}
					out.put(row.put("place_images", pictures));
				}
			}
			error = !method.startsWith("m.location.get") && !method.equals("m.location.searchPlaces");
		}
		return new JSONObject().put("#error", error).put("#data", out);
	}

	/** A place matches a search by its category or that category's parent, its country, and the state and city when sent. */
	private boolean found(JSONObject place, Map<String, String> in) throws JSONException {
		JSONObject city = find(data.getJSONArray("cities"), "id", place.getString("city"));
		String category = place.getString("cat");
		return city != null && (category.equals(in.get("category"))
				|| data.getJSONObject("parents").optString(category).equals(in.get("category")))
				&& city.getString("country").equals(in.get("country"))
				&& (!in.containsKey("state") || city.getString("state").equals(in.get("state")))
				&& (!in.containsKey("city") || city.getString("id").equals(in.get("city")));
	}

	private static JSONObject find(JSONArray rows, String key, String value) throws JSONException {
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getString(key).equals(value)) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	/** Copies fields under new names: pairs of the answer's name and the data file's name. */
	private static JSONObject pick(JSONObject from, String... names) throws JSONException {
		JSONObject to = new JSONObject();
		for (int i = 0; i < names.length; i += 2) {
			to.put(names[i], from.getString(names[i + 1]));
		}
		return to;
	}

	private static boolean empty(String value) {
		return value == null || value.length() == 0;
	}

	private static Map<String, String> form(InputStream body) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		body.transferTo(bytes);
		Map<String, String> values = new HashMap<String, String>();
		for (String pair : bytes.toString("UTF-8").split("&")) {
			int at = pair.indexOf('=');
			if (at > 0) {
				values.put(URLDecoder.decode(pair.substring(0, at), "UTF-8"), URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
			}
		}
		return values;
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
