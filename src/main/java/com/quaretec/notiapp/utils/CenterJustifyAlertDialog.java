/*
 * An AlertDialog subclass whose only change is building itself with the app's CenterJustifyTheme
 * style.
 */
package com.quaretec.notiapp.utils;

import android.app.AlertDialog;
import android.content.Context;

import com.quaretec.notiapp.R;

public class CenterJustifyAlertDialog extends AlertDialog {

    public CenterJustifyAlertDialog(Context context) {
        super(context, R.style.CenterJustifyTheme);
    }

}
