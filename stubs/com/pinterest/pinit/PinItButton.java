// Stand-in for Pinterest's Pin It SDK (not served by any registry here): a button that
// pins, as PinIt does, when clicked.
package com.pinterest.pinit;

import android.content.Context;
import android.view.View;
import android.widget.Button;

public class PinItButton extends Button {

	private final PinIt pinIt = new PinIt();

	public PinItButton(Context context) {
		super(context);
		setText("Pin It");
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pinIt.doPinIt(getContext());
			}
		});
	}

	public static void setPartnerId(String id) {
		PinIt.setPartnerId(id);
	}

	public static void setDebugMode(boolean debug) {
		PinIt.setDebugMode(debug);
	}

	public void setImageUrl(String imageUrl) {
		pinIt.setImageUrl(imageUrl);
	}

	public void setUrl(String url) {
		pinIt.setUrl(url);
	}

	public void setDescription(String description) {
		pinIt.setDescription(description);
	}

	public void setListener(PinItListener listener) {
		pinIt.setListener(listener);
	}
}
