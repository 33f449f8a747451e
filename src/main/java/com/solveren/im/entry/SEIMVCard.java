/*
 * Mirrors a Smack vCard as public fields and converts in both directions. Names and emails use the
 * vCard's own accessors. Title, birthday, URL, sex, description, mobile and avatar URL travel as
 * extra fields keyed by the FIELD_ constants. Both converters map the fields the same way except
 * for the address: reading takes the vCard's recipient address, while writing sets its sender
 * address.
 */
package com.solveren.im.entry;

import com.solveren.im.Log4j;

import org.jivesoftware.smackx.vcardtemp.packet.VCard;

public class SEIMVCard {

	public static final String FIELD_TITLE = "TITLE";
	public static final String FIELD_BDAY = "BDAY";
	public static final String FIELD_URL = "URL";
	public static final String FIELD_SEX = "SEX";
	public static final String FIELD_DESC = "DESC";
	public static final String FIELD_MOBILE = "MOBILE";
	public static final String FIELD_AVATAR_URL = "AVATAR_URL";

	public String userJid;
	public String firstName;
	public String middleName;
	public String lastName;
	public String nickName;
	public String avatarUrl;
	
	public String title;
	public String bday;
	public String url;
	public String sex;
	public String desc;
	public String mobile;
	public String emailHome;
	public String emailWork;

	/**
	 * userJid is taken from the vCard's recipient address, not its sender; every other field is
	 * copied under the same name.
	 */
	public static SEIMVCard convertToSEIMVCard(VCard vCard) {
		SEIMVCard imVCard = new SEIMVCard();
		imVCard.userJid = vCard.getTo();
		imVCard.nickName = vCard.getNickName();
		imVCard.firstName = vCard.getFirstName();
		imVCard.middleName = vCard.getMiddleName();
		imVCard.lastName = vCard.getLastName();
		imVCard.title = vCard.getField(FIELD_TITLE);
		imVCard.bday = vCard.getField(FIELD_BDAY);
		imVCard.url = vCard.getField(FIELD_URL);
		imVCard.sex = vCard.getField(FIELD_SEX);
		imVCard.desc = vCard.getField(FIELD_DESC);
		imVCard.mobile = vCard.getField(FIELD_MOBILE);
		imVCard.avatarUrl = vCard.getField(FIELD_AVATAR_URL);
		imVCard.emailHome = vCard.getEmailHome();
		imVCard.emailWork = vCard.getEmailWork();
		return imVCard;
	}

	/**
	 * Builds a new vCard and logs the full record through toString before returning it.
	 */
	public static VCard convertToVCard(SEIMVCard imVCard) {
		VCard vCard = new VCard();
		vCard.setFrom(imVCard.userJid);
		vCard.setNickName(imVCard.nickName);
		vCard.setFirstName(imVCard.firstName);
		vCard.setMiddleName(imVCard.middleName);
		vCard.setLastName(imVCard.lastName);
		vCard.setField(FIELD_TITLE, imVCard.title);
		vCard.setField(FIELD_BDAY, imVCard.bday);
		vCard.setField(FIELD_URL, imVCard.url);
		vCard.setField(FIELD_SEX, imVCard.sex);
		vCard.setField(FIELD_DESC, imVCard.desc);
		vCard.setField(FIELD_MOBILE, imVCard.mobile);
		// 头像地址
		vCard.setField(FIELD_AVATAR_URL, imVCard.avatarUrl);

		vCard.setEmailHome(imVCard.emailHome);
		vCard.setEmailWork(imVCard.emailWork);
		Log4j.debug(" ");
		Log4j.debug(" ");
		Log4j.debug(imVCard.toString());
		Log4j.debug(" ");
		Log4j.debug(" ");
		return vCard;
	}

	@Override
	public String toString() {
		return "SEIMVCard [userJid=" + userJid + ", firstName=" + firstName + ", middleName=" + middleName
				+ ", lastName=" + lastName + ", nickName=" + nickName + ", avatarUrl=" + avatarUrl + ", title="
				+ title + ", bday=" + bday + ", url=" + url + ", sex=" + sex + ", desc=" + desc + ", mobile="
				+ mobile + ", emailHome=" + emailHome + ", emailWork=" + emailWork + "]";
	}

}
