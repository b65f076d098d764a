/*
 * Downloads an update file in the background while showing its progress in a status-bar
 * notification, then hands the finished file to an install prompt. onStartCommand builds the
 * notification and a handler, then downFile starts a worker thread that streams the HTTP response
 * into a file. The worker never touches the UI: it posts coded messages (0 storage failure, 2
 * done, 3 progress, 4 download failure) that MyHandler turns into notification updates, toasts and
 * stopSelf. The cancelUpdate and download_precent fields are shared by the worker and the handler.
 */
package com.renrivik.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import com.renrivik.R;
import com.renrivik.util.DeviceUtil;
import com.renrivik.util.ToastUtils;
import com.renrivik.view.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateAppService extends Service{

	private RemoteViews views;
	private Notification notification;
	private NotificationManager nm = null;
	private MyHandler myHandler;
	private File tempFile = null;// 临时文件，将下载的内容放入此文件中
	/**
	 * Set to true by the handler on completion or failure; the worker's read loop checks it after
	 * every read and stops copying once it is true, and it also suppresses the completion message.
	 */
	private boolean cancelUpdate = false;// 记录是否取消下载了
	/**
	 * Last percentage reported: the worker sends a progress message only when the new value is at
	 * least 5 above it, and the handler reads it for the text label.
	 */
	private int download_precent = 0;// 记录下载的百分比
	/**
	 * The same id is used for every notify and cancel, so each update replaces one notification
	 * instead of adding another.
	 */
	private int notificationId = 4;// 下载进程的ID：4

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 服务启动
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = android.R.drawable.stat_sys_download;
		notification.tickerText = getString(R.string.app_name) + "更新";
		notification.when = System.currentTimeMillis();
		notification.defaults = Notification.DEFAULT_LIGHTS;
		views = new RemoteViews(getPackageName(), R.layout.update);
		notification.contentView = views;

		/**** 设置点击进度条弹出的效果-直接跳转到启动页 ********/
		Intent launchIntent = new Intent(this, LaunchActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, launchIntent, 0);
		notification.setLatestEventInfo(this, "", "", contentIntent);
		/************************************************/

		nm.notify(notificationId, notification);

		// onStartCommand runs on the main thread, so this handler processes messages there and can
		// safely update the notification views; the first message shows the bar at 0%.
		myHandler = new MyHandler(Looper.myLooper(), this);
		Message m = myHandler.obtainMessage(0x03, 0);
		myHandler.sendMessage(m);
		
		// The intent must be non-null and carry a url extra; the redelivery mode returned below
		// hands the same intent back after a restart.
		String urlStr = intent.getStringExtra("url");
				
		downFile(urlStr);
		// 下载中进程被杀时，系统重启服务并重新交回带下载地址的意图（粘性重启交回的意图为空）
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		// 服务销毁
		super.onDestroy();
		if (nm != null) {
			// 取消通知
			nm.cancel(notificationId);
			stopSelf();// 停掉服务自身
		}
	}

	private void downFile(final String urlStr) {
		new Thread() {
			public void run() {
				// 0-存储失败
				// 2-下载成功
				// 3-下载进度
				// 4-下载失败
				try {
					// 创建一个HttpClient对象，它是一个接口，用来执行请求，返回相应
					HttpClient client = new DefaultHttpClient();
					// 创建一个GET对象
					HttpGet get = new HttpGet(urlStr);
					// 发送一个GET请求，并返回一个HttpResponse对象
					HttpResponse response = client.execute(get);
					// 获取服务器响应的内容的实体对象
					HttpEntity entity = response.getEntity();
					// 获取服务器要发送的数据的长度。
					long length = entity.getContentLength();
					// 获取服务器发送的数据返回的InputStream读取流
					InputStream is = entity.getContent();
					if (is != null) {
						// 创建到sd卡中 将下载的数据缓冲到指定的目录中

						if (FileUtil.getSDRootPath() != null
								&& !"".equals(FileUtil.getSDRootPath())) {
							// With an external storage root the file goes into a lvsd folder under
							// it; mkdir creates only that single level.
							File rootFile = new File(
									Environment.getExternalStorageDirectory(),
									"//lvsd/");
							if (!rootFile.exists() && !rootFile.isDirectory()) {
								rootFile.mkdir();
							}
							// The file name is everything after the last slash of the URL; for
							// example, a/b/app.apk gives app.apk.
							tempFile = new File(
									Environment.getExternalStorageDirectory(),
									"//lvsd/"
											+ urlStr.substring(urlStr
													.lastIndexOf("/") + 1));
						} else {
							tempFile = new File("/lvsd/",
									urlStr.substring(urlStr.lastIndexOf("/")
											+ 1));
						}
						// 删除临时文件
						if (tempFile.exists())
							tempFile.delete();
						// 创建临时文件
						tempFile.createNewFile();

						// 将上面下载到的InputStream读取流，封装到BufferInputStream流中
						BufferedInputStream bis = new BufferedInputStream(is);
						// 将读取到的数据写入到到文件中
						FileOutputStream fos = new FileOutputStream(tempFile);
						// 将写入数据的文件流封装到BufferedOutputStream流中
						BufferedOutputStream bos = new BufferedOutputStream(fos);
						// 创建读取数据所需的缓冲区
						byte[] buffer = new byte[1024];
						// 记录当前的读取长度
						long count = 0;
						int len;
						// 读取数据
						while ((len = bis.read(buffer)) != -1 && !cancelUpdate) {
							// 写入数据
							bos.write(buffer, 0, len);
							// Example: with a length of 200000, after ten full 1024-byte reads
							// count is 10240, giving (int) 5.12 = 5. That is 5 above the starting
							// 0, so one progress message is sent; the next one goes out at about
							// 10%.
							count += len;// 记录当前读取到的长度
							// 通过一定的算法得到进度的百分比
							int precent = (int) ((count / (double) length) * 100);
							// 没有差5个百分点，就不更新下载进度条
							if ((precent - download_precent) >= 5) {
								download_precent = precent;
								Message m = myHandler
										.obtainMessage(0x03, precent);
								myHandler.sendMessage(m);
							}
						}
						// The buffered output is flushed before closing so the last partial buffer
						// reaches the file.
						bos.flush();
						bos.close();
						fos.flush();
						fos.close();
						is.close();
						bis.close();
					}
					// 如果没有取消下载
					if (!cancelUpdate && tempFile != null) {
						// If the stream was null, tempFile stays as it was (null on a fresh
						// service), so no completion message is sent.
						Message m = myHandler
								.obtainMessage(0x02, tempFile);
						myHandler.sendMessage(m);
					}
				} catch (ClientProtocolException e) {
					// This catch comes before IOException because ClientProtocolException is a
					// subclass of it. Every other I/O error, including failures to create or write
					// the file, is reported with code 0 as a storage problem.
					Message m = myHandler.obtainMessage(0x04, "下载更新文件失败");
					myHandler.sendMessage(m);
				} catch (IOException e) {
					Message m = myHandler.obtainMessage(0x00,
							"sdcard不存在或存储空间不足！");
					myHandler.sendMessage(m);
				} catch (Exception e) {
					// Any other exception, such as HttpGet rejecting a malformed URL, gets the
					// generic failure code 4.
					Message m = myHandler.obtainMessage(0x04, "下载更新文件失败");
					myHandler.sendMessage(m);
				}
			};

		}.start();
	}

	/**
	 * As an inner class it reads and writes the service's notification, views and flag fields
	 * directly; codes 0, 2 and 4 all end the download and stop the service.
	 */
	class MyHandler extends Handler {
		private Context context;

		public MyHandler(Looper looper, Context context) {
			super(looper);
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case 2:
					// close bar
					download_precent = 0;
					// 下载完成后清除所有下载信息，执行安装提示
					nm.cancel(notificationId);
					// msg.obj is the File the worker sent with code 2; the notification is
					// cancelled before the install prompt appears.
					DeviceUtil.installAPK((File)msg.obj, context);
					cancelUpdate = true;
					stopSelf();// 停掉服务自身
					break;
				case 3:
					// 更新进度
					views.setTextViewText(
							R.id.tvProcess,
							getResources().getString(
									R.string.app_update_Process,
									download_precent + "%"));
					// The bar uses msg.obj, the percentage the worker sent, while the label uses
					// download_precent, which the worker set just before sending.
					views.setProgressBar(R.id.pbDownload, 100,
							(Integer) msg.obj, false);
					notification.contentView = views;
					// Notifying again with the same id is what pushes the changed RemoteViews to
					// the status bar.
					nm.notify(notificationId, notification);
					break;

				case 0:
					// Codes 0 and 4 differ only in the context passed to the toast; msg.obj
					// carries the text to show.
					ToastUtils.showMessage(UpdateAppService.this, msg.obj.toString());
					nm.cancel(notificationId);
					cancelUpdate = true;
					stopSelf();// 停掉服务自身
					break;
				case 4:
					ToastUtils.showMessage(context, msg.obj.toString());
					nm.cancel(notificationId);
					cancelUpdate = true;
					stopSelf();// 停掉服务自身
					break;
				default:
					break;
				}
			}
		}
	}
}
