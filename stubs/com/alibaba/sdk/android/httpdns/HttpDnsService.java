/*
 * Stand-in for Alibaba Cloud HttpDNS's HttpDnsService (not served by any registry):
 * getIpByHostAsync answers the cached IP of a host at once, or null when there is none yet, and
 * resolves the host in the background with the JDK resolver so a later call finds it.
 */
package com.alibaba.sdk.android.httpdns;

import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpDnsService {
	private final Map<String, String> cache = new ConcurrentHashMap<String, String>();
	private final Map<String, Boolean> resolving = new ConcurrentHashMap<String, Boolean>();

	HttpDnsService() {
	}

	public String getIpByHostAsync(final String host) {
		String ip = cache.get(host);
		if (ip == null && resolving.put(host, Boolean.TRUE) == null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						cache.put(host, InetAddress.getByName(host).getHostAddress());
					} catch (Exception e) {
						System.out.println("HttpDns stand-in: " + host + " not resolved: " + e);
					} finally {
						resolving.remove(host);
					}
				}
			}).start();
		}
		return ip;
	}
}
