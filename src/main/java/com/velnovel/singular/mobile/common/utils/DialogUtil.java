/*
 * Fills a caller's dialog with a four-row single-choice chooser and tracks which row is selected.
 * setOptionsLayout shows the dialog, highlights the preset row, and attaches a click handler that
 * keeps exactly one row highlighted and stores its index in option. Save and cancel go to the
 * caller's listener, which reads the choice through getOption. The type string selects the
 * arm-cuff labels or, for any other value, the hemoglobin sensitivity labels.
 */
package com.velnovel.singular.mobile.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnovel.singular.mobile.R;

public class DialogUtil {
    /**
     * Row indexes 0 to 3; the same values are stored in option and accepted by isVacHsValidValue.
     */
    private final static int OPTION_1 = 0;
    private final static int OPTION_2 = 1;
    private final static int OPTION_3 = 2;
    private final static int OPTION_4 = 3;
    /**
     * Per-instance state set by setOptionsLayout and each row tap; save and cancel leave it
     * unchanged.
     */
    private int option;

    /**
     * Returns 0 before setOptionsLayout runs, otherwise the preset or the last tapped row.
     */
    public int getOption() {
        return option;
    }

    public void setOptionsLayout(Dialog dialog, String type, int preset_option, final Context context, View.OnClickListener onClickListener) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        LinearLayout formView = (LinearLayout) layoutInflater.inflate(R.layout.common_choose_option_layout, null);
        // The dialog's window content is then replaced by the inflated form, so any layout the
        // dialog had before is discarded.
        dialog.show();
        dialog.getWindow().setContentView(formView);

        final LinearLayout option1 = (LinearLayout) formView.findViewById(R.id.common_choose_option_1);
        final LinearLayout option2 = (LinearLayout) formView.findViewById(R.id.common_choose_option_2);
        final LinearLayout option3 = (LinearLayout) formView.findViewById(R.id.common_choose_option_3);
        final LinearLayout option4 = (LinearLayout) formView.findViewById(R.id.common_choose_option_4);

        TextView common_choose_title = (TextView) formView.findViewById(R.id.common_choose_title);
        final TextView option1Text1 = (TextView) formView.findViewById(R.id.common_choose_option_1_text_1);
        final TextView option2Text1 = (TextView) formView.findViewById(R.id.common_choose_option_2_text_1);
        final TextView option3Text1 = (TextView) formView.findViewById(R.id.common_choose_option_3_text_1);
        final TextView option4Text1 = (TextView) formView.findViewById(R.id.common_choose_option_4_text_1);
        TextView cancel = (TextView) formView.findViewById(R.id.common_choose_cancel);
        TextView save = (TextView) formView.findViewById(R.id.common_choose_save);

        //preset option
        option = preset_option;
        // A preset outside 0 to 3, such as -1, highlights no row, yet option still holds -1 and
        // getOption returns it until a row is tapped.
        if (DeviceUtil.isVacHsValidValue(option)) {
            switch (option) {
                case OPTION_1:
                    option1.setBackgroundResource(R.color.wave_bg);
                    break;
                case OPTION_2:
                    option2.setBackgroundResource(R.color.wave_bg);
                    break;
                case OPTION_3:
                    option3.setBackgroundResource(R.color.wave_bg);
                    break;
                case OPTION_4:
                    option4.setBackgroundResource(R.color.wave_bg);
                    break;
                default:
                    break;
            }
        }

        //mutual exclusion logic
        View.OnClickListener OptionOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.common_choose_option_1:
                        option1.setBackgroundResource(R.color.wave_bg);
                        option2.setBackgroundColor(Color.WHITE);
                        option3.setBackgroundColor(Color.WHITE);
                        option4.setBackgroundColor(Color.WHITE);
                        option = 0;
                        break;
                    case R.id.common_choose_option_2:
                        option2.setBackgroundResource(R.color.wave_bg);
                        option1.setBackgroundColor(Color.WHITE);
                        option3.setBackgroundColor(Color.WHITE);
                        option4.setBackgroundColor(Color.WHITE);
                        option = 1;
                        break;
                    case R.id.common_choose_option_3:
                        option3.setBackgroundResource(R.color.wave_bg);
                        option1.setBackgroundColor(Color.WHITE);
                        option2.setBackgroundColor(Color.WHITE);
                        option4.setBackgroundColor(Color.WHITE);
                        option = 2;
                        break;
                    case R.id.common_choose_option_4:
                        option4.setBackgroundResource(R.color.wave_bg);
                        option1.setBackgroundColor(Color.WHITE);
                        option2.setBackgroundColor(Color.WHITE);
                        option3.setBackgroundColor(Color.WHITE);
                        option = 3;
                        break;
                    default:
                        break;
                }
            }
        };

        // Save and cancel share one caller listener, which must tell them apart by view id; this
        // method never dismisses the dialog.
        save.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);
        option1.setOnClickListener(OptionOnClickListener);
        option2.setOnClickListener(OptionOnClickListener);
        option3.setOnClickListener(OptionOnClickListener);
        option4.setOnClickListener(OptionOnClickListener);

        // The literal is the receiver of equals, so a null type takes the hemoglobin branch.
        if ("virtualArmCuff".equals(type)) {
            common_choose_title.setText(R.string.profile_arm_cuff);
            option1Text1.setText(R.string.virtual_arm_cuff_large);
            option2Text1.setText(R.string.virtual_arm_cuff_medium);
            option3Text1.setText(R.string.virtual_arm_cuff_small);
            option4Text1.setText(R.string.virtual_arm_cuff_auto);
        } else {
            common_choose_title.setText(R.string.profile_hemoglobin_sensitivity);
            option1Text1.setText(R.string.hemoglobin_sensitivity_range_low);
            option2Text1.setText(R.string.hemoglobin_sensitivity_range_normal);
            option3Text1.setText(R.string.hemoglobin_sensitivity_range_upper);
            option4Text1.setText(R.string.hemoglobin_sensitivity_range_auto);
            // Only the first three rows get a visible second line; the fourth keeps its inflated
            // visibility.
            formView.findViewById(R.id.common_choose_option_1_text_2).setVisibility(View.VISIBLE);
            formView.findViewById(R.id.common_choose_option_2_text_2).setVisibility(View.VISIBLE);
            formView.findViewById(R.id.common_choose_option_3_text_2).setVisibility(View.VISIBLE);
        }

    }

}
