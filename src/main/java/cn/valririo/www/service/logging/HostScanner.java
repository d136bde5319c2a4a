/*
 * Looks for hosts on a background thread and reports the result once to the listener, on that
 * thread. One broadcast datagram goes out. Replies are then received until a 3-second deadline,
 * and each becomes a "name, ip" string. Duplicates are dropped, and the order in which replies
 * arrived is kept.
 */
package cn.valririo.www.service.logging;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.setting.AppSettings;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Finds hang hosts on the LAN: broadcasts a UDP query to the host port and collects the
 * answers (each the host's name) for a few seconds. Each host found is "name, ip".
 */
public class HostScanner {
    /**
     * Sent UTF-8 encoded as the broadcast query.
     */
    public static final String QUERY = "VALRIRIO_HANG_HOST?";
    private static final int WAIT_MS = 3000;
    private static final String BROADCAST = "255.255.255.255";

    public interface HostScanListener {
        /**
         * Exactly one of the two methods is called per scan, after the wait ends, with the address
         * and port that were used.
         */
        void onFound(Set<String> ips, String broadcast, int port);

        void onNotFound(String broadcast, int port);
    }

    private final HostScanListener listener;

    public HostScanner(HostScanListener listener) {
        this.listener = listener;
    }

    /**
     * Returns at once. Each call starts its own thread and scan.
     */
    public void startScan() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                scan();
            }
        }, "host-scanner").start();
    }

    private void scan() {
        // The port is parsed outside the try, so a port setting that is not a number ends the
        // thread and the listener is never called.
        int port = Integer.parseInt(AppSettings.getHostPortInfo());
        Set<String> hosts = new LinkedHashSet<>();
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setBroadcast(true);
            byte[] query = QUERY.getBytes(StandardCharsets.UTF_8);
            socket.send(new DatagramPacket(query, query.length, InetAddress.getByName(BROADCAST), port));
            long end = System.currentTimeMillis() + WAIT_MS;
            byte[] buffer = new byte[512];
            while (System.currentTimeMillis() < end) {
                // The timeout is recomputed on each pass, so all receives together stay within the
                // deadline. For example, with 0 ms left, max gives 1, because a timeout of 0 would
                // block without limit.
                socket.setSoTimeout((int) Math.max(1, end - System.currentTimeMillis()));
                DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(reply);
                } catch (SocketTimeoutException e) {
                    // A timeout means the deadline has passed, so scanning stops.
                    break;
                }
                // Replies longer than the 512-byte buffer are cut off. The name is decoded before
                // the next receive reuses the buffer.
                String name = new String(reply.getData(), 0, reply.getLength(), StandardCharsets.UTF_8).trim();
                hosts.add(name + ", " + reply.getAddress().getHostAddress());
            }
        } catch (Exception e) {
            // After an error, any hosts already collected are still reported through onFound.
            AppLog.logException(e);
        }
        if (hosts.isEmpty()) {
            listener.onNotFound(BROADCAST, port);
        } else {
            listener.onFound(hosts, BROADCAST, port);
        }
    }
}
