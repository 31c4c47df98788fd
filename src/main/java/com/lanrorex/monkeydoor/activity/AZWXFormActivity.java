/*
 * Adds up to four item photos to the shared order form. initViews empties the "imageTemp"
 * preferences and resets pictureCount. The add button opens a camera/gallery action sheet, and
 * onActivityResult turns the returned image into a Bitmap. addPicture compresses that Bitmap,
 * stores it as a string under the next AttachmentN key and shows it in the next ImageView slot.
 * pictureCount is the shared state: it picks both the key suffix and the slot, so keys and slots
 * fill in order from 1 to 4. addPayExtras then reports through HasPicture whether anything was
 * stored.
 */
package com.lanrorex.monkeydoor.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.lanrorex.monkeydoor.R;
import com.lanrorex.monkeydoor.utils.LD_ActionSheet;
import com.lanrorex.monkeydoor.utils.LD_BitmapUtil;
import com.lanrorex.monkeydoor.utils.LD_DialogUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 安装维修(CATE0000/CATE0001)下单表单: 流程同BMBSFormActivity, 另可附加最多4张物品图片。
 * 图片压缩后以Base64存入SharedPreferences "imageTemp"的Attachment1..4, 由PayActivity读取提交。
 */
public class AZWXFormActivity extends BMBSFormActivity {
    /**
     * 拍照、相册的请求码, 与地址选择的11不同
     */
    private static final int CAMERA_REQUEST_CODE = 100;
    private static final int IMAGE_REQUEST_CODE = 101;
    private ImageView[] ivPictures;//图片1-4
    private ImageView ivAddPicture;//添加图片
    /**
     * Runs from 0 to 4. After the increment in addPicture it is the AttachmentN suffix, and one
     * more than the slot index.
     */
    private int pictureCount;//已添加的图片数
    private SharedPreferences imagePref;//图片暂存

    @Override
    protected int getLayoutId() {
        return R.layout.activity_azwx_form_layout;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Array order fixes display order: the first picture goes to iv_picture1 and the fourth to
        // iv_picture4. The array length of 4 is the cap that addPicture checks.
        ivPictures = new ImageView[]{(ImageView) findViewById(R.id.iv_picture1),
                (ImageView) findViewById(R.id.iv_picture2),
                (ImageView) findViewById(R.id.iv_picture3),
                (ImageView) findViewById(R.id.iv_picture4)};
        ivAddPicture = (ImageView) findViewById(R.id.iv_add_picture);
        ivAddPicture.setOnClickListener(this);
        // 清除上一次下单留下的图片
        imagePref = getSharedPreferences("imageTemp", MODE_PRIVATE);
        // commit() writes synchronously, so the old attachments are gone before any new picture
        // can be added. Without the clear, AttachmentN keys from an earlier order would stay in
        // the file next to the new ones.
        imagePref.edit().clear().commit();
        // Reset together with the preferences so that key numbering starts again at Attachment1.
        pictureCount = 0;
    }

    /**
     * Only the flag travels in the Intent; the pictures themselves are passed through the
     * imageTemp preferences.
     */
    @Override
    protected void addPayExtras(Intent intent) {
        // PayActivity只在HasPicture为true时读取imageTemp
        intent.putExtra("HasPicture", pictureCount > 0);
    }

    @Override
    protected void viewClick(int viewId) {
        switch (viewId) {
            case R.id.iv_add_picture://添加图片
                // The listener's index follows the item array: 0 is the camera and 1 the gallery.
                // Any other index starts nothing.
                LD_DialogUtil.showActionSheet(AZWXFormActivity.this, new String[]{"拍照", "从相册选择"}, "取消",
                        new LD_ActionSheet.Builder.OnActionSheetselectListener() {
                            @Override
                            public void onSelect(int index) {
                                if (index == 0) {
                                    // 不指定输出文件, 相机在"data"中返回小图
                                    Intent toCamera_Intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    startActivityForResult(toCamera_Intent, CAMERA_REQUEST_CODE);
                                } else if (index == 1) {
                                    Intent toPhoto_Intent = new Intent(Intent.ACTION_PICK,
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    // The result's getData() is the content Uri of the chosen
                                    // image, which onActivityResult opens as a stream.
                                    startActivityForResult(toPhoto_Intent, IMAGE_REQUEST_CODE);
                                }
                            }
                        });
                break;
            default:
                super.viewClick(viewId);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calling super first lets BMBSFormActivity see every result, so its own request codes
        // keep working alongside the picture codes.
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result with no Intent, adds nothing and leaves pictureCount
        // unchanged.
        if (resultCode == RESULT_OK && data != null) {
            Bitmap bitmap = null;
            switch (requestCode) {
                case CAMERA_REQUEST_CODE:// 调用系统相机返回
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // The thumbnail Bitmap sits under the "data" extra. If it is absent,
                        // bitmap stays null and addPicture is skipped.
                        bitmap = extras.getParcelable("data");
                    }
                    break;
                case IMAGE_REQUEST_CODE:// 调用系统相册返回
                    try {
                        InputStream inputStream = getContentResolver().openInputStream(data.getData());
                        // decodeStream returns null when the data cannot be decoded, and a null
                        // bitmap adds nothing.
                        bitmap = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                    } catch (IOException e) {
                        // An IOException leaves bitmap null, so that pick is dropped without a
                        // message.
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            if (bitmap != null) {
                addPicture(bitmap);
            }
        }
    }

    /**
     * 压缩图片, 显示在下一个空位并存为AttachmentN; 满4张后隐藏添加按钮
     */
    private void addPicture(Bitmap bitmap) {
        // The same compressed Bitmap is both stored and displayed, so the preview matches the
        // stored attachment.
        Bitmap compressBitmap = LD_BitmapUtil.compressImage(bitmap);
        // The counter is incremented before use. For the first picture, pictureCount becomes 1,
        // giving key Attachment1 and slot index 0.
        pictureCount++;
        imagePref.edit().putString("Attachment" + pictureCount, LD_BitmapUtil.Bitmap2String(compressBitmap)).commit();
        ImageView ivPicture = ivPictures[pictureCount - 1];
        ivPicture.setImageBitmap(compressBitmap);
        ivPicture.setVisibility(View.VISIBLE);
        // After the fourth picture the add button is hidden. Since that button is the only way in,
        // pictureCount cannot pass the array length.
        if (pictureCount == ivPictures.length) {
            ivAddPicture.setVisibility(View.GONE);
        }
    }
}
