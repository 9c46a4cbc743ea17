/*
 * Logs in as the blaster seed user, opens the user info screen from the home title's right button
 * and checks the name, organization and operator number shown there. The change-password button
 * must start ChangePasswordActivity. Exit must finish both home and info, start the login screen
 * and leave the stored userInfo as an empty string.
 */
package com.galrafen.baopo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.util.SpUtil;

import org.junit.Test;

public class UserInfoActivityTest extends AppTestSupport {

	@Test
	public void showsTheLoggedInUserAndExitReturnsToLogin() throws Exception {
		Activity home = login("blaster");
		home.findViewById(R.id.general_blue_title_right).performClick();
		UserInfoActivity info = next(UserInfoActivity.class);
		assertEquals("张大勇", text(info, R.id.userName));
		assertEquals("黔南爆破工程有限公司", text(info, R.id.organizationName));
		assertEquals("爆破员证号：GZ-BP-1003", text(info, R.id.blastoperatorNo));

		info.findViewById(R.id.user_info_change_password).performClick();
		next(ChangePasswordActivity.class);

		info.findViewById(R.id.user_info_exit).performClick();
		next(LoginAcitivity.class);
		assertTrue(home.isFinishing() && info.isFinishing());
		// An empty string, not the null default, shows that the key was overwritten rather than
		// removed.
		assertEquals("", SpUtil.getSharePerference(info).getString("userInfo", null));
	}
}
