// Working replacement for the news portal's v2 API server, which can't be had: it answers the
// app's requests from one JSON data file and counts poll votes in memory. The JVM's proxy
// settings (http.proxyHost, http.proxyPort) send the app's requests here.
package newsportal;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NewsPortalServer {
	private static final int PAGE_SIZE = 5;
	private final Path dataDir;
	/**
	 * Parsed once; vote raises the vote counts in this object in memory only, and the file is
	 * never rewritten.
	 */
	private final JsonObject data;
	/**
	 * Device ids that have voted, giving one counted vote per id for the lifetime of this
	 * instance.
	 */
	private final Set<String> voters = new HashSet<>();
	private final HttpServer server;

	public NewsPortalServer(Path dataFile) throws IOException {
		dataDir = dataFile.toAbsolutePath().getParent();
		try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
			data = new Gson().fromJson(reader, JsonObject.class);
		}
		// Port 0 lets the system pick a free loopback port, which useAsProxy reads back; every
		// path goes to handle until stop.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Points the JVM's HTTP at this server. */
	public void useAsProxy() {
		// Only plain http URLs are redirected. As a proxy, this server gets absolute request URIs
		// whose path still ends in the endpoint name, plus a Host header naming the host the app
		// asked for.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = new HashMap<>();
		String rawQuery = exchange.getRequestURI().getQuery();
		if (rawQuery != null) {
			// A pair splits at its first '=', so "a=b=c" gives a the value "b=c"; a pair without
			// '=' maps to "", and a repeated key keeps its last value.
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				query.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
			}
		}
		Object answer;
		synchronized (this) {
			answer = route(path, query, exchange.getRequestHeaders().getFirst("Host"));
		}
		byte[] body = answer instanceof byte[] ? (byte[]) answer
				: answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
		// Length -1 means no body, since 0 would mean chunked; it is used for a 404 and for an
		// empty image file answered 200.
		exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The answer's body (a JSON element or a file's bytes), or null for "not found". */
	private Object route(String path, Map<String, String> query, String host) throws IOException {
		// Only the last path segment counts, so any prefix works, and "/images/x/a.jpg" also reads
		// a.jpg from the data file's folder.
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (path.startsWith("/images/")) {
			Path file = dataDir.resolve(name);
			return Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
		}
		switch (name) {
		case "get-categories.htm":
			// An edition missing from the data gives null, which is answered 404.
			return data.getAsJsonObject("editions").get(query.get("ed"));
		case "get-news.htm":
			return newsPage(query.get("category"), query.get("index"), query.get("indexFrom"));
		case "get-news-details.htm":
			JsonObject item = findItem(query.get("id"));
			if (item == null) {
				return null;
			}
			JsonObject details = new JsonObject();
			details.addProperty("Details", item.get("Details").getAsString());
			// Built from the Host header so the app fetches the image by the same host, which the
			// proxy setting brings back to /images/ here.
			details.addProperty("ImagePath", item.has("Image") ? "http://" + host + "/images/" + item.get("Image").getAsString() : "");
			return details;
		case "get-poll.htm":
			// Only "p" picks the previous poll; any other or missing index gets the current one.
			return poll("p".equals(query.get("index")) ? "previous" : "current");
		case "caste-vote.htm":
			return vote(query.get("id"), query.get("option"));
		default:
			return null;
		}
	}

	private JsonObject newsPage(String category, String index, String indexFrom) {
		JsonArray items = data.getAsJsonObject("news").getAsJsonArray(category);
		if (items == null) {
			return null;
		}
		int start = 0;
		// The page starts just after the item whose Id equals indexFrom: with ids 10,9,8,7,6,5,4
		// and indexFrom 8, the page holds 7,6,5,4. The last match wins, and no match gives an
		// empty page; any other index gives the first five items.
		if ("older".equals(index)) {
			start = items.size();
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).getAsJsonObject().get("Id").getAsString().equals(indexFrom)) {
					start = i + 1;
				}
			}
		}
		JsonArray page = new JsonArray();
		for (int i = start; i < items.size() && i < start + PAGE_SIZE; i++) {
			JsonObject item = items.get(i).getAsJsonObject();
			JsonObject row = new JsonObject();
			for (String key : new String[] {"Id", "Title", "Date", "Details"}) {
				// A missing key becomes JSON null, as Gson's add stores JsonNull for a null value.
				row.add(key, item.get(key));
			}
			row.addProperty("HasImage", item.has("Image") ? "1" : "0");
			page.add(row);
		}
		JsonObject answer = new JsonObject();
		answer.add("NewsItems", page);
		return answer;
	}

	private JsonObject findItem(String id) {
		for (Map.Entry<String, JsonElement> category : data.getAsJsonObject("news").entrySet()) {
			for (JsonElement item : category.getValue().getAsJsonArray()) {
				// The first matching Id in any category wins; a missing id matches nothing and
				// gives a 404.
				if (item.getAsJsonObject().get("Id").getAsString().equals(id)) {
					return item.getAsJsonObject();
				}
			}
		}
		return null;
	}

	private JsonObject poll(String which) {
		JsonObject poll = data.getAsJsonObject("polls").getAsJsonObject(which);
		JsonArray options = poll.getAsJsonArray("options");
		int total = 0;
		for (JsonElement option : options) {
			total += option.getAsJsonObject().get("votes").getAsInt();
		}
		JsonArray shown = new JsonArray();
		for (JsonElement option : options) {
			JsonObject row = new JsonObject();
			row.add("optionText", option.getAsJsonObject().get("optionText"));
			// Shares are rounded one by one, so votes 1,1,1 give 33 each, summing to 99; a total
			// of 0 gives 0 for every option.
			row.addProperty("currentPercentage", total == 0 ? 0 : Math.round(option.getAsJsonObject().get("votes").getAsInt() * 100f / total));
			shown.add(row);
		}
		JsonObject answer = new JsonObject();
		answer.add("title", poll.get("title"));
		answer.addProperty("totalVotes", total);
		answer.add("options", shown);
		return answer;
	}

	private JsonObject vote(String deviceId, String option) {
		JsonArray options = data.getAsJsonObject("polls").getAsJsonObject("current").getAsJsonArray("options");
		JsonObject messages = data.getAsJsonObject("messages");
		String message;
		int choice;
		try {
			choice = Integer.parseInt(option);
		} catch (NumberFormatException e) {
			choice = 0;
		}
		// A non-numeric option becomes 0. Options count from 1 and are checked before the voter is
		// recorded, so a bad option doesn't use up the device's vote.
		if (choice < 1 || choice > options.size()) {
			message = messages.get("noSuchOption").getAsString();
		} else if (!voters.add(deviceId)) {
			message = messages.get("alreadyVoted").getAsString();
		} else {
			JsonObject chosen = options.get(choice - 1).getAsJsonObject();
			// The count changes in data itself, so later get-poll answers include this vote; only
			// the current poll takes votes.
			chosen.addProperty("votes", chosen.get("votes").getAsInt() + 1);
			message = messages.get("thanks").getAsString();
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("res", message);
		return answer;
	}
}
