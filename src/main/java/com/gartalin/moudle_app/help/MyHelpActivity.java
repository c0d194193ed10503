/*
 * Shows a fixed troubleshooting guide written as Markdown, rendered by the RichText library into
 * one TextView. While rendering runs, a progress bar is shown and the text view is hidden, and the
 * done callback swaps them back. onDestroy clears RichText's work for this activity, which pairs
 * with the bind(this) call in onCreate. The title bar's end button is hidden, and its start
 * button, wired through the @OnClick binding, closes the screen.
 */
package com.gartalin.moudle_app.help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartalin.moudle_app.R;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.callback.Callback;

public class MyHelpActivity extends AppCompatActivity {

    @BindView(R.id.end_btn)
    ImageButton endBtn;
    @BindView(R.id.title_tx)
    TextView titleTx;
    @BindView(R.id.help_content_quest)
    TextView helpContentQuest;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    /**
     * Markdown source. Each line starting with '####' becomes a level-four heading, blank lines
     * separate paragraphs, and lines starting with '- ' form a bullet list under item 8.
     * Cross-references such as #8 and #9 sit mid-sentence, so they render as plain text rather
     * than links or headings. Renumbering a section therefore means editing those references by
     * hand.
     */
    static final String text = "####1. The lights are not responding to the app\n" +
            "\n" +
            "Check the Wi-Fi connection. If a Wi-Fi issue persists or a successful connection is not established, the app will automatically switch to Bluetooth. Make sure that Bluetooth is enabled and visible to all devices.\n" +
            "\n" +
            "####2. The device appears offline when a connection is attempted.\n" +
            "\n" +
            "Check if the device is receiving power. If the device is powered on and the issue persists, the device has to be removed and reset. This can be done by following the steps in #9. Once the device has been reset, navigate back to the Home screen and add the bulb once again by pressing the Settings icon on the top right corner. The device should appear online once it has been successfully re-added.\n" +
            "\n" +
            "####3 .The app doesn’t recognize a device during setup.\n" +
            "\n" +
            "This is likely to happen if the device is linked to another account. In such a case the device will need to be reset and deleted from that account by following the instructions in #2. If the account to which the device is linked to is not accessible, then the device will have to be manually reset by following the instructions in #8. Add the device once more through the Home screen after it has been reset.\n" +
            "\n" +
            "####4. The schedule function is inaccurate or does not function as required.\n" +
            "\n" +
            "Make sure that the devices that need to be scheduled are added successfully to the schedule group. The schedule function requires an active internet connection, so ensure an active connection is available. Slight inaccuracies in the scheduler may be caused due internet traffic. Additionally, ensure that the device is activated in the app so that the scheduler can access the device.\n" +
            "\n" +
            "####5. The lights are not responding to the music feature.\n" +
            "\n" +
            "Make sure that the music file is in the format of MP3, MP4, OGG, or FLAC.\n" +
            "\n" +
            "####6. The music feature is unable to identify music files on a phone.\n" +
            "\n" +
            "Make sure that the music file is in one of the compatible formats from #5. Lumo Nest can only play music stored directly stored in the phone memory and cannot stream music through a third-party app\n" +
            "\n" +
            "####7. The lights are not responding to the microphone function.\n" +
            "\n" +
            "The microphone function requires administrative permission in order to access the phone’s internal or external microphone. Make sure the app has been granted the necessary permissions on the phone.\n" +
            "\n" +
            "####8. Manual factory reset procedure for bulbs\n" +
            "\n" +
            "- Turn the bulb on and off 10 times at a rapid rate [1second ON: 1second OFF]. Make sure the bulb is, at most, partially lit before turning it off (manually achieved using a physical light switch). After the 10th cycle provide power to the bulb again.\n" +
            "- After 10 successive turn on/off cycles the bulb will flash green 3 times. This indicates a successful reset. Attempt the procedure once more if this does not happen.\n" +
            "\n" +
            "####9. Factory reset though the app\n" +
            "Please note that factory resetting the device through the app will remove the device from the app. To remove and reset the device from the app, press and hold the device icon from the relevant room device list at the Home screen. The app will then navigate to a new screen. Press the Settings icon on the top right corner and select Factory Reset. Select OK when prompted to restore factory settings and delete the device. A successful reset will prompt 3 green flashes on the bulb. If this is unsuccessful, try manually resetting the device following #8.";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_help);
        ButterKnife.bind(this);
        // The end button is unused on this screen, and the title reuses the shared help string.
        endBtn.setVisibility(View.GONE);
        titleTx.setText(R.string.help);
        // Starts in the loading state, with the progress bar visible and the text hidden until
        // RichText reports done.
        progressBar.setVisibility(View.VISIBLE);
        helpContentQuest.setVisibility(View.GONE);
        // bind(this) groups this render under the activity so that RichText.clear(this) in
        // onDestroy can release it. into(helpContentQuest) names the target view and starts the
        // work, and done runs when rendering ends. The boolean argument is not read, so the
        // progress bar is hidden and the text shown whether or not rendering succeeded.
        RichText.fromMarkdown(text).bind(this).done(new Callback() {
            @Override
            public void done(boolean b) {
                progressBar.setVisibility(View.GONE);
                helpContentQuest.setVisibility(View.VISIBLE);
            }
        }).into(helpContentQuest);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the rendering work that RichText grouped under this activity through bind(this)
        // in onCreate.
        RichText.clear(this);
    }

    /**
     * Launches this screen from any Context, with no extras needed.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MyHelpActivity.class));
    }

    /**
     * MyHelpActivity_ViewBinding calls target.onViewClicked() directly for start_btn clicks, so
     * this method must keep its name and no-argument signature.
     */
    @OnClick(R.id.start_btn)
    public void onViewClicked() {
        finish();
    }
}
