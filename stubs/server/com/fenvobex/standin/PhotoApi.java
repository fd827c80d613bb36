// Stand-in for the app's backend (the real server can't be had): picture uploads.
package com.fenvobex.standin;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * m=Api, c=Photo: uploadPic keeps an uploaded picture and answers its id, which the app then sends
 * with the form the picture belongs to (a company's licence, an avatar, a complaint's photos, ...).
 */
final class PhotoApi {

    private PhotoApi() {
    }

    static void routes(Map<String, StandInServer.Handler> r) {
        r.put("Api/Photo/uploadPic", PhotoApi::uploadPic);
    }

    /** multipart: img (the file), type (what it is for) -> {id} */
    static Object uploadPic(Request req, Store s) {
        Request.Upload img = req.files.get("img");
        if (img == null || img.size() == 0) throw new Fail("请选择图片");
        String id = String.valueOf(s.pictures.size() + 1);
        s.pictures.put(id, img);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", id);
        return new StandInServer.Reply(data, "上传成功");
    }
}
