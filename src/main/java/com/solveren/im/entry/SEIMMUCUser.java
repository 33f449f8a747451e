/*
 * Bundles the parts of a multi-user chat user extension as public nested records: invite, item,
 * decline and destroy. It also defines standalone records for room tips, status changes, joins and
 * leaves. The outer class only holds one each of the first four parts as public fields, and builds
 * or parses none of them itself.
 */
package com.solveren.im.entry;

public class SEIMMUCUser {

	public static class SEIMDecline {

		public String from;
		public String to;
		public String reason;

		// 创建SEIMDecline实体对象
	    public SEIMDecline(String from, String to, String reason) {
		super();
		this.from = from;
		this.to = to;
		this.reason = reason;
	    }
	}

	public static class SEIMDestroy {
		
		public String from;
		public String reason;
		
		// 创建 SEIMDestroy实体对象
	    public SEIMDestroy(String from, String reason) {
		super();
		this.from = from;
		this.reason = reason;
	    }
	}
	
	public static class SEIMInvite {
		
		public String from;
		public String to;
		public String reason;
		
		// 创建 SEIMInvite实体对象
	    public SEIMInvite(String from, String reason) {
		super();
		this.from = from;
		this.reason = reason;
	    }
	    
	    // 创建 SEIMInvite实体对象
	    public SEIMInvite(String from, String to, String reason) {
		super();
		this.from = from;
		this.to = to;
		this.reason = reason;
	    }
	    
	}

	/**
	 * Has no constructor, so every field starts null and is set one by one.
	 */
	public static class SEIMItem {
		
		public String actor;
		public String jid;
		public String role;
		public String reason;
		public String nickName;
		public String affiliation;
		
	}
	
	// 群自定义提示消息
	public static class SEIMRoomTips {

		public String roomId;
		public String desc; 
		public String fromUserJid; 
	}
	
	public static class SEIMStatus {

		public String roomId;
		public String status; 
		public String from; 
		
		// 创建 SEIMStatus实体对象
		public SEIMStatus(String roomId, String from, String status) {
			super();
			this.roomId = roomId;
			this.from = from;
			this.status = status;
		}

	}
	
	public static class SEIMJoin {

		public String roomId;
		public String joinedUserJid;
		public String actor; 
		public String affiliation; 
		public String reason;
	}
	
	public static class SEIMLeave {

		public String roomId;
		public String leaveUserJid;
		public String fromUserJid;
		public String actor; 
		public String affiliation; 
		public String reason;

	}

	public SEIMInvite invite;
	public SEIMItem item;
	public SEIMDecline decline;
	public SEIMDestroy destroy;
}
