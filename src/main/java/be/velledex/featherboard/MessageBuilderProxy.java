package be.velledex.featherboard;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class MessageBuilderProxy
  implements MessageBuilder
{
  private static final String[] strings;
  private static Class<? extends MessageBuilder> implClass;
  private MessageBuilder delegate = null;
  
  // Decodes the obfuscated string table
  static {
	  String[] temp = new String[5];
	  int i = 0;
	  String encString0 = "";
	  int encStringStrLen0 = encString0.length();
	  char encStringStrIter0 = '\u0007';
	  int encStringCharIter0 = -1;
	  int encStringKey0 = 73;
	  boolean lastBlock = false;
	  
	  while (true) {
		  encStringCharIter0++;
		  if (encStringCharIter0 >= encString0.length()) break;
		  char[] encChars = encString0.substring(encStringCharIter0, encStringCharIter0 + encStringStrIter0).toCharArray();
		  int c = 0;
		  do {
			  int mask;
			  switch (c % 7) {
				  case 0: mask = 89; break;
				  case 1: mask = 50; break;
				  case 2: mask = 82; break;
				  case 3: mask = 26; break;
				  case 4: mask = 8; break;
				  case 5: mask = 68; break;
				  default: mask = 92; break;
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
		  encStringStrIter0 = '\u0007';
		  encStringCharIter0 = -1;
		  encStringKey0 = 40;
		  lastBlock = true;
	  }
	  strings = temp;
	  implClass = DefaultMessageBuilder.class;
  }
  
  public static void chooseImplementation()
  {
    String[] flags = Log.getFlags();
    if (flags == null)
    {
      implClass = LegacyMessageBuilder.class;
      return;
    }
    if ((ServerInfo.getMajorVersion() == 1) && 
      (ServerInfo.getMinorVersion() >= 19))
    {
      implClass = MessageBuilderV1_19.class;
      return;
    }
    if ((ServerInfo.getMajorVersion() == 1) && 
      (ServerInfo.getMinorVersion() >= 17))
    {
      implClass = MessageBuilderV1_17.class;
      return;
    }
    if ((ServerInfo.getMajorVersion() == 1) && 
      (ServerInfo.getMinorVersion() >= 16))
    {
      implClass = MessageBuilderV1_16.class;
      return;
    }
    if ((ServerInfo.getMajorVersion() == 1) && 
      (ServerInfo.getMinorVersion() >= 13))
    {
      implClass = MessageBuilderV1_13.class;
      return;
    }
    if ((ServerInfo.getMajorVersion() == 1) && 
      (ServerInfo.getMinorVersion() >= 12))
    {
      implClass = MessageBuilderV1_12.class;
      return;
    }
    if (ServerInfo.getVersion().contains(strings[3]) || 
      ServerInfo.getVersion().contains(strings[0]) || 
      ServerInfo.getVersion().contains(strings[4]) || 
      ServerInfo.getVersion().contains(strings[1]) || 
      ((ServerInfo.getMajorVersion() == 1) && 
      (ServerInfo.getMinorVersion() >= 9)))
    {
      implClass = DefaultMessageBuilder.class;
      return;
    }
    implClass = LegacyMessageBuilder.class;
  }
  
  public MessageBuilderProxy(String text)
  {
    try
    {
      delegate = implClass.newInstance();
      delegate.appendText(text);
    }
    catch (Exception e)
    {
      delegate = new DefaultMessageBuilder(text);
    }
  }
  
  public MessageBuilderProxy()
    throws Exception
  {
    try
    {
      delegate = implClass.newInstance();
    }
    catch (Exception e)
    {
      delegate = new DefaultMessageBuilder();
    }
  }
  
  @Override
  public MessageBuilder appendText(String text)
  {
    return delegate.appendText(text);
  }
  
  @Override
  public MessageBuilder setColor(ChatColor color)
  {
    return delegate.setColor(color);
  }
  
  @Override
  public MessageBuilder appendBold(String text)
  {
    return delegate.appendBold(text);
  }
  
  @Override
  public MessageBuilder appendLink(String command)
    throws Exception
  {
    return delegate.appendLink(command);
  }
  
  public MessageBuilder appendSplit(String text)
  {
    return appendAll(text.split(strings[2]));
  }
  
  @Override
  public MessageBuilder appendList(List<String> lines)
  {
    return appendAll(lines.toArray(new String[lines.size()]));
  }
  
  @Override
  public MessageBuilder appendAll(String... lines)
  {
    return delegate.appendAll(lines);
  }
  
  @Override
  public MessageBuilder build()
    throws Exception
  {
    return delegate.build();
  }
  
  @Override
  public String getText()
  {
    return delegate.getText();
  }
  
  @Override
  public void sendTo(Player player)
  {
    delegate.sendTo(player);
  }
  
  @Override
  public void sendWithPrefix(Player player, String prefix)
  {
    delegate.sendWithPrefix(player, prefix);
  }
}
