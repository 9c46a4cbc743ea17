/*
 * Carries one new blasting task through every role's screens against a single server: the engineer
 * creates it, then the warehouse manager releases it (1 → 2), the lead blast operator fills it (2
 * → 3), the safety officer blasts it (3 → 4), supervision completes it and the engineer gives the
 * final confirm (4 → 5). Each role starts from its own login(), which launches the app afresh,
 * while the server keeps the task from step to step because its state is reset only before the
 * test. Later roles find the task's row by the DESIGN text, and confirm() drives each role's
 * two-dialog confirmation.
 */
package com.galrafen.baopo;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrafen.baopo.activity.blastoperator.FillingConfirm;
import com.galrafen.baopo.activity.engineer.AddBlastingTask;
import com.galrafen.baopo.activity.engineer.EnginnerTaskListActivity;
import com.galrafen.baopo.activity.engineer.EnginnerTaskListDetail;
import com.galrafen.baopo.activity.safetyofficer.BlastingConfirm;
import com.galrafen.baopo.activity.supervision.CompleteBlasting;
import com.galrafen.baopo.activity.warehousemanager.ReleaseConfirm;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.BlastingTask;
import com.galrafen.baopo.model.TaskListBean;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A new task carried by each role's own screens from creation to 已完成 (state 5). */
public class BlastingTaskLifecycleTest extends AppTestSupport {

	/**
	 * PROJECT is matched against the engineer's project row titles. DESIGN carries the same
	 * numbers as the amounts typed in the engineer step (33 holes, 30 explosive, 40 detonators),
	 * and every later role finds the new task's row by this exact text.
	 */
	static final String PROJECT = "龙里大道路基石方爆破";
	static final String DESIGN = "设计：孔数33，炸药30公斤，雷管40发";

	@Test
	public void fromCreationToCompletion() throws Exception {
		// engineer: a task for the project, its time picked, materials and holes
		ViewPager pager = (ViewPager) login("engineer").findViewById(R.id.third_vp);
		// tap() waits for the first rows, then loads further pages until a row's title equals
		// PROJECT, and fails once the footer is no longer visible.
		tap(list(pager), R.id.engineer_task_list_item_title, PROJECT);
		final AddBlastingTask add = next(AddBlastingTask.class);
		final ViewGroup materials = (ViewGroup) add.findViewById(R.id.engineer_add_blasting_task_material_details);
		// Both the three material rows and the warehouse field are filled from replies, so the
		// test waits for them; amount() below indexes rows 0 to 2 and needs all three present.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return materials.getChildCount() == 3 && ((TextView) add.findViewById(R.id.et_warehouse)).length() > 0;
			}
		});
		// The date-time field opens a dialog, and answer(true) takes the value it offers by
		// pressing its positive button.
		add.findViewById(R.id.engineer_add_blasting_task_date_time_content).performClick();
		answer(true);
		// The test waits until the warehouse-manager field shows text before it types the amounts
		// and submits.
		waitFor(filled((TextView) add.findViewById(R.id.et_warehouse_manager)));
		// Each material row has its own amount id: row 0 for explosive, row 1 for detonators, row
		// 2 for fuse.
		amount(materials, 0, R.id.explosive_amount, "30");
		amount(materials, 1, R.id.detonator_amount, "40");
		amount(materials, 2, R.id.fuse_amount, "20");
		type(add, R.id.engineer_add_blasting_task_hole_amount_content, "33");
		confirm(add.findViewById(R.id.engineer_add_blasting_task_submit_task), "提交任务成功");

		// warehouse manager: release with a photo (1 → 2)
		Activity store = login("keeper");
		tap((ListView) store.findViewById(R.id.xListView), R.id.warehousemanager_storename, "龙里一号库");
		next(com.galrafen.baopo.activity.warehousemanager.MainActivity.class)
				.findViewById(R.id.general_blue_title_back).performClick();
		// The store home's back button must start the blast operator's MainActivity, because
		// messages() asserts that class before it reads that home's task list.
		tap(messages(), R.id.design, DESIGN);
		final ReleaseConfirm release = next(ReleaseConfirm.class);
		final ViewGroup issued = (ViewGroup) release.findViewById(R.id.warehouse_manager_release_confirm_releaseInfo);
		// The release screen needs the three issued-material rows loaded before the photo is taken
		// and the release is confirmed.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return issued.getChildCount() == 3;
			}
		});
		// photo() writes a small file where the camera intent asks for it, then hands
		// ChoosePicture's result back to the release screen.
		photo(release, R.id.btn_upload);
		confirm(release.findViewById(R.id.warehouse_manager_release_confirm_button_confirm), "操作成功！");

		// lead blast operator: filling (2 → 3)
		tap((ListView) login("blaster").findViewById(R.id.xListView), R.id.design, DESIGN);
		FillingConfirm filling = next(FillingConfirm.class);
		// Waiting for the state label means the task's detail has loaded, so the confirm acts on
		// the task in state 2.
		waitFor(shows((TextView) filling.findViewById(R.id.blast_operator_filling_confirm_task_state), "已领用"));
		confirm(filling.findViewById(R.id.blast_operator_filling_confirm_button_confirm), "操作成功！");

		// safety officer: the blast with both photos (3 → 4)
		tap(tasks("safety"), R.id.design, DESIGN);
		BlastingConfirm blast = next(BlastingConfirm.class);
		waitFor(shows((TextView) blast.findViewById(R.id.safety_officer_blasting_confirm_task_state), "已装填"));
		// Both pictures, before and after the blast, go through the same photo() round trip, one
		// per button.
		photo(blast, R.id.safety_officer_blasting_confirm_picture_before_blast);
		photo(blast, R.id.safety_officer_blasting_confirm_picture_after_blast);
		confirm(blast.findViewById(R.id.safety_officer_blasting_confirm_button_confirm), "操作成功！");

		// supervision: completion
		tap(tasks("supervisor"), R.id.design, DESIGN);
		CompleteBlasting complete = next(CompleteBlasting.class);
		// The task's id comes from the intent's "taskItem" extra. The engineer's task list is
		// later searched by this id rather than by text.
		String task = ((BlastingTask) complete.getIntent().getSerializableExtra("taskItem")).getBlasting_task_id();
		waitFor(shows((TextView) complete.findViewById(R.id.supervision_complete_blasting_task_state), "已起爆"));
		// The check box is ticked before the confirm button is tapped.
		complete.findViewById(R.id.supervision_complete_blasting_is_checked).performClick();
		confirm(complete.findViewById(R.id.supervision_complete_blasting_button_confirm), "操作成功！");

		// engineer: the final confirm on the task's detail (4 → 5)
		pager = (ViewPager) login("engineer").findViewById(R.id.third_vp);
		tap(list(pager), R.id.engineer_task_list_item_title, PROJECT);
		// The right-hand title button of the task screen opens the engineer's task list for the
		// project.
		next(AddBlastingTask.class).findViewById(R.id.general_blue_title_right).performClick();
		final ListView list = (ListView) next(EnginnerTaskListActivity.class).findViewById(R.id.lv_task_list);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		// The scan walks the adapter from position 0 until an item's blasting_task_id equals the
		// id saved at the supervision step.
		int row = 0;
		while (!task.equals(((TaskListBean) list.getAdapter().getItem(row)).blasting_task_id)) {
			row++;
		}
		list.getAdapter().getView(row, null, list).performClick();
		EnginnerTaskListDetail detail = next(EnginnerTaskListDetail.class);
		waitFor(shows((TextView) detail.findViewById(R.id.blasting_task_state), "任务状态：已起爆"));
		// The reset clears earlier toasts, so toastIs() can only match the toast that answers this
		// submit.
		ShadowToast.reset();
		detail.findViewById(R.id.bt_query).performClick();
		// This confirm shows only one dialog, unlike confirm(), which answers two.
		answer(true);
		waitFor(toastIs("提交成功"));

		// the safety officer now sees it completed
		tap(tasks("safety"), R.id.design, DESIGN);
		blast = next(BlastingConfirm.class);
		waitFor(shows((TextView) blast.findViewById(R.id.safety_officer_blasting_confirm_task_state), "已完成"));
	}

	/** The project list of the engineer's first tab. */
	static ListView list(ViewPager pager) {
		// instantiateItem returns the fragment for page 0, and its view must already exist,
		// because the code reads its view at once.
		return (ListView) ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.xListView);
	}

	/** The task messages list (TaskFragment) of the home shown last. */
	ListView messages() throws Exception {
		return (ListView) next(com.galrafen.baopo.activity.blastoperator.MainActivity.class).findViewById(R.id.xListView);
	}

	/** The task list of the safety officer's or supervision's home. */
	ListView tasks(String user) throws Exception {
		return (ListView) login(user).findViewById(R.id.task_message_list);
	}

	/** Taps the confirm button, says yes to the safety prompt and to the confirmation, waits for the answer. */
	void confirm(View button, String success) throws Exception {
		// Several steps expect the same success toast, so without this reset waitFor() could match
		// the previous step's toast at once.
		ShadowToast.reset();
		button.performClick();
		// Each answer() presses the latest dialog, so the second call reaches the confirmation
		// that the first yes opened.
		answer(true);
		answer(true);
		waitFor(toastIs(success));
	}

	/**
	 * Types into the amount field with the given id inside the given child row of the materials
	 * group.
	 */
	static void amount(ViewGroup materials, int row, int id, String value) {
		((EditText) materials.getChildAt(row).findViewById(id)).setText(value);
	}

	/**
	 * True once the view shows any text.
	 */
	static Callable<Boolean> filled(final TextView view) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return view.getText().length() > 0;
			}
		};
	}
}
