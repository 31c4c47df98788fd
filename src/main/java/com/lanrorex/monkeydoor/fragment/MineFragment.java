/*
 * Shows the account page. With no stored UID it returns a login prompt. Otherwise it inflates one
 * account view, caches it, fills it from a network query and sends taps on its rows to other
 * activities. The avatar flow runs through a bottom dialog to the camera or gallery, then through
 * a system crop request, and ends by uploading the cropped bitmap as a Base64 string.
 * onActivityResult links these steps by request code. The text views and accountResultTemp are
 * shared by the query callback and the click handler, and both network paths handle status -2 and
 * -1 the same way.
 */
package com.lanrorex.monkeydoor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrorex.monkeydoor.R;
import com.lanrorex.monkeydoor.activity.BalanceActivity;
import com.lanrorex.monkeydoor.activity.ChangePasswordActivity;
import com.lanrorex.monkeydoor.activity.CommonAddressActivity;
import com.lanrorex.monkeydoor.activity.FeeBackActivity;
import com.lanrorex.monkeydoor.activity.FindPasswordActivity;
import com.lanrorex.monkeydoor.activity.LinkUsActivity;
import com.lanrorex.monkeydoor.activity.LoginActivity;
import com.lanrorex.monkeydoor.activity.PointItemActivity;
import com.lanrorex.monkeydoor.activity.RechargeActivity;
import com.lanrorex.monkeydoor.activity.RechargeHistoryActivity;
import com.lanrorex.monkeydoor.activity.RecommendCodeActivity;
import com.lanrorex.monkeydoor.activity.WebViewActivity;
import com.lanrorex.monkeydoor.base.BaseFragment;
import com.lanrorex.monkeydoor.base.Constant;
import com.lanrorex.monkeydoor.model.AccountResult;
import com.lanrorex.monkeydoor.okhttp.NetRequest;
import com.lanrorex.monkeydoor.utils.CustomDialog;
import com.lanrorex.monkeydoor.utils.LD_BitmapUtil;
import com.lanrorex.monkeydoor.utils.LD_DialogUtil;
import com.lanrorex.monkeydoor.utils.LD_PreferencesUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import static android.content.ContentValues.TAG;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These request codes go to startActivityForResult and are matched in onActivityResult. They
     * must differ from each other and from LOCATIONREQUEST (11) so each result reaches the right
     * branch.
     */
    public static final int CAMERA_REQUEST_CODE = 100;
    public static final int IMAGE_REQUEST_CODE = 101;
    public static final int RESULT_REQUEST_CODE = 102;
    /**
     * Name of the camera output file in the external storage root. toCamera and the
     * CAMERA_REQUEST_CODE branch build the same path from it, so the two must agree.
     */
    public static final String PHOTO_IMAGE_FILE_NAME = "fileImg.jpg";
    private View rootView;
    /**
     * Null until the first camera capture comes back. It is set in the camera branch of
     * onActivityResult and deleted once a crop result arrives.
     */
    private File tempFile = null;
    private CircleImageView profileImage;
    private TextView tvLoginout, tvPhone, tvAddress, tvAmount, tvPoints;
    private LinearLayout llBalance, llRecharge, llCommonProblem, llAboutUs, llFeedback, llServciePhone;
    private LinearLayout llAddress, llChangePassword, llRecommendCode, llRechargeHistory, llBonusPoints;
    private RefreshLayout refreshLayout;
    private CustomDialog dialog;
    private Button btn_camera, btn_picture, btn_cancel;
    /**
     * Base64 text of the compressed cropped avatar. setImageToView writes it, and uploadHeadImage,
     * called right after, sends it.
     */
    private String sBitmap;
    /**
     * Last non-null account query result. It stays null until queryData succeeds, which is why the
     * recommend-code click checks it.
     */
    private AccountResult accountResultTemp;
    /**
     * Request code for the common-address picker; its returned PositionAddress is shown in
     * tvAddress.
     */
    private static final int LOCATIONREQUEST = 11;
    private static final int LOCATIONSTART = 12;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Login state is read from the stored UID. A missing value falls back to "", and
        // TextUtils.isEmpty then selects the prompt layout.
        String UID = LD_PreferencesUtil.getStringData("UID", "");
        if(TextUtils.isEmpty(UID)){ //判断用户没有登录情况下显示
            // The prompt view is inflated anew on each call and is not kept in rootView, which
            // holds only the cached logged-in view below.
            View noLoginView = inflater.inflate(R.layout.no_login_layout,null);
            initNoneLogin(noLoginView);
            return noLoginView;
        }else {
            // The logged-in view is inflated and wired only once per fragment instance. Later
            // calls reuse it, so initView, and the first queryData inside it, runs once rather
            // than on every view creation.
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.fragment_mine_layout, null);
                initView(rootView);
            }
            // A cached view may still be attached to its previous container. Detaching it avoids
            // the error Android raises when a view that already has a parent is added again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            // Sets static default header and footer creators on SmartRefreshLayout. The layout
            // uses them when it builds its header or footer. They are reassigned on every
            // logged-in call.
            SmartRefreshLayout.setDefaultRefreshHeaderCreater(new DefaultRefreshHeaderCreater() {
                @Override
                public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                    // The header uses colorPrimary as its main color and white as its accent.
                    layout.setPrimaryColorsId(R.color.colorPrimary, R.color.white);
                    return new BezierRadarHeader(context);
                }
            });
            SmartRefreshLayout.setDefaultRefreshFooterCreater(new DefaultRefreshFooterCreater() {
                @Override
                public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                    return new ClassicsFooter(context);
                }
            });
        }
        return rootView;
    }

    /**
     * Builds the not-logged-in prompt: it hides the back button, sets the title and makes the
     * login button open LoginActivity.
     */
    private void initNoneLogin(View view) {
        ImageView common_back = (ImageView) view.findViewById(R.id.common_back);
        common_back.setVisibility(View.GONE);
        TextView title = (TextView) view.findViewById(R.id.common_title);
        title.setVisibility(View.VISIBLE);
        title.setText("未登录");
        Button btn_login = (Button) view.findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("ToHome",true);
                // This prompt passes flag 3; OrderFragment's prompt passes 2 for the same extra,
                // so the value differs by tab while ToHome is set in both.
                intent.putExtra("flag",3);
                startActivity(intent);
            }
        });

    }

    /**
     * Binds each row and each dialog button to this fragment's onClick, builds the avatar dialog
     * once, installs the pull-to-refresh handler and starts the first query. initProgressView runs
     * first, before queryData shows the progress view.
     */
    private void initView(View rootView) {
        initProgressView("正在查询...");
        tvLoginout = (TextView) rootView.findViewById(R.id.tv_loginout);
        tvLoginout.setOnClickListener(this);
        llBalance = (LinearLayout) rootView.findViewById(R.id.ll_balance);
        llBalance.setOnClickListener(this);
        tvPhone = (TextView) rootView.findViewById(R.id.tv_phone);
        // The phone label comes from the stored userName, not from the query result, so refreshing
        // does not change it.
        tvPhone.setText(LD_PreferencesUtil.getStringData("userName",""));
        tvAddress = (TextView) rootView.findViewById(R.id.tv_address);
        tvAmount = (TextView) rootView.findViewById(R.id.tv_amount);
        llAddress = (LinearLayout) rootView.findViewById(R.id.ll_address);
        llAddress.setOnClickListener(this);
        llRecharge = (LinearLayout) rootView.findViewById(R.id.ll_recharge);
        llRecharge.setOnClickListener(this);
        llRechargeHistory = (LinearLayout) rootView.findViewById(R.id.ll_recharge_history);
        llRechargeHistory.setOnClickListener(this);
        llChangePassword = (LinearLayout) rootView.findViewById(R.id.ll_change_password);
        llChangePassword.setOnClickListener(this);
        llRecommendCode = (LinearLayout) rootView.findViewById(R.id.ll_recommend_code);
        llRecommendCode.setOnClickListener(this);
        llBonusPoints = (LinearLayout) rootView.findViewById(R.id.ll_bonus_points);
        llBonusPoints.setOnClickListener(this);
        tvPoints = (TextView) rootView.findViewById(R.id.tv_bonus_points);
        llCommonProblem = (LinearLayout) rootView.findViewById(R.id.ll_common_problem);
        llCommonProblem.setOnClickListener(this);
        llAboutUs = (LinearLayout) rootView.findViewById(R.id.ll_about_us);
        llAboutUs.setOnClickListener(this);
        llFeedback = (LinearLayout) rootView.findViewById(R.id.ll_feedback);
        llFeedback.setOnClickListener(this);
        llServciePhone = (LinearLayout) rootView.findViewById(R.id.ll_service_phone);
        llServciePhone.setOnClickListener(this);
        profileImage = (CircleImageView) rootView.findViewById(R.id.profile_image);
        profileImage.setOnClickListener(this);
        // Bottom-anchored dialog for choosing a photo source. It is not cancelable, so it closes
        // only through its buttons: camera, picture and cancel each dismiss it.
        dialog = new CustomDialog(getActivity(), 0, 0, R.layout.dialog_photo, R.style.pop_anim_style, Gravity.BOTTOM, 0);
        dialog.setCancelable(false);
        // The dialog's buttons are looked up in the dialog, not in rootView.
        btn_camera = (Button) dialog.findViewById(R.id.btn_camera);
        btn_camera.setOnClickListener(this);
        btn_picture = (Button) dialog.findViewById(R.id.btn_picture);
        btn_picture.setOnClickListener(this);
        btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        refreshLayout = (RefreshLayout)rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                ((View) refreshlayout).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        queryData();
                        refreshlayout.finishRefresh();
                    }
                }, 2000);
            }
        });
        // Only pull-down refresh is used; load-more is turned off.
        refreshLayout.setEnableLoadmore(false);
        queryData();
    }

    /**
     * Requests the account summary from MINE_URL with an empty parameter map and shows the
     * progress view until either callback dismisses it. On success it stores the result and fills
     * the avatar, balance, points and first common address. On failure it turns the status code
     * into a dialog, a redirect or a toast.
     */
    private void queryData() {
        Map<String, Object> params = new HashMap<>();
        NetRequest<AccountResult> request = new NetRequest<>();
        progress.show();
        request.queryModel(Constant.MINE_URL, AccountResult.class, params, new NetRequest.OnQueryModelListener<AccountResult>() {
            @Override
            public void success(AccountResult accountResult) {
                progress.dismiss();
                // A null result only hides the progress view, and the previous values stay on
                // screen.
                if (accountResult != null) {
                    accountResultTemp = accountResult;
                    // Picasso loads the avatar from the returned image path only when that path is
                    // non-null and non-empty; otherwise the current image stays.
                    if(accountResult.getHeadImage()!=null&&!accountResult.getHeadImage().equals("")){
                        Picasso.with(getActivity())
                                .load(accountResult.getHeadImage())
                                .into(profileImage);
                    }
                    // An empty balance or points string keeps what the text view already shows,
                    // for example the value from the previous query after a refresh.
                    if(!accountResult.getBalance().equals("")){
                        tvAmount.setText(accountResult.getBalance());
                    }
                    if(!accountResult.getPoint().equals("")){
                        tvPoints.setText(accountResult.getPoint());
                    }
                    // Only the first entry of the common address list is shown; a null or empty
                    // list leaves tvAddress unchanged.
                    if(accountResult.getCommonAddress()!=null&&accountResult.getCommonAddress().size()>0){
                        tvAddress.setText(accountResult.getCommonAddress().get(0).getPositionAddress());
                    }
                }
            }

            @Override
            public void fail(String err,int stutas) {
                progress.dismiss();
                // Status -2 opens a two-button dialog saying the account was signed in elsewhere.
                // One button opens LoginActivity with ToHome, the other opens
                // FindPasswordActivity, and both cancel the dialog first.
                if(stutas == -2){
                    LD_DialogUtil.showDialog(getActivity(),"请登录","您的账号在其它地方登录!","登录", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.cancel();
                                    Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
                                    intentLogin.putExtra("ToHome",true);
                                    startActivity(intentLogin);
                                }
                            },
                            "修改密码", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.cancel();
                                    Intent intentEditPassword = new Intent(getActivity(), FindPasswordActivity.class);
                                    startActivity(intentEditPassword);
                                }
                            }
                    );
                }else if(stutas==-1){
                    // Status -1 means not logged in: it shows a toast, then opens LoginActivity
                    // without extras.
                    showToast("您尚未登录，请先登录!");
                    Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intentLogin);
                }else {
                    // Any other status shows the err text from the request.
                    showToast(err);
                }

                // Every failure is logged, whichever branch handled it.
                Log.e(TAG, err);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // One handler serves every row and the three dialog buttons and dispatches on the view id;
        // unlisted ids reach default and do nothing.
        switch (view.getId()) {
            case R.id.tv_loginout:
                // Logout clears all stored preferences, UID included. It then opens login with
                // ToHome and finishes the host activity, removing it from the back stack.
                LD_PreferencesUtil.removeAll();
                Intent outIntent = new Intent(getActivity(),LoginActivity.class);
                outIntent.putExtra("ToHome",true);
                startActivity(outIntent);
                getActivity().finish();
                break;
            case R.id.btn_camera:
                toCamera();
                break;
            case R.id.btn_picture:
                toPicture();
                break;
            case R.id.btn_cancel:
                dialog.dismiss();
                break;
            case R.id.profile_image:
                dialog.show();
                break;
            case R.id.ll_balance:
                Intent intentBalance = new Intent(getActivity(), BalanceActivity.class);
                startActivity(intentBalance);
                break;
            case R.id.ll_address:
                Intent endlocationIntent = new Intent(getActivity(), CommonAddressActivity.class);
                // Started for result with LOCATIONREQUEST, so the chosen address comes back to
                // onActivityResult.
                startActivityForResult(endlocationIntent, LOCATIONREQUEST);
                break;
            case R.id.ll_recharge:
                Intent rechargeIntent = new Intent(getActivity(), RechargeActivity.class);
                startActivity(rechargeIntent);
                break;
            case R.id.ll_recharge_history:
                Intent rechargeHistoryIntent = new Intent(getActivity(), RechargeHistoryActivity.class);
                startActivity(rechargeHistoryIntent);
                break;
            case R.id.ll_change_password:
                Intent changePasswordIntent = new Intent(getActivity(), ChangePasswordActivity.class);
                startActivity(changePasswordIntent);
                break;
            case R.id.ll_recommend_code:
                Intent recommendIntent = new Intent(getActivity(),RecommendCodeActivity.class);
                // the account data may not have loaded yet
                if (accountResultTemp != null) {
                    recommendIntent.putExtra("Code",accountResultTemp.getRecommendCode());
                }
                startActivity(recommendIntent);
                break;
            case R.id.ll_bonus_points:
                Intent pointIntent = new Intent(getActivity(), PointItemActivity.class);
                startActivity(pointIntent);
                break;
            case R.id.ll_common_problem:
                // Both web pages open in WebViewActivity, which gets the page address in the
                // WebViewUrl extra and the screen title in Title.
                Intent intentProblem = new Intent(getActivity(), WebViewActivity.class);
                String urlProblem = "http://userapi.company.example/home/ProblemInfo";
                intentProblem.putExtra("WebViewUrl", urlProblem);
                intentProblem.putExtra("Title", "常见问题");
                startActivity(intentProblem);
                break;
            case R.id.ll_about_us:
                Intent intentAboutUs = new Intent(getActivity(), WebViewActivity.class);
                String urlAboutUs = "http://workerapi.company.example/Home/aboutus";
                intentAboutUs.putExtra("WebViewUrl", urlAboutUs);
                intentAboutUs.putExtra("Title", "公司简介");
                startActivity(intentAboutUs);
                break;
            case R.id.ll_feedback:
                Intent intentFeeback = new Intent(getActivity(), FeeBackActivity.class);
                startActivity(intentFeeback);
                break;
            case R.id.ll_service_phone:
                Intent intentServicePhone = new Intent(getActivity(), LinkUsActivity.class);
                startActivity(intentServicePhone);
                break;
            default:
                break;
        }
    }

    /**
     * Asks the camera to write the full photo to the fixed file through EXTRA_OUTPUT. With that
     * extra set, the photo is read back from the file, as the CAMERA_REQUEST_CODE branch does, not
     * from the returned intent.
     */
    private void toCamera() {
        Intent toCamera_Intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        toCamera_Intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_IMAGE_FILE_NAME)));
        startActivityForResult(toCamera_Intent, CAMERA_REQUEST_CODE);
        // The dialog is dismissed after the other activity is launched; toPicture keeps the same
        // order.
        dialog.dismiss();
    }

    /**
     * Opens a picker limited to image types; the chosen item's Uri comes back through
     * data.getData() under IMAGE_REQUEST_CODE.
     */
    private void toPicture() {
        Intent toPhoto_Intent = new Intent(Intent.ACTION_PICK);
        toPhoto_Intent.setType("image/*");
        startActivityForResult(toPhoto_Intent, IMAGE_REQUEST_CODE);
        dialog.dismiss();
    }


    /**
     * Drives the avatar chain: a camera or gallery result goes to startPhotoZoom, and the crop
     * result goes to setImageToView. The address picker result updates tvAddress. Results other
     * than RESULT_OK, such as a cancelled picker, are ignored, so the chain just stops there.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case LOCATIONREQUEST:
                    tvAddress.setText(data.getStringExtra("PositionAddress"));
                    break;
                case CAMERA_REQUEST_CODE:// 调用系统相机返回
                    // The file is rebuilt from the same name toCamera used, because the camera
                    // wrote the photo there.
                    tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_IMAGE_FILE_NAME);
                    startPhotoZoom(Uri.fromFile(tempFile));
                    break;
                case IMAGE_REQUEST_CODE:// 调用系统相册返回
                    startPhotoZoom(data.getData());
                    break;
                case RESULT_REQUEST_CODE:// 调用系统返回
                    // The crop result is used only when an intent came back. The camera temp file
                    // is deleted after its image has been read.
                    if (data != null) {
                        setImageToView(data);
                        if (tempFile != null)
                            tempFile.delete();
                    }
                    break;
            }
        }
    }

    /**
     * Sends the image to the system crop action. It asks for a 1:1 selection scaled to 320 by 320
     * and returned inline through return-data, so setImageToView reads a bitmap from the extras. A
     * null Uri starts nothing.
     */
    private void startPhotoZoom(Uri uri) {
        if (uri != null) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            // 设置裁剪
            intent.putExtra("crop", "true");
            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // outputX outputY 是裁剪图片宽高
            intent.putExtra("outputX", 320);
            intent.putExtra("outputY", 320);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, RESULT_REQUEST_CODE);
        }
    }


    /**
     * Reads the inline bitmap under the "data" key, encodes a compressed copy to Base64 for upload
     * and shows the uncompressed bitmap at once. When there are no extras, nothing happens.
     */
    private void setImageToView(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap bitmap = extras.getParcelable("data");
            sBitmap = LD_BitmapUtil.Bitmap2String(LD_BitmapUtil.compressImage(bitmap));
            // The new avatar is shown right after the upload starts, without waiting for the
            // server, and the failure path does not change it back.
            uploadHeadImage();
            profileImage.setImageBitmap(bitmap);
        }
    }

    /**
     * Posts sBitmap under the Base64 key to UPLOAD_HEAD_IMAGE_URL. Success only hides the progress
     * view. Failure uses the same status mapping as queryData but writes no log line.
     */
    private void uploadHeadImage() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Base64", sBitmap);
        // An empty message is passed here, whereas initView passed the query text.
        initProgressView("");
        progress.show();
        NetRequest uploadHeadImage = new NetRequest();
        uploadHeadImage.upLoadData(Constant.UPLOAD_HEAD_IMAGE_URL, null, params, new NetRequest.OnUploadListener() {
            @Override
            public void success() {
                progress.dismiss();
            }

            @Override
            public void fail(String err,int stutas) {
                progress.dismiss();
                if(stutas == -2){
                    LD_DialogUtil.showDialog(getActivity(),"请登录","您的账号在其它地方登录!","登录", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
                                    intentLogin.putExtra("ToHome",true);
                                    startActivity(intentLogin);
                                }
                            },
                            "修改密码", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    Intent intentEditPassword = new Intent(getActivity(), FindPasswordActivity.class);
                                    startActivity(intentEditPassword);
                                }
                            }
                    );
                }else if(stutas==-1){
                    showToast("您尚未登录，请先登录!");
                    Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intentLogin);
                }else {
                    showToast(err);
                }
            }
        });
    }

    /**
     * Only delegates to the base class; no dialog, request or temp file is released here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
