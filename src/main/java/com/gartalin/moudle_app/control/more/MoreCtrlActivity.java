/*
 * Shows a two-page media control screen, with music on the first page and mic on the second, for
 * one mesh target address worked out from the launching intent. start() puts the did and setId
 * extras on the intent. onCreate binds the views and calls setupData, which looks up the device
 * for the cached user and saves it in GlobalCache. In batch mode it also looks up the room, then
 * sets the target and the title. The pager then builds both fragments with that target, and each
 * page change retitles the screen and posts an EventBus message.
 */
package com.gartalin.moudle_app.control.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Device;
import com.gartalin.moudle_app.base.db.Device_Table;
import com.gartalin.moudle_app.base.db.Room;
import com.gartalin.moudle_app.base.db.Room_Table;
import com.gartalin.moudle_app.base.db.User;
import com.gartalin.moudle_app.control.mic.MicFragment;
import com.gartalin.moudle_app.control.music.MusicFragment;
import com.gartalin.moudle_app.event.MessageEvent;
import com.gartalin.moudle_app.weight.BezierBannerDot;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.greenrobot.eventbus.EventBus;

public class MoreCtrlActivity extends AppCompatActivity {

    /**
     * Mesh address the fragments control, set in setupData: 0 when no device is found, and 0xffff
     * for every device.
     */
    int target;
    @BindView(R.id.title_tx)
    TextView titleTx;
    @BindView(R.id.mediaViewPager)
    ViewPager mediaViewPager;
    @BindView(R.id.dotView)
    BezierBannerDot dotView;
    @BindView(R.id.end_btn)
    ImageButton endBtn;

    String did;
    String setId;
    @BindView(R.id.start_btn)
    ImageButton leftBtn;

    Device device;
    Room room;
    int pid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_ctrl);
        ButterKnife.bind(this);

        endBtn.setVisibility(View.GONE);

        // Must run before the adapter is built, because MediaPagerAdapter copies target as an int
        // and later changes would not reach the fragments.
        setupData();

        mediaViewPager.setAdapter(new MediaPagerAdapter(getSupportFragmentManager(), target));
        mediaViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 counts as the mic page, which matches the adapter's
                // two pages.
                titleTx.setText(position==0 ?"Music":"MIC");
                // 600: music page shown, 700: mic page shown
                EventBus.getDefault().post(new MessageEvent(position==0 ? 600 : 700));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        dotView.attachToViewpager(mediaViewPager);
    }

    private void setupData() {
        Intent intent = getIntent();
        // who.email is read in both queries, so a user must already be cached or this throws
        // NullPointerException.
        User who = GlobalCache.getInstance().getUser();
        did = intent.getStringExtra("did");
        setId = intent.getStringExtra("setId");



        // DBFlow querySingle returns null when no row matches both user and did, and the null is
        // still stored in GlobalCache.
        device = SQLite.select().from(Device.class).where(Device_Table.user_email.eq(who.email)).and(Device_Table.did.eq(did)).querySingle();
        GlobalCache.getInstance().setCurentDevice(device);

        if (device != null) {
            pid = device.pid;
        }


        // In batch mode setId must not be null: "anthero" selects every device (0xffff), and any
        // other value is a room id whose groupId is used, with 0xffff when no room matches.
        if (GlobalCache.getInstance().isBatchMode()) {
            if (setId.equals("anthero")) {
                target = 0xffff;
            } else {
                room = SQLite.select().from(Room.class).where(Room_Table.user_email.eq(who.email)).and(Room_Table.id.eq(setId)).querySingle();
                target = room != null ? room.groupId : 0xffff;
            }
        } else {
            // Single-device mode uses the device's own mesh address, or 0 when the lookup found
            // nothing.
            target = device != null ? device.mesh_address : 0;
        }

        // below 32769: single device, below 0xffff: group, 0xffff: all
        if(target< 32769){
            // Skipped when device is null, which happens whenever target is 0 because no device was
            // found.
            if (device != null) titleTx.setText(device.name);
        }else if(target<0xffff){
            // Values 32769 (0x8001) through 0xfffe fall into this branch, for example a room
            // groupId of 32769, and the title becomes the room name.
            titleTx.setText(room.name);
        }else if(target == 0xffff){
            titleTx.setText(R.string.all);
        }

    }


    /**
     * Use this to open the screen, so that both extras read in setupData are present.
     */
    public static void start(Context context, String did, String setId) {
        Intent starter = new Intent(context, MoreCtrlActivity.class);
        starter.putExtra("did", did);
        starter.putExtra("setId", setId);
        context.startActivity(starter);
    }


    /**
     * Only the start button is bound, and it closes the screen.
     */
    @OnClick(R.id.start_btn)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.start_btn:
                finish();
                break;
        }
    }

    /**
     * FragmentPagerAdapter keeps the fragments it creates in the manager, so getItem runs only
     * when a page's fragment does not exist yet; both pages get the same target.
     */
    class MediaPagerAdapter extends FragmentPagerAdapter {
        FragmentManager fm;
        int target;

        MediaPagerAdapter(FragmentManager fm, int target) {
            super(fm);
            this.fm = fm;
            this.target = target;
        }

        @Override
        public Fragment getItem(int position) {
            return position==0? MusicFragment.newInstance(target):MicFragment.newInstance(target);
        }

        @Override
        public int getCount() {
            // Two pages, in the same order as the titles in onPageSelected.
            return 2;
        }
    }
}
