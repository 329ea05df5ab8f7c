package be.velledex.featherboard;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
* Internal class for sending HTTP request
 */
public class HttpRequest {
    /**
     * HTTP request method
     */
    public enum RequestMethod {
        GET
    }

   
    private URL url = null;
    private RequestMethod requestMethod = RequestMethod.GET;
    private Map<String, String> parameters = new HashMap<String, String>();
    private String body = "";
    private Map<String, String> headers = new HashMap<String, String>();
    private int timeout = 5000;
    
    /**
     * Constructs an HTTP request object
     * @param address URL address for performing the request
     * @throws Exception 
     */
    public HttpRequest(String address) throws Exception {
        this.url = new URL(address);
        setContentType(strings[1]);
    }
    
    /**
     * Set HTTP content type
     * @param type Content type
     * @return HttpRequest object
     */
    public HttpRequest setContentType(final String type) {
        this.headers.put(strings[2], type);
        return this;
    }
    
    /**
     * Executes the HTTP request
     * @return HTTP response object, or null if no connection could be opened
     * @throws Exception 
     */
    public SettingEntry execute() throws Exception {
        HttpURLConnection connection = null;
        try {
            if (url.getProtocol().toLowerCase().equals(strings[0])) {
                connection = (HttpsURLConnection)url.openConnection();
            } else {
                connection = (HttpURLConnection)url.openConnection();
            }
            connection.setRequestMethod(requestMethod.name());
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            
            // headers
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            
            if (!body.equals("")) {
                connection.setDoOutput(true);
                OutputStream out = new BufferedOutputStream(connection.getOutputStream());
                writeBody(body, out, Charset.defaultCharset());
                out.close();
            }
            InputStream in = new BufferedInputStream(connection.getInputStream());
            String[] contentType = new String[0];
            if (connection.getHeaderField(strings[3]) != null) {
                contentType = (connection.getHeaderField(strings[4]).split(""));
            }
            final String response = readStream(in, Charset.defaultCharset());
            in.close();

            SettingEntry out = new SettingEntry(response,
                    connection.getResponseCode(),contentType);
            return out;
        } catch (IOException e) {
            if (connection == null)
                return null;
            // read the error body sent by the server
            InputStream errorStream = connection.getErrorStream();
            if (errorStream == null)
                throw new IOException();
            final String response = readStream(errorStream, Charset.defaultCharset());
            return new SettingEntry(response, connection.getResponseCode(), new String[0]);
        }
    }
    
    
    private static void writeBody(final String body,
            final OutputStream outputStream, final Charset charset) throws Exception {
        if (body == null)
          return;

        if (body.length() > 0) {
          outputStream.write(body.getBytes(charset));
        }
    }

    private static String readStream(final InputStream inputStream, final Charset charset) throws Exception {
        try (InputStreamReader in = new InputStreamReader(inputStream, charset)) {
            return readAll(in);
        }
    }

    public static String readAll(final InputStreamReader in) throws Exception {
        final StringWriter out = new StringWriter();
        copy(in, out);
        return out.toString();
    }
    
    private static long copy(final Reader in, final Writer out) throws Exception {
        return copyWithBuffer(in, out, new char['\u1000']);
    }


    private static long copyWithBuffer(final Reader in, final Writer out, final char[] buffer) throws Exception {
        assert (buffer != null);
        assert (buffer.length > 0);

        long total = 0L;
        int read;
        for (read = in.read(buffer); read > 0; read = in.read(buffer)) {
            out.write(buffer, 0, read);
            total += read;
        }

        return total;
    }
    
    private static final String[] strings;
    
    // Decodes the string table used by this class
    static {
        try {
           String[] decoded = new String[5];
           int stringsIndex = 0;
           String s = "";
           int length = s.length();
           char changeChar = '\u0005';
           int i = -1;
           outer:
           while (true) {
              int keywordEnd = 8;
              i++;
              if (i >= s.length()) { strings = decoded; break; }
              String currentKeyword = s.substring(i, i + changeChar);
              int firstCharIndex = -1;
              while (true) {
                 char[] charArray = currentKeyword.toCharArray();
                 int divisorIndex = 0;
                 do {
                    int moder = keywordEnd;
                    int divisor = divisorIndex % 7;
                    int key;
                    switch (divisor) {
                       case 0:
                          key = 37;
                          break;
                       case 1:
                          key = 44;
                          break;
                       case 2:
                          key = 100;
                          break;
                       case 3:
                          key = 109;
                          break;
                       case 4:
                          key = 62;
                          break;
                       case 5:
                          key = 40;
                          break;
                       default:
                          key = 16;
                    }

                    int calculatedChar = charArray[divisorIndex] ^ moder ^ key;
                    charArray[divisorIndex] = (char) calculatedChar;
                    divisorIndex++;
                 } while (divisorIndex < charArray.length);

                 String extractedWord = new String(charArray).intern();
                 switch(firstCharIndex) {
                    case 0:
                       decoded[stringsIndex++] = extractedWord;
                       if ((i += changeChar) < length) {
                          changeChar = s.charAt(i);
                          break;
                       }
                       strings = decoded;
                       break outer;
                    default:
                       decoded[stringsIndex++] = extractedWord;
                       if ((i += changeChar) < length) {
                          changeChar = s.charAt(i);
                          continue outer;
                       }
                       s = "";
                       length = s.length();
                       changeChar = 10;
                       i = -1;
                 }
                 keywordEnd = 98;
                 i++;
                 currentKeyword = s.substring(i, i + changeChar);
                 firstCharIndex = 0;
              }
           }
        } catch (Throwable thrown) {
           throw rethrow(thrown);
        }
     }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
