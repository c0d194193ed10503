/*
 * Binds each Timer to an item_my_timer row: its time text, the name of a Room looked up in the
 * local database, an enable switch, long-press to edit and a delete button. User actions are only
 * reported through OnItemListener, which the owner installs with setOnItemListener. The adapter
 * itself makes no network calls and writes nothing to the database.
 */
package com.gartalin.moudle_app.myTimer;

import android.support.annotation.Nullable;
import android.widget.Button;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Room;
import com.gartalin.moudle_app.base.db.Timer;
import com.gartalin.moudle_app.base.db.Timer_Table;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kyleduo.switchbutton.SwitchButton;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.List;

public class MyTimerAdapter extends BaseQuickAdapter<Timer,BaseViewHolder> {
    /**
     * Until it is set, every switch, long-press and delete action is silently ignored.
     */
    private OnItemListener onItemListener;
    public MyTimerAdapter(int layoutResId, @Nullable List<Timer> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Timer item) {
        MyTimerAdapter adapter=this;


        helper.setText(R.id.time_text,item.getTime());
        // A synchronous DBFlow query runs on every bind, filtered by the current user's email and
        // the timer's group id.
        Room room = SQLite.select().from(Room.class).where(Timer_Table.user_email.eq(GlobalCache.getInstance().getUser().email)).and(Timer_Table.id.eq(item.getGroup_id())).querySingle();
        helper.setText(R.id.room_name_tx,room.name);
        SwitchButton button= helper.getView(R.id.recycler_item_sb);
        // A recycled row keeps its old listener, so it is detached and the state restored before
        // this item's listener is attached; restoring never fires enable().
        button.setOnCheckedChangeListener(null);
        button.setChecked(item.isEnabled());
        // The item's enabled flag is updated before the listener runs, so enable() sees the new
        // state on both the timer and the button.
        button.setOnCheckedChangeListener((buttonView, isChecked) -> {
            item.setEnabled(isChecked);
            if(adapter.onItemListener!=null){
                adapter.onItemListener.enable(item,button);
            }
        });

        // Returning true consumes the long press so no click follows it.
        helper.itemView.setOnLongClickListener(v -> {
            if(adapter.onItemListener!=null){
                adapter.onItemListener.edit(item);
            }
            return true;
        });
        Button del_btn=helper.getView(R.id.del_btn);
        del_btn.setOnClickListener(view -> {
            if(adapter.onItemListener!=null){
                // The position is read at click time, not at bind time, so it reflects moves since
                // binding; it can be RecyclerView.NO_POSITION for a row being removed.
                adapter.onItemListener.del(item,helper.getAdapterPosition());
            }
        });
    }
    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }
    /**
     * enable fires after a switch change, edit on a long press, and del from the delete button
     * with the row's current position.
     */
    public interface OnItemListener{
        void enable(Timer timer,SwitchButton button);
        void edit(Timer timer);
        void del(Timer timer,int position);
    }
}
