/*
 * Lets the user review a deal: four star bars (overall, environment, service, quality), a text
 * review, an anonymity checkbox and up to a few photos picked through GalleryFinal's gallery or
 * camera. The photo strip is drawn from mPhotoList, which starts as one camera placeholder tile
 * (type 2). Picked photos (type 1) are inserted before the trailing placeholder, and the
 * placeholder is dropped once the list reaches PHOTO_MAX. Rating and checkbox listeners write into
 * fields that the publish button reads. Publish sends the scores and text through HttpTrading, and
 * on success uploads each photo path through HttpImage and closes the screen.
 */
package cn.selmenex.gouwuzhijing.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.finalteam.galleryfinal.widget.HorizontalListView;
import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.util.FrescoImageLoader;
import cn.selmenex.ben.util.ToastUtils;
import cn.selmenex.ben.view.baseadapter.ViewHolder;
import cn.selmenex.ben.view.baseadapter.abslistview.CommonAdapter;
import cn.selmenex.ben.view.dialog.ILoadingDialog;
import cn.selmenex.ben.view.dialog.LoadingDialogPopular;
import cn.selmenex.ben.view.util.HMActionBar;
import cn.selmenex.gouwuzhijing.Constants;
import cn.selmenex.gouwuzhijing.GApplication;
import cn.selmenex.gouwuzhijing.R;
import cn.selmenex.gouwuzhijing.http.HttpImage;
import cn.selmenex.gouwuzhijing.http.HttpTrading;
import cn.selmenex.gouwuzhijing.http.entity.Photo;

import com.android.volley.VolleyError;
import com.baoyz.actionsheet.ActionSheet;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.hedgehog.ratingbar.RatingBar;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.autolayout.utils.AutoUtils;

import es.dmoral.prefs.Prefs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lib.lhh.fiv.library.FrescoZoomImageView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_trading_evalute)
public class TradingEvaluteActivity extends AutoLayoutActivity {
    /**
     * Each score field holds the last value reported by its RatingBar listener. As float fields
     * they start at 0, so a bar the user never touches is submitted as 0.
     */
    float total_score;
    float service_score;
    /**
     * Anonymity value passed to HttpTrading.doTrading. The checkbox listener sets it to 0 when
     * checked and to 1 when unchecked. Its int default is 0, so before any toggle it already holds
     * the checked value.
     */
    int flag;
    float mass_score;
    float enviroment_score;
    @ViewById
    RatingBar ra_trading_envirmont;//环境评分星星
    @ViewById
    RatingBar ra_trading_service;
    @ViewById
    RatingBar ra_trading_mass;
    @ViewById
    RatingBar ra_trading;   //总分评分星星
    @ViewById
    HorizontalListView hlv_trading;//上传照片hlv
    @ViewById
    CheckBox cb_trading;//是否匿名CheckBox
    @ViewById
    HMActionBar action_bar;//自定义标题栏
    @ViewById
    TextView tv_trading_1;//商品名称
    @ViewById
    EditText et_trading;//评价内容编辑框
    ILoadingDialog loadingDialog;


    private Context context;
    private FunctionConfig functionConfig;
    private ImageLoader imageLoader;

    private final int REQUEST_CODE_CAMERA = 1000;   //相机
    private final int REQUEST_CODE_GALLERY = 1001;  //相册
    private final int REQUEST_CODE_CROP = 1002;     //图片裁剪
    private final int REQUEST_CODE_EDIT = 1003;     //图片编辑

    private CommonAdapter mChoosePhotoListAdapter;
    /**
     * Backing list of the photo adapter, changed by both the picker callback and the delete
     * handler. Type-1 entries carry a file path. Type-2 entries carry an empty path and a drawable
     * id.
     */
    private List<Photo> mPhotoList = new ArrayList<>();
    /**
     * Caps the list size, placeholder included. Three picks in a row go [cam] → [P1, add] → [P1,
     * P2, add] → [P1, P2, P3].
     */
    private int PHOTO_MAX = 3;

    //  Fresco初始化--------------------
    private void initFresco() {
        // Builds Fresco with 32-bit ARGB bitmaps. It is called from afterViews before the adapter
        // binds any tile.
        ImagePipelineConfig config = ImagePipelineConfig
                .newBuilder(this)
                .setBitmapsConfig(Bitmap.Config.ARGB_8888)
                .build();
        Fresco.initialize(this, config);
    }


    /**
     * Shared result handler for both the gallery and the camera picker. The request code is not
     * consulted, so both sources take the same path.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // A null or empty result leaves the list and adapter untouched. A multi-pick runs
            // every photo through the branches below, one at a time.
            if (resultList != null && resultList.size() > 0) {
                for (PhotoInfo photoInfo : resultList) {
                    // Size 1 means only the initial camera placeholder is present. It is replaced
                    // by the photo followed by an "add" placeholder.
                    if (mPhotoList.size() == 1) {
                        mPhotoList.clear();
                        mPhotoList.add(new Photo(photoInfo.getPhotoPath(), 0, 1));
                        mPhotoList.add(new Photo("", R.drawable.add, 2));
                    } else {
                        // Below the cap, the photo is inserted before the last entry so the
                        // placeholder stays at the end: [P1, add] becomes [P1, P2, add].
                        if (mPhotoList.size() < PHOTO_MAX) {
                            mPhotoList.add(mPhotoList.size() - 1, new Photo(photoInfo.getPhotoPath(), 0, 1));
                        } else if (mPhotoList.size() == PHOTO_MAX) {
                            mPhotoList.remove(PHOTO_MAX - 1);
                            mPhotoList.add(new Photo(photoInfo.getPhotoPath(), 0, 1));
                        } else {
                            ToastUtils.showToast(context, "最多三张照片");
                        }
                    }
                }
                // One refresh after the whole batch, not one per photo.
                mChoosePhotoListAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            ToastUtils.showToast(context, "失败");
        }
    };


    /**
     * A single pick may select up to 20 images, while the list keeps at most PHOTO_MAX entries.
     * Editing, rotation that overwrites the source file, free-form (non-square) crop, camera and
     * preview are enabled.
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
        // Must come first: the loading dialog, the image loader, setActionBar, the adapter and
        // every toast below use context.
        context = this;
        // The timeout callback shows the load-failed toast while a request is pending.
        loadingDialog = new LoadingDialogPopular(context, new ILoadingDialog.OnTimeOutListener() {
            @Override
            public void onTimeOut(String text) {
                ToastUtils.showToast(context, Constants.ON_LOAD_FAILED);
            }
        });
        imageLoader = new FrescoImageLoader(context);
        functionConfig = initGalleryFinalFunctionConfig();
        initFresco();

        // Reads the intent extras and installs the back and publish handlers.
        setActionBar();


        // Seeds the strip with a single camera placeholder, which is the state the size-1 branch
        // of the picker callback expects.
        mPhotoList.add(new Photo("", R.drawable.camera, 2));
        // The adapter wraps mPhotoList itself, so changes to that list show up after
        // notifyDataSetChanged.
        mChoosePhotoListAdapter = new CommonAdapter<Photo>(context,
                R.layout.item_trading_evalute, mPhotoList) {

            @Override
            protected void onConvertViewCreated(View convertView) {
                // Scales each newly created item view to the screen through AutoLayout.
                AutoUtils.autoSize(convertView);
            }

            @Override
            public void convert(ViewHolder holder, final Photo photo) {
                final FrescoZoomImageView ivPhoto = holder.getView(R.id.img_content);
                // Non-photo tiles load their drawable by id, hide the delete icon and open the
                // gallery/camera sheet on tap. Photo tiles load the file, show the delete icon and
                // drop the sheet listener a reused tile may carry.
                if (photo.type != 1) {
                    holder.setVisible(R.id.img_delete, false);
                    ivPhoto.loadLocalImage("", photo.getId());
                    ivPhoto.setOnDraweeClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // GalleryFinal is re-initialized on every tap, before either picker
                            // opens, with the loader, theme and functionConfig built in
                            // afterViews.
                            CoreConfig coreConfig = new CoreConfig.Builder(context, imageLoader, GApplication.GALLERY_FINAL_THEME)
                                    .setFunctionConfig(functionConfig)
                                    .build();
                            GalleryFinal.init(coreConfig);
                            ActionSheet.createBuilder(context, getSupportFragmentManager())
                                    .setCancelButtonTitle("取消(Cancel)")
                                    .setOtherButtonTitles("打开相册(Open Gallery)", "拍照(Camera)")
                                    .setCancelableOnTouchOutside(true)
                                    .setListener(new ActionSheet.ActionSheetListener() {
                                        @Override
                                        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                                        }

                                        @Override
                                        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                            // Index 0 opens the multi-select gallery and index 1
                                            // opens the camera. Both deliver their results to
                                            // mOnHanlderResultCallback.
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

                    });
                } else {
                    holder.setVisible(R.id.img_delete, true);
                    ivPhoto.setOnDraweeClickListener(null);
                    ivPhoto.loadLocalImage("file://" + photo.getPath(), R.drawable.camera);
                }

                // Installed on every tile, but the delete icon is visible only on photo tiles.
                holder.setOnClickListener(R.id.img_delete, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Size 2 means one photo plus the "add" tile, so deleting resets the strip
                        // to the single camera placeholder it started with.
                        if (mPhotoList.size() == 2) {
                            mPhotoList.clear();
                            mPhotoList.add(new Photo("", R.drawable.camera, 2));
                        } else if (mPhotoList.size() < PHOTO_MAX) {
                            mPhotoList.remove(photo);
                        } else if (mPhotoList.size() == PHOTO_MAX) {
                            Photo lastPhoto = mPhotoList.get((mPhotoList.size() - 1));
                            if (lastPhoto.type == 1) {
                                mPhotoList.remove(photo);
                                mPhotoList.add(new Photo("", R.drawable.add, 2));
                            } else {
                                mPhotoList.remove(photo);
                            }
                        }
                        // Called inside the anonymous adapter, so this refreshes the adapter
                        // itself.
                        notifyDataSetChanged();
                    }
                });
            }
        };
        hlv_trading.setAdapter(mChoosePhotoListAdapter);
        // The launching intent must carry extras with "commodity_name", which is shown as the item
        // name.
        Bundle extras = getIntent().getExtras();
        String commodity_name = extras.getString("commodity_name");
        tv_trading_1.setText(commodity_name);

        // Each of the four bars follows the same pattern: a listener copies the rating into its
        // field, then the bar is reset to 0 stars, made touchable and given 16-unit star images.
        ra_trading.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                total_score = RatingCount;
            }
        });
        ra_trading.setStar(0);
        ra_trading.setmClickable(true);
        ra_trading.setStarImageSize(16);


        ra_trading_envirmont.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                enviroment_score = RatingCount;

            }
        });
        ra_trading_envirmont.setStar(0);
        ra_trading_envirmont.setmClickable(true);
        ra_trading_envirmont.setStarImageSize(16);


        ra_trading_service.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                service_score = RatingCount;
            }
        });
        ra_trading_service.setStar(0);
        ra_trading_service.setmClickable(true);
        ra_trading_service.setStarImageSize(16);


        ra_trading_mass.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                mass_score = RatingCount;
            }
        });
        ra_trading_mass.setStar(0);
        ra_trading_mass.setmClickable(true);
        ra_trading_mass.setStarImageSize(16);


        // Maps the checkbox state onto flag: checked gives 0, unchecked gives 1.
        cb_trading.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    flag = 0;
                } else {
                    flag = 1;
                }
            }
        });
    }

    /**
     * Sets the title from the "business_name" extra. The left icon closes the screen and the right
     * "publish" text validates and submits the review.
     */
    private void setActionBar() {
        Prefs.with(context).read("business_name");
        // Captured as final so the publish handler reads "user_deal_id_" from the same extras.
        final Bundle bundle = getIntent().getExtras();
        action_bar.setTitle(bundle.getString("business_name"));
        action_bar.setLeftImageResource(R.drawable.back);
        action_bar.setRightText("发布");

        action_bar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        action_bar.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token is read from Prefs at click time, not when the screen opens.
                String token = Prefs.with(context).read("token");

                String user_deal_id_ = bundle.getString("user_deal_id_");
                String content = et_trading.getText().toString().trim();

                // Raw list of three JSONObjects in a fixed order (environment, service, quality).
                // Each holds a name and the score as a string, e.g. 4.0f becomes "4.0".
                List comment_score = new ArrayList<>();


                try {
                    JSONObject environmentEntry = new JSONObject();
                    environmentEntry.put("name", "环境");
                    environmentEntry.put("value", String.valueOf(enviroment_score));

                    JSONObject serviceEntry = new JSONObject();
                    serviceEntry.put("name", "服务");
                    serviceEntry.put("value", String.valueOf(service_score));

                    JSONObject qualityEntry = new JSONObject();
                    qualityEntry.put("name", "质量");
                    qualityEntry.put("value", String.valueOf(mass_score));

                    comment_score.add(environmentEntry);
                    comment_score.add(serviceEntry);
                    comment_score.add(qualityEntry);

                } catch (Exception e) {
                    // If building an entry throws, the list may be partial, and submission still
                    // goes ahead with it.
                    e.printStackTrace();
                }

                // Content is trimmed first, so whitespace alone counts as empty. Fewer than 15
                // characters blocks submission.
                if(TextUtils.isEmpty(content)){
                    ToastUtils.showToast(context,"请填写评价");
                }else {
                    if(content.length()<15){
                        ToastUtils.showToast(context,"评价不能少于15字");
                    }else {
                        // The loading dialog is shown before the request and dismissed in each of
                        // the three callbacks.
                        loadingDialog.show();
                        HttpTrading.doTrading(context, user_deal_id_, content, comment_score,total_score, flag, token , new OnSuccessListener<String>() {

                            @Override
                            public void onSuccess(String result) {
                                  // Photos are uploaded only after the review call succeeds. The
                                  // result string is handed to every HttpImage.doImage call along
                                  // with type 3.
                                  if(mPhotoList.size()!=0){
                                      //添加照片文件
                                      File imageFile = new File("");
                                      String id = Prefs.with(context).read("id");
                                      String token = Prefs.with(context).read("token");

                                      try {
                                          for (Photo photo : mPhotoList) {
                                              // Placeholder tiles store an empty path and are
                                              // skipped, so only type-1 entries are uploaded.
                                              if (photo.getPath().equals("") || photo.getPath() == null) {
                                              } else {
                                                  imageFile = new File(photo.getPath());
                                                  // Each upload is started in turn without waiting for
                                                  // the previous one, and its callbacks take no action
                                                  // on success or failure.
                                                  HttpImage.doImage(context, imageFile, result, 3, token, new OnSuccessListener() {
                                                      @Override
                                                      public void onSuccess(Object response) {
                                                      }

                                                      @Override
                                                      public void onFailed(String message) {
                                                      }

                                                      @Override
                                                      public void onError(VolleyError error) {
                                                      }
                                                  });
                                              }
                                          }
                                      } catch (Exception e) {
                                          e.printStackTrace();
                                      }

                                  }
                                // Runs right after the uploads are queued, without waiting for
                                // their callbacks.
                                finish();
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onFailed(String message) {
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
                }
            }
        });
    }
}
