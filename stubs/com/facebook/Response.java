// Stand-in for Facebook SDK 3's Graph response: see Request.
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {

	private final GraphObject graphObject;

	Response(GraphObject graphObject) {
		this.graphObject = graphObject;
	}

	public GraphObject getGraphObject() {
		return graphObject;
	}
}
