package com.galrafen.baopo.standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Part of the stand-in for the app's backend: task photos (upload, list). The pictures are kept in
 * memory under their relative path, which the server serves back by GET.
 */
final class ImageApi {
    private static byte[] placeholder;

    static void routes(StandInServer s) {
        s.on("/v1/safetyofficer/UploadImage.app", "13456", ImageApi::upload);
        s.on("/v1/safetyofficer/BlastingtaskImageByUserId.app", "13456", ImageApi::taskImages);
    }

    /**
     * Multipart: blastingTaskId ("" for a stock-in photo), imageType (1 before blast, 2 after,
     * 3 issue, 4 refund, 5 stock-in, 7 supervision) and one file part of any name. Answers imageId.
     */
    static Map<String, Object> upload(Call c) {
        if (c.files.isEmpty()) throw Call.fail("3");
        if (!c.get("blastingTaskId").isEmpty()) c.task("blastingTaskId");
        State.Image i = keep(c, "upload/task/", c.get("blastingTaskId"), c.num("imageType", 0));
        return Call.ok("imageId", i.id);
    }

    /** blastingTaskId: the task's photos as imageList [{blastingtask_image_id, imageType, path}]. */
    static Map<String, Object> taskImages(Call c) {
        return Call.ok("imageList", list(c.state, c.task("blastingTaskId").id));
    }

    static List<Map<String, Object>> list(State s, String task) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Image i : s.images) {
            if (i.task.equals(task)) {
                list.add(State.map("blastingtask_image_id", Integer.valueOf(i.id), "imageType", i.type, "path", i.path));
            }
        }
        return list;
    }

    /** Keeps the first uploaded file of the call as a new image under folder. */
    static State.Image keep(Call c, String folder, String task, int type) {
        State.Image i = new State.Image();
        i.id = c.state.newId();
        i.task = task;
        i.user = c.me.id;
        i.type = type;
        i.path = folder + i.id + ".jpg";
        c.state.images.add(i);
        c.state.files.put(i.path, c.files.values().iterator().next());
        return i;
    }

    /** A small grey picture for the seeded photos. */
    static synchronized byte[] placeholder() {
        if (placeholder == null) {
            BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 32; x++) for (int y = 0; y < 32; y++) image.setRGB(x, y, Color.GRAY.getRGB());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "jpg", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            placeholder = out.toByteArray();
        }
        return placeholder;
    }
}
