/*
 * Appends a batch of log lines to the daily log file as a Runnable, marking the DailyLogWriter as
 * busy while it writes.
 */
package be.velledex.featherboard;

import java.io.FileWriter;
import java.util.Iterator;
import java.util.List;

class FileLogTask implements Runnable {

	FileLogTask(DailyLogWriter daily, List list) {
		logWriter = daily;
		lines = list;
	}

	final DailyLogWriter logWriter;
	final List lines;

	@Override
	public void run() {
		boolean enabled = Guard.isEnabled();
		logWriter.setWriting(true);
		try {
			// Append mode keeps earlier entries in the same file, and each line gets its own
			// newline.
			FileWriter fw = new FileWriter(DailyLogWriter.getFile(logWriter), true);
			Iterator iterator = lines.iterator();
			while (true) {
				if (!iterator.hasNext()) {
					fw.close();
					break;
				}
				String line = (String) iterator.next();
				fw.write(line + "\n");
				if (!enabled) {
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after success or after a caught exception, so the writing flag is cleared either
		// way.
		logWriter.setWriting(false);
	}
}
