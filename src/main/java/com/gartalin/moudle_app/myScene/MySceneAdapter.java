/*
 * Backs a grid of the current user's scenes. The constructor loads Scene rows for the cached
 * user's email from the local database, onBindViewHolder shows each scene's name and an icon
 * picked from its remark, and taps or long presses are forwarded by position to one registered
 * listener. The fragment replaces the whole list through refreshSceneAndSaveDB and reads it back
 * through geData, so both share one list instance. The listener is looked up at click time, so
 * setListener may be called after holders exist.
 */
package com.gartalin.moudle_app.myScene;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Scene;
import com.gartalin.moudle_app.base.db.Scene_Table;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

class MySceneAdapter extends RecyclerView.Adapter<MySceneAdapter.MyViewHolder> {
    /**
     * List backing every grid position, in the order rows were queried or supplied.
     */
    private ArrayList<Scene> sceneSparseArray = new ArrayList<>();
    /**
     * Sixteen icons at indexes 0 to 15; getImgRes maps the remark names scener_img01 to
     * scener_img16 onto these slots.
     */
    private int[] sceneImg = new int[]{R.mipmap.scener_img01, R.mipmap.scener_img02, R.mipmap.scener_img03,
            R.mipmap.scener_img04, R.mipmap.scener_img05, R.mipmap.scener_img06, R.mipmap.scener_img07,
            R.mipmap.scener_img08, R.mipmap.scener_img09, R.mipmap.scener_img10, R.mipmap.scener_img11,
            R.mipmap.scener_img12, R.mipmap.scener_img13, R.mipmap.scener_img14, R.mipmap.scener_img15,
            R.mipmap.scener_img16};
    /**
     * Labels used only when a slot holds null: the first four positions get distinct names and the
     * rest share the generic scene label.
     */
    private int[] sceneTx = new int[]{R.string.go_home, R.string.leave_home, R.string.sleep, R.string.have_meals,
            R.string.scene, R.string.scene, R.string.scene, R.string.scene, R.string.scene, R.string.scene,
            R.string.scene, R.string.scene, R.string.scene, R.string.scene, R.string.scene, R.string.scene};

    private onItemClickListener onItemClickListener;
    private ModelAdapter<Scene> sceneModelAdapter;

    /**
     * Runs a synchronous query on the calling thread, filtered by the email of GlobalCache's
     * current user, so only that user's scenes appear.
     */
    MySceneAdapter() {
        List<Scene> all = SQLite.select()
                .from(Scene.class)
                .where(Scene_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                .queryList();

        sceneSparseArray.addAll(all);
        sceneModelAdapter = FlowManager.getModelAdapter(Scene.class);
    }


    @Override
    public MySceneAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scene, parent, false);
        return new MyViewHolder(v);
    }

    /**
     * Swaps the whole contents and redraws every item; it writes nothing to the database itself.
     */
    void refreshSceneAndSaveDB(List<Scene> scenes) {
        sceneSparseArray.clear();
        sceneSparseArray.addAll(scenes);
        notifyDataSetChanged();

    }

    /**
     * Runs the insert (true) or update (false) on a new thread through an Rx chain whose
     * subscriber does nothing with the result.
     */
    private void saveSceneToDB(final boolean insertOrUpdate, final Scene scene) {
        Observable.just(scene).observeOn(Schedulers.newThread()).map(new Func1<Scene, Scene>() {
            @Override
            public Scene call(Scene scene) {
                if (insertOrUpdate) {
                    sceneModelAdapter.insert(scene);
                } else {
                    sceneModelAdapter.update(scene);
                }
                return scene;
            }
        }).subscribe(new Subscriber<Scene>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Scene scene) {

            }
        });
    }


    @Override
    public void onBindViewHolder(MySceneAdapter.MyViewHolder holder, int position) {
        Scene scene = sceneSparseArray.get(position);

        if (scene != null) {
            // The remark string selects the icon, e.g. remark scener_img07 gives sceneImg[6].
            holder.iv.setImageResource(getImgRes(scene.remark));
            holder.tv.setText(scene.name);
        } else {
            // A null slot falls back to the label for its position and the first icon.
            holder.tv.setText(sceneTx[position]);
            holder.iv.setImageResource(getImgRes("scener_img01"));
        }
    }

    /**
     * Matches the exact names scener_img01 to scener_img16 to indexes 0 to 15; any other text,
     * such as scener_img17, gets the first icon.
     */
    private int getImgRes(String remark) {
        switch (remark) {
            case "scener_img01":
                return sceneImg[0];
            case "scener_img02":
                return sceneImg[1];
            case "scener_img03":
                return sceneImg[2];
            case "scener_img04":
                return sceneImg[3];
            case "scener_img05":
                return sceneImg[4];
            case "scener_img06":
                return sceneImg[5];
            case "scener_img07":
                return sceneImg[6];
            case "scener_img08":
                return sceneImg[7];
            case "scener_img09":
                return sceneImg[8];
            case "scener_img10":
                return sceneImg[9];
            case "scener_img11":
                return sceneImg[10];
            case "scener_img12":
                return sceneImg[11];
            case "scener_img13":
                return sceneImg[12];
            case "scener_img14":
                return sceneImg[13];
            case "scener_img15":
                return sceneImg[14];
            case "scener_img16":
                return sceneImg[15];
            default:
                return sceneImg[0];
        }
    }

    @Override
    public int getItemCount() {
        return sceneSparseArray.size();
    }

    /**
     * Returns the live list rather than a copy, so the fragment's reads see each refresh.
     */
    public ArrayList<Scene> geData() {
        return sceneSparseArray;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;
        TextView tv;


        MyViewHolder(View itemView) {
            super(itemView);

            iv = (ImageView) itemView.findViewById(R.id.sceneIv);
            tv = (TextView) itemView.findViewById(R.id.sceneTx);

            // getAdapterPosition is read when the click happens, so the reported position reflects
            // the item's current place after list changes.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(getAdapterPosition());
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returns true only when a listener took the long press, which stops the
                    // normal click from also firing; with no listener the event is left
                    // unconsumed.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemLongClick(getAdapterPosition());
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    void setListener(final onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Implemented by the fragment: a tap starts the scene and a long press opens MySceneActivity
     * for it.
     */
    interface onItemClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);

    }


}
