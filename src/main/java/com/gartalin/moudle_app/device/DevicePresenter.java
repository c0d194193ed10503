/*
 * Loads the user's bound devices from the cloud, turns them into Device rows and keeps the local
 * database in step, falling back to stored rows whenever a step fails. For the id "anthero", the
 * user's stored rows are replaced by the cloud list. For a room id, the room's member list is
 * fetched and matched by did against the bound list, and only those rows are updated or inserted
 * with the room id. The room resolved in the constructor supplies the group address that setPower
 * uses in batch mode; setPower posts on/off commands on RxBus based on mesh status cached in
 * GlobalCache.
 */
package com.gartalin.moudle_app.device;

import android.util.Log;

import com.gartalin.mesh.MeshCommon;
import com.gartalin.moudle_app.base.DevicePKHelper;
import com.gartalin.moudle_app.base.GizHttpMethod;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Device;
import com.gartalin.moudle_app.base.db.Device_Table;
import com.gartalin.moudle_app.base.db.Room;
import com.gartalin.moudle_app.base.db.Room_Table;
import com.gartalin.moudle_app.base.db.User;
import com.gartalin.moudle_app.event.PanelControlEvent;
import com.gartalin.moudle_app.model.GizDevice;
import com.gartalin.moudle_app.model.GizGroupDevice;
import com.gartalin.moudle_app.utils.Base64Utils;
import com.gartalin.moudle_app.utils.MacUtils;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.gartalin.zcg.meshmodule.ble.data_analysis.MeshDevice;
import com.clj.fastble.utils.HexUtil;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.trello.rxlifecycle.components.support.RxFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class DevicePresenter {

  /**
   * Read once at construction and set on every Device built from the cloud; the queries read the
   * email from GlobalCache at call time instead.
   */
  private final User user;

  private RxFragment rxFragment;

  /**
   * DBFlow adapter used for the bulk delete, insert and update of Device rows.
   */
  private ModelAdapter<Device> modelAdapter;
  /**
   * The room whose groupId becomes the target address in batch mode.
   */
  private Room currentRoom;

  DevicePresenter(RxFragment rxFragment, String groupId) {
    this.rxFragment = rxFragment;
    modelAdapter = FlowManager.getModelAdapter(Device.class);
    // "anthero", and any room id not stored for this user, yield a synthetic room named "all" with
    // groupId 0xFFFF.
    if (groupId.equals("anthero")) {
      currentRoom = new Room();
      currentRoom.groupId = 0xFFFF;
      currentRoom.name = "all";
      currentRoom.user = GlobalCache.getInstance().getUser();
      currentRoom.id = "anthero";
    } else {
      // Looked up by user email as well as id, so a room with the same id stored for another user
      // is not used.
      currentRoom =
          SQLite.select().from(Room.class).where(Room_Table.user_email.eq(
              GlobalCache.getInstance().getUser().email))
              .and(Room_Table.id.eq(groupId))
              .querySingle();
      if (currentRoom == null) {
        currentRoom = new Room();
        currentRoom.groupId = 0xFFFF;
        currentRoom.name = "all";
        currentRoom.user = GlobalCache.getInstance().getUser();
        currentRoom.id = "anthero";
      }
    }
    user = GlobalCache.getInstance().getUser();
  }

  /**
   * get Device list
   *
   * @param groupDID group id
   * @return Device List
   */
  Observable<List<Device>> getDeviceList(String groupDID, int type) {
    Log.e("getDeviceList", "groupDID: " + groupDID);
    List<Device> dataBaseSubsetDevices = new ArrayList<>();
    List<GizDevice> bindDeviceWithPKKey = new ArrayList<>();
    // Type 1 also calls getBoundDevices on the SDK; the list below comes from the HTTP call either
    // way.
    if (type == 1){
      GizWifiSDK.sharedInstance().getBoundDevices(GlobalCache.getInstance().getUser().uid,GlobalCache.getInstance().getUser().accessToken);
    }

    Observable<List<Device>> deviceListFlatMap = getBodyBindDevice().flatMap(responseBody -> {
      List<Device> dataBaseBindDevices = new ArrayList<>();
      try {
        // The body's "devices" array is read as a string and parsed with Gson; a body without it
        // throws JSONException, which is turned into an error below.
        String devicesString = new JSONObject(responseBody.string()).getString("devices");
        List<GizDevice> devicesFromGiz = new Gson().fromJson(devicesString,
            new TypeToken<List<GizDevice>>() {
            }.getType());

        // Holds every bound device, gateways included, so the room branch can match members by did
        // after this stage has run.
        bindDeviceWithPKKey.clear();
        bindDeviceWithPKKey.addAll(devicesFromGiz);

        /**
         * rule out devices of one product key
         * and generate device list with table model
         */
        for (int i = 0; i < devicesFromGiz.size(); i++) {
          // Devices with GATEWAY_PK_1 are left out of the returned list.
          if (! devicesFromGiz.get(i).getProduct_key().equals(DevicePKHelper.GATEWAY_PK_1)) {
            Device dbDevice = new Device();
            dbDevice.user = user;
            dbDevice.device_mac =
                MacUtils.getBytesMac(
                    HexUtil.hexStringToBytes(devicesFromGiz.get(i).getMac())).toUpperCase();
            dbDevice.did = devicesFromGiz.get(i).getDid();
            dbDevice.name = devicesFromGiz.get(i).getDev_alias();
            // set_id keeps the room stored locally for this did, or "anthero" when the device is
            // not stored yet.
            dbDevice.set_id = getDevice(devicesFromGiz.get(i).getDid());
            dbDevice.pid = DevicePKHelper.getPidFromPK(devicesFromGiz.get(i).getProduct_key());
            dbDevice.getway_did =
                devicesFromGiz.get(i).getGw_did() == null ? "anthero"
                    : devicesFromGiz.get(i).getGw_did();
            // The remark is Base64 text, decoded into json with the platform charset.
            byte[] decode = Base64Utils.decode(devicesFromGiz.get(i).getRemark());
            dbDevice.json = new String(decode);
            dbDevice.productKey = devicesFromGiz.get(i).getProduct_key();
            // Example: mesh_id "1A" parses base 16 to 26, null gives 0, and an id longer than 4
            // characters such as "12345" becomes 0xFFFF. A short non-hex id throws
            // NumberFormatException, which reaches the stream as an error and so triggers the SQL
            // fallback.
            if ((devicesFromGiz.get(i).getMesh_id() != null)
                && (devicesFromGiz.get(i).getMesh_id().length() > 4)) {
              dbDevice.mesh_address = 0xFFFF;
            } else {
              dbDevice.mesh_address = Integer.parseInt(
                  devicesFromGiz.get(i).getMesh_id() == null ? String.valueOf(0)
                      : devicesFromGiz.get(i).getMesh_id(), 16);
            }
            dataBaseBindDevices.add(dbDevice);
          } else if(devicesFromGiz.get(i).getProduct_key().equals(DevicePKHelper.GATEWAY_PK_1)){
          }
        }
      } catch (IOException e) {
        e.printStackTrace();
        // IO or JSON failures become an error item, and the onErrorResumeNext below then serves
        // the stored rows.
        return Observable.<List<Device>>error(e);
      } catch (JSONException e) {
        e.printStackTrace();
        return Observable.<List<Device>>error(e);
      }
      return Observable.just(dataBaseBindDevices);
    });

    if (groupDID.equals("anthero")) {
      return deviceListFlatMap
          .map(devices -> {
            // For the all-devices view, the user's stored rows are replaced wholesale by the cloud
            // list; the pages reload on their own threads, so one writes the rows at a time.
            synchronized (Device.class) { sysDevice(devices); }
            return devices;
          }).onErrorResumeNext(_getRxDeviceListFromSQL(groupDID));
    }

    // Room branch: once the bound list is parsed, the room's members are fetched from the group
    // API.
    return deviceListFlatMap.flatMap(devices -> {
      dataBaseSubsetDevices.clear();
      dataBaseSubsetDevices.addAll(devices);
      return GizHttpMethod.getInstance().getDeviceFromGroup(groupDID);
    }).map(devices -> {
      List<Device> devicesSubSet = new ArrayList<Device>();
      String selectedDeviceLocalSid = groupDID;
      // Each room member is matched against the bound list by did. Members not bound to the user
      // are dropped, and duplicate dids yield duplicate rows.
      for (int i = 0, length = devices.size(); i < length; i++) {
        GizGroupDevice device = devices.get(i);
        String deviceInSubSetDID = device.getDid();
        for (int j = 0, dataLength = bindDeviceWithPKKey.size(); j < dataLength; j++) {
          GizDevice dbDevice = bindDeviceWithPKKey.get(j);
          if (deviceInSubSetDID.equals(dbDevice.getDid())) {
            Device dBDevice = new Device();
            dBDevice.user = user;
            dBDevice.device_mac =
                MacUtils.getBytesMac(HexUtil.hexStringToBytes(dbDevice.getMac())).toUpperCase();
            dBDevice.did = dbDevice.getDid();
            dBDevice.name = dbDevice.getDev_alias();
            dBDevice.pid = DevicePKHelper.getPidFromPK(dbDevice.getProduct_key());
            // Matched devices take the room id as their set_id.
            dBDevice.set_id = selectedDeviceLocalSid;
            byte[] decode = Base64Utils.decode(dbDevice.getRemark());
            dBDevice.json = new String(decode);
            dBDevice.getway_did =
                dbDevice.getGw_did() == null ? "anthero" : dbDevice.getGw_did();
            dBDevice.productKey = dbDevice.getProduct_key();
            if ((dbDevice.getMesh_id() != null)
                && (dbDevice.getMesh_id().length() > 4)) {
              dBDevice.mesh_address = 0xFFFF;
            } else {
              dBDevice.mesh_address = Integer.parseInt(
                  dbDevice.getMesh_id() == null ? String.valueOf(0)
                      : dbDevice.getMesh_id(), 16);
            }
            devicesSubSet.add(dBDevice);
          }
        }
      }
      // Existing rows only have their set_id moved to this room, new dids are inserted, and rows
      // of devices outside the room are left as they are.
      synchronized (Device.class) { _syncDeviceToSQLFromRoom(devicesSubSet); }
      return devicesSubSet;
    }).onErrorResumeNext(_getRxDeviceListFromSQL(groupDID));
  }

  /**
   * Deletes every stored device of the user before inserting, so devices missing from the cloud
   * disappear locally; each keeps the room (set id) stored for it at this moment.
   */
  private void sysDevice(List<Device> devices) {
    // Set ids are read before the delete, because getDevice queries the very rows about to be
    // removed.
    for (Device device : devices) {
      device.set_id = getDevice(device.did);
    }
    List<Device> deleteDevices =
        SQLite.select().from(Device.class)
            .where(Device_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
            .queryList();
    modelAdapter.deleteAll(deleteDevices);
    modelAdapter.insertAll(devices);
  }

  /**
   * Returns the set_id stored for the did under the current user, or "anthero" when no row exists.
   */
  private String getDevice(String did) {
    Device device =
        SQLite.select().from(Device.class).where(Device_Table.user_email.eq(
            GlobalCache.getInstance().getUser().email))
            .and(Device_Table.did.eq(did))
            .querySingle();
    if (device != null) {
      return device.set_id;
    }
    return "anthero";
  }

  private void _syncDeviceToSQLFromRoom(List<Device> deviceList) {
    Device currentDevice;
    for (Device device : deviceList) {
      currentDevice =
          SQLite.select().from(Device.class).where(Device_Table.user_email.eq(
              GlobalCache.getInstance().getUser().email))
              .and(Device_Table.did.eq(device.did))
              .querySingle();
      if (currentDevice != null) {
        currentDevice.set_id = device.set_id;
        modelAdapter.update(currentDevice);
      } else {
        modelAdapter.insert(device);
      }
    }
  }

  private boolean _isContentSame(Device lhs, Device rhs) {
    boolean isNameSame = lhs.name.equals(rhs.name);
    boolean isMacSame =
        lhs.device_mac.equals(rhs.device_mac);
    return isNameSame && isMacSame;
  }

  private boolean _isDeviceSame(Device lhs, Device rhs) {
    return lhs.did.equals(rhs.did);
  }

  /**
   * Same query as _getDeviceListFromSQL, then collapsed to one row per did by getDBMapDevice.
   */
  public List<Device> _getDeviceListFromSQLMap(String sid) {
    Where<Device> deviceLocalSets =
        SQLite.select().from(Device.class).where(Device_Table.user_email.eq(
            GlobalCache.getInstance().getUser().email));
    // "anthero" returns all of the user's rows regardless of set id.
    if (sid.equals("anthero")) {
      return getDBMapDevice(deviceLocalSets.queryList());
    }
    return getDBMapDevice(deviceLocalSets.and(Device_Table.set_id.eq(sid)).queryList());
  }

  public List<Device> _getDeviceListFromSQL(String sid) {
    Where<Device> deviceLocalSets =
        SQLite.select().from(Device.class).where(Device_Table.user_email.eq(
            GlobalCache.getInstance().getUser().email));
    if (sid.equals("anthero")) {
      return deviceLocalSets.queryList();
    }
    return deviceLocalSets.and(Device_Table.set_id.eq(sid)).queryList();
  }

  /**
   * Keeps the first position but the last row for each did: rows A(old), B, A(new) give [A(new),
   * B].
   */
  private List<Device> getDBMapDevice(List<Device> deviceLocalSets) {
    Map<String, Device> deviceMap = new LinkedHashMap<>();
    List<Device> localDevices = new ArrayList<>();
    for (int i = 0, length = deviceLocalSets.size(); i < length; i++) {
      deviceMap.put(deviceLocalSets.get(i).did, deviceLocalSets.get(i));
    }
    for (Map.Entry<String, Device> item : deviceMap.entrySet()) {
      localDevices.add(item.getValue());
    }
    return localDevices;
  }

  /**
   * get RxFragment Device List From Local Sql
   *
   * @return Rx fragment devices
   */
  private Observable<List<Device>> _getRxDeviceListFromSQL(String sid) {
    // Wrapping the query in just(0).map defers it until the fallback is subscribed, so the
    // database is only read after an error.
    return Observable.just(0).map(integer -> _getDeviceListFromSQLMap(sid));
  }

  void setPower(Device selectedDevice) {
    // Null until a status for this mesh address has arrived through the fragment's RxBus
    // subscription.
    MeshDevice meshDevice = GlobalCache.getInstance().getDeviceArray().get(selectedDevice.mesh_address);
    MeshCommon.CommonData cmdData = null;
    boolean isBatchMode = GlobalCache.getInstance().isBatchMode();
    // In batch mode the whole room group is addressed; for the synthetic "all" room this is
    // 0xFFFF.
    int address = isBatchMode ? currentRoom.groupId : selectedDevice.mesh_address;
    // Example: a cached status of 1 sends power off, while a status of 0 or a device with no
    // cached status sends power on.
    if ((meshDevice != null) && meshDevice.status > 0) {
      cmdData = MeshCommon.power(address, false);
    } else {
      cmdData = MeshCommon.power(address, true);
    }
    // The command is only posted on RxBus as a PanelControlEvent; this method does not send it
    // over the mesh itself.
    RxBus.getInstance().post(new PanelControlEvent(cmdData));
  }

  /**
   * Raw body of the bound-device HTTP call, parsed in getDeviceList.
   */
  public Observable<ResponseBody> getBodyBindDevice() {
    return GizHttpMethod.getInstance().getBodyBindDevice();
  }

}
