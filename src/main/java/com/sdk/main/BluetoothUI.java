/*
 * Drives a Bluetooth client from one screen: open or close it, search for devices, pick one,
 * connect with a PIN, send typed text and show what comes back. Button clicks go through onClick
 * to the client. Client events come back through the callback built in onCreate, which fills the
 * device list and appends lines to the info label. Disconnect and receive events are reposted
 * through mhHandler before they touch any view. Send stays disabled until a connect succeeds and
 * is disabled again on disconnect.
 */
package com.sdk.main;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gsm.spotshot.R;
import com.sdk.activity.BaseDataUI;

import java.util.ArrayList;
import java.util.List;

public class BluetoothUI extends BaseDataUI implements View.OnClickListener{
    private EditText m_txt_pin, m_txt_bt_addr;
    private EditText m_txt_send;
    private Button m_btn_send;
    private TextView m_lab_info;

    private ListView    m_lst_device;
    private BluetoothClient m_client;

    /**
     * Devices reported by the search, in the order found. The list adapter reads straight from
     * this list, and the code here only ever adds to it, so entries build up across searches while
     * the screen lives.
     */
    private List<BluetoothDevice> m_devices = new ArrayList<BluetoothDevice>();
    private ListViewAdapter m_adapter;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.bluetooth_ui);

        m_txt_pin = (EditText)findViewById(R.id.txt_pin);
        m_txt_bt_addr = (EditText)findViewById(R.id.txt_bt_addr);
        m_txt_send = (EditText)findViewById(R.id.txt_send);
        m_btn_send = (Button)findViewById(R.id.btn_send);
        // Send starts disabled; only a true result in connectResult enables it.
        m_btn_send.setEnabled(false);

        m_lst_device = (ListView) findViewById(R.id.lst_device);
        m_adapter = new ListViewAdapter(m_lst_device.getContext());
        m_lst_device.setAdapter(m_adapter);
        // The adapter is also the click listener, so tapping a row only copies its address into
        // the address field and does not connect.
        m_lst_device.setOnItemClickListener(m_adapter);

        m_lab_info = (TextView)findViewById(R.id.lab_info);

        findViewById(R.id.btn_open).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);

        findViewById(R.id.btn_start_search).setOnClickListener(this);
        findViewById(R.id.btn_stop_search).setOnClickListener(this);

        findViewById(R.id.btn_connect).setOnClickListener(this);
        findViewById(R.id.btn_disconnect).setOnClickListener(this);

        findViewById(R.id.btn_send).setOnClickListener(this);

        m_client = new BluetoothClient(this, new BluetoothClient.IClientCallback() {
            @Override
            public void found(BluetoothDevice bluetoothDevice) {
                // Skips a device reported again, using the list's equals-based contains, so
                // repeated reports during one search add a single row.
                if (m_devices.contains(bluetoothDevice)) {
                    return;
                }
                m_devices.add(bluetoothDevice);
                m_adapter.notifyDataSetChanged();
                appendInfo("device: name=" + bluetoothDevice.getName() + ", addr=" + bluetoothDevice.getAddress());
            }

            @Override
            public void connectResult(boolean result) {
                appendInfo("connect result is " + result);

                // A false result leaves the send button as it was and is only logged.
                if (result) {
                    m_btn_send.setEnabled(true);
                }
            }

            @Override
            public void disconnected() {
                // The disconnect button's id doubles as a message code, so handleMessage can tell
                // this event apart from received data, which is posted with code 1.
                sendMessage(R.id.btn_disconnect, 0, 0, null);
            }

            @Override
            public void received(byte[] data) {
                sendMessage(1, 0, 0, data);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the screen ends the search and the connection it started.
        m_client.stopSearch();
        m_client.disconnect();
    }

    @Override
    public void onClick(View view) {
         switch (view.getId()) {
             case R.id.btn_disconnect:
                 disconnect();
                 break;

             case R.id.btn_connect:
                 connect();
                 break;

             case R.id.btn_open:
                 m_client.open();
                 break;

             case R.id.btn_close:
                 m_client.close();
                 break;

             case R.id.btn_send:
                 onSend();
                 break;

             case R.id.btn_start_search:
                 // Stopping first means pressing start during a running search restarts it rather
                 // than starting a second one.
                 m_client.stopSearch();
                 m_client.startSearch();
                 break;

             case R.id.btn_stop_search:
                 m_client.stopSearch();
                 break;

             default:
                 break;
         }
    }

    @SuppressLint("HandlerLeak")
    public Handler mhHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case R.id.btn_disconnect:
                    appendInfo("disconnected.");
                    m_btn_send.setEnabled(false);
                    break;
                case 1:
                    // The bytes are decoded with the platform default charset, the same one
                    // getBytes uses in onSend.
                    appendInfo("recv:" + new String((byte[])msg.obj));
                    break;
            }
        }
    };

    void sendMessage(int msgId, int arg1, int arg2, Object obj)
    {
        // Message.obtain reuses a pooled message instead of allocating a new one for each event.
        Message msg = Message.obtain();
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.what = msgId;
        msg.obj = obj;
        mhHandler.sendMessage(msg);
    }

    void appendInfo(String s)
    {
        m_lab_info.append(s+"\n");
    }

    private void onSend() {
        String dstr = m_txt_send.getText().toString();
        // An empty field sends nothing and shows no message.
        if (TextUtils.isEmpty(dstr)) {
            return;
        }

        m_client.send(dstr.getBytes());
    }

    private void connect() {
        String addr = m_txt_bt_addr.getText().toString();
        // Only a blank address gets a toast. The typed address is then matched case-insensitively
        // against the found devices, so "aa:bb" matches "AA:BB". If no found device matches,
        // nothing happens.
        if ("".equals(addr)) {
            sendToast("please input address.");
            return;
        }

        for (BluetoothDevice device : m_devices) {
            if (device.getAddress().equalsIgnoreCase(addr)) {
                connect(device);
                break;
            }
        }
    }

    private void connect(BluetoothDevice device) {
        // Clears the log so the info label shows only this connection attempt.
        m_lab_info.setText("");
        // The search is stopped before the connect call is made.
        m_client.stopSearch();

        // The PIN goes to the client exactly as typed, even when empty.
        String pin = m_txt_pin.getText().toString();
        appendInfo("connect to " + device.getAddress());
        m_client.connect(device, pin, 1, true);
    }

    private void disconnect() {
        m_client.disconnect();
    }

    class ListViewAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{

        private Context m_ctx;
        private LayoutInflater mInflater;

        public ListViewAdapter(Context context) {
            m_ctx = context;
            mInflater = LayoutInflater.from(m_ctx);
        }

        @Override
        public int getCount() {
            // Counts straight from m_devices, so the notifyDataSetChanged after each add is enough
            // to show a new row.
            return m_devices.size();
        }

        @Override
        public Object getItem(int i) {
            return m_devices.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position serves as the id.
            return i;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            BluetoothDevice device = (BluetoothDevice)getItem(i);
            m_txt_bt_addr.setText(device.getAddress());
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row is reused; new rows are plain TextViews, so the cast below holds for
            // every view this adapter creates.
            if (view == null) {
                view = new TextView(BluetoothUI.this);
            }
            BluetoothDevice device = (BluetoothDevice)getItem(i);
            ((TextView)view).setText("[" + device.getName() + "]" + "[" + device.getAddress() + "]");

            return view;
        }

        public class ViewHolder {
            public TextView tvCaption;
            public ImageView imgView;
        }
    }
}
