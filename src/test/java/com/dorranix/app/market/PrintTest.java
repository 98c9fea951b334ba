package com.dorranix.app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.time.Duration;
import java.util.UUID;

/**
 * Bluetooth label printing through the bridge; Robolectric's Bluetooth socket stands in for the printer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebViewShadow.class)
public class PrintTest {

    private static final String MAC = "00:11:22:33:44:55";
    private static final Charset GB2312 = Charset.forName("GB2312");

    private WBoxActivity page;
    private WBoxJavascriptInterface wbox;
    private BluetoothSocket socket;
    private ShadowBluetoothSocket printer;

    @Before
    public void openPage() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        page = Pages.open("file:///android_asset/home.html");
        wbox = Pages.bridge(page);
        socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        printer = Shadow.extract(socket);
    }

    /**
     * Lets the printer answer the status query and returns all that it received until the port closed.
     */
    private String printedText(Runnable print) throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        InputStream sink = printer.getOutputStreamSink();
        Thread drain = new Thread(() -> {
            try {
                for (int b = sink.read(); b >= 0; b = sink.read()) {
                    printed.write(b);
                }
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        drain.start();

        print.run();
        Pages.idle();
        printer.getInputStreamFeeder().write(0);
        printer.getInputStreamFeeder().flush();
        for (int i = 0; i < 100 && drain.isAlive(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            drain.join(100);
        }
        assertFalse("port still open", drain.isAlive());
        Pages.idle();
        return new String(printed.toByteArray(), GB2312);
    }

    @Test
    public void parkingTicketGoesToTheTicketPrinter() throws Exception {
        wbox.setStorage("printermac", MAC);
        String printed = printedText(() -> wbox.printCallBill(
                "{\"parkId\":\"P1\",\"parkSpaceNumber\":\"12\",\"plateNumber\":\"A88888\",\"startTime\":\"08:30\"}"));

        assertTrue(printed, printed.startsWith("\u001b!?SIZE 80 mm,180 mm\r\nGAP 0 mm,0 mm\r\n"));
        assertTrue(printed, printed.contains("QRCODE 50,80,L,8,A,0,\"http://parking-pay.example/jspark/#/pay?parkId=P1&parkSpaceNumber=12\"\r\n"));
        assertTrue(printed, printed.contains("TEXT 50,400,\"TSS24.BF2\",0,1,1,\"车牌号码:A88888\"\r\n"));
        assertTrue(printed, printed.contains("开始计费:08:30"));
        assertTrue(printed, printed.endsWith("PRINT 1,1\r\nSOUND 2,100\r\nCASHDRAWER 1,255,255\r\n"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void invoiceGoesToTheInvoicePrinter() throws Exception {
        wbox.setStorage("invprintermac", MAC);
        String printed = printedText(() -> wbox.printInvocie(
                "{\"plateNumber\":\"A88888\",\"startTime\":\"08:30\",\"price\":\"12.50\"}"));

        assertTrue(printed, printed.startsWith("\u001b!?SIZE 54 mm,93 mm\r\n"));
        assertTrue(printed, printed.contains("TEXT 108,320,\"TSS24.BF2\",0,1,1,\"A88888\"\r\n"));
        assertTrue(printed, printed.contains("\"08:30-\""));
        assertTrue(printed, printed.contains("TEXT 162,556,\"TSS24.BF2\",0,1,1,\"12.50\"\r\n"));
        assertTrue(printed, printed.contains("GAP 1 mm,0 mm\r\nPRINT 1,1\r\n"));
    }

    @Test
    public void missingOrUnreachablePrinterShowsTheFailure() throws Exception {
        wbox.printCallBill("{\"parkId\":\"P1\",\"parkSpaceNumber\":\"12\",\"plateNumber\":\"A1\",\"startTime\":\"08:30\"}");
        Pages.idle();
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("打印机连接失败", shadowOf(failed).getMessage().toString());
        failed.dismiss();

        wbox.setStorage("invprintermac", MAC);
        // A closed socket fails to connect.
        socket.close();
        wbox.printInvocie("{\"plateNumber\":\"A1\",\"startTime\":\"08:30\",\"price\":\"1\"}");
        Pages.idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(0, printer.getOutputStreamSink().available());
    }
}
