/*
 * Lets the user type a code into four input boxes and, once all four are filled, opens
 * FaceToFaceCreateTeamResultActivity with them. initView(View) binds the boxes, focuses the first,
 * opens the keyboard and then wires the listeners. One shared text-change listener moves focus
 * forward when a box gets text and back when it is cleared, using inputIndex. The confirm button
 * runs checkInputPwd, which rebuilds inputPwd from the trimmed box texts and blocks the next
 * screen while any is blank. onResume and onPause report the page to Umeng analytics.
 */
package com.velbefen.product.newk.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.ui.widgets.ClearEditText;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.KeyBoardUtils;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.im.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 面对面创建群
 *
 */
public class FaceToFaceCreateTeamActivity extends AppBaseActivity {

    private ImageView ivBack;

    /**
     * 密码输入框01
     */
    private ClearEditText cetPwd01;

    /**
     * 密码输入框02
     */
    private ClearEditText cetPwd02;

    /**
     * 密码输入框03
     */
    private ClearEditText cetPwd03;

    /**
     * 密码输入框04
     */
    private ClearEditText cetPwd04;

    /**
     * 确认创建按钮
     */
    private AdlTextView atvSureCreate;

    // 其他
    private Handler handler = null;
    /**
     * Index into inputList of the box that should hold focus; the text listener keeps it within
     * 0..3.
     */
    private int inputIndex = 0;
    /**
     * Order matters: positions 0..3 map to boxes 01..04, and both the focus movement and the order
     * of the entries passed on depend on it.
     */
    private List<ClearEditText> inputList = new ArrayList<>();
    /**
     * 密码输入框数据集合
     **/
    private ArrayList<String> inputPwd = new ArrayList<>();

    public static void startActivity(Context baseActivity) {
        Intent intent = new Intent(baseActivity, FaceToFaceCreateTeamActivity.class);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this,true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_face_to_face_create_team;
    }

    @Override
    public void initView(View view) {

        handler = new Handler();

        // Views must be bound before initViewEvent attaches listeners to them.
        initView();

        initData();

        initViewEvent();

    }

    private void initView() {

        ivBack = (ImageView) findViewById(R.id.iv_back);

        cetPwd01 = (ClearEditText) findViewById(R.id.cet_pwd_01);
        cetPwd02 = (ClearEditText) findViewById(R.id.cet_pwd_02);
        cetPwd03 = (ClearEditText) findViewById(R.id.cet_pwd_03);
        cetPwd04 = (ClearEditText) findViewById(R.id.cet_pwd_04);

        atvSureCreate = (AdlTextView) findViewById(R.id.atv_sure_create);

        inputList.add(cetPwd01);
        inputList.add(cetPwd02);
        inputList.add(cetPwd03);
        inputList.add(cetPwd04);

        // Focus starts on box 01 because inputIndex is 0 at creation.
        inputList.get(inputIndex).requestFocus();

        KeyBoardUtils.openKeyBord(inputList.get(inputIndex), this);

    }

    private void initViewEvent() {

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ClearEditText.OnTextChangeListener onTextChangeListener = new ClearEditText.OnTextChangeListener() {
            @Override
            public void change(String textValue) {
                // Acts only when the reported text equals the text of the box at inputIndex, so an
                // event whose text differs from that box is ignored. Non-blank text advances one
                // box and blank text steps back one.
                if (inputList.get(inputIndex).getText().toString().equals(textValue)) {
                    if (StringUtils.isNotBlank(textValue)) {
                        inputIndex++;
                    } else {
                        inputIndex--;
                    }
                    // Keeps focus on the four boxes: filling box 04 gives 4, which becomes 3 so
                    // focus stays there; clearing box 01 gives -1, which becomes 0.
                    if (inputIndex > 3) {
                        inputIndex = 3;
                    } else if (inputIndex < 0) {
                        inputIndex = 0;
                    }
                    inputList.get(inputIndex).requestFocus();
                    KeyBoardUtils.openKeyBord(inputList.get(inputIndex), FaceToFaceCreateTeamActivity.this);
                }

            }
        };

        cetPwd01.setOnTextChangeListener(onTextChangeListener);
        cetPwd02.setOnTextChangeListener(onTextChangeListener);
        cetPwd03.setOnTextChangeListener(onTextChangeListener);
        cetPwd04.setOnTextChangeListener(onTextChangeListener);

        atvSureCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInputPwd()) {
                    KeyBoardUtils.closeKeyBord((EditText) getRootView().findFocus(), FaceToFaceCreateTeamActivity.this);
                    // inputPwd holds the four trimmed entries in box order, just refilled by
                    // checkInputPwd.
                    FaceToFaceCreateTeamResultActivity.startActivity(FaceToFaceCreateTeamActivity.this, inputPwd);
                }
            }
        });

    }

    private void initData() {


    }

    /**
     * 检查密码是否输入完整
     *
     * @return
     */
    private boolean checkInputPwd() {

        boolean checkResult = true;

        // Cleared first so repeated taps do not pile up entries; after this method the list holds
        // exactly four strings, even when the check fails.
        inputPwd.clear();

        String pwd01 = cetPwd01.getText().toString().trim();
        String pwd02 = cetPwd02.getText().toString().trim();
        String pwd03 = cetPwd03.getText().toString().trim();
        String pwd04 = cetPwd04.getText().toString().trim();

        inputPwd.add(pwd01);
        inputPwd.add(pwd02);
        inputPwd.add(pwd03);
        inputPwd.add(pwd04);

        // Any box that is blank after trimming fails the check, so spaces alone do not count as
        // input.
        if (
                StringUtils.isBlank(pwd01) ||
                        StringUtils.isBlank(pwd02) ||
                        StringUtils.isBlank(pwd03) ||
                        StringUtils.isBlank(pwd04)
                ) {
            checkResult = false;
            Toast.makeText(this, "密码位数不够", Toast.LENGTH_LONG).show();
        }

        return checkResult;
    }

    //------------------------------统计----------------------------------//

    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart(FaceToFaceCreateTeamActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd(FaceToFaceCreateTeamActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

}
