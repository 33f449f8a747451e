/*
 * Groups the IM plugin's result types as static nested classes, each pairing an int status with
 * one payload: a list of contacts, employees, departments, messages, groups, friends or friend
 * requests, or a flag, a count, a string or a string map. None has setters, so each is filled once
 * by its constructor and then only read. Most define STATUS_SUCCESS as 0 and STATUS_FAIL as 1, but
 * operateActivityEvent and chooseContactorEvent use their own codes and newGroupEvent adds a
 * third. Constructors store any status unchecked, and payload getters are named getItem or
 * getData.
 */
package com.solveren.weilian.plugins.im.models.event;

import com.solveren.im.entry.SEIMMessage;
import com.solveren.weilian.basic.models.RonLianInfo;
import com.solveren.weilian.plugins.im.models.ContactorVO;
import com.solveren.weilian.plugins.im.models.FriendRequestVO;
import com.solveren.weilian.plugins.im.models.FriendVO;
import com.solveren.weilian.plugins.im.models.GroupVO;
import com.solveren.weilian.plugins.im.models.response.DepartmentTreeResponse;
import com.solveren.weilian.plugins.im.models.response.EmployeeResponse;

import java.util.HashMap;
import java.util.List;

public class IMAPPEvents {

    /**
     * Carries an int item beside the status; the constructor parameter is named data but lands in
     * item, which is read back through getItem.
     */
    public static class setCurrentItemEvent {
        public static int STATUS_SUCCESS = 0;
        public static int STATUS_FAIL = 1;

        private int status;
        private int item;

        public setCurrentItemEvent(int status, int data) {
            this.status = status;
            this.item = data;
        }

        public int getStatus() {
            return this.status;
        }

        public int getItem() {
            return item;
        }

    }

    /**
     * Same shape as setCurrentItemEvent but with a String item, read through getItem rather than
     * getData.
     */
    public static class LocatedFinishEvent {
        public static int STATUS_SUCCESS = 0;
        public static int STATUS_FAIL = 1;

        private int status;
        private String item;

        public LocatedFinishEvent(int status, String data) {
            this.status = status;
            this.item = data;
        }

        public int getStatus() {
            return this.status;
        }

        public String getItem() {
            return item;
        }

    }

    /**
     * Pairs a status with a String item that is stored as given, so it is null whenever the sender
     * passes null.
     */
    public static class H5PluginEvent {
        public static int STATUS_SUCCESS = 0;
        public static int STATUS_FAIL = 1;

        private int status;
        private String item;

        public H5PluginEvent(int status, String data) {
            this.status = status;
            this.item = data;
        }

        public int getStatus() {
            return this.status;
        }

        public String getItem() {
            return item;
        }

    }

    /**
     * Carries a RonLianInfo object; the constructor accepts it with any status, so a STATUS_FAIL
     * event may still hold a non-null item or a success event a null one.
     */
    public static class getVoipInfoEvent {
        public static int STATUS_SUCCESS = 0;
        public static int STATUS_FAIL = 1;

        private int status;
        private RonLianInfo item;

        public getVoipInfoEvent(int status, RonLianInfo data) {
            this.status = status;
            this.item = data;
        }

        public int getStatus() {
            return this.status;
        }

        public RonLianInfo getItem() {
            return item;
        }

    }

    /**
     * The field named items holds a single String, returned by getData.
     */
    public static class updateFriendnoteEvent {
        public static int STATUS_SUCCESS = 0;
        public static int STATUS_FAIL = 1;

        private int status;
        private String items;

        public updateFriendnoteEvent(int status, String data) {
            this.status = status;
            this.items = data;
        }

        public int getStatus() {
            return this.status;
        }

        public String getData() {
            return items;
        }

    }

    /**
     * Status and boolean answer are held apart: the constructor accepts any pairing, so a
     * STATUS_SUCCESS event can still carry false from getData.
     */
    public static class checkEmployeeEvent {
        public static int STATUS_SUCCESS = 0;
        public static int STATUS_FAIL = 1;

        private int status;
        private boolean items;

        public checkEmployeeEvent(int status, boolean data) {
            this.status = status;
            this.items = data;
        }

        public int getStatus() {
            return this.status;
        }

        public boolean getData() {
            return items;
        }

    }

    /**
     * The list passed in is kept as is and returned by getData, so changes to it made by the
     * sender or by a receiver are seen by both.
     */
    public static class searchEmployeeEvent {
        public static int STATUS_SUCCESS = 0;
        public static int STATUS_FAIL = 1;

        private int status;
        private List<EmployeeResponse.Employee> items;

        public searchEmployeeEvent(int status, List<EmployeeResponse.Employee> data) {
            this.status = status;
            this.items = data;
        }

        public int getStatus() {
            return this.status;
        }

        public List<EmployeeResponse.Employee> getData() {
            return items;
        }

    }

    /**
     * Search result as a list of ContactorVO, held by reference like the other list payloads.
     */
    public static class searchContactorEvent {
        public static int STATUS_SUCCESS = 0;
        public static int STATUS_FAIL = 1;

        private int status;
        private List<ContactorVO> items;

        public searchContactorEvent(int status, List<ContactorVO> data) {
            this.status = status;
            this.items = data;
        }

        public int getStatus() {
            return this.status;
        }

        public List<ContactorVO> getData() {
            return items;
        }

    }

    /**
     * Same payload type as searchEmployeeEvent; being a distinct class, a load result can be told
     * apart from a search result by type alone.
     */
    public static class loadEmployeesEvent {
        public static int STATUS_SUCCESS = 0;
        public static int STATUS_FAIL = 1;

        private int status;
        private List<EmployeeResponse.Employee> items;

        public loadEmployeesEvent(int status, List<EmployeeResponse.Employee> data) {
            this.status = status;
            this.items = data;
        }

        public int getStatus() {
            return this.status;
        }

        public List<EmployeeResponse.Employee> getData() {
            return items;
        }

    }

    /**
     * List of DepartmentTreeResponse.Department entries, stored and returned by reference.
     */
    public static class loadDepartmentEvent {
        public static int STATUS_SUCCESS = 0;
        public static int STATUS_FAIL = 1;

        private int status;
        private List<DepartmentTreeResponse.Department> items;

        public loadDepartmentEvent(int status, List<DepartmentTreeResponse.Department> data) {
            this.status = status;
            this.items = data;
        }

        public int getStatus() {
            return this.status;
        }

        public List<DepartmentTreeResponse.Department> getData() {
            return items;
        }

    }

    public static class loadMessageEvent {
        public static int STATUS_SUCCESS = 0;
        public static int STATUS_FAIL = 1;

        private int status;
        private String loadtype;
        private List<SEIMMessage> items;

        /**
         * Takes the message list before loadtype, in the order status, data, loadtype, unlike the
         * field order above.
         */
        public loadMessageEvent(int status, List<SEIMMessage> data, String loadtype) {
            this.status = status;
            this.items = data;
            this.loadtype = loadtype;
        }

        public int getStatus() {
            return this.status;
        }

        public List<SEIMMessage> getData() {
            return items;
        }

        public String getLoadtype() {
            return this.loadtype;
        }

    }

    /**
     * Here status holds an action code, one of the four constants below, rather than a success or
     * failure flag, and items holds a String to go with that action.
     */
    public static class operateActivityEvent {
        /**
         * Codes run from 0 to 3; 0 and 1 equal the STATUS_SUCCESS and STATUS_FAIL values of the
         * other classes, so a status must be read against this class's own constants.
         */
        public static int ACTIVITY_REBACK_GCHAT = 0;
        public static int ACTION_DEL_GCHAT_HISTORY = 1;
        public static int ACTION_IM_TAB_CHANGE = 2;
        public static int ACTION_IM_GROUPICON_CHANGE = 3;

        private int status;
        private String items;

        public operateActivityEvent(int status, String data) {
            this.status = status;
            this.items = data;
        }

        public int getStatus() {
            return this.status;
        }

        public String getData() {
            return items;
        }

    }

    /**
     * Boolean payload with the same split between status and answer as checkEmployeeEvent.
     */
    public static class syncGroupMemberEvent {
        public static int STATUS_SUCCESS = 0;
        public static int STATUS_FAIL = 1;

        private int status;
        private boolean items;

        public syncGroupMemberEvent(int status, boolean data) {
            this.status = status;
            this.items = data;
        }

        public int getStatus() {
            return this.status;
        }

        public boolean getData() {
            return items;
        }
    }

    /**
     * Carries a HashMap<String, String> held by reference; which keys it holds is decided by the
     * sender, not by this class.
     */
    public static class kickOffGroupMemberEvent {
        public static int STATUS_SUCCESS = 0;
        public static int STATUS_FAIL = 1;

        private int status;
        private HashMap<String, String> items;

        public kickOffGroupMemberEvent(int status, HashMap<String, String> data) {
            this.status = status;
            this.items = data;
        }

        public int getStatus() {
            return this.status;
        }

        public HashMap<String, String> getData() {
            return items;
        }
    }

    /**
     * The only class here with an error message and a request source name beside its list; both
     * are Strings taken in the order status, data, errorMsg, requestSourceName, so swapping the
     * last two still compiles but mixes them up.
     */
    public static class loadContactorDetailEvent {
        public static int STATUS_SUCCESS = 0;
        public static int STATUS_FAIL = 1;

        private int status;
        private List<ContactorVO> items;
        private String errorMsg;
        private String requestSourceName;

        public loadContactorDetailEvent(int status, List<ContactorVO> data, String errorMsg, String requestSourceName) {
            this.status = status;
            this.items = data;
            this.errorMsg = errorMsg;
            this.requestSourceName = requestSourceName;
        }

        public int getStatus() {
            return this.status;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public List<ContactorVO> getData() {
            return items;
        }

        public String getRequestSourceName() {
            return requestSourceName;
        }
    }

    /**
     * Boolean payload, with status and answer held apart as in checkEmployeeEvent.
     */
    public static class isFriendEvent {
        public static int STATUS_SUCCESS = 0;
        public static int STATUS_FAIL = 1;

        private int status;
        private boolean items;

        public isFriendEvent(int status, boolean data) {
            this.status = status;
            this.items = data;
        }

        public int getStatus() {
            return this.status;
        }

        public boolean getData() {
            return items;
        }
    }

    /**
     * Member list of ContactorVO entries, the same element type used by the contact search and
     * detail results.
     */
    public static class loadGroupMembersEvent {
        public static int STATUS_SUCCESS = 0;
        public static int STATUS_FAIL = 1;

        private int status;
        private List<ContactorVO> items;

        public loadGroupMembersEvent(int status, List<ContactorVO> data) {
            this.status = status;
            this.items = data;
        }

        public int getStatus() {
            return this.status;
        }

        public List<ContactorVO> getData() {
            return items;
        }
    }

    /**
     * String payload returned by getData.
     */
    public static class destoryGroupEvent {
        public static int STATUS_SUCCESS = 0;
        public static int STATUS_FAIL = 1;

        private int status;
        private String items;

        public destoryGroupEvent(int status, String data) {
            this.status = status;
            this.items = data;
        }

        public int getStatus() {
            return this.status;
        }

        public String getData() {
            return items;
        }
    }

    /**
     * String map payload in the same form as kickOffGroupMemberEvent and changeGroupNameEvent.
     */
    public static class leaveGroupEvent {
        public static int STATUS_SUCCESS = 0;
        public static int STATUS_FAIL = 1;

        private int status;
        private HashMap<String, String> items;

        public leaveGroupEvent(int status, HashMap<String, String> data) {
            this.status = status;
            this.items = data;
        }

        public int getStatus() {
            return this.status;
        }

        public HashMap<String, String> getData() {
            return items;
        }
    }

    /**
     * String payload returned by getData.
     */
    public static class inviteGroupMemberEvent {
        public static int STATUS_SUCCESS = 0;
        public static int STATUS_FAIL = 1;

        private int status;
        private String items;

        public inviteGroupMemberEvent(int status, String data) {
            this.status = status;
            this.items = data;
        }

        public int getStatus() {
            return this.status;
        }

        public String getData() {
            return items;
        }
    }

    /**
     * String map payload held by reference, as in leaveGroupEvent.
     */
    public static class changeGroupNameEvent {
        public static int STATUS_SUCCESS = 0;
        public static int STATUS_FAIL = 1;

        private int status;
        private HashMap<String, String> items;

        public changeGroupNameEvent(int status, HashMap<String, String> data) {
            this.status = status;
            this.items = data;
        }

        public int getStatus() {
            return this.status;
        }

        public HashMap<String, String> getData() {
            return items;
        }
    }


    /**
     * Adds STATUS_EXIST (2) as a third outcome, so a receiver that tests only for STATUS_SUCCESS
     * treats it like any other non-success.
     */
    public static class newGroupEvent {
        public static int STATUS_SUCCESS = 0;
        public static int STATUS_FAIL = 1;
        public static int STATUS_EXIST = 2;

        private int status;
        private HashMap<String, String> items;

        public newGroupEvent(int status, HashMap<String, String> data) {
            this.status = status;
            this.items = data;
        }

        public int getStatus() {
            return this.status;
        }

        public HashMap<String, String> getData() {
            return items;
        }
    }

    /**
     * Status is STATUS_INVITE_CHOOSE_RESULT (1) or STATUS_ADD_CHOOSE_RESULT (2), telling which
     * choice the list answers; no constant here is 0, so an event built with 0 matches neither.
     */
    public static class chooseContactorEvent {
        public static int STATUS_INVITE_CHOOSE_RESULT = 1;
        public static int STATUS_ADD_CHOOSE_RESULT = 2;

        private int status;
        private List<ContactorVO> items;

        public chooseContactorEvent(int status, List<ContactorVO> data) {
            this.status = status;
            this.items = data;
        }

        public int getStatus() {
            return this.status;
        }

        public List<ContactorVO> getData() {
            return items;
        }
    }


    /**
     * List of GroupVO returned by getData.
     */
    public static class loadGroupEvent {
        public static int STATUS_SUCCESS = 0;
        public static int STATUS_FAIL = 1;

        private int status;
        private List<GroupVO> items;

        public loadGroupEvent(int status, List<GroupVO> data) {
            this.status = status;
            this.items = data;
        }

        public int getStatus() {
            return this.status;
        }

        public List<GroupVO> getData() {
            return items;
        }
    }

    /**
     * The count is an int, so unlike the list payloads it can never be null.
     */
    public static class getFriendRequestCountEvent {
        public static int STATUS_SUCCESS = 0;
        public static int STATUS_FAIL = 1;

        private int status;
        private int items = 0;

        public getFriendRequestCountEvent(int status, int data) {
            this.status = status;
            this.items = data;
        }

        public int getStatus() {
            return this.status;
        }

        public int getData() {
            return items;
        }
    }


    /**
     * Int payload read through getData; what the number stands for is set by the sender.
     */
    public static class deleteFriendRequestEvent {
        public static int STATUS_SUCCESS = 0;
        public static int STATUS_FAIL = 1;

        private int status;
        private int items = -1;

        public deleteFriendRequestEvent(int status, int data) {
            this.status = status;
            this.items = data;
        }

        public int getStatus() {
            return this.status;
        }

        public int getData() {
            return items;
        }
    }


    /**
     * String payload returned by getData.
     */
    public static class newFriendRequestEvent {
        public static int STATUS_SUCCESS = 0;
        public static int STATUS_FAIL = 1;

        private int status;
        private String items;

        public newFriendRequestEvent(int status, String data) {
            this.status = status;
            this.items = data;
        }

        public int getStatus() {
            return this.status;
        }

        public String getData() {
            return items;
        }
    }

    /**
     * String payload, in the same form as newFriendRequestEvent.
     */
    public static class rejectFriendRequestEvent {
        public static int STATUS_SUCCESS = 0;
        public static int STATUS_FAIL = 1;

        private int status;
        private String items;

        public rejectFriendRequestEvent(int status, String data) {
            this.status = status;
            this.items = data;
        }

        public int getStatus() {
            return this.status;
        }

        public String getData() {
            return items;
        }
    }

    /**
     * String payload, in the same form as rejectFriendRequestEvent.
     */
    public static class acceptFriendRequestEvent {
        public static int STATUS_SUCCESS = 0;
        public static int STATUS_FAIL = 1;

        private int status;
        private String items;

        public acceptFriendRequestEvent(int status, String data) {
            this.status = status;
            this.items = data;
        }

        public int getStatus() {
            return this.status;
        }

        public String getData() {
            return items;
        }
    }

    /**
     * List of FriendRequestVO, stored and returned by reference.
     */
    public static class loadFriendRequestEvent {
        public static int STATUS_SUCCESS = 0;
        public static int STATUS_FAIL = 1;

        private int status;
        private List<FriendRequestVO> items;

        public loadFriendRequestEvent(int status, List<FriendRequestVO> data) {
            this.status = status;
            this.items = data;
        }

        public int getStatus() {
            return this.status;
        }

        public List<FriendRequestVO> getData() {
            return items;
        }
    }

    /**
     * String payload returned by getData.
     */
    public static class deleteFriendEvent {
        public static int STATUS_SUCCESS = 0;
        public static int STATUS_FAIL = 1;

        private int status;
        private String items;

        public deleteFriendEvent(int status, String data) {
            this.status = status;
            this.items = data;
        }

        public int getStatus() {
            return this.status;
        }

        public String getData() {
            return items;
        }
    }


    /**
     * List of FriendVO, stored and returned by reference, so changes to it are seen by both sender
     * and receivers.
     */
    public static class loadFriendEvent {
        public static int STATUS_SUCCESS = 0;
        public static int STATUS_FAIL = 1;

        private int status;
        private List<FriendVO> items;

        public loadFriendEvent(int status, List<FriendVO> data) {
            this.status = status;
            this.items = data;
        }

        public int getStatus() {
            return this.status;
        }

        public List<FriendVO> getData() {
            return items;
        }
    }
}
