/*
 * Shows the user's profile screen, taking the name and avatar from the launching intent's extras;
 * tapping the avatar opens an action sheet that starts GalleryFinal's multi-select gallery or its
 * camera. Picked paths collect in mPhotoList, one file is uploaded through HttpImage with the id
 * and token stored in Prefs, and on success the avatar shows the local image. The text rows open
 * the personal-info, address and password screens, and the logout button resets Prefs and returns
 * to login. afterViews must run first, since it sets the context, dialog, loader and config that
 * the avatar handler and callback use.
 */
package cn.selmenex.gouwuzhijing.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.util.FrescoImageLoader;
import cn.selmenex.ben.util.ToastUtils;
import cn.selmenex.ben.view.dialog.ILoadingDialog;
import cn.selmenex.ben.view.dialog.LoadingDialogPopular;
import cn.selmenex.ben.view.util.HMActionBar;
import cn.selmenex.gouwuzhijing.Constants;
import cn.selmenex.gouwuzhijing.GApplication;
import cn.selmenex.gouwuzhijing.R;
import cn.selmenex.gouwuzhijing.http.HttpImage;
import cn.selmenex.gouwuzhijing.http.entity.Photo;

import com.android.volley.VolleyError;
import com.baoyz.actionsheet.ActionSheet;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.zhy.autolayout.AutoLayoutActivity;

import es.dmoral.prefs.Prefs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lib.lhh.fiv.library.FrescoZoomImageView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.fragment_my_center)

public class MyCenterActivity extends AutoLayoutActivity {


    /**
     * Views
     */
    @ViewById
    HMActionBar action_bar;

    @ViewById(R.id.img2_mycenter)
    FrescoZoomImageView img2_mycenter;
    @ViewById(R.id.tv1_mycenter)
    TextView tv1_mycenter;
    @ViewById(R.id.tv2_mycenter)
    TextView tv2_mycenter;
    @ViewById(R.id.tv4_mycenter)
    TextView tv4_mycenter;
    @ViewById(R.id.bt_mycenter)
    Button bt_mycenter;
    /**
     * Context
     */
    private Context context;
    /**
     * galleryFinal
     */
    private FunctionConfig functionConfig;
    private ImageLoader imageLoader;
    private final int REQUEST_CODE_CAMERA=1000;
    private final int REQUEST_CODE_GALLERY=1001;
    private final int REQUEST_CODE_CROP=1002;
    private final int REQUEST_CODE_EDIT=1003;
    /**
     * data
     */
    ILoadingDialog loadingDialog;
    /**
     * Starts with one camera placeholder added in afterViews; each successful pick appends its
     * paths and nothing here removes entries, so the list grows across repeated picks.
     */
    private List<Photo> mPhotoList = new ArrayList<Photo>();

    /**
     * Shared by the gallery and camera requests; the request code arrives but every code is
     * handled the same way.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {


            // Each pass overwrites myfile_, so only the last photo in resultList is uploaded,
            // while every picked path is still appended to mPhotoList.
            File myfile_=new File("");
            for (PhotoInfo photoInfo : resultList) {
                 myfile_=new File(photoInfo.getPhotoPath());
                mPhotoList.add(new Photo(photoInfo.getPhotoPath(), 0, 1));
            }

            // Shown just before the request; each of the three outcomes below dismisses it.
            loadingDialog.show();
            String id = Prefs.with(context).read("id");
            String token = Prefs.with(context).read("token");
            HttpImage.doImage(context, myfile_, id, 1, token, new OnSuccessListener() {
                @Override
                public void onSuccess(Object o) {
                    // Every entry is loaded into the same view in list order, so the last one
                    // wins: with the placeholder first, the view ends on the most recently picked
                    // local file rather than anything the server returns.
                    for (Photo photo : mPhotoList) {

                        img2_mycenter.loadLocalImage(photo.getPath(), R.drawable.touxiang);
                    }
                    loadingDialog.dismiss();
                }

                @Override
                public void onFailed(String t) {
                    ToastUtils.showToast(context, Constants.ON_FAILED_MESSAGE);
                    loadingDialog.dismiss();
                }

                @Override
                public void onError(VolleyError error) {
                    ToastUtils.showToast(context, Constants.ON_ERROR_MESSAGE);
                    loadingDialog.dismiss();
                }
            });

        }

        @Override
        public void onHanlderFailure(int reqeustCode, String errorMsg) {
            // No dialog has been shown on this path, so there is nothing to dismiss.
            ToastUtils.showToast(context, "失败");
        }
    };

    /**
     * Up to 20 photos per multi-select; editing and rotation are on, with rotation written over
     * the source file; crops are not forced square; camera and preview are enabled.
     */
    private FunctionConfig initGalleryFinalFunctionConfig() {
        FunctionConfig.Builder functionConfigBuilder = new FunctionConfig.Builder();
        functionConfigBuilder.setMutiSelectMaxSize(20);
        functionConfigBuilder.setEnableEdit(true);
        functionConfigBuilder.setEnableRotate(true);
        functionConfigBuilder.setRotateReplaceSource(true);
        functionConfigBuilder.setCropSquare(false);
        functionConfigBuilder.setEnableCamera(true);
        functionConfigBuilder.setEnablePreview(true);
        return functionConfigBuilder.build();
    }

    @AfterViews
    void afterViews() {
        // Set first because the dialog, image loader and every handler below use it.
        context = MyCenterActivity.this;
        setActionBar();

        // getExtras() returns null when the intent carries no extras, so callers must start this
        // screen with the "name" and "avatar" strings.
        Bundle bundle=this.getIntent().getExtras();
        tv1_mycenter.setText(bundle.getString("name"));
        //控制是否是圆形
        img2_mycenter.asCircle();
        //配置默认图片,支持本地图片的加载
        img2_mycenter.loadView(bundle.getString("avatar"), R.drawable.touxiang);

        // The Drawee view takes taps through its own listener, routed to the same handler the
        // @Click binding names.
        img2_mycenter.setOnDraweeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img2_mycenter_clickListenerHandler();
            }
        });
        loadingDialog = new LoadingDialogPopular(context, new ILoadingDialog.OnTimeOutListener() {
            @Override
            public void onTimeOut(String text) {
                ToastUtils.showToast(context, Constants.ON_LOAD_FAILED);
            }
        });

        imageLoader = new FrescoImageLoader(context);
        functionConfig = initGalleryFinalFunctionConfig();
        initFresco();
        // Placeholder entry with an empty path and the camera drawable; it stays first in
        // mPhotoList.
        mPhotoList.add(new Photo("", R.drawable.camera, 2));
    }

    @Click(R.id.tv2_mycenter)
    void tv2_mycenter_clickListenerHandler(){
        PersonalActivity_.intent(context).start();
    }

    @Click(R.id.tv3_mycenter)
    void tv3_mycenter_clickListenerHandler(){
        AddressActivity_.intent(context).start();
    }

    @Click(R.id.tv4_mycenter)
    void tv4_mycenter_clickListenerHandler(){
        ManagerPasswordActivity_.intent(context).start();
    }
    @Click(R.id.img2_mycenter)
    void img2_mycenter_clickListenerHandler(){
        // GalleryFinal is re-initialised on every tap with this screen's loader and config, so
        // afterViews must already have set both fields.
        CoreConfig coreConfig = new CoreConfig.Builder(context, imageLoader, GApplication.GALLERY_FINAL_THEME)
                .setFunctionConfig(functionConfig)
                .build();
        GalleryFinal.init(coreConfig);




        img2_mycenter.asCircle();
        ActionSheet.createBuilder(context, getSupportFragmentManager())
                .setCancelButtonTitle("取消(Cancel)")
                .setOtherButtonTitles("打开相册(Open Gallery)","拍照(Camera)")
                .setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

            }

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                // Index 0 is the gallery button (multi-select), 1 the camera; both results reach
                // mOnHanlderResultCallback, and cancelling reaches only the empty onDismiss.
                switch (index) {

                    case 0:
                        GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, functionConfig, mOnHanlderResultCallback);
                        break;
                    case 1:
                        GalleryFinal.openCamera(REQUEST_CODE_CAMERA, functionConfig, mOnHanlderResultCallback);
                        break;
                }
            }
        }).show();
    }

    @Click(R.id.bt_mycenter)
    void bt_mycenter_clickListenerHandler() {
        // clear() wipes every key, id and token included; the base URL under "sys_web_service" is
        // written back at once because other screens, such as the collection list, prefix image
        // paths with it.
        Prefs.with(context).clear();
        Prefs.with(context).write("sys_web_service", "https://www.shop.example/wxg/");
        LoginActivity_.intent(context).start();
        finish();
    }




    private void initFresco() {
        // Fresco is initialised with a config that decodes bitmaps as ARGB_8888, four bytes per
        // pixel.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this).setBitmapsConfig(Bitmap.Config.ARGB_8888).build();
        Fresco.initialize(this,config);

    }

    private void setActionBar() {
        action_bar.setTitle("个人中心");
        action_bar.setLeftImageResource(R.drawable.back);
        action_bar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCenterActivity.this.finish();
            }
        });
    }
}
