/*
 * Tree node for the organization structure. Each node holds department fields, an optional
 * ContactorVO, a child list and a parent link. It also carries UI flags for checked, expanded,
 * checkbox shown and employees loaded. Depth, ancestry and collapsed state come from walking
 * parent links up to the root, the node whose parent is null.
 */
package com.solveren.weilian.plugins.im.models;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织结构树model
 */
public class OrgNode {

    private String CAbbrName;//缩写名称
    private String CDptId;
    private String CLevel;
    private String CName;
    private String CParentId;
    private String NCount;
    /**
     * Starts empty and is never null. add skips a node already present by equals, so nodes added
     * through add are not duplicated.
     */
    private List<OrgNode> children = new ArrayList<>();//子节点
    private OrgNode parent;//父节点
    private ContactorVO contactor;
    private boolean isChecked = false;//是否选中
    private boolean isExpanded = true;//是否展开
    private boolean hasCheckBox = true;//是否含有选择框
    private boolean isLoadedEmployee = false;//是否已获取到人员数据

    public OrgNode() {
    }

    public OrgNode(ContactorVO node) {
        this.contactor = node;
    }

    public boolean isLoadedEmployee() {
        return isLoadedEmployee;
    }

    public void setLoadedEmployee(boolean isLoadedEmployee) {
        this.isLoadedEmployee = isLoadedEmployee;
    }

    public void setParent(OrgNode node) {
        parent = node;
    }

    public OrgNode getParent() {
        return parent;
    }

    public String getCAbbrName() {
        return CAbbrName;
    }

    public void setCAbbrName(String CAbbrName) {
        this.CAbbrName = CAbbrName;
    }

    public String getCDptId() {
        return CDptId;
    }

    public void setCDptId(String CDptId) {
        this.CDptId = CDptId;
    }

    public String getCLevel() {
        return CLevel;
    }

    public void setCLevel(String CLevel) {
        this.CLevel = CLevel;
    }

    public String getCName() {
        return CName;
    }

    public void setCName(String CName) {
        this.CName = CName;
    }

    public String getCParentId() {
        return CParentId;
    }

    public void setCParentId(String CParentId) {
        this.CParentId = CParentId;
    }

    public String getNCount() {
        return NCount;
    }

    public void setNCount(String NCount) {
        this.NCount = NCount;
    }

    public ContactorVO getContactor() {
        return contactor;
    }

    public void setContactor(ContactorVO contactor) {
        this.contactor = contactor;
    }

    /**
     * 判断是否为根节点
     */
    public boolean isRoot() {
        return parent == null;
    }

    public List<OrgNode> getChildren() {
        return children;
    }

    /**
     * 添加节点
     */
    public void add(OrgNode node) {
        // add does not call setParent, so callers set the parent link themselves before getLevel,
        // isRoot or the ancestor checks can see it.
        if (!children.contains(node)) {
            children.add(node);
        }
    }

    /**
     * 删除所有子节点*/
    public void clear() {
        children.clear();
    }

    /**
     * 删除某个节点*/
    public void remove(OrgNode node) {
        // List.remove drops only the first equal element; an absent node leaves the list
        // unchanged.
        if (children.contains(node)) {
            children.remove(node);
        }
    }

    /**
     * 删除某个节点*/
    public void remove(int location) {
        children.remove(location);
    }

    /**
     * 获得所处的层*/
    public int getLevel() {
        // Counts parent links up to the root: a root is 0, its child 1, a grandchild 2.
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public void setChecked(boolean isCheck) {
        isChecked = isCheck;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setCheckBox(boolean isCheck) {
        hasCheckBox = isCheck;
    }

    public boolean hasCheckBox() {
        return hasCheckBox;
    }

    /**
     * 判断节点是否是叶子节点，无子节点
     */
    public boolean isLeaf() {
        return children.size() < 1;
    }

    /**
     * 获得该节点是否展开*/
    public boolean isExpanded() {
        return isExpanded;
    }

    /**
     * 设置该节点是展开或关闭*/
    public void setExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    /**
     * 判断父类节点是否关闭*/
    public boolean isParentCollapsed() {
        // Walks up while each parent is expanded and returns true at the first collapsed one; at
        // the root it returns the root's own collapsed state. Example: with root and A expanded,
        // A's child B gives false, and collapsing A makes it true.
        return parent == null ? !isExpanded : parent.isExpanded() ? parent
                .isParentCollapsed() : true;
    }

    /**
     * 判断是否在父节点中*/
    public boolean isParent(OrgNode node) {
        // Compares each ancestor with node by equals, nearest first; a root returns false.
        return parent == null ? false : node.equals(parent) ? true : parent
                .isParent(node);
    }

}
