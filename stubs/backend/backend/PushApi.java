/* Backend stand-in (see Backend): the push topics of the logged-in courier (table "topics" by courier id). */
package backend;

public class PushApi implements Backend.Area {

    @Override
    public void register(Backend b) {
        b.on("/api/Subscribe/getCourierTopic", r -> {
            com.alibaba.fastjson.JSONObject courier = b.courier(r);
            return courier == null ? Backend.fail(401, "请先登录")
                    : Backend.ok(b.table("topics").getJSONArray(courier.getString("user_id")));
        });
    }
}
