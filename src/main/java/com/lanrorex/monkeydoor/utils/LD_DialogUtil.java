/*
 * Builds and shows LD_AlertDialog and LD_ActionSheet dialogs from caller-supplied texts, views and
 * click listeners, and creates loading dialogs. Each showDialog overload fills an
 * LD_AlertDialog.Builder, creates the dialog and shows it at once, so callers get no handle to it.
 * The two-button overloads set the window type to TYPE_TOAST, the first only when isWindow is
 * true, while the single-button ones keep the default window type. The two progress methods return
 * an unshown, non-cancelable Dialog that the caller must show and dismiss.
 */
package com.lanrorex.monkeydoor.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrorex.monkeydoor.R;

/**
 * 显示弹出框
 * 
 *
 */
public class LD_DialogUtil {

	/**
	 * This is the only overload where TYPE_TOAST is optional; passing false keeps the builder's
	 * default window type.
	 */
	public static void showDialog(Context content,String title,View view,String confirm,DialogInterface.OnClickListener onPositiveListener, String cancel,DialogInterface.OnClickListener onNagetiveListener,boolean isWindow){
		LD_AlertDialog.Builder Builder=new LD_AlertDialog.Builder(content);
		
			Builder.setTitle(title)  
			.setPositiveButton(confirm, onPositiveListener)  
        	.setNegativeButton(cancel, onNagetiveListener)   
			.setContentView(view);	       
	
	    LD_AlertDialog dialog=Builder.create();
	    if (isWindow) {
			// The window type is changed after create but before show, while the window is not yet
			// displayed.
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
		}
	    dialog.show();  

	}
	
	public static void showDialog(Context content,String title,String message,String confirm,DialogInterface.OnClickListener onPositiveListener, String cancel,DialogInterface.OnClickListener onNagetiveListener){
		LD_AlertDialog.Builder Builder=new LD_AlertDialog.Builder(content);
		Builder.setTitle(title)
		.setPositiveButton(confirm, onPositiveListener)  
		.setNegativeButton(cancel, onNagetiveListener)
		.setMessage(message);
		LD_AlertDialog dialog=Builder.create();
	    // Unlike the View overload with isWindow, this one always uses TYPE_TOAST.
	    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
	    dialog.show();
	}
	
	public static void showDialog(Context content,String title,View view,String confirm,DialogInterface.OnClickListener onPositiveListener, String cancel,DialogInterface.OnClickListener onNagetiveListener){
		LD_AlertDialog.Builder Builder=new LD_AlertDialog.Builder(content);
		
		Builder.setTitle(title)  
		.setPositiveButton(confirm, onPositiveListener)  
		.setNegativeButton(cancel, onNagetiveListener)
		.setContentView(view);
		
		
		
		LD_AlertDialog dialog=Builder.create();
	    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
	    dialog.show();  
		
	}
	
	
	/**
	 * One button and no TYPE_TOAST, so the dialog uses the default window type.
	 */
	public static void showDialog(Context content,String title,String message,String confirm,DialogInterface.OnClickListener onPositiveListener){
		LD_AlertDialog.Builder Builder=new LD_AlertDialog.Builder(content);
		Builder.setTitle(title)
		.setPositiveButton(confirm, onPositiveListener)  
		.setMessage(message);	
		Builder.create().show();	
	}
	
	/**
	 * Gravity aligns the message text through setTextGravity.
	 */
	public static void showDialog(Context content,String title,String message,int Gravity,String confirm,DialogInterface.OnClickListener onPositiveListener){
		LD_AlertDialog.Builder Builder=new LD_AlertDialog.Builder(content);
		Builder.setTitle(title)  
		.setPositiveButton(confirm, onPositiveListener)  					
		.setMessage(message)
		.setTextGravity(Gravity);	
		Builder.create().show();	
	}
	
	/**
	 * keyWord and keyColor go to setKeyWordAndColor, along with the message and its gravity.
	 */
	public static void showDialog(Context content,String title,String message,String keyWord,int keyColor,int Gravity,String confirm,DialogInterface.OnClickListener onPositiveListener){
		LD_AlertDialog.Builder Builder=new LD_AlertDialog.Builder(content);
		Builder.setTitle(title)  
		.setPositiveButton(confirm, onPositiveListener)  					
		.setMessage(message)
		.setTextGravity(Gravity)
		.setKeyWordAndColor(keyWord, keyColor);
		
		Builder.create().show();	
	}

	/**
	 * Inflates loading_dialog, sets msg, and starts the frame animation held in the image's
	 * background. That background must be an AnimationDrawable, or the cast throws. The animation
	 * starts before the dialog is shown.
	 */
	public static Dialog ProgressDialog(Context context ,String msg) {  //动态加载loadProgressDialogj      
		LayoutInflater inflater=LayoutInflater.from(context);  
		LinearLayout view = (LinearLayout)inflater.inflate(R.layout.loading_dialog, null); // 得到加载视图  
		TextView tvMsag =  (TextView)view.findViewById(R.id.tipTextView);
		tvMsag.setText(msg);
		ImageView ivProgress =(ImageView)view.findViewById(R.id.tipImageView); // 加载动画 
		// Both progress builders use the loading_dialog style.
		Dialog  loadingDialog=new Dialog(context, R.style.loading_dialog); //创建自定义样式dialog   
		loadingDialog.setCancelable(false); // 不可以用“返回键”取消  
		loadingDialog.setContentView(view, new LinearLayout.LayoutParams// 设置布局  
				(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));  

		AnimationDrawable anidrawable=(AnimationDrawable)ivProgress.getBackground();
		anidrawable.start();

		return loadingDialog; 
	}

	/**
	 * Same as ProgressDialog, but it inflates loading_progressdialog and spins the image with the
	 * rotationanimate view animation instead of a frame animation.
	 */
	public static Dialog ProgressLoadingDialog(Context context ,String msg) {  //动态加载loadProgressDialogj      
		LayoutInflater inflater=LayoutInflater.from(context);  
		LinearLayout view = (LinearLayout)inflater.inflate(R.layout.loading_progressdialog, null); // 得到加载视图  
		TextView tvMsag =  (TextView)view.findViewById(R.id.tipTextView);
		tvMsag.setText(msg);
		ImageView ivProgress =(ImageView)view.findViewById(R.id.tipImageView); // 加载动画 
		Dialog  loadingDialog=new Dialog(context, R.style.loading_dialog); //创建自定义样式dialog   
		loadingDialog.setCancelable(false); // 不可以用“返回键”取消  
		loadingDialog.setContentView(view, new LinearLayout.LayoutParams// 设置布局  
				(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));  

		Animation animation =  AnimationUtils.loadAnimation(context, R.anim.rotationanimate);  
		ivProgress.startAnimation(animation);

		return loadingDialog; 
	}



	/**
	 * Builds an LD_ActionSheet from items and a cancel label, then shows it; the chosen item is
	 * reported to listener.
	 */
	public static void showActionSheet(Context context,String[] items,String cancel,LD_ActionSheet.Builder.OnActionSheetselectListener listener){
		LD_ActionSheet.Builder Builder=new LD_ActionSheet.Builder(context);
		Builder.setcancelString(cancel)  
		.setItems(items)
		.setListner(listener);
		
		Builder.create().show();
	}
}
