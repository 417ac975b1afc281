/*
 * Drives the BluetoothUI activity under Robolectric by clicking its buttons and sending it system
 * broadcasts. It then checks the shadow adapter's state, the device list, the lab_info log text
 * and the shadow socket's streams. setUp builds a fresh activity and a named device for each test,
 * and fetches the socket that later connects receive. connectCam is the shared path to a live
 * link: open, search, report the device, type the address and PIN, then connect. Work the client
 * finishes on its own threads is awaited with waitFor, which idles the main looper between polls.
 */
package com.sdk.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gsm.spotshot.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.UUID;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BluetoothUITest {
    /**
     * Kept so a test can drive the activity through pause, stop and destroy after it has
     * connected.
     */
    private ActivityController<BluetoothUI> controller;
    private BluetoothUI ui;
    private BluetoothAdapter adapter;
    private BluetoothDevice cam;
    private BluetoothSocket socket;

    @Before
    public void setUp() throws Exception {
        // setup() runs create, start and resume, so the views exist before the first click.
        controller = Robolectric.buildActivity(BluetoothUI.class).setup();
        ui = controller.get();
        // The tests read the effect of the UI's open, close, search and stop clicks from this
        // adapter's enabled and discovering state.
        adapter = BluetoothAdapter.getDefaultAdapter();
        // Every connect test targets this device, and connectCam types its address.
        cam = device("00:11:22:33:44:55", "Cam");
        // The shadow hands every RFCOMM connect the same socket: fetch it to feed and read it.
        socket = cam.createRfcommSocketToServiceRecord(UUID.randomUUID());
    }

    @Test
    public void openAndClose() {
        click(R.id.btn_open);
        assertTrue(adapter.isEnabled());
        click(R.id.btn_close);
        assertFalse(adapter.isEnabled());
    }

    @Test
    public void searchListsEachDeviceOnceAndTapCopiesAddress() {
        click(R.id.btn_open);
        click(R.id.btn_start_search);
        assertTrue(adapter.isDiscovering());
        BluetoothDevice other = device("66:77:88:99:AA:BB", "Phone");
        found(cam);
        found(other);
        found(cam);

        ListView list = ui.findViewById(R.id.lst_device);
        // Three broadcasts give two rows: the second report of cam adds nothing.
        assertEquals(2, list.getAdapter().getCount());
        // Each row reads "[name][address]", here for row 1, the phone.
        assertEquals("[Phone][66:77:88:99:AA:BB]",
                ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
        assertEquals("device: name=Cam, addr=00:11:22:33:44:55\ndevice: name=Phone, addr=66:77:88:99:AA:BB\n", log());
        // Tapping row 1 copies that device's address into the address field.
        list.performItemClick(null, 1, 1);
        assertEquals("66:77:88:99:AA:BB", text(R.id.txt_bt_addr));

        click(R.id.btn_stop_search);
        assertFalse(adapter.isDiscovering());
    }

    @Test
    public void connectWithPin() throws Exception {
        // Holds connect() on the client's thread, so the pairing request below arrives while the
        // connect is still pending.
        shadowOf(socket).blockConnect();
        connectCam();
        // Starting a connect ends the discovery that connectCam started.
        assertFalse(adapter.isDiscovering());
        // The pairing request the system sends while connecting is answered with the typed PIN.
        ui.sendOrderedBroadcast(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, cam), null);
        // Delivers the ordered broadcast to the activity's receiver before the PIN is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow device records the PIN bytes it was given; connectCam typed "1234".
        assertArrayEquals("1234".getBytes(), shadowOf(cam).getPin());
        // Lets the pending connect finish, after which the client enables the send button.
        shadowOf(socket).unblockConnect();

        waitFor(() -> ui.findViewById(R.id.btn_send).isEnabled());
        // The log shows the address in upper case, though connectCam typed it in lower case.
        assertEquals("connect to 00:11:22:33:44:55\nconnect result is true\n", log());
    }

    @Test
    public void sendAndReceive() throws Exception {
        connectCam();
        waitFor(() -> ui.findViewById(R.id.btn_send).isEnabled());
        ((EditText) ui.findViewById(R.id.txt_send)).setText("hello");
        click(R.id.btn_send);
        // The sink yields whatever the client wrote to the socket's output stream.
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        byte[] sent = new byte[5];
        // Exactly five bytes, the length of "hello", are expected; bytes after them are not
        // checked.
        assertEquals(5, sink.read(sent));
        assertEquals("hello", new String(sent));

        // Bytes written to the feeder arrive on the socket's input stream; the client logs them
        // after a "recv:" prefix.
        shadowOf(socket).getInputStreamFeeder().write("hi there".getBytes());
        waitFor(() -> log().endsWith("recv:hi there\n"));
    }

    @Test
    public void disconnect() throws Exception {
        connectCam();
        waitFor(() -> ui.findViewById(R.id.btn_send).isEnabled());
        click(R.id.btn_disconnect);
        waitFor(() -> log().endsWith("disconnected.\n"));
        assertFalse(ui.findViewById(R.id.btn_send).isEnabled());
    }

    @Test
    public void linkDroppedByDeviceDisconnects() throws Exception {
        connectCam();
        waitFor(() -> ui.findViewById(R.id.btn_send).isEnabled());
        // Closing the feeder ends the input stream, which the client must treat as a dropped link.
        shadowOf(socket).getInputStreamFeeder().close();
        waitFor(() -> log().endsWith("disconnected.\n"));
        assertFalse(ui.findViewById(R.id.btn_send).isEnabled());
    }

    @Test
    public void leavingTheScreenEndsSearchAndConnection() throws Exception {
        connectCam();
        waitFor(() -> ui.findViewById(R.id.btn_send).isEnabled());
        click(R.id.btn_start_search);
        // Destroying the screen has to cancel discovery and close the socket.
        controller.pause().stop().destroy();
        assertFalse(adapter.isDiscovering());
        assertFalse(socket.isConnected());
    }

    @Test
    public void emptyOrUnknownAddressAndEmptyTextDoNothing() throws Exception {
        // With the address field empty, connect only shows a toast.
        click(R.id.btn_connect);
        assertEquals("please input address.", ShadowToast.getTextOfLatestToast());

        click(R.id.btn_start_search);
        found(cam);
        ((EditText) ui.findViewById(R.id.txt_bt_addr)).setText("66:77:88:99:AA:BB");
        click(R.id.btn_connect);
        assertEquals("device: name=Cam, addr=00:11:22:33:44:55\n", log());
        assertTrue(adapter.isDiscovering());

        connectCam();
        waitFor(() -> ui.findViewById(R.id.btn_send).isEnabled());
        click(R.id.btn_send);
        // The text field is empty, so nothing may reach the socket.
        assertEquals(0, shadowOf(socket).getOutputStreamSink().available());
    }

    /** Finds the camera device and connects to it with PIN 1234, typing its address in lower case. */
    private void connectCam() {
        click(R.id.btn_open);
        click(R.id.btn_start_search);
        found(cam);
        ((EditText) ui.findViewById(R.id.txt_bt_addr)).setText("00:11:22:33:44:55".toLowerCase());
        ((EditText) ui.findViewById(R.id.txt_pin)).setText("1234");
        click(R.id.btn_connect);
    }

    private BluetoothDevice device(String address, String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        // The name is set on the shadow, so the found handler and the list rows can read it.
        shadowOf(device).setName(name);
        return device;
    }

    private void found(BluetoothDevice device) {
        ui.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        // sendBroadcast only queues delivery; idling runs the receiver before the test reads the
        // list or the log.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        ui.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) ui.findViewById(id)).getText().toString();
    }

    private String log() {
        return text(R.id.lab_info);
    }

    /** Runs the main looper until the client's threads have brought the screen to the expected state. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds: the sleep gives the client's threads
        // time, and the idle runs what they posted to the main thread.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition is still false when the rounds run out.
        assertTrue(condition.getAsBoolean());
    }
}
