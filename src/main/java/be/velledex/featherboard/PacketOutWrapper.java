/*
 * Looks up, once when the class loads and through reflection, the server's player handle method,
 * its connection field and the packet-sending method, choosing class names and members by server
 * version, then uses them to push a stored packet object to a player. Callers set the packet with
 * setPacket and then call send for each target player; the three reflective members are static and
 * shared by all instances. If setup throws, the error is logged and the members that were not
 * reached stay null.
 */
package be.velledex.featherboard;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.stream.Stream;

import org.bukkit.entity.Player;

public class PacketOutWrapper {
    /**
     * Resolved from the server's CraftPlayer class; it returns the server-side player object that
     * holds the connection field.
     */
    private static Method getHandleMethod = null;
    private static Method sendPacketMethod = null;
    // Player connection field of the NMS player
    private static Field playerConnectionField = null;
    private Object packet = null;
    private Player player = null;
    
    static{
    // Keeps an existing array; the field at the end of the class has no initializer, so the array
    // set here survives class initialization.
    if (getInitArgs() == null) {
            setInitArgs(new String[1]);
        }

        try {
            // Initialize wrapper
            Class<?> craftPlayer = Class
                    .forName("org.bukkit.craftbukkit." + ServerInfo.getServerVersion() + ".entity.CraftPlayer");
            getHandleMethod = craftPlayer.getMethod("getHandle");
            String sendPacketMethodName = "sendPacket";
            // Check if it's Minecraft 1.18
            if (ServerInfo.getMajorVersion() >= 1 && ServerInfo.getMinorVersion() >= 18) {
                sendPacketMethodName = "a";
            }
            // From minor version 20 the send method is not found by name but as the first public
            // method, superclass methods first, that takes a single Packet argument.
            if (ServerInfo.getMajorVersion() >= 1 && ServerInfo.getMinorVersion() >= 20) {
                // Minecraft 1.20+
                Class<?> entityPlayer = Class
                        .forName("net.minecraft.server.level.EntityPlayer");
                Class<?> playerConnection = Class
                        .forName("net.minecraft.server.network.PlayerConnection");
                playerConnectionField = entityPlayer.getField("c");

                Class<?> packet = Class.forName("net.minecraft.network.protocol.Packet");
                sendPacketMethod = Stream.concat(Arrays.stream(playerConnection.getSuperclass().getMethods()), Arrays.stream(playerConnection.getMethods()))
                        .filter(method -> isPacketMethod(packet, method))
                        .findFirst()
                        .orElseThrow(NoSuchMethodException::new);
            } else if (ServerInfo.getMajorVersion() >= 1 && ServerInfo.getMinorVersion() >= 17) {
                // Minecraft 1.17 uses obfuscated methods
                Class<?> entityPlayer = Class
                        .forName("net.minecraft.server.level.EntityPlayer");
                Class<?> playerConnection = Class
                        .forName("net.minecraft.server.network.PlayerConnection");
                playerConnectionField = entityPlayer.getField("b");
                sendPacketMethod = playerConnection.getMethod(sendPacketMethodName,
                        Class.forName("net.minecraft.network.protocol.Packet"));

            } else {
                // Older versions carry the version string in the server package names.
                Class<?> entityPlayer = Class
                        .forName("net.minecraft.server." + ServerInfo.getServerVersion() + ".EntityPlayer");
                Class<?> playerConnection = Class.forName(
                        "net.minecraft.server." + ServerInfo.getServerVersion() + ".PlayerConnection");
                playerConnectionField = entityPlayer.getField("playerConnection");
                sendPacketMethod = playerConnection.getMethod(sendPacketMethodName,
                        Class.forName("net.minecraft.server." + ServerInfo.getServerVersion() + ".Packet"));
            }
        } catch (Exception e) {
            Log.severe("Unable to initialize WrapperPacketOut! Please report the following error to Quillmark!");
            Log.severe("Make sure to check if your server version is compatible!");
            Log.error(e);
        }
    }

    /**
     * Send packet to player
     *
     * @param player Player to send packet to
     */
    public void send(Player player) {
        
        try {
            // If setup failed, these members are null and the resulting exception is caught below,
            // printing its stack trace instead of sending.
            Object entityPlayer = getHandleMethod.invoke(player);
            Object connection = playerConnectionField.get(entityPlayer);
                sendPacketMethod.invoke(connection, this.packet);   
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the packet to send
     *
     * @return Packet to send
     */
    public Object getPacket() {
        return this.packet;
    }

    /**
     * Sets the packet to send
     *
     * @param packet Packet to send
     */
    public void setPacket(Object packet) {
        this.packet = packet;
    }

    /**
     * Compares the parameter type by identity, so a method taking a subtype or supertype of Packet
     * is not chosen.
     */
    private static boolean isPacketMethod(Class<?> packet, Method method) {
        if (method.getParameterCount() != 1) {
            return false;
        }
        return method.getParameterTypes()[0] == packet;
    }

    public static void setInitArgs(String[] initArgs) {
    	PacketOutWrapper.initArgs = initArgs;
	}

	public static String[] getInitArgs() {
		return initArgs;
	}

	private static String[] initArgs;
}
