/*
 * Shows a DialogFragment on a live activity. If an instance is already added under the dialog's
 * tag, that instance is shown again instead of a second copy being added. The transaction goes on
 * the back stack under that tag.
 */
package com.talterel.ring.utils;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentUtils {

    /**
     * 显示DialogFragment
     * 
     * @param activity
     * @param dialog
     * @param bundle
     */
    public static void showDialogFragment(FragmentActivity activity, DialogFragment dialog, Bundle bundle) {
        // When the activity is null or finishing, no transaction is started.
        if (activity != null && !activity.isFinishing()) {
            FragmentManager manager = activity.getSupportFragmentManager();

            FragmentTransaction ft = manager.beginTransaction();

            DialogFragment prev = (DialogFragment) manager.findFragmentByTag(dialog.getTag());
            if (prev != null && prev.isAdded()) {
                ft.show(prev);
            } else {
                ft.add(dialog, dialog.getTag());
            }
            // Adding to the back stack lets a back press pop this transaction.
            ft.addToBackStack(dialog.getTag());
            // Unlike commit(), this does not throw if the activity's state has already been saved,
            // but the transaction can then be lost when the activity is restored.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * 显示DialogFragment
     * 
     * @param activity
     * @param dialog
     */
    public static void showDialogFragment(FragmentActivity activity, DialogFragment dialog) {
        showDialogFragment(activity, dialog, null);
    }
}
