/*
 * Supplies one DeviceFragment page per room, created from the room's id, and uses the room name as
 * the tab title, or "All devices" for the id "anthero". getItemPosition always returns
 * POSITION_NONE, so each notifyDataSetChanged from setRoomList or addRoom discards all existing
 * pages and creates them again.
 */
package com.gartalin.moudle_app.room;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.gartalin.moudle_app.base.db.Room;
import com.gartalin.moudle_app.device.DeviceFragment;

import java.util.ArrayList;
import java.util.List;

class RoomPagerAdapter extends FragmentStatePagerAdapter {

    private List<Room> roomList = new ArrayList<>();

    RoomPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    void setRoomList(List<Room> roomList) {
        this.roomList = roomList;
        notifyDataSetChanged();
    }

    /**
     * @param roomId 选中的 不一定是 数据库存在的room
     * @return 对应房间的下标，全部设备或未找到时为 0
     */
    int getSetPosition(String roomId) {
        // This check runs before the loop, so "anthero" gives 0 whatever its index. For example,
        // with rooms [A, B] the id of B gives 1, and an id not in the list gives 0.
        if (roomId.equals("anthero")) {
            return 0;
        }
        for (int i = 0; i < getCount(); i++) {
            if (roomId.equals(roomList.get(i).id)) {
                return i;
            }
        }
        return 0;
    }

    Room getRoom(int position) {
        return roomList.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return DeviceFragment.newInstance(roomList.get(position).id);
    }

    @Override
    public int getCount() {
        return roomList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {

        if (roomList.get(position).id.equals("anthero")) {
            return "All devices";
        }
        return roomList.get(position).name;
    }

    public void addRoom(Room room) {
        roomList.add(room);
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
