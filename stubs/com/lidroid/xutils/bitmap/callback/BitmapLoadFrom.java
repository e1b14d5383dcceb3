/*
 * Stand-in for lidroid xUtils 2.x BitmapLoadFrom: where a loaded image came from.
 */
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom { DISK_CACHE, URI }
