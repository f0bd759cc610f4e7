/*
 * Forwards upload requests unchanged to HttpsFile.uploadFile, giving callers one static entry
 * point that returns the same result map.
 */
package com.velnovel.singular.mobile.sdk.file;

import android.content.Context;

import java.util.HashMap;

public class FileProxy {
   public static HashMap<String, Object> uploadFile(Context context, String account, String pwd, String region_name, String country_code, String file, int fileType, long targetUserId, int isAdmin, String authCode) {
      return HttpsFile.uploadFile(context, account, pwd, region_name, country_code, file, fileType, targetUserId, isAdmin, authCode);
   }
}
