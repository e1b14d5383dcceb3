/*
 * Stand-in for Alibaba Cloud HttpDNS (com.alibaba.sdk.android.httpdns, not served by any
 * registry): one HttpDnsService per account id. The real service asks Alibaba's DNS over HTTP;
 * this one uses the JDK resolver (see HttpDnsService).
 */
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class HttpDns {
	private static final Map<String, HttpDnsService> services = new HashMap<String, HttpDnsService>();

	public static synchronized HttpDnsService getService(Context context, String accountId) {
		HttpDnsService service = services.get(accountId);
		if (service == null) {
			service = new HttpDnsService();
			services.put(accountId, service);
		}
		return service;
	}
}
