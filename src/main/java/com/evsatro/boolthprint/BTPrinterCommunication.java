/*
 * Sends print jobs to a Bluetooth printer over an RFCOMM socket. connect opens the socket and its
 * data streams, which are static and so shared by every instance; disconnect closes them, and
 * sendPrintData writes raw bytes when a stream is open. parseText turns a tagged text layout into
 * one byte array. It looks up each tag name in mMap to get a case number, each case appends a
 * fixed byte sequence, and the text between tags is appended as GBK bytes, with table rows
 * positioned and wrapped by column width. connect must succeed before parseText, or nothing is
 * written.
 */
package com.evsatro.boolthprint;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BTPrinterCommunication {
    private static final UUID mUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static BluetoothSocket mBTSocket;
    private static DataOutputStream mOutputStream;
    private static DataInputStream mInputStream;
    /**
     * Maps tag names, without angle brackets, to the case numbers used by the switch in parseText;
     * the constructor fills it once.
     */
    private Map<String, Integer> mMap = new HashMap<String, Integer>();

    public BTPrinterCommunication() {
        initMap();
    }

    /**
     * Returns true only when the socket connected and both streams opened; on any failure the
     * shared socket and streams are closed and cleared, and the method returns false.
     */
    public synchronized boolean connect(String mac) {
        boolean status = false;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null)
            return false;

        // mac must be a valid hardware address string; getRemoteDevice throws on a malformed one,
        // and this call is outside any try.
        BluetoothDevice device = adapter.getRemoteDevice(mac);

        // set RFCOMM connection
        disconnect();
        try {
            mBTSocket = device.createRfcommSocketToServiceRecord(mUuid);
        } catch (IOException e) {
        }

        // cancel the discoverer first of all...
        adapter.cancelDiscovery();

        try {
            // create the physical connection
            mBTSocket.connect();

            // open communication stream
            mOutputStream = new DataOutputStream(mBTSocket.getOutputStream());
            mInputStream = new DataInputStream(mBTSocket.getInputStream());

            status = true;
        } catch (Exception e) {
            // set BT socket to null
            disconnect();
        }

        return status;
    }

    public boolean isConnected() {
        return mOutputStream != null;
    }

    public void disconnect() {
        try {
            if (mInputStream != null) {
                mInputStream.close();
                mInputStream = null;
            }
            if (mOutputStream != null) {
                mOutputStream.close();
                mOutputStream = null;
            }
            // set BT socket to null
            if (mBTSocket != null) {
                mBTSocket.close();
                mBTSocket = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Writes the whole array from index 0 to its length and flushes it; with no open stream it
     * only posts 300 to mHandler. A failed write closes the connection, so connect must be called
     * again before the next job.
     */
    public void sendPrintData(byte[] data) {


        if (mOutputStream != null) {
            try {
                Log.d("data",data.toString());
                mOutputStream.write(data, 0, data.length);
                mOutputStream.flush();
                mHandler.sendEmptyMessage(200);
            } catch (IOException e) {
                // set BT socket to null
                disconnect();
                mHandler.sendEmptyMessage(400);
                return;
            }
        } else {
            mHandler.sendEmptyMessage(300);
        }
    }

    /**
     * Receives the status codes that sendPrintData posts: 200 after a flushed write, 300 when no
     * stream was open, 400 after a failed write; every case ends without further action.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    break;
                case 300:
                case 400:

                default:
                    break;
            }
        }
    };

    /**
     * Converts tagged text into ESC/POS printer commands and sends them.
     */
    public void parseText(String text) {
        try {
            int i = 0;
            int start = 0;
            int startnext = 0;
            // A character of the text gives at most four bytes (a tag its commands or dashed line, a
            // text character two GBK bytes and a line break when wrapped), plus the preamble and
            // the closing line breaks; only the i bytes written are sent.
            byte[] content = new byte[text.getBytes().length * 4 + 128];
            byte[] contentCache;
            // number of wrapped lines still pending and characters per line
            int n = 0;
            int m = 0;
            boolean isStartDraw = false;
            boolean isStartNext = false;
            // horizontal offset of the current column
            int startTd = 0;
            String text1 = null;
            // Case number for the current tag; the value 100 matches no case and so adds nothing.
            int cache_int = 4;
            // width of the last td tag
            int non_img_count = 0;
            // remainder of the wrapped text to print at </tr>
            String cache_str = null;

            // A fixed four-byte preamble is written before any tag is processed.
            content[i++] = 0x1B;
            content[i++] = 0x40;
            content[i++] = 0x1C;
            content[i++] = 0x26;

            start = text.indexOf('<');
            // Text with no '<' produces no output and nothing is sent.
            if (start == -1) {
                return;
            }
            while (true) {
                // start points at '<'; stepping past it makes s the characters up to the next '>',
                // so "<td50>" gives s = "td50".
                start++;
                startnext = start;
                int end = text.indexOf('>', startnext);
                if (end == -1) {
                    break;
                }
                String s = text.substring(startnext, end).trim();

                // 屏蔽<>标签 ；如：html, /html, body, /body
                if (s.length() > 1 && s.substring(0, 2).equals("td")) {
                    try {
                        // The width follows the name: "td50" gives 50, and a bare "td" or an
                        // unreadable number falls back to 50.
                        non_img_count = Integer.parseInt(s.substring(2));
                    } catch (Exception e) {
                        non_img_count = 50;
                    }
                    // The first td after a tr only records its width as startTd, and its text is
                    // wrapped instead of positioned; any other td marks the next text for
                    // positioning.
                    if (!isStartNext) {
                        isStartDraw = true;
                    } else {
                        startTd = non_img_count;
                    }
                    // A td tag adds no bytes itself, so it gets a case number the switch ignores.
                    cache_int = 100;
                } else {
                    try {
                        // For an unknown tag mMap.get returns null; the resulting exception is
                        // caught and the tag is skipped by using 100.
                        cache_int = Integer.parseInt(mMap.get(s).toString().trim());
                    } catch (Exception e) {
                        cache_int = 100;
                    }
                }
                switch (cache_int) {
                    case 1:
                        content[i++] = 29;
                        content[i++] = 33;
                        content[i++] = 1;
                        break;
                    case 2:
                        content[i++] = 29;
                        content[i++] = 33;
                        content[i++] = 16;
                        break;
                    case 3:
                        content[i++] = 29;
                        content[i++] = 33;
                        content[i++] = 17;
                        break;
                    case 4:
                        // Writes a literal dashed line as GBK text.
                        contentCache = "--------------------------------".getBytes("GBK");
                        for (int j = 0; j < contentCache.length; j++) {
                            content[i++] = contentCache[j];
                        }
                        break;
                    case 5:
                        content[i++] = 0x1B;
                        content[i++] = 97;
                        content[i++] = 0;
                        break;
                    case 6:
                        content[i++] = 0x1B;
                        content[i++] = 97;
                        content[i++] = 2;
                        break;
                    case 7:
                        content[i++] = 0x1B;
                        content[i++] = 97;
                        content[i++] = 1;
                        break;
                    case 8:
                        content[i++] = 0x1B;
                        content[i++] = 'E';
                        content[i++] = 1;
                        break;
                    case 9:
                        content[i++] = 0x0D;
                        content[i++] = 0x0A;
                        break;
                    case 10:
                        content[i++] = 0x1B;
                        content[i++] = 97;
                        content[i++] = 1;
                        contentCache = "**********".getBytes("GBK");
                        for (int j = 0; j < contentCache.length; j++) {
                            content[i++] = contentCache[j];
                        }
                        break;
                    case 11:
                    case 12:
                    case 13:
                        content[i++] = 29;
                        content[i++] = 33;
                        content[i++] = 0;
                        break;
                    case 14:
                    case 15:
                    case 16:
                        break;
                    case 17:
                        content[i++] = 0x1B;
                        content[i++] = 'E';
                        content[i++] = 0;
                        break;
                    case 18:
                        content[i++] = 0x1B;
                        content[i++] = 97;
                        content[i++] = 0;
                        // isStartNext makes the next td and its text form the wrapped first column
                        // of this row.
                        isStartNext = true;
                        break;
                    case 19:
                        content[i++] = 0x0D;
                        content[i++] = 0x0A;
                        // print the rest of the wrapped text line by line
                        for (; n > 0; ) {

                            // Prints the lines left over from wrapping, m characters each; the
                            // final pending line prints whatever remains of cache_str.
                            contentCache = cache_str.getBytes("GBK");
                            if (n > 1) {
                                contentCache = cache_str.substring(0, m).getBytes("GBK");
                                cache_str = cache_str.substring(m);
                            }
                            for (int j = 0; j < contentCache.length; j++) {
                                content[i++] = contentCache[j];
                            }
                            content[i++] = 0x0D;
                            content[i++] = 0x0A;
                            n--;
                        }
                        // Resets the row state so the next tr starts at offset 0 with nothing
                        // pending.
                        startTd = 0;
                        cache_str = null;
                        m = 0;
                        n = 0;
                        break;
                    case 22:
                        contentCache = "**********".getBytes("GBK");
                        for (int j = 0; j < contentCache.length; j++) {
                            content[i++] = contentCache[j];
                        }
                        content[i++] = 0x0D;
                        content[i++] = 0x0A;
                        content[i++] = 0x1B;
                        content[i++] = 97;
                        content[i++] = 0;
                        break;
                    default:
                        break;
                }
                // Text after the last tag is never printed, because the loop stops when no further
                // '<' follows.
                startnext = end + 1;
                start = text.indexOf('<', startnext);
                if (start == -1) {
                    break;
                }
                text1 = text.substring(startnext, start).trim();
                // Whitespace-only text between tags is skipped, so a pending td position waits for
                // the next non-empty text.
                if (text1.length() == 0) {
                    continue;
                }
                // Text is encoded as GBK, but the positioning and wrapping arithmetic counts
                // characters, not bytes.
                contentCache = text1.getBytes("GBK");
                if (isStartDraw) {
                    isStartDraw = false;
                    content[i++] = 0x1B;
                    content[i++] = 0x24;
                    // absolute print position of the centered column text
                    int temp = 0;
                    // Numbers are centred in steps of 12 units per character and other text in
                    // steps of 24, after an offset of startTd rounded down to whole 24-unit steps.
                    // For width 50 and startTd 0, "12" gives (192/12 - 2) * 12 / 2 = 84, and "ab"
                    // gives (192/24 - 2) * 24 / 2 = 72.
                    if (isNumber(text1)) {
                        temp = ((int) (non_img_count * 3.84) / 12 - text1.length()) * 12 / 2 + (int) (startTd * 3.84 / 24.0) * 24;
                    } else {
                        temp = (int) (startTd * 3.84 / 24.0) * 24 + ((int) (non_img_count * 3.84) / 24 - text1.length()) * 24 / 2;
                    }
                    // Moves the offset on so the next column starts after this one.
                    startTd += non_img_count;
                    // The position is written low byte first: 300 becomes 44, then 1.
                    content[i++] = (byte) ((temp % 256) & 0xFF);
                    content[i++] = (byte) ((temp / 256) & 0xFF);

                }
                if (isStartNext) {
                    // With width 50, textLength is (int)(50*3.84/24.0) = 8 characters, so 20
                    // characters give n = (20+7)/8 = 3 lines. lnum = (3-1)/2 = 1 line is printed
                    // here with a line break, the second line is written at the end of this text
                    // step, and n becomes 1 for the last 4 characters, which case 19 prints at
                    // </tr>.
                    n = text1.length();
                    int textLength = Math.max(1, (int) (non_img_count * 3.84 / 24.0));
                    m = textLength;
                    n = (n + textLength - 1) / textLength;
                    if (n > 1) {
                        contentCache = text1.substring(0, m).getBytes("GBK");
                        int lnum = (n - 1) / 2;
                        n = n - (lnum + 1);
                        for (; lnum > 0; ) {
                            for (int j = 0; j < contentCache.length; j++) {
                                content[i++] = contentCache[j];
                            }
                            content[i++] = 0x0D;
                            content[i++] = 0x0A;
                            lnum--;
                            text1 = text1.substring(m);
                            contentCache = text1.substring(0, m).getBytes("GBK");
                        }
                        cache_str = text1.substring(m);
                    } else {
                        n = 0;
                    }
                    isStartNext = false;
                }
                // Appends the current chunk: normally the whole text, or the second wrapped line
                // when wrapping happened.
                for (int j = 0; j < contentCache.length; j++) {
                    content[i++] = contentCache[j];
                }
            }
            // Three line breaks end the job before it is sent.
            content[i++] = 0x0D;
            content[i++] = 0x0A;
            content[i++] = 0x0D;
            content[i++] = 0x0A;
            content[i++] = 0x0D;
            content[i++] = 0x0A;
            sendPrintData(Arrays.copyOf(content, i));
        } catch (Exception e) {
        }
    }

    /**
     * Accepts strings made only of digits, '-' and '.', such as "-12.5" or "1-2"; the empty string
     * gives false.
     */
    private boolean isNumber(String str) {
        int len = str.length();
        char t;
        boolean ret = false;
        if (str == null || len == 0) {
            return false;
        }
        for (int i = 0; i < len; i++) {
            t = str.charAt(i);
            if (t > '9' || t < '0')
                if (t != '-' && t != '.') {
                    return false;
                }
        }
        ret = true;
        return ret;
    }

    // Add mark to map to find the id to carry out
    private void initMap() {
        // Closing tags are the same names with a leading '/'. Keys must match the trimmed tag text
        // exactly, including the trailing '/' of self-closing tags such as br/.
        mMap.put("dh", 1);
        mMap.put("dw", 2);
        mMap.put("dwh", 3);
        mMap.put("dividing/", 4);
        mMap.put("left", 5);
        mMap.put("right", 6);
        mMap.put("middle", 7);
        mMap.put("bold", 8);
        mMap.put("br/", 9);
        mMap.put("joint", 10);
        mMap.put("/dh", 11);
        mMap.put("/dw", 12);
        mMap.put("/dwh", 13);
        mMap.put("/left", 14);
        mMap.put("/right", 15);
        mMap.put("/middle", 16);
        mMap.put("/bold", 17);
        mMap.put("tr", 18);
        mMap.put("/tr", 19);
        mMap.put("td", 20);
        mMap.put("/td", 21);
        mMap.put("/joint", 22);

    }
}
