/*
 * Submits a supervision result for a detonated task from the supervised tab. The bottom bar with
 * the confirm button appears once the details load. Confirming before a photo is uploaded is
 * refused, while an upload changes the button text. After three checkboxes and a note are set and
 * the dialog is accepted, the bar is hidden.
 */
package com.galrafen.baopo.activity.engineer;

import static com.galrafen.baopo.activity.engineer.ProjectListTest.tab;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.galrafen.baopo.AppTestSupport;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.widget.xlistview.XListView;

import java.util.concurrent.Callable;

import org.junit.Test;

public class SupervisionProjectDetailsTest extends AppTestSupport {

	@Test
	public void submitASupervisionResultWithItsPhoto() throws Exception {
		XListView list = tab((ProjectList) login("engineer"), 1);
		// Opens the first supervised task whose state text reads as detonated.
		tap(list, R.id.engineer_supervision_task_list_item_task_state, "已起爆");
		final SupervisionProjectDetails details = next(SupervisionProjectDetails.class);
		// The bar is hidden until the details load, so its visibility marks the screen as ready.
		final View bar = details.findViewById(R.id.bottom_ll);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return bar.getVisibility() == View.VISIBLE;
			}
		});
		View confirm = details.findViewById(R.id.engineer_supervision_project_details_button_confirm);
		confirm.performClick();
		// The photo is required before the check results are looked at.
		assertEquals("请先进行上传照片操作！", toast());

		photo(details, R.id.btn_upload);
		assertEquals("照片已上传", text(details, R.id.btn_upload));

		((CheckBox) details.findViewById(R.id.engineer_supervision_project_details_is_checked1)).setChecked(true);
		((CheckBox) details.findViewById(R.id.engineer_supervision_project_details_is_checked2)).setChecked(true);
		((CheckBox) details.findViewById(R.id.engineer_supervision_project_details_is_checked4)).setChecked(true);
		((EditText) details.findViewById(R.id.engineer_supervision_project_details_extra_info)).setText("警戒到位");
		confirm.performClick();
		assertEquals("确认提交监理结果？", answer(true));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The bar hiding marks that the submit went through; the success toast is read
				// only after that.
				return bar.getVisibility() == View.GONE;
			}
		});
		assertEquals("操作成功！", toast());
	}
}
