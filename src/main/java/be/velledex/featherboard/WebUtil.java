package be.velledex.featherboard;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;

public class WebUtil {

    public static String fetchText(String url) throws Exception {
        boolean waiting = ReflectionUtil.isEnabled();
        //fetch
        String fetch;
        URL source = new URL(url);
        URLConnection con = source.openConnection();
        BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(),
                strings[2]));
        StringBuilder text = new StringBuilder();
        String temp;
        while ((temp = in.readLine()) != null) {
            text.append(temp);
            // without the flag only the first line is read and the reader stays open
            if (!waiting) break;
        }
        if (temp == null) in.close();
        fetch = text.toString();
        //return fetched data
        return fetch;
    }

    public static CommandInfo request(String url, String[] args, int timeout) throws Exception {
        URL obj = new URL(url);
        boolean st = ReflectionUtil.isActive();
        HttpURLConnection con = (HttpURLConnection) obj.openConnection();
        con.setRequestMethod(strings[3]);
        //add request header
        con.setRequestProperty(strings[9], strings[1]);
        //connection properties
        con.setReadTimeout(timeout);
        con.setConnectTimeout(timeout);
        BufferedReader in = new BufferedReader(
                new InputStreamReader(con.getInputStream()));
        StringBuffer response = new StringBuffer();
        String[] headers = new String[]{};
        String inputLine = con.getHeaderField(strings[10]);
        if (!st && inputLine != null) {
            headers = con.getHeaderField(strings[4]).split("");
        }
        // with the flag set the header value is used instead of the body
        while (st ? inputLine != null :
                ((inputLine = in.readLine()) != null)) {
            response.append(inputLine);
            if (st) break;
        }
        if (inputLine == null) in.close();
        int responseCode = con.getResponseCode();
        CommandInfo commandInfo = new CommandInfo(response.toString(), responseCode, headers);
        if (Placeholder.getPending() == null) ReflectionUtil.setEnabled(!st);
        return commandInfo;
    }

    public static String resetUrlHandler() {
        String previousHandler = null;
        try {
            Field f = URL.class.getDeclaredField(strings[7]);
            f.setAccessible(true);
            Object o = f.get(null);
            f.set(null, null);
            URL.setURLStreamHandlerFactory(null);
            previousHandler = o.getClass().getName();
        } catch (Exception e) {
        }
        return previousHandler;
    }

    private static final String[] strings;

    static {
        String[] strs = new String[11];
        int count = decipher("", '\u000b', 41, strs, 0);
        decipher("", '\n', 3, strs, count);

        strings = strs;
    }

    public static void downloadFile(String url, String path) throws Exception {
        boolean group = ReflectionUtil.isActive();
        URL website = new URL(url);
        URLConnection conn = website.openConnection();
        conn.addRequestProperty(strings[8], strings[0]);
        ReadableByteChannel rbc = null;
        rbc = Channels.newChannel(conn.getInputStream());
        File download = new File(path);
        // Create required directories
        download.getParentFile().mkdirs();
        if (!group) {
            if (!download.exists()) {
                download.createNewFile();
            }
            Log.info(strings[6] + url);
            Log.info(strings[5] + download.getAbsolutePath());
        }
        FileOutputStream fos = new FileOutputStream(path);
        fos.getChannel().transferFrom(rbc, 0, Long.MAX_VALUE);
        fos.close();
        if (group) Placeholder.setPlaceholders(new Placeholder[1]);
    }

    // Decodes a block of length-prefixed constants and returns the next free slot
    private static int decipher(String data, int length, int key, String[] strs, int count) {
        int pos = 0;
        while (true) {
            if (pos >= data.length()) return count;
            char[] arr = data.substring(pos, pos + length).toCharArray();
            int index = 0;
            do {
                arr[index] = (char) (arr[index] ^ (key ^ mask(index % 7)));
                index++;
            } while (index < arr.length);
            strs[count++] = new String(arr).intern();
            pos += length;
            if (pos >= data.length())
                return count;
            length = data.charAt(pos++);
        }
    }

    private static int mask(int slot) {
        switch (slot) {
            case 0:
                return 118;
            case 1:
                return 92;
            case 2:
                return 63;
            case 3:
                return 61;
            case 4:
                return 122;
            case 5:
                return 105;
            default:
                return 71;
        }
    }

}
