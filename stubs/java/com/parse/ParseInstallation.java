// Stand-in for the Parse Android SDK's installation: one per run, holding what is put on it and
// one random installation id. Saving needs the Parse server, so it keeps the values here only.
package com.parse;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ParseInstallation {
	private static final ParseInstallation current = new ParseInstallation();
	private final String installationId = UUID.randomUUID().toString();
	private final Map<String, Object> values = new HashMap<String, Object>();

	public static ParseInstallation getCurrentInstallation() {
		return current;
	}

	public String getInstallationId() {
		return installationId;
	}

	public void put(String key, Object value) {
		values.put(key, value);
	}

	public Object get(String key) {
		return values.get(key);
	}

	public void saveInBackground() {
	}
}
