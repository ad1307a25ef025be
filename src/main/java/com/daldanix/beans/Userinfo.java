/*
 * A serializable holder for one user account record, with public fields plus a getter and setter
 * for each. Setters store values as given, null included. Int and long getters return the field
 * directly. Every String getter except getPostcode passes its field through isNullOr, so callers
 * get "" rather than null. Code that reads the public fields or calls toString still sees raw
 * nulls. The list of signed sub-accounts starts empty and is left to callers to fill.
 */
package com.daldanix.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户帐号信息
 */
public class Userinfo implements Serializable {

    /**
     * Pinned to 1 so that adding compatible fields keeps older serialized instances readable;
     * changing the number makes Java serialization reject previously written objects with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * getPostcode returns this field without normalization, so it can return null where the other
     * String getters would return "".
     */
    public String Postcode;

    public int Id_type;
    /**
     * 开户归属 ，登陆ID
     */
    public int Is_login_ib;
    /**
     * 是否撤销
     */
    public int Is_recycle;
    /**
     * 最大同时持仓量
     */
    public int Max_count;
    /**
     * 开户公司
     */
    public int Ib_no;
    /**
     * 所属交易商
     */
    public int Firmid;
    /**
     * 每天可开仓笔数
     */
    public int Max_open;
    /**
     * 所属分组信息
     */
    public int Group_id;
    /**
     * 佣金策略信息
     */
    public int Strategy;
    /**
     * 是否限制分组权限
     */
    public int Is_limit_ip;
    /**
     * 交易帐号
     */
    public long Traderid;
    /**
     * 性别
     */
    public int Gender;
    /**
     * IPR帐号
     */
    public int Id;
    public int Is_deal;
    public String Ip;
    public String Phone;
    public String Deal_name;
    public String Account_name;
    public String Creater;
    /**
     * 身份证号码
     */
    public String Id_no;
    /**
     * 银行卡号
     */
    public String Bank_no;
    public String Msn;
    public String Nickname;
    public String Del_operator;
    public String Mobile;
    public String Create_time;
    public String Description;
    public String Birth_month;
    public String Country;

    public String Qq;
    /**
     * 邮件
     */
    public String Email;

    public String Bank_address;

    public String Address;

    public String Bank_name;

    public String Del_time;

    public String Del_operator_ip;

    /**
     * This field is one of those written out by toString, next to Id_no and Bank_no.
     */
    public String Nickpwd;

    /**
     * 开户公司签约信息
     */
    public int Sign_state;

    public String Firm;

    /**
     * Not included in toString output, like Account_name, Postcode, Id_type, Sign_state, Contmyxs
     * and subAccounts.
     */
    public int Account_type;

    public String Username;

    public int Contmyxs;

    /**
     * Int getters return the raw field, so a field never set reads as 0 and is indistinguishable
     * from an explicit 0.
     */
    public int getId_type() {
        return Id_type;
    }

    public void setId_type(int id_type) {
        Id_type = id_type;
    }

    /**
     * Unlike getIp and the other String getters, this returns the stored reference as is, null
     * included.
     */
    public String getPostcode() {
        return Postcode;
    }

    public void setPostcode(String postcode) {
        Postcode = postcode;
    }

    public int getSign_state() {
        return Sign_state;
    }

    public void setSign_state(int sign_state) {
        Sign_state = sign_state;
    }

    /**
     * Created empty with each instance so callers can add to it without a null check. It is public
     * and mutable, and toString leaves it out. Java serialization of this object succeeds only if
     * every element added is itself Serializable.
     */
    public List<SignAccount> subAccounts = new ArrayList<SignAccount>();

    @Override
    public String toString() {
        // Concatenates name=value pairs separated by a tab, reading fields directly rather than
        // through the getters. An unset String therefore prints as "null" here even though its
        // getter returns "", e.g. a fresh object shows "Ip=null" while getIp() gives "".
        return "Is_login_ib=" + Is_login_ib + "	" + "Is_recycle=" + Is_recycle + "	" + "Max_count=" + Max_count + "	"
                + "Ib_no=" + Ib_no + "	" + "Firmid=" + Firmid + "	" + "Max_open=" + Max_open + "	" + "Group_id=" + Group_id
                + "	" + "Strategy=" + Strategy + "	" + "Is_limit_ip=" + Is_limit_ip + "	" + "Traderid=" + Traderid + "	"
                + "Gender=" + Gender + "	" + "Id=" + Id + "	" + "Is_deal=" + Is_deal + "	" + "Ip=" + Ip + "	" + "Phone=" + Phone + "	"
                + "Deal_name=" + Deal_name + "	" + "Create_time=" + Create_time + "	" + "Creater=" + Creater + "	" + "Id_no=" + Id_no
                + "	" + "Bank_no=" + Bank_no + "	" + "Msn=" + Msn + "	" + "Nickname=" + Nickname + "	" + "Del_operator=" + Del_operator + "	"
                + "Mobile=" + Mobile + "	" + "Firm=" + Firm + "	" + "Description=" + Description + "	" + "Birth_month=" + Birth_month + "	"
                + "Country=" + Country + "	" + "Qq=" + Qq + "	" + "Email=" + Email + "	" + "Bank_address=" + Bank_address + "	"
                + "Username=" + Username + "	" + "Address=" + Address + "	" + "Bank_name=" + Bank_name + "	" + "Del_time=" + Del_time + "	"
                + "Del_operator_ip=" + Del_operator_ip + "	" + "Nickpwd=" + Nickpwd;
    }

    public int getAccount_type() {
        return Account_type;
    }

    public void setAccount_type(int account_type) {
        Account_type = account_type;
    }

    public int getIs_login_ib() {
        return Is_login_ib;
    }

    public void setIs_login_ib(int is_login_ib) {
        Is_login_ib = is_login_ib;
    }

    public int getIs_recycle() {
        return Is_recycle;
    }

    public void setIs_recycle(int is_recycle) {
        Is_recycle = is_recycle;
    }

    public int getMax_count() {
        return Max_count;
    }

    public void setMax_count(int max_count) {
        Max_count = max_count;
    }

    public int getIb_no() {
        return Ib_no;
    }

    public void setIb_no(int ib_no) {
        Ib_no = ib_no;
    }

    public int getFirmid() {
        return Firmid;
    }

    public void setFirmid(int firmid) {
        Firmid = firmid;
    }

    public int getMax_open() {
        return Max_open;
    }

    public void setMax_open(int max_open) {
        Max_open = max_open;
    }

    public int getGroup_id() {
        return Group_id;
    }

    public void setGroup_id(int group_id) {
        Group_id = group_id;
    }

    public int getStrategy() {
        return Strategy;
    }

    public void setStrategy(int strategy) {
        Strategy = strategy;
    }

    public int getIs_limit_ip() {
        return Is_limit_ip;
    }

    public void setIs_limit_ip(int is_limit_ip) {
        Is_limit_ip = is_limit_ip;
    }

    public long getTraderid() {
        return Traderid;
    }

    public void setTraderid(long traderid) {
        Traderid = traderid;
    }

    public int getGender() {
        return Gender;
    }

    public void setGender(int gender) {
        Gender = gender;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getIs_deal() {
        return Is_deal;
    }

    public void setIs_deal(int is_deal) {
        Is_deal = is_deal;
    }

    /**
     * This is the first of the normalizing getters; each String getter from here on returns
     * isNullOr(field), so a null Ip yields "".
     */
    public String getIp() {
        return isNullOr(Ip);
    }

    /**
     * Setters store the argument unchanged, including null or "", and normalization happens only
     * when the matching getter reads the field.
     */
    public void setIp(String ip) {
        Ip = ip;
    }

    public String getPhone() {
        return isNullOr(Phone);
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getDeal_name() {
        return isNullOr(Deal_name);
    }

    public void setDeal_name(String deal_name) {
        Deal_name = deal_name;
    }

    public String getAccount_name() {
        return isNullOr(Account_name);
    }

    public void setAccount_name(String account_name) {
        Account_name = account_name;
    }

    public String getCreater() {
        return isNullOr(Creater);
    }

    public void setCreater(String creater) {
        Creater = creater;
    }

    public String getId_no() {
        return isNullOr(Id_no);
    }

    public void setId_no(String id_no) {
        Id_no = id_no;
    }

    public String getBank_no() {
        return isNullOr(Bank_no);
    }

    public void setBank_no(String bank_no) {
        Bank_no = bank_no;
    }

    public String getMsn() {
        return isNullOr(Msn);
    }

    public void setMsn(String msn) {
        Msn = msn;
    }

    public String getNickname() {
        return isNullOr(Nickname);
    }

    public void setNickname(String nickname) {
        Nickname = nickname;
    }

    public String getDel_operator() {
        return isNullOr(Del_operator);
    }

    public void setDel_operator(String del_operator) {
        Del_operator = del_operator;
    }

    public String getMobile() {
        return isNullOr(Mobile);
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getDescription() {
        return isNullOr(Description);
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getBirth_month() {
        return isNullOr(Birth_month);
    }

    public void setBirth_month(String birth_month) {
        Birth_month = birth_month;
    }

    public String getCountry() {
        return isNullOr(Country);
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getQq() {
        return isNullOr(Qq);
    }

    public void setQq(String qq) {
        Qq = qq;
    }

    public String getEmail() {
        return isNullOr(Email);
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getBank_address() {
        return isNullOr(Bank_address);
    }

    public void setBank_address(String bank_address) {
        Bank_address = bank_address;
    }

    public String getAddress() {
        return isNullOr(Address);
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getBank_name() {
        return isNullOr(Bank_name);
    }

    public void setBank_name(String bank_name) {
        Bank_name = bank_name;
    }

    public String getDel_time() {
        return isNullOr(Del_time);
    }

    public void setDel_time(String del_time) {
        Del_time = del_time;
    }

    public String getDel_operator_ip() {
        return isNullOr(Del_operator_ip);
    }

    public void setDel_operator_ip(String del_operator_ip) {
        Del_operator_ip = del_operator_ip;
    }

    public String getNickpwd() {
        return isNullOr(Nickpwd);
    }

    public void setNickpwd(String nickpwd) {
        Nickpwd = nickpwd;
    }

    public String getFirm() {
        return isNullOr(Firm);
    }

    public void setFirm(String firm) {
        Firm = firm;
    }

    public String getUsername() {
        return isNullOr(Username);
    }

    public void setUsername(String username) {
        Username = username;
    }

    public String getCreate_time() {
        return isNullOr(Create_time);
    }

    public void setCreate_time(String create_time) {
        Create_time = create_time;
    }

    /**
     * Maps null or a zero-length string to "" and returns every other value unchanged. The
     * empty-string checks both reduce to length zero. Whitespace is not trimmed: null gives "", ""
     * gives "", " " gives " ", and "abc" gives "abc".
     */
    private String isNullOr(String name) {
        // The null test comes first, and short-circuit evaluation keeps equals and length from
        // being reached with a null argument.
        if (name == null || "".equals(name) || name.length() == 0) {
            return "";
        } else {
            return name;
        }
    }

    /**
     * Like the other int getters, this returns the raw field with no normalization and reads 0
     * when never set.
     */
    public int getContmyxs() {
        return Contmyxs;
    }

    public void setContmyxs(int contmyxs) {
        Contmyxs = contmyxs;
    }
}
