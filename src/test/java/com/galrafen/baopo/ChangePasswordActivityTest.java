/*
 * Tests the forgot-password screen, which is reached from the login screen's link. They cover a
 * full change with the code the server issued, followed by a login with the new password; the
 * order of the input checks and their toasts; and a second tap restarting the countdown rather
 * than adding a new one.
 */
package com.galrafen.baopo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.galrafen.baopo.activity.engineer.ProjectList;
import com.galrafen.baopo.guizhou.R;

import java.util.Set;

import org.junit.Test;

public class ChangePasswordActivityTest extends AppTestSupport {

	@Test
	public void forgottenPasswordIsChangedWithTheSmsCode() throws Exception {
		ChangePasswordActivity change = open();
		type(change, R.id.register_phone_number, "13800000001");
		change.findViewById(R.id.get_verificaion_code_button).performClick();
		waitFor(toastIs("请求发送成功！"));
		// The server hands back the code it issued for this number, so the test can type it.
		type(change, R.id.register_validate_code, server.smsCode("13800000001"));
		type(change, R.id.register_passwd_Et, "654321");
		type(change, R.id.register_passwd_confirm_Et, "654321");
		change.findViewById(R.id.sign_up_button).performClick();
		waitFor(toastIs("修改成功！"));

		// A login with the new password proves the change was applied. next() then asserts that
		// the engineer's home opens.
		Activity login = launch();
		type(login, R.id.user_name, "engineer");
		type(login, R.id.password, "654321");
		login.findViewById(R.id.bt_login).performClick();
		waitFor(finishing(login));
		next(ProjectList.class);
	}

	@Test
	public void checksShowTheirMessages() throws Exception {
		ChangePasswordActivity change = open();
		change.findViewById(R.id.get_verificaion_code_button).performClick();
		// The checks run in order (phone, code, password, match) and toast without a request, so
		// each toast can be asserted right after its tap.
		assertEquals("手机号不能为空", toast());
		change.findViewById(R.id.sign_up_button).performClick();
		assertEquals("验证码不能为空", toast());
		type(change, R.id.register_validate_code, "1234");
		change.findViewById(R.id.sign_up_button).performClick();
		assertEquals("密码不能为空", toast());
		type(change, R.id.register_passwd_Et, "654321");
		type(change, R.id.register_passwd_confirm_Et, "654322");
		change.findViewById(R.id.sign_up_button).performClick();
		assertEquals("两次输入密码不一致", toast());
	}

	@Test
	public void aSecondTapRestartsTheCountdown() throws Exception {
		ChangePasswordActivity change = open();
		type(change, R.id.register_phone_number, "13800000001");
		// Countdowns run on Timer- threads, so the threads present before the taps are noted
		// first. Each new one gets up to 500 ms to end, and exactly one still alive means the
		// first tap's timer was stopped.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		change.findViewById(R.id.get_verificaion_code_button).performClick();
		change.findViewById(R.id.get_verificaion_code_button).performClick();
		int countdowns = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread) && thread.getName().startsWith("Timer-")) {
				thread.join(500);
				countdowns += thread.isAlive() ? 1 : 0;
			}
		}
		assertEquals(1, countdowns);
	}

	/** The login screen's forgot-password link. */
	private ChangePasswordActivity open() throws Exception {
		launch().findViewById(R.id.tv_forget_password).performClick();
		return next(ChangePasswordActivity.class);
	}
}
