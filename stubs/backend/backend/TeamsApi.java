/* Backend stand-in (see Backend): teams, the courier's cooperations, join requests and team agreements. */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class TeamsApi implements Backend.Area {

    private static final int PAGE_SIZE = 10;

    @Override
    public void register(Backend b) {
        b.on("/api/Team/getNearTeam", r -> {
            JSONArray mine = cooperations(b, b.courier(r));
            JSONArray list = new JSONArray();
            int from = (Integer.parseInt(r.params.getOrDefault("page", "1")) - 1) * PAGE_SIZE;
            Object[] teams = b.table("teams").values().toArray();
            for (int i = from; i < Math.min(from + PAGE_SIZE, teams.length); i++) {
                JSONObject team = ((JSONObject) teams[i]).clone();
                team.remove("agreement");
                team.put("connected", mine.contains(team.getString("team_id")) ? 1 : 0);
                list.add(team);
            }
            JSONObject data = new JSONObject();
            data.put("list", list);
            return Backend.ok(data);
        });
        b.on("/api/Common/connect", r -> {
            JSONObject request = new JSONObject(true);
            request.put("courier_id", b.courier(r).getString("user_id"));
            request.put("type", r.param("type"));
            request.put("object_id", r.param("object_id"));
            b.db.getJSONArray("connect_requests").add(request);
            return Backend.ok(null);
        });
        b.on("/api/TeamCourier/getTeamAgreement", r -> {
            JSONObject team = b.table("teams").getJSONObject(r.param("team_id"));
            return team == null ? Backend.fail(201, "团队不存在") : Backend.ok(team.getJSONObject("agreement"));
        });
        b.on("/api/teamCourier/getRelateTeams", r -> {
            JSONObject courier = b.courier(r);
            JSONArray list = new JSONArray();
            for (Object id : cooperations(b, courier)) {
                JSONObject team = b.table("teams").getJSONObject((String) id);
                JSONObject row = new JSONObject(true);
                row.put("team_id", id);
                row.put("team_name", team.getString("team_name"));
                row.put("tel", team.getString("contact_tel"));
                row.put("address", team.getString("address"));
                row.put("selected", id.equals(courier.getString("team_id")) ? "1" : "0");
                list.add(row);
            }
            return Backend.ok(list);
        });
        b.on("/api/teamCourier/selectTeam", r -> {
            JSONObject courier = b.courier(r);
            String id = r.param("team_id");
            if (!cooperations(b, courier).contains(id)) {
                return Backend.fail(201, "未与该团队合作");
            }
            JSONObject team = b.table("teams").getJSONObject(id);
            JSONObject current = new JSONObject(true);
            current.put("team_id", id);
            current.put("team_name", team.getString("team_name"));
            current.put("contact_tel", team.getString("contact_tel"));
            courier.put("team_id", id);
            courier.put("team", current);
            return Backend.ok(null);
        });
        b.on("/api/teamCourier/cancelCourierRelateTeam", r -> {
            JSONObject courier = b.courier(r);
            String id = r.param("team_id");
            if (!cooperations(b, courier).remove(id)) {
                return Backend.fail(201, "未与该团队合作");
            }
            if (id.equals(courier.getString("team_id"))) {
                JSONObject none = new JSONObject(true);
                none.put("team_id", "0");
                none.put("team_name", "");
                none.put("contact_tel", "");
                courier.put("team_id", "0");
                courier.put("team", none);
            }
            return Backend.ok(null);
        });
        b.on("/courier/courier/getTeamJoinAppeals", r -> {
            JSONArray appeals = b.table("join_appeals").getJSONArray(b.courier(r).getString("user_id"));
            return Backend.ok(appeals == null ? new JSONArray() : appeals);
        });
    }

    private static JSONArray cooperations(Backend b, JSONObject courier) {
        JSONObject all = b.table("cooperations");
        String id = courier.getString("user_id");
        if (!all.containsKey(id)) {
            all.put(id, new JSONArray());
        }
        return all.getJSONArray(id);
    }
}
