/*
 * Lets the user type a question and submit it as feedback through GizWifiSDK's userFeedback,
 * tagged with the cached user's email. Empty input shows a prompt and keeps the screen open.
 * Otherwise the message is sent, a thank-you toast is shown, and the screen closes.
 */
package com.gartalin.moudle_app.help;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gizwits.gizwifisdk.api.GizWifiSDK;

public class QuestionActivity extends AppCompatActivity {

    @BindView(R.id.back_btn)
    ImageView backBtn;
    @BindView(R.id.help)
    TextView help;
    @BindView(R.id.submit_question)
    TextView submitQuestion;
    @BindView(R.id.edit_input)
    EditText editInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_question);
        ButterKnife.bind(this);


        backBtn.setOnClickListener(v -> finish());

        submitQuestion.setOnClickListener(v -> {
            if (TextUtils.isEmpty(editInput.getText().toString())) {
                Toast.makeText(QuestionActivity.this, getString(R.string.quest_not_null), Toast.LENGTH_SHORT).show();
            } else {
                // The message appends the Android API level and the lower-cased device brand. For
                // example, the text "Hi" on API 28 with brand "ABC" gives
                // "Hi_______Version:28_______phoneType:abc".
                String msg = editInput.getText().toString()
                    + "_______Version:" + android.os.Build.VERSION.SDK_INT
                        + "_______phoneType:" + Build.BRAND.toLowerCase();
                GizWifiSDK.sharedInstance().userFeedback(GlobalCache.getInstance()
                    .getUser().email, msg, true);
                // The toast and finish() run right after the call, without waiting for any result
                // from the SDK.
                Toast.makeText(QuestionActivity.this, getString(R.string.tks_question),
                        Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, QuestionActivity.class));
    }
}
