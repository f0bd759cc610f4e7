/*
 * Wraps the server's share endpoints. Each package-private method builds a JSON parameter map with
 * the account, password and request fields, posts it through HttpsConnManager with the stored auth
 * token, and returns the outcome in a HashMap keyed by ShareKeys constants; cancelShareRequest
 * returns only the code. The singleton keeps the Context from its first creation and caches
 * account, password and token in fields that getUserInfo refreshes from VelnovelProfileManager.
 * getShareList, checkPairUserInfo, cancelShareRequest and removeSharing refresh those fields
 * first, while checkShareResponse and sendRequest use whatever was last cached. Response bodies
 * are parsed by getResponseJSON, and server entries become ShareBean objects through jsonToShare
 * or getShare; a code of 202 stands for no usable response until a parsed body supplies the
 * server's own code.
 */
package com.velnovel.singular.mobile.sdk.share;

import android.content.Context;
import android.text.TextUtils;

import com.velnovel.singular.mobile.sdk.bean.ShareBean;
import com.velnovel.singular.mobile.sdk.common.https.HttpsConnManager;
import com.velnovel.singular.mobile.sdk.common.utils.JSONUtils;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;
import com.velnovel.singular.mobile.sdk.constants.HttpConstant;
import com.velnovel.singular.mobile.sdk.profile.VelnovelProfileManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareHttpsProxy {

	private static final String TAG = "ShareManager";
	private static ShareHttpsProxy sInstance;
	private Context mContext;
	private String mUserName;
	private String mUserPwd;
	private String mToken;
	
	private ShareHttpsProxy(Context context){
		mContext = context;
		getUserInfo();
	}
	
	/**
	 * Creates the instance on the first call only. Later calls return it unchanged and ignore
	 * their context argument, so the first context is the one used for every request.
	 */
	public static ShareHttpsProxy getInstance(Context context){
		if (sInstance == null) {
            sInstance = new ShareHttpsProxy(context);
        }
        return sInstance;
	}
	
	/**
	 * Posts a paged query (startIndex, indexSize, status) to queryShareList using the background
	 * post. On code 200 the map holds the raw msg array, the converted ShareBean list and the
	 * array length, and SHARE_CODE is set in every case. SHARE_LIST_SIZE counts every array entry,
	 * including ones skipped because they are not objects: a 3-entry array with one non-object
	 * gives a list of 2 and a size of 3.
	 */
	HashMap<String, Object> getShareList(int indexSize,int startIndex, int status){
		// Refreshing first means the parameter map below uses the current account and token.
		getUserInfo();
		List<ShareBean> mShareList = new ArrayList<ShareBean>();
		HashMap<String ,Object> resultMap = new HashMap<String, Object>();
		HashMap<String ,Object> paramMap=new HashMap<String ,Object>();
		paramMap.put("account", mUserName);
		paramMap.put("pwd", mUserPwd);
		paramMap.put("startIndex", startIndex);
		paramMap.put("indexSize", indexSize);
		paramMap.put("status", status);
		JSONObject paramJson=new JSONObject(paramMap);
		String dataStr = paramJson.toString();
		String url = HttpConstant.SERVER_HOST + "share/queryShareList.action";
		String responseStr = HttpsConnManager.getInstance().
				doBackgroundPost(mContext, url, dataStr,mToken);
		// Stays 202 when the response is empty or is not parseable JSON.
		int resultCode = 202;
		if(!TextUtils.isEmpty(responseStr)){
			JSONObject response = getResponseJSON(responseStr);
			if(response != null){
				resultCode = JSONUtils.getInt(response, "code");
				if(resultCode == 200){
					JSONArray shareJArray = JSONUtils.getJSONArray(response, "msg");
					// Stored before the null check, so the key is present with a null value when
					// getJSONArray returns null.
					resultMap.put(ShareKeys.QUERY_SHARE_JSON_ARRAY, shareJArray);
					if(shareJArray != null){
						int shareCount = shareJArray.length();
						JSONObject childObject;
						ShareBean share;
						for(int i=0; i<shareCount; i++){
							childObject = JSONUtils.getJSONObject(shareJArray, i);
							if(childObject != null){
								// The query's status is passed along both as the related flag and
								// as the fallback entry status.
								share = jsonToShare(childObject,status);
								mShareList.add(share);
							}
						}
						resultMap.put(ShareKeys.SHARE_LIST, mShareList);
						resultMap.put(ShareKeys.SHARE_LIST_SIZE, shareCount);
					}
				}
			}
		}

		resultMap.put(ShareKeys.SHARE_CODE, resultCode);
		return resultMap;
	}

	
	/**
	 * Returns null for a null string or for text that is not a JSON object; every caller treats
	 * that as no response and keeps code 202.
	 */
	private JSONObject getResponseJSON(String responseStr){
		JSONObject returnJSON = null;
		if(responseStr != null){
			try {
				returnJSON = new JSONObject(responseStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return returnJSON;
	}
	
	/**
	 * Maps one list entry to a ShareBean. Contact and address fields are set only when their key
	 * is present, so absent keys leave the bean's own defaults, and receiverId defaults to -1 when
	 * missing.
	 */
	private ShareBean jsonToShare(JSONObject jsonChild,int isrelated) {
		Loglog.d(TAG,"jsonToShare----"+jsonChild.toString());
		ShareBean shareBean = new ShareBean();
		long id = JSONUtils.getLong(jsonChild,"id");
		long receiverId = JSONUtils.getLong(jsonChild,"receiverId",-1L);
		String receiverFirstName = JSONUtils.getString(jsonChild,
				"receiverFirstName");
		String receiverLasName = JSONUtils.getString(jsonChild, "receiverLastName");
		String receiverDisplayName = JSONUtils.getString(jsonChild,"receiverDisplayName");
		String idnum = JSONUtils.getString(jsonChild, "idNum");
		String createTime = JSONUtils.getString(jsonChild, "createTime");
		// Boxed so that a null result can fall back to the query status further down.
		Integer status = JSONUtils.getInt(jsonChild, "status");
		// gender must be a numeric string. Otherwise the gender is left unset on this entry.
		if(jsonChild.has("gender")){
			String gender=JSONUtils.getString(jsonChild, "gender");
			try {
				shareBean.setGender(Integer.parseInt(gender));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		String receiverHeadImg = JSONUtils.getString(jsonChild,"receiverHeadImg");
		shareBean.setShareId(id);
		shareBean.setReceiverId(receiverId);
		shareBean.setReceiverDisplayName(receiverDisplayName);
		shareBean.setReceiverFirstName(receiverFirstName);
		shareBean.setReceiverLastName(receiverLasName);
		shareBean.setIdNum(idnum);
		if(jsonChild.has("email")){
			String email=JSONUtils.getString(jsonChild, "email");
			shareBean.setEmail(email);
		}
		if(jsonChild.has("specialty")){
			String specialty=JSONUtils.getString(jsonChild, "specialty");
			shareBean.setSpecialty(specialty);
		}
		if(jsonChild.has("mobile")){
			String mobile=JSONUtils.getString(jsonChild, "mobile");
			shareBean.setMobile(mobile);
		}
		if(jsonChild.has("clinicPhone")){
			String clinicPhone=JSONUtils.getString(jsonChild, "clinicPhone");
			shareBean.setClinicPhone(clinicPhone);
		}
		if(jsonChild.has("country")){
			String country=JSONUtils.getString(jsonChild, "country");
			shareBean.setCountry(country);
		}
		if(jsonChild.has("state")){
			String state=JSONUtils.getString(jsonChild, "state");
			shareBean.setState(state);
		}
		if(jsonChild.has("city")){
			String city=JSONUtils.getString(jsonChild, "city");
			shareBean.setCity(city);
		}
		if(jsonChild.has("street")){
			String street=JSONUtils.getString(jsonChild, "street");
			shareBean.setStreet(street);
		}
		if(jsonChild.has("houseNumber")){
			String houseNumber=JSONUtils.getString(jsonChild, "houseNumber");
			shareBean.setHouseNumber(houseNumber);
		}
		if(jsonChild.has("zipcode")){
			String zipcode=JSONUtils.getString(jsonChild, "zipcode");
			shareBean.setZipCode(zipcode);
		}
		shareBean.setCreateTime(createTime);
		shareBean.setIsRelated(isrelated);
		if(status != null){
			shareBean.setStatus(status);
		}else{
			shareBean.setStatus(isrelated);
		}
		// An empty or missing image leaves the bean's head image untouched.
		if(!TextUtils.isEmpty(receiverHeadImg)){
			shareBean.setReceiverHeadImage(receiverHeadImg);
		} 
		shareBean.setIsRelated(isrelated);
		Loglog.d(TAG,"jsonToShare----"+shareBean.toString());
		return shareBean;
	}
	
	
	/**
	 * Queries queryShareList for one receiver, identified by pairId plus either idnum or ssn. Uses
	 * the cached credentials without refreshing them. On code 200, REQUESTED_ID holds the
	 * receiverId of the first msg entry, or -1 when msg is missing or empty.
	 */
	HashMap<String, Object> checkShareResponse(long pairId,String idnum, String ssn, int status){
		HashMap<String, Object> resultMap = new HashMap<String, Object>();
		HashMap<String, Object> params=new HashMap<String , Object>();
		params.put("account", mUserName);
		params.put("pwd", mUserPwd);
		params.put("receiverId", pairId);

		// Only one identifier is sent; idnum wins when both are given, and neither is sent when
		// both are empty.
		if (!TextUtils.isEmpty(idnum)) {
			params.put("idNum", idnum);
		} else if (!TextUtils.isEmpty(ssn)) {
			params.put("ssn", ssn);
		}

		params.put("status", status);


		String responseStr = queryShareInformation(params);
		int resultCode = 202;
		if(responseStr != null){
			JSONObject responseJson = getResponseJSON(responseStr);
			if(responseJson != null){
				resultCode = JSONUtils.getInt(responseJson, "code");
				if(resultCode == 200){
					JSONArray msg = JSONUtils.getJSONArray(responseJson, "msg");
					ShareBean sharePair = null;
					long temp_reciever_id = -1;
					
					if(msg != null && msg.length() != 0){
						// Only the first entry is read; any others are ignored.
						JSONObject msgJsonobject = JSONUtils.getJSONObject(msg, 0);
						sharePair = getShare(msgJsonobject);
						if(sharePair != null){
							temp_reciever_id = sharePair.getReceiverId();
						} else {
							temp_reciever_id = -1;
						}
					}
					
					resultMap.put(ShareKeys.REQUESTED_ID, temp_reciever_id);
				}
			}
		}
		
		resultMap.put(ShareKeys.SHARE_CODE, resultCode);
		return resultMap;
	}
	
	/**
	 * Posts only when both account and pwd are non-null. Otherwise it logs the values and returns
	 * null, which leaves the caller's code at 202.
	 */
	private String queryShareInformation(HashMap<String, Object> params){
		String userAccount = null;
		String userPwd = null;
		String responseStr = null;
		
		if(params.get("account")!=null){
			userAccount = (String)params.get("account");
		}
		if(params.get("pwd")!=null){
			userPwd = (String)params.get("pwd");
		}
		
		if(userAccount!=null && userPwd!=null){
			printMsg("the url is:" + HttpConstant.SERVER_HOST + "share/queryShareList.action");
			printMsg("the param is : " + new JSONObject(params).toString());
			responseStr =  HttpsConnManager.getInstance().doSyncPost(mContext, HttpConstant.SERVER_HOST + "share/queryShareList.action", new JSONObject(params).toString(), mToken);
		}else{
			Loglog.e(TAG, "param is lost: account: " + params.get("account") + " pwd: " + params.get("pwd"));
		}
		
		return responseStr;
	}
	
	/**
	 * Builds a ShareBean from one entry, with "id" and "receiverId" defaulting to -1 and "status"
	 * to -1 when missing. When "isExists" is true the bean gets the existence flag and the
	 * receiverId but no id, status or create time; otherwise it gets all of them.
	 */
	private ShareBean getShare(JSONObject msgjsonobject) {
		long receiver_id = JSONUtils.getLong(msgjsonobject, "id",-1L);
		int status = JSONUtils.getInt(msgjsonobject, "status",-1);
		long pari_id = JSONUtils.getLong(msgjsonobject, "receiverId",-1L);
		
		String createTime = JSONUtils.getString(msgjsonobject, "createTime");
		String idnum = JSONUtils.getString(msgjsonobject, "idNum");
		String receiverFirstName = JSONUtils.getString(msgjsonobject, "receiverFirstName");
		String receiverLastName = JSONUtils.getString(msgjsonobject, "receiverLastName");
		String receiverDisName = JSONUtils.getString(msgjsonobject, "receiverDisplayName");
		String headImg = JSONUtils.getString(msgjsonobject, "receiverHeadImg");
		boolean isexist = JSONUtils.getBoolean(msgjsonobject, "isExists",false);
		setDefaultValue(createTime);
		setDefaultValue(idnum);
		setDefaultValue(receiverFirstName);
		setDefaultValue(receiverLastName);
		setDefaultValue(receiverDisName);
		setDefaultValue(headImg);
		if(isexist){
			return new ShareBean(isexist,pari_id, receiverFirstName, receiverLastName, receiverDisName, headImg,idnum);
		}else{
			return new ShareBean(receiver_id, pari_id, receiverFirstName, receiverLastName, receiverDisName, headImg, status,createTime,idnum);
		}
	}
	
	/**
	 * Asks checkReceiver whether pairId names an existing receiver. On code 200,
	 * REQUESTED_ID_ISEXIST holds the msg object's isExists flag, false when missing, and SHARE
	 * holds the parsed ShareBean only when that flag is true.
	 */
	HashMap<String,Object> checkPairUserInfo(long pairId ){
		getUserInfo();
		int resultCode = 202;
		
		HashMap<String ,Object> result = new HashMap<String, Object>();
		HashMap<String , Object> params=new HashMap<String , Object>();
		params.put("account", mUserName);
		params.put("pwd", mUserPwd);
		params.put("receiverId", pairId);
		String responseStr = checkPairUserInfo(mContext, params);
		if(responseStr != null){
			JSONObject jsonObject = getResponseJSON(responseStr);
			if(jsonObject != null){
				resultCode = JSONUtils.getInt(jsonObject, "code");
				if(resultCode == 200){
					JSONObject msg =JSONUtils.getJSONObject(jsonObject, "msg");
					boolean isexistuser = JSONUtils.getBoolean(msg, "isExists",false);
					result.put(ShareKeys.REQUESTED_ID_ISEXIST, isexistuser);
					if(isexistuser){
						ShareBean mSharePair = getShare(msg);
						result.put(ShareKeys.SHARE, mSharePair);
					}
				}
			}
		}
		result.put(ShareKeys.SHARE_CODE, resultCode);
		return result;
	}
	
	/**
	 * Works like queryShareInformation but also requires receiverId. Since the public overload
	 * always boxes a long into that entry, only missing credentials stop the post.
	 */
	private String checkPairUserInfo(Context context, HashMap<String, Object> params){
		String userAccount = null;
		String userPwd = null;
		Object pairId = null;
		String responseStr = null;
		
		if(params.get("account")!=null){
			userAccount = (String)params.get("account");
		}
		if(params.get("pwd")!=null){
			userPwd = (String)params.get("pwd");
		}
		if(params.get("receiverId")!=null){
			pairId = params.get("receiverId");
		}
		
		if(userAccount!=null && userPwd!=null && pairId!=null){
			printMsg("the url is:" + HttpConstant.SERVER_HOST + "share/checkReceiver.action");
			printMsg("the param is : " + new JSONObject(params).toString());
			responseStr = HttpsConnManager.getInstance().doSyncPost(context, HttpConstant.SERVER_HOST + "share/checkReceiver.action", new JSONObject(params).toString(), mToken);
		}else{
			Loglog.e(TAG, "param is lost: account: " + params.get("account") + " pwd: " + params.get("pwd") + " receiverId: " + params.get("receiverId"));
		}
		
		return responseStr;
	}
	
	
	/**
	 * Sends a share request to receiverId with idnum, or with ssn only when idnum is empty. Uses
	 * the cached credentials without refreshing them.
	 */
	HashMap<String, Object> sendRequest(long receiverId, String idnum,
			String ssn) {
		HashMap<String , Object> params=new HashMap<String , Object>();
		params.put("account", mUserName);
		params.put("pwd", mUserPwd);
		params.put("receiverId", receiverId);

		if (!TextUtils.isEmpty(idnum)) {
			params.put("idNum", idnum);
		} else if (!TextUtils.isEmpty(ssn)) {
			params.put("ssn", ssn);
		}
		return sendShareRequest(params);
	}
	
	/**
	 * Unlike the other request helpers, this returns null rather than a map with code 202 when
	 * credentials or receiverId are missing, so callers of sendRequest must handle a null result.
	 * On code 200, REQUESTED_ID holds msg read as a long.
	 */
	private HashMap<String, Object> sendShareRequest(HashMap<String, Object> params){
		String userAccount = null;
		String userPwd = null;
		Object pairId = null;
		String responseStr = null;
		int resultCode = 202;
		
		HashMap<String, Object> resultMap = new HashMap<String, Object>();
		
		if(params.get("account")!=null){
			userAccount = (String)params.get("account");
		}
		if(params.get("pwd")!=null){
			userPwd = (String)params.get("pwd");
		}
		if(params.get("receiverId")!=null){
			pairId = params.get("receiverId");
		}
		
		if(userAccount!=null && userPwd!=null && pairId!=null){
			printMsg("the url is:" + HttpConstant.SERVER_HOST + "share/sendShareRequest.action");
			printMsg("the param is : " + new JSONObject(params).toString());
			responseStr = HttpsConnManager.getInstance().doSyncPost(mContext, HttpConstant.SERVER_HOST + "share/sendShareRequest.action", new JSONObject(params).toString(), mToken);
		}else{
			Loglog.e(TAG, "param is lost: account: " + params.get("account") + " pwd: " + params.get("pwd") + " receiverId: " + params.get("receiverId"));
			return null;
		}
		
		JSONObject returnJSON = getResponseJSON(responseStr);
		if(returnJSON != null){
			resultCode = JSONUtils.getInt(returnJSON, "code");
			if(resultCode == 200){
				long recieverId = JSONUtils.getLong(returnJSON, "msg");

				resultMap.put(ShareKeys.REQUESTED_ID, recieverId);
			}
		}
		
		resultMap.put(ShareKeys.SHARE_CODE, resultCode);
		return resultMap;
	}
	
	
	/**
	 * Posts the request id to dealShareRequest and returns just the server code, or 202 when
	 * nothing parseable comes back.
	 */
	int cancelShareRequest(long id){
		getUserInfo();
		int resultCode = 202;
		HashMap<String, Object> params=new HashMap<String , Object>();
		params.put("account", mUserName);
		params.put("pwd", mUserPwd);
		params.put("id", id);
		
		String responseStr = cancelShareRequest(params);
		// A null responseStr, caused by missing credentials, makes this null too, so the code
		// stays 202.
		JSONObject responseJson = getResponseJSON(responseStr);
		if(responseJson != null){
			resultCode = JSONUtils.getInt(responseJson, "code");
		}
		
		return resultCode;
	}
	
	private String cancelShareRequest(HashMap<String, Object> params){
		String userAccount = null;
		String userPwd = null;
		String responseStr = null;
		
		if(params.get("account")!=null){
			userAccount = (String)params.get("account");
		}
		if(params.get("pwd")!=null){
			userPwd = (String)params.get("pwd");
		}
		
		if(userAccount!=null && userPwd!=null ){
			printMsg("the url is:" + HttpConstant.SERVER_HOST + "share/dealShareRequest.action");
			printMsg("the param is : " + new JSONObject(params).toString());
			responseStr = HttpsConnManager.getInstance().doSyncPost(mContext, HttpConstant.SERVER_HOST + "share/dealShareRequest.action", new JSONObject(params).toString(), mToken);
		}else{
			Loglog.e(TAG, "param is lost: account: " + params.get("account") + " pwd: " + params.get("pwd") );
		}
		
		return responseStr;
	}
	
	/**
	 * Deletes the share relationship with the given id through deleteShare. On code 200, PAIRD_ID
	 * holds msg read as a long; SHARE_CODE is always set.
	 */
	HashMap<String,Object> removeSharing(long id){
		getUserInfo();
		HashMap<String,Object> resultMap = new HashMap<String,Object>();
		HashMap<String , Object> params=new HashMap<String , Object>();
		params.put("account", mUserName);
		params.put("pwd", mUserPwd);
		params.put("id", id);
		
		int resultCode = 202;
		
		String responseStr = deleteShareRelationship(params);
		JSONObject jsonObject = getResponseJSON(responseStr);
		if(jsonObject != null){
			resultCode = JSONUtils.getInt(jsonObject, "code");
			if(resultCode == 200){
				long pairdId = JSONUtils.getLong(jsonObject, "msg");
				resultMap.put(ShareKeys.PAIRD_ID, pairdId);
			}
		}
		
		resultMap.put(ShareKeys.SHARE_CODE, resultCode);
		
		return resultMap;
	}
	
	private String deleteShareRelationship(HashMap<String, Object> params){
		String userAccount = null;
		String userPwd = null;
		String responseStr = null;
		
		if(params.get("account")!=null){
			userAccount = (String)params.get("account");
		}
		if(params.get("pwd")!=null){
			userPwd = (String)params.get("pwd");
		}
		
		if(userAccount!=null && userPwd!=null ){
			printMsg("the url is:" + HttpConstant.SERVER_HOST + "share/deleteShare.action");
			printMsg("the param is : " + new JSONObject(params).toString());
			responseStr = HttpsConnManager.getInstance().doSyncPost(mContext,HttpConstant.SERVER_HOST + "share/deleteShare.action", new JSONObject(params).toString(), mToken);
		}else{
			Loglog.e(TAG, "param is lost: account: " + params.get("account") + " pwd: " + params.get("pwd") );
		}
		
		return responseStr;
	}
	
	/**
	 * Reloads the account and auth token from VelnovelProfileManager. The token is passed with
	 * every post, and the account goes into each parameter map built afterwards.
	 */
	private void getUserInfo(){
		this.mUserName = VelnovelProfileManager.getInstance(mContext).getUserAccount();
		this.mUserPwd = "";
		this.mToken = VelnovelProfileManager.getInstance(mContext).getUserAuthToken();
	}
	
	private void printMsg(String msg){
	}
	private void setDefaultValue(String string) {
	}
	
}
