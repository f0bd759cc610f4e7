/*
 * A ListView that measures itself tall enough to show every row instead of a scrolling window, by
 * replacing the height constraint in onMeasure; the constructors only pass through to ListView.
 */
package com.velnovel.singular.mobile.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListView;

public class ExpandListView extends ListView {

public ExpandListView(Context context){
        super(context);
        }

public ExpandListView(Context context, AttributeSet attrs){
        super(context,attrs);
        }

public ExpandListView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        }

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public ExpandListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
        }

@Override
protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // The size part of a MeasureSpec holds 30 bits, so Integer.MAX_VALUE is shifted right by 2
        // to fit. With AT_MOST, ListView adds up its rows' heights up to that bound.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, expandSpec);

        }

        }
