/*
 * Screen for creating a room or renaming one, chosen by whether an "id" extra was passed. With an
 * id, onCreate loads that Room row for the logged-in user from the local DBFlow database and
 * prefills the name field; without one, room stays null. On the add button, an empty name is
 * rejected with a field error. With no loaded room, RoomPresenter.addRoom runs on the IO
 * scheduler, and a response carrying an "id" becomes a new local Room row before the screen
 * closes. With a loaded room, updateRoom runs instead and the screen closes once it emits.
 */
package com.gartalin.moudle_app.room;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Room;
import com.gartalin.moudle_app.base.db.Room_Table;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddRoomActivity extends RxAppCompatActivity {


    @BindView(R.id.title_tx)
    TextView titleTx;
    @BindView(R.id.add_btn)
    Button addBtn;
    @BindView(R.id.groupNameEt)
    EditText groupNameEt;
    @BindView(R.id.end_btn)
    ImageButton endBtn;

    RoomPresenter presenter;
    /**
     * Room id from the launching intent; null or empty selects add mode.
     */
    String id;
    /**
     * Set only in edit mode; onViewClicked uses its nullness to choose between adding and
     * updating.
     */
    Room room;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_room);
        ButterKnife.bind(this);
        presenter = new RoomPresenter();
        // end_btn gets no click handler on this screen, so it is hidden.
        endBtn.setVisibility(View.GONE);
        id = getIntent().getStringExtra("id");
        if (TextUtils.isEmpty(id)) {
            titleTx.setText(R.string.add_room);
            addBtn.setText(R.string.add_room);
        } else {
            titleTx.setText(R.string.edit_room);
            addBtn.setText(R.string.edit_room);
            // Matches both the room id and the current user's email, so a room stored for another
            // user is not loaded here.
            room = SQLite.select().from(Room.class).where(Room_Table.id.eq(id)).and(Room_Table.user_email.eq(GlobalCache.getInstance().getUser().email)).querySingle();
            groupNameEt.setText(room.name);
        }
    }

    @OnClick({R.id.start_btn, R.id.add_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.start_btn:
                finish();
                break;
            case R.id.add_btn:
                // Final so the response lambda can use the entered name when it builds the local
                // row.
                final String s = groupNameEt.getText().toString();
                if (TextUtils.isEmpty(s)) {
                    groupNameEt.setError(getString(R.string.please_input_the_room_name));
                    return;
                }
                if(room == null){
                    AddRoomActivity activity = this;
                    // The group id is sent as a decimal string, so an available id of 3 is sent as
                    // "3".
                    presenter.addRoom(view.getContext(), s, presenter._getAvailableGroupId() + "")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(responseBody -> {
                                try {
                                    // The response body is parsed as JSON and its "id" string
                                    // becomes the local row's id. A JSON or read error is only
                                    // printed, so nothing is inserted and the screen stays open.
                                    String id = new JSONObject(responseBody.string()).getString("id");
                                    Room room = new Room();
                                    room.user = GlobalCache.getInstance().getUser();
                                    room.name = s;
                                    room.groupId = presenter._getAvailableGroupId();
                                    room.id = id;
                                    Log.e("_handleAddRoom", "_handleAddRoom: " + room.groupId);
                                    // The row is inserted before finish(), so it already exists
                                    // when the screen closes.
                                    FlowManager.getModelAdapter(Room.class).insert(room);
                                    activity.finish();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }, throwable -> {
                                Log.e("_handleAddRoom", "_handleAddRoom: " + throwable.toString());
                            });
                }else {
                    // Bound to DESTROY, so the subscription is dropped if the activity is
                    // destroyed first; the screen closes only when a Room is emitted.
                    presenter.updateRoom(room, s)
                            .compose(this.<Room>bindUntilEvent(ActivityEvent.DESTROY))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<Room>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onNext(Room room) {
                                    finish();
                                }
                            });
                }
                break;
        }
    }

    /**
     * Pass a null or empty id to open in add mode, or an existing room id to rename that room.
     */
    public static void start(Context context, String id) {
        Intent starter = new Intent(context, AddRoomActivity.class);
        starter.putExtra("id", id);
        context.startActivity(starter);
    }
}
