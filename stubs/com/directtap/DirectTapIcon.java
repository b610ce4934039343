/* A plain stand-in for the DirectTap ad service's icon: a solid square of the given size in dp. */
package com.directtap;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

public class DirectTapIcon extends LinearLayout {
	DirectTapIcon(Context context, int iconSize) {
		super(context);
		int side = (int)(iconSize * getResources().getDisplayMetrics().density);
		View square = new View(context);
		square.setBackgroundColor(Color.rgb(0, 160, 60));
		addView(square, new LayoutParams(side, side));
	}
}
