/*
 * Tests the base layer's helpers directly, without screens. SDKLoaderManager must hold back its
 * next-screen callback until every loader has finished; ConfigDataUtil stores config per user;
 * ACacheUtils keeps plain and structured values and the login; MD5 hashes text, bytes and files;
 * JsonUtils writes objects and reads answer codes. ACacheUtils.setUserId picks the user that
 * ConfigDataUtil reads and writes, so the config test switches it to show that rows are kept
 * apart.
 */
package com.velbefen.product.newk.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.velbefen.product.newk.AppTestBase;
import com.velbefen.product.newk.base.common.loader.ExSDKLoader;
import com.velbefen.product.newk.base.common.loader.SDKLoaderManager;
import com.velbefen.product.newk.base.common.sqlite.util.ConfigDataUtil;
import com.velbefen.product.newk.base.utils.ACacheUtils;
import com.velbefen.product.newk.base.utils.JsonUtils;
import com.velbefen.product.newk.base.utils.MD5;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/** The rules under the base layer's jobs: the loader manager, the two settings stores, MD5 and the JSON helpers. */
public class RulesTest extends AppTestBase {

    @Test
    public void theLoaderManagerWaitsForItsSlowestLoaderEvenWhenItFails() throws Exception {
        // release holds the slow loader until the test lets it go; shown counts the calls of the
        // manager's callback.
        CountDownLatch release = new CountDownLatch(1);
        AtomicInteger shown = new AtomicInteger();
        SDKLoaderManager manager = new SDKLoaderManager(shown::incrementAndGet);
        ExSDKLoader quick = new ExSDKLoader() {
            @Override
            public boolean load() {
                return true;
            }
        };
        ExSDKLoader slow = new ExSDKLoader() {
            @Override
            public boolean load() {
                try {
                    release.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return false;
            }
        };
        // goNextUI is called on its own thread because it does not return until every loader is
        // done, and the test must stay free to release the slow one.
        manager.addLoader(quick).addLoader(slow).start();
        Thread next = new Thread(manager::goNextUI);
        next.start();
        waitFor(quick::isComplete);
        // Even after the quick loader is done, 700 ms have passed and the main looper has run, the
        // callback has not fired: the manager is still waiting on the slow loader.
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shown.get());

        // Released, the slow loader returns false yet still counts as finished; the callback then
        // runs exactly once, and goNextUI's thread ends within 2 seconds.
        release.countDown();
        waitFor(() -> shown.get() == 1);
        next.join(2000);
        assertFalse(next.isAlive());
    }

    @Test
    public void configValuesBelongToTheUserAndAreReplacedOrUpdatedAsAsked() {
        // Rows saved next belong to user 7001.
        ACacheUtils.setUserId(7001);
        ConfigDataUtil.saveStringItemList("rules.history", Arrays.asList("三体", "活着"));
        // Saving a list under a key that already has one replaces the whole list.
        ConfigDataUtil.saveStringItemList("rules.history", Collections.singletonList("围城"));
        ConfigDataUtil.saveItem("rules.size", "16");
        // saveItem on an existing key updates its value in place, leaving one row.
        ConfigDataUtil.saveItem("rules.size", "18");
        // Null elements are dropped: [5, null, 9] reads back as [5, 9].
        ConfigDataUtil.saveLongItemList("rules.ids", Arrays.asList(5L, null, 9L));
        Map<String, String> map = new LinkedHashMap<>();
        map.put("theme", "dark");
        // The entry with an empty value is dropped, so only theme is kept.
        map.put("blank", "");
        ConfigDataUtil.saveMapItem("rules.map", map);

        assertEquals(Collections.singletonList("围城"), ConfigDataUtil.getStringList("rules.history"));
        assertEquals("18", ConfigDataUtil.getItem("rules.size").getConfigValue());
        assertEquals(1, ConfigDataUtil.getItemList("rules.size").size());
        assertEquals(Arrays.asList(5L, 9L), ConfigDataUtil.getLongList("rules.ids"));
        assertEquals(Collections.singletonMap("theme", "dark"), ConfigDataUtil.getMapItem("rules.map"));
        // A key that was never saved reads as 0.
        assertEquals(0L, (long) ConfigDataUtil.getLongValue("rules.size.missing"));

        // Another user on the same phone sees none of it, and removing theirs leaves the first user's.
        ACacheUtils.setUserId(7002);
        // User 7002 sees none of 7001's rows, and deleting 7002's key leaves 7001's value of "18".
        ConfigDataUtil.saveItem("rules.size", "12");
        assertTrue(ConfigDataUtil.getStringList("rules.history").isEmpty());
        ConfigDataUtil.deleteByConfigKey("rules.size");
        assertNull(ConfigDataUtil.getItem("rules.size"));
        ACacheUtils.setUserId(7001);
        assertEquals("18", ConfigDataUtil.getItem("rules.size").getConfigValue());
    }

    @Test
    public void theCacheKeepsValuesUntilClearedAndFallsBackOnMissingOrBrokenOnes() {
        ACacheUtils.setToken("t-1");
        ACacheUtils.setUserId(42);
        ACacheUtils.setUserAccount("im42");
        ACacheUtils.setParam("rules.order", 17);
        // Setting null leaves the earlier 17 in place, which reads back as the string "17".
        ACacheUtils.setParam("rules.order", null);
        ACacheUtils.putDataList("rules.ids", Arrays.asList(3L, 4L));
        // "[3," is not valid JSON; getLongList returns an empty list for it instead of throwing.
        ACacheUtils.setParam("rules.broken", "[3,");
        HashMap<String, Object> profile = new HashMap<>();
        profile.put("name", "书友");
        // A map stored as an object reads back as a JSONObject.
        ACacheUtils.setParamObject("rules.profile", profile);

        assertEquals("17", ACacheUtils.getParam("rules.order", "none"));
        assertEquals("none", ACacheUtils.getParam("rules.missing", "none"));
        assertEquals(Arrays.asList(3L, 4L), ACacheUtils.getLongList("rules.ids"));
        assertTrue(ACacheUtils.getLongList("rules.broken").isEmpty());
        assertEquals("书友", ((JSONObject) ACacheUtils.getParamObject("rules.profile", new JSONObject())).getString("name"));
        assertEquals("t-1", ACacheUtils.getDefaultParams().get("token"));

        // Logging out forgets the login, not the IM account.
        ACacheUtils.clearToken();
        // clearToken empties the token and user id, and the default request params then carry the
        // empty token.
        assertEquals("", ACacheUtils.getToken());
        assertEquals(0, ACacheUtils.getUserId());
        assertEquals("im42", ACacheUtils.getUserAccount());
        assertEquals("", ACacheUtils.getDefaultParams().get("token"));
    }

    @Test
    public void md5OfTextBytesAndFilesAgree() throws Exception {
        // The digest is written as lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getStringMD5("abc"));
        // Text is hashed as its UTF-8 bytes.
        assertEquals(MD5.getMD5("纽扣".getBytes(StandardCharsets.UTF_8)), MD5.getStringMD5("纽扣"));
        // Blank text gives null, not a digest.
        assertNull(MD5.getStringMD5("  "));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "md5.txt");
        byte[] big = new byte[10000];
        Arrays.fill(big, (byte) 'a');
        Files.write(file.toPath(), big);
        // Hashing a file gives the same digest as hashing its bytes, and a missing file gives
        // null.
        assertEquals(MD5.getMD5(big), MD5.getStreamMD5(file.getPath()));
        assertNull(MD5.getStreamMD5(new File(file.getParent(), "none").getPath()));
    }

    /**
     * title is left null on purpose, to show that a null string is written as "".
     */
    public static class Note {
        public String title;
        public Date time;
    }

    @Test
    public void jsonHelpersWriteEmptyTextAndOneDateFormatAndReadTheAnswerCode() {
        Note note = new Note();
        note.time = new Date(0);
        // The Date is written as yyyy-MM-dd HH:mm:ss in local time; the pattern accepts any 19xx
        // year because epoch 0 falls in 1969 or 1970 depending on the time zone.
        String json = JsonUtils.toJSONString(note);
        assertTrue(json, json.contains("\"title\":\"\""));
        assertTrue(json, json.matches(".*\"time\":\"19\\d\\d-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\".*"));

        // Code 0 counts as success, and getMessage reads the message field.
        JSONObject ok = JsonUtils.toJSONObject("{\"code\":0,\"message\":\"成功\",\"data\":{\"id\":3}}");
        assertTrue(JsonUtils.isSuccess(ok));
        assertEquals("成功", JsonUtils.getMessage(ok));
        assertEquals(3, JsonUtils.toObject(ok.getJSONObject("data"), JSONObject.class).getIntValue("id"));
        JSONObject noCode = JsonUtils.toJSONObject("{\"message\":\"x\"}");
        // A missing code reads as -100; a null object is not a success and has an empty message.
        assertEquals(-100, JsonUtils.getCode(noCode));
        assertFalse(JsonUtils.isSuccess(null));
        assertEquals("", JsonUtils.getMessage(null));
        // toArray parses a JSON array into a list of the given element type.
        List<String> words = JsonUtils.toArray("[\"a\",\"b\"]", String.class);
        assertEquals(Arrays.asList("a", "b"), words);
    }
}
