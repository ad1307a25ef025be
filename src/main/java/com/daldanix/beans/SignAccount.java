/*
 * Serializable record of a signed bank account: user and trader identity, bank and account
 * details, and sign type, state and source, with a list of child accounts of the same type that
 * are serialized along with it.
 */
package com.daldanix.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SignAccount  implements Serializable{
	private static final long serialVersionUID = -5492099731280005544L;
	
	public String Nickname;
	public String Username;
	public long Trader;
	public String Bank_name;
	public int No_type;
	public String No_id;
	public String Account_no;
	public String Account_name;
	public int Account_type;
	public String Account_open;
	public String Sign_time;
	public String Description;
	public int Sign_type;
	public int Sign_state;
	public int Sign_from;
	public String Apply_for_time;
	public String Reason;
	public String Ip;

	public int Status;
	public String Id_no;
	public int Priolevel;
	public String Bank_no;
	public String Bank_code;
	/**
	 * Starts as an empty list, so a new instance never has a null subAccounts.
	 */
	public List<SignAccount> subAccounts = new ArrayList<SignAccount>();

	@Override
	public String toString() {
		// Prints the identity, bank, account and sign fields; Status, Id_no, Priolevel, Bank_no,
		// Bank_code and subAccounts are left out.
		return "Nickname=" + Nickname + "\tUsername=" + Username
				+ "\tTrader=" + Trader + "\tBank_name=" + Bank_name
				+ "\tNo_type=" + No_type + "\tNo_id=" + No_id
				+ "\tAccount_no=" + Account_no + "\tAccount_name="
				+ Account_name + "\tAccount_type=" + Account_type
				+ "\tAccount_open=" + Account_open + "\tSign_time="
				+ Sign_time + "\tDescription=" + Description + "\tSign_type="
				+ Sign_type + "\tSign_state=" + Sign_state + "\tSign_from="+Sign_from+"\tApply_for_time=" + Apply_for_time + "\tReason=" + Reason
				+ "\tIp=" + Ip ;
	}
}
