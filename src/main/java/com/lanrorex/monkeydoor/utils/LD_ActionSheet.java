/*
 * A bottom-anchored sheet of option rows with a cancel row under them, built only through its
 * Builder. The builder stores the cancel text, the item strings and a select listener. create
 * inflates the sheet layout, adds one row per item and sizes the window to full width at the
 * bottom of the screen. Tapping an item dismisses the sheet and then reports that item's index,
 * while cancel only dismisses. Items, and a listener when there are items, must be set before
 * create.
 */
package com.lanrorex.monkeydoor.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrorex.monkeydoor.R;

/**
 * 底部弹出的选项列表，最下方为取消按钮；选中一项后关闭并回调该项序号
 */
public class LD_ActionSheet extends Dialog {

    /**
     * Private, so instances come only from Builder.create.
     */
    private LD_ActionSheet(Context context) {
        super(context, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
    }

    public static class Builder {
        private Context context;
        private String cancelString;
        private String[] items;
        private OnActionSheetselectListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setcancelString(String cancelString) {
            this.cancelString = cancelString;
            return this;
        }

        public Builder setItems(String[] items) {
            this.items = items;
            return this;
        }

        public Builder setListner(OnActionSheetselectListener listener) {
            this.listener = listener;
            return this;
        }

        public LD_ActionSheet create() {
            final LD_ActionSheet sheet = new LD_ActionSheet(context);
            LayoutInflater inflater = LayoutInflater.from(sheet.getContext());
            View layout = inflater.inflate(R.layout.ld_action_sheet, null);

            LinearLayout llItems = (LinearLayout) layout.findViewById(R.id.ld_sheet_items);
            // items must be non-null; an empty array gives a sheet that holds only the cancel row.
            for (int i = 0; i < items.length; i++) {
                // Copied into a final local so each click listener captures its own position
                // instead of the loop variable.
                final int index = i;
                // Inflating against the container with attachToRoot false gives the row layout
                // params taken from its XML; addView below attaches it.
                TextView tvItem = (TextView) inflater.inflate(R.layout.ld_action_sheet_item, llItems, false);
                tvItem.setText(items[i]);
                tvItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sheet is dismissed before the listener runs. The listener is called
                        // without a null check, so it must be set whenever there are items.
                        sheet.dismiss();
                        listener.onSelect(index);
                    }
                });
                llItems.addView(tvItem);
            }

            TextView tvCancel = (TextView) layout.findViewById(R.id.ld_sheet_cancel);
            tvCancel.setText(cancelString);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sheet.dismiss();
                }
            });

            sheet.setContentView(layout);
            // 贴在屏幕底部，占满宽度
            Window window = sheet.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A transparent window background leaves only the layout's own backgrounds visible
            // instead of the theme's dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            return sheet;
        }

        /**
         * Receives the zero-based position, in the array passed to setItems, of the row that was
         * tapped.
         */
        public interface OnActionSheetselectListener {
            void onSelect(int index);
        }
    }
}
