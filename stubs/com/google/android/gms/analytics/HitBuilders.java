// Stand-in for Google Analytics hit builders: the fields are dropped; a hit is an empty map.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class HitBuilders {

	private HitBuilders() {
	}

	public static class EventBuilder {

		public EventBuilder setCategory(String category) {
			return this;
		}

		public EventBuilder setAction(String action) {
			return this;
		}

		public EventBuilder setLabel(String label) {
			return this;
		}

		/**
		 * Gives an empty map here, while Google Analytics fills it with the fields set.
		 */
		public Map<String, String> build() {
			return new HashMap<String, String>();
		}
	}

	public static class TimingBuilder {

		public TimingBuilder setCategory(String category) {
			return this;
		}

		public TimingBuilder setVariable(String variable) {
			return this;
		}

		public TimingBuilder setLabel(String label) {
			return this;
		}

		public TimingBuilder setValue(long value) {
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>();
		}
	}
}
