/*
 * Mutable holder for one group record: its id, name, verbose name and remark, the product key,
 * gateway did, multicast id and created and updated times. Every field is a String with a plain
 * getter and setter and no validation, so values are kept exactly as supplied. The field names
 * follow the snake_case keys listed in the comment below.
 */
package com.gartalin.moudle_app.model;

public class GizGroup {

    /**
     * remark : string
     * multicast_id : string
     * created_at : string
     * updated_at : string
     * gw_did : string
     * group_name : string
     * product_key : string
     * verbose_name : string
     * id : string
     */

    private String remark;
    private String multicast_id;
    /**
     * Timestamps stay raw strings and are never parsed here, so any ordering or date arithmetic
     * must parse them first.
     */
    private String created_at;
    private String updated_at;
    private String gw_did;
    private String group_name;
    private String product_key;
    private String verbose_name;
    /**
     * id is a String, so comparing two groups by id needs equals rather than ==.
     */
    private String id;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMulticast_id() {
        return multicast_id;
    }

    public void setMulticast_id(String multicast_id) {
        this.multicast_id = multicast_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getGw_did() {
        return gw_did;
    }

    public void setGw_did(String gw_did) {
        this.gw_did = gw_did;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getProduct_key() {
        return product_key;
    }

    public void setProduct_key(String product_key) {
        this.product_key = product_key;
    }

    public String getVerbose_name() {
        return verbose_name;
    }

    public void setVerbose_name(String verbose_name) {
        this.verbose_name = verbose_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Renders every field as name=value pairs; null fields print as the word null because they are
     * joined by string concatenation.
     */
    @Override
    public String toString() {
        return "GizGroup{" +
                "remark='" + remark + '\'' +
                ", multicast_id='" + multicast_id + '\'' +
                ", created_at='" + created_at + '\'' +
                ", updated_at='" + updated_at + '\'' +
                ", gw_did=" + gw_did +
                ", group_name='" + group_name + '\'' +
                ", product_key='" + product_key + '\'' +
                ", verbose_name='" + verbose_name + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
