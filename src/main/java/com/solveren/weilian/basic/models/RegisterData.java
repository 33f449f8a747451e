/*
 * Reuses every field and accessor of LoginRowData without adding any.
 */
package com.solveren.weilian.basic.models;

/**
 * 注册、用户信息接口返回的用户信息（字段同登录返回）
 */
public class RegisterData extends LoginRowData {

    private static final long serialVersionUID = 1L;
}
