/*
 * Shared base for the app's screens that fixes the startup order and wires the common title bar.
 * onCreate records a tag, registers the activity with ActivityManager, then calls
 * setContentLayout, initCommon and initViews in that order, so the title-bar views exist before a
 * subclass touches them. Clicks on the back button run onBackPressed and every other registered
 * view id goes to viewClick. It also owns one reusable toast and an optional progress dialog.
 */
package com.lanrorex.monkeydoor.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrorex.monkeydoor.R;
import com.lanrorex.monkeydoor.utils.LD_DialogUtil;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected Dialog progress;
    public String TAG;
    protected Toast toast;

    protected ImageButton iv_back;
    protected ImageButton ib_person;
    protected TextView tv_title;
    protected View statusView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TAG is the short component class name, used as a per-screen label.
        TAG = getComponentName().getShortClassName();
        ActivityManager.addActivity(this);
        // Subclasses must call setContentView here, because initCommon looks up the title-bar
        // views right after and would find nothing otherwise.
        setContentLayout(savedInstanceState);
        initCommon();
        initViews();
    }

    @Override
    public void onClick(View view) {
        // The back button is handled here, so subclasses only see other ids in viewClick.
        switch (view.getId()) {
            case R.id.common_back://返回按钮
                onBackPressed();
                break;
            default://其他点击
                viewClick(view.getId());
                break;
        }
    }

    /**
     * 设置按下事件
     *
     * @param v
     */
    protected void setOnClick(View v) {
        // Routes the view's clicks through onClick, and so on to viewClick for any id other than
        // the back button.
        v.setOnClickListener(this);
    }

    /**
     * 绑定布局
     *
     * @param savedInstanceState
     */
    protected abstract void setContentLayout(Bundle savedInstanceState);

    /**
     * 初始化控件
     */
    protected abstract void initViews();

    /**
     * 缺省的实现 初始化标题部分
     */
    protected void initCommon() {
        /**
         * 初始化返回按钮,隐藏,由各自根据是否使用来设置显示/隐藏
         */
        iv_back = (ImageButton) findViewById(R.id.common_back);
        // Layouts without the common title bar return null from findViewById, so each lookup is
        // guarded.
        if (iv_back != null) {
            iv_back.setImageDrawable(getResources().getDrawable(R.drawable.comment_back));
        }
        if(iv_back != null) {
            // The back button starts hidden; screens that need it set it VISIBLE in initViews.
            iv_back.setVisibility(View.GONE);
            iv_back.setOnClickListener(this);
        }

        /**
         * 初始化标题内容
         */
        tv_title = (TextView) findViewById(R.id.common_title);
        /**
         * 初始化标题按钮,初始为隐藏,由各自根据是否使用来设置显示/隐藏
         */
        ib_person = (ImageButton) findViewById(R.id.common_person);
        // INVISIBLE hides the person button but keeps its space in the title bar.
        if (ib_person != null) {
            ib_person.setVisibility(View.INVISIBLE);
        }
    }

    protected void showToast(String message) {
        // The first call inflates the custom toast layout and builds one centered Toast on the
        // application context; later calls only change its text, so rapid messages reuse one
        // toast.
        if (toast == null) {
            View view = getLayoutInflater().inflate(R.layout.toastview, null);
            TextView textView = (TextView) view.findViewById(R.id.notice);
            textView.setText(message);
            toast = new Toast(BaseApplication.getInstance());
            toast.setView(view);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            TextView tv = (TextView) toast.getView().findViewById(R.id.notice);
            tv.setText(message);
        }
        toast.show();
    }

    /**
     * 按下事件 子类需重写
     *
     * @param viewId 需要点击的VIEW的ID
     */
    protected abstract void viewClick(int viewId);

    /**
     * 初始化进度条
     *
     * @param msg 显示的文字
     */
    protected void initProgressView(String msg) {
        // Only creates the dialog and stores it in progress; showing and dismissing it is up to
        // the caller.
        progress = LD_DialogUtil.ProgressLoadingDialog(this, msg);
    }

}
