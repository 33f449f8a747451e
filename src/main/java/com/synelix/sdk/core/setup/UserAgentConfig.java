/*
 * Read-only view over the ECInitialize parameter map. Each getter reads one key and returns null
 * when that key is absent. The map is held by reference rather than copied, so values changed
 * through ECInitialize after construction show up here.
 */
package com.synelix.sdk.core.setup;

import java.util.Map;

/**
 * 登录配置，来自 ECInitialize 的参数
 */
public class UserAgentConfig {

	private final Map<String, String> params;

	public UserAgentConfig(Map<String, String> params) {
		this.params = params;
	}

	public String getHost() {
		return params.get("host");
	}

	public String getPort() {
		return params.get("port");
	}

	public String getSid() {
		return params.get("sid");
	}

	public String getPassword() {
		return params.get("password");
	}

	public String getSubaccountid() {
		return params.get("subaccountid");
	}

	public String getSubpassword() {
		return params.get("subpassword");
	}

	public String getPrivateCloud() {
		return params.get("privateCloud");
	}

	public String getValidate() {
		return params.get("validate");
	}
}
