/*
 * Lets a user view the signed-receipt images for an order and pick, upload and submit new ones, in
 * a grid backed by mSignUrlList. Server images come from the QuerySignReceiptRsp in the launching
 * intent and fill the front of the grid. Locally picked file paths follow them, and a
 * URL_ADD_IMAGE sentinel sits at the end while the grid holds fewer than 16 entries and cargo mode
 * is off. Each pick from SelectPictureActivity is uploaded at once through UploadImageModel, and
 * the result returns as an EventBus event whose image name is stored in mSignUploadImageNameList
 * at the slot matching its grid cell. The submit bar appears after an upload succeeds; submitting
 * sends the stored names with the order ID and finishes with RESULT_OK when the response is
 * accepted.
 */
package com.dradetor.framework.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.framework.R;
import com.dradetor.framework.adapter.UploadSignAdapter;
import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.bean.ImageUploadRsp;
import com.dradetor.framework.bean.QuerySignReceiptRsp;
import com.dradetor.framework.http.CommonRequest;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.model.UploadImageModel;
import com.dradetor.framework.picture.SelectPictureActivity;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.view.TitleBarView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class UploadSignImgActivity extends SelectPictureActivity implements View.OnClickListener {
  private final static String QUERY_SIGN_RECEIPTRSP = "querySignReceiptRsp";
  private final static String EXTRA_ORDER_ID = "orderID";
  private final static String EXTRA_IS_UPLOAD = "extra_is_upload";
  private final static String EXTRA_ID = "id";
  private final static String EXTRA_IMG_LIST = "imgList";
  private static final String IS_CARGO = "is_cargo";
  private final static String EXTRA_URL_LIST = "signUrlList";
  private String orderID;
  private boolean isUpload = true;
  private GridView mUploadGridView;
  private UploadSignAdapter uploadSignAdapter;
  /**
   * Grid data: server thumbnail URLs first, then local paths of picked images, then possibly the
   * sentinel; the adapter is built on this list, and every change here is followed by
   * notifyDataSetChanged.
   */
  private ArrayList<String> mSignUrlList = new ArrayList<>();
  /**
   * Full-size URLs indexed the same as the server part of mSignUrlList, so a click on a server
   * thumbnail can find its large image.
   */
  private ArrayList<String> mSignBigUrlList = new ArrayList<String>();
  /**
   * Upload names of picked images; index k belongs to grid position serverImgCount + k.
   */
  private ArrayList<String> mSignUploadImageNameList = new ArrayList<>();// for upload
  /**
   * Marks the add-picture cell; it does not start with "http", so clicking it leads to the picker.
   */
  public static final String URL_ADD_IMAGE = "add_image_icon";
  private UploadImageModel uploadImgModel;
  private QuerySignReceiptRsp querySignReceiptRsp;
  /**
   * Passed to each uploadImage call and reset to -1 after each upload result event.
   */
  private int extraId = -1;
  private TextView topTip;
  private boolean mIsCargo = false;
  /**
   * -1 means the next picked image is appended; any other value is the grid position the next pick
   * replaces.
   */
  private int mUserClickItemPicPosition = -1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Upload results reach onEventMainThread only between this call and the unregister in
    // onDestroy.
    EventBus.getDefault().register(this);
    setContentView(R.layout.activity_upload_sign_img_sixteen);
    hasToCancelRequest = false;

    if (null != getIntent()) {
      mIsCargo = getIntent().getBooleanExtra(IS_CARGO, false);
      orderID = getIntent().getStringExtra(EXTRA_ORDER_ID);
      querySignReceiptRsp =
          (QuerySignReceiptRsp) getIntent().getSerializableExtra(QUERY_SIGN_RECEIPTRSP);
      // Every starter in this class passes true; a missing extra gives false and the check-image
      // title.
      isUpload = getIntent().getBooleanExtra(EXTRA_IS_UPLOAD, false);
      extraId = getIntent().getIntExtra(EXTRA_ID, -1);
    }

    TitleBarView commonTitlebar = (TitleBarView) findViewById(R.id.common_titlebar);
    topTip = (TextView) findViewById(R.id.top_tip);
    mUploadGridView = (GridView) findViewById(R.id.upload_Sign_img_gridView);

    if (null == uploadImgModel) {
      uploadImgModel = new UploadImageModel(mContext);
    }

    if (isUpload) {
      commonTitlebar.setTitle(R.string.upload_sign_img);
    } else {
      commonTitlebar.setTitle(R.string.check_sign_img);
    }

    topTip.setVisibility(View.VISIBLE);
    // The submit bar stays hidden until onEventMainThread receives a successful upload.
    findViewById(R.id.layout_bottom_submit).setVisibility(View.GONE);
    findViewById(R.id.btn_submit).setOnClickListener(this);

    uploadSignAdapter = new UploadSignAdapter(mContext, mSignUrlList);
    uploadSignAdapter.setAddClickListener(this);
    mUploadGridView.setAdapter(uploadSignAdapter);
    // Must run after uploadSignAdapter is set, since setImgByList calls notifyDataSetChanged on
    // it.
    setImgByList();

    mUploadGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Server images are http URLs and open in the viewer with their full-size URL; local paths
        // and the sentinel both lead to the picker.
        if (mSignUrlList.get(i).startsWith("http")) {
          ImageViewActivity.startActivity(mContext, mSignUrlList.get(i), mSignBigUrlList.get(i));
        } else {
          // 表示为add
          if (i == uploadSignAdapter.getCount() - 1) {
            mUserClickItemPicPosition = -1;
          } else {
            mUserClickItemPicPosition = i;
          }
          showPicturePicker(false);
        }
      }
    });


  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  protected void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    if (null != savedInstanceState) {
      querySignReceiptRsp =
          (QuerySignReceiptRsp) savedInstanceState.getSerializable(QUERY_SIGN_RECEIPTRSP);
      mSignUploadImageNameList =
          (ArrayList<String>) savedInstanceState.getSerializable(EXTRA_IMG_LIST);
      orderID = savedInstanceState.getString(EXTRA_ORDER_ID);
      isUpload = savedInstanceState.getBoolean(EXTRA_IS_UPLOAD);
      extraId = savedInstanceState.getInt(EXTRA_ID, -1);
      ArrayList<String> urls = savedInstanceState.getStringArrayList(EXTRA_URL_LIST);
      if (null != urls) {
        mSignUrlList.clear();
        mSignUrlList.addAll(urls);
      }
    }
    // With a receipt response present, setImgByList rebuilds the grid from the server lists alone;
    // without one it keeps the restored list and adds the sentinel only if it is missing.
    setImgByList();
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    if (null == outState) {
      outState = new Bundle();
    }
    outState.putSerializable(QUERY_SIGN_RECEIPTRSP, querySignReceiptRsp);
    outState.putString(EXTRA_ORDER_ID, orderID);
    outState.putBoolean(EXTRA_IS_UPLOAD, isUpload);
    outState.putSerializable(EXTRA_IMG_LIST, mSignUploadImageNameList);
    outState.putInt(EXTRA_ID, extraId);
    outState.putStringArrayList(EXTRA_URL_LIST, mSignUrlList);
    super.onSaveInstanceState(outState);
  }

  /**
   * Fills the grid from imgs300 and takes the large URL from imgs at the same index, so imgs needs
   * at least as many entries as imgs300. The sentinel is appended only while the grid holds fewer
   * than 16 entries and cargo mode is off, so 16 server images leave no add cell.
   */
  private void setImgByList() {
    if (null != querySignReceiptRsp) {
      mSignUrlList.clear();
      mSignBigUrlList.clear();
      if (null != querySignReceiptRsp.imgs300) {
        if (querySignReceiptRsp.imgs300.size() > 0) {
          for (int i = 0; i < querySignReceiptRsp.imgs300.size(); i++) {
            mSignUrlList.add(querySignReceiptRsp.imgs300.get(i));
            mSignBigUrlList.add(querySignReceiptRsp.imgs.get(i));
          }
        }
        if (mSignUrlList.size() < 16 && !mIsCargo) {
          mSignUrlList.add(URL_ADD_IMAGE);
        }
        uploadSignAdapter.notifyDataSetChanged();
      }
    } else {
      // The contains check keeps repeated calls from adding a second sentinel.
      if (mSignUrlList.size() < 16 && !mIsCargo && !mSignUrlList.contains(URL_ADD_IMAGE)) {
        mSignUrlList.add(URL_ADD_IMAGE);
      }
      uploadSignAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_submit:
        // With no uploaded names the button does nothing.
        if (null != mSignUploadImageNameList && mSignUploadImageNameList.size() > 0) {
          CommonRequest.updateSignReceiptImage(mContext, orderID, mSignUploadImageNameList,
              new JsonHttpResponseHandler<BaseResponse>(mContext, true) {

                @Override
                protected void onSuccess(String json, BaseResponse bean) {
                  // When isResultOK rejects the response, the screen stays open and the stored
                  // names are kept.
                  if (isResultOK(bean)) {
                    Toast.makeText(mContext, R.string.upload_sign_img_success, Toast.LENGTH_SHORT)
                        .show();
                    setResult(RESULT_OK);
                    finish();
                  }
                }

              });
        }
        break;
      default:
        break;
    }
  }

  @Override
  protected void onGetPicture(String filePath) {
    // The upload starts before the grid changes; its outcome arrives later in onEventMainThread.
    uploadImgModel.uploadImage(filePath, extraId);
    if (!TextUtils.isEmpty(filePath)) {
      // The sentinel is removed first so an appended path lands in its place, then it is re-added
      // below the limit; example: [h1,h2,add] with an append becomes [h1,h2,f1,add].
      if (mSignUrlList.get(mSignUrlList.size() - 1).equals(URL_ADD_IMAGE)) {
        mSignUrlList.remove(mSignUrlList.size() - 1);
      }
      if (mUserClickItemPicPosition == -1) {
        mSignUrlList.add(filePath);
      } else {
        mSignUrlList.set(mUserClickItemPicPosition, filePath);
      }
      // With 15 pictures plus the sentinel, an append yields 16 pictures and no add cell.
      if (mSignUrlList.size() < 16) {
        mSignUrlList.add(URL_ADD_IMAGE);
      }
      uploadSignAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Opens upload mode with no server images, so the grid starts with the add cell alone; the
   * caller gets the result under reqCode.
   */
  public static void startActivityForUploadImgForResult(Activity context, String orderID,
      int reqCode) {
    Intent intent = new Intent(context, UploadSignImgActivity.class);
    intent.putExtra(EXTRA_ORDER_ID, orderID);
    intent.putExtra(EXTRA_IS_UPLOAD, true);
    context.startActivityForResult(intent, reqCode);
  }

  public static void startActivityForUploadImgForResult(Fragment context, String orderID,
      int reqCode) {
    Intent intent = new Intent(context.getActivity(), UploadSignImgActivity.class);
    intent.putExtra(EXTRA_ORDER_ID, orderID);
    intent.putExtra(EXTRA_IS_UPLOAD, true);
    context.startActivityForResult(intent, reqCode);
  }

  /**
   * Passes the receipt response so its images lead the grid, and asks for a result under reqCode.
   */
  public static void startActivityForShowImg(Fragment context, String orderID,
      QuerySignReceiptRsp querySignReceiptRsp, int reqCode) {
    Intent intent = new Intent(context.getActivity(), UploadSignImgActivity.class);
    intent.putExtra(QUERY_SIGN_RECEIPTRSP, querySignReceiptRsp);
    intent.putExtra(EXTRA_ORDER_ID, orderID);
    intent.putExtra(EXTRA_IS_UPLOAD, true);
    context.startActivityForResult(intent, reqCode);
  }

  /**
   * Starts without requesting a result; isCargo true hides the add cell, leaving only the server
   * images.
   */
  public static void startActivityForShowImg(Activity context, String orderID,
      QuerySignReceiptRsp querySignReceiptRsp, boolean isCargo) {
    Intent intent = new Intent(context, UploadSignImgActivity.class);
    intent.putExtra(QUERY_SIGN_RECEIPTRSP, querySignReceiptRsp);
    intent.putExtra(IS_CARGO, isCargo);
    intent.putExtra(EXTRA_ORDER_ID, orderID);
    intent.putExtra(EXTRA_IS_UPLOAD, true);
    context.startActivity(intent);
  }

  /**
   * Handles each upload outcome on the main thread, storing the returned name on success or
   * pulling the failed picture out of the grid, and resets extraId after every event.
   */
  public void onEventMainThread(UploadImageModel.ImageUploadSuccessEvent event) {
    synchronized (mSignUploadImageNameList) {
      ImageUploadRsp.Data result = event.imageData;
      // grid positions of newly picked images come after the server images
      int serverImgCount = (null != querySignReceiptRsp && null != querySignReceiptRsp.imgs300)
          ? querySignReceiptRsp.imgs300.size() : 0;
      if (result != null) {
        findViewById(R.id.layout_bottom_submit).setVisibility(View.VISIBLE);
        if (mUserClickItemPicPosition == -1) {
          mSignUploadImageNameList.add(result.imgName);
        } else {
          // The name slot is the grid position minus the server count; e.g. 3 server images and
          // replaced cell 3 give name slot 0.
          mSignUploadImageNameList.set(mUserClickItemPicPosition - serverImgCount, result.imgName);
        }
        if (null != uploadSignAdapter) {
          uploadSignAdapter.notifyDataSetChanged();
        }
      } else {
        LogUtil.i("******************** upload image back error");
        // an added picture that failed to upload (the first one without a name) leaves the grid again,
        // so the grid stays in step with the name list; a pick that gave no picture never reached the grid
        int failedPos = serverImgCount + mSignUploadImageNameList.size();
        // Example: 3 server images, one stored name and grid [h1,h2,h3,f1,f2,add] give failedPos
        // 4, which removes f2; after a failed replacement, when every picked picture already has a
        // name, failedPos lands on the sentinel and the grid is left as it is.
        if (failedPos < mSignUrlList.size() && !URL_ADD_IMAGE.equals(mSignUrlList.get(failedPos))) {
          mSignUrlList.remove(failedPos);
          if (!mSignUrlList.contains(URL_ADD_IMAGE)) {
            mSignUrlList.add(URL_ADD_IMAGE);
          }
          uploadSignAdapter.notifyDataSetChanged();
        }
      }
    }
    extraId = -1;

  }


  /** 新版入口：上传签收单，同 {@link #startActivityForUploadImgForResult(Fragment, String, int)} */
  public static void startForUpload(Fragment fragment, String orderId, int reqCode) {
    startActivityForUploadImgForResult(fragment, orderId, reqCode);
  }

  /** 新版入口：查看已上传的签收单图片（司机端） */
  public static void viewSignImages(Activity activity, QuerySignReceiptRsp querySignReceiptRsp) {
    // Takes the order ID from the response itself, or null when the response is null; cargo mode
    // is off, so the add cell is shown.
    startActivityForShowImg(activity, querySignReceiptRsp != null ? querySignReceiptRsp.orderId : null,
        querySignReceiptRsp, false);
  }
}
