/*
 * Has no setters, so only Gson's reflection writes these fields. Every value is as the cloud sent
 * it: null when a string key is absent, and false when is_online is missing.
 */
package com.gartalin.moudle_app.model;

/**
 * One entry of the bindings' "devices" array; snake_case fields so Gson fills them by name.
 * mesh_id is hex text and remark Base64 text.
 */
public class GizDevice {

    private String did;
    private String mac;
    private String product_key;
    private String dev_alias;
    private String gw_did;
    private String remark;
    private String mesh_id;
    private boolean is_online;

    public String getDid() {
        return did;
    }

    public String getMac() {
        return mac;
    }

    public String getProduct_key() {
        return product_key;
    }

    public String getDev_alias() {
        return dev_alias;
    }

    public String getGw_did() {
        return gw_did;
    }

    public String getRemark() {
        return remark;
    }

    public String getMesh_id() {
        return mesh_id;
    }

    public boolean isIs_online() {
        return is_online;
    }
}
