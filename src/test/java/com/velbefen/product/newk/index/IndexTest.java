package com.velbefen.product.newk.index;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbefen.product.newk.AppTestBase;
import com.velbefen.product.newk.R;
import com.velbefen.product.newk.backend.Store;
import com.velbefen.product.newk.ui.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class IndexTest extends AppTestBase {

    @Test
    public void homeTabShowsBackendData() {
        signIn("13800000001");
        Store.add("column", Store.of("userId", 99, "name", "共读社", "visible", 1, "level", 2, "type", 2));
        MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ViewGroup menu = main.findViewById(R.id.ll_nav_menu);
        waitFor(() -> menu.getChildCount() == 4);
        assertEquals("亲子阅读", ((TextView) menu.getChildAt(1)).getText().toString());
        ViewGroup leaders = main.findViewById(R.id.reader_leader_list);
        waitFor(() -> leaders.getChildCount() == 1);
        assertEquals("共读社", ((TextView) leaders.getChildAt(0).findViewById(R.id.atv_user_name)).getText().toString());
    }
}
