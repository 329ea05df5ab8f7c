/*
 * Holds a named setting entry with a priority and aliases, plus a static Placeholder array shared
 * by all entries that the static block creates with four slots when unset.
 */
package be.velledex.featherboard;

public class SettingEntry {
	
	private String name = "";
	private int priority = 0;
	private String[] aliases = new String[]{};
	
	private static Placeholder[] slots = null;
	
	static{
		if(getSlots() == null)
			setSlots(new Placeholder[4]);
	}
	
	public SettingEntry(String name,int priority,String[] aliases){
		this.name = name;
		this.priority = priority;
		this.aliases = aliases;
		// While Placeholder has no sentinel, each new entry replaces the shared array with a fresh
		// empty four-slot one and drops its earlier contents.
		if (Placeholder.getSentinel() == null)
			setSlots(new Placeholder[4]);
	}

	/**
	 * Get name of setting entry
	 * @return Name
	 */
	public String getName() {
		return name;
	}

	public static void setSlots(Placeholder[] slots) {
		SettingEntry.slots = slots;
	}

	public static Placeholder[] getSlots() {
		return slots;
	}

}
