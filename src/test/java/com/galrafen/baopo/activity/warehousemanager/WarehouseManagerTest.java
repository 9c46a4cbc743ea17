/*
 * Tests the warehouse manager's screens while logged in as the keeper: a storehouse's stock,
 * stocking in, releasing materials for a task and confirming a return, each checked against the
 * stock shown when the store is opened again. openStore fills the home field so stocksInWithAPhoto
 * can resume the store list afterwards. One test edits the server's private state by reflection
 * before logging in, which makes the catalogue lack a whole kind of material.
 */
package com.galrafen.baopo.activity.warehousemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrafen.baopo.AppTestSupport;
import com.galrafen.baopo.guizhou.R;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;

/** The warehouse manager's jobs, logged in as the seed keeper (storehouses 401 and 402). */
public class WarehouseManagerTest extends AppTestSupport {

	@Test
	public void picksAStorehouseAndSeesItsStock() throws Exception {
		MainActivity stockIn = openStore("龙里一号库");
		assertEquals("600公斤", text(stockIn, R.id.warehousemanager_dyanmite_amount_content));
		stockIn.findViewById(R.id.warehousemanager_dyanmite_amount_title).performClick();
		ListView explosives = (ListView) stockIn.findViewById(R.id.lv_explosive);
		assertEquals(View.VISIBLE, explosives.getVisibility());
		// The store holds 2 kinds of explosive, shown once the explosive title has been tapped.
		assertEquals(2, explosives.getAdapter().getCount());
	}

	@Test
	public void stocksInWithAPhoto() throws Exception {
		MainActivity stockIn = openStore("龙里一号库");
		LinearLayout rows = (LinearLayout) stockIn.findViewById(R.id.warehousemanager_add_info_detail);
		type(rows, R.id.explosive_amount, "50");
		type(rows, R.id.detonator_amount, "100");
		type(rows, R.id.fuse_amount, "30");
		photo(stockIn, R.id.warehousemanager_add_btn_photo);
		stockIn.findViewById(R.id.warehousemanager_add_confirm).performClick();
		answer(true);
		// The second dialog sums up the stock-in and must list the 50 kg of explosive typed above.
		assertTrue(answer(true).contains("乳化炸药 50公斤"));
		waitFor(finishing(stockIn));
		assertEquals("入库操作成功", toast());
		// Resuming the store list makes it reload before the store is opened again.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(home); // back on the store list
		drain();
		tap((ListView) home.findViewById(R.id.xListView), R.id.warehousemanager_storename, "龙里一号库");
		// 600 kg before, plus the 50 kg stocked in, gives 650.
		assertEquals("650公斤", text(next(MainActivity.class), R.id.warehousemanager_dyanmite_amount_content));
	}

	@Test
	public void stockInChecks() throws Exception {
		fix(false);
		MainActivity stockIn = openStore("龙里一号库");
		LinearLayout rows = (LinearLayout) stockIn.findViewById(R.id.warehousemanager_add_info_detail);
		View confirm = stockIn.findViewById(R.id.warehousemanager_add_confirm);
		confirm.performClick();
		// With no rows filled, the photo check still comes first.
		assertEquals("请先进行上传照片操作！", toast());

		photo(stockIn, R.id.warehousemanager_add_btn_photo);
		type(rows, R.id.explosive_amount, "5");
		type(rows, R.id.detonator_amount, "5");
		confirm.performClick();
		answer(true);
		// The amounts pass, but with no location fix the stock-in stops and asks the user to try
		// again later.
		assertEquals("重新获取地理坐标信息，请稍后重试！", toast());
		fix(true);
		confirm.performClick(); // the retry restarts the location client, which now gets the fix
		answer(true);

		confirm.performClick();
		answer(true);
		// Once a fix exists, the next check finds the fuse row left empty.
		assertEquals("索类长度不得为空！", toast());

		type(rows, R.id.fuse_amount, "5");
		stockIn.findViewById(R.id.warehousemanager_add_btn_explosive).performClick();
		type(rows, R.id.explosive_amount, "5");
		confirm.performClick();
		answer(true);
		// A second explosive row of a kind already listed is refused, even though both rows are
		// filled.
		assertEquals("不得重复添加乳化炸药", toast());
	}

	@Test
	public void anEmptyCatalogueGivesNoRowOfItsKind() throws Exception {
		Object state = field(server, "state");
		for (Object material : (List<?>) field(state, "materials")) {
			Field type = material.getClass().getDeclaredField("type");
			type.setAccessible(true);
			// Materials whose type is "0" are explosives in this catalogue; relabelling them
			// before login leaves the store screen with no explosive to offer.
			if ("0".equals(type.get(material))) {
				type.set(material, "9"); // no explosive in the catalogue
			}
		}
		home = (StoreRoomList) login("keeper");
		tap((ListView) home.findViewById(R.id.xListView), R.id.warehousemanager_storename, "龙里一号库");
		MainActivity stockIn = next(MainActivity.class);
		drain();
		LinearLayout rows = (LinearLayout) stockIn.findViewById(R.id.warehousemanager_add_info_detail);
		// Without explosives only the detonator and fuse rows are built, and the add-explosive
		// button adds none.
		assertEquals(2, rows.getChildCount()); // a detonator and a fuse row
		stockIn.findViewById(R.id.warehousemanager_add_btn_explosive).performClick();
		assertEquals(2, rows.getChildCount());
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only in the object's own class, so a field declared in a
		// superclass throws NoSuchFieldException.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	public void releasesMaterialsForATask() throws Exception {
		tap(messages(openStore("都匀租赁库")), R.id.design, "设计：孔数18，炸药24公斤，雷管30发");
		final ReleaseConfirm release = next(ReleaseConfirm.class);
		final LinearLayout rows = (LinearLayout) release.findViewById(R.id.warehouse_manager_release_confirm_releaseInfo);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows.getChildCount() == 3;
			}
		});
		View confirm = release.findViewById(R.id.warehouse_manager_release_confirm_button_confirm);
		confirm.performClick();
		assertEquals("请先进行上传照片操作！", toast());

		photo(release, R.id.btn_upload);
		// A lone dot is refused as an empty amount, not as a number.
		type(rows, R.id.actual_release_amount, ".");
		confirm.performClick();
		answer(true);
		assertEquals("装药数量不能为空！请输入后再试！", toast());

		// 11 is more than the design allows, so the release is refused before any dialog sums it
		// up.
		type(rows, R.id.actual_release_amount, "11");
		confirm.performClick();
		answer(true);
		assertEquals("发放量不能大于设计量！", toast());

		// The amount goes into the last row with this field, the fuse row, which is why the
		// summary shows 8 metres of fuse.
		type(rows, R.id.actual_release_amount, "8");
		confirm.performClick();
		answer(true);
		assertTrue(answer(true).contains("导爆索类: 8米"));
		waitFor(finishing(release));
		assertEquals("操作成功！", toast());

		MainActivity store = openStore("都匀租赁库");
		// The return test ends at 301 kg after 1 kg comes back, so the store starts at 300;
		// releasing the 24 kg of the design leaves 276.
		assertEquals("276公斤", text(store, R.id.warehousemanager_dyanmite_amount_content));
		tap(messages(store), R.id.design, "设计：孔数18，炸药24公斤，雷管30发");
		final ReleaseConfirm released = next(ReleaseConfirm.class);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Reopening the released task shows the delivered materials, including the 8
				// metres of fuse, and hides the release area.
				return text(released, R.id.warehouse_manager_release_confirm_deliver_blasting_material).contains("导爆索类：8米");
			}
		});
		assertEquals(View.GONE, released.findViewById(R.id.warehousemanager_release_ll).getVisibility());
	}

	@Test
	public void confirmsAReturnWithAPhoto() throws Exception {
		tap(refunds(openStore("都匀租赁库")), R.id.design, "设计：孔数18，炸药24公斤，雷管30发");
		final RefundingConfirm refund = next(RefundingConfirm.class);
		// The return screen is told which role opened it through the "type" extra.
		assertEquals("库管员", refund.getIntent().getStringExtra("type"));
		final View confirm = refund.findViewById(R.id.warehouse_manager_refunding_confirm_button_confirm);
		// The confirm button appears only once the return's details have loaded.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return confirm.getVisibility() == View.VISIBLE;
			}
		});
		confirm.performClick();
		assertEquals("请先进行上传照片操作！", toast());
		photo(refund, R.id.btn_upload);
		confirm.performClick();
		answer(true);
		assertTrue(answer(true).contains("乳化炸药：1公斤"));
		waitFor(finishing(refund));
		assertEquals("操作成功！", toast());
		// 1 kg of explosive returned to a store holding 300 kg gives 301.
		assertEquals("301公斤", text(openStore("都匀租赁库"), R.id.warehousemanager_dyanmite_amount_content));
	}

	/** Logs in as the keeper and taps this storehouse in the home list; returns its stock-in screen, loaded. */
	private StoreRoomList home;

	private MainActivity openStore(String name) throws Exception {
		home = (StoreRoomList) login("keeper");
		tap((ListView) home.findViewById(R.id.xListView), R.id.warehousemanager_storename, name);
		final MainActivity stockIn = next(MainActivity.class);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Three material rows, explosive, detonator and fuse, plus a filled explosive list
				// show that the store's data has loaded.
				return ((ListView) stockIn.findViewById(R.id.lv_explosive)).getAdapter() != null
						&& ((LinearLayout) stockIn.findViewById(R.id.warehousemanager_add_info_detail)).getChildCount() == 3;
			}
		});
		assertEquals(name, text(stockIn, R.id.warehousemanager_storename));
		return stockIn;
	}

	/** The message button: the task list (TaskFragment) of the blasting task messages. */
	private ListView messages(MainActivity stockIn) throws Exception {
		// On this screen the title's back button opens the blast task messages screen rather than
		// closing.
		stockIn.findViewById(R.id.general_blue_title_back).performClick();
		Activity messages = next(com.galrafen.baopo.activity.blastoperator.MainActivity.class);
		return (ListView) messages.findViewById(R.id.xListView);
	}

	/** The returns tab (RefundingFragment) of the blasting task messages. */
	private ListView refunds(MainActivity stockIn) throws Exception {
		stockIn.findViewById(R.id.general_blue_title_back).performClick();
		Activity messages = next(com.galrafen.baopo.activity.blastoperator.MainActivity.class);
		messages.findViewById(R.id.warehousemanager_refunding_message).performClick();
		final FragmentManager fragments = messages.getFragmentManager();
		// Tapping the returns tab swaps fragments; waiting until the container holds
		// RefundingFragment keeps the lookup from finding the old task list.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return fragments.findFragmentById(R.id.fragment_container) instanceof RefundingFragment;
			}
		});
		return (ListView) messages.findViewById(R.id.xListView);
	}

	/** Types into the field with this id of the last row that has one. */
	private static void type(LinearLayout rows, int id, String text) {
		EditText field = null;
		for (int i = 0; i < rows.getChildCount(); i++) {
			// The last row that has the id wins; if no row has it, field stays null and setText
			// throws NullPointerException.
			if (rows.getChildAt(i).findViewById(id) != null) {
				field = (EditText) rows.getChildAt(i).findViewById(id);
			}
		}
		field.setText(text);
	}
}
