package com.velbefen.product.newk.base;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.velbefen.product.newk.AppTestBase;
import com.velbefen.product.newk.base.common.sqlite.util.ConfigDataUtil;
import com.velbefen.product.newk.base.utils.ACacheUtils;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.DateUtil;
import com.velbefen.product.newk.base.utils.MD5;
import com.velbefen.product.newk.base.utils.QRCode.QRCodeUtil;
import com.velbefen.product.newk.im.base.util.IMCacheUtils;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;

public class Base1ScratchTest extends AppTestBase {
    @Test
    public void basics() throws Exception {
        assertEquals("2.0.2", AppUtils.getVersionName());
        assertEquals(8, AppUtils.getVersionCode());
        ACacheUtils.setToken("tok");
        ACacheUtils.setUserId(42L);
        assertEquals("tok", ACacheUtils.getToken());
        assertEquals(42L, ACacheUtils.getUserId());
        IMCacheUtils.setOnlineStateSubsTime(123L);
        assertEquals(123L, IMCacheUtils.getOnlineStateSubsTime());
        IMCacheUtils.setEarPhoneModeEnable(false);
        assertFalse(IMCacheUtils.isEarPhoneModeEnable());
        ACacheUtils.putDataList("l", Arrays.asList(1L, 2L));
        assertEquals(Arrays.asList(1L, 2L), ACacheUtils.getLongList("l"));
        HashMap<String, Object> p = AppTools.getDefaultParams();
        assertEquals("tok", p.get("token"));
        ConfigDataUtil.saveItem("k", "true");
        assertTrue(ConfigDataUtil.getBooleanValue("k"));
        ConfigDataUtil.saveItem("k", "false");
        assertFalse(ConfigDataUtil.getBooleanValue("k"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getStringMD5("abc"));
        Bitmap qr = QRCodeUtil.createQRCode("hello", 200, 200, Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        assertEquals(200, qr.getWidth());
        assertEquals(Color.BLACK, qr.getPixel(3, 3) | 0xFF000000);
        System.out.println("ZH " + DateUtil.getFormatDateZH("2019-03-05 14:30:00", true, true) + " url " + AppUtils.convertAbsUrl("/api/x") + " base " + BaseConstant.SERVER_UTL);
        ACacheUtils.clearToken();
    }
}
