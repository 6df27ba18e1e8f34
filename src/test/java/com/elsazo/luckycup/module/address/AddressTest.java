/*
 * Tests the delivery address flow. Each test launches with location granted, logs in, and calls
 * AddressService.chooseAddress, which opens the list page; the callback stores the chosen item in
 * picked. chooseByKeyword drives the map page through search tips, and fill types the form. rows
 * and texts flatten the visible rows into text joined by "|" for substring checks. Tests add an
 * address, see it listed after returning, and then edit, delete or pick it.
 */
package com.elsazo.luckycup.module.address;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.host.AppHost;
import com.elsazo.luckycup.host.HostRunner;
import com.elsazo.luckycup.host.ShadowDexFile;
import com.elsazo.luckycup.module.address.edit.EditAddressActivity;
import com.elsazo.luckycup.module.address.list.AddressListActivity;
import com.elsazo.luckycup.module.address.model.AddressItem;
import com.elsazo.luckycup.module.location.choose.ChooseLocationActivity;
import com.elsazo.service.ServiceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

/** Job 12: the delivery address list, add/edit/delete, and the location chosen on the map page. */
@RunWith(HostRunner.class)
@Config(shadows = ShadowDexFile.class, qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddressTest {

    /**
     * A one-element array lets the lambda in addressList store the chosen item. JUnit builds a new
     * instance per test, so picked starts empty each time.
     */
    private final AddressItem[] picked = new AddressItem[1];

    @After
    public void tearDown() {
        AppHost.end();
    }

    /** Started, logged in, then the delivery choice asks for an address: the list page. */
    private Activity addressList(String phone) throws Exception {
        Activity splash = AppHost.launch();
        // the user allows location in the system's permission dialog
        org.robolectric.Shadows.shadowOf(splash.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // Confirming the privacy dialog comes after the permissions are granted, so the app finds
        // location allowed.
        AppHost.dialog().findViewById(R.id.confirm).performClick();
        AppHost.follow();
        AppHost.logIn(null, phone);
        // The callback runs only when a row is chosen on the list, storing that item for the last
        // test's checks.
        ServiceManager.getService(AddressService.class).chooseAddress(null, item -> picked[0] = item);
        Activity list = AppHost.awaitNext();
        assertTrue(list instanceof AddressListActivity);
        // Settling lets the list load before the test taps it.
        AppHost.settle(300);
        return list;
    }

    /** From the edit page: the map page, a typed keyword's tips, the first tip chosen. */
    private static String chooseByKeyword(Activity edit, String keyword) {
        edit.findViewById(R.id.select_right_layout).performClick();
        Activity choose = AppHost.follow();
        assertTrue(choose instanceof ChooseLocationActivity);
        RecyclerView places = choose.findViewById(R.id.recyclerView);
        // The map page first fills with places around the location. Only then is the keyword
        // typed, and the wait is for the first row's text to contain it.
        AppHost.await("places around the location", () -> places.getAdapter() != null && places.getAdapter().getItemCount() > 0);
        ((EditText) choose.findViewById(R.id.search_text)).setText(keyword);
        AppHost.await("tips for " + keyword, () -> places.getChildCount() > 0 && texts(places.getChildAt(0)).contains(keyword));
        // The full tip text is kept before clicking, so the test can check that the label shown on
        // the edit page is part of it.
        String tip = texts(places.getChildAt(0));
        places.getChildAt(0).performClick();
        choose.findViewById(R.id.confirm).performClick();
        // Confirm finishes the map page, passing the chosen place back to the edit page.
        assertTrue(choose.isFinishing());
        return tip;
    }

    private static void fill(Activity edit, String name, String phone, String number) {
        ((EditText) edit.findViewById(R.id.et_name)).setText(name);
        ((EditText) edit.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) edit.findViewById(R.id.et_address_num)).setText(number);
    }

    /**
     * Only rows currently laid out are included, one line each, so an address far down the list
     * would be missed.
     */
    private static String rows(Activity list) {
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) b.append(texts(rv.getChildAt(i))).append('\n');
        return b.toString();
    }

    @Test
    public void addWithAChosenLocationThenEditAndDelete() throws Exception {
        Activity list = addressList("13800000011");
        list.findViewById(R.id.add_address_tv).performClick();
        Activity edit = AppHost.follow();
        assertTrue(edit instanceof EditAddressActivity);
        String tip = chooseByKeyword(edit, "外滩");
        AppHost.idle();
        String shown = ((TextView) edit.findViewById(R.id.select_tv)).getText().toString();
        // The edit page shows a part of the tip; with a tip text of "A|B|", the label must be "A",
        // "B" or another substring.
        assertTrue(shown + " from " + tip, tip.contains(shown));
        fill(edit, "张三", "13900000001", "1号楼101");
        edit.findViewById(R.id.update_address).performClick();
        AppHost.await("saved", edit::isFinishing);
        // back returning the same list instance shows the edit page sat on top of it.
        assertSame(list, AppHost.back());
        AppHost.await("the new address listed", () -> rows(list).contains("张三"));
        assertTrue(rows(list), rows(list).contains("13900000001") && rows(list).contains(shown));

        // edit: the row's edit button opens the page filled; a new name is saved
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        View row = null;
        // The last row whose text contains the name is kept and its edit button used.
        for (int i = 0; i < rv.getChildCount(); i++) if (texts(rv.getChildAt(i)).contains("张三")) row = rv.getChildAt(i);
        row.findViewById(R.id.edit_info).performClick();
        Activity change = AppHost.follow();
        assertEquals("张三", ((EditText) change.findViewById(R.id.et_name)).getText().toString());
        ((EditText) change.findViewById(R.id.et_name)).setText("李四");
        change.findViewById(R.id.update_address).performClick();
        AppHost.await("updated", change::isFinishing);
        assertSame(list, AppHost.back());
        AppHost.await("the changed name listed", () -> rows(list).contains("李四") && !rows(list).contains("张三"));

        // delete through the row's long-press menu
        for (int i = 0; i < rv.getChildCount(); i++) if (texts(rv.getChildAt(i)).contains("李四")) row = rv.getChildAt(i);
        // A long press opens a PopupMenu; its first item is invoked through the shadow's listener
        // to delete the row.
        row.performLongClick();
        android.widget.PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        org.robolectric.Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        AppHost.await("deleted", () -> !rows(list).contains("李四"));
    }

    @Test
    public void emptyNameOrPhoneIsRefusedThenTheSavedAddressGoesBackToTheCaller() throws Exception {
        Activity list = addressList("13800000012");
        list.findViewById(R.id.add_address_tv).performClick();
        Activity edit = AppHost.follow();
        chooseByKeyword(edit, "静安寺");
        fill(edit, "", "13900000002", "2号");
        edit.findViewById(R.id.update_address).performClick();
        // An empty name is refused with its own toast, and then an empty phone with another.
        assertEquals("请填写收货人姓名", ShadowToast.getTextOfLatestToast());
        fill(edit, "王五", "", "2号");
        edit.findViewById(R.id.update_address).performClick();
        assertEquals("请填写收货人手机号", ShadowToast.getTextOfLatestToast());
        // After the two refusals, settling confirms the edit page stays open.
        AppHost.settle(300);
        assertFalse(edit.isFinishing());

        fill(edit, "王五", "13900000002", "2号");
        edit.findViewById(R.id.update_address).performClick();
        AppHost.await("saved", edit::isFinishing);
        assertSame(list, AppHost.back());
        AppHost.await("listed", () -> rows(list).contains("王五"));
        ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        AppHost.await("picked", () -> picked[0] != null);
        assertEquals("王五", picked[0].getConsigneeName());
        assertTrue(picked[0].getAddress().contains("静安"));
        assertTrue(list.isFinishing());
    }

    static String texts(View v) {
        // A text view gives its text plus "|", a group joins its children depth-first, and any
        // other view gives "". A row with texts A and B in order gives "A|B|".
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        return b.toString();
    }
}
