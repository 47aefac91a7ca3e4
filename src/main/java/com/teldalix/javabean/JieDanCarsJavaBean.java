/*
 * Holds one vehicle that took an order: its status, the owner's user id, and the truck's length,
 * load, type, picture and plate. All are strings with plain getters and setters, so the bean
 * stores values without checking them.
 */
package com.teldalix.javabean;

/**
 * 已接单/抢单的一辆车：车主、状态和车辆信息。
 */
public class JieDanCarsJavaBean {
    private String status;//状态
    private String user_id;//车主id
    /**
     * Length and load stay text, so comparing or adding them needs parsing first. The bean has no
     * unit field, so units are not recorded here.
     */
    private String carslength;//车长(truck_long)
    private String carsload;//载重(truck_weight)
    private String carstype;//车型(truck_type)
    private String headurl;//车辆图片(truck_logo)
    /**
     * The plate is kept verbatim. Nothing normalises case or spacing, so two spellings of one
     * plate compare as unequal.
     */
    private String platenumber;//车牌号(truck_num)

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCarslength() {
        return carslength;
    }

    public void setCarslength(String carslength) {
        this.carslength = carslength;
    }

    public String getCarsload() {
        return carsload;
    }

    public void setCarsload(String carsload) {
        this.carsload = carsload;
    }

    public String getCarstype() {
        return carstype;
    }

    public void setCarstype(String carstype) {
        this.carstype = carstype;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public String getPlatenumber() {
        return platenumber;
    }

    public void setPlatenumber(String platenumber) {
        this.platenumber = platenumber;
    }
}
