package com.galrafen.baopo.standin;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** Part of the stand-in for the app's backend: sign-in with a photo and the sign-in history. */
final class SignApi {
    static void routes(StandInServer s) {
        s.on("/v1/sign/SignImage.app", "123456", SignApi::image);
        s.on("/v1/sign/UserSign.app", "123456", SignApi::sign);
        s.on("/v1/sign/GetSignList.app", "123456", SignApi::list);
    }

    /** Multipart: locationX, locationY and the file part "image". Answers imageId. */
    static Map<String, Object> image(Call c) {
        if (c.files.isEmpty()) throw Call.fail("3");
        return Call.ok("imageId", ImageApi.keep(c, "upload/sign/", "", 0).id);
    }

    /** locationX, locationY, signAdd ("name:address"), image (an imageId), signMes. */
    static Map<String, Object> sign(Call c) {
        State.Image image = c.state.image(c.get("image"));
        State.Sign sign = new State.Sign();
        sign.id = c.state.newId();
        sign.user = c.me.id;
        sign.time = c.state.now();
        sign.add = c.get("signAdd");
        sign.mes = c.get("signMes");
        // The app sends no type: clock-in before noon, clock-out after.
        sign.type = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12 ? "1" : "2";
        sign.path = image == null ? "" : image.path;
        c.state.signs.add(sign);
        return Call.ok();
    }

    /** The caller's sign-in records, newest first, as total and signList. */
    static Map<String, Object> list(Call c) {
        List<State.Sign> mine = new ArrayList<>();
        for (State.Sign s : c.state.signs) if (s.user.equals(c.me.id)) mine.add(s);
        mine.sort((a, b) -> Double.compare(b.time, a.time));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Sign s : mine) {
            rows.add(State.map("sign_mes", s.mes, "sign_add", s.add, "gmt_create", c.state.ms(s.time), "path", s.path, "sign_type", s.type));
        }
        return Call.ok("total", rows.size(), "signList", rows);
    }
}
