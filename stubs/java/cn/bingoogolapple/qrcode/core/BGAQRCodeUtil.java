/* Stand-in for BGA QR code's utility class (see cn.bingoogolapple.qrcode.core.QRCodeView): the debug switch, which logs each code handed on. */
package cn.bingoogolapple.qrcode.core;

public class BGAQRCodeUtil {

    static boolean debug;

    public static void setDebug(boolean debug) {
        BGAQRCodeUtil.debug = debug;
    }
}
