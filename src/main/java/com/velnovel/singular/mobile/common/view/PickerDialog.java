/*
 * Builds one of five dialog bodies chosen by an integer flag, inflating the matching layout and
 * filling it from a string array whose meaning depends on that flag. In the date-range body, two
 * DatePickers keep each other consistent. The start picker is held at or after a fixed floor date
 * and no later than the end picker. The end picker is held at or before today and no earlier than
 * the start picker. The birth body keeps its picker at or before today, and after the switch a
 * cancel view is wired to dismiss while an OK view runs the caller's listener, which reads the
 * pickers through the getters.
 */
package com.velnovel.singular.mobile.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.velnovel.singular.mobile.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PickerDialog extends Dialog {
    /**
     * Values for the flags argument; any other value sets no content view.
     */
    public static final int PICKER_DATE  = 0;
    public static final int PICKER_UPDATE = 1;
    public static final int PICKER_EXIT = 2;
    public static final int PICKER_BIRTH = 3;
    public static final int PICKER_CASH_FULL = 4;

    private static final String TAG = "PickerDialog";
    /**
     * Each picker is assigned only by the flag that uses it and stays null otherwise, so the
     * matching getter returns null for other dialog types.
     */
    private DatePicker mStartDate;
    private DatePicker mEndDate;
    private DatePicker mBirthDate;

    /**
     * @param flags
     *            标识对话框的UI类型；
     * @param times
     *            对话框使用的参数，日期对话框中前三个为开始时间，后三个为结束时间.
     */
    public PickerDialog(final Context context, boolean b, int flags, String[] times, View.OnClickListener click) {
        // The cancelable flag b is passed through with no cancel listener; the title feature has
        // to be requested before setContentView below, or the window rejects it.
        super(context, b, (DialogInterface.OnCancelListener) null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        switch (flags) {
            case PICKER_DATE:
                setContentView(R.layout.dialog_date_picker);
                mStartDate = (DatePicker) findViewById(R.id.dialog_start_time);
                mEndDate = (DatePicker) findViewById(R.id.dialog_end_time);

                // init default time
                int sy = 2015;
                // Fallback start date used when times lacks six entries; the month is zero-based,
                // as DatePicker and Calendar expect.
                int sm = 9;
                int sd = 1;
                // Only a six-entry array overrides the defaults, and Integer.parseInt throws
                // NumberFormatException on a non-numeric entry.
                if (times != null && times.length == 6) {
                    sy = Integer.parseInt(times[0]);
                    sm = Integer.parseInt(times[1]);
                    sd = Integer.parseInt(times[2]);
                }
                mStartDate.init(sy, sm, sd, new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The floor check runs first and may reset the picker, but the end-date
                        // check below still uses the original year, month and day arguments, not
                        // the reset value.
                        if (isDateBefore(view)) {
                            view.init(2015, 9, 1, this);
                        }
                        if(isDateAfter(year,monthOfYear,dayOfMonth)) {
                            // A start later than the end snaps back to the end picker's date and
                            // shows an error toast.
                            view.init(mEndDate.getYear(), mEndDate.getMonth(), mEndDate.getDayOfMonth(), this);

                            Toast.makeText(context, R.string.date_picker_start_date_error, Toast.LENGTH_SHORT).show();
                        }
                    }


                    private boolean isDateBefore(DatePicker view) {
                        // Both calendars keep the current time of day and only the date is
                        // replaced, and c is created after cal2015, so a picked date equal to the
                        // floor does not count as before it.
                        Calendar cal2015 = Calendar.getInstance();
                        cal2015.set(2015, 9, 1);
                        Calendar c = Calendar.getInstance();
                        c.set(view.getYear(), view.getMonth(), view.getDayOfMonth());
                        return c.before(cal2015);
                    }

                    private boolean isDateAfter(int year, int monthOfYear, int dayOfMonth) {
                        Calendar cal1 = Calendar.getInstance();
                        cal1.set(year, monthOfYear, dayOfMonth);
                        Calendar cal2 = Calendar.getInstance();
                        cal2.set(mEndDate.getYear(), mEndDate.getMonth(), mEndDate.getDayOfMonth());
                        return cal1.after(cal2);
                    }
                });

                // Without six entries the end date defaults to today.
                Calendar curCal = Calendar.getInstance();
                int ey = curCal.get(Calendar.YEAR);
                int em = curCal.get(Calendar.MONTH);
                int ed = curCal.get(Calendar.DAY_OF_MONTH);
                if (times != null && times.length == 6) {
                    ey = Integer.parseInt(times[3]);
                    em = Integer.parseInt(times[4]);
                    ed = Integer.parseInt(times[5]);
                }
                mEndDate.init(ey, em, ed, new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // A future date is reset to today; as in the start listener, the check
                        // against the start picker then uses the original arguments.
                        if (isDateAfter(view)) {
                            Calendar curCal = Calendar.getInstance();
                            view.init(curCal.get(Calendar.YEAR), curCal.get(Calendar.MONTH), curCal.get(Calendar.DAY_OF_MONTH), this);
                        }
                        if(isDateBefore(year,monthOfYear,dayOfMonth)) {
                            view.init(mStartDate.getYear(), mStartDate.getMonth(), mStartDate.getDayOfMonth(), this);

                            Toast.makeText(context, R.string.date_picker_end_date_error, Toast.LENGTH_SHORT).show();
                        }
                    }

                    private boolean isDateBefore(int year, int monthOfYear, int dayOfMonth) {
                        Calendar cal1 = Calendar.getInstance();
                        Calendar cal2 = Calendar.getInstance();
                        cal2.set(mStartDate.getYear(), mStartDate.getMonth(), mStartDate.getDayOfMonth());
                        cal1.set(year, monthOfYear, dayOfMonth);
                        return cal1.before(cal2);
                    }

                    private boolean isDateAfter(DatePicker view) {
                        // cal1 takes the picked date with the current time of day and cal2 is
                        // created afterwards, so today is never after now and only a later day
                        // triggers the reset.
                        Calendar cal1 = Calendar.getInstance();
                        Calendar cal2 = Calendar.getInstance();
                        cal1.set(view.getYear(), view.getMonth(), view.getDayOfMonth());
                        return cal1.after(cal2);
                    }
                });
                break;

            // The update body needs a non-null times with at least three entries: new version,
            // current version and description, each appended after its label string, with the
            // builder cleared between uses.
            case PICKER_UPDATE:
                setContentView(R.layout.dialog_update);
                TextView newVersion = (TextView) findViewById(R.id.dialog_new_version);
                TextView currentVersion = (TextView) findViewById(R.id.dialog_current_version);
                TextView updateVersionDesc = (TextView) findViewById(R.id.update_desc);
                StringBuilder sb = new StringBuilder();
                sb.append(context.getString(R.string.found_new_version)).append(times[0]);
                newVersion.setText(sb);
                sb.delete(0, sb.length());
                sb.append(context.getString(R.string.current_version)).append(times[1]);
                currentVersion.setText(sb);
                sb.delete(0, sb.length());
                sb.append(context.getString(R.string.update_desc)).append(times[2]);
                updateVersionDesc.setText(sb);
                break;

            case PICKER_EXIT:
                setContentView(R.layout.dialog_exit);
                // The exit message replaces the layout's text only when times is given.
                if (times != null) {
                    TextView msg = (TextView) findViewById(R.id.dialog_exit_msg);
                    msg.setText(times[0]);
                }
                break;
            case PICKER_BIRTH:
                setContentView(R.layout.dialog_set_birth);
                mBirthDate = (DatePicker) findViewById(R.id.dialog_birth_time);
                // The birth picker starts at today's date.
                Calendar cal = Calendar.getInstance();
                mBirthDate.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        if (isDateAfter(view)) {
                            Calendar curCal = Calendar.getInstance();
                            view.init(curCal.get(Calendar.YEAR), curCal.get(Calendar.MONTH), curCal.get(Calendar.DAY_OF_MONTH), this);
                        }
                    }

                    private boolean isDateAfter(DatePicker view) {
                        Calendar cal1 = Calendar.getInstance();
                        Calendar cal2 = Calendar.getInstance();
                        // The picked date is set at midnight while cal1 is now, so today passes
                        // and any later day resets the picker to today.
                        cal2.set(view.getYear(), view.getMonth(), view.getDayOfMonth(), 0, 0, 0);
                        return cal2.after(cal1);
                    }
                });
                break;

            case PICKER_CASH_FULL:
                setContentView(R.layout.dialog_cache_full);
                break;
        }


        // These ids are looked up in whichever layout the flag selected; the calls below assume
        // that layout defines both views.
        TextView cancelOp = (TextView) findViewById(R.id.dialog_picker_cancel);
        TextView okButton = (TextView) findViewById(R.id.dialog_picker_ok);

        cancelOp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The OK view does not dismiss the dialog itself; that is left to the caller's click
        // handler.
        okButton.setOnClickListener(click);
    }


    public DatePicker getStartDate() {
        return mStartDate;
    }

    public DatePicker getEndDate() {
        return mEndDate;
    }

    public DatePicker getBirthDate() {
        return mBirthDate;
    }

    /*
    * Adjust the size of the DatePicker control
    *
    * */
    private void resizePicker(FrameLayout tp) {
        // Resets the layout params of each NumberPicker found under tp to wrap content.
        List<NumberPicker> npList = findNumberPicker(tp);
        for (NumberPicker np : npList) {
            resizeNumberPicker(np);
        }
    }

    /**
     * Searches direct children for NumberPickers and recurses only into LinearLayouts. If a
     * LinearLayout subtree yields any pickers, that list is returned at once, dropping pickers
     * already collected at this level. A null group gives an empty list.
     */
    private List<NumberPicker> findNumberPicker(ViewGroup viewGroup) {
        List<NumberPicker> npList = new ArrayList<NumberPicker>();
        View child = null;
        if (null != viewGroup) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                child = viewGroup.getChildAt(i);
                if (child instanceof NumberPicker) {
                    npList.add((NumberPicker) child);
                } else if (child instanceof LinearLayout) {
                    List<NumberPicker> result = findNumberPicker((ViewGroup) child);
                    if (result.size() > 0) {
                        return result;
                    }
                }
            }
        }
        return npList;
    }

    /*
    * Adjust the Number Picker size
    * */
    private void resizeNumberPicker(NumberPicker np) {

        // New LinearLayout params replace any existing ones, so margins or weights the picker had
        // are dropped.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        np.setLayoutParams(params);

    }



}
