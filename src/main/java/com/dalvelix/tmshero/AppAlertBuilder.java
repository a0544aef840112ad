/*
 * Builds ready-made alert dialogs. Each helper method creates a new AlertDialog.Builder on the
 * stored context and fills in the title, message and buttons from string resources. It returns
 * that builder without showing it, so the caller must call show() itself. The AppAlertBuilder
 * instance is handed to DismissDialogListener as the default button action.
 */
package com.dalvelix.tmshero;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.quiz.DismissDialogListener;

/**
 * Hilfsklasse um Alertdialoge zu erzeugen
 */
public class AppAlertBuilder extends AlertDialog.Builder {
    public Context context;

    public AppAlertBuilder(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The message comes from formatting the abort_sure resource with fach, so fach fills its
     * placeholder. OK gets a DismissDialogListener on this builder, and the reset button runs the
     * caller's resetlistener.
     */
    public AlertDialog.Builder resetDialog(DialogInterface.OnClickListener resetlistener, String fach) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.allergieausweise));
        builder.setMessage(String.format(context.getResources().getString(R.string.abort_sure), fach));
        builder.setPositiveButton(android.R.string.ok, new DismissDialogListener(this));
        builder.setNegativeButton(context.getResources().getString(R.string.reset), resetlistener);
        return builder;
    }

    /**
     * Erzeugt einen Dialog, der bei fehlender Internetverbindung angezeigt werden soll
     *
     * @param okListener Der Listener für den OK-Button; ohne Listener wird der Dialog nur geschlossen
     * @return Builder für den Dialog
     */
    public AlertDialog.Builder noInternetDialog(DialogInterface.OnClickListener okListener) {
        // A null listener is replaced here, so the single neutral button always has an action.
        if (okListener == null) {
            okListener = new DismissDialogListener(this);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.no_internetconnection));
        builder.setMessage(context.getResources().getString(R.string.no_internetconnection_explanation));
        builder.setNeutralButton(android.R.string.ok, okListener);
        return builder;
    }

    public interface DialogActionListener {
    }

}
