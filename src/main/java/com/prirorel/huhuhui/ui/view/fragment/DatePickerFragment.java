/*
 * The start date and target view id live in the fragment arguments, so they survive the fragment
 * being rebuilt. onCreateDialog reads the date to open the picker, and onDateSet looks up the view
 * by id in the host activity when a date is picked.
 */
package com.prirorel.huhuhui.ui.view.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;

import com.prirorel.huhuhui.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * Date picker dialog that writes the chosen date, as yyyy-MM-dd, into the host activity's
 * TextView with the callback view id.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    private static final String ARG_DATE = "date";
    private static final String ARG_VIEW_ID = "view_id";

    /**
     * The dialog opens on date; the result goes to the view with viewId.
     */
    public static DatePickerFragment newInstance(Date date, int viewId) {
        Bundle args = new Bundle();
        // Stored as epoch milliseconds, since a Bundle has no Date type.
        args.putLong(ARG_DATE, date.getTime());
        args.putInt(ARG_VIEW_ID, viewId);
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallbackViewId(int viewId) {
        // This needs the arguments set by newInstance, because it writes into that same Bundle.
        getArguments().putInt(ARG_VIEW_ID, viewId);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(getArguments().getLong(ARG_DATE));
        // Calendar months are zero-based, like DatePickerDialog's, so MONTH passes through without
        // change.
        return new DatePickerDialog(getActivity(), this,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the time of day, so only the chosen day reaches the formatter.
        c.clear();
        c.set(year, month, day);
        // The id must name a TextView in the host activity's layout, not in this dialog.
        TextView target = (TextView) getActivity().findViewById(getArguments().getInt(ARG_VIEW_ID));
        target.setText(DateUtil.dataToString(c.getTime()));
    }
}
