/* Stand-in for the selrerix push SDK (see io.selrerix.android.SdkInitializer): one address record. */
package io.selrerix.android.internal.dns.record;

public class DnsRecord {
    private final String address;

    public DnsRecord(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
