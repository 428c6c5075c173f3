/*
 * Holds a flat set of twenty independent String values, each reached only through its own getter
 * and setter pair. There is no declared constructor, so Java supplies a public no-argument one,
 * and every field is null until its setter runs. No method reads or changes more than one field,
 * so values can be set in any order and set again to overwrite. Nothing checks input: a null or
 * empty string passed to a setter is stored and later returned exactly as given.
 */
package com.eldelio.realtime.entity;

public class Abentity {
    /**
     * alla and allb sit apart from the block below, but they are stored and accessed no
     * differently from the other fields.
     */
    private  String  alla;
    private String allb;

    private String hw;
    private String  xm;
    private String  vivo;
    private String oppo;
    private String  iphone;
    private String sx;
    private String  mz;
    private String  OSS;
    private String  yyb;
    private String  bd;
    private String  goole;
    private String  s360;
    private String  wdj;
    private  String sg;
    private  String  mkt;
    private String kp;
    private String lx;

    public String getAlla() {
        return alla;
    }

    public void setAlla(String alla) {
        this.alla = alla;
    }

    public String getAllb() {
        return allb;
    }

    public void setAllb(String allb) {
        this.allb = allb;
    }

    public String getHw() {
        return hw;
    }

    public void setHw(String hw) {
        this.hw = hw;
    }

    public String getXm() {
        return xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getVivo() {
        return vivo;
    }

    public void setVivo(String vivo) {
        this.vivo = vivo;
    }

    public String getOppo() {
        return oppo;
    }

    public void setOppo(String oppo) {
        this.oppo = oppo;
    }

    public String getIphone() {
        return iphone;
    }

    public void setIphone(String iphone) {
        this.iphone = iphone;
    }

    public String getSx() {
        return sx;
    }

    public void setSx(String sx) {
        this.sx = sx;
    }

    public String getMz() {
        return mz;
    }

    public void setMz(String mz) {
        this.mz = mz;
    }

    /**
     * The accessor names keep the field's upper-case spelling, giving getOSS and setOSS rather
     * than a camel-case form.
     */
    public String getOSS() {
        return OSS;
    }

    public void setOSS(String OSS) {
        this.OSS = OSS;
    }

    public String getYyb() {
        return yyb;
    }

    public void setYyb(String yyb) {
        this.yyb = yyb;
    }

    public String getBd() {
        return bd;
    }

    public void setBd(String bd) {
        this.bd = bd;
    }

    public String getGoole() {
        return goole;
    }

    public void setGoole(String goole) {
        this.goole = goole;
    }

    public String getS360() {
        return s360;
    }

    public void setS360(String s360) {
        this.s360 = s360;
    }

    public String getWdj() {
        return wdj;
    }

    public void setWdj(String wdj) {
        this.wdj = wdj;
    }

    public String getSg() {
        return sg;
    }

    public void setSg(String sg) {
        this.sg = sg;
    }

    public String getMkt() {
        return mkt;
    }

    public void setMkt(String mkt) {
        this.mkt = mkt;
    }

    public String getKp() {
        return kp;
    }

    public void setKp(String kp) {
        this.kp = kp;
    }

    public String getLx() {
        return lx;
    }

    public void setLx(String lx) {
        this.lx = lx;
    }

    /**
     * ry's accessors come before its field declaration; Java resolves fields regardless of textual
     * order, so ry behaves like every other field.
     */
    public String getRy() {
        return ry;
    }

    public void setRy(String ry) {
        this.ry = ry;
    }

    private  String ry;
}
