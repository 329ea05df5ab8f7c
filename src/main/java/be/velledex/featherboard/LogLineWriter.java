package be.velledex.featherboard;

import java.io.FileWriter;

//Struct wrapping a line to be written 
class LogLineWriter implements Runnable {
	final String line;
	final DailyLogWriter logger;

	LogLineWriter(DailyLogWriter logger, String line) {
		this.logger = logger;
		this.line = line;
	}

	@Override
	public void run() {
		// The writing flag is cleared after the attempt even if it fails, because the exception is
		// caught.
		logger.setWriting(true); // try and write our line
		try {
			// The file is opened in append mode, so each run adds one line.
			FileWriter stream = new FileWriter(DailyLogWriter.getFile(logger),
					true);
			stream.write(line + "\n");
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		logger.setWriting(false);
	}
}
