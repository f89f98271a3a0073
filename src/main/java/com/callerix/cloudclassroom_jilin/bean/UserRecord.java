/*
 * Holds a user's credit and class totals as fifteen string fields plus an integer status, all set
 * and read through plain accessors. Every string field starts as the empty string, so a getter
 * returns "" rather than null unless a setter was handed null. Values are kept as text exactly as
 * given, and nothing here parses, sums or compares them.
 */
package com.callerix.cloudclassroom_jilin.bean;

/**
 *用户学分记录
 */

public class UserRecord {
    /**
     * Because number-like values are stored as strings, a caller that turns them into numbers must
     * handle the "" default. Integer.parseInt("") and Double.parseDouble("") both throw
     * NumberFormatException. A value such as "12.5" parses to 12.5 with Double.parseDouble but
     * throws with Integer.parseInt.
     */
    private String add_credit="";
    private String articlesNum="";
    private String balance_credit="";
    private String finishTotalCredit="";
    private String finish_class="";
    private String offCredit="";
    private String onlineElectiveCredit="";
    private String onlineRequireCredit="";
    private String required_credit="";
    private String total_class="";
    private String total_credit="";
    private String total_file="";
    /**
     * is_plan_complete is a string, not a boolean, so any check on it is a text comparison, and
     * its empty default differs from any non-empty text a setter may store.
     */
    private String is_plan_complete="";
    private String frinishweb_total_credit="";
    private String web_total_credit="";
    /**
     * status is the only int field and has no initializer, so it reads 0 until setStatus runs,
     * unlike the string fields, which read "".
     */
    private int status;

    public int getStatus() {
        return status;
    }
    public String getFrinishweb_total_credit() {
        return frinishweb_total_credit;
    }
    /**
     * Passing null to this or any other string setter replaces the "" default, after which the
     * matching getter returns null.
     */
    public void setFrinishweb_total_credit(String frinishweb_total_credit) {
        this.frinishweb_total_credit = frinishweb_total_credit;
    }
    public String getWeb_total_credit() {
        return web_total_credit;
    }
    public void setWeb_total_credit(String web_total_credit) {
        this.web_total_credit = web_total_credit;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public String getAdd_credit() {
        return add_credit;
    }
    public void setAdd_credit(String add_credit) {
        this.add_credit = add_credit;
    }
    public String getArticlesNum() {
        return articlesNum;
    }
    public void setArticlesNum(String articlesNum) {
        this.articlesNum = articlesNum;
    }
    public String getBalance_credit() {
        return balance_credit;
    }
    public void setBalance_credit(String balance_credit) {
        this.balance_credit = balance_credit;
    }
    public String getFinishTotalCredit() {
        return finishTotalCredit;
    }
    public void setFinishTotalCredit(String finishTotalCredit) {
        this.finishTotalCredit = finishTotalCredit;
    }
    public String getFinish_class() {
        return finish_class;
    }
    public void setFinish_class(String finish_class) {
        this.finish_class = finish_class;
    }
    public String getOffCredit() {
        return offCredit;
    }
    public void setOffCredit(String offCredit) {
        this.offCredit = offCredit;
    }
    public String getOnlineElectiveCredit() {
        return onlineElectiveCredit;
    }
    public void setOnlineElectiveCredit(String onlineElectiveCredit) {
        this.onlineElectiveCredit = onlineElectiveCredit;
    }
    public String getOnlineRequireCredit() {
        return onlineRequireCredit;
    }
    public void setOnlineRequireCredit(String onlineRequireCredit) {
        this.onlineRequireCredit = onlineRequireCredit;
    }
    public String getRequired_credit() {
        return required_credit;
    }
    public void setRequired_credit(String required_credit) {
        this.required_credit = required_credit;
    }
    public String getTotal_class() {
        return total_class;
    }
    public void setTotal_class(String total_class) {
        this.total_class = total_class;
    }
    public String getTotal_credit() {
        return total_credit;
    }
    public void setTotal_credit(String total_credit) {
        this.total_credit = total_credit;
    }
    public String getTotal_file() {
        return total_file;
    }
    public void setTotal_file(String total_file) {
        this.total_file = total_file;
    }
    public String getIs_plan_complete() {
        return is_plan_complete;
    }
    public void setIs_plan_complete(String is_plan_complete) {
        this.is_plan_complete = is_plan_complete;
    }
}
