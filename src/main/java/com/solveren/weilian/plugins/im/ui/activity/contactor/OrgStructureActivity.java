/*
 * Rebuilds a department hierarchy from a flat department list and flattens its expanded part into
 * a ListView. Each department's people are fetched the first time it is opened. Requests go
 * through OrgStructureModel, and replies arrive as EventBus events in the onEventMainThread
 * handlers. Only one employee request can be matched to its department at a time, through
 * pendingDepartNode. In pick mode, rows start ticked from a list cached in LruCacheManager. Those
 * preset rows cannot be toggled, and confirmSelect merges them with new ticks.
 */
package com.solveren.weilian.plugins.im.ui.activity.contactor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.pullrefresh.widget.PullRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sd.core.common.LruCacheManager;
import com.solveren.common.utils.NetworkUtils;
import com.solveren.common.utils.ToastUtils;
import com.solveren.huanjing.R;
import com.solveren.im.SEIMSdk;
import com.solveren.im.utils.SEIMSdkHelper;
import com.solveren.weilian.AppConfig;
import com.solveren.weilian.Constants;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.utils.DisplayImageOptionsUtil;
import com.solveren.weilian.plugins.im.IMApplication;
import com.solveren.weilian.plugins.im.control.impl.IOrgStructureAction;
import com.solveren.weilian.plugins.im.control.model.OrgStructureModel;
import com.solveren.weilian.plugins.im.models.ContactorVO;
import com.solveren.weilian.plugins.im.models.OrgNode;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents;
import com.solveren.weilian.plugins.im.models.response.DepartmentTreeResponse;
import com.solveren.weilian.plugins.im.models.response.EmployeeResponse;
import com.solveren.weilian.plugins.im.ui.IMActivity;
import com.solveren.weilian.plugins.im.widgets.TitleHeaderBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 组织结构：按部门逐级展开，展开部门时加载该部门人员。
 * extra "checkable"=true 时为选人模式（ChooseMemberActivity），确定后把已选联系人列表发到EventBus；
 * 否则点击人员进入联系人详情。
 */
public class OrgStructureActivity extends IMActivity implements IOrgStructureAction {

    private TitleHeaderBar titleBar;
    private PullRefreshLayout pullRefreshLayout;
    private ListView listview;
    private View emptyLayout;
    private OrgAdapter adapter;

    private OrgStructureModel model;
    private String sessionId;
    private String loginJid;
    /**
     * Read once from the intent. It decides whether rows get check boxes, whether the confirm
     * button shows, and what tapping a person does.
     */
    private boolean checkMode = false;

    /**
     * Top-level departments. Every department reply rebuilds them, which drops expansion state,
     * loaded people and ticks made before a pull refresh.
     */
    private List<OrgNode> rootNodes = new ArrayList<OrgNode>();
    /** 正在加载人员的部门（人员事件中不带部门id） */
    private OrgNode pendingDepartNode;
    /** 进入时已选的联系人（选人模式） */
    private List<ContactorVO> initSelectedContactors = new ArrayList<ContactorVO>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_org_structure);
        getWindow().setBackgroundDrawable(null);

        checkMode = getIntent().getBooleanExtra("checkable", false);
        sessionId = WeiLian.getProperty("sessionId");
        loginJid = SEIMSdk.getInstance().getProperty("loginUserName");
        model = new OrgStructureModel(this);

        if (checkMode) {
            // The cached entries are copied into initSelectedContactors, a separate list. A
            // missing cache entry leaves the preset empty.
            @SuppressWarnings("unchecked")
            List<ContactorVO> list = (List<ContactorVO>) LruCacheManager.getInstance().get(IMApplication.CHOOSE_CONTACOTOR_CACHE_KEY);
            if (list != null) {
                initSelectedContactors.addAll(list);
            }
        }

        initViews();
        // Registered before the first request, so a reply posted at any point after the request is
        // received.
        EventBus.getDefault().register(this);

        showLoadDialog("加载中...");
        // The initial load passes true here; pull refresh passes false.
        model.getDepartmentData(this, sessionId, loginJid, true);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initViews() {
        titleBar = (TitleHeaderBar) findViewById(R.id.titleBar);
        pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.im_org_swiperefresh_Layout);
        listview = (ListView) findViewById(R.id.im_org_listview);
        emptyLayout = findViewById(R.id.im_org_listview_empty);

        // 与通讯录中组织结构入口同名：企业名称
        String rootName = AppConfig.getSpindleEnterpriseName();
        titleBar.setTitleText(TextUtils.isEmpty(rootName) ? "组织结构" : rootName);
        if (checkMode) {
            titleBar.getRightTextView().setText("确定");
            titleBar.getRightTextView().setVisibility(View.VISIBLE);
            titleBar.getRightTextView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmSelect();
                }
            });
        }

        adapter = new OrgAdapter(this);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(itemClickListener);
        pullRefreshLayout.setTargetAbsListView(listview);
        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network the spinner is only stopped, and the current tree stays as it
                // is.
                if (NetworkUtils.isNetworkAvailable(OrgStructureActivity.this)) {
                    model.getDepartmentData(OrgStructureActivity.this, sessionId, loginJid, false);
                } else {
                    refreshEnd();
                }
            }
        });
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            OrgNode node = adapter.getItem(position);
            if (node == null) {
                return;
            }
            // A node with no contactor is a department; a node with one is a person.
            if (node.getContactor() == null) {
                // 部门：展开/收起，首次展开时加载人员
                if (!node.isExpanded() && !node.isLoadedEmployee()) {
                    loadEmployees(node);
                }
                node.setExpanded(!node.isExpanded());
                adapter.refresh();
            } else {
                ContactorVO cvo = node.getContactor();
                if (checkMode) {
                    // The login jid is compared in full form because contact jids are also built
                    // with getFullJid.
                    if (cvo.userJid.equals(SEIMSdkHelper.getFullJid(loginJid))) {
                        ToastUtils.displayToast(getApplicationContext(), "不能选择自己");
                    } else if (!isInitSelected(cvo.userJid)) {
                        node.setChecked(!node.isChecked());
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    go2ContactorDetailActivity(cvo);
                }
            }
        }
    };

    private void loadEmployees(OrgNode departNode) {
        // Only one request is tracked. A later call replaces this node, and the next
        // loadEmployeesEvent is attached to whichever node is stored here.
        pendingDepartNode = departNode;
        showLoadDialog("加载中...");
        model.getEmployeesData(this, departNode.getCDptId(), sessionId, loginJid, true);
    }

    /**
     * Linear search by userJid over the preset list; preset entries with a null jid never match.
     */
    private boolean isInitSelected(String userJid) {
        for (ContactorVO item : initSelectedContactors) {
            if (item.userJid != null && item.userJid.equals(userJid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 选人模式确定：初始已选 + 本页勾选，整体发给 ChooseMemberPresenter
     */
    private void confirmSelect() {
        // Starts from the preset, so contacts chosen before entering are kept, in their order,
        // ahead of the new ticks.
        List<ContactorVO> list = new ArrayList<ContactorVO>(initSelectedContactors);
        List<OrgNode> checked = new ArrayList<OrgNode>();
        collectCheckedEmployees(rootNodes, checked);
        // Dedupes by userJid, because preset rows are also ticked at load and one person may sit
        // under several departments. Example: preset [A] with rows A and B ticked gives [A, B],
        // and only B gets checkable set.
        for (OrgNode node : checked) {
            ContactorVO cvo = node.getContactor();
            boolean exist = false;
            for (ContactorVO item : list) {
                if (cvo.userJid.equals(item.userJid)) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                // Only newly added contacts get checkable = true; preset entries keep whatever
                // flag they had.
                cvo.checkable = true;
                list.add(cvo);
            }
        }
        // The merged list itself is the event object, with no wrapper type.
        EventBus.getDefault().post(list);
        finish();
    }

    /**
     * Depth-first walk over every department, expanded or not, so ticks inside collapsed branches
     * still count.
     */
    private void collectCheckedEmployees(List<OrgNode> nodes, List<OrgNode> result) {
        for (OrgNode node : nodes) {
            if (node.getContactor() != null) {
                if (node.isChecked()) {
                    result.add(node);
                }
            } else {
                collectCheckedEmployees(node.getChildren(), result);
            }
        }
    }

    private void go2ContactorDetailActivity(ContactorVO item) {
        Intent t = new Intent();
        t.setClass(this, ContactorDetailActivity.class);
        t.putExtra("userJid", item.userJid);
        t.putExtra("isFriend", item.isFriend);
        t.putExtra("showPosition", true);
        startActivity(t);
    }

    private ContactorVO format2Contactor(EmployeeResponse.Employee employee) {
        ContactorVO cvo = new ContactorVO();
        // Full jid form, so comparisons with the login jid and the preset list use the same
        // format.
        cvo.userJid = SEIMSdkHelper.getFullJid(employee.getCuserid());
        String name = employee.getCnickname();
        // Display name falls back to ccnm when cnickname is empty; ccnm is also kept as extraName.
        if (TextUtils.isEmpty(name)) name = employee.getCcnm();
        cvo.name = name;
        cvo.extraName = employee.getCcnm();
        cvo.sex = employee.getCsex();
        String iconUrl = employee.getCimgurl();
        if (!TextUtils.isEmpty(iconUrl) && !iconUrl.contains("http://")) iconUrl = Constants.USER_HEADIMG_ROOT_URL + iconUrl;
        cvo.iconUrl = iconUrl;
        return cvo;
    }

    public void onEventMainThread(IMAPPEvents.loadDepartmentEvent event) {
        if (event == null) {
            return;
        }
        // The dialog and the pull spinner are cleared on success and on failure alike.
        hideInnerDialog();
        refreshEnd();
        if (event.getStatus() == IMAPPEvents.loadDepartmentEvent.STATUS_SUCCESS) {
            updateDepartmentLayout(event.getData());
        } else {
            showToast("获取组织结构失败");
        }
    }

    public void onEventMainThread(IMAPPEvents.loadEmployeesEvent event) {
        if (event == null) {
            return;
        }
        hideInnerDialog();
        // Taken and cleared before the status check, so a failed load frees the slot. The
        // department stays unloaded and fetches again when it is next opened from the collapsed
        // state.
        OrgNode parentNode = pendingDepartNode;
        pendingDepartNode = null;
        if (event.getStatus() == IMAPPEvents.loadEmployeesEvent.STATUS_SUCCESS) {
            // A successful reply with no pending department is dropped.
            if (parentNode == null) {
                return;
            }
            List<EmployeeResponse.Employee> list = event.getData();
            int count = 0;
            if (list != null) {
                for (EmployeeResponse.Employee employee : list) {
                    ContactorVO cvo = format2Contactor(employee);
                    OrgNode employeeNode = new OrgNode(cvo);
                    employeeNode.setCheckBox(checkMode);
                    // Preset contacts appear ticked from the start.
                    employeeNode.setChecked(isInitSelected(cvo.userJid));
                    updateEmployeeLayout(employeeNode, parentNode);
                    count++;
                }
            }
            // Marked loaded even when no people came back, so an empty department is not fetched
            // again.
            parentNode.setLoadedEmployee(true);
            refreshDempart(count);
        } else {
            showToast("获取人员失败");
        }
    }

    @Override
    public void updateDepartmentLayout(List<DepartmentTreeResponse.Department> data) {
        // Replaces the whole tree; old nodes and everything attached to them are discarded.
        rootNodes.clear();
        if (data != null) {
            Map<String, OrgNode> nodeMap = new HashMap<String, OrgNode>();
            List<OrgNode> nodes = new ArrayList<OrgNode>();
            for (DepartmentTreeResponse.Department dpt : data) {
                OrgNode node = new OrgNode();
                node.setCDptId(dpt.getCDptId());
                node.setCName(dpt.getCName());
                node.setCAbbrName(dpt.getCAbbrName());
                node.setCParentId(dpt.getCParentId());
                node.setCLevel(dpt.getCLevel());
                node.setNCount(dpt.getNCount());
                node.setCheckBox(false);
                node.setExpanded(false);
                // If a CDptId appears twice, the later node wins the map slot. Children then
                // attach to it, while the earlier node still goes into the node list.
                nodeMap.put(dpt.getCDptId(), node);
                nodes.add(node);
            }
            for (OrgNode node : nodes) {
                // A null, unknown or self-referencing parent id makes the node a root. For
                // example, a branch whose parent department is absent from the data shows at the
                // top level.
                OrgNode parent = node.getCParentId() == null ? null : nodeMap.get(node.getCParentId());
                if (parent != null && parent != node) {
                    node.setParent(parent);
                    parent.add(node);
                } else {
                    rootNodes.add(node);
                }
            }
            // 根部门默认展开
            for (OrgNode root : rootNodes) {
                root.setExpanded(true);
                // Auto-loads people for the first root only. loadEmployees sets pendingDepartNode,
                // so this check fails for later roots, and also when an employee request is
                // already pending.
                if (pendingDepartNode == null && !root.isLoadedEmployee()) {
                    loadEmployees(root);
                }
            }
        }
        // Runs even when data is null, leaving an empty list and showing the empty layout.
        adapter.refresh();
        toggleListViewVisible();
    }

    @Override
    public void updateEmployeeLayout(OrgNode employeeNode, OrgNode parentNode) {
        // Appended after any sub-departments attached during tree building, so people list below
        // child departments.
        employeeNode.setParent(parentNode);
        parentNode.add(employeeNode);
    }

    @Override
    public void refreshDempart(int number) {
        adapter.refresh();
        toggleListViewVisible();
    }

    @Override
    public void refreshEnd() {
        // Posted to the layout with a 200 ms delay, so the spinner is stopped on the UI thread.
        pullRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullRefreshLayout.setRefreshing(false);
            }
        }, 200l);
    }

    @Override
    public void hideInnerDialog() {
        hideLoadDialog();
    }

    @Override
    public void showToast(String tip) {
        ToastUtils.displayToast(getApplicationContext(), tip);
    }

    private void toggleListViewVisible() {
        // Emptiness is judged by root departments only; roots with no children still show the
        // list.
        if (rootNodes.size() == 0) {
            listview.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            listview.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 树形列表：只显示父节点都已展开的节点，按层级缩进
     */
    private class OrgAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<OrgNode> visibleNodes = new ArrayList<OrgNode>();
        private int indent;

        OrgAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            // Indent per level is 20 dp converted to pixels. At density 2.0 that is 40 px, so a
            // node whose getLevel is 2 gets 80 px of left padding.
            indent = (int) (20 * context.getResources().getDisplayMetrics().density);
        }

        /**
         * Called after every expand, collapse, load and rebuild. Positions shift each time, so a
         * position is only valid against the list built here.
         */
        void refresh() {
            visibleNodes.clear();
            addVisible(rootNodes);
            notifyDataSetChanged();
        }

        /**
         * Pre-order: each node comes before its children, and a collapsed node hides its whole
         * subtree.
         */
        private void addVisible(List<OrgNode> nodes) {
            for (OrgNode node : nodes) {
                visibleNodes.add(node);
                if (node.isExpanded()) {
                    addVisible(node.getChildren());
                }
            }
        }

        @Override
        public int getCount() {
            return visibleNodes.size();
        }

        @Override
        public OrgNode getItem(int position) {
            return visibleNodes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.im_item_org_structure, parent, false);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.im_org_item_icon);
                holder.name = (TextView) convertView.findViewById(R.id.im_org_item_name);
                holder.count = (TextView) convertView.findViewById(R.id.im_org_item_count);
                holder.check = (CheckBox) convertView.findViewById(R.id.im_org_item_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            OrgNode node = getItem(position);
            // Only the left padding changes; recycled rows keep the other paddings they already
            // had.
            convertView.setPadding(indent * node.getLevel(), convertView.getPaddingTop(),
                    convertView.getPaddingRight(), convertView.getPaddingBottom());
            ContactorVO cvo = node.getContactor();
            if (cvo == null) {
                holder.icon.setImageResource(node.isExpanded() ? R.drawable.im_org_arrow_expanded : R.drawable.im_org_arrow_collapsed);
                holder.name.setText(node.getCName());
                // The count label is hidden when NCount is null or empty.
                holder.count.setVisibility(TextUtils.isEmpty(node.getNCount()) ? View.GONE : View.VISIBLE);
                holder.count.setText(node.getNCount());
                holder.check.setVisibility(View.GONE);
            } else {
                // The default avatar is set first, so a recycled row does not keep the previous
                // person's picture when this person has no URL.
                holder.icon.setImageResource(R.drawable.basic_skin_icon_default_avatar_xlarge);
                if (!TextUtils.isEmpty(cvo.iconUrl)) {
                    ImageLoader.getInstance().displayImage(cvo.iconUrl, holder.icon, DisplayImageOptionsUtil.getUserAvatarSmallDisplayIO());
                }
                holder.name.setText(cvo.name);
                holder.count.setVisibility(View.GONE);
                holder.check.setVisibility(node.hasCheckBox() ? View.VISIBLE : View.GONE);
                holder.check.setChecked(node.isChecked());
                // Preset contacts show a disabled box, matching the rule the row click handler
                // enforces.
                holder.check.setEnabled(!isInitSelected(cvo.userJid));
            }
            return convertView;
        }
    }

    private static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView count;
        CheckBox check;
    }
}
