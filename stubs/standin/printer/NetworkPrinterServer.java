// Stand-in for a network (ESC/POS, port 9100) receipt printer: a TCP listener on 127.0.0.1 that
// appends every byte it receives to a file. It answers each connection and each chunk with a
// 4-byte "idle" status, as printers that report their status do.
// Run: java standin.printer.NetworkPrinterServer <output file> [port, default 9100]
package standin.printer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class NetworkPrinterServer implements AutoCloseable {
    private static final byte[] IDLE_STATUS = new byte[4];
    private final ServerSocket serverSocket;
    private final File output;

    public NetworkPrinterServer(File output, int port) throws IOException {
        this.output = output;
        this.serverSocket = new ServerSocket(port, 16, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::acceptLoop, "printer-standin");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread reader = new Thread(() -> serve(socket), "printer-standin-conn");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        byte[] buffer = new byte[8192];
        try (Socket s = socket; InputStream in = s.getInputStream(); OutputStream reply = s.getOutputStream()) {
            reply.write(IDLE_STATUS);
            reply.flush();
            int n;
            while ((n = in.read(buffer)) > 0) {
                synchronized (this) {
                    try (FileOutputStream out = new FileOutputStream(output, true)) {
                        out.write(buffer, 0, n);
                    }
                }
                reply.write(IDLE_STATUS);
                reply.flush();
            }
        } catch (IOException ignored) {
            // the client closed the connection
        }
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 9100;
        NetworkPrinterServer server = new NetworkPrinterServer(new File(args[0]), port);
        System.out.println("printer stand-in on 127.0.0.1:" + server.getPort() + " writing to " + args[0]);
        Thread.currentThread().join();
    }
}
