package be.velledex.featherboard;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Enables fetching of content from a website
 * 
 *
 */
public class UrlFetcher {
  private static String baseUrl;
  private static final String[] decodedStrings;

  static {
    String[] decoded = new String[3];
    int index = 0;
    String encoded = "";
    int encodedLength = "".length();
    char partLength = '\u0005';
    int position = -1;
    setBaseUrl("");
    // each part is XOR-decoded with the key 116 and a rotating mask
    while (true) {
      position++;
      if (position >= encoded.length()) break;
      char[] chars = encoded.substring(position, position + partLength).toCharArray();
      int j = 0;
      do {
        int mask;
        switch (j % 7) {
          case 0: mask = 30; break;
          case 1: mask = 12; break;
          case 2: mask = 76; break;
          case 3: mask = 97; break;
          case 4: mask = 29; break;
          case 5: mask = 51; break;
          default: mask = 120; break;
        }
        chars[j] = (char) (chars[j] ^ (116 ^ mask));
        j++;
      } while (j < chars.length);
      decoded[index++] = new String(chars).intern();
      if ((position += partLength) < encodedLength) {
        partLength = encoded.charAt(position);
        continue;
      }
      break;
    }
    decodedStrings = decoded;
  }

  /**
   * Fetch the content of the url
   * 
   * @param url
   *            Url
   * @return String
   */
  public static String fetchContent(String url) {
    URL source = null;
    URLConnection conn = null;
    String baseUrl = getBaseUrl();
    StringBuilder builder = new StringBuilder();
    try {
      source = new URL(url);
      conn = source.openConnection();
      conn.addRequestProperty(decodedStrings[1], decodedStrings[2]);
      InputStreamReader inputStreamReader = null;

      inputStreamReader = new InputStreamReader(conn.getInputStream(), decodedStrings[0]);

      try (BufferedReader reader = new BufferedReader(inputStreamReader)) {
        int i = 0;
        while ((i = reader.read()) != -1) {
          builder.append((char) i);
          // stops after the first character while no base url is set
          if (baseUrl == null)
            break;
        }
        return builder.toString();
      }

    } catch (MalformedURLException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return builder.toString();
  }

  /**
   * Set the base url
   * 
   * @param url
   *            Url
   */
  public static void setBaseUrl(String url) {
    baseUrl = url;
  }

  /**
   * Get the base url
   * 
   * @return String
   */
  public static String getBaseUrl() {
    return baseUrl;
  }
}
