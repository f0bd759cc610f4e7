/*
 * Base activity whose onCreate hands each new instance to SysApplication.getInstance().addActivity
 * after the standard superclass setup.
 */
package com.lorvitro.iotg.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * 所有Activity的父类, 将所有Activity添加到SysApplication
 */
public class FinalActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
	}

}
