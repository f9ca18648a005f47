// Stand-in for Facebook SDK 3's Graph object: the properties of an answer.
package com.facebook.model;

import java.util.Map;

public class GraphObject {

	private final Map<String, Object> properties;

	public GraphObject(Map<String, Object> properties) {
		this.properties = properties;
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}
}
