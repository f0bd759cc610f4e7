/*
 * Declares the callbacks for record replay: start, stop and pause events, plus two progress
 * values.
 */
package com.velnovel.singular.mobile.sdk.measurement;

public interface IRecordReplayListener {
	public void onRecordReplayStart();

	public void onRecordReplayStop();

	public void onRecordReplayPause();

	public void onWaveProgressChanged(int progress);

	public void onParamProgressChanged(int progress);
}
