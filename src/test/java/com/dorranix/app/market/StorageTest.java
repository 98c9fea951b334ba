package com.dorranix.app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.dorranix.app.market.localstorage.DbOpts;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * App info, preferences and the local database through the bridge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebViewShadow.class)
public class StorageTest {

    private WBoxActivity page;
    private WBoxJavascriptInterface wbox;

    @Before
    public void openPage() {
        page = Pages.open("file:///android_asset/home.html");
        wbox = Pages.bridge(page);
    }

    @Test
    public void appInfoComesFromTheManifest() {
        // Name and versions come from the app's manifest, so these asserts change with it.
        assertEquals("Parking Attendant", wbox.getAppName());
        assertEquals(1, wbox.getVersionCode());
        assertEquals("1.0", wbox.getVersionName());
    }

    @Test
    public void storageKeepsTextWhereLaunchReadsTheToken() {
        assertNull(wbox.getStorage("token"));
        wbox.setStorage("token", "t-9");
        assertEquals("t-9", wbox.getStorage("token"));
        // The value lands in the shared preferences named after the package, under the same key.
        assertEquals("t-9", page.getSharedPreferences(page.getPackageName(), Context.MODE_PRIVATE).getString("token", null));
        wbox.removeStorage("token");
        assertNull(wbox.getStorage("token"));
    }

    @Test
    public void cachedStringsAreReadReplacedAndCleared() {
        // A DbOpts made here reaches the same store the bridge reads, so its writes show up in
        // getPreferencesCacheString.
        DbOpts db = new DbOpts();
        assertNull(wbox.getPreferencesCacheString("notice"));
        db.setKeyValue("notice", "first");
        db.setKeyValue("notice", "second");
        // A second write to a key replaces the first.
        assertEquals("second", wbox.getPreferencesCacheString("notice"));
        wbox.clearPreferencesCacheString("notice");
        assertNull(wbox.getPreferencesCacheString("notice"));

        // Numbers read back only when the text is all digits.
        db.setKeyValue("count", "42");
        db.setKeyValue("bad", "4x");
        assertEquals(42L, db.getKeyValueLong("count"));
        // So "4x" and a missing key both read as 0 rather than failing.
        assertEquals(0L, db.getKeyValueLong("bad"));
        assertEquals(0L, db.getKeyValueLong("missing"));
    }

    @Test
    public void indexIsOneRowThatUpdatesReplace() throws Exception {
        wbox.updateIndex("{\"parkId\":\"P1\",\"parkSpaceCount\":\"20\",\"freeCount\":\"5\",\"todoCount\":\"2\"}");
        wbox.getIndex("onIndex1");
        JSONObject first = new JSONObject(Pages.awaitArgument(page, "onIndex1"));
        assertEquals("P1", first.getString("parkId"));
        assertEquals("20", first.getString("parkSpaceCount"));

        wbox.updateIndex("{\"parkId\":\"P1\",\"parkSpaceCount\":\"20\",\"freeCount\":\"4\",\"todoCount\":\"3\"}");
        wbox.getIndex("onIndex2");
        JSONObject second = new JSONObject(Pages.awaitArgument(page, "onIndex2"));
        assertEquals("4", second.getString("freeCount"));
        assertEquals("3", second.getString("todoCount"));
        // db_id stays 1 after the second update, so updating replaces the one row rather than
        // adding another.
        assertEquals(1, second.getInt("db_id"));
    }

    @Test
    public void parkSpacesUpsertByNumberAndSortAsText() throws Exception {
        wbox.updateParkSpace("{\"parkSpaceNumber\":\"2\",\"billId\":\"B2\",\"plateNumber\":\"A2\"}");
        wbox.updateParkSpace("{\"parkSpaceNumber\":\"10\",\"billId\":\"B10\",\"plateNumber\":\"A10\"}");
        // Same parkSpaceNumber as the first call, so this replaces that row's plate with C2
        // instead of adding a third row.
        wbox.updateParkSpace("{\"parkSpaceNumber\":\"2\",\"billId\":\"B2\",\"plateNumber\":\"C2\"}");

        wbox.getParkSpaceAll("onAll");
        JSONArray all = new JSONArray(Pages.awaitArgument(page, "onAll"));
        assertEquals(2, all.length());
        // Sorted as text, "10" comes before "2".
        assertEquals("10", all.getJSONObject(0).getString("parkSpaceNumber"));
        assertEquals("C2", all.getJSONObject(1).getString("plateNumber"));

        wbox.getParkSpaceByParkSpaceNumber("10", "onNumber");
        assertEquals("A10", new JSONObject(Pages.awaitArgument(page, "onNumber")).getString("plateNumber"));
        wbox.getParkSpaceByBillId("B2", "onBill");
        assertEquals("2", new JSONObject(Pages.awaitArgument(page, "onBill")).getString("parkSpaceNumber"));
        wbox.getParkSpaceByBillId("none", "onNoBill");
        // No match passes the literal text null to the callback.
        assertEquals("null", Pages.awaitArgument(page, "onNoBill"));

        // Replaces the whole table; two entries with number 7 collapse to one row holding the
        // later entry's plate, A7.
        wbox.updateParkSpaceAll("[{\"parkSpaceNumber\":\"7\"},{\"parkSpaceNumber\":\"7\",\"plateNumber\":\"A7\"}]");
        wbox.getParkSpaceAll("onReplaced");
        JSONArray replaced = new JSONArray(Pages.awaitArgument(page, "onReplaced"));
        assertEquals(1, replaced.length());
        assertEquals("A7", replaced.getJSONObject(0).getString("plateNumber"));
    }

    @Test
    public void todosUpsertByIdListNewestFirstAndDeleteByBill() throws Exception {
        wbox.updateTodo("{\"id\":\"9\",\"billId\":\"B1\",\"status\":\"open\"}");
        wbox.updateTodo("{\"id\":\"10\",\"billId\":\"B1\",\"status\":\"open\"}");
        wbox.updateTodo("{\"id\":\"9\",\"billId\":\"B1\",\"status\":\"done\"}");

        wbox.getTodoAll("onTodos");
        JSONArray todos = new JSONArray(Pages.awaitArgument(page, "onTodos"));
        assertEquals(2, todos.length());
        // Id 10 is listed before 9, although 9 was updated last.
        assertEquals("10", todos.getJSONObject(0).getString("id"));
        wbox.getTodoById("9", "onById");
        assertEquals("done", new JSONObject(Pages.awaitArgument(page, "onById")).getString("status"));

        // The greatest id as text: "9" before "10".
        wbox.getTodoByBillId("B1", "onByBill");
        assertEquals("9", new JSONObject(Pages.awaitArgument(page, "onByBill")).getString("id"));
        wbox.delTodoByBillId("B1", "onDeleted");
        assertEquals("9", new JSONObject(Pages.awaitArgument(page, "onDeleted")).getString("id"));
        wbox.getTodoAll("onLeft");
        JSONArray left = new JSONArray(Pages.awaitArgument(page, "onLeft"));
        assertEquals(1, left.length());
        assertEquals("10", left.getJSONObject(0).getString("id"));
        wbox.delTodoByBillId("none", "onNothing");
        assertEquals("null", Pages.awaitArgument(page, "onNothing"));

        wbox.updateTodoAll("[{\"id\":\"1\"},{\"id\":\"2\"}]");
        wbox.getTodoAll("onAllNew");
        JSONArray fresh = new JSONArray(Pages.awaitArgument(page, "onAllNew"));
        assertEquals(2, fresh.length());
        assertEquals("2", fresh.getJSONObject(0).getString("id"));
    }
}
