package com.galrafen.baopo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.galrafen.baopo.guizhou.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LoginAcitivityTest extends AppTestSupport {

	@Test
	public void wrongPasswordShowsTheServersRefusal() throws Exception {
		Activity login = launch();
		type(login, R.id.user_name, "engineer");
		type(login, R.id.password, "654321");
		login.findViewById(R.id.bt_login).performClick();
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
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull("no request, so no progress dialog", ShadowDialog.getLatestDialog());
	}
}
