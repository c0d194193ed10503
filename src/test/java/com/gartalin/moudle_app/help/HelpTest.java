/*
 * Covers the terms, help and feedback screens. The terms are reached from the sign-in screen; the
 * others come through openHelp, which signs in and walks from the settings tab to the help list.
 * Screen contents are read through AppHarness.texts, whose indexes the asserts rely on. Feedback
 * is checked in CloudState, which stays empty after an empty question and gets a single entry once
 * a real question is sent.
 */
package com.gartalin.moudle_app.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.gartalin.moudle_app.AppHarness;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.index.IndexActivity;
import com.gartalin.moudle_app.login.LoginActivity;
import com.gartalin.moudle_app.register.ClauseActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.cloud.CloudState;

/**
 * The terms from the sign-in screen, help from the settings tab (a question opens its answer) and
 * a question sent as feedback through the SDK, an empty one refused.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    @Rule
    public final AppHarness app = new AppHarness();

    @Test
    public void theTermsRenderFromMarkdown() {
        app.startApp();
        app.waitFor(LoginActivity.class).findViewById(R.id.clause_tx).performClick();
        ClauseActivity clause = app.waitFor(ClauseActivity.class);
        // The terms text appears after loading, so this waits until there is a second text before
        // reading it.
        app.waitUntil(() -> AppHarness.texts(clause).size() > 1);
        String terms = AppHarness.texts(clause).get(1);
        assertTrue(terms.contains("10.1 Lumora currently offers the Application free of charge."));
    }

    @Test
    public void aQuestionOpensItsAnswer() {
        RecyclerView list = openHelp().findViewById(R.id.list_help);
        // Row 2 is the third question, so it must match quest3 and answer3, and at least three
        // rows must be laid out.
        list.getChildAt(2).performClick();
        HelpContentActivity content = app.waitFor(HelpContentActivity.class);
        List<String> texts = AppHarness.texts(content);
        assertEquals(content.getString(R.string.quest3), texts.get(1));
        assertEquals(content.getString(R.string.answer3), texts.get(2));
    }

    @Test
    public void aQuestionIsSentAsFeedbackButNotAnEmptyOne() {
        openHelp().findViewById(R.id.sendQuestion).performClick();
        QuestionActivity question = app.waitFor(QuestionActivity.class);
        question.submitQuestion.performClick();
        // Idling lets the refusal's toast appear before it is read.
        AppHarness.idle();
        assertEquals(question.getString(R.string.quest_not_null), ShadowToast.getTextOfLatestToast());
        assertTrue(CloudState.feedback.isEmpty());

        question.editInput.setText("lights flicker");
        question.submitQuestion.performClick();
        app.waitFor(HelpActivity.class);
        assertEquals(1, CloudState.feedback.size());
        // The entry joins the signed-in e-mail, the question, a separator and a version suffix, so
        // only its start is compared.
        assertTrue(CloudState.feedback.get(0).startsWith("ann@example.com: lights flicker_______Version:"));
    }

    private HelpActivity openHelp() {
        app.startApp();
        app.signIn("ann@example.com", "secret");
        IndexActivity index = app.waitFor(IndexActivity.class);
        index.findViewById(R.id.setting_tab).performClick();
        // Idling lets the settings tab lay out before its help item is clicked.
        AppHarness.idle();
        index.findViewById(R.id.item_needhelp).performClick();
        return app.waitFor(HelpActivity.class);
    }
}
