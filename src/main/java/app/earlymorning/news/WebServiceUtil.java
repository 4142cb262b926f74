/*
 * Sends a GET or POST to the given address with no request body, reads the whole response into
 * memory and decodes it as UTF-8. An error status also ends in "-", since getInputStream throws
 * for it. copy also serves BitmapUtils for downloads.
 */
package app.earlymorning.news;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Talks to the news portal. Every call answers the response body, or "-" on any failure.
 */
public class WebServiceUtil {
	public static String getWebResponse(String url) {
		return request(url, "GET");
	}

	public static String submitPollResponse(String url) {
		return request(url, "POST");
	}

	private static String request(String url, String method) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				copy(in, out);
			}
			return out.toString("UTF-8");
		} catch (Exception e) {
			Util.logActivity(Log.ERROR, e);
			return "-";
		}
	}

	/**
	 * Reads in 4096-byte chunks until end of stream, and leaves closing both streams to the
	 * caller.
	 */
	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
	}
}
