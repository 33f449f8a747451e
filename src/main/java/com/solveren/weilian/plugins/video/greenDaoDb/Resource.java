package com.solveren.weilian.plugins.video.greenDaoDb;

/**
 * 资源地址记录（DBTools 的资源方法尚未实现，仅作参数类型）
 */
public class Resource {
}
