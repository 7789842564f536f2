// Stand-in for Google Analytics hit builders: they build the hit as a plain map of fields.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class HitBuilders {

	private HitBuilders() {
	}

	public static class EventBuilder {

		private final Map<String, String> fields = new HashMap<String, String>();

		public EventBuilder setCategory(String category) {
			fields.put("category", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			fields.put("action", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			fields.put("label", label);
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(fields);
		}
	}

	public static class TimingBuilder {

		private final Map<String, String> fields = new HashMap<String, String>();

		public TimingBuilder setCategory(String category) {
			fields.put("category", category);
			return this;
		}

		public TimingBuilder setVariable(String variable) {
			fields.put("variable", variable);
			return this;
		}

		public TimingBuilder setLabel(String label) {
			fields.put("label", label);
			return this;
		}

		public TimingBuilder setValue(long value) {
			fields.put("value", Long.toString(value));
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(fields);
		}
	}
}
