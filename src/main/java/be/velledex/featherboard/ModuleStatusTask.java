package be.velledex.featherboard;

import be.velledex.featherboard.api.FBModule;

import org.bukkit.command.CommandSender;

class ModuleStatusTask
  implements Runnable
{
  private static final String[] strings;
  
  // Decodes the obfuscated string table
  static {
	  String[] temp = new String[4];
	  int i = 0;
	  String encString0 = "";
	  int encStringStrLen0 = encString0.length();
	  char encStringStrIter0 = '\u000e';
	  int encStringCharIter0 = -1;
	  int encStringKey0 = 13;
	  boolean lastBlock = false;
	  
	  while (true) {
		  encStringCharIter0++;
		  if (encStringCharIter0 >= encString0.length()) break;
		  char[] encChars = encString0.substring(encStringCharIter0, encStringCharIter0 + encStringStrIter0).toCharArray();
		  int c = 0;
		  do {
			  int mask;
			  switch (c % 7) {
				  case 0: mask = 4; break;
				  case 1: mask = 22; break;
				  case 2: mask = 91; break;
				  case 3: mask = 67; break;
				  case 4: mask = 46; break;
				  case 5: mask = 32; break;
				  default: mask = 101; break;
			  }
			  encChars[c] = (char) (encChars[c] ^ (encStringKey0 ^ mask));
			  c++;
		  } while (c < encChars.length);
		  temp[(i++)] = new String(encChars).intern();
		  encStringCharIter0 += encStringStrIter0;
		  if (encStringCharIter0 < encStringStrLen0) {
			  encStringStrIter0 = encString0.charAt(encStringCharIter0);
			  continue;
		  }
		  if (lastBlock) break;
		  encString0 = "";
		  encStringStrLen0 = encString0.length();
		  encStringStrIter0 = '\u001a';
		  encStringCharIter0 = -1;
		  encStringKey0 = 17;
		  lastBlock = true;
	  }
	  strings = temp;
  }
  
  ModuleStatusTask(Config owner, ModuleManager moduleManager, FBModule module, CommandSender sender)
  {
    this.owner = owner;
    this.moduleManager = moduleManager;
    this.module = module;
    this.sender = sender;
  }
  
  @Override
  public void run()
  {
    boolean flagSet = Config.isFlagSet();
    try
    {
      ModuleProfile profile = moduleManager.findMatchingPlugin(module);
      if (flagSet) {
        return;
      }
      if (profile == null)
      {
        Messenger.send(CommandHelp.getPrefix(true, sender) + CommandHelp.getMessage(strings[3]), sender);
        return;
      }
      boolean upToDate = moduleManager.checkModule(module);
      if (!flagSet)
      {
        if (upToDate)
        {
          Messenger.send(CommandHelp.getPrefix(false, sender) + CommandHelp.getMessage(strings[0]), sender);
          return;
        }
        upToDate = true;
      }
      Messenger.send(CommandHelp.getPrefix(upToDate, sender) + CommandHelp.getMessage(strings[1]), sender);
    }
    catch (Exception e)
    {
      Messenger.send(CommandHelp.getPrefix(true, sender) + CommandHelp.getMessage(strings[2]), sender);
    }
  }
  
  final Config owner;
  final ModuleManager moduleManager;
  final FBModule module;
  final CommandSender sender;
}
