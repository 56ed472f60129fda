package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stands in for the Bluetooth LE scale, on Robolectric's Bluetooth shadows. It gives the phone
 * Bluetooth LE and turns its adapter on, shows up in the LE scan when a test calls advertise(),
 * accepts a GATT connection (the connected state arrives through the main looper, as from a real
 * device), offers its service with a read and a write characteristic, answers each read with the
 * frame last given to show(), and keeps every frame the app writes.
 *
 * A frame is the bytes displayData reads, each printed as two hex digits, so digits are given as
 * BCD: first byte 0x64 ready, 0x60 zero, 0x70/0x71/0x72 weight in kg/lb/st, 0x00 with a second
 * byte 0x00 closed. kg and lb: bytes 3 and 4 hold the digits, 72.5 kg is 70 00 00 07 25 and
 * 150.4 is 70 00 00 15 04. st: bytes 2, 3 and 4 are stones, pounds and a fraction, 11 st 4 2/3 lb
 * is 72 00 11 04 23 (0x10 for no fraction). Body-fat formula: 70 48 then three fields, 70 48 01
 * 02 03 gives 1203; 60 48 gives -1. Written frames start with 0x70 kg, 0x71 lb, 0x72 st, 0x68 off.
 */
public class Scale {
	public static final String ADDRESS = "C8:FD:19:00:00:01";
	private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	private static final UUID READ = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	private static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");

	private final BluetoothDevice device;
	private final BluetoothGattCharacteristic read;
	private final List<byte[]> written = new ArrayList<byte[]>();

	public Scale() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
		shadowOf(device).setName("Scale");
		final BluetoothGattService service = new BluetoothGattService(SERVICE,
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		read = new BluetoothGattCharacteristic(READ,
				BluetoothGattCharacteristic.PROPERTY_READ,
				BluetoothGattCharacteristic.PERMISSION_READ);
		// The app sets the value just before each write; the shadow only keeps the latest write.
		BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
				BluetoothGattCharacteristic.PROPERTY_WRITE,
				BluetoothGattCharacteristic.PERMISSION_WRITE) {
			@Override
			public boolean setValue(byte[] value) {
				written.add(value.clone());
				return super.setValue(value);
			}
		};
		service.addCharacteristic(read);
		service.addCharacteristic(write);
		// The shadow's discoverServices and readCharacteristic call the app's callback back
		// themselves; the connection is the one thing the scale has to report.
		shadowOf(device).setGattConnectionInterceptor(gatt -> {
			final ShadowBluetoothGatt shadow = shadowOf(gatt);
			shadow.addDiscoverableService(service);
			new Handler(Looper.getMainLooper()).post(() -> {
				if (!shadow.isClosed())
					shadow.notifyConnection(ADDRESS);
			});
		});
	}

	/**
	 * Delivers the scale to every LeScanCallback the app has registered with startLeScan.
	 */
	public void advertise() {
		for (BluetoothAdapter.LeScanCallback callback : new ArrayList<BluetoothAdapter.LeScanCallback>(
				shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()))
			callback.onLeScan(device, -60, new byte[0]);
	}

	/**
	 * Sets the frame that the app's next read gets, e.g. show(0x70, 0x00, 0x00, 0x07, 0x25).
	 */
	public void show(int... frame) {
		byte[] b = new byte[frame.length];
		for (int i = 0; i < frame.length; i++)
			b[i] = (byte) frame[i];
		read.setValue(b);
	}

	/**
	 * Every frame the app has written, oldest first.
	 */
	public List<byte[]> written() {
		return written;
	}
}
