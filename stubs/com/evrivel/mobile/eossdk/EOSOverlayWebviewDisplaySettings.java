// Stands in for the EOS SDK's display settings of an overlay browser, set by the native SDK; the
// hit box is in dp.
package com.evrivel.mobile.eossdk;

public class EOSOverlayWebviewDisplaySettings
{
	public boolean bIsVisible;
	public boolean bUseSafeArea;
	public boolean bHasCloseButton;
	public boolean bHasDarkenedBackground;
	public boolean bHitBox;
	public float HitBoxX;
	public float HitBoxY;
	public float HitBoxWidth;
	public float HitBoxHeight;
	public float ZIndex;
}
