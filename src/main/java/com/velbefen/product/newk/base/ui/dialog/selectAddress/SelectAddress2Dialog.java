/*
 * Shows a full-width popup with three linked wheels for choosing province, city and area, filled
 * from a JSON asset that is parsed once in the constructor. Moving the province wheel rebuilds the
 * city wheel, and moving the city wheel rebuilds the area wheel. Each rebuild gives the wheel a
 * new adapter, which puts it back on its first item. setAddress chooses the starting items by name
 * and keeps a fallback zip code. The sure button closes the popup and passes the three selected
 * names and a zip code to the listener.
 */
package com.velbefen.product.newk.base.ui.dialog.selectAddress;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velbefen.product.newk.base.R;
import com.velbefen.product.newk.base.ui.dialog.selectAddress.wheelview.OnWheelChangedListener;
import com.velbefen.product.newk.base.ui.dialog.selectAddress.wheelview.OnWheelClickedListener;
import com.velbefen.product.newk.base.ui.dialog.selectAddress.wheelview.WheelView;
import com.velbefen.product.newk.base.ui.dialog.selectAddress.wheelview.adapter.WheelViewAdapter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 省市区选择框（底部弹出）。数据来自 assets/address_area.json：
 * [{"name":省,"city":[{"name":市,"area":[{"name":区,"zip":邮编}]}]}]
 */
public class SelectAddress2Dialog extends PopupWindow {

    private static final String ADDRESS_FILE = "address_area.json";

    private final Context mContext;
    private final JSONArray provinceArray;
    private final WheelView wvProvince;
    private final WheelView wvCity;
    private final WheelView wvArea;
    /** 初始邮编：选中项在数据中没有邮编时返回它 */
    private String defaultZipCode = "";
    private OnAddressCListener onAddressCListener;

    public SelectAddress2Dialog(Context context) {
        super(context);
        mContext = context;
        // Parsed once here; if the asset is missing or malformed this is an empty array, and the
        // wheels stay empty instead of throwing.
        provinceArray = loadAddressData(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_select_address2, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        wvProvince = contentView.findViewById(R.id.wv_address_province);
        wvCity = contentView.findViewById(R.id.wv_address_city);
        wvArea = contentView.findViewById(R.id.wv_address_area);

        // The province wheel starts at item 0; updateCities fills the city wheel for that province
        // and, through updateAreas, the area wheel.
        wvProvince.setViewAdapter(new AddressTextAdapter(context, names(provinceArray)));
        updateCities();

        // A new city adapter puts the city wheel on item 0 without firing its changing listener,
        // so updateCities refreshes the areas itself rather than relying on the city listener
        // below.
        wvProvince.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateCities();
            }
        });
        wvCity.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateAreas();
            }
        });
        // One tap handler for all three wheels: the animated setCurrentItem scrolls the tapped row
        // to the centre, and that scroll moves the current item, which fires the changing
        // listeners above.
        OnWheelClickedListener clickedListener = new OnWheelClickedListener() {
            @Override
            public void onItemClicked(WheelView wheel, int itemIndex) {
                wheel.setCurrentItem(itemIndex, true);
            }
        };
        wvProvince.addClickingListener(clickedListener);
        wvCity.addClickingListener(clickedListener);
        wvArea.addClickingListener(clickedListener);

        contentView.findViewById(R.id.atv_address_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.findViewById(R.id.atv_address_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes even when no listener is set or the data is empty; in those
                // cases no callback is made.
                dismiss();
                if (onAddressCListener != null && provinceArray.size() > 0) {
                    JSONObject province = provinceArray.getJSONObject(wvProvince.getCurrentItem());
                    JSONObject city = province.getJSONArray("city").getJSONObject(wvCity.getCurrentItem());
                    JSONObject area = city.getJSONArray("area").getJSONObject(wvArea.getCurrentItem());
                    // An area whose zip is missing or empty reports defaultZipCode instead, the
                    // value last passed to setAddress.
                    String zipCode = area.getString("zip");
                    onAddressCListener.onClick(province.getString("name"), city.getString("name"),
                            area.getString("name"), zipCode == null || zipCode.length() == 0 ? defaultZipCode : zipCode);
                }
            }
        });
    }

    /**
     * 设置初始选中的省市区；数据中找不到的部分选第一项
     */
    public void setAddress(String province, String city, String area, String zipCode) {
        // The order matters: each lookup uses the wheel above it. updateCities is called
        // explicitly because setCurrentItem returns early, without firing the listener, when the
        // index is already current. For example, when the province is not found, the index is 0,
        // and the city list must still be rebuilt.
        defaultZipCode = zipCode;
        wvProvince.setCurrentItem(indexOf(provinceArray, province));
        updateCities();
        wvCity.setCurrentItem(indexOf(currentCities(), city));
        updateAreas();
        wvArea.setCurrentItem(indexOf(currentAreas(), area));
    }

    public void setAddresskListener(OnAddressCListener onAddressCListener) {
        this.onAddressCListener = onAddressCListener;
    }

    /**
     * Returns the city array of the selected province, or a new empty array when there is no data,
     * so callers can read size() without a null check.
     */
    private JSONArray currentCities() {
        if (provinceArray.size() == 0) {
            return new JSONArray();
        }
        return provinceArray.getJSONObject(wvProvince.getCurrentItem()).getJSONArray("city");
    }

    /**
     * Same as currentCities one level down; an empty city list gives an empty area list.
     */
    private JSONArray currentAreas() {
        JSONArray cities = currentCities();
        if (cities.size() == 0) {
            return new JSONArray();
        }
        return cities.getJSONObject(wvCity.getCurrentItem()).getJSONArray("area");
    }

    /**
     * A new adapter resets the city wheel to item 0, so the area wheel always shows the areas of
     * the first city after a province change.
     */
    private void updateCities() {
        wvCity.setViewAdapter(new AddressTextAdapter(mContext, names(currentCities())));
        updateAreas();
    }

    private void updateAreas() {
        wvArea.setViewAdapter(new AddressTextAdapter(mContext, names(currentAreas())));
    }

    /**
     * Returns the first entry whose "name" equals name. If nothing matches, or the array is empty,
     * or name is null, it returns 0, so the wheel falls back to its first item.
     */
    private static int indexOf(JSONArray array, String name) {
        for (int i = 0; i < array.size(); i++) {
            if (array.getJSONObject(i).getString("name").equals(name)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Keeps the array order, so list position i is the same as index i in the JSON array. The
     * wheels' current item is then used directly as a JSON index.
     */
    private static List<String> names(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            list.add(array.getJSONObject(i).getString("name"));
        }
        return list;
    }

    /**
     * Reads the whole asset into memory in 4096-byte chunks, decodes it as UTF-8 and parses it as
     * a JSON array. Any exception is printed and turned into an empty array.
     */
    private static JSONArray loadAddressData(Context context) {
        try {
            InputStream in = context.getAssets().open(ADDRESS_FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            in.close();
            return JSON.parseArray(out.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }

    /**
     * 省、市、区名称的滚轮数据
     */
    private static class AddressTextAdapter implements WheelViewAdapter {
        private final Context context;
        private final List<String> items;
        /**
         * Observers are kept only so WheelView can register and unregister. The item list is fixed
         * per adapter, and new data arrives as a new adapter instead.
         */
        private final DataSetObservable observable = new DataSetObservable();

        AddressTextAdapter(Context context, List<String> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            TextView textView = getTextView(convertView);
            textView.setText(items.get(index));
            return textView;
        }

        @Override
        public View getEmptyItem(View convertView, ViewGroup parent) {
            TextView textView = getTextView(convertView);
            textView.setText("");
            return textView;
        }

        private TextView getTextView(View convertView) {
            if (convertView instanceof TextView) {
                return (TextView) convertView;
            }
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setTextColor(0xFF333333);
            textView.setSingleLine(true);
            int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(0, padding, 0, padding);
            return textView;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            observable.registerObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
        }
    }

    /**
     * Called once per confirm, with the selected names and either the area's zip or the fallback
     * from setAddress.
     */
    public interface OnAddressCListener {
        void onClick(String proviceName, String cityName, String districtName, String zipCode);
    }
}
