// Stand-in for Google Play services' analytics hit builders: a timing hit's fields.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	public static class TimingBuilder {
		private final Map<String, String> fields = new HashMap<String, String>();

		public TimingBuilder() {
			// This stub uses plain field names, while the real builder uses parameter keys such as
			// "&t" and "&utc".
			fields.put("hitType", "timing");
		}

		public TimingBuilder setCategory(String category) {
			fields.put("timingCategory", category);
			return this;
		}

		public TimingBuilder setValue(long value) {
			fields.put("timingValue", Long.toString(value));
			return this;
		}

		public TimingBuilder setVariable(String variable) {
			fields.put("timingVar", variable);
			return this;
		}

		public TimingBuilder setLabel(String label) {
			fields.put("timingLabel", label);
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(fields);
		}
	}
}
