/*
 * Shows one help question and its answer, both chosen by the two extras that start puts into the
 * Intent. The question comes straight from the passed string resource id. The answer is looked up
 * by position in this screen's answer array, so the caller's position must index that array.
 */
package com.gartalin.moudle_app.help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gartalin.moudle_app.R;

public class HelpContentActivity extends AppCompatActivity {


    @BindView(R.id.help_content_quest)
    TextView helpContentQuest;
    @BindView(R.id.help_content_answer)
    TextView helpContentAnswer;
    @BindView(R.id.title_tx)
    TextView titleTx;
    @BindView(R.id.end_btn)
    ImageButton endBtn;
    private int stringId;
    private int position;
    /**
     * Answer string ids, indexed by the row position from HelpActivity. Their order must match
     * that screen's question array.
     */
    int[] answer = {R.string.answer1, R.string.answer2, R.string.answer3, R.string.answer4, R.string.answer5, R.string.answer6, R.string.answer7, R.string.answer8};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_content);
        ButterKnife.bind(this);

        titleTx.setText(R.string.help);
        endBtn.setVisibility(View.GONE);
        // When the extras are absent, both default to 1, so position 1 selects R.string.answer2.
        stringId = getIntent().getIntExtra("StringId", 1);
        position = getIntent().getIntExtra("position", 1);

        // setFakeBoldText makes the question draw bold through its Paint, without needing a bold
        // typeface.
        helpContentQuest.getPaint().setFakeBoldText(true);
        helpContentQuest.setText(stringId);
        helpContentAnswer.setText(answer[position]);

        findViewById(R.id.start_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpContentActivity.this.finish();
            }
        });
    }

    public static void start(Context context, int id, int position) {
        Intent intent = new Intent(context, HelpContentActivity.class);
        intent.putExtra("StringId", id);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }
}
