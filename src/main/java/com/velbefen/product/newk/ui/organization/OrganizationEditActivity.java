/*
 * Lets the user create or edit their own organization (channel) record. initData fills the form
 * from the locally stored organization when its id is positive, and otherwise from the
 * current-location constants. Address edits start asynchronous POI lookups that keep
 * orgLatitude/orgLongitude current, and picking a photo replaces headerImgUrl and redraws the
 * round header. Saving runs checkData, then calls updateMyOrg or addMyOrg. On server code 0 it
 * writes the result through OrgDataUtil and finishes. initParms must create apiService and
 * initView must set handler and instance before any of these run.
 */
package com.velbefen.product.newk.ui.organization;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.BaseConstant;
import com.velbefen.product.newk.base.common.glide.GlideCircleTransform;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.ui.widgets.ClearEditText;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.common.SelectPhotoUtil;
import com.velbefen.product.newk.common.sqlite.util.OrgDataUtil;
import com.velbefen.product.newk.model.Organization;
import com.velbefen.product.newk.service.ApiService;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class OrganizationEditActivity extends AppBaseActivity {
    /**
     * Points at the most recently created screen and is used as the Context for photo picking,
     * toasts, POI search and network callbacks; onDestroy clears it only if it still refers to
     * that same screen.
     */
    public static OrganizationEditActivity instance = null;

    public static OrganizationEditActivity getInstance() {
        return instance;
    }

    /**
     * No extras are passed; the screen chooses create or edit mode on its own from the stored
     * organization.
     */
    public static void startActivity(Context baseActivity) {
        Intent intent = new Intent(baseActivity, OrganizationEditActivity.class);
        baseActivity.startActivity(intent);
    }

    private ImageView ivBack;
    private AdlTextView atvTitle, atvSaveOrg, atvOrgHeader;
    private ImageView ivOrgHeader;
    private ClearEditText cetOrgName, cetOrgTitle, cetOrgNote, cetOrgAddress;

    private Handler handler = null;
    private ApiService apiService;
    /**
     * 0,0 means no known location; initData, the address listener and POI results are the only
     * writers.
     */
    private double orgLatitude = 0d,orgLongitude = 0d;
    /**
     * Holds either the stored remote URL or the first local path returned by the photo picker; a
     * blank value fails checkData.
     */
    private String headerImgUrl = "";
    /**
     * Null or an id of 0 or less selects create mode, checked the same way in initData and
     * saveOrgData.
     */
    private Organization myOrg = null;

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this, true);
        // Built here, before initView, so the service already exists when the save button is first
        // clicked.
        apiService = AppTools.getRetrofit().create(ApiService.class);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_organization_edit;
    }

    @Override
    public void initView(View view) {
        // The Handler must exist before initData, because showOrgHeader posts to it; views are
        // looked up before initData fills them, and listeners are attached last.
        handler = new Handler();
        instance = this;
        initView();
        initData();
        initViewEvent();
    }

    private void initView() {
        ivBack=(ImageView)findViewById(R.id.iv_back);
        atvTitle=(AdlTextView)findViewById(R.id.atv_title);
        atvSaveOrg=(AdlTextView)findViewById(R.id.atv_save_my_org);
        ivOrgHeader=(ImageView)findViewById(R.id.iv_org_header);
        atvOrgHeader=(AdlTextView)findViewById(R.id.atv_select_header_tips);
        cetOrgName=(ClearEditText)findViewById(R.id.cet_org_name);
        cetOrgTitle=(ClearEditText)findViewById(R.id.cet_org_title);
        cetOrgNote=(ClearEditText)findViewById(R.id.cet_org_note);
        cetOrgAddress=(ClearEditText)findViewById(R.id.cet_org_address);
    }

    private void initData() {
       myOrg = OrgDataUtil.getMyOrg();
        // Edit mode needs a stored organization with a positive id. For example, id 5 fills every
        // field and keeps the stored coordinates, while id 0 falls through to create mode.
        if(myOrg != null && myOrg.getId() > 0){
            atvTitle.setText("编辑频道");
            atvSaveOrg.setText("保存");
            atvOrgHeader.setText("点击更换头像");
            headerImgUrl = myOrg.getHeaderImgUrl();
            showOrgHeader();
            cetOrgName.setText(myOrg.getName());
            cetOrgTitle.setText(myOrg.getTitle());
            cetOrgNote.setText(myOrg.getNote());
            cetOrgAddress.setText(myOrg.getAddress());
            // The stored coordinates stay the starting values until a search result replaces them.
            orgLatitude = myOrg.getLatitude();
            orgLongitude = myOrg.getLongitude();
        }else{
            // Create mode starts from the app-wide current location and address, so an untouched
            // address is sent with those coordinates.
            orgLatitude = BaseConstant.CURRENT_LATITUDE;
            orgLongitude = BaseConstant.CURRENT_LONGITUDE;
            cetOrgAddress.setText(BaseConstant.CURRENT_ADDRESS);
        }
        // Attached after the starting text is set, in both modes. Every non-blank change starts an
        // asynchronous POI lookup that overwrites the coordinates when it returns. Blank text
        // resets them to 0,0.
        cetOrgAddress.setOnTextChangeListener(new ClearEditText.OnTextChangeListener() {
            @Override
            public void change(String textValue) {
               if(StringUtils.isNotBlank(textValue)){
                   searchAddress(textValue);
               }else{
                   orgLatitude = 0;orgLongitude = 0;
               }
            }
        });
    }

    private void showOrgHeader(){
        // The load is posted to the main-thread Handler, so it runs on the UI thread whichever
        // thread calls this. A load failure shows the default organization header, cropped round
        // like a real one.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Glide.with(AppUtils.getContext()).load(headerImgUrl).transform(new GlideCircleTransform(AppUtils.getContext())).error(R.drawable.sx_default_organization_header).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivOrgHeader);
            }
        });
    }

    private void initViewEvent() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrganizationEditActivity.this.finish();
            }
        });
        ivOrgHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadOrgHeader();
            }
        });
        atvOrgHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadOrgHeader();
            }
        });
        atvSaveOrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveOrgData();
            }
        });
    }

    private void uploadOrgHeader() {
        // Only the first returned path is kept; an empty list leaves the previous header. Both
        // callbacks hide the loading indicator.
        SelectPhotoUtil.getInstance().selectPhoto(getInstance(), true, false, true, new SelectPhotoUtil.OnSelectPhotoListener() {
            @Override
            public void onFinish(List<String> pathList) {
                if (pathList.size() > 0) {
                    headerImgUrl = pathList.get(0);
                    showOrgHeader();
                }
                OrganizationEditActivity.this.hideLoading();
            }

            @Override
            public void onFail(int code, String message) {
                OrganizationEditActivity.this.hideLoading();
                if (StringUtils.isNotBlank(message)) {
                    Toast.makeText(OrganizationEditActivity.this, message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Checks run in a fixed order and only the first failure is shown. Example: header set and
     * name " a " trimmed to "a" gives length 1, so it fails the length check before title or note
     * are looked at. Address and coordinates are not checked, so 0,0 can be sent.
     */
    private boolean checkData() {
        boolean checkResult = true;
        String checkMsg = "";
        String orgName = cetOrgName.getText().toString().trim();
        String orgTitle = cetOrgTitle.getText().toString().trim();
        String orgNote = cetOrgNote.getText().toString().trim();
        if (StringUtils.isBlank(headerImgUrl)) {
            checkResult = false;
            checkMsg = "请上传频道头像";
        } else if (StringUtils.isBlank(orgName)) {
            checkResult = false;
            checkMsg = "请填写频道名称";
        }else if (orgName.length()<2) {
            checkResult = false;
            checkMsg = "频道名称为2-18个字";
        } else if (StringUtils.isBlank(orgTitle)) {
            checkResult = false;
            checkMsg = "请填写频道标题";
        } else if (StringUtils.isBlank(orgNote)) {
            checkResult = false;
            checkMsg = "请填写频道简介";
        }
        if(!checkResult){
            Toast.makeText(getInstance(),checkMsg,Toast.LENGTH_LONG).show();
        }
        return checkResult;
    }

    private void saveOrgData() {
        if (checkData()) {
            final String orgName = cetOrgName.getText().toString().trim();
            final String orgTitle = cetOrgTitle.getText().toString().trim();
            final String orgNote = cetOrgNote.getText().toString().trim();
            final String orgAddress = cetOrgAddress.getText().toString().trim();
            // Starts from AppTools' default request parameters and adds the form fields on top.
            HashMap<String, Object> params = AppTools.getDefaultParams();
            params.put("headerImgUrl", headerImgUrl);
            params.put("name", orgName);
            params.put("title", orgTitle);
            params.put("note", orgNote);
            params.put("address", orgAddress);
            // The coordinates are copied at send time, so the local record stores what the server
            // received even if a POI result changes the fields while the request is pending.
            final double sentLatitude = orgLatitude;
            final double sentLongitude = orgLongitude;
            params.put("longitude", sentLongitude);
            params.put("latitude", sentLatitude);
            // Edit sends the stored id and type, and on success updates the local object field by
            // field. Create sends type 0 and stores the Organization the server returns.
            if(myOrg != null && myOrg.getId()>0){
                params.put("id",myOrg.getId());
                params.put("type",myOrg.getType());
                apiService.updateMyOrg(params).enqueue(new AdlCallback<BaseCallModel<String>>(getInstance()) {
                    @Override
                    public void onSuc(Response<BaseCallModel<String>> response) {
                        // Code 0 is success; any other code shows the server's message through
                        // saveFail, and the screen stays open for another try.
                        if (response.body().code == 0) {
                            myOrg.setHeaderImgUrl(headerImgUrl);
                            myOrg.setName(orgName);
                            myOrg.setTitle(orgTitle);
                            myOrg.setNote(orgNote);
                            myOrg.setAddress(orgAddress);
                            myOrg.setLatitude(sentLatitude);
                            myOrg.setLongitude(sentLongitude);
                            // The local copy is written only after the server accepts the change,
                            // so a failed save leaves it unchanged.
                            OrgDataUtil.saveOrUpdateMyOrg(myOrg);
                            OrganizationEditActivity.this.finish();
                        } else {
                            saveFail(response.body().message);
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        saveFail(message);
                    }
                });
            }else {
                params.put("type", 0);
                apiService.addMyOrg(params).enqueue(new AdlCallback<BaseCallModel<Organization>>(getInstance()) {
                    @Override
                    public void onSuc(Response<BaseCallModel<Organization>> response) {
                        if (response.body().code == 0) {
                            OrgDataUtil.saveOrUpdateMyOrg(response.body().data);
                            OrganizationEditActivity.this.finish();
                        } else {
                            saveFail(response.body().message);
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        saveFail(message);
                    }
                });
            }
        }
    }

    /**
     * Blank messages from the server or the callback show nothing.
     */
    private void saveFail(String failMsg) {
        if (StringUtils.isNotBlank(failMsg)) {
            Toast.makeText(OrganizationEditActivity.this, failMsg, Toast.LENGTH_LONG).show();
        }
    }

    private void searchAddress(String inputAddress) {
        // Asks for the first page with one result and empty city and type strings, so only the top
        // match is used. searchPOIAsyn returns at once and the listener runs later. No hits leaves
        // the coordinates as they were.
        PoiSearch.Query query = new PoiSearch.Query(inputAddress, "", "");
        query.setPageNum(0);
        query.setPageSize(1);
        PoiSearch poiSearch = new PoiSearch(getInstance(), query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                if (poiResult != null && poiResult.getPois() != null && poiResult.getPois().size() > 0) {
                    LatLonPoint point = poiResult.getPois().get(0).getLatLonPoint();
                    orgLatitude = point.getLatitude();
                    orgLongitude = point.getLongitude();
                }
            }
            @Override
            public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {
            }
        });
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking opened here is closed in onPause under the same page name.
        MobclickAgent.onPageStart(OrganizationEditActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(OrganizationEditActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // The check keeps a newer screen's instance in place when an older one is destroyed after
        // it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
