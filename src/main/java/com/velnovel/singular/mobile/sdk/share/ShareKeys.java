/*
 * Holds the string keys under which ShareHttpsProxy stores results in its returned HashMaps.
 * SHARE_CODE carries the server code, or 202 when no usable response arrived.
 */
package com.velnovel.singular.mobile.sdk.share;

public class ShareKeys {

	public static final String QUERY_SHARE_JSON_ARRAY="QueryShareJsonArray";
	public static final String SHARE_LIST="ShareList";
	public static final String SHARE_LIST_SIZE="ShareListSize";
	public static final String SHARE_CODE = "ShareCode";
	public static final String REQUESTED_SINGLE="RequestedSingle";
	public static final String REQUESTED_ID = "requestedId";
	public static final String PAIRD_ID="pairId";
	public static final String SHAREING_SINGLE = "SharingSingle";
	public static final String REQUESTED_ID_ISEXIST = "isExists";
	public static final String SHARE="shareBean";
}
