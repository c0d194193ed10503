/*
 * Shows a dialog with a progress bar and percentage text, then replaces them with a success or
 * failure icon and message. ButterKnife binds the views in onCreateView and unbinds them in
 * onDestroyView. msg is cached, so setMessage works both before and after the view exists. Outside
 * touches are ignored until setResult enables them, and dismiss closes the dialog one second after
 * it is called.
 */
package com.gartalin.moudle_app.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gartalin.moudle_app.R;

/**
 * A simple {@link DialogFragment} subclass.
 */
public class ProgressFragment extends DialogFragment {


    public ProgressFragment() {
        // Required empty public constructor
    }

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.progress_text)
    TextView progressText;
    @BindView(R.id.state_icon)
    ImageView stateIcon;
    @BindView(R.id.msg_tv)
    TextView msgTv;
    Unbinder unbinder;
    /**
     * Cached so text set before onCreateView is applied once the view is bound.
     */
    String msg = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_progress, container, false);
        // Binding must happen before msgTv is used on the next line.
        unbinder= ButterKnife.bind(this, view);
        msgTv.setText(msg);
        return view;
    }
    @Override
    public void onStart(){
        super.onStart();
        Window window=getDialog().getWindow();
        if(window==null) return;
       window.setBackgroundDrawableResource(R.drawable.bg_dialog);
    }

    public void setProgress(int progress){
        // Values outside 0..100, such as 101 or -1, are silently dropped. The bound views must
        // exist, since they are null before onCreateView.
        if(progress>100||progress<0) return;
        if(progressBar.getVisibility()!=View.VISIBLE)
         progressBar.setVisibility(View.VISIBLE);
        // For example, 42 becomes the text "42%".
        progressText.setText(progress+"%");
    }

    /**
     * reason is shown only on failure; success uses a fixed string resource.
     */
    public void setResult(boolean isSucc,String reason){
        try {
            progressBar.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
            if(isSucc){
                stateIcon.setImageResource(R.drawable.ic_done_black_50dp);
                stateIcon.setColorFilter(Color.GREEN);
                msgTv.setText(R.string.success);
            }else{
                stateIcon.setImageResource(R.drawable.ic_cancel_black_50dp);
                stateIcon.setColorFilter(Color.RED);
                msgTv.setText(reason);
            }
            // With the result on screen, a touch outside now closes the dialog.
            getDialog().setCanceledOnTouchOutside(true);
        }catch (Exception e){
            // Exceptions, such as those from calling this while the views are unbound, are printed
            // and not rethrown.
            e.printStackTrace();
        }

    }

    @Override
    public void dismiss() {
        // Closes one second later, so the result stays visible without blocking the calling
        // thread; by then the dialog may have gone with its screen, or the screen may have stopped.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (isAdded()) {
                dismissAllowingStateLoss();
            }
        }, 1000);
    }

    public void setMessage(String msg){
        this.msg=msg;
        // Before onCreateView the view is null; the cached msg is applied there instead.
        if(msgTv!=null){
            msgTv.setText(msg);
        }
    }
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // Removes the title bar and blocks outside-touch closing while progress runs.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields, so setProgress needs the view to be recreated before it is
        // called again.
        unbinder.unbind();
    }
}
