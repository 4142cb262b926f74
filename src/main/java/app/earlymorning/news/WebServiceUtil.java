package app.earlymorning.news;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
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
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			Util.logActivity(Log.ERROR, e);
			return "-";
		}
	}
}
