/*
 * Empty class with only a public no-argument constructor; holds no state.
 */
package com.velnovel.singular.mobile;

public class DataBindingInfo {
	public DataBindingInfo() {
	}
}
