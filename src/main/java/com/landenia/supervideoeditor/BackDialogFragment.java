/*
 * Shows a message dialog holding a path over whatever activity a given context leads to, and
 * passes the path through the fragment's arguments.
 */
package com.landenia.supervideoeditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;

/**
 * A dialog that shows a file path, with an OK button that closes it.
 */
public class BackDialogFragment extends DialogFragment {
    /**
     * Key of the path in the fragment's arguments. Arguments are kept when the framework recreates
     * the fragment, so the message survives a rotation.
     */
    private static final String ARG_PATH = "path";

    /**
     * Shows the dialog for the path over the activity behind the context; shows nothing when no
     * activity is on screen.
     */
    public static void showDialog(Context context, String path) {
        Activity activity = ActivityUtils.getActivity(context);
        if (activity == null) {
            return;
        }
        BackDialogFragment fragment = new BackDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        fragment.setArguments(args);
        fragment.show(activity.getFragmentManager(), "BackDialogFragment");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The positive button has a null listener, but it still closes the dialog on OK, because
        // AlertDialog buttons dismiss it by default.
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getString(ARG_PATH))
                .setPositiveButton("OK", null)
                .create();
    }
}
