/*
 * Builds and shows a Snackbar as a side effect of construction, so creating an instance is all a
 * caller needs to do. Each constructor sets an action labelled with ok, in the given color, with
 * an empty listener; tapping it only lets the Snackbar dismiss as it does after any action. The
 * first constructor adds an image, the second changes the text size, and the third uses the stock
 * look.
 */
package com.velnovel.singular.mobile.common.view;

import android.graphics.drawable.Drawable;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnovel.singular.mobile.R;

public class CommonSnackBar {
    public CommonSnackBar(View view, String tip, String ok, int color, int duration, Drawable drawable){

        Snackbar snackbar = Snackbar.make(view, tip, duration)
                .setActionTextColor(color)
                .setAction(ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        LayoutInflater inflater = LayoutInflater.from(view.getContext());
        // The cast depends on getView returning the design library's SnackbarLayout; the message
        // is then centred both ways.
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        TextView textView = (TextView) snackbarLayout.findViewById(R.id.snackbar_text);
        textView.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);
        // The image layout goes in at index 0, ahead of the stock message and action, and the
        // default padding is cleared so it sits flush.
        View snackbarView = inflater.inflate(R.layout.layout_snackbar_with_image, null);
        ImageView image = (ImageView) snackbarView.findViewById(R.id.snackbar_image);
        image.setImageDrawable(drawable);
        snackbarLayout.setPadding(0, 0, 0, 0);
        snackbarLayout.addView(snackbarView, 0);
        snackbar.show();
    }
    public CommonSnackBar(View view, String tip, String ok, int color, int duration, int textSize){

        Snackbar snackbar = Snackbar.make(view, tip, duration)
                .setActionTextColor(color)
                .setAction(ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        LayoutInflater inflater = LayoutInflater.from(view.getContext());
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        TextView textView = (TextView) snackbarLayout.findViewById(R.id.snackbar_text);
        textView.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);
        // A plain number passed to setTextSize is read as scaled pixels.
        textView.setTextSize(textSize);
        snackbar.show();
    }
    public CommonSnackBar(View view, String tip, String ok, int color, int duration){
        Snackbar.make(view, tip, duration)
                .setActionTextColor(color)
                .setAction(ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();

    }
}
