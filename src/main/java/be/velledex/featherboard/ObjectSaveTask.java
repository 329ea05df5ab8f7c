/*
 * Serializes one object to the owner's data file, as given by DataSaver, when run; an IOException
 * is logged, and the opened file stream is closed either way.
 */
package be.velledex.featherboard;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Save object to disk
 * 
 * 
 */
class ObjectSaveTask implements Runnable {
	final Object value;
	final DataSaver owner;

	ObjectSaveTask(DataSaver owner, Object value) {
		this.owner = owner;
		this.value = value;
	}

	@Override
	public void run() {
		OutputStream stream = null;
		try {
			stream = new FileOutputStream(
					DataSaver.getDataFile(this.owner));
			ObjectOutputStream objectStream = new ObjectOutputStream(
					stream);
			objectStream.writeObject(this.value);
		} catch (IOException e) {
			// The object is left unsaved when writing fails
			Log.error(e);
		} finally {
			// The stream is still null if opening the file threw, so only an opened stream is
			// closed; a failure on close is ignored.
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
