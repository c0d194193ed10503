/*
 * Shows a terms-of-service screen by rendering a fixed Markdown text into a text view, with a
 * progress bar shown until rendering finishes. onCreate inflates the layout and binds the
 * annotated fields through ButterKnife. It then hides the end button and the text view, shows the
 * progress bar, and hands the Markdown to RichText, whose done callback swaps the progress bar for
 * the rendered text. The start button closes the screen, start launches it from any Context, and
 * onDestroy clears what RichText holds for this activity.
 */
package com.gartalin.moudle_app.register;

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

public class ClauseActivity extends AppCompatActivity {

    /**
     * These fields are filled by ButterKnife.bind in onCreate, through the generated
     * ClauseActivity_ViewBinding. They stay null until that call, so no code may use them earlier.
     */
    @BindView(R.id.title_tx)
    TextView titleTx;
    @BindView(R.id.end_btn)
    ImageButton endBtn;
    @BindView(R.id.help_content_quest)
    TextView helpContentQuest;
    /**
     * Visible only while the Markdown is rendering; the done callback in onCreate hides it again.
     */
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    /**
     * Markdown source of the terms, built from concatenated literals. Text between double
     * asterisks becomes bold, and each blank line (two newlines) starts a new paragraph, which is
     * how every numbered clause gets its own paragraph. Edits must keep the paired asterisks
     * balanced and the escape sequences intact, or the bold runs will spill into the following
     * text.
     */
    String md = "**TERMS OF SERVICE**\n\n**1.**     **INTRODUCTION.**\n\n**1.1** Lumora is a Mobile Application owned and operated by Example Holdings Ltd, a company registered under the Company Laws in the Democratic Socialist Republic of Sri Lanka under Company Registration Number XX00000 with our registered office at No 1, Example Road, Example City.\n\n" +
            "**1.2** Mobile Applications owned and operated by Example Holdings Ltd;\n\n" +
            "**1.2.1** SampleWallet\n\n" +
            "**1.2.2** SampleWallet ( Merchant )\n\n" +
            "**1.2.3** SampleRide\n\n" +
            "**1.2.4** SampleNest\n\n" +
            "**2.**     **ACCEPTANCE.**\n\n**2.1** These Terms of Service ( Hereinafter referred to as **\u201cTerms\u201d or \u201dAgreement\u201d**) constitutes a legal agreement between you and Lumora ( Hereinafter referred to as **\u201cLumora\u201d**, **\u201cwe\u201d**, **\u201cus\u201d**, or **\u201cour\u201d**). \n\n" +
            "**2.2** By clicking the \u201cI accept\u201d icon, downloading, installing or using the application which accompanies these Terms, you represent and warrant that, \n\n**2.2.1** you have read, understand and agree to be bound by these Terms;\n\n**2.2.2** you are of legal age to form a binding agreement with Lumora.\n\n" +
            "**3.**     **CHANGES TO TERMS OF SERVICE.** \n\n**3.1** Lumora reserves the right to change these terms at any time in its sole discretion. \n\n" +
            "**3.2** When such changes are made, Lumora will make sure that the latest up to date version of the Terms of Service is available at Lumora Mobile Application (the **\u201cApplication\u201d**). Your continued use of the Application and/or Services constitutes your acceptance of such changes. \n\n" +
            "**4.** **RIGHT TO INSTALL AND USE THE APPLICATION.**\n\n**4.1** We grant to you a limited, non-exclusive and non-transferable license to install and use the Application on the applicable Device(s) solely for your personal use in connection with the Services we provide.\n\n" +
            " \n\n**5.**     **OWNERSHIP OF THE APPLICATTION.**\n\n**5.1** You acknowledge and agree that the, title to and ownership of the Application, and Services, including all reproductions, corrections, enhancements, derivative works, and other modifications, and all intellectual property rights therein, are and will at all times be deemed our sole and exclusive property.\n\n" +
            "**6.**     **RESTRICTIONS ON USE.**\n\n**6.1** You will not, directly or indirectly, \n\n**6.1.1** modify, adapt, alter, translate, or create derivative works from the Application or the Services; \n\n**6.1.2** merge the Application with other software; \n\n**6.1.3** reverse engineer, decompile, disassemble, or otherwise attempt to derive the source code for the Application or the Services; \n\n" +
            "**6.1.4** tamper with the security of the Application, Services, or other customer accounts; \n\n**6.1.5** attempt to access data on the Application or Services not belonging to or intended for you; \n\n**6.1.6** attempt to probe, scan test, or breach the security of the Application or Services; or \n\n**6.1.7** use the Application to access or control Devices not belonging to you. \n\n" +
            "**7.** **OBLIGATIONS OF THE USER .**\n\n**7.1** In order to use the Application and Services, you must create an account (**\u201cUser Account\u201d**). \n\n**7.2** You are responsible for all activities that occur under your Account. \n\n" +
            "**7.3** You must immediately notify Lumora of any unauthorized use of your password or any other breach of security of your Account. \n\n**7.4** In registering for a User Account, you agree to;\n\n" +
            "**7.4.1** provide true, accurate, current and complete information about yourself as prompted by the Application\u2019s registration form (the **\u201cRegistration Data\u201d**); and \n\n" +
            "**7.4.2** maintain and promptly update the Registration Data to keep it true, accurate, current and complete.\n\n**8.**     **COLLECTION OF DATA.**\n\n**8.1** If you upload, post, provide or otherwise make available any information via the Application or Services (**\u201cYour Information\u201d**), you acknowledge that we may store Your Information on your behalf, all in connection with your use of the Application and Services. \n\n" +
            "**8.2** For the Application to work as designed, you will need to authorize our Application to access, control and collect data about your Devices.\n\n" +
            "**9.** **TERMINATION.** \n\n**9.1** These Terms are effective as of the date you accept them and will continue until terminated as provided herein.\n\n" +
            "**9.2** This Agreement may be terminated: a) by User, if he/she deactivates the User Account ; or b) by either Party upon the other Party\u2019s material breach of this Agreement. \n\n" +
            "**9.3** We may immediately terminate these Terms and the license granted hereunder if we decide to cease making the Application or the Services generally available.\n\n" +
            "**10.** **APPLICATION FEE.** \n\n**10.1** Lumora currently offers the Application free of charge. However, Lumora reserves the right to charge for the Application and/or Services in the future upon posting notice to you within the Application.\n\n \n\n" +
            "**11.**   **AVAILABLITY OF THE      APPLICATION.** \n\n**11.1** You acknowledge and agree that the availability of the Application is dependent on the third party from whom you received the Application license, e.g., the Apple App Store or Google Play (**\u201cApp Store\u201d**). \n\n**11.2** In order to use the Application, you must have access to a wireless network, and you agree to pay all fees associated with such access.\n\n" +
            "**12.**   **DISCLAIMERS.** \n\n**12.1** **THE APPLICATION AND SERVICES ARE PROVIDED \u201cAS IS\u201d AND \u201cWITH ALL FAULTS.\u201d WE EXPRESSLY DISCLAIM ALL WARRANTIES REPRESENTATIONS, AND CONDITIONS, EXPRESS, IMPLIED OR STATUTORY, REGARDING THE APPLICATION, INCLUDING THOSE OF MERCHANTABILITY, FITNESS FOR A PARTICULAR PURPOSE, SECURITY, " +
            "SYSTEM INTEGRATION, QUIET ENJOYMENT, TITLE, AND NON-INFRINGEMENT OF THIRD-PARTY RIGHTS. YOU ACKNOWLEDGE THAT YOU HAVE NOT RELIED ON ANY REPRESENTATIONS OR WARRANTIES WITH RESPECT TO APPLICATION WHEN ENTERING INTO THESE TERMS AND THAT YOU BEAR THE ENTIRE RISK AS TO THE QUALITY AND PERFORMANCE OF THE APPLICATION AND SERVICES.**\n\n" +
            "**13.**   **LIMITED LIABILITY.** \n\n**13.1** In no event will Lumora, including our affiliates, subsidiaries, successors and assigns, and each of our respective officers, directors, employees, agents, or shareholders (collectively \u201cLumora\u201d for purposes of this section), be liable to you for any incidental, special, exemplary, punitive, consequential, or indirect damages arising out of or in connection with the Lumora Application , the Services, or the terms of this Agreement, however arising including negligence, even if we or our agents or representatives know or have been advised of the possibility of such damages.\n\n" +
            "**14.**   **GENERAL**\n\n**14.1 Entire Agreement.** These Terms constitute the entire agreement between us and supersedes all previous and contemporaneous agreements, understandings and arrangements with respect to the subject matter hereof, whether oral or written. \n\n" +
            "**14.2 Waiver.** No term or provision of these Terms will be considered waived by either of us, and no breach excused, unless such waiver or consent is in writing signed on behalf of the party against whom the waiver is asserted. \n\n" +
            "**14.3 Severability.** If any provision of these Terms is held to be invalid or unenforceable for any reason, the remaining provisions will continue in full force without being impaired or invalidated in any way.\n\n**14.4 Assignment.** You may not assign or transfer, by operation of law or otherwise, any of your rights under these Terms (including any licenses granted herein) to any third party without our prior written consent. Any attempted assignment or transfer in violation of the foregoing will be null and void.\n\n" +
            "**15.**    **GOVERNING LAW AND DISPUTE RESOLUTION.** \n\n" +
            "**15.1** This agreement shall be governed by the laws of the Democratic Socialist Republic of Sri Lanka and any dispute between the parties arising from or relating to this Agreement shall be subject to the jurisdiction of the competent courts of Colombo Sri Lanka.\n\n" +
            "**16.**    **CONTACT INFORMATION.** \n\n" +
            "**16.1** Address: No 1, Example Road, Example City Sri Lanka. \n\n**16.2** Telephone Number: 000 0000000 and 000 0000001\n\n" +
            "**16.3** Email Address: info@lumora.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind. The binding looks views up in the
        // window's decor view and throws if a required id is not there yet.
        setContentView(R.layout.activity_clause);
        ButterKnife.bind(this);
        // The end button has no click handler in this activity, so it is hidden.
        endBtn.setVisibility(View.GONE);
        titleTx.setText("TERMS OF SERVICE");
        // The text view starts hidden and the progress bar visible, so nothing is shown in the
        // text area until rendering completes. The done callback below reverses both.
        progressBar.setVisibility(View.VISIBLE);
        helpContentQuest.setVisibility(View.GONE);
        // bind(this) ties this rendering to the activity, so that RichText.clear(this) in
        // onDestroy can release it. into(helpContentQuest) is the call that actually starts
        // rendering into that view.
        RichText.fromMarkdown(md)
                .bind(this)
                .done(new Callback() {
                    @Override
                    public void done(boolean imageLoad) {
                        progressBar.setVisibility(View.GONE);
                        helpContentQuest.setVisibility(View.VISIBLE);
                    }
                })
                .into(helpContentQuest);
    }

    /**
     * Builds an explicit Intent with no extras, so the screen needs nothing from its caller.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ClauseActivity.class));
    }

    /**
     * The start button works as a close button: finish removes this activity and returns to the
     * one beneath it on the back stack.
     */
    @OnClick(R.id.start_btn)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // The superclass runs first. RichText.clear(this) then releases the rendering registered
        // under this activity by bind(this), so it is not kept after the activity is gone.
        super.onDestroy();
        RichText.clear(this);
    }
}
