/*
 * Shows a help screen with a title bar, a vertical list of eight question strings, and a link to a
 * question form. Tapping a row opens HelpContentActivity with both the question's string resource
 * id and its row position. That screen uses the position to pick the matching answer from its own
 * array, so the order of data here must match its answer array. The title bar's end button is
 * hidden, and its start button closes the screen.
 */
package com.gartalin.moudle_app.help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GlobalCache;

public class HelpActivity extends AppCompatActivity {

    @BindView(R.id.title_tx)
    TextView help;
    @BindView(R.id.list_help)
    RecyclerView listHelp;
    @BindView(R.id.sendQuestion)
    TextView sendQuestion;

    /**
     * String resource ids of the questions, in display order. Index i is the position passed on,
     * so adding a question here needs a matching answer at the same index in HelpContentActivity.
     */
    int[] data = {R.string.quest1, R.string.quest2, R.string.quest3, R.string.quest4, R.string.quest5, R.string.quest6, R.string.quest7, R.string.quest8};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // Binding must come before the lines below, because they use the bound fields help,
        // listHelp and sendQuestion.
        ButterKnife.bind(this);

        findViewById(R.id.start_btn).setOnClickListener(v -> this.finish());
        help.setText(R.string.help);
        findViewById(R.id.end_btn).setVisibility(View.GONE);

        listHelp.setLayoutManager(new LinearLayoutManager(this));
        listHelp.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The item count comes from a fixed array, so RecyclerView can skip re-measuring itself
        // when the adapter's contents change.
        listHelp.setHasFixedSize(true);
        HelpAdapter adapter = new HelpAdapter(data);
        listHelp.setAdapter(adapter);

        help.setOnLongClickListener(v -> {
            Toast.makeText(this, GlobalCache.getInstance().getUser().meshPass,
                    Toast.LENGTH_SHORT).show();
            return false;
        });

        sendQuestion.setOnClickListener(v -> QuestionActivity.start(this));
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, HelpActivity.class));
    }

    /**
     * Adapter over the same question-id array. Each row is one inflated item_help view whose text
     * is set from a string resource id.
     */
    class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.MyViewHolder> {

        private int[] data;

        HelpAdapter(int[] data) {
            this.data = data;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_help, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            holder.textView.setText(data[position]);
        }

        @Override
        public int getItemCount() {
            return data.length;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            TextView textView;

            MyViewHolder(View view) {
                super(view);
                textView = view.findViewById(R.id.help_quest);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // getAdapterPosition() can be NO_POSITION (-1) while the list is changing,
                        // and such taps are ignored.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        // data is the adapter's field, so row N sends data[N] as the question id
                        // and N as the position. For example, tapping the third row sends
                        // R.string.quest3 and 2.
                        HelpContentActivity.start(HelpActivity.this, data[getAdapterPosition()], getAdapterPosition());

                    }
                });

            }
        }
    }
}
