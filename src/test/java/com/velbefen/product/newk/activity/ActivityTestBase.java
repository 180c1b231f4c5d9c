package com.velbefen.product.newk.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velbefen.product.newk.AppTestBase;
import com.velbefen.product.newk.R;
import com.velbefen.product.newk.backend.Store;
import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.common.sqlite.util.OrgDataUtil;
import com.velbefen.product.newk.ui.MainActivity;
import com.velbefen.product.newk.ui.activity.MyActivityListActivity;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.velbefen.product.newk.backend.Shop;
import com.velbefen.product.newk.base.utils.ACacheUtils;
import com.velbefen.product.newk.user.model.UserInfo;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import com.velbefen.product.newk.base.BaseConstant;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;


/** Column owners, members and activities for the tests of activities and their tasks. */
abstract class ActivityTestBase extends AppTestBase {
    static final String OWNER = "13700000001", MEMBER = "13700000002", OTHER = "13700000003";

    /** A phone is used by touch: only fields that take text keep the focus. */
    @Before
    public void touchMode() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    /** The device's place goes back to unknown, as at the app's start. */
    @After
    public void forgetLocation() {
        BaseConstant.CURRENT_LATITUDE = 0;
        BaseConstant.CURRENT_LONGITUDE = 0;
        BaseConstant.CURRENT_ADDRESS = "";
    }

    /** Signs the owner in and gives them a column. */
    static UserInfo owner() {
        UserInfo me = signIn(OWNER);
        Store.add("column", Store.of("userId", me.getId(), "name", "读书会", "type", 1, "level", 1, "visible", 1));
        return me;
    }

    /** The main screen as the login opens it. */
    static Activity openMain() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity.startActivity(app, true);
        return launch(MainActivity.class, shadowOf(app).getNextStartedActivity());
    }

    /** The main screen on its "my" tab. */
    static Activity openMyTab() {
        Activity main = openMain();
        click(main, R.id.atv_tab_my);
        return main;
    }

    /** The activity manager, opened from the "my" tab once the column is known. */
    static Activity openManager() {
        Activity main = openMyTab();
        waitFor(() -> OrgDataUtil.getMyOrg().getId() > 0);
        click(main, R.id.atv_activity_manager);
        return next(main);
    }

    /** The signed-in user's activities, opened from the "my" tab; waits for n rows. */
    static MyActivityListActivity openMyActivities(int n) {
        Activity main = openMyTab();
        click(main, R.id.atv_jon_activity);
        MyActivityListActivity list = (MyActivityListActivity) next(main);
        waitFor(() -> ((SuperRecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == n);
        return list;
    }

    /** Signs the member in with 100 yuan and a default address. */
    static UserInfo member(String phone) {
        UserInfo m = signIn(phone);
        Shop.credit(m.getId(), 100, 1, "充值", "充值");
        Store.add("address", Store.of("userId", m.getId(), "name", "张三", "phone", phone, "province", "北京市", "city", "北京市",
                "town", "东城区", "address", "王府井大街1号", "defaultAddress", 1));
        return m;
    }

    /** The signed-in member enters the activity online through the app's service, paying 35 from the balance. */
    static void enter(long activityId) {
        HashMap<String, Object> p = AppTools.getDefaultParams();
        p.put("activityId", activityId);
        p.put("payType", 0);
        p.put("bookGetType", 1);
        p.put("isBM", 1);
        p.put("isSelf", 1);
        p.put("isBook", 1);
        p.put("addressId", Store.first("address", a -> a.getLongValue("userId") == ACacheUtils.getUserId()).getLongValue("id"));
        call(api().createActivityEntryOrder(p));
    }

    /** Today plus n days, yyyy-MM-dd. */
    static String day(int n) {
        return StringUtils.addDate(StringUtils.getNowDate(), StringUtils.DATE_DAY, n);
    }

    /**
     * Saves an activity of the signed-in owner's column through the app's service: registration ends in
     * regEnd days, it runs from begin to end; fees self 10 (two rounds of 5, the first ending on day begin,
     * at least 5 words), book 5, study 20; an offline part (entry 3, tea 2) at the Wangfujing bookshop.
     */
    static long saveActivity(String name, int regEnd, int begin, int end) {
        HashMap<String, Object> p = AppTools.getDefaultParams();
        p.put("activityInfo", Store.of("name", name, "note", "每天读一章", "columnId", Store.first("column", x -> true).getLongValue("id"),
                "contentType", 3, "contentTypeName", "经典共读", "address", "王府井书店", "latitude", 39.912906, "longitude", 116.411279));
        p.put("activityBookInfo", Store.of("introduce", "好书", "bookId", 1, "bookName", "活着", "bookIsbn", "9787506365437",
                "bookAuthorName", "余华", "bookFiles", new JSONArray(), "studyFee", 20, "bookFee", 5, "selfFee", 10));
        p.put("activityOffLine", Store.of("offLineEntryFee", 3, "offLineTeaFee", 2, "offLineStartTime", day(end)));
        JSONArray tasks = new JSONArray();
        tasks.add(Store.of("type", 1, "wordsNum", 5, "backFee", 5, "endTime", day(begin)));
        tasks.add(Store.of("type", 1, "wordsNum", 5, "backFee", 5, "endTime", day(end)));
        p.put("taskList", tasks);
        p.put("registerEndTime", day(regEnd));
        p.put("doBeginTime", day(begin));
        p.put("doEndTime", day(end));
        return Long.parseLong(call(api().saveBookActivity(p)));
    }

    /** The signed-in member submits round no of the activity through the app's service. */
    static JSONObject submit(long activityId, int no, String note) {
        JSONObject t = Store.first("task", x -> x.getLongValue("activityId") == activityId && x.getIntValue("type") == 1
                && x.getLongValue("userId") == ACacheUtils.getUserId() && x.getIntValue("no") == no);
        HashMap<String, Object> p = AppTools.getDefaultParams();
        p.put("id", t.getLongValue("id"));
        p.put("actualWordsNum", note.length());
        p.put("title", note);
        p.put("note", "<p>" + note + "</p>");
        p.put("isSubmit", 1);
        p.put("files", new JSONArray());
        call(api().saveTaskXD(p));
        return t;
    }

    /** Moves the activity's times and its tasks' back by the days, as if they had passed. */
    static void age(long activityId, int days) {
        JSONObject a = activity(activityId);
        for (String k : new String[]{"registerEndTime", "doBeginTime", "doEndTime", "offLineStartTime"}) {
            a.put(k, StringUtils.addDate(a.getString(k), StringUtils.DATE_DAY, -days));
        }
        for (JSONObject t : Store.find("task", Store.is("activityId", activityId))) {
            t.put("beginTime", StringUtils.addDate(t.getString("beginTime"), StringUtils.DATE_DAY, -days));
            t.put("endTime", StringUtils.addDate(t.getString("endTime"), StringUtils.DATE_DAY, -days));
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks a date field and picks the day (yyyy-MM-dd) in the time picker it opens. */
    static void pickDate(View field, String date) {
        field.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.findViewById(R.id.datePicker);
        picker.updateDate(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)) - 1,
                Integer.parseInt(date.substring(8, 10)));
        choose("确定");
    }

    /** The row of a list position, made and bound by the list's own adapter. */
    @SuppressWarnings("unchecked")
    static View row(View superList, int position) {
        RecyclerView list = ((SuperRecyclerView) superList).getRecyclerView();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        shadowOf(Looper.getMainLooper()).idle();
        return holder.itemView;
    }

    /** Lets the threads of the map search and the like answer. */
    static void settle() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A photo in the device's picture folder, where the gallery lists them. */
    static void savePicture(String name) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        Bitmap picture = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(30, 120, 200));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    static JSONObject activity(long id) {
        return Store.get("activity", id);
    }
}
