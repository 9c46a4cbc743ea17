package com.galrafen.baopo.standin;

import com.galrafen.baopo.util.AppEncode;
import com.galrafen.baopo.util.Base64;

import java.security.SecureRandom;
import java.util.Map;

/**
 * Part of the stand-in for the app's backend: login (issues the session token) and the password
 * change by SMS code. The SMS gateway is stood in for: the code is kept, printed and returned by
 * {@link StandInServer#smsCode(String)}.
 */
final class AccountApi {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long CODE_LIFE = 3600 * 1000L;

    static void routes(StandInServer s) {
        s.on("/v1/MobileLogin.app", null, AccountApi::login);
        s.on("/v1/MobileNewPwd.app", null, AccountApi::sendCode);
        s.on("/v1/MobileNewPwd!setNewPwd.app", null, AccountApi::setPassword);
    }

    /** userName (login name or phone), userPwd = Base64.encode(AppEncode.encode(password)). */
    static Map<String, Object> login(Call c) {
        String name = c.get("userName"), pwd = decode(c.get("userPwd"));
        if (name.isEmpty() || c.get("userPwd").isEmpty()) throw Call.fail("3");
        State.User u = null;
        for (State.User x : c.state.users) {
            if (x.login != null && (name.equals(x.login) || name.equals(x.phone))) u = x;
        }
        if (u == null || !u.pwd.equals(pwd)) throw Call.fail("用户名或密码错误");
        State.Token token = new State.Token();
        token.user = u.id;
        token.expires = System.currentTimeMillis() + StandInServer.TOKEN_LIFE;
        String t = System.currentTimeMillis() + String.format("%06d", RANDOM.nextInt(1000000));
        c.state.tokens.put(t, token);
        return Call.ok("userInfo", State.map("OrgID", c.state.org.id, "OrgName", c.state.org.name, "UserId", u.id,
                "UserName", u.name, "UserState", "1", "UserToken", Base64.encode4Token(AppEncode.encode(t)),
                "fileUrl", "", "userIdcard", u.idcard, "userType", u.type, "versionCode", 1, "workpermit", u.permit));
    }

    /** userPhonenumber: makes a code valid for an hour (INFO 9 unknown phone, 10 a code still valid). */
    static Map<String, Object> sendCode(Call c) {
        String phone = c.get("userPhonenumber");
        if (user(c, phone) == null) throw Call.fail("9");
        State.Sms old = c.state.sms.get(phone);
        if (old != null && old.expires > System.currentTimeMillis()) throw Call.fail("10");
        State.Sms sms = new State.Sms();
        sms.code = String.format("%06d", RANDOM.nextInt(1000000));
        sms.expires = System.currentTimeMillis() + CODE_LIFE;
        c.state.sms.put(phone, sms);
        System.out.println("stand-in SMS to " + phone + ": " + sms.code);
        return Call.ok();
    }

    /** userPhonenumber, securityCode, newPwd (encoded as at login); INFO as ChangePasswordActivity reads them. */
    static Map<String, Object> setPassword(Call c) {
        String phone = c.get("userPhonenumber"), code = c.get("securityCode");
        if (!phone.matches("1\\d{10}")) throw Call.fail("2");
        if (!code.matches("\\d{6}")) throw Call.fail("3");
        if (c.get("newPwd").isEmpty()) throw Call.fail("4");
        String pwd = decode(c.get("newPwd"));
        if (pwd == null) throw Call.fail("5");
        State.Sms sms = c.state.sms.get(phone);
        State.User u = user(c, phone);
        if (sms == null || sms.expires < System.currentTimeMillis() || u == null) throw Call.fail("6");
        if (!sms.code.equals(code)) throw Call.fail("1");
        u.pwd = pwd;
        c.state.sms.remove(phone);
        return Call.ok();
    }

    private static State.User user(Call c, String phone) {
        for (State.User u : c.state.users) if (u.login != null && u.phone.equals(phone)) return u;
        return null;
    }

    /** Base64 then 3DES, as the app encodes passwords; null when it does not decode. */
    private static String decode(String encoded) {
        try {
            return AppEncode.decode(Base64.decode(encoded.replaceAll("\\s", "")));
        } catch (Exception e) {
            return null;
        }
    }
}
