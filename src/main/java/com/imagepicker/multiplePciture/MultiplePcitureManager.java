/*
 * Opens PictureSelector's gallery for picking several images and reads the selection back from the
 * activity result. The two static methods are paired through PictureConfig.CHOOSE_REQUEST, so the
 * host Activity must forward its onActivityResult arguments to onActivitySelectResult.
 */
package com.imagepicker.multiplePciture;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class MultiplePcitureManager {

    /**
     * Allows 1 to 9 images shown 4 per row, with a camera entry, compression on and cropping off.
     * forResult starts the selector screen, and the chosen items arrive later in the Activity's
     * onActivityResult.
     */
    public  static void openMultiplepSelectior(Activity activity){
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())                             // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(9)                                                  // 最大图片选择数量 int
                .minSelectNum(1)                                                  // 最小选择数量 int
                .imageSpanCount(4)                                                // 每行显示个数 int
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)                                                 // 是否可预览图片 true or false
                .previewVideo(true)                                                 // 是否可预览视频 true or false
                .enablePreviewAudio(true) // 是否可播放音频 true or false
                .isCamera(true)
                .setOutputCameraPath("/CustomPath")                               // 自定义拍照保存路径
                .enableCrop(false)                                                // 是否裁剪 true or false
                .compress(true)
                .hideBottomControls(false)
                .isGif(false)
                .freeStyleCropEnabled(true)                                       // 裁剪框是否可拖拽 true or false
                .previewEggs(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);                                                    // 结果回调onActivityResult code
    }

    /**
     * 获取本地图片
     */
    public  static  List<LocalMedia> onActivitySelectResult(int requestCode,
                                         int resultCode, Intent data) {
        // Only successful results with request code 188 are handled; anything else gives null.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // obtainMultipleResult reads the selected LocalMedia list from the result Intent.
                // A cancelled pick, or any other request code, returns null, so callers must check
                // for it.
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    return PictureSelector.obtainMultipleResult(data);
            }
        }
        return null;
    }

    
}
