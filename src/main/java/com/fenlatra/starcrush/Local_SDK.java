/*
 * Static bridge that the Lua game code calls to query the device, show ads, copy text, exit, and
 * update the app. Almost every Lua-facing method takes a Lua function id and does any widget or ad
 * work on the UI thread. It then posts to the GL thread to pass one string result to that function
 * and release the id. Every method uses the activity stored by setContext, so setContext must be
 * called first. Updates either open the store app named by MARKET_NAME or download an APK to
 * external storage with a progress dialog and hand it to the package installer.
 */
package com.fenlatra.starcrush;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

import com.fenlatra.starcrush.adsdk.AdSDK;
import com.fenlatra.starcrush.paysdk.VivoSDK;

public class Local_SDK {
	
	/**
	 * Shared by every method and null until setContext runs, so any call made before that throws
	 * NullPointerException.
	 */
	static Cocos2dxActivity context;
	public static final int MSG_SHOW_BANNER = 101;
	public static final int TIME_ONE = 3000;
	public static final int TIME_TWO =21000+10500;
	public static int sFunctionID = 0;	//最近一次看广告时lua的回调方法
	/**
	 * Created when the class initialises, so it is bound to the looper of that thread; it only
	 * reacts to MSG_SHOW_BANNER, which gameStart sends after a TIME_ONE delay of 3000 ms.
	 */
	public static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == MSG_SHOW_BANNER){
				AdSDK.showBanner();
			}
		}
	};

	public static void setContext(Cocos2dxActivity ctx) {
		context = ctx;
	}

	
	public static void getPhoneInfo(final int luaFunctionId) {

		// The reply is the model, the SDK level string and the release string joined by commas,
		// for example "<model>,19,4.4".
		final String ret = Build.MODEL + "," + Build.VERSION.SDK + ","
				+ Build.VERSION.RELEASE;

		context.runOnGLThread(new Runnable() {

			@Override
			public void run() {

				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, ret);
				// The id is released right after the call so the Lua-side reference is freed; it
				// must not be called again afterwards.
				Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
			}
		});
	}

	public static void getPhoneNumber(final int luaFunctionId) {

		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			final String number = telephonyManager.getLine1Number();
			context.runOnGLThread(new Runnable() {

				@Override
				public void run() {

					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, number);
					Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
				}
			});
		} catch (Exception e) {
			// Any failure, such as a refused phone permission, still answers Lua with an empty
			// string, so the Lua side always gets a reply.
			context.runOnGLThread(new Runnable() {

				@Override
				public void run() {

					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, "");
					Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
				}
			});
		}
	}

	public static void getPhoneProvider(final int luaFunctionId) {
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// With no subscriber id, the null makes startsWith throw, which lands in the catch and
			// replies with an empty string; an id that matches none of the prefixes also replies
			// with an empty string.
			String imsi = telephonyManager.getSubscriberId();
			String ret = "";
			if (imsi.startsWith("46000")||imsi.startsWith("46002"))
				ret = "China_Mobile";
			else if (imsi.startsWith("46001"))
				ret = "China_Unicom";
			else if (imsi.startsWith("46003"))
				ret = "China_Telecom";

			final String finalRet = ret;
			context.runOnGLThread(new Runnable() {

				@Override
				public void run() {

					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, finalRet);
					Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
				}
			});
		} catch (Exception e) {
			context.runOnGLThread(new Runnable() {

				@Override
				public void run() {

					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, "");
					Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
				}
			});
		}
	}
	
	public static int getVersionCode(Context mContext) {
		// Stays 1 when the package lookup fails.
		int versionCode = 1;
		try {
			//获取软件版本号，对应AndroidManifest.xml下android:versionCode
			versionCode = mContext.getPackageManager().
					getPackageInfo(mContext.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	// 返回 "版本号.0.0" 给lua
	public static void getVersion(final int luaFunctionId) {
		final int version = getVersionCode(context);
		final String BIG_VERSION = ".0.0";
		// A version code of 6 becomes "6.0.0".
		final String ret = version + BIG_VERSION;
		context.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, ret);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
			}
		});
	}

	public static boolean isWiFiActive() {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// A missing connection info counts as address 0, so Wi-Fi is reported on only when the
		// radio is enabled and an address is assigned.
		int ipAddress = info == null ? 0 : info.getIpAddress();

		boolean isWiFi = false;
		if (wifi.isWifiEnabled() && ipAddress != 0) {
			isWiFi = true;
			System.out.println("**** WIFI is on");
		} else {
			System.out.println("**** WIFI is off");
		}
		return isWiFi;
	}
	
	/**
	 * Neither parameter is read and no Lua callback is answered; only the exit call is posted to
	 * the GL thread.
	 */
	public static void exitGame(String value, int index) {
		context.runOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				VivoSDK.exit();
				
			}
		});
  }

	public static void copyGroupNum(final String num, final int luaFunctionId) {
		// The clipboard and the toast run on the UI thread, and "0" is sent back on the GL thread
		// only after they have run.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				
				cmb.setText(num);
				Toast.makeText(context, "已复制QQ群号,赶紧加入吧!", Toast.LENGTH_SHORT).show();
				context.runOnGLThread(new Runnable() {
					
					@Override
					public void run() {
						
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, "0");
						Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
					}
				});
			}
		});
	}
	
	/**
	 *  显示广告
	 * @param type 广告类型
	 */
	public static void showAD(final String type, final int functionID) {
		Log.i("Local_SDK", "showAD(type)" + type);
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Integer.valueOf throws for a non-numeric type inside this runnable, so the Lua
				// callback below is then never reached. Otherwise "0" is sent right after
				// AdSDK.showAD returns, with no outcome from the ad.
				AdSDK.showAD(context,Integer.valueOf(type));
				context.runOnGLThread(new Runnable() {

					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(functionID, "0");
						Cocos2dxLuaJavaBridge.releaseLuaFunction(functionID);
					}
				});
				
			}
		});
	}

	/**
	 *  显示视频广告
	 * @param type 广告类型
	 */
	public static void showADReward(final String type, final int functionId) {
		Log.i("Local_SDK", "showAD(type)" + type);
		sFunctionID = functionId;
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The listener answers the same function id with "0" on success and "-1" on
				// failure, and releases the id in either branch.
				AdSDK.showADReward(new AdSDK.OnClickADListener() {
					@Override
					public void onSuc() {
						context.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(functionId, "0");
								Cocos2dxLuaJavaBridge.releaseLuaFunction(functionId);
							}
						});
					}
					@Override
					public void onFail() {
						context.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(functionId, "-1");
								Cocos2dxLuaJavaBridge.releaseLuaFunction(functionId);
							}
						});
					}
				},Integer.valueOf(type));
			}
		});
	}
	
	/**
	 * 返回lua回调方法
	 */
	public static void functionCallback(final int functionID, int state) {
		// Lets callers hand an integer status to a Lua callback as text, for example 1 becomes
		// "1", delivered on the GL thread.
		final String result = String.valueOf(state);
		context.runOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(functionID, result);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(functionID);
			}
		});
	}

	public static void gameMain(final int functionID) {
		Log.i("Local_SDK", "gameMain()");
		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Does no work of its own; it answers "0" after passing through the UI thread.
				context.runOnGLThread(new Runnable() {

					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(functionID, "0");
						Cocos2dxLuaJavaBridge.releaseLuaFunction(functionID);
					}
				});
			}
		});
	}

	public static void gameStart(final int functionID) {
		Log.i("Local_SDK", "gameStart()");
		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				//隔3s显示banner广告，给banner广告请求的时间
				mHandler.sendEmptyMessageDelayed(MSG_SHOW_BANNER, TIME_ONE);

				context.runOnGLThread(new Runnable() {

					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(functionID, "0");
						Cocos2dxLuaJavaBridge.releaseLuaFunction(functionID);
					}
				});
			}
		});
	}

	public static void gameEnd(final int functionID) {
		Log.i("Local_SDK", "gameEnd()");
		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The ad shown by AdSDK.showCP runs on the UI thread before "0" is returned to
				// Lua.
				AdSDK.showCP();

				context.runOnGLThread(new Runnable() {

					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(functionID, "0");
						Cocos2dxLuaJavaBridge.releaseLuaFunction(functionID);
					}
				});
			}
		});

	}
	
	/**
	 * Downloads path to Download/starcrush.apk on external storage, replacing any earlier copy,
	 * and returns that file. It returns null when storage is not mounted or when any step throws.
	 * The finally block closes the streams in every case.
	 */
	public static File getFileFromServer(String path, ProgressDialog pd) {
		URL url;

		InputStream is = null;
		FileOutputStream fos = null;
		BufferedInputStream bis = null;

		try {
			if (Environment.getExternalStorageState()
					.equals(Environment.MEDIA_MOUNTED)) {

				url = new URL(path);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setConnectTimeout(5000);
				int filesize = conn.getContentLength();

				// The dialog counts in KiB: a 2,500,000-byte body gives a max of 2441, and
				// progress rises by one per 1024 bytes read; an unknown length of -1 gives a max
				// of 0.
				pd.setMax(filesize / 1024);
				is = conn.getInputStream();
				String dir = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/Download";

				File file = new File(dir);
				if (!file.exists())
					file.mkdir();
				File pfile = new File(dir + "/starcrush.apk");
				// 判断文件是否存在，存在则删除
				if (pfile.exists() && pfile.isFile())
					pfile.delete();

				pfile.createNewFile();
				fos = new FileOutputStream(pfile);
				bis = new BufferedInputStream(is);
				byte[] buffer = new byte[1024];
				int len;
				int total = 0;

				while ((len = bis.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total += len;
					pd.setProgress(total / 1024);
				}
				return pfile;
			}

		} catch (Exception e) {
			// The finally block still closes the streams before this null reaches the caller.
			return null;
		} finally {
			closeIO(fos, bis, is);
		}
		return null;
	}
	

	protected static void downLoadApk(final String url, String vcode) {
		downLoadApk1(url, vcode);
	}
	protected static void downLoadApk1(final String url, String vcode){
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// The dialog is built on the UI thread, while the blocking download runs on a new
				// worker thread that posts the failure toast back to the UI thread.
				final ProgressDialog pd = new ProgressDialog(context); // 进度条对话框
				pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pd.setCanceledOnTouchOutside(false);
				pd.setMessage("正在下载更新");
				pd.show();
				new Thread() {
					@Override
					public void run() {
						try {

							File file = Local_SDK.getFileFromServer(url, pd);
							pd.dismiss(); // 结束掉进度条对话框
							if (file == null) {
								context.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(context, "下载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
									}
								});
							} else {
								// A non-null file goes straight to installApk from the worker
								// thread.
								Local_SDK.installApk(context, file);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		});
	}

	static final String MARKET_NAME = "com.vivo.game";
	public static void launchAppStore(Context context, String url, String vcode) {

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + BuildConfig.APPLICATION_ID));
		intent.setPackage(MARKET_NAME);
		// The store is launched only when some activity in the MARKET_NAME package can handle the
		// market link; otherwise the APK at url is downloaded directly.
		if (intent.resolveActivity(context.getPackageManager()) != null) {
			context.startActivity(intent);
		} else {
			// 没有安装应用市场时直接下载apk
			downLoadApk1(url, vcode);
		}
	}
	protected static void installApk(Activity context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// From Android 7.0, file URIs cannot be handed to other apps, so a content URI is built
		// from the FileProvider with the package name plus ".fileprovider" as its authority, and
		// read access is granted with it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// 7.0以上版本
			Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName()+".fileprovider", file);
			intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	/**
	 * Unlike the overload above, this one does not check that a handler exists; if startActivity
	 * finds none, the exception is printed and nothing else happens.
	 */
	public static void launchAppStore(Activity activity) {

		try {

			if (!TextUtils.isEmpty( BuildConfig.APPLICATION_ID )) {
				Uri uri = Uri.parse("market://details?id="+BuildConfig.APPLICATION_ID);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);

				if (!TextUtils.isEmpty( MARKET_NAME )) {
					intent.setPackage(MARKET_NAME);
				}

				intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
				return;
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	/**
	 * Lua calls this without a callback; it posts the store launch to the UI thread using the
	 * shared activity.
	 */
	public static void goAppStore() {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				launchAppStore(context);
			}
		});
	}


	/**
	 * Closes each non-null item in argument order and swallows IOException so that one failure
	 * does not stop the rest; a null or empty array does nothing.
	 */
	public static void closeIO(Closeable... closeables) {
		if (closeables == null || closeables.length <= 0) {
			return;
		}

		for (Closeable closeable : closeables) {
			if (closeable != null) {
				try {
					closeable.close();
				} catch (IOException e) {

				}
			}
		}
	}
}
