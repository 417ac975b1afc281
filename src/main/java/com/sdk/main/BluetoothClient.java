package com.sdk.main;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Bluetooth client for BluetoothUI: turns the adapter on and off, searches for devices, connects to
 * one over an RFCOMM serial-port socket (answering its pairing request with the given PIN), and
 * sends and receives raw bytes.
 */
public class BluetoothClient {
    private static final String TAG = "BluetoothClient";
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * found and connectResult come on the main thread; disconnected and received may come on the
     * reading thread.
     */
    public interface IClientCallback {
        void found(BluetoothDevice device);
        void connectResult(boolean result);
        void disconnected();
        void received(byte[] data);
    }

    private Context m_ctx;
    private IClientCallback m_callback;
    private BluetoothAdapter m_adapter;
    private Handler m_main = new Handler(Looper.getMainLooper());
    private volatile BluetoothSocket m_socket;
    private boolean m_searching;

    private BroadcastReceiver m_foundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            m_callback.found(intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
        }
    };

    public BluetoothClient(Context context, IClientCallback callback) {
        m_ctx = context;
        m_callback = callback;
        m_adapter = BluetoothAdapter.getDefaultAdapter();
    }

    public void open() {
        if (!m_adapter.isEnabled()) {
            m_adapter.enable();
        }
    }

    public void close() {
        stopSearch();
        disconnect();
        m_adapter.disable();
    }

    public void startSearch() {
        m_ctx.registerReceiver(m_foundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        m_searching = true;
        m_adapter.startDiscovery();
    }

    public void stopSearch() {
        if (m_searching) {
            m_searching = false;
            m_ctx.unregisterReceiver(m_foundReceiver);
        }
        m_adapter.cancelDiscovery();
    }

    /**
     * Connects on its own thread, trying up to tries times; secure uses an authenticated socket,
     * which pairs first if needed. The result comes back through connectResult.
     */
    public void connect(final BluetoothDevice device, final String pin, final int tries, final boolean secure) {
        disconnect();
        // Each attempt has its own receiver, so attempts that overlap each unregister their own.
        final BroadcastReceiver pairReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Without a PIN the user answers in the system pairing dialog.
                if (TextUtils.isEmpty(pin)) {
                    return;
                }
                Log.i(TAG, "pairing request from " + device.getAddress());
                device.setPin(pin.getBytes());
                // The PIN is answered here, so the system pairing dialog is not shown.
                abortBroadcast();
            }
        };
        m_ctx.registerReceiver(pairReceiver, new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST));
        new Thread(() -> {
            BluetoothSocket socket = null;
            for (int i = 0; i < tries && socket == null; i++) {
                try {
                    socket = secure ? device.createRfcommSocketToServiceRecord(SPP_UUID)
                            : device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
                    socket.connect();
                } catch (IOException e) {
                    Log.e(TAG, "connect: " + e.getMessage());
                    closeQuietly(socket);
                    socket = null;
                }
            }
            m_ctx.unregisterReceiver(pairReceiver);
            m_socket = socket;
            final boolean result = socket != null;
            m_main.post(() -> m_callback.connectResult(result));
            if (result) {
                read(socket);
            }
        }).start();
    }

    public void disconnect() {
        if (release(m_socket)) {
            m_callback.disconnected();
        }
    }

    public void send(byte[] data) {
        BluetoothSocket socket = m_socket;
        if (socket == null) {
            return;
        }
        try {
            socket.getOutputStream().write(data);
        } catch (IOException e) {
            Log.e(TAG, "send: " + e.getMessage());
        }
    }

    private void read(BluetoothSocket socket) {
        byte[] buf = new byte[1024];
        try {
            InputStream in = socket.getInputStream();
            int n;
            while ((n = in.read(buf)) > 0) {
                m_callback.received(Arrays.copyOf(buf, n));
            }
        } catch (IOException e) {
            Log.i(TAG, "read: " + e.getMessage());
        }
        // The device dropped the link; a socket closed by disconnect() was already reported there.
        if (release(socket)) {
            m_callback.disconnected();
        }
    }

    /**
     * Closes the socket if it is still the current one; true when this call closed it.
     */
    private synchronized boolean release(BluetoothSocket socket) {
        if (socket == null || socket != m_socket) {
            return false;
        }
        m_socket = null;
        closeQuietly(socket);
        return true;
    }

    private void closeQuietly(BluetoothSocket socket) {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "close: " + e.getMessage());
        }
    }
}
