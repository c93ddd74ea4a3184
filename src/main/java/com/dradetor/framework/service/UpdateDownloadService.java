/*
 * Downloads an update file through the system DownloadManager when started with the startDownload
 * action; for a market URL with auto-install, it opens a store page instead. startDownload
 * enqueues the request, saves the download id and target path in private preferences, then
 * registers a content observer on the downloads provider. On each change, the observer reads bytes
 * and status for the saved id and hands them to the handler. The handler posts progress events on
 * EventBus; on success with auto-install, or on failure, it posts a final event and stops the
 * service, and onDestroy removes the observer.
 */
package com.dradetor.framework.service;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.dradetor.framework.utils.CacheUtil;
import com.dradetor.framework.utils.LogUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

/**
 * 
 * @description 自定义 下载服务
 */
public class UpdateDownloadService extends Service {

	private static final String tag = "UpdateDownloadService";
	
	public static final String PREF_NAME = "UpdateDownloadService";
	
	public static final String EXTRA_URL = "url";

	public static final String EXTRA_FILENAME = "fileName";// 下载后的文件名

	/**
	 * Start the service with this action plus EXTRA_URL, EXTRA_FILENAME and optionally
	 * EXTRA_AUTOINSTALL; any other action is ignored.
	 */
	public static final String ACTION_STARTDOWNLOAD = "startDownload";
	// 是否需要自动安装
	public static final String EXTRA_AUTOINSTALL = "autoInstall";

	private static final String SDCardPath = CacheUtil.getAppUpdateCachePath();
	
	// 下载的 url
	private String DOWNLOAD_URL = "";

	/**
	 * Stores the enqueued download id, using the URL string as its key, and the target path under
	 * LOCAL_URI; it is cleared on failure.
	 */
	private SharedPreferences prefs;

	private DownloadManager downloadManager;

	// 下载后的文件名
	private String fileName;

	private static final String LOCAL_URI = "AutoVersionUpdateDownloadURI";
	// 是否自动安装
	private boolean autoInstall = false;

	/**
	 * The observer watches this URI, including its descendants, for changes to this app's
	 * downloads.
	 */
	private static final Uri CONTENT_URI = Uri
			.parse("content://downloads/my_downloads");

	private DownloadChangeObserver mDownloadChangeObserver;

	/**
	 * Created on the thread that creates the service, so messages run there; each message carries
	 * the status as what, bytes so far as arg1 and total bytes as arg2.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			int sofarByte = msg.arg1;
			int totalByte = msg.arg2;
			LogUtil.i(tag,"handleMessage msg: msg.obj:" + msg.obj +"\r\n"+" msg.arg1:" + msg.arg1+"\r\n"+"msg.arg2" + msg.arg2);
			
			// In auto-install mode, a progress event goes out for every message, including the
			// final one.
			if(autoInstall){
				//进度条更新
				EventBus.getDefault().post(new OnDownloadProgressChangedEvent(sofarByte, totalByte));
			}
				
			switch (msg.what) {

			// Paused and pending fall through into the running case, so all three only log before
			// the break.
			case DownloadManager.STATUS_PAUSED:
				LogUtil.i(tag,"STATUS_PAUSED");
			case DownloadManager.STATUS_PENDING:
				LogUtil.i(tag,"STATUS_PENDING");
			case DownloadManager.STATUS_RUNNING:
				LogUtil.i(tag,"STATUS_RUNNING");
				break;
			case DownloadManager.STATUS_SUCCESSFUL:
				LogUtil.i(tag,"下载完成");
				if(autoInstall){
					// Reads the path saved at enqueue time; the default, built from the storage
					// root, cache path and file name, is the same value and is used only if the
					// key is missing.
					String uriDLstr = prefs.getString(LOCAL_URI, Environment
							.getExternalStorageDirectory()
							+ SDCardPath
							+ fileName);
					LogUtil.e(tag, "STATUS_SUCCESSFUL DL_URI "
							+ uriDLstr);
					 Uri uri = null;
					 try {
						// An empty saved string falls back to the built path; if building the Uri
						// throws, the event carries a null path.
						uri = uriDLstr.isEmpty() ? Uri.fromFile(new File(Environment
								.getExternalStorageDirectory()
								+ SDCardPath + fileName ))
										: Uri.fromFile(new File(uriDLstr));
										
					} catch (Exception e) {
						e.printStackTrace();
					}
					//下载完成，通知带上文件路径
					OnDownloadProgressChangedEvent obj =new OnDownloadProgressChangedEvent(sofarByte, totalByte);
					obj.setPath(uri);
					EventBus.getDefault().post(obj);
					stopSelf();
				}
				break;
			case DownloadManager.STATUS_FAILED:

				LogUtil.i(tag,"STATUS_FAILED");
				// Removes the download by its saved id (0 if none was saved), clears every saved
				// key, then posts -2/-2, the same values posted when enqueueing throws.
				downloadManager
						.remove(prefs.getLong(DOWNLOAD_URL, 0));
				prefs.edit().clear().commit();
				EventBus.getDefault().post(new OnDownloadProgressChangedEvent(-2,-2));
				stopSelf();
				break;

			default:
				break;
			}

		};
	};

	public UpdateDownloadService() {

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		if (mDownloadChangeObserver != null) {
			getContentResolver().unregisterContentObserver(mDownloadChangeObserver);
			mDownloadChangeObserver = null;
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.i(tag,"onHandleIntent intent:" + intent);
		// A null intent or any other action does nothing; an empty URL skips the download, though
		// the file name is still kept.
		if (intent != null
				&& ACTION_STARTDOWNLOAD.equals(intent.getAction())) {
			String url = intent.getStringExtra(EXTRA_URL);
			String fileName = intent.getStringExtra(EXTRA_FILENAME);
			LogUtil.i(tag,"intent.getAction():" + intent.getAction());

			LogUtil.i(tag,"url:" + url);
			LogUtil.i(tag,"fileName" + fileName);
			this.fileName = fileName;
			boolean autoInstall = intent.getBooleanExtra(
					EXTRA_AUTOINSTALL, false);
			if (!TextUtils.isEmpty(url)) {
				startDownload(url, fileName, autoInstall);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void startDownload(String url, String fileName, boolean autoInstall) {
		DOWNLOAD_URL = url;
		this.autoInstall = autoInstall;
		downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		prefs = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		LogUtil.i(tag,"prefs.contains(DL_ID) :"
				+ prefs.contains(DOWNLOAD_URL));
		LogUtil.i(tag,"autoInstall :" + autoInstall);

		// A market URL with auto-install opens a store page instead of downloading; if exactly one
		// activity matches in the store package, that package is kept, otherwise it is cleared so
		// any app that handles the URI can open it.
		if (autoInstall && url.startsWith("market")) {// market://
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setPackage("com.android.vending");// hard code google play
														// store
			// package
			// 没法找到 intent 跳到google play
			List<ResolveInfo> infos = getPackageManager()
					.queryIntentActivities(intent, 0);
			if (infos.size() == 1) {
				LogUtil.e("MainActivity",
						"has google play store, auto use it to get apk");
			} else {
				LogUtil.e("MainActivity",
						"no google play store, user others");
				intent.setPackage(null);
			}

			// Needed to start an activity from a Service context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {

			Uri resource = Uri.parse(DOWNLOAD_URL);
			DownloadManager.Request request = new DownloadManager.Request(resource);
			// Allows Wi-Fi or mobile data, but not while roaming.
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
			request.setAllowedOverRoaming(false);

			// 文件类型

			MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
			// The type is guessed from the URL's file extension, e.g. ".apk" gives
			// application/vnd.android.package-archive.
			String mimeString = mimeTypeMap
					.getMimeTypeFromExtension(MimeTypeMap
							.getFileExtensionFromUrl(DOWNLOAD_URL));
			request.setMimeType(mimeString);
			request.setVisibleInDownloadsUi(false);

			// Runs before enqueueing so that the target folder exists and earlier files in it are
			// deleted.
			checkSDcardPath();
			try {
				request.setDestinationInExternalPublicDir(SDCardPath, fileName);
				request.setTitle(fileName);
				// 加入队列
				long id = downloadManager.enqueue(request);
				LogUtil.e(tag, "downloadManager enqueue id : "
						+ id);
				// Saves the id and path so that the observer and handler, which run later, can
				// find this download.
				prefs.edit()
						.putLong(DOWNLOAD_URL, id)
						.putString(
								LOCAL_URI,
								Environment.getExternalStorageDirectory()
										+ SDCardPath + fileName).commit();
				// The check returns false on every path, so in auto-install mode an initial 0/0
				// progress event is always posted here.
				if (!registerDownloadObserverAndCheckFinishDownload()) {
					if(autoInstall){
						EventBus.getDefault().post(new OnDownloadProgressChangedEvent(0,0));
				  }
				}
			} catch (Throwable e) {
				LogUtil.e( e.getMessage());
				EventBus.getDefault().post(new OnDownloadProgressChangedEvent(-2,-2));
			}
		}
	}

	/**
	 * Creates the cache folder under external storage if it is missing; if it exists, it calls
	 * delete on each entry listed in it.
	 */
	private void checkSDcardPath(){
		File SDCard = null;
		try {
			SDCard = new File(Environment
					.getExternalStorageDirectory() + SDCardPath);
		} catch (Exception e) {
			e.printStackTrace();
		}// 获得SDCard路径
		if (SDCard != null) {
			if (!SDCard.exists()) {
				SDCard.mkdirs();// 一定要创建目录否则下载报错
			}else{
				//存在就删除子文件，才节省空间
				File[] childs = SDCard.listFiles();
				if(childs!=null&&childs.length!=0){
					for(int i = 0; i < childs.length; i++){
						childs[i].delete();
					}
				}
			}
		}
	}

	// 查询下载记录，存在则注册下载进度观察者
	private boolean registerDownloadObserverAndCheckFinishDownload() {
		// The observer is given the service handler, so onChange runs on that handler's thread.
		mDownloadChangeObserver = new DownloadChangeObserver(handler, this);
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(prefs.getLong(DOWNLOAD_URL, 0));

		Cursor c = downloadManager.query(query);
		LogUtil.e(tag,
				"getColumnCount" + c.getColumnCount());
		LogUtil.e(tag, "getCount" + c.getCount());
		LogUtil.e(tag,
				"getColumnIndex" + c.getColumnIndex("local_uri"));

		// Registers only if the saved id matches a row; with no row, nothing is observed and no
		// later events arrive.
		if (c.moveToFirst()) {
			getContentResolver().registerContentObserver(CONTENT_URI, true,
					mDownloadChangeObserver);
		}
		return false;
	}

	private int[] getBytesAndStatus(long downloadId) {
		// Defaults are -1 bytes and status 0; status 0 matches no DownloadManager status, so a
		// missing row reaches the handler's default case.
		int[] bytesAndStatus = new int[] { -1, -1, 0 };
		DownloadManager.Query query = new DownloadManager.Query()
				.setFilterById(downloadId);
		Cursor c = null;
		try {
			c = downloadManager.query(query);
			if (c != null && c.moveToFirst()) {
				bytesAndStatus[0] = c.getInt(c
						.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				bytesAndStatus[1] = c.getInt(c
						.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
				bytesAndStatus[2] = c.getInt(c
						.getColumnIndex(DownloadManager.COLUMN_STATUS));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		return bytesAndStatus;
	}

	private class DownloadChangeObserver extends ContentObserver {

		private Context mContext;

		/**
		 * Creates a content observer.
		 * 
		 * @param handler
		 *            The handler to run {@link #onChange} on, or null if none.
		 */
		public DownloadChangeObserver(Handler handler, Context context) {
			super(handler);
			mContext = context;
		}

		@Override
		public void onChange(boolean selfChange) {
			int[] mBytesAndStatus = getBytesAndStatus(prefs.getLong(
					DOWNLOAD_URL, 0));

			// Forwards only when the handler runs on the main looper, passing the context in obj.
			if (handler != null&&handler.getLooper().equals(Looper.getMainLooper()))// 主线程已经开启
			{
				handler.sendMessage(handler.obtainMessage(mBytesAndStatus[2],
						mBytesAndStatus[0], mBytesAndStatus[1], mContext));
			}

		}

	}

}
