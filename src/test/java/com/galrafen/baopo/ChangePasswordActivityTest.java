package com.galrafen.baopo;

import static org.junit.Assert.assertEquals;

import com.galrafen.baopo.guizhou.R;

import org.junit.Test;

public class ChangePasswordActivityTest extends AppTestSupport {

	@Test
	public void checksShowTheirMessages() throws Exception {
		ChangePasswordActivity change = open();
		change.findViewById(R.id.get_verificaion_code_button).performClick();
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

	/** The login screen's forgot-password link. */
	private ChangePasswordActivity open() throws Exception {
		launch().findViewById(R.id.tv_forget_password).performClick();
		return next(ChangePasswordActivity.class);
	}
}
