/*
 * An alert dialog that its Builder assembles from a title, either a text message or a custom view,
 * and up to two buttons. create inflates one layout, hides the title when it is empty, fills the
 * content area and wires each button whose text is set. The divider between the buttons shows only
 * when both are present. A button click passes the dialog and the button constant to its listener
 * without dismissing, so listeners must dismiss themselves. Every occurrence of a keyword in the
 * message can be colored.
 */
package com.lanrorex.monkeydoor.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanrorex.monkeydoor.R;

/**
 * 提示对话框：标题、内容（文字或自定义视图）和最多两个按钮。
 * 按钮只把对话框交给监听器，是否关闭由监听器决定。
 */
public class LD_AlertDialog extends Dialog {

    /**
     * Private, so instances come only from Builder.create.
     */
    private LD_AlertDialog(Context context) {
        super(context, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        /**
         * Gravity of the message text, centered unless changed; it is not used when a custom
         * content view is set.
         */
        private int textGravity = Gravity.CENTER;
        private String keyWord;
        /**
         * Applied only when keyWord is non-empty.
         */
        private int keyColor;
        /**
         * When set, it fills the content frame in place of the message, and message, gravity and
         * keyword are ignored.
         */
        private View contentView;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private String negativeText;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTextGravity(int gravity) {
            this.textGravity = gravity;
            return this;
        }

        /**
         * 内容中出现的 keyWord 以 color 显示
         */
        public Builder setKeyWordAndColor(String keyWord, int color) {
            this.keyWord = keyWord;
            this.keyColor = color;
            return this;
        }

        /**
         * 自定义视图代替文字内容
         */
        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public LD_AlertDialog create() {
            final LD_AlertDialog dialog = new LD_AlertDialog(context);
            View layout = LayoutInflater.from(dialog.getContext()).inflate(R.layout.ld_alert_dialog, null);

            TextView tvTitle = (TextView) layout.findViewById(R.id.ld_alert_title);
            // TextUtils.isEmpty treats null and "" alike, so an unset title hides the title view.
            if (TextUtils.isEmpty(title)) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText(title);
            }

            if (contentView != null) {
                FrameLayout flContent = (FrameLayout) layout.findViewById(R.id.ld_alert_content);
                // Clears the frame's current children before adding the custom view. The view must
                // not already have a parent, or addView throws IllegalStateException.
                flContent.removeAllViews();
                flContent.addView(contentView);
            } else {
                TextView tvMessage = (TextView) layout.findViewById(R.id.ld_alert_message);
                tvMessage.setGravity(textGravity);
                // Receives either the plain message or a spannable copy with the keyword colored.
                tvMessage.setText(colorKeyWord());
            }

            // Each button is set up on its own and hidden when its text is null.
            setButton(dialog, (Button) layout.findViewById(R.id.ld_alert_positive),
                    positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, (Button) layout.findViewById(R.id.ld_alert_negative),
                    negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            // 两个按钮都有时才显示中间的分隔线
            if (positiveText == null || negativeText == null) {
                // Only null text counts as absent here, matching setButton, so an empty string
                // still shows a blank button and keeps the divider.
                layout.findViewById(R.id.ld_alert_button_divider).setVisibility(View.GONE);
            }

            dialog.setContentView(layout);
            return dialog;
        }

        private void setButton(final LD_AlertDialog dialog, Button button, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            // Only null hides the button; an empty string keeps it visible with no label.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener the button is still shown, but a click does nothing,
                    // not even dismissing the dialog.
                    if (listener != null) {
                        // which is BUTTON_POSITIVE or BUTTON_NEGATIVE, so one listener can handle
                        // both buttons.
                        listener.onClick(dialog, which);
                    }
                }
            });
        }

        private CharSequence colorKeyWord() {
            // With no message or no keyword, the message is returned as is, which may be null.
            if (message == null || TextUtils.isEmpty(keyWord)) {
                return message;
            }
            SpannableString span = new SpannableString(message);
            // Matches are found left to right without overlap, because each search resumes at the
            // end of the previous match. Example: in "aaaa" the keyword "aa" colors 0–2 and 2–4;
            // in "aaa" it colors only 0–2.
            int start = message.indexOf(keyWord);
            while (start >= 0) {
                span.setSpan(new ForegroundColorSpan(keyColor), start, start + keyWord.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = message.indexOf(keyWord, start + keyWord.length());
            }
            return span;
        }
    }
}
