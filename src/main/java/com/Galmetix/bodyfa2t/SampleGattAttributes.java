package com.Galmetix.bodyfa2t;

import java.util.HashMap;

/**
 * GATT attributes of the scale: its service, the characteristic the app reads frames from and
 * the one it writes commands to. UUIDs are in lower case, as UUID.toString() gives them.
 */
public class SampleGattAttributes {
	public static final String IBT_Services = "0000fff0-0000-1000-8000-00805f9b34fb";
	public static final String IBT_read_uuid = "0000fff1-0000-1000-8000-00805f9b34fb";
	public static final String IBT_write_uuid = "0000fff2-0000-1000-8000-00805f9b34fb";

	private static HashMap<String, String> attributes = new HashMap<String, String>();

	static {
		attributes.put(IBT_Services, "Scale Service");
		attributes.put(IBT_read_uuid, "Scale Read");
		attributes.put(IBT_write_uuid, "Scale Write");
	}

	public static String lookup(String uuid, String defaultName) {
		String name = attributes.get(uuid);
		return name == null ? defaultName : name;
	}
}
