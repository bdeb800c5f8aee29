// Stands in for the Unity engine's soft input (the text box the game opens for typing): a dialog
// holding one EditText, set up by a(...) and shown by e(); its dismiss listener is f.
package com.unity3d.player;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

abstract class F extends Dialog {
    TextView c;
    X f;

    F(Context context, UnityPlayer player) {
        super(context);
        c = new EditText(context);
        setContentView(c);
    }

    void a(String text, int inputType, boolean multiline, boolean secure, boolean autoCorrect,
           boolean singleLine, String hint, int imeOptions, boolean hideSuggestions, boolean visibleInput) {
        c.setText(text);
        c.setInputType(inputType);
        c.setHint(hint);
        c.setImeOptions(imeOptions);
    }

    void e() {
        setOnDismissListener(f);
        show();
    }
}
