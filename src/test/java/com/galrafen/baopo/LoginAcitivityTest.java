/*
 * Tests the login screen against the server. They check that each seeded user lands on their
 * role's home, and that a wrong password shows the server's refusal and keeps the screen open.
 * They also check that empty fields are refused with no request made, and that a role home opened
 * with a token the server no longer knows sends the user back to login.
 */
package com.galrafen.baopo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.galrafen.baopo.activity.engineer.ProjectList;
import com.galrafen.baopo.guizhou.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LoginAcitivityTest extends AppTestSupport {

	@Test
	public void eachRoleLandsOnItsHome() throws Exception {
		// Each call launches the app afresh and logs in with the seed password; the class of the
		// resumed home is compared.
		assertEquals(ProjectList.class, login("engineer").getClass());
		assertEquals(com.galrafen.baopo.activity.leader.MainActivity.class, login("leader").getClass());
		assertEquals(com.galrafen.baopo.activity.blastoperator.MainActivity.class, login("blaster").getClass());
		assertEquals(com.galrafen.baopo.activity.safetyofficer.MainActivity.class, login("safety").getClass());
		assertEquals(com.galrafen.baopo.activity.warehousemanager.StoreRoomList.class, login("keeper").getClass());
		assertEquals(com.galrafen.baopo.activity.supervision.MainActivity.class, login("supervisor").getClass());
	}

	@Test
	public void wrongPasswordShowsTheServersRefusal() throws Exception {
		Activity login = launch();
		type(login, R.id.user_name, "engineer");
		type(login, R.id.password, "654321");
		login.findViewById(R.id.bt_login).performClick();
		// The refusal comes from a reply, so the test waits for any toast before checking its
		// text.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return toast() != null;
			}
		});
		assertEquals("用户名或密码错误", toast());
		assertFalse(login.isFinishing());
	}

	@Test
	public void emptyFieldIsRefusedBeforeAnyCall() throws Exception {
		Activity login = launch();
		login.findViewById(R.id.bt_login).performClick();
		assertEquals("用户名不能为空", toast());
		type(login, R.id.user_name, "engineer");
		login.findViewById(R.id.bt_login).performClick();
		assertEquals("密码不能为空", toast());
		// drain() lets any request that was sent be answered, so a missing progress dialog
		// afterwards shows that none was sent.
		drain();
		assertNull("no request, so no progress dialog", ShadowDialog.getLatestDialog());
	}

	@Test
	public void unknownTokenSendsARoleHomeBackToLogin() throws Exception {
		Activity home = login("safety");
		// After the reset the saved token is no longer known, so the home's request on creation is
		// refused.
		server.reset(); // the server forgets every token it gave
		// Building the home again runs its creation and its request anew; it should then finish
		// and start LoginAcitivity.
		final Activity again = Robolectric.buildActivity(home.getClass()).setup().get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return again.isFinishing();
			}
		});
		assertEquals("该Token不存在，请重新登录！", toast());
		next(LoginAcitivity.class);
	}
}
