/*
 * Connects a ClauseActivity to its layout's views and releases them again. The constructors look
 * up four views into the activity's fields and route clicks on the start button to onViewClicked.
 * unbind undoes both steps and can run only once.
 */
package com.gartalin.moudle_app.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;

public class ClauseActivity_ViewBinding implements Unbinder {
    private ClauseActivity target;

    private View item;

    @UiThread
    public ClauseActivity_ViewBinding(ClauseActivity target) {
        // The one-argument form searches the window's decor view, which contains the content set
        // by setContentView. It must therefore be created after that call.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ClauseActivity_ViewBinding(final ClauseActivity target, View source) {
        this.target = target;

        target.titleTx = Utils.findRequiredViewAsType(
                source, R.id.title_tx, "field 'titleTx'",
                TextView.class);
        target.endBtn = Utils.findRequiredViewAsType(source, R.id.end_btn, "field 'endBtn'",
                ImageButton.class);
        target.helpContentQuest = Utils.findRequiredViewAsType(
                source, R.id.help_content_quest, "field 'helpContentQuest'",
                TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'",
                ProgressBar.class);
        // Held only so unbind can remove its listener. The clicked view is not forwarded, because
        // onViewClicked takes no argument.
        item = Utils.findRequiredView(source, R.id.start_btn, "method 'onViewClicked'");
        item.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ClauseActivity target = this.target;
        // A second call throws here, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTx = null;
        target.endBtn = null;
        target.helpContentQuest = null;
        target.progressBar = null;

        item.setOnClickListener(null);
        item = null;
    }
}
