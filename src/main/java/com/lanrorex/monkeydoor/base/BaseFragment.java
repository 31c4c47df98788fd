/*
 * Gives fragments the same single reusable custom toast and progress-dialog helper as
 * BaseActivity, building both from the host activity.
 */
package com.lanrorex.monkeydoor.base;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrorex.monkeydoor.R;
import com.lanrorex.monkeydoor.utils.LD_DialogUtil;

public class BaseFragment extends Fragment {
    protected Dialog progress;
    protected Toast toast;
    protected void initProgressView(String msg) {
        // getActivity() is null while the fragment is detached, so this and showToast must run
        // only while it is attached.
        progress = LD_DialogUtil.ProgressLoadingDialog(getActivity(), msg);
    }
    /**
     * Same logic as BaseActivity.showToast: build and center the toast once, then only swap its
     * text.
     */
    protected void showToast(String message) {
        if (toast == null) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.toastview, null);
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
}
