/*
 * Models a response made of an int code, a message and an InfoBean with one account's details.
 * Neither class declares a constructor, so both get Java's public no-argument one, and every field
 * begins as 0 or null until its setter runs. Each class's toString builds its text from its own
 * fields, and the outer one embeds InfoBean's text through info, so printing the outer object
 * shows the account details as well.
 */
package com.eldelio.realtime.entity;

public class UserInfoentity {

    private int code;
    private String msg;
    private InfoBean info;

    /**
     * code is a primitive int, so an unset code reads back as 0 and cannot be told apart from a
     * stored 0.
     */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }


    /**
     * With nothing set this prints UserInfoentity{code=0, msg='null', info=null}; a null field
     * becomes the text null instead of throwing.
     */
    @Override
    public String toString() {
        return "UserInfoentity{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", info=" + info +
                '}';
    }

    /**
     * Static nested class: it can be created on its own and has no access to the outer object's
     * code or msg.
     */
    public static class InfoBean {

        /**
         * Every field except vtype is a String, including the time stamps, counts and amounts, so
         * comparisons or sums need parsing first and no format is enforced.
         */
        private String id;
        private String pid;
        private String account;
        private String phone;
        private String headTmg;
        private String nickname;
        private String version;
        private String regTime;
        private String updTime;
        private String dueTime;
        private String agentType;
        private String totalRevenue;
        private String noRecorded;
        /**
         * canWithdrawal, withdrawalIng and hasWithdrawal are three separate Strings; no method
         * keeps any sum or relation between them, totalRevenue or noRecorded.
         */
        private String canWithdrawal;
        private String withdrawalIng;
        private String hasWithdrawal;
        private String accountstatus;
        private String count;
        private String messageNum;
        private String testing;
        /**
         * vtype is a primitive int, so it cannot be absent: an unset value reads back as 0.
         */
        private  int vtype;


        /**
         * testing is stored and returned as given and takes no part in toString.
         */
        public String getTesting() {
            return testing;
        }

        public void setTesting(String testing) {
            this.testing = testing;
        }

        /**
         * Any int, negative or otherwise, is accepted and returned unchanged, with no range check.
         */
        public int getVtype() {
            return vtype;
        }

        public void setVtype(int vtype) {
            this.vtype = vtype;
        }

        /**
         * invitationUrl is declared among the methods but is an ordinary instance field of
         * InfoBean and starts as null.
         */
        private String invitationUrl;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public Object getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getHeadTmg() {
            return headTmg;
        }

        public void setHeadTmg(String headTmg) {
            this.headTmg = headTmg;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public Object getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getRegTime() {
            return regTime;
        }

        public void setRegTime(String regTime) {
            this.regTime = regTime;
        }

        public String getUpdTime() {
            return updTime;
        }

        public void setUpdTime(String updTime) {
            this.updTime = updTime;
        }

        public String getDueTime() {
            return dueTime;
        }

        public void setDueTime(String dueTime) {
            this.dueTime = dueTime;
        }

        public String getAgentType() {
            return agentType;
        }

        public void setAgentType(String agentType) {
            this.agentType = agentType;
        }

        public String getTotalRevenue() {
            return totalRevenue;
        }

        public void setTotalRevenue(String totalRevenue) {
            this.totalRevenue = totalRevenue;
        }

        public String getNoRecorded() {
            return noRecorded;
        }

        public void setNoRecorded(String noRecorded) {
            this.noRecorded = noRecorded;
        }

        public String getCanWithdrawal() {
            return canWithdrawal;
        }

        public void setCanWithdrawal(String canWithdrawal) {
            this.canWithdrawal = canWithdrawal;
        }

        public String getWithdrawalIng() {
            return withdrawalIng;
        }

        public void setWithdrawalIng(String withdrawalIng) {
            this.withdrawalIng = withdrawalIng;
        }

        public String getHasWithdrawal() {
            return hasWithdrawal;
        }

        public void setHasWithdrawal(String hasWithdrawal) {
            this.hasWithdrawal = hasWithdrawal;
        }

        public String getAccountstatus() {
            return accountstatus;
        }

        public void setAccountstatus(String accountstatus) {
            this.accountstatus = accountstatus;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getInvitationUrl() {
            return invitationUrl;
        }

        public void setInvitationUrl(String invitationUrl) {
            this.invitationUrl = invitationUrl;
        }

        public String getMessageNum() {
            return messageNum;
        }

        public void setMessageNum(String messageNum) {
            this.messageNum = messageNum;
        }

        @Override
        public String toString() {
            // The text covers every field except testing; with nothing set it shows id='null' but
            // pid=null and vtype='0', because only some values are wrapped in single quotes.
            return "InfoBean{" +
                    "id='" + id + '\'' +
                    ", pid=" + pid +
                    ", account='" + account + '\'' +
                    ", phone='" + phone + '\'' +
                    ", headTmg='" + headTmg + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", version=" + version +
                    ", regTime='" + regTime + '\'' +
                    ", updTime='" + updTime + '\'' +
                    ", dueTime='" + dueTime + '\'' +
                    ", agentType='" + agentType + '\'' +
                    ", totalRevenue=" + totalRevenue +
                    ", noRecorded=" + noRecorded +
                    ", canWithdrawal=" + canWithdrawal +
                    ", withdrawalIng=" + withdrawalIng +
                    ", hasWithdrawal=" + hasWithdrawal +
                    ", accountstatus='" + accountstatus + '\'' +
                    ", count='" + count + '\'' +
                    ", messageNum='" + messageNum + '\'' +
                    ", vtype='" + vtype + '\'' +
                    ", invitationUrl='" + invitationUrl + '\'' +
                    '}';
        }
    }
}
