/*
 * Supplies users' profile photos, either as local file paths or as rounded bitmaps, and downloads
 * missing ones through VelnovelProfileManager on ThreadPool, recording each as a FileInfo row.
 * Callers register an IResponseUIListener. getLocalePhoto returns a cached bitmap at once when it
 * has one; otherwise the worker runnables report back later through responseUIListener with
 * REQUEST_PHOTO_PATH or REQUEST_DOWNLOAD_PHOTO. Three maps keyed by user id hold the file path,
 * the rounded bitmap and the URL currently being downloaded. Each map is locked by synchronizing
 * on the map itself.
 */
package com.velnovel.singular.mobile.database;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.lorvitro.iotg.common.utils.FileUtils;
import com.lorvitro.iotg.common.utils.ThreadPool;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.manager.BaseModuleManager;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.constant.CodeConstant;
import com.velnovel.singular.mobile.database.greendao.FileInfo;
import com.velnovel.singular.mobile.module.passport.ImageTools;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;
import com.velnovel.singular.mobile.sdk.profile.VelnovelProfileManager;

import java.io.File;
import java.util.List;

public class PhotoManager extends BaseModuleManager {

	private static final String TAG = "PhotoManager";

	private static PhotoManager sInstance;

	private ImageTools mImageTools;

	private Bitmap mUserIconBitmap;

	private LongSparseArray<String> mPathCache;

	private LongSparseArray<Bitmap> mBitmapCache;

	/**
	 * Reaching this many entries clears the whole bitmap cache before the next put; entries are
	 * not evicted one by one.
	 */
	private static final int MAX_BITMAP_CACHE = 30;

	private LongSparseArray<String> mDownloadCache;

	protected PhotoManager(Application application) {
		super(application);
		mImageTools = new ImageTools(application);
		mPathCache = new LongSparseArray<String>();
		// The constructor argument is only an initial capacity; the limit is enforced in
		// DecodeBitmapRunnable.
		mBitmapCache = new LongSparseArray<Bitmap>(MAX_BITMAP_CACHE);
		mDownloadCache = new LongSparseArray<String>();
	}

	/**
	 * The first call creates the instance; later calls ignore the argument.
	 */
	public static PhotoManager getInstance(Application application) {
		if (sInstance == null) {
			sInstance = new PhotoManager(application);
		}
		return sInstance;
	}

	/**
	 * Rounded once to common_icon_size and then served from the field; while UserManager has no
	 * icon the field stays null, so each call tries again.
	 */
	public Bitmap getUserCircularBitmap() {
		if (mUserIconBitmap == null) {
			Bitmap iconBitmap = UserManager.getInstance(sContext).getIconBitmap();
			if (iconBitmap != null) {
				mUserIconBitmap = mImageTools.getRoundedCornerBitmap(iconBitmap, sContext.getResources().getDimensionPixelSize(R.dimen.common_icon_size));
			}
		}
		return mUserIconBitmap;
	}

	/**
	 * Drops the path and bitmap entries so the next getLocalePhoto decodes again; an in-flight
	 * download entry is left alone.
	 */
	public void removeCache(long userID) {
		if (mPathCache != null) {
			synchronized (mPathCache) {
				mPathCache.remove(userID);
			}
		}
		if (mBitmapCache != null) {
			synchronized (mBitmapCache) {
				mBitmapCache.remove(userID);
			}
		}
	}

	public void clearCache() {
		if (mBitmapCache != null) {
			synchronized (mBitmapCache) {
				mBitmapCache.clear();
			}
		}
	}

	/**
	 * The listener is optional; a background job is started on every call, with no cache check
	 * here.
	 */
	public void getDownloadPhotoPath(long userID, String fileUrl, IResponseUIListener listener) {
		if (listener != null) {
			registerResponseUIListener(listener);
		}
		Runnable runnable = new GetPhotoPathRunnable(userID, fileUrl);
		ThreadPool.execute(runnable);
	}

	/**
	 * Returns the cached rounded bitmap, or null after starting a decode job; position is handed
	 * back unchanged in the later response.
	 */
	public Bitmap getLocalePhoto(long userID, String fileUrl, int position, IResponseUIListener listener) {
		registerResponseUIListener(listener);
		Bitmap bitmap;
		synchronized (mBitmapCache) {
			bitmap = mBitmapCache.get(userID);
		}
		if (bitmap == null) {
			Runnable runnable = new DecodeBitmapRunnable(userID, fileUrl, position);
			ThreadPool.execute(runnable);
		}
		return bitmap;
	}

	private class GetPhotoPathRunnable implements Runnable {

		private long userId;
		private String photoFileUrl;

		public GetPhotoPathRunnable(long userId, String fileUrl) {
			this.userId = userId;
			this.photoFileUrl = fileUrl;
		}

		@Override
		public void run() {
			// The stored record is reused only if its URL equals the requested one and its file is
			// still on storage.
			List<FileInfo> photoById = FileInfoDataManager.getInstance(sContext).getPhotoById(userId);

			// Replaced by the stored record when one exists, so insertOrReplace below overwrites
			// that row rather than adding another.
			FileInfo mFileInfo = new FileInfo();
			if (photoById != null && photoById.size() > 0) {
				mFileInfo = photoById.get(0);
				String netUrl = mFileInfo.getUrl();
				boolean existFile = FileStorageManager.existsFile(mFileInfo.getPath(), mFileInfo.getName());
				if (netUrl != null && netUrl.equals(photoFileUrl) && existFile) {
					responseUIListener(mFileInfo.getPath() + mFileInfo.getName(), CodeConstant.REQUEST_PHOTO_PATH, (int) userId);
					return;
				}
			}

			Loglog.i(TAG, "DownloadPhotoRunnable-----fileUrl:" + photoFileUrl);
			String fileName = userId + FileUtils.getExtension(photoFileUrl);
			// download photo
			String email = UserManager.getInstance(sContext).getCurrentUserName();
			String password = UserManager.getInstance(sContext).getCurrentUserPwd();
			String saveIconDir = FileStorageConfig.getIconDir();
			String region = VelnovelProfileManager.getInstance(sContext).getUserRegion();
			String countryCode = VelnovelProfileManager.getInstance(sContext).getUserCountryCode();
			int downloadResult = VelnovelProfileManager.getInstance(sContext.getApplicationContext()).downloadUserIcon(email, password, region, countryCode, photoFileUrl,
					saveIconDir, fileName);
			String userIconPath = null;
			// Only result 200 counts as success; otherwise no record is saved and the listener
			// receives no response.
			if (downloadResult == 200) {
				userIconPath = saveIconDir + fileName;
			}
			if (!(TextUtils.isEmpty(userIconPath))) {
				mFileInfo.setUserId(userId);
				mFileInfo.setPath(saveIconDir);
				mFileInfo.setType(1);
				mFileInfo.setUrl(photoFileUrl);
				mFileInfo.setName(fileName);
				FileInfoDataManager.getInstance(sContext).insertOrReplaceFileInfo(mFileInfo);
				responseUIListener(userIconPath, CodeConstant.REQUEST_PHOTO_PATH, (int) userId);
			}
		}

	}

	private class DecodeBitmapRunnable implements Runnable {

		private long userId;
		private String photoFileUrl;
		private int position;

		public DecodeBitmapRunnable(long userId, String fileUrl, int position) {
			this.userId = userId;
			this.photoFileUrl = fileUrl;
			this.position = position;
		}

		@Override
		public void run() {
			// If a job for the same user and the same URL (ignoring case) is already running, this
			// one stops; otherwise it claims the slot.
			synchronized (mDownloadCache) {
				String downloadUrl = mDownloadCache.get(userId);
				if (downloadUrl != null && downloadUrl.equalsIgnoreCase(photoFileUrl)) {
					return;
				}

				mDownloadCache.put(userId, photoFileUrl);
			}

			String cachePath;
			synchronized (mPathCache) {
				cachePath = mPathCache.get(userId);
			}
			// The path is taken from the database only when the stored URL matches the requested
			// one, ignoring case.
			if (TextUtils.isEmpty(cachePath) && photoFileUrl != null) {
				List<FileInfo> photo = FileInfoDataManager.getInstance(sContext).getPhotoById(userId);
				if (photo != null && photo.size() > 0) {
					FileInfo dbFileInfo = photo.get(0);
					String dbUrl = dbFileInfo.getUrl();
					if (photoFileUrl.equalsIgnoreCase(dbUrl)) {
						cachePath = dbFileInfo.getPath() + dbFileInfo.getName();
						synchronized (mPathCache) {
							mPathCache.put(userId, cachePath);
						}
					}
				}
			}

			// A download runs only when no file exists at the cached path and the URL is
			// non-empty, not the text "null", and contains a dot.
			if (!checkFileExists(cachePath) && !pathIsEmpty(photoFileUrl) && photoFileUrl.lastIndexOf(".") != -1) {
				String fileName = userId + FileUtils.getExtension(photoFileUrl);
				String email = UserManager.getInstance(sContext).getCurrentUserName();
				String password = UserManager.getInstance(sContext).getCurrentUserPwd();
				String saveIconDir = FileStorageConfig.getIconDir();
				String region = VelnovelProfileManager.getInstance(sContext).getUserRegion();
				String countryCode = VelnovelProfileManager.getInstance(sContext).getUserCountryCode();
				int downloadResult = VelnovelProfileManager.getInstance(sContext.getApplicationContext()).downloadUserIcon(email, password, region, countryCode, photoFileUrl,
						saveIconDir, fileName);
				if (downloadResult == 200) {
					cachePath = saveIconDir + fileName;
				} else {
					cachePath = null;
				}
				if (cachePath != null) {
					List<FileInfo> photo = FileInfoDataManager.getInstance(sContext).getPhotoById(userId);
					FileInfo mFileInfo;
					if (photo != null && photo.size() > 0) {
						mFileInfo = photo.get(0);
					} else {
						mFileInfo = new FileInfo();
					}
					mFileInfo.setUserId(userId);
					// The directory and the file name are stored separately; readers join them as
					// path plus name.
					mFileInfo.setPath(FileStorageConfig.getIconDir());
					mFileInfo.setType(1);
					mFileInfo.setUrl(photoFileUrl);
					mFileInfo.setName(fileName);
					FileInfoDataManager.getInstance(sContext).insertOrReplaceFileInfo(mFileInfo);
					synchronized (mPathCache) {
						mPathCache.put(userId, cachePath);
					}
				}
			}

			if (checkFileExists(cachePath)) {
				Bitmap bitmap = BitmapFactory.decodeFile(cachePath);
				if (bitmap != null) {
					synchronized (mBitmapCache) {
						// clearCache locks the same map again, which Java monitors allow from the
						// thread already holding it.
						if (mBitmapCache.size() >= MAX_BITMAP_CACHE) {
							clearCache();
						}
					}
					Bitmap roundedBitmap = mImageTools.getRoundedCornerBitmap(bitmap, sContext.getResources().getDimensionPixelSize(R.dimen.common_icon_size));
					synchronized (mBitmapCache) {
						mBitmapCache.put(userId, roundedBitmap);
					}

					// The decoded source is recycled only after the rounded result has been put in
					// the cache.
					if (!bitmap.isRecycled()) {
						bitmap.recycle();
					}

					// The response carries the user id and position; the bitmap itself is
					// available only through mBitmapCache.
					responseUIListener(userId, CodeConstant.REQUEST_DOWNLOAD_PHOTO, position);
				}
			}
			// Reached after both success and failure, so a later request for this user can start a
			// new job.
			synchronized (mDownloadCache) {
				mDownloadCache.remove(userId);
			}
		}

	}

	/**
	 * A null path counts as missing.
	 */
	private boolean checkFileExists(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		return file.exists();
	}

	/**
	 * The literal "null", in any case, is treated the same as an empty path.
	 */
	private boolean pathIsEmpty(String path) {
		return TextUtils.isEmpty(path) || path.equalsIgnoreCase("null");
	}

}
