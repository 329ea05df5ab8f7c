package be.velledex.featherboard;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Uploads a text to the paste site that DebugTask links to. The site address
 * can be pointed elsewhere with the system property featherboard.paste
 */
public class PasteUploader {
	private static final String SITE = "http://paste.ubuntu.com/";

	/**
	 * Upload a text
	 * 
	 * @param text
	 *            Text
	 * @param name
	 *            Name of the poster
	 * @return Id of the paste on the site, or "" when the upload failed
	 */
	public static String upload(String text, String name) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(System.getProperty("featherboard.paste", SITE))
					.openConnection();
			con.setRequestMethod("POST");
			con.setInstanceFollowRedirects(false);
			con.setConnectTimeout(5000);
			con.setReadTimeout(5000);
			con.setDoOutput(true);
			String form = "poster=" + URLEncoder.encode(name, "UTF-8") + "&syntax=text&content="
					+ URLEncoder.encode(text, "UTF-8");
			try (OutputStream out = con.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
			// The site answers with a redirect to /p/<id>/
			String location = con.getHeaderField("Location");
			con.disconnect();
			if (location == null) {
				return "";
			}
			String[] parts = location.split("/");
			return parts.length == 0 ? "" : parts[parts.length - 1];
		} catch (Exception e) {
			return "";
		}
	}
}
