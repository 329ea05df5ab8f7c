// Plain stand-in for the updater library (not served by a registry here): a marketplace account (type only).
package be.velledex.mvdwupdater.spigotsite.user;

public class SpigotUser {
}
