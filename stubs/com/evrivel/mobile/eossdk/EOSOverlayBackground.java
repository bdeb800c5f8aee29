// Stands in for the EOS SDK's darkened backdrop behind an overlay browser: a full-size dim view,
// hidden until shown, removed on destroy.
package com.evrivel.mobile.eossdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class EOSOverlayBackground extends View
{
	public EOSOverlayBackground(Activity activity, ViewGroup viewGroup)
	{
		super(activity);
		setBackgroundColor(Color.argb(160, 0, 0, 0));
		setVisibility(View.GONE);
		viewGroup.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	public void showBackground()
	{
		setVisibility(View.VISIBLE);
	}

	public void destroy()
	{
		if (getParent() != null)
		{
			((ViewGroup) getParent()).removeView(this);
		}
	}
}
