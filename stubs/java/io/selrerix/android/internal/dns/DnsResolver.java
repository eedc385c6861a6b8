/*
 * Stand-in for the selrerix push SDK (see io.selrerix.android.SdkInitializer): asks one DNS server
 * (UDP port 53) for a host's IPv4 addresses.
 */
package io.selrerix.android.internal.dns;

import io.selrerix.android.internal.dns.record.DnsRecord;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class DnsResolver {

    public static List<DnsRecord> resolve(String host, String dnsServer) throws Exception {
        ByteArrayOutputStream q = new ByteArrayOutputStream();
        q.write(new byte[]{0x12, 0x34, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0});
        for (String label : host.split("\\.")) {
            q.write(label.length());
            q.write(label.getBytes("US-ASCII"));
        }
        q.write(new byte[]{0, 0, 1, 0, 1});
        byte[] buf = new byte[512];
        DatagramPacket answer = new DatagramPacket(buf, buf.length);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(3000);
            socket.send(new DatagramPacket(q.toByteArray(), q.size(), InetAddress.getByName(dnsServer), 53));
            socket.receive(answer);
        }
        ByteBuffer r = ByteBuffer.wrap(buf, 0, answer.getLength());
        int count = r.getShort(6) & 0xffff;
        r.position(q.size());
        List<DnsRecord> records = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            skipName(r);
            int type = r.getShort() & 0xffff;
            r.position(r.position() + 6);
            int length = r.getShort() & 0xffff;
            if (type == 1 && length == 4) {
                records.add(new DnsRecord((r.get() & 0xff) + "." + (r.get() & 0xff) + "." + (r.get() & 0xff) + "." + (r.get() & 0xff)));
            } else {
                r.position(r.position() + length);
            }
        }
        return records;
    }

    private static void skipName(ByteBuffer r) {
        for (int len = r.get() & 0xff; len != 0; len = r.get() & 0xff) {
            if ((len & 0xc0) == 0xc0) {
                r.get();
                return;
            }
            r.position(r.position() + len);
        }
    }
}
