package com.evsatro.boolthprint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.evsatro.AppTest;
import com.jiuyi.distributor.R;

import java.io.IOException;
import java.io.PipedInputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The printer is Robolectric's Bluetooth adapter; its socket's output stream holds what the app sent. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothPrintTest extends AppTest {

    private static final String MPT = "00:02:0A:01:02:03";
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private ActivityController<EvsaTroBTPrinterManagerActivity> controller;
    private EvsaTroPrint print;

    private EvsaTroBTPrinterManagerActivity open() {
        shadowOf(adapter).setEnabled(true);
        controller = Robolectric.buildActivity(EvsaTroBTPrinterManagerActivity.class).setup();
        print = new EvsaTroPrint(controller.get());
        return controller.get();
    }

    private BluetoothDevice device(String mac, String name) {
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        return device;
    }

    /** The saved printer, connected by printInit as the app would on start. */
    private void connectSaved() {
        open().getSharedPreferences("lingdiansettingfile", 0).edit().putString("lingdianbtprinteraddress", MPT).commit();
        print.printInit();
        waitUntil(BlueToothPrintManagerThread::isConnected);
    }

    /** The shadows hand every device one socket. */
    private BluetoothSocket socket() throws IOException {
        return adapter.getRemoteDevice(MPT).createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
    }

    private byte[] sent() throws IOException {
        PipedInputStream in = shadowOf(socket()).getOutputStreamSink();
        waitUntil(() -> { try { return in.available() > 0; } catch (IOException e) { throw new RuntimeException(e); } });
        byte[] bytes = new byte[in.available()];
        in.read(bytes);
        return bytes;
    }

    /** The expected commands, followed by the zeros left in the buffer the code sends whole. */
    private static byte[] padded(int length, int... bytes) {
        byte[] out = new byte[length];
        for (int i = 0; i < bytes.length; i++) out[i] = (byte) bytes[i];
        return out;
    }

    @After
    public void disconnect() {
        if (print != null) {
            print.printUninit();
            waitUntil(() -> !BlueToothPrintManagerThread.isConnected());
            controller.destroy();
        }
    }

    @Test
    public void listsPairedPrintersAndConnectsOne() {
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(device(MPT, "P1"),
                device("98:D3:31:AA:BB:CC", "XP-58"), device("11:22:33:44:55:66", "手机"))));
        EvsaTroBTPrinterManagerActivity activity = open();
        activity.findViewById(R.id.evsatroPariedButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        ListView list = activity.findViewById(R.id.evsatroBTDeviceListView);
        Set<String> rows = new HashSet<>();
        int mpt = -1;
        for (int i = 0; i < list.getCount(); i++) {
            Map<?, ?> row = (Map<?, ?>) list.getItemAtPosition(i);
            rows.add(row.get("PRINTERNAME") + " " + row.get("PRINTERMAC"));
            if (MPT.equals(row.get("PRINTERMAC"))) mpt = i;
        }
        assertEquals(new HashSet<>(Arrays.asList("MPT蓝牙打印机 " + MPT, "XP-58 98:D3:31:AA:BB:CC")), rows);

        shadowOf(list).performItemClick(mpt);
        TextView connected = activity.findViewById(R.id.evsatroBTPrinterConnectedTextView);
        waitUntil(() -> connected.getText().length() > 0);
        assertEquals("已连接MPT蓝牙打印机(" + MPT + ")", connected.getText().toString());
        assertEquals(MPT, activity.getSharedPreferences("lingdiansettingfile", 0).getString("lingdianbtprinteraddress", null));
    }

    @Test
    public void printsTaggedReceiptAndBitmap() throws IOException {
        connectSaved();
        String receipt = "<middle><bold>Hi</bold></middle><br/>";
        print.sendPrintData(receipt);
        assertArrayEquals(padded(23, 0x1B, 0x40, 0x1C, 0x26, 0x1B, 97, 1, 0x1B, 'E', 1,
                'H', 'i', 0x1B, 'E', 0, 0x0D, 0x0A, 0x0D, 0x0A, 0x0D, 0x0A, 0x0D, 0x0A), sent());

        // column 0 all black, column 1 black only in its top dot
        Bitmap bitmap = Bitmap.createBitmap(2, 24, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int y = 0; y < 24; y++) bitmap.setPixel(0, y, Color.BLACK);
        bitmap.setPixel(1, 0, Color.BLACK);
        print.sendMessage(bitmap);
        assertArrayEquals(padded(16 + 12 + 4 + 128, 0, 0, 0, 0, 0, 0, 0, 0, 0x1B, 0x40, 0x1B, 0x33, 0, 0x1B, 0x61, 0x31,
                0x1B, 0x2A, 33, 2, 0, 0xFF, 0xFF, 0xFF, 0x80, 0, 0, 0x0A,
                0x1D, 0x4C, 0x1F, 0, 27, 64, 28, 38, 0x0D, 0x0A, 0x0D, 0x0A), sent());
    }

    @Test
    public void tableRowsAreWrappedAndPlacedByWidthAndJointFramesText() throws IOException {
        connectSaved();
        // td50 holds 8 characters a line: the rest of the first column prints at </tr>;
        // the second column is centred at (96/12 - 1) * 12 / 2 + 8 * 24 = 234; unknown tags add nothing
        print.sendPrintData("<joint>No1</joint><x><tr><td50>ABCDEFGHIJ</td><td25>2</td></tr>");
        String stars = "**********";
        byte[] expected = ("\u001b@\u001c&\u001ba\u0001" + stars + "No1" + stars + "\r\n\u001ba\u0000\u001ba\u0000"
                + "ABCDEFGH\u001b$\u00ea\u00002\r\nIJ\r\n\r\n\r\n\r\n").getBytes("ISO-8859-1");
        assertArrayEquals(expected, sent());
    }

    @Test
    public void aColumnNarrowerThanOneCharacterPrintsOneCharacterALine() throws IOException {
        connectSaved();
        print.sendPrintData("<tr><td5>AB</td></tr>");
        assertArrayEquals("\u001b@\u001c&\u001ba\u0000A\r\nB\r\n\r\n\r\n\r\n".getBytes("ISO-8859-1"), sent());
    }

    @Test
    public void receiptWithTenDividingLinesPrintsThemAll() throws IOException {
        connectSaved();
        print.sendPrintData(String.join("", Collections.nCopies(10, "<dividing/>")));
        String lines = String.join("", Collections.nCopies(10, "--------------------------------"));
        assertArrayEquals(("\u001b@\u001c&" + lines + "\r\n\r\n\r\n").getBytes("ISO-8859-1"), sent());
    }

    @Test
    public void aFailedWriteDisconnectsThePrinter() throws IOException {
        connectSaved();
        shadowOf(socket()).getOutputStreamSink().close();
        print.sendPrintData("<bold>Hi</bold>");
        CountDownLatch handled = new CountDownLatch(1);
        BlueToothPrintManagerThread.getInstance().sendMsg(Message.obtain(null, handled::countDown));
        waitUntil(() -> handled.getCount() == 0);
        assertFalse(BlueToothPrintManagerThread.isConnected());
    }

    @Test
    public void notConnectedAsksToConnectAndAFailedConnectionRetriesThenExplains() throws IOException {
        EvsaTroBTPrinterManagerActivity activity = open();
        print.sendPrintData("<bold>Hi</bold>");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(EvsaTroPrintConstant.cNotConnectBTPrinter, shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EvsaTroBTPrinterManagerActivity.class.getName(), started.getComponent().getClassName());

        // the printer refuses: the app restarts Bluetooth, tries once more, then shows its help
        socket().close();
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(device(MPT, "P1"))));
        activity.findViewById(R.id.evsatroPariedButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        shadowOf((ListView) activity.findViewById(R.id.evsatroBTDeviceListView)).performItemClick(0);
        waitUntil(() -> EvsaTroPrintConstant.cBTPrinterConnectFail.equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }
}
