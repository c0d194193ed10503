/*
 * Finds BLE mesh devices by scanning, logs in to one over a single shared RxAndroidBle connection,
 * then sends power and mesh-configuration commands and turns decrypted status notifications into
 * MeshDevice objects for a listener. A scan goes through getScanDevice. Login goes from _login
 * through prepareConnectionObservable, which stores the shared connection observable in
 * rxBleConnectionObservable. A successful login sets isLogin and calls setupNotification, which
 * feeds analysisPlayLoadData, then analysisNotifyData, then onNotifyListener. release() closes any
 * current connection through disconnectTriggerSubject and clears both flags. Both scanning and
 * login call it first, so starting either ends the previous connection. power's write path and
 * getRxBleConnectionObservable only work once isLogin is true.
 */
package com.gartalin.zcg.meshmodule.ble.configure;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.gartalin.mesh.MeshAgreement;
import com.gartalin.mesh.MeshCommon;
import com.gartalin.utils.MeshAdDataUtil;
import com.gartalin.zcg.meshmodule.ble.PrepareBleOnSubscribe;
import com.gartalin.zcg.meshmodule.ble.data_analysis.MeshDevice;
import com.gartalin.zcg.meshmodule.ble.exception.PasswordMistakeExcetion;
import com.gartalin.zcg.meshmodule.ble.exception.UnloginException;
import com.polidea.rxandroidble.NotificationSetupMode;
import com.polidea.rxandroidble.RxBleClient;
import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;
import com.polidea.rxandroidble.scan.ScanResult;
import com.polidea.rxandroidble.scan.ScanSettings;
import com.polidea.rxandroidble.utils.ConnectionSharingAdapter;
import com.telink.util.ArraysUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class MeshConfigurator {
	private static final String TAG = "MeshConfigurator";
	/**
	 * targetName filters every scan in getScanDevice, and targetPassword is what power() logs in
	 * with; newName and newPassword are only read by configureMesh.
	 */
	private String targetName;
	private String targetPassword;

	private String newName;
	private String newPassword;

	private Context context;
	private RxBleClient rxBleClient;
	private Observable<RxBleConnection> rxBleConnectionObservable;
	/**
	 * Emitting on this subject completes any connection observable built with takeUntil on it,
	 * which closes that link; the same subject is reused for every connection.
	 */
	private PublishSubject<Void> disconnectTriggerSubject = PublishSubject.create();

	/**
	 * 判断目标设备是否已经连接
	 */

	private boolean isLogin;
	/**
	 * 判断是否正在登录
	 */
	private boolean isLogging;

	public boolean isLogin() {
		return isLogin;
	}

	public boolean isLogging() {
		return isLogging;
	}

	/**
	 * target device old name and password
	 * <p>
	 * new mesh name and password
	 */
	public MeshConfigurator(Context context, String targetName,
							String targetPassword,
							String newName, String newPassword) {
		this.targetName = targetName;
		this.targetPassword = targetPassword;
		this.newName = newName;
		this.newPassword = newPassword;
		this.context = context;
		rxBleClient = RxBleClient.create(context);
	}

	public Observable<ScanResult> scanDevice(int seconds, int repeat, int[] pid) {
		return getScanDevice(seconds,repeat,pid);
	}

	public void setTargetAccount(String targetName, String targetPassword) {
		this.targetName = targetName;
		this.targetPassword = targetPassword;
	}

	public void setNewAccount(String newName, String newPassword) {
		this.newName = newName;
		this.newPassword = newPassword;
	}

	/**
	 * 预扫描网络中待配网设备
	 */
	private Observable<ScanResult> getScanDevice(int timeout, int repeat,int[] pids) {
		release();
		MeshAdDataUtil util = new MeshAdDataUtil();
		// Each scan pass runs for timeout seconds and is then resubscribed repeat times; for
		// example scanToLogin's (6, 4) gives at most 4 windows of 6 s, about 24 s in all. The
		// context must be a FragmentActivity or the cast throws ClassCastException.
		return Observable
				.create(new PrepareBleOnSubscribe((FragmentActivity) context))
				.flatMap(new Func1<Boolean, Observable<ScanResult>>() {
					@Override
					public Observable<ScanResult> call(Boolean aBoolean) {
						ScanSettings settings = new ScanSettings.Builder()
								.build();
						return rxBleClient.scanBleDevices(settings);
					}
				})
				.filter(new Func1<ScanResult, Boolean>() {
					@Override
					public Boolean call(ScanResult data) {
						String name = data.getBleDevice().getName();
						// The single util instance is shared by every result of this stream, so
						// each analysis call overwrites it and getPid/isEncryptDevice describe
						// only the current record.
						util.analysis(data.getScanRecord().getBytes());
						int rssi = Math.abs(data.getRssi());
						boolean tag = false;
						// An empty pid array accepts any device util reports as encrypted;
						// otherwise the advertised pid must equal one of the given values.
						if (pids.length ==0) {
							 tag = util.isEncryptDevice();
						}else {
							for (int p : pids) {
								if (p == util.getPid())
									tag = true;
							}
						}
						Log.e(TAG, "call: "+ tag+"; "+name+"; "+util.getPid()  );
						// A result passes only with a non-empty name equal to targetName, a
						// matching pid/encryption check and |rssi| below 85, so -84 dBm passes
						// while -85 dBm is dropped.
						if (TextUtils.isEmpty(name) || !name.equals(targetName) || rssi >=85 || !tag) {
							return false;
						}
						return true;
					}
				})
				.take(timeout,TimeUnit.SECONDS)
				.repeat(repeat)
				;
	}

	/**
	 * When logged in, writes an on/off command addressed to the mesh address parsed from the scan
	 * record. Otherwise it starts a login unless one is already running, and no command is sent on
	 * that call, so the caller must call again after login succeeds.
	 */
	public void power(final ScanResult result, boolean isPower) {
		if (isLogin) {
			MeshAdDataUtil util = new MeshAdDataUtil();
			util.analysis(result.getScanRecord().getBytes());
			final byte[] cmd = MeshCommon.power(util.getMeshAddress(), isPower).getData(true);
			getRxBleConnectionObservable()
					.flatMap(new Func1<RxBleConnection, Observable<byte[]>>() {
						@Override
						public Observable<byte[]> call(RxBleConnection rxBleConnection) {
							return rxBleConnection.writeCharacteristic(
									MeshAgreement.CHARA_COMMAND, cmd
							);
						}
					})
					.subscribe(new Subscriber<byte[]>() {
						@Override
						public void onCompleted() {

						}

						@Override
						public void onError(Throwable e) {
							// A write failure only ends this subscription; the login flags are
							// left unchanged.
							unsubscribe();
						}

						@Override
						public void onNext(byte[] bytes) {
						}
					});
		} else if (!isLogging) {
			// The emitted device is ignored here, because _login itself sets isLogin and starts
			// notifications.
			_login(result.getBleDevice(), targetPassword)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Subscriber<RxBleDevice>() {
						@Override
						public void onCompleted() {

						}

						@Override
						public void onError(Throwable e) {
							Toast.makeText(context, String.format("device[%s] maybe not int the range or run abnormal!"
									, result.getBleDevice().getMacAddress()), Toast.LENGTH_SHORT).show();
							unsubscribe();
						}

						@Override
						public void onNext(RxBleDevice bleDevice) {
						}
					});
		}
	}

	/**
	 * Enables notifications on the status characteristic in COMPAT mode. refreshNotification
	 * writes 0x01 only once that notification observable exists, so replies triggered by the write
	 * are not missed. Each packet is decrypted and parsed on the main thread, and decrypt or parse
	 * exceptions are dropped.
	 */
	private void setupNotification(final RxBleConnection connection) {
		connection
				.setupNotification(MeshAgreement.CHARA_STATUS, NotificationSetupMode.COMPAT)
				.flatMap(new Func1<Observable<byte[]>, Observable<byte[]>>() {
					@Override
					public Observable<byte[]> call(Observable<byte[]> observable) {
						refreshNotification(connection);
						return observable;
					}
				})
				.onBackpressureBuffer()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<byte[]>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(byte[] bytes) {
						try {
							byte[] data = MeshAgreement.getInstance().decryptData(bytes);
							Log.d("setupNotification", "onNext: " + ArraysUtils.bytesToHexString(data, ","));
							analysisPlayLoadData(data);
						} catch (Exception e) {

						}
					}
				});
	}

	/**
	 * Writes the single byte 0x01 to the status characteristic; the result and any error are
	 * ignored.
	 */
	private void refreshNotification(RxBleConnection connection) {
		connection
				.writeCharacteristic(MeshAgreement.CHARA_STATUS, new byte[]{(byte) 0x01})
				.subscribe(new Subscriber<byte[]>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(byte[] bytes) {

					}
				});
	}

	/**
	 * Emits on disconnectTriggerSubject so the current connection ends, drops the connection
	 * observable, clears both flags and replaces the BLE client with a new one.
	 */
	public void release() {
		rxBleClient = null;
		disconnectTriggerSubject.onNext(null);
		rxBleConnectionObservable = null;
		isLogin = false;
		isLogging = false;

		rxBleClient = RxBleClient.create(context);
	}

	/**
	 * 清除缓存，整合登录步骤
	 */
	public Observable<RxBleDevice> scanToLogin(String name, final String pwd) {
		// The scan uses no pid list, so only encrypted devices pass, and each must also match
		// targetName. first() then picks the first result also named name, or errors with
		// NoSuchElementException if the scans finish without one. That device is logged in with
		// pwd.
		return getScanDevice(6,4,new int[0]) //扫描结果
				.first(new Func1<ScanResult, Boolean>() { //滤除非法设备
					@Override
					public Boolean call(ScanResult result) {
						return result.getBleDevice().getName().equals(name);
					}
				})
				.flatMap(new Func1<ScanResult, Observable<RxBleDevice>>() {
					@Override
					public Observable<RxBleDevice> call(ScanResult scanResult) {
						return _login(scanResult.getBleDevice(), pwd);
					}
				})
				;
	}

	/**
	 * release() runs first, so every login ends the previous connection.
	 */
	private void prepareConnectionObservable(RxBleDevice device) {
		release();
		if (device == null) return;
		isLogging = true;
		// autoConnect false makes a direct connection attempt. ConnectionSharingAdapter lets the
		// later subscriptions in _login, power and setupNotification reuse one GATT connection
		// instead of opening new ones, and it stays shared until the trigger subject fires.
		rxBleConnectionObservable = device
				.establishConnection(false)
				.takeUntil(disconnectTriggerSubject)
				.compose(new ConnectionSharingAdapter()).doOnError(new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						isLogin = false;
						isLogging = false;
						Log.e(TAG, "prepareConnectionObservable error" + throwable.getMessage());
					}
				});
	}

	public RxBleDevice getBleDevice(String mac) {
		return rxBleClient.getBleDevice(mac);
	}

	/**
	 * Nothing connects until the result is subscribed. The chain writes the login packet built
	 * from the device's MAC, name and pwd to the pair characteristic, reads the pair
	 * characteristic back and checks it. On success it emits the device, sets isLogin and starts
	 * notifications; on failure it emits PasswordMistakeExcetion, and any error clears both flags.
	 */
	public Observable<RxBleDevice> _login(final RxBleDevice device, final String pwd) {
		prepareConnectionObservable(device); //通过mac获得代理对象
		return rxBleConnectionObservable
				.flatMap(new Func1<RxBleConnection, Observable<byte[]>>() {
					@Override
					public Observable<byte[]> call(RxBleConnection connection) {
						byte[] data = MeshAgreement.getInstance()
								.getLoginPacket(device.getMacAddress(), device.getName(), pwd); //登录数据包
						return connection.writeCharacteristic(MeshAgreement.CHARA_PAIR, data); //注册
					}
				})
				.flatMap(new Func1<byte[], Observable<byte[]>>() {
					@Override
					public Observable<byte[]> call(byte[] bytes) {
						// Subscribing again to the shared observable reuses the already open
						// connection for the read.
						return rxBleConnectionObservable
								.flatMap(new Func1<RxBleConnection, Observable<byte[]>>() {
									@Override
									public Observable<byte[]> call(RxBleConnection connection) {
										return connection.readCharacteristic(MeshAgreement.CHARA_PAIR); //获取登录结果
									}
								});
					}
				})
				.flatMap(new Func1<byte[], Observable<RxBleDevice>>() {
					@Override
					public Observable<RxBleDevice> call(byte[] data) {
						if (MeshAgreement.getInstance().checkLoginResult(data)) {
							return Observable.just(device);
						}
						return Observable.error(new PasswordMistakeExcetion(device.getMacAddress()));
					}
				})
				.doOnError(new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						isLogin = false;
						isLogging = false;
						Log.e(TAG, "_login error:" + throwable.getMessage() + "; " + throwable);
					}
				})
				.doOnNext(new Action1<RxBleDevice>() {
					@Override
					public void call(RxBleDevice device) {
						isLogin = true;
						isLogging = false;
						rxBleConnectionObservable
								.flatMap(new Func1<RxBleConnection, Observable<?>>() {
									@Override
									public Observable<?> call(RxBleConnection connection) {
										// setupNotification subscribes on its own; the empty
										// observable only completes this helper chain.
										setupNotification(connection);
										return Observable.empty();
									}
								})
								.subscribe();
					}
				})
				;
	}

	public Observable<RxBleConnection> getRxBleConnectionObservable() {
		if (isLogin)
			return rxBleConnectionObservable;
		// Callers that are not logged in get an UnloginException carrying a fixed all-FF address
		// rather than the device's own.
		return Observable.error(new UnloginException("FF:FF:FF:FF:FF:FF"));
	}

	/**
	 * 输入新配置的蓝牙名称和密码，完成配网
	 */

	public Observable<byte[]> configureMesh(final RxBleConnection rxBleConnection, int lastAddr) {
		// Blocks the calling thread for 100 ms before the write chain is built.
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// A lastAddr of zero or below skips the address change and only writes the name and
		// password packets.
		if (lastAddr <=0)
			return configureMesh(rxBleConnection);
		// Changes the mesh address with arguments 0x00 and lastAddr. Only after that write emits
		// does the name/password configuration run.
		byte[] data = MeshCommon.changeMeshAddress(0x00, lastAddr).getData(true);
		return rxBleConnection.writeCharacteristic(MeshAgreement.CHARA_COMMAND, data).flatMap(new Func1<byte[], Observable<byte[]>>() {
			@Override
			public Observable<byte[]> call(byte[] bytes) {
				return configureMesh(rxBleConnection);
			}
		});
	}

	/**
	 * getConfigureMeshPackets must return at least three packets. The first two are written in
	 * order to the pair characteristic. The third is sent from doOnNext as a separate
	 * subscription, so its result and errors never reach the returned stream.
	 */
	private Observable<byte[]> configureMesh(final RxBleConnection rxBleConnection){
		final List<byte[]> meshData = MeshAgreement.getInstance().getConfigureMeshPackets(newName, newPassword);

		return rxBleConnection.writeCharacteristic(MeshAgreement.CHARA_PAIR, meshData.get(0))
				.flatMap(new Func1<byte[], Observable<byte[]>>() {
					@Override
					public Observable<byte[]> call(byte[] bytes) {
						return rxBleConnection.writeCharacteristic(MeshAgreement.CHARA_PAIR, meshData.get(1));
					}
				})
				.doOnNext(new Action1<byte[]>() {
					@Override
					public void call(byte[] bytes) {
						rxBleConnection.writeCharacteristic(MeshAgreement.CHARA_PAIR, meshData.get(2))
								.subscribe(new Subscriber<byte[]>() {
									@Override
									public void onCompleted() {

									}

									@Override
									public void onError(Throwable e) {

									}

									@Override
									public void onNext(byte[] bytes) {

									}
								});
					}
				});
	}

	/**
	 * 数据转换，解析数据包
	 */

	private void analysisPlayLoadData(byte[] result) {
		int pos = 0;

		// each record is 13 bytes: 3 header bytes followed by two 5-byte device entries
		while (pos < result.length) {
			int len = pos + 13;
			if (len > result.length) {
				break;
			}
			int i = result[pos] & 0xff;
			byte b = result[pos + 1];
			byte b2 = result[pos + 2];
			// A DC 11 02 header carries two 5-byte device entries. For a 26-byte buffer holding
			// two such records, pos goes 0, 13, 26 and four entries are parsed. For a 20-byte
			// buffer, after the first record len becomes 26 > 20 and the loop stops.
			if (i == 0xDC && b == 0X11 && b2 == 0X02) {
				byte[] now = new byte[]{result[pos + 3],
						result[pos + 4],
						result[pos + 5],
						result[pos + 6],
						result[pos + 7]};
				byte[] next = new byte[]{result[pos + 8],
						result[pos + 9],
						result[pos + 10],
						result[pos + 11],
						result[pos + 12]};
				analysisNotifyData(now);
				analysisNotifyData(next);
				pos = len;
			} else if (i == 0xDB && b == 0x11 && b2 == 0x02) {
				byte length = result[3];
				pos = len;
			} else {
				// When no header matches, the scan moves one byte at a time to find the next
				// header.
				pos++;
			}
		}
	}

	public interface OnNotificationListener {
		void onNotify(MeshDevice status);
	}

	public OnNotificationListener onNotifyListener;

	/**
	 * Entry layout: [0] mesh address, [1] sn, [2] status, [3..4] pid low byte first. An address of
	 * 0 marks an empty slot and is skipped.
	 */
	private void analysisNotifyData(byte[] date) {
		if (date[0] == 0) {
			return;
		}
		Log.d("analysisNotifyData", "analysis" + ArraysUtils.bytesToHexString(date, ","));
		int address = date[0] & 0xff;
		byte sn = (byte) (date[1]);
		// The low byte is masked but the high byte is not, so 0x34, 0x12 gives 0x1234 = 4660,
		// while a high byte of 0x80 or above sign-extends to a negative pid.
		int pid = (date[4] << 8) | (date[3] & 0xff);
		byte status = (byte) (date[2]);
		MeshDevice meshDevice = new MeshDevice();
		meshDevice.meshAddress = address;
		meshDevice.status = status;
		meshDevice.pid = pid;
		meshDevice.sn = sn;
		// The listener is called on the main thread, because setupNotification observes on
		// AndroidSchedulers.mainThread().
		if (onNotifyListener != null)
			onNotifyListener.onNotify(meshDevice);
	}

	public void setOnNotifyListener(OnNotificationListener onNotifyListener) {
		this.onNotifyListener = onNotifyListener;
	}
}
