/*
 * Runs the checkout for buying one copy of a book on sale. It loads the sale and the user's
 * default address from the API, lets the user add or pick an address and choose a payment method,
 * then creates an order and passes it to WeChat, to Alipay, or settles it at once for balance
 * payment. mPayType, fixed at click time, decides both the payment path in toPay(String) and the
 * message built in paySuccess. The isPay flag blocks repeat submissions, and whenever the screen
 * resumes with it still set, the cached order id is checked through PayCheck. Success opens
 * PaySuccessActivity; failure shows a dialog and clears the flag.
 */
package com.velbefen.product.newk.ui.book;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.BaseConstant;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.dialog.AdlAlertDialogHelper;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.utils.ACacheUtils;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.LogUtil;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.common.Constant;
import com.velbefen.product.newk.common.pay.PayCheck;
import com.velbefen.product.newk.common.pay.PayResult;
import com.velbefen.product.newk.common.pay.PaySuccessActivity;
import com.velbefen.product.newk.model.Address;
import com.velbefen.product.newk.model.BookSale;
import com.velbefen.product.newk.service.ApiService;
import com.velbefen.product.newk.ui.address.AddressActivity;
import com.velbefen.product.newk.ui.address.AddressEditActivity;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

public class BookBuyActivity extends AppBaseActivity {
    public static BookBuyActivity instance;
    /**
     * Tags the Message posted from the Alipay worker thread so that aliPayHandler can recognise
     * the result.
     */
    private static final int SDK_PAY_FLAG = 1;
    private ApiService apiService;
    private ImageView ivBack;
    private ImageView ivBookImg;
    private RadioGroup rgPayType;
    private CardView cvAddress;
    private AdlTextView atvBookName;
    private AdlTextView atvBookAuthor;
    private AdlTextView atvBookBuyCount;
    private AdlTextView atvBookPrice;
    private AdlTextView atvBookRemark;
    private AdlTextView atvActivityEntryFee;
    private AdlTextView atvActivityEntryFeeDesc;
    private AdlTextView atvSurePay;

    /**
     * Forced back to 0 on every pay click when payTotalFee is 0, whatever radio button is checked.
     */
    private int mPayType = 0;        //支付类型：1(微信)、2(支付宝)、0(余额)
    /**
     * Set when a pay click is accepted and cleared only in paySuccess and payFail; while it is
     * true, further clicks are ignored and onResume calls checkPayResult.
     */
    private boolean isPay = false;
    /**
     * Copied from the sale price in resetPayAmount, so it stays 0 until the sale detail has
     * loaded.
     */
    private float payTotalFee = 0f;

    /**
     * Taken from the launch extras; it keeps its default 0 if the key is absent, and it is sent as
     * onSaleId.
     */
    private long saleId;
    /**
     * Null until the detail request succeeds; the pay button does nothing while it is null.
     */
    private BookSale bookSale = null;
    /**
     * Filled by the default-address response or by the add/select screens through
     * onActivityResult.
     */
    private Address address = null;
    private Handler handler = null;

    public static BookBuyActivity getInstance() {
        return instance;
    }

    /**
     * Extra key shared by startActivity, which writes it, and initParms, which reads it.
     */
    private static String SALE_ID = "saleId";

    public static void startActivity(Context baseActivity, long saleId) {
        Intent intent = new Intent(baseActivity, BookBuyActivity.class);
        intent.putExtra(SALE_ID, saleId);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        // Without the key, saleId stays 0 and the detail request is sent with that value.
        if (parms != null && parms.containsKey(SALE_ID)) {
            saleId = parms.getLong(SALE_ID);
        }
        apiService = AppTools.getRetrofit().create(ApiService.class);

        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_book_buy;
    }

    @Override
    public void initView(View view) {
        handler = new Handler();
        // instance is static, set again on every creation and cleared when that instance is
        // destroyed. PaySuccessActivity finishes it through getInstance().
        instance = this;
        // Views must be bound before initData and initViewEvent, because the response callbacks
        // and the listeners write to these fields.
        initView();
        initData();
        initViewEvent();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBookImg = findViewById(R.id.iv_book_img);
        atvBookName = findViewById(R.id.atv_book_name);
        atvBookAuthor = findViewById(R.id.atv_book_author);
        atvBookBuyCount = findViewById(R.id.atv_book_buy_count);
        atvBookPrice = findViewById(R.id.atv_book_price);
        atvBookRemark = findViewById(R.id.atv_book_remark);

        cvAddress = findViewById(R.id.cv_address);
        atvSurePay = findViewById(R.id.atv_activity_entry_sure_pay);
        atvActivityEntryFee = findViewById(R.id.atv_activity_entry_fee);
        atvActivityEntryFeeDesc = findViewById(R.id.atv_activity_entry_fee_desc);
        rgPayType = findViewById(R.id.rg_pay_type);
    }

    private void initData() {
        // The two requests run independently and each callback fills only its own part of the
        // screen, so the order in which they arrive does not matter.
        getBookSaleInfo();
        getDefaultAddress();
    }

    private void initViewEvent() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        cvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no address, the add screen opens with a blank Address; otherwise the
                // selection list opens with the current id. Both return through onActivityResult
                // under their own request codes.
                if (address == null) {
                    AddressEditActivity.startActivity(BookBuyActivity.this, new Address(), Constant.REQUEST_ADD_ADDRESS_CODE);
                } else {
                    AddressActivity.startActivity(BookBuyActivity.this, address.getId(), Constant.REQUEST_SELECT_ADDRESS_CODE);
                }
            }
        });

        atvSurePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rejects a second tap while a payment is in progress, and any tap before the sale
                // detail has arrived.
                if (!BookBuyActivity.this.isPay && BookBuyActivity.this.bookSale != null) {
                    BookBuyActivity.this.isPay = true;

                    //获取支付方式
                    int rbPayTypeResId = BookBuyActivity.this.rgPayType.getCheckedRadioButtonId();
                    if (rbPayTypeResId == R.id.rb_pay_type_wechat) {
                        BookBuyActivity.this.mPayType = 1;
                    } else if (rbPayTypeResId == R.id.rb_pay_type_alipay) {
                        BookBuyActivity.this.mPayType = 2;
                    } else {
                        BookBuyActivity.this.mPayType = 0;
                    }

                    // A free sale takes the balance path, so toPay(String) goes straight to
                    // paySuccess without calling any payment SDK.
                    if (BookBuyActivity.this.payTotalFee == 0) {
                        BookBuyActivity.this.mPayType = 0;
                    }

                    //校验信息
                    if (checkAddress()) {
                        // Reached only when the address has a non-zero id; otherwise checkAddress
                        // shows a toast.
                        BookBuyActivity.this.toPay();
                    }
                }
            }
        });
    }

    //根据ID获取书籍销售信息
    private void getBookSaleInfo() {
        HashMap<String, Object> params = getDefaultParams();
        params.put("onSaleId", saleId);

        apiService.getBookSaleDetailById(params).enqueue(new AdlCallback<BaseCallModel<BookSale>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<BookSale>> response) {
                // A non-zero code leaves bookSale null, which keeps the pay button inert.
                if (response.body().code == 0) {
                    bookSale = response.body().data;

                    loadBookSale();
                }
            }
        });
    }

    //获取默认地址
    private void getDefaultAddress() {
        HashMap<String, Object> params = getDefaultParams();

        apiService.getDefaultAddress(params).enqueue(new AdlCallback<BaseCallModel<Address>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<Address>> response) {
                // On a non-zero code address stays null, so tapping the card opens the add screen.
                if (response.body().code == 0) {
                    address = response.body().data;

                    loadAddress();
                }
            }
        });
    }

    private void loadBookSale() {
        // Only the first file is loaded as the cover; with no files the image view is left
        // untouched.
        if (bookSale.getFiles() != null && bookSale.getFiles().size() > 0) {
            Glide.with(AppUtils.getContext())
                    .load(bookSale.getFiles().get(0))
                    .error(R.drawable.sx_default_book)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ivBookImg);
        }
        atvBookName.setText(bookSale.getName());
        atvBookAuthor.setText(bookSale.getAuthorName());
        // The quantity is fixed at one, matching num 1 in the order detail sent by toPay().
        atvBookBuyCount.setText("x1");
        atvBookPrice.setText("￥ " + bookSale.getPrice());
        atvBookRemark.setText("(含运费)");

        resetPayAmount();
    }

    //检查地址
    private boolean checkAddress() {
        boolean checkResult = true;
        // An id of 0 counts as an unsaved address, for example the blank Address given to the add
        // screen.
        if (address == null || address.getId() == 0) {
            checkResult = false;
            Toast.makeText(BookBuyActivity.this, "请填写收件地址，以便我们将书籍寄到您手中", Toast.LENGTH_LONG).show();
        }
        return checkResult;
    }

    /**
     * Creates the order with the address, pay type, book name and a one-item detail list. The
     * returned data string goes to toPay(String), while a non-zero code or a transport failure
     * goes to payFail, which clears isPay.
     */
    public void toPay() {
        showLoading("支付中...");
        HashMap<String, Object> params = getDefaultParams();
        params.put("addressId", address.getId());
        params.put("payType", mPayType);
        params.put("bookName", bookSale.getName());

        // detailList is a JSON array of {onSaleId, num}; this screen always sends exactly one
        // entry.
        JSONArray detailList = new JSONArray();
        JSONObject book = new JSONObject();
        book.put("onSaleId", bookSale.getId());
        book.put("num", 1);
        detailList.add(book);
        params.put("detailList", detailList);

        apiService.createBookBuyOrder(params).enqueue(new AdlCallback<BaseCallModel<String>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<String>> response) {
                if (response.body().code == 0) {
                    toPay(response.body().data);
                } else {
                    payFail(response.body().message);
                }
            }

            @Override
            public void onFail(int code, String message) {
                payFail(message);
            }
        });
    }

    /**
     * For WeChat and Alipay the data string is parsed as a JSON object; for balance it is not read
     * and success follows at once.
     */
    private void toPay(String payOrderDetail) {
        if (mPayType == 1) {
            JSONObject jsonObject = JSONObject.parseObject(payOrderDetail);

            this.toWeChatPay(jsonObject);
        } else if (mPayType == 2) {
            JSONObject jsonObject = JSONObject.parseObject(payOrderDetail);
            // The order id and pay type are cached before the SDK starts, so they are in place for
            // any later result check.
            ACacheUtils.setParam(BaseConstant.CACHE_PAY_ORDER_ID, jsonObject.getString("id"));
            ACacheUtils.setParam(BaseConstant.PAY_TYPE, BaseConstant.PAY_TYPE_AL_PAY);
            // signString is passed unchanged as the Alipay order info.
            this.toAliPay(jsonObject.getString("signString"));
        } else {
            this.paySuccess();
        }
    }

    /**
     * Copies the WeChat request fields from the server JSON keys and caches the order id and type
     * before sendReq. This method gets no payment result; it is checked later by checkPayResult
     * when onResume finds isPay set. If sendReq returns false, payFail runs; exceptions, for
     * example from missing fields, are only logged.
     */
    private void toWeChatPay(JSONObject jsonObject) {
        try {
            boolean isPaySupported = AppUtils.wxApi.isWXAppInstalled();
            if (!isPaySupported) {
                this.payFail("未安装微信客户端，请先下载安装");
            } else {
                PayReq req = new PayReq();
                req.appId = jsonObject.getString("appid");
                req.partnerId = jsonObject.getString("partnerid");
                req.prepayId = jsonObject.getString("prepayid");
                req.nonceStr = jsonObject.getString("noncestr");
                req.timeStamp = jsonObject.getString("timestamp");
                req.packageValue = jsonObject.getString("package");
                req.sign = jsonObject.getString("sign");

                //用户核对支付结果
                ACacheUtils.setParam(BaseConstant.CACHE_PAY_ORDER_ID, jsonObject.getString("id"));
                //支付类型
                ACacheUtils.setParam(BaseConstant.PAY_TYPE, BaseConstant.PAY_TYPE_WX_PAY);

                if (!AppUtils.wxApi.sendReq(req)) {
                    this.payFail("支付失败");
                }
            }
        } catch (Exception ex) {
            LogUtil.e(this.TAG, "toWeChatPay: ", ex);
        }
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread and posts its result map
     * to aliPayHandler.
     */
    private void toAliPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(BookBuyActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                aliPayHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created on the main thread during field initialisation, so handleMessage runs there and may
     * touch views and call paySuccess or payFail; any what other than SDK_PAY_FLAG is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler aliPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if ("9000".equals(resultStatus)) {
                        BookBuyActivity.this.paySuccess();
                    } else {
                        BookBuyActivity.this.payFail("支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * A blank cached order id calls payFail(""), which only resets isPay because a blank message
     * shows no dialog. Otherwise PayCheck verifies the order with the WeChat pay type string, and
     * its callbacks route to paySuccess or payFail.
     */
    private void checkPayResult() {
        String orderId = ACacheUtils.getParam(BaseConstant.CACHE_PAY_ORDER_ID, "").toString();
        if (StringUtils.isNotBlank(orderId)) {
            String payType = String.valueOf(BaseConstant.PAY_TYPE_WX_PAY);
            PayCheck.getInstance().checkPayResult(orderId, payType, new PayCheck.PayCheckResultListener() {
                @Override
                public void checkPaySuccess() {
                    BookBuyActivity.this.paySuccess();
                }

                @Override
                public void checkPayFail(String message) {
                    BookBuyActivity.this.payFail(message);
                }
            });
        } else {
            BookBuyActivity.this.payFail("");
        }
    }

    public void paySuccess() {
        // Clears the cached pay info first so the next onResume finds nothing to check; the
        // message built below goes only to the log.
        PayCheck.clearPayInfo();
        String msg = "";
        if (mPayType == 1) {
            msg = "微信成功支付：" + StringUtils.getMoneyDisplay(bookSale.getPrice()) + " 元";
        } else if (mPayType == 2) {
            msg = "支付宝成功支付：" + StringUtils.getMoneyDisplay(bookSale.getPrice()) + " 元";
        } else {
            msg = "余额成功支付：" + StringUtils.getMoneyDisplay(bookSale.getPrice()) + " 元";
        }

        LogUtil.i(TAG, "paySuccess: " + msg);

        // Cleared before leaving so a later onResume does not check the same order again.
        isPay = false;

        PaySuccessActivity.startActivity(BookBuyActivity.this, PaySuccessActivity.BIZ_TYPE_BUY_BOOk);

    }

    /**
     * Callers that pass a blank message, such as checkPayResult with no cached order, reset the
     * state without showing a dialog.
     */
    private void payFail(String msg) {
        PayCheck.clearPayInfo();
        if (StringUtils.isNotBlank(msg)) {
            AdlAlertDialogHelper.createMsgDialog(BookBuyActivity.this, msg, "OK", null);
        }

        isPay = false;
    }

    //加载地址信息
    private void loadAddress() {
        if (address != null) {
            // Hides the add prompt and shows the filled address block in its place.
            cvAddress.findViewById(R.id.atv_address_add).setVisibility(CardView.GONE);
            cvAddress.findViewById(R.id.rl_address_info).setVisibility(CardView.VISIBLE);

            ((AdlTextView) cvAddress.findViewById(R.id.atv_address_name)).setText(address.getName());
            ((AdlTextView) cvAddress.findViewById(R.id.atv_address_phone)).setText(address.getPhone());
            // Parts are joined with single spaces; trim removes a stray leading or trailing space
            // when the first or last part is empty.
            String addressDetail = address.getProvince() + " " + address.getCity() + " " + address.getTown() + " " + address.getAddress();
            ((AdlTextView) cvAddress.findViewById(R.id.atv_address_detail)).setText(addressDetail.trim());
        }
    }

    private void resetPayAmount() {
        // The float is shown through string concatenation, e.g. a price of 25 appears as "￥ 25.0".
        payTotalFee = bookSale.getPrice();
        atvActivityEntryFee.setText("￥ " + this.payTotalFee);
        atvActivityEntryFeeDesc.setText("(含：运费)");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both request codes are handled the same way; a result without RESPONSE_DATA, such as a
        // cancelled screen, keeps the current address.
        if (Constant.REQUEST_ADD_ADDRESS_CODE == requestCode
                || Constant.REQUEST_SELECT_ADDRESS_CODE == requestCode) {
            if (data != null && data.hasExtra(Constant.RESPONSE_DATA)) {
                address = (Address) data.getSerializableExtra(Constant.RESPONSE_DATA);
                loadAddress();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking started here is paired with onPageEnd and onPause in onPause.
        MobclickAgent.onPageStart(BookBuyActivity.class.getSimpleName());
        MobclickAgent.onResume(this);

        // Still set on resume means a payment was started and not yet settled, so the cached order
        // is checked with the server.
        if (this.isPay) {
            checkPayResult();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(BookBuyActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points at this object, so a newer instance is not wiped.
        if (instance == this) {
            instance = null;
        }
    }
}
