/*
 * Network settings given to a network connector: DHCP or a fixed address and mask.
 */
package app.physics.utils;

public class NetworkConfig {
    public boolean dhcp = true;
    public String ipAddress = "";
    public String mask = "";
}
