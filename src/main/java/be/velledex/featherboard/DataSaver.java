package be.velledex.featherboard;

import java.io.File;

import org.bukkit.plugin.Plugin;

public class DataSaver {

    private Plugin plugin;
    private File dataFile;
    /**
     * Holds the object most recently passed to save, set before the write is scheduled.
     */
    private Object value;

    public DataSaver(Plugin plugin, File dataFile) {
        this.plugin = plugin;
        this.dataFile = dataFile;
    }

    /**
     * Records the object, then has an ObjectSaveTask write it asynchronously; the task receives
     * this saver and reads its file through getDataFile.
     */
    public void save(Object object) {
        value = object;
        FeatherBoardPlugin.getInstance().getServer().getScheduler()
                .runTaskAsynchronously(plugin, new ObjectSaveTask(this, object));
    }

    static File getDataFile(DataSaver saver) {
        return saver.dataFile;
    }
}
