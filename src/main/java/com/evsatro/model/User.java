package com.evsatro.model;

/**
 * 配送员，即接口返回的courier/getInfo数据
 */
public class User {
    private String user_id;
    private String user_name;
    private String tel;
    private String photo;
    private String state;
    private String role;
    private String team_id;
    private Team team;
    private Spread spread;
    private RealNameAuth real_name_auth;
    private OpenLevelFunc open_level_func;
    private int open_rank_func;
    private String address;
    private String province_name;
    private String city;
    private String city_name;
    private String area_name;
    private int allow_quick_collect;
    private int arrive_pay_code;
    private String courier_position_upload;
    private int delayed_grab_order;
    private int is_insure;
    private int is_open_insure;
    private int is_set_addition_info;
    private int is_show_order_note;
    private int picture_proof;
    private int scan_collect_mode;
    private int show_send_page;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public Team getTeam() {
        return team;
    }

    public void setTeam(Team team) {
        this.team = team;
    }

    public Spread getSpread() {
        return spread;
    }

    public void setSpread(Spread spread) {
        this.spread = spread;
    }

    public RealNameAuth getReal_name_auth() {
        return real_name_auth;
    }

    public void setReal_name_auth(RealNameAuth real_name_auth) {
        this.real_name_auth = real_name_auth;
    }

    public OpenLevelFunc getOpen_level_func() {
        return open_level_func;
    }

    public void setOpen_level_func(OpenLevelFunc open_level_func) {
        this.open_level_func = open_level_func;
    }

    public int getOpen_rank_func() {
        return open_rank_func;
    }

    public void setOpen_rank_func(int open_rank_func) {
        this.open_rank_func = open_rank_func;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public int getAllow_quick_collect() {
        return allow_quick_collect;
    }

    public void setAllow_quick_collect(int allow_quick_collect) {
        this.allow_quick_collect = allow_quick_collect;
    }

    public int getArrive_pay_code() {
        return arrive_pay_code;
    }

    public void setArrive_pay_code(int arrive_pay_code) {
        this.arrive_pay_code = arrive_pay_code;
    }

    public String getCourier_position_upload() {
        return courier_position_upload;
    }

    public void setCourier_position_upload(String courier_position_upload) {
        this.courier_position_upload = courier_position_upload;
    }

    public int getDelayed_grab_order() {
        return delayed_grab_order;
    }

    public void setDelayed_grab_order(int delayed_grab_order) {
        this.delayed_grab_order = delayed_grab_order;
    }

    public int getIs_insure() {
        return is_insure;
    }

    public void setIs_insure(int is_insure) {
        this.is_insure = is_insure;
    }

    public int getIs_open_insure() {
        return is_open_insure;
    }

    public void setIs_open_insure(int is_open_insure) {
        this.is_open_insure = is_open_insure;
    }

    public int getIs_set_addition_info() {
        return is_set_addition_info;
    }

    public void setIs_set_addition_info(int is_set_addition_info) {
        this.is_set_addition_info = is_set_addition_info;
    }

    public int getIs_show_order_note() {
        return is_show_order_note;
    }

    public void setIs_show_order_note(int is_show_order_note) {
        this.is_show_order_note = is_show_order_note;
    }

    public int getPicture_proof() {
        return picture_proof;
    }

    public void setPicture_proof(int picture_proof) {
        this.picture_proof = picture_proof;
    }

    public int getScan_collect_mode() {
        return scan_collect_mode;
    }

    public void setScan_collect_mode(int scan_collect_mode) {
        this.scan_collect_mode = scan_collect_mode;
    }

    public int getShow_send_page() {
        return show_send_page;
    }

    public void setShow_send_page(int show_send_page) {
        this.show_send_page = show_send_page;
    }

    /** 性别 "1" 男 "2" 女，常用地址的标签，是否绑定微信 "1" 已绑定 */
    private String sex;
    private String tag;
    private String bind_wx;

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getBind_wx() {
        return bind_wx;
    }

    public void setBind_wx(String bind_wx) {
        this.bind_wx = bind_wx;
    }

    /** 所属团队 */
    public static class Team {
        private String team_id;
        private String team_name;
        private String contact_tel;

        public String getTeam_id() {
            return team_id;
        }

        public void setTeam_id(String team_id) {
            this.team_id = team_id;
        }

        public String getTeam_name() {
            return team_name;
        }

        public void setTeam_name(String team_name) {
            this.team_name = team_name;
        }

        public String getContact_tel() {
            return contact_tel;
        }

        public void setContact_tel(String contact_tel) {
            this.contact_tel = contact_tel;
        }

    }
    /** 推广人 */
    public static class Spread {
        private String spread_id;
        private String spread_name;
        private String spread_tel;

        public String getSpread_id() {
            return spread_id;
        }

        public void setSpread_id(String spread_id) {
            this.spread_id = spread_id;
        }

        public String getSpread_name() {
            return spread_name;
        }

        public void setSpread_name(String spread_name) {
            this.spread_name = spread_name;
        }

        public String getSpread_tel() {
            return spread_tel;
        }

        public void setSpread_tel(String spread_tel) {
            this.spread_tel = spread_tel;
        }

    }
    /** 实名认证：auth_status 0 认证中 */
    public static class RealNameAuth {
        private int auth_status;
        private int is_force;
        private String desc;
        private String real_name;
        private String id_card;

        public int getAuth_status() {
            return auth_status;
        }

        public void setAuth_status(int auth_status) {
            this.auth_status = auth_status;
        }

        public int getIs_force() {
            return is_force;
        }

        public void setIs_force(int is_force) {
            this.is_force = is_force;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public String getId_card() {
            return id_card;
        }

        public void setId_card(String id_card) {
            this.id_card = id_card;
        }

    }
    /** 等级功能：status "1" 开启 */
    public static class OpenLevelFunc {
        private String status;
        private LevelInfo level_info;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public LevelInfo getLevel_info() {
            return level_info;
        }

        public void setLevel_info(LevelInfo level_info) {
            this.level_info = level_info;
        }

    }
    /** 等级信息 */
    public static class LevelInfo {
        private int level;
        private String level_name;

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getLevel_name() {
            return level_name;
        }

        public void setLevel_name(String level_name) {
            this.level_name = level_name;
        }

    }
}
