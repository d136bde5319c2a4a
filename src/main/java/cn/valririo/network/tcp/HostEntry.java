package cn.valririo.network.tcp;

import java.util.Objects;

/**
 * One address of a host device. isOnline picks the host's key in the register response's key map.
 */
public class HostEntry {
    public String DeviceId;
    public String Address;
    public int port;
    public boolean isHostServer;
    public boolean isOnline;
    public boolean enabled = true;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HostEntry)) {
            return false;
        }
        HostEntry that = (HostEntry) o;
        return port == that.port && Objects.equals(Address, that.Address) && Objects.equals(DeviceId, that.DeviceId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(DeviceId, Address, port);
    }
}
