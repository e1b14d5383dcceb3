/*
 * Plain holder for the values parsed from the source-info XML asset.
 */
package com.weldeno.moduel.init;

public class SourceInfo {
	public int userId;
	public int sourceId;
	public float version;
}
