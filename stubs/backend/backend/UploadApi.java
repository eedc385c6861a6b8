/* Backend stand-in (see Backend): the picture upload that many screens share; answers code 100
 * and from then on serves the picture's bytes at the path it answers. */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Base64;

public class UploadApi implements Backend.Area {

    @Override
    public void register(Backend b) {
        b.on("/uploadForKindeditor.php", r -> {
            String stream = r.param("stream");
            if (stream == null || !stream.contains("base64,")) {
                return Backend.fail(400, "没有图片");
            }
            byte[] picture;
            try {
                picture = Base64.getMimeDecoder().decode(stream.substring(stream.indexOf("base64,") + 7));
            } catch (IllegalArgumentException e) {
                return Backend.fail(400, "图片格式不对");
            }
            if (!b.db.containsKey("uploads")) {
                b.db.put("uploads", new JSONObject(true));
            }
            String path = "/uploads/" + (b.table("uploads").size() + 1) + ".jpg";
            JSONObject upload = new JSONObject(true);
            upload.put("scope", r.param("scope"));
            upload.put("bytes", picture.length);
            upload.put("picture", picture);
            b.table("uploads").put(path, upload);
            b.on(path, q -> picture);
            JSONObject answer = Backend.fail(100, "上传成功");
            answer.put("data", path);
            return answer;
        });
    }
}
