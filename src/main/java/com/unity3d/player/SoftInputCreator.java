/*
 * Runnable that builds a soft input controller from settings captured at construction and installs
 * it on the player. run chooses between two controller types based on what
 * com.unity3d.player.a.a_2.a maps the SoftInputProvider.a() value to. It then configures the
 * controller with the text, input type, flags, hint and IME options and stores it in mSoftInput.
 * Finally it sets an X built from this runnable, calls e() on the controller and calls
 * UnityPlayer.y. The fields are final, so the settings cannot change between posting and running.
 */
package com.unity3d.player;

import android.content.Context;

final class SoftInputCreator implements Runnable {
   final UnityPlayer unityPlayer;
   /**
    * Two players are held: unityPlayer receives the controller and supplies the context, while
    * player is handed to the controller's constructor.
    */
   final UnityPlayer player;
   final String text;
   final int inputType;
   final boolean multiline;
   final boolean secure;
   final boolean autocorrect;
   final boolean singleLine;
   final String hint;
   final int imeOptions;
   final boolean hideSuggestions;
   final boolean visibleInput;

   SoftInputCreator(UnityPlayer unityPlayer, UnityPlayer player, String text, int inputType, boolean multiline, boolean secure, boolean autocorrect, boolean singleLine, String hint, int imeOptions, boolean hideSuggestions, boolean visibleInput) {
      super();
      this.unityPlayer = unityPlayer;
      this.player = player;
      this.text = text;
      this.inputType = inputType;
      this.multiline = multiline;
      this.secure = secure;
      this.autocorrect = autocorrect;
      this.singleLine = singleLine;
      this.hint = hint;
      this.imeOptions = imeOptions;
      this.hideSuggestions = hideSuggestions;
      this.visibleInput = visibleInput;
   }

   @Override
   public final void run() {
      UnityPlayer player = this.unityPlayer;
      int type = SoftInputProvider.a();
      Context context = UnityPlayer.b(this.unityPlayer);
      UnityPlayer inputPlayer = this.player;
      String text = this.text;
      int inputType = this.inputType;
      boolean multiline = this.multiline;
      boolean secure = this.secure;
      boolean autoCorrect = this.autocorrect;
      boolean singleLine = this.singleLine;
      String hint = this.hint;
      int imeOptions = this.imeOptions;
      boolean hideSuggestions = this.hideSuggestions;
      boolean visibleInput = this.visibleInput;

      F controller;
      // A K is built only when the mapped value equals 2; every other value builds an O.
      if (com.unity3d.player.a.a_2.a(type) != 2) {
         controller = new O(context, inputPlayer);
      } else {
         controller = new K(context, inputPlayer);
      }

      controller.a(text, inputType, multiline, secure, autoCorrect, singleLine, hint, imeOptions, hideSuggestions, visibleInput);

      // mSoftInput has to be assigned first, because the next two statements reach the controller
      // through it.
      player.mSoftInput = controller;
      player.mSoftInput.f = new X(this);
      player.mSoftInput.e();
      UnityPlayer.y(this.unityPlayer);
   }
}
