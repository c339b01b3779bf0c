/*
 * Shows the reviews of one business in a RecyclerView, fetched page by page from the server
 * through a swipe layout that can be pulled from both ends. afterViews builds the row adapter over
 * the shared evaluates list, wires the refresh listener and starts the first fetch. listEvaluate
 * then appends each response to that list and notifies the adapter. A pull from the top empties
 * the list and restarts at page 1, while a pull from the bottom requests the current page value.
 * Each row shows the reviewer, date, text, star score and up to three thumbnails that open a
 * full-size gallery.
 */
package cn.selmenex.gouwuzhijing.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.util.ToastUtils;
import cn.selmenex.ben.view.baseadapter.ViewHolder;
import cn.selmenex.ben.view.baseadapter.recyclerview.CommonAdapter;
import cn.selmenex.ben.view.dialog.ILoadingDialog;
import cn.selmenex.ben.view.dialog.LoadingDialogPopular;
import cn.selmenex.ben.view.refresh.NeuSwipeRefreshLayout;
import cn.selmenex.ben.view.refresh.NeuSwipeRefreshLayoutDirection;
import cn.selmenex.ben.view.util.HMActionBar;
import cn.selmenex.gouwuzhijing.Constants;
import cn.selmenex.gouwuzhijing.R;
import cn.selmenex.gouwuzhijing.http.HttpEvaluate;
import cn.selmenex.gouwuzhijing.http.entity.Evaluate;
import cn.selmenex.gouwuzhijing.http.entity.imgList;

import com.android.volley.VolleyError;
import com.hedgehog.ratingbar.RatingBar;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.autolayout.utils.AutoUtils;

import es.dmoral.prefs.Prefs;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import lib.lhh.fiv.library.FrescoZoomImageView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.collections4.list.SetUniqueList;

@EActivity(R.layout.activity_evaluate)
public class EvaluateActivity extends AutoLayoutActivity {

    private Context context;
    @ViewById
    HMActionBar action_bar;
    /**
     * Shown while a request runs and dismissed in every callback of listEvaluate; its timeout
     * listener does nothing.
     */
    ILoadingDialog loadingDialog;
    int h;
    float scaleHeight;
    float scaleWidth;
    Bitmap bp = null;
    boolean num = false;
    /**
     * Wrapping the LinkedList in SetUniqueList makes add and addAll skip any Evaluate equal to one
     * already held. The same review fetched twice, as when a short page is requested again,
     * therefore appears only once.
     */
    SetUniqueList<Evaluate> evaluates = SetUniqueList.setUniqueList(new LinkedList<Evaluate>());

    @ViewById
    RecyclerView rv_evaluate_list;
    CommonAdapter rv_evaluate_list_adapter;

    @ViewById
    NeuSwipeRefreshLayout srf_evaluate_list;
    /**
     * Next page number to request: it starts at 1, goes back to 1 on a top pull, and only advances
     * after a full page arrives.
     */
    int page = 1;

    @AfterViews
    void afterViews() {

        context = this;
        loadingDialog = new LoadingDialogPopular(context, new ILoadingDialog.OnTimeOutListener() {
            @Override
            public void onTimeOut(String message) {
            }
        });

        setActionBar();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        rv_evaluate_list.setLayoutManager(layoutManager);
        // The adapter holds the same list object, so changes to evaluates show up after
        // notifyDataSetChanged.
        rv_evaluate_list_adapter = new CommonAdapter<Evaluate>(context, R.layout.item_evaluate, evaluates) {
            @Override
            public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
                ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
                // Scales each newly inflated row for the screen size with AutoLayout before it is
                // bound.
                AutoUtils.autoSize(viewHolder.getConvertView());
                return viewHolder;
            }


            @Override
            public void convert(final ViewHolder holder, final Evaluate evaluate) {

                EvaluateActivity.this.evaluates.indexOf(evaluate);
                // Holders are kept out of the recycling pool, so each one is bound only once.
                // convert never resets the hidden image row, the name, or unused thumbnail slots,
                // and a reused holder would carry these over from another review.
                holder.setIsRecyclable(false);
                final int flag = evaluate.getFlag();
                FrescoZoomImageView frescoZoomImageView = holder.getView(R.id.img_evaluate_1);
                frescoZoomImageView.asCircle();
                // Flag 1 shows the reviewer's name and an avatar built from the server prefix plus
                // the stored path, with touxiang as the placeholder. Flag 0 shows the anonymous
                // label and the default image. Any other flag leaves name and avatar as inflated.
                if (flag == 1) {
                    holder.setText(R.id.tv_evaluate_1, evaluate.getUser_name());
                    holder.loadImageViewFromUrl(R.id.img_evaluate_1, Prefs.with(context).read("sys_web_service") + evaluate.getAvatar(), R.drawable.touxiang);
                } else if (flag == 0) {
                    holder.setText(R.id.tv_evaluate_1, "匿名");
                    holder.setImageResource(R.id.img_evaluate_1, R.drawable.touxiang);
                }

                holder.setText(R.id.tv_evaluate_2, evaluate.getCreate_time());
                holder.setText(R.id.tv_evaluate_3, evaluate.getContent());

                RatingBar ra_evaluating = holder.getView(R.id.ra_evaluating);
                // The star bar takes the review's total score directly as its value.
                ra_evaluating.setStar(evaluate.getTotal_score());
                final List<String> thumbUrls = new ArrayList<String>();
                final List<String> imageUrls = new ArrayList<String>();
                // Image paths are relative, so the stored "sys_web_service" prefix is added to
                // each one. thumbUrls holds thumbnails and imageUrls full images at the same
                // indices.
                for (imgList imglist : evaluate.getImgList()) {
                    thumbUrls.add(Prefs.with(context).read("sys_web_service") + imglist.getImgurl_thum());
                    imageUrls.add(Prefs.with(context).read("sys_web_service") + imglist.getImgurl());
                }

                final FrescoZoomImageView frescoZoomImageView3 = holder.getView(R.id.img_evaluate_3);
                final FrescoZoomImageView frescoZoomImageView4 = holder.getView(R.id.img_evaluate_4);
                final FrescoZoomImageView frescoZoomImageView5 = holder.getView(R.id.img_evaluate_5);

                // Zero images hides the whole image row; otherwise the slots fill in order with at
                // most three thumbnails. For example, five images put thumbnails 0, 1 and 2 into
                // slots 3, 4 and 5, and images 3 and 4 are never shown.
                if (thumbUrls.size() == 0) {
                    holder.setVisible(R.id.ll_evaluate, false);
                }
                if (thumbUrls.size() == 1) {
                    frescoZoomImageView3.loadView(thumbUrls.get(0), R.drawable.tuijian);

                }
                if (thumbUrls.size() == 2) {
                    frescoZoomImageView3.loadView(thumbUrls.get(0), R.drawable.tuijian);
                    frescoZoomImageView4.loadView(thumbUrls.get(1), R.drawable.tuijian);
                }
                if (thumbUrls.size() >= 3) {
                    frescoZoomImageView3.loadView(thumbUrls.get(0), R.drawable.tuijian);
                    frescoZoomImageView4.loadView(thumbUrls.get(1), R.drawable.tuijian);
                    frescoZoomImageView5.loadView(thumbUrls.get(2), R.drawable.tuijian);
                }

                // Each click on a slot holding an image opens the gallery with the tapped image
                // first. The first slot passes images 0, 1, 2, or fewer if fewer exist.
                frescoZoomImageView3.setOnDraweeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The gallery receives the full-size URLs rather than the thumbnails shown
                        // in the row.
                        Intent intent = new Intent(context, GalleryUrlActivity_.class);
                        Bundle bundle = new Bundle();
                        if (imageUrls.size() == 2) {
                            bundle.putStringArray("url", new String[]{imageUrls.get(0), imageUrls.get(1)});
                        } else if (imageUrls.size() >= 3) {
                            bundle.putStringArray("url", new String[]{imageUrls.get(0), imageUrls.get(1), imageUrls.get(2)});
                        } else {
                            bundle.putStringArray("url", new String[]{imageUrls.get(0),});
                        }
                        intent.putExtras(bundle);
                        startActivity(intent);

                    }
                });
                frescoZoomImageView4.setOnDraweeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, GalleryUrlActivity_.class);
                        Bundle bundle = new Bundle();
                        // The second slot passes 1, 2, 0 when there are three or more images, and
                        // 1, 0 when there are two. With fewer it shows no image and opens nothing.
                        if (imageUrls.size() < 2) {
                            return;
                        }
                        if (imageUrls.size() >= 3) {
                            bundle.putStringArray("url", new String[]{imageUrls.get(1), imageUrls.get(2), imageUrls.get(0)});
                        } else {
                            bundle.putStringArray("url", new String[]{imageUrls.get(1), imageUrls.get(0)});
                        }
                        intent.putExtras(bundle);
                        startActivity(intent);

                    }
                });
                frescoZoomImageView5.setOnDraweeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, GalleryUrlActivity_.class);
                        Bundle bundle = new Bundle();
                        // The third slot passes images in the order 2, 1, 0. With fewer than
                        // three it shows no image and opens nothing.
                        if (imageUrls.size() < 3) {
                            return;
                        }
                        bundle.putStringArray("url", new String[]{imageUrls.get(2), imageUrls.get(1), imageUrls.get(0)});
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }

        };
        rv_evaluate_list.setAdapter(rv_evaluate_list_adapter);
        // BOTH enables pulling from the top and the bottom; the listener tells the two apart by
        // direction.
        srf_evaluate_list.setDirection(NeuSwipeRefreshLayoutDirection.BOTH);
        srf_evaluate_list.setOnRefreshListener(new NeuSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(NeuSwipeRefreshLayoutDirection direction) {
                if (direction == NeuSwipeRefreshLayoutDirection.TOP) {

                    // The list is emptied and the adapter notified before the fetch, so the old
                    // rows vanish at once and page 1 is appended to an empty list.
                    evaluates.clear();
                    rv_evaluate_list_adapter.notifyDataSetChanged();
                    EvaluateActivity.this.page = 1;
                    listEvaluate();
                } else if (direction == NeuSwipeRefreshLayoutDirection.BOTTOM) {
                    // A bottom pull requests the current page. After a short last page that is the
                    // same page again, and the unique list drops its repeated entries.
                    listEvaluate();
                }
            }
        });

        // The spinner is shown for the first load, but listEvaluate turns it off right away and
        // leaves progress to the loading dialog.
        srf_evaluate_list.setRefreshing(true);
        listEvaluate();
    }


    /**
     * Requests one page of reviews for the business named in the launching Intent, sending page, a
     * fixed flag of 1 and the stored token. Results come back through the listener below.
     */
    void listEvaluate() {
        loadingDialog.show();
        int flag = 1;
        String business_id = this.getIntent().getExtras().getString("business_id_");
        Prefs.with(context).read("id");
        String token = Prefs.with(context).read("token");
        // The swipe spinner stops before the request is sent, so only the loading dialog marks
        // progress.
        srf_evaluate_list.setRefreshing(false);
        HttpEvaluate.listEvaluate(context, page, flag, business_id, token, new OnSuccessListener<List<Evaluate>>() {
            @Override
            public void onSuccess(List<Evaluate> rspBean) {
                // Only a full page advances the counter. If the page size were 10, 10 results
                // would move page from 1 to 2, while 7 would keep it at 1, so the next bottom pull
                // asks for page 1 again.
                if (rspBean.size() == Constants.pageSize) {
                    page++;
                }

                // New entries are appended after the existing ones, and any already present are
                // skipped by the unique list.
                evaluates.addAll(rspBean);
                rv_evaluate_list_adapter.notifyDataSetChanged();
                loadingDialog.dismiss();
            }

            @Override
            public void onFailed(String message) {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(VolleyError err) {
                ToastUtils.showToast(context, Constants.ON_ERROR_MESSAGE);
                loadingDialog.dismiss();
            }
        });

    }


    /**
     * Sets the title and a back image whose click finishes the activity.
     */
    private void setActionBar() {
        action_bar.setTitle("用户评价");
        action_bar.setLeftImageResource(R.drawable.back);
        action_bar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
