package be.velledex.featherboard;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

/**
 * Periodically builds a metrics report and submits it.
 */
@SuppressWarnings("all")
public class MetricsReporter {

    static {
        // Decodes the string table
        String[] decoded = new String[27];
        int count = 0;
        setState(new Placeholder[3]);
        String data = "";
        int dataLength = "".length();
        char partLength = '!';
        int offset = -1;
        int key = 27;
        boolean lastBlock = false;
        while (true) {
            offset++;
            if (offset >= data.length()) break;
            char[] chars = data.substring(offset, offset + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 123;
                        break;
                    case 1:
                        mask = 35;
                        break;
                    case 2:
                        mask = 14;
                        break;
                    case 3:
                        mask = 50;
                        break;
                    case 4:
                        mask = 112;
                        break;
                    case 5:
                        mask = 18;
                        break;
                    default:
                        mask = 2;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += partLength;
            if (offset < dataLength) {
                partLength = data.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = '\f';
            offset = -1;
            key = 78;
            lastBlock = true;
        }
        strings = decoded;
    }

    private final ScheduledExecutorService executor;
    private final String serverId;
    private final String key;
    private final int serverCount;
    private final Consumer<JsonWriter> onStart;
    private final Consumer<JsonWriter> onReport;
    private final Consumer<Runnable> scheduler;
    private final Supplier<Boolean> enabled;
    private final BiConsumer<String, Throwable> errorHandler;
    private final Consumer<String> logger;
    private final boolean logErrors;
    private final boolean verbose;
    private final boolean logResponses;
    private final Set<CustomChart> charts = new HashSet<>();
    private final boolean repeating;

    /**
     * Creates a new metrics reporter.
     *
     * @param serverId       The id put into the submission URL
     * @param key            The key sent with the report
     * @param serverCount    The amount of online servers
     * @param repeating      Whether the metrics should be repeating
     * @param onStart        Initialize the metrics data here
     * @param onReport       The method called when the report is being generated
     * @param scheduler      Called to schedule the report building, may be null
     * @param enabled        Called to determine whether reports should still be sent
     * @param errorHandler   Called when an internal error occurs
     * @param logger         Called when the logger should log a message
     * @param logErrors      Should errors be logged when submitting
     * @param verbose        Show debug messages
     * @param logResponses   Should submission responses be logged as debug messages
     */
    public MetricsReporter(String serverId, String key, int serverCount, boolean repeating, Consumer<JsonWriter> onStart, Consumer<JsonWriter> onReport, Consumer<Runnable> scheduler, Supplier<Boolean> enabled, BiConsumer<String, Throwable> errorHandler, Consumer<String> logger, boolean logErrors, boolean verbose, boolean logResponses) {
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, MetricsReporter::createThread);
        executor.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
        this.executor = executor;

        this.serverId = serverId;
        this.key = key;
        this.serverCount = serverCount;
        this.repeating = repeating;
        this.onStart = onStart;
        this.onReport = onReport;
        this.scheduler = scheduler;
        this.enabled = enabled;
        this.errorHandler = errorHandler;
        this.logger = logger;
        this.logErrors = logErrors;
        this.verbose = verbose;
        this.logResponses = logResponses;

        // Throws when the environment check fails, then schedules the reports if repeating
        checkEnvironment();
        if (repeating) {
            scheduleReports();
        }
    }

    /**
     * Adds a custom chart.
     *
     * @param chart The chart to add
     */
    public void addChart(CustomChart chart) {
        this.charts.add(chart);
    }

    /**
     * Shuts down the underlying scheduler service.
     */
    public void shutdown() {
        executor.shutdown();
    }

    /**
     * Schedules the reporting tasks
     */
    private void scheduleReports() {
        Runnable runnable = this::runScheduled;

        // Random initial delay of 3 to 6 minutes, then every 30 minutes after a further random delay
        long initialDelay = (long) (1000 * 60 * (3 + Math.random() * 3));
        long secondDelay = (long) (1000 * 60 * (Math.random() * 30));
        this.executor.schedule(runnable, initialDelay, TimeUnit.MILLISECONDS);
        this.executor.scheduleAtFixedRate(runnable, initialDelay + secondDelay, 1000 * 60 * 30, TimeUnit.MILLISECONDS);
    }

    /**
     * Builds and sends the report
     */
    private void buildReport() {
        // Get all values from the data consumers
        JsonWriter staticWriter = new JsonWriter();
        onStart.accept(staticWriter);

        JsonWriter chartWriter = new JsonWriter();
        onReport.accept(chartWriter);

        JsonData[] charts = this.charts.stream()
                .map(this::toData)
                .filter(Objects::nonNull)
                .toArray(MetricsReporter::newDataArray);

        // Now use the static and chart values to build the JSON data
        chartWriter.putInt(strings[26], serverCount);
        chartWriter.putArray(strings[14], charts);
        staticWriter.putObject(strings[7], chartWriter.build());
        staticWriter.putString(strings[6], key);
        staticWriter.putString(strings[2], strings[3]);

        // Finally, submit the data (on an executor)
        JsonData report = staticWriter.build();
        this.executor.execute(() -> sendSafely(report));
    }

    /**
     * Submits the assembled data
     * @param report The metrics data
     * @throws Exception If the data couldn't be submitted
     */
    private void sendReport(JsonData report) throws Exception {
        if (verbose) {
            logger.accept(strings[19] + report.toString());
        }

        // Build the URL and compress the data
        String url = String.format(strings[0], serverId);
        HttpsURLConnection con = (HttpsURLConnection) new URL(url).openConnection();
        byte[] compressedData = gzip(report.toString());

        // Submit the request
        con.setRequestMethod(strings[10]);
        con.addRequestProperty(strings[20], strings[9]);
        con.addRequestProperty(strings[11], strings[24]);
        con.addRequestProperty(strings[8], strings[17]);
        con.addRequestProperty(strings[16], String.valueOf(compressedData.length));
        con.setRequestProperty(strings[25], strings[22]);
        con.setRequestProperty(strings[15], strings[1]);
        con.setDoOutput(true);
        try (DataOutputStream output = new DataOutputStream(con.getOutputStream())) {
            output.write(compressedData);
        }

        // Read response data from the inputstream
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        }

        if (logResponses) {
            logger.accept(strings[4] + builder);
        }
    }

    /**
     * Checks that the environment looks correct to send data
     * @throws IllegalStateException In case the environment is incorrect or unsupported
     */
    private void checkEnvironment() {
        String string = System.getProperty(strings[21]);
        if (string != null) {
            string = System.getProperty(strings[12]);
            if (string.equals(strings[13])) {
                return;
            }
        }
        string = new String(new byte[]{});
        // Fails when the package starts with one of the given prefixes
        if (MetricsReporter.class.getPackage().getName().startsWith(string) || MetricsReporter.class.getPackage().getName().startsWith(new String(new byte[]{}))) {
            throw new IllegalStateException(strings[18]);
        }
    }

    /**
     * Creates a new GZIP-compressed byte array from the given string
     * @param string The string to compress into GZIP
     * @return       The given string as a byte array, compressed with GZIP
     * @throws IOException I/O for compressing the string failed
     */
    private static byte[] gzip(String string) throws IOException {
        // Compress the data
        if (string == null) {
            return null;
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(outputStream)) {
            gzip.write(string.getBytes(StandardCharsets.UTF_8));
        }
        return outputStream.toByteArray();
    }

    /**
     * Submit data and account for any potential errors
     * @param report The report to submit
     */
    private void sendSafely(JsonData report) {
        try {
            // Send the data
            sendReport(report);
        } catch (Exception e) {
            if (logErrors) {
                errorHandler.accept(strings[23], e);
            }
        }
    }

    /**
     * Creates a new array for the chart data
     * @param length The length of the array
     * @return The created array
     */
    private static JsonData[] newDataArray(int length) {
        return new JsonData[length];
    }

    /**
     * Serialises the given chart to Data
     * @param chart The chart to serialise
     * @return The serialised data
     */
    private JsonData toData(CustomChart chart) {
        return chart.serialize(errorHandler, logErrors);
    }

    /**
     * Runs one scheduled report, or stops the executor when reporting is off
     */
    private void runScheduled() {
        if (!repeating || !enabled.get()) {
            this.executor.shutdown();
            return;
        }
        if (scheduler != null) {
            this.scheduler.accept(this::buildReport);
            return;
        }
        buildReport();
    }

    /**
     * Creates a new thread for an executor
     * @param runnable The runnable to create the thread from
     * @return The created thread
     */
    private static Thread createThread(Runnable runnable) {
        return new Thread(runnable, strings[5]);
    }

    private static Placeholder[] stateHolder;

    private static final String[] strings;

    public static void setState(Placeholder[] element) {
        MetricsReporter.stateHolder = element;
    }

    public static Placeholder[] getState() {
        return MetricsReporter.stateHolder;
    }

}
