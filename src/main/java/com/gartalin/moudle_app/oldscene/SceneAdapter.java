/*
 * Shows the current user's saved scenes in a RecyclerView list and forwards taps and long presses
 * to a listener. On construction it queries the OldScene rows whose user_email matches the cached
 * user's email. When that user has none, it builds six default scenes, keeps them in memory and
 * inserts each one into the database. Each row's name comes from the in-memory list and its icon
 * is picked by list position. load() only replaces the list and does not notify the RecyclerView.
 */
package com.gartalin.moudle_app.oldscene;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.User;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.List;

public class SceneAdapter extends RecyclerView.Adapter<SceneAdapter.SceneViewHolder> {
    /**
     * Replaced wholesale by load(); the click handlers index it by adapter position, so it must
     * stay in step with what the RecyclerView shows.
     */
    private List<OldScene> scenes;

    private OnItemClickListener onItemClickListener;


    /**
     * Requires GlobalCache to hold a user, since load() reads its email; the seeds get that same
     * user, so a later load() finds them and no second set is seeded.
     */
    SceneAdapter() {
        User user = GlobalCache.getInstance().getUser();
        ModelAdapter adapter = FlowManager.getModelAdapter(OldScene.class);
        load();
        // The list is empty only when this user has no rows yet; the seeds then fill positions 0
        // to 5 in the order the icon switch in onBindViewHolder follows.
        if (scenes.size() == 0) {
            OldScene scene0 = new OldScene();
            scene0.user = user;
            scene0.name = "Go Home";
            scene0.y = 125;
            scene0.w = 125;
            scenes.add(scene0);
            // The insert goes through OldScene_Table's auto-increment saver, which writes the new
            // row id back into the object that is already in the list.
            adapter.insert(scene0);

            OldScene scene1 = new OldScene();
            scene1.user = user;
            scene1.name = "Leave Home";
            scene1.y = 0;
            scene1.w = 0;
            scenes.add(scene1);
            adapter.insert(scene1);

            OldScene scene2 = new OldScene();
            scene2.user = user;
            scene2.name = "Romance";
            scene2.y = 64;
            scene2.w = 64;
            scenes.add(scene2);
            adapter.insert(scene2);

            OldScene scene3 = new OldScene();
            scene3.user = user;
            scene3.name = "Relax";
            scene3.y = 0;
            scene3.w = 128;
            scenes.add(scene3);
            adapter.insert(scene3);

            OldScene scene4 = new OldScene();
            scene4.user = user;
            scene4.name = "Sleep";
            scene4.y = 0;
            scene4.w = 32;
            scenes.add(scene4);
            adapter.insert(scene4);

            OldScene scene5 = new OldScene();
            scene5.user = user;
            scene5.name = "Eating";
            scene5.y = 200;
            scene5.w = 0;
            scenes.add(scene5);
            adapter.insert(scene5);
        }
    }

    void load() {
        // Runs the query synchronously on the calling thread and swaps the list reference; the
        // list's contents are not merged with the old one.
        scenes = SQLite.select().from(OldScene.class).where(OldScene_Table.user_email.eq(GlobalCache.getInstance().getUser().email)).queryList();
    }

    @NonNull
    @Override
    public SceneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_scene_old, parent, false);
        return new SceneViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SceneViewHolder holder, int position) {
        // Icons follow position, not scene name: the seed order puts Go Home at 0 and Eating at 5,
        // and positions past 5 leave the icon the holder already shows.
        switch (position) {
            case 0:
                holder.sceneIcon.setImageResource(R.mipmap.scene_btn_go_home);
                break;
            case 1:
                holder.sceneIcon.setImageResource(R.mipmap.scene_btn_leave_home);
                break;
            case 2:
                holder.sceneIcon.setImageResource(R.mipmap.scene_btn_romance);
                break;
            case 3:
                holder.sceneIcon.setImageResource(R.mipmap.scene_btn_relax);
                break;
            case 4:
                holder.sceneIcon.setImageResource(R.mipmap.scene_btn_scene);
                break;
            case 5:
                holder.sceneIcon.setImageResource(R.mipmap.scene_btn_eating);
                break;
            default:
                break;
        }

        OldScene scene = scenes.get(position);
        holder.sceneNameTx.setText(scene.name);
    }

    @Override
    public int getItemCount() {
        return scenes.size();
    }

    class SceneViewHolder extends RecyclerView.ViewHolder {
        ImageView sceneIcon;
        TextView sceneNameTx;

        SceneViewHolder(View itemView) {
            super(itemView);
            sceneIcon = (ImageView) itemView.findViewById(R.id.sceneIcon);
            sceneNameTx = (TextView) itemView.findViewById(R.id.sceneNameTx);

            // getAdapterPosition is read at tap time, so the listener gets the scene the holder
            // currently shows, even after it has been rebound to another row.
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (outerAdapter().onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    // getAdapterPosition() can be NO_POSITION (-1) while a layout change is
                    // pending, so such taps are ignored.
                    outerAdapter().onItemClickListener.onClick(scenes.get(position));
                }
            });

            itemView.setOnLongClickListener(v -> {
                int position = getAdapterPosition();
                if (outerAdapter().onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    outerAdapter().onItemClickListener.onLongClick(scenes.get(position));
                }
                // Returning true consumes the long press, so no ordinary click is delivered for
                // the same gesture.
                return true;
            });
        }

        private SceneAdapter outerAdapter() {
            return SceneAdapter.this;
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    interface OnItemClickListener {
        void onClick(OldScene scene);

        void onLongClick(OldScene scene);
    }

}
